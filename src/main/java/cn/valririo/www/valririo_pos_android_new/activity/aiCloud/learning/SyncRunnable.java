/*
 * Background step that starts the fragment's upload of missing cloud images after a load.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

class SyncRunnable implements Runnable {
    final DismissLoadingTask dismissTask;

    SyncRunnable(DismissLoadingTask task) {
        dismissTask = task;
    }

    @Override
    public void run() {
        dismissTask.loadTask.fragment.uploadPendingClouds();
    }
}
