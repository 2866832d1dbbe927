/*
 * Checks the face alarm detail screen opened through the alarm entry in two ways: by alarm id, and
 * by the alarm bean read from the first screen. The default time zone is set to GMT+08:00 before
 * each test and restored afterwards, so formatted times match the expected strings. On the screen
 * opened by id, tapping the second person in the list replaces the personal details shown.
 */
package com.dalsabex.mobile.face;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;

import com.dalsabex.mobile.face.alarm.R;
import com.dalsabex.mobile.face.alarm.view.activity.AlarmDetailActivity;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;
import hik.mobile.face.alarm.entry.IFaceAlarmEntry;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimeZone;

import static hik.business.ga.TestEnv.until;

/**
 * The face alarm detail, opened as the home cards open it (by id) and as the face alarm list does
 * (with the alarm bean).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAlarmTest extends FaceScreens {

    /**
     * Captured when the test object is built, before setUp changes it, so tearDown can restore the
     * JVM-wide default that other tests see.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // The expected alarm and birth times are wall-clock strings, and in another zone the same
        // instants would format to other hours.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmOpensFromItsIdAndFromItsBeanAndSwitchesPeople() throws Exception {
        IFaceAlarmEntry entry = RouteManager.getInstance().getEntry(IFaceAlarmEntry.class);
        entry.gotoFaceAlarmActivity(host, "fa1", "HomeMsgPagerAdapter");
        Activity byId = TestEnv.follow(host);
        // The nation text is the signal that the first person's details are filled in; the other
        // fields are checked only after it matches.
        until(() -> "汉族".equals(text(byId, R.id.tv_nation)));
        assertTexts(byId, R.id.tvAlarmTime, "2024-05-01 10:00:00", R.id.tv_name, "李明", R.id.tv_gender, "男",
                R.id.tv_birth, "1985-03-12", R.id.tv_certificate_number, "330106198503121234",
                R.id.tv_region, "浙江省杭州市西湖区", R.id.tv_address, "杭州市西湖区文三路1号");

        RecyclerView people = byId.findViewById(R.id.recyclerView);
        // The list must hold two people, and index 1 is the second.
        FaceScreens.shows(people, 2);
        FaceScreens.tap(people, 1);
        until(() -> "回族".equals(text(byId, R.id.tv_nation)));
        assertTexts(byId, R.id.tv_name, "王芳", R.id.tv_gender, "女", R.id.tv_birth, "1990-07-01 08:00:00",
                R.id.tv_certificate_number, "E12345678", R.id.tv_region, "江苏省南京市");

        // The bean is read by reflection from the open screen's private field, so the second
        // launch carries the data the first screen loaded.
        Field info = AlarmDetailActivity.class.getDeclaredField("faceMsgInfo");
        info.setAccessible(true);
        entry.gotoFaceAlarmActivity(host, (FaceMsgInfo) info.get(byId), "FaceMsgListFragment");
        // The started intent is written to a Parcel and read back before it is shown, so the bean
        // must survive parcelling intact.
        Parcel parcel = Parcel.obtain();
        TestEnv.next(host).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity byBean = TestEnv.show(Intent.CREATOR.createFromParcel(parcel));
        until(() -> "汉族".equals(text(byBean, R.id.tv_nation)));
        assertTexts(byBean, R.id.tv_name, "李明", R.id.tvAlarmTime, "2024-05-01 10:00:00");
        FaceScreens.shows(byBean.findViewById(R.id.recyclerView), 2);
    }
}
