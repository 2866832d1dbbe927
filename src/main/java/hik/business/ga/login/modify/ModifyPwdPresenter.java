/*
 * Validates a requested password change and then hands it to ModifyPwdModel. The checks run in a
 * fixed order and the first failure stops processing, with one specific tip on the View: format,
 * platform strength level, character-class count, PasswordValideUtils rules, user id inside the
 * password, and confirmation mismatch. Only when all pass is the account identity chosen from the
 * type and the network change started. Success returns the new password to the View; a failure
 * maps known server codes to tips and otherwise shows the server message.
 */
package hik.business.ga.login.modify;

import android.text.TextUtils;

import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.R;
import hik.business.ga.login.core.model.LoginModel;

import io.reactivex.disposables.Disposable;

public class ModifyPwdPresenter implements ModifyPwdContact.Presenter {

    private ModifyPwdContact.View mView;
    private ModifyPwdModel modifyPwdModel;
    private LoginModel loginModel;

    public ModifyPwdPresenter(ModifyPwdContact.View view) {
        mView = view;
        modifyPwdModel = new ModifyPwdModel();
        loginModel = LoginModel.getInstance();
    }


    @Override
    public void changePwd(int type, String oldPwd, final String finalNewPwd, String pwdConfirm) {
        // check strength
        String userName = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_USER_NAME", "");
        // Computed once. It is compared with the platform minimum and also sent to the server as
        // passwordLevel.
        int vertiation = VeritationPanel.vertiation(finalNewPwd, userName);
        // The platform minimum comes from the cached login info. A level below it is rejected
        // before any network call.
        int passwordLevel = loginModel.getLoginInfo().globalPwdStrength;

        // 校验密码格式
        if (!RegExUtil.checkPasswordFormat(finalNewPwd)) {
            mView.showPwdFormatErrorTip();
            return;
        }

        // 不满足平台要求的密码强度
        if (vertiation < passwordLevel) {
            mView.showPwdUnderPlatformLevelTip();
            return;
        }

        // 密码强度不足
        if (RegExUtil.passwordStrong(finalNewPwd) < 3) {
            mView.showPwdFormatErrorTip();
            return;
        }

        // 密码格式校验
        PasswordValideUtils.Result result = PasswordValideUtils.checkPasswordFormats(finalNewPwd);
        if (!result.result) {
            mView.showPwd3FormatsTip(result.msg);
            return;
        }

        //密码中包含用户名
        if (finalNewPwd.toLowerCase().contains(loginModel.getLoginInfo().userId.toLowerCase())) {
            mView.showPwdContainsUserName();
            return;
        }

        // Because the checks run in order, a mismatch is reported only once the new password has
        // passed every earlier check. An empty new password skips this comparison.
        if (!TextUtils.isEmpty(finalNewPwd) && !finalNewPwd.equals(pwdConfirm)) {
            mView.showPwdNotSameTip();
            return;
        }

        //修改密码的账号
        String passwordIdentity = "";
        // Type 1 uses the login info's modifyPswId, and types 2 and 3 use its userId. Any other
        // type leaves the identity empty.
        if (type == 1) {
            passwordIdentity = loginModel.getLoginInfo().modifyPswId;
        } else if (type == 2) {
            passwordIdentity = loginModel.getLoginInfo().userId;
        } else if (type == 3) {
            passwordIdentity = loginModel.getLoginInfo().userId;
        }

        // Always sent as an empty string.
        String optIndexCode = "";

        modifyPwdModel.pwdModify(type, passwordIdentity, oldPwd, finalNewPwd, optIndexCode, vertiation, new BaseNetCallback<String>() {
            @Override
            public void onSuccess(String encryptBaseResponseEntity) {
                // The unmodified new password is passed on, so result mode can hand it back to its
                // caller.
                mView.updateLoginPwd(finalNewPwd);
            }

            @Override
            public void onFail(String code, String message) {
                // Tracks whether a specific tip was shown, so the generic server message is used
                // only for codes matched by none of the branches.
                boolean isShowToast = false;
                if ("0x06b01006".equals(code)) {//用户不存在
                    mView.showToast(R.string.ga_login_user_not_found);
                    isShowToast = true;
                } else if ("0x0d901002".equals(code)) {//密码错误
                    mView.showToast(R.string.ga_login_username_or_pwd_wrong);
                    isShowToast = true;
                } else if ("0x0d901017".equals(code)) {//修改密码的原密码错误
                    mView.showToast(R.string.ga_login_pwd_wrong);
                    isShowToast = true;
                } else if ("0x0d901024".equals(code)) {
                    mView.showToast(R.string.ga_login_two_password_is_same);
                    isShowToast = true;
                    // Only this code also clears both new-password fields and asks for the
                    // keyboard, so the user can retype at once.
                    mView.clearNewPassword();
                    mView.showKeyboard();
                } else if ("0x0d901009".equals(code)) {
                    mView.showPwdUnderPlatformLevelTip();
                    isShowToast = true;
                }

                if (!isShowToast) {
                    mView.showToast(message);
                }
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart(Disposable d) {

            }
        });
    }
}
