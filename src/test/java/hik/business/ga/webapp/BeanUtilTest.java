/*
 * Checks BeanUtil's mappings between the page's JSON, ArchiveBean rows, the stored Archive and the
 * export row. It covers which id survives, how coordinates are joined and split, how picture paths
 * are renamed for export, and the organisation list and the field map. The archive helper builds
 * an Archive with id 7 and a fixed name, and only the coordinates and pictures vary.
 */
package hik.business.ga.webapp;

import com.google.gson.Gson;

import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveBean;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveExcelExportBean;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.utils.BeanUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BeanUtilTest {

    private static Archive archive(String longitude, String pictures) {
        Archive a = new Archive();
        a.setId(7L);
        a.setName("北山路口");
        a.setLongitude(longitude);
        a.setScenePic(pictures);
        return a;
    }

    @Test
    public void pageJsonBecomesAnArchiveKeepingOnlyAPositiveId() throws Exception {
        // Id 0 marks a new archive, and transformToArchive leaves its id null; id 9, further down,
        // is kept.
        JSONObject json = DbOperateTest.archive(0, "北山路口", "120.1,30.2", "/p/a.jpg", "1", "2019-01-01");
        Archive added = BeanUtil.transformToArchive(BeanUtil.getArchiveBean(new JSONArray().put(json)), "1");
        assertNull(added.getId());
        // The type comes from transformToArchive's second argument, here "1"; the network comes
        // from NETWORKING.
        assertEquals("北山路口 120.1,30.2 /p/a.jpg 1 1", added.getName() + " " + added.getLongitude() + " "
                + added.getScenePic() + " " + added.getNetwork() + " " + added.getType());
        json.put("id", 9);
        assertEquals(Long.valueOf(9), BeanUtil.transformToArchive(BeanUtil.getArchiveBean(new JSONArray().put(json)), "1").getId());
        // a missing key leaves the fields after it unset
        ArchiveBean partial = BeanUtil.getArchiveBean(new JSONArray().put(new JSONObject().put("id", 3).put("NAME", "x")));
        assertEquals("x", partial.getNAME());
        assertNull(partial.getINDEX_CODE());
    }

    @Test
    public void coordinatesJoinFromExcelAndSplitOnlyInTwoParts() {
        ArchiveBean row = new ArchiveBean();
        row.setEXCEL_LONGITUDE("120.1");
        row.setEXCEL_LATITUDE("30.2");
        ArchiveBean noLatitude = new ArchiveBean();
        noLatitude.setEXCEL_LONGITUDE("120.1");
        // A row without a latitude gets no longitude string at all, rather than half a pair.
        List<Archive> imported = BeanUtil.transformToList(List.of(row, noLatitude), "0");
        assertEquals("120.1,30.2", imported.get(0).getLongitude());
        assertNull(imported.get(1).getLongitude());
        assertEquals("0", imported.get(0).getType());

        // Export splits a two-part value into longitude and latitude; a three-part value leaves
        // the longitude unset.
        ArchiveBean split = BeanUtil.transformToArchiveBean(archive("120.1,30.2", null), false);
        assertEquals("120.1 30.2", split.getEXCEL_LONGITUDE() + " " + split.getEXCEL_LATITUDE());
        assertNull(BeanUtil.transformToArchiveBean(archive("120.1,30.2,5", null), false).getEXCEL_LONGITUDE());
        // With true, the joined value goes into LONGITUDE unsplit.
        assertEquals("120.1,30.2", BeanUtil.transformToArchiveBean(archive("120.1,30.2", null), true).getLONGITUDE());
    }

    @Test
    public void exportRowsNameTheFirstThreePicturesUnderPic() {
        ArchiveExcelExportBean row = BeanUtil.transformToArchiveExcelExportBean(
                archive("120.1,30.2", "/a/c.png,/d/e,/f/g.jpg,/h/i.jpg"));
        // Only the first three pictures are used. Each keeps its file name under /PIC, and a name
        // without an extension gets .jpg, so /d/e becomes /PIC/e.jpg.
        assertEquals("/PIC/c.png /PIC/e.jpg /PIC/g.jpg", row.getSCENE_PIC1() + " " + row.getSCENE_PIC2() + " " + row.getSCENE_PIC3());
        assertEquals("120.1 30.2 7", row.getEXCEL_LONGITUDE() + " " + row.getEXCEL_LATITUDE() + " " + row.getId());
    }

    @Test
    public void organisationsAndFieldMaps() {
        Organization org = new Organization(1L, "西湖分局", "330106", "330100", 1);
        // Only name, indexCode and parentIndexCode are serialised; the id and the last constructor
        // value do not appear.
        assertEquals("[{\"name\":\"西湖分局\",\"indexCode\":\"330106\",\"parentIndexCode\":\"330100\"}]",
                new Gson().toJson(BeanUtil.getOrganizationBeanList(Collections.singletonList(org))));
        // The map goes from column header to field name.
        assertEquals("indexCode", BeanUtil.getFieldMap(new String[]{"名称", "编码"}, new String[]{"name", "indexCode"}).get("编码"));
        // Arrays of different lengths give an empty map.
        assertTrue(BeanUtil.getFieldMap(new String[]{"名称"}, new String[]{"name", "indexCode"}).isEmpty());
    }
}
