/*
 * Request body naming the favorites folder and user whose cameras are queried, with all fields
 * fixed at construction.
 */
package hik.business.ga.video.resource.collectpackage.data.reqbean;

/**
 * 描述：查询收藏夹内监控点的请求体
 */
public class FindFavCameraRequestBean {
    private final String groupId;
    private final String userId;
    /** null 表示实况、回放都要 */
    private final Boolean isPlayback;

    public FindFavCameraRequestBean(String groupId, String userId, Boolean isPlayback) {
        this.groupId = groupId;
        this.userId = userId;
        this.isPlayback = isPlayback;
    }
}
