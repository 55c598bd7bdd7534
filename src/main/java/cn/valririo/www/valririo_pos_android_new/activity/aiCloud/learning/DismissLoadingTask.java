/*
 * Runs on the UI thread after LoadTask has filled the list. It hides the overlay, shows the
 * pictures if there are any and refreshes the counts. It calls verifyAndSync only when requested,
 * then queues SyncRunnable on the bounded executor to upload missing cloud images.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import cn.valririo.www.util.ListUtil;

import app.net.ExecutorPools;

import log.Logger2;

class DismissLoadingTask implements Runnable {
    final LoadTask loadTask;

    DismissLoadingTask(LoadTask task) {
        loadTask = task;
    }

    @Override
    public void run() {
        loadTask.fragment.logElapsed("dismissLoading 耗时：");

        loadTask.fragment.hideLoading();
        Logger2.debug("jcs----->dismissLoading");

        // With an empty list the grid keeps whatever adapter it had before.
        if (ListUtil.isNotEmpty(loadTask.fragment.pictures)) {
            loadTask.fragment.showPictures(loadTask.fragment.pictures);
        }

        loadTask.fragment.updateSpeciesCount();

        if (loadTask.verifyAfterLoad) {
            loadTask.fragment.verifyAndSync();
        }

        ExecutorPools.getBoundedExecutor().execute(new SyncRunnable(this));
    }
}
