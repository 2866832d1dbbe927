/*
 * Runs the portal home screen: a drawer layout whose side menu shows the signed-in user's name,
 * account and group, and whose main area holds PortalHomeFragment. onCreate registers the
 * token-error receiver, starts message push, registers a broadcast receiver, and starts the
 * keep-alive client and MainService. It then builds the views, updates the local dictionary and
 * runs a version check. Each onResume checks that GPS is on and location permission is held, and
 * shows a non-cancelable warning that leads to system settings. onDestroy undoes those
 * registrations, stops push and the service, and marks the login as ended.
 */
package hik.business.ga.portal.main.views.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hik.business.ga.common.base.AppActivity;
import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.bean.Constants;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.callback.LogoutCallback;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.portal.R;
import hik.business.ga.portal.base.BaseMainFragment;
import hik.business.ga.portal.dictionary.DictionaryContract;
import hik.business.ga.portal.dictionary.presenter.DictionaryPresenter;
import hik.business.ga.portal.main.model.bean.HomeMenuLeftItem;
import hik.business.ga.portal.main.model.remote.bean.AppInfo;
import hik.business.ga.portal.main.presenter.AppVersionPresenter;
import hik.business.ga.portal.main.service.MainService;
import hik.business.ga.portal.main.utils.PermissionUtil;
import hik.business.ga.portal.main.views.adapter.HomeMenuLeftAdapter;
import hik.business.ga.portal.main.views.fragment.PortalHomeFragment;
import hik.business.ga.portal.main.views.intrf.AppVersionView;
import hik.business.ga.portal.setting.views.fragment.SettingAboutFragment;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import java.lang.ref.SoftReference;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Serves as the view for the dictionary and version presenters, opens the drawer for main
 * fragments, and receives PermissionUtil results.
 */
