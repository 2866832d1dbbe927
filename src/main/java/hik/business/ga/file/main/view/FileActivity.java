/*
 * Hosts a two-page pager, photos first and videos second, under a title bar that holds a
 * folder-share button and a select/cancel button. onCreated reads the requested orientation,
 * builds the views, then checks the storage write permission. initData creates the thread pool,
 * both fragments and the pager adapter, and it runs only once that permission is held. The
 * underline image follows the pager through margin changes, and mCurrentIndex records the active
 * page so the title-bar handlers reach the right fragment. The select button's visible text
 * doubles as the mode flag: normal mode shows the tabs and share button, delete mode hides them.
 */
package hik.business.ga.file.main.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.DisplayUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.file.R;
import hik.business.ga.file.foldershare.view.FolderShareActivity;
import hik.business.ga.file.main.view.customviews.CustomViewPager;
import hik.business.ga.file.photo.view.PhotoFragment;
import hik.business.ga.file.photo.view.intf.DeletePhotoDoneListener;
import hik.business.ga.file.utils.ScreenInfoUtil;
import hik.business.ga.file.utils.ThreadPoolUtil;
import hik.business.ga.file.video.view.VideoFragment;
import hik.business.ga.file.video.view.intf.VideoDeleteModeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 录像视频文件和相册Activity
 */
