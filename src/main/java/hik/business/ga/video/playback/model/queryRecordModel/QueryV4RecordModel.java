/*
 * Queries one camera's recorded segments for a playback day through a synchronous Retrofit
 * service, then builds a playback URL from the returned list. queryRecord takes its time window
 * from the base class, fills a request bean, runs the call and keeps the result in mRecordList. On
 * each failure it sets the inherited error code and description before returning null, and it
 * writes one failure or success log entry through AddLogsModel. generatePlaybackUrl reads the
 * stored list, so it returns null until a queryRecord call has succeeded.
 */
package hik.business.ga.video.playback.model.queryRecordModel;

import android.text.TextUtils;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.AddLogsModel;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.TracerHelper;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.bean.ServerInfo;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.bean.RecordList;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.http.RecordService;
import hik.business.ga.video.playback.model.queryRecordModel.data.remote.http.reqbean.PlaybackRequestBean;
import hik.business.ga.video.playback.model.queryRecordModel.intf.QueryRecordModel;
import hik.business.ga.video.utils.DateUtil;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.io.IOException;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 查询回放录像
 */
public class QueryV4RecordModel extends QueryRecordModel {
    private static final String TAG = "QueryNcgRecordModel";
    /**
     * Cleared at the start of each query and read later by generatePlaybackUrl, so it always
     * reflects the most recent query.
     */
    private RecordList mRecordList;
    private final ILoginEntry mLoginEntry;
    private final RecordService mRecordService;
    /**
     * Sent unchanged as the request's recordStyle.
     */
    private final int mPlaybackSaveType;

    // 录像查询起始时间
    private Calendar mStartQueryTime;
    // 录像查询结束时间
    private Calendar mEndQueryTime;
    private CameraInfo mCameraInfo;


    public QueryV4RecordModel(CameraInfo cameraInfo, Calendar calendar, ServerInfo serverInfo, int type) {
        super(cameraInfo, calendar, serverInfo);
        mCameraInfo = cameraInfo;
        mPlaybackSaveType = type;
        // The synchronous helper is used because queryRecord calls execute() rather than
        // enqueueing the call.
        mRecordService = RetrofitCreateHelper.createJsonApiWithSync(BaseServer.SERVER_IP, RecordService.class);
        // Used only to supply the domain id sent as netZoneCode.
        mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
    }

