/*
 * Drives the face compare screen end to end under Robolectric with native graphics, the marker
 * face detector shadow and the scene camera shadow. The helpers open the screen through its entry,
 * pick a source for a slot from the chooser dialog, feed a picture by camera or album, confirm its
 * face on the confirm screen, then tap Compare and poll until the verdict shows. TestEnv.start and
 * stop bracket every test, and album Uris with the "media" authority resolve through
 * FaceDevices.Gallery to whatever path it holds. The second test walks the failure paths: denied
 * permissions, a Uri with no provider, an unreachable server, an unreadable face file and then a
 * deleted one.
 */
package com.dalsabex.mobile.face;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalsabex.mobile.face.compare.R;
import com.dalsabex.mobile.face.compare.view.activity.FaceCompareActivity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.RouteManager;
import hik.mobile.face.compare.entry.IFaceCompareEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.back;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceDevices.MarkerFaceDetector.class, FaceDevices.SceneCamera.class})
public class FaceCompareTest {

    // The order matters: compareResultBranches reports index 2 (write storage) and index 0
    // (camera) as denied.
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        Robolectric.setupContentProvider(FaceDevices.Gallery.class, "media");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /** Opens face compare through its entry, as the home grid does. */
    static Activity openCompare() throws Exception {
        // Any plain activity can launch the entry; follow then gives the screen that was started
        // from it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().getEntry(IFaceCompareEntry.class).gotoFaceCompareActivity(home);
        return follow(home);
    }

    // Tapping a slot opens the picture chooser, which is taken as the latest dialog; the camera or
    // album button is then clicked by its id.
    static void choose(Activity compare, int slot, int source) {
        click(compare, slot);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
    }

    /** Fills a slot from the camera or the album with a picture and confirms its (first) face. */
    static void pick(Activity compare, int slot, boolean camera, byte[] picture) throws Exception {
        choose(compare, slot, camera ? hik.business.ga.common.R.id.chose_pic_camera : hik.business.ga.common.R.id.chose_pic_album);
        if (camera) {
            // This must be set before the shutter is pressed, because SceneCamera hands exactly
            // this array to the JPEG callback.
            FaceDevices.SceneCamera.scene = picture;
            Activity shutter = follow(compare);
            click(shutter, com.dalsabex.mobile.face.common.R.id.btnTakePhoto);
            back(compare, shutter);
        } else {
            Intent gallery = TestEnv.next(compare);
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            // A nanoTime-based name gives every album pick its own file, so a later pick never
            // overwrites the picture an earlier one used.
            FaceDevices.Gallery.path = FaceDevices.file(app().getCacheDir(), "album" + System.nanoTime() + ".jpg", picture).getPath();
            // The Uri's id is irrelevant; Gallery answers any query with the path just set.
            shadowOf(compare).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        }
        Activity confirm = follow(compare);
        View ok = confirm.findViewById(com.dalsabex.mobile.face.common.R.id.btnConfirm);
        // An enabled confirm button is the sign used here that face detection on the picked
        // picture has ended.
        until(ok::isEnabled);
        ok.performClick();
        back(compare, confirm);
    }

    /** Taps Compare and waits for the verdict. */
    static String compare(Activity compare) throws Exception {
        TextView verdict = compare.findViewById(R.id.tvHighSimilarity);
        click(compare, R.id.btnCompare);
        until(() -> {
            // Each poll advances the paused main looper by 200 ms so delayed work posted on it
            // runs; without this the verdict could stay hidden.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return verdict.getVisibility() == View.VISIBLE;
        });
        return verdict.getText().toString();
    }

