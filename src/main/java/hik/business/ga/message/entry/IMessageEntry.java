/*
 * Declares the message module's entry points: opening the message center page, supplying the home
 * and settings fragments as instances or as classes, and starting or stopping push delivery.
 */
package hik.business.ga.message.entry;

import android.content.Context;

import me.yokeyword.fragmentation.ISupportFragment;

public interface IMessageEntry {

    /**
     * 跳转到消息中心页面
     *
     * @param context 上下文对象
     */
    void gotoMessageActivity(Context context);

    ISupportFragment getHomeFragment();

    Class<? extends ISupportFragment> getHomeFragmentClass();

    ISupportFragment getSettingsFragment();

    Class<? extends ISupportFragment> getSettingsFragmentClass();

    /**
     * 开启消息推送服务
     */
    void startMessagePush(Context context);

    /**
     * 关闭消息推送服务
     */
    void stopMessagePush();
}
