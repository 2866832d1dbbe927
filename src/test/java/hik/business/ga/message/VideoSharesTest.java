/*
 * Drives the message centre's video-share page against the message test server. The first test
 * waits for the share list, then clicks a share that is still valid and one that has expired, and
 * finally opens one camera's detail screen. The second test sends one message activity to the
 * background before building another, and checks that the new one loads its own list. Both tests
 * depend on the server rule and on the video page being the activity's second fragment.
 */
package hik.business.ga.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.list.view.activity.MsgVideoDetailActivity;
import hik.business.ga.message.list.view.fragment.VideoMsgFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Shared videos: live view while a share lasts, "ended" after it, the camera's details. */
@RunWith(RobolectricTestRunner.class)
public class VideoSharesTest {

    /**
     * Both tests share this rule; it supplies the server whose seeded shares fill the list.
     */
    @Rule
    public final TestRule server = MessageEnv.SERVER;

    @Test
    public void sharesOpenLiveWhileValidSayEndedAfterAndShowTheirCamera() throws Exception {
        MessageActivity a = MessageEnv.messages();
        // The video share page sits at index 1 of the activity's fragments, and the instanceof
        // check fails fast if that order changes.
        Fragment page = a.getSupportFragmentManager().getFragments().get(1);
        assertTrue(page instanceof VideoMsgFragment);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.msgList_listview)).getRefreshableView();
        // The list fills asynchronously, so the test polls until all four rows are present before
        // clicking any.
        until(() -> list.getCount() == 4);

        // Row 1 is a share still in force, so clicking it starts the live view with the camera id,
        // the share flag and an end time later than the server time.
        list.performItemClick(null, 1, 1);
        Intent live = next(a);
        assertEquals("c1", live.getStringExtra("CAMERA_ID"));
        assertTrue(live.getBooleanExtra("video_share_flag", false));
        assertTrue(live.getLongExtra("video_share_endtime", 0) > live.getLongExtra("video_share_servertime", 0));
        // Row 2 has expired, so clicking it only raises the timeout toast.
        list.performItemClick(null, 2, 2);
        assertEquals(a.getString(R.string.ga_message_video_timeout), toast());

        // The detail button is reached through a freshly built row view for position 2, so the row
        // does not have to be laid out on screen.
        list.getAdapter().getView(2, null, list).findViewById(R.id.ga_message_video_item_detail).performClick();
        MsgVideoDetailActivity detail = (MsgVideoDetailActivity) TestEnv.follow(a);
        // Each text must appear somewhere on the detail screen, and the text itself is the failure
        // message.
        for (String text : new String[]{"市局大厅", "离线", "快球", "级联监控点"}) {
            assertNotNull(text, byText(detail, text));
        }
    }

    @Test
    public void aSecondMessageCentreGetsItsOwnSharesPage() throws Exception {
        // the first one goes to the background, as when a notification opens another
        Robolectric.buildActivity(MessageActivity.class).setup().pause().saveInstanceState(new Bundle()).stop();
        // Index 1 again, now in the second activity, whose list must reach four rows on its own.
        Fragment page = MessageEnv.messages().getSupportFragmentManager().getFragments().get(1);
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.msgList_listview)).getRefreshableView();
        until(() -> list.getCount() == 4);
    }
}
