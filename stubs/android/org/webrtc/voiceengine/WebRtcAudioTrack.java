/*
 * Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioTrack: keeps the speaker mute flag that
 * RTCNativeSwitch sets (no audio device here).
 */
package org.webrtc.voiceengine;

public class WebRtcAudioTrack {

    private static volatile boolean mute;

    public static void setSpeakerMute(boolean mute) {
        WebRtcAudioTrack.mute = mute;
    }
}
