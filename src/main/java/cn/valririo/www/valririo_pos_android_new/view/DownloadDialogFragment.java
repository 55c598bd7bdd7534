/*
 * Shows a centered, non-cancelable dialog with a progress bar, a percent label and a cancel link,
 * built in onCreateDialog from R.layout.dialog_download. setProgress pushes a value into both the
 * bar and the label. The cancel link closes the dialog and reports through the base class's
 * listener.
 */
package cn.valririo.www.valririo_pos_android_new.view;

import android.app.Dialog;
import android.app.Service;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class DownloadDialogFragment extends BaseDialogFragment {

    private ProgressBar progressBar;

    private TextView percentText;

    private TextView cancelText;

    public void setProgress(int Progress) {
        // The views are assigned in onCreateDialog, so this must be called after the dialog
        // exists; 42 sets the bar to 42 and the label to "42%".
        progressBar.setProgress(Progress);
        percentText.setText(Progress +"%");
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // No vertical offset from the center gravity.
        params.y = 0;
        window.setAttributes(params);
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_download, null, false);
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        percentText = (TextView) view.findViewById(R.id.tv_percent);
        cancelText = (TextView) view.findViewById(R.id.cancel_tv);
        dialog.setContentView(view);
        // The back key and outside touches do not close it; only the cancel link does.
        dialog.setCancelable(false);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissing after state has been saved. The listener must be set before the
                // user can press cancel.
                dismissAllowingStateLoss();
                listener.onConfirmed();
            }
        });

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Done on each resume so the window wraps the content rather than using the default dialog
        // width.
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static DownloadDialogFragment newInstance() {
        return new DownloadDialogFragment();
    }

}
