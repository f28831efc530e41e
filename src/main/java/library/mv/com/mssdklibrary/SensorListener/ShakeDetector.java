/*
 * Listens to the accelerometer between start and stop, turns each reading into the acceleration
 * left over after gravity, and calls every registered OnShakeListener when that value exceeds the
 * threshold. Registering listeners and listening to the sensor are independent, so listeners can
 * be added before or after start, and stop has to be called to release the sensor.
 */
package library.mv.com.mssdklibrary.SensorListener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇检测：加速度超过阈值且距上次摇动足够久时通知监听者
 */
public class ShakeDetector implements SensorEventListener {
    /**
     * 去掉重力后的加速度阈值（m/s²）
     */
    private static final float SHAKE_THRESHOLD = 12f;
    /**
     * Minimum gap in milliseconds between two reported shakes, so one hard shake that spans
     * several readings fires only once.
     */
    private static final long SHAKE_INTERVAL = 1000;

    public interface OnShakeListener {
        void onShake();
    }

    private final SensorManager sensorManager;
    private final List<OnShakeListener> listeners = new ArrayList<>();
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterOnShakeListener(OnShakeListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Gravity is subtracted from the vector length. A reading of (22, 0, 0) gives 22 - 9.81 =
        // 12.19, above the threshold of 12, while (15, 10, 5) gives about 18.71 - 9.81 = 8.9 and
        // is ignored.
        double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            lastShakeTime = now;
            // Iterates over a copy so a listener may unregister itself inside onShake without
            // breaking the loop.
            for (OnShakeListener listener : new ArrayList<>(listeners)) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
