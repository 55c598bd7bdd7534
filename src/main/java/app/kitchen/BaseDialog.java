/*
 * Abstract base for this app's dialogs: it cannot be cancelled by the user, can cover itself with
 * a full-screen loading popup, forwards result intents to a callback set by the caller, and shows
 * toasts through ManagerApp. Closing the dialog goes through the overridden dismiss(), which hides
 * the loading popup, posts a DismissEvent on the event bus and unregisters from the bus when
 * registered, in that order, before the window is closed.
 */
package app.kitchen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DismissEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import app.ui.ResourceUtil;

import log.Logger2;

public abstract class BaseDialog extends Dialog {

    /**
     * Null until the first showLoadingPopup call, which creates it once; later calls reuse it and
     * only change its text.
     */
    public PopupWindow loadingPopup;

    private boolean registered = false;
    public Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        // Back presses and outside touches do not close the dialog, so only an explicit dismiss()
        // call does, which keeps the loading and bus cleanup in dismiss() on the one closing path.
        setCancelable(false);
    }

    public void dismissLoading() {
        if (loadingPopup != null) {
            loadingPopup.dismiss();
        }
    }

    /**
     * Does nothing when no callback has been set, so the intent is dropped rather than raising an
     * error.
     */
    public void dispatchIntent(Intent intent) {
        if (callback != null) {
            callback.onResult(intent);
        }
    }

    public interface IntentCallback {
        void onResult(Intent intent);
    }

    public IntentCallback callback;

    @Override
    public void dismiss() {
        //关闭loading
        dismissLoading();
        // Posted before the window is closed, so bus subscribers are told while this dialog is
        // still showing.
        BusProvider.getInstance().post(new DismissEvent());
        if (registered) {
            BusProvider.getInstance().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Gives the dialog content width and full height, pushes its content down by 100 dp (converted
     * to pixels by ResourceUtil.dpToPx) through top padding on the decor view, and centres it;
     * used by subclasses on their own dialog.
     */
    protected void applyDialogLayout(Dialog dialog) {

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        window.getDecorView().setPadding(0, ResourceUtil.dpToPx(context, 100.0F), 0, 0);
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
    }


    public void showLoadingPopup(String loadingStr) {
        Logger2.debug("loadingStr = " + loadingStr);
        // First call inflates pop_loading and builds a popup that fills the screen; later calls
        // only replace the text shown in load_str.
        if (loadingPopup == null) {
            View loadingView = View.inflate(getContext(), R.layout.pop_loading, null);
            TextView loadStr = (TextView) loadingView.findViewById(R.id.load_str);
            loadStr.setText(loadingStr);
            loadingPopup = new CustomPopupWindow(loadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            View loadingView = loadingPopup.getContentView();
            TextView loadStr = (TextView) loadingView.findViewById(R.id.load_str);
            loadStr.setText(loadingStr);
        }

        loadingPopup.setBackgroundDrawable(new ColorDrawable());
        // Anchored to this dialog's decor view at the top with no offset, so the full-size popup
        // lies over the dialog.
        loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

    public void setCallback(IntentCallback callback) {
        this.callback = callback;
    }

    public void showLoading(String str) {
        showLoadingPopup(str);
    }

    /**
     * Both toast helpers default to Toast.LENGTH_SHORT and pass through to ManagerApp, so the
     * toast is shown by the application object rather than by this dialog.
     */
    public void showToastRes(@StringRes int resId) {
        showToastResWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastResWithDuration(@StringRes int resId, int duration) {
        ManagerApp.getInstance().showResToastWithDuration(resId, duration);
    }

    public void showToast(String msg) {
        showToastWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String msg, int duration) {
        ManagerApp.getInstance().showTextToastWithDuration(msg, duration);
    }


}
