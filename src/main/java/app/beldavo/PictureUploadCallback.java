/*
 * On success, uploads the image at imagePath with type "1" and lets UploadFallbackCallback
 * continue. On failure, adds the held picture back to the list and rolls back the registration of
 * the whole list, passing the error on.
 */
package app.beldavo;

import android.graphics.Bitmap;

import app.callback.ResultCallback;
import cn.valririo.www.vo.ai.AiRegisterPicture;

import java.util.List;

final class PictureUploadCallback implements ResultCallback {
    final String imagePath;
    final List pictures;
    final Bitmap bitmap;
    final ResultCallback callback;
    final AiRegisterPicture picture;

    PictureUploadCallback(String imagePath, List pictures, Bitmap bitmap, ResultCallback callback, AiRegisterPicture picture) {
        this.imagePath = imagePath;
        this.pictures = pictures;
        this.bitmap = bitmap;
        this.callback = callback;
        this.picture = picture;
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(this.imagePath, "1", null, new UploadFallbackCallback(this));
    }

    @Override
    public void error(String error) {
        // The list is changed in place, so anyone else holding this list also sees the added
        // picture.
        this.pictures.add(this.picture);
        AiImageSync.rollbackRegistration(this.pictures, error, this.callback);
    }
}
