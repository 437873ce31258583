/*
 * Draws a 48-bar spectrum. Each frame turns FFT byte pairs into log-scaled heights, eases each bar
 * up toward its target, and lets it fall faster the longer since it last rose. A peak tick holds
 * for 300 ms and then falls. onDraw draws the bars, a reflection a third as tall and the ticks,
 * sleeps out the rest of about 25 ms per frame, and then invalidates itself, so animation
 * continues while the view is drawn.
 */
package com.calranex.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.calranex.music.util.DisplayUtils;

public class VisualizerView extends View 
{
	/**
	 * barHeights is the animated height, and targetHeights is the height each bar rises toward.
	 */
	private int[] barHeights = null;
	private int[] targetHeights = null;
	private int[] peakHeights = null;
	private int[] displayHeights = null;
	/**
	 * The left margin, set on the first draw to a sixth of the width.
	 */
	private int offsetX = 0;
	/**
	 * Byte pairs per bar; null draws all bars silent.
	 */
	private byte[] fftData = null;
	/**
	 * Timestamps that drive the fall of peaks and bars.
	 */
	private long [] peakTimes = null;
	private long [] riseTimes = null;
	private long frameTime = 0;
	/**
	 * Four floats per bar, x0, y0, x1 and y1, as drawLines expects.
	 */
	private float [] topLines = null;
	private float [] bottomLines = null;
	private float barStrokeWidth = 0;
	private final int barCount = 48;
	private Context context = null;
	private Rect bounds = null;
	private Paint barPaint = null;
	private Paint reflectionPaint = null;
	/**
	 * Zero means not yet computed. It is set on the first draw and then kept.
	 */
	private float scale = 0;

	public VisualizerView(Context c, AttributeSet attrs)
	{
		super(c, attrs);

		context = c;
		
		initState();
	}
	
	private void initState()
	{		
		displayHeights = new int[barCount];
		barHeights = new int[barCount];
		targetHeights = new int[barCount];
		peakHeights = new int[barCount];
		peakTimes = new long[barCount];
		riseTimes = new long[barCount];
		topLines = new float[barCount*4];
		bottomLines = new float[barCount*4];
		bounds = new Rect();
		
		barPaint = new Paint();
		reflectionPaint = new Paint();
		
		scale = 0;
		
		for(int i = 0; i < barCount; i++)
		{
			displayHeights[i] = 0;
			barHeights[i] = 0;
			targetHeights[i] = 0;
			peakHeights[i] = 0;
			peakTimes[i] = 0;
			riseTimes[i] = 0;
		}
		
		fftData = null;
		
		barPaint.setStrokeWidth(1);
		barPaint.setAntiAlias(true);
		barPaint.setColor(Color.BLUE);
		
		reflectionPaint.setStrokeWidth(1);
		reflectionPaint.setAntiAlias(true);
		reflectionPaint.setColor(Color.BLUE);
	}
	
