/*
 * Maps a password to a PasswordStrength value: length and user name are checked first, then
 * character kinds are counted with RegExUtil.passwordStrong.
 */
package hik.business.ga.login.modify;

import android.text.TextUtils;

/**
 * 描述：计算密码强度：少于 8 位、包含用户名或只有一种字符为风险，两种为弱，三种为中，四种为强
 */
public class VeritationPanel {

    public static int vertiation(String password, String userName) {
        if (password == null || password.length() < 8) {
            return PasswordStrength.RISK.getVal();
        }
        // Case is ignored: "Admin123" with user name "admin" is RISK.
        if (!TextUtils.isEmpty(userName) && password.toLowerCase().contains(userName.toLowerCase())) {
            return PasswordStrength.RISK.getVal();
        }
        switch (RegExUtil.passwordStrong(password)) {
            case 2:
                return PasswordStrength.WEAK.getVal();
            case 3:
                return PasswordStrength.MID.getVal();
            case 4:
                return PasswordStrength.HEIGHT.getVal();
            // One kind, such as "abcdefgh", lands here as RISK.
            default:
                return PasswordStrength.RISK.getVal();
        }
    }
}
