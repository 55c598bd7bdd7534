/*
 * Runs a remark editing screen. It opens with the remark passed in the "remark" extra and shows a
 * live character count against 250. On every finish it hands the trimmed text back in a result
 * intent under the same key. The commit and close views both call finish, so they return the text
 * in the same way.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;

public class PopupFlowInRemarkActivity extends BaseActivity {
    @BindView(R.id.commit_tv)
    TextView commitTv;
    @BindView(R.id.title_tv)
    TextView nameTv;
    @BindView(R.id.notice_tv)
    TextView noticeTv;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;

    /**
     * Overriding finish rather than the click handler means every exit through finish hides the
     * keyboard and returns the current text.
     */
    @Override
    public void finish() {
        ClickGuard.hideKeyboard(this.remarkEt);
        Intent intent = new Intent();
        // Trimmed, so leading and trailing spaces are not returned; an empty field gives an empty
        // string.
        intent.putExtra("remark", this.remarkEt.getText().toString().trim());
        // The result is always canceled, so callers must read the "remark" extra instead of checking
        // for a success code.
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    @OnClick({R.id.close_ib, R.id.commit_tv})
    public void onClick(View view) {
        // Close and commit take different branches, but both end in finish, so the remark is
        // returned either way.
        int id = view.getId();
        if (id != R.id.close_ib) {
            if (id == R.id.commit_tv) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_flow_in_remark);
        ButterKnife.bind(this);
        initWindow();
        // Stays 0 when the extra is missing or empty, giving a notice of 0 used and 250 left; a
        // 40-character remark gives 40 and 210.
        int registerLength = 0;
        String remark = getIntent().getStringExtra("remark");
        if (!StringUtil2.isEmpty(remark)) {
            registerLength = remark.length();
            this.remarkEt.setText(remark);
            if (remark.length() > 0) {
                // Places the cursor after the existing text so typing appends to it.
                this.remarkEt.setSelection(remark.length());
            }
        }
        // Shows the current length and the characters left out of 250
        this.noticeTv.setText(getString(R.string.comm_remark_notice, Integer.valueOf(registerLength), Integer.valueOf(250 - registerLength)));
        this.remarkEt.requestFocus();
        this.remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PopupFlowInRemarkActivity.this.noticeTv.setText(PopupFlowInRemarkActivity.this.getString(R.string.comm_remark_notice, Integer.valueOf(s.length()), Integer.valueOf(250 - s.length())));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
