/*
 * A dialog fragment that asks for one buyer value in a validated text field and returns it through
 * the inherited listener. onCreateDialog inflates the layout and wires the buttons. OK passes the
 * text in a "value" extra to onResult, but only when FormEditText validation passes. Cancel, close
 * and the system cancel path each call onCancelled. onResume sizes the window and opens the
 * keyboard, and dismiss hides the keyboard first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import com.andreabaccega.widget.FormEditText;

public class TaiwanBuyerInputFragment extends BaseDialogFragment {
    private FormEditText buyerEt;
    private Button cancelBtn;
    private ImageButton closeIb;
    private Button okBtn;

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog goes away, while buyerEt is still attached.
        ClickGuard.hideKeyboard(this.buyerEt);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or an outside touch reaches this method rather than the cancel button, so the
        // listener also hears onCancelled on this path.
        this.listener.onCancelled();
        super.onCancel(dialog);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View popupView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_taiwan_buyer_input, null, false);
        FormEditText formEditText = (FormEditText) popupView.findViewById(R.id.buyer_et);
        this.buyerEt = formEditText;
        // Search or unspecified action on key down confirms the input
        formEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                log.Logger2.debug("actionId = " + i);
                // keyEvent is usually null for soft-keyboard actions, so in practice a hardware
                // key press triggers OK, for example Enter arriving as IME_NULL with ACTION_DOWN.
                // Both branches return false, which leaves the event unconsumed.
                if (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN && (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_NULL)) {
                    TaiwanBuyerInputFragment.this.okBtn.performClick();
                    return false;
                }
                return false;
            }
        });
        // okBtn is assigned after the editor listener is set up, which works because the listener
        // reads it only later, when a key arrives.
        this.okBtn = (Button) popupView.findViewById(R.id.ok_btn);
        this.cancelBtn = (Button) popupView.findViewById(R.id.cancel_btn);
        this.closeIb = (ImageButton) popupView.findViewById(R.id.close_ib);
        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If validation fails, the dialog stays open and no callback fires.
                if (!TaiwanBuyerInputFragment.this.buyerEt.testValidity()) {
                    return;
                }
                Intent data = new Intent();
                data.putExtra("value", TaiwanBuyerInputFragment.this.buyerEt.getText().toString());
                TaiwanBuyerInputFragment.this.listener.onResult(data);
                // dismiss does not go through onCancel, so onCancelled is not called after
                // onResult.
                TaiwanBuyerInputFragment.this.dismiss();
            }
        });
        this.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaiwanBuyerInputFragment.this.listener.onCancelled();
                // onCancelled is called directly here because dismiss alone would not trigger
                // onCancel.
                TaiwanBuyerInputFragment.this.dismiss();
            }
        });
        this.closeIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaiwanBuyerInputFragment.this.listener.onCancelled();
                TaiwanBuyerInputFragment.this.dismiss();
            }
        });
        dialog.setContentView(popupView);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The height wraps, and the width is fixed to dialog_width_mini. The keyboard is
        // reopened on every resume.
        getDialog().getWindow().setLayout(getDimenPixelSize(R.dimen.dialog_width_mini), ViewGroup.LayoutParams.WRAP_CONTENT);
        ClickGuard.showKeyboard(this.buyerEt);
    }

    /**
     * Takes no arguments. The listener must be set before the dialog is shown, because every
     * button and onCancel call it unconditionally.
     */
    public static TaiwanBuyerInputFragment newInstance() {
        return new TaiwanBuyerInputFragment();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
