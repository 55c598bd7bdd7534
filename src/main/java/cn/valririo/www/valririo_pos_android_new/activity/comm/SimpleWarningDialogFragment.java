/*
 * Builds a small warning dialog with a message, an optional sub-message, and either a two-button
 * or a one-button row. The main text travels in the fragment arguments under "msg". Every other
 * option lives in plain fields that must be set before the dialog is created. onCreateDialog reads
 * those fields to pick the layout, fill the texts, and wire the buttons and keys. onResume then
 * sizes and shifts the window. The fields are not saved in the arguments, so a fragment the system
 * recreates through the no-argument constructor falls back to the field defaults.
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

public class SimpleWarningDialogFragment extends BaseDialogFragment {

    private String subMessage;
    private boolean singleButtonMode = false;
    /**
     * Applied to the Dialog in onCreateDialog; when false, a Back key-down is consumed and
     * reported as onCancelled instead of closing the dialog.
     */
    private boolean cancelable = true;
    /**
     * When false, the key listener consumes every key-down, so Enter and Escape no longer click
     * the buttons.
     */
    private boolean keysEnabled = true;
    /**
     * Chooses between the plain and the icon layout; it is read only when the dialog is created.
     */
    private boolean withIcon = false;
    private String okText;
    private String cancelText;

    public SimpleWarningDialogFragment() {
    }

    public static SimpleWarningDialogFragment newInstance(String message) {
        return withMessage(message);
    }

    public static SimpleWarningDialogFragment newInstance(@StringRes int message) {
        return withMessageRes(message);
    }

    public static SimpleWarningDialogFragment withMessageRes(@StringRes int message) {
        // The string is resolved when the factory runs, not when the dialog is shown.
        return withMessage(ManagerApp.getInstance().getString(message));
    }

    public static SimpleWarningDialogFragment withMessage(String message) {
        SimpleWarningDialogFragment dialog = new SimpleWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", message);
        dialog.setArguments(args);

        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Needs the arguments Bundle set by a factory; a fragment built with the bare constructor
        // has none, and getArguments() returns null.
        String message = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载布局文件
        View mView;
        // Both layouts must hold every id looked up below, because the views are used without null
        // checks.
        if (withIcon) {
            mView = inflater.inflate(R.layout.dialog_warning_simple_whit_icon, null, false);
        } else {
            mView = inflater.inflate(R.layout.dialog_warning_simple, null, false);
        }

        //获取到布局文件中各个控件

        TextView msgTv = mView.findViewById(R.id.msg_tv);
        TextView subMsgTv = mView.findViewById(R.id.sub_msg_tv);
        final Button cancelBtn = mView.findViewById(R.id.cancel_btn);
        final Button okBtn = mView.findViewById(R.id.ok_btn);
        final Button singleOkBtn = mView.findViewById(R.id.single_ok_btn);
        LinearLayout doubleBtnLl = mView.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = mView.findViewById(R.id.single_btn_ll);


        //设置内容
        if (message != null && message.length() > 0) {
            msgTv.setText(message);
        }

        // Without a sub-message, the view keeps whatever visibility its layout gives it.
        if (!TextUtils.isEmpty(subMessage)) {
            subMsgTv.setText(subMessage);
            subMsgTv.setVisibility(View.VISIBLE);
        }

        //设置确定按钮的文字
        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
            singleOkBtn.setText(okText);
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

        // Only one row is visible, but okBtn and cancelBtn stay wired. In single-button mode,
        // Enter and Escape still click them with the callbacks above.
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
                // Only key-down events are handled; key-up events reach the final return false and
                // get the Dialog's default handling.
                if (null != event && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!keysEnabled) {
                        return true;
                    }

                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!cancelable) {
                            if (listener != null) {
                                listener.onCancelled();
                            }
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

        // Runs on every resume and reapplies the width and offset to the window of the dialog
        // built in onCreateDialog.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // lp.y moves the window vertically, in pixels, from the position its gravity gives it.
        lp.y = 108;
        lp.width = ResourceUtil.getDimenPx(getActivity(), R.dimen.simple_dialog_width);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setLayout(ResourceUtil.getDimenPx(getActivity(), R.dimen.simple_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置取消按钮的文字
     */
    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * Goes to the fragment's own setCancelable, not to the cancelable field read in
     * onCreateDialog.
     */
    public void setClosable(boolean closable) {
        setCancelable(closable);
    }

    public void setSecondaryText(String cancelText) {
        setCancelText(cancelText);
    }

    public void setConfirmText(String okText) {
        setOkText(okText);
    }

    /**
     * 显示带Icon的Dialog
     */
    public void setWithIcon(boolean withIcon) {
        this.withIcon = withIcon;
    }

    /**
     * 是否隐藏取消按钮
     */
    public void setSingleButtonMode(boolean singleButtonMode) {
        this.singleButtonMode = singleButtonMode;
    }

    /**
     * 定义确定按钮的文字
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    /**
     * 控制按键是否有效
     */
    public void setKeysEnabled(boolean keysEnabled) {
        this.keysEnabled = keysEnabled;
    }

    /**
     * 设置二级标题
     */
    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    /** This dialog shows no check box, so nothing is ever checked. */
    public boolean isChecked() {
        return false;
    }

    /**
     * Stores the flag into cancelable, which controls both the Dialog.setCancelable call and the
     * Back handling in the key listener.
     */
    @Override
    public void setConfirmOnCancel(boolean confirmOnCancel) {
        this.cancelable = confirmOnCancel;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
