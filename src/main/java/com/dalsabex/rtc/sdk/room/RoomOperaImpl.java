/*
 * Talks to a room server over HTTP: each public operation checks its preconditions on the caller's
 * thread, returns ROOM_STATE_OK or ROOM_STATE_ERROR at once, and then runs the request as a task
 * on a thread pool. Every task builds a URL from the stored server address and peer id, sends a
 * GET (or a POST for room updates), parses the JSON reply into a RoomRequstResult, and reports the
 * outcome to the registered listener together with an operation code. signIn has to succeed first,
 * because it stores the server address and obtains the peer id that every other operation
 * requires; a successful signOut clears that peer id again.
 */
package com.dalsabex.rtc.sdk.room;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * hikRoomServer HTTP通信实现类：
 * signIn--SIGNIN
 * signOut--SIGNOUT
 * createRoom--CREATE_ROOM
 * updateRoom--UPDATE_ROOM
 * queryRoom--QUERY_ROOM
 * roomList--ROOM_LIST
 */
public final class RoomOperaImpl implements RoomOpera {
    private static final String TAG = "RoomOperaImpl";

    /**
     * Path templates appended to the server address by getRequestUrl; each %d is filled from a
     * long argument, peerId first and then roomId.
     */
    private static final String REQ_SIGN_IN = "sign_in";//登录PeerId
    private static final String REQ_SIGN_OUT = "sign_out?peer_id=%d";//登出PeerId
    private static final String REQ_CREATE_ROOM = "create_room?peer_id=%d";//创建房间
    private static final String REQ_ROOM_LIST = "room_list?peer_id=%d";//获取房间列表
    private static final String REQ_DELETE_ROOM = "delete_room?peer_id=%d&room_id=%d";//删除房间
    private static final String REQ_UPDATE_ROOM = "update_room?peer_id=%d&room_id=%d";//邀请
    private static final String REQ_QUERY_ROOM = "query_room?peer_id=%d&room_id=%d";//查询房间
    /**
     * Values the server may put in a reply's "type" field to reject an id; tasks treat these, and
     * a missing type, as failure.
     */
    private static final String REQ_TYPE_BAD_PEER_ID = "bad_id";//无效的PeerId
    private static final String REQ_TYPE_BAD_ROOM_ID = "bad_room_id";//无效的roomId

    /**
     * Returned by the public methods and passed as the state argument to the listener; a public
     * method returning OK only means the request was queued.
     */
    public static final int ROOM_STATE_OK = 0;
    public static final int ROOM_STATE_ERROR = -1;

    /**
     * Operation codes passed as the listener's first argument, so one listener can tell which
     * request a callback belongs to.
     */
    public static final int ROOM_TYPE_SIGNIN = 1;
    public static final int ROOM_TYPE_SIGNOUT = 2;
    public static final int ROOM_TYPE_CREATE_ROOM = 3;
    /**
     * 更新房间成功或者被邀请和取消邀请
     */
    public static final int ROOM_TYPE_UPDATE_ROOM = 4;
    public static final int ROOM_TYPE_QUERY_ROOM = 5;
    public static final int ROOM_TYPE_DELETE_ROOM = 6;
    public static final int ROOM_TYPE_ROOM_LIST = 7;

    /**
     * The only receiver of results; while it is null, every task still runs but its outcome is
     * dropped.
     */
    private RoomOpera.RoomStateListener listener;
    /**
     * Cached pool, so each request can run on its own thread and callbacks for separate calls may
     * arrive in any order.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Set by signIn and used as the prefix of every later request URL.
     */
    private String serverUrl;
    /**
     * -1 means not signed in; set from the sign-in reply and reset to -1 after a successful
     * sign-out, and every operation except signIn returns ROOM_STATE_ERROR while it is -1.
     */
    private long peerId = -1;

