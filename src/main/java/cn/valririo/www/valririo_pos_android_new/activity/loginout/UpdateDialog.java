/*
 * Shows an update prompt for the SdkVersion passed in the fragment arguments and reports the
 * user's choice to the listener that BaseDialogFragment provides. newInstance stores the version
 * under "sdkVersion", and onCreateView reads it back, so the dialog has to be created through
 * newInstance. The skip path calls onConfirmed before dismissing, while the update path dismisses
 * first and then calls onResult(null). A quiet value of 1 hides the skip button, and the dialog is
 * always made non-cancelable, so one of the two buttons is the only way out.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.SdkVersion;

/**
 * 升级对话框
 */
public class UpdateDialog extends BaseDialogFragment {

    @BindView(R.id.update_tv)
    TextView updateTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.btn_tv)
    TextView btnTv;
    @BindView(R.id.ok_btn)
    RelativeLayout okBtn;
    private SdkVersion version;

    public static UpdateDialog newInstance(SdkVersion sdkVersion) {
        UpdateDialog updateDialog = new UpdateDialog();
        Bundle bundle = new Bundle();
        // This key has to match the one read in onCreateView, or the cast there gets null.
        bundle.putSerializable("sdkVersion", sdkVersion);
        updateDialog.setArguments(bundle);

        return updateDialog;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                //跳过升级
                if (listener != null) {
                    // The skip choice is reported through onConfirmed, and the update choice
                    // through onResult; callers tell the two apart by which callback fires.
                    listener.onConfirmed();
                }
                dismissAllowingStateLoss();
                break;

            case R.id.ok_btn:
                //立即升级
                dismissAllowingStateLoss();
                //升级确认
                if (listener != null) {
                    listener.onResult(null);
                }

                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update, container);
        ButterKnife.bind(this, view);

        // getArguments() is only set by newInstance; a dialog built another way fails here with a
        // NullPointerException.
        version = (SdkVersion) getArguments().getSerializable("sdkVersion");

        // 静默更新 强制升级
        if (version.getQuiet() == 1) {
            // With the skip button gone, the update button is the only control that closes the
            // dialog.
            cancelBtn.setVisibility(View.GONE);
        }
        updateTv.setText(version.getNews());

        // Back presses and outside touches are ignored, so the dialog closes only through onClick.
        setCancelable(false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
