/*
 * Lists the OEM pay methods stored in CustomPayMethodTable whose enable flag is 1 or 5, and lets a
 * tap switch a method between those two values. Each tap writes the row back, copies the new flag
 * into RamStatic.sdkPayMethods and the launchHelper list, and rebuilds the cashier's ticket
 * payments from RamStatic.sdkPayMethods. If a listed method is a Sunmi pay method, a user query
 * runs once the view exists, and a successful result can block taps. For the two chinaums shop
 * types, the page also shows a channel checkbox saved in saveSettings and a row that edits channel
 * parameters through an input dialog.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.VipUserQuery;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;

import config.AppSettings;

import app.weborder.VipServiceManager;



import app.db.CustomPayMethodTable;

/**
 * OEM支付方式设置
 */
public class OemPayMethodSetFragment extends SettingFragment {
    @BindView(R.id.list)
    StaticListView listView;
    @BindView(R.id.ums_pay_channel_cb)
    CheckBox ums_pay_channel_cb;
    @BindView(R.id.ums_pay_channel_ll)
    LinearLayout ums_pay_channel_ll;
    @BindView(R.id.ums_pay_param_ll)
    LinearLayout ums_pay_param_ll;

    /**
     * payMethods is read by both the adapter and the item click listener through the list
     * position, so its order is the row order.
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * userQuery stays null until a query succeeds, and while it is null taps are never blocked.
     */
    private VipUserQuery userQuery = null;
    private boolean hasSunmiPay = false;

    /**
     * On failure only a toast is shown, and userQuery keeps its previous value.
     */
    private void onQueryResult(ApiRespondData respondData) {
        hideLoading();
        if (respondData.isSuccess()) {
            userQuery = (VipUserQuery) respondData.getResult();
        } else {
            showToast(respondData.getAllErrorMessage());
        }
    }

    /**
     * A network error leaves userQuery as it was, just like a failed response.
     */
    private void onQueryError(VolleyError error) {
        hideLoading();
        showToastRes(R.string.net_error_warning);
    }

