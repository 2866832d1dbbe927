/*
 * Tests the home grid built from the user's menu. Native module cells start their activities. Web
 * plug-in cells download a zip from the test server, unzip it under the app's files directory,
 * open it in the web container, and update later when the server raises the plug-in id. The
 * failure test blocks the zip or its unzip folder with a file of the wrong kind, then waits for
 * the failure toast and checks that the plug-in stays undownloaded.
 */
package hik.business.ga.portal;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.dalsabex.mobile.face.compare.view.activity.FaceCompareActivity;
import com.dalsabex.mobile.face.detect.view.activity.DetectMainActivity;
import com.hikvision.map.implement.MapActivity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.ga.common.hatom.framework.core.HatomActivity;
import hik.ga.common.hatom.framework.core.StandardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app grid from the menu; native modules open, web plug-ins download, unzip, open and update. */
@RunWith(RobolectricTestRunner.class)
public class AppGridTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * The label's parent view is the whole cell, whose click opens the module; if no cell has that
     * label, byText gives null and this throws.
     */
    static View cell(PortalHomeActivity home, String label) {
        return (View) byText(home, label).getParent();
    }

    /**
     * True when the cell's update icon is visible, which the plug-in test expects after the
     * server's plug-in id is raised.
     */
    static boolean badge(PortalHomeActivity home, String label) {
        return cell(home, label).findViewById(R.id.ga_portal_update_iv).getVisibility() == View.VISIBLE;
    }

    @Test
    public void onlyGridCodesOfTheMenuBecomeCellsAndNativeOnesOpenTheirModules() throws Exception {
        // The account's menu is limited to these codes. The two labels checked below must have no
        // cell, while the map and both face modules open.
        TestEnv.menus("admin", "bmobile_realplay", "bmobile_map", "bmobile_facedet", "bmobile_facecom",
                "bmobile_facesea", "bmobile_unknown");
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        assertNull(byText(home, "实时预览"));
        assertNull(byText(home, "人脸搜索"));
        cell(home, "地图").performClick();
        // The map goes through follow, so its activity is really created; the face modules are
        // checked only by the component of the started intent.
        assertTrue(follow(home) instanceof MapActivity);
        cell(home, "人脸检测").performClick();
        assertEquals(DetectMainActivity.class.getName(), next(home).getComponent().getClassName());
        cell(home, "人脸比对").performClick();
        assertEquals(FaceCompareActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void webPluginsDownloadUnzipOpenAndUpdateToTheNewerPackage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        IPortalEntry portal = RouteManager.getInstance().getEntry(IPortalEntry.class);
        // Each pair holds a cell label and the plug-in name used by the download store and the web
        // intent.
        for (String[] plugin : new String[][]{{"车辆布控", "vehicle"}, {"档案", "omoa"}}) {
            // The first click starts the download, and the wait ends once the store marks the
            // plug-in downloaded with index.html in its unzipped folder.
            cell(home, plugin[0]).performClick();
            until(() -> DownloadPlugin.getInstance().isDownloaded(plugin[1]));
            String path = portal.getDownloadedPluginPath(plugin[1]);
            assertTrue(new File(path, "index.html").isFile());
            // With the plug-in present, a second click opens the web container with the plug-in
            // name and its unzipped path instead of downloading again.
            cell(home, plugin[0]).performClick();
            Intent web = shadowOf(home).getNextStartedActivity();
            assertEquals(StandardActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(plugin[1], web.getStringExtra(HatomActivity.EXTRA_WEB_APP_NAME));
            assertEquals(path, web.getStringExtra(HatomActivity.EXTRA_SOURCE_PATH));
        }

        // Raising the vehicle plug-in's id on the server and logging in again flags that cell for
        // update, while omoa keeps its id and gets no flag.
        TestEnv.server.seed.getAsJsonObject("portal").getAsJsonObject("plugins").getAsJsonObject("vehicle").addProperty("id", 2);
        PortalHomeActivity again = TestEnv.login("admin", "Police@2024");
        assertTrue(badge(again, "车辆布控"));
        assertFalse(badge(again, "档案"));
        // Clicking the flagged cell fetches the new package, and the wait ends only when the
        // stored id is 2 and the flag is gone.
        cell(again, "车辆布控").performClick();
        until(() -> DownloadPlugin.getInstance().getPluginId("vehicle") == 2 && !badge(again, "车辆布控"));
    }

    @Test
    public void noAddressOrAFailedDownloadSaysSoAndLeavesThePluginToFetchAgain() throws Exception {
        // With omoa removed from the seed there is no download address, so the click only shows
        // the empty-address toast.
        TestEnv.server.seed.getAsJsonObject("portal").getAsJsonObject("plugins").remove("omoa");
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        cell(home, "档案").performClick();
        assertEquals(home.getString(R.string.ga_portal_downloadurl_empty), toast());

        // the zip can't be written: a folder has its name
        String server = BaseServer.SERVER_IP.replace(":", "_").replace("/", "_").replace(".", "_");
        // The plug-in folder is keyed by the server address with colons, slashes and dots turned
        // into underscores, so "a:b/c.d" becomes "a_b_c_d". A directory created at the zip's own
        // path makes writing the zip fail.
        new File(FileUtil.getAppFileDir(app()), "plugin/" + server + "/vehicle/vehicle.zip").mkdirs();
        // Resetting makes toast() report the next toast rather than the one already shown.
        ShadowToast.reset();
        cell(home, "车辆布控").performClick();
        until(() -> home.getString(R.string.ga_portal_download_fail).equals(toast()));
        // After a failure the downloading state is -1 and the plug-in is not marked downloaded, so
        // a later click fetches it again.
        assertEquals(-1, DownloadPlugin.getInstance().getPluginDownloading("vehicle"));
        assertFalse(DownloadPlugin.getInstance().isDownloaded("vehicle"));

        // the zip comes but can't be unzipped: a file has the name of its folder
        File dir = new File(FileUtil.getAppFileDir(app()), "plugin/" + server + "/vehicle");
        // The empty zip directory is removed so the download can write again, and a plain file
        // named vehicle then takes the folder name the unzip needs.
        new File(dir, "vehicle.zip").delete();
        new File(dir, "vehicle").createNewFile();
        ShadowToast.reset();
        cell(home, "车辆布控").performClick();
        until(() -> home.getString(R.string.ga_portal_download_fail).equals(toast()));
        assertEquals(-1, DownloadPlugin.getInstance().getPluginDownloading("vehicle"));
        assertFalse(DownloadPlugin.getInstance().isDownloaded("vehicle"));
    }
}
