/*
 * Publishes events through one serialized PublishSubject and wires each registered object's
 * annotated methods to it by reflection. register subscribes one stream per method, filtered by
 * parameter type, and keeps the disposables under that object. unRegister disposes them, so each
 * register needs a matching unRegister or the object stays referenced and keeps receiving. Only
 * events sent after registration arrive.
 */
package hik.business.ga.common.rxbus;

import hik.business.ga.common.tools.log.EFLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 描述：基于 RxJava 的事件总线。register 后，对象中带 @Subscribe 的方法按参数类型接收 send 的事件，
 * unRegister 后不再接收
 */
public class RxBus {

    private static final String TAG = "RxBus";
    private static volatile RxBus sInstance;

    /**
     * Serialized so that sends from several threads are delivered one event at a time. RxJava
     * rejects a null event with a NullPointerException.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> mSubscribers = new HashMap<>();

    public static RxBus get() {
        if (sInstance == null) {
            synchronized (RxBus.class) {
                if (sInstance == null) {
                    sInstance = new RxBus();
                }
            }
        }
        return sInstance;
    }

    public synchronized void register(final Object subscriber) {
        // A second register of the same object is ignored, so its methods are not subscribed
        // twice.
        if (mSubscribers.containsKey(subscriber)) {
            return;
        }
        CompositeDisposable disposables = new CompositeDisposable();
        // getDeclaredMethods covers only the object's own class, not its superclasses.
        for (final Method method : subscriber.getClass().getDeclaredMethods()) {
            Subscribe subscribe = method.getAnnotation(Subscribe.class);
            if (subscribe == null || method.getParameterTypes().length != 1) {
                continue;
            }
            method.setAccessible(true);
            // ofType also passes subclasses of the parameter type, so a method taking Object
            // receives every event.
            Observable<?> events = mBus.ofType(method.getParameterTypes()[0]);
            if (subscribe.threadMode() == ThreadMode.MAIN) {
                events = events.observeOn(AndroidSchedulers.mainThread());
            }
            disposables.add(events.subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object event) {
                    // An exception thrown by the handler is logged with its cause and swallowed,
                    // which keeps the subscription alive for later events.
                    try {
                        method.invoke(subscriber, event);
                    } catch (Exception e) {
                        EFLog.e(TAG, method.getName() + ": " + e.getCause());
                    }
                }
            }));
        }
        mSubscribers.put(subscriber, disposables);
    }

    public synchronized void unRegister(Object subscriber) {
        CompositeDisposable disposables = mSubscribers.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public void send(Object event) {
        mBus.onNext(event);
    }

    /**
     * 延时 delayMillis 毫秒后发送
     */
    public void send(final Object event, long delayMillis) {
        // The timer runs on RxJava's computation scheduler, so CURRENT_THREAD handlers run there.
        // Its subscription is not kept, so a pending delayed send cannot be cancelled.
        Observable.timer(delayMillis, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long tick) {
                send(event);
            }
        });
    }
}
