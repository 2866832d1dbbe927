/*
 * An abstract base that holds a camera, a playback time and server info, and derives from them the
 * window for one day of recordings. The window starts at midnight of the playback day, or of today
 * when no time is given, and ends 24 hours later, lengthened or shortened by the daylight-saving
 * deviation. setPlaybackType chooses regular playback (0) or message playback (2) and should be
 * set before the window is read. Subclasses implement queryRecord and generatePlaybackUrl, and
 * they report failures through the public error fields that the getters expose.
 */
package hik.business.ga.video.playback.model.queryRecordModel.intf;

import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.video.bean.ABS_TIME;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.bean.ServerInfo;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.bean.RecordList;
import hik.business.ga.video.playback.view.customviews.DaylightSavingTimeConfig;
import hik.business.ga.video.utils.DateUtil;
import hik.business.ga.video.utils.TimeZoneInfoUtil;

import java.util.Calendar;

public abstract class QueryRecordModel {
    private static final String TAG = "QueryRecordModel";
    private final ServerInfo mServerInfo;
    private CameraInfo cameraInfo;
    /**
     * Returned as-is by getQueryRecordTypes.
     */
    private final String mRecordType = "1,2,4,16";
    /**
     * Three minutes in milliseconds, 180000.
     */
    public static final int THREE_MINUTES = 3 * 60 * 1000;
    private Calendar mPlaybackTime;
    /**
     * 86399 seconds, that is one day minus one second, giving 86399000 ms.
     */
    private final int DAY_MILLISECOND_DELETE_ONESECOND = (24 * 3600 - 1) * 1000;

    /**
     * These error fields are public, so subclasses write them directly, and each is reset only by
     * whichever code writes it next.
     */
    public String mErrorCode;//错误码
    public String mErrorDes;//错误描述(返回的文本)
    public int mErrorDesID;//错误描述(文本资源ID)
    public String mErrorType;//错误类型(电视墙、http..)

    private int mPlaybackType = 0; // 0 常规回放，2 消息回放
    private String recordItemPos;

    public String getRecordItemPos() {
        return recordItemPos;
    }

    public void setRecordItemPos(String recordItemPos) {
        this.recordItemPos = recordItemPos;
    }

    /**
     * 构造方法
     *
     * @param cameraInfo     cameraInfo
     * @param playbackTime 回放时间
     * @param serverInfo     服务器信息
     */
    public QueryRecordModel(CameraInfo cameraInfo, Calendar playbackTime, ServerInfo serverInfo) {
        this.cameraInfo = cameraInfo;
        this.mPlaybackTime = playbackTime;
        EFLog.d(TAG, "QueryRecordModel::mPlaybackTime:" + DateUtil.getTime_nnnnyydd(mPlaybackTime));

        this.mServerInfo = serverInfo;
    }

    /**
     * 查询录像的起始时间
     *
     * @return calendar
     */
    public Calendar getStartQueryRecordDate() {
        // The default is today's midnight with milliseconds cleared, and it is used whenever no
        // playback time was given.
        Calendar playbackDate = getDefaultCurrentTime();
        if (mPlaybackTime == null) {
            return playbackDate;
        } else {
            // Copying the millis into a fresh calendar leaves mPlaybackTime unchanged.
            // Milliseconds are not cleared here, so a time of 14:25:37.450 yields 00:00:00.450.
            playbackDate.setTimeInMillis(mPlaybackTime.getTimeInMillis());
            playbackDate.set(Calendar.HOUR_OF_DAY, 0);
            playbackDate.set(Calendar.MINUTE, 0);
            playbackDate.set(Calendar.SECOND, 0);
            EFLog.d(TAG, "getStartQueryRecordDate::mPlaybackTime is not null:" + DateUtil.getTime_nnnnyydd(playbackDate));
            return playbackDate;
        }
    }

