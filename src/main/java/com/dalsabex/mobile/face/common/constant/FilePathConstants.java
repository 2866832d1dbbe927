/*
 * Resolves the face module's storage directory once, when the class loads, from the app-specific
 * external files directory.
 */
package com.dalsabex.mobile.face.common.constant;

import hik.business.ga.common.utils.AppUtil;

/**
 * 描述：人脸模块的文件目录，应用自己的外部存储目录（绝对路径，结尾不带分隔符）
 */
public class FilePathConstants {

    public static final String APP_BASE_DIR_NAME = AppUtil.getContext().getExternalFilesDir("face").getAbsolutePath();
}
