/*
 * Static holder for the light-app manager. webApp returns null until Hatom.Ext.setWebAppManager
 * has been called, and the field is a plain static with no synchronization.
 */
package hik.ga.common.hatom.framework.core;

import hik.ga.common.hatom.framework.webapp.WebAppManager;

/**
 * 描述：轻应用框架入口，对外提供轻应用管理器；管理器由 Ext 在启动时注册
 */
public class Hatom {

    private static WebAppManager sWebAppManager;

    public static WebAppManager webApp() {
        return sWebAppManager;
    }

    /**
     * 描述：框架扩展注册
     */
    public static class Ext {
        public static void setWebAppManager(WebAppManager webAppManager) {
            sWebAppManager = webAppManager;
        }
    }
}
