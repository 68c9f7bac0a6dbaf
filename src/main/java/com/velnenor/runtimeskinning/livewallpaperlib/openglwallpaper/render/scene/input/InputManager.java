/*
 * Keeps one InputHandler per group of related TrackInput attributes, creating or stopping them as
 * a bit mask of wanted attributes grows or shrinks. enable ORs an attribute's bit into the mask,
 * and update rebuilds the handler slots. start and stop switch all existing handlers on and off,
 * and handlers created while started are started at once. Touch and wallpaper offset values are
 * cached here so a handler created later begins with the latest value. apply lets every live
 * handler write its values into the Environment.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import android.content.Context;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.Environment;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.TouchPoint;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class InputManager {
    private static final InputGroup[] groups;
    private final Context context;
    /**
     * One slot per TrackInput value, indexed by attribute index; a slot is null while its group
     * is disabled.
     */
    private final InputHandler[] handlers = new InputHandler[TrackInput.values().length];
    /**
     * Union of the mask bits of every enabled attribute.
     */
    private int mask = 0;
    private boolean started = false;
    private TouchPoint touchLocation;
    private float wallpaperOffset;



    public InputManager(Context context) {

        this.touchLocation = new TouchPoint(MotionEvent.ACTION_CANCEL, 0.5F, 0.5F);
        this.context = context;
    }

    protected abstract void onMaskChanged(int newMask);

    public final synchronized void start() {
        if (!this.started) {
            this.update(this.mask);
            InputHandler[] current = this.handlers;
            int count = current.length;


            for(int index = 0; index < count; ++index) {
                InputHandler handler = current[index];
                if (handler != null) {
                    handler.start();
                }
            }

            this.started = true;
        }

    }

    public final synchronized void stop() {
        if (this.started) {
            InputHandler[] current = this.handlers;
            for (InputHandler handler : current) {
                if (handler != null) {
                    handler.stop();
                }

            }

            this.started = false;
        }

    }

    /**
     * Handlers are stopped before being dropped, and the mask is cleared so a later enable builds
     * fresh handlers.
     */
    public final synchronized void reset() {
        this.stop();
        Arrays.fill(this.handlers, null);
        this.mask = 0;
    }

    /**
     * The offset is stored even with no handler, so a WallpaperOffsetHandler created later by
     * update receives it.
     */
    public final synchronized void setWallpaperOffset(float offset) {
        this.wallpaperOffset = offset;
        InputHandler offsetHandler = this.handlers[TrackInput.WALLPAPER_OFFSET.index];
        if (offsetHandler != null) {
            ((WallpaperOffsetHandler)offsetHandler).setOffset(this.wallpaperOffset);
        }

    }

    public final synchronized void setTouchLocation(TouchPoint point) {
        this.touchLocation = point;
        // Touch handlers live in the TOUCH_LOCATION_Y slot because that attribute represents the
        // touch group; the TOUCH_LOCATION_X slot stays null.
        InputHandler touchHandler = this.handlers[TrackInput.TOUCH_LOCATION_Y.index];
        if (touchHandler != null) {
            ((TouchLocationHandler)touchHandler).setTouchLocation(point);
        }

    }

    public final synchronized void apply(Environment blendState) {

        for(InputHandler handler : this.handlers) {
            if (handler != null) {
                handler.apply(blendState);
            }
        }

    }

    /**
     * Example: enable(TOUCH_LOCATION_X) adds that bit; the TOUCH_LOCATION_Y group's mask contains
     * it, so update creates one TouchLocationHandler in the TOUCH_LOCATION_Y slot.
     */
    public final synchronized void enable(TrackInput attr) {
        this.update(this.mask | attr.mask);
    }

    private synchronized void update(int mask) {
        // An unchanged mask returns at once, so repeated enable calls for an already enabled
        // attribute do nothing.
        if (this.mask != mask) {
            this.mask = mask;
            InputGroup[] allGroups;
            int groupCount = (allGroups = groups).length;

            for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
                InputGroup group = allGroups[groupIndex];
                // A group is wanted when any of its attributes' bits is in the new mask; existing
                // handlers of still-wanted groups are kept, not rebuilt.
                boolean state = (group.mask & mask) != 0;
                TrackInput attr = group.attribute;
                InputHandler handler = this.handlers[attr.index];
                InputHandler newH;
                if (!state && handler != null) {
                    handler.stop();
                    this.handlers[attr.index] = null;
                } else if (state && handler == null) {
                    // Collect the masks of every group that shares this attribute
                    int dependencies = 0;
                    InputGroup[] depGroups;
                    int depCount = (depGroups = groups).length;

                    for(int depIndex = 0; depIndex < depCount; ++depIndex) {
                        InputGroup dep = depGroups[depIndex];
                        if ((dep.mask & attr.mask) != 0) {
                            dependencies |= dep.mask;
                        }
                    }

                    GroupListener listener = new GroupListener(this, dependencies);
                    switch(attr) {
                        case TIME_OF_DAY:
                            newH = new TimeOfDayHandler(listener);
                            break;
                        case BATTERY_LEVEL:
                            newH = new BatteryLevelHandler(listener, this.context);
                            break;
                        case TILT_Y:
                            newH = new TiltSensorHandler(listener, this.context);
                            break;
                        case WALLPAPER_OFFSET:
                            WallpaperOffsetHandler offsetHandler = new WallpaperOffsetHandler(listener);
                            offsetHandler.setOffset(this.wallpaperOffset);
                            newH = offsetHandler;
                            break;
                        case TOUCH_LOCATION_Y:
                            TouchLocationHandler touchHandler = new TouchLocationHandler(listener);
                            touchHandler.setTouchLocation(this.touchLocation);
                            newH = touchHandler;
                            break;
                        case ANIMATION:
                            newH = new AnimationHandler(listener);
                            break;
                        // Groups led by any other attribute get no handler, and their slot stays
                        // null.
                        default:
                            continue;
                    }

                    this.handlers[attr.index] = newH;
                    // While stopped, the new handler waits for start; while started it begins
                    // immediately.
                    if (this.started) {
                        newH.start();
                    }
                }
            }
        }

    }

    public final synchronized void restart() {
        // Does nothing unless started; stop then start restarts each handler, which lets one such
        // as TiltSensorHandler read its state again in start.
        if (this.started) {
            this.stop();
            this.start();
        }
    }

    static {
        // Paired attributes share one handler group
        Map<TrackInput, InputGroup> map = new HashMap<>();
        TrackInput[] attributes = TrackInput.values();


        // Example: TOUCH_LOCATION_X and TOUCH_LOCATION_Y both map to a group keyed by
        // TOUCH_LOCATION_Y, whose mask becomes the OR of both bits; likewise TILT_X joins TILT_Y
        // and CLOCK_REPEAT joins ANIMATION.
        for(TrackInput attr : attributes) {
            TrackInput group;
            switch(attr) {
                case CLOCK_REPEAT: group = TrackInput.ANIMATION; break;
                case TOUCH_LOCATION_X: group = TrackInput.TOUCH_LOCATION_Y; break;
                case TILT_X: group = TrackInput.TILT_Y; break;
                default: group = attr;
            }
            InputGroup groupObj = map.get(group);
            if (groupObj == null) {
                groupObj = new InputGroup(group);
                map.put(group, groupObj);
            }

            groupObj.mask |= attr.mask;
        }

        // The groups array follows HashMap iteration order, so update visits groups in no defined
        // order.
        groups = map.values().toArray(new InputGroup[map.size()]);
    }
}
