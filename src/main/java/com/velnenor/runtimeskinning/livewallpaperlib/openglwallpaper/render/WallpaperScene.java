/*
 * Coordinates a wallpaper scene by turning draw, pause, touch and device-state calls into onEnter
 * and onExit calls on the frames bound to each trigger. addFrame and addSprite file frames in two
 * tables, one for start triggers and one for the rest. Each table is keyed by DeviceState and then
 * by sprite id, and device-wide events use id 0. Every dispatch runs the exit listeners before the
 * enter listeners and then asks for a render. The renderRequested flag merges render requests, and
 * onUpdate takes and clears it on each update; sprites update only when the scene controller has a
 * pending update.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.DeviceState;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.RenderSurface;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.Event;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.event.EventListener;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.gl.render.frame.Frame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.frame.SourceFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input.InputManager;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WallpaperScene implements EventListener {
    /**
     * Copied from environment.getCount() on every onUpdate and zeroed by reset.
     */
    protected int activeCount;

    private final Map enterListeners =
            new EnumMap(DeviceState.class);

    private final Map exitListeners =
            new EnumMap(DeviceState.class);

    private final Environment environment = new Environment();

    /**
     * False until the first onDrawFrame, and again after reset, so the next draw dispatches
     * ON_CREATE.
     */
    private boolean initialized = false;

    /**
     * Set while a render request is outstanding; requestRender reaches renderSurface only when
     * this flips from false to true.
     */
    private final AtomicBoolean renderRequested = new AtomicBoolean();

    private final RenderSurface renderSurface;
    private final SceneController sceneController;
    private final InputManager inputManager;

    private final List sprites = new ArrayList();

    /**
     * Starts at -1, so the first onUpdate updates the sprites unless the time of day reads within
     * 0.0035 of -1.
     */
    private float lastTimeOfDay = -1f;
    private boolean deviceLocked = false;
    /**
     * Set by onPause; onDrawFrame compares it with System.nanoTime() before dispatching
     * ON_RESUME_UNLOCKED.
     */
    private long lastPauseTime;

    public WallpaperScene(Context context, RenderSurface surface) {
        sceneController = new DefaultSceneController(this);
        renderSurface = surface;
        inputManager = new SceneInputManager(this, context);
    }

    public final void onDrawFrame() {
        // The input manager starts before any event dispatch so listeners run against live inputs.
        inputManager.start();

        // lastPauseTime changes only in onPause, so once 10 ms have passed, ON_RESUME_UNLOCKED is
        // dispatched on each later frame for as long as the device stays unlocked.
        if (!initialized) {
            initialized = true;

            dispatchDeviceEvent(DeviceState.ON_CREATE);
        } else if (!deviceLocked && System.nanoTime() - lastPauseTime >= 1e7) {
            // Only report an unlocked resume when the device is unlocked and was paused
            // for at least 10 ms.
            dispatchDeviceEvent(DeviceState.ON_RESUME_UNLOCKED);
        }

        // Sprites update here only if the scene controller has a pending update to consume.
        updateSprites();
    }

    public final void onPause() {
        inputManager.stop();

        lastPauseTime = System.nanoTime();
    }

    public final void setZoom(float zoom) {
        inputManager.setWallpaperOffset(zoom);
    }

    /**
     * The lock state is recorded before dispatch, so the listeners for ON_DEVICE_LOCKED and
     * ON_DEVICE_UNLOCKED, and the next onDrawFrame, already see it. Device events always use id 0
     * in the listener tables.
     */
    public final void dispatchDeviceEvent(DeviceState type) {
        switch (type) {
        case ON_DEVICE_LOCKED:
            deviceLocked = true;
            break;
        case ON_DEVICE_UNLOCKED:
            deviceLocked = false;
            break;
        default:
            break;
        }

        dispatchExit(type, 0);
        dispatchEnter(type, 0);
    }

    /**
     * Every action hands its touch location to the input manager. Only ACTION_DOWN and ACTION_UP
     * also fire screen-touch events, so other actions, such as moves, just update the location.
     */
    public final void onTouchEvent(TouchPoint point) {
        inputManager.setTouchLocation(point);

        switch (point.action) {
        case MotionEvent.ACTION_DOWN:
            dispatchDeviceEvent(DeviceState.ON_SCREEN_TOUCH_DOWN);
            break;
        case MotionEvent.ACTION_UP:
            dispatchDeviceEvent(DeviceState.ON_SCREEN_TOUCH_UP);
            break;
        default:
        }
    }

    /**
     * Unlike onTouchEvent, listeners are looked up by the touched sprite's id rather than id 0.
     */
    public final void dispatchTouchEvent(TouchEvent event) {
        switch (event.action) {
        case MotionEvent.ACTION_DOWN:
            dispatchExit(DeviceState.ON_SPRITE_TOUCH_DOWN, event.spriteId);
            dispatchEnter(DeviceState.ON_SPRITE_TOUCH_DOWN, event.spriteId);
            break;
        case MotionEvent.ACTION_UP:
            dispatchExit(DeviceState.ON_SPRITE_TOUCH_UP, event.spriteId);
            dispatchEnter(DeviceState.ON_SPRITE_TOUCH_UP, event.spriteId);
            break;
        default:
            break;
        }
    }

    /**
     * onPause runs first, so input stops and lastPauseTime is stamped. consumeUpdate is called
     * only to discard a pending update, and its result is ignored.
     */
    public final void reset() {
        onPause();
        inputManager.reset();

        environment.reset();
        enterListeners.clear();
        exitListeners.clear();

        initialized = false;
        deviceLocked = false;
        activeCount = 0;
        renderRequested.set(false);
        sceneController.consumeUpdate();

        sprites.clear();
    }

    /**
     * Repeated calls before onUpdate clears the flag reach renderSurface only once.
     */
    protected final void requestRender() {
        if (!renderRequested.getAndSet(true)) {
            renderSurface.requestRender();
        }
    }

    /**
     * Events are registered as sprites, which also binds their listeners; any other frame only
     * gets listener bindings.
     */
    public final void addFrame(Frame frame) {
        if (frame instanceof Event) {
            addSprite((Event) frame);
        } else {
            bindListeners(frame);
        }
    }

    /**
     * The sprite joins the list that updateSprites walks, and when getBlendRecord(false) names an
     * input, the input manager enables it.
     */
    public final void addSprite(Event sprite) {
        sprites.add(sprite);

        TrackInput blend = sprite.getBlendRecord(false);
        if (blend != null) {
            inputManager.enable(blend);
        }

        bindListeners(sprite);
    }

    /**
     * Each source frame of the listener picks the enter table when isStartTrigger is set and the
     * exit table otherwise, then files the listener under every sprite id it names. For example,
     * triggerType ON_SCREEN_TOUCH_DOWN with spriteIds {0, 5} files the frame under id 0, reached
     * by screen touches, and under id 5. Binding the same frame twice adds it twice, so it is
     * called twice per dispatch.
     */
    private void bindListeners(Frame listener) {
        for (SourceFrame field : (List<SourceFrame>) listener.getSourceFrames()) {
            Map table;
            if (field.isStartTrigger) {
                table = enterListeners;
            } else {
                table = exitListeners;
            }

            // The array for each trigger and the list for each id are created on first use.
            SparseArray listeners = (SparseArray) table.get(field.triggerType);
            if (listeners == null) {
                listeners = new SparseArray();
                table.put(field.triggerType, listeners);
            }

            for (int id : field.spriteIds) {
                List events = (List) listeners.get(id);
                if (events == null) {
                    events = new ArrayList();
                    listeners.put(id, events);
                }

                events.add(listener);
            }
        }
    }

    /**
     * A render is requested only when some frame is bound to this trigger and id.
     */
    private void dispatchEnter(DeviceState type, int id) {
        SparseArray listeners = (SparseArray) enterListeners.get(type);
        if (listeners != null) {
            List events = (List) listeners.get(id);
            if (events != null) {
                for (Object object : events) {
                    ((Frame) object).onEnter();
                }

                requestRender();
            }
        }
    }

    private void dispatchExit(DeviceState type, int id) {
        SparseArray listeners = (SparseArray) exitListeners.get(type);
        if (listeners != null) {
            List accepted = (List) listeners.get(id);
            if (accepted != null) {
                for (Object object : accepted) {
                    ((Frame) object).onExit();
                }

                requestRender();
            }
        }
    }

    public final void onDestroy() {
        inputManager.reset();
    }

    public final Environment getEnvironment() {
        return environment;
    }

    public final void onUpdate() {
        boolean requestRender = renderRequested.getAndSet(false); // Take and clear the pending request
        // If the controller wants a render, requestRender finds the flag just cleared and calls
        // the surface at once, leaving the flag set for the check at the end.
        if (sceneController.needsRender()) {
            requestRender();
        }

        activeCount = environment.getCount();
        inputManager.apply(environment);

        // Sprites refresh only when the time of day has moved by more than 0.0035 since the last
        // update. For example, going from 0.498 to 0.5 (diff 0.002) skips the refresh, while going
        // from 0.498 to 0.502 (diff 0.004) runs it.
        float time = environment.getValue(TrackInput.TIME_OF_DAY);
        float diff = time - lastTimeOfDay;
        if (diff < -0.0035f || diff > 0.0035f) {
            updateSprites();
        }
        lastTimeOfDay = time;

        if (requestRender && !renderRequested.get()) {
            // A render was pending and nobody requested a new one, so request it.
            renderSurface.requestRender();
        }
    }

    private void updateSprites() {
        if (sceneController.consumeUpdate()) {
            for (Event sprite : (List<Event>) sprites) {
                sprite.update();
            }

            requestRender();
        }
    }

    @Override
    public final void onEvent(long delta, Event event) {
        sceneController.onEvent(delta, event);
    }
}
