/*
 * Manual plate entry: the user picks a color from a spinner and types a plate number. The query
 * button trims the text, shows a toast and stops unless PlateUtil accepts it, and otherwise starts
 * the inquiry result screen with color and number. A static reference to the running instance lets
 * other screens reach and close it.
 */
package hik.business.ga.scan.core.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import hik.business.ga.common.base.BaseBarActivity;
import hik.business.ga.common.utils.PlateUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.scan.R;
import hik.business.ga.scan.core.widgets.vehicle.VehicleInputView;

/**
 * 描述：手动输入车牌：选择车牌颜色、输入车牌号，格式校验通过后打开车辆查询结果界面；
 * 结果界面的"继续"通过 getManualInputVehicleActivity() 关闭本界面
 */
public class ManualInputVehicleActivity extends BaseBarActivity {
    /**
     * The most recently created instance, or null once it is destroyed.
     */
    private static ManualInputVehicleActivity sActivity;
    private Spinner mPlateColor;
    private VehicleInputView mPlateNo;

    public static ManualInputVehicleActivity getManualInputVehicleActivity() {
        return sActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ga_scan_activity_manual_input;
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        sActivity = this;
        setWhiteTitleTheme();
        setTitleText(getString(R.string.ga_scan_manual_input));
        mPlateColor = (Spinner) findViewById(R.id.ga_scan_manual_color);
        mPlateNo = (VehicleInputView) findViewById(R.id.ga_scan_manual_plate);
        findViewById(R.id.ga_scan_manual_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed before validation, so surrounding spaces don't make a valid plate fail.
                String plateNo = mPlateNo.getText().toString().trim();
                if (!PlateUtil.isVehiclePlate(plateNo)) {
                    ToastUtil.showToast(ManualInputVehicleActivity.this, getString(R.string.ga_scan_pls_vehicle_error));
                    return;
                }
                // The spinner's selected item is cast to String, so its adapter must hold strings.
                VehicleInquiryResultActivity.StartInpuiryResultActivity(ManualInputVehicleActivity.this,
                        (String) mPlateColor.getSelectedItem(), plateNo);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded so that destroying an older instance doesn't clear the reference set by a newer
        // one.
        if (sActivity == this) {
            sActivity = null;
        }
    }
}
