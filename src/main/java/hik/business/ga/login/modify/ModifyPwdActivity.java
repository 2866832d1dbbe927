/*
 * Drives the change-password screen. It collects the old, new and confirmation passwords, enables
 * the submit button based on which fields are filled, and shows a live strength label for the new
 * password, computed by VeritationPanel against the stored user name. On submit it passes the
 * three texts and a type code to ModifyPwdPresenter, which calls back into the
 * ModifyPwdContact.View methods here to show tips or finish. The flag needReturnResult, read from
 * the launch intent, decides which fields the submit rule requires, whether the old-password row
 * is shown, the type code and what happens on success. In result mode the new password is handed
 * back to the caller; otherwise the user is logged out after a successful change.
 */
package hik.business.ga.login.modify;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.login.R;
import hik.business.ga.login.entry.callback.LogoutCallback;
import hik.business.ga.login.implement.LoginEntry;

public class ModifyPwdActivity extends BaseBarActivity implements ModifyPwdContact.View {

    ModifyPwdContact.Presenter mPresenter;
    private EditText mEtNewPwd, mEtOldPwd, mEtConfirmPwd;
    private Button mSubmitBtn;
    private ImageView mIvShowOldPwd, mIvShowNewPwd, mIvShowConfirmPwd, mOldPwdShowIv;
    private boolean mIsShowOldPwd, mIsShowNewPwd;
    private boolean mIsShowConfirmPwd;
    /**
     * Set once in initData from the launch intent and false by default. When true, the
     * old-password row is hidden and not required for submit, type 1 is sent instead of 2, and
     * success returns the password instead of logging out.
     */
    private boolean needReturnResult;
    private TextView mTvPasswordLevel, mOldPwdTv;
    private View mLineOne;

    public static final String KEY_PWD = "key_pwd";
    private static final String RETURN_RESULT = "return_result";//是否需要回调新密码

    public static final int REQUEST_CODE = 100;

    /**
     * Read from the "SP_USER_NAME" preference in initData, with an empty default, and passed to
     * the live strength check of the new password.
     */
    private String mUserName;

    /**
     * Registered on all three password fields, so any edit in any of them re-evaluates whether
     * submit is allowed.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            setSubmitEnable();
        }
    };

    /**
     * Enables submit only when every required field is non-empty. In result mode only the new and
     * confirm fields count, because the old field is hidden. For example, new "a", confirm "a" and
     * old "" enables the button in result mode but disables it otherwise.
     */
    private void setSubmitEnable() {
        if (needReturnResult) {
            if (!TextUtils.isEmpty(mEtNewPwd.getText().toString()) &&
                    !TextUtils.isEmpty(mEtConfirmPwd.getText().toString())) {
                mSubmitBtn.setEnabled(true);
            } else {
                mSubmitBtn.setEnabled(false);
            }
        } else {
            if (!TextUtils.isEmpty(mEtNewPwd.getText().toString()) &&
                    !TextUtils.isEmpty(mEtOldPwd.getText().toString()) &&
                    !TextUtils.isEmpty(mEtConfirmPwd.getText().toString())) {
                mSubmitBtn.setEnabled(true);
            } else {
                mSubmitBtn.setEnabled(false);
            }
        }
    }

