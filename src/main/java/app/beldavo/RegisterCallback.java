/*
 * Second step of AiRegisterManager.uploadRegister, run after the first deletion of removed ids. It
 * registers the pictures through the cloud image path when invoices are on, or else crops and
 * saves them as product records, and then RegisterRetryCallback continues. No pictures, or a
 * failed deletion, ends the upload with an error.
 */
package app.beldavo;

import android.graphics.Bitmap;

import app.callback.ResultCallback;
import config.AppSettings;
import cn.valririo.www.util.ListUtil;

import java.util.List;

class RegisterCallback implements ResultCallback {
    final List pictures;
    final String[] deleteIds;
    final ResultCallback callback;
    final Bitmap bitmap;

    RegisterCallback(List pictures, String[] deleteIds, ResultCallback callback, Bitmap bitmap) {
        this.pictures = pictures;
        this.deleteIds = deleteIds;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void success() {
        if (ListUtil.isNotEmpty(this.pictures)) {
            RegisterRetryCallback retry = new RegisterRetryCallback(this);
            if (AppSettings.enableInvoice) {
                AiImageSync.registerPictureList(this.pictures, this.bitmap, retry);
            } else {
                AiProductSync.cropAndSavePictures(this.pictures, this.bitmap, retry);
            }
        } else {
            // An empty message is sent when there is nothing to register.
            this.callback.error("");
        }
    }

    @Override
    public void error(String error) {
        this.callback.error(error);
    }
}
