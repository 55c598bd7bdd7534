/*
 * Shows a warning dialog with a title and message from the fragment arguments, plus button labels
 * and a middle-button callback held in plain fields, so the setters must be called before the
 * dialog is created. The static factories resolve string resources through the application
 * instance and all end in createWithTitleAndMessage, which fills the "title" and "msg" keys that
 * onCreateDialog reads back. Each button dismisses first and then reports: close to onCancelled,
 * cancel to onConfirmed, ok to onResult(null), and middle to its own listener. Every key-down is
 * routed to the close button, and a dialog cancel reports onConfirmed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * 挂单的提示弹窗
 */
public class HangWarningDialogFragment extends BaseDialogFragment {
    /**
     * Optional label overrides; a null or empty value keeps the layout's own text. Unlike title
     * and message, they live only in this instance and not in the arguments.
     */
    private String okText;
    private String cancelText;
    /**
     * When null or empty, the middle button is hidden rather than left with its default label.
     */
    private String middleText;
    private OnMiddleClickListener middleListener;

    /**
     * The title is always the shared R.string.hint text; only the message comes from the caller.
     */
    public static HangWarningDialogFragment createWithMessageRes(@StringRes int messageResId) {
        String title = ManagerApp.getInstance().getString(R.string.hint);
        String msg = ManagerApp.getInstance().getString(messageResId);
        return createWithTitleAndMessage(title, msg);
    }

    public static HangWarningDialogFragment createWithTitleAndMessageRes(@StringRes int titleResId, @StringRes int messageResId) {
        String title = ManagerApp.getInstance().getString(titleResId);
        String msg = ManagerApp.getInstance().getString(messageResId);
        return createWithTitleAndMessage(title, msg);
    }

    public static HangWarningDialogFragment createWithTitleAndMessage(String title, String msg) {
        HangWarningDialogFragment fragment = new HangWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reports onConfirmed, the same as the cancel button, and calls listener without a null
        // check, so a listener must be set before any cancel can happen.
        listener.onConfirmed();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // getArguments() is read without a null check, which holds for instances built through the
        // factories.
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_hang_warnning, null, false);
        ValririoDialogTitleBar titleRl = (ValririoDialogTitleBar) view.findViewById(R.id.title_rl);
        final ImageView closeIb = view.findViewById(R.id.close_ib);
        TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        Button okBtn = (Button) view.findViewById(R.id.ok_btn);
        Button middleBtn = (Button) view.findViewById(R.id.middle_btn);

        // Without a title or message the layout's default text stays in place.
        if (title != null && title.length() > 0) {
            titleRl.setTitleName(title);
        }

        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        if (!TextUtils.isEmpty(okText)) {
            okBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelBtn.setText(cancelText);
        }
        if (!TextUtils.isEmpty(middleText)) {
            middleBtn.setText(middleText);
        } else {
            middleBtn.setVisibility(View.GONE);
        }

        // In every button handler here, dismiss runs before the callback.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }

            }
        });


        // The cancel button reports onConfirmed, not onCancelled, matching onCancel above.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });

        middleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (middleListener != null) {
                    middleListener.onMiddleClick();
                }
            }
        });

        dialog.setContentView(view);
        // Every key-down of any key code clicks the close button and is consumed, so the back key
        // reports onCancelled instead of cancelling the dialog; key-up events return false and
        // pass through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    closeIb.performClick();
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * These setters only take effect if called before onCreateDialog, which reads the fields once.
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setMiddleListener(OnMiddleClickListener middleListener) {
        this.middleListener = middleListener;
    }

    public void setMiddleText(String middleText) {
        this.middleText = middleText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public interface OnMiddleClickListener {
        /**
         * 点击
         */
        void onMiddleClick();
    }
}
