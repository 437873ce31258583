/*
 * Detects a shake from accelerometer readings and reports it to the Handler passed in. Listening
 * starts as soon as the constructor runs and lasts until stop() is called. Each reading is turned
 * into a movement score: the summed change on the three axes since the previous reading. A shake
 * needs two readings in a row that score above 15, and a message is sent only while the Lashing
 * preference is on.
 */
package com.calranex.music.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calranex.music.util.PlayerPrefs;

/**
 *  ShakeDetector
 *  </br>
 *	摇晃侦监器
 */
public final class ShakeDetector implements SensorEventListener 
{	
	/**
	 * 摇一摇侦听
			<br>
	 * @param context
	 * @param actionHandler
	 */
	public ShakeDetector(Context context,Handler actionHandler) 
	{
		this.context = context;
		this.handler = actionHandler;
		// The listener registers itself in the constructor, so readings may arrive before the
		// caller holds the new object.
		sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * 停止
			<br>
	 */
	public final void stop()
	{
		sensorManager.unregisterListener(this);
	}
		
	public final void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	
	}

	public final void onSensorChanged(SensorEvent event) 
	{
		// Indexes into the event's value array by the SensorManager axis constants.
		float fValues[] = event.values;
		float x = fValues[SensorManager.DATA_X];
		float y = fValues[SensorManager.DATA_Y];
		float z = fValues[SensorManager.DATA_Z];		
		
		// An all-zero previous reading marks the first event. Copying the current values makes its
		// score 0, so no change is measured against the zero start.
		if(lastX == 0 && lastY == 0 && lastZ == 0)
		{ 
			lastX = x; 
			lastY = y; 
			lastZ = z;
		}		
		float fTotal = 0;		
		if((lastX != x) || (lastY !=y) || (lastZ !=z)) 
		{ 
			// Example: going from (0.5, 9.8, 0.2) to (12.0, 3.0, 1.0) scores 11.5 + 6.8 + 0.8 =
			// 19.1, which is above 15.
			fTotal = Math.abs(x - lastX) + Math.abs(y - lastY) + Math.abs(z - lastZ);
			lastX = x;
			lastY = y;
			lastZ = z;
		}
			
		//时间过滤
		if(fTotal > 15) 
		{ 
			// A shake needs two scores above 15 in a row. The first one arms the flag, and the
			// second one fires and disarms it. A third strong reading therefore only arms the flag
			// again.
			if (shaking) 
			{
				Log.e("PlayerService","fTotal: " + fTotal);
				
				if(PlayerPrefs.isLashing())
				{
					try 
					{
						// Sends what 0 and arg1 0 to the handler. Any exception while sending is
						// swallowed, so the detector keeps running.
						Message msg = new Message();    
			            msg.what = 0; 
			            msg.arg1 = 0;  
			            handler.sendMessage(msg); 	
					} 
					catch (Exception e) 
					{
						
					}
				}
				shaking = false;
			}
			else 
			{
				shaking = true; 
			}
		}
		else 
		{
			// A reading at or below the threshold disarms the flag. A single jolt between calm
			// readings never fires.
			shaking = false;
		}
	}

	private SensorManager sensorManager = null;
	private Sensor accelerometer = null;
	
	/**
	 * The previous reading on each axis. Each change is measured against these values.
	 */
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private boolean shaking = false;
	
	private Context context = null;
	private Handler handler = null;
}
