/*
 * Base for spreadsheet readers and writers that move rows between Excel sheets and JavaBeans by
 * reflection. Subclasses implement readExcel and the four-argument writeExcel, and the shorter
 * writeExcel overloads build their header and field arrays before delegating to it. The protected
 * helpers hold the shared steps: getCellValue turns a cell into text, parseValueWithType turns
 * that text into a value of a field's type, and isDateType checks a field's type by instantiating
 * it.
 */
package hik.business.ga.webapp.plugin.excel.excelhelper;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;

/**
 * <p>
 * Description: excel帮助类基类
 */
public abstract class AbstractExcelOperate {

    /**
     * Field name that subclasses skip when reading or writing bean columns.
     */
    public static final String UID = "serialVersionUID";

    /**
     * Compared with Class.getName(): primitives report bare names such as "int" and boxed types
     * report full class names, so each kind is listed twice.
     */
    private static final String INTEGER_TYPE = "java.lang.Integer";

    private static final String BASE_INTEGER_TYPE = "int";

    private static final String DOUBLE_TYPE = "java.lang.Double";

    private static final String BASE_DOUBLE_TYPE = "double";

    private static final String LONG_TYPE = "java.lang.Long";

    private static final String BASE_LONG_TYPE = "long";

    private static final String FLOAT_TYPE = "java.lang.Float";

    private static final String BASE_FLOAT_TYPE = "float";

    private static final String SHORT_TYPE = "java.lang.Short";

    private static final String BASE_SHORT_TYPE = "short";

    private static final String BOOLEAN_TYPE = "java.lang.Boolean";

    private static final String BASE_BOOLEAN_TYPE = "boolean";

    private static final String BYTE_TYPE = "java.lang.Byte";

    private static final String BASE_BYTE_TYPE = "byte";

    /**
     * 从Excel中读取数据.
     *
     * @param clazz Class<T>    对应的JavaBean 
     * @param headerKeys    excel第一行(标题)的headerKeys
     * @param fieldKeys bean中的属性名字
     * @param sheetNum  工作表编号
     * @return List<T>    对应的JavaBean的List
     */
    public abstract <T> List<T> readExcel(Class<T> clazz
            , String[] headerKeys, String[] fieldKeys, int sheetNum)
            throws Exception;

    /**
     * 使用指定标题.
     *
     * @param clazz Class<T> 用来获取对象元信息
     * @param objs  对应的JavaBean的List
     * @param fieldKeys fields数组
     * @param headerKeys  对应fields的标题数组
     */
    public abstract <T> void writeExcel(Class<T> clazz, List<T> objs
            , String[] fieldKeys, String[] headerKeys) throws Exception;

