/*
 * Stand-in for WebRTC's org.webrtc.SurfaceTextureHelper: a type handed to the native engine only.
 */
package org.webrtc;

public class SurfaceTextureHelper {
}
