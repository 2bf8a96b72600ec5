package love.photo.slideshow.musicc;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix: Robolectric's AssetManager.list also returns the files inside subfolders
 * ("cake/cake_1.png"); a device lists one level ("cake"), as the sticker screens expect.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {
    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
            // Only the first path segment is kept. The TreeSet merges the repeats, so
            // "cake/cake_1.png" and "cake/cake_2.png" give one "cake".
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