public class FileActivity extends BaseBarActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        DeletePhotoDoneListener,
        VideoDeleteModeListener {
    private final static String TAG = "FileActivity";
    /**
     * Orientation value passed in by the caller; onDestroy compares it with 2 and, when equal,
     * requests landscape as the activity closes.
     */
    private int screenOrientation = 1;
    private List<Fragment> mFragmentList = null;
    private PhotoFragment mPhotoFragment = null;
    private VideoFragment mVideoFragment = null;
    private CustomViewPager mViewPager = null;
    private FragmentAdapter mFragmentAdapter = null;
    private RelativeLayout mTabLL = null;
    private TextView mPhotoTv = null;
    private TextView mVideoTv = null;
    private ImageView mTabLineImg = null;
    /**
     * 0 means the photo page and 1 the video page; setPhotoSelected and setVideoSelected keep it
     * matched to the pager so the back and select handlers call the fragment on screen.
     */
    private int mCurrentIndex = 0;
    private int mScreenWidth = 0;
    private RelativeLayout.LayoutParams mTabLineLP = null;
    private TextView mTitleSelectBtn = null;
    private ImageView mFolderShareBtn = null;
    /**
     * Set only through noFile and never cleared in this class; the share button refuses to open
     * only when both this and isNoVideo are true.
     */
    private boolean isNoPhoto = false;
    private boolean isNoVideo = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        EFLog.d(TAG, "onCreate");
        // A recreated instance finishes at once instead of rebuilding, so the fragment fields and
        // their listeners are only ever set up on a fresh start.
        if (savedInstanceState != null) {
            EFLog.d(TAG, "savedInstanceState is not null.");
            finish();
            return;
        }
        screenOrientation = getIntent().getIntExtra("screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // setupViews must run before applyPermission, because applyPermission may call initData at
        // once, and initData uses mViewPager and mTabLineLP.
        init();
        setupViews();
        applyPermission();
    }

    private void init() {
        // Initialises the shared ImageLoader singleton with its default configuration each time
        // the activity is created.
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);
    }

    /**
     * 申请权限
     */
    private void applyPermission() {
        // Only the storage write permission is checked; if it is already granted the array stays
        // empty and initData runs directly, otherwise request code 101 leads to
        // onRequestPermissionsResult.
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        String[] permissionList = permissions.toArray(new String[permissions.size()]);
        if (permissionList != null && permissionList.length != 0) {
            ActivityCompat.requestPermissions(this, permissionList, 101);
        } else {
            initData();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                Map<String, Integer> perResourceMap = new HashMap<>();
                // The map is seeded as granted, so a result with empty arrays still reaches
                // initData; only an explicit denial in grantResults finishes the activity.
                perResourceMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        PackageManager.PERMISSION_GRANTED);
                // 初始化权限Map，将权限状态添加到Map中
                for (int i = 0; i < permissions.length; i++) {
                    perResourceMap.put(permissions[i], grantResults[i]);
                }
                // 内存卡权限
                if (perResourceMap.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    initData();
                } else {
                    EFLog.d(TAG, "onRequestPermissionsResult");
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onTitleBackClick() {
        backBtnOnClick();
    }

    private void setupViews() {
        setTitleText(getResources().getString(R.string.file));
        mFolderShareBtn = new ImageView(this);
        mFolderShareBtn.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.folder_share_bg));
        mFolderShareBtn.setPadding(0, 0, DisplayUtil.dip2px(this, 20), 0);
        getTitleBarView().addRightView(mFolderShareBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                folderShareBtnOnClick();
            }
        });
        mTitleSelectBtn = new TextView(this);
        // This text is what backBtnOnClick and selectBtnOnClick compare against to tell normal
        // mode from delete mode.
        mTitleSelectBtn.setText(getResources().getString(R.string.file_select_btn_txt));
        mTitleSelectBtn.setTextColor(ContextCompat.getColor(this, R.color.white));
        mTitleSelectBtn.setTextSize(15);
        getTitleBarView().addRightView(mTitleSelectBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBtnOnClick();
            }
        });

        mTabLL = (RelativeLayout) findViewById(R.id.include_main_tab_layout);
        mPhotoTv = (TextView) findViewById(R.id.main_tab_photo_tv);
        mPhotoTv.setOnClickListener(this);
        mVideoTv = (TextView) findViewById(R.id.main_tab_video_tv);
        mVideoTv.setOnClickListener(this);

        mViewPager = (CustomViewPager) findViewById(R.id.main_tab_viewpage);
        mViewPager.setNoScroll(false);

        mTabLineImg = (ImageView) findViewById(R.id.main_tab_line_img);
        initTabLineWidth();
    }

    private void initTabLineWidth() {
        mScreenWidth = ScreenInfoUtil.getScreenWidth(FileActivity.this);

        mTabLineLP = (RelativeLayout.LayoutParams) mTabLineImg.getLayoutParams();
        // Half the screen width plus 1dp; for a 1080px screen where dip2px returns 3, the
        // underline is 540 + 3 = 543px wide.
        mTabLineLP.width = (int) (mScreenWidth * 1.0 / 2)
                + DisplayUtil.dip2px(this, 1);
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    private void initData() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 初始化线程池
        ThreadPoolUtil.createThreadPool();

        // Both fragments report mode changes back through this activity's listener callbacks,
        // which swap the title bar between normal and delete views.
        mPhotoFragment = new PhotoFragment();
        mPhotoFragment.setDeletePhotoDoneListener(this);
        mVideoFragment = new VideoFragment();
        mVideoFragment.setDeleteVideoDoneListener(this);

        mFragmentList = new ArrayList<>();
        mFragmentList.add(mPhotoFragment);
        mFragmentList.add(mVideoFragment);

        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);
        // A limit of 2 keeps both pages alive, so the fragment fields stay valid while the other
        // page is on screen.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(this);

        // Activity调用显示具体页
        Intent intent = getIntent();
        if (intent != null) {
            // A caller can open a given page with file_intent_index; the default 0 opens the photo
            // page.
            mCurrentIndex = intent.getIntExtra("file_intent_index", 0);

            mViewPager.setCurrentItem(mCurrentIndex);

            mTabLineLP.leftMargin = (int) (mScreenWidth * 1.0 / 2);
        } else {
            mCurrentIndex = 0;
            mViewPager.setCurrentItem(0);
            mTabLineLP.leftMargin = 0;
        }
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    private void initStatusBar() {
        Window window = getWindow();

        //设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //需要设置这个 flag contentView 才能延伸到状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);

        }
    }

    @Override
    protected void onResume() {
        EFLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        EFLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the pool created in initData before the activity is torn down.
        ThreadPoolUtil.destroyThreadPool();
        EFLog.d(TAG, "onDestroy");
        super.onDestroy();
        if (screenOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onBackPressedSupport() {
        EFLog.d(TAG, "on back pressed");
        backBtnOnClick();
    }

    /**
     * TabLine滑动
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // From the photo page the pager reports position 0 with the offset rising from 0 to 1, so
        // the margin is offset times half the width; with width 1080 and offset 0.5 that gives
        // 270px.
        if (mCurrentIndex == 0 && position == 0) {
            mTabLineLP.leftMargin = (int) (mCurrentIndex * (mScreenWidth * 1.0 / 2) + positionOffset
                    * (mScreenWidth * 1.0 / 2));
        } else if (mCurrentIndex == 1 && position == 0) {
            // Coming back from the video page, position stays 0 while the offset falls from 1 to
            // 0, and the formula reduces to offset times half width again: 540 + (0.25 - 1) * 540
            // = 135. Position 1 leaves the margin unchanged.
            mTabLineLP.leftMargin =
                    (int) (mCurrentIndex * (mScreenWidth * 1.0 / 2) + (positionOffset - 1)
                            * (mScreenWidth * 1.0 / 2));
        }
        mTabLineImg.setLayoutParams(mTabLineLP);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both swipes and tab taps end here, so the tab colours and mCurrentIndex follow the page
        // that actually settles; other positions are ignored.
        switch (position) {
            case 0:
                setPhotoSelected();
                break;
            case 1:
                setVideoSelected();
                break;
            default:
                break;
        }
    }

    private void setPhotoSelected() {
        mPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_select_color));
        mVideoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_unselect_color));
        mCurrentIndex = 0;
    }

    private void setVideoSelected() {
        mPhotoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_unselect_color));
        mVideoTv.setTextColor(ContextCompat.getColor(this, R.color.activity_main_tab_select_color));
        mCurrentIndex = 1;
    }

    @Override
    public void onClick(View v) {
        // A tap sets the index first and then moves the pager; onPageSelected then repeats the
        // same selection.
        if (v.getId() == R.id.main_tab_photo_tv) {
            photoOnSelected();
        } else if (v.getId() == R.id.main_tab_video_tv) {
            videoOnSelected();
        }
    }

    /**
     * 返回按钮
     */
    private void backBtnOnClick() {
        EFLog.d(TAG, "backBtnOnClick()::back button on click");
        // In normal mode the button shows the select label and back closes the activity; in delete
        // mode back only returns to normal mode and tells the current fragment to leave selection.
        if (getResources().getString(R.string.file_select_btn_txt).equals(mTitleSelectBtn.getText().toString())) {
            finish();
        } else {
            showNormalView();
            if (mCurrentIndex == 0) {
                mPhotoFragment.unSelectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                mVideoFragment.unSelectBtnOnClick();
            }
        }
    }

    /**
     * 选择按钮
     */
    private void selectBtnOnClick() {
        // Toggles mode: from normal it enters delete mode and starts selection in the visible
        // fragment, otherwise it returns to normal and cancels that fragment's selection.
        if (getResources().getString(R.string.file_select_btn_txt).equals(mTitleSelectBtn.getText().toString())) {
            showDeleteView();
            if (mCurrentIndex == 0) {
                EFLog.d(TAG, "selectBtnOnClick():mPhotoFragment::" + mPhotoFragment);
                mPhotoFragment.selectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                mVideoFragment.selectBtnOnClick();
            }
        } else {
            showNormalView();
            if (mCurrentIndex == 0) {
                mPhotoFragment.unSelectBtnOnClick();
            } else if (mCurrentIndex == 1) {
                mVideoFragment.unSelectBtnOnClick();
            }
        }
    }

    /**
     * 文件夹共享
     */
    private void folderShareBtnOnClick() {
        // Shows a toast instead of opening FolderShareActivity only when both pages have reported
        // no files.
        if (isNoPhoto && isNoVideo) {
            ToastUtil.showToast(this, getString(R.string.file_share_no));
        } else {
            startActivity(new Intent(this, FolderShareActivity.class));
        }
    }

    /**
     * 相片选中
     */
    private void photoOnSelected() {
        setPhotoSelected();
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * 视频选中
     */
    private void videoOnSelected() {
        setVideoSelected();
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * 显示刪除模式界面
     */
    @Override
    public void onDeletePhotoeModeShowListener() {
        // Lets a fragment that enters delete mode by itself bring the title bar into the same
        // state as the select button would.
        showDeleteView();
    }

    /**
     * 显示普通模式界面
     */
    @Override
    public void onDeletePhotoDoneListener() {
        showNormalView();
    }

    @Override
    public void onVideoDeleteModeShowListener() {
        showDeleteView();
    }

    @Override
    public void onVideoDeleteModeHideListener() {
        showNormalView();
    }

    /**
     * 显示普通视图
     */
    private void showNormalView() {
        // Restoring the select label here is what makes the next back press finish the activity.
        mTitleSelectBtn.setText(getResources().getString(R.string.file_select_btn_txt));
        setTitleText(getResources().getString(R.string.file));
        mTabLL.setVisibility(View.VISIBLE);
        mFolderShareBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 显示删除视图
     */
    private void showDeleteView() {
        // The cancel label set here makes backBtnOnClick and selectBtnOnClick treat the screen as
        // in delete mode.
        mTitleSelectBtn.setText(getResources().getString(R.string.file_unselect_btn_txt));
        setTitleText(getResources().getString(R.string.file_select_item));
        mTabLL.setVisibility(View.GONE);
        mFolderShareBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        EFLog.d(TAG, "onActivityResult():requestCode::" + requestCode + ",resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; result code 2 carries photo results and 3 carries video
        // results, and any other code is ignored.
        if (requestCode == 1) {
            switch (resultCode) {
                case 2:
                    handleResultFromPhoto(data);
                    break;
                case 3:
                    handleResultFromVideo(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void handleResultFromPhoto(Intent data) {
        // Passes the list of deleted photo thumbnail paths to the photo fragment, but only once
        // initData has created it.
        if (mPhotoFragment != null) {
            @SuppressWarnings("unchecked")
            ArrayList<String> deletePathList = (ArrayList<String>) data.
                    getSerializableExtra("detail_delete_photo_thumb_path");
            mPhotoFragment.onActivityResult(deletePathList);
        }
    }

    private void handleResultFromVideo(Intent data) {
        if (mVideoFragment == null) {
            return;
        }

        // The video result may name the page to show, defaulting to 1; the underline is then moved
        // to the right half and its layout params reapplied.
        mCurrentIndex = data.getIntExtra("file_intent_index", 1);

        mViewPager.setCurrentItem(mCurrentIndex);
        mTabLineLP.leftMargin = (int) (mScreenWidth * 1.0 / 2);
        mTabLineImg.setLayoutParams(mTabLineLP);

        @SuppressWarnings("unchecked")
        ArrayList<String> deletePathList = (ArrayList<String>) data.
                getSerializableExtra("detail_delete_video_thumb_path");

        boolean isVideoCaptured = data.getBooleanExtra("detail_captured", false);
        EFLog.d(TAG, "handleResultFromVideo::is captured:" + isVideoCaptured);
        // When the result reports a capture, the photo fragment is told before the video fragment
        // receives its deleted paths.
        if (isVideoCaptured) {
            mPhotoFragment.onVideoCaptured();
        }
        mVideoFragment.onActivityResult(deletePathList);

    }

    /**
     * Only the keys photo_index and video_index set a flag; any other string is ignored, and a
     * null index throws.
     */
    public void noFile(String index) {
        if (index.equals("photo_index")) {
            isNoPhoto = true;
        } else if (index.equals("video_index")) {
            isNoVideo = true;
        }
    }
}
