/*
 * Base for the searchable alarm list pages in the message center; subclasses implement searching
 * and the new-alarm hint and share the hasLazyInit flag.
 */
package hik.business.ga.message.list.view.fragment;

import hik.business.ga.common.base.AppFragment;

/**
 * 描述：消息中心里可搜索的告警列表页。hasLazyInit 在首次加载开始后为 true；
 * 有新推送时由消息中心调 showAlarmTv 提示，刷新后 hideAlarmTv
 */
public abstract class MsgListFragment extends AppFragment {

    protected boolean hasLazyInit;

    /**
     * 按关键字与时间段（ISO 8601，空为不限）搜索
     */
    public abstract void searchLoad(String keyWords, String startTime, String endTime);

    public abstract void showAlarmTv();

    public abstract void hideAlarmTv();
}
