/*
 * Login screen that collects a server address, username, password and an optional image verify
 * code, and hands each attempt to a LoginContract presenter. The presenter reports back through
 * the contract callbacks: loading dialog, toasts, verify code visibility, clearing the password
 * and finishing. The server address is read from and written to shared preferences under
 * SP_ADDRESS and mirrored into the static BaseServer.SERVER_IP, so other code sees the address
 * chosen here. On creation it also asks an AppVersionPresenter to check for a newer build, which
 * can come back through showNewVersionDialog and openUrl. The login button is enabled only while
 * every required field has text, and five quick taps on the logo toggle a debug mode through the
 * presenter.
 */
package hik.business.ga.login.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.bean.Constants;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.Base64Utils;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.TextUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.clearedittext.ClearEditText;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.login.R;
import hik.business.ga.login.core.LoginContract;
import hik.business.ga.login.core.bean.AppInfo;
import hik.business.ga.login.core.bean.VerifyCodeResponseBean;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.presenter.AppVersionPresenter;
import hik.business.ga.login.core.presenter.LoginPresenter;
import hik.business.ga.login.modify.ModifyPwdActivity;

/**
 * @description 登录
 */

public class LoginActivity extends BaseActivity implements LoginContract.View, TextWatcher,
        View.OnClickListener, ClearEditText.OnHasFocusListener, AppVersionView {

    /**
     * Used both as the request code when starting the change-password screen and as the result
     * code that onActivityResult treats as a new password coming back.
     */
    private static final int CONFIRN_CODE = 100;
    private EditText mUsernameView;
    private ClearEditText mPasswordView;
    private View mLoginFormView;
    private EditText mServerAddressView;
    private LoginContract.Presenter mLoginPresenter;
    private EditText mVerifyCodeView;
    private ImageView mVerifyCodeIv;
    private ImageView mLogoIv;
    private Button mLoginButton;
    private LoadingDialog mLoadingDialog;
    private AppVersionPresenter mVersionPresenter;

    /**
     * Uptimes of the last five logo taps, oldest first; each logo tap shifts it left so onClick
     * can tell whether five taps fell within two seconds.
     */
    private long[] mHits = new long[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_login_activity_login);
        // setupData writes into the widgets looked up by setupViews and creates the presenter the
        // listeners call, so it has to run after setupViews.
        setupViews();
        setupData();
        mVersionPresenter = new AppVersionPresenter(this);
        // Any newer version found is reported back through the AppVersionView methods this
        // activity implements.
        mVersionPresenter.checkNewVersionFromXmobile(false);
    }

    private void checkPatternLogin() {
        LoginModel loginModel = LoginModel.getInstance();
        if (loginModel.getUserInfo() == null) {
            return;
        }
        String userId = loginModel.getUserInfo().getUserId();
        if (!PatternLockUtils.isPatternUsed(this, userId)) {
            return;
        }
        if (!PatternLockUtils.hasPattern(this, userId)) {
            return;
        }
        Intent intent = new Intent(this, NewConfirmPatternActivity.class);
        intent.putExtra("from", LoginActivity.class.getSimpleName());
        startActivityForResult(intent, CONFIRN_CODE);
    }

    /**
     * Restores the saved address and the last username into the form, and when the activity was
     * started with a nonzero ext_relogin extra, lets the presenter handle that relogin type.
     */
    private void setupData() {
        mLoginPresenter = new LoginPresenter(this, this);
        // The current SERVER_IP is the fallback, so with nothing saved the comparison below is
        // equal and the static is left alone.
        String address = SharePrefenceUtil.getValue(getApplicationContext(), "SP_ADDRESS", BaseServer.SERVER_IP);
        String username = SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USERNAME", "");
        if (!address.equals(BaseServer.SERVER_IP)) {
            BaseServer.SERVER_IP = address;
        }
        // The field shows the address without its scheme by cutting the first eight characters;
        // updateServerInfo adds the HTTPS prefix again when the field has no scheme.
        if (address.startsWith(BaseServer.HTTPS)) {
            address = address.substring(8);
        }
        mServerAddressView.setText(address);
        mUsernameView.setText(username);
        int type = getIntent().getIntExtra("ext_relogin", 0);
        if (type != 0) {
            mLoginPresenter.handleRelogin(type);
        }
    }

    private void setupViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mUsernameView = (EditText) findViewById(R.id.username);
        mPasswordView = (ClearEditText) findViewById(R.id.password);
        mLoginFormView = findViewById(R.id.login_form);
        mServerAddressView = (EditText) findViewById(R.id.ip);
        mVerifyCodeView = (EditText) findViewById(R.id.verify_code);
        mVerifyCodeIv = (ImageView) findViewById(R.id.verify_code_iv);
        mLogoIv = (ImageView) findViewById(R.id.logoIv);

        mUsernameView.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mUsernameView.addTextChangedListener(this);
        mPasswordView.addTextChangedListener(this);
        mServerAddressView.addTextChangedListener(this);
        mVerifyCodeView.addTextChangedListener(this);

        // Done, or Enter reported as IME_NULL, in the address field acts like the login button;
        // returning true consumes the action even when the address is rejected, and other actions
        // are left to default handling.
        mServerAddressView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    if (updateServerInfo()) {
                        attemptLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        mLoginButton = (Button) findViewById(R.id.log_in_button);
        mLoginButton.setOnClickListener(this);
        mVerifyCodeIv.setOnClickListener(this);
        mLogoIv.setOnClickListener(this);
        // Focusing the password field calls onHasFocus, which requests a fresh verify code for the
        // typed username.
        mPasswordView.setOnFocusListener(this);
    }

    /**
     * Validates and normalises the typed address and makes it the active server; it returns false
     * after a toast when the text is not an HTTP url, and callers then skip the login.
     */
    private boolean updateServerInfo() {
        String address = mServerAddressView.getText().toString();
        if (!TextUtil.isHttpUrl(address)) {
            showToast(getString(R.string.address_invalid));
            return false;
        }

        // Only one trailing slash is removed, e.g. "host:8080/" becomes "host:8080", which then
        // gets the HTTPS prefix below because it has no scheme.
        if (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }

        if (!address.startsWith(BaseServer.HTTP) && !address.startsWith(BaseServer.HTTPS)) {
            address = BaseServer.HTTPS + address;
        }

        // Preferences are written only when the address changed; the field keeps the text as
        // typed, and the normalised form lives only in SP_ADDRESS and SERVER_IP.
        if (!address.equals(BaseServer.SERVER_IP)) {
            SharePrefenceUtil.putValue(getApplicationContext(), "SP_ADDRESS", address);
            BaseServer.SERVER_IP = address;
        }
        return true;
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        // The raw field text is passed as the base url, not the normalised address; the verify
        // code is sent only while its field is VISIBLE and is null otherwise, so a hidden leftover
        // code is not submitted.
        String username = mUsernameView.getText().toString();
        String password = mPasswordView.getText().toString();
        String sBaseUrl = mServerAddressView.getText().toString();
        String verifyCode = (mVerifyCodeView.getVisibility() == View.VISIBLE)
                ? mVerifyCodeView.getText().toString() : null;
        mLoginPresenter.attemptLogin(username, password, sBaseUrl, verifyCode);
    }

    /**
     * 显示登录输入框
     *
     * @param show 是否显示
     */
    @Override
    public void showLoginForm(final boolean show) {
        // When show is false the form becomes GONE at once, so the fade out is not seen; the end
        // listener reapplies the same visibility once the alpha animation finishes.
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mLoginFormView.setVisibility(show ? View.VISIBLE : View.GONE);
        mLoginFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoginFormView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 检查EditText是否都已填充
     *
     * @return true 所有EditText都有输入内容, false 至少有一个EditText未输入
     */
    private boolean checkAllEtFill() {
        if (TextUtils.isEmpty(mUsernameView.getText().toString())
                || TextUtils.isEmpty(mPasswordView.getText().toString())
                || TextUtils.isEmpty(mServerAddressView.getText().toString())) {
            return false;
        }

        // The verify code counts as required whenever its field is not GONE, so an INVISIBLE but
        // empty field still disables the button, whereas attemptLogin only sends a code while the
        // field is VISIBLE.
        if (mVerifyCodeView.getVisibility() != View.GONE
                && TextUtils.isEmpty(mVerifyCodeView.getText().toString())) {
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed pattern needs no action here. The other branch keys on a result code equal
        // to CONFIRN_CODE, not on the request code; it takes the new password from key_pwd, fills
        // the password field and logs in again with the address field's current text.
        if (requestCode == CONFIRN_CODE && resultCode == RESULT_OK) {
            // 手势确认通过，无需处理
        } else if (resultCode == CONFIRN_CODE && data != null) {
            String password = data.getStringExtra("key_pwd");
            mPasswordView.setText(password);
            attemptLogin();
        }
    }

    @Override
    public void onBackPressed() {
        // TOUCH_TIME is a static in Constants, not a field here; a second back press within 2000
        // ms of the recorded time finishes, and any slower press only resets the window and shows
        // the hint.
        if (System.currentTimeMillis() - Constants.TOUCH_TIME < 2000) {
            finish();
        } else {
            Constants.TOUCH_TIME = System.currentTimeMillis();
            Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoadingProcess(boolean isLoading) {
        if (isLoading) {
            showLoadDialog();
        } else {
            hideLoadDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void clearPwd() {
        mPasswordView.setText("");
        mPasswordView.requestFocus();
    }

    @Override
    public void finishActivity() {
        // The keyboard is hidden after finish is requested; hideSoftKeyBoard does nothing when no
        // view has focus.
        finish();
        hideSoftKeyBoard();
    }

    @Override
    public void dismissInputSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // ALWAYS_HIDDEN replaces the ALWAYS_VISIBLE mode set in setupViews; then each field's
        // keyboard is hidden and its focus cleared, and the null checks cover calls made before
        // setupViews has run.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (mUsernameView != null) {
            imm.hideSoftInputFromWindow(mUsernameView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mUsernameView.clearFocus();
        }
        if (mPasswordView != null) {
            imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mPasswordView.clearFocus();
        }
        if (mServerAddressView != null) {
            imm.hideSoftInputFromWindow(mServerAddressView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mServerAddressView.clearFocus();
        }
        if (mVerifyCodeView != null) {
            imm.hideSoftInputFromWindow(mVerifyCodeView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mVerifyCodeView.clearFocus();
        }
    }

    @Override
    public void goToChangePwd() {
        ModifyPwdActivity.launchForResult(this, CONFIRN_CODE);
    }

    /**
     * The dialog is created lazily and reused until hideLoadDialog drops the reference, after
     * which the next show builds a new one.
     */
    public void showLoadDialog() {
        if (null == mLoadingDialog) {
            mLoadingDialog = DialogUtil.createWaitingDialog();
        }
        mLoadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    public void hideLoadDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * Registered on all four text fields, so any edit re-evaluates the button; showing or hiding
     * the verify code field by itself does not re-evaluate it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        // 所有输入框都已填写时登录按钮才可用
        mLoginButton.setEnabled(checkAllEtFill());
    }

    @Override
    public void showVerifyCode(VerifyCodeResponseBean responseBean) {
        mVerifyCodeIv.setVisibility(View.VISIBLE);
        mVerifyCodeView.setVisibility(View.VISIBLE);

        // The server sends the image as a base64 string, decoded here into a bitmap; the typed
        // answer goes out with the next attemptLogin.
        Bitmap bitmap = Base64Utils.decode2Bitmap(responseBean.base64Image);
        mVerifyCodeIv.setImageBitmap(bitmap);
    }

    @Override
    public void hideVerifyCode() {
        mVerifyCodeIv.setVisibility(View.GONE);
        mVerifyCodeView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Tapping the verify code image requests a new code for the current username; the login
        // button first normalises and saves the address and stops if it is invalid.
        if (view.getId() == R.id.verify_code_iv) {
            mLoginPresenter.getVerifyCode(mUsernameView.getText().toString());
        } else if (view.getId() == R.id.log_in_button) {
            if (!updateServerInfo()) {
                return;
            }

            attemptLogin();
        } else if (view.getId() == R.id.logoIv) {
            // The history shifts left and the newest uptime goes last; debug mode toggles when the
            // newest tap is under 2000 ms after the one four taps earlier, e.g. taps at 50000,
            // 50300, 50600, 50900 and 51200 ms span 1200 ms.
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[mHits.length - 1] - mHits[0] < 2000) {
                // Clearing the history means a sixth quick tap cannot toggle again, so five fresh
                // taps are needed; the presenter returns the new state, which picks the toast.
                mHits = new long[5];
                if (mLoginPresenter.changeDebugMode()) {
                    showToast(getString(R.string.ga_login_open_debug_mode));
                } else {
                    showToast(getString(R.string.ga_login_close_debug_mode));
                }
            }
        }
    }

    @Override
    public void onHasFocus() {
        mLoginPresenter.getVerifyCode(mUsernameView.getText().toString());
    }

    /**
     * Looked up on first use in hideSoftKeyBoard and kept for later calls.
     */
    private InputMethodManager imm;

    public void hideSoftKeyBoard() {
        // Hides the keyboard from whichever view holds focus at the time of the call.
        View localView = getCurrentFocus();
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        if (localView != null && imm != null) {
            imm.hideSoftInputFromWindow(localView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示新版本弹窗提示
     *
     * @param newAppInfo
     */
    @Override
    public void showNewVersionDialog(final AppInfo newAppInfo) {
        // The dialog text shows the new version name and the update notes, with a null note shown
        // as empty.
        StringBuilder msg = new StringBuilder("是否升级为新版本，版本号：");
        msg.append(newAppInfo.versionName).append("\n");
        msg.append("\n");
        msg.append("更新内容:").append("\n");
        msg.append(newAppInfo.updateInfo == null ? "" : newAppInfo.updateInfo);

        int localVersionCode = AppUtil.getAppVersion(AppUtil.getContext());
        // The upgrade is forced when the server's minimum version code exceeds the installed one,
        // e.g. "12" against an installed 10; a missing or non-numeric value parses to 0, which
        // does not exceed a positive installed code. Confirming opens the download address through
        // openUrl.
        boolean forceUpgrade = parse2Int(newAppInfo.minVersionCode) > localVersionCode;
        DialogUtil.getNewVersionDialog(this, msg.toString(),
                forceUpgrade, new DialogUtil.DialogItemClickListener() {
                    @Override
                    public void confirm(View view, String input, String tag) {
                        openUrl(newAppInfo.address);
                    }
                }).show();
    }

    /**
     * Returns 0 instead of throwing for null, empty or non-numeric text.
     */
    private int parse2Int(String string) {
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Hands the url to whichever app handles ACTION_VIEW for it, such as a browser.
     */
    @Override
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
}
