/*
 * Handles the top-level account query started by ErrorHandlingRunnable; on success it switches to
 * the returned account's model.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

class ErrorCallbackAdapter implements AI.BrotherUserCallback {


    private final ErrorHandlingRunnable handler;

    ErrorCallbackAdapter(ErrorHandlingRunnable handler) {
        this.handler = handler;
    }

    @Override
    public void onError(String message) {
        // 查询失败
        handler.callback.aiFragment.showWarningDialog(handler.errorText, true, null);
    }

    @Override
    public void onSuccess(String account) {
        handler.callback.aiFragment.switchAccountModel(account);
    }
}
