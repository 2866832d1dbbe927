/*
 * Maps an error code to a localized message string from the app resources.
 */
package hik.business.ga.common.utils;

import android.content.Context;

import hik.business.ga.common.R;

/**
 * 描述：平台错误码转为提示文字
 */
public class TransFormUtil {

    public static String getErrorDecByCode(Context context, int code) {
        switch (code) {
            case 400:
                return context.getString(R.string.ga_common_error_param);
            case 401:
                return context.getString(R.string.ga_common_error_token);
            case 500:
                return context.getString(R.string.ga_common_error_server);
            default:
                // Unlisted codes are passed to the generic message as its format argument, so 404
                // produces ga_common_error_code filled in with 404.
                return context.getString(R.string.ga_common_error_code, code);
        }
    }
}