    /**
     * The channel controls appear only for these two shop types. For any other type the checkbox
     * keeps its layout visibility, and saveSettings writes nothing unless it is visible.
     */
    private void setupUmsPayChannel() {
        if (AppSettings.shopType.equals("chinaums") || AppSettings.shopType.equals("chinaumsSunmiDx")) {
            ums_pay_channel_ll.setVisibility(View.VISIBLE);
            ums_pay_channel_cb.setVisibility(View.VISIBLE);
            ums_pay_param_ll.setVisibility(View.VISIBLE);
            // The stored channel flag shows as checked only when it equals 1. saveSettings writes
            // back 1 or 0.
            boolean isOpen = settings.AppSettings.getChinaUmsPayChannel() == 1;
            ums_pay_channel_cb.setChecked(isOpen);

            ums_pay_param_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignoring rapid repeat clicks keeps a second dialog from opening.
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    CommInputDialog mCommInputDialog = new CommInputDialog();
                    mCommInputDialog.setTitle("支付环境设置");
                    mCommInputDialog.setText(settings.AppSettings.getChinaUmsPayParams());
                    mCommInputDialog.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(@Nullable Intent data) {
                            String input_result = data.getStringExtra("input_result");
                            // A missing extra leaves the stored parameters untouched. Accepted
                            // text is written at once, not in saveSettings.
                            if (input_result != null) {
                                settings.AppSettings.setChinaUmsPayParams(input_result);
                            }
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirmed() {

                        }
                    });
                    mCommInputDialog.show(OemPayMethodSetFragment.this);
                }
            });
        }
    }

    @Override
    public void saveSettings() {
        if (ums_pay_channel_cb.getVisibility() == View.VISIBLE) {
            if (ums_pay_channel_cb.isChecked()) {
                settings.AppSettings.setChinaUmsPayChannel(1);
            } else {
                settings.AppSettings.setChinaUmsPayChannel(0);
            }
        }
    }

    protected void loadPayMethods() {
        // Rows with any enable value other than 1 or 5 are never listed, so a tap can only move a
        // method between these two states.
        payMethods = CustomPayMethodTable.getInstance().queryPayMethods("isOem=? AND (enable=? OR enable=?)", new String[]{"1", "1", "5"});
        for (SdkCustomerPayMethod payMethod : payMethods) {
            // One Sunmi method is enough to set the flag that onViewCreated checks.
            if (payMethod.isSunmiPay()) {
                hasSunmiPay = true;
            }
            // Display name id, API name and show name come from the first launchHelper method with
            // the same code. A row with no match keeps its own values.
            for (SdkCustomerPayMethod method : ManagerApp.launchHelper.getPayMethods()) {
                if (payMethod.getCode().equals(method.getCode())) {
                    payMethod.setDisplayNameId(method.getDisplayNameId());
                    payMethod.setApiName(method.getApiName());
                    payMethod.setShowName(method.getShowName());
                    break;
                }
            }
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pay_method_set, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).showReturnButton();
        // payMethods must be loaded before the adapter is attached, since getCount reads its size.
        loadPayMethods();
        final OemPayMethodAdapter adapter = new OemPayMethodAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SdkCustomerPayMethod payMethod = payMethods.get(position);
                // Missing configuration is checked before expiry, so a user whose haveConfig is
                // not 1 sees that warning even if the service has also expired.
                if (userQuery != null) {
                    if (userQuery.getHaveConfig() != 1) {
                        showWarning("您未开通支付通道服务，请联系客服咨询开通");
                        return;
                    } else if (userQuery.getExpired() == 1) {
                        showWarning("您的支付通道服务已过期，请联系客服处理");
                        return;
                    }
                }

                // Any value other than 1 becomes 1, so 1 turns into 5 and 5 turns back into 1.
                if (payMethod.getEnable() == 1) {
                    payMethod.setEnable(5);
                } else {
                    payMethod.setEnable(1);
                }
                // The row is saved first. Each of the two in-memory lists then gets the new flag
                // only on its first method with a matching code.
                CustomPayMethodTable.getInstance().updatePayMethod(payMethod);
                adapter.notifyDataSetChanged();
                //全局数据更新
                for (SdkCustomerPayMethod method : RamStatic.sdkPayMethods) {
                    if (method.getCode().equals(payMethod.getCode())) {
                        method.setEnable(payMethod.getEnable());
                        break;
                    }
                }
                for (SdkCustomerPayMethod method : ManagerApp.launchHelper.getPayMethods()) {
                    if (method.getCode().equals(payMethod.getCode())) {
                        method.setEnable(payMethod.getEnable());
                        break;
                    }
                }
                // Builds one payment per RamStatic.sdkPayMethods entry in that order, starting at
                // zero and copying amount and count from an existing payment with the same code.
                // With an existing payment for A at 12 (count 2) and methods A and B, the result
                // is A at 12 with count 2 and B at 0. A payment whose code is no longer in the
                // list is dropped.
                List<CashierTicketPayment> payments = RamStatic.cashierData.getCashierTicketPayments();
                List<CashierTicketPayment> cashierTicketPayments = new ArrayList<>(RamStatic.sdkPayMethods.size());
                for (SdkCustomerPayMethod method : RamStatic.sdkPayMethods) {
                    CashierTicketPayment cashierTicketPayment = new CashierTicketPayment();
                    cashierTicketPayment.setSdkCustomerPayMethod(method);
                    cashierTicketPayment.setAmount(BigDecimal.ZERO);
                    for (CashierTicketPayment payment : payments) {
                        if (method.getCode().equals(payment.getSdkCustomerPayMethod().getCode())) {
                            cashierTicketPayment.setAmount(payment.getAmount());
                            cashierTicketPayment.setCount(payment.getCount());
                            break;
                        }
                    }
                    cashierTicketPayments.add(cashierTicketPayment);
                }
                RamStatic.cashierData.setCashierTicketPayments(cashierTicketPayments);
            }
        });
        setupUmsPayChannel();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The query runs only when loadPayMethods set the flag. showLoading is paired with
        // hideLoading in both the success and the failure path.
        if (hasSunmiPay) {
            showLoading();
            VipServiceManager.buildVipUserQueryRequest()
                    .setSuccessListener((Response.Listener<ApiRespondData>) this::onQueryResult)
                    .setErrorListener(this::onQueryError);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rows come straight from the fragment's payMethods, with the position as the item id.
     */
    class OemPayMethodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return payMethods.size();
        }

        @Override
        public Object getItem(int i) {
            return payMethods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_oem_pay_method, null);
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }
            // A holder remembers the position it last showed, starting at -1, and rebinding is
            // skipped when it already shows this position.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
            }

            return convertView;
        }

        class ViewHolder {
            private int position = -1;
            TextView valueTv;
            RadioButton radioButton;

            ViewHolder(View view) {
                valueTv = (TextView) view.findViewById(R.id.value_tv);
                radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            }

            void bind(int position) {
                SdkCustomerPayMethod payMethod = payMethods.get(position);
                valueTv.setText(payMethod.getName());
                // Only enable 1 shows as checked, so 5 shows unchecked.
                if (payMethod.getEnable() == 1) {
                    radioButton.setChecked(true);
                } else {
                    radioButton.setChecked(false);
                }
                this.position = position;
            }
        }
    }
}
