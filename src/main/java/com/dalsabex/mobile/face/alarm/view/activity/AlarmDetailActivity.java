/*
 * Shows one face-recognition alarm: a background snapshot, the captured face, and a horizontal
 * strip of matched persons whose identity fields and similarity fill the lower panel. onCreated
 * reads the source, alarm id and an optional FaceMsgInfo from the intent, then creates
 * FaceAlarmPresenterImpl and subscribes it. As the contract view, the activity receives
 * parseFaceAlarmInfo, updateView and the loading calls. parseFaceAlarmInfo turns the alarm's
 * humans into the data list shared with PicAdapter and selects index 0. Tapping a thumbnail goes
 * through the presenter's updateView for that index. initView runs before the presenter is
 * created, so the views exist before any callback can use them.
 */
package com.dalsabex.mobile.face.alarm.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.alarm.IFaceAlarmContract;
import com.dalsabex.mobile.face.alarm.R;
import com.dalsabex.mobile.face.alarm.adapter.PicAdapter;
import com.dalsabex.mobile.face.alarm.bean.AlarmHuman;
import com.dalsabex.mobile.face.alarm.presenter.FaceAlarmPresenterImpl;
import com.dalsabex.mobile.face.common.base.Base2Activity;
import com.dalsabex.mobile.face.common.util.NginxUtils;
import com.dalsabex.mobile.face.common.widget.WaveLoadingView;
import com.dalsabex.mobile.face.common.widget.detect.ExhibitionArea;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.core.function.timeconvert.TimeConvert;
import hik.mobile.face.alarm.entry.bean.FaceAlarmHumans;
import hik.mobile.face.alarm.entry.bean.FaceMsgInfo;

import java.util.ArrayList;

public class AlarmDetailActivity extends Base2Activity implements IFaceAlarmContract.IFaceAlarmView {
    private IFaceAlarmContract.IFaceAlarmPresenter mPresenter;
    private Context mContext;

    /**
     * Starts as "" but is overwritten in onCreated whenever an intent exists; getStringExtra gives
     * null for a missing extra, so it can become null.
     */
    private String faceAlarmId = "";
    private String from = "";
    private FaceMsgInfo faceMsgInfo;
    /**
     * Built from the alarm's humans in parseFaceAlarmInfo; its order matches the adapter, so
     * positions from thumbnail clicks index straight into it.
     */
    private ArrayList<AlarmHuman> data;

    private TextView tvAlarmTitle;
    private TextView tvAlarmTime;
    private TextView tvAlarmContent;

    private ImageView ivSnapShotBg;
    private ExhibitionArea exhibitionArea;

    private WaveLoadingView waveLoadingView;

    private TextView tvName;
    private TextView tvGender;
    private TextView tvRegion;
    private TextView tvAddress;
    private TextView tvBirth;
    private TextView tvNation;
    private TextView tvCertificateNumber;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PicAdapter adapter;

    private IPortalEntry mPortalEntry;

    /**
     * Set by each startLoading call; stopLoading dismisses only the dialog held here.
     */
    LoadingDialog dialog;

    private ExhibitionArea.ExhibitionCallbacks exhibitionCallbacks = new ExhibitionArea.ExhibitionCallbacks() {

        @Override
        public void magnifyComparePic() {

        }

        @Override
        public void magnifyCapturePic() {

        }
    };

