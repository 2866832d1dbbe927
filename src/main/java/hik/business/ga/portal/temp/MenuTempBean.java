/*
 * Mutable template for a menu entry keyed by menuCode: its display name, component and web app
 * names, whether it is a local native module, whether it appears in the home grid, and its
 * drawable resource id.
 */
package hik.business.ga.portal.temp;

/**
 * 描述：菜单模板：菜单编码对应的名称、插件名、是否原生模块、是否显示在首页菜单 grid 及图标
 */
public class MenuTempBean {
    public String appName;
    public String menuCode;
    public String componentName;
    public String webAppName;
    public boolean isFromLocal;
    public boolean isInGrid;
    public int drawableId;

    public MenuTempBean(String appName, String menuCode, String componentName, String webAppName,
                        boolean isFromLocal, boolean isInGrid, int drawableId) {
        this.appName = appName;
        this.menuCode = menuCode;
        this.componentName = componentName;
        this.webAppName = webAppName;
        this.isFromLocal = isFromLocal;
        this.isInGrid = isInGrid;
        this.drawableId = drawableId;
    }
}
