package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;

import com.velnenor.runtimeskinning.livewallpaperlib.StyleableIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Layout filter. Contains either children to perform a sub-filter, or an identifier
 * for layout files.
 */
public class LayoutFilter {

    /**
     * Filter children. If a selector matches, the {@link LayoutFilter#resolve}
     * method will recursively traverse through the given selectors.
     */
    private final List<LayoutFilter> children = new ArrayList<>();

    /**
     * Filter type to perform.
     */
    private final FilterType filterType;

    /**
     * Filter value to match.
     */
    private final String filterValue;

    /**
     * Fallback value.
     */
    private final ResourceRef fallback;

    /**
     * Construct a new layout filter.
     *
     * @param filterType type to filter
     * @param filterValue value to match
     * @param fallback fallback resource pair
     */
    public LayoutFilter(
            final FilterType filterType,
            final String filterValue,
            final ResourceRef fallback
    ) {
        this.filterType = filterType;
        this.filterValue = filterValue;
        this.fallback = fallback;
    }

    /**
     * Resolve an action for the given selector preferences.
     *
     * @param preferences map of enumerators containing relevant data
     * @return {@link ResourceRef} to perform action with
     */
    protected final ResourceRef resolve(final Map<FilterType, String> preferences) {

        // Go through children first, eventually reaching fallback if none of the children
        // picks up on the selector preferences.
        for (LayoutFilter child : children) {
            // The value is the receiver of equals, so a preference of null never matches. A child
            // with a null filterValue throws NullPointerException.
            if (!child.filterValue.equals(preferences.get(child.filterType))) {
                continue;
            }

            // A matching child with no fallback of its own and no matching descendant gives null,
            // and the search goes on to later siblings.
            ResourceRef result = child.resolve(preferences);
            if (result != null) {
                return result;
            }
        }

        // A copy is returned so callers cannot change the shared fallback. The root returns null
        // when it has no background.
        return fallback != null
                ? new ResourceRef(fallback.background, fallback.foreground)
                : fallback
                ;
    }

    /**
     * Parse a filter template from the given resource and load the selected frames.
     *
     * @param context context used to resolve declarations
     * @param resId resource to use as filter declaration template
     * @return {@link LoadableFrames} loaded from it
     */
    public static LoadableFrames parse(final Context context, final int resId) {
        DefaultLayoutFilter root = null;

        // Any parse or I/O error is ignored, and whatever was built before the error is still
        // loaded.
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            Stack<LayoutFilter> filters = new Stack<>();
            while (true) {
                int event = parser.next();
                if (event == XmlResourceParser.END_DOCUMENT) {
                    break;
                }

                if (event != XmlResourceParser.START_TAG && event != XmlResourceParser.END_TAG) {
                    continue;
                }

                // Tags other than Layouts and Filter are skipped. A Layouts end tag pops nothing,
                // so the root stays on the stack.
                switch (parser.getName()) {
                    case "Layouts": {

                        if (event == XmlResourceParser.START_TAG) {
                            TypedArray mappings = context.obtainStyledAttributes(parser,
                                    StyleableIds.LayoutFilters_Layouts);
                            int bg = mappings.getResourceId(
                                    StyleableIds.LayoutFilters_Layouts_background,
                                    0);
                            int fg = mappings.getResourceId(
                                    StyleableIds.LayoutFilters_Layouts_foreground,
                                    0);
                            mappings.recycle();

                            // A later Layouts tag replaces root, and filters under it attach to
                            // the new root.
                            root = new DefaultLayoutFilter(toReference(bg, fg));
                            filters.add(root);
                        }

                    } break;

                    case "Filter": {

                        if (event == XmlResourceParser.START_TAG) {
                            TypedArray mappings = context.obtainStyledAttributes(parser,
                                    StyleableIds.LayoutFilters_Filter);
                            int filterKind = mappings.getInt(
                                    StyleableIds.LayoutFilters_Filter_filterKind,
                                    -1);
                            String filterValue = mappings.getString(
                                    StyleableIds.LayoutFilters_Filter_filterValue
                            );
                            int bg = mappings.getResourceId(
                                    StyleableIds.LayoutFilters_Filter_background,
                                    0);
                            int fg = mappings.getResourceId(
                                    StyleableIds.LayoutFilters_Filter_foreground,
                                    0);
                            mappings.recycle();

                            // Only a missing filterKind is rejected. A value outside the
                            // FilterType range throws ArrayIndexOutOfBoundsException when the
                            // filter is built.
                            if (filterKind == -1) {
                                throw new IllegalArgumentException("Invalid index for LayoutFilterType");
                            }

                            LayoutFilter filter = new LayoutFilter(
                                    FilterType.values()[filterKind],
                                    filterValue,
                                    toReference(bg, fg)
                            );
                            // A Filter with no enclosing Layouts throws EmptyStackException from
                            // peek. This is not caught here.
                            filters.peek().children.add(filter);
                            filters.add(filter);
                        } else {
                            // Every Filter end tag pops its own start, which keeps nesting in step
                            // with the XML.
                            filters.pop();
                        }
                    } break;
                }

            }

        } catch (XmlPullParserException | IOException ignored) {
        }

        // Without a Layouts tag, or after an error before one was read, the result is empty
        // frames.
        return root != null ? root.load(context) : new LoadableFrames();
    }

    /**
     * Convert the given bg/fg pair to a resource reference value.
     *
     * @param bg background resource id
     * @param fg foreground resource id
     * @return {@link ResourceRef} to resource pair, or null without a background
     */
    private static ResourceRef toReference(final int bg, final int fg) {
        // Resource id 0 means the attribute was not set. A pair without a background counts as
        // absent even when a foreground exists.
        return bg != 0 ? new ResourceRef(bg, fg) : null;
    }

}
