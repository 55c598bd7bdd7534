/*
 * Base dialog fragment that builds a title-less, transparent dialog placed near the top of the
 * screen and shows it through several fragment-manager paths. Cancellation is routed to a
 * DialogCallback. The shown flag is set by the show methods and cleared on dismissal, while
 * loading indicators and toasts are delegated to the hosting BaseActivity and to ManagerApp. Each
 * dismissal posts a DismissEvent on the bus, and a subclass that called registerBus is
 * unregistered at that point.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.DimenRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DismissEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class BaseDialogFragment extends DialogFragment {

    protected DialogCallback listener;
    private boolean shown;
    protected boolean loadingShown;
    /**
     * Defaults to true: cancelling, for example with back, reports onConfirmed rather than
     * onCancelled unless setConfirmOnCancel(false) is called.
     */
    private boolean confirmOnCancel = true;
    private boolean busRegistered = false;

    public final int getDimenPixelSize(@DimenRes int resId) {
        if (getActivity() != null) {
            return ResourceUtil.getDimenPx(getActivity(), resId);
        } else {
            // With no activity, the app's resources are used. Adding 0.5 before the cast rounds to
            // the nearest pixel, so 47.6 becomes 48.
            return (int) (ManagerApp.getInstance().getResources().getDimension(resId) + 0.5f);
        }
    }

    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    public void showLoading() {
        showLoadingRes(R.string.loading);
    }

    public void showLoadingRes(@StringRes int message) {
        showLoadingMessage(getString(message));
    }

    public void showLoadingMessage(String message) {
        if (getActivity() != null) {
            ((cn.valririo.www.valririo_pos_android_new.base.BaseActivity) getActivity()).showLoadingAt(message, getView());
            loadingShown = true;
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            ((cn.valririo.www.valririo_pos_android_new.base.BaseActivity) getActivity()).hideLoading();
        }
        // Cleared even with no activity attached, so the flag never stays true after a hide.
        loadingShown = false;
    }

    public void showToast(String message) {
        showToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String message, int duration) {
        ManagerApp.getInstance().showTextToastWithDuration(message, duration);
    }

    public void showToastRes(@StringRes int res) {
        showToastResWithDuration(res, Toast.LENGTH_SHORT);
    }

    public void showToastResWithDuration(@StringRes int res, int duration) {
        ManagerApp.getInstance().showResToastWithDuration(res, duration);
    }

    public boolean isActive() {
        // True only when all five conditions hold: not being removed, attached to an activity, not
        // detached, added, and with a created view.
        return !isRemoving()
                && getActivity() != null
                && !isDetached()
                && isAdded()
                && getView() != null;
    }

    public void showInFragment(Fragment parent) {
        if (parent.getFragmentManager() != null) {
            // The tag is the concrete class name. commitAllowingStateLoss lets this run after
            // state has been saved, at the cost that the transaction may be lost if the activity
            // is restored. shown is set only when a manager exists.
            parent.getFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
            shown = true;
        }
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, getClass().getName());
        shown = true;
    }

    public void showInActivity(cn.valririo.www.valririo_pos_android_new.base.BaseActivity parent) {
        if (parent.getSupportFragmentManager() != null) {
            parent.getSupportFragmentManager().beginTransaction().add(this, getClass().getName()).commitAllowingStateLoss();
            shown = true;
        }
    }

    public void show(Fragment parent) {
        showInFragment(parent);
    }

    public boolean isShown() {
        return shown;
    }

    public void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    public void setConfirmOnCancel(boolean confirmOnCancel) {
        this.confirmOnCancel = confirmOnCancel;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        Window window = dialog.getWindow();

        // requestFeature must come before any content is set on the window, so it runs right after
        // the dialog is created.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams p = window.getAttributes();
        // With top gravity, p.y is an offset down from the top edge, here the gen_top_height
        // dimension in pixels.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        p.y = getDimenPixelSize(R.dimen.gen_top_height);
        window.setAttributes(p);

        // Touching outside does not close the dialog, but back still cancels it, which leads to
        // onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        // The dialog's decor view takes the activity's system UI visibility flags. Then
        // FLAG_NOT_FOCUSABLE, set at the start, is cleared so the dialog can take focus and input.
        window.getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            if (confirmOnCancel) {
                listener.onConfirmed();
            } else {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal. The bus is unregistered only if registerBus was called.
        shown = false;
        BusProvider.getInstance().post(new DismissEvent());
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
        }

        super.onDismiss(dialog);
    }

    public interface DialogCallback {
        void onResult(@Nullable Intent data);

        void onCancelled();

        void onConfirmed();
    }

    public interface DialogListener extends DialogCallback {
    }
}
