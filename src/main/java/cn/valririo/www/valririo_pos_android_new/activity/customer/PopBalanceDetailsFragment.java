/*
 * Shows a customer's stored-value balance split into recharged and gift parts, plus any recharges
 * that have not yet taken effect. onCreateView reads the SdkCustomer passed in through
 * newInstance, then starts the attached-info request and fills the balance fields straight away
 * from that customer. When the reply arrives, the success listener reveals the delay-cash row,
 * line and list, binds one row per pending recharge and shows their combined principal and gift
 * total. The bus subscriber only hides the loading indicator for replies whose tag is in
 * pendingTags.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.RechargeDelayEffectiveLog;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCustomer;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.config.RamStatic;

import log.Logger2;

public class PopBalanceDetailsFragment extends BaseFragment {
    @BindView(R.id.total_balance)
    TextView total_balance;
    @BindView(R.id.enble_recharge)
    TextView enble_recharge;
    @BindView(R.id.enble_gift)
    TextView enble_gift;
    @BindView(R.id.detail_rcv)
    ListView detailRcv;
    @BindView(R.id.ll_delay_cash)
    LinearLayout ll_delay_cash;
    @BindView(R.id.delay_cash)
    TextView delay_cash;
    @BindView(R.id.line)
    View line;

    private SdkCustomer sdkCustomer;

    public PopBalanceDetailsFragment() {
        // The value 5 is handed to BaseFragment through animType, which this class never reads.
        animType = 5;
    }

    /**
     * Requests extra customer data for sdkCustomer, so sdkCustomer must already be set. Of all the
     * need flags, only the privilege-card flag is 1, so every other section is requested as off.
     */
    private void loadAttachedInfo() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");
        // Copying commonParams into a new HashMap lets this request add its own keys without
        // changing the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", sdkCustomer.getUid());
        params.put("needCashCouponCode", 0);
        params.put("needCouponCode", 0);
        params.put("needCustomerArchives", 0);
        params.put("needCustomerBaby", 0);
        params.put("needCustomerDiscountTime", 0);
        params.put("needCustomerKinship", 0);
        params.put("needCustomerPet", 0);
        params.put("needCustomerPirvilegeCard", 1);
        params.put("needCustomerTag", 0);
        params.put("needDistributerInfo", 0);
        params.put("needFllowupGuiders", 0);
        params.put("needPassProduct", 0);
        params.put("needPrepaidCards", 0);
        params.put("needShoppingCard", 0);
        params.put("needSubsidyStatisticsData", 0);
        params.put("password", RamStatic.valririoAccount.getPassword());

        // Prefixing the tag with tagPrefix ties the reply to this fragment instance.
        String tag = tagPrefix + "customerAttachedInfo";
        ApiRequest request = new ApiRequest<CustomerAttachedInfo>(url, params, CustomerAttachedInfo.class, tag);
        // The request is queued before its listeners are attached on the following lines.
        ManagerApp.getRequestQueue().add(request);
        request
                .setSuccessListener(new Response.Listener<ApiRespondData>() {
                    @Override
                    public void onResponse(ApiRespondData respondData) {
                        Logger2.debug(tagPrefix, respondData.getResult());
                        // A failed reply or an empty result leaves the screen as the layout first
                        // drew it.
                        if (!respondData.isSuccess() || respondData.getResult() == null) {
                            return;
                        }
                        CustomerAttachedInfo info = (CustomerAttachedInfo) respondData.getResult();
                        // With no pending recharge logs, the delay-cash row, list and line keep
                        // their layout visibility.
                        if (info == null
                                || info.getUnExecuteRechargeDelayEffectiveLogs() == null
                                || info.getUnExecuteRechargeDelayEffectiveLogs().isEmpty()) {
                            return;
                        }

                        ll_delay_cash.setVisibility(View.VISIBLE);
                        detailRcv.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);

                        // Each row shows the time the recharge takes effect, then its principal
                        // and gift amounts. A null amount is shown as ¥0.00, and every amount is
                        // rounded half-up to two places.
                        CommonAdapter<RechargeDelayEffectiveLog> adapter = new CommonAdapter<RechargeDelayEffectiveLog>(getActivity(), info.getUnExecuteRechargeDelayEffectiveLogs(), R.layout.adapter_balance_details) {
                            @Override
                            public void convert(ViewHolder holder, RechargeDelayEffectiveLog item, int position) {
                                ((TextView) holder.getView(R.id.balance_enble_time)).setText(PopBalanceDetailsFragment.this.getString(R.string.balance_enble_time, item.getDelayRechargeTime()));
                                holder.setText(R.id.principal_cash, "￥" + (item.getDelayRechargeMoney() == null ? BigDecimal.ZERO : item.getDelayRechargeMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                                holder.setText(R.id.gift_cash, "￥" + (item.getDelayGiftMoney() == null ? BigDecimal.ZERO : item.getDelayGiftMoney()).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            }
                        };
                        detailRcv.setAdapter(adapter);

                        // 算锁定中得储值金额得总和
                        BigDecimal total = BigDecimal.ZERO;
                        BigDecimal giftTotal = BigDecimal.ZERO;
                        // Each non-null amount is rounded to two places before it is added, so the
                        // result is a sum of rounded values. For example, logs of 10.005 and 5.124
                        // principal with 20 gift give 10.01 + 5.12 = 15.13 and 20.00, so ¥35.13 is
                        // shown.
                        for (RechargeDelayEffectiveLog log : info.getUnExecuteRechargeDelayEffectiveLogs()) {
                            if (log.getDelayRechargeMoney() != null) {
                                total = total.add(log.getDelayRechargeMoney().setScale(2, BigDecimal.ROUND_HALF_UP));
                            }
                            if (log.getDelayGiftMoney() != null) {
                                giftTotal = giftTotal.add(log.getDelayGiftMoney().setScale(2, BigDecimal.ROUND_HALF_UP));
                            }
                        }
                        delay_cash.setText("￥" + total.add(giftTotal).setScale(2, BigDecimal.ROUND_HALF_UP).toString());

                    }
                })
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    /**
     * Stores the customer under the "sdkCustomer" key that onCreateView reads back. Without these
     * arguments, getArguments() in onCreateView returns null.
     */
    public final static PopBalanceDetailsFragment newInstance(SdkCustomer sdkCustomer) {
        PopBalanceDetailsFragment popSearchFragment = new PopBalanceDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", sdkCustomer);
        popSearchFragment.setArguments(bundle);
        return popSearchFragment;
    }

    /**
     * getMoney is treated as the whole balance, gift included, so the recharged part is money
     * minus gift money. For example, money 150.5 and gift 30 show ¥150.5 (the total is not
     * rescaled), ¥120.50 and ¥30.00. A null amount counts as zero, and nothing is shown when no
     * customer was passed in.
     */
    private void showBalance() {
        if (sdkCustomer != null) {
            BigDecimal balance = sdkCustomer.getMoney() == null ? BigDecimal.ZERO : sdkCustomer.getMoney();
            BigDecimal giftBalance = sdkCustomer.getGiftMoney() == null ? BigDecimal.ZERO : sdkCustomer.getGiftMoney();

            total_balance.setText("￥" + balance);
            enble_recharge.setText("￥" + balance.subtract(giftBalance).setScale(2, BigDecimal.ROUND_HALF_UP));
            enble_gift.setText("￥" + giftBalance.setScale(2, BigDecimal.ROUND_HALF_UP));
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_balance_details, container, false);
        ButterKnife.bind(this, rootView);

        // Registering on the bus lets onHttpResponse receive tagged replies.
        registerBus();

        sdkCustomer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");

        // The request runs before the local balance is shown, but its reply arrives later through
        // the listener, so the balance text appears first.
        loadAttachedInfo();
        showBalance();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onClick(View view) {
        int id = view.getId();
        // The close and OK buttons both just leave the screen the same way.
        if (id == R.id.close_ib || id == R.id.ok_btn) {
            getActivity().onBackPressed();
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData respondData) {
        // Replies carrying any tag not registered in pendingTags belong to other screens and are
        // ignored.
        if (!pendingTags.contains(respondData.getTag())) {
            return;
        }

        hideLoading();
    }
}
