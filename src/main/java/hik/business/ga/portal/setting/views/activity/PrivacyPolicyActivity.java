/*
 * Title-bar screen that shows the privacy policy from a bundled asset HTML file in a WebView, on
 * the same shared web layout.
 */
package hik.business.ga.portal.setting.views.activity;

import android.os.Bundle;
import android.webkit.WebView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.portal.R;

/**
 * 描述：关于-隐私政策
 */
public class PrivacyPolicyActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        // Shared layout; it must contain the ga_portal_setting_webview WebView used below.
        return R.layout.ga_portal_activity_setting_web;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_portal_setting_privacy_policy));
        setWhiteTitleTheme();
        ((WebView) findViewById(R.id.ga_portal_setting_webview)).loadUrl("file:///android_asset/ga_login_privacy_policy.html");
    }
}
