/*
 * Stand-in for the maker's core-service SDK client (hik.common.hi.core...HiCoreServerClient),
 * which no registry serves. It keeps the signed-in account and asks the platform for a client
 * token with the account's CTGT: POST <platform>/xauth-authc/service/rs/tokenService/v1/clientToken
 * {"ctgt","userIndexCode"} -> {"code":"0","data":"<token>"}. startKeepAlive keeps no connection
 * here: the home's MainService keeps the session by refreshing the token. queryService asks the
 * platform's BIC for a service's addresses (GET <platform>/bic/service/rs/v1/serviceAddress
 * ?systemCode&appCode: [{key, netprotocol, ip, port}], each listed address in service);
 * registerComponentSets keeps the component sets the push SDK stand-in signs in with.
 */
package hik.common.hi.core.server.client.main.business;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.Gson;

import hik.common.hi.core.server.client.main.entity.HiAccount;
import hik.common.hi.core.server.client.main.entity.HiService;
import hik.common.hi.framework.manager.HiErrorManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HiCoreServerClient {

    private static final HiCoreServerClient INSTANCE = new HiCoreServerClient();
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).build();
    private volatile HiAccount account;
    private final Map<String, List<String>> componentSets = new LinkedHashMap<>();

    public static HiCoreServerClient getInstance() {
        return INSTANCE;
    }

    public void setAccountInfo(HiAccount account) {
        this.account = account;
    }

    public HiAccount getAccountInfo() {
        return account;
    }

    /** Starts the SDK's link keep-alive with the platform; nothing to keep alive in the stand-in. */
    public void startKeepAlive() {
    }

    public synchronized void registerComponentSets(String name, List<String> components) {
        componentSets.put(name, new ArrayList<>(components));
    }

    /** Every registered component (read by the push SDK stand-in). */
    public synchronized List<String> getComponentSets() {
        List<String> all = new ArrayList<>();
        for (List<String> set : componentSets.values()) {
            all.addAll(set);
        }
        return all;
    }

    /**
     * Blocking; call it off the main thread. The service's addresses, or null (the reason then in
     * HiErrorManager) when there is no account or the platform can't be asked.
     */
    public HiService queryService(String systemCode, String appCode) {
        HiAccount a = account;
        if (a == null || a.getPlatformAddress() == null) {
            HiErrorManager.setLastError("no account");
            return null;
        }
        String base = a.getPlatformAddress().contains("://") ? a.getPlatformAddress() : "https://" + a.getPlatformAddress();
        Request request = new Request.Builder()
                .url(base + "/bic/service/rs/v1/serviceAddress?systemCode=" + systemCode + "&appCode=" + appCode).build();
        try (Response response = client.newCall(request).execute()) {
            JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (!"0".equals(result.get("code").getAsString())) {
                HiErrorManager.setLastError(result.get("msg").getAsString());
                return null;
            }
            return new Gson().fromJson("{\"serviceAddresses\":" + result.get("data") + "}", HiService.class);
        } catch (Exception e) {
            HiErrorManager.setLastError(e);
            return null;
        }
    }

    /**
     * Blocking; call it off the main thread. Returns null when there is no account or the
     * platform refuses. The two flags (force refresh, synchronous) don't change what it does here.
     */
    public String requestClientToken(boolean forceRefresh, boolean sync) {
        HiAccount a = account;
        if (a == null || a.getPlatformAddress() == null) {
            return null;
        }
        String base = a.getPlatformAddress().contains("://") ? a.getPlatformAddress() : "https://" + a.getPlatformAddress();
        JsonObject body = new JsonObject();
        body.addProperty("ctgt", a.getCTGT());
        body.addProperty("userIndexCode", a.getUserIndexCode());
        Request request = new Request.Builder()
                .url(base + "/xauth-authc/service/rs/tokenService/v1/clientToken")
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            JsonObject result = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return "0".equals(result.get("code").getAsString()) && result.has("data") && !result.get("data").isJsonNull()
                    ? result.get("data").getAsString() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
