/*
 * Checks the plate pattern against valid and invalid strings, and checks the scan model's crop of
 * a preview frame. The crop runs through YuvImage with the shadow above, under native graphics.
 * The crop test builds an NV21 frame with a dark block and expects the cropped bitmap to be dark
 * at its corners and centre.
 */
package hik.business.ga.scan;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;

import hik.business.ga.common.utils.PlateUtil;
import hik.business.ga.scan.core.model.PreviewDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plate format check and the crop of the scan box out of a preview frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Nv21YuvImage.class)
public class PlateAndCropTest {

    @Test
    public void plateFormat() {
        for (String plate : new String[]{"浙A12345", "京A0000警", "粤B1234学", "沪AD12345", "苏E12345F"}) {
            assertTrue(plate, PlateUtil.isVehiclePlate(plate));
        }
        // The rejected inputs are null, empty, too few or too many characters, lower case, no
        // leading Chinese character, a letter O, and a trailing space.
        for (String plate : new String[]{null, "", "浙A1234", "浙A123456", "浙a12345", "AA12345", "浙AO1234", "浙A12345 "}) {
            assertFalse(plate, PlateUtil.isVehiclePlate(plate));
        }
    }

    /**
     * A 640x480 frame, white but for a dark block at x 200-400, y 100-300, seen on a 240x320 portrait
     * view (the frame turned a quarter): the box the view shows around the block crops the block.
     */
    @Test
    public void theCropOfTheBoxIsTheBlockItMarks() {
        int w = 640, h = 480;
        // NV21 needs w*h luma bytes plus half as many chroma bytes, 460800 in all, and filling
        // with 128 leaves the chroma neutral.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Luma is 16 inside the block and 235 outside, so dark and white pixels stay far
                // apart after conversion.
                frame[y * w + x] = (byte) (x >= 200 && x < 400 && y >= 100 && y < 300 ? 16 : 235);
            }
        }
        // Camera.Size is an inner class, so creating one needs a Camera instance.
        Camera.Size size = Camera.open().new Size(w, h);
        Bitmap crop = new PreviewDataModel().clipScanRectBitmap(frame, size, new Rect(90, 100, 190, 200), 240, 320);
        // The view is half the rotated frame's size (320 against 640, 240 against 480), so a 100
        // px box yields 200 px.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        for (int[] p : new int[][]{{3, 3}, {196, 3}, {3, 196}, {196, 196}, {100, 100}}) {
            // With neutral chroma, green equals luma: 16 inside the block against 235 outside. A
            // value under 60 therefore means the point lies in the block, even allowing for JPEG
            // blur near the edges.
            assertTrue(Arrays.toString(p), Color.green(crop.getPixel(p[0], p[1])) < 60);
        }
    }
}
