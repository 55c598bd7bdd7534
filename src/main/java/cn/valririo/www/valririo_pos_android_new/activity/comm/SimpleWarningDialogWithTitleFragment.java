/*
 * Builds a warning dialog with a title and a message, both passed in the fragment arguments, under
 * a two-button or one-button row. onCreateDialog fills the texts, wires the buttons and keys, and
 * applies cancelable; onResume then fixes the window width and offset. Cancel clicks, and
 * cancelling the dialog itself through onCancel, both reach the inherited listener as onConfirmed.
 * Either OK button reports onResult(null). Only the row choice has a setter, and it must be called
 * before the dialog is created.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class SimpleWarningDialogWithTitleFragment extends BaseDialogFragment {
    /**
     * Read once in onCreateDialog to choose which button row is visible.
     */
    private boolean singleButtonMode = false;
    private boolean cancelable = true;
    private String okText;
    private String cancelText;

    public SimpleWarningDialogWithTitleFragment() {
    }

    public static SimpleWarningDialogWithTitleFragment withTitleAndMessageRes(@StringRes int title, @StringRes int message) {
        // Both strings are resolved from resources when the factory runs, not when the dialog is
        // shown.
        return withTitleAndMessage(ManagerApp.getInstance().getString(title), ManagerApp.getInstance().getString(message));
    }

    public static SimpleWarningDialogWithTitleFragment withTitleAndMessage(String title, String message) {
        SimpleWarningDialogWithTitleFragment dialog = new SimpleWarningDialogWithTitleFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", message);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Runs when the dialog is cancelled, for example by Back while cancelable. The listener then
     * hears onConfirmed, just as it does for the Cancel button, before the base handling runs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onConfirmed();
        }

        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Needs the arguments Bundle set by a factory; with the bare constructor, getArguments()
        // returns null here.
        String title = getArguments().getString("title");
        String message = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        View mView = inflater.inflate(R.layout.dialog_warning_simple_with_title, null, false);

        //获取到布局文件中各个控件

        TextView titleTv = mView.findViewById(R.id.title_tv);
        TextView msgTv = mView.findViewById(R.id.msg_tv);
        final Button cancelBtn = mView.findViewById(R.id.cancel_btn);
        final Button okBtn = mView.findViewById(R.id.ok_btn);
        final Button singleOkBtn = mView.findViewById(R.id.single_ok_btn);
        LinearLayout doubleBtnLl = mView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = mView.findViewById(R.id.single_btn_ll);


        //设置标题
        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }

        //设置内容
        if (message != null && message.length() > 0) {
            msgTv.setText(message);
        }

        //设置确定按钮的文字
        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
        }

        //设置取消按钮的文字
        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }


        //点击取消，关闭对话框
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });

        //点击确定，关闭对话框
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });

        singleOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });

        // Only one row is shown; the key handler below still clicks okBtn and cancelBtn even when
        // their row is hidden.
        if (!singleButtonMode) {
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.VISIBLE);
        } else {
            doubleBtnLl.setVisibility(View.GONE);
            singleBtnLl.setVisibility(View.VISIBLE);
        }


        dialog.setContentView(mView);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Trace for each key-down: Enter clicks okBtn (onResult(null)), and Escape clicks
                // cancelBtn (onConfirmed). Back with cancelable true falls through to false, so
                // the Dialog cancels and onCancel reports onConfirmed. Back with cancelable false
                // is swallowed with no callback.
                if (null != event && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!cancelable) {
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplied on every resume: a vertical pixel offset from the window's gravity position, a
        // width from the dimen resource, and a height that wraps the content.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 108;
        lp.width = ResourceUtil.getDimenPx(getActivity(), R.dimen.simple_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(ResourceUtil.getDimenPx(getActivity(), R.dimen.simple_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 是否隐藏取消按钮
     */
    public void setSingleButtonMode(boolean singleButtonMode) {
        this.singleButtonMode = singleButtonMode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