	@Override 
	protected void onDraw(Canvas canvas)
	{
		int i;

		if(offsetX == 0) {
			offsetX = getWidth() / 6;
		}

		frameTime = System.currentTimeMillis();
		
		// Bars span two thirds of the width.
		bounds.set(0, 0, getWidth() - getWidth()/3, getHeight());
		
		// Width 720 gives bounds 480, then 480/48 = 10 by integer division, then 10/1.3 ≈ 7.7 px.
		barStrokeWidth = bounds.width()/barCount / 1.3f;

		// The divisor depends on the screen height band. A view 300 tall on an 800 px screen gives
		// (300 - 20)/55 ≈ 5.09.
		if(scale == 0) {
			int height = DisplayUtils.getScreenHeight(context);
			if(height < 800)
			{
				scale = (getHeight() - getHeight() / 15) / 60.0f;
			}
			else if(height >= 800 && height <= 960)
			{
				scale = (getHeight() - getHeight() / 15) / 55.0f;
			}
			else if(height > 960 && height <= 1024)
			{
				scale = (getHeight() - getHeight() / 15) / 56.0f;
			}
			else
			{
				scale = (getHeight() - getHeight() / 15) / 65.0f;
			}
		}
		
		int[] mFFTHeights = new int[barCount];
		
		for(i = 0; i < barCount; i++)
		{		    
			// Bar i reads the byte pair at (i+1)*2, skipping bytes 0 and 1. This needs at least 98
			// bytes; with none yet every bar is silent.
			if (fftData == null || (fftData[(i + 1) * 2] == 0 && fftData[(i + 1) * 2 + 1] == 0)) {
				mFFTHeights[i] = 0;
			} else {
				// Bytes 3 and 4 give a magnitude of 25, then 10·log10(25) ≈ 13.98, times scale.
				float magnitude = (fftData[(i + 1) * 2] * fftData[(i + 1) * 2]) + (fftData[(i + 1) * 2 + 1] * fftData[(i + 1) * 2 + 1]);
				float dbValue = (float) (10 * Math.log10(magnitude) * scale);
				if(dbValue < 0)
				{
					dbValue = 0;
				}
				mFFTHeights[i] = (int) dbValue;
			}
		}
				
		for(i = 0; i < barCount; i++)
		{
			// Targets only rise here, capped at four fifths of the height minus 1; height 200 caps
			// at 159.
			if(mFFTHeights[i] > targetHeights[i])
			{
				targetHeights[i] = mFFTHeights[i];
				if(targetHeights[i] < 0)
				{
					targetHeights[i] = 0;
				}
				if(targetHeights[i] > (bounds.height() - (bounds.height() / 5 )) - 1)
				{
					targetHeights[i] = (bounds.height() - (bounds.height() / 5 )) - 1;
				}
			}
			
			// A bar rises by half the gap, or by 1 when the gap is under 10: a gap of 40 rises 20,
			// a gap of 6 rises 1.
			if(barHeights[i] < targetHeights[i])
			{
				int nextDraw = targetHeights[i] - barHeights[i];
				
				int up = nextDraw / 2;
				
				if(nextDraw < 10)
				{
					nextDraw = 1;
				}
				else
				{
					nextDraw = up;
				}
	
				barHeights[i] = barHeights[i] + nextDraw > targetHeights[i] ? targetHeights[i] : barHeights[i] + nextDraw;
				riseTimes[i] = System.currentTimeMillis();
			}
			else if(barHeights[i] >= targetHeights[i] && barHeights[i] > 0)
			{
				// The drop is the time since the last rise divided by 8, taken from the already
				// lowered height each frame, so the fall speeds up.
				int fall = barHeights[i];
				int nextDraw = (int) (System.currentTimeMillis() - riseTimes[i]) / 8;
				
				nextDraw = fall < nextDraw ? 0 : fall - nextDraw;
				
				barHeights[i] = nextDraw <= 0 ? 0 : nextDraw;
				// The target follows the bar down, so a louder sample can lift it again.
				targetHeights[i] = barHeights[i];
			}
			
			displayHeights[i] = barHeights[i];
			if(barHeights[i] >= peakHeights[i])
			{
				peakHeights[i] = barHeights[i];
				peakTimes[i] = System.currentTimeMillis();
			}
			
			// The peak holds 300 ms, then falls by (elapsed - 300)/8 per frame.
			if((peakTimes[i] + 300) < (System.currentTimeMillis()) && peakHeights[i] > 0)
			{
				int fall = peakHeights[i];
				int nextDraw = (int) (System.currentTimeMillis() - peakTimes[i] - 300) / 8;
				
				nextDraw = fall < nextDraw ? 0 : fall - nextDraw;
				
				peakHeights[i] = nextDraw <= 0 ? 0 : nextDraw;
			}
		}
		
		for(i = 0; i < barCount; i++)
		{
			// Bar i sits at width·i/47 plus the margin. The baseline is 76% of the height, 152 for
			// height 200.
			topLines[i*4] = bounds.width()*i / (barCount-1) + offsetX;
			topLines[i*4 + 1] = bounds.height() - bounds.height() / 5.0f * 1.2f;
			topLines[i*4 + 2] = bounds.width()*i / (barCount-1) + offsetX;
			topLines[i*4 + 3] = bounds.height() - bounds.height() / 5.0f * 1.2f - displayHeights[i];
			
		}

		barPaint.setColor(0xFF969696);
		barPaint.setStrokeWidth(barStrokeWidth);
		
		canvas.drawLines(topLines, barPaint);
		
		for(i = 0; i < barCount; i++)
		{
			bottomLines[i*4] = bounds.width()*i / (barCount-1) + offsetX;
			bottomLines[i*4 + 1] = bounds.height() - bounds.height() / 5.0f * 1.2f;
			bottomLines[i*4 + 2] = bounds.width()*i / (barCount-1) + offsetX;
			// The reflection hangs down a third of the bar's height, at least 1 px.
			bottomLines[i*4 + 3] = (bounds.height() - bounds.height() / 5.0f * 1.2f) + (displayHeights[i] == 0 ? 1 : displayHeights[i] / 3);
			
		}

		reflectionPaint.setColor(0xFFD3D3D3);
		reflectionPaint.setStrokeWidth(barStrokeWidth);
		
		canvas.drawLines(bottomLines, reflectionPaint);
		
		for(i = 0; i < barCount; i++)
		{
			topLines[i*4] = bounds.width()*i / (barCount-1) + offsetX;
			// The peak tick is 1 px tall.
			topLines[i*4 + 1] = bounds.height() - bounds.height() / 5.0f * 1.2f - peakHeights[i] + 1;
			topLines[i*4 + 2] = bounds.width()*i / (barCount-1) + offsetX;
			topLines[i*4 + 3] = bounds.height() - bounds.height() / 5.0f * 1.2f - peakHeights[i];
		}
		barPaint.setColor(0xFF313031);
		barPaint.setStrokeWidth(barStrokeWidth);
		
		canvas.drawLines(topLines, barPaint);
		
		// Sleeps for whatever remains of 25 ms since the frame began.
		long sleep = 25 + frameTime - System.currentTimeMillis();
		
		try {
			if(sleep > 0)
				Thread.sleep(sleep);
		} catch (InterruptedException e) {}
		
		invalidate();
	}
}
