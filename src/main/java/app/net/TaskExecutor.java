/*
 * Wraps a ThreadPoolExecutor that is created lazily on the first execute() and rebuilt whenever it
 * has been shut down, using the sizes fixed at construction.
 */
package app.net;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private volatile ThreadPoolExecutor executor;
    private int corePoolSize;
    private int maxPoolSize;

    public TaskExecutor(int corePoolSize, int maxPoolSize) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
    }

    // 线程池未创建或已关闭时重新创建
    private void ensureExecutor() {
        // ThreadPoolExecutor adds threads beyond the core size only once the 128-slot queue is
        // full, so with a maximum of 255, extra threads appear only under a backlog and idle ones
        // exit after 3000 ms. When both the queue and the threads are full, DiscardOldestPolicy
        // drops the oldest queued task without notice.
        if (executor == null || executor.isShutdown() || executor.isTerminated()) {
            // The lock is the class itself, so creation in every TaskExecutor instance is
            // serialized through one monitor.
            synchronized (TaskExecutor.class) {
                if (executor == null || executor.isShutdown() || executor.isTerminated())
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 3000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingDeque<>(128),
                    Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
            }
        }
    }

    public void execute(final Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }

    /** The shared bounded pool, for callers that use one executor for everything. */
    public static TaskExecutor getInstance() {
        return ExecutorPools.getBoundedExecutor();
    }

    /**
     * An alias of getInstance() that returns the same bounded pool.
     */
    public static TaskExecutor instance() {
        return ExecutorPools.getBoundedExecutor();
    }
}
