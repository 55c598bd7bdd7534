/*
 * Third step of a registration upload: after the upload started by StepTwoCallback, whatever its
 * outcome, it registers the parent's pictures locally and reports through the parent's callback.
 */
package app.beldavo;

import app.callback.ResultCallback;

class FinishCallback implements ResultCallback {
    final StepTwoCallback parent;

    FinishCallback(StepTwoCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        AiImageSync.registerLocalImages(this.parent.pictures, this.parent.callback);
    }

    @Override
    public void error(String error) {
        AiImageSync.registerLocalImages(this.parent.pictures, this.parent.callback);
    }
}
