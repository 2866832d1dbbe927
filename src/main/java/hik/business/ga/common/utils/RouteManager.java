/*
 * Process-wide registry that maps an interface class to one implementation; a later register for
 * the same class replaces the earlier one.
 */
package hik.business.ga.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：模块路由，各模块通过入口接口取得其他模块的实现
 */

public class RouteManager {

    private static final RouteManager INSTANCE = new RouteManager();

    private final Map<Class<?>, Object> mEntries = new HashMap<>();

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册入口接口的实现
     */
    public <T> void register(Class<T> entryClass, T entry) {
        mEntries.put(entryClass, entry);
    }

    /**
     * Returns null when nothing is registered for the class.
     */
    public <T> T getEntry(Class<T> entryClass) {
        return entryClass.cast(mEntries.get(entryClass));
    }
}
