package hik.business.ga.common.base;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 描述：Fragment 基类，可见性回调与子 Fragment 的加载、查找
 */
public abstract class AppFragment extends SupportFragment {
}
