package hik.business.ga.search.entry;

import android.content.Context;

/**
 * 描述：全局搜索模块对外入口
 */
public interface ISearchEntry {

    /**
     * 打开全局搜索界面
     */
    void gotoSearchActivity(Context context);
}
