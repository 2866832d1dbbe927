/*
 * Receives the push library's notification-click callback, reads the raw message stored under
 * "body", forwards it unchanged to NoticationClickActivity for routing, and then closes itself.
 */
package hik.business.ga.message.home.view;

import android.content.Intent;

import com.umeng.message.UmengNotifyClickActivity;

import hik.business.ga.common.tools.log.EFLog;

public class ReceivePushActivity extends UmengNotifyClickActivity {
    private static final String TAG = "ReceivePushActivity";

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        EFLog.e(TAG, body);
        Intent clickIntent = new Intent(this, NoticationClickActivity.class);
        // This key must match the one NoticationClickActivity reads.
        clickIntent.putExtra("INTENT_PUSH_MESSAGE", body);
        startActivity(clickIntent);
        finish();
    }
}
