/*
 * Pairs the login screen's view operations with the presenter actions it triggers. LoginPresenter
 * implements Presenter and drives a View through loading state, toasts, captcha display and
 * navigation.
 */
package hik.business.ga.login.core;

import hik.business.ga.login.core.bean.VerifyCodeResponseBean;

/**
 * 描述：登录页 MVP 约定
 */
public interface LoginContract {

    interface View {
        void showLoginForm(boolean show);

        void showLoadingProcess(boolean isLoading);

        void showToast(String msg);

        void clearPwd();

        void finishActivity();

        void dismissInputSoft();

        void goToChangePwd();

        /**
         * Receives the captcha image as base64 together with its id.
         */
        void showVerifyCode(VerifyCodeResponseBean responseBean);

        /**
         * Called after a successful login, or when the server returns no captcha.
         */
        void hideVerifyCode();
    }

    interface Presenter {
        /**
         * @param verifyCode 验证码，未要求验证码时为 null
         */
        void attemptLogin(String username, String password, String baseUrl, String verifyCode);

        /**
         * @param type 1：登录失效需重新登录，2：注销后返回
         */
        void handleRelogin(int type);

        void getVerifyCode(String username);

        /**
         * 切换调试模式
         *
         * @return 切换后是否为调试模式
         */
        boolean changeDebugMode();
    }
}
