/*
 * Shows one detection result as a card at the bottom of a dialog window whose height comes from
 * the screen and toolbar heights. onCreateView shows a loading dialog and queues three dictionary
 * lookups plus a fourth task that waits on a latch and then posts initView, followed by
 * adjustViewLayout, to the main thread. The lookups write the nation, province and city fields,
 * which initView reads. onStart sizes the window and the square picture. The close button runs a
 * scale animation whose listener dismisses the dialog and calls the optional callbacks.
 */
package com.dalsabex.mobile.face.detect.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalsabex.mobile.face.common.util.DataDictUtils;
import com.dalsabex.mobile.face.common.util.DensityUtils;
import com.dalsabex.mobile.face.common.util.DeviceUtils;
import com.dalsabex.mobile.face.detect.R;
import com.dalsabex.mobile.face.detect.bean.DetectResultBean;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.DateUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.common.hi.core.function.config.HiConfig;
import hik.common.hi.core.function.timeconvert.TimeConvert;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Bottom-anchored card with a detection result's person details. Dictionary names are resolved
 * off the main thread, and the card is filled once they are back. The close button collapses the
 * card vertically, then dismisses it and notifies the callbacks.
 */
public class DetailCardDialog extends DialogFragment {
  private static final String ARGS_KEY_NARROWED_PANEL_HEIGHT = "key_narrowed_panel_height";
  private static final String ARGS_KEY_TOOL_BAR_HEIGHT = "key_tool_bar_height";
  private static final String ARGS_KEY_DETAIL_INFO = "key_detail_info";
  public static final int CARD_FAST_DURATION = 200;
  public static final int CARD_SHORT_DURATION = 300;
  /**
   * Read from the arguments in onCreateView and doubled in onStart to shrink both the window and
   * the card.
   */
  private int tbHeight;
  private int screenHeight;
  private int screenWidth;
  private int narrowedHeight;
  /**
   * Set in onStart and later used as the pivot of the close animation.
   */
  private int cardHeight;

  private DetectResultBean detail;
  private DetailDialogCallbacks callbacks;
  private ObjectAnimator scaleAnimator;
  private ExecutorService threadPool;

  /**
   * Written by the pool threads and read on the main thread by initView after the latch has been
   * released.
   */
  private String nation;
  private String province;
  private String city;

  ImageView ivClose;
  RelativeLayout rlDetailCard;
  ImageView ivPic;
  TextView tvName;
  TextView tvBirth;
  TextView tvCardId;
  TextView tvAddress;
  TextView tvNation;
  TextView tvProvinceCity;

  RelativeLayout sexRl;
  TextView sexTv;

  private CountDownLatch countDownLatch;

  ImageView ivSex;
  LoadingDialog dialog;

  /**
   * The arguments Bundle carries the heights and the parcelable result, so onCreateView reads its
   * inputs from there and not from fields.
   */
  public static DetailCardDialog newInstance(final int toolBarHeight,
      final int narrowedPanelHeight, DetectResultBean detail) {
    Bundle args = new Bundle();
    args.putInt(ARGS_KEY_TOOL_BAR_HEIGHT, toolBarHeight);
    args.putInt(ARGS_KEY_NARROWED_PANEL_HEIGHT, narrowedPanelHeight);
    args.putParcelable(ARGS_KEY_DETAIL_INFO, detail);
    DetailCardDialog fragment = new DetailCardDialog();
    fragment.setArguments(args);
    return fragment;
  }

