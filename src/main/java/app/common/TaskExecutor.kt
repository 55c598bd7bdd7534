/*
 * A lazily created singleton runs Runnables on a fixed pool of three threads; extra tasks wait in
 * the pool's queue.
 */
package app.common

import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.Executors

//多线程处理
class TaskExecutor private constructor() {
    private val executor : ThreadPoolExecutor
    init {
        executor = Executors.newFixedThreadPool(3) as ThreadPoolExecutor
    }

    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        @Volatile
        private var instance: TaskExecutor? = null

        fun getInstance(): TaskExecutor {
            // Double-checked locking relies on the volatile read for the fast path, and the
            // re-check inside the lock stops two threads from building separate pools.
            return instance ?: synchronized(TaskExecutor::class.java) {
                if (instance == null) {
                    instance = TaskExecutor()
                }
                instance!!
            }
        }
    }
}
