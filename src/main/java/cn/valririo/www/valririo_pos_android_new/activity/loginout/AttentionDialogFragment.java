/*
 * Shows a small dialog near the top of the screen with a try button. The button reports
 * onResult(null) to the inherited listener and dismisses, while cancelling reports onCancelled.
 * Without a listener the button does nothing and the dialog stays open.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * 注意dialog
 */
public class AttentionDialogFragment extends BaseDialogFragment {

    @Override
    public void onCancel(DialogInterface dialog) {
        // Notifies the listener only when one is set, as the confirm path does.
        if (listener != null) {
            listener.onCancelled();
        }
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is pinned top-centre and pushed down 85 dp through its y offset.
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
        lp.y = ResourceUtil.dipToPixels(85);
        dialogWindow.setAttributes(lp);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_demo_attention, null, false);
        view.findViewById(R.id.try_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResult(null);
                    dismiss();
                }
            }
        });
        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the width from dialog_width_experience and lets the height wrap the content; this
        // is reapplied on every resume.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_experience),
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static AttentionDialogFragment newInstance() {
        return new AttentionDialogFragment();
    }
}
