/*
 * Exercises the Excel import/export plug-in together with the database plug-in, both fetched
 * before each test after TestEnv and ArchiveEnv have started. Tests call the plug-ins through the
 * ok, reply and import helpers, then check three things: the database through DbModel, the files
 * left in the import, export and zip folders, and what the test server recorded on upload.
 * Workbooks to import are either downloaded from the test server or built by workbook, which
 * writes straight into the import folder that the import action reads from.
 */
package hik.business.ga.webapp;

import hik.business.ga.TestEnv;
import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.excel.ApplistXmlParser;
import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;

import org.apache.cordova.CordovaPlugin;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import standin.server.ExcelRoutes;

import static hik.business.ga.webapp.ArchiveEnv.importFromStandIn;
import static hik.business.ga.webapp.ArchiveEnv.ok;
import static hik.business.ga.webapp.ArchiveEnv.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ExcelLauncherTest {

    private CordovaPlugin db;
    private CordovaPlugin excel;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        ArchiveEnv.start();
        // Each plugin call opens its own web app, so db and excel belong to two separate
        // activities that share only DbModel's store and the folders.
        db = WebAppBridge.plugin("DbOperate");
        excel = WebAppBridge.plugin("ExcelLauncher");
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.stop();
    }

    @Test
    public void startUpPreparesStorageAppListAndFields() throws Exception {
        assertTrue(new File(ConstantUtil.EXCEL_IMPORT_PATH).isDirectory());
        assertTrue(new File(ConstantUtil.EXCEL_ZIP_PATH).isDirectory());
        assertEquals("档案采集", ApplistXmlParser.getPlugInfo("default").getAppName());
        // The count is taken before and after a relaunch; the two counts being equal shows a
        // repeated start doesn't append a second copy of the fields.
        assertEquals(16, DbModel.getInstance().queryField().size());
        ArchiveEnv.launch();   // a later start loads the same fields again
        assertEquals(16, DbModel.getInstance().queryField().size());
    }

    @Test
    public void importsTheWorkbookDownloadedFromTheStandIn() throws Exception {
        // The whole reply JSON is compared, so both the success text and code 200 are pinned down.
        assertEquals("{\"result\":\"操作成功\",\"responseCode\":200}", importFromStandIn(db, excel, true).toString());
        JSONArray archives = ok(db, "queryEntry", "0").getJSONArray("result");
        assertEquals(3, archives.length());
        JSONObject first = archives.getJSONObject(0);
        assertEquals("北山路口东", first.getString("NAME"));
        assertEquals("120.1421,30.2590", first.getString("LONGITUDE"));
        assertEquals("2019-05-20", first.getString("INSTALL_TIME"));
        // The third archive has no LONGITUDE key at all, so a blank location cell gives an absent
        // column rather than an empty string.
        assertFalse(archives.getJSONObject(2).has("LONGITUDE"));
        // The import folder is empty afterwards, so a workbook is removed once it has been read
        // successfully.
        assertEquals(0, new File(ConstantUtil.EXCEL_IMPORT_PATH).list().length);
    }

    @Test
    public void importedOrganisationsAnswerTheTreeQueries() throws Exception {
        importFromStandIn(db, excel, true);
        // -1 is the parent code of the root organisation, as the root's own parentIndexCode
        // confirms.
        JSONArray roots = ok(db, "getOrgParent", "-1").getJSONArray("result");
        assertEquals("{\"name\":\"市公安局\",\"indexCode\":\"330100\",\"parentIndexCode\":\"-1\"}", roots.getJSONObject(0).toString());
        assertEquals(2, ok(db, "getOrgParent", "330100").getJSONArray("result").length());
        JSONObject index = ok(db, "getOrgIndex", "33010601").getJSONObject("result");
        assertEquals(1, index.getJSONArray("currentList").length());
        // parentList runs upward, nearest first, ending at the root, as the joined names check.
        JSONArray up = index.getJSONArray("parentList");
        assertEquals("北山派出所 西湖分局 市公安局", up.getJSONObject(0).getString("name") + " "
                + up.getJSONObject(1).getString("name") + " " + up.getJSONObject(2).getString("name"));
        // An unknown parent code answers responseCode 10 rather than an empty list; after
        // deleteAll the root query answers the same way.
        assertEquals(10, ok(db, "getOrgParent", "999").getInt("responseCode"));

        ok(db, "deleteAll");   // without an id: every archive and organisation
        assertEquals(10, ok(db, "getOrgParent", "-1").getInt("responseCode"));
        // queryAll on the emptied store answers 6, distinct from the 10 of an empty organisation
        // query.
        assertEquals(6, ok(db, "queryAll").getInt("responseCode"));
    }

    @Test
    public void exportThenZipThenUploadReachesTheStandIn() throws Exception {
        File dir = Files.createTempDirectory("scene").toFile();
        File jpg = new File(dir, "a.jpg");
        File png = new File(dir, "b.png");
        // Real JPEG and PNG files are written so that export and zip have pictures to reference
        // and pack.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        // The picture column holds both absolute paths joined by a comma; export rewrites each as
        // /PIC/ plus the file name (cells 17 and 18), and splits the location "120.1,30.2" into
        // cells 9 and 10.
        ok(db, "insert", DbOperateTest.archive(0, "北山路口", "120.1,30.2", jpg + "," + png, "1", "2019-01-01"));
        ok(db, "insert", DbOperateTest.archive(0, "断桥", "", "", "0", "2020-01-01"));

        ok(excel, "export", ".xls");
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(ConstantUtil.EXCEL_EXPORT_PATH + "ExcelExportArchive.xls"))) {
            Sheet sheet = book.getSheet("档案模板");
            // Last row 2 means a header row plus one row for each of the two archives, including
            // the one with empty location and pictures.
            assertEquals(2, sheet.getLastRowNum());
            Row row = sheet.getRow(1);
            assertEquals("北山路口 120.1 30.2 /PIC/a.jpg /PIC/b.png", row.getCell(1).getStringCellValue() + " "
                    + row.getCell(9) + " " + row.getCell(10) + " " + row.getCell(17) + " " + row.getCell(18));
        }
        // zip packs the exported workbook and the pictures, the pictures under PIC/, into a single
        // archive in the zip folder.
        ok(excel, "zip");
        File[] zips = new File(ConstantUtil.EXCEL_ZIP_PATH).listFiles();
        assertEquals(1, zips.length);
        // entries sorts the names, so the order in which zip wrote them doesn't matter.
        assertEquals(List.of("ExcelExportArchive.xls", "PIC/a.jpg", "PIC/b.png"), entries(Files.readAllBytes(zips[0].toPath())));

        // uploadFile sends the zip folder's files to this URL; the server records each file's
        // bytes by name, and comparing them proves the zip arrived unchanged.
        JSONObject uploaded = ok(db, "uploadFile", TestEnv.server.baseUrl() + "/excel/upload?userId=admin");
        assertEquals("导出成功", uploaded.getString("result"));
        byte[] received = TestEnv.server.routes(ExcelRoutes.class).received.get(zips[0].getName());
        assertArrayEquals(Files.readAllBytes(zips[0].toPath()), received);

        Files.write(new File(ConstantUtil.EXCEL_ZIP_PATH, "note.txt").toPath(), "x".getBytes());   // two files: two parts
        ok(db, "uploadFile", TestEnv.server.baseUrl() + "/excel/upload?userId=admin");
        // The zip is sent again under the same name, so its record is replaced with identical
        // bytes.
        assertArrayEquals(Files.readAllBytes(zips[0].toPath()), TestEnv.server.routes(ExcelRoutes.class).received.get(zips[0].getName()));
        assertArrayEquals("x".getBytes(), TestEnv.server.routes(ExcelRoutes.class).received.get("note.txt"));
    }

    /** Writes sheet 0 (archives) and sheet 1 (organisations) to the import folder; null: no cell. */
    private static File workbook(String type, Object[][] archives, Object[][] organisations) throws Exception {
        // Any type other than .xls gives an XSSF, .xlsx, workbook.
        Workbook book = type.equals(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
        for (Object[][] rows : new Object[][][]{archives, organisations}) {
            Sheet sheet = book.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // Only Double and String values are handled: a Double becomes a numeric cell,
                    // which lets tests check how the import reads numbers.
                    if (rows[r][c] instanceof Double) {
                        row.createCell(c).setCellValue((Double) rows[r][c]);
                    } else if (rows[r][c] != null) {
                        row.createCell(c).setCellValue((String) rows[r][c]);
                    }
                }
            }
        }
        // The file name is always book plus the type, so a second call with the same type
        // overwrites the first file.
        File file = new File(ConstantUtil.EXCEL_IMPORT_PATH, "book" + type);
        try (FileOutputStream out = new FileOutputStream(file)) {
            book.write(out);
        }
        return file;
    }

    @Test
    public void importReadsNumbersEmptyCellsAndAGapInTheHeader() throws Exception {
        for (String type : new String[]{".xls", ".xlsx"}) {
            // The organisation header has an empty third column, yet the import still picks up the
            // name, code, parent code and superior flag on either side of the gap.
            workbook(type, new Object[][]{{"设备名称"}, {"断桥"}}, new Object[][]{
                    {"组织机构名称", "组织机构编码", null, "父组织机构编码", "是否有上级节点"},
                    {"市公安局", "330100", null, "-1", 1.0},
                    {"西湖分局", "330106", null, "330100"}});
            // The numeric 1.0 in the first row reads back as 1, and the missing fifth cell of the
            // second row as 0.
            ok(excel, "import", type);
            List<String> organisations = new ArrayList<>();
            for (Organization o : DbModel.getInstance().queryOrganization()) {
                organisations.add(o.getName() + " " + o.getParentIndexcode() + " " + o.getIsSuperior());
            }
            // The type is the assertion message, so a failure names the workbook format; the same
            // two rows after the second format show a repeat import leaves no duplicates.
            assertEquals(type, List.of("市公安局 -1 1", "西湖分局 330100 0"), organisations);
        }
    }

    @Test
    public void importKeepsAWorkbookWhoseSheetHasNoHeader() throws Exception {
        for (String type : new String[]{".xls", ".xlsx"}) {
            File file = workbook(type, new Object[][]{{"设备名称"}, {"断桥"}}, new Object[][]{});
            // An organisation sheet with no rows at all is refused with 14.
            assertEquals(14, reply(false, excel, "import", type).getInt("responseCode"));
            // The delete succeeds only if the refused import left the workbook in the import
            // folder, and removing it keeps the next format's run to its own file.
            assertTrue(type, file.delete());
        }
    }

    /**
     * Lists the entry names of an in-memory zip; sort(null) orders them naturally, so the check
     * doesn't depend on write order.
     */
    private static List<String> entries(byte[] zip) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        names.sort(null);
        return names;
    }

    @Test
    public void importResultCodes() throws Exception {
        assertEquals(12, reply(false, excel, "import", ".xls").getInt("responseCode"));   // empty directory
        assertEquals(22, reply(false, excel, "export", ".xls").getInt("responseCode"));   // nothing to export
        // downloadFile puts the server's workbook into the import folder, so there is now an .xls
        // file but no .xlsx file.
        ok(db, "downloadFile", TestEnv.server.baseUrl() + "/excel/archive.xls");
        assertEquals(11, reply(false, excel, "import", ".xlsx").getInt("responseCode"));  // no file of that type

        // 498 stored archives plus the workbook's three rows exceed the limit: only 2 are imported
        // and the count stops at exactly 500.
        for (int i = 0; i < 498; i++) {
            DbModel.getInstance().addArchive(new Archive(null, "点位" + i, "P" + i, "1", null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null));
        }
        assertEquals("{\"result\":\"由于待导入文件数据记录大于手机APP本地数据存储限制500条，只成功导入2条\",\"responseCode\":16}",
                reply(false, excel, "import", ".xls").toString());
        assertEquals(500, DbModel.getInstance().queryArchiveListSize());
        // With the store already at 500, a further import is refused outright with 15.
        assertEquals(15, importFromStandIn(db, excel, false).getInt("responseCode"));
        // mkdirs on a child path turns ExcelExportArchive.xls into a directory, so opening it as a
        // file for output fails.
        new File(ConstantUtil.EXCEL_EXPORT_PATH + "ExcelExportArchive.xls", "x").mkdirs();   // the file can't be written
        assertEquals(21, reply(false, excel, "export", ".xls").getInt("responseCode"));
    }
}
