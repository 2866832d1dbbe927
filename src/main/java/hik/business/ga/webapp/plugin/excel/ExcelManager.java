/*
 * Moves archive and organization data between spreadsheet files and the database behind DbModel,
 * and packages exports for sharing. readExcelToDb scans the import directory for files ending in
 * the requested type, replaces the organization table and appends archives up to the database
 * limit. readDbToExcel writes every stored archive into a new file in the export directory.
 * zipPackage clears the picture and zip directories, copies each archive's scene pictures and zips
 * the export directory, so it packs whatever readDbToExcel left there. All callers share the one
 * instance returned by getInstance, including its helper field.
 */
package hik.business.ga.webapp.plugin.excel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.excel.entity.Archive;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveBean;
import hik.business.ga.webapp.plugin.excel.entity.ArchiveExcelExportBean;
import hik.business.ga.webapp.plugin.excel.entity.Organization;
import hik.business.ga.webapp.plugin.excel.excelhelper.AbstractExcelOperate;
import hik.business.ga.webapp.plugin.excel.excelhelper.ExcelHelperFactory;
import hik.business.ga.webapp.plugin.excel.utils.BeanUtil;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.FileUtil;
import hik.business.ga.webapp.plugin.excel.utils.ImageUtil;
import hik.business.ga.webapp.plugin.excel.utils.StringUtil;
import hik.business.ga.webapp.plugin.excel.utils.ZipUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaInterface;

/**
 * 导入导出Excel管理类
 */

public class ExcelManager {

    /**
     * Log tag for the error messages written when import or export throws.
     */
    private static String TAG = "ExcelManager";

    private ExcelManager() {
    }

    /**
     * Holder idiom: S_INSTANCE is created when getInstance first touches this nested class, and
     * class initialization guarantees it is built only once.
     */
    private static class ExcelManagerHolder {
        private final static ExcelManager S_INSTANCE = new ExcelManager();
    }

    public static ExcelManager getInstance() {
        return ExcelManagerHolder.S_INSTANCE;
    }

    /**
     * Spreadsheet helper returned by ExcelHelperFactory for the current file; readExcelToDb and
     * readDbToExcel both reassign it before use, so between calls it only holds the helper from
     * the last one.
     */
    private AbstractExcelOperate mAbstractExcelOperate = null;

