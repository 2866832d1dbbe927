/*
 * Defines the controls of one RTC engine instance: starting and stopping audio and video sending
 * and receiving, feeding already encoded frames, and reading stream status. Each send or receive
 * session is a paired start and stop call. Receivers are given a RecvDataCBJNI for incoming data,
 * and the FlexIndex overloads address one of several receive streams. Status getters fill the
 * object passed in rather than returning a new one.
 */
package com.dalsabex.rtc.sdk;

import com.dalsabex.rtc.sdk.audio.AudioRecvInfo;
import com.dalsabex.rtc.sdk.audio.AudioSendInfo;
import com.dalsabex.rtc.sdk.video.FlexRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoFrameInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoSendInfo;
import com.dalsabex.rtc.sdk.video.VideoSendStreamStatus;

import org.webrtc.VideoCapturer;

/**
 * 描述：RTC引擎接口，一个实例对应一个native引擎（音视频的推流、拉流）
 */
public interface IRTCSwitch {

    int destroy();

    int startAudioSend(AudioSendInfo pSendInfo);

    int stopAudioSend();

    int startAudioRecv(AudioRecvInfo pRecvInfo, RecvDataCBJNI cb);

    int startAudioRecv(int FlexIndex, AudioRecvInfo pRecvInfo, RecvDataCBJNI cb);

    int stopAudioRecv();

    int stopAudioRecv(int FlexIndex);

    /**
     * capturer supplies the frames to be sent.
     */
    int startVideoSend(VideoSendInfo pSendInfo, VideoCapturer capturer);

    void setEncodeRotation(int rotation);

    int stopVideoSend();

    int startVideoRecv(VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb);

    int startVideoRecv(int FlexIndex, VideoRecvInfo pRecvInfo, long nativeVideoSource, RecvDataCBJNI cb);

    int stopVideoRecv();

    int stopVideoRecv(int FlexIndex);

    /**
     * pFrameInfo describes the encoded bytes in pData.
     */
    int inputEncodedVideoFrame(VideoFrameInfo pFrameInfo, byte[] pData);

    void registNetInfoCB(RecvMsgCBJNI pCb);

    void getVideoSendStatus(VideoSendStreamStatus pStreamStatus);

    /**
     * index selects which receive stream's status is written into pStreamStatus.
     */
    void getVideoRecvStatus(int index, VideoRecvStreamStatus pStreamStatus);

    void getFlexRecvStatus(int index, FlexRecvStreamStatus pRecvStreamStatus);

    void setHWEncoder(boolean b);

    void setHWDecoder(boolean b);

    void reqKeyFrame();

    int getLastError();
}
