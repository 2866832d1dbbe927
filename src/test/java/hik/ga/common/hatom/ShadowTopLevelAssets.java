/*
 * Narrows Robolectric's listing of the asset root to top-level names, so asset scanning sees what
 * a device would; WebAppHostTest installs it through @Config.
 */
package hik.ga.common.hatom;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Robolectric answers AssetManager.list("") with every file under the asset root; a device lists
 * only the top-level entries, which is what the web-app registry scans.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class ShadowTopLevelAssets extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
        // Only the root path "" is rewritten; a null listing and listings of subfolders pass
        // through unchanged.
        if (names == null || !path.isEmpty()) {
            return names;
        }
        Set<String> top = new LinkedHashSet<>();
        for (String name : names) {
            // For example, "default/index.html" becomes "default", and the LinkedHashSet drops
            // repeats while keeping first-seen order.
            top.add(name.split("/")[0]);
        }
        return top.toArray(new String[0]);
    }
}
