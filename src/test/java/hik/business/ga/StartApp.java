/*
 * Boots the app against an in-process server and writes the last screen it reaches to a PNG,
 * rather than checking anything. Before launch it writes the server address to the Retrofit system
 * property, BaseServer.SERVER_IP and the SP_ADDRESS preference, and it can mark the privacy policy
 * accepted. It then starts the manifest's launcher and keeps showing each started activity until
 * none starts another. After a settle period it lays out the decor view at the configured screen
 * size and draws it into a bitmap, which NATIVE graphics mode turns into real pixels.
 */
package hik.business.ga;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.utils.SharePrefenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the test run, see README):
 * mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the stand-in server, points the app at it, boots the Application and the manifest's
 * launcher as a phone would, follows the activities it starts and writes the screen that shows to
 * target/screen.png. -Dga.start.accepted=true starts as a later start (privacy policy accepted).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Not through TestEnv.start: this sets the same address values, but does not reset
        // singletons, stop push, change TOUCH_TIME or grant location.
        StandInServer server = StandInServer.create();
        server.start(0);
        System.setProperty(RetrofitCreateHelper.PLACEHOLDER_ADDRESS, server.baseUrl());
        BaseServer.SERVER_IP = server.baseUrl();
        SharePrefenceUtil.putValue(TestEnv.app(), "SP_ADDRESS", server.baseUrl());
        // Boolean.getBoolean reads the system property; if it is absent or anything but "true",
        // the app takes the first-start path.
        if (Boolean.getBoolean("ga.start.accepted")) {
            SharePrefenceUtil.putValue(TestEnv.app(), "SP_PRIVACY_POLICY_ACCEPT", true);
        }
        Activity activity = TestEnv.launch();
        Intent next;
        // Each screen may start the next one, as a launcher handing over does. Looping until no
        // intent is pending reaches the last screen in the chain.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = TestEnv.show(next);
        }
        // The sleep gives requests on background threads time to answer; idle then runs the
        // main-thread work they posted, so the drawn screen includes loaded data.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Explicit measure and layout at display size. The qualifiers give 360x640 dp at xhdpi
        // (2x), which is 720x1280 px.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target/ must exist there, as it does
        // during a Maven test run.
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath()
                + " (stand-in server at " + server.baseUrl() + ")");
        server.stop();
    }
}
