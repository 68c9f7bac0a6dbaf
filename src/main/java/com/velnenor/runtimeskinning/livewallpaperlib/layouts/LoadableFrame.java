package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;

import java.util.Map;
import java.util.Objects;

/**
 * A binary path together with its id-to-asset mappings.
 */
public final class LoadableFrame {

    /**
     * Binary path used as base for this frame.
     */
    public final String path;

    /**
     * Layout mappings.
     */
    public final Map<Integer, AssetId> pool;

    /**
     * Constructs a loadable frame from the given path and pool.
     *
     * @param path path used for frame construction
     * @param pool pool used as child mappings
     */
    public LoadableFrame(final String path, Map<Integer, AssetId> pool) {
        this.path = path;
        // The map is kept as given, so changing it afterwards changes equality and hash.
        this.pool = pool;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // getClass is used instead of instanceof; since the class is final, both give the same
        // result.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final LoadableFrame that = (LoadableFrame) o;
        return Objects.equals(path, that.path)
                && Objects.equals(pool, that.pool);
    }

    /** {@inheritDoc} */
    @Override
    public final int hashCode() {
        return Objects.hash(path, pool);
    }

    /** {@inheritDoc} */
    @Override
    public final String toString() {
        return "LoadableFrame{path='" + path + "', pool=" + pool + "}";
    }
}
