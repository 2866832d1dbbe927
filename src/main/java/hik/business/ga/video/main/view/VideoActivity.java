/*
 * Hosts the live and playback pages in a NoScrollViewPager under a title bar whose back, live and
 * playback buttons all go through onClick. onCreate runs init, which opens the database for this
 * server and user and builds both fragments and the adapter, before setUpView binds the views and
 * attaches that adapter. Before it leaves a page or the screen, the activity checks whether the
 * current fragment is recording, or on the live page has a talk panel, and asks for confirmation.
 * The live fragment's tabPlaybackOnClick then runs a callback that switches page or finishes. The
 * fragments call back through the orientation and tab-title listener methods.
 */
package hik.business.ga.video.main.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.video.R;
import hik.business.ga.video.base.customerview.CustomerDialog;
import hik.business.ga.video.bean.ServerInfo;
import hik.business.ga.video.database.DataBaseHelper;
import hik.business.ga.video.main.view.intf.OnChangeScreenListener;
import hik.business.ga.video.main.view.intf.OnTabShowListener;
import hik.business.ga.video.playback.PlaybackFragment;
import hik.business.ga.video.realplay.view.RealPlayFragment;
import hik.business.ga.video.utils.ServerInfoUtil;

import java.util.ArrayList;

/**
 * <p>
 * 功能描述:视频功能页面activity类
 */

public class VideoActivity extends BaseActivity implements View.OnClickListener, OnChangeScreenListener, OnTabShowListener {
    //主页标题
    private ImageButton mBackImgBtn = null;//返回按钮

    /**
     * Created in init and handed to the ViewPager in setUpView, so init has to run first or the
     * pager would get a null adapter.
     */
    private TabPagerAdapter mTabPagerAdapter;
    private NoScrollViewPager mViewPager;
    private RelativeLayout mRootRL = null;

    /**
     * The add order fixes the page positions: the live fragment is page 0 and playback is page 1,
     * which the two index constants below must match.
     */
    private ArrayList<Fragment> mFragmentsList = new ArrayList<Fragment>();
    private RealPlayFragment mRealPlayFragment;
    private PlaybackFragment mPlaybackFragment;
    /**
     * These serve both as ViewPager positions and as the tabIndex code passed to the confirm
     * dialogs.
     */
    private static final int REALPLAY_IDNEX = 0;
    private static final int PLAYBACK_IDNEX = 1;
    private static final String TAG = "VideoActivity";
    //banner切换
    /**
     * 实况按钮
     */
    private TextView mRealplayTxt;
    /**
     * 回放按钮
     */
    private TextView mPlaybackTxt;
    /**
     * 标题栏
     */
    private RelativeLayout mMainTitleRL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //防止重叠界面
        if (savedInstanceState != null) {
            // finish() only schedules the close, so the rest of onCreate still runs on a restored
            // instance, including init and setUpView.
            finish();
        }

