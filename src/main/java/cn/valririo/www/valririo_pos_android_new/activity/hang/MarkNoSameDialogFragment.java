/*
 * Shows a warning dialog whose text comes from the "msg" argument and reports the user's choice
 * through the inherited listener. The OK button calls onResult(null). The cancel button and
 * cancelling the dialog, for example with back or an outside touch, both call onConfirmed. The
 * close button only dismisses, so neither callback fires. Create it with newInstance so that
 * getArguments() is non-null in onCreateDialog, and set listener before any button can be pressed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class MarkNoSameDialogFragment extends BaseDialogFragment {

    public static MarkNoSameDialogFragment newInstance(String msg) {
        MarkNoSameDialogFragment newFragment = new MarkNoSameDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        newFragment.setArguments(args);
        return newFragment;
    }

    /**
     * Treats cancelling the same way as the cancel button, so pressing back reports onConfirmed.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onConfirmed();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // If msg is null or empty, msg_tv keeps the text defined in the layout.
        String msg = getArguments().getString("msg");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_same_mark_no, null, false);
        if (msg != null && msg.length() > 0) {
            TextView msgTv = (TextView) root.findViewById(R.id.msg_tv);
            msgTv.setText(msg);
        }

        // dismiss() does not trigger onCancel, so closing the dialog this way calls no listener
        // method.
        root.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        root.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(null);
                dismiss();
            }
        });

        root.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirmed();
                dismiss();
            }
        });

        dialog.setContentView(root);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the width from dialog_width_warning with wrapped height once the window exists;
        // the height follows the message length.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
