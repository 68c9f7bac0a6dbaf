package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

import java.io.IOException;

/**
 * Typed attribute instance of a certain {@link AttributeType}.
 *
 * @param <T> type of attribute
 */
public interface Attribute<T> {

    /**
     * Read the next attribute in order.
     *
     * @param reader source
     * @return read value of this attribute
     * @throws IOException on failure to decode read data
     */
    T read(AttributeReader reader) throws IOException;

}
