/*
 * Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioRecord: keeps the microphone mute flag that
 * RTCNativeSwitch sets (no audio device here).
 */
package org.webrtc.voiceengine;

public class WebRtcAudioRecord {

    private static volatile boolean mute;

    public static void setMicrophoneMute(boolean mute) {
        WebRtcAudioRecord.mute = mute;
    }
}
