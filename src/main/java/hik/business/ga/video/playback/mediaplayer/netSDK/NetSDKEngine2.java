/*
 * Plays back recorded video through the shared GA_HPSClient instance, with this object acting as
 * the client's callback delegate. A composite URI is split into a stream URL, start and end times,
 * and device fields. A session handle is then obtained, the login token is set as a session
 * parameter, and the playback stream is started. Pause, resume, seek, speed change and stop all
 * act on the stored handle, which is reset to -1 after stopping, so they need a successful start
 * first. Incoming data goes to the listener, type-1 payloads are kept as a header copy, and type-2
 * payloads may be written to a record file.
 */
package hik.business.ga.video.playback.mediaplayer.netSDK;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.TracerHelper;
import hik.business.ga.hpsclient.jni.GA_ABSTime;
import hik.business.ga.hpsclient.jni.GA_HPSClient;
import hik.business.ga.hpsclient.jni.GA_HPSClientDelegate;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.playback.mediaplayer.exception.NetSDKException2;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Passing this instance to getSessionhandle routes the session's data and error callbacks back to
 * hpsClientDelegate and hpsClientDelegateError.
 */
public class NetSDKEngine2 implements GA_HPSClientDelegate {
  private static final String TAG = "PNetSDKEngine";
  private final String DEVICE_NAME = "deviceName";
  private final String DEVICE_PASSWORD = "devicePassword";
  private final String ENDTIME = "endTime";
  private final int ERROR_HANDLE = -1;
  protected final int MEDIAPLAYER_PAUSE_STATE = 2;
  private final int NETSDK_LIVE_START_STATE = 1;
  private final int NETSDK_LIVE_STOP_STATE = 2;
  private final int NETSDK_PLAYBACK_FINISH = 100;
  private final int NETSDK_PLAYBACK_INIT_POSITION = 0;
  private final int NETSDK_PLAYBACK_START_STATE = 3;
  private final int NETSDK_PLAYBACK_STOP_STATE = 4;
  private final String STARTTIME = "startTime";
  private DataAndMessageCallback2 mDataAndMessageListener = null;
  private String mDeviceName = "";
  private String mDevicePassword = "";
  private GA_ABSTime mEndTime = null;
  /**
   * Starts in the playback-stop state; playbackLocate checks for the start state to decide whether
   * the running session must be torn down first.
   */
  private int mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
  /**
   * Stays 0 until the end-of-playback error sets it to 100, and is reset to 0 by
   * stopRtspEngineForPlayback.
   */
  private int mPlaybackPos = NETSDK_PLAYBACK_INIT_POSITION;
  private File mRecordFile = null;
  private FileOutputStream mRecordFileOutputStream = null;
  private boolean mRecordMark = false;
  private GA_HPSClient mRtspClient = null;
  /**
   * -1 means no open session, and every control method that checks it throws code 1003.
   */
  private int mRtspEngineIndex = ERROR_HANDLE;
  private GA_ABSTime mStartTime = null;
  private ByteBuffer mStreamHeadDataBuffer = null;
  private String mUrl = "";
  /**
   * ISO strings of the URI times, used only by the Ex start path; mStartTime and mEndTime hold the
   * same times as GA_ABSTime for seeking.
   */
  private String mStartTimeEx = "";
  private String mEndTimeEx = "";
  private final ILoginEntry mLoginEntry;
  private String traceKey;
  /**
   * Together with mRecordMark and mMediaPlayerState, decides whether type-2 stream data is written
   * to the record file.
   */
  private boolean mIsOnPlay;
  private int mMediaPlayerState;

  /**
   * The login entry supplies the token that every session start and resume sends as the "token"
   * parameter.
   */
  NetSDKEngine2() {
    mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
  }

  /**
   * Throws code 1000 when the client singleton is unavailable, before any URI parsing is done.
   */
  private void initialize() throws NetSDKException2 {
    this.mRtspClient = GA_HPSClient.getInstance();
    if (this.mRtspClient == null) {
      throw new NetSDKException2("initialize() RtspClinet is null!", 1000);
    }
  }

  public void setDataAndMessageListener(DataAndMessageCallback2 dataAndMessageListener) {
    this.mDataAndMessageListener = dataAndMessageListener;
  }

