/*
 * Checks the home screen's alarm cards after a login against seeded messages. There is one card
 * per notice type, each tap opens the right detail page or web app, and "more" opens the message
 * centre. Without messages the cards fall back to the empty state. A foreground push replaces the
 * front card and marks it with a red dot, which opening the card clears. The helpers walk the
 * nested fragments from the portal home down to the card fragment and its pager.
 */
package hik.business.ga.message;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import hik.business.ga.TestEnv;
import hik.business.ga.message.home.model.bean.MsgInfo;
import hik.business.ga.message.home.view.adapter.HomeMsgPagerAdapter;
import hik.business.ga.message.home.view.fragment.HomeMsgFragment;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.main.views.fragment.HomeLowerFragment;
import hik.business.ga.portal.main.views.fragment.PortalHomeFragment;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.core.HatomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home's latest alarm cards, "more", opening a card, and a push putting a card in front. */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    @Rule
    public final TestRule server = MessageEnv.SERVER;

    static HomeMsgFragment cards(PortalHomeActivity home) {
        // Each link of the chain is a child fragment of the one before, from the portal home
        // fragment through the lower fragment to the message cards.
        return home.findFragment(PortalHomeFragment.class).findChildFragment(HomeLowerFragment.class)
                .findChildFragment(HomeMsgFragment.class);
    }

    static ViewPager pager(PortalHomeActivity home) {
        return cards(home).getView().findViewById(R.id.ga_message_home_notice_viewpager);
    }

    static List<MsgInfo> shown(PortalHomeActivity home) {
        HomeMsgPagerAdapter adapter = (HomeMsgPagerAdapter) pager(home).getAdapter();
        // Stays null until the cards' adapter is set, and the tests poll on that as the sign that
        // the cards have loaded.
        return adapter == null ? null : adapter.getHomeMsgInfoList();
    }

    /** Taps the card at this position (its page is built if the pager has not built it yet). */
    static void tap(PortalHomeActivity home, int position) {
        ((View) pager(home).getAdapter().instantiateItem(pager(home), position)).performClick();
    }

    @Test
    public void cardsShowTheLatestOfEachKindAndOpenTheirDetails() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        until(() -> shown(home) != null);
        // Collects the notice type of each card in order. The seed must yield exactly types 1 to
        // 5, with card 1 holding the latest face alarm fa1.
        int[] types = new int[shown(home).size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = shown(home).get(i).getNoticeType();
        }
        assertEquals("[1, 2, 3, 4, 5]", java.util.Arrays.toString(types));
        assertEquals("李明", shown(home).get(1).getTitle());
        assertEquals("2024-05-01 10:00:00", shown(home).get(1).getCreateTime());
        assertEquals("fa1", shown(home).get(1).getId());

        // Card 0 needs the vehicle plugin. Before the plugin is downloaded, a tap only shows the
        // not-downloaded toast.
        tap(home, 0);
        assertEquals(home.getString(R.string.ga_message_have_not_download), toast());
        ((View) TestEnv.byText(home, "车辆布控").getParent()).performClick();
        // Tapping the parent of the text "车辆布控" starts the plugin download, and the test waits
        // until DownloadPlugin reports it as downloaded.
        until(() -> DownloadPlugin.getInstance().isDownloaded("vehicle"));
        tap(home, 0);
        // Once the plugin is downloaded, the same tap opens the vehicle web app, whose start
        // bundle carries the alarm id vm1 in routeData.
        assertEquals("vehicle", next(home).getStringExtra(HatomActivity.EXTRA_WEB_APP_NAME));
        assertEquals("vm1", ((HashMap<?, ?>) Hatom.webApp().getStartBundle().getSerializable("routeData")).get("alarmId"));
        // Each kind opens its own page with its own extra: face cards use faceAlarmMessageId,
        // device cards use message_id, card 3 opens SmartMsgActivity, and card 4 opens the message
        // list.
        tap(home, 1);
        assertEquals("fa1", next(home).getStringExtra("faceAlarmMessageId"));
        tap(home, 2);
        assertEquals("d1", next(home).getStringExtra("message_id"));
        tap(home, 3);
        Intent smart = next(home);
        assertTrue(smart.getComponent().getClassName().endsWith("SmartMsgActivity"));
        tap(home, 4);
        assertEquals(MessageActivity.class.getName(), next(home).getComponent().getClassName());
        cards(home).getView().findViewById(R.id.ga_message_home_notice_show).performClick();
        assertEquals(MessageActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void withoutMessagesTheCardsShowTheEmptyState() throws Exception {
        // Empties the message list and the face alarm count before login, so the cards have
        // nothing to show.
        TestEnv.server.seed.getAsJsonObject("message").add("messages", new com.google.gson.JsonArray());
        TestEnv.server.seed.getAsJsonObject("message").getAsJsonObject("faceAlarms").addProperty("count", 0);
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        View root = cards(home).getView();
        until(() -> root.findViewById(R.id.ga_message_home_notice_fail_iv).getVisibility() == View.VISIBLE);
        // In the empty state, both the loading view and the card layout must be hidden, not just
        // covered by the fail icon.
        assertEquals(View.GONE, root.findViewById(R.id.ga_message_home_loading_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ga_message_home_notice_layout).getVisibility());
    }

    @Test
    public void aPushPutsACardInFrontWithARedDotThatOpeningItClears() throws Exception {
        // Marks the app as in front, so the push goes to the open screen on RxBus instead of
        // becoming a notification.
        MessageEnv.foreground(true);
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        until(() -> shown(home) != null);
        MessageEnv.connected();
        // A device push takes the front card, with its inputSourceName as the title. The count
        // stays at 5, so it replaces a card instead of adding one.
        int seq = MessageEnv.mps().push(MessageEnv.push("device", "d1", "视频丢失", "inputSourceName", "东城分局监控点1"));
        until(() -> shown(home).get(0).isNewPush());
        assertEquals("东城分局监控点1", shown(home).get(0).getTitle());
        assertEquals(5, shown(home).size());
        // Waits for the receipt the app sends the server for this push before checking the card's
        // red dot.
        until(() -> MessageEnv.mps().receipts.contains(seq));
        View card = (View) pager(home).getAdapter().instantiateItem(pager(home), 0);
        assertEquals(View.VISIBLE, card.findViewById(R.id.ga_message_red_dot).getVisibility());

        card.performClick();
        assertEquals("d1", next(home).getStringExtra("message_id"));
        // Opening the card clears its new-push flag asynchronously, so the test polls before
        // asserting it.
        until(() -> !shown(home).get(0).isNewPush());
        assertFalse(shown(home).get(0).isNewPush());
    }
}
