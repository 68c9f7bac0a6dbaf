/*
 * Combines visibility, pinning, user choice, active and destroyed flags into a ForegroundState and
 * reports it to the subclass. Each setter stores a changed value and calls refresh. refresh
 * recomputes the state and calls onStateChanged only when it differs from the last one.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public abstract class ForegroundStateMachine {
    private final Context context;
    private boolean backgroundVisible;
    private boolean pinned;
    private ForegroundChoice userChoice;
    private boolean destroyed;
    private boolean active;
    private ForegroundState state;

    public ForegroundStateMachine(Context context) {
        this.userChoice = ForegroundChoice.DISABLED;
        this.context = context;
    }

    public final void setBackgroundVisible(boolean value) {
        if (this.backgroundVisible != value) {
            this.backgroundVisible = value;
            this.refresh();
        }
    }

    public final void setPinned(boolean value) {
        if (this.pinned != value) {
            this.pinned = value;
            this.refresh();
        }
    }

    public final void setUserChoice(ForegroundChoice value) {
        // After destroy the user choice is frozen, though the other setters still refresh.
        if (!this.destroyed && this.userChoice != value) {
            this.userChoice = value;
            this.refresh();
        }
    }

    public final void destroy() {
        if (!this.destroyed) {
            this.destroyed = true;
            this.refresh();
        }
    }

    public final void setActive(boolean value) {
        if (this.active != value) {
            this.active = value;
            this.refresh();
        }
    }

    private void refresh() {
        ForegroundState newState = this.computeState();
        // state starts null, so the first refresh always reports.
        if (!newState.equals(this.state)) {
            this.state = newState;
            this.onStateChanged(newState);
        }

    }

    protected abstract void onStateChanged(ForegroundState state);

    protected final ForegroundState computeState() {
        // Decision order: destroyed or DISABLED gives DESTROYED; pinned or backgroundVisible gives
        // NOT_USED. Otherwise ENABLED gives ACTIVELY_USED, and any other choice gives
        // ACTIVELY_USED only while active. Example: ENABLED_IN_HOME, unpinned, background hidden
        // and inactive gives NOT_USED.
        return this.destroyed ? this.createState(WindowUsage.DESTROYED) : (this.userChoice == ForegroundChoice.DISABLED ? this.createState(WindowUsage.DESTROYED) : (!this.pinned && !this.backgroundVisible ? (this.userChoice == ForegroundChoice.ENABLED ? this.createState(WindowUsage.ACTIVELY_USED) : this.createState(this.active ? WindowUsage.ACTIVELY_USED : WindowUsage.NOT_USED)) : this.createState(WindowUsage.NOT_USED)));
    }

    private ForegroundState createState(WindowUsage usage) {
        ForegroundChoice updatedChoice = this.userChoice;

        // The state's visibility flag comes from active and destroyed only.
        boolean isVisible = this.active && !this.destroyed;

        // Without overlay permission on API 23 and later, every state becomes DESTROYED with
        // choice DISABLED, whatever was computed above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(
                this.context)) {

            usage = WindowUsage.DESTROYED;
            updatedChoice = ForegroundChoice.DISABLED;
        }

        return new ForegroundState(usage, isVisible, updatedChoice);
    }
}
