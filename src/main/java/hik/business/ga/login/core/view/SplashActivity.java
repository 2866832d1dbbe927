/*
 * Sends app start to one of three screens and then closes itself. The privacy policy screen wins
 * until the acceptance flag is true. Otherwise the pattern unlock screen opens if the current user
 * has a pattern, and the login screen opens if not.
 */
package hik.business.ga.login.core.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.model.LoginModel;

/**
 * 描述：启动页：未同意隐私政策先看隐私政策；当前用户启用了手势密码则手势解锁；否则登录
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharePrefenceUtil.getValue(this, "SP_PRIVACY_POLICY_ACCEPT", false)) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
        } else {
            String userId = "";
            if (LoginModel.getInstance().getUserInfo() != null) {
                userId = LoginModel.getInstance().getUserInfo().getUserId();
            }
            // Both checks must pass, so an enabled flag with no stored pattern still goes to
            // login; with no user info, the empty user id is checked.
            if (PatternLockUtils.isPatternUsed(this, userId) && PatternLockUtils.hasPattern(this, userId)) {
                Intent intent = new Intent(this, NewConfirmPatternActivity.class);
                intent.putExtra("from", SplashActivity.class.getSimpleName());
                startActivity(intent);
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
        // Runs on every branch, so back from the started screen never returns here.
        finish();
    }
}
