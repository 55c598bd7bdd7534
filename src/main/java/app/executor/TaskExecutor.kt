/*
 * Runs submitted Runnables on one shared pool of two worker threads that is created on the first
 * getInstance call. Tasks submitted while both threads are busy wait in the pool's queue.
 */
package app.executor

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.Executors

/**
 * 任务执行器 - 管理后台线程池
 * 特性：
 * 1. 使用线程池管理线程资源
 */
class TaskExecutor private constructor() {

    // 线程池
    private val executor: ThreadPoolExecutor = Executors.newFixedThreadPool(2) as ThreadPoolExecutor

    companion object {
        @Volatile
        private var sInstance: TaskExecutor? = null

        /**
         * 获取单例实例
         */
        fun getInstance(): TaskExecutor {
            // Double-checked locking: once built, the unlocked check skips the lock, and the
            // locked recheck stops two racing threads from each creating a pool.
            if (sInstance == null) {
                synchronized(TaskExecutor::class.java) {
                    if (sInstance == null) {
                        sInstance = TaskExecutor()
                    }
                }
            }
            return sInstance!!
        }
    }

    /**
     * 执行任务
     * @param task 要执行的任务
     */
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
