/*
 * Exercises the RTCNativeSwitch wrapper with its natives replaced by ShadowRTCNativeSwitch. The
 * first test runs the full life cycle: static init, engine construction, starting audio, video
 * send and video receive, reading the status beans, stopping, destroy and fini. The shadow keeps a
 * set of running streams per handle, so the status flags follow the starts and stops. The second
 * test makes the native init fail through the shadow's static initResult and restores it in a
 * finally block, so a failed assertion cannot leave later tests with a failing init.
 */
package com.dalsabex.rtc.sdk;

import com.dalsabex.rtc.sdk.audio.AudioSendInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvInfo;
import com.dalsabex.rtc.sdk.video.VideoRecvStreamStatus;
import com.dalsabex.rtc.sdk.video.VideoSendInfo;
import com.dalsabex.rtc.sdk.video.VideoSendStreamStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRTCNativeSwitch.class)
public class RTCNativeSwitchTest {

    @Test
    public void engineRunsFromInitToFini() {
        // init must succeed before an engine is constructed; the second test shows construction
        // throws IllegalStateException otherwise.
        assertEquals(0, RTCNativeSwitch.init(RuntimeEnvironment.getApplication()));
        RTCNativeSwitch engine = new RTCNativeSwitch(new BitrateConfig(), null);
        assertEquals(0, engine.startAudioSend(new AudioSendInfo()));
        assertEquals(0, engine.startVideoSend(new VideoSendInfo(), null));
        long source = RTCNativeSwitch.createNativeVideoSource(null, true);
        // Receive stream index 1; its status must be read with the same index, because the shadow
        // keys receive streams as "recv" plus the index.
        assertEquals(0, engine.startVideoRecv(1, new VideoRecvInfo(), source, null));

        VideoSendStreamStatus send = new VideoSendStreamStatus();
        VideoRecvStreamStatus recv = new VideoRecvStreamStatus();
        engine.getVideoSendStatus(send);
        engine.getVideoRecvStatus(1, recv);
        // Both flags are filled from the shadow's stream set for this engine's handle.
        assertTrue(send.running && recv.running);

        assertEquals(0, engine.stopVideoSend());
        assertEquals(0, engine.stopVideoRecv(1));
        // The same beans are reused, and these calls overwrite their running fields, so the values
        // seen below are the state after the stops.
        engine.getVideoSendStatus(send);
        engine.getVideoRecvStatus(1, recv);
        assertFalse(send.running || recv.running);

        RTCNativeSwitch.setAudioGatherSilence(true);
        RTCNativeSwitch.setPrintPath(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        assertEquals(0, engine.destroy());
        // After destroy the wrapper answers -1 instead of 0, so calls on a destroyed engine report
        // failure.
        assertEquals(-1, engine.startAudioSend(new AudioSendInfo()));
        assertEquals(0, RTCNativeSwitch.fini());
    }

    @Test
    public void failedInitIsTriedAgainAndMakesNoEngine() {
        // initResult is static; the finally block puts 0 back even when an assertion fails, so
        // other tests in the JVM see a working init.
        ShadowRTCNativeSwitch.initResult = -1;
        try {
            assertEquals(-1, RTCNativeSwitch.init(RuntimeEnvironment.getApplication()));
            // The second call fails again, so a failed init is not remembered as done.
            assertEquals(-1, RTCNativeSwitch.init(RuntimeEnvironment.getApplication()));
            // No engine can be built while init has not succeeded.
            assertThrows(IllegalStateException.class, () -> new RTCNativeSwitch(new BitrateConfig(), null));
        } finally {
            ShadowRTCNativeSwitch.initResult = 0;
        }
        // Once the native init succeeds, init returns 0 and fini pairs with it.
        assertEquals(0, RTCNativeSwitch.init(RuntimeEnvironment.getApplication()));
        assertEquals(0, RTCNativeSwitch.fini());
    }
}
