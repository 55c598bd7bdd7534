/*
 * Shows a dialog-style screen where the user toggles which label-content items to print and types
 * a short remark. onCreate copies the saved flag array, fills a grid adapter from the
 * label_content string array, and keeps a length/12 counter under the remark box. finish writes
 * the flags and the remark back to the settings before closing. The grid adapter and its
 * ViewHolder read the activity's contentLabels and selectedFlags directly, so both arrays must be
 * set before the adapter is attached.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil2;



import settings.AppSettings;

/**
 * 标签打印 - 备注信息
 */
public class PopupLabelPrintRemarkActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView nameTv;
    @BindView(R.id.content_gv)
    GridView contentGv;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.percent_tv)
    TextView percentTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.ok_btn)
    Button okBtn;

    private String[] contentLabels;
    private ContentAdapter contentAdapter;

    /**
     * Working copy of config.AppSettings.checkDigitRules, indexed by grid position. It is cloned
     * in onCreate so that toggling does not touch the shared array until finish stores it.
     */
    private boolean[] selectedFlags;

    @Override
    public void finish() {
        // When restoredFromBundle is set, onCreate returned before binding views or creating
        // selectedFlags, so there is nothing to save.
        if (restoredFromBundle) {
            super.finish();
            return;
        }

        // Close and OK both end here, so the toggles and the remark are saved either way; only OK
        // also sets RESULT_OK. The array itself, not a copy, becomes the new checkDigitRules.
        AppSettings.setLabelPrintContentSetting(selectedFlags);
        config.AppSettings.checkDigitRules = selectedFlags;
        // The remark text is stored in config.AppSettings.secondaryShopCode, and the same string
        // is also passed to setLabelPrintTail.
        AppSettings.setLabelPrintTail(config.AppSettings.secondaryShopCode = remarkEt.getText().toString() + "");
        ClickGuard.hideKeyboard(remarkEt);
        super.finish();
    }

    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                finish();
                break;
            case R.id.ok_btn:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (restoredFromBundle) {
            return;
        }

        setContentView(R.layout.dialog_label_print_remark);
        ButterKnife.bind(this);

        initWindow();

        // When the screen is opened with the extra "tag" set to
        // PopupLabelPrintAccordingTimeActivity, the OK button is relabelled to start printing.
        if (this.getIntent().getStringExtra("tag") != null && this.getIntent().getStringExtra("tag").equalsIgnoreCase("PopupLabelPrintAccordingTimeActivity")) {
            okBtn.setText(getString(R.string.label_print_begin_print));
        }

        contentLabels = this.getResources().getStringArray(R.array.label_content);

        selectedFlags = config.AppSettings.checkDigitRules.clone();
        contentAdapter = new ContentAdapter();
        contentGv.setAdapter(contentAdapter);

        contentGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped item and redraws the grid. This relies on selectedFlags having
                // an entry for every label position.
                selectedFlags[position] = !selectedFlags[position];
                contentAdapter.notifyDataSetChanged();
            }
        });

        if (!StringUtil2.isEmpty(config.AppSettings.secondaryShopCode)) {
            remarkEt.setText(config.AppSettings.secondaryShopCode);
        }

        // Shows the current length against 12, so a 5-character remark reads 5/12; the watcher
        // below updates it after each edit.
        percentTv.setText(remarkEt.getText().length() + "/" + 12);
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                percentTv.setText(remarkEt.getText().length() + "/" + 12);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class ContentAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ContentAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return contentLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return contentLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.adapter_label_content, parent, false);
            }

            // The holder is cached in the view's tag, so recycled rows reuse their bound TextView
            // instead of binding again.
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }

            holder.bind(position);

            return view;
        }

        class ViewHolder {
            @BindView(R.id.content_tv)
            TextView contentTv;

            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                this.position = position;

                // Selected state drives how the item looks. It is set both ways because a recycled
                // view may still carry the previous row's state.
                contentTv.setText(contentLabels[position]);
                if (selectedFlags[position]) {
                    contentTv.setSelected(true);
                } else {
                    contentTv.setSelected(false);
                }
            }
        }
    }

}
