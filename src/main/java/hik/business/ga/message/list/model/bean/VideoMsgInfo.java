/*
 * One page of video shares, as returned by getVideoShares.
 */
package hik.business.ga.message.list.model.bean;

import java.util.ArrayList;

/**
 * 描述：视频分享消息的一页：服务器时间（毫秒）与分享列表。分享在 endTime（ISO 8601）之前可看实况
 */
public class VideoMsgInfo {
    /**
     * VideoMsgPresenter hands this to the view on every successful page and then advances it by
     * 1000 ms each second.
     */
    public long serverTime;
    /**
     * May be null; VideoMsgPresenter passes page 1 on as it is, but treats null or empty on later
     * pages as no more data.
     */
    public ArrayList<ItemInfo> list;

    public static class ItemInfo {
        private String cameraIndexCode;
        private String cameraName;
        private int status;
        private String cascadeCode;
        private int cameraType;
        private String shareUserName;
        private String endTime;

        public String getCameraIndexCode() {
            return cameraIndexCode;
        }

        public String getCameraName() {
            return cameraName;
        }

        public int getStatus() {
            return status;
        }

        public String getCascadeCode() {
            return cascadeCode;
        }

        public int getCameraType() {
            return cameraType;
        }

        public String getShareUserName() {
            return shareUserName;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
