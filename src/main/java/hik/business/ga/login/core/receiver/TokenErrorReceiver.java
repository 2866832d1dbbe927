/*
 * On any received broadcast, clears the stored tokens and opens LoginActivity with ext_relogin set
 * to 1 in a fresh task.
 */
package hik.business.ga.login.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.view.LoginActivity;

/**
 * 描述：token 失效广播：清除本地票据，回到登录页重新登录（ext_relogin = 1）
 */
public class TokenErrorReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LoginModel.getInstance().clearTokens();
        Intent login = new Intent(context, LoginActivity.class);
        login.putExtra("ext_relogin", 1);
        // A receiver's context is not an activity, so NEW_TASK is required. CLEAR_TASK removes the
        // pages behind it so that back cannot return to them.
        login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(login);
    }
}