        super.onCreate(savedInstanceState);
        Logger.i("onCreate");
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ga_video_activity_video);

        init();//初始化
        setUpView();//设置页面（绑定点击事件）
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.i("onReusme");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.i("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.i("onStop");
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestory");

        // Each fragment keeps a camera-select window and a collect-package dialog in fields; all
        // four are dismissed and their references cleared before the activity goes, and each check
        // also guards against a null fragment.
        if(null != mPlaybackFragment && null != mPlaybackFragment.mCameraSelectWindow) {
            mPlaybackFragment.mCameraSelectWindow.dismiss();
            mPlaybackFragment.mCameraSelectWindow = null;
        }

        if(null != mPlaybackFragment && null != mPlaybackFragment.mCollectPackageDialog) {
            mPlaybackFragment.mCollectPackageDialog.dismiss();
            mPlaybackFragment.mCollectPackageDialog = null;
        }

        if (null != mRealPlayFragment && null != mRealPlayFragment.mCameraSelectWindow) {
            mRealPlayFragment.mCameraSelectWindow.dismiss();
            mRealPlayFragment.mCameraSelectWindow = null;
        }

        if (null != mRealPlayFragment && null != mRealPlayFragment.mCollectPackageDialog) {
            mRealPlayFragment.mCollectPackageDialog.dismiss();
            mRealPlayFragment.mCollectPackageDialog = null;
        }

        super.onDestroy();
        // Clears the server info that initDatabase loaded with setServerInfo, after
        // super.onDestroy has run.
        ServerInfoUtil.clearServerInfo();
    }

    /**
     * 设置页面事件响应
     */
    private void setUpView() {

        mRootRL = findViewById(R.id.root_rl);

        mMainTitleRL = findViewById(R.id.include_main_title_layout);
        //返回按钮
        mBackImgBtn = findViewById(R.id.main_title_backBtn);
        mBackImgBtn.setOnClickListener(this);
        //实况切换按钮
        mRealplayTxt = findViewById(R.id.main_title_realplayTxt);
        mRealplayTxt.setOnClickListener(this);
        //回放切换按钮
        mPlaybackTxt = findViewById(R.id.main_title_playbackTxt);
        mPlaybackTxt.setOnClickListener(this);
        //viewpager
        mViewPager = findViewById(R.id.viewPager);

        mViewPager.setAdapter(mTabPagerAdapter);
    }

    private void init() {
        initDatabase();//初始化数据库
        // Both fragments come from their getInstance factories and are kept in fields so the
        // activity can query their recording and talk state.
        mRealPlayFragment = RealPlayFragment.getInstance();
        mPlaybackFragment = PlaybackFragment.getInstance();
        mFragmentsList.add(mRealPlayFragment);
        mFragmentsList.add(mPlaybackFragment);
        mTabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragmentsList);
    }

    /**
     * 初始化当前服务器和用户对应的数据库
     */
    private void initDatabase() {
        //获取服务器信息
        ServerInfoUtil.setServerInfo(getApplicationContext());
        ServerInfo serverInfo = ServerInfoUtil.getServerInfo();
        String userName = serverInfo.getUserName();
        // Only "/" is removed. For example, a server address "a/b" and user "u" give the database
        // name "ab_u.db", so each server and user pair gets its own file.
        String mspAddr = serverInfo.getMspAddr().replace("/", "");//数据库名称不能包含“/”字符串
        String dbName = mspAddr + "_" + userName + ".db";
        EFLog.d(TAG, "initDatabase()::dbName:" + dbName);
        DataBaseHelper.getInstance(getApplicationContext()).init(getApplicationContext(), dbName);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_backBtn) {
            backBtnOnClick();
        } else if (id == R.id.main_title_realplayTxt) {
            realplayTxtOnClick();
        } else if (id == R.id.main_title_playbackTxt) {
            playbackTxtOnClick();
        } else {
            // Clicks on any view other than the three title buttons are handed to the live
            // fragment's onClick.
            mRealPlayFragment.onClick(v);
        }
    }

    /**
     * 功能描述:返回键退出
     */
    private void backBtnOnClick() {
        // There are three cases. On the live page with a recording or a non-null talk panel, ask
        // first. On the playback page while recording, ask first. Otherwise, stop the live
        // fragment and finish without asking.
        if (mViewPager.getCurrentItem() == REALPLAY_IDNEX && (mRealPlayFragment.getIsRecording() || mRealPlayFragment
                .getIsTalkPanel() != null)) {

            String recStopStr = mRealPlayFragment.getSetRecordAndTalkOffTip(R.string.ga_video_video_close_plugin_confirm_txt);

            // Here only the references are dropped; the window and dialog are not dismissed,
            // unlike in onDestroy.
            if (null != mRealPlayFragment && null != mRealPlayFragment.mCameraSelectWindow) {
                mRealPlayFragment.mCameraSelectWindow = null;
            }

            if (null != mRealPlayFragment && null != mRealPlayFragment.mCollectPackageDialog) {
                mRealPlayFragment.mCollectPackageDialog = null;
            }

            showCloseConfirmDialog(recStopStr, REALPLAY_IDNEX);
        } else if (mViewPager.getCurrentItem() == PLAYBACK_IDNEX && mPlaybackFragment.isRecording()) {
            String strRcordStop = getResources().getString(R.string.ga_video_playback_record_stop_confirm_txt);

            // The prompt is the two resource strings joined with no separator.
            String waitDialogContent = strRcordStop + getResources().getString(R.string.ga_video_video_close_plugin_confirm_txt);
            showCloseConfirmDialog(waitDialogContent, PLAYBACK_IDNEX);
        } else {
            if (null != mRealPlayFragment && null != mRealPlayFragment.mCameraSelectWindow) {
                mRealPlayFragment.mCameraSelectWindow = null;
            }

            if (null != mRealPlayFragment && null != mRealPlayFragment.mCollectPackageDialog) {
                mRealPlayFragment.mCollectPackageDialog = null;
            }

            if (null != mRealPlayFragment) {
                mRealPlayFragment.showWaitDialog(getResources().getString(R.string
                        .ga_video_realplay_talk_close_wait_dialog_txt));
                // finish() waits until the live fragment runs this callback, and the wait dialog
                // stays up until then; the playback view is reset just before the activity closes.
                mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                    @Override
                    public void run() {
                        mRealPlayFragment.hideWaitDialog();
                        if (null != mPlaybackFragment) {
                            mPlaybackFragment.resetPlaybackView();
                        }

                        finish();
                    }
                });
            }
        }
    }

    /**
     * 功能描述:退出播放和回放界面时的提示对话框,点击确定
     */
    private void showCloseConfirmDialog(String content, final int tabIndex) {
        // Cancel does nothing, so the user stays on the current page.
        CustomerDialog.showConfirmDialog(this, 0, content, new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                // Leaving from the live page first lets the live fragment run tabPlaybackOnClick
                // and finishes in its callback; leaving from playback finishes at once.
                if (REALPLAY_IDNEX == tabIndex) {
                    mRealPlayFragment.showWaitDialog(getResources().getString(R
                            .string.ga_video_realplay_talk_close_wait_dialog_txt));

                    mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                        @Override
                        public void run() {
                            mRealPlayFragment.hideWaitDialog();
                            finish();
                        }
                    });

                } else if (PLAYBACK_IDNEX == tabIndex) {
                    finish();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 功能描述:选择实况界面时，判断录像回放是否处于开启状态
     */
    private void realplayTxtOnClick() {
        // On confirm, the PLAYBACK_IDNEX case of showCustomerDialog switches to the live page;
        // with no playback recording the switch happens directly.
        if (mPlaybackFragment != null && mPlaybackFragment.isRecording()) {
            String recordStr = getApplication().getResources().getString(R.string.ga_video_playback_record_stop_confirm_txt);
            String waitDialogContent = recordStr + getApplication().getResources().getString(R.string
                    .ga_video_playback_change_record_tab);

            showCustomerDialog(waitDialogContent, PLAYBACK_IDNEX);
        } else {
            changeToRealPlay();
        }
    }

    /**
     * 功能描述:公共对话框,只点击确定
     */
    private void showCustomerDialog(String content, final int tabIndex) {

        // tabIndex names the page being left: REALPLAY_IDNEX leads to the playback page after the
        // live fragment's callback, and PLAYBACK_IDNEX leads straight to the live page.
        CustomerDialog.showConfirmDialog(this, 0, content, new CustomerDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                if (REALPLAY_IDNEX == tabIndex) {
                    mRealPlayFragment.showWaitDialog(getResources().getString(R.string
                            .ga_video_realplay_talk_close_wait_dialog_txt));

                    // When already on the UI thread, runOnUiThread runs the action at once rather
                    // than posting it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRealPlayFragment.tabPlaybackOnClick(new Runnable() {
                                @Override
                                public void run() {
                                    mRealPlayFragment.hideWaitDialog();
                                    changeToPlayBack();
                                }
                            });
                        }
                    });
                } else if (PLAYBACK_IDNEX == tabIndex) {
                    changeToRealPlay();
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * 功能描述:更换到实况tab界面
     */
    private void changeToRealPlay() {
        // Mirrors changeToPlayBack: the chosen tab gets the selected drawable and colour and the
        // other tab gets the default ones, then the pager moves.
        mRealplayTxt.setBackgroundResource(R.drawable.ga_video_main_select_btn_onclick);
        mRealplayTxt.setTextColor(ContextCompat.getColor(this, R.color.ga_video_tab_select_txt_color));
        mPlaybackTxt.setTextColor(ContextCompat.getColor(this, R.color.ga_video_tab_default_txt_color));
        mPlaybackTxt.setBackgroundResource(R.mipmap.ga_video_main_tab_default);
        mViewPager.setCurrentItem(REALPLAY_IDNEX);

        // The playback fragment is told only after the page has changed.
        if (mPlaybackFragment != null) {
            mPlaybackFragment.tabRealplayOnClick();
        }
    }

    /**
     * 功能描述:第二个tab回放事情
     */
    private void playbackTxtOnClick() {
        if (mRealPlayFragment != null && (mRealPlayFragment.getIsRecording() || mRealPlayFragment.getIsTalkPanel()
                != null)) {
            // The tip text comes from the live fragment, built from the given string resource.
            String recStopStr = mRealPlayFragment.getSetRecordAndTalkOffTip(R.string.ga_video_realplay_change_to_playback_confirm_txt);
            showCustomerDialog(recStopStr, REALPLAY_IDNEX);
        } else {
            // Without a pending recording or talk panel the page switches first, then the live
            // fragment is told, passing null where the other callers pass a completion callback.
            changeToPlayBack();
            if (mRealPlayFragment != null) {
                mRealPlayFragment.tabPlaybackOnClick(null);
            }
        }
    }

    /**
     * 功能描述:到回放tab界面
     */
    private void changeToPlayBack() {
        mPlaybackTxt.setBackgroundResource(R.drawable.ga_video_main_select_btn_onclick);
        mPlaybackTxt.setTextColor(ContextCompat.getColor(this, R.color.ga_video_tab_select_txt_color));
        mRealplayTxt.setTextColor(ContextCompat.getColor(this, R.color.ga_video_tab_default_txt_color));
        mRealplayTxt.setBackgroundResource(R.mipmap.ga_video_main_tab_default);
        mViewPager.setCurrentItem(PLAYBACK_IDNEX);
        if (mPlaybackFragment != null) {
            mPlaybackFragment.tabPlaybackOnClick();
        }
    }

    @Override
    public void changeToLandScape() {
        // Hides the title bar, locks landscape and swaps the not-fullscreen flag for fullscreen;
        // changeToPortrait undoes each of these steps.
        mMainTitleRL.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    @Override
    public void changeToPortrait() {
        mMainTitleRL.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void showTabTitle() {
        // showTabTitle and disMissTabTitle work as a pair: the title bar image background goes
        // with a visible title, and the ga_video_realplay_black colour goes with a hidden one.
        mRootRL.setBackgroundResource(R.mipmap.ga_video_title_bar_bg);
        mMainTitleRL.setVisibility(View.VISIBLE);

    }

    @Override
    public void disMissTabTitle() {
        mRootRL.setBackgroundColor(getResources().getColor(R.color.ga_video_realplay_black));
        mMainTitleRL.setVisibility(View.GONE);

    }
}
