/*
 * Shows the scale-barcode settings screen in one of two layouts, chosen by
 * config.AppSettings.enableStockIn. When that flag is set, the screen shows fixed 13- and 18-digit
 * format rows read from config.AppSettings.cloudBarcodeFormat. Otherwise it shows a single-choice
 * list built from the values, type and defaultPosition passed to newInstance, and picking a row
 * posts a SettingEvent over the Otto bus and leaves the screen. The same view edits the weight
 * code through a popup and holds an accurate-search checkbox, read from settings.AppSettings on
 * creation and written back only in notifyClose; a RefreshEvent of type 58 rebuilds the format
 * section.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.mo.CloudBarcodeDataFormat;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogWithTitleFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;



import app.db.BarcodeDataFormatTable;

import com.squareup.otto.Subscribe;

import log.Logger2;

import settings.AppSettings;

/**
 * The annotated view fields below are filled by ButterKnife.bind in onCreateView and set back to
 * null by the binding's unbind, so they are usable only between the two.
 */
public class ScaleBarcodeTypeFragment extends SettingFragment {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.scale_barcode_search_cb)
    CheckBox scaleBarcodeSearchCb;
    @BindView(R.id.scale_barcode_search_ll)
    LinearLayout scaleBarcodeSearchLl;
    @BindView(R.id.weighing_code_ll)
    LinearLayout weighing_code_ll;
    @BindView(R.id.weight_code_tv)
    TextView weight_code_tv;
    @BindView(R.id.barcode_format_tv)
    TextView barcode_format_tv;

    /**
     * These 13- and 18-digit rows and labels are visible only when
     * config.AppSettings.enableStockIn is set; refreshBarcodeFormats hides them otherwise.
     */
    @BindView(R.id.scale_barcode_13_ll)
    LinearLayout scale_barcode_13_ll;
    @BindView(R.id.barcode_format_13_tv)
    TextView barcode_format_13_tv;
    @BindView(R.id.scale_barcode_18_ll)
    LinearLayout scale_barcode_18_ll;
    @BindView(R.id.barcode_format_18_tv)
    TextView barcode_format_18_tv;
    @BindView(R.id.scale_barcode_13_tv)
    TextView scale_barcode_13_tv;
    @BindView(R.id.scale_barcode_18_tv)
    TextView scale_barcode_18_tv;

    /**
     * Index of the list row whose radio button is checked. It is copied from the arguments each
     * time refreshBarcodeFormats takes the list branch, and ValueHolder.bind reads it.
     */
    private int defaultPosition;
    /**
     * Mirrors the accurate-search checkbox: loadSearchSetting sets it from settings, and
     * notifyClose overwrites it from the checkbox.
     */
    private boolean searchEnabled;

    /**
     * Stores the arguments that refreshBarcodeFormats reads back under the same keys. type is
     * echoed in the posted SettingEvent, and defaultPosition indexes values, e.g. values {A, B, C}
     * with defaultPosition 1 checks B.
     */
    public static ScaleBarcodeTypeFragment newInstance(int type, String[] values, int defaultPosition) {
        ScaleBarcodeTypeFragment fragment = new ScaleBarcodeTypeFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putStringArray("values", values);
        args.putInt("defaultPosition", defaultPosition);
        Logger2.info("defaultPosition = " + defaultPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views must be bound before any annotated field is touched, and the bus is registered so
        // onRefreshEvent can arrive while this view exists.
        rootView = inflater.inflate(R.layout.fragment_scale_barcode_type, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        ((SettingActivity) getActivity()).showReturnButton();

        refreshBarcodeFormats();
        // The search row is hidden in special label mode, but notifyClose still saves its checkbox
        // state.
        scaleBarcodeSearchLl.setVisibility(config.AppSettings.isSpecialLabelMode() ? View.GONE : View.VISIBLE);

        weighing_code_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weight-code label is refreshed only from the popup's success callback, so
                // closing the popup any other way leaves the shown code as it was.
                PopWeightCodeInput popWeightCodeInput = PopWeightCodeInput.Companion.newInstance();
                popWeightCodeInput.setTitleRes(R.string.weight_code);
                popWeightCodeInput.setCallBack(new PopWeightCodeInput.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        updateWeightCodeText();
                    }
                });
                popWeightCodeInput.showInFragment(ScaleBarcodeTypeFragment.this);
            }
        });

        barcode_format_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-button dialog that explains the format; it changes no setting.
                SimpleWarningDialogWithTitleFragment fragment = SimpleWarningDialogWithTitleFragment.withTitleAndMessageRes(R.string.barcode_format, R.string.scale_barcode_desc);
                fragment.setSingleButtonMode(true);
                fragment.showInFragment(ScaleBarcodeTypeFragment.this);
            }
        });

        loadSearchSetting();

        return rootView;
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Only type 58 is handled and other types are ignored. The rebuild is skipped while the
        // fragment is inactive, and otherwise posted to the root view so it runs on the UI thread.
        if (refreshEvent.getType() == 58) {
            if (!isActive()) {
                return;
            }

            rootView.post(new Runnable() {
                @Override
                public void run() {
                    refreshBarcodeFormats();
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The checkbox is persisted only here, not on each toggle.
     */
    @Override
    public void notifyClose() {
        searchEnabled = scaleBarcodeSearchCb.isChecked();
        AppSettings.setBarcodeAccurateSearch(searchEnabled);
    }

    /**
     * Lists the argument values, each with a radio button; only the row at defaultPosition is
     * checked, so exactly one row is checked when defaultPosition is in range.
     */
    class ValueAdapter extends BaseAdapter {
        private String[] values;

        ValueAdapter(String[] values) {
            this.values = values;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);

            }

            // Reuses a holder stored as the view's tag if there is one, otherwise wraps the view
            // in a new holder. bind runs only when the holder's recorded position differs from the
            // requested one.
            ValueHolder holder = (ValueHolder) convertView.getTag();
            if (holder == null) {
                holder = new ValueHolder(convertView);
            }

            if (holder.position != position) {
                holder.bind(position);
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

        class ValueHolder {
            TextView valueView;
            RadioButton radioButton;
            /**
             * -1 matches no row index, so a new holder always binds on first use.
             */
            private int position = -1;

            ValueHolder(View view) {
                valueView = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bind(int position) {
                valueView.setText(values[position]);
                if (defaultPosition == position) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.position = position;
            }
        }
    }

    /**
     * Copies the stored accurate-search flag into the checkbox, then shows the current weight
     * code.
     */
    protected void loadSearchSetting() {
        searchEnabled = AppSettings.isBarcodeAccurateSearch();
        scaleBarcodeSearchCb.setChecked(searchEnabled);
        updateWeightCodeText();
    }

    private void updateWeightCodeText() {
        String notSet = getString(R.string.weight_code_is_not_set);

        // Falls back to the not-set text when config.AppSettings.scaleUnitCode is null or empty,
        // since TextUtils.isEmpty treats both alike.
        String weightCode = notSet;
        if (!TextUtils.isEmpty(config.AppSettings.scaleUnitCode)) {
            weightCode = config.AppSettings.scaleUnitCode;
        }

        weight_code_tv.setText(weightCode);
    }

    /**
     * This also runs on each type-58 refresh, so each branch sets the visibility of both layouts
     * rather than relying on the previous state.
     */
    private void refreshBarcodeFormats() {
        if (config.AppSettings.enableStockIn) {
            list.setVisibility(View.GONE);
            // Both labels use one format string, with the digit count, 13 or 18, as its argument.
            barcode_format_13_tv.setText(getString(R.string.weight_code_format_, 13));
            barcode_format_18_tv.setText(getString(R.string.weight_code_format_, 18));
            scale_barcode_13_ll.setVisibility(View.VISIBLE);
            scale_barcode_18_ll.setVisibility(View.VISIBLE);
            CloudBarcodeDataFormat barcodeFormat = config.AppSettings.cloudBarcodeFormat;
            // With no cloud format loaded, the rows stay visible with their existing text and get
            // no click listener from this run.
            if (barcodeFormat != null) {
                scale_barcode_13_tv.setText(barcodeFormat.getSyncBarcodeDataFormat_13().getCodeFormat());
                scale_barcode_18_tv.setText(config.AppSettings.cloudBarcodeFormat.getSyncBarcodeDataFormat_18().getCodeFormat());

                scale_barcode_13_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The 13-digit row opens the table's enabled value, and the 18-digit row
                        // below opens its disabled value.
                        PopWeightCodeShow popWeightShow = PopWeightCodeShow.factory.create(BarcodeDataFormatTable.instance.getEnabledValue());
                        popWeightShow.setTitleRes(R.string.barcode_format);
                        popWeightShow.showInFragment(ScaleBarcodeTypeFragment.this);
                    }
                });
                scale_barcode_18_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopWeightCodeShow popWeightShow = PopWeightCodeShow.factory.create(BarcodeDataFormatTable.instance.getDisabledValue());
                        popWeightShow.setTitleRes(R.string.barcode_format);
                        popWeightShow.showInFragment(ScaleBarcodeTypeFragment.this);
                    }
                });
            }
        } else {
            list.setVisibility(View.VISIBLE);
            scale_barcode_13_ll.setVisibility(View.GONE);
            scale_barcode_18_ll.setVisibility(View.GONE);
            // The arguments are re-read on every run, so after a refresh defaultPosition is back
            // to the value given to newInstance.
            String[] values = getArguments().getStringArray("values");
            final int type = getArguments().getInt("type");
            defaultPosition = getArguments().getInt("defaultPosition");
            list.setAdapter(new ValueAdapter(values));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Logger2.info("list setOnItemClickListener");
                    // The clicked row index becomes the event's int value, alongside the type from
                    // the arguments; the screen then closes through the activity's back handling.
                    SettingEvent event = new SettingEvent();
                    event.setType(type);
                    event.setValueInt(position);
                    BusProvider.getInstance().post(event);
                    getActivity().onBackPressed();
                }
            });
        }
    }
}
