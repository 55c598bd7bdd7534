/*
 * Handles one file of registerLocalImages: after a successful save and upload, it records the file
 * with operateType "2"; if the save fails, it moves on to the next file.
 */
package beldavo;

import java.util.List;

class LocalUploadCallback implements app.callback.ResultCallback {
    final String fileName;
    /**
     * The same list that registerNextLocalFile shortens; it holds the files not yet processed.
     */
    final List remaining;
    final app.callback.ResultCallback callback;

    LocalUploadCallback(String fileName, List remaining, app.callback.ResultCallback callback) {
        this.fileName = fileName;
        this.remaining = remaining;
        this.callback = callback;
    }

    @Override
    public void error(String error) {
        AiImageSync.registerNextLocalFile(remaining, callback);
    }

    @Override
    public void success() {
        AiImageSync.uploadRegisterPicture(fileName, "2", null, new LocalUploadNextCallback(this));
    }
}
