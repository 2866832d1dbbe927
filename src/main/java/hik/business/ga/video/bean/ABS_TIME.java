/*
 * Plain holder of a calendar date and time, split into separate integer fields.
 */
package hik.business.ga.video.bean;

/**
 * 描述：绝对时间（月份从 1 开始）
 */
public class ABS_TIME {
    public int dwYear;
    public int dwMonth;
    public int dwDay;
    public int dwHour;
    public int dwMinute;
    public int dwSecond;
}
