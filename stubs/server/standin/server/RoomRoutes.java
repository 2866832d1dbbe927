/*
 * Stand-in for the RTC room server that com.dalsabex.rtc.sdk.room.RoomOperaImpl talks to: keeps
 * peers and rooms in memory and answers {"type": ..., "params": ...}; "bad_id" for an unknown
 * peer, "bad_room_id" for an unknown room. Every path takes GET and POST (the client sends
 * its update as a POST and the other calls as GETs).
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class RoomRoutes implements StandInServer.Routes {

    private static final List<String> PATHS = Arrays.asList(
            "/sign_out", "/create_room", "/update_room", "/query_room", "/delete_room", "/room_list");

    private final Set<Long> peers = new HashSet<>();
    private final Map<Long, Room> rooms = new LinkedHashMap<>();
    private long lastPeer;
    private long lastRoom;

    /** A room as the client reads it. */
    static class Room {
        long room_id;
        long peer_id;
        int is_connected;
        List<Long> members = new ArrayList<>();
    }

    @Override
    public synchronized MockResponse handle(RecordedRequest request, String path) {
        if ("/sign_in".equals(path)) {
            peers.add(++lastPeer);
            return reply("sign_in", Collections.singletonMap("peer_id", lastPeer));
        }
        if (!PATHS.contains(path)) {
            return null;
        }
        Long peer = id(request, "peer_id");
        if (!peers.contains(peer)) {
            return reply("bad_id", null);
        }
        if ("/sign_out".equals(path)) {
            peers.remove(peer);
            return new MockResponse();
        }
        if ("/create_room".equals(path)) {
            Room room = new Room();
            room.room_id = ++lastRoom;
            room.peer_id = peer;
            room.members.add(peer);
            rooms.put(room.room_id, room);
            return reply("create_room", room);
        }
        if ("/room_list".equals(path)) {
            List<Room> list = new ArrayList<>();
            for (Room room : rooms.values()) {
                if (room.members.contains(peer)) {
                    list.add(room);
                }
            }
            return reply("room_list", list);
        }
        Room room = rooms.get(id(request, "room_id"));
        if (room == null) {
            return reply("bad_room_id", null);
        }
        if ("/delete_room".equals(path)) {
            rooms.remove(room.room_id);
            return new MockResponse();
        }
        if ("/update_room".equals(path)) {
            String body = request.getBody().readUtf8();
            JsonObject params = body.isEmpty() ? new JsonObject()
                    : StandInServer.GSON.fromJson(body, JsonObject.class).getAsJsonObject("params");
            if (params.has("is_connected")) {
                room.is_connected = params.get("is_connected").getAsInt();
            }
            if (params.has("add")) {
                for (JsonElement member : params.getAsJsonArray("add")) {
                    if (!room.members.contains(member.getAsLong())) {
                        room.members.add(member.getAsLong());
                    }
                }
            }
            if (params.has("del")) {
                for (JsonElement member : params.getAsJsonArray("del")) {
                    room.members.remove(Long.valueOf(member.getAsLong()));
                }
            }
        }
        return reply(path.substring(1), room);
    }

    private static Long id(RecordedRequest request, String name) {
        try {
            return Long.valueOf(request.getRequestUrl().queryParameter(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static MockResponse reply(String type, Object params) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("type", type);
        body.put("params", params);
        return StandInServer.json(body);
    }
}
