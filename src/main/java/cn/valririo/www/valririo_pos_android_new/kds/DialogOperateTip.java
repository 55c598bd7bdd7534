/*
 * Shows a non-cancelable notice dialog with a title, a message and two buttons, and can close
 * itself after a ten-second countdown shown on the confirm button. Callers either build a fresh
 * dialog with create or newInstance, or reuse the per-Context one held in the static shared field,
 * which dismiss clears. The bound views exist only after onCreate has run, so setInfo, getInfo,
 * emphasize and showWithCountdown must come after the dialog has been created, typically by
 * show(). Pressing either button reports through the base class's notifyCancel or notifyResult and
 * then dismisses.
 */
package cn.valririo.www.valririo_pos_android_new.kds;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.kds.widget.BaseDialog;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class DialogOperateTip extends BaseDialog {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    private Context mContext;
    private Handler handler;
    /**
     * Seconds left to show on the confirm button; each startCountdown resets it to 10.
     */
    private int countdown = 10;
    private Runnable dismissRunnable;
    public static DialogOperateTip create(Context context){
        return new DialogOperateTip(context);
    }

    /**
     * getInstance reuses this while it belongs to the same Context; dismiss clears it so a closed
     * dialog is not handed out again.
     */
    private static DialogOperateTip shared;

    /** The screen's one notice dialog, so a notice arriving while it shows is appended to it; a new one for another screen. */
    public static DialogOperateTip getInstance(Context context) {
        if (shared == null || shared.mContext != context) {
            shared = new DialogOperateTip(context);
        }
        return shared;
    }

    // written from its callers; the tree shows no rule for the emphasis: the notice text turns red
    public void emphasize() {
        // infoTv is bound in onCreate, so this works only once the dialog has been created.
        infoTv.setTextColor(android.graphics.Color.RED);
    }

    public static DialogOperateTip newInstance(Context context) {
        return create(context);
    }

    public DialogOperateTip(Context context) {
        super(context, R.style.customerDialog);
        mContext = context;
        // The back key and outside touches do not close it; only the buttons, the countdown or an
        // explicit dismiss do.
        setCancelable(false);
    }

    private void dismissIfShowing() {
        if(isShowing()) {
            dismiss();
        }
    }

    private void startCountdown() {
        countdown = 10;
        handler = new Handler(Looper.getMainLooper());
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once per second. With countdown at 10 the button reads 10, then 9, down to
                // 1 over nine seconds, and the run at about ten seconds finds 0 and dismisses.
                if (countdown > 0) {
                    commitBtn.setText(mContext.getString(R.string.btn_confirm_auto_close, countdown)
                    );
                    countdown--;
                    handler.postDelayed(this, 1000);
                } else {
                    // 倒计时结束后执行关闭操作
                    if(isShowing()) {
                        dismiss();
                    }
                }
            }
        };
        // 启动倒计时
        handler.post(dismissRunnable);
    }
    @Override
    public void dismiss() {
        // Stops the pending countdown tick so the button text stops updating after the dialog
        // closes.
        if (handler != null && dismissRunnable != null) {
            handler.removeCallbacks(dismissRunnable); // 移除回调
        }
        super.dismiss();
        if (shared == this) {
            shared = null;
        }
    }
    @OnClick({R.id.commit_btn, R.id.cancel_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            notifyCancel();
            this.dismiss();
        } else if (id == R.id.commit_btn) {
            notifyResult(null);
            this.dismiss();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_operate_tip);
        applyDialogLayout(this);
        // Binding after setContentView is what fills titleTv, infoTv and the buttons; before this
        // they are null.
        ButterKnife.bind(this);
    }

    public void showWithCountdown() {
        this.startCountdown();
        DialogOperateTip self = this;
        // countdown is still 10 here, because the posted runnable has not run yet, so this second
        // dismissal fires after 10000 ms; dismissIfShowing does nothing if the countdown already
        // closed the dialog.
        commitBtn.postDelayed(() -> {
            self.dismissIfShowing();
        }, countdown * 1000);
    }

    public String getInfo() {
        return infoTv.getText().toString();
    }

    public void setInfo(String info) {
        this.infoTv.setText(info);
    }
}
