/*
 * Builds the background and foreground frame lists for the current user preferences. It reads one
 * preference string per FilterType, walks the filter tree through the inherited resolve to pick a
 * background/foreground resource pair, then loads each side. An array resource expands into
 * several XML mapping files; any other resource is read as a single file. Each file becomes one
 * LoadableFrame, holding its binary path and an id-to-AssetId map, and files that fail to parse
 * are dropped rather than reported.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.layouts;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;

import com.velnenor.runtimeskinning.livewallpaperlib.StyleableIds;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Layout filter with default scenario.
 */
final class DefaultLayoutFilter extends LayoutFilter {

    /**
     * Construct a new root layout filter.
     *
     * @param defaultFilter default fallback to load from
     */
    public DefaultLayoutFilter(final ResourceRef defaultFilter) {
        // The root has no filter type or value of its own; resolve only compares children, so
        // these nulls are never matched against. The fallback may be null when the root declared
        // no background.
        super(null, null, defaultFilter);
    }

    /**
     * Load the frames selected by the current preferences.
     *
     * @param context context to obtain settings from
     * @return {@link LoadableFrames} wrapping all loaded bg and fg frames
     */
    public final LoadableFrames load(final Context context) {

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final Map<FilterType, String> preferenceMapping = new EnumMap<>(FilterType.class);
        for (final FilterType filterType : FilterType.values()) {
            // A missing preference maps to null, and a child's filterValue.equals(null) is false,
            // so any filter on that key never matches.
            preferenceMapping.put(filterType, preferences.getString(filterType.preferenceKey, null));
        }

        // Select the resource pair matching the current preferences.
        final ResourceRef selected = resolve(preferenceMapping);
        // Null means no child matched and the root had no fallback, so nothing is loaded.
        if (selected == null) {
            return new LoadableFrames();
        }

        // Only the background is required to be non-zero when a pair is built, so the foreground
        // id may be 0 and give an empty list here.
        return new LoadableFrames(
                loadFrameList(context, selected.background),
                loadFrameList(context, selected.foreground)
        );
    }

    /**
     * Load a list of loadable frames.
     *
     * @param context context used to resolve layouts
     * @param resId resource to load from
     * @return {@link List} with layouts
     */
    private List<LoadableFrame> loadFrameList(final Context context, final int resId) {
        List<LoadableFrame> result = new ArrayList<>();
        // Zero is the "no resource" id; for example, a pair built as (bg, 0) yields an empty
        // foreground list.
        if (resId == 0) {
            return result;
        }

        final Resources resources = context.getResources();
        // The resource type name decides the layout: "array" lists several mapping files, while
        // anything else is parsed directly.
        switch (resources.getResourceTypeName(resId)) {
            case "array": {
                TypedArray array = resources.obtainTypedArray(resId);
                try {
                    for (int i = 0; i < array.length(); i++) {
                        LoadableFrame current = loadMappings(context, array.getResourceId(i, -1));
                        if (current != null) {
                            // Entries whose XML failed to parse come back null and are skipped, so
                            // the list can be shorter than the array.
                            result.add(current);
                        }
                    }
                } finally {
                    // Recycling in finally returns the TypedArray even if loading an entry throws.
                    array.recycle();
                }
            } break;

            default: {
                LoadableFrame loaded = loadMappings(context, resId);
                if (loaded != null) {
                    result.add(loaded);
                }
            } break;
        }

        return result;
    }

    /**
     * Load mappings from an XML file.
     *
     * @param context to obtain resources with
     * @param resId resource to load
     * @return {@link LoadableFrame} with mapped resources, or null on failure
     */
    private static LoadableFrame loadMappings(final Context context,
                                              final int resId) {

        final Map<Integer, AssetId> mappings = new HashMap<>();
        String bin = null;
        // The parser is closed automatically when parsing ends or fails.
        try (XmlResourceParser parser = context.getResources().getXml(resId)) {
            loop: while (true) {
                switch (parser.next()) {

                    case XmlResourceParser.END_DOCUMENT:
                        // The label is needed because a plain break would only leave the inner
                        // switch, not the loop.
                        break loop;

                    case XmlResourceParser.START_TAG: {
                        switch (parser.getName()) {

                            case "Mappings": {
                                TypedArray array = context.obtainStyledAttributes(parser,
                                        StyleableIds.LayoutFilters_Binary);
                                TypedValue result = new TypedValue();
                                array.getValue(StyleableIds.LayoutFilters_Binary_path, result);
                                // If several Mappings tags appear, the last one's path wins.
                                bin = result.string.toString();
                                array.recycle();
                            } break;


                            case "Mapping": {
                                TypedArray array = context.obtainStyledAttributes(parser,
                                        StyleableIds.LayoutFilters_Mapping);
                                TypedValue result = new TypedValue();
                                array.getValue(StyleableIds.LayoutFilters_Mapping_path, result);
                                // A missing id attribute becomes key 0, and a repeated id replaces
                                // the earlier entry.
                                mappings.put(
                                        array.getInt(StyleableIds.LayoutFilters_Mapping_id, 0),
                                        new AssetId(
                                                result.string.toString(),
                                                result.density
                                        )
                                );
                                array.recycle();
                            } break;

                            // Other tags are logged and skipped.
                            default: {
                                Log.w("DefaultLayoutFilter", "Unknown node type: "
                                        + parser.getName());
                            } break;

                        }
                    } break;

                }
            }
        } catch (XmlPullParserException | IOException ignored) {
            // Any parse or read error discards the whole file.
            return null;
        }

        // A file with Mapping entries but no Mappings tag is still rejected, because the frame
        // needs a binary path.
        if (bin == null) {
            Log.w("DefaultLayoutFilter", "Missing binary reference from " + resId);
            return null;
        }

        return new LoadableFrame(bin, mappings);
    }

}
