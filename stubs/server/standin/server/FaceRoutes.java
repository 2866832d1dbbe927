/*
 * Stand-in for the platform's face service (iface). 1:1 compare: POST
 * /iface/service/rs/compare/v1/oneVOne {mode, alg, pictureA, pictureB, token} with the two
 * pictures in Base64; answers {code: 0, data: {similarity}} computed from the pictures (both
 * shrunk to 16x16 and compared colour by colour: equal pictures give 1, unlike ones near 0), or
 * {code: 1, msg} when a picture is missing or can't be read.
 * People, face libraries, face alarms, region and nation names come from the "face" key of
 * seed.json; a person's face is a solid colour ("face": rrggbb), served as /iface/pic/rrggbb.png.
 * Alarm detail (GET .../alarm/v1/detail?alarmId), search by name or id-card number (POST
 * .../search/v1/humans {searchContent, searchType 1|2}), detect (POST .../detect/v1/humans
 * {picture}: the people whose face is alike the picture, best first, with the face libraries) and
 * dictionary names (GET .../dict/v1/region|nation?code) answer {code: "0", msg, data}.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.server.StandInServer.body;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.str;

public class FaceRoutes implements StandInServer.Routes {

    private static final int SIDE = 16;
    private static final String RS = "/iface/service/rs/";
    private static final String PIC = "/iface/pic/";
    /** Least similarity of a person that detect lists. */
    private static final float DETECT_THRESHOLD = 0.4f;

    private final JsonObject face;

    public FaceRoutes(JsonObject seed) {
        face = seed.getAsJsonObject("face");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        if (path.startsWith(PIC) && path.endsWith(".png")) {
            BufferedImage image = solid(path.substring(PIC.length(), path.length() - 4));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
        }
        switch (path) {
            case RS + "compare/v1/oneVOne":
                return compare(request);
            case RS + "alarm/v1/detail":
                return alarm(request.getRequestUrl().queryParameter("alarmId"));
            case RS + "search/v1/humans":
                return search(body(request));
            case RS + "detect/v1/humans":
                return detect(picture(body(request).get("picture")));
            case RS + "dict/v1/region":
                return name(face.getAsJsonObject("regions"), request.getRequestUrl().queryParameter("code"));
            case RS + "dict/v1/nation":
                return name(face.getAsJsonObject("nations"), request.getRequestUrl().queryParameter("code"));
            default:
                return null;
        }
    }

    private MockResponse alarm(String alarmId) {
        JsonObject info = alarmInfo(alarmId);
        return info == null ? fail("告警不存在") : ok(info);
    }

    /** A face alarm as the detail answers it; null when there is none of this id. */
    public JsonObject alarmInfo(String alarmId) {
        for (JsonElement e : face.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject();
            if (alarm.get("alarmId").getAsString().equals(alarmId)) {
                JsonObject info = new JsonObject();
                info.add("alarmId", alarm.get("alarmId"));
                info.add("alarmTime", alarm.get("alarmTime"));
                info.addProperty("facePicUrlBak", PIC + str(alarm, "face") + ".png");
                info.addProperty("bkgPicUrlBak", PIC + str(alarm, "background") + ".png");
                JsonArray humans = new JsonArray();
                for (JsonElement hit : alarm.getAsJsonArray("humans")) {
                    JsonObject person = person(str(hit.getAsJsonObject(), "id"));
                    JsonObject human = new JsonObject();
                    human.addProperty("facePicUrlBak", PIC + str(person, "face") + ".png");
                    human.addProperty("listLibName", libNames(str(person, "libCodes")));
                    human.add("similarity", hit.getAsJsonObject().get("similarity"));
                    human.add("humanName", person.get("name"));
                    human.add("residenceCountyCode", person.get("county"));
                    for (String key : new String[]{"address", "bornTime", "gender", "certificateNumber", "province", "city", "nation"}) {
                        human.add(key, person.get(key));
                    }
                    humans.add(human);
                }
                info.add("alarmHumans", humans);
                return info;
            }
        }
        return null;
    }

    /** Type 1: the name holds the text; type 2: the id-card number is the text. */
    private MockResponse search(JsonObject req) {
        String content = str(req, "searchContent");
        int type = req.get("searchType").getAsInt();
        JsonArray list = new JsonArray();
        for (JsonElement e : face.getAsJsonArray("humans")) {
            JsonObject person = e.getAsJsonObject();
            boolean hit = content != null && !content.isEmpty()
                    && (type == 1 ? str(person, "name").contains(content) : str(person, "certificateNumber").equalsIgnoreCase(content));
            if (hit) {
                list.add(result(person, "certificateType"));
            }
        }
        return ok(list);
    }

    private MockResponse detect(BufferedImage picture) {
        if (picture == null) {
            return fail("picture missing or unreadable");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : face.getAsJsonArray("humans")) {
            JsonObject person = e.getAsJsonObject();
            float similarity = similarity(picture, solid(str(person, "face")));
            if (similarity >= DETECT_THRESHOLD) {
                JsonObject hit = result(person, "address", "nation", "libCodes");
                hit.addProperty("similarity", similarity);
                hits.add(hit);
            }
        }
        hits.sort((a, b) -> Float.compare(b.get("similarity").getAsFloat(), a.get("similarity").getAsFloat()));
        JsonArray list = new JsonArray();
        hits.forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("faceLibs", face.get("libs"));
        data.add("list", list);
        return ok(data);
    }

    /** A person as a search or detect result: the common fields and the given ones. */
    private static JsonObject result(JsonObject person, String... keys) {
        JsonObject r = new JsonObject();
        r.addProperty("nginxUrl", PIC + str(person, "face") + ".png");
        r.add("registerGender", person.get("gender"));
        for (String key : new String[]{"name", "certificateNumber", "bornTime", "province", "city"}) {
            r.add(key, person.get(key));
        }
        for (String key : keys) {
            r.add(key, person.get(key));
        }
        return r;
    }

    private JsonObject person(String id) {
        for (JsonElement e : face.getAsJsonArray("humans")) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no person " + id);
    }

    private String libNames(String codes) {
        StringBuilder names = new StringBuilder();
        for (JsonElement e : face.getAsJsonArray("libs")) {
            if ((" " + codes + " ").contains(" " + str(e.getAsJsonObject(), "libCode") + " ")) {
                names.append(names.length() == 0 ? "" : " ").append(str(e.getAsJsonObject(), "libName"));
            }
        }
        return names.toString();
    }

    private static MockResponse name(JsonObject dictionary, String code) {
        return code != null && dictionary.has(code) ? ok(dictionary.get(code)) : fail("编码不存在");
    }

    private static BufferedImage solid(String rgb) {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(Integer.parseInt(rgb, 16)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        return image;
    }

    private MockResponse compare(RecordedRequest request) {
        JsonObject body = body(request);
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
