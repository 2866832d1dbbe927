/*
 * Plain event carrier whose public fields are set by the sender and read by the home screen.
 */
package hik.business.ga.message.push.bean;

import java.util.List;

/**
 * 描述：告警已读事件：类型（同首页卡片的 noticeType）与已读的告警 ID，首页据此去掉红点
 */
public class UpdateHomeMsgUiEvent {
    public int noticeType;
    public List<String> eventIds;
}
