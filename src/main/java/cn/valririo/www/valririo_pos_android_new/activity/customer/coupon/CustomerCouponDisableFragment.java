/*
 * Shows a customer's unusable coupons in two vertical lists, one for invalid coupons and one for
 * expired ones, each row drawn by CouponViewBinder with the matching status. newInstance stores
 * both lists as Serializable arguments. onCreateView inflates the layout and binds the annotated
 * views, and onViewCreated reads the lists back and attaches an adapter to each. The divider
 * appears only when both lists have entries. onDestroyView releases the view bindings, and the
 * back control hands off to the activity's back handling.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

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

import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.CustomerPromotionCoupon;

import app.coupon.CouponViewBinder;

import java.io.Serializable;
import java.util.List;

/**
 * 不可使用的优惠券
 */
public class CustomerCouponDisableFragment extends BaseFragment {

    /**
     * Bound to the layout by ButterKnife in onCreateView and cleared again by unbind in
     * onDestroyView.
     */
    @BindView(R.id.invalid_customer_coupon_rv)
    RecyclerView invalidCustomerCouponRv;

    @BindView(R.id.expired_customer_coupon_rv)
    RecyclerView expiredCustomerCouponRv;
    @BindView(R.id.divider)
    View divider;
    private List<CustomerPromotionCoupon> invalidCoupons;
    private List<CustomerPromotionCoupon> expiredCoupons;
    private CommonRecyclerViewAdapter<CustomerPromotionCoupon> invalidAdapter;
    private CommonRecyclerViewAdapter<CustomerPromotionCoupon> expiredAdapter;
    /**
     * Kept from onCreateView so onDestroyView can release the bindings.
     */
    private Unbinder unbinder;

    /**
     * Both lists are cast to Serializable, so a List implementation that is not Serializable
     * throws ClassCastException here. The argument keys must match the ones read in onViewCreated.
     */
    public static CustomerCouponDisableFragment newInstance(List<CustomerPromotionCoupon> inValidCustomerPromotionCoupon, List<CustomerPromotionCoupon> expiredCustomerPromotionCoupon) {
        CustomerCouponDisableFragment fragment = new CustomerCouponDisableFragment();
        Bundle args = new Bundle();
        args.putSerializable("inValidCustomerPromotionCoupon", (Serializable) inValidCustomerPromotionCoupon);
        args.putSerializable("expiredCustomerPromotionCoupon", (Serializable) expiredCustomerPromotionCoupon);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a field inherited from BaseFragment.
        rootView = inflater.inflate(R.layout.fragment_customer_coupon_disable, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These are unchecked casts of the bundle values stored by newInstance; if the fragment
        // was not created through newInstance, getArguments may be null.
        invalidCoupons = (List<CustomerPromotionCoupon>) getArguments().getSerializable("inValidCustomerPromotionCoupon");
        expiredCoupons = (List<CustomerPromotionCoupon>) getArguments().getSerializable("expiredCustomerPromotionCoupon");

        // Both adapters use the same row layout and differ only in the status passed to
        // CouponViewBinder, which drives how each coupon is shown.
        invalidAdapter = new CommonRecyclerViewAdapter<CustomerPromotionCoupon>(getActivity(), invalidCoupons, R.layout.adapter_customer_coupon_v2) {
            @Override
            protected void convert(ViewHolder viewHolder, CustomerPromotionCoupon customerPromotionCoupon, int position) {
                CouponViewBinder.bindCoupon(CustomerCouponDisableFragment.this.getActivity(), viewHolder, customerPromotionCoupon, CustomerCouponStatus.INVALID);
            }
        };
        expiredAdapter = new CommonRecyclerViewAdapter<CustomerPromotionCoupon>(getActivity(), expiredCoupons, R.layout.adapter_customer_coupon_v2) {
            @Override
            protected void convert(ViewHolder viewHolder, CustomerPromotionCoupon customerPromotionCoupon, int position) {
                CouponViewBinder.bindCoupon(CustomerCouponDisableFragment.this.getActivity(), viewHolder, customerPromotionCoupon, CustomerCouponStatus.EXPIRED);
            }
        };

        invalidCustomerCouponRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        invalidCustomerCouponRv.setAdapter(invalidAdapter);

        expiredCustomerCouponRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        expiredCustomerCouponRv.setAdapter(expiredAdapter);

        // The divider is hidden first and shown only if both lists are non-empty, so a single list
        // never gets a separator.
        divider.setVisibility(View.GONE);

        if(ListUtil.isNotEmpty(invalidCoupons) && ListUtil.isNotEmpty(expiredCoupons)) {
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the view references, so the views are not held once the
        // fragment's view is gone.
        unbinder.unbind();
    }

    @OnClick(R.id.back_tv)
    public void onViewClicked() {
        // Back is delegated to the activity, so whatever back handling the activity has also
        // closes this screen.
        getActivity().onBackPressed();
    }


}
