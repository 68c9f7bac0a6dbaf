/*
 * What a layout Filter tag compares. The ordinal is the filterKind value in the layout XML, and
 * preferenceKey names the shared preference holding the current value to match.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

public enum FilterType {
    APP_GROUP("appGroup"),
    APP_ID("appId"),
    APP_LAF_VERSION("appLafVersion"),
    STATE("state");

    /**
     * Key of the default shared preference read for this filter type.
     */
    public final String preferenceKey;

    FilterType(final String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }
}
