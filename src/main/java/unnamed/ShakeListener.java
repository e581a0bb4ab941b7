/*
 * Turns accelerometer events into a wake-up signal for the lock screen. It takes at most one
 * reading every 500 ms, stores the sum of the three axes, and compares it with the recent sums
 * kept in a shifting history. A change larger than 10 sets the lock view's fadeIn flag and starts
 * the animation thread.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import cn.com.lw.LockScreenActivity;

public class ShakeListener implements SensorEventListener {

	LockScreenActivity activity;

	long lastTime;

	private float x;
	private float y;
	private float z;

	/**
	 * Sums are shifted toward index 0 on each reading, and index 5 holds the newest one.
	 */
	private float[] history = new float[6];
	private float tolerance;

	int threshold = 500;

	public ShakeListener(LockScreenActivity activity) {
		this.activity = activity;

		lastTime = System.currentTimeMillis();
		tolerance = 0.01f;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		long now = System.currentTimeMillis();
		if ((now - lastTime) < threshold) {
			return;
		}
		x = event.values[0];
		y = event.values[1];
		z = event.values[2];

		history[5] = x + y +z;

		for (int i=1; i<history.length; i++) {
			history[i-1] = history[i];
			if (Math.abs(history[5] - history[i]) > 10f) {
				// history[0] is still its initial zero during the first four readings, so no shake
				// can trigger right after this listener starts.
				if (!activity.lockView.fadeIn && history[0] != 0.0) {
					if (!activity.animationThread.animating) {
						activity.animationThread.animating = true;
					}
					activity.lockView.fadeIn = true;
				}
			}
		}

		lastTime = now;
	}

}
