/*
 * Lazily builds one shared executor that runs submitted Runnables on a fixed pool of three
 * threads, with extra tasks waiting in the pool's queue.
 */
package app.thread

import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor

internal class TaskExecutor private constructor() {
    private var executor = Executors.newFixedThreadPool(3) as ThreadPoolExecutor
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    companion object InstanceFactory {
        @Volatile
        private var instance: TaskExecutor? = null

        fun getInstance(): TaskExecutor {
            // Double-checked locking on the volatile field means only one instance is built even
            // when first calls race.
            if (instance == null) {
                synchronized(TaskExecutor::class.java) {
                    if (instance == null) {
                        instance = TaskExecutor()
                    }
                }
            }
            return instance!!
        }
    }
}
