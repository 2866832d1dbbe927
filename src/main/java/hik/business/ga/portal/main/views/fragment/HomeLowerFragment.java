/*
 * Builds the lower half of the home screen in three containers: a view with video and file
 * entries, the message module's home fragment, and a HomeGridPagerFragment holding the menu icons.
 * onCreate looks up the module entries and asks HomeLowerPresenter for the web app plugin
 * information. The icon list is received in showFragmentPages, part of the HomeLowerContact.View
 * contract. Each entry checks a module permission from ModulePermissionUtil before opening its
 * module, and shows a no-permission toast otherwise.
 */
package hik.business.ga.portal.main.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.file.entry.IFileEntry;
import hik.business.ga.message.entry.IMessageEntry;
import hik.business.ga.portal.R;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.main.HomeLowerContact;
import hik.business.ga.portal.main.presenter.HomeLowerPresenter;
import hik.business.ga.portal.util.ModulePermissionUtil;
import hik.business.ga.video.entry.IVideoEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Package:        hik.business.ga.portal.main
 * ClassName:      HomeLowerFragment
 * Description:    首页下部分fragment，包含视频和文件入口、菜单页、消息提示
 */
public class HomeLowerFragment extends AppFragment implements View.OnClickListener, HomeLowerContact.View {
    private static final int ITEM_COUNT_OF_PAGE = 8;
    private static final String TAG = "HomeLowerFragment";

    private FrameLayout mFrameLayout;
    private View mLayout;
    private RelativeLayout mVideoLayout;
    private RelativeLayout mFileLayout;


    private IVideoEntry mVideoEntry;
    private IFileEntry mFileEntry;
    private IMessageEntry mMessageEntry;


    HomeLowerContact.Presenter mPresenter;
    /**
     * Accumulates every list given to showFragmentPages; this same list object is passed to the
     * pager fragment when that fragment is created.
     */
    private ArrayList<HomeGridIconInfo> mHomeGridIconList =  new ArrayList<>();


    public static HomeLowerFragment newInstance() {
        Bundle args = new Bundle();
        HomeLowerFragment fragment = new HomeLowerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries and presenter are set up in onCreate, before any view exists.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.ga_portal_fragment_home_lower, container, false);
        initView();
        return mLayout;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    private void initData() {
        mVideoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
        mFileEntry = RouteManager.getInstance().getEntry(IFileEntry.class);
        mMessageEntry = RouteManager.getInstance().getEntry(IMessageEntry.class);
        mPresenter = new HomeLowerPresenter(this);
        mPresenter.getWepAppPluginesInfo();
    }

    private void initView() {
        mFrameLayout = (FrameLayout) mLayout.findViewById(R.id.ga_portal_fragment_home_container1);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadView runs here rather than in onCreateView and relies on mFrameLayout, which
        // initView has already found by the time this callback runs.
        loadView();
    }

    private void loadView() {

        // Inflated with no parent and then added by hand to the first container, so the shortcut
        // row is part of this fragment's own view rather than a child fragment.
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.ga_portal_fragment_home_two, null);

        mVideoLayout = (RelativeLayout) view.findViewById(R.id.ga_portal_home_video_layout);
        mVideoLayout.setOnClickListener(this);

        mFileLayout = (RelativeLayout) view.findViewById(R.id.ga_portal_home_file_layout);
        mFileLayout.setOnClickListener(this);

        // 留出相应的窗口作为通知消息
        mFrameLayout.addView(view);
        if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_MSG_NAME)) {
            loadMessageFragment();
        }
    }

    /**
     * 加载消息模块fragment
     */
    private void loadMessageFragment() {
        // The lookup by class keeps the message fragment from being loaded twice, for example if
        // loadView runs again after the view is rebuilt.
        if (findChildFragment(mMessageEntry.getHomeFragmentClass()) == null) {
            loadRootFragment(R.id.ga_portal_fragment_home_container3, mMessageEntry.getHomeFragment());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ga_portal_home_video_layout) {
            // Video needs either the real-play or the playback permission. With neither, and for
            // the file entry without the file permission, control falls through to the
            // no-permission toast at the end.
            if (ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_REALPLAY_NAME)
                    || ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_PLAYBACK_NAME)) {
                mVideoEntry.gotoVideoActivity(_mActivity);
                return;
            }
        } else if (id == R.id.ga_portal_home_file_layout
                && ModulePermissionUtil.hasPermissionToModule(MenuTempConstants.MENU_FILE_NAME)) {
            mFileEntry.gotoFileActivity(_mActivity);
            return;
        }
        ToastUtil.showToast(AppUtil.getContext(), getString(R.string.ga_portal_you_have_not_permission));
    }

    @Override
    public void showFragmentPages(List<HomeGridIconInfo> listData) {
        if (listData != null) {
            // A null list adds nothing, but the pager is still loaded if it is absent.
            mHomeGridIconList.addAll(listData);
        }
        // The pager is created only once; a later call only appends to mHomeGridIconList and does
        // not load another pager fragment.
        if (findChildFragment(HomeGridPagerFragment.class) == null) {
            loadRootFragment(R.id.ga_portal_fragment_home_container2, HomeGridPagerFragment.newInstance(mHomeGridIconList));
        }
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(AppUtil.getContext(), getString(resId));
    }


}
