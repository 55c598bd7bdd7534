/*
 * Shows a warning dialog with an optional message and reports the user's choice through the
 * listener inherited from BaseDialogFragment. newInstance stores the message in the arguments, and
 * onCreateDialog reads it back and builds the view. Cancel dismisses the dialog and calls
 * onCancelled, while OK dismisses it and calls onResult(null). A key listener maps Enter and
 * Escape onto those two buttons. onResume sets the window's offset and width each time the dialog
 * comes back to the foreground.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint;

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
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.ui.ResourceUtil;

public class PackageHistoryCancelWarningDialogFragment extends BaseDialogFragment {
    /**
     * The value is passed to setCancelable; when it is false, Back is consumed by the key listener
     * and reported as onCancelled instead of closing the dialog.
     */
    private boolean cancelable = true;

    /**
     * An empty public constructor lets Android recreate the fragment after a state restore, and
     * the arguments survive that, which is why the message travels through newInstance.
     */
    public PackageHistoryCancelWarningDialogFragment() {
    }

    public static PackageHistoryCancelWarningDialogFragment newInstance(String msg) {
        PackageHistoryCancelWarningDialogFragment fragment = new PackageHistoryCancelWarningDialogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = this.getArguments();
        // getArguments is null unless the fragment was built through newInstance or given
        // arguments, so other ways of creating it fail here.
        final String msg = args.getString("msg");
        LayoutInflater inflater = (LayoutInflater) this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_package_history_cancel_warning, null, false);
        final TextView msgTv = (TextView) view.findViewById(R.id.msg_tv);
        final Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
        final Button okBtn = (Button) view.findViewById(R.id.ok_btn);

        // A null or empty message keeps whatever text the layout already gives msg_tv.
        if (msg != null && msg.length() > 0) {
            msgTv.setText(msg);
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the callback, so the listener sees a closed dialog, and a
                // null listener is skipped.
                dismiss();
                if (listener != null) {
                    listener.onCancelled();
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
        dialog.setContentView(view);
        dialog.setCancelable(this.cancelable);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // KEYCODE_ENTER and KEYCODE_ESCAPE are handled, so a hardware
                    // keyboard can confirm or cancel. Only key-down is handled, so each press
                    // fires once.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        okBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        cancelBtn.performClick();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                        if (listener != null) {
                            listener.onCancelled();
                        }

                        return true;
                    }
                }

                // Other keys and all key-up events return false, so the dialog's default handling
                // still applies to them.
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = this.getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Position and size are re-applied on every resume, using a fixed vertical offset and the
        // simple dialog width. The height follows the content.
        p.y = 108;
        p.width = ResourceUtil.getDimenPx(this.getActivity(), R.dimen.simple_dialog_width);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(p);
        // The same width and WRAP_CONTENT height are applied again through setLayout after the
        // attributes are set.
        window.setLayout(ResourceUtil.getDimenPx(this.getActivity(), R.dimen.simple_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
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
