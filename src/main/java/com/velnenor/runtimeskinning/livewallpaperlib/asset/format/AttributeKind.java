/*
 * The five value encodings of the skin stream. AttributeReader switches on the kind of an
 * AttributeType to decide how many bytes to read and what to build from them.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.asset.format;

enum AttributeKind {
    INT("int"),
    FLOAT("float"),
    DIMEN("dimen"),
    STRING_POOL("string-pool"),
    BOOLEAN("boolean");

    /**
     * Label used in type descriptions, such as "int".
     */
    private final String mName;

    AttributeKind(final String name) {
        mName = name;
    }

    public final String getName() {
        return mName;
    }
}
