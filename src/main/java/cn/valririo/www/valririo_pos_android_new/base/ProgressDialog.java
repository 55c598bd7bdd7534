/*
 * Dialog that shows a progress line formatted from a string resource with a percent argument; the
 * resource comes from the "msg" argument, defaulting to download_ing, so arguments must be set
 * before it is shown.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class ProgressDialog extends BaseDialogFragment {
    private int messageRes;
    private TextView percentView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog super_dlg = super.onCreateDialog(savedInstanceState);
        messageRes = getArguments().getInt("msg", R.string.download_ing);

        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.pop_progress, null, false);
        percentView = view.findViewById(R.id.percent_tv);
        updatePercent(0);
        super_dlg.setContentView(view);
        return super_dlg;
    }

    /**
     * -1 (error) and 100 (done) dismiss the dialog; any other value is formatted into the message,
     * e.g. 42 gives getString(messageRes, 42). Needs onCreateDialog to have run, since it sets
     * percentView.
     */
    public void updatePercent(int percent) {
        if (percent == -1 || percent == 100) {
            // 出错了、下载完了
            dismissAllowingStateLoss();
        } else {
            percentView.setText(getString(messageRes, percent));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
