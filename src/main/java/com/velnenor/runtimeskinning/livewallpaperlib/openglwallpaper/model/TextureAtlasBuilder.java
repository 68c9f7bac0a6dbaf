/*
 * Builds a TextureAtlas from one asset image and a list of texture descriptors. When the display
 * density is at least the asset's density, the loaded image is used whole and each descriptor maps
 * to itself. Otherwise each descriptor's rectangle is scaled down and packed into a smaller
 * bitmap. Then it is drawn there from the source image and recorded as a new descriptor in atlas
 * coordinates. Image loading retries a few times and falls back to a small placeholder bitmap.
 */
package com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SplitMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TextureAtlasBuilder {
    private final Context context;
    private final AssetId assetId;
    /**
     * Holds TextureDescriptor entries. pack keeps their list order as the packer ids.
     */
    private final List units;
    private final DisplayMetrics metrics;
    private final Paint paint;

    public TextureAtlasBuilder(Context context, AssetId assetId, List units) {
        this.context = context;
        this.assetId = assetId;
        this.units = units;
        this.metrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
        this.paint = new Paint();
        // Filtering smooths the downscaled draws in drawUnit, and anti-aliasing is off so
        // rectangle edges stay exact.
        this.paint.setAntiAlias(false);
        this.paint.setFilterBitmap(true);
    }

    public final TextureAtlas build() {
        // This is the ratio of the device dpi to the asset dpi. For example, 320 / 480 ≈ 0.67
        // takes the packed path, while 480 / 480 = 1.0 or any higher ratio uses the image as is.
        float density = (float) this.metrics.densityDpi / this.assetId.density;
        if (density >= 1.0F) {
            return singlePartAtlas();
        } else {
            Bitmap bitmap = this.loadBitmap();
            int[] imgSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
            int[] areaSize = new int[]{0, 0};
            List units = this.pack(this.units, imgSize, density, areaSize);
            // The atlas is only as large as the chosen packing, or the whole scaled image when no
            // packer fit everything.
            Bitmap canvasBitmap = Bitmap.createBitmap(this.metrics, areaSize[0], areaSize[1], Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            // Maps each original descriptor to its rewritten descriptor in atlas coordinates.
            // These are the keys the atlas is looked up by.
            HashMap drawnDescriptors = new HashMap();

            for (Object unit : units) {
                this.drawUnit((PlacedUnit) unit, bitmap, canvas, drawnDescriptors);
            }
            // The source pixels are recycled once drawn, because only canvasBitmap is kept.
            bitmap.recycle();
            return new TextureAtlas(this.assetId, drawnDescriptors, canvasBitmap);
        }
    }

    /**
     * Used when no downscaling is needed. Every descriptor is its own replacement, so lookups
     * return the same coordinates in the unscaled image.
     */
    private TextureAtlas singlePartAtlas() {
        Bitmap bitmap = this.loadBitmap();
        Map descriptors = new HashMap();

        for (Object o : this.units) {
            TextureDescriptor unit = (TextureDescriptor) o;
            descriptors.put(unit, unit);
        }

        return new TextureAtlas(this.assetId, descriptors, bitmap);
    }

    private Bitmap loadBitmap() {
        // Up to three attempts, 3 ms apart. An interrupt ends the retries early and goes straight
        // to the placeholder.
        for (int i = 0; i < 3; ++i) {
            // try to load the bitmap without density scaling
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inTargetDensity = 65535;
            options.inDensity = 65535;
            // With inScaled false, BitmapFactory does not rescale the pixels for density.
            options.inScaled = false;
            Bitmap bitmap = null;
            try (AssetFileDescriptor fd = context.getAssets().openFd(assetId.name)) {
                try (InputStream input = fd.createInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input, null, options);
                }
            } catch (IOException ignored) {
            }
            // A failed open or decode leaves bitmap null, and the loop tries again.
            if (bitmap != null) {
                return bitmap;
            }

            // Didn't get the bitmap - wait and try again
            try {
                Thread.sleep(3L);
            } catch (InterruptedException ignored) {
                break;
            }
        }

        // Didn't get the bitmap - return a placeholder
        Log.w("TextureAtlasBuilder", "Creating fallback image for " + this.assetId);
        // Callers always get a usable 8×8 bitmap, so build never sees null.
        Bitmap placeholder = Bitmap.createBitmap(this.metrics, 8, 8, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.MAGENTA);
        return placeholder;
    }


    /**
     * Tries four packers with different modes, each with a bin the size of the full source image.
     * A packer that cannot place some unit is dropped, and the one with the smallest bounding area
     * wins. Results come back as PlacedUnits in input order. Their destRects are replaced by
     * packed positions, and outSize receives the atlas dimensions.
     */
    private static List pack(List units, int[] imgSize, float toScale, int[] outSize) {
        RectPacker[] packers = new RectPacker[]{
            new RectPacker(SplitMode.SHORTER_AXIS, imgSize[0], imgSize[1]),
            new RectPacker(SplitMode.LONGER_AXIS, imgSize[0], imgSize[1]),
            new RectPacker(SplitMode.MIN_SMALLER_PIECE, imgSize[0], imgSize[1]),
            new RectPacker(SplitMode.MAX_SMALLER_PIECE, imgSize[0], imgSize[1])
        };
        List placedUnits = new ArrayList();

        for(int i = 0; i < units.size(); ++i) {
            TextureDescriptor descriptor = (TextureDescriptor) units.get(i);
            PlacedUnit placedUnit = new PlacedUnit(descriptor);
            placedUnits.add(placedUnit);
            // The source rect is taken at scale 1 for reading from the image. The dest rect is
            // taken at toScale, and its size is what gets packed.
            placedUnit.sourceRect = descriptor.computeRect(imgSize, 1.0F);
            placedUnit.destRect = descriptor.computeRect(imgSize, toScale);

            // Each unit is placed with its list index as id, so getRect(i) later finds it. Once a
            // packer fails, it is never asked again.
            for (int j = 0; j < 4; ++j)
                if (packers[j] != null)
                    if (!packers[j].place(i, placedUnit.destRect.width(), placedUnit.destRect.height()))
                        packers[j] = null;
        }

        int bestPacker = -1;
        int bestPackerArea = Integer.MAX_VALUE;
        for (int i = 0; i < 4; ++i) {
            if (packers[i] != null) {
                int thisArea = packers[i].area();
                // Strict < means the earliest packer wins a tie. The area is the bounding box of
                // the placed rectangles, not the bin size.
                if (thisArea < bestPackerArea) {
                    bestPackerArea = thisArea;
                    outSize[0] = packers[i].width();
                    outSize[1] = packers[i].height();
                    bestPacker = i;
                }
            }
        }

        int unitNr = 0;
        if (bestPacker >= 0) {
            // placedUnits was filled in the same order as the ids, so unitNr matches each unit's
            // id.
            for (Object p : placedUnits) {
                PlacedUnit placedUnit = (PlacedUnit) p;
                placedUnit.destRect = packers[bestPacker].getRect(unitNr);
                ++unitNr;
            }
        } else {
            // When every packer failed, the dest rects stay at their computeRect positions, and
            // the atlas is the scaled image size; for example, 1024×512 at 0.5 gives 512×256.
            outSize[0] = (int) (imgSize[0] * toScale);
            outSize[1] = (int) (imgSize[1] * toScale);
        }

        return placedUnits;
    }


    /**
     * Copies one unit's pixels into the atlas, then records a rewritten descriptor for every
     * descriptor the unit carries.
     */
    private void drawUnit(PlacedUnit unit, Bitmap bitmap, Canvas canvas, Map drawnDescriptors) {
        Rect unitDestRect = unit.destRect;
        canvas.drawBitmap(bitmap, unit.sourceRect, unitDestRect, this.paint);

        Iterator descriptorsIterator = unit.descriptors.iterator();

        while(descriptorsIterator.hasNext()) {
            TextureDescriptor descriptor = (TextureDescriptor)descriptorsIterator.next();
            // The display size is resolved from the unscaled source size, so the rewritten
            // descriptor keeps the original display size while pointing at smaller atlas pixels.
            int[] displaySize = descriptor.resolveDisplaySize(unit.sourceRect.width(), unit.sourceRect.height());
            int[] trim = descriptor.getTrim();
            drawnDescriptors.put(descriptor, new TextureDescriptor(displaySize, unitDestRect.left, unitDestRect.top, unitDestRect.width(), unitDestRect.height(), trim[0], trim[1], trim[2], trim[3]));
        }

    }
}
