/*
 * Plain record for one row of recent_play_table: which camera was played, its name, whether the
 * play was live or playback, when it happened, and the image path saved for it.
 */
package hik.business.ga.video.database;

/**
 * 描述：最近播放的监控点（每个用户、每种类型保留最近十个）
 */
public class RecentPlayDao {
    /** 类型：实况 */
    public static final int TYPE_REALPLAY = 1;
    /** 类型：回放 */
    public static final int TYPE_PLAYBACK = 2;

    private int id;
    private String cameraID;
    private String name;
    /**
     * Holds TYPE_REALPLAY or TYPE_PLAYBACK, matching the table's integer type column.
     */
    private int type;
    /**
     * Kept as text, like the table's createTime column, so its format is set by whoever writes it.
     */
    private String createTime;
    private String imagePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCameraID() {
        return cameraID;
    }

    public void setCameraID(String cameraID) {
        this.cameraID = cameraID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
