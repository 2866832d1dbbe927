/*
 * Implements the scan module's entry by launching ScanActivity from the caller's context with an
 * explicit Intent that carries no extras.
 */
package hik.business.ga.scan.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.scan.core.view.ScanActivity;
import hik.business.ga.scan.entry.IScanEntry;

/**
 * 描述：扫一扫模块入口实现
 */
public class ScanEntry implements IScanEntry {

    @Override
    public void gotoScanActivity(Context context) {
        context.startActivity(new Intent(context, ScanActivity.class));
    }
}
