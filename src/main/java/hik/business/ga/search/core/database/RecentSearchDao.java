/*
 * Plain record for one row of recent_search_table, holding the keyword, its search type and the
 * owning user id.
 */
package hik.business.ga.search.core.database;

/**
 * 描述：一条近期搜索（每个用户、每种类型保留最近二十条）
 */
public class RecentSearchDao {
    /**
     * Auto-increment row key from the table; it stays 0 in a record built in code, such as the one
     * SearchPresenter saves.
     */
    private int id;
    private int searchType;
    private String userID;
    private String searchHistoryStr;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getSearchHistoryStr() {
        return searchHistoryStr;
    }

    public void setSearchHistoryStr(String searchHistoryStr) {
        this.searchHistoryStr = searchHistoryStr;
    }
}
