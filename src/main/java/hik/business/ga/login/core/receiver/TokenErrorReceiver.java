package hik.business.ga.login.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.implement.LoginEntry;

/**
 * 描述：token 失效广播：清除本地票据并回到登录页重新登录
 */
public class TokenErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LoginModel.getInstance().clearTokens();
        new LoginEntry().redirectLoginActivity(context, 1);
    }
}
