/*
 * Strength levels whose getVal numbers, 0 to 3, are what VeritationPanel.vertiation returns.
 */
package hik.business.ga.login.modify;

/**
 * 描述：密码强度等级，与平台的 globalPwdStrength 同一刻度
 */
public enum PasswordStrength {
    RISK(0), WEAK(1), MID(2), HEIGHT(3);

    private final int val;

    PasswordStrength(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
