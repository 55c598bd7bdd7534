/*
 * Lists the label printing templates whose labelType is 0 and lets the user choose the one used
 * for package labels. Templates are read once from LabelTemplateDao when the view is created. Each
 * row shows title and spec, with a radio checked when its uid equals that of
 * AppSettings.packageLabelTemplate. Tapping a row makes that template the default in the database,
 * clears the flag on the template previously in use, stores the new one in AppSettings, posts a
 * SettingEvent of type 35 on the bus and closes the page.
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

import java.util.List;

import config.AppSettings;
import sdk.LabelTemplateDao;

/**
 * 标签列表界面
 */
public class ProductLabelTemplateFragment extends SettingFragment {
    @BindView(R.id.list)
    ListView list;
    @BindView(R.id.tip_tv)
    TextView tipTv;

    /**
     * Query result shared by the adapter and the click handler; list positions are indexes into
     * it.
     */
    private List<SdkLabelPrintingTemplate> templates;
    private TemplateAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_receipt_label_template, container, false);
        ButterKnife.bind(this, rootView);

        ((SettingActivity) getActivity()).showReturnButton();

        // The host must be a SettingActivity for the cast above. The query uses the selection
        // "labelType=0" with no selection arguments.
        templates = LabelTemplateDao.getInstance().queryTemplates("labelType=0", null);

        // With no templates, the list is hidden and the tip stays visible, and no adapter or click
        // handler is set. Otherwise the tip is hidden and the list is filled.
        if (templates.size() == 0) {
            list.setVisibility(View.GONE);
        } else {
            tipTv.setVisibility(View.GONE);

            adapter = new TemplateAdapter();
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SdkLabelPrintingTemplate usingTemplate = templates.get(position);

                    //将数据库选中模板设为1
                    usingTemplate.setIsDefault(1);
                    // The tapped template is flagged 1 in the database before the old default is
                    // cleared.
                    LabelTemplateDao.getInstance().updateIsDefault(usingTemplate);

                    //修改设置中正在使用标签的设为0
                    if (AppSettings.packageLabelTemplate != null && AppSettings.packageLabelTemplate.getUid() != usingTemplate.getUid()) {
                        // The old default is cleared only when its uid differs. Tapping the
                        // template already in use would otherwise set its flag back to 0 right
                        // after setting it to 1.
                        AppSettings.packageLabelTemplate.setIsDefault(0);
                        LabelTemplateDao.getInstance().updateIsDefault(AppSettings.packageLabelTemplate);
                    }
                    // Replacing the in-memory setting makes later binds check the new row.
                    AppSettings.packageLabelTemplate = usingTemplate;

                    // Bus listeners receive type 35 only after both the database and the setting
                    // have been updated.
                    SettingEvent settingEvent = new SettingEvent();
                    settingEvent.setType(35);
                    BusProvider.getInstance().post(settingEvent);

                    getActivity().onBackPressed();
                }
            });
        }

        return rootView;
    }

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

            // bind runs only when the holder's boundPosition differs from the requested position.
            // A new holder starts at -1, so it always binds.
            TemplateViewHolder viewHolder = (TemplateViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new TemplateViewHolder(convertView);
            }

            if (viewHolder.boundPosition != position) {
                viewHolder.bind(position);
            }

            return convertView;
        }

        class TemplateViewHolder {
            TextView valueTv;
            RadioButton radioButton;

            private int boundPosition = -1;

            TemplateViewHolder(View itemView) {
                valueTv = (TextView) itemView.findViewById(R.id.value_tv);
                radioButton = (RadioButton) itemView.findViewById(R.id.radio_button);
            }

            void bind(int position) {
                SdkLabelPrintingTemplate radio = templates.get(position);
                // Row text is the title, a hyphen, then the spec string built by
                // LabelTemplateUtil.
                String value = radio.getTitle() + "-" + LabelTemplateUtil.buildSpecString(radio);
                valueTv.setText(value);

                //判断此模板是否为正在使用的模板
                if (AppSettings.packageLabelTemplate != null) {
                    // Only the row whose uid equals that of the template in use is checked; when
                    // no template is in use, every row is unchecked.
                    if (AppSettings.packageLabelTemplate.getUid() == radio.getUid()) {
                        radioButton.setChecked(true);
                    } else {
                        radioButton.setChecked(false);
                    }
                } else {
                    radioButton.setChecked(false);
                }

                boundPosition = position;
            }
        }
    }

    /**
     * Nothing needs doing on close, since the choice is saved as soon as a row is tapped.
     */
    @Override
    public void notifyClose() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