    /**
     * On a phone whose language writes decimals with a comma; at last, with animations off, the
     * screen closes right after a result.
     */
    @Test
    @Config(qualifiers = "de")
    public void comparesFacesFromCameraAndAlbum() throws Exception {
        // Granting all three up front lets the chooser go straight to camera and album, skipping
        // the permission flow the other test exercises.
        shadowOf((Application) app()).grantPermissions(PERMISSIONS);
        Activity compare = openCompare();
        byte[] red = FaceDevices.picture(Color.RED);
        pick(compare, R.id.ivOriginal, true, red);
        pick(compare, R.id.ivCompare, false, red);
        // The same red picture on both sides must produce the high-similarity text.
        assertEquals(app().getString(R.string.ga_face_compare_high_similarity), compare(compare));
        // Drawing the dial into an offscreen 400x400 bitmap runs its drawing code with the result
        // set, which a headless test would otherwise never do.
        compare.findViewById(R.id.percentDial).draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

        // Only the compare slot is replaced, with blue, so the pair now differs and the
        // low-similarity text is expected.
        pick(compare, R.id.ivCompare, false, FaceDevices.picture(Color.BLUE));
        assertEquals(app().getString(R.string.ga_face_compare_low_similarity), compare(compare));

        // A duration scale of 0 makes animators end at once; it is global, so the finally block
        // restores 1 to keep later tests unaffected.
        ValueAnimator.setDurationScale(0);
        try {
            click(compare, R.id.btnCompare);
            // Once the loading dialog is gone the request has finished; the screen is then
            // destroyed and the looper run 1100 ms so work scheduled after the result runs against
            // a destroyed activity.
            until(() -> compare.getFragmentManager().findFragmentByTag("loadingDialog") == null);
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(compare);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        } finally {
            ValueAnimator.setDurationScale(1);
        }
    }

    @Test
    public void compareResultBranches() throws Exception {
        Activity compare = openCompare();
        choose(compare, R.id.ivOriginal, hik.business.ga.common.R.id.chose_pic_camera);
        // Without granted permissions the camera choice starts the system permission request, seen
        // here as an activity with that action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(compare).getNextStartedActivity().getAction());
        ((FaceCompareActivity) compare).onRequestPermissionsResult(1, new String[]{PERMISSIONS[2], PERMISSIONS[0]}, new int[]{-1, -1});
        // With the rationale flag set, choosing the camera again must only show a toast asking for
        // permission and start nothing.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        choose(compare, R.id.ivOriginal, hik.business.ga.common.R.id.chose_pic_camera);
        assertEquals(app().getString(R.string.ga_face_compare_open_storage_or_camera_permission), toast());
        assertNull(shadowOf(compare).getNextStartedActivity());

        shadowOf((Application) app()).grantPermissions(PERMISSIONS);
        choose(compare, R.id.ivOriginal, hik.business.ga.common.R.id.chose_pic_album);
        shadowOf(compare).receiveResult(TestEnv.next(compare), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gone/images/1")));
        assertEquals(app().getString(R.string.ga_face_compare_image_file_not_exist), toast());
        assertNull(shadowOf(compare).getNextStartedActivity());

        byte[] red = FaceDevices.picture(Color.RED);
        pick(compare, R.id.ivOriginal, true, red);
        pick(compare, R.id.ivCompare, false, red);
        // The private left-face path is kept so the file can later be corrupted and then deleted.
        String left = faceFile(compare, "faceFileLeftPath");
        String saved = BaseServer.SERVER_IP;
        // Port 1 on loopback normally refuses connections, so the compare request fails and the
        // common request-failed toast appears; the saved address is put back afterwards.
        BaseServer.SERVER_IP = "http://127.0.0.1:1";
        click(compare, R.id.btnCompare);
        until(() -> app().getString(com.dalsabex.mobile.face.common.R.string.ga_face_common_request_failed).equals(toast()));
        BaseServer.SERVER_IP = saved;

        try (FileOutputStream out = new FileOutputStream(left)) {
            // The file still exists but no longer holds an image, which must produce the
            // compare-failed toast.
            out.write("not a picture".getBytes());
        }
        click(compare, R.id.btnCompare);
        until(() -> app().getString(R.string.ga_face_compare_failed).equals(toast()));

        // With the file gone, the missing-file toast is asserted straight after the click, with no
        // waiting, and the verdict must stay hidden.
        new File(left).delete();
        click(compare, R.id.btnCompare);
        assertEquals(app().getString(R.string.ga_face_compare_image_file_not_exist), toast());
        assertFalse(compare.findViewById(R.id.tvHighSimilarity).getVisibility() == View.VISIBLE);
    }

    // Reads a private String field of FaceCompareActivity by name through reflection.
    private static String faceFile(Activity compare, String field) throws Exception {
        java.lang.reflect.Field f = FaceCompareActivity.class.getDeclaredField(field);
        f.setAccessible(true);
        return (String) f.get(compare);
    }
}