    /**
     * Stores the server address, then asks the server for a peer id; the listener receives the
     * parsed reply whose params hold the assigned peer_id.
     */
    @Override
    public int signIn(String serverUrl) {
        if (isEmpty(serverUrl)) {
            Log.i(TAG, "sigIn the url is empty.");
            return ROOM_STATE_ERROR;
        }
        // Stored before the task is queued so getRequestUrl inside the task can build the URL.
        this.serverUrl = serverUrl;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null result covers network errors and any status other than 200, since httpGET
                // and httpReq turn both into null.
                String resultJson = httpGET(getRequestUrl(REQ_SIGN_IN));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_SIGNIN, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                RoomRequstResult<RoomInfo> resultInfo = new RoomRequstResult<>();
                parseResponseJosn(resultJson, resultInfo);
                // An empty body arrives as the "200 OK" text from httpReq, which is not JSON, so
                // parsing leaves type null and this branch reports an error.
                if (isEmpty(resultInfo.type) || resultInfo.type.equals(REQ_TYPE_BAD_PEER_ID)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_SIGNIN, ROOM_STATE_ERROR, null);
                    }
                } else {
                    // Later operations read this field on their own pool threads to fill the
                    // peer_id placeholder.
                    peerId = resultInfo.params.peer_id;
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_SIGNIN, ROOM_STATE_OK, resultInfo);
                    }
                    Log.i(TAG, "signIn response:" + resultJson);
                }
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Any non-empty reply counts as success; the raw reply text, not a parsed result, is passed to
     * the listener.
     */
    @Override
    public int signOut() {
        if (peerId == -1) {
            Log.i(TAG, "sigOut the peerId is invalide.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = httpGET(getRequestUrl(REQ_SIGN_OUT, peerId));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_SIGNOUT, ROOM_STATE_ERROR, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_SIGNOUT, ROOM_STATE_OK, resultJson);
                    }
                    // From here on, every operation except signIn is refused until signIn succeeds
                    // again.
                    peerId = -1;
                }
                Log.i(TAG, "signOut response:" + resultJson);
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Requests a new room for the current peer; on success the listener gets the parsed room in
     * resultInfo.params.
     */
    @Override
    public int createRoom() {
        if (peerId == -1) {
            Log.i(TAG, "creatRoom the peerId is invalide.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = httpGET(getRequestUrl(REQ_CREATE_ROOM, peerId));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_CREATE_ROOM, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                RoomRequstResult<RoomInfo> resultInfo = new RoomRequstResult<>();
                parseResponseJosn(resultJson, resultInfo);
                if (isEmpty(resultInfo.type) || resultInfo.type.equals(REQ_TYPE_BAD_PEER_ID)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_CREATE_ROOM, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onStateChange(ROOM_TYPE_CREATE_ROOM, ROOM_STATE_OK, resultInfo);
                }
                Log.i(TAG, "createRoom, resp:" + resultJson);
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Sends a JSON body by POST listing members to add and remove; the method returns once the
     * task is queued, before any network work.
     */
    @Override
    public int updateRoom(final long roomId, final int[] addMembers, final int[] delMembers) {
        if (roomId == -1 || peerId == -1) {
            Log.i(TAG, "updateRoom the peerId or roomId is invalide.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                RoomInfo info = new RoomInfo();
                info.room_id = roomId;
                // The body always reports the room as connected.
                info.is_connected = 1;
                String jsonParam = generaUpdateRoomJson(info, addMembers, delMembers);
                if (isEmpty(jsonParam)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_UPDATE_ROOM, ROOM_STATE_ERROR, null);
                    }
                    return;
                }

                // A null reply is passed straight to the parser, which returns without setting
                // type, so it ends up in the error branch below.
                String resultJson = httpPOST(getRequestUrl(REQ_UPDATE_ROOM, peerId, roomId), jsonParam);
                RoomRequstResult<RoomInfo> resultInfo = new RoomRequstResult<>();
                parseResponseJosn(resultJson, resultInfo);

                if (isEmpty(resultInfo.type)
                        || resultInfo.type.equals(REQ_TYPE_BAD_PEER_ID)
                        || resultInfo.type.equals(REQ_TYPE_BAD_ROOM_ID)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_UPDATE_ROOM, ROOM_STATE_ERROR, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_UPDATE_ROOM, ROOM_STATE_OK, resultInfo);
                    }
                    Log.i(TAG, "updateRoom, resp:" + resultJson);
                }
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * The reply is written into the caller's room object, and that same object is handed to the
     * listener as resultInfo.params.
     */
    @Override
    public int queryRoom(final long roomId, final RoomInfo room) {
        if (roomId == -1 || peerId == -1 || room == null) {
            Log.i(TAG, "queryRoom the peerId or roomId is invalide or room is null.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = httpGET(getRequestUrl(REQ_QUERY_ROOM, peerId, roomId));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_QUERY_ROOM, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                RoomRequstResult<RoomInfo> resultInfo = new RoomRequstResult<>();
                // Presetting params makes parseResponseJosn fill this object instead of allocating
                // a new RoomInfo.
                resultInfo.params = room;
                parseResponseJosn(resultJson, resultInfo);
                if (isEmpty(resultInfo.type)
                        || resultInfo.type.equals(REQ_TYPE_BAD_PEER_ID)
                        || resultInfo.type.equals(REQ_TYPE_BAD_ROOM_ID)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_QUERY_ROOM, ROOM_STATE_ERROR, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_QUERY_ROOM, ROOM_STATE_OK, resultInfo);
                    }
                    Log.i(TAG, "queryRoom, resp:" + resultJson);
                }
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Like signOut, the reply is not parsed: any non-empty body, including the "200 OK" text for
     * an empty body, counts as success.
     */
    @Override
    public int deleteRoom(final long roomId) {
        if (roomId == -1 || peerId == -1) {
            Log.i(TAG, "deleteRoom the peerId or roomId is invalide.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = httpGET(getRequestUrl(REQ_DELETE_ROOM, peerId, roomId));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_DELETE_ROOM, ROOM_STATE_ERROR, null);
                    }
                } else {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_DELETE_ROOM, ROOM_STATE_OK, resultJson);
                    }
                    Log.i(TAG, "deleteRoom, resp:" + resultJson);
                }
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Parsed rooms are appended to the caller's list, which is never cleared here, so repeated
     * calls on one list accumulate entries.
     */
    @Override
    public int getRoomList(final List<RoomInfo> rooms) {
        if (-1 == peerId) {
            Log.i(TAG, "getRoomList the peerId is invalide.");
            return ROOM_STATE_ERROR;
        }
        if (rooms == null) {
            Log.i(TAG, "getRoomList the rooms is null.");
            return ROOM_STATE_ERROR;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String resultJson = httpGET(getRequestUrl(REQ_ROOM_LIST, peerId));
                if (isEmpty(resultJson)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_ROOM_LIST, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                RoomRequstResult<List<RoomInfo>> resultInfo = new RoomRequstResult<>();
                // Because params is a List, the parser takes its array branch and expects "params"
                // to be a JSON array.
                resultInfo.params = rooms;
                parseResponseJosn(resultJson, resultInfo);
                if (isEmpty(resultInfo.type)
                        || resultInfo.type.equals(REQ_TYPE_BAD_PEER_ID)
                        || resultInfo.type.equals(REQ_TYPE_BAD_ROOM_ID)) {
                    if (listener != null) {
                        listener.onStateChange(ROOM_TYPE_ROOM_LIST, ROOM_STATE_ERROR, null);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onStateChange(ROOM_TYPE_ROOM_LIST, ROOM_STATE_OK, resultInfo);
                }
                Log.i(TAG, "roomList, resp:" + resultJson);
            }
        });
        return ROOM_STATE_OK;
    }

    /**
     * Catches everything so the task only ever sees either a reply string or null.
     */
    private String httpGET(String httpUrl) {
        try {
            return httpReq("GET", httpUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private String httpPOST(String httpUrl, String param) {
        try {
            return httpReq("POST", httpUrl, param);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With serverUrl "S", REQ_QUERY_ROOM, peerId 42 and roomId 7 this gives
     * "S/query_room?peer_id=42&room_id=7"; before signIn has stored an address it returns null,
     * which httpReq treats as a failed request.
     */
    private String getRequestUrl(String req, Object... args) {
        if (isEmpty(serverUrl) || isEmpty(req)) {
            return null;
        }
        return serverUrl + "/" + String.format(req, args);
    }

    /**
     * Returns the reply body for status 200 and null for a null URL, any other status or an I/O
     * error; an empty 200 body becomes the text "200 OK" so callers can tell it apart from
     * failure.
     */
    private String httpReq(String reqType, String httpUrl, String param) {
        if (isEmpty(httpUrl)) {
            return null;
        }
        Log.i(TAG, "request url:" + httpUrl);
        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(httpUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(reqType);
            connection.setDoInput(true);
            // Output only for a body, so GET calls stay GETs.
            connection.setDoOutput(!isEmpty(param));
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-type", "application/x-java-serialized-object");
            connection.setConnectTimeout(6000);
            // The body is written after connecting, only when there is one; GET requests send
            // nothing.
            connection.connect();
            if (!isEmpty(param)) {
                os = connection.getOutputStream();
                if (os != null) {
                    os.write(param.getBytes());
                }
                os.flush();
            }
            // Any status other than 200 skips this block and falls through to the final return
            // null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                byte[] bytes = getBytesByInputStream(is);
                if (bytes == null) {
                    return null;
                }
                // The bytes are always decoded as UTF-8, whatever the response headers say.
                String result = new String(bytes, Charset.forName("utf-8"));
                //响应内容为空时视为成功
                if (isEmpty(result)) {
                    return "200 OK";
                }
                return result;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the returns inside the try, so streams are closed and
            // the connection released each time.
            closeCloseable(os);
            closeCloseable(is);
            if (null != connection) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Copies the whole stream into memory; on a read error it returns null rather than the bytes
     * read so far.
     */
    private byte[] getBytesByInputStream(InputStream is) {
        BufferedInputStream bis = new BufferedInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        BufferedOutputStream bot = new BufferedOutputStream(bos);
        byte[] buffer = new byte[8192];
        int len;
        try {
            // read returns -1 at end of stream, which ends the loop.
            while ((len = bis.read(buffer)) > 0) {
                bot.write(buffer, 0, len);
            }
            bot.flush();
            return bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeCloseable(bot);
            closeCloseable(bis);
        }
        return null;
    }

    /**
     * Accepts null so callers can pass streams that were never opened; a failure to close is only
     * logged.
     */
    private void closeCloseable(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener; callbacks are invoked on pool threads, not on the thread that
     * registered it.
     */
    @Override
    public void registRoomStateListener(RoomOpera.RoomStateListener listener) {
        this.listener = listener;
    }

    /**
     * With room_id 7, is_connected 1, add {3, 5} and del null, the result has "type" set to
     * "update" and "params" holding room_id 7, is_connected 1, "add" [3, 5] and "del" []; a null
     * array becomes an empty JSON array.
     */
    private String generaUpdateRoomJson(RoomInfo info, int[] add, int[] del) {
        if (info == null) {
            return null;
        }
        JSONObject jsonReq = new JSONObject();
        Collection<Integer> addCollection = new ArrayList<>();
        Collection<Integer> delCollection = new ArrayList<>();
        if (add != null) {
            for (int number : add) {
                addCollection.add(number);
            }
        }
        if (del != null) {
            for (int number : del) {
                delCollection.add(number);
            }
        }

        JSONArray jsonAdd = new JSONArray(addCollection);
        JSONArray jsonDel = new JSONArray(delCollection);
        JSONObject jsonRoomInfo = new JSONObject();

        try {
            jsonRoomInfo.put("room_id", info.room_id);
            jsonRoomInfo.put("is_connected", info.is_connected);
            jsonRoomInfo.put("add", jsonAdd);
            jsonRoomInfo.put("del", jsonDel);
            jsonReq.put("params", jsonRoomInfo);
            jsonReq.put("type", "update");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonReq.toString();
    }

    /**
     * 解析http请求的响应数据
     */
    private <T> void parseResponseJosn(String jsonRespData, RoomRequstResult<T> info) {
        synchronized (this) {
            if (isEmpty(jsonRespData) || info == null) {
                return;
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonRespData);
                if (!jsonObject.isNull("type")) {
                    info.type = (String) jsonObject.get("type");
                }
                if (!jsonObject.isNull("params")) {
                    // Only getRoomList presets a List, so every other operation takes the
                    // single-object branch.
                    if (info.params instanceof List) {
                        JSONArray jsonArrParams = jsonObject.getJSONArray("params");
                        int length = jsonArrParams.length();
                        List<RoomInfo> roomBeans = (List<RoomInfo>) info.params;
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonItem = jsonArrParams.getJSONObject(i);
                            RoomInfo resultInfo = new RoomInfo();
                            parseRoomParamJson(jsonItem, resultInfo);
                            roomBeans.add(resultInfo);
                        }
                    } else {
                        JSONObject jsonParams = jsonObject.getJSONObject("params");
                        // Allocated here when the caller supplied no object to fill, as signIn,
                        // createRoom and updateRoom do.
                        if (info.params == null) {
                            info.params = (T) new RoomInfo();
                        }
                        parseRoomParamJson(jsonParams, (RoomInfo) info.params);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites only the fields present and non-null in the JSON; the other fields keep their
     * previous values, which matters when queryRoom refills a caller's existing object.
     */
    private void parseRoomParamJson(JSONObject json, RoomInfo info) {
        if (json == null || info == null) {
            return;
        }
        try {
            if (!json.isNull("is_connected")) {
                info.is_connected = json.getInt("is_connected");
            }
            if (!json.isNull("peer_id")) {
                info.peer_id = json.getLong("peer_id");
            }
            if (!json.isNull("room_id")) {
                info.room_id = json.getInt("room_id");
            }
            if (!json.isNull("members")) {
                JSONArray membersJson = json.getJSONArray("members");
                info.members = new int[membersJson.length()];
                for (int i = 0; i < membersJson.length(); i++) {
                    try {
                        // An entry that is not an Integer leaves 0 in that slot and the loop moves
                        // on to the next entry.
                        info.members[i] = (Integer) membersJson.opt(i);
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * type carries the server's "type" string; params is either one RoomInfo or a List of
     * RoomInfo, as chosen by the caller.
     */
    public static class RoomRequstResult<T> {
        public String type;
        public T params;
    }

    /**
     * Only null and the zero-length string count as empty; whitespace does not.
     */
    private static boolean isEmpty(String str) {
        return null == str || "".equals(str);
    }
}
