/*
 * Two password checks: a whole-string format match, and a count of character kinds that
 * VeritationPanel turns into a level.
 */
package hik.business.ga.login.modify;

import java.util.regex.Pattern;

/**
 * 描述：密码格式校验
 */
public class RegExUtil {

    /**
     * 8 到 16 位，由字母、数字与可见符号组成
     */
    private static final Pattern PASSWORD_FORMAT = Pattern.compile("^[\\x21-\\x7e]{8,16}$");

    /**
     * The range is printable ASCII without space, so a space fails; null returns false.
     */
    public static boolean checkPasswordFormat(String password) {
        return password != null && PASSWORD_FORMAT.matcher(password).matches();
    }

    /**
     * 包含的字符种类数：数字、小写字母、大写字母、符号
     */
    public static int passwordStrong(String password) {
        int kinds = 0;
        // Each pattern adds one kind: "Abc12345" matches digit, lower and upper case, giving 3;
        // password must not be null.
        for (String regex : new String[]{".*\\d.*", ".*[a-z].*", ".*[A-Z].*", ".*[^0-9a-zA-Z].*"}) {
            if (password.matches(regex)) {
                kinds++;
            }
        }
        return kinds;
    }
}
