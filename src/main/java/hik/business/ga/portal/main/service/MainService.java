/*
 * Background service that, while started, sends a token refresh broadcast every mInterval
 * milliseconds from the main looper. The login entry registers its receiver for that broadcast in
 * onCreate and unregisters it in onDestroy. Each start command resets the schedule, and
 * START_NOT_STICKY means the system does not restart the service after killing it.
 */
package hik.business.ga.portal.main.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;

/**
 * 描述：首页后台服务：每隔 extra_interval 毫秒发送 token 刷新广播，由登录模块刷新 token，保持登录状态
 */
public class MainService extends Service {
    private static final String ACTION_TOKEN_REFRESH = "hik.business.ga.token.refresh";
    /**
     * 300000 ms, five minutes; used when the start intent carries no extra_interval.
     */
    private static final long DEFAULT_INTERVAL = 300000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ILoginEntry mLoginEntry;
    private long mInterval = DEFAULT_INTERVAL;

    private final Runnable mRefreshTask = new Runnable() {
        @Override
        public void run() {
            sendBroadcast(new Intent(ACTION_TOKEN_REFRESH));
            // Reschedules itself, so the broadcast repeats until removeCallbacks stops it.
            mHandler.postDelayed(this, mInterval);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        mLoginEntry.registerTokenRefreshReceiver(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null intent skips this and keeps the previous interval.
            mInterval = intent.getLongExtra("extra_interval", DEFAULT_INTERVAL);
        }
        // Drops any pending run first so repeated starts don't stack timers; the first broadcast
        // comes one full interval after the start.
        mHandler.removeCallbacks(mRefreshTask);
        mHandler.postDelayed(mRefreshTask, mInterval);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mRefreshTask);
        mLoginEntry.unregisterTokenRefreshReceiver(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