    /**
     * This runs a blocking Retrofit execute(), so it must not be called on the Android main
     * thread. It returns null when the time range is missing, when the server code or HTTP
     * status reports failure, or after an IOException. Otherwise it returns mRecordList, which is
     * null after a null body.
     */
    @Override
    public RecordList queryRecord(String trackID) {
        // Resetting here keeps a failed query from leaving an earlier list for generatePlaybackUrl
        // to use.
        mRecordList = null;
        mStartQueryTime = getStartTimeCalendar();
        mEndQueryTime = getEndTimeCalendar();
        // The base class returns null only for message playback (type 2) with no playback time, so
        // this branch covers that case.
        if (mStartQueryTime == null || mEndQueryTime == null) {
            EFLog.d(TAG, "queryRecord() mStartQueryTime or mEndQueryTime is null");
            mErrorCode = String.valueOf(1001);
            AddLogsModel.addLogs(AddLogsModel.COMPONENT_VIDEO,
                    AddLogsModel.DO_FAILED,
                    AddLogsModel.ACTION_PLAY_BACK,
                    mCameraInfo.getId(),
                    mCameraInfo.getName());
            return null;
        }
        PlaybackRequestBean requestBean = new PlaybackRequestBean();
        // dahua 设备需转码为 h264，其余使用 PS 流
        String expandParam = "dahua".equals(mCameraInfo.getDecodeTag()) ? "transcode=1&videotype=h264" : "streamform=ps";
        requestBean.recordStyle = mPlaybackSaveType;
        // Falls back to an empty string when the camera info is null.
        requestBean.indexCode = getCameraId();
        requestBean.netZoneCode = mLoginEntry.getDomainId();
        // Joins the four type values with pipes, giving the literal "0|1|2|6".
        requestBean.recordType = String.valueOf(0) + "|"
                + String.valueOf(1) + "|"
                + String.valueOf(2) + "|"
                + String.valueOf(6);
        requestBean.dataType = 0;
        // Both bounds come from the window computed above: the start is midnight of the playback
        // day, and the end is 24 hours later, adjusted for daylight saving.
        requestBean.startTime = DateUtil.getTimeString(mStartQueryTime.getTime());
        requestBean.endTime = DateUtil.getTimeString(mEndQueryTime.getTime());
        requestBean.expand = expandParam;
        requestBean.eurlExpand = "?streamform=ps";
        // transmode is set only when a transport type is present, and Integer.valueOf parses it.
        if (!TextUtils.isEmpty(mCameraInfo.getTransType()) ) {
            requestBean.transmode = Integer.valueOf(mCameraInfo.getTransType());
        }

        // The trace id is derived from the caller's trackID, and a span id is added for this
        // request.
        Call<BaseResponseBean<RecordList>> playbackParam = mRecordService.getPlaybackParam(TracerHelper.getInstance().getTraceId(trackID),
                TracerHelper.getInstance().getSpanId(), requestBean);
        try {
            Response<BaseResponseBean<RecordList>> response = playbackParam.execute();
            // A non-2xx HTTP status goes to the else branch, which records the status code.
            if (response.isSuccessful()) {
                BaseResponseBean<RecordList> baseResponseBean = response.body();
                // A null body skips both branches, leaves mRecordList null, and so reaches the "no
                // record" marking below.
                if (baseResponseBean != null) {
                    // Only the server code "0" counts as success; any other code is copied into
                    // mErrorCode along with its message.
                    if ("0".equals(baseResponseBean.code)) {
                        mRecordList = baseResponseBean.data;
                    } else {
                        mErrorCode = baseResponseBean.code;
                        mErrorDes = baseResponseBean.msg;
                        EFLog.d(TAG, "queryRecord()::response is fail");
                        AddLogsModel.addLogs(AddLogsModel.COMPONENT_VIDEO,
                                AddLogsModel.DO_FAILED,
                                AddLogsModel.ACTION_PLAY_BACK,
                                mCameraInfo.getId(),
                                mCameraInfo.getName());
                        return null;
                    }
                }
            } else {
                // For example, an HTTP 404 is stored as the string "404".
                mErrorCode = String.valueOf(response.code());
                mErrorDes = response.message();
                AddLogsModel.addLogs(AddLogsModel.COMPONENT_VIDEO,
                        AddLogsModel.DO_FAILED,
                        AddLogsModel.ACTION_PLAY_BACK,
                        mCameraInfo.getId(),
                        mCameraInfo.getName());
                return null;
            }

        } catch (IOException e) {
            // An I/O failure is reported as a failed query, not as "no record".
            e.printStackTrace();
            // The exception's simple class name becomes the error code, for example
            // "SocketTimeoutException".
            mErrorCode = e.getClass().getSimpleName();
            mErrorDes = e.getMessage();
            AddLogsModel.addLogs(AddLogsModel.COMPONENT_VIDEO,
                    AddLogsModel.DO_FAILED,
                    AddLogsModel.ACTION_PLAY_BACK,
                    mCameraInfo.getId(),
                    mCameraInfo.getName());
            return null;
        }

        // An empty or missing list is still returned and is not treated as a failure, so callers
        // must inspect the list, or the "-1" code, themselves.
        if (mRecordList == null || mRecordList.list == null || mRecordList.list.size() == 0) {
            mErrorCode = "-1";
            mErrorDes = "no record";
        }

        // Success is logged here even when the "no record" marking above was just applied.
        AddLogsModel.addLogs(AddLogsModel.COMPONENT_VIDEO,
                AddLogsModel.DO_SUCCESS,
                AddLogsModel.ACTION_PLAY_BACK,
                mCameraInfo.getId(),
                mCameraInfo.getName());

        return mRecordList;
    }

    @Override
    public String generatePlaybackUrl(long startTime) {
        if (mRecordList == null) return null;
        // The URL end is the end time of the last recorded segment, converted from ISO text to a
        // UTC timestamp.
        long endTime = TimeConvert.ISOTimeToUTCTime(mRecordList.getLastEndTime());
        // Clamps the end to the query window. For example, if the last segment ends after the
        // window end computed by the base class, the window end is used instead.
        if (endTime > getEndTimeCalendar().getTime().getTime()) endTime = getEndTimeCalendar().getTime().getTime();
        // The result is the server-given prefix followed by "&&startTime=" with the caller's value
        // unchanged and "&&endTime=" with the clamped millisecond value.
        return mRecordList.prefix + "&&startTime=" + startTime + "&&endTime=" + endTime;
    }

}
