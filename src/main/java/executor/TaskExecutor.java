/*
 * Runs submitted Callables one at a time on a single background thread, shared through a lazily
 * created singleton.
 */
package executor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 任务执行器
 */

public class TaskExecutor {

    /**
     * Volatile, so the double-checked creation below publishes a fully built instance to other
     * threads.
     */
    private static volatile TaskExecutor instance = null;

    private static ExecutorService executor;

    public static  TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    // The executor is created together with the instance, so any caller holding an
                    // instance can submit. A single thread means tasks run in submission order.
                    executor = Executors.newSingleThreadExecutor();
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    private TaskExecutor() {

    }

    public <T> FutureTask<T> submit(Callable<T> task) {
        // The caller gets back the FutureTask itself, so get() on it waits for this task's result.
        FutureTask<T> futureTask = new FutureTask<T>(task);
        executor.submit(futureTask);
        return futureTask;
    }

    // Decodes from the end, XOR-ing characters alternately with 0x5a and 0x4c
    public static String unscrambleString(String text) {
        char[] chars = new char[text.length()];
        int index = chars.length - 1;
        while (index >= 0) {
            int firstIndex = index--;
            chars[firstIndex] = (char) (text.charAt(firstIndex) ^ 90);
            // With an odd-length text, the loop stops after the final front character has taken
            // the first key.
            if (index < 0) {
                break;
            }
            int secondIndex = index--;
            chars[secondIndex] = (char) (text.charAt(secondIndex) ^ 76);
        }
        return new String(chars);
    }

}
