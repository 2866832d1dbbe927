/*
 * Scans each window of three adjacent characters and stops at the first rule break, leaving result
 * false with msg set.
 */
package hik.business.ga.login.modify;

/**
 * 描述：密码规则校验：不能有 3 个及以上相同字符连续，也不能有 3 个及以上连续递增或递减的字符
 */
public class PasswordValideUtils {

    public static Result checkPasswordFormats(String password) {
        Result result = new Result();
        // Passwords shorter than 3 characters skip the loop and pass.
        for (int i = 2; i < password.length(); i++) {
            int a = password.charAt(i - 2);
            int b = password.charAt(i - 1);
            int c = password.charAt(i);
            if (a == b && b == c) {
                result.msg = "密码不能包含3个及以上连续相同的字符";
                return result;
            }
            // An equal step of exactly 1 in either direction is a run: for "321", both steps are
            // -1; for "135", the step is 2, so it passes.
            if (Character.isLetterOrDigit(a) && Character.isLetterOrDigit(c) && b - a == c - b && Math.abs(b - a) == 1) {
                result.msg = "密码不能包含3个及以上连续的字母或数字，如abc、321";
                return result;
            }
        }
        result.result = true;
        return result;
    }

    /**
     * On a pass, result is true and msg stays null.
     */
    public static class Result {
        public boolean result;
        public String msg;
    }
}
