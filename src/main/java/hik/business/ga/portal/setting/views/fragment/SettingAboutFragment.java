/*
 * About page of the settings: a white title bar whose back button goes through the host activity's
 * back handling, and a version row that starts VersionInfoActivity.
 */
package hik.business.ga.portal.setting.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.widgets.bar.TitleBarView;
import hik.business.ga.portal.R;
import hik.business.ga.portal.setting.views.activity.VersionInfoActivity;

/**
 * 描述：设置-关于：进入版本信息页
 */
public class SettingAboutFragment extends AppFragment {

    /**
     * Takes no arguments; the page keeps no state of its own.
     */
    public static SettingAboutFragment newInstance() {
        return new SettingAboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_portal_fragment_setting_about, container, false);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.ga_portal_setting_about_title);
        titleBarView.setWhiteTitleTheme();
        titleBarView.setTitleText(R.string.ga_portal_home_about);
        titleBarView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling instead of closing anything directly.
                _mActivity.onBackPressed();
            }
        });
        view.findViewById(R.id.ga_portal_setting_about_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a separate activity rather than a fragment, so the about page stays
                // beneath it on the back stack.
                startActivity(new Intent(_mActivity, VersionInfoActivity.class));
            }
        });
        return view;
    }
}
