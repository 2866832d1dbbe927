/*
 * Stand-in for WebRTC's org.webrtc.VideoTrack: a type handed to the native engine only.
 */
package org.webrtc;

public class VideoTrack {
}
