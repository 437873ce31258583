/*
 * Shows scrolling, word-highlighted lyrics. setSong picks a lyric path, reloadLines fills the
 * shared static line list, either with a placeholder at once or through a background
 * LrcParseRunnable, and setPosition triggers redraws that center the line at the playback
 * position. A null path shows a "find lyrics" line, and an empty path shows a "no lyrics" line. A
 * file is parsed only once setDuration has given a positive duration, because the parser uses
 * mDuration to end the last lines and to place the tip line.
 */
package com.calranex.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calranex.music.R;
import com.calranex.music.cache.LyricDownloader;
import com.calranex.music.util.DebugLog;
import com.calranex.music.util.FileUtils;
import com.calranex.music.util.LyricCache;
import com.calranex.music.util.MusicInfoBean;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LrcTextView extends TextView {

	/**
	 * Both sizes read the same dimension, so the current line differs from the others only in
	 * color.
	 */
	private final int							mNormalColor		= getResources().getColor(R.color.write);
	private final int							mHighlightColor	= getResources().getColor(R.color.activity_player_lrc_font_color);
	private final float							mHighlightSize	= getResources().getDimension(R.dimen.activity_player_lrc_font_size);
	private final float							mNormalSize		= getResources().getDimension(R.dimen.activity_player_lrc_font_size);
	
	/**
	 * Playback position in milliseconds, the unit the parser gives line starts. setPosition sets
	 * it.
	 */
	private int									position;

	/**
	 * null means lyrics are being looked for, "" means there are none, and any other value is a
	 * file for reloadLines to parse.
	 */
	private String								mLyricPath;

	/**
	 * currentIndex is the highlighted line. lastPosition lets onDraw notice a backward seek and
	 * restart its search.
	 */
	private int									currentIndex	= 0;
	private int									lastPosition	= 0;
	/**
	 * This list is static, so every instance shares it; LrcParseRunnable appends to it from its
	 * own thread once parsing finishes, and a lyric download reloads it from the download thread,
	 * so every change locks on it and onDraw draws a copy.
	 */
	static List<LrcLine>						lines			= Collections.synchronizedList(new ArrayList<LrcLine>());
	/**
	 * These placeholders carry default zero times and are split into characters, so drawLine can
	 * draw them.
	 */
	private LrcLine								mFindLyricsLine;
	private LrcLine								mNoLyricsLine;
	int											mDuration;

	public LrcTextView(Context context) {
		super(context);
		initLines();
	}

	public LrcTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLines();
	}
	
	public LrcTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLines();
	}
	
	/**
	 * Draws one line wrapped into centered rows, word by word, and stores in outerRange the top
	 * and bottom that onDraw stacks neighboring lines against.
	 */
	@SuppressWarnings("deprecation")
	private void drawLine(final Canvas canvas, final LrcLine line, final int position, final float maxWidth,
						  float baseLine, final boolean up, float[] outerRange, float fontSize, int color) {
		final Paint tPaint = getPaint();
		tPaint.setTextSize(fontSize);
		
		final int lineHeight = this.getLineHeight();
		Paint paint = new Paint(tPaint);
		final float lineWidth = paint.measureText(line.text);
		final float padding_left = getCompoundPaddingLeft();
		// Row count rounds up: 500 px of text in a 300 px width gives 1, plus 1 for the remainder,
		// so 2.
		int rows = (int) (lineWidth / maxWidth);
		if (lineWidth % maxWidth != 0) {
			rows = rows + 1;
		}
		float startX;
		// A line that fits is centered; a wider one starts at the left padding.
		if (lineWidth > maxWidth) {
			startX = padding_left;
		} else {
			startX = padding_left + (maxWidth - lineWidth) / 2;
		}
		if (up) {
			// Drawn above a neighbor: the line is shifted up by its extra rows so that it ends at
			// the given baseline.
			baseLine -= (rows - 1) * (paint.descent() + fontSize);
		}
		outerRange[0] = baseLine - lineHeight; // outer top
		outerRange[1] = baseLine + lineHeight + (rows - 1) * fontSize; // outer bottom
		
		// line.words must be set. The parser and initLines call splitChars on lines that lack word
		// timing.
		final int count = line.words.length;
		for (int idx = 0; idx < count; idx++) {
			paint.setColor(mNormalColor);
			paint.setShader(null);
			LrcWord word = line.words[idx];
			float wordWidth = paint.measureText(word.text);
			// On overflow, the next word starts a new row. On the final row, the remaining text is
			// measured and centered.
			if ((startX - padding_left) + wordWidth > maxWidth) {
				rows--;
				if (rows > 1) { // multi-rows and newrows for each word
					baseLine += paint.descent() + fontSize;
					startX = padding_left;
				} else { // (rows <= 1) Measuring from current word to last,
							// reset the left position of first word.
					String str = line.text.substring(idx);
					float width = paint.measureText(str);
					startX = padding_left + (maxWidth - width) / 2;
					baseLine += paint.descent() + fontSize;
				}
			}

			// The word being sung gets a gradient with both stops at percent, which gives a hard
			// edge. 100 ms into a 400 ms word fills its first quarter with color.
			if (word.start <= position && position <= word.end) {
				paint.setAlpha(255);
				float percent = (float) (position - word.start) / word.duration;
				// 参数　前两个坐标为线性渐变的起始点坐标,后两个坐标为线性渐变的终点坐标，然后是渐变的颜色数组，及相对位置的数组
				Shader mShader = new LinearGradient(startX, 0, startX + wordWidth, 0, 
						new int[] { color, mNormalColor},
						new float[] { percent, percent, }, Shader.TileMode.CLAMP);
				paint.setShader(mShader);
				canvas.drawText(word.text, startX, baseLine, paint);
			} else if (word.start <= position && position <= line.end) {
				paint.setColor(color);
				paint.setAlpha(255);
				canvas.drawText(word.text, startX, baseLine, paint);
			} else {
				paint.setColor(mNormalColor);
				paint.setAlpha(255);
				canvas.drawText(word.text, startX, baseLine, paint);
			}

			startX += wordWidth;
		}

	}

	/**
	 * Each call starts its own thread, and the runnable closes the stream.
	 */
	private void parseAsync(InputStream inputStream, String charset) {
		// execute the parsing on another thread
		new Thread(new LrcParseRunnable(this, inputStream, charset)).start();
	}

	/**
	 * The placeholders need splitChars because drawLine reads their words.
	 */
	private void initLines() {
		mFindLyricsLine = new LrcLine(this);
		mFindLyricsLine.text = getResources().getString(R.string.find_lrc);
		mFindLyricsLine.splitChars();
		mNoLyricsLine = new LrcLine(this);
		mNoLyricsLine.text = getResources().getString(R.string.none_lrc);
		mNoLyricsLine.splitChars();
	}

	/**
	 * Empties the shared list. A file parse appends later from its own thread, so until then
	 * onDraw sees an empty list and draws nothing.
	 */
	private void reloadLines() {
		final LrcTextView THIS = LrcTextView.this;
		lines.clear();
		if (mLyricPath == null) {
			lines.add(mFindLyricsLine);
		} else if (("").equals(mLyricPath)) {
			lines.add(mNoLyricsLine);
		} else {
			try {
				// Without a duration the list stays empty. setDuration comes back here while the
				// list holds at most one line.
				if (mDuration <= 0) {
					DebugLog.log();
					return;
				}
				// Cached bytes are decoded as UTF-8. Otherwise the file is read with its detected
				// charset.
				byte[] bites = LyricCache.readBytes(mLyricPath);
				if (bites != null) {
					THIS.parseAsync(new ByteArrayInputStream(bites), "UTF-8");
				} else {
					String charset = FileUtils.getFileCharset(mLyricPath);
					THIS.parseAsync(new FileInputStream(mLyricPath), charset);
				}
			} catch (Exception exception) {
				// Any failure while opening the lyrics shows the "no lyrics" line.
				DebugLog.log();
				lines.clear();
				lines.add(mNoLyricsLine);
			}
		}
	}

	/**
	 * Draws the current line at the vertical center, stacks earlier lines upward and later lines
	 * downward until they leave the view.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		final List<LrcLine> lines = new ArrayList<LrcLine>(LrcTextView.lines); // as the other threads leave it now
		float maxWidth = this.getRight() - this.getLeft();
		float baseLine = (this.getBottom() - this.getTop()) / 2F;

		Paint paint = getPaint();
		paint.setAntiAlias(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		maxWidth = maxWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// A lone line, whether a placeholder or the tip line alone, is drawn in the normal color.
		if (lines.size() == 1) {
			LrcLine line = lines.get(0);
			float[] outerRange = new float[2];
			drawLine(canvas, line, position, maxWidth, baseLine, false, outerRange, mHighlightSize, mNormalColor);
		} else if (lines.size() > 1) {
			// The forward scan below relies on monotonic playback. After a seek backwards, the
			// index restarts at 0.
			if (position < lastPosition) {
				// position moved backwards
				currentIndex = 0;
			}
			lastPosition = position;
			if (position > 0) {
				// The scan keeps the last line that has already started and stops early at one
				// still covering position. With starts 0, 4000 and 9000, ends 4000, 9000 and
				// later, and position 5000, the index is 1.
				for (int i = 0, size = lines.size(); i < size; i++) {
					LrcLine rendLine = lines.get(i);
					if (rendLine != null) {
						if (position >= rendLine.start) {
							currentIndex = i;
							if (position <= rendLine.end) {
								currentIndex = i;
								break;
							}
						}
					}
				}
			} else {
				// At position 0 or less, the first line is current.
				currentIndex = 0;
			}
			LrcLine line = lines.get(currentIndex);
			final float[] outerRange = new float[2];
			// 画高亮
			drawLine(canvas, line, position, maxWidth, baseLine, false, outerRange, mHighlightSize, mHighlightColor);
			// 画之前的
			for (int i = currentIndex - 1; i < currentIndex && i >= 0; i--) {
				LrcLine item = lines.get(i);
				final float[] range = new float[2];
				drawLine(canvas, item, position, maxWidth, outerRange[0], true, range, mNormalSize, mNormalColor);
				
				// Each earlier line is drawn above the top of the one before it. The loop stops
				// once a top passes above 0, the view's top.
				outerRange[0] = range[0];
				// 画出顶部时停止
				if (outerRange[0] < (baseLine - baseLine))
					break;
			}
			// 画之后的
			if (line.end != mDuration) {
				// Later lines are skipped when the current line ends at mDuration. The loop stops
				// past twice baseLine, the view height, or after a line that ends at mDuration.
				for (int i = currentIndex + 1, size = lines.size(); i < size; i++) {
					LrcLine item = lines.get(i);
					final float[] range = new float[2];
					drawLine(canvas, item, position, maxWidth, outerRange[1], false, range, mNormalSize, mNormalColor);
					
					outerRange[1] = range[1];
					// 当画至底部，或有效歌词结束时，不再绘制之后的歌词
					if (outerRange[1] > baseLine + baseLine || item.end == mDuration)
						break;
				}
			}
		}
	}

	public final void setDuration(int duration) {
		mDuration = duration;
		// Only at most one line (a placeholder, or empty while a parse waits) triggers a reload.
		// This starts the parse that reloadLines held back for lack of a duration.
		if (lines.size() <= 1) {
			reloadLines();
		}
	}
	
	/**
	 * An existing local file loads at once. Otherwise the "find lyrics" line shows, a download is
	 * queued, and LrcLoadCallback supplies the path later. The same path as before does nothing.
	 */
	public final void setSong(MusicInfoBean song) {
		String file = FileUtils.getLrcPath(song.title);
		// The path comes from the title, but the tag holds the music id that both the download
		// callback and the parser compare against.
		setTag(String.valueOf(song.musicId));
		if (!file.equals(mLyricPath)) {
			if (FileUtils.fileExists(file)) {
				mLyricPath = file;
				reloadLines();
			} else {
				// the "find lyrics" line replaces the last song's lyrics while the download runs
				mLyricPath = null;
				reloadLines();
				LyricDownloader.enqueueLyricDownload(String.valueOf(song.musicId), new LrcLoadCallback(this, song));
			}
		}
	}
	
	public final void setLyricPath(String path) {
		// A download that yields no file shows "no lyrics" rather than leaving "find lyrics" up.
		if (path == null) path = "";
		DebugLog.start();
		mLyricPath = path;
		DebugLog.stop();
		reloadLines();
	}
	
	public final void setPosition(int position) {
		this.position = position;
		// postInvalidate lets the player call this off the UI thread.
		postInvalidate();
	}
}
