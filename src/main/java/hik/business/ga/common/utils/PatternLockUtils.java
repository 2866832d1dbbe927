/*
 * Stores, for each user ID, a SHA-256 digest of the gesture's point list and a separate on/off
 * flag, both in SharePrefenceUtil under keys ending with the user ID. The two are independent:
 * setPatternUsed changes only the flag, and savePattern changes only the digest.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * 描述：按用户保存手势密码（只存摘要）及其开关
 */
public class PatternLockUtils {

    private static final String SP_PATTERN = "SP_PATTERN_";
    private static final String SP_PATTERN_USED = "SP_PATTERN_USED_";

    public static boolean isPatternUsed(Context context, String userId) {
        return SharePrefenceUtil.getValue(context, SP_PATTERN_USED + userId, false);
    }

    public static void setPatternUsed(Context context, String userId, boolean used) {
        SharePrefenceUtil.putValue(context, SP_PATTERN_USED + userId, used);
    }

    public static boolean hasPattern(Context context, String userId) {
        return !TextUtils.isEmpty(SharePrefenceUtil.getValue(context, SP_PATTERN + userId, ""));
    }

    public static void savePattern(Context context, String userId, List<Integer> hitList) {
        // The digest is of List.toString, so order matters: points 0, 1, 2 hash the text "[0, 1,
        // 2]", which differs from the text for 2, 1, 0.
        SharePrefenceUtil.putValue(context, SP_PATTERN + userId, EnCode.enCodeBySHA256(hitList.toString()));
    }

    public static boolean checkPattern(Context context, String userId, List<Integer> hitList) {
        // Returns false when nothing is stored for the user, even for an empty list.
        return hasPattern(context, userId) && EnCode.enCodeBySHA256(hitList.toString())
                .equals(SharePrefenceUtil.getValue(context, SP_PATTERN + userId, ""));
    }
}
