package hik.business.ga.video;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.video.database.DataBaseHelper;
import hik.business.ga.video.utils.ServerInfoUtil;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the video tests: a signed-in host screen with the video database open (as the video
 * home opens it), and list rows as the user reads them.
 */
final class VideoScreens {

    static final String POP_LIVE = "hik.business.ga.video.singlelive.views.PopLiveDialogWrapper";
    static final String PLAYBACK_DIALOG = "hik.business.ga.video.playback.PlaybackDialog";

    static Activity signedInHost() throws Exception {
        TestEnv.start();
        TestEnv.login("admin", "Police@2024");
        ServerInfoUtil.setServerInfo(app());
        DataBaseHelper.getInstance(app()).init(app(), "video.db");
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** Waits for a row that starts with the text and taps it. */
    static void pick(ListView list, String text) throws Exception {
        until(() -> index(list, text) >= 0);
        list.performItemClick(null, index(list, text), 0);
    }

    static int index(ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(text)) {
                return i;
            }
        }
        return -1;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen the activity started, not shown. */
    static Intent next(Activity a) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private VideoScreens() {
    }
}
