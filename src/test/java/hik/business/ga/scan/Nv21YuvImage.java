/*
 * Replaces YuvImage's JPEG encoding in tests. Each pixel of the requested rectangle is converted
 * from NV21 to ARGB with the BT.601 formulas, and the resulting Bitmap's JPEG output goes to the
 * stream. The real object supplies the data, width and height, and the rectangle must lie within
 * the image.
 */
package hik.business.ga.scan;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/** YuvImage's JPEG encoder for tests (its native side writes nothing here): NV21 to RGB, then Bitmap's JPEG. */
@Implements(YuvImage.class)
public class Nv21YuvImage {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
        byte[] d = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight();
        int[] argb = new int[r.width() * r.height()];
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                // NV21 stores a full luma plane, followed by V and U bytes interleaved at half
                // resolution. For a 640x480 frame, pixel (201, 101) reads its chroma at 307200 +
                // 50*640 + 200 = 339200.
                int uv = w * h + (y / 2) * w + (x & ~1);
                // Chroma is centred on 128, so a byte of 128 gives 0 and the pixel becomes a gray
                // equal to its luma.
                float lum = d[y * w + x] & 0xff, v = (d[uv] & 0xff) - 128, u = (d[uv + 1] & 0xff) - 128;
                argb[(y - r.top) * r.width() + x - r.left] = 0xff000000 | clamp(lum + 1.402f * v) << 16
                        | clamp(lum - 0.344f * u - 0.714f * v) << 8 | clamp(lum + 1.772f * u);
            }
        }
        return Bitmap.createBitmap(argb, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float c) {
        // Rounds a channel and limits it to 0-255, so 300.4 becomes 255 and -3 becomes 0.
        return Math.max(0, Math.min(255, Math.round(c)));
    }
}
