/*
 * Decides how to report a model updater error based on download type, error text and account.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.config.RamStatic;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** 错误处理 */
class ErrorHandlingRunnable implements Runnable {


    final DownloadCallback callback;
    final String errorText;

    ErrorHandlingRunnable(DownloadCallback callback, String errorText) {
        this.callback = callback;
        this.errorText = errorText;
    }

    @Override
    public void run() {
        // Download type 3 with a FileNotFoundException for the logged-in account (compared
        // ignoring case) retries through the top-level account. For example, the same exception
        // for another account falls through to the generic dialog. Only the last branch hides
        // loading here.
        if (callback.aiFragment.downloadType == 3 && errorText.contains("FileNotFoundException") && callback.account.equalsIgnoreCase(RamStatic.valririoAccount.getAccount())) {
            callback.aiFragment.queryTopLevelAccount(new ErrorCallbackAdapter(this));
        } else if (callback.aiFragment.downloadType == 6 && errorText.contains("FileNotFoundException")) {
            callback.aiFragment.showToast(callback.aiFragment.getString(R.string.last_cannot_be_found));
        } else {
            callback.aiFragment.hideLoading();
            callback.aiFragment.showWarningDialog(errorText, true, null);
        }
    }
}
