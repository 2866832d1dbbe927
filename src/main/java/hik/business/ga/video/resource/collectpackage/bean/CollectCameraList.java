/*
 * Response body for one page of cameras in a favourites folder, each holding index code, name,
 * type, status and cascade code.
 */
package hik.business.ga.video.resource.collectpackage.bean;

import java.util.List;

/**
 * 描述：收藏夹内监控点的一页
 */
public class CollectCameraList {
    public List<CollectCameraInfo> list;

    public static class CollectCameraInfo {
        public String indexCode;
        public String name;
        public int cameraType;
        public int status;
        public String cascadeCode;
    }
}
