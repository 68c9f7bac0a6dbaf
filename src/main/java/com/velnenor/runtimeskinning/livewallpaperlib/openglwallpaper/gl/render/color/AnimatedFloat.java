/*
 * Stores one float that a track's path writes through setValue and calls the optional
 * ChangeListener only when the new value differs, while invalidate always notifies.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.color;

/**
 * A float channel that tells its listener, if any, when its value changes.
 */
public final class AnimatedFloat implements Channel {
    private final ChangeListener listener;
    private float value;

    public AnimatedFloat(float initial, ChangeListener listener) {
        this.value = initial;
        this.listener = listener;
    }

    public AnimatedFloat(float initial) {
        this(initial, null);
    }

    public float getValue() {
        return this.value;
    }

    @Override
    public void setValue(Object value) {
        float newValue = (Float) value;
        // The comparison uses the primitive floats, so writing NaN counts as a change every time,
        // since NaN never equals itself.
        if (newValue != this.value) {
            this.value = newValue;
            if (this.listener != null) {
                this.listener.onChanged();
            }
        }
    }

    @Override
    public void invalidate() {
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }
}
