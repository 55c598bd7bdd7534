/*
 * Handles one picture of registerPicturesSequentially after its crop was saved. On success it
 * records the picture with operateType "1" through RegisterRetryCallback. On failure it puts the
 * picture back into the list and starts deleteRegisteredPictures, which removes it and all
 * unprocessed pictures from the device, then reports an error.
 */
package beldavo;

import android.graphics.Bitmap;

import cn.valririo.www.vo.ai.AiRegisterPicture;

import java.util.List;

class PictureRegisterCallback implements app.callback.ResultCallback {
    final String pictureName;
    final List remaining;
    final Bitmap bitmap;
    final app.callback.ResultCallback callback;
    final AiRegisterPicture picture;

    @Override
    public void error(String error) {
        // Appending the current picture ensures the rollback also deletes the one that just
        // failed.
        remaining.add(picture);
        AiImageSync.deleteRegisteredPictures(remaining, error, callback);
    }

    PictureRegisterCallback(String pictureName, List remaining, Bitmap bitmap,
                            app.callback.ResultCallback callback, AiRegisterPicture picture) {
        this.pictureName = pictureName;
        this.remaining = remaining;
        this.bitmap = bitmap;
        this.callback = callback;
        this.picture = picture;
    }

    @Override
    public void success() {
        AiImageSync.uploadRegisterPicture(pictureName, "1", null, new RegisterRetryCallback(this));
    }
}
