package cn.valririo.www.util;

import android.os.Handler;
import android.os.Looper;

import app.net.ExecutorPools;
import log.Logger2;

/**
 * Work off the main thread (on the shared pool) and back on it: a task's result, or its error,
 * is handed to the main thread.
 */
public class AsyncTaskHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract static class TaskCallback<T> {
        public abstract T doInBackground() throws Throwable;

        /** On the main thread with the result of doInBackground. */
        public void onPostExecute(T result) {
        }

        /** On the main thread when doInBackground threw. */
        public void onError(Throwable t) {
            Logger2.error(t);
        }
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static void execute(Runnable runnable) {
        ExecutorPools.getCommonExecutor().execute(runnable);
    }

    public static <T> void execute(final TaskCallback<T> task) {
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = task.doInBackground();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecute(result);
                        }
                    });
                } catch (final Throwable t) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            task.onError(t);
                        }
                    });
                }
            }
        });
    }

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
