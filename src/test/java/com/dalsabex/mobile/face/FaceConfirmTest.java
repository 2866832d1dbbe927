/*
 * Tests the face confirm screen, which receives a picture path and an output directory as extras,
 * finds faces with the marker detector, lets the user choose one by touch or crop by hand, and
 * returns the chosen face's files in its result. Helpers write the picture and open the screen,
 * map a picture point to view coordinates for a touch, and sample the colour near the centre of a
 * returned face image. The last test drives FaceConfirmPresenterImpl directly through a recording
 * view to check how a picture is scaled and centred inside a view.
 */
package com.dalsabex.mobile.face;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dalsabex.mobile.face.common.R;
import com.dalsabex.mobile.face.common.bean.FaceResult;
import com.dalsabex.mobile.face.common.presenter.FaceConfirmPresenterImpl;
import com.dalsabex.mobile.face.common.view.FaceConfirmActivity;
import com.dalsabex.mobile.face.common.view.IFaceConfirmContract;
import com.yalantis.ucrop.UCrop;

import hik.business.ga.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.back;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceDevices.MarkerFaceDetector.class)
public class FaceConfirmTest {

    /**
     * One cache subdirectory is shared by all tests; it holds the input photo and, passed with a
     * trailing separator, serves as the output directory.
     */
    private final File dir = new File(app().getCacheDir(), "faces");

    private Activity confirm(byte[] picture) throws Exception {
        File photo = FaceDevices.file(dir, "photo.jpg", picture);
        Intent intent = new Intent(app(), FaceConfirmActivity.class)
                .putExtra("origin_image_path", photo.getPath())
                .putExtra("detect_face_dir_path", dir.getPath() + File.separator);
        Activity confirm = TestEnv.show(intent);
        // Tests start only after the confirm button is enabled, the sign here that detection has
        // finished.
        until(confirm.findViewById(R.id.btnConfirm)::isEnabled);
        return confirm;
    }

    private static int centre(Intent result, String key) {
        Bitmap face = BitmapFactory.decodeFile(result.getStringExtra(key));
        // The sample sits at half width and two fifths of the height of the returned face image,
        // where the chosen square's colour is expected.
        return face.getPixel(face.getWidth() / 2, face.getHeight() * 2 / 5);
    }

