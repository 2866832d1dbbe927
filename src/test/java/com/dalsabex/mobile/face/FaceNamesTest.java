/*
 * Checks the lookups that turn codes into the names the face screens show: DataDictUtils for
 * province, city and nation codes, and FaceLibsHelper for face library codes. The dictionary
 * answers only while TestEnv is started, and after stop even a known code gives the unknown text.
 * Library lists are fed twice to see a later name replace an earlier one for the same code while
 * other codes are kept.
 */
package com.dalsabex.mobile.face;

import android.content.Context;

import com.dalsabex.mobile.face.common.util.DataDictUtils;
import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.bean.FaceLibBean;
import com.dalsabex.mobile.face.detect.utils.FaceLibsHelper;

import hik.business.ga.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static hik.business.ga.TestEnv.app;
import static org.junit.Assert.assertEquals;

/**
 * Names the face screens show for codes: dictionary names (never null) and face library names.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceNamesTest {

    @Test
    public void dictionaryNamesKnownCodesAndGivesUnknownForTheRest() throws Exception {
        // Known codes resolve only between start and stop.
        TestEnv.start();
        Context c = app();
        String unknown = c.getString(R.string.ga_face_search_unknown);
        assertEquals("浙江省", DataDictUtils.getProvinceOrCitySync(c, "330000"));
        assertEquals("回族", DataDictUtils.getNationSync(c, "03"));
        assertEquals(unknown, DataDictUtils.getProvinceOrCitySync(c, "999999"));
        // The literal string "null", a null code and an empty code all give the unknown text.
        assertEquals(unknown, DataDictUtils.getNationSync(c, "null"));
        assertEquals(unknown, DataDictUtils.getNationSync(c, null));
        assertEquals(unknown, DataDictUtils.getProvinceOrCitySync(c, ""));
        TestEnv.stop();
        // After stop, the known code 330000 no longer resolves.
        assertEquals(unknown, DataDictUtils.getProvinceOrCitySync(c, "330000"));
    }

    @Test
    public void faceLibsHelperNamesKnownLibrariesAndKeepsTheLatestName() {
        // A shared instance, so libraries added here stay visible to later code in the same JVM.
        FaceLibsHelper helper = FaceLibsHelper.getInstance();
        helper.updataFaceLibs(libs("a", "甲库", "b", "乙库"));
        helper.updataFaceLibs(libs("b", "乙库二"));
        // Code a keeps its name from the first update, b takes its newer name, and the unknown x
        // is skipped; each name is followed by one space.
        assertEquals("甲库 乙库二 ", helper.getLibName("a x b"));
        // When no code is known the result is an empty string, unlike empty or null input, which
        // gives the unknown text.
        assertEquals("", helper.getLibName("x y"));
        assertEquals(app().getString(R.string.ga_face_detect_face_unknown), helper.getLibName(""));
        assertEquals(app().getString(R.string.ga_face_detect_face_unknown), helper.getLibName(null));
    }

    /**
     * Arguments come in code-name pairs, so an odd count throws on the missing last name.
     */
    private static ArrayList<FaceLibBean> libs(String... codesAndNames) {
        ArrayList<FaceLibBean> libs = new ArrayList<>();
        for (int i = 0; i < codesAndNames.length; i += 2) {
            FaceLibBean lib = new FaceLibBean();
            lib.libCode = codesAndNames[i];
            lib.libName = codesAndNames[i + 1];
            libs.add(lib);
        }
        return libs;
    }
}
