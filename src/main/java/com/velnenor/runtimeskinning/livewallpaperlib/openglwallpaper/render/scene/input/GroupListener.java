package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

/**
 * Reports a handler's change to the manager with the mask bits of every attribute the handler
 * feeds.
 */
final class GroupListener implements InputListener {
    private final InputManager manager;
    private final int mask;

    GroupListener(InputManager manager, int mask) {
        this.manager = manager;
        this.mask = mask;
    }

    @Override
    public void onChanged() {
        this.manager.onMaskChanged(this.mask);
    }
}
