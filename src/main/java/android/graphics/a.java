package android.graphics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.velnenor.runtimeskinning.livewallpaperlib.asset.AssetBundle;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.SkinLoader;
import com.velnenor.runtimeskinning.livewallpaperlib.asset.format.AttributeReader;
import com.velnenor.runtimeskinning.livewallpaperlib.layouts.LoadableFrame;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.model.TextureDescriptor;
import com.velnenor.runtimeskinning.livewallpaperlib.openglwallpaper.render.blend.PathFactory;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class a
{
    private final c a;

    /**
     * The mode is 1-based: b.a is indexed by splitMode - 1, so 0 or a value past k.a().length
     * throws ArrayIndexOutOfBoundsException.
     */
    public a(int splitMode, int width, int height, int pad) {
        d face;
        switch (b.a[splitMode - 1]) {
            case 1:
                face = new d(width, height, 0, new h((byte) 0));
                break;
            case 2:
                face = new d(width, height, 0, new g((byte) 0));
                break;
            case 3:
                face = new d(width, height, 0, new i((byte) 0));
                break;
            case 4:
                face = new d(width, height, 0, new f((byte) 0));
                break;
            // An unmapped mode leaves the field null, and a later call to a(width, height) then
            // throws NullPointerException.
            default:
                face = null;
                break;
        }
        this.a = face;
    }

    /**
     * Returns the position of a width by height region, or null when nothing in the free list
     * fits.
     */
    public final PathFactory a(int width, int height) {
        final PathFactory pathFactory = new PathFactory();
        return this.a.a(width, height, pathFactory);
    }

    /**
     * Tries the apply-skin handler first and falls back to two picker activities in fixed order;
     * true as soon as one start succeeds.
     */
    public static boolean a(Context context) {
        final Intent data = new Intent("com.velnenor.runtimeskinning.picker.intent.action.APPLY_SKIN").setData(Uri.parse("package:" + context.getPackageName()));
        final List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(data, 0);
        boolean b = false;
        // Zero or several handlers skip the direct request and go straight to the fallbacks.
        if(queryIntentActivities.size() == 1) {
            final ResolveInfo resolveInfo = queryIntentActivities.get(0);
            // only a system application may receive the apply request directly
            if (resolveInfo.activityInfo != null && resolveInfo.activityInfo.applicationInfo != null && (resolveInfo.activityInfo.applicationInfo.flags & 0x1) == 0x1) {
                data.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                b = a(context, data);
            }
        }
        return b || a(context, "com.velnenor.runtimeskinning.core", "com.velnenor.runtimeskinning.picker.SkinPickerActivity") || a(context, "com.velnenor.runtimeskinning.picker", "com.velnenor.runtimeskinning.picker.SkinPickerActivity");
    }

    /**
     * False when the component is missing or not exported, so no start is attempted on it.
     */
    private static boolean a(Context context, String packageName, String className) {
        boolean b = false;
        boolean startActivitySafely;
        try {
            if (!context.getPackageManager().getActivityInfo(new ComponentName(packageName, className), 0).exported) {
                return false;
            }
            startActivitySafely = a(context, new Intent().setClassName(packageName, className).setData(Uri.parse("package:" + context.getPackageName())).putExtra("com.velnenor.runtimeskinning.core.intent.extra.START_REASON", "introduce"));
        } catch (PackageManager.NameNotFoundException ex) {
            startActivitySafely = b;
        }
        return startActivitySafely;
    }

    /**
     * Any failure to start, not only ActivityNotFoundException, is reported as false.
     */
    private static boolean a(final Context context, final Intent intent) {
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
    public static void a(float[] tex, TextureDescriptor descriptor, int[] ints) {
        final Rect rect = descriptor.computeRect(ints, 1.0f);
        final float invWidth = 1.0f / ints[0];
        final float invHeight = 1.0f / ints[1];
        // Half-texel offsets sample texel centres; a 10-pixel rect at left 0 in a 100-wide texture
        // gives origin 0.005 and extent 0.09.
        tex[0] = (rect.left + 0.5f) * invWidth;
        tex[1] = (rect.top + 0.5f) * invHeight;
        tex[2] = invWidth * (rect.width() - 1.0f);
        tex[3] = invHeight * (rect.height() - 1.0f);
        final int[] resolveDisplaySize = descriptor.resolveDisplaySize(rect.width(), rect.height());
        final int[] trim = descriptor.getTrim();
        a(tex, trim[0], trim[2], resolveDisplaySize[0], 0);
        a(tex, trim[1], trim[3], resolveDisplaySize[1], 1);
    }

    /**
     * start and end are the trims on the two sides of one axis; with start 2, end 6, size 8 the
     * total is 16, offset -0.125, scale 0.5, and slot 8 gets 16.
     */
    private static void a(final float[] array, final float start, final float end, final float size, final int axis) {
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
    public static AssetBundle a(final Context context, final List<LoadableFrame> list) {
        AssetBundle bundle = new AssetBundle();
        for (final LoadableFrame frame : list) {
            try (final InputStream open = context.getAssets().open(frame.path)) {
                final AttributeReader paramStream = new AttributeReader(new DataInputStream(open), null);
                final AssetBundle frameBundle = new AssetBundle();
                new SkinLoader(context, frame.pool).load(paramStream, frameBundle);
                bundle.getImages().addAll(frameBundle.getImages());
                bundle.getSheets().addAll(frameBundle.getSheets());
            }
            catch (IOException ex) {
                new StringBuilder("Couldn't load frame ").append(frame);
            }
        }
        return bundle;
    }
}
