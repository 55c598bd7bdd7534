/*
 * After a picture's cloud record: success continues with the next picture, and failure puts this
 * picture back and rolls back the rest, the same way PictureRegisterCallback does.
 */
package beldavo;

class RegisterRetryCallback implements app.callback.ResultCallback {
    final PictureRegisterCallback owner;

    @Override
    public void error(String error) {
        owner.remaining.add(owner.picture);
        AiImageSync.deleteRegisteredPictures(owner.remaining, error, owner.callback);
    }

    RegisterRetryCallback(PictureRegisterCallback owner) {
        this.owner = owner;
    }

    @Override
    public void success() {
        AiImageSync.registerPicturesSequentially(owner.remaining, owner.bitmap, owner.callback);
    }
}
