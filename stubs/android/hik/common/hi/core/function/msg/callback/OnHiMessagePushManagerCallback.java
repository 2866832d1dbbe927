/*
 * Stand-in for the maker's platform push SDK (hik.common.hi...msg), which no registry serves: told
 * when the push channel opens and closes.
 */
package hik.common.hi.core.function.msg.callback;

import hik.common.hi.core.function.msg.entity.HiPushType;

public interface OnHiMessagePushManagerCallback {
    void messagePushOpen(HiPushType hiPushType);

    void messagePushClose();
}
