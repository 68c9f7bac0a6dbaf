/*
 * Skin helpers of the library: packs atlas regions with a split-mode packer, fills an image's
 * texture coordinates from its atlas region, loads the frames of a layout into one bundle, and
 * asks a skin picker to apply this skin.
 */
package android.graphics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetBundle;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SkinLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.AttributeReader;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureDescriptor;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SkinSupport
{
    private final Packer packer;

    /**
     * The mode is 1-based: SplitModeCases.cases is indexed by splitMode - 1, so 0 or a value past
     * SplitMode.values().length throws ArrayIndexOutOfBoundsException.
     */
    public SkinSupport(int splitMode, int width, int height, int pad) {
        FreeListPacker packer;
        switch (SplitModeCases.cases[splitMode - 1]) {
            case 1:
                packer = new FreeListPacker(width, height, 0, new ShorterAxisSplit());
                break;
            case 2:
                packer = new FreeListPacker(width, height, 0, new LongerAxisSplit());
                break;
            case 3:
                packer = new FreeListPacker(width, height, 0, new MinSmallerPieceSplit());
                break;
            case 4:
                packer = new FreeListPacker(width, height, 0, new MaxSmallerPieceSplit());
                break;
            // An unmapped mode leaves the field null, and a later call to place(width, height) then
            // throws NullPointerException.
            default:
                packer = null;
                break;
        }
        this.packer = packer;
    }

    /**
     * Returns the position of a width by height region, or null when nothing in the free list
     * fits.
     */
    public final Point place(int width, int height) {
        return this.packer.place(width, height, new Point());
    }

    /**
     * Tries the apply-skin handler first and falls back to two picker activities in fixed order;
     * true as soon as one start succeeds.
     */
    public static boolean applySkin(Context context) {
        final Intent data = new Intent("com.velnenor.runtimeskinning.picker.intent.action.APPLY_SKIN").setData(Uri.parse("package:" + context.getPackageName()));
        final List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(data, 0);
        boolean started = false;
        // Zero or several handlers skip the direct request and go straight to the fallbacks.
        if(queryIntentActivities.size() == 1) {
            final ResolveInfo resolveInfo = queryIntentActivities.get(0);
            // only a system application may receive the apply request directly
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null && (resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                data.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                started = startActivitySafely(context, data);
            }
        }
        return started || startPicker(context, "com.velnenor.runtimeskinning.core", "com.velnenor.runtimeskinning.picker.SkinPickerActivity") || startPicker(context, "com.velnenor.runtimeskinning.picker", "com.velnenor.runtimeskinning.picker.SkinPickerActivity");
    }

    /**
     * False when the component is missing or not exported, so no start is attempted on it.
     */
    private static boolean startPicker(Context context, String packageName, String className) {
        boolean started;
        try {
            if (!context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0).exported) {
                return false;
            }
            started = startActivitySafely(context, new Intent().setClassName(packageName, className).setData(Uri.parse("package:" + context.getPackageName())).putExtra("com.velnenor.runtimeskinning.core.intent.extra.START_REASON", "introduce"));
        } catch (PackageManager.NameNotFoundException ex) {
            started = false;
        }
        return started;
    }

    /**
     * Any failure to start, not only ActivityNotFoundException, is reported as false.
     */
    private static boolean startActivitySafely(final Context context, final Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * tex gets ten values: 0-3 hold origin and extent, 4-9 the per-axis trim terms, x at even and
     * y at odd slots.
     */
    public static void fillTexCoords(float[] tex, TextureDescriptor descriptor, int[] atlasSize) {
        final Rect rect = descriptor.computeRect(atlasSize, 1.0f);
        final float invWidth = 1.0f / atlasSize[0];
        final float invHeight = 1.0f / atlasSize[1];
        // Half-texel offsets sample texel centres; a 10-pixel rect at left 0 in a 100-wide texture
        // gives origin 0.005 and extent 0.09.
        tex[0] = (rect.left + 0.5f) * invWidth;
        tex[1] = (rect.top + 0.5f) * invHeight;
        tex[2] = invWidth * (rect.width() - 1.0f);
        tex[3] = invHeight * (rect.height() - 1.0f);
        final int[] resolveDisplaySize = descriptor.resolveDisplaySize(rect.width(), rect.height());
        final int[] trim = descriptor.getTrim();
        fillAxis(tex, trim[0], trim[2], resolveDisplaySize[0], 0);
        fillAxis(tex, trim[1], trim[3], resolveDisplaySize[1], 1);
    }

    /**
     * start and end are the trims on the two sides of one axis; with start 2, end 6, size 8 the
     * total is 16, offset -0.125, scale 0.5, and slot 8 gets 16.
     */
    private static void fillAxis(final float[] array, final float start, final float end, final float size, final int axis) {
        final float total = start + end + size;
        final float scale = size / total;
        array[axis + 4] = (start - end) * 0.5f / total;
        array[axis + 6] = scale;
        array[axis + 8] = size / scale;
    }

    /**
     * Frames that fail to open or parse are skipped, so the bundle may hold only part of the list,
     * or nothing. Each frame is read into a bundle of its own, so a frame that fails part way adds
     * none of what it read before the failure.
     */
    public static AssetBundle loadFrames(final Context context, final List<LoadableFrame> list) {
        AssetBundle bundle = new AssetBundle();
        for (final LoadableFrame frame : list) {
            try (final InputStream open = context.getAssets().open(frame.path)) {
                final AttributeReader stream = new AttributeReader(new DataInputStream(open), null);
                final AssetBundle frameBundle = new AssetBundle();
                new SkinLoader(context, frame.pool).load(stream, frameBundle);
                bundle.getImages().addAll(frameBundle.getImages());
                bundle.getSheets().addAll(frameBundle.getSheets());
            }
            catch (IOException ex) {
                Log.w("SkinSupport", "Couldn't load frame " + frame, ex);
            }
        }
        return bundle;
    }
}
