/*
 * Pattern confirmation screen: the user draws a pattern, and a PatternHelper checks it and
 * supplies the status message and whether it passed. The "from" extra names the launching class
 * and picks the outcome: SettingLoginFragment gets RESULT_OK back on success, while other callers
 * have ConfirmPatternPresenter log in with the pattern. When the helper reports it is finished
 * without a pass, or the user taps the password link, a caller named SplashActivity is sent to
 * LoginActivity and any other caller gets a password dialog that logs in through
 * LoginModel.clientLoginForPattern. A wrong password there fetches an image verify code whose id,
 * kept in mVerifyCodeId, goes with later attempts.
 */
package hik.business.ga.login.core.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.SystemUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.common.widgets.patternlocker.OnPatternChangeListener;
import hik.business.ga.common.widgets.patternlocker.PatternIndicatorView;
import hik.business.ga.common.widgets.patternlocker.PatternLockerView;
import hik.business.ga.login.R;
import hik.business.ga.login.core.bean.LoginResponseBean;
import hik.business.ga.login.core.bean.VerifyCodeResponseBean;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.presenter.ConfirmPatternPresenter;
import hik.business.ga.login.core.view.fragment.SettingLoginFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class NewConfirmPatternActivity extends BaseBarActivity {

    private PatternIndicatorView indicatorView;
    private PatternLockerView patternLockerView;
    private TextView msgTv;
    private TextView toPassword;
    private PatternHelper patternHelper;
    private LoadingDialog mLoadingDialog;
    private ConfirmPatternPresenter presenter;
    /**
     * Simple class name of the caller from the "from" extra; when it is absent neither named
     * caller matches, so the presenter login and password dialog paths are taken.
     */
    private String from;
    /**
     * Stays null until a verify code is fetched after a wrong password; from then on it is passed
     * with each password attempt, as it is never reset.
     */
    private String mVerifyCodeId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_login_activity_set_patter;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // As in LoginActivity, the saved SP_ADDRESS value is copied into the static SERVER_IP when
        // they differ, before the presenter is created.
        String address = SharePrefenceUtil.getValue(getApplicationContext(), "SP_ADDRESS",
                BaseServer.SERVER_IP);
        if (!address.equals(BaseServer.SERVER_IP)) {
            BaseServer.SERVER_IP = address;
        }
        presenter = new ConfirmPatternPresenter(this, this);

        from = getIntent().getStringExtra("from");

        setTitleText(getString(R.string.ga_login_patterm_title));
        setWhiteTitleTheme();
        indicatorView = (PatternIndicatorView) findViewById(R.id.patternIndicatorView);
        patternLockerView = (PatternLockerView) findViewById(R.id.patternLockerView);
        msgTv = (TextView) findViewById(R.id.ga_login_msg);
        toPassword = (TextView) findViewById(R.id.to_password_login);
        // The password link is always shown; from the splash screen it opens full login, and from
        // any other caller it opens the password dialog.
        toPassword.setVisibility(View.VISIBLE);
        toPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SplashActivity.class.getSimpleName().equals(from)) {
                    goToLogin();
                } else {
                    showPasswordConfirmDialog();
                }
            }
        });
        patternHelper = new PatternHelper();
        // The prompt is shown until the first completed pattern, after which updateMsg replaces it
        // with the helper's message.
        msgTv.setText(R.string.ga_login_input_old_pattern);
        patternLockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitList) {
            }

            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitList) {
                // Each completed pattern is checked once; the result colours both the lock view
                // and the indicator, and updateMsg shows the helper's message and colour.
                boolean error = !isPatternOk(hitList);
                view.updateStatus(error);
                indicatorView.updateState(hitList, error);
                updateMsg();
                if (!error) {
                    // Only a passing pattern moves on; a failed one leaves the screen open, and
                    // the next clear may call finishIfNeeded.
                    if (SettingLoginFragment.class.getSimpleName().equals(from)) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        presenter.patternLogin();
                    }
                }
            }

            @Override
            public void onClear(PatternLockerView view) {
                // Runs when the drawn pattern clears; finishIfNeeded acts only once the helper
                // reports it is finished without a pass.
                finishIfNeeded();
            }
        });
    }

    private void updateMsg() {
        // Blue when the last check passed, red otherwise.
        msgTv.setText(patternHelper.getMessage());
        if (patternHelper.isOk()) {
            msgTv.setTextColor(ContextCompat.getColor(this, R.color.blue));
        } else {
            msgTv.setTextColor(ContextCompat.getColor(this, R.color.red));
        }
    }

    private boolean isPatternOk(List<Integer> hitList) {
        // validateForChecking updates the helper's state, which isOk, getMessage and isFinish then
        // read, so the check has to come before updateMsg and finishIfNeeded.
        patternHelper.validateForChecking(hitList);
        return patternHelper.isOk();
    }

    private void finishIfNeeded() {
        if (patternHelper.isFinish() && !patternHelper.isOk()) {
            // The same fallback as the password link: splash callers go to full login, the rest
            // confirm with their password.
            if (SplashActivity.class.getSimpleName().equals(from)) {
                goToLogin();
            }else {
                showPasswordConfirmDialog();
            }
        }
    }

    public void finishActivity() {
        finish();
    }

    public void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showLoadDialog() {
        // A new dialog is created on every call, unlike LoginActivity, which reuses one until it
        // is hidden.
        mLoadingDialog = DialogUtil.createWaitingDialog();
        mLoadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    public void hideLoadDialog() {
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Asks the current user for the password and sends it with the dialog's code input and any
     * stored verify code id.
     */
    private void showPasswordConfirmDialog() {
        final LoginModel loginModel = LoginModel.getInstance();
        DialogUtil.showPasswordConfirmDialog(this, loginModel.getUserName(),
                new DialogUtil.DialogItemClickListener() {
                    @Override
                    public void confirm(final View view, String pwd, String code) {
                        // An empty password makes the callback return without sending a request.
                        if (TextUtils.isEmpty(pwd)) {
                            return;
                        }
                        loginModel.clientLoginForPattern(loginModel.getUserName(),
                                pwd, code, mVerifyCodeId, new Observer<BaseResponseBean<LoginResponseBean>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseResponseBean<LoginResponseBean> bean) {
                                // "0" is success: the caller gets RESULT_OK, just as with a
                                // correct pattern.
                                if ("0".equals(bean.code)) {
                                    setResult(RESULT_OK);
                                    finish();
                                } else if ("0x0d901002".equals(bean.code)) {
                                    // For this code, a fail count equal to the lock time means the
                                    // account is locked and only a toast is shown; otherwise,
                                    // including when data is null, the password counts as wrong
                                    // and a verify code is fetched for this user and the phone's
                                    // IP. Either way the view passed to confirm is cast to
                                    // EditText and cleared.
                                    if (bean.data != null && bean.data.loginFailTimes == bean.data.lockTime) {
                                        ToastUtil.showToast(getApplicationContext(),
                                                getString(R.string.ga_login_user_ip_is_locked));
                                    } else {
                                        ToastUtil.showToast(getApplicationContext(),
                                                getString(R.string.ga_login_pwd_wrong));
                                        loginModel.getVerifyCode(
                                                loginModel.getUserName(),
                                                SystemUtil.getPhoneIp(),
                                                new BaseNetCallback<VerifyCodeResponseBean>() {
                                                    @Override
                                                    public void onStart(Disposable d) {

                                                    }

                                                    @Override
                                                    public void onSuccess(VerifyCodeResponseBean verifyCodeResponseBean) {
                                                        if (verifyCodeResponseBean != null) {
                                                            // Keep the id for the next attempt and show the
                                                            // image in the dialog; a null response hides the
                                                            // verify code area instead.
                                                            mVerifyCodeId = verifyCodeResponseBean.verifyCodeId;
                                                            DialogUtil.showVerifyCode(true, verifyCodeResponseBean.base64Image);
                                                        } else {
                                                            DialogUtil.showVerifyCode(false, null);
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(String errorCode, String errorMessage) {

                                                    }

                                                    @Override
                                                    public void onFinish() {

                                                    }
                                                });
                                    }
                                    ((EditText)view).setText("");
                                } else if ("0x0d901013".equals(bean.code)) {
                                    // These two codes map to fixed messages for a wrong verify
                                    // code and a locked user; any other code shows the server's
                                    // own msg.
                                    ToastUtil.showToast(getApplicationContext(),
                                            getString(R.string.ga_login_verify_code_wrong));
                                } else if ("0x0d901016".equals(bean.code)) {
                                    ToastUtil.showToast(getApplicationContext(),
                                            getString(R.string.ga_login_user_ip_is_locked));
                                } else {
                                    ToastUtil.showToast(getApplicationContext(),
                                            bean.msg);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Network or conversion errors show the generic failure text
                                // followed by the exception message.
                                ToastUtil.showToast(getApplicationContext(),
                                        getString(R.string.ga_login_fail) + " " + e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                    }
                });
    }
}
