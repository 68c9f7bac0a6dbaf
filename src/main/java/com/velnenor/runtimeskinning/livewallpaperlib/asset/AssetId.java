/*
 * Names an asset by string and screen density; equals and hashCode both use the name and the
 * normalised density, so the value works as a map or set key.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Objects;

public final class AssetId {
    public final String name;
    public final int density;

    public AssetId(String name, int density) {
        this.name = name;
        // 0 and 0xFFFF mean no density was given; fall back to 160
        this.density = density != TypedValue.DENSITY_DEFAULT && density != TypedValue.DENSITY_NONE ? density : DisplayMetrics.DENSITY_DEFAULT;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AssetId) {
            AssetId other = (AssetId) obj;
            if (this.density == other.density && Objects.equals(this.name, other.name)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.name, this.density);
    }

    @Override
    public final String toString() {
        // For name "bg" and density 480 this gives "assets/bg@480".
        return "assets/" + this.name + "@" + this.density;
    }
}