public class PortalHomeActivity extends AppActivity
        implements DictionaryContract.View, BaseMainFragment.OnFragmentOpenDrawerListener,
        AppVersionView, PermissionUtil.PermissionCallBack {
    private static final String TAG = "PortalHomeActivity";
    private DrawerLayout mDrawer;
    private ListView mListview;
    /**
     * Each dialog is built the first time it is needed and then reused, and callers check
     * isShowing, so repeated triggers never stack a second copy.
     */
    private AlertDialog dicDialog;
    private AlertDialog gpsDialog;
    private AlertDialog permDialog;
    private boolean isFront; // 模块是否位于前台
    private final int GPS_REQUEST_CODE = 0x1201;
    private final int PERMISSION_REQUEST_CODE = 0x1202;

    private DictionaryContract.Presenter dictionaryPresenter;
    private HomeMenuLeftAdapter mMenuLeftAdapter;
    private AppVersionPresenter mVersionPresenter;
    private Context mContext;
    private IMessageEntry mMessageEntry;
    private ILoginEntry mLoginEntry;

    /**
     * Sent to MainService under the extra_interval key when the service is started.
     */
    private long interval = 300000;

    private MyBroadCast myBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because startMainService, called a few steps later, builds its Intent
        // from mContext, and the logout branch also uses it.
        mContext = this;
        setContentView(R.layout.ga_portal_activity_home); // 侧滑+主界面布局

        // Must be fetched before initView, which reads the drawer header's user info through this
        // entry.
        mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        mLoginEntry.registerTokenErrorReceiver(this);

        mMessageEntry=RouteManager.getInstance().getEntry(IMessageEntry.class);
        // 开启消息推送，关闭首页或注销时停止
        mMessageEntry.startMessagePush(this);

        registerBroadCast();  //注册广播接收器

        startMainService();

        initView();

        // 仅在首页Fragment尚未加载时加载
        AppFragment homeFragment = findFragment(PortalHomeFragment.class);
        // After the activity is recreated, the fragment stack already holds the home fragment, so
        // loading it again would stack a duplicate.
        if (homeFragment == null)
            loadRootFragment(R.id.ga_protal_home_fl_container, PortalHomeFragment.newInstance());

        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // Runtime permission requests exist only from API 23. The callback is passed through a
        // SoftReference, and the outcome arrives in permissionGranted,
        // permissionShouldRequestAgain or permissionReject below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermission(this, permissions)) {
                PermissionUtil.requestPermission(this, permissions
                        , new SoftReference<PermissionUtil.PermissionCallBack>(this));
            }

        }
        updateDictionary();
        // Runs the version check with false, while the drawer's update item passes true.
        initData();
    }

    /**
     * 更新本地字典
     */
    private void updateDictionary() {
        dictionaryPresenter = new DictionaryPresenter(this);
        dictionaryPresenter.updateLocalDictionary();
    }

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        // This is the only action the receiver listens for. It is unregistered in onDestroy.
        filter.addAction("BC_WHEN_PERMISSION_REJECT_BELOW23");
        myBroadCast = new MyBroadCast();
        registerReceiver(myBroadCast, filter);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume on every resume, including the return from the settings
        // screens opened by the warnings, so the state is checked again after the user changes it.
        requestLocationPermission();
        isFront = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isFront = false;
        super.onPause();
    }

    private void requestLocationPermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};

        // GPS takes priority. While it is off, only the GPS warning appears and the permission
        // check waits for a later resume, so at most one of the two warnings opens per pass.
        if (!isGPSOpen(this)) {
            showGPSFlagWarr();
            return;
        }

        if (!PermissionUtil.hasPermission(this, permissions)) {
            showPermissionWarr();
        }
    }

    private boolean isGPSOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void showGPSFlagWarr() {
        if (gpsDialog == null) {
            gpsDialog = new AlertDialog.Builder(this).setTitle(R.string.warring)
                    .setMessage(R.string.gpsNotifyMsg).setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // Coming back from the location settings screen resumes this
                                    // activity, and onResume then repeats the GPS check.
                                    startActivityForResult(intent, GPS_REQUEST_CODE);
                                }
                            }).setCancelable(false).create();

        }
        // The isShowing guard matters because onResume can call this again while the dialog is
        // still up.
        if (!gpsDialog.isShowing()) gpsDialog.show();
    }

    private void showPermissionWarr() {
        if (permDialog == null) {
            permDialog = new AlertDialog.Builder(this).setTitle(R.string.warring)
                    .setMessage(R.string.permissionNotifyMsg).setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog is non-cancelable, so this button is the only way
                                    // out of it. When the user returns, onResume checks again and
                                    // reshows the dialog if permission is still missing.
                                    gotoPermissionSettingPage();
                                }
                            }).setCancelable(false).create();
        }

        if (!permDialog.isShowing()) permDialog.show();

    }

    private void gotoPermissionSettingPage() {
        PermissionUtil.jumpPermissionPage(this);
    }

    private void initData() {
        mVersionPresenter = new AppVersionPresenter(this);
        mVersionPresenter.checkNewVersionFromXmobile(false);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        mDrawer = (DrawerLayout) findViewById(R.id.ga_protal_home_drawer_layout);
        mListview = (ListView) findViewById(R.id.ga_protal_home_left_menu);

        // Inflated against mListview so its layout params resolve, but not attached, because
        // addHeaderView attaches it. The header is added before setAdapter further down.
        final View portalHeaderView = LayoutInflater.from(this).inflate(R.layout.ga_portal_fragment_home_nav_header, mListview, false);
        TextView userName = (TextView) portalHeaderView.findViewById(R.id.ga_portal_usercenter_userName);
        TextView userAccount = (TextView) portalHeaderView.findViewById(R.id.ga_portal_usercenter_userAccount);
        TextView organization = (TextView) portalHeaderView.findViewById(R.id.ga_portal_usercenter_organization);

        // All three fields are read once here, so a change to the user info later in the session
        // is not reflected in the header.
        userName.setText(mLoginEntry.getUserInfo().getPersonName());
        userAccount.setText(mLoginEntry.getUserInfo().getUserName());
        organization.setText(mLoginEntry.getUserInfo().getGroupName());

        mListview.addHeaderView(portalHeaderView);
        mMenuLeftAdapter = new HomeMenuLeftAdapter(this);
        mMenuLeftAdapter.setOnItemClickListener(new MyOnItemClickListener());

        // An empty ColorDrawable as the selector removes the list's default pressed highlight.
        mListview.setSelector(new ColorDrawable());
        mListview.setAdapter(mMenuLeftAdapter);
    }

    @Override
    public void beginUpdateDictionary() {
        // Each presenter callback hops to the UI thread with runOnUiThread, so the dialog is
        // touched only there, whichever thread calls in.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dicDialog == null) {
                    // The dialog is non-cancelable and has no buttons, so it stays up until
                    // endUpdateDictionary or errorUpateDictionary dismisses it.
                    dicDialog = new AlertDialog.Builder(PortalHomeActivity.this).setMessage(R.string.ga_portal_dict_alert).setCancelable(false).create();
                }
                if (!dicDialog.isShowing()) dicDialog.show();
            }
        });
    }

    @Override
    public void endUpdateDictionary() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dicDialog.dismiss();
            }
        });
    }

    @Override
    public void errorUpateDictionary() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dicDialog.dismiss();
                // The dialog is closed before the failure toast, so the message is not hidden
                // behind it.
                ToastUtil.showToast(PortalHomeActivity.this, getString(R.string.ga_portal_load_dictionary_fail));
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // Back first closes an open drawer, then pops a pushed fragment, and only at the root
        // applies the press-twice-to-exit rule.
        if (mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.closeDrawer(Gravity.START);

        } else {
            // More than one back-stack entry means a page sits above the root home fragment, so
            // pop returns to it instead of leaving the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                pop();
            } else {
                // 两次返回间隔小于2秒则退出，否则提示再按一次退出
                if ((System.currentTimeMillis() - Constants.TOUCH_TIME) < 2000) {
                    finish();
                } else {
                    Constants.TOUCH_TIME = System.currentTimeMillis();
                    Toast.makeText(this, R.string.press_again_exit, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * 实现BaseMainFragment.OnFragmentOpenDrawerListener, 打开侧滑栏
     */
    @Override
    public void onOpenDrawer() {
        if (!mDrawer.isDrawerOpen(Gravity.START)) {
            mDrawer.openDrawer(Gravity.START);
        }
    }

    /**
     * nav子项点击实现
     */
    public class MyOnItemClickListener implements HomeMenuLeftAdapter.OnItemClickListener {

        @Override
        public void itemClick(HomeMenuLeftItem item) {
            // Menu items are identified by icon resource id, except logout, which is matched by
            // comparing its display name with a string resource. The name and icon set by
            // HomeMenuLeftAdapter must stay in step with these checks.
            if (item.icon == R.drawable.ga_portal_home_basic_icon) {
                ISupportFragment iSupportFragment = findFragment(mMessageEntry.getSettingsFragmentClass());
                if (iSupportFragment == null) {
                    // When no instance exists, everything above the home fragment is popped (false
                    // keeps home itself), and the new page is started afterwards. The stack
                    // therefore holds home plus at most one such page.
                    popTo(PortalHomeFragment.class, false, new Runnable() {
                        @Override
                        public void run() {
                            start(mMessageEntry.getSettingsFragment());
                        }
                    });

                } else {
                    // SINGLETASK reuses the found instance and brings it to the top instead of
                    // pushing a new one.
                    start(iSupportFragment, ISupportFragment.SINGLETASK);
                }

            }else if (item.icon == R.drawable.ga_portal_home_security_icon) {
                ISupportFragment iSupportFragment = findFragment(mLoginEntry.getSettingsFragmentClass());
                if (iSupportFragment == null) {
                    popTo(PortalHomeFragment.class, false, new Runnable() {
                        @Override
                        public void run() {
                            start(mLoginEntry.getSettingsFragment());
                        }
                    });

                } else {
                    start(iSupportFragment, ISupportFragment.SINGLETASK);
                }

            } else if (item.icon == R.drawable.ga_portal_home_update_icon) {
                // Normally already set by initData. It is rebuilt here only if it is still null.
                if (mVersionPresenter == null) {
                    mVersionPresenter = new AppVersionPresenter(PortalHomeActivity.this);
                }
                mVersionPresenter.checkNewVersionFromXmobile(true);
            } else if (item.icon == R.drawable.ga_portal_home_about_icon) {
                SettingAboutFragment iSupportFragment = findFragment(SettingAboutFragment.class);
                if (iSupportFragment == null) {
                    popTo(PortalHomeFragment.class, false, new Runnable() {
                        @Override
                        public void run() {
                            start(SettingAboutFragment.newInstance());
                        }
                    });

                } else {
                    start(iSupportFragment, ISupportFragment.SINGLETASK);
                }
            } else if (mContext.getResources().getString(R.string.ga_portal_home_login_out).equals(item.name)) {
                // On OK, push stops before logout starts, and the dialog is dismissed at once
                // without waiting for the logout callback. A failed logout is ignored.
                DialogUtil.getLogoutDialog(PortalHomeActivity.this, new DialogUtil.DialogOnClick() {
                    @Override
                    public void cancelBtnOnClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void okBtnOnClick(Dialog dialog) {
                        mMessageEntry.stopMessagePush();
                        mLoginEntry.logout(mContext, new LogoutCallback() {
                            @Override
                            public void success() {
                                ToastUtil.showToast(getApplicationContext(), getString(hik.business.ga.login.R.string.ga_login_logout_success));
                                // Cleared only on success, so after a failed logout the login flag
                                // keeps its value.
                                LoginModel.getInstance().setIsLogin(false);
                            }

                            @Override
                            public void failure(String errorMsg) {

                            }
                        });
                        dialog.dismiss();
                    }
                });
            }

            // Runs after every branch, including the version check and the logout dialog, so any
            // tap closes the drawer.
            mDrawer.closeDrawer(Gravity.START);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover an onCreate that did not reach these assignments.
        if (mLoginEntry != null) {
            mLoginEntry.unregisterTokenErrorReceiver(this);
        }

        if (myBroadCast != null) unregisterReceiver(myBroadCast);

        if (mMessageEntry != null) {
            mMessageEntry.stopMessagePush();
        }

        // Leaving this screen always clears the login flag, whether or not logout was used.
        LoginModel.getInstance().setIsLogin(false);

        stopMainService();
    }

    private void stopMainService() {
        // Builds the Intent from AppUtil.getContext rather than mContext. It names the same
        // MainService class, so it stops the service started in onCreate.
        stopService(new Intent(AppUtil.getContext(), MainService.class));
    }

    private void startMainService() {
        // The keep-alive client is started before MainService, once per onCreate.
        HiCoreServerClient.getInstance().startKeepAlive();
        Intent mainService = new Intent(mContext, MainService.class);
        mainService.putExtra("extra_interval", interval);
        mContext.startService(mainService);
    }

    @Override
    public void showNewVersionDialog(final AppInfo info) {
        // The message is a fixed prefix and the version name, then a blank line, a second fixed
        // label, a newline and the update notes, with null notes shown as empty.
        StringBuilder messageBuilder = new StringBuilder("\u662f\u5426\u5347\u7ea7\u4e3a\u65b0\u7248\u672c\uff0c\u7248\u672c\u53f7\uff1a");
        messageBuilder.append(info.versionName)
                .append("\n")
                .append("\n")
                .append("\u66f4\u65b0\u5185\u5bb9:")
                .append("\n")
                .append(info.updateInfo == null ? "" : info.updateInfo);
        int appVersion = AppUtil.getAppVersion(AppUtil.getContext());
        // For example, minVersionCode "12" with installed version 10 gives 12 > 10, so the update
        // is forced. A null or non-numeric value parses to 0, which does not force an update when
        // the installed version is 0 or higher.
        boolean isForceUpdate = parse2Int(info.minVersionCode) > appVersion;

        DialogUtil.getNewVersionDialog(this, messageBuilder.toString(), isForceUpdate, new DialogUtil.DialogItemClickListener() {

            @Override
            public void confirm(View view, String pwd, String verifyCode) {
                // Confirming hands the download address to openUrl, which opens it in whatever app
                // handles ACTION_VIEW for that URI.
                openUrl(info.address);
            }
        }).show();
    }

    private int parse2Int(String source) {
        int res = 0;
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric input.
            // The catch turns every such case into 0.
            res = Integer.parseInt(source);
        } catch (Exception e) {
            return res;
        }
        return res;
    }

    @Override
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }

    /**
     * On grant the warning that onResume showed while the request was pending is closed.
     */
    @Override
    public void permissionGranted() {
        if (permDialog != null && permDialog.isShowing()) permDialog.dismiss();
    }

    @Override
    public void permissionShouldRequestAgain() {
        showPermissionWarr();
    }

    @Override
    public void permissionReject() {
        showPermissionWarr();
    }

    /**
     * This is an inner class, so it holds a reference to the activity. It is registered in
     * onCreate and unregistered in onDestroy.
     */
    class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("BC_WHEN_PERMISSION_REJECT_BELOW23".equals(intent.getAction())) {
                // This path covers devices below API 23, where onCreate makes no runtime request.
                // The warning is shown only when something sends this action.
                showPermissionWarr();
            }
        }
    }
}
