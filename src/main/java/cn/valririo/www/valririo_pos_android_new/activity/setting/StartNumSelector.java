/*
 * Shows the option strings from the "values" argument as a single-choice list with the
 * defaultPosition row checked. A tap posts a SettingEvent carrying the "type" argument and the
 * tapped index on the event bus, then presses back to close the page, so the bus listener gets the
 * choice as an index into values.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import log.Logger2;

public class StartNumSelector extends BaseFragment {
    @BindView(R.id.list)
    ListView list;

    /**
     * Index of the pre-checked option; it is not updated on a tap because the page closes right
     * away.
     */
    private int defaultPosition;

    public StartNumSelector() {
        // Required empty public constructor
        animType = 3;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_start_num_selector, container, false);
        ButterKnife.bind(this, rootView);

        // Arguments must be set and carry "values", or this throws; "type" and "defaultPosition"
        // read as 0 when missing.
        final String[] options = getArguments().getStringArray("values");
        final int type = getArguments().getInt("type");
        defaultPosition = getArguments().getInt("defaultPosition");
        OptionAdapter optionAdapter = new OptionAdapter(options);
        list.setAdapter(optionAdapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger2.info("list setOnItemClickListener");
                SettingEvent eventObj = new SettingEvent();
                // The event carries the tapped position, not the option text.
                eventObj.setType(type);
                eventObj.setValueInt(position);
                BusProvider.getInstance().post(eventObj);

                // Closes the page through the host activity's back handling.
                getActivity().onBackPressed();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    class OptionAdapter extends BaseAdapter {
        private String[] options;

        OptionAdapter(String[] options) {
            this.options = options;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_start_num_selector, null);
            }
            ViewHolder2 vh = (ViewHolder2) convertView.getTag();
            if (vh == null) {
                vh = new ViewHolder2(convertView);
            }

            // A row is rebound only when its holder last showed another position.
            if (vh.boundPosition != position) {
                vh.bindPosition(position);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return options.length;
        }

        @Override
        public Object getItem(int position) {
            return options[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder2 {
            TextView valueText;
            RadioButton radioButton;
            private int boundPosition = -1;

            ViewHolder2(View convertView) {
                valueText = (TextView) convertView.findViewById(R.id.value_tv);
                radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
            }

            /**
             * Sets the text and checks the radio button only for defaultPosition, clearing it on
             * other rows so a reused row does not keep an old check.
             */
            void bindPosition(int position) {
                valueText.setText(options[position]);
                if (defaultPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }

                boundPosition = position;
            }
        }
    }
}
