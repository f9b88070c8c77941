/*
 * Turns accelerometer readings into shake callbacks. start registers an inner listener at game
 * rate and stop removes it; each accelerometer event goes to handleSensorEvent, which samples at
 * most once per 100 ms, scores the change of the summed axes against the previous sample, and
 * counts high scores. Three such motions, each within 500 ms of the one before, fire onShake, at
 * most once per second, after which the count starts again.
 */
package com.renrofen.sdk.util.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/*
 * Understands creating shake event from accelerometer events
 *
 */
public class ShakeDetector {

	private final static String TAG = "com.renrofen.sdk.util.g.a";

	private static final int MOTION_COUNT = 3;
	private static final int MOTION_DURATION = 500;
	private static final float SHAKE_MOVEMENT_THRESHOLD = 350.0f;

	private ShakeListener shakeListener;
	private Context context;
	private SensorManager sensorManager;

	private long lastSampleTime, lastShakeTime;
	private long lastMotionTime; // last time a motion occurred

	private int shakeCount = 0;
	private static final int SENSOR_EVENT_INTERVAL = 100;
	private static final int SHAKE_INTERVAL = 1000;

	/**
	 * On the first sample lastSampleTime is 0, so the divisor is the whole epoch time in ms and
	 * the speed is near zero; that reading only seeds these fields.
	 */
	private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;

	private SensorEventListener sensorListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				handleSensorEvent(event);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * <p>
	 * Constructor.<br/>
	 * </p>
	 */
	public ShakeDetector(Context context) {
		this.context = context;
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * <p>
	 * {@link ShakeListener} setter.<br/>
	 * </p>
	 */
	public void setShakeListener(ShakeListener onShakeListener) {
		this.shakeListener = onShakeListener;
	}

	/**
	 * <p>
	 * Registers the accelerometer listener.<br/>
	 * </p>
	 */
	public void start() {

		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// When registration fails the listener is removed again and only an error is logged, so no
		// shake is reported.
		if (!sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME)) {
			sensorManager.unregisterListener(sensorListener);
			Log.e(TAG, "Accelerometer not supported");
		}

	}

	public void stop() {
		sensorManager.unregisterListener(sensorListener);
	}

	/**
	 * <p>
	 * Handle a sensor event.<br/>
	 * </p>
	 */
	private void handleSensorEvent(SensorEvent event) {

		long now = System.currentTimeMillis();

		// reset the count if the last motion is too old
		if ((now - lastMotionTime) > MOTION_DURATION) {
			shakeCount = 0;
		}

		if ((now - lastSampleTime) > SENSOR_EVENT_INTERVAL) { // only allow one
																// update every
																// X ms.

			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// calculate movement
			float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);

			// Example: sums of 9.8 then 14.8 over 120 ms give 5 / 120 * 10000, about 417, above
			// the 350 threshold; the same change over 150 ms gives about 333 and is not counted.
			float speed = totalMovement / (now - lastSampleTime) * 10000;

			if (speed > SHAKE_MOVEMENT_THRESHOLD) {

				lastMotionTime = now;
				shakeCount++;

				// trigger change event if we have enough motion events
				if (shakeCount >= MOTION_COUNT && (now - lastShakeTime) > SHAKE_INTERVAL) {
					lastShakeTime = now;
					shakeCount = 0;

					if (shakeListener != null) {
						shakeListener.onShake();
					}
				}

			}

			// Updated only for accepted samples, so readings dropped by the 100 ms gate do not
			// move the baseline.
			lastSampleTime = now;
			lastX = event.values[0];
			lastY = event.values[1];
			lastZ = event.values[2];

		}

	}

	public interface ShakeListener {

		void onShake();
	}

}
