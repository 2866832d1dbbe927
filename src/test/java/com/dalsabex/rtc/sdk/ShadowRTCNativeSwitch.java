/*
 * Stand-in for the RTC native engine (libRTCRTPWrapper, librtcjniwrapper): a Robolectric shadow of
 * RTCNativeSwitch's natives that hands out engine handles, keeps which video streams each engine
 * runs and fills the status beans from it. Natives not shadowed here return 0 (Robolectric turns
 * the library loads into no-ops once the class is shadowed).
 */
package com.dalsabex.rtc.sdk;

import com.dalsabex.rtc.sdk.video.VideoRecvInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoSendInfo;
import com.dalsabex.rtc.sdk.video.VideoSendStreamStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoTrack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.dalsabex.rtc.sdk.RTCNativeSwitch", isInAndroidSdk = false)
public class ShadowRTCNativeSwitch {

    /**
     * Maps each handle to its running stream keys: "send" and "recv" plus an index. A handle is
     * live exactly while it is a key here.
     */
    private static final Map<Integer, Set<String>> ENGINES = new HashMap<>();
    /**
     * Last handle given out; starting at 0 makes the first engine 1, so no engine gets 0.
     */
    private static int lastHandle;
    /** What the native init returns: 0, or -1 for an engine that fails to start. */
    static int initResult;

    @Implementation
    protected static int RTP_Engine_Init(Object context, String fieldTrials) {
        // Returned as-is, so a test can make every init fail until it sets the field back to 0.
        return initResult;
    }

    @Implementation
    protected static synchronized int RTP_Engine_Create(BitrateConfig bitrate, Object appData) {
        // Pre-increment: the first create returns 1, the second 2. A destroyed handle's number is
        // never given out again, because lastHandle only grows.
        ENGINES.put(++lastHandle, new HashSet<String>());
        return lastHandle;
    }

    @Implementation
    protected static synchronized int RTP_Engine_Destroy(int handle) {
        // Destroying an unknown or already destroyed handle returns -1.
        return ENGINES.remove(handle) == null ? -1 : 0;
    }

    @Implementation
    protected static int RTP_Engine_StartVideoSend(int handle, VideoSendInfo info, VideoTrack videoTrack) {
        // There is one "send" key per engine, so starting twice still leaves one entry, and a
        // single stop clears it.
        return run(handle, "send", true);
    }

    @Implementation
    protected static int RTP_Engine_StopVideoSend(int handle) {
        return run(handle, "send", false);
    }

    @Implementation
    protected static int RTP_Engine_StartVideoRecv(int handle, int index, VideoRecvInfo info, long source, RecvDataCBJNI cb) {
        // Each receive index is its own key (index 1 gives "recv1"), so streams on different
        // indexes start and stop independently.
        return run(handle, "recv" + index, true);
    }

    @Implementation
    protected static int RTP_Engine_StopVideoRecv(int handle, int index) {
        return run(handle, "recv" + index, false);
    }

    @Implementation
    protected static synchronized void RTP_Engine_getVideoSendStatus(int handle, VideoSendStreamStatus status) {
        // Sets only the running flag; the bean's other fields are left as they were.
        status.running = ENGINES.get(handle).contains("send");
    }

    @Implementation
    protected static synchronized void RTP_Engine_getVideoRecvStatus(int handle, int index, VideoRecvStreamStatus status) {
        status.running = ENGINES.get(handle).contains("recv" + index);
    }

    /**
     * Synchronized on the class like create, destroy and the status reads, so a stream can't be
     * added to an engine while it is being removed. An unknown handle gives -1. Stopping a stream
     * that is not running changes nothing and still returns 0.
     */
    private static synchronized int run(int handle, String stream, boolean on) {
        Set<String> streams = ENGINES.get(handle);
        if (streams == null) {
            return -1;
        }
        if (on) {
            streams.add(stream);
        } else {
            streams.remove(stream);
        }
        return 0;
    }
}
