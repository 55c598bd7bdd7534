/*
 * Callback contract for reporting numbered progress steps and a final success.
 */
package app.kitchen;

/**
 * 结果回调：进度更新与成功通知。
 */
public interface ResultCallback {
    void onProgress(int step);

    void onSuccess();
}
