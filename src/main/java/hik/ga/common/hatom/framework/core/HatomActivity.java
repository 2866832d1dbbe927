/*
 * Base Cordova activity that reads the light-app name and source path from its launch intent. Both
 * are read before super.onCreate, so any subclass override that CordovaActivity calls during
 * creation already sees them.
 */
package hik.ga.common.hatom.framework.core;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * 描述：承载轻应用的 Cordova 界面基类，从启动参数中取出轻应用名称和本地路径
 */
public class HatomActivity extends CordovaActivity {

    /** 轻应用名称 */
    public static final String EXTRA_WEB_APP_NAME = "webAppName";
    /** 已下载轻应用所在目录，为空时使用 assets 中的轻应用 */
    public static final String EXTRA_SOURCE_PATH = "sourcePath";

    protected String mWebAppName;
    protected String mSourcePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mWebAppName = getIntent().getStringExtra(EXTRA_WEB_APP_NAME);
        mSourcePath = getIntent().getStringExtra(EXTRA_SOURCE_PATH);
        super.onCreate(savedInstanceState);
    }
}
