/*
 * Shows a customer's usable coupons in a list, lets the cashier toggle coupons into the inherited
 * couponList selection, and commits or validates that selection on OK. onCreateView binds the
 * views. onViewCreated then splits the coupons passed through newInstance into valid, invalid and
 * disabled lists, restores the selection kept in RamStatic.session.sellingData and builds the
 * adapter over validCoupons. A row's detail button opens PopCustomerCouponDetail with request code
 * 6007, and onActivityResult adds the coupon it returns to the selection. The OK button either
 * hands the selected coupons to the inherited validation calls or, with nothing selected, stores
 * the empty selection in the session and goes back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.MultiItemTypeAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import app.adapter.CustomerNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import app.coupon.CouponViewBinder;

import app.jalsazo.CustomerApi;

/**
 * couponList, validCodes and selectDouyinCoupons are not declared here; they come from
 * BaseCouponSelectFragment and are shared by the click handlers below.
 */
public class CustomerCouponFragmentV2 extends BaseCouponSelectFragment {
    @BindView(R.id.customer_coupon_rv)
    RecyclerView customerCouponRv;

    /**
     * Rows shown by the adapter; item click positions index into this list, so it must stay the
     * same list object the adapter was built with.
     */
    private List<CustomerPromotionCoupon> validCoupons;
    /**
     * These and disabledCoupons are created in onViewCreated and are only forwarded to the
     * disabled-coupon screen from the action_1_tv click.
     */
    private List<CustomerPromotionCoupon> invalidCoupons;
    private List<CustomerPromotionCoupon> disabledCoupons;
    private CommonRecyclerViewAdapter<CustomerPromotionCoupon> couponAdapter;
    /**
     * Holds the ButterKnife binding made in onCreateView; onDestroyView releases it and sets it to
     * null.
     */
    private Unbinder unbinder;

