/*
 * Moves to the next local file whatever the outcome of the cloud record, so one failure never
 * stops the batch.
 */
package beldavo;

class LocalUploadNextCallback implements app.callback.ResultCallback {
    final LocalUploadCallback owner;

    LocalUploadNextCallback(LocalUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(String error) {
        AiImageSync.registerNextLocalFile(owner.remaining, owner.callback);
    }

    @Override
    public void success() {
        AiImageSync.registerNextLocalFile(owner.remaining, owner.callback);
    }
}
