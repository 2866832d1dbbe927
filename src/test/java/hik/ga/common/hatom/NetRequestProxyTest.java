/*
 * Tests the "NetRequestProxy" Cordova plugin's "request" action against the local test server's
 * echo endpoint, which answers with JSON describing what it received: method, token, query, form,
 * json and multipart parts. setUp starts the shared TestEnv before it looks up the plugin and
 * builds the echo URL, and tearDown stops TestEnv after every test. Each call goes through
 * WebAppBridge.exec with positional arguments, and await() blocks until the plugin replies. The
 * reply text is then parsed as the echo JSON. The tests cover GET, download, three post body
 * modes, uploads from paths and content Uris, two queued calls, and argument and server errors.
 */
package hik.ga.common.hatom;

import android.net.Uri;
import android.util.Base64;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.WebAppBridge;
import hik.business.ga.webapp.WebAppBridge.Reply;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import static hik.business.ga.webapp.WebAppBridge.exec;
import static hik.business.ga.webapp.WebAppBridge.plugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetRequestProxyTest {

    /**
     * Reassigned in every setUp, after TestEnv.start has run.
     */
    private CordovaPlugin proxy;
    /**
     * Built from the server's base URL, which is read only after TestEnv.start.
     */
    private String echo;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        proxy = plugin("NetRequestProxy");
        echo = TestEnv.server.baseUrl() + "/webapp/echo";
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /** The twelve positional arguments a page sends (https off, 5 s timeout, token "tk1"). */
    private Reply request(String url, String method, String postMode, Object params, Object json,
                          Object uploads, Object path, Object name) throws Exception {
        // The twelfth slot is always null here, and await() blocks until the plugin answers, so
        // each helper call returns a finished reply.
        return exec(proxy, "request", url, false, 5000, "tk1", method, postMode, params, json,
                uploads, path, name, null).await();
    }

    private static JSONObject part(JSONObject echo, int i) throws Exception {
        // Parts come back in the order they were sent, so index 0 is the first param or upload
        // entry; a missing index throws JSONException.
        return echo.getJSONArray("parts").getJSONObject(i);
    }

    @Test
    public void getSendsTheParamsAndTokenAndDownloadSavesTheFile() throws Exception {
        // For GET the params travel in the query string, so the non-ASCII plate checks that
        // encoding survives the round trip.
        JSONObject got = new JSONObject(request(echo, "GET", null, new JSONObject("{\"plate\":\"川A12345\"}"),
                null, null, null, null).text());
        assertEquals("GET", got.getString("method"));
        assertEquals("tk1", got.getString("token"));
        assertEquals("川A12345", got.getJSONObject("query").getString("plate"));

        // A download saves the served file into dir under the given name, and the reply text is
        // the saved file's path, which is read back as UTF-8.
        File dir = Files.createTempDirectory("download").toFile();
        Reply saved = request(TestEnv.server.baseUrl() + "/webapp/files/notice.txt", "download", null, null,
                null, null, dir.getPath(), "notice.txt");
        assertTrue(saved.ok());
        assertEquals("车辆布控通知\n", new String(Files.readAllBytes(new File(saved.text()).toPath()), "UTF-8"));
    }

    @Test
    public void postSendsAFormJsonOrMultipartBody() throws Exception {
        JSONObject params = new JSONObject("{\"name\":\"张 三\"}");
        // postMode "default" sends a form-encoded body, where the space in the name checks form
        // encoding. "json" sends the json argument as the body, and "formdata" sends params as
        // multipart parts.
        JSONObject form = new JSONObject(request(echo, "post", "default", params, null, null, null, null).text());
        assertEquals("张 三", form.getJSONObject("form").getString("name"));
        JSONObject json = new JSONObject(request(echo, "post", "json", null, "{\"id\":7}", null, null, null).text());
        assertEquals(7, json.getJSONObject("json").getInt("id"));
        JSONObject multipart = new JSONObject(request(echo, "post", "formdata", params, null, null, null, null).text());
        assertEquals("张 三", part(multipart, 0).getString("value"));
    }

    @Test
    public void uploadSendsFilePartsAndBase64Fields() throws Exception {
        File photo = Files.createTempFile("photo", ".jpg").toFile();
        byte[] bytes = "jpeg bytes".getBytes("UTF-8");
        Files.write(photo.toPath(), bytes);
        JSONArray uploads = new JSONArray()
                .put(new JSONObject().put("uploadFileUrl", photo.getPath()).put("uploadFileKey", "file")
                        .put("uploadMediaType", "image/jpeg"))
                .put(new JSONObject().put("uploadFileUrl", "file://" + photo.getPath()).put("uploadFileKey", "pic")
                        .put("uploadMediaType", "image/jpeg").put("isUploadBase64", true)
                        .put("uploadBase64ParamName", "picBase64"));
        JSONObject got = new JSONObject(request(echo, "upload", null, null, null, uploads, null, null).text());
        assertEquals(photo.getName(), part(got, 0).getString("filename"));
        assertEquals("image/jpeg", part(got, 0).getString("type"));
        // "jpeg bytes" is 10 bytes in UTF-8, so the file part must report size 10.
        assertEquals(bytes.length, part(got, 0).getInt("size"));
        assertEquals("picBase64", part(got, 1).getString("name"));
        // Base64.DEFAULT wraps and ends the output with a newline, so the field value must match
        // that exact form, not the NO_WRAP one.
        assertEquals(Base64.encodeToString(bytes, Base64.DEFAULT), part(got, 1).getString("value"));
    }

    @Test
    public void base64UploadCarriesAStreamThatArrivesInPieces() throws Exception {
        Uri uri = Uri.parse("content://media/external/images/1");
        // Reading from a SequenceInputStream returns at most the current piece, so a single read
        // yields only "jpeg " (5 bytes). The expected field is Base64 of all 10 bytes, so the
        // plugin must read the stream to its end.
        shadowOf(TestEnv.app().getContentResolver()).registerInputStream(uri, new SequenceInputStream(
                new ByteArrayInputStream("jpeg ".getBytes("UTF-8")), new ByteArrayInputStream("bytes".getBytes("UTF-8"))));
        JSONArray uploads = new JSONArray().put(new JSONObject().put("uploadFileUrl", uri.toString()).put("uploadFileKey", "pic")
                .put("uploadMediaType", "image/jpeg").put("isUploadBase64", true).put("uploadBase64ParamName", "picBase64"));
        JSONObject got = new JSONObject(request(echo, "upload", null, null, null, uploads, null, null).text());
        assertEquals(Base64.encodeToString("jpeg bytes".getBytes("UTF-8"), Base64.DEFAULT), part(got, 0).getString("value"));
    }

    @Test
    public void twoRequestsInARowEachGetTheirOwnAnswer() throws Exception {
        // The pool is busy until both calls are made, so each task runs after the second call.
        CountDownLatch busy = WebAppBridge.holdWorkers(proxy);
        Reply first = exec(proxy, "request", echo, false, 5000, "tk1", "GET", null, new JSONObject("{\"n\":\"1\"}"),
                null, null, null, null, null);
        Reply second = exec(proxy, "request", echo, false, 5000, "tk1", "GET", null, new JSONObject("{\"n\":\"2\"}"),
                null, null, null, null, null);
        // Releasing the latch lets both queued tasks run. If the second call's arguments replaced
        // the first's before the tasks ran, both replies would carry n = "2".
        busy.countDown();
        assertEquals("1", new JSONObject(first.await().text()).getJSONObject("query").getString("n"));
        assertEquals("2", new JSONObject(second.await().text()).getJSONObject("query").getString("n"));
    }

    @Test
    public void refusesMissingArgumentsAndReportsServerErrors() throws Exception {
        // Not awaited, so this reply must already hold its text when exec returns with no
        // arguments at all.
        assertEquals("传递参数错误", exec(proxy, "request").text());
        // An empty download path and an empty file name are each refused with their own message.
        assertEquals("下载请求失败，下载路径为空", request(echo, "download", null, null, null, null, "", "a.txt").text());
        assertEquals("下载请求失败，下载文件名称为空", request(echo, "download", null, null, null, null, "/tmp", "").text());
        assertEquals("上传请求失败，上传参数为空", request(echo, "upload", null, null, null, null, null, null).text());
        JSONArray noKey = new JSONArray().put(new JSONObject().put("uploadFileUrl", "/tmp/a.jpg").put("uploadMediaType", "image/jpeg"));
        // An upload entry without uploadFileKey is refused the same way as no uploads at all.
        assertEquals("上传请求失败，上传参数为空", request(echo, "upload", null, null, null, noKey, null, null).text());
        // Only url, https and timeout are given, so the missing positions make the reply text
        // start with "Exception".
        assertTrue(exec(proxy, "request", echo, false, 5000).await().text().startsWith("Exception"));
        // A 404 from the server makes the reply not ok, and its text contains the status code.
        Reply missing = request(TestEnv.server.baseUrl() + "/webapp/files/none.txt", "get", null, null, null, null, null, null);
        assertFalse(missing.ok());
        assertTrue(missing.text().contains("404"));
        // An unknown action is answered with INVALID_ACTION as the first result's status.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), exec(proxy, "send").results.get(0).getStatus());
    }
}
