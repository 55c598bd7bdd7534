/*
 * Uploads the image at imagePath with type "2" and lets FinishCallback register the pictures
 * locally. If the earlier step failed, it skips the upload and registers them locally at once.
 */
package app.beldavo;

import java.util.List;

import app.callback.ResultCallback;

class StepTwoCallback implements ResultCallback {
    final String imagePath;
    final List pictures;
    final ResultCallback callback;

    StepTwoCallback(String imagePath, List pictures, ResultCallback callback) {
        this.imagePath = imagePath;
        this.pictures = pictures;
        this.callback = callback;
    }

    @Override
    public void success() {
        AiImageSync.uploadAiImage(this.imagePath, "2", null, new FinishCallback(this));
    }

    @Override
    public void error(String error) {
        AiImageSync.registerLocalImages(this.pictures, this.callback);
    }
}
