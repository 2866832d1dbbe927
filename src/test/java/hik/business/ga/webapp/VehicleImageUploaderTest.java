/*
 * Tests the VehicleImageUploader plug-in's request action. The action reads a local picture,
 * optionally crops it to a rect given as fractions of its size, re-encodes it as JPEG and uploads
 * it as a multipart part to the test server, which echoes the part back. Helpers build
 * random-pixel PNGs, call request with its fixed positional arguments, and read the first echoed
 * part, whose width and height show the size actually sent. Native graphics mode makes Bitmap
 * decoding and compression really run.
 */
package hik.business.ga.webapp;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.WebAppBridge.Reply;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import static hik.business.ga.webapp.WebAppBridge.exec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleImageUploaderTest {

    private CordovaPlugin uploader;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        uploader = WebAppBridge.plugin("VehicleImageUploader");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /** A PNG of random pixels (so it hardly compresses: about 3 bytes a pixel). */
    private static File picture(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // A fixed seed makes every picture of a given size identical from run to run.
        Random random = new Random(1);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        File file = Files.createTempFile("plate", ".png").toFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Uploads the picture with the rect (null for none); the stand-in echoes the uploaded part. */
    private Reply upload(File picture, JSONObject rect) throws Exception {
        return request(picture, rect).await();
    }

    private Reply request(File picture, JSONObject rect) throws Exception {
        // uploadRect is added through putOpt, so a null rect leaves the key out entirely.
        JSONObject file = new JSONObject().put("uploadFileUrl", picture.getPath()).put("uploadFileKey", "pic")
                .put("uploadMediaType", "image/png").putOpt("uploadRect", rect);
        // The file array is the tenth positional argument; the other nulls fill the action's
        // remaining slots.
        return exec(uploader, "request", TestEnv.server.baseUrl() + "/webapp/echo", false, 5000, "tk1", "upload",
                null, null, null, new JSONArray().put(file), null, null, null);
    }

    private static JSONObject rect(double x, double y, double width, double height) throws Exception {
        return new JSONObject().put("x", x).put("y", y).put("width", width).put("height", height);
    }

    private static JSONObject uploaded(Reply reply) throws Exception {
        // Only the first echoed part is read.
        return new JSONObject(reply.text()).getJSONArray("parts").getJSONObject(0);
    }

    @Test
    public void cropsTheFirstPictureAndUploadsItAsJpeg() throws Exception {
        // 400x300 and over 256 KB: decoded at half size (200x150), then cropped to its middle
        JSONObject part = uploaded(upload(picture(400, 300), rect(0.1, 0.2, 0.5, 0.5)));
        assertEquals("pic", part.getString("name"));
        assertEquals("image/jpeg", part.getString("type"));
        assertTrue(part.getString("filename").endsWith(".temp"));
        // Half of 200 is 100 and half of 150 is 75; the x and y offsets move the crop but don't
        // change its size.
        assertEquals(100, part.getInt("width"));
        assertEquals(75, part.getInt("height"));
    }

    @Test
    public void cropTruncatesFractionsAndWithoutARectKeepsTheWholePicture() throws Exception {
        File small = picture(101, 51);
        // 0.333 × 101 = 33.633 truncates to 33, and 0.5 × 51 = 25.5 truncates to 25.
        JSONObject part = uploaded(upload(small, rect(0.5, 0.5, 0.333, 0.5)));
        assertEquals(33, part.getInt("width"));
        assertEquals(25, part.getInt("height"));
        // With no rect the full 101x51 is sent; at roughly 15 KB the file stays under the size
        // that halves decoding.
        JSONObject whole = uploaded(upload(small, null));
        assertEquals(101, whole.getInt("width"));
        assertEquals(51, whole.getInt("height"));
    }

    @Test
    public void refusesAMissingOrTooBigPictureAndAMissingUploadList() throws Exception {
        assertEquals("File not exist", upload(new File("/no/such.png"), rect(0, 0, 1, 1)).text());
        File big = Files.createTempFile("big", ".png").toFile();
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // A file of 8193 KB is refused by size alone, before its content is ever decoded.
            raf.setLength(8193L * 1024);
        }
        assertEquals("PIC too big", upload(big, rect(0, 0, 1, 1)).text());
        // A null file list makes execute return false, which exec records as INVALID_ACTION; an
        // empty list gets a message instead.
        Reply none = exec(uploader, "request", "x", false, 0, null, "upload", null, null, null, null, null, null, null);
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), none.results.get(0).getStatus());
        assertEquals("传递参数错误", exec(uploader, "request", "x", false, 0, null, "upload", null, null, null,
                new JSONArray(), null, null, null).text());
        File text = Files.createTempFile("plate", ".png").toFile();
        Files.write(text.toPath(), "not a picture".getBytes());
        // A .png file whose content isn't an image fails at decoding.
        assertEquals("Crop PIC fail", upload(text, null).text());
    }

    @Test
    public void requestsQueuedBeforeTheWorkerRunsAnswerEachTheirOwn() throws Exception {
        // The only worker thread is held, so both requests are queued before either one runs.
        CountDownLatch release = WebAppBridge.holdWorkers(uploader);
        Reply wide = request(picture(40, 20), null);
        Reply narrow = request(picture(10, 30), null);
        release.countDown();
        // Each reply carries its own picture's width, so a queued job keeps its own arguments and
        // callback.
        assertEquals(40, uploaded(wide.await()).getInt("width"));
        assertEquals(10, uploaded(narrow.await()).getInt("width"));
    }
}
