/*
 * Stand-in for the platform's message service and its push socket (MPS), with the paths the
 * message module's MessageService declares and the frames its PushModel writes.
 * Lists (GET /message/v1/...) answer {code: "0", msg, data}: "latest" the newest message of each
 * kind (component type and, for target alarms, component id), newest first; "list" the messages of
 * one kind up to endTime (and from startTime, and holding keyWords in a name, when given), newest
 * first, paged by pageNo/pageSize, code "400" when the times can't be read or start is after end;
 * "shares" the shared videos, paged, with this server's clock as serverTime. Times are ISO 8601.
 * Messages, shares and generated face alarm messages (count of them, a step apart, going round
 * the face alarms named, each carrying that alarm as FaceRoutes answers it) come from the
 * "message" key of seed.json.
 * The push socket (/mps/ and /mps/websocket): a sign-in frame {"Type":1,"Seq","UserId","Clients",
 * "Token"} is answered {"Code":200} when the token was issued to that user, else {"Code":401}; push()
 * sends {"Code":-1,"Seq",Message} to every signed-in socket; receipts {"Type":2,"Seq"} are kept.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.server.StandInServer.ok;

public class MessageRoutes implements StandInServer.Routes {

    private static final String API = "/message/v1/";

    private final StandInServer server;
    private final JsonObject message;
    /** Signed-in push sockets and the path each came in on. */
    private final Map<WebSocket, String> sockets = new ConcurrentHashMap<>();
    private final AtomicInteger seq = new AtomicInteger(1000);
    /** Seqs of the pushes acknowledged. */
    public final Set<Integer> receipts = ConcurrentHashMap.newKeySet();

    public MessageRoutes(StandInServer server) {
        this.server = server;
        message = server.seed.getAsJsonObject("message");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        if (path.equals("/mps/") || path.equals("/mps/websocket")) {
            return new MockResponse().withWebSocketUpgrade(new Socket(path));
        }
        if (!path.startsWith(API)) {
            return null;
        }
        HttpUrl url = request.getRequestUrl();
        switch (path.substring(API.length())) {
            case "latest":
                Map<String, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject m : messages()) {
                    latest.putIfAbsent(str(m, "componentType") + "/" + str(m, "alarmEventComponentId"), m);
                }
                return ok(array(new ArrayList<>(latest.values())));
            case "list":
                return list(url);
            case "shares":
                JsonObject data = new JsonObject();
                data.addProperty("serverTime", System.currentTimeMillis());
                data.add("list", page(message.getAsJsonArray("shares"), url));
                return ok(data);
            default:
                return null;
        }
    }

    private MockResponse list(HttpUrl url) {
        long start;
        long end;
        try {
            start = time(url.queryParameter("startTime"), Long.MIN_VALUE);
            end = time(url.queryParameter("endTime"), Long.MAX_VALUE);
        } catch (ParseException e) {
            return fail();
        }
        if (start > end) {
            return fail();
        }
        String words = url.queryParameter("keyWords");
        JsonArray hits = new JsonArray();
        for (JsonObject m : messages()) {
            long t = m.get("alarmTime").getAsLong();
            boolean kind = str(m, "componentType").equals(url.queryParameter("componentType"))
                    && str(m, "alarmEventComponentId").equals(String.valueOf(url.queryParameter("componentId")));
            boolean named = words == null || words.isEmpty() || str(m, "alarmEventObjName").contains(words)
                    || str(m, "deployName").contains(words) || str(m, "inputSourceName").contains(words);
            if (kind && named && t >= start && t <= end) {
                hits.add(m);
            }
        }
        return ok(page(hits, url));
    }

    /** Sends a push to every signed-in socket; its Seq. */
    public int push(JsonObject pushMessage) {
        int n = seq.incrementAndGet();
        JsonObject frame = new JsonObject();
        frame.addProperty("Code", -1);
        frame.addProperty("Seq", n);
        frame.add("Message", pushMessage);
        for (WebSocket ws : sockets.keySet()) {
            ws.send(frame.toString());
        }
        return n;
    }

    /** Whether a socket that came in on this path is signed in. */
    public boolean signedIn(String path) {
        return sockets.containsValue(path);
    }

    /** The seeded messages and the generated face alarm messages, newest first. */
    private List<JsonObject> messages() {
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : message.getAsJsonArray("messages")) {
            messages.add(e.getAsJsonObject());
        }
        JsonObject faces = message.getAsJsonObject("faceAlarms");
        JsonArray alarms = faces.getAsJsonArray("alarms");
        FaceRoutes faceRoutes = server.routes(FaceRoutes.class);
        for (int i = 0; i < faces.get("count").getAsInt(); i++) {
            long t = faces.get("from").getAsLong() - i * faces.get("step").getAsLong();
            JsonObject info = faceRoutes.alarmInfo(alarms.get(i % alarms.size()).getAsString());
            info.addProperty("alarmTime", iso(t));
            JsonObject m = new JsonObject();
            m.addProperty("id", "fm" + (i + 1));
            m.addProperty("componentType", "TARGET_ALARM");
            m.addProperty("alarmEventComponentId", "iface");
            m.add("alarmEventObjName", info.getAsJsonArray("alarmHumans").get(0).getAsJsonObject().get("humanName"));
            m.add("deployName", faces.get("deployName"));
            m.addProperty("alarmTime", t);
            m.add("faceMsgInfo", info);
            messages.add(m);
        }
        messages.sort((a, b) -> Long.compare(b.get("alarmTime").getAsLong(), a.get("alarmTime").getAsLong()));
        return messages;
    }

    private static JsonArray page(JsonArray all, HttpUrl url) {
        int pageNo = Integer.parseInt(url.queryParameter("pageNo"));
        int pageSize = Integer.parseInt(url.queryParameter("pageSize"));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.size() && i < pageNo * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }

    private static SimpleDateFormat isoFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
    }

    private static String iso(long time) {
        return isoFormat().format(new Date(time));
    }

    private static long time(String text, long none) throws ParseException {
        return text == null || text.isEmpty() ? none : isoFormat().parse(text).getTime();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static MockResponse fail() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "400");
        o.addProperty("msg", "参数错误");
        return StandInServer.json(o);
    }

    /** One push socket: signs in, then takes receipts. */
    private class Socket extends WebSocketListener {
        private final String path;

        Socket(String path) {
            this.path = path;
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            JsonObject frame = new JsonParser().parse(text).getAsJsonObject();
            int type = frame.get("Type").getAsInt();
            if (type == 1) {
                UpmRoutes upm = server.routes(UpmRoutes.class);
                String userId = frame.has("Token") ? upm.userIdOf(frame.get("Token").getAsString()) : null;
                boolean ok = userId != null && userId.equals(str(frame, "UserId"));
                JsonObject answer = new JsonObject();
                answer.addProperty("Code", ok ? 200 : 401);
                answer.add("Seq", frame.get("Seq"));
                answer.addProperty("Describe", ok ? "success" : "token无效");
                if (ok) {
                    sockets.put(ws, path);
                }
                ws.send(answer.toString());
            } else if (type == 2) {
                receipts.add(frame.get("Seq").getAsInt());
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            sockets.remove(ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            sockets.remove(ws);
        }
    }
}
