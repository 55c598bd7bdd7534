/*
 * Reports a successful model updater download, updates fragment state according to downloadType,
 * and then shows the message dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.db.AiCalculateRodsDao;

class ShowResultRunnable implements Runnable {


    private final DownloadCallback callback;
    private final String resultText;

    ShowResultRunnable(DownloadCallback callback, String resultText) {
        this.callback = callback;
        this.resultText = resultText;
    }

    @Override
    public void run() {
        callback.aiFragment.hideLoading();
        String msg = resultText;
        // Types 1 and 4 mark the model updated and refresh its text. Type 2 marks the code updated
        // and shows the code info from the DAO. Any other type only shows the dialog.
        if (callback.aiFragment.downloadType == 1 || callback.aiFragment.downloadType == 4) {
            callback.aiFragment.modelUpdated = true;
            callback.aiFragment.refreshModelDownloadText();
        } else if (callback.aiFragment.downloadType == 2) {
            callback.aiFragment.codeUpdated = true;
            callback.aiFragment.codeDownloadTv.setText(AiCalculateRodsDao.getInstance().getCodeInfoText());
        }
        callback.aiFragment.showWarningDialog(msg, true, null);
    }
}
