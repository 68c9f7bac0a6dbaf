package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.scene.input;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.TrackInput;

/**
 * Attributes served by one handler: the key attribute whose slot holds the handler, and the OR of
 * the members' mask bits.
 */
final class InputGroup {
    final TrackInput attribute;
    int mask;

    InputGroup(TrackInput attribute) {
        this.attribute = attribute;
    }
}
