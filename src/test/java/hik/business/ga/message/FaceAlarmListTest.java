/*
 * Exercises the face alarm page of the message centre against seeded alarms. It covers paging and
 * pull to refresh, the new-message banner a push raises, the read event a refresh posts, search by
 * name and time, opening a row's detail, and the no-network, empty and rejected-query states. The
 * helpers reach through the first fragment's view to the pull-to-refresh list and its empty view.
 * The tall screen qualifier lets the whole list fit on screen, which MessageEnv.pull needs to pass
 * the refresh threshold. Each test runs in MessageEnv.SERVER.
 */
package hik.business.ga.message;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import com.google.gson.Gson;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.rxbus.Subscribe;
import hik.business.ga.common.widgets.pulltorefreshweight.PullToRefreshListView;
import hik.business.ga.message.list.model.bean.MessageInfo;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.bean.MessagePush;
import hik.business.ga.message.push.bean.UpdateHomeMsgUiEvent;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.toast;
import static hik.business.ga.TestEnv.type;
import static hik.business.ga.TestEnv.until;
import static hik.business.ga.message.MessageEnv.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Face alarms: pages, refresh, search, the no-network and empty states, a row's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class FaceAlarmListTest {

    /**
     * Gives each test a freshly started environment in GMT+8, which the seeded times and the
     * expected detail time assume.
     */
    @Rule
    public final TestRule server = MessageEnv.SERVER;

    static View page(MessageActivity a) {
        // Assumes the face list is the first fragment the message centre adds.
        return a.getSupportFragmentManager().getFragments().get(0).getView();
    }

    static PullToRefreshListView faces(MessageActivity a) {
        return page(a).findViewById(R.id.msgList_listview);
    }

    static int rows(MessageActivity a) {
        ListView list = faces(a).getRefreshableView();
        // The adapter the ListView reports counts two entries besides the alarm rows, so 12
        // entries mean 10 alarms. A list with no adapter yet counts as zero, so polling on it is
        // possible before the first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    static MessageInfo row(MessageActivity a, int position) {
        // Positions include the leading extra entry, so position 1 is the first alarm and, with 4
        // rows, position 4 is the last.
        return (MessageInfo) faces(a).getRefreshableView().getItemAtPosition(position);
    }

    /** The empty view's text, if it shows. */
    static String emptyText(MessageActivity a) {
        View empty = faces(a).findViewById(R.id.list_empty_layout);
        // Returns null while the empty view is absent or hidden, so tests can wait either for a
        // given text or for the view to disappear.
        return empty == null || empty.getVisibility() != View.VISIBLE ? null
                : ((TextView) empty.findViewById(R.id.list_fail_tv)).getText().toString();
    }

    @Test
    public void facesPageRefreshSearchAndOpenTheirDetail() throws Exception {
        // Collects every UpdateHomeMsgUiEvent posted on RxBus, so the test can check which alarm
        // ids a refresh reports as read.
        List<UpdateHomeMsgUiEvent> read = new ArrayList<>();
        Object reader = new Object() {
            @Subscribe
            public void read(UpdateHomeMsgUiEvent e) {
                read.add(e);
            }
        };
        RxBus.get().register(reader);
        MessageActivity a = MessageEnv.messages();
        // With 13 seeded alarms, the first page shows 10. The first pull up adds the other 3, and
        // the second pull up brings nothing, so the count stays at 13.
        until(() -> rows(a) == 10);
        assertEquals("李明", row(a, 1).getAlarmEventObjName());
        pull(faces(a), false);
        until(() -> rows(a) == 13 && !faces(a).isRefreshing());
        pull(faces(a), false);
        until(() -> !faces(a).isRefreshing());
        assertEquals(13, rows(a));

        // Turns the push JSON into a MessagePush and sends it on RxBus, where the page takes it as
        // a new alarm and shows its banner.
        RxBus.get().send(new Gson().fromJson(MessageEnv.push("iface", "e1", "李明").toString(), MessagePush.class));
        until(() -> page(a).findViewById(R.id.new_msg_alarm_tv).getVisibility() == View.VISIBLE);
        // Pulling down reloads only the first page, which drops the count back to 10. The reload
        // posts a read event whose ids include fa1 and fa2.
        pull(faces(a), true);
        until(() -> rows(a) == 10 && !read.isEmpty());
        assertTrue(read.get(0).eventIds.contains("fa1") && read.get(0).eventIds.contains("fa2"));

        // A name plus a start time narrows the result to the 4 alarms of that person.
        type(a, R.id.ga_message_search_words, "王芳");
        type(a, R.id.ga_message_search_start, "2024-05-01 08:40");
        a.findViewById(R.id.ga_message_search_btn).performClick();
        until(() -> rows(a) == 4);
        assertEquals("王芳", row(a, 4).getAlarmEventObjName());

        // Clicking position 1 opens the first result. The FaceMsgInfo it passes carries the alarm
        // time as ISO text with the +08:00 offset of the zone the rule set.
        faces(a).getRefreshableView().performItemClick(null, 1, 1);
        FaceMsgInfo info = next(a).getParcelableExtra("faceMsgInfo");
        assertEquals("fa2", info.getAlarmId());
        assertEquals("2024-05-01T09:50:00.000+08:00", info.getAlarmTime());

        // A keyword that matches nobody leaves no rows and shows the empty description.
        type(a, R.id.ga_message_search_words, "无此人");
        a.findViewById(R.id.ga_message_search_btn).performClick();
        until(() -> rows(a) == 0 && a.getString(R.string.list_empty_describe).equals(emptyText(a)));
    }

    @Test
    public void noNetworkEmptyAndRefusedQueriesShowTheirStates() throws Exception {
        String address = BaseServer.SERVER_IP;
        // Binding to port 0 obtains a free port, and closing the socket at the end of the try
        // block leaves that port refusing connections, so the first load fails as if there were no
        // network.
        try (ServerSocket closed = new ServerSocket(0)) {
            BaseServer.SERVER_IP = "http://127.0.0.1:" + closed.getLocalPort();
        }
        MessageActivity a = MessageEnv.messages();
        until(() -> a.getString(R.string.list_no_net_describe).equals(emptyText(a)));
        // The real address is restored and the seed count set to 0 before the retry, so the retry
        // reaches the server and gets an empty result. That state shows no retry button.
        BaseServer.SERVER_IP = address;
        TestEnv.server.seed.getAsJsonObject("message").getAsJsonObject("faceAlarms").addProperty("count", 0);
        faces(a).findViewById(R.id.list_retry_btn).performClick();
        until(() -> a.getString(R.string.list_empty_describe).equals(emptyText(a)));
        assertEquals(View.GONE, faces(a).findViewById(R.id.list_retry_btn).getVisibility());

        TestEnv.server.seed.getAsJsonObject("message").getAsJsonObject("faceAlarms").addProperty("count", 13);
        pull(faces(a), true);
        // Waiting for the empty view to vanish as well as for 10 rows confirms that a successful
        // reload clears the earlier empty state.
        until(() -> rows(a) == 10 && emptyText(a) == null);
        type(a, R.id.ga_message_search_start, "2024-05-02 08:00");
        type(a, R.id.ga_message_search_end, "2024-05-01 08:00");
        a.findViewById(R.id.ga_message_search_btn).performClick();
        // A start time later than the end time is rejected with a parameter error toast, and the
        // list keeps its 10 rows.
        until(() -> a.getString(hik.business.ga.common.R.string.ga_common_error_param).equals(toast()));
        assertEquals(10, rows(a));
        // An end value without a time of day fails a format check. The toast is asserted right
        // after the click, without polling, so this check happens before any request.
        type(a, R.id.ga_message_search_end, "2024-05-01");
        a.findViewById(R.id.ga_message_search_btn).performClick();
        assertEquals(a.getString(R.string.ga_message_search_time_error), toast());
    }
}
