/*
 * Switches the loading indicator to a status message when the model updater reports it is ready,
 * choosing the text by the current recognition mode.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import app.beldavo.AiImageManager;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/** 计算中状态显示 */
class CalculatingStatusRunnable implements Runnable {


    private final DownloadCallback callback;

    CalculatingStatusRunnable(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // Hides the current loading first and then shows a new loading message. TFLite or retail
        // mode get one string, and every other mode gets the other.
        callback.aiFragment.hideLoading();
        if (AiImageManager.isTfliteMode() || AiImageManager.isRetailMode()) {
            callback.aiFragment.showLoadingMessage(callback.aiFragment.getString(R.string.recognition_mode_tflite_loading));
        } else {
            callback.aiFragment.showLoadingMessage(callback.aiFragment.getString(R.string.transfer_data_calculate_rods));
        }
    }
}
