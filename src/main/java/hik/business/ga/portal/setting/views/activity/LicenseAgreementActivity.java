/*
 * Title-bar screen that shows the license agreement from a bundled asset HTML file in a WebView,
 * sharing one web layout with the other about pages.
 */
package hik.business.ga.portal.setting.views.activity;

import android.os.Bundle;
import android.webkit.WebView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.portal.R;

/**
 * 描述：关于-许可协议
 */
public class LicenseAgreementActivity extends BaseBarActivity {

    @Override
    protected int getLayoutId() {
        // Shared layout; it must contain the ga_portal_setting_webview WebView used below.
        return R.layout.ga_portal_activity_setting_web;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setTitleText(getString(R.string.ga_portal_setting_license_agreement));
        setWhiteTitleTheme();
        ((WebView) findViewById(R.id.ga_portal_setting_webview)).loadUrl("file:///android_asset/ga_portal_license_agreement.html");
    }
}
