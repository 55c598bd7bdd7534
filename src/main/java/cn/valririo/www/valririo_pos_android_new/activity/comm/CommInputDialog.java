/*
 * A dialog fragment that asks for one line of text and reports it to a listener. The setters only
 * store the title, hint, starting text, button label and empty-input message, and onCreateDialog
 * reads them when it builds the view, so they must be called before the dialog is created. OK
 * hands the typed text back in an Intent under "input_result", while Cancel and the close icon
 * report onCancelled. All three buttons first pass a shared fast-click guard and dismiss the
 * dialog. Both dismiss paths hide the soft keyboard that onCreateDialog opens.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

public class CommInputDialog extends BaseDialogFragment {
    private String title;
    private String hint;
    private String text;
    private String emptyInputMessage;
    private String buttonText;
    EditText inputEdit;

    @Override
    public void dismiss() {
        // Hides the keyboard opened in onCreateDialog before the dialog goes;
        // dismissAllowingStateLoss below does the same, so either way of closing clears it.
        ClickGuard.hideKeyboard(inputEdit);
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        ClickGuard.hideKeyboard(inputEdit);
        super.dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Starts from the base class's dialog and only replaces its content with the inflated
        // layout near the end of this method.
        Dialog builder = super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_comm_input, null, false);

        TextView titleTv = view.findViewById(R.id.title_tv);
        inputEdit = view.findViewById(R.id.input_edit);
        Button cancelBtn = view.findViewById(R.id.cancel_btn);
        Button okBtn = view.findViewById(R.id.ok_btn);
        ImageView closeIb = view.findViewById(R.id.close_ib);

        // Each stored value is applied only when it was set, so a null title, hint or text keeps
        // the layout's own value; an empty text still clears the field.
        if (title != null) {
            titleTv.setText(title);
        }

        if (hint != null) {
            inputEdit.setHint(hint);
        }

        if (text != null) {
            inputEdit.setText(text);
        }

        // buttonText is checked with isEmpty, so an empty string also keeps the layout's label,
        // unlike title, hint and text.
        if (!TextUtils.isEmpty(buttonText)) {
            okBtn.setText(buttonText);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three buttons share the key "CommInputDialog", so a tap on any one of them
                // right after another is dropped.
                if (ClickGuard.isFastClick("CommInputDialog")) {
                    return;
                }

                // The dialog is dismissed before the listener is called, so the listener runs with
                // the dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick("CommInputDialog")) {
                    return;
                }

                String result = inputEdit.getText().toString();
                // Empty input is refused with a toast only when emptyInputMessage was set. For
                // example, with no message set and an empty field, the dialog closes and onResult
                // gets "input_result" = "".
                if (TextUtils.isEmpty(result) && emptyInputMessage != null) {
                    showToast(emptyInputMessage);
                } else {
                    dismiss();
                    if (listener != null) {
                        Intent intent = new Intent();
                        intent.putExtra("input_result", result);
                        listener.onResult(intent);
                    }
                }
            }
        });

        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ClickGuard.isFastClick("CommInputDialog")) {
                    return;
                }

                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });

        builder.setContentView(view);
        ClickGuard.showKeyboard(inputEdit);
        return builder;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // This runs on every resume, so the fixed width and content-wrapping height are applied
        // again each time the dialog comes back.
        int width = getDimenPixelSize(R.dimen.dialog_width_auth);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setEmptyInputMessage(String emptyInputMessage) {
        this.emptyInputMessage = emptyInputMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
