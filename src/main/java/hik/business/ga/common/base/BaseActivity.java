package hik.business.ga.common.base;

import android.support.v7.app.AppCompatActivity;

/**
 * 描述：页面基类，子类自行设置布局
 */
public class BaseActivity extends AppCompatActivity {
}
