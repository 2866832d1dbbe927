/*
 * Stand-in for the platform's basic information centre (BIC) and plug-in package store, with the
 * paths and fields the portal's BicService and HomeGridModel use: service addresses (filtered by
 * systemCode, appCode and pid, all of the service's when no pid is asked; each with its pid as
 * "key"; an address without ip/port is this server's own, as the push socket is served here),
 * the deployed products, the data dictionaries, and plug-in zips built from the files listed
 * under "plugins" (each zip holds one folder named after the plug-in). The plug-in list query
 * answers, for each asked plug-in held here, its zip's address, its id, and updateCode 1 when the
 * id the app sent (its downloaded one, -1 for none) is older.
 * Data comes from the "portal" key of seed.json.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static standin.server.StandInServer.body;
import static standin.server.StandInServer.ok;

public class PortalRoutes implements StandInServer.Routes {

    private static final String BIC = "/bic/service/rs/v1";
    private static final String PLUGINS = "/portal/plugins/";

    private final JsonObject portal;

    public PortalRoutes(JsonObject seed) {
        portal = seed.getAsJsonObject("portal");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        switch (path) {
            case BIC + "/serviceAddress":
                return ok(addresses(request));
            case BIC + "/productInfos":
                return ok(portal.get("products"));
            case BIC + "/dictionaries":
                return ok(portal.get("dictionaries"));
            case "/xmobile/v1/frontResourcePackageService/getWepAppPluginesInfo":
                return ok(pluginInfos(body(request), "http://" + request.getHeader("Host")));
            default:
                if (path.startsWith(PLUGINS) && path.endsWith(".zip")) {
                    return pluginZip(path.substring(PLUGINS.length(), path.length() - 4));
                }
                return null;
        }
    }

    private JsonArray addresses(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String[] host = request.getHeader("Host").split(":");
        JsonArray list = new JsonArray();
        for (JsonElement e : portal.getAsJsonArray("services")) {
            JsonObject service = e.getAsJsonObject();
            boolean match = true;
            for (String key : new String[]{"systemCode", "appCode", "pid"}) {
                String wanted = url.queryParameter(key);
                match &= wanted == null && key.equals("pid") || service.get(key).getAsString().equals(wanted);
            }
            if (match) {
                JsonObject address = new JsonObject();
                address.add("key", service.get("pid"));
                address.add("netprotocol", service.get("netprotocol"));
                address.addProperty("ip", service.has("ip") ? service.get("ip").getAsString() : host[0]);
                address.addProperty("port", service.has("port") ? service.get("port").getAsString() : host[1]);
                list.add(address);
            }
        }
        return list;
    }

    private JsonObject pluginInfos(JsonObject request, String base) {
        JsonArray list = new JsonArray();
        JsonArray asked = request.has("webAppList") ? request.getAsJsonArray("webAppList") : new JsonArray();
        for (JsonElement e : asked) {
            String name = e.getAsJsonObject().get("webAppName").getAsString();
            JsonObject plugin = portal.getAsJsonObject("plugins").getAsJsonObject(name);
            if (plugin != null) {
                int id = plugin.get("id").getAsInt();
                JsonObject info = new JsonObject();
                info.addProperty("webAppName", name);
                info.addProperty("downloadUrl", base + PLUGINS + name + ".zip");
                info.addProperty("id", id);
                info.addProperty("updateCode", e.getAsJsonObject().get("id").getAsInt() < id ? 1 : 0);
                list.add(info);
            }
        }
        JsonObject data = new JsonObject();
        data.add("webAppList", list);
        return data;
    }

    private MockResponse pluginZip(String name) throws Exception {
        JsonObject plugin = portal.getAsJsonObject("plugins").getAsJsonObject(name);
        if (plugin == null) {
            return new MockResponse().setResponseCode(404);
        }
        JsonObject files = plugin.getAsJsonObject("files");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(name + "/" + file.getKey()));
                zip.write(file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return new MockResponse().setHeader("Content-Type", "application/zip")
                .setBody(new Buffer().write(bytes.toByteArray()));
    }
}
