/*
 * Marks RxBus handler methods. RUNTIME retention is what lets register find it through
 * getAnnotation.
 */
package hik.business.ga.common.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：标记 RxBus 的订阅方法，方法只有一个参数，按参数类型接收事件
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    ThreadMode threadMode() default ThreadMode.CURRENT_THREAD;
}
