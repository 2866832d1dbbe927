/*
 * Builds Retrofit service proxies that differ only in their converter (Gson JSON, plain strings or
 * SimpleXml) and in certificate handling. Every create call makes a fresh OkHttpClient and
 * Retrofit, so API instances share no connections or state. Every request passes through handle,
 * which may rewrite the host, adds the saved token and broadcasts on a 401. The token is read from
 * SharedPreferences on each request, so a newly saved token applies without rebuilding the API.
 */
package hik.business.ga.common.net.retrofit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * 描述：Retrofit 接口创建工具。请求带上当前 token；平台返回 401（token 失效）时发送
 * "hik.business.ga.token.error" 广播。系统属性 ga.standin.address（如 http://127.0.0.1:8080）
 * 设置后，代码中的占位主机（*.example）改指向该地址，供运行与测试使用。
 */
public class RetrofitCreateHelper {

    public static final String ACTION_TOKEN_ERROR = "hik.business.ga.token.error";
    public static final String PLACEHOLDER_ADDRESS = "ga.standin.address";

    /**
     * JSON bodies are mapped by Gson, and certificates are checked by OkHttp's defaults.
     */
    public static <T> T createJsonApi(String baseUrl, Class<T> clazz) {
        return create(baseUrl, clazz, GsonConverterFactory.create(), false);
    }

    /**
     * Returns the same kind of proxy as createJsonApi; nothing here differs between the sync and
     * plain variants.
     */
    public static <T> T createJsonApiWithSync(String baseUrl, Class<T> clazz) {
        return createJsonApi(baseUrl, clazz);
    }

    public static <T> T createStringApi(String baseUrl, Class<T> clazz) {
        return create(baseUrl, clazz, ScalarsConverterFactory.create(), false);
    }

    public static <T> T createStringApiWithSync(String baseUrl, Class<T> clazz) {
        return createStringApi(baseUrl, clazz);
    }

    /** XML 接口，校验服务器证书（应用商店的版本查询用它） */
    public static <T> T createXmlApi(String baseUrl, Class<T> clazz) {
        return create(baseUrl, clazz, SimpleXmlConverterFactory.create(), false);
    }

    public static <T> T createTrustAllXmlApi(String baseUrl, Class<T> clazz) {
        return create(baseUrl, clazz, SimpleXmlConverterFactory.create(), true);
    }

    /**
     * The RxJava2 call adapter lets interface methods return Observable types. A baseUrl that has
     * a path must end in a slash, or Retrofit.Builder throws IllegalArgumentException.
     */
    private static <T> T create(String baseUrl, Class<T> clazz, Converter.Factory factory, boolean trustAll) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(createClient(trustAll))
                .addConverterFactory(factory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(clazz);
    }

    private static OkHttpClient createClient(boolean trustAll) {
        // Allows 15 s to connect and 30 s per read. The interceptor is an application interceptor,
        // so it sees each call once, before any retries and redirects.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                // 不留空闲连接：请求在连接刚建立时被取消（订阅被 dispose），OkHttp 3.14 会把这条已关闭、
                // 未用过的连接放回池中，之后的请求取到它便不停重试、永不返回
                .connectionPool(new ConnectionPool(0, 1, TimeUnit.SECONDS))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return handle(chain);
                    }
                });
        // Only createTrustAllXmlApi passes true; every other API keeps OkHttp's default
        // certificate and hostname checks.
        if (trustAll) {
            trustAll(builder);
        }
        return builder.build();
    }

    /** 信任所有证书与主机名（平台的自签名证书）；网络代理的 https 请求也用它 */
    @SuppressLint("TrustAllX509TrustManager")
    public static void trustAll(OkHttpClient.Builder builder) {
        // Any failure creating or initialising the TLS context is rethrown as
        // IllegalStateException, which createClient does not catch.
        try {
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(context.getSocketFactory(), trustManager)
                    .hostnameVerifier((hostname, session) -> true);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Response handle(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // The property is read on every request, so setting or clearing it affects APIs that
        // already exist. An empty value, or one HttpUrl.parse rejects with null, leaves the URL
        // unchanged.
        String address = System.getProperty(PLACEHOLDER_ADDRESS);
        HttpUrl target = TextUtils.isEmpty(address) ? null : HttpUrl.parse(address);
        // Only scheme, host and port are replaced, and path and query are kept. For example, an
        // https request to a host ending in .example, with the property giving an http URL on port
        // 8080, keeps its path and query but goes over http to that host on 8080. A property
        // without a port uses its scheme's default port.
        if (target != null && request.url().host().endsWith(".example")) {
            builder.url(request.url().newBuilder().scheme(target.scheme())
                    .host(target.host()).port(target.port()).build());
        }
        // Before AppUtil.init has run there is no context and so no token. An empty token adds no
        // Token header at all, rather than an empty one.
        String token = AppUtil.getContext() == null ? ""
                : SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_TOKEN", "");
        if (!TextUtils.isEmpty(token)) {
            builder.header("Token", token);
        }
        // The response is returned unchanged after the broadcast, so the caller still handles the
        // 401 in the usual way. No broadcast is sent while there is no context.
        Response response = chain.proceed(builder.build());
        if (response.code() == 401 && AppUtil.getContext() != null) {
            AppUtil.getContext().sendBroadcast(new Intent(ACTION_TOKEN_ERROR));
        }
        return response;
    }
}
