/*
 * Immutable snapshot of the overlay situation produced by ForegroundStateMachine. Value equality
 * over all three fields lets the machine skip notifying when a recomputed state is unchanged.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import java.util.Objects;

public final class ForegroundState {
    public final WindowUsage windowUsage;
    /**
     * The state machine sets this from its active and destroyed flags, not from its own
     * backgroundVisible field.
     */
    public final boolean backgroundVisible;
    public final ForegroundChoice userChoice;

    public ForegroundState() {
        // The default is no window, not visible, and DISABLED.
        this(WindowUsage.DESTROYED, false, ForegroundChoice.DISABLED);
    }

    public ForegroundState(WindowUsage windowUsage, boolean backgroundVisible, ForegroundChoice userChoice) {
        this.windowUsage = windowUsage;
        this.backgroundVisible = backgroundVisible;
        this.userChoice = userChoice;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof ForegroundState)) {
            return false;
        } else {
            ForegroundState that = (ForegroundState) other;
            return this.backgroundVisible == that.backgroundVisible && this.userChoice == that.userChoice && this.windowUsage == that.windowUsage;
        }
    }

    @Override
    public final int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent.
        return Objects.hash(this.backgroundVisible, this.userChoice, this.windowUsage);
    }

    @Override
    public final String toString() {
        return "ForegroundState{isBackgroundVisible=" + this.backgroundVisible + ", userChoice=" + this.userChoice + ", windowUsage=" + this.windowUsage + '}';
    }
}
