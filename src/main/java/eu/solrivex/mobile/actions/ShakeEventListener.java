package eu.solrivex.mobile.actions;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that reports a shake: a few strong jolts, each close after the one before.
 */
public class ShakeEventListener implements SensorEventListener {

    /** Acceleration beyond gravity (m/s2) that counts as a jolt. */
    private static final float MIN_FORCE = 8f;
    /** Jolts needed for a shake. */
    private static final int MIN_JOLTS = 3;
    /** Longest pause (ms) between two jolts of one shake. */
    private static final long MAX_PAUSE = 300;

    private int jolts = 0;
    private long lastJolt = 0;
    private OnShakeListener mShakeListener;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // This is the length of the acceleration vector less gravity, taken as an absolute value.
        // At rest it is about |9.81 - 9.81| = 0. A free fall reading near 0 gives |0 - 9.81| =
        // 9.81, which passes the 8 limit.
        double force = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
        if (force < MIN_FORCE) return;

        long now = SystemClock.uptimeMillis();
        // A pause longer than 300 ms starts the count again. The first jolt always resets, since
        // lastJolt starts at 0.
        if (now - lastJolt > MAX_PAUSE) jolts = 0;
        lastJolt = now;

        // The count restarts after each report, so a long shake reports once per three jolts.
        if (++jolts >= MIN_JOLTS) {
            jolts = 0;
            if (mShakeListener != null) mShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
