package hik.business.ga.portal;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.hikvision.map.implement.MapActivity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.main.views.fragment.HomeGridPagerFragment;
import hik.business.ga.scan.core.view.ScanActivity;
import hik.ga.common.hatom.framework.core.HatomActivity;
import hik.ga.common.hatom.framework.core.StandardActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.follow;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.shown;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the app grid from the menu; web plug-ins download, unzip and open. */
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

    static HomeGridIconInfo plugin(String name, String label, String zip) {
        HomeGridIconInfo info = new HomeGridIconInfo();
        info.webAppName = name;
        info.webName = label;
        info.menuCode = "bmobile_" + name;
        info.isFromLocal = false;
        info.downloadUrl = zip == null ? null : TestEnv.server.baseUrl() + "/portal/plugins/" + zip;
        return info;
    }

    /** Web plug-in cells as the platform's plug-in list would give them (no menu code maps to one). */
    static void showCells(PortalHomeActivity home, HomeGridIconInfo... cells) {
        home.start(HomeGridPagerFragment.newInstance(new ArrayList<>(Arrays.asList(cells))));
        shadowOf(home.getMainLooper()).idle();
    }

    static View cell(PortalHomeActivity home, String label) {
        return (View) byText(home, label).getParent();
    }

    @Test
    public void onlyGridCodesOfTheMenuBecomeCellsAndTheMapOpensTheMapModule() throws Exception {
        TestEnv.menus("admin", "bmobile_realplay", "bmobile_map", "bmobile_unknown");
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        assertNull(byText(home, "实时预览"));
        cell(home, "地图").performClick();
        assertTrue(follow(home) instanceof MapActivity);
    }

    @Test
    public void aWebPluginDownloadsUnzipsAndOpensThroughTheWebAppEntry() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        showCells(home, plugin("vehicle", "车辆", "vehicle.zip"));
        cell(home, "车辆").performClick();
        until(() -> DownloadPlugin.getInstance().isDownloaded("vehicle"));
        String path = RouteManager.getInstance().getEntry(IPortalEntry.class).getDownloadedPluginPath("vehicle");
        assertTrue(new File(path, "index.html").isFile());
        until(() -> shown(home, R.id.ga_portal_toolbar_scan));

        cell(home, "车辆").performClick();
        Intent plugin = next(home);
        assertEquals(StandardActivity.class.getName(), plugin.getComponent().getClassName());
        assertEquals("vehicle", plugin.getStringExtra(HatomActivity.EXTRA_WEB_APP_NAME));
        assertEquals(path, plugin.getStringExtra(HatomActivity.EXTRA_SOURCE_PATH));

        click(home, R.id.ga_portal_toolbar_scan);
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(ScanActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void noAddressOrAFailedDownloadSaysSoAndLeavesThePluginToFetchAgain() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        showCells(home, plugin("vehicle", "车辆", null), plugin("omoa", "办公", "omoa.zip"),
                plugin("vehicle_search", "车辆检索", "vehicle.zip"));
        cell(home, "车辆").performClick();
        assertEquals(home.getString(R.string.ga_portal_downloadurl_empty), toast());

        cell(home, "办公").performClick();
        until(() -> home.getString(R.string.ga_portal_download_fail).equals(toast()));
        assertEquals(-1, DownloadPlugin.getInstance().getPluginDownloading("omoa"));

        // the zip can't be written: a folder has its name
        String server = BaseServer.SERVER_IP.replace(":", "_").replace("/", "_").replace(".", "_");
        new File(FileUtil.getAppFileDir(app()), "plugin/" + server + "/vehicle_search/vehicle.zip").mkdirs();
        ShadowToast.reset();
        cell(home, "车辆检索").performClick();
        until(() -> home.getString(R.string.ga_portal_download_fail).equals(toast()));
        assertEquals(-1, DownloadPlugin.getInstance().getPluginDownloading("vehicle_search"));
        assertFalse(DownloadPlugin.getInstance().isDownloaded("vehicle_search"));
    }
}
