/*
 * Result of a record query: the returned segments and the prefix of the stream URL.
 */
package hik.business.ga.video.playback.model.queryRecordModel.data.remote.bean;

import java.util.List;

/**
 * 描述：录像查询结果：查询时段内的录像片段与取流地址前缀
 */
public class RecordList {
    public List<RecordInfo> list;
    /** 取流地址 */
    public String prefix;

    /**
     * @return 最后一段录像的结束时间（ISO 8601），无录像时为 null
     */
    public String getLastEndTime() {
        // Takes the last element's end; one segment ending 10:00 gives that string.
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1).endTime;
    }

    public static class RecordInfo {
        /** ISO 8601 */
        public String beginTime;
        public String endTime;
    }
}
