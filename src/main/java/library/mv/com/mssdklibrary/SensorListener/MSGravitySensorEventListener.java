/*
 * Forwards accelerometer readings to an optional listener. The constructor looks up the default
 * accelerometer, start registers this object for updates at the UI rate, and stop removes the
 * registration. Each reading's x, y and z go to the GravityListener if one is set. Set the
 * listener and call start before expecting callbacks, and call stop to end delivery.
 */
package library.mv.com.mssdklibrary.SensorListener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MSGravitySensorEventListener implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor sensor_accelerometer;
    private GravityListener mGravityListener;
    public MSGravitySensorEventListener(Context mContext) {
        this.mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        this.sensor_accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }
    public void start() {
        mSensorManager.registerListener(this, sensor_accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
    public void stop() {
        mSensorManager.unregisterListener(this);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are forwarded; values 0 to 2 are the x, y and z axes.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            // 加速度计可以提供加速度数据
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if (mGravityListener != null){
                mGravityListener.callBack(x,y,z);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    public interface GravityListener {
        void callBack(float x, float y, float z);
    }
    public void setGravityListener(GravityListener gravityListener){
        mGravityListener = gravityListener;
    }
}
