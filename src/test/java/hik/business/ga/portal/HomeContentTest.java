/*
 * Compares the home content for an account whose menu allows the search, video, file and message
 * modules with one whose menu allows none of them. The allowed account finds the message card
 * fragment nested in the home's lower fragment, and each tile starts its module. The other account
 * gets a no-permission toast from each tile, and sees no grid cells, no message card and no scan
 * button.
 */
package hik.business.ga.portal;

import hik.business.ga.TestEnv;
import hik.business.ga.file.main.view.FileActivity;
import hik.business.ga.message.home.view.fragment.HomeMsgFragment;
import hik.business.ga.portal.main.views.activity.PortalHomeActivity;
import hik.business.ga.portal.main.views.fragment.HomeLowerFragment;
import hik.business.ga.portal.main.views.fragment.PortalHomeFragment;
import hik.business.ga.search.core.view.SearchActivity;
import hik.business.ga.video.main.view.VideoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.next;
import static hik.business.ga.TestEnv.shown;
import static hik.business.ga.TestEnv.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search field, the video and file tiles and the message cards, allowed or not. */
@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    /**
     * The message cards live two levels down: the home fragment holds the lower fragment, which
     * holds the card fragment.
     */
    static HomeLowerFragment lower(PortalHomeActivity home) {
        return home.findFragment(PortalHomeFragment.class).findChildFragment(HomeLowerFragment.class);
    }

    @Test
    public void searchAndTheTilesOpenTheirModulesAndTheCardsLoadWhenTheMenuAllowsThem() throws Exception {
        PortalHomeActivity home = TestEnv.login("admin", "Police@2024");
        assertNotNull(lower(home).findChildFragment(HomeMsgFragment.class));
        // Each click's started intent is taken from the activity's queue, so the three navigations
        // are checked in order.
        click(home, R.id.ga_portal_toolbar_editview);
        assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.ga_portal_home_video_layout);
        assertEquals(VideoActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.ga_portal_home_file_layout);
        assertEquals(FileActivity.class.getName(), next(home).getComponent().getClassName());
        assertTrue(shown(home, R.id.ga_portal_toolbar_scan));
    }

    @Test
    public void aMenuWithoutTheModulesSaysNoPermissionAndShowsNoCells() throws Exception {
        // This seeded account's menu lacks the video, file and message modules.
        PortalHomeActivity home = TestEnv.login("lisi", "Duty@2024");
        click(home, R.id.ga_portal_home_video_layout);
        assertEquals(home.getString(R.string.ga_portal_you_have_not_permission), toast());
        // Resetting lets the second check see the file tile's toast rather than the video tile's.
        ShadowToast.reset();
        click(home, R.id.ga_portal_home_file_layout);
        assertEquals(home.getString(R.string.ga_portal_you_have_not_permission), toast());
        // No grid item text view exists when the menu yields no cells.
        assertNull(home.findViewById(R.id.ga_portal_gridview_home_item_textview));
        assertNull(lower(home).findChildFragment(HomeMsgFragment.class));
        assertFalse(shown(home, R.id.ga_portal_toolbar_scan));
    }
}
