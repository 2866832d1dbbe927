/*
 * Validates drawn unlock patterns, given as lists of point indices, both for setup and for
 * unlocking, and saves and checks them per user through PatternLockUtils. Each validate call
 * overwrites the message, ok and finish flags, which the caller reads right after through the
 * getters. Setup is a two-draw exchange held in mFirstPattern, and checking counts misses in
 * mTimes for the life of the instance.
 */
package hik.business.ga.login.core.view;

import android.content.Context;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.PatternLockUtils;
import hik.business.ga.login.R;
import hik.business.ga.login.core.model.LoginModel;

import java.util.List;

/**
 * 描述：手势密码校验。设置时至少连接 4 个点且两次一致后保存；
 * 验证时与当前用户保存的手势比较，最多可错 5 次
 */
public class PatternHelper {

    public static final int MIN_SIZE = 4;
    public static final int MAX_TIMES = 5;

    private final Context mContext = AppUtil.getContext();
    private String mMessage;
    private List<Integer> mFirstPattern;
    private int mTimes;
    private boolean mIsOk;
    private boolean mIsFinish;

    /**
     * For example, a 3-point draw resets and asks for at least 4. A valid 1-2-3-4 is held with ok
     * true but not finished, and drawing 1-2-3-4 again saves it and finishes. Any other second
     * draw resets to the first step.
     */
    public void validateForSetting(List<Integer> hitList) {
        mIsOk = false;
        mIsFinish = false;
        if (hitList == null || hitList.size() < MIN_SIZE) {
            mFirstPattern = null;
            mMessage = mContext.getString(R.string.ga_login_pattern_too_short, MIN_SIZE);
        } else if (mFirstPattern == null) {
            // Keeps the caller's list itself rather than a copy.
            mFirstPattern = hitList;
            mIsOk = true;
            mMessage = mContext.getString(R.string.ga_login_pattern_draw_again);
        } else if (mFirstPattern.equals(hitList)) {
            // Reached only when the second draw equals the first. List equality compares elements
            // in order, so the same points drawn in another order go to the reset branch.
            PatternLockUtils.savePattern(mContext, getUserId(), hitList);
            mIsOk = true;
            mIsFinish = true;
            mMessage = mContext.getString(R.string.ga_login_pattern_set_success);
        } else {
            mFirstPattern = null;
            mMessage = mContext.getString(R.string.ga_login_pattern_not_same);
        }
    }

    public void validateForChecking(List<Integer> hitList) {
        mIsOk = PatternLockUtils.checkPattern(mContext, getUserId(), hitList);
        if (mIsOk) {
            mIsFinish = true;
            mMessage = mContext.getString(R.string.ga_login_pattern_right);
        } else {
            // Misses are never reset here. With MAX_TIMES 5, a third miss reports 2 tries left,
            // and the fifth miss finishes with ok false.
            mTimes++;
            mIsFinish = mTimes >= MAX_TIMES;
            mMessage = mIsFinish ? mContext.getString(R.string.ga_login_pattern_error_limit)
                    : mContext.getString(R.string.ga_login_pattern_error, MAX_TIMES - mTimes);
        }
    }

    private String getUserId() {
        LoginModel loginModel = LoginModel.getInstance();
        return loginModel.getUserInfo() == null ? "" : loginModel.getUserInfo().getUserId();
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isOk() {
        return mIsOk;
    }

    public boolean isFinish() {
        return mIsFinish;
    }
}
