/*
 * Stand-in for the platform's video resource, favourites and alarm-detail services, with the paths
 * the video module's ResourceOrgsService, CollectPackageService and MsgDetailService declare.
 * Organisation trees, units (a unit's "cameras": n adds n numbered cameras under it), cameras,
 * favourite groups and alarms come from the "video" key of seed.json; favourite edits are kept.
 * Camera lists filter by parent unit, index codes and name and are paged; alarm details carry the
 * addresses of pictures that this server serves (PNGs of the picture's number).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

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

    private static JsonObject body(RecordedRequest request) {
        return StandInServer.GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static MockResponse ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "success");
        o.add("data", data);
        return StandInServer.json(o);
    }

    private static MockResponse fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", msg);
        return StandInServer.json(o);
    }
}
