/*
 * Shows the result of checking a scanned plate against vehicle deployments.
 * StartInpuiryResultActivity passes the plate color and number as extras. onCreated reads them,
 * converts the color label to an English key, shows a loading dialog and queries
 * VehicleQueryModel. The model's callback then shows the alarm, not-alarm or error layout, and
 * onFinish hides the dialog. onClick either opens the vehicle plugin with the plate number, or
 * closes this screen and the manual input screen.
 */
package hik.business.ga.scan.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.bean.MenuTempConstants;
import hik.business.ga.common.utils.DialogUtil;
import hik.business.ga.common.utils.DisplayUtil;
import hik.business.ga.common.utils.PlateUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.common.widgets.dialog.LoadingDialog;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.business.ga.scan.R;
import hik.business.ga.scan.core.bean.VehicleQueryResponseBean;
import hik.business.ga.scan.core.model.VehicleQueryModel;
import hik.business.ga.scan.core.widgets.vehicle.VehicleInputView;
import hik.business.ga.webapp.entry.IWebAppEntry;

import java.util.HashMap;
import java.util.Map;

public class VehicleInquiryResultActivity extends BaseBarActivity {
    private TextView resultTv;
    private VehicleInputView resultPlateNo;
    private ImageView onControlIcon;
    private LinearLayout alarmDetailLy;
    private TextView alarmNameTv;
    private TextView alarmTypeTv;
    private TextView alarmReasonTv;
    private TextView checkDetailTv;
    private ImageView vehicleIv;
    private VehicleQueryModel vehicleQueryModel;
    private LoadingDialog mLoadingDialog;
    private IWebAppEntry webAppEntry;
    private IPortalEntry portalEntry;
    /**扫描车牌的颜色和车牌号*/
    private String plateColor, plateNo;
    /**
     * These map codes to display labels from the portal dictionary and are used for the deploy
     * type and reason. The display code checks them for null.
     */
    private Map<String, String> deployTypeDic;
    private Map<String, String> deployReasonDic;

    /**
     * 跳转到车辆查询结果界面
     * @param activity 当前界面
     * @param scanPlateColor 车牌颜色
     * @param scanPlateNo 车牌号
     */
    public static void StartInpuiryResultActivity(Activity activity, String scanPlateColor, String scanPlateNo) {
        // The extra keys plate_color and plate_number must match the keys initView reads.
        Intent intent = new Intent(activity, VehicleInquiryResultActivity.class);
        intent.putExtra("plate_color", scanPlateColor);
        intent.putExtra("plate_number", scanPlateNo);
        activity.startActivity(intent);
    }

    /**
     * 展示网络加载提示框
     */
    public void showLoadDialog() {
        // Each call creates a new dialog and overwrites the field, so hideLoadDialog can dismiss
        // only the latest dialog.
        mLoadingDialog = DialogUtil.createWaitingDialog();
        mLoadingDialog.show(getFragmentManager(), "loadingDialog");
    }

    /**
     * 隐藏网络加载提示框
     */
    public void hideLoadDialog() {
        // The null check and the reset to null make repeated calls harmless.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vehicle_inquiry_result;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        // initView must run first, because initData uses portalEntry and plateNo, which initView
        // sets.
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        resultTv = (TextView)findViewById(R.id.vehicle_result_tip);
        resultPlateNo = (VehicleInputView)findViewById(R.id.vehicle_result_edit);
        onControlIcon = (ImageView)findViewById(R.id.vehicle_result_on_control);
        alarmDetailLy = (LinearLayout)findViewById(R.id.vehicle_result_alarm_detail);
        alarmNameTv = (TextView)findViewById(R.id.vehicle_result_alarm_name);
        alarmTypeTv = (TextView)findViewById(R.id.vehicle_result_alarm_type);
        alarmReasonTv = (TextView)findViewById(R.id.vehicle_result_alarm_reason);
        checkDetailTv = (TextView)findViewById(R.id.vehicle_result_confirm);
        vehicleIv = (ImageView)findViewById(R.id.vehicle_result_icon);
        webAppEntry = RouteManager.getInstance().getEntry(IWebAppEntry.class);
        portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);

        //获取扫描车牌号和颜色
        plateColor = tranColor(getIntent().getStringExtra("plate_color"));
        plateNo = getIntent().getStringExtra("plate_number");

