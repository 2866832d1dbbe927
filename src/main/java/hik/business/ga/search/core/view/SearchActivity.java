/*
 * Shows a search screen whose option buttons are built from the plugins the portal reports, and
 * lists the recent searches for the checked option. onCreate looks up the portal and web-app
 * entries, builds the views, then creates the presenter and checks a first option, which makes
 * onCheckedChanged set the hint, length limit and history list. A search from the keyboard, or a
 * tap on a history row, records the text through the presenter and hands it to the face, vehicle
 * or device search entry chosen by getCurrentType. Button view ids are generated at run time and
 * kept in idMap, which ties each option key to its id, label and numeric type.
 */
package hik.business.ga.search.core.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalsabex.mobile.face.search.entry.IFaceSearchEntry;
import com.dalsabex.mobile.face.search.entry.bean.SearchInfoBean;

import hik.business.ga.common.base.BaseActivity;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DisplayUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.portal.bean.HomeGridIconInfo;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.search.R;
import hik.business.ga.search.core.SearchContract;
import hik.business.ga.search.core.adapter.RecentSearchAdapter;
import hik.business.ga.search.core.adapter.RecentSearchListItemDecoration;
import hik.business.ga.search.core.bean.SearchRbViewBean;
import hik.business.ga.search.core.presenter.SearchPresenter;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.webapp.entry.IWebAppEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>Title:SearchActivity.java</p>
 * <p>Description: 搜索view</p>
 */

