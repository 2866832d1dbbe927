/*
 * Prepares the archive web-app side for each test and wraps plug-in calls. start wipes the Omoa
 * directory and the database, then launches. launch resets two singletons by reflection, runs
 * Application.onCreate again, points DbManager at the new DbModel and grants storage permissions.
 * reply and ok run an action through WebAppBridge, assert its success flag and parse the reply
 * text as JSON.
 */
package hik.business.ga.webapp;

import android.Manifest;
import android.app.Application;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.WebAppBridge.Reply;
import hik.business.ga.webapp.plugin.db.DbManager;
import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.excel.OmoaApp;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.FileUtil;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The archive side as a fresh install starts it (the Omoa storage and the database, which outlive
 * a Robolectric test, removed), and as a new process starts it (the archive singletons cleared and
 * the Application started again, DbManager handed the new database); plus the JSON replies of the DbOperate and ExcelLauncher plug-ins.
 */
final class ArchiveEnv {

    static void start() throws Exception {
        FileUtil.recursionDeleteDir(new File(ConstantUtil.OMOA_PATH));
        TestEnv.app().deleteDatabase("omoa-db");
        launch();
    }

    /**
     * Order matters here. The singletons are cleared before onCreate so that it builds new ones,
     * and DbManager's model is set afterwards, when DbModel.getInstance() returns the new
     * instance.
     */
    static void launch() throws Exception {
        set(OmoaApp.class, null, "mInstance", null);
        set(DbModel.class, null, "single", null);
        ((Application) TestEnv.app()).onCreate();
        set(DbManager.class, DbManager.getInstance(), "mDbModel", DbModel.getInstance());
        shadowOf((Application) TestEnv.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a declared field through reflection; a null owner writes a static field.
     */
    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** The reply's JSON {responseCode, result}, after checking it came as success or error. */
    static JSONObject reply(boolean ok, CordovaPlugin plugin, String action, Object... args) throws Exception {
        Reply reply = WebAppBridge.exec(plugin, action, args).await();
        // The reply text is the assertion message, so a wrong flag shows what the plug-in
        // answered.
        assertEquals(reply.text(), ok, reply.ok());
        return new JSONObject(reply.text());
    }

    static JSONObject ok(CordovaPlugin plugin, String action, Object... args) throws Exception {
        return reply(true, plugin, action, args);
    }

    /** Downloads the stand-in's archive workbook and imports it as ".xls"; the import's reply. */
    static JSONObject importFromStandIn(CordovaPlugin db, CordovaPlugin excel, boolean ok) throws Exception {
        // downloadFile must answer 200 before import reads the downloaded workbook. The ok
        // argument says whether the import itself should succeed.
        assertEquals(200, ArchiveEnv.ok(db, "downloadFile", TestEnv.server.baseUrl() + "/excel/archive.xls").getInt("responseCode"));
        return reply(ok, excel, "import", ".xls");
    }
}
