/*
 * Stand-in for the platform's face service (iface). 1:1 compare: POST
 * /iface/service/rs/compare/v1/oneVOne {mode, alg, pictureA, pictureB, token} with the two
 * pictures in Base64; answers {code: 0, data: {similarity}} computed from the pictures (both
 * shrunk to 16x16 and compared colour by colour: equal pictures give 1, unlike ones near 0), or
 * {code: 1, msg} when a picture is missing or can't be read.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class FaceRoutes implements StandInServer.Routes {

    private static final int SIDE = 16;

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        if (!"/iface/service/rs/compare/v1/oneVOne".equals(path)) {
            return null;
        }
        JsonObject body = StandInServer.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
        BufferedImage a = picture(body.get("pictureA"));
        BufferedImage b = picture(body.get("pictureB"));
        JsonObject answer = new JsonObject();
        if (a == null || b == null) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "picture missing or unreadable");
            return StandInServer.json(answer);
        }
        JsonObject data = new JsonObject();
        data.addProperty("similarity", similarity(a, b));
        answer.addProperty("code", 0);
        answer.add("data", data);
        return StandInServer.json(answer);
    }

    /** 1 - 2 x the mean colour difference (0..1) of the two pictures at 16x16, at least 0. */
    static float similarity(BufferedImage a, BufferedImage b) {
        int[] pa = small(a);
        int[] pb = small(b);
        double diff = 0;
        for (int i = 0; i < pa.length; i++) {
            for (int shift = 0; shift <= 16; shift += 8) {
                diff += Math.abs(((pa[i] >> shift) & 0xff) - ((pb[i] >> shift) & 0xff));
            }
        }
        double mean = diff / (pa.length * 3 * 255.0);
        return (float) Math.max(0, Math.round((1 - 2 * mean) * 10000) / 10000.0);
    }

    private static int[] small(BufferedImage image) {
        BufferedImage s = new BufferedImage(SIDE, SIDE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = s.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, SIDE, SIDE, null);
        g.dispose();
        return s.getRGB(0, 0, SIDE, SIDE, null, 0, SIDE);
    }

    private static BufferedImage picture(JsonElement base64) {
        if (base64 == null || base64.isJsonNull()) {
            return null;
        }
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64.getAsString())));
        } catch (Exception e) {
            return null;
        }
    }
}
