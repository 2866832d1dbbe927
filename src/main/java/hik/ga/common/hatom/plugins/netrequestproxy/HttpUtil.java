/*
 * Builds and runs the network-proxy requests for H5 pages. Each public method assembles a body or
 * query from NetRequestInfo; all of them share newRequest for the token header and execute for
 * sending and replying. execute blocks the calling thread, so callers must already be off the UI
 * thread. Exactly one success or error reply reaches the page per call, except when okhttp throws
 * an unchecked exception.
 */
package hik.ga.common.hatom.plugins.netrequestproxy;

import android.text.TextUtils;

import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.ga.common.hatom.utils.HatomFileUtil;
import hik.ga.common.hatom.utils.HatomStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

/**
 * 描述：网络代理的 HTTP 请求（okhttp），在调用线程上同步执行并直接回复页面：成功回复响应体，
 * 下载成功回复文件路径，失败回复错误信息。令牌放在请求头 Token 中，超时单位为毫秒，
 * https 标志为真时信任平台的自签名证书。
 */
public class HttpUtil {

    /**
     * Header name used for the page's token.
     */
    private static final String TOKEN_HEADER = "Token";
    /**
     * Used for JSON posts when the page gives no content type of its own.
     */
    private static final String JSON_TYPE = "application/json;charset=utf-8";

    private HttpUtil() {
    }

