/*
 * Tests the file manager's photo and video pages over files written into the app's file directory.
 * put creates small files under picture/ or video/, using each file's name as its content. Tests
 * grant storage before opening the screen, except the one that refuses it. They open the screen
 * from the home tile after login or through IFileEntry from a bare host, then find each page's
 * fragment view and grid. Because the pages load their lists asynchronously, tests wait for the
 * expected grid counts before they select, delete, open details or share by clicking views.
 */
package hik.business.ga.file;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.FileUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.file.entry.IFileEntry;
import hik.business.ga.file.foldershare.view.FolderShareActivity;
import hik.business.ga.file.main.view.FileActivity;
import hik.business.ga.file.photo.view.PhotoFragment;
import hik.business.ga.file.video.view.VideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import static hik.business.ga.TestEnv.app;
import static hik.business.ga.TestEnv.byText;
import static hik.business.ga.TestEnv.click;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and video file manager over the files in the app's directory. */
@RunWith(RobolectricTestRunner.class)
public class FileTest {

    @Before
    public void setUp() throws Exception {
        // A fresh server and cleared singletons for each test; stop in tearDown pairs with this.
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    static File put(String dir, String name) throws Exception {
        // Creating the parent first lets a new picture/ or video/ folder work. The name is written
        // as content, so no file is empty.
        File file = new File(new File(FileUtil.getAppFileDir(app()), dir), name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(name.getBytes());
        out.close();
        return file;
    }

    static void grantStorage() {
        // Must come before the screen opens; the refusal test leaves it out, so the screen has to
        // ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Opens the file manager through its entry. */
    static FileActivity open() throws Exception {
        // A bare Activity serves as the host the entry starts the file manager from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteManager.getInstance().getEntry(IFileEntry.class).gotoFileActivity(host);
        return (FileActivity) TestEnv.follow(host);
    }

    static View page(FileActivity f, Class<? extends Fragment> type) {
        // Looks through the activity's own fragments, not their children, and returns the first
        // match's root view. It throws AssertionError when no fragment of that type is present.
        for (Fragment fragment : f.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " not shown");
    }

    static GridView grid(FileActivity f, Class<? extends Fragment> type) {
        return page(f, type).findViewById(R.id.file_grid);
    }

    static TextView selectBtn(FileActivity f) {
        // Found by its current text, so it must be looked up while it shows the select label. The
        // returned view keeps working after its label changes.
        return byText(f, f.getString(R.string.file_select_btn_txt));
    }

    @Test
    public void theHomeTileListsSelectsAndDeletesPhotosAndVideos() throws Exception {
        File a = put("picture", "20240101120000.jpg");
        File b = put("picture", "20240102120000.jpg");
        File v1 = put("video", "20240101130000.mp4");
        // A .jpg with the video's base name sits beside the first video; the second video has
        // none.
        File thumb = put("video", "20240101130000.jpg");
        put("video", "20240102130000.mp4");
        grantStorage();
        Activity home = TestEnv.login("admin", "Police@2024");
        click(home, hik.business.ga.portal.R.id.ga_portal_home_file_layout);
        FileActivity f = (FileActivity) TestEnv.follow(home);
        GridView photos = grid(f, PhotoFragment.class);
        GridView videos = grid(f, VideoFragment.class);
        // Both pages exist from the start, so grids for both are found before either tab is
        // chosen.
        until(() -> photos.getCount() == 2 && videos.getCount() == 2);

        TextView select = selectBtn(f);
        select.performClick();
        // Select mode swaps the label to the unselect text and hides the tab bar.
        assertEquals(f.getString(R.string.file_unselect_btn_txt), select.getText().toString());
        assertFalse(TestEnv.shown(f, R.id.include_main_tab_layout));
        // The grid lists newest first, so position 1 is the older photo a, which is the one
        // removed.
        photos.performItemClick(null, 1, 0);
        page(f, PhotoFragment.class).findViewById(R.id.file_delete_btn).performClick();
        assertEquals(1, photos.getCount());
        assertFalse(a.exists());
        assertTrue(b.exists());
        // Deleting ends select mode, and the label returns to the select text.
        assertEquals(f.getString(R.string.file_select_btn_txt), select.getText().toString());

        click(f, R.id.main_tab_video_tv);
        // A long press enters select mode with position 1 already picked. That is the older video
        // v1, and the .jpg sharing its base name is deleted with it.
        videos.getOnItemLongClickListener().onItemLongClick(videos, null, 1, 1);
        assertEquals(f.getString(R.string.file_unselect_btn_txt), select.getText().toString());
        page(f, VideoFragment.class).findViewById(R.id.file_delete_btn).performClick();
        assertEquals(1, videos.getCount());
        assertFalse(v1.exists() || thumb.exists());

        ((ViewGroup) select.getParent()).getChildAt(0).performClick();
        // The share button is the first child of the select button's parent. The share screen
        // lists the folders of the files that remain.
        Activity share = TestEnv.follow(f);
        assertTrue(share instanceof FolderShareActivity);
        String paths = ((TextView) share.findViewById(R.id.folder_share_path_tv)).getText().toString();
        assertTrue(paths, paths.contains(b.getParent()) && paths.contains(v1.getParent()));
    }

    @Test
    public void detailsHandBackDeletedPhotosAndVideosAndACapture() throws Exception {
        File photo = put("picture", "20240101120000.jpg");
        File video = put("video", "20240101130000.mp4");
        put("video", "20240101130000.jpg");
        // Gives the retriever a frame at time 0 for this video path, so a capture from its detail
        // has a bitmap to save.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0,
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        grantStorage();
        FileActivity f = open();
        GridView photos = grid(f, PhotoFragment.class);
        GridView videos = grid(f, VideoFragment.class);
        until(() -> photos.getCount() == 1 && videos.getCount() == 1);

        photos.performItemClick(null, 0, 0);
        Activity detail = TestEnv.follow(f);
        click(detail, R.id.file_detail_delete_btn);
        // Deleting from a photo detail finishes with result code 2; a video detail uses 3.
        assertEquals(2, shadowOf(detail).getResultCode());
        // Hands the result back, which removes the item from the grid and shows the page's empty
        // text.
        TestEnv.back(f, detail);
        assertFalse(photo.exists());
        assertEquals(0, photos.getCount());
        assertTrue(page(f, PhotoFragment.class).findViewById(R.id.file_empty_tv).isShown());

        videos.performItemClick(null, 0, 0);
        detail = TestEnv.follow(f);
        click(detail, R.id.file_detail_capture_btn);
        assertEquals(f.getString(R.string.file_capture_success), TestEnv.toast());
        click(detail, R.id.file_detail_delete_btn);
        assertEquals(3, shadowOf(detail).getResultCode());
        TestEnv.back(f, detail);
        assertFalse(video.exists());
        assertEquals(0, videos.getCount());
        // After a video detail's result the manager is on page index 1, the video page.
        assertEquals(1, ((android.support.v4.view.ViewPager) f.findViewById(R.id.main_tab_viewpage)).getCurrentItem());
        // The frame captured earlier appears as a photo once the photo page has reloaded.
        until(() -> photos.getCount() == 1);
    }

    @Test
    public void emptyTabsShowTheirStateAndThereIsNothingToShare() throws Exception {
        grantStorage();
        FileActivity f = open();
        View photoPage = page(f, PhotoFragment.class);
        View videoPage = page(f, VideoFragment.class);
        until(() -> photoPage.findViewById(R.id.file_empty_tv).getVisibility() == View.VISIBLE
                && videoPage.findViewById(R.id.file_empty_tv).getVisibility() == View.VISIBLE);
        ((ViewGroup) selectBtn(f).getParent()).getChildAt(0).performClick();
        // With no files the share button only toasts and starts no activity.
        assertEquals(f.getString(R.string.file_share_no), TestEnv.toast());
        assertEquals(null, shadowOf(f).getNextStartedActivity());
    }

    @Test
    public void refusingTheStoragePermissionClosesTheScreen() throws Exception {
        FileActivity f = open();
        // Without the storage grant, the screen asks for it on open with request code 101.
        assertEquals(101, shadowOf(f).getLastRequestedPermission().requestCode);
        // Robolectric shows no dialog, so the refusal is delivered by calling the result handler
        // directly.
        f.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(f.isFinishing());
    }

    @Test
    public void selectModeLeavesWithoutDeletingAndBackLeavesItFirst() throws Exception {
        File a = put("picture", "a.jpg");
        grantStorage();
        FileActivity f = open();
        GridView photos = grid(f, PhotoFragment.class);
        until(() -> photos.getCount() == 1);
        TextView select = selectBtn(f);
        select.performClick();
        photos.performItemClick(null, 0, 0);
        // Pressing select again leaves select mode and hides the delete button.
        select.performClick();
        View delete = page(f, PhotoFragment.class).findViewById(R.id.file_delete_btn);
        assertFalse(delete.isShown());
        select.performClick();
        delete.performClick();
        // a is still there, so the pick made before leaving select mode is not carried into the
        // new one.
        assertTrue(a.exists());

        select.performClick();
        // In select mode, the first back leaves select mode and brings the tab bar back; only the
        // second back finishes the screen.
        f.onBackPressedSupport();
        assertFalse(f.isFinishing());
        assertTrue(TestEnv.shown(f, R.id.include_main_tab_layout));
        f.onBackPressedSupport();
        assertTrue(f.isFinishing());
    }
}