public class SearchActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        SearchContract.View, RecentSearchAdapter.OnItemClickListener,
        View.OnClickListener {
    private EditText etSearch; //搜索框
    private RadioGroup rgSearchChoice;//搜索选项
    private RecyclerView rvRecentSearch;//近期搜索历史
    private ImageView ivDeleteAll;
    private TextView tvSearchBtn;


    private SearchContract.Presenter mSearchPresenter;

    private final static String KEY_NAME = "name";
    private final static String KEY_IDCARD = "idcard";
    private final static String KEY_VEHICLE = "vehicle";
    private final static String KEY_DEVICE = "device";

    /**
     * Each instance of this activity keeps its own. initIds clears and refills it on each onCreate.
     * Search types are 1 name, 2 ID card, 3 vehicle and 4 device.
     */
    private final HashMap<String, SearchRbViewBean> idMap = new HashMap<>();

    private IPortalEntry portalEntry;
    private IWebAppEntry webAppEntry;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //状态栏替换颜色
        Window window = getWindow();
        // Lollipop and later colour the status bar directly, KitKat only gets a translucent bar,
        // and older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.ga_search_statusbar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.ga_search_activity_search);

        // Both entries are fetched before setupViews, because initIds reads the portal's plugin
        // list and goToWebBMSSearch uses both entries.
        portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        webAppEntry = RouteManager.getInstance().getEntry(IWebAppEntry.class);


        // setupData must follow setupViews: it needs the list and radio group views, and it
        // creates the presenter before checking a button.
        setupViews();
        setupData();
    }

    @Override
    protected void onResume() {
        // Each resume reruns the check handler for the current button, so history saved while
        // another screen was on top is shown again. With nothing checked the id is -1, and no
        // branch runs.
        super.onResume();

        // 按当前选中项刷新近期搜索数据
        onCheckedChanged(rgSearchChoice, rgSearchChoice.getCheckedRadioButtonId());
    }

    private void setupData() {

        // Created here, before any button is checked, because onCheckedChanged calls the
        // presenter.
        mSearchPresenter = new SearchPresenter(this,this);

        RecentSearchAdapter recentSearchAdapter = mSearchPresenter.initRecyclerAdapter(this);

        rvRecentSearch.setAdapter(recentSearchAdapter);

        // Checks the first bean met in HashMap iteration, which follows no set order, so the map
        // decides which option starts selected, not the order of insertion. An empty map leaves
        // nothing checked and no history loaded.
        Iterator<Map.Entry<String, SearchRbViewBean>> it = idMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SearchRbViewBean> entry = it.next();
            SearchRbViewBean rbVieaBean = entry.getValue();
            if (rbVieaBean != null){
                rgSearchChoice.check(rbVieaBean.id);
                break;
            }
        }
    }

    private void setupViews() {


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayShowTitleEnabled(false);
        }


        etSearch = (EditText) findViewById(R.id.etSearch);
        Drawable drawableLeft = ContextCompat.getDrawable(SearchActivity.this,R.drawable.ga_search_ic_search);
        // Bounds must be set before setCompoundDrawables, which draws the icon with them; 14 dp is
        // converted to pixels.
        drawableLeft.setBounds(0,0,DisplayUtil.dip2px(this,14), DisplayUtil.dip2px(this,14));
        etSearch.setCompoundDrawables(drawableLeft,null,null,null);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //在这里编写搜索动作
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    String content = etSearch.getText().toString().trim();
                    // Only the search key is handled here. Empty or blank text shows a toast and
                    // returns false, which leaves the event unconsumed.
                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(AppUtil.getContext(), getString(R.string.ga_search_pls_input_content));
                        return false;
                    }

                    // Type 0 means no option is checked: nothing is saved and no search opens, yet
                    // the action still counts as handled.
                    int type = getCurrentType();

                    if (type != 0) {
                        // 存储当次搜索关键字
                        mSearchPresenter.saveSearchContent(type, content);
                        // 刷新近期搜索数据
                        mSearchPresenter.showSearchData(type);
                    }

                    // Types 1 and 2 both go to face search, and the type travels with the text so
                    // that search can tell a name from an ID card.
                    if (type == 1 || type == 2) {
                        goToFaceSearch(type, etSearch.getText().toString().trim());
                    } else if (type == 3) {
                        // 进入车辆查询
                        goToWebBMSSearch(etSearch.getText().toString().trim());
                    } else if (type == 4) {
                        goToVideoSearch(etSearch.getText().toString().trim());
                    }
                    return true;
                }
                return false;
            }
        });

        tvSearchBtn = (TextView)findViewById(R.id.tvSearchBtn);

        // 初始化近期搜索列表
        initRecentList();
       // 初始化单选按钮
        initRadioGroup();


        rvRecentSearch = (RecyclerView) findViewById(R.id.rvRecentSearch);
        ivDeleteAll = (ImageView)findViewById(R.id.ivDeleteAll);
        tvSearchBtn = (TextView)findViewById(R.id.tvSearchBtn);

        // Both views share this activity as their click listener, and onClick tells them apart by
        // view id.
        ivDeleteAll.setOnClickListener(this);
        tvSearchBtn.setOnClickListener(this);
    }

    private void goToWebBMSSearch(String searchContent) {
        // The vehicle plugin path comes from the portal. The trimmed text is passed as plateNo,
        // together with the fixed value 1, to the web-app entry.
        String path = portalEntry.getDownloadedPluginPath(MenuTempConstants.MENU_VEHICLE_NAME);
        HashMap<String, String> params = new HashMap<>();
        params.put("plateNo", searchContent);
        webAppEntry.gotoDownloadPlugin(this, MenuTempConstants.MENU_VEHICLE_NAME, path, 1, params);
    }

    private void goToVideoSearch(String content) {
        // The video entry is looked up on each call rather than kept in a field.
        IVideoEntry iVideoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);
        iVideoEntry.gotoDeviceSearch(this, content);
    }

    private void goToFaceSearch(int searchType, String searchContent) {

        // 跳转人脸检索
        IFaceSearchEntry iFaceSearchEntry = RouteManager.getInstance().getEntry(IFaceSearchEntry.class);
        iFaceSearchEntry.goToFaceSearchView(this, new SearchInfoBean(searchContent, searchType));
    }

    private int getCurrentType() {
        // Maps the checked button id back to its type by comparing it with each bean in idMap, and
        // containsKey skips options whose plugin is absent. Example: with only the vehicle plugin
        // present, checking its button gives 3, and an id of -1 gives 0.
        int checkedViewId = rgSearchChoice.getCheckedRadioButtonId();
        int nType = 0;
        if (idMap.containsKey(KEY_DEVICE) && checkedViewId == idMap.get(KEY_DEVICE).id) {
            nType = 4;
        } else if (idMap.containsKey(KEY_NAME) && checkedViewId == idMap.get(KEY_NAME).id) {
            nType = 1;
        } else if (idMap.containsKey(KEY_IDCARD) && checkedViewId == idMap.get(KEY_IDCARD).id) {
            nType = 2;
        } else if (idMap.containsKey(KEY_VEHICLE) && checkedViewId == idMap.get(KEY_VEHICLE).id) {
            nType = 3;
        }

        return nType;
    }

    private void initRecentList() {
        rvRecentSearch = (RecyclerView) findViewById(R.id.rvRecentSearch);
        rvRecentSearch.setLayoutManager(new LinearLayoutManager(this));
        // Sets a vertical linear layout and passes 1 and the gray line colour to the row divider
        // decoration.
        rvRecentSearch.addItemDecoration(new RecentSearchListItemDecoration(1,getResources().getColor(R.color.ga_search_line_gray)));
    }

    private void initRadioGroup() {

        // 按需初始化 RadioButton ID
        initIds();

        rgSearchChoice = (RadioGroup) findViewById(R.id.rgSearchChoice);
        rgSearchChoice.setOnCheckedChangeListener(this);


        // One RadioButton is added per idMap entry, in HashMap iteration order. It carries the
        // generated id, so getCurrentType and onCheckedChanged can match it, and the map key as
        // its tag.
        Iterator<Map.Entry<String, SearchRbViewBean>> it = idMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, SearchRbViewBean> entry = it.next();

            RadioButton radioButton = new RadioButton(this);
            radioButton.setId(entry.getValue().id);
            radioButton.setText(entry.getValue().name);
            // Each button is 70 dp wide with 8 dp side margins. The radio circle is replaced by a
            // transparent drawable, so only the selector background and text colour show the
            // choice.
            RadioGroup.LayoutParams rb_lp = new RadioGroup.LayoutParams(DisplayUtil.dip2px(this, 70), ViewGroup.LayoutParams.MATCH_PARENT);
            rb_lp.setMargins(DisplayUtil.dip2px(this, 8), 0, DisplayUtil.dip2px(this, 8), 0);
            radioButton.setLayoutParams(rb_lp);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setTextColor(getResources().getColorStateList(R.color.ga_search_rb_textcolor));
            radioButton.setBackgroundResource(R.drawable.ga_search_selector_bg_rb);
            radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            radioButton.setTag(entry.getKey());
            rgSearchChoice.addView(radioButton);
        }

    }

    private void initIds() {

        // Cleared first, so a repeated call leaves only beans for the plugins the portal lists
        // now.
        idMap.clear();
        List<HomeGridIconInfo> homeGridIconInfoList = portalEntry.getUsefulPlugin();

        // A list with both live-view and playback plugins, or with repeated entries, overwrites
        // the same key, so each option appears once; the face plugin adds two options, name and ID
        // card.
        for (HomeGridIconInfo homeGridIcon : homeGridIconInfoList) {
            if (MenuTempConstants.MENU_FACESEA_NAME.equals(homeGridIcon.webAppName)) {
                idMap.put(KEY_NAME, new SearchRbViewBean(View.generateViewId(), getString(R.string.ga_search_name),  1));
                idMap.put(KEY_IDCARD, new SearchRbViewBean(View.generateViewId(), getString(R.string.ga_search_idcard), 2));
            } else if (MenuTempConstants.MENU_VEHICLE_NAME.equals(homeGridIcon.webAppName)) {
                idMap.put(KEY_VEHICLE, new SearchRbViewBean(View.generateViewId(), getString(R.string.ga_search_vehicle), 3));
            } else if (MenuTempConstants.MENU_REALPLAY_NAME.equals(homeGridIcon.webAppName) ||
                    MenuTempConstants.MENU_PLAYBACK_NAME.equals(homeGridIcon.webAppName)) {
                idMap.put(KEY_DEVICE, new SearchRbViewBean(View.generateViewId(), getString(R.string.ga_search_device), 4));
            }

        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Name, ID card and device allow 32 characters, vehicle only 7, and each branch also
        // reloads the history for its type. No branch runs when checkedId matches no bean, such as
        // -1 after the group is cleared.
        if (idMap.containsKey(KEY_DEVICE) && checkedId == idMap.get(KEY_DEVICE).id) {
            etSearch.setHint(R.string.ga_search_hint_device);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(32); // 设置最大输入长度
            etSearch.setFilters(new InputFilter[]{lengthFilter});

            // 刷新近期搜索数据
            mSearchPresenter.showSearchData(idMap.get(KEY_DEVICE).type);
        } else if (idMap.containsKey(KEY_NAME) && checkedId == idMap.get(KEY_NAME).id) {
            etSearch.setHint(R.string.ga_search_hint_name);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(32); // 设置最大输入长度
            etSearch.setFilters(new InputFilter[]{lengthFilter});

            // 刷新近期搜索数据
            mSearchPresenter.showSearchData(idMap.get(KEY_NAME).type);
        } else if (idMap.containsKey(KEY_IDCARD) && checkedId == idMap.get(KEY_IDCARD).id) {
            etSearch.setHint(R.string.ga_search_hint_idcard);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(32); // 设置最大输入长度
            etSearch.setFilters(new InputFilter[]{lengthFilter});

            // 刷新近期搜索数据
            mSearchPresenter.showSearchData(idMap.get(KEY_IDCARD).type);
        }  else if (idMap.containsKey(KEY_VEHICLE) && checkedId == idMap.get(KEY_VEHICLE).id) {
            etSearch.setHint(R.string.ga_search_hint_vehicle);
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(7); // 设置最大输入长度
            etSearch.setFilters(new InputFilter[]{lengthFilter});

            // 刷新近期搜索数据
            mSearchPresenter.showSearchData(idMap.get(KEY_VEHICLE).type);
        }
    }


    @Override
    public void onItemClick(View view, int position) {

        // 历史记录条目点击
        String historyStr = mSearchPresenter.getHistoryStr(position);
        // The text is read before updateHistory is called with the same position, so it is the
        // text of the tapped row as it was shown.
        mSearchPresenter.updateHistory(position);


        // The target is chosen from the currently checked option, which is also the type of the
        // history list shown.
        int ntype = getCurrentType();
        if (ntype == 1 || ntype == 2) {
            // 进入人脸查询
            goToFaceSearch(ntype, historyStr);
        } else if (ntype == 3) {
            // 进入车辆查询
            goToWebBMSSearch(historyStr);
        } else if (ntype == 4) {
            goToVideoSearch(historyStr);
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // 历史记录删除点击
        mSearchPresenter.deleteHistory(position);

    }


    @Override
    public void onClick(View view) {
        // tvSearchBtn 收起键盘并关闭页面，ivDeleteAll 删除全部历史
        if (view.getId() == R.id.tvSearchBtn) {
            // The keyboard is hidden from the search field before the screen closes.
            dismissInputSoft();
            finish();
        } else if (view.getId() == R.id.ivDeleteAll) {
            // Passes 0 when no option is checked.
            mSearchPresenter.deleteAllHistory(getCurrentType());
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so this screen leaves with the dismiss animation and the next
        // screen appears with no enter animation.
        overridePendingTransition(0, R.anim.ga_search_anim_dismiss);
    }

    private void dismissInputSoft() {
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if (etSearch != null){
            // HIDE_NOT_ALWAYS hides the keyboard unless it was forced open; focus then leaves the
            // field.
            inputMethodManager.hideSoftInputFromWindow(etSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            etSearch.clearFocus();
        }
    }

    private boolean checkIDFormat(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // 身份证格式检测
        String IDFormat = "^\\d{15}$|^\\d{17}[0-9Xx]$";
        // After trimming, this accepts either 15 digits, or 17 digits followed by a digit or an X
        // in either case; null or empty input gives false. Example: 17 digits ending in x match,
        // while 16 digits do not.
        String trimStr = content.trim();
        if (!trimStr.matches(IDFormat)) {
            return false;
        }

        return true;
    }





}
