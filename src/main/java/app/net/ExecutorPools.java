/*
 * Lazily builds three process-wide TaskExecutor instances on first request and hands back that
 * same object on every later call. Each getter uses double-checked locking on a volatile field,
 * with the class as the one shared lock, so concurrent first calls create only one executor of
 * each kind. The IO and common executors have identical sizes but are separate pools, so work
 * queued on one does not wait behind the other.
 */
package app.net;

/**
 * 执行器线程池
 */
public class ExecutorPools {
    /** CPU核心数 */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /** 核心线程数 */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /** 最大线程数 */
    private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;

    /** 通用执行器 */
    private static volatile TaskExecutor commonExecutor;
    /** IO密集型任务执行器 */
    private static volatile TaskExecutor ioExecutor;
    /** 有界任务执行器 */
    private static volatile TaskExecutor boundedExecutor;

    /**
     * 获取IO密集型任务执行器
     * @return TaskExecutor对象
     */
    public static TaskExecutor getIoExecutor() {
        if (ioExecutor == null)
            synchronized (ExecutorPools.class) {
                if (ioExecutor == null)
                    ioExecutor = new TaskExecutor(CORE_POOL_SIZE, 255);
            }
        return ioExecutor;
    }

    /**
     * 获取通用执行器
     * @return TaskExecutor对象
     */
    public static TaskExecutor getCommonExecutor() {
        if (commonExecutor == null)
            synchronized (ExecutorPools.class) {
                if (commonExecutor == null)
                    commonExecutor = new TaskExecutor(CORE_POOL_SIZE, 255);
            }
        return commonExecutor;
    }

    /**
     * 获取有界任务执行器
     * @return TaskExecutor对象
     */
    public static TaskExecutor getBoundedExecutor() {
        if (boundedExecutor == null)
            synchronized (ExecutorPools.class) {
                // Core size is clamped to 2..4 from the CPU count. With 8 CPUs this gives max(2,
                // min(7, 4)) = 4 core threads and 8*2+1 = 17 maximum; with 2 CPUs it gives max(2,
                // 1) = 2 core threads and 5 maximum.
                if (boundedExecutor == null)
                    boundedExecutor = new TaskExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE);
            }
        return boundedExecutor;
    }

    /**
     * Returns the same object as getBoundedExecutor() and TaskExecutor.getInstance().
     */
    public static TaskExecutor getInstance() {
        return getBoundedExecutor();
    }
}
