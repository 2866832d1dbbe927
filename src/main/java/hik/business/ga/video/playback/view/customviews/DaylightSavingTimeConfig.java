package hik.business.ga.video.playback.view.customviews;

/**
 * 描述：夏令时跳变信息
 */
public class DaylightSavingTimeConfig {
    /** 是否有跳变 */
    public boolean daylightSavingTimeHop;
    /** 0 无，1 当天加长，2 当天缩短 */
    public int timeType;
    /** 偏差（分钟） */
    public int daylightSavingTimeDeviation;
}