    /**
     * Coupons travel in the arguments bundle so the fragment can be recreated with them;
     * onViewCreated reads them back under the same key.
     */
    public static CustomerCouponFragmentV2 newInstance(List<CustomerCoupon> customerCoupons) {
        CustomerCouponFragmentV2 fragment = new CustomerCouponFragmentV2();

        Bundle args = new Bundle();
        // The cast requires the caller's list type to implement Serializable, as ArrayList does,
        // or it throws ClassCastException.
        args.putSerializable("customerCoupons", (Serializable) customerCoupons);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the detail screen started by the adapter (request code 6007),
        // confirmed with OK, carries a coupon.
        if (requestCode == 6007 && resultCode == Activity.RESULT_OK && data != null) {
            CustomerPromotionCoupon customerPromotionCoupon = (CustomerPromotionCoupon) data.getSerializableExtra("customerPromotionCoupon");
            // contains() goes by the coupon type's equals, so an already selected coupon is not
            // added twice; notifyDataSetChanged then lets convert redraw every row's activated
            // state.
            if (customerPromotionCoupon != null && !couponList.contains(customerPromotionCoupon)) {
                couponList.add(customerPromotionCoupon);
                couponAdapter.notifyDataSetChanged();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_coupon_v2, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick({R.id.back_tv, R.id.action_1_tv, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                getActivity().onBackPressed();
                break;

            case R.id.ok_btn:
                // With a selection, coupons are split by source type. Douyin coupons go to
                // selectDouyinCoupons and the rest go to validCodes by code.
                if (ListUtil.isNotEmpty(couponList)) {
                    showProgress(R.string.valid_coupon_ing);
                    // Both lists are rebuilt on every OK press and sized to the selection, so
                    // nothing from an earlier press carries over.
                    validCodes = new ArrayList<>(couponList.size());
                    selectDouyinCoupons = new ArrayList<>(couponList.size());
                    for (CustomerPromotionCoupon coupon : couponList) {
                        String couponCode = coupon.getCode();
                        if (ProductUtilKt.isDouyinCoupon(coupon.getSourceType())) {
                            selectDouyinCoupons.add(coupon);
                        } else {
                            validCodes.add(couponCode);
                        }
                    }
                    // When any Douyin coupon is selected, only the first one is passed to
                    // validateCoupon and validCodes is not sent from this branch; batch validation
                    // runs only when no Douyin coupon is selected. Example: selection [D1, A, D2]
                    // sends D1 alone, while [A, B] sends codes A and B.
                    if (!selectDouyinCoupons.isEmpty()) { //验证抖音券
                        validateCoupon(selectDouyinCoupons.get(0));
                    } else if (!validCodes.isEmpty()) { //验证普通券
                        validateBatchCoupons(validCodes);
                    }
                } else {
                    // Reached when ListUtil reports no selection, so this writes that empty
                    // selection into the session, posts a SaleEvent of type 3 on the bus and
                    // leaves the screen.
                    RamStatic.session.sellingData.customerCoupons = couponList;
                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(3);
                    BusProvider.getInstance().post(saleEvent);
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
                break;

            case R.id.action_1_tv:
                CustomerNavigator.showCouponDisable((BaseActivity) getActivity(), invalidCoupons, disabledCoupons);
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        List<CustomerCoupon> customerCoupons = new ArrayList<>();
        // The arguments must come from newInstance: if the key is absent, getSerializable yields
        // null and addAll throws.
        customerCoupons.addAll((List<CustomerCoupon>) getArguments().getSerializable("customerCoupons"));

        invalidCoupons = new ArrayList<>();
        disabledCoupons = new ArrayList<>();

        // The two empty lists are passed in together with the full list; the returned list is what
        // the adapter shows.
        validCoupons = CustomerApi.filterValidCoupons(customerCoupons, invalidCoupons, disabledCoupons);

        // Starting from the selection already stored in the session makes previously chosen
        // coupons show as activated again when the screen reopens.
        List<CustomerPromotionCoupon> savedCoupons = RamStatic.session.sellingData.customerCoupons;
        if (savedCoupons != null) {
            couponList.addAll(savedCoupons);
        }

        couponAdapter = new CommonRecyclerViewAdapter<CustomerPromotionCoupon>(getActivity(), validCoupons, R.layout.adapter_customer_coupon_v2) {
            @Override
            protected void convert(final ViewHolder viewHolder, final CustomerPromotionCoupon coupon, final int position) {
                // Selected rows are marked by the activated state, which is recomputed from
                // couponList on every bind.
                viewHolder.getConvertView().setActivated(couponList.contains(coupon));

                CouponViewBinder.bindCoupon(getActivity(), viewHolder, coupon, CustomerCouponStatus.VALID);

                viewHolder.setOnClickListener(R.id.detail_btn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PopCustomerCouponDetail.class);
                        intent.putExtra("customerPromotionCoupon", coupon);
                        // Started from the fragment, so the result comes back to this fragment's
                        // onActivityResult with code 6007.
                        startActivityForResult(intent, 6007);
                    }
                });
            }
        };
        customerCouponRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        customerCouponRv.setAdapter(couponAdapter);
        couponAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder viewHolder, int position) {
                // position indexes validCoupons because the adapter was built on that same list.
                CustomerPromotionCoupon coupon = validCoupons.get(position);
                if (coupon == null) {
                    return;
                }
                //自助场景不支持抖音券
                if (DeviceUtil.isAiDevice() || "selfSale".equals(AppSettings.appType) || "zspotSelfSale".equals(AppSettings.appType)) {
                    SdkPromotionCoupon.SimpleCodeInfo simpleCodeInfo = coupon.getPromotionCoupon().getSimpleCodeInfo();
                    // && binds tighter than ||, so the coupon is refused when either its
                    // promotion's code info or its own source type marks it as Douyin; a null code
                    // info only skips the first check.
                    if (simpleCodeInfo != null
                            && ProductUtilKt.isDouyinCoupon(simpleCodeInfo.getSourceType())
                            || ProductUtilKt.isDouyinCoupon(coupon.getSourceType())) {
                        showToastRes(R.string.douyin_coupon_un_support_tip);
                        return;
                    }
                }
                // A tap toggles membership in the selection; notifyItemChanged rebinds just that
                // row so its activated state follows.
                if (couponList.contains(coupon)) {
                    couponList.remove(coupon);
                } else {
                    couponList.add(coupon);
                }
                couponAdapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the unbinder to null keeps a second call from reaching the binding's unbind,
        // which throws once its bindings are cleared.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
