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

import static com.dalsabex.mobile.face.FaceScreens.text;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

/**
 * The face alarm detail, opened as the home cards open it (by id) and as the face alarm list does
 * (with the alarm bean).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceAlarmTest {

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        TestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        TestEnv.stop();
    }

    @Test
    public void alarmOpensFromItsIdAndFromItsBeanAndSwitchesPeople() throws Exception {
        Activity host = FaceScreens.host();
        IFaceAlarmEntry entry = RouteManager.getInstance().getEntry(IFaceAlarmEntry.class);
        entry.gotoFaceAlarmActivity(host, "fa1", "HomeMsgPagerAdapter");
        Activity byId = TestEnv.follow(host);
        until(() -> "汉族".equals(text(byId, R.id.tv_nation)));
        assertEquals("2024-05-01 10:00:00", text(byId, R.id.tvAlarmTime));
        assertEquals("李明", text(byId, R.id.tv_name));
        assertEquals("男", text(byId, R.id.tv_gender));
        assertEquals("1985-03-12", text(byId, R.id.tv_birth));
        assertEquals("330106198503121234", text(byId, R.id.tv_certificate_number));
        assertEquals("浙江省杭州市西湖区", text(byId, R.id.tv_region));
        assertEquals("杭州市西湖区文三路1号", text(byId, R.id.tv_address));

        RecyclerView people = byId.findViewById(R.id.recyclerView);
        FaceScreens.shows(people, 2);
        FaceScreens.tap(people, 1);
        until(() -> "回族".equals(text(byId, R.id.tv_nation)));
        assertEquals("王芳", text(byId, R.id.tv_name));
        assertEquals("女", text(byId, R.id.tv_gender));
        assertEquals("1990-07-01 08:00:00", text(byId, R.id.tv_birth));
        assertEquals("E12345678", text(byId, R.id.tv_certificate_number));
        assertEquals("江苏省南京市", text(byId, R.id.tv_region));

        Field info = AlarmDetailActivity.class.getDeclaredField("faceMsgInfo");
        info.setAccessible(true);
        entry.gotoFaceAlarmActivity(host, (FaceMsgInfo) info.get(byId), "FaceMsgListFragment");
        Parcel parcel = Parcel.obtain();
        TestEnv.next(host).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Activity byBean = TestEnv.show(Intent.CREATOR.createFromParcel(parcel));
        until(() -> "汉族".equals(text(byBean, R.id.tv_nation)));
        assertEquals("李明", text(byBean, R.id.tv_name));
        assertEquals("2024-05-01 10:00:00", text(byBean, R.id.tvAlarmTime));
        FaceScreens.shows(byBean.findViewById(R.id.recyclerView), 2);
    }
}