    /**
     * 获取当天零点的时间
     *
     * @return calendar
     */
    private Calendar getDefaultCurrentTime() {
        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);
        return currentDate;
    }

    /**
     * 查询录像的起始时间
     *
     * @return calendar
     */
    public Calendar getStartTimeCalendar() {
        Calendar startTimeCalendar = Calendar.getInstance();
        // For types other than 0 and 2, neither branch runs and the current time is returned.
        if (getPlaybackType() == 0) { //常规回放
            startTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis());
        } else if (getPlaybackType() == 2) { //消息回放
            // Returning null here is what makes queryRecord fail with error 1001.
            if (mPlaybackTime == null) {
                return null;
            }
            startTimeCalendar = getStartTimeCalendarForMsg();
            // Both values are midnight of the same day, and the message value has milliseconds
            // cleared. For 14:25:37.450, 00:00:00.000 is before 00:00:00.450, so the start-query
            // date is used.
            if(startTimeCalendar.before(getStartQueryRecordDate())){
                startTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis());
            }
        }

        EFLog.d(TAG, "getStartTimeCalendar::startTimeCalendar:" + DateUtil.getTime_nnnnyydd(startTimeCalendar));
        return startTimeCalendar;
    }

    /**
     * 消息回放时查询录像的起始时间
     *
     * @return calendar
     */
    public Calendar getStartTimeCalendarForMsg() {
        Calendar startTimeCalendar = Calendar.getInstance();
        // The playback time must be non-null here, because only getStartTimeCalendar checks it
        // before this call.
        startTimeCalendar.setTimeInMillis(mPlaybackTime.getTimeInMillis());
        startTimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startTimeCalendar.set(Calendar.MINUTE, 0);
        startTimeCalendar.set(Calendar.SECOND, 0);
        startTimeCalendar.set(Calendar.MILLISECOND, 0);

        return startTimeCalendar;
    }

    /**
     * 查询录像的结束时间，考虑夏令时偏移
     *
     * @return calendar
     */
    public Calendar getEndTimeCalendar() {
        Calendar endTimeCalendar = Calendar.getInstance();
        DaylightSavingTimeConfig config = TimeZoneInfoUtil.getDaylightSavingTimeConfig();
        // The deviation is treated as minutes, since it is divided by 60 and added to a value
        // measured in hours.
        boolean hopConfig = config.daylightSavingTimeHop;
        double fDeviation = 24.0;
        // With a deviation of 60, timeType 1 gives a 25-hour window and timeType 2 gives a 23-hour
        // window. With the hop flag off or timeType 0, the window stays at 24 hours.
        if (hopConfig && config.timeType != 0) {
            if (config.timeType == 1) {
                fDeviation = config.daylightSavingTimeDeviation / 60.0 + 24.0;
            } else if (config.timeType == 2) {
                fDeviation = 24.0 - (config.daylightSavingTimeDeviation / 60.0);
            }
        }
        if (getPlaybackType() == 0) { //常规回放
            // The end is the start-query date plus the window length. For 25 hours that is
            // 90000000 ms, which fits in the int cast.
            endTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis() + (int) (fDeviation * 60 * 60 * 1000));
        } else if (getPlaybackType() == 2) { //消息回放
            // This mirrors the null check in getStartTimeCalendar, so both ends are null together
            // for message playback without a time.
            if (mPlaybackTime == null) {
                return null;
            }
            endTimeCalendar.setTimeInMillis(getStartQueryRecordDate().getTimeInMillis() + (int) (fDeviation * 60 * 60 * 1000));
        }
        EFLog.d(TAG, "getEndTimeCalendar::EndTimeCalendar:" + DateUtil.getTime_nnnnyydd(endTimeCalendar));
        return endTimeCalendar;
    }


    /**
     * 获取录像文件类型
     *
     * @return 返回录像的类型
     */
    public String getQueryRecordTypes() {
        return mRecordType;
    }

    /**
     * 生成不同协议的播放参数
     *
     * @param startTime 按时间播放的起始时间
     * @return url
     */
    public abstract String generatePlaybackUrl(long startTime);

    /**
     * 查询不同厂商的录像
     *
     * @return recordlist
     */
    public abstract RecordList queryRecord(String trackId);

    /**
     * 获取摄像机id
     *
     * @return cameraId
     */
    protected String getCameraId() {

        if (cameraInfo == null) {
            return "";
        }
        return cameraInfo.getId();
    }

    /**
     * 绝对时间绝对时间转换 calendar
     *
     * @param absTime absTime
     * @return calendar
     */
    public Calendar absTime2Calendar(ABS_TIME absTime) {
        // The calendar starts at the current time, so a null absTime returns now, and milliseconds
        // are never reset.
        Calendar calendar = Calendar.getInstance();
        if (absTime != null) {
            calendar.set(Calendar.YEAR, absTime.dwYear);
            // dwMonth goes into Calendar.MONTH unchanged, and Calendar months count from 0.
            calendar.set(Calendar.MONTH, absTime.dwMonth);
            calendar.set(Calendar.DATE, absTime.dwDay);
            calendar.set(Calendar.HOUR_OF_DAY, absTime.dwHour);
            calendar.set(Calendar.MINUTE, absTime.dwMinute);
            calendar.set(Calendar.SECOND, absTime.dwSecond);
        } else {
            EFLog.d(TAG, "absTime2Calendar()::absTime is null");
        }
        return calendar;
    }

    /**
     * calendar转换 nvr playback time
     *
     * @param time time
     * @return nvr playbacktime
     */
    protected String getPlaybackTime(Calendar time) {
        int year = time.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added before formatting.
        int month = time.get(Calendar.MONTH) + 1;
        int day = time.get(Calendar.DATE);

        int hour = time.get(Calendar.HOUR_OF_DAY);
        int minute = time.get(Calendar.MINUTE);
        int second = time.get(Calendar.SECOND);

        String strMonth = formatDate(month);
        String strDay = formatDate(day);
        String strHour = formatDate(hour);
        String strMinute = formatDate(minute);
        String strSecond = formatDate(second);
        StringBuilder builder = new StringBuilder();
        // Builds year, month, day, a literal "T", hour, minute, second and a literal "Z". Each
        // field after the year is two digits, and all are read in the calendar's own time zone.
        builder.append(year).append(strMonth).append(strDay).append("T").append(strHour)
                .append(strMinute).append(strSecond).append("Z");
        EFLog.i(TAG, "getPlaybackTime()::time:" + builder.toString());
        return builder.toString();
    }

    /**
     * 格式化底层返回int时间
     *
     * @param date date
     * @return string
     */
    private String formatDate(int date) {
        String temp = date + "";
        // Only values below 10 are padded, so 9 becomes "09" and 12 stays "12".
        if (date < 10) {
            temp = "0" + date;
        }
        return temp;
    }

    /**
     * 获取应用id，无服务器信息时为1
     *
     * @return appid
     */
    public int getAppID() {
        return mServerInfo == null ? 1 : mServerInfo.getAppNetID();
    }

    /**
     * 获取转换地址
     *
     * @param ip   ip
     * @param port port
     * @return string
     */
    private String getRequestAddr(String ip, int port) {
        // An empty ip gives "", a port of zero or less gives the bare ip, and any other port is
        // appended after a colon.
        if (TextUtils.isEmpty(ip)) {
            return "";
        } else if (port <= 0) {
            return ip;
        } else {
            return ip + ":" + port;
        }
    }

    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    public String getErrorDescription() {
        return mErrorDes;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public int getErrorDescID() {
        return mErrorDesID;
    }

    public String getErrorType() {
        return mErrorType;
    }

    /**
     * 返回两个起始时间中较晚的一个，任一为空时返回另一个
     *
     * @param msgStartCalendar startMsg
     * @param mainStartCalendar startMain
     */
    public Calendar compareStartPlaybackCalendar(Calendar msgStartCalendar, Calendar mainStartCalendar) {
        if (msgStartCalendar == null) return mainStartCalendar;
        if (mainStartCalendar == null) return msgStartCalendar;
        // When the two times are equal, the message calendar is returned.
        return mainStartCalendar.getTimeInMillis() > msgStartCalendar.getTimeInMillis() ? mainStartCalendar : msgStartCalendar;
    }

    /**
     * 优先返回第一个结束时间，为空时返回第二个
     *
     * @param msgEndCalendar  结束时间
     * @param mainEndCalendar 备用结束时间
     * @return 结束时间
     */

    public Calendar compareEndPlaybackCalendar(Calendar msgEndCalendar, Calendar mainEndCalendar) {
        if (msgEndCalendar != null) return msgEndCalendar;
        return mainEndCalendar;
    }

    /**
     * Only values 0 and 2 change the computed window; any other value makes both window ends the
     * current time.
     */
    public void setPlaybackType(int type) {
        mPlaybackType = type;
    }

    public int getPlaybackType() {
        return mPlaybackType;
    }
}
