/*
 * Reads and writes .xls workbooks through Apache POI's HSSF classes, converting between sheet rows
 * and beans. On reading, getMapList maps header titles to fields and turns each body row into a
 * field-to-text map, and readExcel builds one bean per map, setting fields through
 * parseValueWithType and ExcelReflect. On writing, a new workbook gets a title row and one row per
 * bean, plus a sheet of organizations from the database when there are any, and then replaces the
 * target file. One shared instance holds the file that both directions use.
 */
package hik.business.ga.webapp.plugin.excel.excelhelper;

import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.utils.BeanUtil;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * <p>
 * Description: 针对2003excel兼容辅助类
 */
public class HssfExcelHelper extends AbstractExcelOperate {

    private File file;

    /**
     * Each getInstance call with a different file retargets this single instance, so every earlier
     * holder of it then reads and writes the new file.
     */
    private static HssfExcelHelper mInstance;

    private HssfExcelHelper(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * @param file 修改Excel文件的指针
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * ExcelHelper的单例方法.
     *
     * @param file  excel文件
     * @return  ExcelHelper 的实例
     */
    public static HssfExcelHelper getInstance(File file) {

        // The first call creates the instance under the class lock; later calls reuse it and only
        // swap in the given file when it differs.
        if (mInstance == null) {
            synchronized (HssfExcelHelper.class) {
                if (mInstance == null) {
                    mInstance = new HssfExcelHelper(file);
                }
            }
        } else {
            // file must be non-null here, because equals is called on it.
            if (!file.equals(mInstance.getFile())) {
                mInstance.setFile(file);
            }
        }
        return mInstance;
    }

    /**
     * 根据文件路径获取ExcelHelper的实例.
     *
     * @param path  excel文件路径
     * @return  ExcelHelper 的实例
     */
    public static HssfExcelHelper getInstance(String path) {
        return getInstance(new File(path));
    }

    @Override
    public <T> List<T> readExcel(Class<T> clazz, String[] headerKeys
            , String[] fieldKeys, int sheetNum) throws Exception {
        List<T> beanList = new ArrayList<>();

        List<Map<String, String>> mapList
                = getMapList(headerKeys, fieldKeys, sheetNum);
        // A null map list (missing file, null sheet or failed read) and an empty one both give an
        // empty result.
        if (mapList != null && mapList.size() > 0) {
            for (int row = 0; row < mapList.size(); row++) {
                Map<String, String> map = mapList.get(row);
                if (map != null) {
                    // Each row map yields a new bean from the class's no-argument constructor.
                    T obj = clazz.newInstance();
                    for (int col = 0; col < fieldKeys.length; col++) {
                        String fieldName = fieldKeys[col];
                        // Every key that is not null or serialVersionUID must name a field
                        // declared on clazz, or getDeclaredField throws and ends the read.
                        if (fieldName != null && !UID.equals(fieldName)) {
                            // A column whose cell was missing in this row is absent from the map,
                            // so this gives null and the field stays unset.
                            String fieldValue = map.get(fieldName);
                            Field field = clazz.getDeclaredField(fieldName);
                            Class<?> fieldTypeClazz = field.getType();
                            Object param
                                    = parseValueWithType(fieldValue, fieldTypeClazz);
                            // An empty or unparsable cell gives null and calls no setter, so a
                            // primitive field keeps its default instead of failing the read.
                            if (param != null) {
                                ExcelReflect.invokeSetter(obj, fieldName, param);
                            }
                        }
                    }
                    beanList.add(obj);
                }
            }
        }
        return beanList;
    }

    @Override
    public <T> void writeExcel(Class<T> clazz, List<T> objs
            , String[] fieldKeys, String[] headerKeys) throws Exception {
        // 如果存在，先删除
        if (file.exists()) {
            // An earlier export at this path is gone even if building or writing the workbook
            // below fails.
            file.delete();
        }
        FileOutputStream fos = null;
        try {
            HSSFWorkbook workbook = new HSSFWorkbook();
            HSSFSheet sheet = workbook.createSheet("档案模板");
            setExcelHeader(workbook, sheet, headerKeys);
            setExcelBody(sheet, clazz, objs, fieldKeys);

            // The second sheet uses the titles and field names from ConstantUtil and is left out
            // when the query returns null or nothing.
            List<Organization> organizations = DbModel.getInstance()
                    .queryOrganization();
            if (organizations != null && organizations.size() > 0) {
                HSSFSheet organizationsSheet = workbook.createSheet("组织编码对应表");
                setExcelHeader(workbook, organizationsSheet
                        , ConstantUtil.EXCEL_ORGANIZATION_TITLES);
                setExcelBody(organizationsSheet, Organization.class, organizations
                        , ConstantUtil.EXCEL_ORGANIZATION_FIELDNAMES);
            }

            fos = new FileOutputStream(file);
            try {
                workbook.write(fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when write or flush throws, before
                // the outer catch rethrows.
                fos.close();
            }
        } catch (Exception e) {
            // Errors are printed and rethrown, so the caller reports the export as failed.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This returns null when the file is missing, the sheet is null or the read fails. It returns
     * an empty list when sheetNum is out of range.
     */
    private List<Map<String, String>> getMapList(String[] headerKeys
            , String[] fieldKeys, int sheetNum) {
        if (file == null || !file.exists()) {
            return null;
        }

        List<Map<String, String>> mapList = new ArrayList<>();

        Workbook wb = null;
        try {
            wb = new HSSFWorkbook(new FileInputStream(file));
            // A sheetNum at or past the sheet count skips reading and leaves mapList empty.
            if (sheetNum < wb.getNumberOfSheets()) {
                HSSFSheet sheet = (HSSFSheet) wb.getSheetAt(sheetNum);
                if (sheet == null) {
                    return null;
                }
                // bean的属性名对应的value
                Map<String, String> fieldMap = BeanUtil
                        .getFieldMap(headerKeys, fieldKeys);
                // 以列序号为key,bean的属性名为value
                Map<Integer, String> fieldKeyMap = new HashMap<>();
                // Row 0 holds the titles; data is read from row 1 on, matching what writeExcel
                // produces.
                Row titleRow = sheet.getRow(0);
                // count is one past the last header cell and also bounds the body columns read.
                // An empty header cell maps its column to null, like an unknown header.
                int count = titleRow.getLastCellNum();
                // For example, with lastCellNum 3 the titles in columns 0 to 2 are looked up in
                // fieldMap, and a title not found there maps its column to null.
                for (int i = 0; i < count; i++) {
                    Cell cell = titleRow.getCell(i);
                    String key = cell == null ? null : cell.getStringCellValue();
                    String filedKey = fieldMap.get(key);
                    fieldKeyMap.put(i, filedKey);
                }
                String cellValue;
                // getLastRowNum is the last row's index, so the bound is inclusive; rows POI
                // returns as null are skipped rather than added as empty maps.
                for (int row = 1; row <= sheet.getLastRowNum(); row++) {
                    Row bodyRow = sheet.getRow(row);
                    if (bodyRow != null) {
                        // 每行的属性名对应value值
                        Map<String, String> map = new HashMap<>();
                        for (int col = 0; col < count; col++) {
                            Cell cell = bodyRow.getCell(col);
                            // Missing cells are left out of the row map; a column with no field
                            // goes under the null key, which readExcel never reads because it
                            // skips null field keys.
                            if (cell != null) {
                                // 属性名
                                String fieldName = fieldKeyMap.get(col);
                                // 值
                                cellValue = getCellValue(cell);
                                map.put(fieldName, cellValue);
                            }
                        }
                        mapList.add(map);
                    }
                }
            }
        } catch (Exception e) {
            // A read failure keeps the source file and returns no rows, so the caller does not
            // take part of the sheet for all of it.
            mapList = null;
            e.printStackTrace();
        }
        return mapList;
    }

    /**
     * 设置标题(字体、样式).
     *
     * @param workbook  Excel2003工作簿对象
     * @param sheet Excel2003工作簿中的工作表对象
     * @param headerKeys    标题数组
     */
    private void setExcelHeader(HSSFWorkbook workbook, HSSFSheet sheet
            , String[] headerKeys) {
        // Titles go in row 0, where getMapList looks for them.
        HSSFRow row = sheet.createRow(0);
        HSSFCell cell;
        for (int i = 0; i < headerKeys.length; i++) {
            cell = row.createCell(i);
            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
            cell.setCellValue(headerKeys[i]);
            // Each title cell gets its own bold, wrapping style and font.
            HSSFCellStyle style = workbook.createCellStyle();
            HSSFFont font = workbook.createFont();
            font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
            style.setFont(font);
            style.setWrapText(true);
            cell.setCellStyle(style);
            // POI column width is in 1/256ths of a character, so a 4-character title gives 4800,
            // about 18 characters wide.
            sheet.setColumnWidth(i, 1200 * headerKeys[i].length());
        }
    }

    /**
     * 数据区域.
     *
     * @param sheet Excel2003工作簿中的工作表对象
     * @param clazz 指定类
     * @param objs  对应的JavaBean的List
     * @param fieldKeys fields数组
     */
    private <T> void setExcelBody(HSSFSheet sheet, Class<T> clazz
            , List<T> objs, String[] fieldKeys) {
        HSSFRow row;

        // One sheet row per bean, in list order.
        for (int rows = 0; rows < objs.size(); rows++) {
            row = sheet.createRow(rows + 1); // 数据行从第二行（索引为1）开始
            for (int cols = 0; cols < fieldKeys.length; cols++) {
                HSSFCell cell;
                // A null or serialVersionUID key leaves that column without a cell in this row.
                if (fieldKeys[cols] != null && !UID.equals(fieldKeys[cols])) {
                    Object result = null;
                    try {
                        // A failing getter is printed and leaves result null, and the row is still
                        // written with StringUtil.toString(null) in that column.
                        result = ExcelReflect
                                .invokeGetter(objs.get(rows), fieldKeys[cols]);
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    cell = row.createCell(cols);
                    // Each value is written as a string cell, so numeric values are stored as text
                    // rather than as number cells.
                    String fieldValue = StringUtil.toString(result);
                    cell.setCellValue(fieldValue);
                }
            }
        }

    }
}
