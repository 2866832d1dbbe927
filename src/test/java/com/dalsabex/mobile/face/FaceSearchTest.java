/*
 * Drives face search through its routed entry, the way the global search opens it. search() hands
 * a SearchInfoBean(content, type) to IFaceSearchEntry from the shared host and follows the
 * activity it starts. open() taps a result row and follows to the detail screen, waiting until it
 * is filled. One test runs a name search, a document-number search and a search with no match,
 * each from the same host one after another.
 */
package com.dalsabex.mobile.face;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalsabex.mobile.face.search.R;
import com.dalsabex.mobile.face.search.entry.IFaceSearchEntry;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;

import hik.business.ga.TestEnv;
import hik.business.ga.common.utils.RouteManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static hik.business.ga.TestEnv.shown;
import static hik.business.ga.TestEnv.until;
import static org.junit.Assert.assertEquals;

/**
 * Face search as the global search opens it: by name and by id-card number, a result's detail, and
 * a search that finds no one.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceSearchTest extends FaceScreens {

    /**
     * The type is passed through unchanged; the test uses 1 for a name and 2 for a document
     * number.
     */
    private Activity search(String content, int type) throws Exception {
        // TestEnv.follow takes the next intent the host started, so searches must run in sequence,
        // each one followed before the next begins.
        RouteManager.getInstance().getEntry(IFaceSearchEntry.class).goToFaceSearchView(host, new SearchInfoBean(content, type));
        return TestEnv.follow(host);
    }

    /** Taps a result and waits for its detail with the province named. */
    private static Activity open(Activity results, int position) throws Exception {
        // findViewById's generic return type is inferred as the RecyclerView that tap expects.
        FaceScreens.tap(results.findViewById(R.id.recyclerView), position);
        Activity detail = TestEnv.follow(results);
        // The detail fills its fields after a request answered on another thread. A non-empty
        // province marks the answer as bound, so the text checks that follow don't read empty
        // views. A missing province still ends the wait, because the detail then shows a
        // placeholder text.
        until(() -> !text(detail, R.id.tv_province).isEmpty());
        return detail;
    }

    @Test
    public void nameAndIdCardSearchesListPeopleAndOpenTheirDetailAndNoMatchSaysSo() throws Exception {
        Activity byName = search("李", 1);
        RecyclerView list = byName.findViewById(R.id.recyclerView);
        // rows waits for exactly two rows before reading names, in adapter order.
        assertEquals(Arrays.asList("李明", "李强"), FaceScreens.rows(list, 2, R.id.tvName));
        Activity detail = open(byName, 0);
        assertTexts(detail, R.id.tv_name, "李明", R.id.sexTv, "男", R.id.tv_card_num_label, "身份证号",
                R.id.tv_card_num, "330106198503121234", R.id.tv_birth, "1985-03-12",
                R.id.tv_province, "浙江省", R.id.tv_city, "杭州市");
        // The second person has no province and no sex. The province shows a placeholder, and the
        // sex row is removed from layout (GONE) rather than left empty.
        detail = open(byName, 1);
        assertEquals("未知", text(detail, R.id.tv_province));
        assertEquals(View.GONE, detail.findViewById(R.id.sexRl).getVisibility());

        Activity byIdCard = search("E12345678", 2);
        // A document-number search shows the number in tvInfo rather than a name in tvName.
        assertEquals(Arrays.asList("E12345678"), FaceScreens.rows(byIdCard.findViewById(R.id.recyclerView), 1, R.id.tvInfo));
        detail = open(byIdCard, 0);
        // The card-number label takes the passport wording for this record, so the label follows
        // the record's document type.
        assertTexts(detail, R.id.tv_name, "王芳", R.id.sexTv, "女", R.id.tv_card_num_label, "护照号",
                R.id.tv_province, "江苏省", R.id.tv_city, "南京市");

        Activity none = search("张三", 1);
        // A search with no match shows tvEmpty instead of rows. Comparing against the string
        // resource keeps the check tied to the app's own text.
        until(() -> shown(none, R.id.tvEmpty));
        assertEquals(none.getString(R.string.ga_face_search_empty), text(none, R.id.tvEmpty));
    }
}
