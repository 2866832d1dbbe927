package hik.business.ga.search.entry;

/**
 * 搜索模块R文件
 *
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131623974;

        private string() {
        }
    }
}
