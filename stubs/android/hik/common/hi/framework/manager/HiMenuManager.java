/*
 * Stand-in for the maker's framework SDK (hik.common.hi.framework), which no registry serves. The
 * framework's menu list is not read anywhere in the app (menus come from the login module), so
 * loading it does nothing here.
 */
package hik.common.hi.framework.manager;

public class HiMenuManager {
    private static final HiMenuManager INSTANCE = new HiMenuManager();

    public static HiMenuManager getInstance() {
        return INSTANCE;
    }

    public void loadMenus() {
    }
}
