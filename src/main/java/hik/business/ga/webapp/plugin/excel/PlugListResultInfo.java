/*
 * Wraps a list of PlugInfo entries that starts empty, so getPlugList returns a non-null list
 * unless setPlugList was passed null.
 */
package hik.business.ga.webapp.plugin.excel;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件列表结果
 */

public class PlugListResultInfo {
    private List<PlugInfo> applist = new ArrayList<>();

    public List<PlugInfo>  getPlugList() {
        return applist;
    }

    public void setPlugList(List<PlugInfo> applist) {
        this.applist = applist;
    }
}
