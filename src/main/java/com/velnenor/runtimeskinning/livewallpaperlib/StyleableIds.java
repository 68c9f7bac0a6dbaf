/*
 * Styleable ids of the layout XML attributes, taken from the generated R class so the layout
 * parsers need not name the application package.
 */
package com.velnenor.runtimeskinning.livewallpaperlib;

import com.ga.xperiafluid.R;

public final class StyleableIds {
    /**
     * Each int[] is an attribute set for obtaining styled attributes, and each int beside it is
     * the index of one attribute's value in the TypedArray obtained with that set, so an index is
     * only valid with its own set.
     */
    public static final int[] LayoutFilters_Layouts = R.styleable.LayoutFilters_Layouts;
    public static final int LayoutFilters_Layouts_background = R.styleable.LayoutFilters_Layouts_background;
    public static final int LayoutFilters_Layouts_foreground = R.styleable.LayoutFilters_Layouts_foreground;

    /**
     * Filter has its own background and foreground indices, separate from those of Layouts;
     * reading one set's TypedArray with the other set's index picks the wrong slot.
     */
    public static final int[] LayoutFilters_Filter = R.styleable.LayoutFilters_Filter;
    public static final int LayoutFilters_Filter_filterKind = R.styleable.LayoutFilters_Filter_filterKind;
    public static final int LayoutFilters_Filter_filterValue = R.styleable.LayoutFilters_Filter_filterValue;
    public static final int LayoutFilters_Filter_background = R.styleable.LayoutFilters_Filter_background;
    public static final int LayoutFilters_Filter_foreground = R.styleable.LayoutFilters_Filter_foreground;

    /**
     * Binary and Mapping each have a path index in their own set, so the two values need not be
     * equal.
     */
    public static final int[] LayoutFilters_Binary = R.styleable.LayoutFilters_Binary;
    public static final int LayoutFilters_Binary_path = R.styleable.LayoutFilters_Binary_path;

    public static final int[] LayoutFilters_Mapping = R.styleable.LayoutFilters_Mapping;
    public static final int LayoutFilters_Mapping_path = R.styleable.LayoutFilters_Mapping_path;
    public static final int LayoutFilters_Mapping_id = R.styleable.LayoutFilters_Mapping_id;
}
