/*
 * Lets the user pick the default label-printing template for one label type, taken from the
 * fragment arguments: type 1 uses the ticket label template and type 2 uses the price label
 * template. onCreateView loads the templates of that type from LabelTemplateDao. If there are
 * none, it shows only the tip. Otherwise it lists them through TemplateAdapter, with a radio
 * button on the template currently held in AppSettings. A click marks the chosen row default,
 * clears the previously held one, replaces the AppSettings field, posts a SettingEvent and
 * returns, so AppSettings is the shared state between the adapter and the click handler.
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
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.LabelTemplateUtil;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;

import config.AppSettings;

import sdk.LabelTemplateDao;

import java.util.List;

public class ReceiptLabelTemplateFragment extends SettingFragment {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    /**
     * Filled once in onCreateView; list positions index straight into it, both in the adapter and
     * in the click handler.
     */
    private List<SdkLabelPrintingTemplate> templates;
    private TemplateAdapter adapter;
    /**
     * 标签类型，2 为价签模板
     */
    private int labelType = 1;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt_label_template, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).showReturnButton();

        // getArguments() must be non-null here; a missing key falls back to type 1, which keeps
        // the layout's default tip text.
        labelType = getArguments().getInt("labelType", 1);
        if (labelType == 2) {
            tipTv.setText(R.string.select_price_label_template_tip);
        }

        // The type is turned into a string for the selection argument, so type 2 queries rows
        // where labelType equals "2".
        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=?", new String[]{labelType + ""});

        // With no templates, the list is hidden and the tip stays as the only content; otherwise
        // the tip is hidden instead.
        if (templates.size() == 0) {
            list.setVisibility(View.GONE);
        } else {
            tipTv.setVisibility(View.GONE);
            adapter = new TemplateAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // This is the same instance held in templates, so once it is stored in
                    // AppSettings the adapter's uid comparison matches it.
                    SdkLabelPrintingTemplate sdkLabelPrintingTemplate = templates.get(position);
                    sdkLabelPrintingTemplate.setIsDefault(1);
                    // The new default is written before the previous one is cleared. The same
                    // template picked again is not cleared, so it stays 1 in the database.
                    LabelTemplateDao.getInstance().updateIsDefault(sdkLabelPrintingTemplate);

                    if (labelType == 1) {
                        // Only the template previously stored in AppSettings is reset to 0; any
                        // other row of this type still flagged default in the database is left as
                        // it is.
                        if (AppSettings.ticketLabelTemplate != null && AppSettings.ticketLabelTemplate.getUid() != sdkLabelPrintingTemplate.getUid()) {
                            AppSettings.ticketLabelTemplate.setIsDefault(0);
                            LabelTemplateDao.getInstance().updateIsDefault(AppSettings.ticketLabelTemplate);
                        }
                        AppSettings.ticketLabelTemplate = sdkLabelPrintingTemplate;
                    } else if (labelType == 2) {
                        if (AppSettings.weightLabelTemplate != null && AppSettings.weightLabelTemplate.getUid() != sdkLabelPrintingTemplate.getUid()) {
                            AppSettings.weightLabelTemplate.setIsDefault(0);
                            LabelTemplateDao.getInstance().updateIsDefault(AppSettings.weightLabelTemplate);
                        }
                        AppSettings.weightLabelTemplate = sdkLabelPrintingTemplate;
                    }

                    // Posted only after AppSettings already holds the new template, so subscribers
                    // see the updated value; the activity's back handling then closes this screen.
                    SettingEvent settingEvent = new SettingEvent();
                    settingEvent.setType(27);
                    BusProvider.getInstance().post(settingEvent);
                    getActivity().onBackPressed();
                }
            });
        }

        return rootView;
    }

    /**
     * Nothing is pending on close, because the selection is applied and saved at click time.
     */
    @Override
    public void notifyClose() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Item ids are just positions, which is consistent with templates not changing after
     * onCreateView.
     */
    class TemplateAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return templates.size();
        }

        @Override
        public Object getItem(int position) {
            return templates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_setting_value_selector, null);
            }

            ViewHolder2 viewHolder = (ViewHolder2) convertView.getTag();

            if (viewHolder == null) {
                viewHolder = new ViewHolder2(convertView);
            }
            // A new holder starts at position -1, so it is always bound on its first use.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
            }
            return convertView;
        }

        class ViewHolder2 {
            TextView titleTv;
            RadioButton radioButton;
            private int position = -1;

            ViewHolder2(View view) {
                titleTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bind(int position) {
                SdkLabelPrintingTemplate sdkLabelPrintingTemplate = templates.get(position);
                // Shows the title and the spec string joined by a dash, e.g. title "A" with spec
                // "S" gives "A-S".
                String title = sdkLabelPrintingTemplate.getTitle() + "-" + LabelTemplateUtil.buildSpecString(sdkLabelPrintingTemplate);
                titleTv.setText(title);

                // The check needs the matching type as well as the uid. With labelType 2, a
                // template equal to the ticket template stays unchecked unless it is also the
                // weight template.
                boolean checked = labelType == 1 && AppSettings.ticketLabelTemplate != null && AppSettings.ticketLabelTemplate.getUid() == sdkLabelPrintingTemplate.getUid();
                checked = checked || labelType == 2 && AppSettings.weightLabelTemplate != null && AppSettings.weightLabelTemplate.getUid() == sdkLabelPrintingTemplate.getUid();
                radioButton.setChecked(checked);

                // Remembering the position lets a later getView for the same position skip
                // rebinding.
                this.position = position;
            }
        }
    }
}
