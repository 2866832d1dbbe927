/*
 * Wraps a native RTP media engine for Java callers: audio and video send and receive, stream
 * status queries, encoder and decoder choice, and audio and logging switches. A static block loads
 * the native libraries. The static init() must succeed before any instance is built, because the
 * constructor throws otherwise. Most instance calls go through invoteNativeInThreadPool. It looks
 * up the named native method by reflection, runs it on one shared single-thread executor and spins
 * until that task finishes. The static flags nativeLibLoaded and isInit, and the per-instance
 * engine handle, decide whether a call reaches native code at all.
 */
package com.dalsabex.rtc.sdk;

import android.content.Context;
import android.os.Build;

import com.dalsabex.rtc.base.DumpFromJNIHandler;
import com.dalsabex.rtc.sdk.audio.AudioRecvInfo;
import com.dalsabex.rtc.sdk.audio.AudioSendInfo;
import com.dalsabex.rtc.sdk.video.FlexRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoFrameInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoSendInfo;
import com.dalsabex.rtc.sdk.video.VideoSendStreamStatus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

import org.MediaPlayer.PlayM4.Player;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * RTC SDK JAVA层逻辑单元
 * 主要实现RTC音视频的推流、拉流等功能
 */
public class RTCNativeSwitch implements IRTCSwitch {
    private static final String TAG = "RTCNativeSwitch";
    /**
     * Written once by the static initializer. Every entry point checks it before touching native
     * code.
     */
    private static volatile boolean nativeLibLoaded;

