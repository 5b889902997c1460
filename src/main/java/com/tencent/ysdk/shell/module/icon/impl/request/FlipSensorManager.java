/*
 * Watches the accelerometer and calls an outer FlipListener when the phone's z reading changes
 * sign twice within 1.5 seconds. It is a lazily built singleton. regFlipListener stores the
 * callback and registers the inner FlipSensorListener. onPause and onResume unregister and
 * re-register the sensor while that callback is kept, and removeFlipListener unregisters it and
 * clears the callback. mIsSensorReged keeps the sensor from being registered twice. The inner
 * listener only passes a reading on to judgeIsFlip after a large z jump, and judgeIsFlip keeps the
 * last sign and time in mZValue and mLastTime.
 */
package com.tencent.ysdk.shell.module.icon.impl.request;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.framework.YSDKSystem;

/**
 * 翻转传感器管理
 */
public final class FlipSensorManager
{
	private static final String TAG = "FlipSensorManager";
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built object to
	 * other threads.
	 */
	private static volatile FlipSensorManager instance = null;
	// 加速度传感器是否已注册，默认为false
	private        boolean     mIsSensorReged      = false;
	private        FlipListener mOuterFlipListener = null;
	/**
	 * Time of the last sign change seen by judgeIsFlip. It starts at 0, so curTime - 0 is far
	 * above 1500 and the first change can never fire the callback.
	 */
	private        long        mLastTime           = 0L;
	/**
	 * Z value at the last accepted sign change. Its start value of 0 satisfies both the >= 0 and
	 * <= 0 tests, so the first nonzero reading always counts as a change.
	 */
	private        float       mZValue             = 0;
	private SensorManager       mSensorManager      = null;
	private SensorEventListener mFlipSensorListener = null;
	
	class FlipSensorListener implements SensorEventListener
	{
		/**
		 * A value of 0 means there is no baseline yet, so a real reading of exactly 0 also
		 * restarts the baseline.
		 */
		private float lastZLocation = 0;
		private long  lastSensorTime = 0L;
		
		public FlipSensorListener()
		{
		
		}
		
		/**
		 * 传感器发生变化事件响应
		 *
		 * @param sensorEvent 当前传感器事件
		 */
		@Override
		public void onSensorChanged(SensorEvent sensorEvent)
		{
			if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			{
				float zVertical = sensorEvent.values[2];
				if (lastZLocation == 0)
				{
					lastZLocation = zVertical;
					lastSensorTime = System.currentTimeMillis();
				}
				else
				{
					long curTime = System.currentTimeMillis();
					// Example: the baseline is 9.8 (face up) and a reading of -9.8 arrives within
					// 2000 ms. The gap of 19.6 is above 10, so judgeIsFlip(-9.8) runs and the
					// baseline is cleared. A small or slow change instead becomes the new
					// baseline, so gradual tilting never triggers.
					if (!(Math.abs(lastZLocation - zVertical) <= 10) && curTime - lastSensorTime <= 2000L)
					{
						judgeIsFlip(zVertical);
						// reset
						lastZLocation = 0;
						lastSensorTime = 0L;
					}
					else
					{
						lastZLocation = zVertical;
						lastSensorTime = curTime;
					}
				}
			}
		}
		
		/**
		 * 传感器精度变化响应，暂时用不到该方法
		 *
		 * @param sensor   当前需要响应的传感器
		 * @param accuracy 当前传感器的精度
		 */
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy)
		{
		
		}
	}
	
	// 单例
	public static FlipSensorManager getInstance()
	{
		if (instance == null)
		{
			synchronized (FlipSensorManager.class)
			{
				if (instance == null)
				{
					instance = new FlipSensorManager();
				}
			}
		}
		return instance;
	}
	
	private FlipSensorManager()
	{
		// The first getInstance call takes the SensorManager from YSDKSystem's current activity,
		// so an activity must already be set by then.
		mSensorManager = (SensorManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.SENSOR_SERVICE);
		mFlipSensorListener = new FlipSensorListener();
	}
	
	/**
	 * 注册监听
	 *
	 * @param listener 翻转回调
	 */
	public void regFlipListener(FlipListener listener)
	{
		mOuterFlipListener = listener;
		// A null listener is stored without registering the sensor.
		if (mOuterFlipListener != null)
		{
			regSensor();
		}
	}
	
	public void removeFlipListener()
	{
		// Unregisters before the callback is cleared.
		removeSensor();
		mOuterFlipListener = null;
	}
	
	public void onPause()
	{
		// The callback is kept, so onResume registers the sensor again.
		if (mOuterFlipListener != null)
		{
			removeSensor();
		}
	}
	
	public void onResume()
	{
		if (mOuterFlipListener != null)
		{
			regSensor();
		}
	}
	
	private void regSensor()
	{
		if (!mIsSensorReged)
		{
			// Uses the default accelerometer at SENSOR_DELAY_NORMAL, and the flag is set so
			// repeated regSensor calls do nothing.
			mSensorManager.registerListener(mFlipSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			mIsSensorReged = true;
		}
	}
	
	private void removeSensor()
	{
		if (mIsSensorReged)
		{
			mSensorManager.unregisterListener(mFlipSensorListener);
			mIsSensorReged = false;
		}
	}
	
	private void judgeIsFlip(float zValue)
	{
		long curTime = System.currentTimeMillis();
		// Example: mZValue is 9.8 and zValue is -9.7, so this counts as a sign change. The
		// callback fires only if the previous change was under 1500 ms ago, which means
		// over-and-back within 1.5 s. mLastTime and mZValue are updated on every sign change,
		// fired or not.
		if ((mZValue >= 0 && zValue < 0) || (mZValue <= 0 && zValue > 0))
		{
			Logger.d(TAG, "Phone Flipped");
			if (curTime - mLastTime < 1500L && mOuterFlipListener != null)
			{
				Logger.d(TAG, "Phone Flipped active listener");
				mOuterFlipListener.onFlip();
			}
			mLastTime = curTime;
			mZValue = zValue;
		}
	}
}