    /**
     * GET 请求，参数拼在地址后；netMethod 为 download 时把响应体存到 downloadPath/downloadName
     */
    public static void requestGet(NetRequestInfo info, CallbackContext callbackContext, CordovaInterface cordova) {
        // HttpUrl.parse returns null for a malformed URL or a scheme other than http or https, and
        // the page is told before any request is built.
        HttpUrl url = HttpUrl.parse(info.getUrl());
        if (url == null) {
            callbackContext.error("请求地址错误：" + info.getUrl());
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (info.getParamMap() != null) {
            for (Map.Entry<String, String> param : info.getParamMap().entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = newRequest(info).url(urlBuilder.build());
        // GET has no body, so a supplied Content-Type is sent as a plain header.
        if (isSet(info.getContentType())) {
            builder.header("Content-Type", info.getContentType());
        }
        execute(info, builder.build(), callbackContext);
    }

    /**
     * 表单（application/x-www-form-urlencoded）POST
     */
    public static void requestPostByDefault(NetRequestInfo info, CallbackContext callbackContext, CordovaInterface cordova) {
        FormBody.Builder form = new FormBody.Builder();
        if (info.getParamMap() != null) {
            for (Map.Entry<String, String> param : info.getParamMap().entrySet()) {
                // Each pair is form-encoded; a null map sends an empty form body.
                form.add(param.getKey(), param.getValue());
            }
        }
        post(info, form.build(), callbackContext);
    }

    /**
     * JSON POST，请求体为 paramJsonObject
     */
    public static void requestPostByJson(NetRequestInfo info, CallbackContext callbackContext, CordovaInterface cordova) {
        String type = isSet(info.getContentType()) ? info.getContentType() : JSON_TYPE;
        // MediaType.parse gives null for an unparseable type, and the body is then sent without a
        // content type.
        post(info, RequestBody.create(MediaType.parse(type), info.getParamJsonObject()), callbackContext);
    }

    /**
     * multipart/form-data POST：参数为文本字段；每个文件为名为 uploadFileKey 的文件字段，
     * 或（isUploadBase64）名为 uploadBase64ParamName 的 base64 文本字段
     */
    public static void requestPostByFormData(NetRequestInfo info, CallbackContext callbackContext,
                                             CordovaInterface cordova, List<UploadFileInfo> files) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (info.getParamMap() != null) {
            for (Map.Entry<String, String> param : info.getParamMap().entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        if (files != null) {
            // Each file is opened in order; the first one that cannot be opened ends the whole
            // call with an error, and nothing is sent.
            for (UploadFileInfo file : files) {
                InputStream in = HatomFileUtil.getInputStreamByFile(file.getUploadFileUrl(), cordova);
                if (in == null) {
                    callbackContext.error("上传文件不存在：" + file.getUploadFileUrl());
                    return;
                }
                if (file.isUploadBase64()) {
                    // In base64 mode the file becomes a text form field named by
                    // uploadBase64ParamName instead of a file part.
                    multipart.addFormDataPart(file.getUploadBase64ParamName(), HatomFileUtil.fileToBase64(in));
                } else {
                    try {
                        // The whole file is read into memory before the part is built, so very
                        // large uploads are limited by heap size.
                        byte[] bytes = Okio.buffer(Okio.source(in)).readByteArray();
                        in.close();
                        // The part's filename comes from HatomStringUtil.getSuffix applied with
                        // "/" to the filtered file path, and its media type comes from
                        // uploadMediaType.
                        multipart.addFormDataPart(file.getUploadFileKey(),
                                HatomStringUtil.getSuffix(HatomStringUtil.getFilterFileStr(file.getUploadFileUrl()), "/"),
                                RequestBody.create(MediaType.parse(file.getUploadMediaType()), bytes));
                    } catch (IOException e) {
                        callbackContext.error("读取上传文件失败：" + e.getMessage());
                        return;
                    }
                }
            }
        }
        post(info, multipart.build(), callbackContext);
    }

    private static void post(NetRequestInfo info, RequestBody body, CallbackContext callbackContext) {
        // Unlike requestGet, the URL string is not checked first; okhttp's url(String) throws
        // IllegalArgumentException for a malformed one, and that exception goes to the caller
        // instead of the error callback.
        execute(info, newRequest(info).url(info.getUrl()).post(body).build(), callbackContext);
    }

    private static Request.Builder newRequest(NetRequestInfo info) {
        Request.Builder builder = new Request.Builder();
        // The Token header is added only when a real token is present, so an absent value or a
        // JSON null sends no header.
        if (isSet(info.getToken())) {
            builder.header(TOKEN_HEADER, info.getToken());
        }
        return builder;
    }

    private static void execute(NetRequestInfo info, Request request, CallbackContext callbackContext) {
        // try-with-resources closes the response and its body on every path, including after a
        // download or an error reply.
        try (Response response = client(info).newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status is reported with its code and the server's body text, for
                // example "请求失败：404 ..." followed by that body.
                callbackContext.error("请求失败：" + response.code() + " " + response.body().string());
                return;
            }
            // The match ignores case, so "Download" also saves to a file; every other method
            // returns the body as a string.
            if ("download".equalsIgnoreCase(info.getNetMethod())) {
                File file = new File(info.getDownloadPath(), info.getDownloadName());
                // The parent directory is created first, so a download path that does not exist
                // yet still works; an existing file with the same name is overwritten.
                HatomFileUtil.makesureParentExist(file);
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(response.body().source());
                sink.close();
                callbackContext.success(file.getAbsolutePath());
            } else {
                callbackContext.success(response.body().string());
            }
        } catch (IOException e) {
            // Connection failures, a call timeout (InterruptedIOException) and errors while
            // writing the download file all end here as one error reply.
            callbackContext.error("请求失败：" + e.getMessage());
        }
    }

    private static OkHttpClient client(NetRequestInfo info) {
        // A new client is built for every request, so no connection pool or settings carry over
        // between calls.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 5000 means five seconds for the whole call; 0 or less leaves okhttp's default, which
        // sets no overall call limit.
        if (info.getTimeOut() > 0) {
            builder.callTimeout(info.getTimeOut(), TimeUnit.MILLISECONDS);
        }
        if (info.isHttps()) {
            RetrofitCreateHelper.trustAll(builder);
        }
        return builder.build();
    }

    /** 页面传 JSON null 时参数为 "null" */
    private static boolean isSet(String value) {
        // Treats null, "" and the literal "null" all as not given.
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }
}
