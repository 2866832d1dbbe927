/*
 * Shows the details of one search result. getDetail reads the result from the launching intent,
 * and updateView fills the screen from a result plus province and city names. The presenter is
 * built and subscribed in onCreate and unsubscribed in onDestroy, and setPresenter can replace it.
 * setUpView binds the widgets that initView and updateView use, so it must run before them.
 */
package com.dalsabex.mobile.face.search.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.common.base.BaseActivity;
import com.dalsabex.mobile.face.common.util.CardTypeUtils;
import com.dalsabex.mobile.face.search.ISearchContract;
import com.dalsabex.mobile.face.search.R;
import com.dalsabex.mobile.face.search.bean.SearchResultBean;
import com.dalsabex.mobile.face.search.presenter.SearchDetailPresenterImpl;

import hik.business.ga.common.widgets.dialog.LoadingDialog;

public class SearchDetailActivity extends BaseActivity implements ISearchContract.ISearchDetailView, View.OnClickListener {

    ImageView ivPic;//图片
    ImageView ivSex;//性别图标
    RelativeLayout sexRl;//性别布局
    TextView sexTv;//性别文字
    TextView tvName;//姓名
    TextView tvCardNum;//证件号码
    TextView tvBirth;//生日
    TextView tvProvince;//所属省
    TextView tvCity;//所属市
    ImageView ivBack;//返回图标
    TextView tvCardLabel;//证件标签
    LoadingDialog dialog;
    //逻辑相关变量
    ISearchContract.ISearchDetailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ga_face_search_activity_search_detail);
        // The presenter receives this activity as its view, so subscribe comes after construction
        // and after the layout is set.
        mPresenter = new SearchDetailPresenterImpl(this);
        mPresenter.subscribe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in onCreate.
        mPresenter.unsubscribe();
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void setUpView() {
        ivPic = (ImageView) findViewById(R.id.iv_pic);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        sexRl = (RelativeLayout) findViewById(R.id.sexRl);
        sexTv = (TextView) findViewById(R.id.sexTv);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCardNum = (TextView) findViewById(R.id.tv_card_num);
        tvBirth = (TextView) findViewById(R.id.tv_birth);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCardLabel = (TextView) findViewById(R.id.tv_card_num_label);
    }

    @Override
    protected void initView() {
        // ivBack must already be bound by setUpView, or this throws NullPointerException.
        ivBack.setOnClickListener(this);
    }

    @Override
    public void setPresenter(ISearchContract.ISearchDetailPresenter mPresenter) {
        // A null presenter is ignored, so the one built in onCreate is kept.
        if (null != mPresenter) {
            this.mPresenter = mPresenter;
        }
    }

    @Override
    public void updateView(SearchResultBean searchResultBean, String provinceName, String cityName) {
        //图片
        Glide.with(SearchDetailActivity.this).load(searchResultBean.nginxUrl)
                .error(R.drawable.ga_face_search_test)
                .into(ivPic);
        // 性别
        if ("male".equals(searchResultBean.registerGender)) {
            sexRl.setVisibility(View.VISIBLE);
            sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_male_bg));
            ivSex.setImageResource(R.drawable.ga_face_common_sex_male_icon_with_label);
            sexTv.setText(getResources().getString(R.string.ga_face_search_sex_male));
        } else if ("female".equals(searchResultBean.registerGender)) {
            sexRl.setVisibility(View.VISIBLE);
            sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_female_bg));
            ivSex.setImageResource(R.drawable.ga_face_common_sex_female_icon_with_label);
            sexTv.setText(getResources().getString(R.string.ga_face_search_sex_female));
        } else {
            sexRl.setVisibility(View.GONE);
        }
        //姓名
        tvName.setText(searchResultBean.name);
        //证件标签
        tvCardLabel.setText(CardTypeUtils.getCardType(searchResultBean.certificateType));
        //证件号码
        tvCardNum.setText(searchResultBean.certificateNumber);
        //生日
        tvBirth.setText(searchResultBean.bornTime);
        //所属省
        tvProvince.setText(provinceName);
        //所属市
        tvCity.setText(cityName);
    }

    @Override
    public void magnifyPic() {

    }

    @Override
    public void minifyPic() {

    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog and overwrites the field, so stopLoading dismisses only the
        // latest one.
        dialog = LoadingDialog.newInstance(null);
        dialog.show(getFragmentManager(),"loadingDialog");
    }

    @Override
    public void stopLoading() {
        // Guards against stopLoading being called before any showLoading.
        if(null != dialog){
            dialog.dismiss();
        }
    }

    @Override
    public SearchResultBean getDetail() {
        // Returns null when there is no intent, and also when the extra under
        // key_search_result_detail is absent, so callers must handle null.
        if (null == getIntent()) {
            return null;
        }
        return getIntent().getParcelableExtra("key_search_result_detail");
    }

    @Override
    public void onClick(View view) {
        // Only the back icon has this listener, so other clicks do nothing.
        if (view.getId() == R.id.iv_back) {
            this.finish();
        }
    }
}
