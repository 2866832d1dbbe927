/*
 * Checks data rules of the video module without any screen. It covers how the organisation and
 * favourites sources map capabilities and cascade flags from the platform's replies, and that an
 * unknown camera ends as an error. It also checks that the recent-play table keeps ten rows per
 * type, newest first, and that deleting a unit's stored data clears its cameras. The database
 * tests share DataBaseHelper's singleton and init it with the same file each time.
 */
package hik.business.ga.video;

import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.database.DataBaseHelper;
import hik.business.ga.video.database.RecentPlayDao;
import hik.business.ga.video.resource.collectpackage.bean.CollectConfig;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.collectpackage.data.CollectRemoteDataSource;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;
import hik.business.ga.video.resource.organizestructure.bean.ResourceConfig;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import static hik.business.ga.TestEnv.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The camera mappings of the resource and favourites sources, the recent list's limit and the
 * stored units' delete.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRulesTest extends VideoScreens {

    @Test
    public void capabilitiesAndCascadeFlagsAreMappedAsEachSourceReadsThem() {
        ResourceConfig config = new ResourceConfig("0", "u1", false);
        // Reading the first page advances the config's camera page to 2, which is how the next
        // page is requested.
        List<ControlUnitInfo> cameras = new ResourceOrgsRemoteDataSource().getCameraInfoList(config, null).blockingFirst();
        assertEquals(2, config.getCurCameraPage());
        // "@vss@ptz@", "vss", "ptz@", "@vss@"; cascade "0", "1", none, "00"
        assertEquals(Arrays.asList(1, 2, 5, 6, 7, 4, 10), cameras.get(0).getUserCapability());
        assertEquals(Collections.emptyList(), cameras.get(1).getUserCapability());
        assertEquals(Arrays.asList(4, 10), cameras.get(2).getUserCapability());
        assertEquals(Arrays.asList(1, 2, 5, 6, 7), cameras.get(3).getUserCapability());
        // This source maps cascade "0" to 0, while "1", a missing flag and "00" all come out as 1.
        assertEquals(Arrays.asList(0, 1, 1, 1), cascade(cameras));
        // The second camera comes back offline.
        assertFalse(cameras.get(1).getIsOnline());

        // favourites parse the code: none and "00" are local
        List<CollectResourceInfo> favourites = new CollectRemoteDataSource()
                .getCollectCameraList(new CollectConfig("g1", false)).blockingFirst();
        assertEquals(Arrays.asList("c2", "c3", "c4"), Arrays.asList(favourites.get(0).getId(),
                favourites.get(1).getId(), favourites.get(2).getId()));
        // Only the first favourite comes out as cascaded.
        assertEquals(Arrays.asList(1, 0, 0), cascade(favourites));

        // a camera the platform doesn't find ends the lookup as no such element, not as a null
        new ResourceOrgsRemoteDataSource().requestCameraDetailInfo("none", true).test()
                .assertError(NoSuchElementException.class);
    }

    /**
     * Collects getCascadeFlag per camera in list order, so one assert compares the whole sequence.
     */
    private static List<Integer> cascade(List<? extends CameraInfo> cameras) {
        List<Integer> flags = new ArrayList<>();
        for (CameraInfo camera : cameras) {
            flags.add(camera.getCascadeFlag());
        }
        return flags;
    }

    @Test
    public void recentListKeepsTenOfATypeNewestFirst() {
        DataBaseHelper db = DataBaseHelper.getInstance(app());
        db.init(app(), "video.db");
        // Twelve live entries are saved one at a time, each after a read of the live list, so the
        // limit holds with reads interleaved.
        for (int i = 1; i <= 12; i++) {
            db.findAllRecentPlayData(RecentPlayDao.TYPE_REALPLAY);
            db.saveRecentPlayDataToDB(recent("cam" + i, RecentPlayDao.TYPE_REALPLAY));
        }
        // One playback entry checks that the limit and the lists are kept per type.
        db.saveRecentPlayDataToDB(recent("back1", RecentPlayDao.TYPE_PLAYBACK));
        List<RecentPlayDao> live = db.findAllRecentPlayData(RecentPlayDao.TYPE_REALPLAY);
        assertEquals(10, live.size());
        // Newest first: cam12 is at index 0 and cam3 is last, so the two oldest, cam1 and cam2,
        // were dropped.
        assertEquals("cam12", live.get(0).getCameraID());
        assertEquals("cam3", live.get(9).getCameraID());
        assertEquals(1, db.findAllRecentPlayData(RecentPlayDao.TYPE_PLAYBACK).size());
    }

    @Test
    public void deletingAUnitDropsItsCamerasAlsoWhenItHasNoChildUnits() {
        DataBaseHelper db = DataBaseHelper.getInstance(app());
        db.init(app(), "video.db");
        ControlUnitInfo camera = new ControlUnitInfo();
        camera.setId("c1");
        // Unit 7 gets one camera, its data is deleted although it has no child units, and then the
        // same camera is saved again.
        db.saveCameraInfoList(Collections.singletonList(camera), 7);
        db.deleteResourceData(new ResourceConfig("0", "7", false));
        db.saveCameraInfoList(Collections.singletonList(camera), 7);
        // Exactly one row shows the delete removed the first copy; a leftover would give two.
        assertEquals(1, db.getCameraInfoList(new ResourceConfig("0", "7", false)).size());
    }

    private static RecentPlayDao recent(String id, int type) {
        RecentPlayDao dao = new RecentPlayDao();
        dao.setCameraID(id);
        dao.setName(id);
        dao.setType(type);
        return dao;
    }
}
