/*
 * Shows a network warning dialog with three exits, each reported to the listener inherited from
 * the base class, which is null-checked every time. The close icon reports onCancelled, and the
 * cancel button and a back-key cancel report onConfirmed. OK reports onResult(null) and then, on
 * some device types, opens the system network settings. AppSettings.posType also decides whether
 * the client-specific message and an OK label replace the layout's default text.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import config.AppSettings;

import app.settings.NetworkUtil;

public class NetWarningDialogFragment extends BaseDialogFragment {

    public NetWarningDialogFragment() {
    }

    public static NetWarningDialogFragment newInstance() {
        return new NetWarningDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_net_warning, null, false);

        ImageView closeImage;
        TextView msgTv;
        Button cancelButton, okButton;
        closeImage = (ImageView) view.findViewById(R.id.close_ib);
        msgTv = (TextView) view.findViewById(R.id.msg_tv);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        okButton = (Button) view.findViewById(R.id.ok_btn);

        // POS types 2, 3 and 4 get a different message and the plain OK label in place of the
        // layout's text.
        if (AppSettings.posType == 4 || AppSettings.posType == 3 || AppSettings.posType == 2) {
            msgTv.setText(R.string.net_error_warning_client);
            okButton.setText(R.string.ok);
        }

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler dismisses first and only then calls the listener.
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button reports onConfirmed, the same callback as a back-key cancel.
                dismiss();
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    // OK passes null as its result. Only POS types 0 and 1 go on to open the
                    // network settings screen.
                    listener.onResult(null);
                }
                int posType = AppSettings.posType;
                if (posType == 0 || posType == 1) {
                    NetworkUtil.openNetworkSettings(getActivity());
                }
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch reports onConfirmed, matching the cancel button rather
        // than the close icon.
        if (listener != null) {
            listener.onConfirmed();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets a fixed warning width and a wrap-content height each time the dialog resumes, once
        // the window exists.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