        // INVISIBLE hides the vehicle icon but keeps its space in the layout.
        if(portalEntry.needOpenDst()){
            vehicleIv.setVisibility(View.INVISIBLE);
        }else{
            vehicleIv.setVisibility(View.VISIBLE);
        }
        setWhiteTitleTheme();
        setTitleText(getResources().getString(R.string.ga_scan_scan_result));
    }

    /**
     * 初始化数据
     */
    private void initData() {
        deployTypeDic = portalEntry.getDictionary("balarm.deploy_type");
        deployReasonDic = portalEntry.getDictionary("balarm.ivehicle_surveillance_reason");
        resultPlateNo.setText(plateNo);
        // The plate is shown read-only on this screen.
        resultPlateNo.setEnabled(false);
        vehicleQueryModel = new VehicleQueryModel(new VehicleQueryModel.VehicleQueryCallback() {
            @Override
            public void onResult(VehicleQueryResponseBean responseBean) {
                //布控车辆
                if (responseBean != null && !responseBean.list.isEmpty()) {
                    showAlarmLayout(responseBean);
                } else {
                    //非布控车辆
                    showNotAlarmLayout();
                }
            }

            @Override
            public void onError(String code, String msg) {
                //查询失败
                showErrorLayout(msg);
            }

            @Override
            public void onFinish() {
                hideLoadDialog();
            }
        });
        // The dialog is shown before the query starts, so onFinish has a dialog to dismiss.
        this.showLoadDialog();
        this.vehicleQueryModel.queryIvehicleByParam(plateColor, plateNo);
    }

    public void onClick(View view) {
        //搜索车辆布控信息，跳转布控列表界面
        if (view.getId() == R.id.vehicle_result_confirm) {
            //进行格式校验
            if (!PlateUtil.isVehiclePlate(plateNo)) {
                ToastUtil.showToast(this, getResources().getString(R.string.ga_scan_pls_vehicle_error));
                return;
            } else {
                HashMap<String, String> plate = new HashMap<>();
                // The plate number reaches the plugin in this map under the key plateNo.
                plate.put("plateNo", plateNo);
                String path = portalEntry.getDownloadedPluginPath(MenuTempConstants.MENU_VEHICLE_NAME);
                webAppEntry.gotoDownloadPlugin(this, MenuTempConstants.MENU_VEHICLE_NAME, path, 1, plate);
            }
        } else if (view.getId() == R.id.vehicle_result_continue ) {
            //重新识别，关闭手动输入界面和当前界面
            ManualInputVehicleActivity activity = ManualInputVehicleActivity.getManualInputVehicleActivity();
            if (activity != null) {
                activity.finish();
            }
            finish();
        }
    }

    /**
     * 如果命中为布控车辆则显示预览信息
     */
    private void showAlarmLayout(VehicleQueryResponseBean responseBean) {
        alarmDetailLy.setVisibility(View.VISIBLE);
        onControlIcon.setVisibility(View.VISIBLE);
        resultTv.setText(getResources().getString(R.string.ga_scan_deploy_vehicle));
        resultTv.setTextColor(ContextCompat.getColor(this, R.color.ga_scan_text_red));

        // Only the first deployment in the list is displayed.
        alarmNameTv.setText(responseBean.list.get(0).deployName);

        // A known code is shown as its dictionary label. An unknown code, or a missing dictionary,
        // shows the raw code instead.
        if (deployTypeDic != null && deployTypeDic.containsKey(responseBean.list.get(0).deployType)) {
            alarmTypeTv.setText(deployTypeDic.get(responseBean.list.get(0).deployType));
        } else {
            alarmTypeTv.setText(responseBean.list.get(0).deployType);
        }

        if (deployReasonDic != null && deployReasonDic.containsKey(responseBean.list.get(0).deployReason)) {
            alarmReasonTv.setText(deployReasonDic.get(responseBean.list.get(0).deployReason));
        } else {
            alarmReasonTv.setText(responseBean.list.get(0).deployReason);
        }
    }

    /**
     * 如果命中非布控车辆则显示非布控车辆的提示信息
     */
    private void showNotAlarmLayout() {
        // The cast requires the confirm view to sit in a RelativeLayout. A 20dp top margin is set
        // because the detail block above it is hidden.
        RelativeLayout.LayoutParams detailLayout = (RelativeLayout.LayoutParams)checkDetailTv.getLayoutParams();
        detailLayout.setMargins(0, DisplayUtil.dip2px(this,20), 0, 0);
        checkDetailTv.setLayoutParams(detailLayout);
        alarmDetailLy.setVisibility(View.GONE);
        onControlIcon.setVisibility(View.GONE);

        resultTv.setText(getResources().getString(R.string.ga_scan_not_deploy_vehicle));
        resultTv.setTextColor(ContextCompat.getColor(this, R.color.ga_scan_text_gray_color));
    }

    /**
     * 车辆查询失败的提示信息
     */
    private void showErrorLayout(String msg) {
        // This uses the same 20dp margin as showNotAlarmLayout, because the detail block is hidden
        // here too.
        RelativeLayout.LayoutParams detailLayout = (RelativeLayout.LayoutParams)checkDetailTv.getLayoutParams();
        detailLayout.setMargins(0, DisplayUtil.dip2px(this,20), 0, 0);
        checkDetailTv.setLayoutParams(detailLayout);

        alarmDetailLy.setVisibility(View.GONE);
        onControlIcon.setVisibility(View.GONE);
        // The server or model message is shown as a toast, and the fixed failure text is shown in
        // red.
        ToastUtil.showToast(this, msg);
        resultTv.setText(getString(R.string.ga_scan_inquiry_failed));
        resultTv.setTextColor(ContextCompat.getColor(this, R.color.ga_scan_text_red));
    }

    /**
     * 转换颜色字符
     */
    private String tranColor(String scanPlateColor) {
        String color = "";
        // Each Chinese color label maps to a lowercase English key, for example 蓝色 becomes blue.
        // The default case keeps the empty string.
        switch (scanPlateColor) {
            case "黄色":
                color = "yellow";
                break;
            case "蓝色":
                color = "blue";
                break;
            case "黑色":
                color = "black";
                break;
            case "白色":
                color = "white";
                break;
            case "绿色":
                color = "green";
                break;
            case "其他":
                color = "other";
                break;
            default:
                break;
        }
        return color;
    }
}
