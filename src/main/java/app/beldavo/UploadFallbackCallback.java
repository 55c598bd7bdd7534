/*
 * Follows the type "1" upload in PictureUploadCallback. Success registers the picture list with
 * the bitmap; failure restores the held picture to the list and rolls back the registration with
 * the error.
 */
package app.beldavo;

import app.callback.ResultCallback;

final class UploadFallbackCallback implements ResultCallback {
    final PictureUploadCallback parent;

    UploadFallbackCallback(PictureUploadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        AiImageSync.registerPictureList(parent.pictures, parent.bitmap, parent.callback);
    }

    @Override
    public void error(String error) {
        parent.pictures.add(parent.picture);
        AiImageSync.rollbackRegistration(parent.pictures, error, parent.callback);
    }
}
