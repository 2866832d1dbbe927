/*
 * Stand-in for the platform's video resource, favourites and alarm-detail services, with the paths
 * the video module's ResourceOrgsService, CollectPackageService and MsgDetailService declare.
 * Organisation trees, units (a unit's "cameras": n adds n numbered cameras under it), cameras,
 * favourite groups and alarms come from the "video" key of seed.json; favourite edits are kept.
 * Camera lists filter by parent unit, index codes and name and are paged; alarm details carry the
 * addresses of pictures that this server serves (PNGs of the picture's number). A camera's "records"
 * ("08:00-12:00", ...) hold every day up to now; the record query lists those of its window, and
 * the preview and record addresses lead to the camera's stream: packets (1 byte type, 4 bytes
 * length, payload) of a header naming the camera, then up to ten one-second frames (8 bytes: their
 * time in ms) from "from" (live: now on; playback: inside the records before "to"), then the end (64)
 * when the records are done.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.server.StandInServer.body;
import static standin.server.StandInServer.fail;
import static standin.server.StandInServer.ok;
import static standin.server.StandInServer.str;

public class VideoRoutes implements StandInServer.Routes {

    private static final String V = "/video/v1/";

    private final JsonObject video;
    private final List<JsonObject> cameras = new ArrayList<>();
    private int groupSeq;

    public VideoRoutes(JsonObject seed) {
        video = seed.getAsJsonObject("video");
        for (JsonElement e : video.getAsJsonArray("units")) {
            JsonObject unit = e.getAsJsonObject();
            int n = unit.has("cameras") ? unit.get("cameras").getAsInt() : 0;
            for (int i = 1; i <= n; i++) {
                JsonObject camera = new JsonObject();
                camera.addProperty("indexCode", str(unit, "indexCode") + "-" + i);
                camera.addProperty("nameStr", str(unit, "name") + "监控点" + i);
                camera.addProperty("parent", str(unit, "indexCode"));
                camera.addProperty("status", i % 5 == 0 ? 0 : 1);
                camera.addProperty("cascadeCode", "0");
                camera.addProperty("capabilitySet", "@vss@");
                cameras.add(camera);
            }
        }
        for (JsonElement e : video.getAsJsonArray("cameras")) {
            cameras.add(e.getAsJsonObject());
        }
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) {
        if (!path.startsWith(V)) {
            return null;
        }
        HttpUrl url = request.getRequestUrl();
        switch (path.substring(V.length())) {
            case "trees":
                JsonArray wanted = body(request).getAsJsonArray("richOSs");
                JsonArray trees = new JsonArray();
                for (JsonElement tree : video.getAsJsonArray("trees")) {
                    if (wanted == null || wanted.size() == 0 || wanted.contains(tree.getAsJsonObject().get("treeCode"))) {
                        trees.add(tree);
                    }
                }
                return ok(trees);
            case "orgs":
                JsonArray units = new JsonArray();
                for (JsonElement e : video.getAsJsonArray("units")) {
                    JsonObject unit = e.getAsJsonObject();
                    if (str(unit, "treeCode").equals(url.queryParameter("treeCode"))
                            && str(unit, "parent").equals(url.queryParameter("parentIndexCode"))) {
                        JsonObject org = new JsonObject();
                        org.addProperty("indexCode", str(unit, "indexCode"));
                        org.addProperty("name", str(unit, "name"));
                        org.addProperty("parentIndexCode", str(unit, "parent"));
                        units.add(org);
                    }
                }
                return ok(units);
            case "resources":
                return resources(body(request));
            case "resource":
                JsonObject camera = camera(url.queryParameter("indexCode"));
                return camera == null ? fail("监控点不存在") : ok(camera);
            case "auths":
                camera = camera(url.queryParameter("indexCode"));
                JsonArray auths = new JsonArray();
                for (String auth : (camera == null ? "" : String.valueOf(str(camera, "capabilitySet"))).split("@")) {
                    if (!auth.isEmpty() && !"null".equals(auth)) {
                        auths.add(auth);
                    }
                }
                return ok(auths);
            case "records":
                return records(body(request), "http://" + request.getHeader("Host"));
            case "preview":
                camera = camera(url.queryParameter("indexCode"));
                if (camera == null || camera.get("status").getAsInt() != 1) {
                    return fail(camera == null ? "监控点不存在" : "监控点不在线");
                }
                return ok(new JsonPrimitive("http://" + request.getHeader("Host") + V + "stream/" + str(camera, "indexCode")));
            case "fav/groups":
                return groups(url);
            case "fav/resources":
                return favResources(url, body(request));
            case "fav/group/save":
                JsonObject req = body(request);
                JsonObject group = new JsonObject();
                group.addProperty("indexCode", "fav" + (++groupSeq));
                group.addProperty("name", str(req, "groupName"));
                group.addProperty("resourceType", str(req, "resourceType"));
                group.addProperty("userId", str(req, "userId"));
                group.add("cameras", req.has("resIdString") ? req.get("resIdString") : new JsonArray());
                video.getAsJsonArray("favGroups").add(group);
                return ok(group.get("indexCode"));
            default:
                if (path.startsWith(V + "pic/")) {
                    return new MockResponse().setHeader("Content-Type", "image/png").setBody(
                            new Buffer().write(UpmRoutes.digitsPng(path.substring((V + "pic/").length()).replace(".png", ""))));
                }
                if (path.startsWith(V + "stream/")) {
                    return stream(camera(path.substring((V + "stream/").length())), url);
                }
                if (path.equals(V + "alarm/detail")) {
                    return detail(url.queryParameter("eventId"), "http://" + request.getHeader("Host"));
                }
                return editGroup(path.substring(V.length()), url);
        }
    }

    /** Cameras by parent units, index codes (in their order) and name, one page. */
    private MockResponse resources(JsonObject req) {
        List<JsonObject> pool = cameras;
        if (req.has("indexCodes")) {
            pool = new ArrayList<>();
            for (JsonElement code : req.getAsJsonArray("indexCodes")) {
                if (camera(code.getAsString()) != null) {
                    pool.add(camera(code.getAsString()));
                }
            }
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject camera : pool) {
            JsonElement parents = req.get("parentIndexCodes");
            if ((parents == null || parents.getAsJsonArray().contains(camera.get("parent")))
                    && (!req.has("searchText") || str(camera, "nameStr").contains(str(req, "searchText")))) {
                hits.add(camera);
            }
        }
        return ok(page(hits, req.get("pageNo").getAsInt(), req.get("pageSize").getAsInt()));
    }

    /** The camera's records inside the query window, and the address of its stream. */
    private MockResponse records(JsonObject req, String base) {
        JsonObject camera = camera(str(req, "indexCode"));
        if (camera == null) {
            return fail("监控点不存在");
        }
        JsonArray list = new JsonArray();
        for (long[] segment : records(camera, OffsetDateTime.parse(str(req, "startTime")).toInstant().toEpochMilli(),
                OffsetDateTime.parse(str(req, "endTime")).toInstant().toEpochMilli())) {
            JsonObject record = new JsonObject();
            record.addProperty("beginTime", iso(segment[0]));
            record.addProperty("endTime", iso(segment[1]));
            list.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("prefix", base + V + "stream/" + str(camera, "indexCode"));
        return ok(data);
    }

    private MockResponse stream(JsonObject camera, HttpUrl url) {
        if (camera == null) {
            return new MockResponse().setResponseCode(404);
        }
        Buffer out = new Buffer();
        packet(out, 1, ("GA-PS\n" + str(camera, "nameStr")).getBytes(StandardCharsets.UTF_8));
        long from = Long.parseLong(url.queryParameter("from"));
        int frames = 0;
        if (url.queryParameter("to") == null) {
            long start = from > 0 ? from : System.currentTimeMillis() / 1000 * 1000;
            for (; frames < 10; frames++) {
                frame(out, start + frames * 1000L);
            }
        } else {
            for (long[] segment : records(camera, from, Long.parseLong(url.queryParameter("to")))) {
                for (long t = segment[0]; t < segment[1] && frames < 10; t += 1000, frames++) {
                    frame(out, t);
                }
            }
        }
        if (frames < 10) {
            packet(out, 64, new byte[]{0});
        }
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(out);
    }

    /** The camera's daily records between the two times (ms), up to now. */
    private static List<long[]> records(JsonObject camera, long from, long to) {
        List<long[]> list = new ArrayList<>();
        ZoneId zone = ZoneId.systemDefault();
        to = Math.min(to, System.currentTimeMillis());
        for (LocalDate day = Instant.ofEpochMilli(from).atZone(zone).toLocalDate();
             camera.has("records") && day.atStartOfDay(zone).toInstant().toEpochMilli() < to; day = day.plusDays(1)) {
            for (JsonElement e : camera.getAsJsonArray("records")) {
                String[] times = e.getAsString().split("-");
                long start = Math.max(from, day.atTime(LocalTime.parse(times[0])).atZone(zone).toInstant().toEpochMilli());
                long end = Math.min(to, day.atTime(LocalTime.parse(times[1])).atZone(zone).toInstant().toEpochMilli());
                if (start < end) {
                    list.add(new long[]{start, end});
                }
            }
        }
        return list;
    }

    private static String iso(long ms) {
        return OffsetDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
    }

    private static void frame(Buffer out, long time) {
        packet(out, 2, new Buffer().writeLong(time).readByteArray());
    }

    private static void packet(Buffer out, int type, byte[] payload) {
        out.writeByte(type).writeInt(payload.length).write(payload);
    }

    private MockResponse groups(HttpUrl url) {
        JsonArray groups = new JsonArray();
        if (!"-1".equals(url.queryParameter("groupId"))) {
            return ok(groups);
        }
        for (JsonElement e : video.getAsJsonArray("favGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (str(group, "userId").equals(url.queryParameter("userId"))
                    && url.queryParameterValues("resTypes").contains(str(group, "resourceType"))) {
                int total = 0;
                int online = 0;
                for (JsonElement id : group.getAsJsonArray("cameras")) {
                    JsonObject camera = camera(id.getAsString());
                    total++;
                    online += camera != null && camera.get("status").getAsInt() == 1 ? 1 : 0;
                }
                JsonObject info = new JsonObject();
                info.addProperty("name", str(group, "name"));
                info.addProperty("indexCode", str(group, "indexCode"));
                info.addProperty("parentIndexCode", "-1");
                info.addProperty("totalQuantity", total);
                info.addProperty("localTotalQuantity", total);
                info.addProperty("onlineQuantity", online);
                info.addProperty("localOnlineQuantity", online);
                info.addProperty("shareUser", "");
                info.addProperty("leaf", true);
                groups.add(info);
            }
        }
        return ok(groups);
    }

    private MockResponse favResources(HttpUrl url, JsonObject req) {
        JsonObject group = group(str(req, "groupId"));
        if (group == null) {
            return fail("收藏夹不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("cameras")) {
            JsonObject camera = camera(id.getAsString());
            if (camera != null) {
                JsonObject info = new JsonObject();
                info.addProperty("indexCode", str(camera, "indexCode"));
                info.addProperty("name", str(camera, "nameStr"));
                info.add("cameraType", camera.has("cameraType") ? camera.get("cameraType") : new JsonPrimitive(0));
                info.add("status", camera.get("status"));
                info.add("cascadeCode", camera.has("cascadeCode") ? camera.get("cascadeCode") : JsonNull.INSTANCE);
                list.add(info);
            }
        }
        return ok(page(list, Integer.parseInt(url.queryParameter("pageNo")), Integer.parseInt(url.queryParameter("pageSize"))));
    }

    private MockResponse editGroup(String action, HttpUrl url) {
        JsonObject group = group(url.queryParameter("groupId"));
        if (group == null) {
            return fail("收藏夹不存在");
        }
        JsonArray groupCameras = group.getAsJsonArray("cameras");
        switch (action) {
            case "fav/group/update":
                group.addProperty("name", url.queryParameter("groupName"));
                break;
            case "fav/group/delete":
                video.getAsJsonArray("favGroups").remove(group);
                break;
            case "fav/resource/add":
                for (String id : url.queryParameterValues("resourceIds")) {
                    if (!groupCameras.contains(new JsonPrimitive(id))) {
                        groupCameras.add(id);
                    }
                }
                break;
            case "fav/resource/delete":
                for (String id : url.queryParameterValues("resourceIds")) {
                    groupCameras.remove(new JsonPrimitive(id));
                }
                break;
            default:
                return null;
        }
        return ok(JsonNull.INSTANCE);
    }

    private MockResponse detail(String eventId, String base) {
        for (JsonElement e : video.getAsJsonArray("alarms")) {
            JsonObject alarm = e.getAsJsonObject().deepCopy();
            if (str(alarm, "eventId").equals(eventId)) {
                JsonArray pictures = (JsonArray) alarm.remove("pictures");
                if (pictures != null) {
                    StringBuilder urls = new StringBuilder();
                    for (JsonElement picture : pictures) {
                        urls.append(urls.length() == 0 ? "" : ",").append(base).append(V).append("pic/")
                                .append(picture.getAsString()).append(".png");
                    }
                    alarm.addProperty("snappedPicUrl", urls.toString());
                }
                return ok(alarm);
            }
        }
        return fail("告警不存在");
    }

    private JsonObject camera(String indexCode) {
        for (JsonObject camera : cameras) {
            if (str(camera, "indexCode").equals(indexCode)) {
                return camera;
            }
        }
        return null;
    }

    private JsonObject group(String indexCode) {
        for (JsonElement e : video.getAsJsonArray("favGroups")) {
            if (str(e.getAsJsonObject(), "indexCode").equals(indexCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject page(List<JsonObject> all, int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(all.size(), pageNo * pageSize); i++) {
            list.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.addProperty("pageNo", pageNo);
        page.addProperty("pageSize", pageSize);
        page.add("list", list);
        return page;
    }
}
