/*
 * Stand-in for the platform's user, auth, menu and config services (UPM, xauth, xconfig) and the
 * app store, with the paths and fields the login module's UPMService, AppVersionModel and the
 * HiCoreServerClient stand-in use (the portal's AppVersionModel asks the same app store). Users
 * (each with its menus), salts, config and the app version come from the "upm" key of seed.json.
 * Passwords are kept as SHA256(password + salt); a login must send SHA256(that + vCode) for the
 * vCode handed out with its codeId (the one-step mobileUPLogin sends SHA256(password)). A wrong
 * password makes the user need a verify code and counts towards the lock (maxFailTimes). Tokens
 * and refresh tokens (RF, "header.payload.sig" with payload Base64 {"Token","teis"}) are issued
 * here; the user, menu and config queries need a valid "Token" header and answer HTTP 401
 * otherwise.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import static standin.server.StandInServer.body;
import static standin.server.StandInServer.str;

public class UpmRoutes implements StandInServer.Routes {

    private static final String UPM = "/xadaptor-upm/api";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject upm;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> vCodes = new ConcurrentHashMap<>();
    /** Pending verify code per user name: {verifyCodeId, code}. Tests read it. */
    public final Map<String, String[]> verifyCodes = new ConcurrentHashMap<>();
    private final Map<String, String> ctgts = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();

    public UpmRoutes(JsonObject seed) {
        upm = seed.getAsJsonObject("upm");
        for (JsonElement e : upm.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            user.addProperty("hash", sha256(user.get("password").getAsString() + user.get("salt").getAsString()));
            users.put(user.get("userName").getAsString(), user);
        }
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        String base = "http://" + request.getHeader("Host");
        switch (path) {
            case UPM + "/userService/v1/encryptParam":
                return encryptParam(request.getRequestUrl().queryParameter("userName"));
            case UPM + "/userService/v1/userType":
                JsonObject user = users.get(String.valueOf(request.getRequestUrl().queryParameter("userName")));
                return ok(obj("userType", user == null ? 0 : user.get("userType").getAsInt()));
            case UPM + "/authService/v1/clientLogin":
                return clientLogin(body(request), base);
            case UPM + "/authService/v1/verifyCodeImage":
                return verifyCodeImage(request.getRequestUrl().queryParameter("userName"));
            case "/xauth-authc/service/rs/loginService/v1/mobileUPLogin":
                return mobileUPLogin(body(request), base);
            case UPM + "/authService/v1/autoLogin":
                return autoLogin(body(request), base);
            case UPM + "/userService/v1/modifyPassword":
                return modifyPassword(body(request));
            case UPM + "/userService/v1/user":
                return tokenOk(request) ? userInfo(body(request)) : tokenError();
            case "/xconfig/service/rs/configService/v1/query":
                return tokenOk(request) ? configQuery(request) : tokenError();
            case "/xauth-authc/service/rs/tokenService/v1/clientToken":
                return clientToken(body(request));
            case "/xauth-authc/service/rs/tokenService/v1/refresh":
                return refresh(request.getBody().readUtf8().trim());
            case "/xauth-authc/service/rs/loginService/v1/logout":
                String rf = request.getBody().readUtf8().trim();
                String token = refreshTokens.remove(rf);
                if (token != null) {
                    tokens.remove(token);
                }
                return ok(JsonNull.INSTANCE);
            case "/api/1.0/exportApp":
                return exportApp(request.getRequestUrl().queryParameter("appID"), base);
            default:
                if (path.startsWith("/xauth-authz/service/rs/menuService/v1/menus/user/")) {
                    return tokenOk(request) ? ok(menus(path.split("/")[8])) : tokenError();
                }
                return null;
        }
    }

    /** The menus of the user with this userId (none for an unknown one). */
    private JsonArray menus(String userId) {
        for (JsonObject user : users.values()) {
            if (user.get("userId").getAsString().equals(userId)) {
                return user.getAsJsonArray("menus");
            }
        }
        return new JsonArray();
    }

    private MockResponse encryptParam(String userName) {
        JsonObject user = users.get(String.valueOf(userName));
        String codeId = UUID.randomUUID().toString();
        String vCode = Long.toHexString(RANDOM.nextLong());
        vCodes.put(codeId, vCode);
        JsonObject data = obj("codeId", codeId);
        data.addProperty("salt", user == null ? sha256(String.valueOf(userName)).substring(0, 8) : user.get("salt").getAsString());
        data.addProperty("vCode", vCode);
        data.addProperty("pwEncrypt", 0);
        return ok(data);
    }

    private MockResponse clientLogin(JsonObject req, String base) {
        JsonObject user = users.get(str(req, "userName"));
        if (user == null) {
            return fail("0x06b01006", "用户不存在", JsonNull.INSTANCE);
        }
        int max = upm.get("maxFailTimes").getAsInt();
        int failTimes = user.has("failTimes") ? user.get("failTimes").getAsInt() : 0;
        if (failTimes >= max) {
            return fail("0x0d901016", "用户已被锁定", JsonNull.INSTANCE);
        }
        String vCode = vCodes.remove(String.valueOf(str(req, "codeId")));
        if (user.has("needCode")) {
            // A pending code stays until it is answered right.
            String[] pending = verifyCodes.get(str(req, "userName"));
            if (pending == null || !pending[0].equals(str(req, "verifyCodeId"))
                    || !pending[1].equalsIgnoreCase(String.valueOf(str(req, "verifyCodeValue")))) {
                return fail("0x0d901013", "验证码错误", JsonNull.INSTANCE);
            }
            verifyCodes.remove(str(req, "userName"));
        }
        if (vCode == null || !sha256(user.get("hash").getAsString() + vCode).equals(str(req, "password"))) {
            user.addProperty("failTimes", failTimes + 1);
            user.addProperty("needCode", true);
            JsonObject data = obj("loginFailTimes", failTimes + 1);
            data.addProperty("lockTime", max);
            return fail("0x0d901002", "密码错误", data);
        }
        user.remove("failTimes");
        user.remove("needCode");
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, user.get("userName").getAsString());
        return ok(loginData(user, ticket, base));
    }

    private JsonObject loginData(JsonObject user, String ticket, String base) {
        String ctgt = "TGT-" + UUID.randomUUID();
        ctgts.put(ctgt, user.get("userName").getAsString());
        JsonObject data = obj("userId", user.get("userId").getAsString());
        data.addProperty("ctgt", ctgt);
        data.addProperty("globalPwdStrength", upm.get("pwdStrength").getAsInt());
        data.addProperty("multiRouteId", upm.get("multiRouteId").getAsLong());
        data.addProperty("coreAddr", base);
        data.addProperty("casAddr", base);
        data.addProperty("personName", user.get("personName").getAsString());
        data.addProperty("personId", user.get("personId").getAsString());
        data.addProperty("autoLoginTicket", ticket);
        if (user.has("mustChange") && user.get("mustChange").getAsBoolean()) {
            data.addProperty("modifyPswId", "mp-" + user.get("userId").getAsString());
        }
        return data;
    }

    private MockResponse verifyCodeImage(String userName) {
        JsonObject user = users.get(String.valueOf(userName));
        if (user == null || !user.has("needCode")) {
            return ok(JsonNull.INSTANCE);
        }
        // Requests come in on several connections at once: all of them hand out the same code.
        String[] pending = verifyCodes.computeIfAbsent(userName,
                u -> new String[]{UUID.randomUUID().toString(), String.format("%04d", RANDOM.nextInt(10000))});
        JsonObject data = obj("verifyCodeId", pending[0]);
        data.addProperty("base64Image", Base64.getEncoder().encodeToString(digitsPng(pending[1])));
        return ok(data);
    }

    private MockResponse mobileUPLogin(JsonObject req, String base) {
        JsonObject user = users.get(str(req, "userName"));
        if (user == null || !sha256(user.get("password").getAsString()).equals(str(req, "password"))) {
            return fail("0x0d901002", "密码错误", JsonNull.INSTANCE);
        }
        return ok(loginData(user, UUID.randomUUID().toString(), base));
    }

    private MockResponse autoLogin(JsonObject req, String base) {
        String ticket = String.valueOf(str(req, "autoLoginTicket"));
        String userName = tickets.get(ticket);
        if (userName == null || !userName.equals(str(req, "userName"))) {
            return fail("0x0023203e", "自动登录票据已失效", JsonNull.INSTANCE);
        }
        return ok(loginData(users.get(userName), ticket, base));
    }

    private MockResponse clientToken(JsonObject req) {
        String userName = ctgts.get(String.valueOf(str(req, "ctgt")));
        if (userName == null) {
            return fail("0x0d900011", "CTGT无效", JsonNull.INSTANCE);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        JsonObject payload = obj("Token", token);
        payload.addProperty("teis", System.currentTimeMillis() / 1000 + 2 * 3600);
        String body = Base64.getEncoder().encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8));
        String rf = Base64.getEncoder().encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8))
                + "." + body + "." + sha256(body + userName);
        refreshTokens.put(rf, token);
        return ok(new com.google.gson.JsonPrimitive(rf));
    }

    private MockResponse refresh(String rf) {
        String old = refreshTokens.get(rf);
        String userName = old == null ? null : tokens.remove(old);
        if (userName == null) {
            return fail("0x0d900015", "刷新票据无效", JsonNull.INSTANCE);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userName);
        refreshTokens.put(rf, token);
        return ok(new com.google.gson.JsonPrimitive(token));
    }

    /** The id of the user a token was issued to; null when none. */
    public String userIdOf(String token) {
        String userName = token == null ? null : tokens.get(token);
        JsonObject user = userName == null ? null : users.get(userName);
        return user == null ? null : user.get("userId").getAsString();
    }

    /** A token is valid when issued and not logged out. */
    private boolean tokenOk(RecordedRequest request) {
        return userIdOf(request.getHeader("Token")) != null;
    }

    private MockResponse tokenError() {
        return StandInServer.json(resp("0x0d900401", "token无效", JsonNull.INSTANCE)).setResponseCode(401);
    }

    private MockResponse userInfo(JsonObject req) {
        JsonArray list = new JsonArray();
        for (JsonElement id : req.getAsJsonArray("userIds")) {
            for (JsonObject user : users.values()) {
                if (user.get("userId").getAsString().equals(id.getAsString())) {
                    JsonObject info = new JsonObject();
                    for (String key : new String[]{"userId", "userName", "personName", "groupId", "groupName"}) {
                        info.add(key, user.get(key));
                    }
                    list.add(info);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return ok(data);
    }

    private MockResponse configQuery(RecordedRequest request) {
        JsonArray keys = StandInServer.GSON.fromJson(request.getBody().readUtf8(), JsonArray.class);
        JsonObject data = new JsonObject();
        for (JsonElement key : keys) {
            if (upm.getAsJsonObject("config").has(key.getAsString())) {
                data.add(key.getAsString(), upm.getAsJsonObject("config").get(key.getAsString()));
            }
        }
        return ok(data);
    }

    private MockResponse modifyPassword(JsonObject req) throws Exception {
        int type = req.get("type").getAsInt();
        String identity = String.valueOf(str(req, "passwordIdentity"));
        String vCode = vCodes.remove(String.valueOf(str(req, "codeId")));
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            String id = u.get("userId").getAsString();
            if (type == 1 ? identity.equals("mp-" + id) && u.has("mustChange") && u.get("mustChange").getAsBoolean()
                    : identity.equals(id)) {
                user = u;
            }
        }
        if (user == null || vCode == null) {
            return fail("0x06b01006", "用户不存在", JsonNull.INSTANCE);
        }
        String key;
        if (type == 1) {
            key = sha256(sha256(identity) + vCode).substring(0, 16);
        } else {
            String opt = sha256(user.get("hash").getAsString() + vCode);
            if (!opt.equals(str(req, "optPassword"))) {
                return fail("0x0d901017", "原密码错误", JsonNull.INSTANCE);
            }
            key = opt.substring(0, 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CFB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(sha256(key).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        String newHash = new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(str(req, "newPassword")))),
                StandardCharsets.UTF_8);
        if (newHash.equals(user.get("hash").getAsString())) {
            return fail("0x0d901024", "新密码不能与原密码相同", JsonNull.INSTANCE);
        }
        if (req.get("passwordLevel").getAsInt() < upm.get("pwdStrength").getAsInt()) {
            return fail("0x0d901009", "密码强度低于平台要求", JsonNull.INSTANCE);
        }
        user.addProperty("hash", newHash);
        user.addProperty("mustChange", false);
        return ok(new com.google.gson.JsonPrimitive(""));
    }

    private MockResponse exportApp(String appId, String base) {
        JsonObject app = upm.getAsJsonObject("app");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response>");
        if (!app.get("PackageName").getAsString().equals(appId)) {
            xml.append("<Status>404</Status><Description>应用不存在</Description>");
        } else {
            xml.append("<Status>200</Status><Description>OK</Description><Param><AppInfo>");
            for (Map.Entry<String, JsonElement> e : app.entrySet()) {
                String value = e.getValue().getAsString();
                if (e.getKey().equals("Address") && value.startsWith("/")) {
                    value = base + value;
                }
                xml.append('<').append(e.getKey()).append('>').append(value.replace("&", "&amp;").replace("<", "&lt;"))
                        .append("</").append(e.getKey()).append('>');
            }
            xml.append("</AppInfo></Param>");
        }
        return new MockResponse().setHeader("Content-Type", "application/xml;charset=UTF-8")
                .setBody(xml.append("</Response>").toString());
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, StandInServer.GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject resp(String code, String msg, JsonElement data) {
        JsonObject o = obj("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static MockResponse ok(JsonElement data) {
        return StandInServer.json(resp("0", "success", data));
    }

    private static MockResponse fail(String code, String msg, JsonElement data) {
        return StandInServer.json(resp(code, msg, data));
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** 3x5 digit glyphs, one row of three bits per line. */
    private static final int[] GLYPHS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717};

    /** A grey-scale PNG of the digits, dark on light, each glyph pixel 6x6. */
    static byte[] digitsPng(String digits) {
        int scale = 6, w = digits.length() * 4 * scale + scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int gx = x / scale - 1, gy = y / scale - 1, cell = gx / 4, col = gx % 4;
                boolean on = gx >= 0 && gy >= 0 && gy < 5 && cell < digits.length() && col < 3
                        && ((GLYPHS[digits.charAt(cell) - '0'] >> ((4 - gy) * 3 + (2 - col))) & 1) == 1;
                raw.write(on ? 30 : 235);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 0, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
