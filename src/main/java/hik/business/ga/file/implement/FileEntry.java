/*
 * Implements the file module entry point by starting FileActivity from the caller's context with
 * an explicit intent.
 */
package hik.business.ga.file.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.file.entry.IFileEntry;
import hik.business.ga.file.main.view.FileActivity;

/**
 * 描述：文件管理模块入口实现
 */
public class FileEntry implements IFileEntry {

    @Override
    public void gotoFileActivity(Context context) {
        context.startActivity(new Intent(context, FileActivity.class));
    }
}