  /**
   * The order is validate the URI, fetch the client, parse, then start with the ISO time strings;
   * a parse failure, including a missing or non-numeric time, surfaces as code 1002.
   */
  public void playbackStartEx(Uri uri) throws NetSDKException2 {
    if (null == uri) {
      throw new NetSDKException2("PNetSDKEngine start failed!", 1001);
    }
    EFLog.d(TAG, "playbackStart(), uri:" + uri.toString());
    initialize();
    if (!parsePlaybackUrl(uri.toString())) {
      throw new NetSDKException2("initialize(url) parse failed!", 1002);
    }
    startRtspEngineForPlaybackEx(this.mStartTimeEx, this.mEndTimeEx);
  }

  public void playbackResume() throws NetSDKException2 {
    // The token is sent again on resume, built before the null checks.
    Map<String, String> params = new HashMap<>(1);
    params.put("token", mLoginEntry.getToken());
    if (null == this.mRtspClient) {
      throw new NetSDKException2("playbackResume() RtspClient is null!", 1000);
    }
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("playbackResume() RtspClient is null!", 1003);
    }
    int nRet = this.mRtspClient.resumeGetStream(this.mRtspEngineIndex, params);
    if (0 != nRet) {
      throw new NetSDKException2("RtspClient resume failed!", -1);
    }
  }

  public void playbackPause() throws NetSDKException2 {
    if (null == this.mRtspClient) {
      throw new NetSDKException2("playbackPause() RtspClient is null!", 1000);
    }
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("playbackPause() RtspClient is null!", 1003);
    }
    int nRet = this.mRtspClient.pauseGetStream(this.mRtspEngineIndex);
    if (0 != nRet) {
      throw new NetSDKException2("RtspClient pause failed!", -1);
    }
  }

  /**
   * Exceptions are swallowed, so calling this with no open session only prints the 1003 stack
   * trace.
   */
  public void playbackStop() {
    try {
      stopRtspEngineForPlayback();
    } catch (NetSDKException2 e) {
      e.printStackTrace();
    }
  }

  /**
   * Seeking tears down the current session (handle -1, position 0) and opens a new one from the
   * offset time to the parsed end time, using the GA_ABSTime start variant rather than the ISO
   * one.
   */
  public void playbackLocate(long aCtrlPosition, Uri uri) throws NetSDKException2 {
    EFLog.d(TAG, "playbackLocate()");
    if (this.mNetSDKState == NETSDK_PLAYBACK_START_STATE) {
      EFLog.d(TAG, "playbackLocate() mNetSDKState == NETSDK_PLAYBACK_START_STATE");
      stopRtspEngineForPlayback();
    }
    if (!parsePlaybackUrl(uri.toString())) {
      throw new NetSDKException2("initialize(url) parse failed!", 1002);
    }
    startRtspEngineForPlayback(getLocationTime(aCtrlPosition), this.mEndTime);
    this.mNetSDKState = NETSDK_PLAYBACK_START_STATE;
  }

  /**
   * Rebuilds the parsed start time in a Calendar and adds the offset in milliseconds; for example,
   * a start of 10:00:00 and an offset of 90000 gives 10:01:30. Month is reduced by 1 because
   * Calendar months are zero-based.
   */
  private GA_ABSTime getLocationTime(long locateTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, this.mStartTime.getYear());
    calendar.set(Calendar.MONTH, this.mStartTime.getMonth() - 1);
    calendar.set(Calendar.DATE, this.mStartTime.getDay());
    calendar.set(Calendar.HOUR_OF_DAY, this.mStartTime.getHour());
    calendar.set(Calendar.MINUTE, this.mStartTime.getMinute());
    calendar.set(Calendar.SECOND, this.mStartTime.getSecond());
    return transformToAbs_TIME(calendar.getTimeInMillis() + locateTime);
  }

  public int getPlaybackPosition() throws NetSDKException2 {
    return this.mPlaybackPos;
  }

  /**
   * Unlike stopRtspEngine, this also resets the playback position to 0 and marks the playback-stop
   * state.
   */
  private void stopRtspEngineForPlayback() throws NetSDKException2 {
    if (null == this.mRtspClient) {
      throw new NetSDKException2("playbackStop() RtspClient is null!", 1000);
    }
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("playbackStop() RtspClient is null!", 1003);
    }
    // The result of stopGetStream is not checked; the handle and state are reset regardless.
    this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
    this.mRtspEngineIndex = ERROR_HANDLE;
    this.mPlaybackPos = NETSDK_PLAYBACK_INIT_POSITION;
    this.mNetSDKState = NETSDK_PLAYBACK_STOP_STATE;
  }

  /**
   * mUrl is used as parsed, without trace parameters; a null start or end time, which arises when
   * a URI time is missing or non-positive, fails here with 1002.
   */
  private void startRtspEngineForPlayback(GA_ABSTime aStartTime, GA_ABSTime aStopTime)
      throws NetSDKException2 {
    if (null == this.mUrl
        || this.mUrl.equals("")
        || null == aStartTime
        || null == aStopTime) {
      throw new NetSDKException2("startNetSDKPlayback() failed!", 1002);
    }
    if (null == this.mRtspClient) {
      throw new NetSDKException2("startRtspEnginePlayback() RtspClient is null!", 1000);
    }
    // The URL is set on the shared client before a handle is requested for this delegate.
    this.mRtspClient.setStreamUrl(this.mUrl);
    this.mRtspEngineIndex = this.mRtspClient.getSessionhandle(this);
    EFLog.d("lh", "startRtspEngineForPlayback:mRtspEngineIndex = " + this.mRtspEngineIndex);
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("startRtspEnginePlayback() RtspClient is null!", 1003);
    }
    EFLog.d(TAG, "startRtspEngineForPlayback(), mUrl:" + this.mUrl);
    EFLog.d(TAG, "startRtspEngineForPlayback(), mDeviceName:" + this.mDeviceName);
    Map<String, String> params = new HashMap<>(1);
    params.put("token", mLoginEntry.getToken());
    // A non-zero result stops the just-opened session and becomes the exception code.
    int nRet = this.mRtspClient.setSessionParams(this.mRtspEngineIndex, params);
    if (0 != nRet) {
      this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
      throw new NetSDKException2("RtspClient startRtspEnginePlayback failed!", nRet);
    }
    nRet =
        this.mRtspClient.startGetPlayBackStream(aStartTime, aStopTime, this.mRtspEngineIndex);
    EFLog.d(TAG, "startRtspEngineForPlayback(), result:" + nRet);
    if (0 != nRet) {
      this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
      throw new NetSDKException2("RtspClient startRtspEnginePlayback failed!", nRet);
    }
    // The start state is set only after both the session parameters and the stream start return 0.
    this.mNetSDKState = NETSDK_PLAYBACK_START_STATE;
  }

  private void startRtspEngineForPlaybackEx(String aStartTime, String aStopTime)
      throws NetSDKException2 {
    if (null == this.mUrl
        || this.mUrl.equals("")
        || null == aStartTime
        || null == aStopTime) {
      throw new NetSDKException2("startNetSDKPlayback() failed!", 1002);
    }
    if (null == this.mRtspClient) {
      throw new NetSDKException2("startRtspEnginePlayback() RtspClient is null!", 1000);
    }

    // Appends traceId and spanId query parameters, so setTraceKey should be called before
    // playbackStartEx.
    this.mRtspClient.setStreamUrl(this.mUrl +
        "?traceId=" + TracerHelper.getInstance().getTraceId(traceKey) +
            "&spanId=" + TracerHelper.getInstance().getSpanId());
    this.mRtspEngineIndex = this.mRtspClient.getSessionhandle(this);
    // The handle is saved and the speed reset to 1 in shared preferences, and a broadcast is sent,
    // before the handle is checked; a failed lookup therefore stores -1.
    SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_PLAYBACK_PORT", mRtspEngineIndex);
    SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_PLAYBAC_SPEED", 1);
    AppUtil.getContext().sendBroadcast(new Intent("hik.business.ga.video.updatetriplespeeduireciever"));
    EFLog.d("lh", "startRtspEngineForPlayback:mRtspEngineIndex = " + this.mRtspEngineIndex);
    Log.e("les", "startRtspEngineForPlayback:mRtspEngineIndex = " + this.mRtspEngineIndex);
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("startRtspEnginePlayback() RtspClient is null!", 1003);
    }
    EFLog.d(TAG, "startRtspEngineForPlayback(), mUrl:" + this.mUrl);
    EFLog.d(TAG, "startRtspEngineForPlayback(), mDeviceName:" + this.mDeviceName);
    Map<String, String> params = new HashMap<>(1);
    params.put("token", mLoginEntry.getToken());
    int nRet = this.mRtspClient.setSessionParams(this.mRtspEngineIndex, params);
    if (0 != nRet) {
      this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
      throw new NetSDKException2("RtspClient startRtspEnginePlayback failed!", nRet);
    }
    nRet =
        this.mRtspClient.startGetPlayBackStreamEx(aStartTime, aStopTime, this.mRtspEngineIndex);
    EFLog.d(TAG, "startRtspEngineForPlayback(), result:" + nRet);
    if (0 != nRet) {
      this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
      throw new NetSDKException2("RtspClient startRtspEnginePlayback failed!", nRet);
    }
    this.mNetSDKState = NETSDK_PLAYBACK_START_STATE;
  }

  private boolean parsePlaybackUrl(String aURL) {
    if (null == aURL || aURL.equals("")) {
      return false;
    }
    try {
      String[] split = aURL.split("&&");
      if (null == split || split.length == 0 || split[0].equals("")) {
        return false;
      }
      this.mUrl = split[0];
      this.mStartTimeEx = getValue(aURL, STARTTIME);
      // Long.parseLong throws on the empty string returned for a missing name, so startTime and
      // endTime are both required.
      this.mStartTimeEx = TimeConvert.UTCTimeToISOTime(Long.parseLong(this.mStartTimeEx), "");
      this.mEndTimeEx = getValue(aURL, ENDTIME);
      this.mEndTimeEx = TimeConvert.UTCTimeToISOTime(Long.parseLong(this.mEndTimeEx), "");
      // Same values read again as epoch milliseconds into GA_ABSTime; they become null when zero
      // or negative.
      this.mStartTime = getTime(aURL, STARTTIME);
      this.mEndTime = getTime(aURL, ENDTIME);
      this.mDeviceName = getValue(aURL, DEVICE_NAME);
      this.mDevicePassword = getValue(aURL, DEVICE_PASSWORD);

      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  private GA_ABSTime getTime(String aURL, String aTime) {
    String timeStr = getValue(aURL, aTime);
    // A missing value maps to 0, which transformToAbs_TIME turns into null.
    return transformToAbs_TIME(timeStr.equals("") ? 0L : Long.parseLong(timeStr));
  }

  private GA_ABSTime transformToAbs_TIME(long timeMillis) {
    // A null result makes startRtspEngineForPlayback reject the call with 1002.
    if (timeMillis <= 0L) {
      return null;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeMillis);

    GA_ABSTime absTime = new GA_ABSTime();
    absTime.setYear(calendar.get(Calendar.YEAR));
    // Stored 1-based; getLocationTime subtracts 1 when converting back.
    absTime.setMonth(calendar.get(Calendar.MONTH) + 1);
    absTime.setDay(calendar.get(Calendar.DATE));
    absTime.setHour(calendar.get(Calendar.HOUR_OF_DAY));
    absTime.setMinute(calendar.get(Calendar.MINUTE));
    absTime.setSecond(calendar.get(Calendar.SECOND));

    return absTime;
  }

  private String getValue(String aUrl, String aName) {
    if (aUrl == null || aName == null || aUrl.length() == 0 || aName.length() == 0) {
      return "";
    }
    String rscVal = "";
    // Each segment between &, ;, / or | is tested; when a name appears more than once, the last
    // match wins.
    for (String s : aUrl.replaceAll("//s+", "").split("[&;/|]")) {
      Matcher m = Pattern.compile("^" + aName + "=.+", Pattern.MULTILINE | Pattern.DOTALL).matcher(s);
      if (m.find()) {
        // Keeps the text after "name=", e.g. "endTime=2000" yields "2000".
        rscVal = m.group().substring(aName.length() + 1, m.group().length());
      }
    }
    return rscVal;
  }

  @Override
  public void hpsClientDelegate(int sessionHandle, int datatype, byte[] data, int datalen) {
    DataAndMessageCallback2 dataAndMessageCallback2 = this.mDataAndMessageListener;
    if (dataAndMessageCallback2 != null) {
      dataAndMessageCallback2.onDataCallback(datatype, data, datalen);
    }
    EFLog.d(
        TAG,
        "streamClientDelegate(), sessionhandle:"
            + sessionHandle
            + " datatype:"
            + datatype
            + " datalen:"
            + datalen);
    processRecordData(sessionHandle, datatype, data, datalen);
  }

  // Error code 256 marks the end of playback; other codes go to the listener.
  @Override
  public void hpsClientDelegateError(int sessionHandle, Integer error) {
    // Non-finish errors reach the listener as (error, -1, null) and leave mPlaybackPos unchanged.
    if (error != 256) {
      DataAndMessageCallback2 dataAndMessageCallback2 = this.mDataAndMessageListener;
      if (dataAndMessageCallback2 != null) {
        dataAndMessageCallback2.onMessageCallback(error, -1, null);
      }
      EFLog.e(getClass().getSimpleName(), " PLAYBACK_FINISH! " + this.mPlaybackPos);
      return;
    }
    // getPlaybackPosition then reports 100 until the next stop resets it.
    this.mPlaybackPos = NETSDK_PLAYBACK_FINISH;
    EFLog.e(getClass().getSimpleName(), " PLAYBACK_FINISH! " + this.mPlaybackPos);
  }

  /**
   * Null or empty packets return before the type checks, so a type-64 packet with no data does not
   * mark the end of playback.
   */
  private void processRecordData(int sessionHandle, int type, byte[] data, int len) {
    if (data == null || len == 0) {
      return;
    }
    // Type 64 is routed through the finish path with code 256, which sets the position to 100
    // without notifying the listener.
    if (type == 64) {
      hpsClientDelegateError(sessionHandle, 256);
      return;
    }
    switch (type) {
      case 1:
        // Each type-1 packet replaces the previously stored header copy with a buffer of exactly
        // len bytes.
        this.mStreamHeadDataBuffer = ByteBuffer.allocate(len);
        for (int i = 0; i < len; i++) {
          this.mStreamHeadDataBuffer.put(data[i]);
        }
        break;
      case 2:
        // Writes only while recording is marked, mIsOnPlay is true, and the player state is not 2
        // (paused).
        if (this.mRecordMark && this.mIsOnPlay && this.mMediaPlayerState != MEDIAPLAYER_PAUSE_STATE) {
          writeStreamData(data, len);
        }
        break;
    }
  }

  /**
   * Opens the output stream lazily on the first write; FileOutputStream(File) truncates an
   * existing file. Returns false for null or empty data, a null file, or a write failure.
   */
  private boolean writeStreamData(byte[] aData, int aDataLen) {
    if (null == aData || aDataLen <= 0 || null == this.mRecordFile) {
      return false;
    }
    try {
      if (null == this.mRecordFileOutputStream) {
        this.mRecordFileOutputStream = new FileOutputStream(this.mRecordFile);
      }
      this.mRecordFileOutputStream.write(aData, 0, aDataLen);
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * The flag is cleared before closing so that later type-2 callbacks stop writing.
   */
  public void stopRecord() {
    if (this.mRecordMark) {
      this.mRecordMark = false;
      stopWriteStreamData();
    }
  }

  private void stopWriteStreamData() {
    if (null == this.mRecordFileOutputStream) {
      return;
    }
    try {
      this.mRecordFileOutputStream.flush();
      this.mRecordFileOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Both references are cleared even when flush or close fails, so a new record file is needed
      // before writing again.
      this.mRecordFileOutputStream = null;
      this.mRecordFile = null;
    }
  }

  /**
   * Unlike playbackStop, this marks the live-stop state and leaves mPlaybackPos unchanged.
   */
  public void liveStop() {
    try {
      stopRtspEngine();
    } catch (NetSDKException2 e) {
      e.printStackTrace();
    }
  }

  private void stopRtspEngine() throws NetSDKException2 {
    if (null == this.mRtspClient) {
      throw new NetSDKException2("stopRtspEngine() RtspClient is null!", 1000);
    }
    if (ERROR_HANDLE == this.mRtspEngineIndex) {
      throw new NetSDKException2("stopRtspEngine() RtspClient is null!", 1003);
    }
    this.mRtspClient.stopGetStream(this.mRtspEngineIndex);
    this.mRtspEngineIndex = ERROR_HANDLE;
    this.mNetSDKState = NETSDK_LIVE_STOP_STATE;
  }

  /**
   * Returns 0 on success, the client's last error for this handle on failure, and -1 when there is
   * no client; the handle itself is not checked first.
   */
  public int changeTripleSpeed(int speed) {
    if (this.mRtspClient != null) {
     if( this.mRtspClient.changeTripleSpeed(this.mRtspEngineIndex,speed) != 0) {
       int lastError2 = this.mRtspClient.getLastError2(this.mRtspEngineIndex);
         Log.e("les", "NetSDKEngine2: "+lastError2 );
         return lastError2;
     } else {
         return 0;
     }
    } else {
        return -1;
    }

  }

  /**
   * Compared against MEDIAPLAYER_PAUSE_STATE (2) to suspend recording writes while paused.
   */
  public void setMediaPlayerStatus(int aPlayrStatus) {
    this.mMediaPlayerState = aPlayrStatus;
  }

  /**
   * Read when building the traced URL in startRtspEngineForPlaybackEx.
   */
  public void setTraceKey(String traceKey) {
    this.traceKey =traceKey;
  }
}