    /**
     * Forwards the tapped thumbnail's region fields to the presenter instead of updating the views
     * directly.
     */
    PicAdapter.OnItemClickCallBack onItemClickCallBack = new PicAdapter.OnItemClickCallBack() {
        @Override
        public void ItemClickCallBack(int position) {
            // residenceCountyCode is passed where updateView expects residenceCounty, and
            // String.valueOf turns nation into text whatever its field type.
            mPresenter.updateView(position,
                    data.get(position).address,
                    data.get(position).province,
                    data.get(position).city,
                    data.get(position).residenceCountyCode,
                    String.valueOf(data.get(position).nation));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.ga_face_alarm_activity_alarm_detail;
    }

    @Override
    protected void onCreated(Bundle saveInstanceState) {
        // initData must run first, because initView hands the horizontal layoutManager built there
        // to the RecyclerView.
        initData();
        initView();

        Intent intent = getIntent();
        // With no intent, from and faceAlarmId stay "" and faceMsgInfo stays null when passed to
        // the presenter.
        if (null != intent) {
            from = intent.getStringExtra("from");
            faceAlarmId = intent.getStringExtra("faceAlarmMessageId");
            faceMsgInfo = intent.getParcelableExtra("faceMsgInfo");
        }

        mPresenter = new FaceAlarmPresenterImpl(this, this, faceAlarmId, faceMsgInfo, from);
        mPresenter.subscribe();
    }

    private void initData() {
        mContext = this;

        layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        // Its needOpenDst flag, together with the HiConfig time-diff switch, decides how alarm and
        // birth times are formatted.
        mPortalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
    }

    private void initView() {
        setTitleText(getString(R.string.ga_face_alarm_title));
        setWhiteTitleTheme();
        tvAlarmTitle = findViewById(R.id.tvAlarmTitle);
        tvAlarmTime = findViewById(R.id.tvAlarmTime);
        tvAlarmContent = findViewById(R.id.tvAlarmContent);
        ivSnapShotBg = findViewById(R.id.ivSnapShotBg);
        exhibitionArea = findViewById(R.id.exhibition_area);
        exhibitionArea.setCallback(exhibitionCallbacks);

        waveLoadingView = findViewById(R.id.waveLoadingView);
        waveLoadingView.setAnimDuration(1000L);
        waveLoadingView.setBorderWidth(5f);
        waveLoadingView.setAmplitudeRatio(50);

        tvName = findViewById(R.id.tv_name);
        tvGender = findViewById(R.id.tv_gender);
        tvRegion = findViewById(R.id.tv_region);
        tvAddress = findViewById(R.id.tv_address);
        tvBirth = findViewById(R.id.tv_birth);
        tvNation = findViewById(R.id.tv_nation);
        tvCertificateNumber = findViewById(R.id.tv_certificate_number);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PicAdapter(mContext);
        adapter.setOnItemClickCallBack(onItemClickCallBack);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is only assigned in onCreated or setPresenter, so this relies on onCreated
        // having run.
        mPresenter.unsubscribe();
    }

    @Override
    public void setPresenter(IFaceAlarmContract.IFaceAlarmPresenter presenter) {
        // A null argument is ignored, so the presenter already set stays in place.
        if (null != presenter) {
            this.mPresenter = presenter;
        }
    }

    /**
     * Does nothing when data is still null; otherwise position must be a valid index into data,
     * since data.get is not bounds-checked.
     */
    @Override
    public void updateView(int position, String address, String province, String city, String residenceCounty, String nation) {
        if (null != data) {
            AlarmHuman alarmHuman = data.get(position);
            if (null != alarmHuman) {
                // The compare picture comes from the selected person, while the capture picture
                // set in parseFaceAlarmInfo stays the same.
                exhibitionArea.showComparePic(NginxUtils.convertNginxUrl(alarmHuman.facePicUrlBak));

                adapter.setSelectPosition(position);

                tvName.setText(alarmHuman.humanName);

                /**
                 * 性别：男性("male")、女性("female")，其余显示未知
                 */
                if ("male".equals(alarmHuman.gender)) {
                    tvGender.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_alarm_male));
                } else if ("female".equals(alarmHuman.gender)) {
                    tvGender.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_alarm_femal));
                } else {
                    tvGender.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown));
                }

                // An empty or null birth time shows the unknown string.
                if (TextUtils.isEmpty(alarmHuman.bornTime)) {
                    tvBirth.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown));
                } else {
                    // Only values containing "Z" go through time-zone conversion; anything else is
                    // shown exactly as received.
                    if (alarmHuman.bornTime.contains("Z")) {
                        //带Z的ISO类型，转换成UTC时间做时区转换
                        String isoTime = TimeConvert.LocalTimeToISOTime(alarmHuman.bornTime, "", false);
                        // When both the portal's DST flag and the time-diff switch are on, the ISO
                        // string is formatted directly; otherwise it is turned into a UTC
                        // timestamp and formatted as "yyyy-MM-dd HH:mm:ss".
                        if (mPortalEntry.needOpenDst() && HiConfig.getInstance().isTimeDiffSwitchOn()) {
                            tvBirth.setText(DateUtil.isoTimeToShowString(isoTime));
                        } else {
                            long unixTime = TimeConvert.ISOTimeToUTCTime(isoTime);
                            tvBirth.setText(DateUtil.formatTimestamp(unixTime, "yyyy-MM-dd HH:mm:ss"));
                        }
                        //非带Z的ISO格式时不做处理直接显示字符串
                    } else {
                        tvBirth.setText(alarmHuman.bornTime);
                    }
                }

                if (TextUtils.isEmpty(alarmHuman.certificateNumber)) {
                    tvCertificateNumber.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown));
                } else {
                    tvCertificateNumber.setText(alarmHuman.certificateNumber);
                }

                // Turns a 0–1 score into a percentage with two decimals. For example 0.87654 ×
                // 10000 = 8765.4, rounds to 8765, and divided by 100 gives 87.65, shown as
                // "87.65%".
                float similarity = Math.round(alarmHuman.similarity * 10000.0) / 100F;
                waveLoadingView.setCenterTitle(similarity + "%");
                waveLoadingView.setProgressValue(similarity);

                if (TextUtils.isEmpty(address)) {
                    address = AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown);
                }
                tvAddress.setText(address);

                // The region shows the unknown string once only if all three parts equal it.
                if (AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown).equals(province)
                        && AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown).equals(city)
                        && AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown).equals(residenceCounty)) {
                    tvRegion.setText(AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown));
                } else {
                    // Otherwise the parts are joined and every unknown piece is removed. For
                    // example "A" + unknown + "B" becomes "AB".
                    String all = province + city + residenceCounty;
                    all = all.replace(AppUtil.getContext().getResources().getString(R.string.ga_face_search_unknown), "");
                    tvRegion.setText(all);
                }
                tvNation.setText(nation);
            }
        }
    }

    @Override
    public void parseFaceAlarmInfo(FaceMsgInfo faceMsgInfo) {
        if (null != faceMsgInfo) {
            this.faceMsgInfo = faceMsgInfo;
            if (null == faceMsgInfo) {
                data = null;
                return;
            }

            // The cast needs getAlarmHumans to return an ArrayList at runtime, or a
            // ClassCastException is thrown.
            ArrayList<FaceAlarmHumans> list = (ArrayList<FaceAlarmHumans>) faceMsgInfo.getAlarmHumans();
            data = convertFaceAlarmHumans2AlarmHuman(list);

            // The adapter gets the new list before any selection is made, so setSelectPosition in
            // updateView refers to these items.
            adapter.updateData(data);

            // The background is loaded only when a backup URL is present; Glide shows the
            // placeholder drawable while loading and the error drawable if loading fails.
            if (!TextUtils.isEmpty(faceMsgInfo.getBkgPicUrlBak())) {
                Glide.with(this).load(NginxUtils.convertNginxUrl(faceMsgInfo.getBkgPicUrlBak()))
                        .error(R.drawable.ga_face_alarm_big_bg_error)
                        .placeholder(R.drawable.ga_face_alarm_big_bg_holder)
                        .into(ivSnapShotBg);
            }

            // The capture picture is set without an empty check, unlike the background.
            exhibitionArea.showCapturePic(NginxUtils.convertNginxUrl(faceMsgInfo.getFacePicUrlBak()));

            //转换成UTC时间做时区转换
            String isoTime = TimeConvert.LocalTimeToISOTime(faceMsgInfo.getAlarmTime(), "", false);
            if (mPortalEntry.needOpenDst() && HiConfig.getInstance().isTimeDiffSwitchOn()) {
                tvAlarmTime.setText(DateUtil.isoTimeToShowString(isoTime));
            } else {
                long unixTime = TimeConvert.ISOTimeToUTCTime(isoTime);
                tvAlarmTime.setText(DateUtil.formatTimestamp(unixTime, "yyyy-MM-dd HH:mm:ss"));
            }

            // With no matched humans, the similarity gauge and person fields are left as they
            // were.
            if (data.size() > 0) {
                float similarity = Math.round(data.get(0).similarity * 10000.0) / 100F;
                waveLoadingView.setCenterTitle(similarity + "%");
                waveLoadingView.setProgressValue(similarity);

                // Selects the first person through the presenter, in the same way as a thumbnail
                // tap on index 0.
                mPresenter.updateView(0,
                        data.get(0).address,
                        data.get(0).province,
                        data.get(0).city,
                        data.get(0).residenceCountyCode,
                        String.valueOf(data.get(0).nation));
            }
        }
    }

    @Override
    public void startLoading() {
        // Makes a new dialog on each call and replaces the reference, so if two loads overlap,
        // only the newer dialog is dismissed by stopLoading.
        dialog = LoadingDialog.newInstance(null);
        dialog.show(getFragmentManager(), "LoadingDialog");
    }

    @Override
    public void stopLoading() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    /**
     * Copies each field into a new AlarmHuman and keeps the input order; an empty input gives an
     * empty list.
     */
    private ArrayList<AlarmHuman> convertFaceAlarmHumans2AlarmHuman(ArrayList<FaceAlarmHumans> faceAlarmHumans) {
        ArrayList<AlarmHuman> list = new ArrayList<>();

        for (FaceAlarmHumans human : faceAlarmHumans) {
            AlarmHuman alarmHuman = new AlarmHuman();
            alarmHuman.facePicUrlBak = human.facePicUrlBak;
            alarmHuman.listLibName = human.listLibName;
            alarmHuman.similarity = human.similarity;
            alarmHuman.humanName = human.humanName;
            alarmHuman.address = human.address;
            alarmHuman.bornTime = human.bornTime;
            alarmHuman.gender = human.gender;
            alarmHuman.certificateNumber = human.certificateNumber;
            alarmHuman.province = human.province;
            alarmHuman.city = human.city;
            alarmHuman.residenceCountyCode = human.residenceCountyCode;
            alarmHuman.age = human.age;
            alarmHuman.nation = human.nation;
            list.add(alarmHuman);
        }
        return list;
    }
}
