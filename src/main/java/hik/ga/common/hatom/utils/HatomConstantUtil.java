/*
 * Shared string constants for the file and asset URL prefixes that HatomStringUtil strips from
 * paths.
 */
package hik.ga.common.hatom.utils;

public class HatomConstantUtil {

    public static final String ASSETS_File_PATH = "file:///android_asset/";

    public static final String FILE_PRE = "file://";

    public static final String ASSETS_INDEX_HTML = "index.html";

    public static final String COMMA_STRING = ",";

}
