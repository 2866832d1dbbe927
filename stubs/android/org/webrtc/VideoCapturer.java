/*
 * Stand-in for the RTC engine's org.webrtc.VideoCapturer: a camera source that gives the track
 * RTCNativeSwitch.startVideoSend hands to the native engine.
 */
package org.webrtc;

/**
 * WebRTC's VideoCapturer has no getVideoTrack and is driven through startCapture and stopCapture.
 */
public interface VideoCapturer {
    VideoTrack getVideoTrack();
}
