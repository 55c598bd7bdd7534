/*
 * Full-screen prompt that shows the msg extra and finishes with RESULT_OK from the OK button, or
 * RESULT_CANCELED from the cancel button or the back key. The show_type extra picks the buttons: 1
 * hides cancel, 2 uses the cancel_text and ok_text extras as labels, and any other value keeps
 * both buttons with their layout labels. The starting intent must carry extras.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

/**
 * 信息提示页
 *
 */
public class WarningActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.msg_tv)
    TextView msgTv;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @BindView(R.id.ok_btn)
    Button okBtn;

    private String message;
    private int showType;
    private String cancelText;
    private String okText;

    /**
     * Bound to both buttons by WarningActivity_ViewBinding; the view ID chooses the result code.
     */
    @OnClick({R.id.cancel_btn, R.id.ok_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.ok_btn) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_warning);
        // Must follow setContentView so the annotated views exist when they are bound.
        ButterKnife.bind(this);

        Bundle getExtras = getIntent().getExtras();
        message = getExtras.getString("msg", "");
        showType = getExtras.getInt("show_type", 0);
        // Button labels are read only for type 2, the only type that uses them.
        if (showType == 2) {
            cancelText = getExtras.getString("cancel_text", "");
            okText = getExtras.getString("ok_text", "");
        }


        titleTv.getPaint().setFakeBoldText(true);

        if (showType == 1) {
            cancelBtn.setVisibility(View.GONE);
        } else if (showType == 2) {
            okBtn.setText(okText);
            cancelBtn.setText(cancelText);
        }
        msgTv.setText(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED and finishes before the key also reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.debug("DDDDDD BBBB");
            setResult(RESULT_CANCELED);
            finish();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
