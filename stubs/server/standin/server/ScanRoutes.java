/*
 * Stand-in for the platform's vehicle surveillance service, with the path and fields the scan
 * module's VehicleQueryService uses: GET /ivehicle/v1/deploy/query?plateColor=&plateNo= answers
 * {list: [{deployName, deployType, deployReason}]}, the deployments of that plate (an empty list
 * for a plate under none); a plate colour the platform doesn't know, or no plate number, is
 * refused with a non-zero code and a message. Vehicles come from the "scan" key of seed.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ScanRoutes implements StandInServer.Routes {

    private static final List<String> COLORS = Arrays.asList("blue", "yellow", "black", "white", "green", "other");

    private final JsonObject scan;

    public ScanRoutes(JsonObject seed) {
        scan = seed.getAsJsonObject("scan");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) {
        if (!path.equals("/ivehicle/v1/deploy/query")) {
            return null;
        }
        HttpUrl url = request.getRequestUrl();
        String color = url.queryParameter("plateColor");
        String plateNo = url.queryParameter("plateNo");
        JsonObject o = new JsonObject();
        if (!COLORS.contains(color) || plateNo == null || plateNo.isEmpty()) {
            o.addProperty("code", "0x02c00001");
            o.addProperty("msg", !COLORS.contains(color) ? "车牌颜色不正确" : "车牌号不能为空");
            return StandInServer.json(o);
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : scan.getAsJsonArray("vehicles")) {
            JsonObject v = e.getAsJsonObject();
            if (plateNo.equals(v.get("plateNo").getAsString()) && color.equals(v.get("plateColor").getAsString())) {
                list.addAll(v.getAsJsonArray("deploys"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        o.addProperty("code", "0");
        o.addProperty("msg", "success");
        o.add("data", data);
        return StandInServer.json(o);
    }
}
