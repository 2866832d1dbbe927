/*
 * Holds the folder id and playback filter fixed at construction, plus a page counter that starts
 * at 1 and is advanced by curPageAdd. Page size stays 20 because nothing changes it.
 */
package hik.business.ga.video.resource.collectpackage.bean;

/**
 * 描述：收藏夹查询条件与分页状态（页码从 1 开始）；根收藏夹编号为 "-1"
 */
public class CollectConfig {
    private final String groupID;
    /** null 表示实况、回放都要 */
    private final Boolean isPlayback;
    private int curPage = 1;
    private int numPerPage = 20;

    public CollectConfig(String groupID, Boolean isPlayback) {
        this.groupID = groupID;
        this.isPlayback = isPlayback;
    }

    public String getGroupID() {
        return groupID;
    }

    public Boolean isPlayback() {
        return isPlayback;
    }

    public int getCurPage() {
        return curPage;
    }

    /**
     * There is no reset, so starting again from page 1 needs a new config.
     */
    public void curPageAdd() {
        curPage++;
    }

    public int getNumPerPage() {
        return numPerPage;
    }
}
