/*
 * A TouchDispatcher over several dispatchers. dispatch runs them one after another in array order,
 * each child's next starting the following child and the last one running the caller's task, so
 * the first child hit-tests first. The other calls go to every child.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.callback;

import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine.TouchEvent;

public final class CompositeWallpaperCallback implements TouchDispatcher {
    private final TouchDispatcher[] children;

    public CompositeWallpaperCallback(TouchDispatcher[] children) {
        this.children = children;
    }

    @Override
    public void dispatch(TouchEvent event, Runnable next) {
        dispatchFrom(0, event, next);
    }

    void dispatchFrom(int index, TouchEvent event, Runnable next) {
        if (index < this.children.length) {
            this.children[index].dispatch(event,
                    new DispatchFromTask(this, index + 1, event, next));
        } else {
            next.run();
        }
    }

    @Override
    public void setOffset(float xOffset) {
        for (TouchDispatcher child : this.children) {
            child.setOffset(xOffset);
        }
    }

    @Override
    public void forward(TouchEvent event) {
        for (TouchDispatcher child : this.children) {
            child.forward(event);
        }
    }

    @Override
    public void onScreenStateChanged(boolean locked) {
        for (TouchDispatcher child : this.children) {
            child.onScreenStateChanged(locked);
        }
    }
}
