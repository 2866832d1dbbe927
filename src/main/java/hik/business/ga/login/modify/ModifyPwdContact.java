/*
 * Defines the contract between the change-password screen and its presenter: the presenter
 * validates input and reports each failure or the success through View, while the screen only
 * renders these results.
 */
package hik.business.ga.login.modify;

public interface ModifyPwdContact {
    interface View {

        /**
         * 密码不符合规则
         */
        void showPwdFormatErrorTip();

        /**
         * 密码强度不符合平台要求
         */
        void showPwdUnderPlatformLevelTip();

        /**
         * 密码格式校验不通过的提示
         */
        void showPwd3FormatsTip(String msg);

        /**
         * 前端校验密码包含用户名
         */
        void showPwdContainsUserName();

        /**
         * 两次密码输入不一致
         */
        void showPwdNotSameTip();

        /**
         * 更新登录密码
         */
        void updateLoginPwd(String newPwd);

        void showToast(String msg);

        void showToast(int id);

        void clearNewPassword();

        void showKeyboard();

        void hideKeyboard();
    }

    interface Presenter {
        /**
         * The type selects the account and the encryption path: 1 works without the old password,
         * and 2 or 3 use the logged-in user's id.
         */
        void changePwd(int type, String oldPwd,String finalNewPwd, String pwdConfirm);
    }

}
