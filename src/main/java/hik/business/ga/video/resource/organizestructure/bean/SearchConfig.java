/*
 * Paging state for one name search; the search screen makes a fresh one per query, so pages
 * restart at 1.
 */
package hik.business.ga.video.resource.organizestructure.bean;

/**
 * 描述：按名称搜索监控点的条件与分页状态（页码从 1 开始）
 */
public class SearchConfig {
    private final String searchText;
    private final Boolean isPlayback;
    private int curPage = 1;
    /**
     * A returned page of at least this size makes the screen offer more results.
     */
    private int numPerPage = 20;

    public SearchConfig(String searchText, Boolean isPlayback) {
        this.searchText = searchText;
        this.isPlayback = isPlayback;
    }

    public String getSearchText() {
        return searchText;
    }

    public Boolean isPlayback() {
        return isPlayback;
    }

    public int getCurPage() {
        return curPage;
    }

    public void curPageAdd() {
        curPage++;
    }

    public int getNumPerPage() {
        return numPerPage;
    }
}