    /**
     * One worker thread runs init, fini, memberChangeInRoom and every invoteNativeInThreadPool
     * task. Native engine calls queued here therefore run one at a time, in submission order,
     * across all instances.
     */
    private static Executor executors = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, TAG + "-thread-pool");
        }
    });

    /**
     * Engine id returned by RTP_Engine_Create; -1 means no engine. The constructor sets it, and
     * both destroy and the worker task for RTP_Engine_Destroy reset it to -1.
     */
    private int handle = -1;

    /**
     * Shared by all instances and written on the worker thread. It is volatile so callers on other
     * threads see the value init or fini stored.
     */
    private static volatile boolean isInit = false;
    private static final String VIDEO_TRACK_ID   = "ARDAMSv0";

    static {
        // The libraries load in this order after Player.getInstance(). If any one throws
        // UnsatisfiedLinkError, the rest are skipped and nativeLibLoaded stays false. Later, init
        // returns -1, the constructor throws, and the guarded methods only log.
        try {
            Player.getInstance();
            System.loadLibrary("SystemTransform");
            System.loadLibrary("ffmpeg.cr");
            System.loadLibrary("RTCRTPWrapper");
            System.loadLibrary("rtcjniwrapper");

            nativeLibLoaded = true;
            Logging.d(TAG, "loadLibrary success， sdk version=" + Build.VERSION.SDK_INT);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            Logging.e(TAG, "loadLibrary fail， sdk version=" + Build.VERSION.SDK_INT);

            nativeLibLoaded = false;
        }
    }

    /**
     * 构造函数供调用.
     *
     * @param cfg          rtc码流配置信息
     * @param appData      透传给native层的参数
     */
    public RTCNativeSwitch(BitrateConfig cfg, Object appData) {
        // The check runs before any native work. The lock is the same monitor
        // invoteNativeInThreadPool takes, which is allowed because Java monitors are reentrant.
        // The long result is narrowed to int, so a failed create (-1) leaves handle at -1.
        synchronized (this) {
            if (!isInit || !nativeLibLoaded) {
                throw new IllegalStateException("isInit=" + isInit + ",nativeLibLoaded=" + nativeLibLoaded);
            }
            handle = (int) invoteNativeInThreadPool("RTP_Engine_Create", cfg, appData);
        }
    }

    /**
     * 初始化native引擎
     *
     * @return native初始化结果，-1表示失败
     */
    public static int init(Context context) {
        // Without the native libraries nothing is queued and -1 is returned at once.
        if (!nativeLibLoaded) {
            return -1;
        }

        // A repeated init after a successful one returns 0 without calling native again; after a
        // failed one (-1) the native init is tried again.
        if (isInit) {
            return 0;
        }

        // A holder is used because the anonymous Runnable can only capture effectively final
        // locals, yet it must hand the native result back to this thread.
        final Result<Integer> ret = new Result<Integer>(-1);

        if (executors != null) {
            final AtomicBoolean ato = new AtomicBoolean(false);
            // Init runs on the engine worker thread, so later native calls run on the same thread
            // as initialisation.
            executors.execute(
                new Runnable() {

                    @Override
                    public void run() {
                        Logging.d(TAG, "===>init");
                        // The second argument is passed unchanged to native init as its
                        // field-trials string.
                        ret.ret = RTP_Engine_Init(context, "\"WebRTC-BweCustomTrendlineFilter/Enabled-20,0.9,4.0/");
                        Logging.d(TAG, "===>init2:");
                        // isInit becomes true only when RTP_Engine_Init succeeds, so a failed native
                        // init is not treated as initialised by later checks.
                        isInit = ret.ret != -1;
                        ato.set(true);
                    }
                }
            );
            // The caller spins until the task sets the flag, which makes init synchronous. The
            // AtomicBoolean write after ret.ret is assigned, and this read, make that value
            // visible when it is returned below.
            while (!ato.get()) {
                //todo 是否有超时
            }
        }
        return ret.ret;
    }

    /**
     * 释放native引擎
     */
    public static int fini() {
        if (!nativeLibLoaded) {
            return -1;
        }

        // Nothing was initialised, so 0 is returned without queuing native fini.
        if (!isInit) {
            return 0;
        }

        if (executors != null) {
            final AtomicBoolean ato = new AtomicBoolean(false);
            executors.execute(
                    new Runnable() {

                        @Override
                        public void run() {
                            // isInit is cleared before native fini runs. Calls that check the flag
                            // after this point are turned away instead of reaching a finalising
                            // engine.
                            isInit = false;
                            Logging.d(TAG, "===>fini");
                            // Its return value is discarded, so fini reports 0 whenever it gets
                            // this far. Instances created earlier keep their handle values; fini
                            // does not destroy them.
                            RTP_Engine_Fini();
                            Logging.d(TAG, "===>fini2");
                            ato.set(true);
                        }
                    }
            );
            while (!ato.get()) {
                //todo 是否有超时
            }
        }
        return 0;
    }

    /**
     * 关闭SDK释放资源
     */
    @Override
    public int destroy() {
        // While the engine is live, the worker task also sets handle to -1 after
        // RTP_Engine_Destroy. This second reset also covers the case where the call was refused
        // before reaching the worker. After destroy, invoked calls return -1 because the worker
        // sees handle == -1.
        int ret = (int) invoteNativeInThreadPool("RTP_Engine_Destroy", handle);
        handle = -1;
        return ret;
    }

    private static native int RTP_Engine_Create(BitrateConfig bitrate, Object appData);

    private static native int RTP_Engine_Destroy(int handle);

    /**
     * 开始音频发送
     */
    @Override
    public int startAudioSend(AudioSendInfo pSendInfo) {
        return (int) invoteNativeInThreadPool("RTP_Engine_StartAudioSend", handle, pSendInfo);
    }

    private static native int RTP_Engine_StartAudioSend(int handle, AudioSendInfo info);

    /**
     * 停止发送
     */
    @Override
    public int stopAudioSend() {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopAudioSend", handle);
    }

    private static native int RTP_Engine_StopAudioSend(int handle);

    /**
     * 开启音频接收
     */
    @Override
    public int startAudioRecv(AudioRecvInfo pRecvInfo, RecvDataCBJNI cb) {
        // This overload and the FlexIndex overload below share one native name. The reflective
        // lookup tells them apart only by argument count: 3 arguments here, 4 with the index.
        return (int) invoteNativeInThreadPool("RTP_Engine_StartAudioRecv", handle, pRecvInfo, cb);
    }

    @Override
    public int startAudioRecv(int FlexIndex, AudioRecvInfo pRecvInfo, RecvDataCBJNI cb) {
        return (int) invoteNativeInThreadPool("RTP_Engine_StartAudioRecv", handle, FlexIndex, pRecvInfo, cb);
    }

    private static native int RTP_Engine_StartAudioRecv(int handle, AudioRecvInfo info, RecvDataCBJNI cb);

    private static native int RTP_Engine_StartAudioRecv(int handle, int FlexIndex, AudioRecvInfo info, RecvDataCBJNI cb);

    /**
     * 停止接收音频
     */
    @Override
    public int stopAudioRecv() {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopAudioRecv", handle);
    }

    @Override
    public int stopAudioRecv(int FlexIndex) {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopAudioRecv", handle, FlexIndex);
    }

    private static native int RTP_Engine_StopAudioRecv(int handle);

    private static native int RTP_Engine_StopAudioRecv(int handle, int FlexIndex);

    /**
     * 开启视频发送
     */
    @Override
    public int startVideoSend(VideoSendInfo pSendInfo, VideoCapturer capturer) {
        // A null capturer is passed on as a null VideoTrack, not rejected. Otherwise the
        // capturer's track is handed to native send.
        return (int) invoteNativeInThreadPool("RTP_Engine_StartVideoSend", handle, pSendInfo,
                capturer == null ? null : capturer.getVideoTrack());
    }

    private static native int RTP_Engine_StartVideoSend(int handle, VideoSendInfo info, VideoTrack videoTrack);

    @Override
    public void setEncodeRotation(int rotation) {
        // Calls native directly on the caller's thread, with no library, init or handle check,
        // unlike the queued methods.
        RTP_Engine_SetEncodeRotation(handle, rotation);
    }

    private static native void RTP_Engine_SetEncodeRotation(int handle, int rotation);

    /**
     * 关闭视频发送
     */
    @Override
    public int stopVideoSend() {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopVideoSend", handle);
    }

    private static native int RTP_Engine_StopVideoSend(int handle);

    /**
     * 开启视频接收
     *
     * @param pRecvInfo 视频接收信息
     * @param cb        接收数据回调
     */
    @Override
    public int startVideoRecv(VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb) {
        // The nativeVideoSource argument is a raw native pointer, for example one from
        // createNativeVideoSource, and is passed through unchanged.
        return (int) invoteNativeInThreadPool("RTP_Engine_StartVideoRecv", handle, pRecvInfo, nativeVideoSource, cb);
    }

    @Override
    public int startVideoRecv(int FlexIndex, VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb) {
        return (int) invoteNativeInThreadPool("RTP_Engine_StartVideoRecv", handle, FlexIndex, pRecvInfo, nativeVideoSource, cb);
    }

    private static native int RTP_Engine_StartVideoRecv(int handle, VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb);

    private static native int RTP_Engine_StartVideoRecv(int handle, int FlexIndex, VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb);

    /**
     * 停止视频接收
     */
    @Override
    public int stopVideoRecv() {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopVideoRecv", handle);
    }

    @Override
    public int stopVideoRecv(int FlexIndex) {
        return (int) invoteNativeInThreadPool("RTP_Engine_StopVideoRecv", handle, FlexIndex);
    }

    private static native int RTP_Engine_StopVideoRecv(int handle);

    private static native int RTP_Engine_StopVideoRecv(int handle, int FlexIndex);

    @Override
    public int inputEncodedVideoFrame(VideoFrameInfo pFrameInfo, byte[] pData) {
        // This frame path calls native directly on the caller's thread instead of queuing, and
        // does not check handle. pData.length is read here, so pData must be non-null.
        if (nativeLibLoaded && isInit) {
            return RTP_Engine_inputEncodedVideoFrame(handle, pFrameInfo, pData, pData.length);
        }
        Logging.e(TAG, "inputEncodedVideoFrame error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        return -1;
    }

    private static native int RTP_Engine_inputEncodedVideoFrame(int handle, VideoFrameInfo pFrameInfo, byte[] pData, int len);

    @Override
    public void registNetInfoCB(RecvMsgCBJNI pCb) {
        // Registers the network info callback directly, without the guards the other instance
        // methods use.
        RTP_Engine_RegistNetInfoCB(handle, pCb);
    }

    private static native void RTP_Engine_RegistNetInfoCB(int handle, RecvMsgCBJNI pCb);

    @Override
    public void getVideoSendStatus(VideoSendStreamStatus pStreamStatus) {
        if (nativeLibLoaded && isInit) {
            // The field is read once into a local, so the -1 check and the native call use the
            // same value even if destroy resets the field in the meantime.
            int handle = this.handle;
            if (-1 == handle) {
                return;
            }
            // Native code fills the caller-supplied status object in place; nothing is returned.
            RTP_Engine_getVideoSendStatus(handle, pStreamStatus);
        } else {
            Logging.e(TAG, "getVideoSendStatus error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_getVideoSendStatus(int handle, VideoSendStreamStatus pStreamStatus);

    @Override
    public void getVideoRecvStatus(int index, VideoRecvStreamStatus pStreamStatus) {
        if (nativeLibLoaded && isInit) {
            // Same single read of handle as in getVideoSendStatus. The index selects which receive
            // stream's status fills pStreamStatus.
            int handle = this.handle;
            if (-1 == handle) {
                return;
            }
            RTP_Engine_getVideoRecvStatus(handle, index, pStreamStatus);
        } else {
            Logging.e(TAG, "getVideoRecvStatus error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_getVideoRecvStatus(int handle, int index, VideoRecvStreamStatus pStreamStatus);

    @Override
    public void getFlexRecvStatus(int index, FlexRecvStreamStatus pRecvStreamStatus) {
        if (nativeLibLoaded && isInit) {
            // Single read of handle, then native fills the flex receive status object for the
            // given index.
            int handle = this.handle;
            if (-1 == handle) {
                return;
            }
            RTP_Engine_getFlexRecvStatus(handle, index, pRecvStreamStatus);
        } else {
            Logging.e(TAG, "getFlexRecvStatus error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_getFlexRecvStatus(int handle, int index, FlexRecvStreamStatus pRecvStreamStatus);

    @Override
    public void setHWEncoder(boolean b) {
        if (nativeLibLoaded && isInit) {
            int handle = this.handle;
            if (-1 == handle) {
                return;
            }
            // The boolean is passed to native as 1 or 0.
            RTP_Engine_SetHWEncoder(handle, b ? 1 : 0);
        } else {
            Logging.e(TAG, "setHWEncoder error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_SetHWEncoder(int handle, int b);

    @Override
    public void setHWDecoder(boolean b) {
        if (nativeLibLoaded && isInit) {
            int handle = this.handle;
            if (-1 == handle) {
                return;
            }
            // Same 1 or 0 mapping as setHWEncoder, after the same checks.
            RTP_Engine_SetHWDecoder(handle, b ? 1 : 0);
        } else {
            Logging.e(TAG, "setHWDecoder error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_SetHWDecoder(int handle, int b);

    /**
     * 创建native视频源
     * @return native视频源句柄
     */
    public static long createNativeVideoSource(SurfaceTextureHelper surfaceTextureHelper, boolean useHW) {
        // A static call with no library or init check. The returned long is a native video source
        // that startVideoRecv and createNativeVideoTrack take.
        return RTP_Engine_CreateNativeVideoSource(surfaceTextureHelper, useHW);
    }

    private static native long RTP_Engine_CreateNativeVideoSource(SurfaceTextureHelper surfaceTextureHelper, boolean useHW);

    /**
     * 根据native视频源创建视频轨
     * @param nativeVideoSource native视频源句柄
     * @return native视频轨句柄
     */
    public static long createNativeVideoTrack(long nativeVideoSource) {
        // Every track created here gets the same fixed id, VIDEO_TRACK_ID.
        return RTP_Engine_CreateNativeVideoTrack(VIDEO_TRACK_ID, nativeVideoSource);
    }
    private static native long RTP_Engine_CreateNativeVideoTrack(String id, long nativeVideoSource);

    @Override
    public void reqKeyFrame() {
        // The native method returns void, so the reflective call yields 0. This method discards
        // that result anyway.
        invoteNativeInThreadPool("RTP_Engine_ReqKeyFrame", handle);
    }

    private static native void RTP_Engine_ReqKeyFrame(int handle);

    /**
     * 房间成员变化通知，在线程池中转发给native引擎
     *
     * @param ssrc         成员ssrc
     * @param type         类型
     * @param engineHandle 引擎句柄
     * @param numChannel   索引
     */
    private static void memberChangeInRoom(final int ssrc, final int type, final int engineHandle, final int numChannel) {
        // Unlike the other queued paths, this one does not wait. It queues the native call and
        // returns, so the call runs after any work already on the executor.
        if (executors == null) {
            return;
        }
        Logging.d(TAG, "memberChangeInRoom,ssrc=" + ssrc + " type=" + type + " engineHandle=" + engineHandle + ", index=" + numChannel);

        executors.execute(
                new Runnable() {

                    @Override
                    public void run() {
                        RTP_Engine_MemberChangeInRoom(engineHandle, ssrc, type, numChannel);
                    }
                }
        );

    }

    /**
     * static synchronized, so it also holds the class lock while it runs, separate from the
     * instance locks.
     */
    private static synchronized native void RTP_Engine_MemberChangeInRoom(int engineHandle, int ssrc, int type, int numChannel);

    @Override
    public int getLastError() {

        // Returns -1 without a native call when libraries, init or handle are missing. Otherwise
        // it returns the engine's own error code.
        if (nativeLibLoaded && isInit) {
            int handle = this.handle;
            if (-1 == handle) {
                return -1;
            }
            return RTP_Engine_GetLastError(handle);
        } else {
            Logging.e(TAG, "setHWDecoder error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
        return -1;
    }

    private static native int RTP_Engine_GetLastError(int handle);

    private static native int RTP_Engine_Init(Object context, String fieldTrials);

    private static native int RTP_Engine_Fini();

    /**
     * 麦克风设置增益
     */
    public static void setAudioLevelSoft(int index, int audioLevel) {
        // A static call with no guard, passing the index and level straight to native.
        RTP_Engine_SetAudioLevel(index, audioLevel);
    }

    private static native void RTP_Engine_SetAudioLevel(int index, int audioLevel);


    /**
     * 获取音频目标电平
     */
    public static int getAudioTargetLevel() {
        // Returns the native target level as is, with no library or init check.
        return RTP_Engine_GetAudioTargetLevel();
    }

    private static native int RTP_Engine_GetAudioTargetLevel();

    public static int getAudioCompressionDB() {
        // Returns the native value as is, with no library or init check.
        return RTP_Engine_GetAudioCompressionDB();
    }

    private static native int RTP_Engine_GetAudioCompressionDB();

    /**
     * 喇叭静音
     *
     * @param bMute true 为要设静音, false 取消静音
     */
    public static void setAudioPlaySilence(boolean bMute) {
        if (nativeLibLoaded && isInit) {
            // Speaker mute is applied through the WebRTC audio track, only after init.
            WebRtcAudioTrack.setSpeakerMute(bMute);
        } else {
            Logging.e(TAG, "setAudioPlaySilence error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    /**
     * 麦克风静音
     *
     * @param bMute true 为要设静音, false 取消静音
     */
    public static void setAudioGatherSilence(boolean bMute) {
        if (nativeLibLoaded && isInit) {
            // Muting takes two steps: the WebRTC recorder is muted, and native mic data sending is
            // set to the inverse. For example, bMute=true sends false to setMicDataSend.
            WebRtcAudioRecord.setMicrophoneMute(bMute);
            RTP_Engine_setMicDataSend(!bMute);
        } else {
            Logging.e(TAG, "setAudioGatherSilence error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    /**
     * 设置是否发送麦克风数据
     *
     * @param bValid true 为要开启麦克风数据上报, false 关闭麦克风数据上报
     */
    private static native void RTP_Engine_setMicDataSend(boolean bValid);

    public static void startAudioDebug(String sPath) {
        // The int status returned by native is dropped, and no library or init check is made.
        RTP_Engine_StartAudioDebugRecording(sPath);
    }

    private static native int RTP_Engine_StartAudioDebugRecording(String sPath);

    public static void stopAudioDebug() {
        // The int status returned by native is dropped, as in startAudioDebug.
        RTP_Engine_StopAudioDebugRecording();
    }

    private static native int RTP_Engine_StopAudioDebugRecording();

    public static void setPrintPath(String sPath) {
        if (nativeLibLoaded && isInit) {
            // The path goes to native logging even when null or empty. Java-side WebRTC verbose
            // output and tracing are turned on only for a non-empty path. For example,
            // "/sdcard/log" writes to "/sdcard/log/rtcSdk_webrtc.log".
            RTP_Engine_EnableLogPrint(sPath);
            if (sPath != null && !sPath.isEmpty()) {
                Logging.enableLogToDebugOutput(Logging.Severity.LS_VERBOSE);
                Logging.enableTracing(
                    sPath + "/rtcSdk_webrtc.log",
                    EnumSet.of(Logging.TraceLevel.TRACE_ALL),
                    true);
            }
        } else {
            Logging.e(TAG, "setPrintPath error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    public static void setDumpCallback(DumpFromJNIHandler cb) {
        if (nativeLibLoaded && isInit) {
            // The dump callback is registered only after init. It is handed to native once and is
            // process-wide, since no handle is passed.
            RTP_Engine_SetDumpCallback(cb);
        } else {
            Logging.e(TAG, "setDumpCallback error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
        }
    }

    private static native void RTP_Engine_EnableLogPrint(String path);

    private static native void RTP_Engine_SetDumpCallback(DumpFromJNIHandler cb);

    /**
     * Runs the native method named by method with args on the worker thread and blocks until it
     * ends. It returns the result widened to long, 0 for a void or unmatched method, or -1 when
     * the call is refused or throws.
     */
    private long invoteNativeInThreadPool(final String method, final Object... args) {
        synchronized (this) {
            // Refused calls return -1 here on the caller's thread without queuing anything.
            if (!nativeLibLoaded || !isInit) {
                Logging.e(TAG, "invoteNativeFunc error. nativeLibLoaded=" + nativeLibLoaded + ",isInit=" + isInit);
                return -1;
            }
            // Stays -1 unless the task assigns a result. The early handle return and the caught
            // reflection exceptions both leave it at -1.
            final Result<Long> ret = new Result<Long>((long) -1);

            if (executors != null) {
                final AtomicBoolean ato = new AtomicBoolean(false);
                executors.execute(
                        new Runnable() {
                            @Override
                            public void run() throws IllegalArgumentException {
                                try {
                                    // Only RTP_Engine_Create may run without a valid handle. For
                                    // example, stopAudioSend after destroy returns -1 here without
                                    // touching native code.
                                    if (handle == -1 && !"RTP_Engine_Create".equals(method)) {
                                        Logging.d(TAG, "===>RTCNativeSwitch, the handle is invalited. execut method:" + method);
                                        ato.compareAndSet(false, true);
                                        return;
                                    }
                                    ato.compareAndSet(false, false);
                                    Logging.d(TAG, "===>RTCNativeSwitch, execut method:" + method);
                                    // native 方法按名称和参数个数通过反射查找并调用
                                    Method[] mthz = RTCNativeSwitch.this.getClass().getDeclaredMethods();
                                    Object typeRet = null;
                                    for (Method m : mthz) {
                                        if (m.getName().equalsIgnoreCase(method) && m.getParameterTypes().length == args.length) {
                                            m.setAccessible(true);
                                            // Every native target is static, so the receiver
                                            // passed here is ignored by reflection.
                                            typeRet = m.invoke(this, args);
                                            break;
                                        }
                                    }
                                    // An int result such as 5 becomes 5L, and a long is kept as
                                    // is. A null from a void native, or from no match at all,
                                    // becomes 0.
                                    if (typeRet instanceof Integer) {
                                        ret.ret = (long) (Integer) typeRet;
                                    } else if (typeRet instanceof Long) {
                                        ret.ret = (Long) typeRet;
                                    } else {
                                        ret.ret = (long) 0;
                                    }
                                    // The handle is cleared on the worker thread. Tasks queued
                                    // behind a destroy see -1 and return early.
                                    if ("RTP_Engine_Destroy".equals(method)) {
                                        handle = -1;
                                    }
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                                Logging.d(TAG, "===>RTCNativeSwitch, execut method:" + method + ", ret=" + ret.ret + " autio_val=" + ato.get());
                                // The flag is set only after ret.ret is written, which releases
                                // the waiting caller with a visible result.
                                ato.compareAndSet(false, true);                            }
                        }
                );
                // The caller holds this instance's lock while spinning. Calls on one instance from
                // several threads therefore queue up here, one at a time.
                while (!ato.get()) {
                    //todo 是否有超时
                }
                return ret.ret;
            } else {
                Logging.d(TAG, "the executors is null");
            }
            return -1;
        }
    }

    /**
     * Rotation values in degrees, held as int constants: 0, 90, 180 and 270.
     */
    public static final class CAMERA_ENCODE_ROTATION {
        public static final int kVideoRotation_0 = 0;      // No rotation.
        public static final int kVideoRotation_90 = 90;    // Rotated 90 degrees
        public static final int kVideoRotation_180 = 180;  // Rotated 180 degrees
        public static final int kVideoRotation_270 = 270;  // Rotated 270 degrees
    }

    /**
     * Each constant carries an explicit int from getTypeVal. The numbers are declared, not taken
     * from the name: HIK_DEVICE_4 returns 3.
     */
    public enum DEVICE_TYPE {
        NORMAL_DEVICE(0),
        HIK_DEVICE_1(1),
        HIK_DEVICE_2(2),
        HIK_DEVICE_4(3);

        private int val;
        private DEVICE_TYPE(int val) {
            this.val = val;
        }
        public int getTypeVal() {
            return this.val;
        }
    }

    /**
     * Mutable one-field holder that lets worker tasks pass a result back to the waiting thread.
     */
    private static final class Result<T> {
        public Result(T ret) {
            this.ret = ret;
        }

        T ret;
    }
}
