/*
 * Implements the search module's entry by launching SearchActivity from the given context with an
 * explicit Intent that carries no extras.
 */
package hik.business.ga.search.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.search.core.view.SearchActivity;
import hik.business.ga.search.entry.ISearchEntry;

/**
 * 描述：全局搜索模块入口实现
 */
public class SearchEntry implements ISearchEntry {

    @Override
    public void gotoSearchActivity(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }
}
