/*
 * Runs background tasks on a shared pool of four daemon threads named lan-io; the pool can be shut
 * down and is rebuilt on the next execute. It also creates standalone named single-thread
 * schedulers.
 */
package app.lan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class LanExecutors {

    private static ExecutorService pool = createPool();

    private static ExecutorService createPool() {
        return Executors.newFixedThreadPool(
                4,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "lan-io");
                        t.setDaemon(true);
                        return t;
                    }
                }
        );
    }

    public static synchronized void shutdown() {
        try {
            if (pool != null && !pool.isShutdown()) {
                // shutdownNow interrupts running tasks and returns the queued ones unrun; those
                // returned tasks are discarded here.
                pool.shutdownNow();
                LanLog.warn("[THREADPOOL] shutdown called");
            }
        } catch (Exception e) {
            LanLog.error("[THREADPOOL] shutdown exception: " + e.getMessage());
        }
    }

    /**
     * Each call creates a new scheduler that this class does not track, so shutdown() leaves it
     * running and the caller has to stop it.
     */
    public static ScheduledExecutorService newNamedScheduler(final String name) {
        return Executors.newSingleThreadScheduledExecutor(
                new java.util.concurrent.ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, name);
                        t.setDaemon(true);
                        return t;
                    }
                }
        );
    }

    /**
     * Shares the class lock with shutdown, so the check-and-recreate step and the submit cannot
     * interleave with a shutdown; after shutdown() the next call builds a fresh four-thread pool.
     */
    public static synchronized void execute(Runnable r) {
        // 惰性重建机制
        if (pool == null || pool.isShutdown() || pool.isTerminated()) {
            pool = createPool();
            LanLog.info("[THREADPOOL] recreated (new pool size=4)");
        }
        try {
            pool.execute(r);
        } catch (RejectedExecutionException e) {
            // A rejected task is logged and dropped, and the caller is not told.
            LanLog.error("[THREADPOOL] Task rejected: " + e.getMessage());
        }
    }
}
