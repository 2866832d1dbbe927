/*
 * Stand-in for the platform services that web apps reach through the HTTP-proxy and image-upload
 * plug-ins. /webapp/echo answers any GET or POST with what it received (method, Token header,
 * content type, query, form fields, JSON body, multipart parts with their size, and the width and
 * height of picture parts); /webapp/files/<name> serves the files seeded under the "webapp" key
 * of seed.json, for downloads.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class WebAppRoutes implements StandInServer.Routes {

    private final JsonObject files;

    public WebAppRoutes(JsonObject seed) {
        files = seed.getAsJsonObject("webapp").getAsJsonObject("files");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        if (path.startsWith("/webapp/files/")) {
            String name = path.substring("/webapp/files/".length());
            return files.has(name)
                    ? new MockResponse().setBody(new Buffer().writeUtf8(files.get(name).getAsString()))
                    : new MockResponse().setResponseCode(404);
        }
        if (!path.equals("/webapp/echo")) {
            return null;
        }
        JsonObject echo = new JsonObject();
        echo.addProperty("method", request.getMethod());
        echo.addProperty("token", request.getHeader("Token"));
        String type = request.getHeader("Content-Type");
        echo.addProperty("contentType", type);
        JsonObject query = new JsonObject();
        HttpUrl url = request.getRequestUrl();
        for (String name : url.queryParameterNames()) {
            query.addProperty(name, url.queryParameter(name));
        }
        echo.add("query", query);
        byte[] body = request.getBody().readByteArray();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            JsonObject form = new JsonObject();
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.addProperty(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            echo.add("form", form);
        } else if (type != null && type.startsWith("application/json")) {
            echo.add("json", JsonParser.parseString(new String(body, StandardCharsets.UTF_8)));
        } else if (type != null && type.startsWith("multipart/form-data")) {
            echo.add("parts", parts(body, type.substring(type.indexOf("boundary=") + 9)));
        }
        return StandInServer.json(echo);
    }

    private static JsonArray parts(byte[] body, String boundary) throws Exception {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        JsonArray parts = new JsonArray();
        int at = indexOf(data, delimiter, 0);
        while (at >= 0 && data[at + delimiter.length] != '-') {
            int headerStart = at + delimiter.length + 2;
            int headerEnd = indexOf(data, blank, headerStart);
            int next = indexOf(data, delimiter, headerEnd);
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + blank.length, next);
            JsonObject part = new JsonObject();
            part.addProperty("name", header(headers, "name=\"([^\"]*)\""));
            String fileName = header(headers, "filename=\"([^\"]*)\"");
            if (fileName == null) {
                part.addProperty("value", new String(content, StandardCharsets.UTF_8));
            } else {
                part.addProperty("filename", fileName);
                part.addProperty("type", header(headers, "(?i)Content-Type: *(\\S+)"));
                part.addProperty("size", content.length);
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
                if (image != null) {
                    part.addProperty("width", image.getWidth());
                    part.addProperty("height", image.getHeight());
                }
            }
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String header(String headers, String regex) {
        Matcher m = Pattern.compile(regex).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
