package app.kds.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;

/**
 * Base of the kitchen-display dialogs: reports a result or a cancel to its ActionCallback and
 * shows toasts and the host activity's loading view.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;
    protected ActionCallback callback;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public void setActionCallback(ActionCallback callback) {
        setCallback(callback);
    }

    /** Transparent window sized to its content, keeping the activity's system UI flags. */
    protected void applyDialogLayout(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mContext instanceof android.app.Activity) {
            window.getDecorView().setSystemUiVisibility(((android.app.Activity) mContext).getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    protected void initWindow(Dialog dialog) {
        applyDialogLayout(dialog);
    }

    protected void notifyResult(@Nullable Intent data) {
        if (callback != null) {
            callback.onConfirm(data);
        }
    }

    protected void dispatchIntent(@Nullable Intent data) {
        notifyResult(data);
    }

    protected void setResult(@Nullable Intent data) {
        notifyResult(data);
    }

    protected void notifyCancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void showToast(String message) {
        ManagerApp.getInstance().showTextToast(message);
    }

    public void showToastRes(int resId) {
        ManagerApp.getInstance().showResToast(resId);
    }

    public void showLoading(String message) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingInView(message, getWindow().getDecorView());
        }
    }

    public void hideLoading() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideLoading();
        }
    }

    /**
     * Callers override one of the result names and one of the cancel names; each default hands on
     * to the next, so the one overridden is reached.
     */
    public interface ActionCallback {
        default void onConfirm(@Nullable Intent data) {
            onAction(data);
        }

        default void onAction(@Nullable Intent data) {
            onResult(data);
        }

        default void onResult(@Nullable Intent data) {
        }

        default void onCancel() {
            onDismiss();
        }

        default void onDismiss() {
        }
    }
}
