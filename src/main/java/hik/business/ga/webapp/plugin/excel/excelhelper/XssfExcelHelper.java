/*
 * Reads one sheet of an .xlsx workbook into objects of a given class, and writes a list of objects
 * out as a new single-sheet .xlsx file, using Apache POI's XSSF classes. One shared instance holds
 * the working file. getInstance creates it on first use and afterwards only replaces its file, so
 * every holder of the instance reads and writes whatever file was passed last. readExcel relies on
 * getMapList to turn each data row into a map from field name to text, keyed through the header
 * row, then builds each object by reflection and converts the text with parseValueWithType.
 * writeExcel replaces the file with a bold header row from titles, followed by one row per object
 * read through its getters.
 */
package hik.business.ga.webapp.plugin.excel.excelhelper;

import android.text.TextUtils;

import hik.business.ga.webapp.plugin.excel.utils.BeanUtil;
import hik.business.ga.webapp.plugin.excel.utils.DateUtil;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class XssfExcelHelper extends AbstractExcelOperate {
    /**
     * Read by getMapList and written by writeExcel; because the instance is shared, a getInstance
     * call with another file changes it for every caller.
     */
    private File file; //输入excel文件
    private static XssfExcelHelper mInstance;

    private XssfExcelHelper(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * Creates the instance under a class lock on the first call, with a second null check so two
     * racing threads build only one. Later calls skip the lock and swap the file when File.equals
     * reports a different pathname. That compares path text, so a relative path and an absolute
     * path to the same file still count as different. A null file on a later call throws
     * NullPointerException at the equals check.
     */
    public static XssfExcelHelper getInstance(File file) {
        if (mInstance == null) {
            synchronized (XssfExcelHelper.class) {
                if (mInstance == null) {
                    mInstance = new XssfExcelHelper(file);
                }
            }
        } else {
            if (!file.equals(mInstance.getFile())) {
                mInstance.setFile(file);
            }
        }
        return mInstance;
    }

    /**
     * Wraps the path in a File and defers to the File overload, so the same sharing rules apply.
     */
    public static XssfExcelHelper getInstance(String filePath) {
        return getInstance(new File(filePath));
    }

    @Override
    public <T> List<T> readExcel(Class<T> clazz, String[] titles, String[] fields, int sheetIndex) throws Exception {
        List<T> dataList = new ArrayList<T>();
        // Null here means the file is missing or the read failed; like an empty list, it ends in
        // an empty result, so both cases look alike to the caller.
        List<Map<String, String>> mapList = getMapList(titles, fields, sheetIndex);
        if (mapList != null && mapList.size() > 0) {
            for (int i = 0; i < mapList.size(); i++) {
                Map<String, String> map = mapList.get(i);
                if (map != null) {
                    // Needs an accessible no-argument constructor; each non-null map yields one
                    // new object, even a map with no entries.
                    T t = clazz.newInstance();
                    for (int j = 0; j < fields.length; j++) {
                        String fieldName = fields[j];
                        if (fieldName == null) {
                            continue;
                        }
                        if ("serialVersionUID".equals(fieldName)) {
                            continue;
                        }
                        // getDeclaredField sees only fields declared on clazz itself, not
                        // inherited ones; a name with no such field throws NoSuchFieldException
                        // and aborts the whole read. The field's declared type picks the
                        // conversion below.
                        Field field = clazz.getDeclaredField(fieldName);
                        Object fieldValue = parseValueWithType(map.get(fieldName),
                                field.getType());
                        // An empty or unparsable cell gives null and calls no setter, so a
                        // primitive field keeps its default instead of failing the read.
                        if (fieldValue != null) {
                            ExcelReflect.invokeSetter(t, fieldName, fieldValue);
                        }
                    }
                    dataList.add(t);
                }
            }
        }
        return dataList;
    }

    /**
     * 获取Excel中数据
     *
     * @param titles 标题数组,如{"姓名","年龄","班级"}
     * @param fields 列名数组,如{"name","age","clazz"}
     * @return List<Map>
     */
    private List<Map<String, String>> getMapList(String[] titles, String[] fields,
                                                 int sheetIndex) {
        // Returns null when the file is missing, the sheet is null or the read fails. Returns an
        // empty list when sheetIndex is past the last sheet.
        if (file == null || !file.exists()) {
            return null;
        }
        List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        try {
            //构造Excel
            XSSFWorkbook xssfWorkbook = new XSSFWorkbook(new FileInputStream(file));
            if (sheetIndex < xssfWorkbook.getNumberOfSheets()) {//如果索引小于页签数，走自定义索引逻辑
                XSSFSheet xssfSheet = xssfWorkbook.getSheetAt(sheetIndex);
                if (xssfSheet == null) {
                    return null;
                }
                Map<String, String> titleFieldMap = BeanUtil.getFieldMap(titles, fields);

                Map<Integer, String> filedMap = new HashMap<Integer, String>();
                // Row 0 is the header. Each header text is looked up in titles, and its column
                // index is mapped to the matching field name. A title not found in titles, or an
                // empty header cell, maps to null, so that column's cells are stored under a null
                // key. The header's last cell fixes how many columns are read in every data row.
                XSSFRow row = xssfSheet.getRow(0);
                // getLastCellNum is one more than the last cell index, so colNum is a column
                // count; a sheet with no row 0 throws here, and the catch below turns that into a
                // null result.
                int colNum = row.getLastCellNum();
                for (int i = 0; i < colNum; i++) {
                    XSSFCell cell = row.getCell(i);
                    // A header cell holding a number makes getStringCellValue throw, which also
                    // ends the read with null.
                    String fieldName = cell == null ? null : titleFieldMap.get(cell
                            .getStringCellValue());
                    filedMap.put(i, fieldName);
                }
                //i=1，从第2行开始
                for (int i = 1; i <= xssfSheet.getLastRowNum(); i++) {
                    //获得行数据
                    XSSFRow hrow = xssfSheet.getRow(i);
                    if (hrow != null) {
                        // Several columns can map to the same picture field; their non-empty
                        // values are collected here and joined with commas. For example, SCENE_PIC
                        // columns holding "a.jpg", "" and "b.jpg" give "a.jpg,b.jpg", while the
                        // empty one falls to the else branch and is overwritten below.
                        StringBuffer featureBuffer = new StringBuffer();
                        StringBuffer posPicBuffer = new StringBuffer();
                        StringBuffer scenePicBuffer = new StringBuffer();
                        Map<String, String> mapValue = new HashMap<String, String>();

                        for (int j = 0; j < colNum; j++) {
                            XSSFCell cell = hrow.getCell(j);
                            if (cell != null) {
                                String fieldName = filedMap.get(j);
                                String cellValue = getCellValue(cell);
                                if ("SCENE_PIC".equals(fieldName) && !TextUtils.isEmpty(cellValue)) { //匹配到为场景的图片
                                    scenePicBuffer.append(cellValue);
                                    scenePicBuffer.append(",");
                                } else if ("POS_PIC".equals(fieldName) && !TextUtils.isEmpty(cellValue)) { //匹配到为位置的可扩充的图片
                                    posPicBuffer.append(cellValue);
                                    posPicBuffer.append(",");
                                } else if ("FEATURE_PIC".equals(fieldName) && !TextUtils.isEmpty(cellValue)) { //匹配到为特征图的图片
                                    featureBuffer.append(cellValue);
                                    featureBuffer.append(",");
                                } else {
                                    // Unmatched columns land under the null key, and when two
                                    // columns share a field name the later column's value wins.
                                    mapValue.put(fieldName, cellValue);
                                }

                            }
                        }
                        // Set only when at least one picture was collected; the substring drops
                        // the trailing comma. With no pictures, the key keeps whatever empty value
                        // the else branch stored, if any.
                        if (!TextUtils.isEmpty(scenePicBuffer)) {
                            mapValue.put("SCENE_PIC", scenePicBuffer.substring(0, scenePicBuffer.length() - 1));
                        }
                        if (!TextUtils.isEmpty(posPicBuffer)) {
                            mapValue.put("POS_PIC", posPicBuffer.substring(0, posPicBuffer.length() - 1));
                        }
                        if (!TextUtils.isEmpty(featureBuffer)) {
                            mapValue.put("FEATURE_PIC", featureBuffer.substring(0, featureBuffer.length() - 1));
                        }

                        // A row that exists but has no cells still adds an empty map; rows POI
                        // never created are skipped.
                        mapList.add(mapValue);
                    }
                }

            }

        } catch (Exception e) {
            // A read failure keeps the input file and returns no rows, so the caller does not
            // take part of the sheet for all of it.
            mapList = null;
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * Column j pairs titles[j] with fields[j]; a null or serialVersionUID field leaves that data
     * cell absent. Any existing file is deleted before the workbook is built, so a failure before
     * the output stream opens leaves no file at that path.
     */
    @Override
    public <T> void writeExcel(Class<T> clazz, List<T> dataList,
                               String[] fields, String[] titles) throws Exception {

        if (file.exists()) {
            file.delete();
        }

        //构造Excel
        XSSFWorkbook xssfWorkbook = new XSSFWorkbook();
        XSSFSheet xssfSheet = xssfWorkbook.createSheet("default");
        XSSFRow row = xssfSheet.createRow(0);
        //设置标题
        for (int j = 0; j < titles.length; j++) {
            XSSFCell cell = row.createCell(j);
            cell.setCellType(Cell.CELL_TYPE_STRING);
            cell.setCellValue(titles[j]);
            // Each header cell gets its own style and font object, all bold with wrapped text.
            XSSFCellStyle cellStyle = xssfWorkbook.createCellStyle();
            XSSFFont xssfFont = xssfWorkbook.createFont();
            xssfFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
            cellStyle.setFont(xssfFont);
            cellStyle.setWrapText(true);
            cell.setCellStyle(cellStyle);
            // Width is in 1/256ths of a character, so a 4-character title gives 4000 units, about
            // 15 characters wide.
            xssfSheet.setColumnWidth(j, titles[j].length() * 1000);
        }
        //写入数据
        for (int i = 0; i < dataList.size(); i++) {
            T t = dataList.get(i);
            XSSFRow hrow = xssfSheet.createRow(i + 1);
            for (int j = 0; j < fields.length; j++) {
                String fieldName = fields[j];
                if (fieldName == null) {
                    continue;
                }
                if ("serialVersionUID".equals(fieldName)) {
                    continue;
                }
                Object value = ExcelReflect.invokeGetter(t, fieldName);
                XSSFCell cell = hrow.createCell(j);
                // Every value is first written as text; for date-typed fields the cell is then
                // overwritten with the DateUtil-formatted string, which casts the getter's value
                // to Date.
                cell.setCellValue(StringUtil.toString(value));
                if (isDateType(clazz, fieldName)) {
                    cell.setCellValue(DateUtil.format((Date) value));
                }
            }
        }
        // The stream is closed in the finally block even when writing throws.
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            xssfWorkbook.write(fileOutputStream);
            fileOutputStream.flush();
        } finally {
            fileOutputStream.close();
        }
    }

    @Override
    protected <T> Object parseValueWithType(String value, Class<?> type) {
        // Numeric cells often come back as text like "12.0", which the base parser for
        // whole-number types cannot take. Parsing as a double and casting turns it into "12", and
        // 12.7 also becomes 12. Empty or non-numeric text goes to the base parser as it is, which
        // gives null.
        if ((byte.class == type || short.class == type || int.class == type || long.class == type)
                && !TextUtils.isEmpty(value)) {
            try {
                double num = Double.parseDouble(value);
                // The cast truncates toward zero, so "-3.9" becomes "-3", and a value beyond the
                // long range clamps to Long.MAX_VALUE or Long.MIN_VALUE.
                value = String.valueOf((long) num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return super.parseValueWithType(value, type);
    }

    /**
     * @param cell
     * @return String
     * @Description: 如果表格中的内容是公式的话，需要利用不同的getCellType来取值，否则，直接用.getStringCellValue读不出来。
     */
    private String getCellContent(XSSFCell cell) {
        // Builds the text from the cell's own type. A numeric 12 gives "12.0", a formula cell
        // gives its formula text such as "SUM(A1:A2)" rather than the computed result, and blank
        // or error cells give an empty string.
        StringBuffer cellValue = new StringBuffer();
        switch (cell.getCellType()) {
            case Cell.CELL_TYPE_NUMERIC:
                cellValue.append(cell.getNumericCellValue());
                break;
            case Cell.CELL_TYPE_FORMULA:
                cellValue.append(cell.getCellFormula());
                break;
            case Cell.CELL_TYPE_STRING:
                cellValue.append(cell.getStringCellValue());
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                cellValue.append(cell.getBooleanCellValue());
                break;
            default:
                break;

        }
        return cellValue.toString();
    }

}
