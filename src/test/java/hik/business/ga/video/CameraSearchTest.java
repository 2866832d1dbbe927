/*
 * Runs the camera search screen that the video entry opens with a starting keyword. Results come
 * 20 per page, and a more button loads the rest and then hides. A new keyword replaces the list,
 * tapping a row opens live view for that camera, and a search with no match toasts and empties the
 * list.
 */
package hik.business.ga.video;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import hik.business.ga.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraSearchTest extends VideoScreens {

    @Test
    public void searchesByWordsPagesAndOpensLive() throws Exception {
        entry().gotoDeviceSearch(host, "监控点");
        Activity search = TestEnv.follow(host);
        ListView list = search.findViewById(R.id.ga_video_search_lv);
        View more = search.findViewById(R.id.ga_video_search_more);
        // The first page holds 20 cameras; more adds the remaining 6 to reach 26 and then hides
        // itself.
        until(() -> list.getCount() == 20);
        more.performClick();
        until(() -> list.getCount() == 26);
        assertEquals(View.GONE, more.getVisibility());

        TestEnv.type(search, R.id.ga_video_search_et, "西城");
        TestEnv.click(search, R.id.ga_video_search_btn);
        until(() -> list.getCount() == 3);
        // Position 1 is the second row of the three matches.
        list.performItemClick(null, 1, 0);
        Intent live = next(search);
        assertEquals(VideoScreens.POP_LIVE, live.getComponent().getClassName());
        assertEquals("u12-2", live.getStringExtra("CAMERA_ID"));
        assertEquals("西城分局监控点2", live.getStringExtra("CAMERA_NAME"));

        TestEnv.type(search, R.id.ga_video_search_et, "不存在");
        TestEnv.click(search, R.id.ga_video_search_btn);
        until(() -> "未找到监控点".equals(TestEnv.toast()));
        assertEquals(0, list.getCount());
    }
}
