/*
 * Query state for browsing one control unit: which tree and unit, live or playback, and separate
 * page counters for child units and cameras that advance independently.
 */
package hik.business.ga.video.resource.organizestructure.bean;

/**
 * 描述：浏览一个控制单元的查询条件与分页状态（页码从 1 开始）
 */
public class ResourceConfig {
    private final String treeCode;
    private final String curControlUnitID;
    /** null 表示实况、回放都要 */
    private final Boolean isPlayback;
    /**
     * Counters start at 1 and only grow, so a new config is needed to restart paging.
     */
    private int curCameraPage = 1;
    private int curControlUnitPage = 1;
    /**
     * The page size doubles as the full-page test: a result of this many cameras means another
     * page may exist.
     */
    private int numberPerPager = 20;
    /** 201：已取到最后一页 */
    private int controlUnitInfoStatus;
    private int cameraInfoStatus;

    public ResourceConfig(String treeCode, String curControlUnitID, Boolean isPlayback) {
        this.treeCode = treeCode;
        this.curControlUnitID = curControlUnitID;
        this.isPlayback = isPlayback;
    }

    public String getTreeCode() {
        return treeCode;
    }

    public String getCurControlUnitID() {
        return curControlUnitID;
    }

    public Boolean isPlayback() {
        return isPlayback;
    }

    /**
     * @return 需要的权限码：实况 preview，回放 playback，未指定时两者
     */
    public String[] getAuthCodes() {
        // Null asks for both codes, true gives only playback and false gives only preview.
        if (isPlayback == null) {
            return new String[]{"preview", "playback"};
        }
        return new String[]{isPlayback ? "playback" : "preview"};
    }

    public int getCurCameraPage() {
        return curCameraPage;
    }

    public void curCameraPageAdd() {
        curCameraPage++;
    }

    public int getCurControlUnitPage() {
        return curControlUnitPage;
    }

    public void curControlUnitPageAdd() {
        curControlUnitPage++;
    }

    public int getNumberPerPager() {
        return numberPerPager;
    }

    public void setControlUnitInfoStatus(int controlUnitInfoStatus) {
        this.controlUnitInfoStatus = controlUnitInfoStatus;
    }

    public void setCameraInfoStatus(int cameraInfoStatus) {
        this.cameraInfoStatus = cameraInfoStatus;
    }
}