  public void setCallbacks(final DetailDialogCallbacks callbacks) {
    this.callbacks = callbacks;
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.ga_face_detect_dialog_detail_card, container, false);
    dialog = LoadingDialog.newInstance(null);
    // Shown before any lookup starts and dismissed only in the posted runnable, so it covers the
    // whole time the names are being resolved.
    dialog.show(getFragmentManager(), "loadingDialog");
    tbHeight = getArguments().getInt(ARGS_KEY_TOOL_BAR_HEIGHT);
    narrowedHeight = getArguments().getInt(ARGS_KEY_NARROWED_PANEL_HEIGHT);
    detail = getArguments().getParcelable(ARGS_KEY_DETAIL_INFO);
    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    getDialog().setCanceledOnTouchOutside(false);
    // Returning true for the back key consumes it, so back never closes the card; the close button
    // is then the way out. Other keys return false and get normal handling.
    getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
      }
    });
    screenWidth = DeviceUtils.getScreenWidth(getActivity());
    screenHeight = DeviceUtils.getScreenHeight(getActivity());

    // Resolve nation, city and province names in parallel. A fourth task waits for all three and
    // hands the card to the main thread, which stays free (the loading dialog shows) meanwhile.
    // The latch must exist before the tasks start because each task counts it down. If the wait
    // is interrupted, nation, city or province may still be null when initView reads them.
    final Handler handler = new Handler();
    // There are three threads for four tasks, so the waiting task only gets a thread after one
    // lookup has finished. It never takes a thread a lookup needs.
    threadPool = Executors.newFixedThreadPool(3);
    countDownLatch = new CountDownLatch(3);
    threadPool.execute(nationRunnable);
    threadPool.execute(cityRunnable);
    threadPool.execute(provinceRunnable);
    threadPool.execute(new Runnable() {
      @Override public void run() {
        try {
          countDownLatch.await();
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        handler.post(new Runnable() {
          @Override public void run() {
            // If the fragment was removed before the names came back, the views and resources are
            // left alone.
            if (!isAdded()) {
              return;
            }
            dialog.dismiss();
            initView();
            // Delayed so the name, sex and picture views have had a chance to be laid out with
            // their texts before their widths and positions are read.
            handler.postDelayed(new Runnable() {
              @Override
              public void run() {
                adjustViewLayout();// 调整姓名的布局
              }
            }, 100);
          }
        });
      }
    });
    // The pool's threads end once these tasks are done.
    threadPool.shutdown();

    // Runs before the posted runnable can run, because that runnable is queued on the main thread
    // that is running this method, so initView always finds the views bound.
    setUpView(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    params.gravity = Gravity.BOTTOM;
    // Example: screenHeight 1920 and tbHeight 144 give a window 1632 px tall, aligned to the
    // bottom of the screen.
    params.height = screenHeight - tbHeight * 2;
    window.setAttributes(params);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Continuing the example, 110 dp at density 3 is 330 px, so cardHeight is 1632 - 330 = 1302.
    cardHeight = screenHeight - tbHeight * 2
        - DensityUtils.dp2px(getActivity(), 110.0F);
    ViewGroup.LayoutParams layoutParams = ivPic.getLayoutParams();
    // Integer division: 1302 / 2 - 1302 / 5 = 651 - 260 = 391, used for both width and height, so
    // the picture is square. This works here because onCreateView, which binds ivPic, runs before
    // onStart.
    layoutParams.height = ((cardHeight / 2) - (cardHeight / 5 * 1));
    layoutParams.width = layoutParams.height;
    ivPic.setLayoutParams(layoutParams);
  }

  private void setUpView(View v) {
    ivClose = (ImageView) v.findViewById(R.id.iv_close);
    rlDetailCard = (RelativeLayout) v.findViewById(R.id.rl_detail_card);
    ivPic = (ImageView) v.findViewById(R.id.iv_pic);
    tvName = (TextView) v.findViewById(R.id.tv_name);
    tvBirth = (TextView) v.findViewById(R.id.tv_birth);
    tvCardId = (TextView) v.findViewById(R.id.tv_card_num);
    ivSex = (ImageView) v.findViewById(R.id.ivSex);
    sexRl = (RelativeLayout) v.findViewById(R.id.sexRl);
    sexTv = (TextView) v.findViewById(R.id.sexTv);
    tvAddress = (TextView) v.findViewById(R.id.tv_address);
    tvNation = (TextView) v.findViewById(R.id.tv_nation);
    tvProvinceCity = (TextView) v.findViewById(R.id.tv_province_city);
  }

  private Runnable nationRunnable = new Runnable() {
    @Override public void run() {
      nation = DataDictUtils.getNationSync(AppUtil.getContext(),
          detail.nation);
      countDownLatch.countDown();
    }
  };

  private Runnable cityRunnable = new Runnable() {
    @Override public void run() {
      city = DataDictUtils.getProvinceOrCitySync(AppUtil.getContext(),detail.city);
      countDownLatch.countDown();
    }
  };

  private Runnable provinceRunnable = new Runnable() {
    @Override public void run() {
      province = DataDictUtils.getProvinceOrCitySync(AppUtil.getContext(),detail.province);
      countDownLatch.countDown();
    }
  };

  private void initView() {
    tvName.setText(detail.name);
    // A birth time without "Z" is shown as it stands. Only a value containing "Z" goes through ISO
    // conversion.
    if (TextUtils.isEmpty(detail.bornTime) || !detail.bornTime.contains("Z")) {
      tvBirth.setText(detail.bornTime);
    } else {
      String bornTime = TimeConvert.LocalTimeToISOTime(detail.bornTime, "", false);
      // With the time-difference setting on, the ISO string is formatted directly. Otherwise it
      // becomes a UTC timestamp and is formatted with a fixed pattern.
      if (HiConfig.getInstance().isTimeDiffSwitchOn()) {
        tvBirth.setText(DateUtil.isoTimeToShowString(bornTime));
      } else {
        long timemill = TimeConvert.ISOTimeToUTCTime(bornTime);
        tvBirth.setText(DateUtil.formatTimestamp(timemill, "yyyy-MM-dd HH:mm:ss"));
      }
    }
    tvCardId.setText(detail.certificateNumber);
    tvAddress.setText(detail.address);

    // Any gender value other than male, female, unknown or empty leaves the sex view as the layout
    // defines it.
    if (TextUtils.isEmpty(detail.registerGender) || "unknown"
        .equals(detail.registerGender)) {
      //性别不存在
      sexRl.setVisibility(View.GONE);
    } else if ("male".equals(detail.registerGender)) {
      //男
      sexRl.setVisibility(View.VISIBLE);
      sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_male_bg));
      ivSex.setImageResource(R.drawable.ga_face_common_sex_male_icon_with_label);
      sexTv.setText(getResources().getString(R.string.ga_face_detect_sex_male));
    } else if ("female".equals(detail.registerGender)) {
      //女
      sexRl.setVisibility(View.VISIBLE);
      sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_female_bg));
      ivSex.setImageResource(R.drawable.ga_face_common_sex_female_icon_with_label);
      sexTv.setText(getResources().getString(R.string.ga_face_detect_sex_female));
    }

    tvNation.setText(nation);

    // When both parts are the "unknown" text, that text is shown once instead of twice.
    if (province.equals(AppUtil.getContext().getString(R.string.ga_face_search_unknown)) && city
        .equals(AppUtil.getContext().getString(R.string.ga_face_search_unknown))) {
      tvProvinceCity.setText(AppUtil.getContext().getString(R.string.ga_face_search_unknown));
    } else {
      // The "unknown" text is stripped from the city part only. For example, province "P" with an
      // unknown city gives "P", while an unknown province stays in the text.
      tvProvinceCity.setText(province + city
          .replace(AppUtil.getContext().getString(R.string.ga_face_search_unknown), ""));
    }

    // The placeholder shows while the image loads and the error image replaces it if loading
    // fails.
    Glide.with(getActivity()).load(detail.nginxUrl)
        .placeholder(R.drawable.ga_face_common_img_placeholder)
        .error(R.drawable.ga_face_common_load_img_error).into(ivPic);

    ivClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Hidden at once so the button can't start a second animation while the first one runs.
        ivClose.setVisibility(View.GONE);
        scaleAnimator =
            ObjectAnimator.ofFloat(rlDetailCard, "scaleY", new float[] { 1.0F, 0.0F });
        scaleAnimator.setDuration(CARD_SHORT_DURATION);
        scaleAnimator.setInterpolator(new DecelerateInterpolator());
        // The pivot sits cardHeight px below the card's top, so the card collapses toward that
        // line instead of toward its centre.
        rlDetailCard.setPivotY(cardHeight);
        scaleAnimator.addListener(closeListener);
        scaleAnimator.start();
      }
    });
  }

  /**
   * 调整姓名的布局
   */
  private void adjustViewLayout() {
    //姓名宽度过大,调整
    int margin = DensityUtils.dp2px(getActivity(), 5);
    // These sizes and positions are read after the 100 ms delay. A view that has not been laid out
    // reports zero for them.
    int ivSexWidth = ivSex.getWidth();
    int nameWidth = tvName.getWidth();
    int nameLeft = tvName.getLeft();
    int picViewLeft = ivPic.getLeft();
    // Example: name at left 40, width 500, sex icon 60 and margin 15 give 40+500+60+30 = 630,
    // which passes picture left 600. The name width is then capped at 600-40-30-60 = 470.
    if (nameWidth + nameLeft + ivSexWidth + margin * 2 > picViewLeft) {
      RelativeLayout.LayoutParams nameParams =
          (RelativeLayout.LayoutParams) tvName.getLayoutParams();
      nameParams.width = picViewLeft - nameLeft - margin * 2 - ivSexWidth;
      tvName.setLayoutParams(nameParams);
    }

    // The name and birth views are made visible only here, after any width cap has been applied.
    tvName.setVisibility(View.VISIBLE);
    tvBirth.setVisibility(View.VISIBLE);
    // Repeats the gender styling from initView, so the sex view ends in the same state after the
    // name has been adjusted.
    if (TextUtils.isEmpty(detail.registerGender) || "unknown"
        .equals(detail.registerGender)) {
      //性别不存在
      sexRl.setVisibility(View.GONE);
    } else if ("male".equals(detail.registerGender)) {
      //男
      sexRl.setVisibility(View.VISIBLE);
      sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_male_bg));
      ivSex.setImageResource(R.drawable.ga_face_common_sex_male_icon_with_label);
      sexTv.setText(getResources().getString(R.string.ga_face_detect_sex_male));
    } else if ("female".equals(detail.registerGender)) {
      //女
      sexRl.setVisibility(View.VISIBLE);
      sexRl.setBackground(getResources().getDrawable(R.drawable.ga_face_common_female_bg));
      ivSex.setImageResource(R.drawable.ga_face_common_sex_female_icon_with_label);
      sexTv.setText(getResources().getString(R.string.ga_face_detect_sex_female));
    }
  }

  private final AnimatorListenerAdapter closeListener = new AnimatorListenerAdapter() {
    @Override
    public void onAnimationEnd(final Animator animation) {
      super.onAnimationEnd(animation);
      // The dialog is dismissed before the callback runs, so a callback sees the card already
      // closing.
      DetailCardDialog.this.dismiss();
      if (DetailCardDialog.this.callbacks != null) {
        DetailCardDialog.this.callbacks.closeDialog();
      }
    }
  };

  /**
   * Set through setCallbacks and optional: when no callbacks are set, closing only dismisses the
   * dialog.
   */
  public interface DetailDialogCallbacks {
    void closeDialog();
  }
}
