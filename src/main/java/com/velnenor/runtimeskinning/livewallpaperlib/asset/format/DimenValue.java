/*
 * A dimension read from the skin stream: a float and a flag telling whether it is in dp, in which
 * case the reader multiplies it by the display density, or already in pixels.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

public final class DimenValue {
    public final float value;
    public final boolean dp;

    public DimenValue(final float value, final boolean dp) {
        this.value = value;
        this.dp = dp;
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return dp ? value + "dp" : value + "px";
    }
}
