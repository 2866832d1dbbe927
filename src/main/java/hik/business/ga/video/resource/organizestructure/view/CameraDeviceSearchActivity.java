/*
 * Camera search screen: search builds a new SearchConfig from the trimmed text and calls load, and
 * the more button calls load again in append mode with the same config. Results fill the list, and
 * the more button shows only after a full page. Tapping a result opens live view through the video
 * entry. All requests share one CompositeDisposable, cleared on each new search and on destroy.
 */
package hik.business.ga.video.resource.organizestructure.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.entry.IVideoEntry;
import hik.business.ga.video.resource.organizestructure.bean.SearchConfig;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.ResourceListAdapter;
import hik.business.ga.video.utils.ToastUtil;

import java.io.IOException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * 描述：按名称搜索监控点，分页加载，点击结果打开实况；带入的 "search_key" 直接搜索
 */
public class CameraDeviceSearchActivity extends BaseBarActivity {
    private final ResourceOrgsRemoteDataSource mSource = new ResourceOrgsRemoteDataSource();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private EditText mSearchEt;
    private TextView mMoreTv;
    private ResourceListAdapter mAdapter;
    private SearchConfig mConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.ga_video_activity_device_search;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setWhiteTitleTheme();
        setTitleText(getString(R.string.ga_video_device_search));
        mSearchEt = findViewById(R.id.ga_video_search_et);
        mMoreTv = findViewById(R.id.ga_video_search_more);
        mAdapter = new ResourceListAdapter(this);
        ListView listView = findViewById(R.id.ga_video_search_lv);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            CameraInfo camera = mAdapter.getItem(position);
            // Only the camera's ID and name are passed to the live view.
            RouteManager.getInstance().getEntry(IVideoEntry.class).gotoVideoLive(this, camera.getId(), camera.getName());
        });
        findViewById(R.id.ga_video_search_btn).setOnClickListener(v -> search());
        mMoreTv.setOnClickListener(v -> load(true));
        // A non-empty key from the launching intent is put into the field and searched at once.
        String key = getIntent().getStringExtra("search_key");
        if (!TextUtils.isEmpty(key)) {
            mSearchEt.setText(key);
            search();
        }
    }

    @Override
    protected void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    private void search() {
        String text = mSearchEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Cancels requests of the previous search so late results cannot land in the new list.
        mDisposables.clear();
        // isPlayback is always false here, so a search never covers both modes.
        mConfig = new SearchConfig(text, false);
        load(false);
    }

    private void load(final boolean append) {
        // Captured locally so the callback checks the page size of the config this request used,
        // even if a new search replaces mConfig.
        final SearchConfig config = mConfig;
        mDisposables.add(mSource.searchCameraInfoList(config, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    mAdapter.setList(list, append);
                    // With 20 per page, a 20-item result shows the button and a 13-item result
                    // hides it.
                    mMoreTv.setVisibility(list.size() >= config.getNumPerPage() ? View.VISIBLE : View.GONE);
                    // The empty toast is only for a fresh search, not for an empty appended page.
                    if (!append && list.isEmpty()) {
                        ToastUtil.showToast(getString(R.string.ga_video_search_empty));
                    }
                }, e -> {
                    // 平台返回的错误已由数据源提示，这里只提示网络错误
                    if (e instanceof IOException || e instanceof HttpException) {
                        ToastUtil.showToast(getString(R.string.ga_video_request_fail));
                    }
                }));
    }
}
