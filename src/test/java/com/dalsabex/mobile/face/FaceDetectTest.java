/*
 * Drives face detect from its entry: an album Uri with no provider first gives the missing-picture
 * toast, then a picture picked through Gallery is searched and the two matching people are listed
 * with their library names. The detail card is then opened while the server address points at a
 * socket that accepts connections but never answers, to see the loading dialog over a hidden name,
 * and again after the address is restored, to see the filled card. The helpers open the album
 * through the chooser dialog, find or open the card by its fragment tag, and close it.
 */
package com.dalsabex.mobile.face;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.entry.IDetectEntry;
import com.dalsabex.mobile.face.detect.widget.DetailCardDialog;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Face detect from the home grid's entry: a face from the album is sent to the platform, the people
 * it matches are listed with their face libraries, and one opens in the detail card.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceDevices.MarkerFaceDetector.class)
public class FaceDetectTest extends FaceScreens {

    @Before
    public void setUp() {
        // Album Uris with the "media" authority reach Gallery, which answers with the path set in
        // the test.
        Robolectric.setupContentProvider(FaceDevices.Gallery.class, "media");
        // Only storage is granted, which is all the album path needs.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void detectListsPeopleWithTheirLibrariesAndOpensTheCard() throws Exception {
        RouteManager.getInstance().getEntry(IDetectEntry.class).goToDetectMainView(host);
        Activity detect = TestEnv.follow(host);
        shadowOf(detect).receiveResult(album(detect), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/images/3")));
        assertEquals("图片不存在，请重新选择照片", TestEnv.toast());
        Intent gallery = album(detect);
        FaceDevices.Gallery.path = FaceDevices.file(app().getCacheDir(), "red.jpg", FaceDevices.picture(Color.RED)).getPath();
        shadowOf(detect).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/3")));

        RecyclerView list = detect.findViewById(R.id.recyclerView);
        // Both rows must list their libraries by name, in order, followed by the similarity.
        assertEquals(Arrays.asList("李明", "王芳"), FaceScreens.rows(list, 2, R.id.tvName));
        List<String> libs = FaceScreens.rows(list, 2, R.id.tvInfo);
        assertTrue(libs.get(0), libs.get(0).startsWith("重点人员库 在逃人员库 相似度"));
        assertTrue(libs.get(1), libs.get(1).startsWith("在逃人员库 相似度"));

        // The platform holds the name lookups: the card opens with the loading dialog over it.
        String platform = BaseServer.SERVER_IP;
        // Port 0 picks a free port on loopback; the socket is never accepted from, so requests to
        // it wait instead of failing, and closing it at the end of the try ends them.
        try (ServerSocket held = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            BaseServer.SERVER_IP = "http://127.0.0.1:" + held.getLocalPort();
            View view = card(detect, list);
            assertTrue(((DialogFragment) detect.getFragmentManager().findFragmentByTag("loadingDialog")).getDialog().isShowing());
            assertEquals(View.INVISIBLE, view.findViewById(R.id.tv_name).getVisibility());
        }
        BaseServer.SERVER_IP = platform;
        // After the held requests end, the reopened card shows the unknown text for nation and the
        // loading dialog is gone.
        until(() -> "未知".equals(text(card(detect, list), R.id.tv_nation)) && detect.getFragmentManager().findFragmentByTag("loadingDialog") == null);
        close(detect);

        // With the real address back, the card is opened again and the looper advanced 50 ms per
        // poll until the name shows.
        View view = card(detect, list);
        until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return view.findViewById(R.id.tv_name).getVisibility() == View.VISIBLE;
        });
        assertTexts(view, R.id.tv_name, "李明", R.id.sexTv, "男", R.id.tv_nation, "汉族",
                R.id.tv_province_city, "浙江省杭州市", R.id.tv_card_num, "330106198503121234");
        close(detect);
    }

    /** Opens the album from the picture's chooser and gives the intent it starts. */
    private static Intent album(Activity detect) throws Exception {
        TestEnv.click(detect, R.id.ivPic);
        ShadowDialog.getLatestDialog().findViewById(hik.business.ga.common.R.id.chose_pic_album).performClick();
        return TestEnv.next(detect);
    }

    /** The view of the detail card, opened by tapping the first person if none shows. */
    private static View card(Activity detect, RecyclerView list) throws Exception {
        // The first person is tapped only when no card is showing, so repeated calls inside a wait
        // never open a second card.
        if (detect.getFragmentManager().findFragmentByTag("DetailCardDialog") == null) {
            FaceScreens.tap(list, 0);
        }
        DetailCardDialog[] card = new DetailCardDialog[1];
        // A one-element array lets the lambda store the fragment; the wait ends only once the
        // dialog is added and has created its view.
        until(() -> (card[0] = (DetailCardDialog) detect.getFragmentManager().findFragmentByTag("DetailCardDialog")) != null
                && card[0].getView() != null);
        return card[0].getView();
    }

    private static void close(Activity detect) throws Exception {
        DialogFragment card = (DialogFragment) detect.getFragmentManager().findFragmentByTag("DetailCardDialog");
        card.getView().findViewById(R.id.iv_close).performClick();
        // The looper is run 400 ms so the dismissal's delayed work completes, then the test waits
        // until the fragment is removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        until(() -> !card.isAdded());
    }
}
