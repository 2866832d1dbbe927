/*
 * Drives the DbOperate Cordova plug-in through WebAppBridge on a fresh archive database per test.
 * Replies are JSON with result and responseCode. ok and reply check the success flag, while
 * numeric codes tell outcomes apart: 200 for success, other numbers for empty results, missing
 * rows or failures. The tests cover insert, update, query, delete, search, the field description,
 * the picture dialog, and download and upload failures.
 */
package hik.business.ga.webapp;

import android.app.Dialog;

import hik.business.ga.TestEnv;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import static hik.business.ga.webapp.ArchiveEnv.ok;
import static hik.business.ga.webapp.ArchiveEnv.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DbOperateTest {

    /**
     * Every key the page sends. archive fills them all with empty strings, because BeanUtilTest
     * shows that a missing key stops the mapping of later fields.
     */
    private static final String[] KEYS = {"NAME", "INDEX_CODE", "PARENT_INDEX_CODE", "ORG", "NETWORKING", "DEV_VENDOR",
            "RECORD_DAYS", "DEV_CLASSIFY_TYPE", "INSTALL_ADDRESS", "LONGITUDE", "POS_EXTENSION_TYPE", "INSTALL_TIME",
            "MANAGEMENT_UNIT", "MANAGEMENT_TELEPHONE", "POLICE_CODE", "DEV_STATE", "SCENE_PIC"};

    private CordovaPlugin db;

    @Before
    public void setUp() throws Exception {
        // TestEnv starts first because ArchiveEnv works on its app.
        TestEnv.start();
        ArchiveEnv.start();
        // The plug-in is looked up by its service name.
        db = WebAppBridge.plugin("DbOperate");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /** An archive as the page sends it: every key present, id 0 for a new one. */
    static JSONObject archive(long id, String name, String longitude, String pictures, String network, String time)
            throws Exception {
        JSONObject a = new JSONObject().put("id", id);
        for (String key : KEYS) {
            a.put(key, "");
        }
        // INDEX_CODE is derived from the name, so each archive gets a different code.
        return a.put("NAME", name).put("INDEX_CODE", "IC-" + name).put("LONGITUDE", longitude)
                .put("SCENE_PIC", pictures).put("NETWORKING", network).put("INSTALL_TIME", time);
    }

    /**
     * Returns the NAME of each result row, in reply order.
     */
    private static List<String> names(JSONObject reply) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray list = reply.getJSONArray("result");
        for (int i = 0; i < list.length(); i++) {
            names.add(list.getJSONObject(i).getString("NAME"));
        }
        return names;
    }

    @Test
    public void insertsUpdatesQueriesAndDeletesArchives() throws Exception {
        // The exact text of a successful insert, with result before responseCode.
        assertEquals("{\"result\":\"操作成功\",\"responseCode\":200}",
                WebAppBridge.exec(db, "insert", archive(0, "北山路口", "120.1,30.2", "", "1", "")).await().text());
        ok(db, "insert", archive(0, "断桥", "", "", "0", ""));
        ok(db, "insert", archive(0, "河坊街", "", "", "0", ""));
        JSONArray all = ok(db, "queryAll").getJSONArray("result");
        assertEquals(3, all.length());
        // Inserts sent id 0, so the real id is read back from queryAll.
        long id = all.getJSONObject(0).getLong("id");

        ok(db, "update", archive(id, "北山路口东", "120.1,30.2", "", "1", ""));
        JSONObject one = ok(db, "queryById", String.valueOf(id)).getJSONObject("result");
        assertEquals("北山路口东", one.getString("NAME"));
        assertEquals("120.1,30.2", one.getString("LONGITUDE"));
        // After the update, TYPE is still "1".
        assertEquals("1", one.getString("TYPE"));
        assertEquals(3, ok(db, "queryEntry", "1").getJSONArray("result").length());
        // queryEntry("1") counts all three archives; type "0" has none and answers code 8 in a
        // success reply.
        assertEquals(8, ok(db, "queryEntry", "0").getInt("responseCode"));

        ok(db, "deleteById", String.valueOf(id));
        // A deleted id answers code 5 in a success reply.
        assertEquals(5, ok(db, "queryById", String.valueOf(id)).getInt("responseCode"));
        ok(db, "batchDel", all.getJSONObject(1).getString("id"), all.getJSONObject(2).getString("id"));
        // After batchDel removes the other two, the table is empty: code 6, still a success.
        assertEquals(6, ok(db, "queryAll").getInt("responseCode"));
    }

    @Test
    public void callsQueuedBeforeTheWorkerRunsAnswerEachTheirOwn() throws Exception {
        ok(db, "insert", archive(0, "断桥", "", "", "0", ""));
        // holdWorkers blocks the plug-in's worker until the latch counts down, so both calls queue
        // first. Each must still get its own answer, 200 and 8.
        CountDownLatch release = WebAppBridge.holdWorkers(db);
        WebAppBridge.Reply entries = WebAppBridge.exec(db, "queryEntry", "1");
        WebAppBridge.Reply none = WebAppBridge.exec(db, "queryEntry", "0");
        release.countDown();
        assertEquals(200, new JSONObject(entries.await().text()).getInt("responseCode"));
        assertEquals(8, new JSONObject(none.await().text()).getInt("responseCode"));
    }

    @Test
    public void refusesMissingArgumentsAndArchivesWithoutAnId() throws Exception {
        // With no arguments, the reply text is just "100", not JSON.
        assertEquals("100", WebAppBridge.exec(db, "insert").text());
        // An object without an id fails with 500, and batchDel with a non-numeric id fails with
        // 12.
        assertEquals(500, reply(false, db, "insert", new JSONObject().put("NAME", "x")).getInt("responseCode"));
        assertEquals(12, reply(false, db, "batchDel", "1", "x").getInt("responseCode"));
    }

    @Test
    public void searchFiltersByTypeNameCoordinatesPicturesAndNetwork() throws Exception {
        ok(db, "insert", archive(0, "北山路口", "120.1,30.2", "/p/a.jpg", "1", "2019-01-01"));
        ok(db, "insert", archive(0, "断桥", "", "", "0", "2020-01-01"));
        ok(db, "insert", archive(0, "北山隧道", "", "/p/b.jpg", "1", "2021-01-01"));
        // Base filter: type 1. With longitude and installPic both true, every archive matches;
        // false keeps only those without coordinates or without pictures. Each assert changes one
        // key on a copy.
        JSONObject all = new JSONObject().put("type", "1").put("longitude", true).put("installPic", true);

        assertEquals(List.of("北山路口", "断桥", "北山隧道"), names(ok(db, "querySearch", all.toString())));
        // The name 北山 keeps the two archives whose names begin with it.
        assertEquals(List.of("北山路口", "北山隧道"), names(ok(db, "querySearch", new JSONObject(all.toString()).put("name", "北山").toString())));
        assertEquals(List.of("断桥", "北山隧道"), names(ok(db, "querySearch", new JSONObject(all.toString()).put("longitude", false).toString())));
        assertEquals(List.of("断桥"), names(ok(db, "querySearch", new JSONObject(all.toString()).put("installPic", false).toString())));
        // networkType "1" keeps the two networked archives.
        assertEquals(List.of("北山路口", "北山隧道"), names(ok(db, "querySearch", new JSONObject(all.toString()).put("networkType", "1").toString())));
        // Type "0" has no archives and answers code 9.
        assertEquals(9, ok(db, "querySearch", new JSONObject(all.toString()).put("type", "0").toString()).getInt("responseCode"));
    }

    @Test
    public void getJsonStringAnswersTheFieldsOfMobileJson() throws Exception {
        JSONArray fields = ok(db, "getJsonString").getJSONObject("result").getJSONArray("field");
        // There are 16 fields, and NETWORKING is the fourth, with its dictionary's first entry
        // checked.
        assertEquals(16, fields.length());
        JSONObject networking = fields.getJSONObject(3);
        assertEquals("NETWORKING", networking.getString("fieldKey"));
        assertEquals("已联网", networking.getJSONArray("dictionary").getJSONObject(0).getString("name"));
    }

    @Test
    public void imageAlertShowsThePictureUntilClosed() throws Exception {
        File png = Files.createTempFile("scene", ".png").toFile();
        // A real 40×30 PNG is written so the dialog has an image it can decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        WebAppBridge.Reply shown = WebAppBridge.exec(db, "imageAlert", "file://" + png.getPath());
        TestEnv.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // No result has been sent while the dialog is open.
        assertTrue(shown.results.isEmpty());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());

        WebAppBridge.exec(db, "imageAlert", "file:///android_asset/default/icon.png");   // bundled with the web app
        // Waiting for a dialog other than the closed one shows that the asset URL opened a new
        // one.
        TestEnv.until(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // A path with no file answers code 13.
        assertEquals("{\"result\":\"预览图片不存在\",\"responseCode\":13}",
                WebAppBridge.exec(db, "imageAlert", "/no/such.png").await().text());
    }

    @Test
    public void downloadAndUploadReportTheirFailures() throws Exception {
        String base = TestEnv.server.baseUrl();
        // A missing file on the server and an unreachable https host both fail with 14.
        assertEquals(14, reply(false, db, "downloadFile", base + "/excel/none.xls").getInt("responseCode"));
        // The default SSL factory is read before the https call so it can be compared as the same
        // object afterwards.
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        assertEquals(14, reply(false, db, "downloadFile", "https://127.0.0.1:1/excel/archive.xls").getInt("responseCode"));
        assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());   // the process's https is left as it was
        // nothing zipped yet: nothing to upload
        assertEquals(15, reply(false, db, "uploadFile", base + "/excel/upload").getInt("responseCode"));
    }
}
