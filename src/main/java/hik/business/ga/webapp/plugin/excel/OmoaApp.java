/*
 * Sets the plugin up once per process: creates the working directories, loads the app list,
 * configures Logger, initializes the database and fills it with fields and dictionary entries
 * parsed from JSON. All of this runs in the private constructor, so the first getInstance call
 * does the work and later calls return the same object.
 */
package hik.business.ga.webapp.plugin.excel;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.webapp.plugin.db.model.DbModel;
import hik.business.ga.webapp.plugin.db.model.JsonModel;
import hik.business.ga.webapp.plugin.excel.entity.Dictionary;
import hik.business.ga.webapp.plugin.excel.entity.DictionaryBean;
import hik.business.ga.webapp.plugin.excel.entity.Field;
import hik.business.ga.webapp.plugin.excel.entity.FieldBean;
import hik.business.ga.webapp.plugin.excel.utils.ConstantUtil;
import hik.business.ga.webapp.plugin.excel.utils.FileUtil;

import java.util.List;

/**
 * 入口类: 初始化目录 -> Logger -> 数据库 -> 加载默认Json字段
 */

public class OmoaApp {

    private volatile static OmoaApp mInstance;
    private static OmoaApp application;

    /**
     * The order matters: the directories exist before anything writes to them, and DbModel is
     * initialized before loadJson inserts rows.
     */
    private OmoaApp() {
        //初始化模块
        init();

        //Cordova初始化
        cordovaInit();

        //数据库初始化
        DbModel.getInstance().init();

        //Json字段解析并插入数据库
        loadJson();
    }

    public static OmoaApp getInstance() {
        // Double-checked locking: volatile makes the fully built instance visible to other
        // threads, and the second null check stops two threads from both running the constructor.
        if (mInstance == null) {
            synchronized (OmoaApp.class) {
                if (mInstance == null) {
                    mInstance = new OmoaApp();
                }
            }
        }
        return mInstance;
    }

    //模块初始化
    private void init() {
        // Each directory is created only when missing, so a restart keeps any existing import and
        // export files.
        if (!FileUtil.isDirExist(ConstantUtil.OMOA_PATH)) {
            // 如不存在目录则创建
            FileUtil.createDir(ConstantUtil.OMOA_PATH);
        }
        if (!FileUtil.isDirExist(ConstantUtil.EXCEL_IMPORT_PATH)) {
            FileUtil.createDir(ConstantUtil.EXCEL_IMPORT_PATH);
        }
        if (!FileUtil.isDirExist(ConstantUtil.EXCEL_EXPORT_PATH)) {
            FileUtil.createDir(ConstantUtil.EXCEL_EXPORT_PATH);
        }
        if (!FileUtil.isDirExist(ConstantUtil.EXCEL_ZIP_PATH)) {
            FileUtil.createDir(ConstantUtil.EXCEL_ZIP_PATH);
        }
    }

    /*Cordova初始化*/
    private void cordovaInit() {

        //初始化插件列表
        ApplistXmlParser.initApplist(AppUtil.getContext());

        //Logger配置初始化
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)        //（可选）是否显示线程信息。默认值为true
                .methodCount(7)              //（可选）要显示的方法行数。默认2
                .build();

        //关闭Logger日志输出
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            // Returning false for every priority and tag drops all Logger output, even though the
            // adapter is registered with seven method lines.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    /*json字段解析并插入数据库*/
    private void loadJson() {

        // Every FieldBean becomes one Field row. Its dictionary entries, when present, are stored
        // under the field's key, so they are grouped by field and not by dictionary.
        List<FieldBean> fieldBean = JsonModel.getInstance().parse(AppUtil.getContext()).getField();

        for (FieldBean bean : fieldBean) {
            Field field = new Field();
            field.setFieldID(bean.getFieldId());
            field.setCloneFlag(bean.getCloneFlag());
            field.setKey(bean.getFieldKey());
            field.setName(bean.getFieldName());
            field.setNotNull(bean.getFieldNeed());
            field.setType(bean.getFieldType());
            DbModel.getInstance().addField(field);
            if (bean.getDictionary() != null) {
                for (DictionaryBean dictionaryBean : bean.getDictionary()) {
                    Dictionary dictionary = new Dictionary();
                    dictionary.setKey(bean.getFieldKey());
                    dictionary.setName(dictionaryBean.getName());
                    dictionary.setValue(dictionaryBean.getValue());
                    DbModel.getInstance().addDictionary(dictionary);
                }
            }
        }
    }
}
