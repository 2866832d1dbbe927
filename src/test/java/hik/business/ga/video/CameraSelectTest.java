/*
 * Drives the camera selection window and the favourites dialog that the live tab fragment of the
 * video home holds, reaching both through the fragment's fields. openLiveTab must run first,
 * because it sets the fragment and root view that the other helpers read. open() shows the window
 * on a chosen tab, view() looks views up inside it, and plays() waits for the OSD text to name the
 * camera. One test browses the organisation tree, pages its cameras and checks the recent tab; the
 * other creates, fills, empties, renames and deletes favourite groups and plays a camera from one.
 */
package hik.business.ga.video;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.video.realplay.view.RealPlayFragment;
import hik.business.ga.video.resource.collectpackage.view.CollectPackageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera selection window and the favourites dialog, as the live tab of the video home holds
 * them (mCameraSelectWindow, mCollectPackageDialog).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraSelectTest extends VideoScreens {

    private RealPlayFragment live;
    private View root;

    /** Opens the video home through its entry; the live tab shows. */
    private void openLiveTab() throws Exception {
        entry().gotoVideoActivity(host);
        live = fragment(TestEnv.follow(host), RealPlayFragment.class);
        root = live.getView();
    }

    /** Opens the camera window from the live tab on one of its tabs. */
    private ListView open(int tab) {
        // The select button shows the window, and clicking a tab then switches its list.
        root.findViewById(R.id.ga_video_realplay_select_btn).performClick();
        view(tab).performClick();
        return (ListView) view(R.id.ga_video_select_lv);
    }

    private View view(int id) {
        // Every view of the window is found under its content view.
        return live.mCameraSelectWindow.getContentView().findViewById(id);
    }

    /** Waits until the live tab plays the camera. */
    private void plays(String name) throws Exception {
        // The OSD text starts with the camera name and two spaces, and whatever follows is
        // ignored.
        play(() -> text(root, R.id.ga_video_realplay_osd_tv).startsWith(name + "  "));
    }

    @Test
    public void browsesTheTreeTwoLevelsDeepPagesCamerasAndKeepsRecentOnes() throws Exception {
        openLiveTab();
        ListView list = open(R.id.ga_video_select_tab_org);
        pick(list, "行政区划");
        pick(list, "市公安局");
        until(() -> list.getCount() == 6);
        // Sub-organisations end in "  ›" and offline cameras carry a suffix in parentheses.
        assertEquals(Arrays.asList("东城分局  ›", "西城分局  ›", "市局大门", "市局停车场（离线）", "市局后门", "市局大厅"), rows(list));
        pick(list, "东城分局");
        // Opening a sub-organisation shows 20 cameras; more loads 3 more to reach 23 and then
        // hides.
        until(() -> list.getCount() == 20);
        assertEquals(View.VISIBLE, view(R.id.ga_video_select_more).getVisibility());
        view(R.id.ga_video_select_more).performClick();
        until(() -> list.getCount() == 23);
        assertEquals(View.GONE, view(R.id.ga_video_select_more).getVisibility());
        assertEquals("东城分局监控点20（离线）", rows(list).get(19));
        pick(list, "东城分局监控点21");
        // Picking a camera closes the window and starts playback.
        assertFalse(live.mCameraSelectWindow.isShowing());
        plays("东城分局监控点21");

        ListView again = open(R.id.ga_video_select_tab_org);
        pick(again, "行政区划");
        pick(again, "市公安局");
        pick(again, "西城分局");
        // Back climbs one level from the last organisation to its parent, where the camera picked
        // next is listed.
        view(R.id.ga_video_select_back).performClick();
        pick(again, "市局大门");
        plays("市局大门");

        ListView recent = open(R.id.ga_video_select_tab_recent);
        // Recent cameras are listed newest first, and replaying one moves it to the top.
        assertEquals(Arrays.asList("市局大门", "东城分局监控点21"), rows(recent));
        pick(recent, "东城分局监控点21");
        plays("东城分局监控点21");
        assertEquals(Arrays.asList("东城分局监控点21", "市局大门"), rows(open(R.id.ga_video_select_tab_recent)));
    }

    @Test
    public void favouritesAreCreatedRenamedFilledEmptiedDeletedAndShownInTheWindow() throws Exception {
        openLiveTab();
        choose(root.findViewById(R.id.ga_video_realplay_select_btn), () -> live.mCameraSelectWindow, "行政区划", "市公安局", "市局大门");
        root.findViewById(R.id.ga_video_realplay_collect_btn).performClick();
        CollectPackageDialog dialog = live.mCollectPackageDialog;
        ListView groups = dialog.findViewById(R.id.ga_video_collect_lv);
        // Each group row shows its camera count in parentheses.
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›")));
        ((EditText) dialog.findViewById(R.id.ga_video_collect_name_et)).setText("夜间巡查");
        dialog.findViewById(R.id.ga_video_collect_new_btn).performClick();
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›", "夜间巡查 (1)  ›")));
        // Tapping a group adds the playing camera to it: 3 becomes 4.
        groups.performItemClick(null, 0, 0);
        until(() -> rows(groups).get(0).equals("重点部位 (4)  ›"));
        // Long-press menu item 2 removes the camera again, item 0 renames the group, and item 1
        // later deletes it.
        menu(groups, 0).clickOnItem(2);
        until(() -> rows(groups).get(0).equals("重点部位 (3)  ›"));
        menu(groups, 1).clickOnItem(0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(rename).getView()).setText("夜巡");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›", "夜巡 (1)  ›")));

        // Playback is stopped first, so plays() below waits for the OSD text of a fresh start.
        root.findViewById(R.id.ga_video_realplay_stop_btn).performClick();
        play(() -> text(root, R.id.ga_video_realplay_osd_tv).isEmpty());
        ListView list = open(R.id.ga_video_select_tab_collect);
        pick(list, "夜巡");
        until(() -> rows(list).equals(Arrays.asList("市局大门")));
        pick(list, "市局大门");
        plays("市局大门");

        menu(groups, 1).clickOnItem(1);
        until(() -> rows(groups).equals(Arrays.asList("重点部位 (3)  ›")));
    }

    private static ShadowAlertDialog menu(ListView groups, int position) {
        // The long-click listener is called directly with a null view, and the menu it shows is
        // read as the latest AlertDialog.
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, position, 0);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
