/*
 * Builds a warning dialog whose title and message come from the "title" and "msg" arguments, while
 * button texts and the layout choice come from fields set through the setters. Those fields are
 * read only in onCreateDialog, so the setters must be called before the dialog is created.
 * singleButton takes precedence over printChecked when the row is picked. The listener is not
 * declared here and comes from BaseDialogFragment.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import android.widget.CheckBox;

/**
 * Warning dialog with three button layouts: single, double, or a three-button row with a print
 * checkbox. The result reaches the listener through onResult (confirm) or onCancelled (cancel, close), and the dialog
 * always dismisses itself before calling back.
 */
public class WarningWithCheckDialogFragment extends BaseDialogFragment {
    private boolean singleButton = false;
    private String cancelText;
    private String okText;
    private String confirmText;
    private boolean closeVisible = true;
    private boolean printChecked = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the base dialog and replaces its content with the inflated layout.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The fragment must be given arguments before it is shown, or this throws. A missing key
        // gives null, which keeps the layout's own text.
        final String title = getArguments().getString("title");
        final String msg = getArguments().getString("msg");
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.dialog_warning, null, false);
        TextView titleTv = view.findViewById(R.id.title_tv);
        final ImageView closeIb = view.findViewById(R.id.close_ib);
        TextView msgTv = view.findViewById(R.id.msg_tv);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button abolishBtn = view.findViewById(R.id.abolish_btn);
        final Button okBtn = view.findViewById(R.id.ok_btn);
        Button confirmBtn = view.findViewById(R.id.confirm_btn);
        final Button sureBtn = view.findViewById(R.id.sure_btn);
        LinearLayout doubleBtnLl = view.findViewById(R.id.double_btn_ll);
        LinearLayout singleBtnLl = view.findViewById(R.id.single_btn_ll);
        LinearLayout threeBtnLl = view.findViewById(R.id.three_btn_ll);
        LinearLayout printLl = view.findViewById(R.id.print_ll);
        final CheckBox printCb = view.findViewById(R.id.print_cb);

        if (title != null && title.length() > 0) {
            titleTv.setText(title);
        }
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }
        // Null or empty custom texts keep the layout's default labels.
        if (okText != null && okText.length() > 0) {
            okBtn.setText(okText);
        }
        if (cancelText != null && cancelText.length() > 0) {
            cancelBtn.setText(cancelText);
        }
        if (confirmText != null && confirmText.length() > 0) {
            confirmBtn.setText(confirmText);
        }

        // INVISIBLE keeps the close icon's space. ESC still reaches its handler through
        // performClick in the key listener.
        if (!closeVisible) {
            closeIb.setVisibility(View.INVISIBLE);
        }

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw when the activity state is already
                // saved. The callback runs after the dismiss.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        // Cancel, abolish and close all report onCancelled.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        abolishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });

        // Ok and confirm both report onResult(null).
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    // The Intent only carries the checkbox state, read at the moment of the tap.
                    Intent intent = new Intent();
                    intent.putExtra("need_print",printCb.isChecked());
                    listener.onResult(intent);
                }
            }
        });

        // A tap anywhere on the print row toggles the checkbox through its own click handling.
        printLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printCb.performClick();
            }
        });

        // printChecked both selects the three-button row and pre-ticks the box, which the user can
        // untick.
        if (singleButton) {
            singleBtnLl.setVisibility(View.VISIBLE);
            doubleBtnLl.setVisibility(View.GONE);
            threeBtnLl.setVisibility(View.GONE);
        } else if (printChecked) {
            threeBtnLl.setVisibility(View.VISIBLE);
            singleBtnLl.setVisibility(View.GONE);
            doubleBtnLl.setVisibility(View.GONE);
            printCb.setChecked(true);
        } else {
            doubleBtnLl.setVisibility(View.VISIBLE);
            singleBtnLl.setVisibility(View.GONE);
            threeBtnLl.setVisibility(View.GONE);
        }

        dialog.setContentView(view);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only key-down events are handled. Every other event returns false and keeps the
                // dialog's default handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) { // 回车键
                        // Enter goes through sureBtn when the three-button row is shown, so
                        // "need_print" is sent. Otherwise it goes through okBtn, even when the
                        // visible row is the single one, and onConfirm gets null.
                        if (!singleButton && printChecked) {
                            sureBtn.performClick();
                        } else {
                            okBtn.performClick();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) { // ESC 按键
                        // ESC acts like the close icon and reports onCancelled, even while the
                        // icon is hidden.
                        closeIb.performClick();
                        return true;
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
        // Applied on every resume: a fixed width from dialog_width_warning, with the height
        // wrapping the content.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_warning), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Read only in onCreateDialog; it takes precedence over setPrintChecked.
     */
    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
    }

    /**
     * Also decides which button Enter clicks.
     */
    public void setPrintChecked(boolean printChecked) {
        this.printChecked = printChecked;
    }

    /**
     * Only passes through to the base class; the listener is not notified here, so a cancel that
     * does not come through a button gives no callback from this class.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Only passes through to the base class.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
