/*
 * After the pictures are registered, syncs the deleted ids again without toasts and lets that
 * result finish the upload. A registration error ends the upload directly.
 */
package app.beldavo;

import app.callback.ResultCallback;

class RegisterRetryCallback implements ResultCallback {
    final RegisterCallback parent;

    RegisterRetryCallback(RegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success() {
        AiRegisterManager.syncDeletedIds(this.parent.deleteIds, false, this.parent.callback);
    }

    @Override
    public void error(String error) {
        this.parent.callback.error(error);
    }
}