    /**
     * 不需要标题数组，直接使用属性名作为标题.
     *
     * @param clasz Class<T> 用来获取对象元信息
     * @param objs  对应的JavaBean的List
     */
    public <T> void writeExcel(Class<T> clasz, List<T> objs) throws Exception {
        // Headers come only from fields declared on this class, in the order getDeclaredFields
        // returns; inherited fields are not included.
        Field[] fields = clasz.getDeclaredFields();
        String[] headerKeys = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            // A synthetic field leaves its slot null, and subclasses skip null field keys when
            // writing the body.
            if (!field.isSynthetic()) {
                headerKeys[i] = field.getName();
            }
        }
        // One array serves as both field keys and titles, so each column is titled with its
        // property name.
        writeExcel(clasz, objs, headerKeys, headerKeys);
    }

    /**
     * 使用指定的属性名数组，同时作为标题.
     *
     * @param clasz Class<T> 用来获取对象元信息
     * @param objs  对应的JavaBean的List
     * @param headerKeys 属性名数组，同时作为标题
     */
    public <T> void writeExcel(Class<T> clasz, List<T> objs, String[] headerKeys)
            throws Exception {
        writeExcel(clasz, objs, headerKeys, headerKeys);
    }

    /**
     * 判断是不是日期类型.
     *
     * @param clazz Class<T> Bean类型
     * @param fieldName 属性名
     * @return true 是Date类型
     */
    protected <T> boolean isDateType(Class<T> clazz, String fieldName) {
        boolean isDateType = false;
        try {
            Field field = clazz.getDeclaredField(fieldName);
            // Long fields count as non-dates without instantiating the type.
            if (field.getType().getName().equals(LONG_TYPE)) {
                return false;
            }
            // Other types are tested by creating an instance with a no-argument constructor; a
            // missing field or a type that cannot be instantiated, such as int, throws, is printed
            // and gives false.
            Object obj = field.getType().newInstance();
            isDateType = (obj instanceof Date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDateType;
    }

    /**
     * 把value转换为指定类型的值.
     *
     * @param fieldValue    属性值
     * @param type  装换的指定类型
     * @return  按type转换后的Object对象
     */
    protected <T> Object parseValueWithType(String fieldValue, Class<?> type) {
        // Null or empty text gives null. A setter taking a primitive would reject that null, so the
        // readers call no setter for it.
        if (TextUtils.isEmpty(fieldValue)) {
            return null;
        }
        Object object = null;
        try {
            String typeName = type.getName();
            // Boolean.parseBoolean never throws: "true" in any case gives true and all other text
            // gives false.
            if (BOOLEAN_TYPE.equals(typeName) || BASE_BOOLEAN_TYPE.equals(typeName)) {
                object = Boolean.parseBoolean(fieldValue);
            } else if (BYTE_TYPE.equals(typeName) || BASE_BYTE_TYPE.equals(typeName)) {
                object = Byte.parseByte(fieldValue);
            } else if (SHORT_TYPE.equals(typeName) || BASE_SHORT_TYPE.equals(typeName)) {
                object = Short.parseShort(fieldValue);
            } else if (INTEGER_TYPE.equals(typeName) || BASE_INTEGER_TYPE.equals(typeName)) {
                // For example "12" with int gives Integer 12, while "12.0" or "abc" throws
                // NumberFormatException, which the catch below prints, leaving the result null.
                object = Integer.parseInt(fieldValue);
            } else if (LONG_TYPE.equals(typeName) || BASE_LONG_TYPE.equals(typeName)) {
                object = Long.parseLong(fieldValue);
            } else if (FLOAT_TYPE.equals(typeName) || BASE_FLOAT_TYPE.equals(typeName)) {
                object = Float.parseFloat(fieldValue);
            } else if (DOUBLE_TYPE.equals(typeName) || BASE_DOUBLE_TYPE.equals(typeName)) {
                object = Double.parseDouble(fieldValue);
            } else {
                // Types not listed, String included, receive the raw text unchanged.
                object = fieldValue;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取cell的值，按字符串返回.
     *
     * @param cell  excel中的格子对象
     * @return value
     */
    protected String getCellValue(Cell cell) {

        String value = "";
        // Numeric and formula cells are switched to string type on the cell itself, changing the
        // in-memory workbook; the cell must be non-null.
        switch (cell.getCellType()) {
        case Cell.CELL_TYPE_NUMERIC:
            cell.setCellType(Cell.CELL_TYPE_STRING);
            String strNumeric = cell.getStringCellValue();
            // Text containing a decimal point is re-rendered through Double, so "2.50" becomes
            // "2.5"; integral text is only trimmed.
            if (strNumeric.indexOf(".") > -1) {
                strNumeric = String.valueOf(new Double(strNumeric)).trim();
            } else {
                strNumeric = strNumeric.trim();
            }
            value = strNumeric;
            break;
        case Cell.CELL_TYPE_STRING:
            value = cell.getStringCellValue();
            break;
        case Cell.CELL_TYPE_FORMULA:
            cell.setCellType(Cell.CELL_TYPE_STRING);
            String strFormula = cell.getStringCellValue();
            if (strFormula != null) {
                strFormula = strFormula.replaceAll("#N/A", "").trim(); // 替换掉#N/A
            }
            value = strFormula;
            break;
        case Cell.CELL_TYPE_BOOLEAN:
            value = Boolean.toString(cell.getBooleanCellValue());
            break;
        // Blank and error cells, and any other type, return the empty string set above.
        case Cell.CELL_TYPE_BLANK:
        case Cell.CELL_TYPE_ERROR:
            break;
        default:
            break;
        }
        return value;
    }
}
