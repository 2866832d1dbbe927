/*
 * Callbacks the alarm-detail presenter drives: loading shown, loading hidden, then either the
 * detail or a toast.
 */
package hik.business.ga.video.msg.detail;

import hik.business.ga.video.msg.detail.model.bean.DeviceMsgDetailInfo;

/**
 * 描述：告警详情（智能告警、设备告警）MVP 约定
 */
public interface SmartMsgContract {

    interface View {
        void showLoadingDialog();

        void hideLoadingDialog();

        void showDetail(DeviceMsgDetailInfo deviceMsgDetailInfo);

        void showToast(String msg);
    }
}
