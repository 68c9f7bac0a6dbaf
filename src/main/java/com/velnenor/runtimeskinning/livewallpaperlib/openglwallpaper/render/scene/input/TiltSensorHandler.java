/*
 * Turns gravity sensor readings into two tilt values centered on 0.5, remapped for the display
 * rotation, and writes them to the Environment as TILT_X and TILT_Y. The listener is registered in
 * start and removed in stop. Each reading that moves either value past a small threshold triggers
 * notifyChanged.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;

public final class TiltSensorHandler extends InputHandler implements SensorEventListener {
    private final Context context;
    private float tiltX = 0.5F;
    private float tiltY = 0.5F;
    private SensorManager sensorManager;
    /**
     * Read once in start, so a rotation change applies only after the next start, as
     * InputManager.restart does.
     */
    private int rotation;



    public TiltSensorHandler(InputListener listener, Context context) {
        super(listener);
        this.context = context;
        this.sensorManager = (SensorManager)context.getSystemService("sensor");
    }

    public final void start() {
        this.rotation = ((WindowManager)this.context.getSystemService("window")).getDefaultDisplay().getRotation();
        // Sensor type 9 is the gravity sensor
        Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // Without a gravity sensor neither registration nor super.start happens.
        if (sensor != null) {
            if (!this.running) {
                this.sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }

            super.start();
        }

    }

    public final void stop() {
        if (this.running) {
            this.sensorManager.unregisterListener(this);
        }

        super.stop();
    }

    public final void apply(Environment blendState) {
        blendState.set(TrackInput.TILT_X, this.tiltX);
        blendState.set(TrackInput.TILT_Y, this.tiltY);
    }

    public final void onSensorChanged(SensorEvent event) {
        float newX;
        float newY;

        // Map the sensor axes to screen axes for the current display rotation
        switch(this.rotation) {
            case Surface.ROTATION_90:
                newX = event.values[1];
                newY = event.values[0];
                break;
            case Surface.ROTATION_180:
                newX = event.values[0];
                newY = -event.values[1];
                break;
            case Surface.ROTATION_270:
                newX = -event.values[1];
                newY = -event.values[0];
                break;
            default:
                newX = -event.values[0];
                newY = event.values[1];
        }

        // Each axis is scaled around 0.5: a reading of 9.82 gives 1.0, -9.82 gives 0.0 and 0 gives
        // 0.5. The comparison uses the filtered value, so a change below the threshold does not
        // notify.
        boolean changed = this.tiltX != (this.tiltX = filter(this.tiltX, newX / 19.64F + 0.5F));
        changed |= this.tiltY != (this.tiltY = filter(this.tiltY, newY / 19.64F + 0.5F));
        if (changed) {
            this.notifyChanged();
        }

    }

    // Ignores changes too small to matter, to reduce jitter
    private static float filter(float oldValue, float newValue) {
        // Example: old 0.500 and new 0.501 differ by less than 0.002, so 0.500 is kept, while a
        // new 0.503 is accepted.
        if (Math.abs(oldValue - newValue) < 0.002F) {
            newValue = oldValue;
        }

        return newValue;
    }

    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
