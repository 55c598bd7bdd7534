/*
 * Runs on the UI thread to hide the loading indicator and show the download dialog over the
 * fetched file list, with a ModelDownloadListener bound to this task.
 */
package ai.update;

import app.flags.ModelDownloadDialog;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.util.List;

class ModelDownloadDialogTask implements Runnable {
    final ModelDownloadTask task;
    final List files;

    @Override
    public void run() {
        task.activity.dismissLoading();
        ModelDownloadDialog dialog = new ModelDownloadDialog(task.activity, files, true, R.style.TransParentDialogStyle, new ModelDownloadListener(this));
        dialog.show();
        // Type 4 downloads cannot be cancelled from the dialog.
        if (task.modelType == 4) {
            dialog.setCancelVisible(false);
        }
    }

    ModelDownloadDialogTask(ModelDownloadTask task, List files) {
        this.task = task;
        this.files = files;
    }
}
