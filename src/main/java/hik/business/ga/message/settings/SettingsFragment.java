/*
 * Builds the settings screen in code. It creates one Switch for each key in KEYS, labelled from a
 * string array and initialised from MessageSettingsUtil for the logged-in user, and it wires a
 * seek bar for the face similarity threshold. Every change is written to preferences immediately,
 * with no separate save step. After each switch change, updateEnabled reads the master switch
 * again and enables or disables everything after it.
 */
package hik.business.ga.message.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import hik.business.ga.common.base.AppFragment;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.widgets.bar.TitleBarView;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.message.R;
import hik.business.ga.message.utils.MessageSettingsUtil;

import static hik.business.ga.message.utils.MessageSettingsUtil.*;

/**
 * 描述：消息设置（当前用户）：接收消息通知总开关，声音、振动，人脸、车辆、设备、智能分析各自的接收、声音、振动，
 * 以及人脸报警的相似度阈值。总开关关闭时其余各项不可改
 */
public class SettingsFragment extends AppFragment implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * The label array must be in the same order, and RECEIVE must stay first because updateEnabled
     * leaves only child 0 enabled.
     */
    private static final String[] KEYS = {RECEIVE, SOUND, VIBRATE, FACE, FACE_SOUND, FACE_VIBRATE, CAR, CAR_SOUND,
            CAR_VIBRATE, DEVICE, DEVICE_SOUND, DEVICE_VIBRATE, AI, AI_SOUND, AI_VIBRATE};

    /**
     * Read once in onCreateView, and used for every read and write so that the settings stay per
     * user.
     */
    private String mUserId;
    private LinearLayout mList;
    private TextView mValveTv;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ga_message_fragment_settings, container, false);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.ga_message_settings_title);
        titleBarView.setWhiteTitleTheme();
        titleBarView.setTitleText(R.string.ga_message_settings_title);
        titleBarView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mUserId = RouteManager.getInstance().getEntry(ILoginEntry.class).getUserInfo().getUserId();
        mList = (LinearLayout) view.findViewById(R.id.ga_message_settings_list);
        String[] names = getResources().getStringArray(R.array.ga_message_settings_items);
        // Converts 48 dp to pixels; at density 2.0 the rows are 96 px high.
        int height = (int) (48 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < KEYS.length; i++) {
            Switch item = new Switch(_mActivity);
            item.setText(names[i]);
            // The tag carries the preference key, so one listener can handle all switches.
            item.setTag(KEYS[i]);
            // The state is set before the listener is attached, so initialising does not write the
            // value back.
            item.setChecked(MessageSettingsUtil.isOn(mUserId, KEYS[i]));
            item.setOnCheckedChangeListener(this);
            // Inserting at index i places the switches first in the container, ahead of any
            // children that come from the layout.
            mList.addView(item, i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        mValveTv = (TextView) view.findViewById(R.id.ga_message_settings_valve);
        SeekBar valve = (SeekBar) view.findViewById(R.id.ga_message_settings_valve_bar);
        // The threshold is stored as a string, "60" when unset, and parsed into the progress
        // value. It is set before the listener is attached, so no write happens here.
        valve.setProgress(Integer.parseInt(isReceiveFaceMsgNotificationValve(mUserId)));
        valve.setOnSeekBarChangeListener(this);
        showValve(valve.getProgress());
        // Run once so the initial enabled state matches the stored master switch.
        updateEnabled();
        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the change at once and then refreshes enablement, because toggling the master
        // switch affects every other row.
        MessageSettingsUtil.setValue(mUserId, (String) buttonView.getTag(), isChecked);
        updateEnabled();
    }

    private void updateEnabled() {
        boolean on = isReceiveMsgNotification(mUserId);
        // Starts at 1 so the master switch stays usable; every later child of the container is
        // switched, including any non-switch views after the switches.
        for (int i = 1; i < mList.getChildCount(); i++) {
            mList.getChildAt(i).setEnabled(on);
        }
    }

    private void showValve(int progress) {
        mValveTv.setText(getString(R.string.ga_message_settings_valve, progress));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Stored as a string to match how isReceiveFaceMsgNotificationValve reads it; each
        // progress step is written.
        MessageSettingsUtil.setValue(mUserId, FACE_VALVE, String.valueOf(progress));
        showValve(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
