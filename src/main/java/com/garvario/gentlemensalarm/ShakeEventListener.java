package com.garvario.gentlemensalarm;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Detects a shake in accelerometer readings: a move is a change of more than MIN_FORCE m/s²
 * between two readings, and MIN_MOVES moves, each within MAX_PAUSE ms of the last, make a shake.
 * onShake is called once per shake; a new one starts after a pause longer than MAX_PAUSE.
 */
public class ShakeEventListener implements SensorEventListener {

	private static final float MIN_FORCE = 10;
	private static final int MIN_MOVES = 4;
	private static final long MAX_PAUSE = 300;

	public interface OnShakeListener {
		void onShake();
	}

	private OnShakeListener listener;
	private float[] last;
	private long lastMoveTime;
	private int moves;

	public void setOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		if (last == null) {
			last = values.clone();
			return;
		}
		float change = Math.abs(values[0] - last[0]) + Math.abs(values[1] - last[1])
				+ Math.abs(values[2] - last[2]);
		last = values.clone();
		if (change < MIN_FORCE) {
			return;
		}
		// event.timestamp is in nanoseconds
		long now = event.timestamp / 1000000;
		if (now - lastMoveTime > MAX_PAUSE) {
			moves = 0;
		}
		lastMoveTime = now;
		moves++;
		if (moves == MIN_MOVES && listener != null) {
			listener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
