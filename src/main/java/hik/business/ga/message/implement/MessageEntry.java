/*
 * Implements the message module's entry interface: it opens the message list screen, supplies the
 * home carousel and settings fragments either as instances or as classes, and starts or stops the
 * push connection held by the PushPresenter singleton. Starting push reads the notification
 * setting of the user returned by the login entry.
 */
package hik.business.ga.message.implement;

import android.content.Context;
import android.content.Intent;

import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.message.home.view.fragment.HomeMsgFragment;
import hik.business.ga.message.list.view.activity.MessageActivity;
import hik.business.ga.message.push.PushPresenter;
import hik.business.ga.message.settings.SettingsFragment;
import hik.business.ga.message.utils.MessageSettingsUtil;

import me.yokeyword.fragmentation.ISupportFragment;

public class MessageEntry implements IMessageEntry {

    @Override
    public void gotoMessageActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public ISupportFragment getHomeFragment() {
        return HomeMsgFragment.newInstance();
    }

    @Override
    public Class<? extends ISupportFragment> getHomeFragmentClass() {
        return HomeMsgFragment.class;
    }

    @Override
    public void startMessagePush(Context context) {
        ILoginEntry iLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        // Connects only when no connection is open and the current user has message notifications
        // enabled; otherwise the call does nothing.
        if (!PushPresenter.getInstance().isConnected() && MessageSettingsUtil.isReceiveMsgNotification(iLoginEntry.getUserInfo().getUserId())) {
            PushPresenter.getInstance().connectMps();
        }
    }

    @Override
    public void stopMessagePush() {
        if (PushPresenter.getInstance().isConnected()) {
            PushPresenter.getInstance().closeConnectMps();
        }
        // Release runs whether or not a connection was open.
        PushPresenter.getInstance().release();
    }

    @Override
    public ISupportFragment getSettingsFragment() {
        return SettingsFragment.newInstance();
    }

    @Override
    public Class<? extends ISupportFragment> getSettingsFragmentClass() {
        return SettingsFragment.class;
    }
}