    private static void near(int expected, int actual) {
        // JPEG compression shifts colours, so each channel may differ by up to 40; red and blue
        // are enough to tell the red, green and blue squares apart.
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);
    }

    /** Draws the face view as the screen does, then touches it at this point of the picture. */
    private static void touch(Activity confirm, float x, float y) {
        View faceView = confirm.findViewById(R.id.faceView);
        faceView.draw(new Canvas(Bitmap.createBitmap(faceView.getWidth(), faceView.getHeight(), Bitmap.Config.ARGB_8888)));
        // The picture is fitted with one scale, the smaller of the two axis ratios, and centred;
        // for example a 1000x600 view gives scale min(1.25, 1.0) = 1.0 and a horizontal offset of
        // (1000 - 800) / 2 = 100, so picture x 600 lands at view x 700.
        float scale = Math.min(faceView.getWidth() / (float) FaceDevices.SIDE, faceView.getHeight() / (float) FaceDevices.HEIGHT);
        faceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                (faceView.getWidth() - FaceDevices.SIDE * scale) / 2 + x * scale, (faceView.getHeight() - FaceDevices.HEIGHT * scale) / 2 + y * scale, 0));
    }

    @Test
    public void choosesAmongTwoFaces() throws Exception {
        Activity confirm = confirm(FaceDevices.picture(Color.RED, Color.BLUE));
        // faceCenterX(1, 2) is 800 * 2 / 3, about 533, the blue square's centre, and y 300 lies in
        // the 220 to 380 band of both squares.
        touch(confirm, FaceDevices.faceCenterX(1, 2), 300);

        click(confirm, R.id.btnConfirm);
        Intent result = shadowOf(confirm).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // Both the full-size and the compressed output must show the blue face.
        near(Color.BLUE, centre(result, "detect_face_origin_path"));
        near(Color.BLUE, centre(result, "detect_face_compress_path"));
    }

    @Test
    public void choosesALargeFaceBesideSmallOnes() throws Exception {
        Bitmap picture = Bitmap.createBitmap(FaceDevices.SIDE, FaceDevices.HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        // left, top, side: a small green face, a large blue one, a small red one (found in that order)
        int[][] faces = {{Color.GREEN, 60, 100, 80}, {Color.BLUE, 260, 150, 240}, {Color.RED, 620, 200, 80}};
        for (int[] f : faces) {
            paint.setColor(f[0]);
            canvas.drawRect(f[1], f[2], f[1] + f[3], f[2] + f[3], paint);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        Activity confirm = confirm(jpeg.toByteArray());
        // This point is inside the large blue square, 90 pixels right of its centre at about 380
        // and 190 pixels left of the red one's at about 660; the blue face must be chosen.
        touch(confirm, 470, 270);

        click(confirm, R.id.btnConfirm);
        near(Color.BLUE, centre(shadowOf(confirm).getResultIntent(), "detect_face_origin_path"));
    }

    @Test
    public void cropsByHand() throws Exception {
        Activity confirm = confirm(FaceDevices.picture(Color.RED));
        click(confirm, R.id.rlTvCrop);
        // Answering the crop request with UCrop.RESULT_ERROR must show the crop-error toast and
        // leave the screen open for another try.
        shadowOf(confirm).receiveResult(TestEnv.next(confirm), UCrop.RESULT_ERROR, new Intent());
        assertEquals(app().getString(R.string.ga_face_common_crop_error), toast());

        click(confirm, R.id.rlTvCrop);
        Activity crop = follow(confirm);
        ViewGroup root = crop.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).performClick();
        back(confirm, crop);
        Intent result = shadowOf(confirm).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        near(Color.RED, centre(result, "detect_face_origin_path"));
        Bitmap compressed = BitmapFactory.decodeFile(result.getStringExtra("detect_face_compress_path"));
        // For this 800x600 picture the compressed face is expected to be HEIGHT / 2 = 300 pixels
        // wide.
        assertEquals(FaceDevices.HEIGHT / 2, compressed.getWidth());
    }

    @Test
    public void fitsThePictureIntoTheView() throws Exception {
        // updateView records scale, top margin and left margin here, in that order.
        final double[] got = new double[3];
        IFaceConfirmContract.IFaceConfirmView view = new IFaceConfirmContract.IFaceConfirmView() {
            public void updateView(FaceResult faceResult, double scale, double marginTop, double marginLeft) {
                got[0] = scale;
                got[1] = marginTop;
                got[2] = marginLeft;
            }

            public void setBtnEnable(boolean enable) {
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void showCropTip(long delay) {
            }
        };
        FaceConfirmPresenterImpl presenter = new FaceConfirmPresenterImpl(view, app());
        String photo = FaceDevices.file(dir, "fit.jpg", FaceDevices.picture(Color.RED)).getPath();
        // The expected values match reading each row as picture width, picture height, view width,
        // view height; for the first, scale min(1000/2000, 1000/1000) = 0.5 makes the picture
        // 1000x500, centred with top (1000 - 500) / 2 = 250 and left 0; the last row scales up by
        // 4.
        int[][] cases = {
                {2000, 1000, 1000, 1000}, {1000, 1000, 2000, 1000},
                {1000, 400, 500, 800}, {400, 1000, 800, 500}, {100, 50, 400, 400}};
        double[][] expected = {{0.5, 250, 0}, {1, 0, 500}, {0.5, 300, 0}, {0.5, 0, 300}, {4, 100, 0}};
        for (int i = 0; i < cases.length; i++) {
            // Resetting to -1 makes the wait below see only the updateView call caused by this
            // case's detectFace.
            got[0] = -1;
            presenter.calculateScale(cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            presenter.detectFace(photo);
            until(() -> got[0] >= 0);
            assertArrayEquals("case " + i, expected[i], got, 1e-9);
        }
    }
}
