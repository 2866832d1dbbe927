/*
 * Stand-in for the maker's module manager: the current module's directory is a folder in the
 * app's own files directory.
 */
package hik.common.hi.framework.manager;

import android.content.Context;

import java.io.File;

public class HiModuleManager {

    private static final HiModuleManager INSTANCE = new HiModuleManager();

    public static HiModuleManager getInstance() {
        return INSTANCE;
    }

    public String getCurrentModuleDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "module");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
