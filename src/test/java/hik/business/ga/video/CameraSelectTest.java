package hik.business.ga.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.collectpackage.view.CollectPackageDialog;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.CameraSelectWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static hik.business.ga.TestEnv.until;
import static hik.business.ga.video.VideoScreens.pick;
import static hik.business.ga.video.VideoScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera selection window and the favourites dialog that the live and playback tabs hold.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSelectTest {

    private Activity host;
    private CameraSelectWindow window;
    private final CameraInfo[] chosen = new CameraInfo[1];

    @Before
    public void setUp() throws Exception {
        host = VideoScreens.signedInHost();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    private ListView open(boolean playback, int tab) {
        chosen[0] = null;
        window = new CameraSelectWindow(host, playback, camera -> chosen[0] = camera);
        window.show(host.getWindow().getDecorView());
        window.getContentView().findViewById(tab).performClick();
        return window.getContentView().findViewById(R.id.ga_video_select_lv);
    }

    private View view(int id) {
        return window.getContentView().findViewById(id);
    }

    @Test
    public void browsesTheTreeTwoLevelsDeepPagesCamerasAndKeepsRecentOnes() throws Exception {
        ListView list = open(false, R.id.ga_video_select_tab_org);
        pick(list, "行政区划");
        pick(list, "市公安局");
        until(() -> list.getCount() == 6);
        assertEquals(Arrays.asList("东城分局  ›", "西城分局  ›", "市局大门", "市局停车场（离线）", "市局后门", "市局大厅"), rows(list));
        pick(list, "东城分局");
        until(() -> list.getCount() == 20);
        assertEquals(View.VISIBLE, view(R.id.ga_video_select_more).getVisibility());
        view(R.id.ga_video_select_more).performClick();
        until(() -> list.getCount() == 23);
        assertEquals(View.GONE, view(R.id.ga_video_select_more).getVisibility());
        assertEquals("东城分局监控点20（离线）", rows(list).get(19));
        pick(list, "东城分局监控点21");
        assertEquals("u11-21", chosen[0].getId());
        assertFalse(window.isShowing());

        ListView again = open(false, R.id.ga_video_select_tab_org);
        pick(again, "行政区划");
        pick(again, "市公安局");
        pick(again, "西城分局");
        view(R.id.ga_video_select_back).performClick();
        pick(again, "市局大门");
        assertEquals(Arrays.asList(1, 2, 5, 6, 7, 4, 10), chosen[0].getUserCapability());

        ListView recent = open(false, R.id.ga_video_select_tab_recent);
        assertEquals(Arrays.asList("市局大门", "东城分局监控点21"), rows(recent));
        pick(recent, "东城分局监控点21");
        until(() -> chosen[0] != null);
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), chosen[0].getUserCapability());
        assertEquals(Arrays.asList("东城分局监控点21", "市局大门"), rows(open(false, R.id.ga_video_select_tab_recent)));
        assertEquals(0, open(true, R.id.ga_video_select_tab_recent).getCount());
    }

    @Test
    public void favouritesAreCreatedRenamedFilledEmptiedDeletedAndShownInTheWindow() throws Exception {
        CameraInfo camera = new ResourceOrgsRemoteDataSource().requestCameraDetailInfo("c1", false).blockingFirst();
        CollectPackageDialog dialog = new CollectPackageDialog(host, camera, false);
        dialog.show();
        ListView groups = dialog.findViewById(R.id.ga_video_collect_lv);
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›")));
        ((EditText) dialog.findViewById(R.id.ga_video_collect_name_et)).setText("夜间巡查");
        dialog.findViewById(R.id.ga_video_collect_new_btn).performClick();
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›", "夜间巡查 (1)  ›")));
        groups.performItemClick(null, 0, 0);
        until(() -> rows(groups).get(0).equals("重点部位 (4)  ›"));
        menu(groups, 0).clickOnItem(2);
        until(() -> rows(groups).get(0).equals("重点部位 (3)  ›"));
        menu(groups, 1).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(rename).getView()).setText("夜巡");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›", "夜巡 (1)  ›")));

        ListView list = open(false, R.id.ga_video_select_tab_collect);
        pick(list, "夜巡");
        until(() -> rows(list).equals(Arrays.asList("市局大门")));
        pick(list, "市局大门");
        until(() -> chosen[0] != null);
        assertEquals("c1", chosen[0].getId());
        assertEquals("hikvision", chosen[0].getDecodeTag());

        menu(groups, 1).clickOnItem(1);
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›")));
        ListView playback = open(true, R.id.ga_video_select_tab_collect);
        until(() -> rows(playback).equals(Arrays.asList("回放常用 (1)  ›")));
    }

    private static org.robolectric.shadows.ShadowAlertDialog menu(ListView groups, int position) {
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, position, 0);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
