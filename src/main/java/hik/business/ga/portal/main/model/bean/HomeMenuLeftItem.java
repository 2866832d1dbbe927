/*
 * Mutable holder for one side-menu entry: a drawable resource id and its display text.
 */
package hik.business.ga.portal.main.model.bean;

/**
 * 描述：侧滑菜单项：图标资源与名称
 */
public class HomeMenuLeftItem {
    public int icon;
    public String name;

    public HomeMenuLeftItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
