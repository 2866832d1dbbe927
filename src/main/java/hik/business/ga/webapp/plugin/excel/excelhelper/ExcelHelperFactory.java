package hik.business.ga.webapp.plugin.excel.excelhelper;

import java.io.File;

/**
 * <p>
 * Description: 文件后缀名判断选择sdk的Excel处理对象
 */
public class ExcelHelperFactory {

    /**
     * 获取excel辅助操作对象.
     *
     * @param suffix    .xls、.xlsx或other
     * @param file  excel文件
     * @return AbstractExcelOperate  Excel辅助操作对象
     */
    public static AbstractExcelOperate getExcelOperate(String suffix, File file) {
        // The suffix needs the dot and exact case. A null suffix throws NullPointerException, and
        // any other suffix gives null.
        switch (suffix) {
        case ".xls":
            return HssfExcelHelper.getInstance(file);
        case ".xlsx":
            return XssfExcelHelper.getInstance(file);
        default:
            return null;
        }
    }

    /**
     * 创建excel文件.
     *
     * @param filePath  excel文件路径
     * @param suffix  文件后缀（.xls或.xlsx)
     * @return File excel文件
     */
    public static File getExcelFile(String filePath, String suffix) {
        // No separator is added, so filePath must end with one: "out/" + ".xls" gives
        // "out/ExcelExportArchive.xls".
        return new File(filePath + "ExcelExportArchive" + suffix);
    }
}
