package hik.business.ga.common.base;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述：承载 Fragment 栈的页面基类（加载根 Fragment、启动、出栈、查找）
 */
public abstract class AppActivity extends SupportActivity {
}