    /**
     * Attached only to the new-password field. It maps the level returned by
     * VeritationPanel.vertiation onto the label's text and colour.
     */
    private TextWatcher mTextWatcherPwd = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String newPwd = editable.toString();
            // An empty new password hides the label and skips the strength computation.
            if (TextUtils.isEmpty(newPwd)) {
                mTvPasswordLevel.setVisibility(View.INVISIBLE);
                return;
            }
            int vertiation = VeritationPanel.vertiation(newPwd, mUserName);
            mTvPasswordLevel.setVisibility(View.VISIBLE);
            if (vertiation == PasswordStrength.RISK.getVal()) {
                mTvPasswordLevel.setText(getResources().getString(R.string.ga_login_modify_pwd_risk));
                mTvPasswordLevel.setTextColor(getResources().getColor(R.color.darkred));
            } else if (vertiation == PasswordStrength.WEAK.getVal()) {
                mTvPasswordLevel.setTextColor(getResources().getColor(R.color.orange));
                mTvPasswordLevel.setText(getResources().getString(R.string.ga_login_modify_pwd_weak));
            } else if (vertiation == PasswordStrength.MID.getVal()) {
                mTvPasswordLevel.setTextColor(getResources().getColor(R.color.darkorange));
                mTvPasswordLevel.setText(getResources().getString(R.string.ga_login_modify_pwd_mid));
            } else if (vertiation == PasswordStrength.HEIGHT.getVal()) {
                mTvPasswordLevel.setTextColor(getResources().getColor(R.color.darkgreen));
                mTvPasswordLevel.setText(getResources().getString(R.string.ga_login_modify_pwd_high));
            } else {
                mTvPasswordLevel.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Launches without the RETURN_RESULT extra, so needReturnResult stays false: the old password
     * is required and a successful change logs the user out.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyPwdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 启动此activity，点击确定返回新输入的密码
     *
     * @param activity    要启动新activity的activity
     * @param requestCode 启动新activity的requestCode
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ModifyPwdActivity.class);
        // Read back in initData. On success the new password comes back under KEY_PWD.
        intent.putExtra(RETURN_RESULT, true);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ga_login_activity_change_password;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // initView must run first, because initData changes the visibility of views that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        needReturnResult = getIntent().getBooleanExtra(RETURN_RESULT, false);
        mPresenter = new ModifyPwdPresenter(this);
        mUserName = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_USER_NAME", "");
        if (needReturnResult) {
            mEtOldPwd.setVisibility(View.GONE);
            mOldPwdTv.setVisibility(View.GONE);
            mOldPwdShowIv.setVisibility(View.GONE);
            mLineOne.setVisibility(View.GONE);
        } else {
            mEtOldPwd.setVisibility(View.VISIBLE);
            mOldPwdTv.setVisibility(View.VISIBLE);
            mOldPwdShowIv.setVisibility(View.VISIBLE);
            mLineOne.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        mTvPasswordLevel = findViewById(R.id.tvPasswordLevel);
        mEtOldPwd = findViewById(R.id.old_pwd_et);
        mOldPwdTv = findViewById(R.id.old_pwd_tv);
        mOldPwdShowIv = findViewById(R.id.old_pwd_show_iv);
        mLineOne = findViewById(R.id.lineOne);
        mEtNewPwd = findViewById(R.id.new_pwd_et);
        mEtConfirmPwd = findViewById(R.id.confirm_pwd_et);
        mSubmitBtn = findViewById(R.id.sure_btn);
        mIvShowOldPwd = findViewById(R.id.old_pwd_show_iv);
        mIvShowNewPwd = findViewById(R.id.new_pwd_show_iv);
        mIvShowConfirmPwd = findViewById(R.id.confirm_pwd_show_iv);
        // Starts disabled. The text watchers enable it once the required fields hold text.
        mSubmitBtn.setEnabled(false);
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 means the old password is not used (result mode) and type 2 means it is.
                // The presenter uses this code to pick the account identity, and the model uses it
                // to build the request.
                int type = 0;
                if (needReturnResult) {
                    type = 1;
                } else {
                    type = 2;
                }
                // The old-password text is always read, even when its row is hidden, in which case
                // it is normally empty.
                mPresenter.changePwd(type, mEtOldPwd.getText().toString(), mEtNewPwd.getText().toString(), mEtConfirmPwd.getText().toString());
            }
        });
        mEtConfirmPwd.addTextChangedListener(mTextWatcher);
        // The new-password field carries two watchers, one for the submit rule and one for the
        // strength label.
        mEtNewPwd.addTextChangedListener(mTextWatcher);
        mEtNewPwd.addTextChangedListener(mTextWatcherPwd);
        mEtOldPwd.addTextChangedListener(mTextWatcher);
        mIvShowOldPwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each eye icon toggles its own flag, which starts false (masked). The
                // transformation method and the icon are switched together so they stay in step.
                mIsShowOldPwd = !mIsShowOldPwd;
                if (mIsShowOldPwd) {
                    mEtOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowOldPwd.setImageResource(R.drawable.ga_login_show_password_icon);
                } else {
                    mEtOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowOldPwd.setImageResource(R.drawable.ga_login_hide_password_icon);
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                mEtOldPwd.setSelection(mEtOldPwd.getText().toString().length());
            }
        });
        mIvShowNewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShowNewPwd = !mIsShowNewPwd;
                if (mIsShowNewPwd) {
                    mEtNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowNewPwd.setImageResource(R.drawable.ga_login_show_password_icon);
                } else {
                    mEtNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowNewPwd.setImageResource(R.drawable.ga_login_hide_password_icon);
                }
                mEtNewPwd.setSelection(mEtNewPwd.getText().toString().length());
            }
        });

        mIvShowConfirmPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShowConfirmPwd = !mIsShowConfirmPwd;
                if (mIsShowConfirmPwd) {
                    mEtConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowConfirmPwd.setImageResource(R.drawable.ga_login_show_password_icon);
                } else {
                    mEtConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowConfirmPwd.setImageResource(R.drawable.ga_login_hide_password_icon);
                }
                mEtConfirmPwd.setSelection(mEtConfirmPwd.getText().toString().length());
            }
        });
        setTitleText(getResources().getString(R.string.ga_login_modify_password));
        setWhiteTitleTheme();
    }

    /**
     * 密码不符合规则
     */
    @Override
    public void showPwdFormatErrorTip() {
        ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.ga_login_password_format_error));
    }

    /**
     * 密码强度不符合平台要求
     */
    @Override
    public void showPwdUnderPlatformLevelTip() {
        ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.ga_login_password_under_platfrom_level));
    }

    /**
     * 密码格式校验不通过的提示
     */
    @Override
    public void showPwd3FormatsTip(String msg) {
        ToastUtil.showToast(ModifyPwdActivity.this, msg);
    }

    /**
     * 密码包含用户名
     */
    @Override
    public void showPwdContainsUserName() {
        ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.ga_login_password_password_contains_username));
    }

    /**
     * 两次密码输入不一致
     */
    @Override
    public void showPwdNotSameTip() {
        ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.ga_login_password_two_pwd_not_same));
    }

    /**
     * 修改密码成功后：
     */
    @Override
    public void updateLoginPwd(final String newPwd) {
        if (needReturnResult) {
            Intent intent = new Intent();
            intent.putExtra(KEY_PWD, newPwd);
            // The result code is always REQUEST_CODE (100), whatever request code was given to
            // launchForResult, so callers see 100 here.
            setResult(REQUEST_CODE, intent);
            finish();
        } else {
            ToastUtil.showToast(ModifyPwdActivity.this, getString(R.string.change_password_success));
            LoginEntry loginEntry = new LoginEntry();
            // After the success toast, the session is logged out through LoginEntry. A logout
            // failure shows nothing, because failure is empty.
            loginEntry.logout(this, new LogoutCallback() {
                @Override
                public void success() {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.ga_login_logout_success));
                }

                @Override
                public void failure(String msg) {
                }
            });
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getApplicationContext(), msg);
    }

    @Override
    public void showToast(int id) {
        // Resolves the string resource through the application context before showing it.
        ToastUtil.showToast(getApplicationContext(), getApplicationContext().getString(id));
    }

    @Override
    public void clearNewPassword() {
        // Clearing the text fires both watchers, which disables submit again and hides the
        // strength label.
        mEtConfirmPwd.setText("");
        mEtNewPwd.setText("");
        mEtNewPwd.requestFocus();
    }

    @Override
    public void showKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The soft input mode is applied before the null check, so the keyboard-hidden state is
        // requested even when no InputMethodManager is returned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (inputMethodManager == null) return;
        // Each field is checked on its own, so the keyboard is hidden and focus cleared for every
        // field that exists.
        if (mEtNewPwd != null) {
            inputMethodManager.hideSoftInputFromWindow(mEtNewPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mEtNewPwd.clearFocus();
        }
        if (mEtConfirmPwd != null) {
            inputMethodManager.hideSoftInputFromWindow(mEtConfirmPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mEtConfirmPwd.clearFocus();
        }
        if (mEtOldPwd != null) {
            inputMethodManager.hideSoftInputFromWindow(mEtOldPwd.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mEtOldPwd.clearFocus();
        }

    }
}
