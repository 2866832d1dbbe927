/*
 * Request body for the record query: camera, network zone, record types and time window, plus
 * stream expansion and transport options; transmode is boxed, so it can be left unset.
 */
package hik.business.ga.video.playback.model.queryRecordModel.data.remote.http.reqbean;

/**
 * 描述：录像查询请求
 */
public class PlaybackRequestBean {
    /** 录像存储方式 */
    public int recordStyle;
    /** 监控点编号 */
    public String indexCode;
    /** 网域 */
    public String netZoneCode;
    /** 录像类型，以 | 分隔 */
    public String recordType;
    public int dataType;
    /** 查询时段（ISO 8601） */
    public String startTime;
    public String endTime;
    /** 取流扩展参数 */
    public String expand;
    public String eurlExpand;
    /** 传输协议 */
    public Integer transmode;
}
