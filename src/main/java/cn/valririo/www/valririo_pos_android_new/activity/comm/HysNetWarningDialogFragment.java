/*
 * Shows a network warning dialog whose close control and confirm button both report onResult(null)
 * before dismissing, while a dialog cancel reports onCancelled instead. It takes no arguments,
 * inflates dialog_hys_net_warning, and fixes its window width from a dimension resource each time
 * it resumes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class HysNetWarningDialogFragment extends BaseDialogFragment {

    public static HysNetWarningDialogFragment newInstance() {
        return new HysNetWarningDialogFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Cancel is reported as onCancelled, not onResult, so dismissing by back differs from tapping close
     * or confirm; listener must be non-null here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        listener.onCancelled();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_hys_net_warning, null, false);

        View closeIb = view.findViewById(R.id.close_ib);
        View confirmBtn = view.findViewById(R.id.confirm_btn);

        // Closing is treated the same as confirming: listener.onResult(null) then dismiss, with no
        // null check on listener.
        closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onResult(null);
                dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Callback first, then dismiss: the reverse of the order used in
                // HangWarningDialogFragment.
                listener.onResult(null);
                dismiss();
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog exists by onResume, so its window can be sized here; this reruns on every
        // resume, fixing the width to dialog_width_warning in pixels and letting the height wrap
        // the content.
        getDialog().getWindow().setLayout(
                getDimenPixelSize(R.dimen.dialog_width_warning),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
