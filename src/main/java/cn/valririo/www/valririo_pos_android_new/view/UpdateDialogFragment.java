/*
 * Shows a centred dialog that cannot be cancelled, holding a RoundProgress view, and forwards
 * progress values to that view. onCreateDialog builds the window, inflates the layout and keeps a
 * reference to the progress view. setProgress depends on that reference, so it works only once the
 * dialog has been created.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class UpdateDialogFragment extends BaseDialogFragment {

    private RoundProgress progressView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);// 设置窗口居中对齐
        lp.y = 0;// 不平移窗口
        dialogWindow.setAttributes(lp);// 设置窗口属性

        // Inflating with no parent means the root's size attributes are not applied here; onResume
        // sizes the window instead.
        View view = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_update_progress, null, false);

        progressView = view.findViewById(R.id.rb_progress);

        dialog.setContentView(view);

        // The back key does not dismiss the dialog, so it stays up until code dismisses it.
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume, when the dialog window already exists, so the window wraps its
        // content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    /**
     * progressView is null until onCreateDialog has run, so a call made before the dialog is
     * created fails.
     */
    public void setProgress(int progress){
        progressView.setProgress(progress);
    }
}
