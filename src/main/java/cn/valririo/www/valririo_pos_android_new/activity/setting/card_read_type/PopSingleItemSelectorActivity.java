/*
 * Shows a titled single-choice list of strings taken from the launching Intent's "title", "values"
 * and "defaultPosition" extras. The choice is reported as a SettingEvent posted on the bus, not as
 * an activity result. Tapping a row posts an event of type 37 carrying the tapped position and the
 * title, then closes. The back button closes with RESULT_CANCELED. The radio mark sits on the row
 * at defaultPosition, which never changes while the screen is open because a tap closes it at
 * once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.card_read_type;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.StringUtil2;

import log.Logger2;

public class PopSingleItemSelectorActivity extends BaseActivity {
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.item_ls)
    ListView itemLs;
    private int selectedPosition;

    @OnClick(R.id.back_ib)
    public void onClick() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_single_item_select);
        ButterKnife.bind(this);
        final String title = getIntent().getStringExtra("title");
        String[] values = getIntent().getStringArrayExtra("values");
        // Missing extra gives 0, so the first row is checked by default.
        this.selectedPosition = getIntent().getIntExtra("defaultPosition", 0);

        // When no title is passed, the title bar keeps whatever its layout shows.
        if (!StringUtil2.isEmpty(title)) {
            title_rl.setTitleName(title);
        }

        itemLs.setAdapter(new ItemAdapter(values));
        itemLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.debug("list setOnItemClickListener");
                SettingEvent setting = new SettingEvent();
                // Subscribers get the tapped position as the int value and the title as the string
                // value, for example position 2 with title "Mode". The activity result is left
                // unset.
                setting.setType(37);
                setting.setValueInt(position);
                setting.setValueString(title);

                BusProvider.getInstance().post(setting);
                // Closing right after posting means only one choice is ever sent per opening.
                finish();
            }
        });
    }

    class ItemAdapter extends BaseAdapter {
        private String[] values;

        ItemAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new ItemHolder(convertView);
            }

            // A freshly created holder starts at position -1, so it is always bound; an existing
            // holder is rebound only when asked for a different position.
            if (holder.position != position) {
                holder.bindPosition(position);
            }
            return convertView;
        }

        @Override
        public int getCount() {
            return values.length;
        }

        @Override
        public Object getItem(int position) {
            return values[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ItemHolder {
            /**
             * -1 matches no real position, which forces the first bindPosition call.
             */
            private int position = -1;
            TextView valueTv;
            RadioButton radioButton;

            ItemHolder(View view) {
                valueTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bindPosition(int position) {
                String value = values[position];
                valueTv.setText(value);

                // Both branches set the radio state explicitly, because a reused row may carry the
                // checked state of another position.
                if (selectedPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.position = position;
            }
        }
    }
}
