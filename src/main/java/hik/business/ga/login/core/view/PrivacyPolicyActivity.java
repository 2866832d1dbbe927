/*
 * Shows the bundled privacy policy page in a WebView and, unless the caller turns them off, offers
 * accept and reject buttons below it. onCreate reads the showBottom extra, wires both buttons to
 * onClick, configures the WebView and loads the asset page. Accepting stores
 * SP_PRIVACY_POLICY_ACCEPT as true, then on the main thread picks the pattern-unlock screen or the
 * login screen from the current user's pattern settings and closes itself. Rejecting only closes
 * the screen.
 */
package hik.business.ga.login.core.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.ScreenUtils;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.R;
import hik.business.ga.login.core.model.LoginModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 描 述 : 显示隐私政策
 */
public class PrivacyPolicyActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "PrivacyPolicyActivity";
    /**
     * webview 加载的url地址
     */
    private String url;
    private WebView webView;
    private Button rejectBtn;
    private Button acceptBtn;
    /**
     * 是否显示底部按钮
     */
    private boolean showBottom = true;
    private LinearLayout bottomLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_login_activity_privacy_policy);
        ScreenUtils.setStatusColor(this, Color.WHITE);
        Intent intent = getIntent();
        // Defaults to true, so a launch without the extra still shows the buttons; the value is
        // applied only at the end of onCreate, after the page load has been started.
        showBottom = intent.getBooleanExtra("showBottom", true);
        //状态栏字体颜色黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light-status-bar flag needs API 23, so older devices keep their default icon
            // color over the white bar set above; LAYOUT_FULLSCREEN lets the layout extend under
            // the status bar.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        webView = findViewById(R.id.webView);
        rejectBtn = findViewById(R.id.rejectBtn);
        acceptBtn = findViewById(R.id.acceptBtn);
        bottomLl = findViewById(R.id.bottomLl);
        rejectBtn.setOnClickListener(this);
        acceptBtn.setOnClickListener(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        url = "file:///android_asset/ga_login_privacy_policy.html";
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never follows a link on its own: a
                // tapped phone link is handed to the system through ACTION_VIEW with the requested
                // url, and only when no hit-test result exists is the url loaded in this same
                // view.
                WebView.HitTestResult hit = view.getHitTestResult();
                if (null != hit) {
                    int hitType = hit.getType();
                    if (hitType == WebView.HitTestResult.PHONE_TYPE) {
                        Intent openHrefIntent = new Intent(Intent.ACTION_VIEW);
                        openHrefIntent.setData(Uri.parse(url));
                        startActivity(openHrefIntent);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.loadUrl(url);
        //不显示底部按钮
        if (!showBottom) {
            bottomLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.acceptBtn == id) {
            //同意
            goLoginActivity();
        } else if (R.id.rejectBtn == id) {
            //不同意
            finish();
        }
    }

    /**
     * 同意隐私政策，跳转到登录界面或解锁界面
     */
    private void goLoginActivity() {
        SharePrefenceUtil.putValue(this, "SP_PRIVACY_POLICY_ACCEPT", true);
        // A zero-delay timer defers navigation until after the preference write; observeOn makes
        // startActivity and finish run on the main thread.
        Observable.timer(0, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // With no logged-in user, the empty id is passed to both pattern checks.
                String userId = "";
                if (LoginModel.getInstance().getUserInfo() != null) {
                    userId = LoginModel.getInstance().getUserInfo().getUserId();
                }
                // Both checks must pass before the confirm-pattern screen is used: the pattern
                // lock must be in use for this user and a pattern must be stored. That screen is
                // told it came from SplashActivity; in every other case the login screen opens.
                boolean hasPattern = PatternLockUtils.isPatternUsed(PrivacyPolicyActivity.this, userId);
                if (hasPattern && PatternLockUtils.hasPattern(PrivacyPolicyActivity.this, userId)) {
                    Intent intent = new Intent(PrivacyPolicyActivity.this, NewConfirmPatternActivity.class);
                    intent.putExtra("from", SplashActivity.class.getSimpleName());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(PrivacyPolicyActivity.this, LoginActivity.class));
                }
                // Runs in both branches, so the policy screen is always removed from the back
                // stack after accepting.
                finish();
            }
        });
    }
}
