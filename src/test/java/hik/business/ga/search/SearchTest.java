/*
 * Exercises the global search screen reached from the home toolbar. Static helpers open it after
 * login, submit text through the keyboard's search action, lay out the history list at a fixed
 * size so its rows exist, and read either the row texts or the bean handed to face search. Tests
 * cover which search types a user's menus allow, history kept per user and per type in the
 * DataBaseHelper store, an earlier screen that still works after a second one opens, and the cap
 * on stored entries. Every test starts and stops TestEnv around itself.
 */
package hik.business.ga.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;
import com.dalsabex.mobile.face.search.view.activity.SearchResultActivity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.portal.main.DownloadPlugin;
import hik.business.ga.search.core.database.DataBaseHelper;
import hik.business.ga.search.core.database.RecentSearchDao;
import hik.ga.common.hatom.framework.core.Hatom;
import hik.ga.common.hatom.framework.core.HatomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Global search from the home's search field, its history per type and user. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * Logs in, taps the toolbar search field and returns the search activity that the tap started.
     */
    static Activity open(String user, String password) throws Exception {
        Activity home = TestEnv.login(user, password);
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_editview);
        return TestEnv.follow(home);
    }

    /**
     * Fires IME_ACTION_SEARCH on the field, the path the keyboard's search key takes, rather than
     * tapping a button.
     */
    static void search(Activity s, String text) {
        EditText et = s.findViewById(R.id.etSearch);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static RecyclerView list(Activity s) {
        RecyclerView rv = s.findViewById(R.id.rvRecentSearch);
        // A RecyclerView creates child views only once it has been measured and laid out; without
        // this, getChildCount is zero and rows() returns an empty list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Reads only the attached children in display order, so these are the rows that fit in the
     * 1920-pixel height.
     */
    static List<String> rows(Activity s) {
        RecyclerView rv = list(s);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvHistory)).getText().toString());
        }
        return rows;
    }

    /** What the search handed the face search screen it opened. */
    static SearchInfoBean faceSearch(Activity s) throws Exception {
        Intent face = next(s);
        // The target class is checked before the extra is read, so a wrong screen fails here
        // rather than as a null bean.
        assertEquals(SearchResultActivity.class.getName(), face.getComponent().getClassName());
        return (SearchInfoBean) face.getSerializableExtra(SearchResultActivity.KEY_SEARCH_INFO);
    }

    @Test
    public void deviceSearchesAreKeptPerUserReopenedAndDeleted() throws Exception {
        // With only the real-play and playback menus the screen offers one search type, the device
        // search with its hint.
        TestEnv.menus("admin", MenuTempConstants.MENU_REALPLAY_CODE, MenuTempConstants.MENU_PLAYBACK_CODE);
        Activity s = open("admin", "Police@2024");
        assertEquals(1, ((RadioGroup) s.findViewById(R.id.rgSearchChoice)).getChildCount());
        assertEquals(s.getString(R.string.ga_search_hint_device), ((EditText) s.findViewById(R.id.etSearch)).getHint());
        // Whitespace-only input is refused with a toast and starts nothing.
        search(s, "  ");
        assertEquals(s.getString(R.string.ga_search_pls_input_content), TestEnv.toast());
        assertNull(shadowOf(s).getNextStartedActivity());

        search(s, "西城");
        assertEquals("西城", next(s).getStringExtra("search_key"));
        search(s, "东城");
        next(s);
        // The newest search comes first.
        assertEquals(Arrays.asList("东城", "西城"), rows(s));
        // Rerunning the second row starts its search again and moves it to the top.
        list(s).getChildAt(1).performClick();
        assertEquals("西城", next(s).getStringExtra("search_key"));
        assertEquals(Arrays.asList("西城", "东城"), rows(s));
        list(s).getChildAt(0).findViewById(R.id.ivDelete).performClick();
        assertEquals(Arrays.asList("东城"), rows(s));
        // Here tvSearchBtn closes the screen.
        click(s, R.id.tvSearchBtn);
        assertTrue(s.isFinishing());

        // A second user starts with an empty history, so history is kept per user, and the
        // delete-all below clears only this user's entries.
        TestEnv.menus("lisi", MenuTempConstants.MENU_PLAYBACK_CODE);
        Activity other = open("lisi", "Duty@2024");
        assertEquals(Arrays.asList(), rows(other));
        search(other, "朝阳");
        assertEquals(Arrays.asList("朝阳"), rows(other));
        click(other, R.id.ivDeleteAll);
        assertEquals(Arrays.asList(), rows(other));
        // u1001 and type 4 are the id and type under which the admin's device searches were
        // stored; only the entry not deleted above remains.
        List<RecentSearchDao> admins = DataBaseHelper.getInstance(app()).findAllRecentSearchData("u1001", 4);
        assertEquals("东城", admins.get(0).getSearchHistoryStr());
        assertEquals(1, admins.size());
    }

    @Test
    public void anEarlierSearchScreenStillSearchesAfterAnotherOpened() throws Exception {
        TestEnv.menus("admin", MenuTempConstants.MENU_REALPLAY_CODE);
        Activity home = TestEnv.login("admin", "Police@2024");
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_editview);
        Activity first = TestEnv.follow(home);
        // A second search screen is opened on top, and the searches below still go to the first
        // one.
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_editview);
        TestEnv.follow(home);
        search(first, "西城");
        assertEquals(Arrays.asList("西城"), rows(first));
        assertEquals("西城", next(first).getStringExtra("search_key"));
    }

    @Test
    public void nameIdCardAndPlateOpenFaceSearchAndTheVehiclePlugin() throws Exception {
        Activity home = TestEnv.login("admin", "Police@2024");
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_editview);
        // the plate search comes with the vehicle plug-in, once it is downloaded
        assertEquals(3, ((RadioGroup) TestEnv.follow(home).findViewById(R.id.rgSearchChoice)).getChildCount());
        ((View) byText(home, "车辆布控").getParent()).performClick();
        until(() -> DownloadPlugin.getInstance().isDownloaded(MenuTempConstants.MENU_VEHICLE_NAME));
        click(home, hik.business.ga.portal.R.id.ga_portal_toolbar_editview);
        Activity s = TestEnv.follow(home);
        assertEquals(4, ((RadioGroup) s.findViewById(R.id.rgSearchChoice)).getChildCount());

        byText(s, s.getString(R.string.ga_search_name)).performClick();
        search(s, "张三");
        SearchInfoBean bean = faceSearch(s);
        assertEquals("张三", bean.searchContent);
        // Name search is sent as type 1 and ID-card search as type 2.
        assertEquals(1, bean.searchType);
        byText(s, s.getString(R.string.ga_search_idcard)).performClick();
        search(s, "110101199001011234");
        assertEquals(2, faceSearch(s).searchType);
        // Only the ID-card entry is listed under the ID-card tab, because history is kept per
        // type.
        assertEquals(Arrays.asList("110101199001011234"), rows(s));

        byText(s, s.getString(R.string.ga_search_vehicle)).performClick();
        // The plateNo routed and the history row hold the first seven of the ten characters typed.
        search(s, "浙A12345678");
        Intent plugin = next(s);
        assertEquals(MenuTempConstants.MENU_VEHICLE_NAME, plugin.getStringExtra(HatomActivity.EXTRA_WEB_APP_NAME));
        HashMap<?, ?> params = (HashMap<?, ?>) Hatom.webApp().getStartBundle().getSerializable("routeData");
        assertEquals("浙A12345", params.get("plateNo"));
        assertEquals(Arrays.asList("浙A12345"), rows(s));
        byText(s, s.getString(R.string.ga_search_name)).performClick();
        // Switching back to the name tab lists the name history, and tapping its row reruns that
        // face search.
        list(s).getChildAt(0).performClick();
        assertEquals("张三", faceSearch(s).searchContent);
    }

    @Test
    public void aTypeKeepsTwentySearchesPerUserAndTheOldestGoes() {
        DataBaseHelper db = DataBaseHelper.getInstance(app());
        // No login runs in this test, so the database is initialised directly.
        db.init(app());
        // An entry for another user and one for another type are stored first, to show the cap
        // counts only user u1 with type 4.
        save(db, "u2", 4, "other user");
        save(db, "u1", 1, "other type");
        // i runs from 0 to 20, which saves 21 entries; with a cap of 20 the oldest, s0, is
        // dropped, leaving s20 first and s1 last.
        for (int i = 0; i <= 20; i++) {
            save(db, "u1", 4, "s" + i);
        }
        List<RecentSearchDao> rows = db.findAllRecentSearchData("u1", 4);
        assertEquals(20, rows.size());
        assertEquals("s20", rows.get(0).getSearchHistoryStr());
        assertEquals("s1", rows.get(19).getSearchHistoryStr());
        assertEquals(1, db.findAllRecentSearchData("u2", 4).size());
        assertEquals(1, db.findAllRecentSearchData("u1", 1).size());
    }

    private static void save(DataBaseHelper db, String user, int type, String text) {
        RecentSearchDao dao = new RecentSearchDao();
        dao.setUserID(user);
        dao.setSearchType(type);
        dao.setSearchHistoryStr(text);
        // Each insert must report success, so a failed save stops the test at once.
        assertTrue(db.saveRecentSearchDataToDB(dao));
    }
}
