/*
 * Provides a settings screen where the user orders payment methods by dragging and switches each
 * one on or off. onCreateView binds the views, and loadPayments fills paymentConfigs from the
 * stored rows, or from the enabled entries of RamStatic.sdkPayMethods when no rows are stored. The
 * adapter renders that list, and both drops and visibility taps reorder the same in-memory list.
 * Nothing is written during editing: notifyClose replaces the stored rows with the list, numbering
 * each entry's order by its position.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkPaymentConfig;

import app.config.RamStatic;

import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

import log.Logger2;

import app.db.PaymentConfigDao;

public class PaymentConfig extends SettingFragment {
    @BindView(R.id.payment_config_ls)
    DragSortListView paymentConfigLs;
    /**
     * Shares paymentConfigs with the fragment, and adapter positions are list indices, so every
     * change to the list must be followed by notifyDataSetChanged.
     */
    PaymentConfigAdapter adapter;

    private List<SdkPaymentConfig> paymentConfigs;
    private PaymentConfigDao paymentService = PaymentConfigDao.getInstance();


    /**
     * Wipes the table, then reinserts every entry with order set to its list index. For example, a
     * list [Cash, Card] is stored as Cash=0 and Card=1. Entries that loadPayments dropped from the
     * list therefore disappear from storage as well.
     */
    @Override
    public void notifyClose() {
        paymentService.clear();

        for (int i = 0; i < paymentConfigs.size(); i++) {
            paymentConfigs.get(i).setOrder(i);
        }
        paymentService.insertAll(paymentConfigs);
    }

    protected void loadPayments() {
        paymentConfigs = paymentService.query(null, null);

        // Nothing stored yet: start from the enabled pay methods
        if (!ListUtil.isNotEmpty(paymentConfigs)) {
            // Only methods with enable 1 are copied, so the initial list holds no disabled
            // entries; each new entry takes its code and display name from the pay method.
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                int enable = payMethod.getEnable();
                if (enable == 1) {
                    SdkPaymentConfig config = new SdkPaymentConfig();
                    config.setCode(payMethod.getCode());
                    config.setEnable(enable);
                    config.setOrder(0);
                    config.setName(payMethod.getDisplayName());
                    paymentConfigs.add(config);
                }
            }
            // Numbers order 0, 1, 2 and so on by position, replacing the 0 set above.
            for (int i = 0; i < paymentConfigs.size(); i++) {
                paymentConfigs.get(i).setOrder(i);
            }
            return;
        }

        // Walks backwards so that remove(i) does not shift entries that have not been visited yet.
        for (int i = paymentConfigs.size() - 1; i > -1; i--) {
            SdkPaymentConfig c = paymentConfigs.get(i);
            // Refreshes the display name from the pay method with the same code; the first match
            // wins.
            for (SdkCustomerPayMethod payMethod : RamStatic.sdkPayMethods) {
                if (payMethod.getCode().equals(c.getCode())) {
                    c.setName(payMethod.getDisplayName());
                    break;
                }
            }

            // An entry whose name is still null after the lookup is removed from the list.
            if (c.getName() == null) {
                paymentConfigs.remove(i);
            }
        }
    }

    /**
     * Returns true as soon as any entry has enable 1; otherwise it shows the at_least_one_payment
     * toast and returns false.
     */
    protected boolean hasEnabledPayment() {
        boolean hasEnabled = false;
        for (SdkPaymentConfig config : paymentConfigs) {
            if (config.getEnable() == 1) {
                hasEnabled = true;
                break;
            }
        }

        if (!hasEnabled) {
            showToastRes(R.string.at_least_one_payment);
        }

        return hasEnabled;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_payment_config, container, false);
        ButterKnife.bind(this, rootView);

        // loadPayments must run before the adapter is attached, because getCount and getView read
        // paymentConfigs.
        loadPayments();
        adapter = new PaymentConfigAdapter();
        paymentConfigLs.setAdapter(adapter);

        paymentConfigLs.setDragSortListener(new DragSortListView.DragSortListener() {
            @Override
            public void drag(int from, int to) {
                Logger2.debug("setDragSortListener drag from = " + from + ", to = " + to);
            }

            @Override
            public void drop(int from, int to) {
                Logger2.debug("setDragSortListener drop from = " + from + ", to = " + to);
                if (from != to) {
                    SdkPaymentConfig config = paymentConfigs.get(from);
                    paymentConfigs.remove(from);
                    paymentConfigs.add(to, config);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void remove(int which) {

            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean handleBackPressed() {
        return !hasEnabledPayment();
    }

    class PaymentConfigAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        {
            // This instance initializer runs at construction, so the adapter must be created while
            // the fragment is attached to an activity.
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when none is offered for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_payment_config, parent, false);
            }

            // The holder travels in the view's tag. A freshly inflated view has none, so a holder
            // is created here and stored by setTag below.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            SdkPaymentConfig config = paymentConfigs.get(position);
            // A recycled row may still show a different entry, so the holder is pointed at this
            // position's entry before rendering.
            if (holder.config == null || holder.config != config) {
                holder.setConfig(config);
            }

            holder.render();

            convertView.setTag(holder);
            return convertView;
        }

        @Override
        public int getCount() {
            return paymentConfigs.size();
        }

        @Override
        public Object getItem(int position) {
            return paymentConfigs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            @BindView(R.id.name_tv)
            TextView nameTv;
            @BindView(R.id.visibility_iv)
            ImageView visibilityIv;
            @BindView(R.id.drag_iv)
            ImageView dragIv;

            SdkPaymentConfig config;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }

            void render() {
                String name = config.getName();
                // A name with this prefix that splits on dots into exactly three parts shows only
                // the middle part, so a name of the form prefix.X.Y displays as X. Any other name
                // is shown whole.
                if (name.startsWith("pospalopenpay")) {
                    String[] strs = name.split("\\.");
                    if (strs.length == 3) {
                        nameTv.setText(strs[1]);
                    } else {
                        nameTv.setText(name);
                    }
                } else {
                    nameTv.setText(name);
                }

                // The activated state drives the icon's look. For disabled rows the drag handle is
                // hidden but still takes up its space.
                visibilityIv.setActivated(config.getEnable() == 1);
                dragIv.setVisibility(config.getEnable() == 1 ? View.VISIBLE : View.INVISIBLE);
            }

            void setConfig(SdkPaymentConfig config) {
                this.config = config;
            }

            @OnClick({R.id.visibility_iv})
            public void onClick(View view) {
                if (view.getId() == R.id.visibility_iv) {
                    Logger2.debug("visibility_iv onClick");

                    // Toggle between enabled (1) and disabled (5)
                    int enable = config.getEnable();
                    // Any value other than 1 becomes 1, so an entry stored with some other value
                    // is enabled on its first tap.
                    int newEnable = enable == 1 ? 5 : 1;
                    config.setEnable(newEnable);

                    if (newEnable != 5) {
                        // Re-enabled: place right after the last enabled entry
                        paymentConfigs.remove(config);

                        // For example, tapping D in [A(1), B(1), C(5), D(5)] removes D, and the
                        // scan from the end stops at B, inserting D at index 2 to give [A, B, D,
                        // C]. If no entry is enabled, D goes to the front.
                        boolean hasAdd = false;
                        for (int i = paymentConfigs.size() - 1; i > -1; i--) {
                            if (paymentConfigs.get(i).getEnable() == 1) {
                                paymentConfigs.add(i + 1, config);
                                hasAdd = true;
                                break;
                            }
                        }

                        if (!hasAdd) {
                            paymentConfigs.add(0, config);
                        }
                    } else {
                        // Disabled entries move to the end; for example, tapping B in [A, B, D, C]
                        // gives [A, D, C, B], which keeps enabled entries ahead of disabled ones.
                        paymentConfigs.remove(config);
                        paymentConfigs.add(config);
                    }

                    // Redraws every row from the reordered list; the new order is saved only when
                    // notifyClose runs.
                    PaymentConfigAdapter.this.notifyDataSetChanged();
                }
            }
        }
    }
}
