/*
 * Holds one process-wide two-thread pool behind class-level locks. createThreadPool builds it if
 * absent, and destroyThreadPool interrupts running tasks, discards queued ones and clears the
 * field. A later create then starts a fresh pool.
 */
package hik.business.ga.file.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：文件管理页的线程池（读取文件列表），随页面创建和销毁
 */
public class ThreadPoolUtil {
    private static ExecutorService sThreadPool;

    /**
     * Calling this while a pool exists keeps the existing one.
     */
    public static synchronized void createThreadPool() {
        if (sThreadPool == null) {
            sThreadPool = Executors.newFixedThreadPool(2);
        }
    }

    public static synchronized void destroyThreadPool() {
        if (sThreadPool != null) {
            sThreadPool.shutdownNow();
            sThreadPool = null;
        }
    }

    /**
     * 线程池未创建或已销毁时任务不执行
     */
    public static synchronized void execute(Runnable runnable) {
        if (sThreadPool != null) {
            sThreadPool.execute(runnable);
        }
    }
}
