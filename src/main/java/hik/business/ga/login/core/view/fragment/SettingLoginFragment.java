/*
 * Runs the login security settings screen: a pattern switch, a reset entry and a password change
 * entry. Turning the pattern on opens an inline drawing panel whose drawings go to a
 * PatternHelper. Turning it off, or resetting it, first opens NewConfirmPatternActivity, and
 * onActivityResult acts only on RESULT_OK. After every change, updateViews re-reads the per-user
 * state from PatternLockUtils, so the switch never shows a state that is not stored. mUserId is
 * read once in onCreateView and keys every PatternLockUtils call.
 */
package hik.business.ga.login.core.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.bar.TitleBarView;
import hik.business.ga.common.widgets.patternlocker.OnPatternChangeListener;
import hik.business.ga.common.widgets.patternlocker.PatternLockerView;
import hik.business.ga.login.R;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.view.NewConfirmPatternActivity;
import hik.business.ga.login.core.view.PatternHelper;
import hik.business.ga.login.modify.ModifyPwdActivity;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述：登录安全设置：手势密码开关、重设手势密码（先验证原手势）、修改密码。
 * 开启时绘制两次新手势并保存；关闭与重设前先在 NewConfirmPatternActivity 验证原手势
 */
public class SettingLoginFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which confirmed action to finish; they must differ.
     */
    private static final int REQUEST_CLOSE = 1;
    private static final int REQUEST_RESET = 2;
    private Switch mPatternSwitch;
    private View mResetPatternTv;
    private View mPatternPanel;
    private TextView mPatternMsgTv;
    /**
     * Replaced by each showPatternPanel call, so a reset discards any half-drawn pattern; it is
     * null until the panel is first shown.
     */
    private PatternHelper mPatternHelper;
    /**
     * Empty when LoginModel has no user info; the empty id is then what PatternLockUtils receives.
     */
    private String mUserId;

    public static SettingLoginFragment newInstance() {
        return new SettingLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_login_fragment_setting_login, container, false);
        TitleBarView titleBarView = view.findViewById(R.id.ga_login_setting_title);
        titleBarView.setWhiteTitleTheme();
        titleBarView.setTitleText(R.string.ga_login_setting_title);
        titleBarView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mPatternSwitch = view.findViewById(R.id.ga_login_pattern_switch);
        mResetPatternTv = view.findViewById(R.id.ga_login_reset_pattern);
        mPatternPanel = view.findViewById(R.id.ga_login_pattern_panel);
        mPatternMsgTv = view.findViewById(R.id.ga_login_pattern_msg);
        PatternLockerView lockerView = view.findViewById(R.id.ga_login_pattern_locker);
        mPatternSwitch.setOnClickListener(this);
        mResetPatternTv.setOnClickListener(this);
        view.findViewById(R.id.ga_login_modify_pwd).setOnClickListener(this);
        lockerView.setOnPatternChangedListener(new OnPatternChangeListener() {
            @Override
            public void onStart(PatternLockerView view) {
            }

            @Override
            public void onChange(PatternLockerView view, List<Integer> hitList) {
            }

            // updateStatus gets true when the helper rejects the drawing, and the helper's message
            // is shown either way. The panel stays gone until showPatternPanel has created the
            // helper.
            @Override
            public void onComplete(PatternLockerView view, List<Integer> hitList) {
                mPatternHelper.validateForSetting(hitList);
                view.updateStatus(!mPatternHelper.isOk());
                mPatternMsgTv.setText(mPatternHelper.getMessage());
                // Only a finished helper turns the flag on; updateViews then checks the switch and
                // hides the panel.
                if (mPatternHelper.isFinish()) {
                    PatternLockUtils.setPatternUsed(_mActivity, mUserId, true);
                    ToastUtil.showToast(_mActivity, mPatternHelper.getMessage());
                    updateViews();
                }
            }

            @Override
            public void onClear(PatternLockerView view) {
            }
        });
        LoginModel loginModel = LoginModel.getInstance();
        mUserId = loginModel.getUserInfo() == null ? "" : loginModel.getUserInfo().getUserId();
        updateViews();
        return view;
    }

    private void updateViews() {
        // The same two-part test SplashActivity uses, so the switch matches what happens at
        // startup; any open panel is closed on each refresh.
        boolean used = PatternLockUtils.isPatternUsed(_mActivity, mUserId) && PatternLockUtils.hasPattern(_mActivity, mUserId);
        mPatternSwitch.setChecked(used);
        mResetPatternTv.setVisibility(used ? View.VISIBLE : View.GONE);
        mPatternPanel.setVisibility(View.GONE);
    }

    private void showPatternPanel() {
        mPatternHelper = new PatternHelper();
        mPatternMsgTv.setText(R.string.ga_login_pattern_draw_new);
        mPatternPanel.setVisibility(View.VISIBLE);
    }

    /**
     * The result returns to onActivityResult with this request code.
     */
    private void confirmPattern(int requestCode) {
        Intent intent = new Intent(_mActivity, NewConfirmPatternActivity.class);
        intent.putExtra("from", SettingLoginFragment.class.getSimpleName());
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Switch flips its checked state before the click listener runs, so isChecked is the state
        // the user asked for.
        if (id == R.id.ga_login_pattern_switch) {
            if (mPatternSwitch.isChecked()) {
                // 开启：绘制新手势，保存成功后才算开启
                mPatternSwitch.setChecked(false);
                showPatternPanel();
            } else {
                // Stays on until the old pattern is confirmed.
                mPatternSwitch.setChecked(true);
                confirmPattern(REQUEST_CLOSE);
            }
        } else if (id == R.id.ga_login_reset_pattern) {
            confirmPattern(REQUEST_RESET);
        } else if (id == R.id.ga_login_modify_pwd) {
            ModifyPwdActivity.launch(_mActivity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled confirm changes nothing; the switch already shows on.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CLOSE) {
            // Only the enabled flag is cleared; updateViews then shows the switch off.
            PatternLockUtils.setPatternUsed(_mActivity, mUserId, false);
            updateViews();
        } else if (requestCode == REQUEST_RESET) {
            // The switch stays on while the new pattern is drawn.
            showPatternPanel();
        }
    }
}
