/*
 * Hosts the portal home screen: a collapsing toolbar with a search box and a scan button, above a
 * child fragment loaded into the lower content area. Search and scan entries are looked up through
 * RouteManager in onCreate. Views are bound and the RxBus subscription starts in onCreated, and
 * the subscription ends in onDestroyView, so event delivery follows the view's lifetime. A scan
 * tap checks the camera permission, then either opens the scan screen at once or waits for
 * onRequestPermissionsResult. The scan button's visibility is set from module permissions at setup
 * and can later be raised by download events.
 */
package hik.business.ga.portal.main.views.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.rxbus.RxBus;
import hik.business.ga.common.rxbus.Subscribe;
import hik.business.ga.common.rxbus.ThreadMode;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.bar.ImmersionBar;
import hik.business.ga.portal.R;
import hik.business.ga.portal.base.BaseMainFragment;
import hik.business.ga.portal.main.model.bean.DownloadWebAppEvent;
import hik.business.ga.portal.main.views.widgets.searchedittext.SearchEditTextView;
import hik.business.ga.portal.util.ModulePermissionUtil;
import hik.business.ga.scan.entry.IScanEntry;
import hik.business.ga.search.entry.ISearchEntry;

public class PortalHomeFragment extends BaseMainFragment implements View.OnClickListener {
    private static final String TAG = "PortalHomeFragment";
    private View mLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private SearchEditTextView mSearchEditText;
    private ImageView mScanImageView;
    /**
     * Looked up once in onCreate and used for every scan launch, whether it happens at once or
     * after the camera permission is granted.
     */
    private IScanEntry mScanEntry;
    private ISearchEntry mSearchEntry;
    /**
     * Request code 0x100 (256) tags the camera request so that onRequestPermissionsResult handles
     * only its own result.
     */
    private final static int PERMISSIONS_REQUEST = 0x100;

    public static PortalHomeFragment newInstance() {
        return new PortalHomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchEntry = RouteManager.getInstance().getEntry(ISearchEntry.class);
        mScanEntry = RouteManager.getInstance().getEntry(IScanEntry.class);
        initData();
    }

    private void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ga_portal_fragment_home;
    }

    @Override
    protected void onCreated(View view, Bundle savedInstanceState) {
        mLayout = view;
        initView();
        setShowTitle(false);
        // Registered after initView so that mScanImageView exists before any DownloadWebAppEvent
        // can reach receiveDownloadResult.
        RxBus.get().register(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs each time the fragment becomes visible again, so the light status bar font is
        // applied again on every return.
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    private void initView() {
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) mLayout.findViewById(R.id
                .ga_portal_CollapsingToolbarLayout);
        mToolbar = (Toolbar) mLayout.findViewById(R.id.ga_portal_toolbar);
        mToolbar.setTitle("");
        mSearchEditText = (SearchEditTextView) mToolbar.findViewById(R.id.ga_portal_toolbar_editview);
        // Dismisses any keyboard tied to the search box's window before the box is made
        // unfocusable below.
        hideSofrInputMethod();
        mScanImageView = (ImageView) mToolbar.findViewById(R.id.ga_portal_toolbar_scan);
        AppCompatActivity activity = (AppCompatActivity) _mActivity;
        // 设置 Toolbar 为 Activity 的 Actionbar
        activity.setSupportActionBar(mToolbar);
        initToolbarNav(mToolbar, true);
        //根据权限判断显示与隐藏
        if(ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FACEDET_NAME) ||
                ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FACECOM_NAME) ||
                ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FACESEA_NAME) ||
                ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_VEHICLE_NAME)){
            // For example, a user allowed only the vehicle module still sees the scan button; with
            // none of the four modules, GONE removes it from the layout.
            mScanImageView.setVisibility(View.VISIBLE);
        }else{
            mScanImageView.setVisibility(View.GONE);
        }
        // Unfocusable so that a tap fires onClick and opens the search screen instead of raising
        // the keyboard here.
        mSearchEditText.setFocusable(false);
        mSearchEditText.setOnClickListener(this);
        mScanImageView.setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDownloadResult(DownloadWebAppEvent event){
        // Only a hidden button is touched: an event can show it, but once it is visible no event
        // hides it, e.g. a visible button plus isVisible false stays visible.
        if(mScanImageView.getVisibility() != View.VISIBLE){
            mScanImageView.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
        }
    }

    private void loadData() {
        // Skips loading when a HomeLowerFragment is already attached, for example after the
        // fragment is restored, so no second copy is stacked in the lower container.
        if (findChildFragment(HomeLowerFragment.class) == null) {
            loadRootFragment(R.id.ga_portal_content_lower, HomeLowerFragment.newInstance());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ga_portal_toolbar_editview) {
            mSearchEntry.gotoSearchActivity(_mActivity);
        } else if (v.getId() == R.id.ga_portal_toolbar_scan) {
            // Without camera permission the scan launch waits: the system dialog answers in
            // onRequestPermissionsResult with PERMISSIONS_REQUEST.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        PERMISSIONS_REQUEST);
            } else {
                mScanEntry.gotoScanActivity(_mActivity);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreated, so the view, not the whole fragment, bounds
        // the subscription.
        RxBus.get().unRegister(this);
    }

    private void hideSofrInputMethod() {
        ((InputMethodManager) _mActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mSearchEditText
                .getWindowToken(), 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Ignores other request codes and an empty result array, which Android can deliver when a
        // request is interrupted; only the first entry matters because one permission was asked
        // for.
        if (requestCode == PERMISSIONS_REQUEST && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mScanEntry.gotoScanActivity(_mActivity);
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.ga_portal_request_camera_permission_fail));
            }
        }
    }
}