    /**
     * 导入Excel
     * @param type 文件类型 ---> xls，xlsx
     * @return｛
     *          2011：
     *              组织机构及建档信息成功导入数据库；
     *          部分导入时：
     *              数据库容量不足，只保存有限的档案记录，返回本次保存的档案记录数；
     *          2005：
     *              数据库档案容量已满，建档记录没有导入；
     *          2002：
     *              默认路径内没有File文件；
     *          2003:
     *              excel档案正文内容为空；
     *          2004:
     *              excel组织正文内容为空；
     *        ｝
     */
    public int readExcelToDb(final String type) {
        // Stays at the generic error code unless a branch below sets it; that code is returned
        // when no file ends with type, or when an exception is thrown before any branch ran.
        int resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_ERROE;
        try {
            //判断Excel导入文件是否存在
            if (!FileUtil.isDirExist(ConstantUtil.EXCEL_IMPORT_PATH)) {
                resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_NO_FILE;
            } else {
                File[] fileList = FileUtil.getFileList(ConstantUtil.EXCEL_IMPORT_PATH);
                if (fileList != null && fileList.length != 0) {
                    // Each matching file is handled in turn and overwrites resultCode, so with
                    // several files the caller only sees the outcome of the last one, and the
                    // organization table is wiped and refilled once per file.
                    for (File file : fileList) {
                        //筛选出指定文件类型
                        if (file.getName().endsWith(type)) {
                            // When the factory returns null, the file is skipped and left in the
                            // directory.
                            mAbstractExcelOperate = ExcelHelperFactory.getExcelOperate(type, file);
                            if (mAbstractExcelOperate != null) {
                                //组织机构信息
                                List<Organization> listOrganization = mAbstractExcelOperate.readExcel(Organization.class, ConstantUtil.EXCEL_ORGANIZATION_TITLES, ConstantUtil.EXCEL_ORGANIZATION_FIELDNAMES, 1);
                                // Without organization rows nothing changes: the tables are
                                // untouched, archives are not read and the file is not deleted.
                                if (listOrganization == null || listOrganization.size() == 0) {
                                    resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_NO_ORGANIZATION_DATA;
                                } else {
                                    // Existing organizations are deleted before the batch insert,
                                    // so this file's rows replace the table instead of being
                                    // merged into it.
                                    if (listOrganization != null && listOrganization.size() > 0) {
                                        //删除之前的所有组织机构
                                        DbModel.getInstance().delAllOrg();
                                        //批量插入组织机构表
                                        DbModel.getInstance().addBatchOrg(listOrganization);
                                        resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_ORGANIZATION_SUCCESS;
                                    }
                                    //档案信息
                                    List<ArchiveBean> listArchiveBean = mAbstractExcelOperate.readExcel(ArchiveBean.class, ConstantUtil.EXCEL_IMPORT_ARCHIVE_TITLES, ConstantUtil.EXCEL_IMPORT_ARCHIVE_FIELDNAMES, 0);
                                    // A null list counts as zero rows and gives the no-archive
                                    // code; the organizations already written stay in place.
                                    int importSize = listArchiveBean == null ? 0 : listArchiveBean.size();
                                    if (listArchiveBean == null || importSize <= 0) {
                                        resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_NO_ARCHIVE_DATA;
                                    } else {
                                        //数据库最多保存500个档案记录
                                        //获取此时数据库档案记录数量
                                        int DbRecordNum = DbModel.getInstance().queryArchiveListSize();
                                        //计算此时可保存档案记录。
                                        int totalMaxSize = ConstantUtil.ARCHIVE_LIST_SIZE - DbRecordNum;

                                        if (totalMaxSize > 0) {
                                            if (importSize > totalMaxSize) {
                                                listArchiveBean = listArchiveBean.subList(0, totalMaxSize);
                                                //部分导入时返回实际保存的记录数
                                                resultCode = totalMaxSize;
                                            } else {
                                                resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_ARCHIVE_SUCCESS;
                                            }
                                            //把ArchiveBean对象转换为Archive对象
                                            List<Archive> listArchive = BeanUtil.transformToList(listArchiveBean, BeanUtil.NO_ENTRY_TYPE);
                                            //批量增加档案
                                            DbModel.getInstance().addBatchArchive(listArchive);
                                        } else {
                                            //数据库容量100%
                                            resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_ARCHIVE_LIMIT_DATA;
                                        }

                                    }
                                    // Deleting the file after both reads keeps a later call from
                                    // importing the same rows again. This runs whether the
                                    // archives were inserted, cut short, refused or absent, and
                                    // the boolean result of delete is not checked.
                                    file.delete();
                                }
                            }
                        }
                    }
                } else {
                    //默认路径指定文件类型为空------文件未放入指定目录
                    resultCode = ConstantUtil.EXCEL_IMPORT_RESULT_NO_FILE;
                }
            }
        } catch (Exception e) {
            // Any failure, including one from the database calls, is logged and swallowed; the
            // caller gets whatever resultCode held when it happened.
            EFLog.e(TAG, "readExcelToDb: " + e.toString());
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 导出Excel
     * @param type 文件类型 ---> xls，xlsx
     * @return｛
     *          1011：
     *              导出Excel文件成功；
     *          1001:
     *              当前数据库内部没有档案记录，没有生成任何文件；
     *          1000：
     *              导出Excel失败；
     *        ｝
     */
    public int readDbToExcel(final String type) {
        int resultCode = ConstantUtil.EXCEL_EXPORT_RESULT_ERROE;
        try {
            //判断新文件输出路径是否存在，否则创建该路径
            if (!FileUtil.isDirExist(ConstantUtil.EXCEL_EXPORT_PATH)) {
                // The export directory is created on demand because the helper writes its new file
                // into it.
                FileUtil.createDir(ConstantUtil.EXCEL_EXPORT_PATH);
            }
            //获取ArchiveExcelExportBean列表对象
            List<ArchiveExcelExportBean> listArchiveExcel = getArchiveExcelExportBeanList();
            // getArchiveExcelExportBeanList returns null for an empty database, so in that case no
            // file is created.
            if (listArchiveExcel == null || listArchiveExcel.size() == 0) {
                resultCode = ConstantUtil.EXCEL_EXPORT_RESULT_NO_DATA;
            } else {
                //获取该文件类型下的新文件对象
                mAbstractExcelOperate = ExcelHelperFactory.getExcelOperate(type, ExcelHelperFactory.getExcelFile(ConstantUtil.EXCEL_EXPORT_PATH, type));
                if (mAbstractExcelOperate != null) {
                    mAbstractExcelOperate.writeExcel(ArchiveExcelExportBean.class, listArchiveExcel, ConstantUtil.EXCEL_EXPORT_ARCHIVE_FIELDNAMES, ConstantUtil.EXCEL_EXPORT_ARCHIVE_TITLES);
                    // Success is reported once writeExcel returns; an exception goes to the catch
                    // and keeps the error code.
                    resultCode = ConstantUtil.EXCEL_EXPORT_RESULT_SUCCESS;
                }
            }
        } catch (Exception e) {
            EFLog.e(TAG, "readDbToExcel: " + e.toString());
            e.printStackTrace();
        }
        return resultCode;
    }

    /**
     * 将Excel文件和图片整理打包成zip
     * @param cordova
     * @return 打包是否成功
     */
    public boolean zipPackage(CordovaInterface cordova){
        //清空导出图片目录和压缩包目录
        File filePic = new File(ConstantUtil.EXCEL_EXPORT_PIC_PATH);
        // Both directories are cleared first so pictures and archives from an earlier export are
        // not packed again.
        if (filePic.exists()){
            FileUtil.recursionDeleteDir(filePic);
        }
        File exportPackage = new File(ConstantUtil.EXCEL_ZIP_PATH);
        if (exportPackage.exists()){
            FileUtil.recursionDeleteDir(exportPackage);
        }
        //图片复制到导出图片目录
        fileCopy(cordova);
        //将Excel文件和图片整理打包成zip
        String path = ZipUtil.zip(ConstantUtil.EXCEL_EXPORT_PATH, ConstantUtil.EXCEL_ZIP_PATH, false);
        // A null or empty path from ZipUtil counts as failure.
        return !TextUtils.isEmpty(path);
    }

    /**
     * Copies every scene picture of every stored archive into the export picture directory, and
     * returns at once when there are no archives.
     */
    private void fileCopy(CordovaInterface cordova) {
        List<Archive> listArchive = DbModel.getInstance().queryArchive();
        if (listArchive == null || listArchive.size() == 0) {
            return;
        }
        for (Archive archive : listArchive) {
            if (!TextUtils.isEmpty(archive.getScenePic())) {
                // getScenePic holds several picture paths joined by commas; for example
                // "x/1.jpg,x/2.jpg" gives two copies. Archives with an empty value are skipped.
                String[] scenePic = archive.getScenePic().split(",");
                if (scenePic != null && scenePic.length > 0) {
                    for (int i = 0; i < scenePic.length; i++) {
                        // The target is the export picture directory plus the part that
                        // StringUtil.getSuffix takes from the source path at
                        // ConstantUtil.SEPARATOR, so sources with the same such part end at the
                        // same target.
                        String scenePath = ConstantUtil.EXCEL_EXPORT_PIC_PATH + StringUtil.getSuffix(scenePic[i], ConstantUtil.SEPARATOR);
                        fileCopyByStream(scenePic[i], scenePath,cordova);
                    }
                }
            }
        }
    }

    /**
     * Copies one picture, opened through the Cordova interface, to dstPath plus an image suffix,
     * shrinking it first when ImageUtil reports that it needs compression. A source that cannot be
     * opened produces no file, and IO errors are printed, not rethrown.
     */
    private void fileCopyByStream(String srcPath, String dstPath,CordovaInterface cordova) {
        InputStream is = null;
        OutputStream os = null;
        try {
            //获得图片的字节流
            is = FileUtil.getInputStreamByFile(srcPath,cordova);
            if (is != null){
                //路径+拼接原来后缀名
                String filePath = StringUtil.addSuffxImage(dstPath);
                //创建文件夹
                FileUtil.makesureFileExist(filePath);
                //创建该路径对应的图片
                os = new FileOutputStream(filePath);
                //判断图片需要压缩
                if (ImageUtil.isNeedCompress(is)){
                    // The decode and the plain copy each open a fresh stream from srcPath instead
                    // of reusing is, which has already been passed to isNeedCompress.
                    Bitmap resizedBitmap = ImageUtil.getResizedBitmap(FileUtil.getInputStreamByFile(srcPath,cordova), 720, 1080);
                    // Resized within 720 by 1080 and written as JPEG at quality 100, so this
                    // branch always saves JPEG data whatever the source format.
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    //关闭流
                    os.close();
                }else {
                    //进行复制到输出路径
                    FileUtil.copy(FileUtil.getInputStreamByFile(srcPath,cordova),os);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the stream that was opened for the compression check.
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //获取ArchiveExcelExportBean列表对象
    private List<ArchiveExcelExportBean> getArchiveExcelExportBeanList() {
        //获取档案列表
        List<Archive> listArchive = DbModel.getInstance().queryArchive();
        // Returns null rather than an empty list when there are no archives; readDbToExcel treats
        // both the same way.
        if (listArchive == null || listArchive.size() == 0) {
            return null;
        }

        List<ArchiveExcelExportBean> listArchiveExcel = new ArrayList<>();
        // Each Archive is converted one to one, so the export keeps the database order and count.
        for (Archive archive : listArchive) {
            //对其进行转换
            ArchiveExcelExportBean excelExportBean = BeanUtil.transformToArchiveExcelExportBean(archive);
            //添加到新list中
            listArchiveExcel.add(excelExportBean);
        }

        return listArchiveExcel;
    }
}
