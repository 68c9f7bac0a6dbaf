/*
 * A scene built by SceneFactory once every texture has loaded: the group to draw, the bundle it
 * came from, and the quad capacity that QuadBatcher sizes its instance storage to.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.engine;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetBundle;

public final class Scene {

    final RenderGroup group;
    final AssetBundle bundle;
    final int quadCapacity;

    // The trailing byte is not used.
    Scene(RenderGroup group, AssetBundle bundle, int quadCapacity, byte unused) {
        this.group = group;
        this.bundle = bundle;
        this.quadCapacity = quadCapacity;
    }
}
