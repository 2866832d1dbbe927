/*
 * Notified once the stream header arrives and frames begin to be displayed.
 */
package hik.business.ga.video.playback.model.playbackModel.intf;

/**
 * 描述：回放码流到达（收到码流头，开始出图）
 */
public interface OnStreamListener {
    void onStreamStart();
}
