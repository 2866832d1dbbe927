/*
 * On any received broadcast, asks LoginModel to refresh the token in the background and stores the
 * new token when it arrives.
 */
package hik.business.ga.login.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.entry.callback.RefreshCallback;

/**
 * 描述：token 刷新广播：用刷新票据换取新 token 并保存
 */
public class RefreshTokenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LoginModel.getInstance().refreshTokenAsync(new RefreshCallback() {
            @Override
            public void success(String token) {
                LoginModel.getInstance().updateToken(token);
            }

            @Override
            public void failure(String msg) {
                // A failed refresh is only logged, and the stored token stays as it was.
                EFLog.e("RefreshTokenReceiver", msg);
            }
        });
    }
}
