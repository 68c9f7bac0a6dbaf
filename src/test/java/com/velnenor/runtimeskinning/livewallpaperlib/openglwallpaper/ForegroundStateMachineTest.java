/*
 * Checks that ForegroundStateMachine reports a state only when it differs from the last report,
 * and that after destroy, later choice, pin and visibility calls cause no reports.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper;

import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.ForegroundChoice.*;
import static com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.WindowUsage.*;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForegroundStateMachineTest {
    /**
     * Collects every state passed to onStateChanged, in order.
     */
    private final List<ForegroundState> reported = new ArrayList<>();

    @Test
    public void equalStatesAreNotReportedAndDestroyFreezesTheChoice() {
        ShadowSettings.setCanDrawOverlays(true);
        ForegroundStateMachine machine = new ForegroundStateMachine(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onStateChanged(ForegroundState state) {
                reported.add(state);
            }
        };
        // Each of these three calls produces a new state, so they fill reports 0 to 2, and the
        // pinned state ends up at index 2.
        machine.setUserChoice(ENABLED_IN_HOME);
        machine.setActive(true);
        machine.setPinned(true);
        // Showing the background while pinned computes the same state again, which is not reported.
        machine.setBackgroundVisible(true);
        assertEquals(new ForegroundState(NOT_USED, true, ENABLED_IN_HOME), this.reported.get(2));
        // Destroy yields the fourth report; the choice it keeps is still "home only".
        machine.destroy();
        machine.setUserChoice(ENABLED);
        machine.setPinned(false);
        machine.setBackgroundVisible(false);
        // The visible flag is active and not destroyed; after destroy nothing changes the state.
        assertEquals(new ForegroundState(DESTROYED, false, ENABLED_IN_HOME), this.reported.get(3));
        // Exactly four reports: the three calls above and destroy, with nothing from the calls
        // that follow destroy.
        assertEquals(4, this.reported.size());
    }
}
