/*
 * Stand-in for the platform's servers (UPM, auth, portal, message, video, face, app store,
 * room server). Not the platform: a plain program on okhttp's MockWebServer that keeps its
 * data in memory, seeded from seed.json beside it, and computes each answer from the request.
 * Each module's endpoints live in a Routes class of their own, registered below.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StandInServer {

    /** One module's endpoints: answers a request, or null when the path is not its own. */
    public interface Routes {
        MockResponse handle(RecordedRequest request, String path) throws Exception;
    }

    public static final Gson GSON = new Gson();

    private final MockWebServer server = new MockWebServer();
    private final List<Routes> routes = new ArrayList<>();
    /** The seeded data; routes keep their changes in it. */
    public final JsonObject seed;

    public StandInServer() {
        seed = loadSeed();
    }

    public StandInServer add(Routes r) {
        routes.add(r);
        return this;
    }

    /** The registered routes of the given class (tests read their state). */
    public <R extends Routes> R routes(Class<R> type) {
        for (Routes r : routes) {
            if (type.isInstance(r)) {
                return type.cast(r);
            }
        }
        return null;
    }

    public void start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                try {
                    for (Routes r : routes) {
                        MockResponse response = r.handle(request, path);
                        if (response != null) {
                            return response;
                        }
                    }
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    /** The base address the app is pointed at, without a trailing "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public static MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    /** The platform's answer to a good request: code "0", msg "success" and the data. */
    public static MockResponse ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "success");
        o.add("data", data);
        return json(o);
    }

    /** A refused request: code "1" and the message. */
    public static MockResponse fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "1");
        o.addProperty("msg", msg);
        return json(o);
    }

    /** The request's JSON body. */
    public static JsonObject body(RecordedRequest request) {
        return GSON.fromJson(request.getBody().readUtf8(), JsonObject.class);
    }

    /** A string member, or null when it is missing or null. */
    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject loadSeed() {
        try (Reader reader = new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the stand-in alone: {@code StandInServer [port]}. */
    public static void main(String[] args) throws Exception {
        StandInServer s = create();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    /** The server with every module's routes. */
    public static StandInServer create() {
        StandInServer s = new StandInServer();
        s.add(new UpmRoutes(s.seed));
        s.add(new RoomRoutes());
        s.add(new PortalRoutes(s.seed));
        s.add(new WebAppRoutes(s.seed));
        s.add(new ExcelRoutes(s.seed));
        s.add(new VideoRoutes(s.seed));
        s.add(new FaceRoutes(s.seed));
        s.add(new MessageRoutes(s));
        s.add(new ScanRoutes(s.seed));
        return s;
    }
}
