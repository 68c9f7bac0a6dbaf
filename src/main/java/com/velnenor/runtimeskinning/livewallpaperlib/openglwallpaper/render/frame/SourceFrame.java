/*
 * Value object pairing a device-state trigger and a start flag with an array of sprite ids;
 * equality and hashing compare the array by its contents.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;

import java.util.Arrays;
import java.util.Objects;

public final class SourceFrame {
    public final DeviceState triggerType;
    public final boolean isStartTrigger;
    /**
     * Stored as passed, not copied; changing its elements after the frame is used as a hash key
     * changes hashCode.
     */
    public final int[] spriteIds;

    public SourceFrame(DeviceState triggerType, boolean isStartTrigger, int[] spriteIds) {
        this.isStartTrigger = isStartTrigger;
        this.triggerType = triggerType;
        this.spriteIds = spriteIds;
    }

    public boolean equals(Object o) {
        boolean result;
        if (o instanceof SourceFrame) {
            SourceFrame other = (SourceFrame)o;
            // Example: two frames built from separate arrays {1, 2} with the same trigger and flag
            // are equal, since Arrays.equals compares elements.
            if (this.isStartTrigger == other.isStartTrigger && this.triggerType == other.triggerType && Arrays.equals(this.spriteIds, other.spriteIds)) {
                result = true;
            } else {
                result = false;
            }
        } else {
            result = false;
        }

        return result;
    }

    public int hashCode() {
        return Objects.hash(this.triggerType, this.isStartTrigger, Arrays.hashCode(this.spriteIds));
    }

    public String toString() {
        return "Trigger{triggerType=" + this.triggerType + ", isStartTrigger=" + this.isStartTrigger + ", spriteIds=" + Arrays.toString(this.spriteIds) + '}';
    }
}
