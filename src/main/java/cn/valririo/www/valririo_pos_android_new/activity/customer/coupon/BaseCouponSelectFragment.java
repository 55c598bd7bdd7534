/*
 * Base for coupon picking screens. couponList holds the chosen coupons, selectDouyinCoupons those
 * checked one request each, and validCodes the codes checked in one request. validateCoupon works
 * through selectDouyinCoupons head first, removing each that passes, then runs the batch check.
 * When both pass, applySelectedCoupons puts couponList on the current sale, posts a SaleEvent,
 * tells the listener and closes the screen. Any failure hides the loading view, shows the message
 * and leaves the selection as it was, and replies arriving after the screen stopped being active
 * are dropped.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.jalsazo.CustomerApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.vo.BatchValidPromotionCouponResponse;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/**
 * 选券页面基类：持有已选优惠券，先逐张验证抖音券，再批量验证其它券码，全部通过后写入当前销售。
 */
public class BaseCouponSelectFragment extends BaseFragment {

    /**
     * Told after the coupons were written to the sale and the event posted, before the screen
     * closes.
     */
    public interface OnSelectDoneListener {
        void onSelectDone();
    }

    /**
     * 已选优惠券
     */
    protected List<CustomerPromotionCoupon> couponList = new ArrayList<>();
    /**
     * 待批量验证的券码
     */
    protected List<String> validCodes = new ArrayList<>();
    /**
     * 待逐张验证的抖音券
     */
    protected List<CustomerPromotionCoupon> selectDouyinCoupons = new ArrayList<>();
    /**
     * 验证通过后是否关闭页面
     */
    protected boolean isFinishWhenRequestSuccess = true;
    protected int couponMode;
    protected OnSelectDoneListener onSelectDoneListener;

    public void setCouponMode(int couponMode) {
        this.couponMode = couponMode;
    }

    public void setOnSelectDoneListener(OnSelectDoneListener onSelectDoneListener) {
        this.onSelectDoneListener = onSelectDoneListener;
    }

    /**
     * rootView 已创建：开始接收总线事件（onDestroyView 时注销）。
     */
    protected void initRootView() {
        registerBus();
    }

    protected void showProgress(@StringRes int msgId) {
        showLoadingMessageRes(msgId);
    }

    protected void registerTag(String tag) {
        addHandlerTag(tag);
    }

    /**
     * 验证一张抖音券，通过后继续验证下一张，最后批量验证其它券码。
     */
    protected void validateCoupon(final CustomerPromotionCoupon coupon) {
        // Registered with the base fragment under this screen's tag plus the method name, so each
        // kind of request has its own tag.
        String validTag = tag + "validateCoupon";
        registerTag(validTag);
        CustomerApi.validatePromotionCoupon(coupon.getCode(), validTag)
                .setSuccessListener(data -> {
                    // A reply arriving after the fragment is no longer active is dropped without
                    // touching the sale.
                    if (!isActive()) {
                        return;
                    }
                    if (!data.isSuccess()) {
                        // On failure the coupon stays in selectDouyinCoupons and the later ones
                        // are left unchecked, so a new run starts with it.
                        onValidateFailed(data.getAllErrorMessage());
                        return;
                    }
                    // Removing the coupon that passed makes index 0 the next one; with coupons A
                    // and B the chain checks A, then B, then the batch or the apply step.
                    selectDouyinCoupons.remove(coupon);
                    if (!selectDouyinCoupons.isEmpty()) {
                        validateCoupon(selectDouyinCoupons.get(0));
                    } else if (!validCodes.isEmpty()) {
                        validateBatchCoupons(validCodes);
                    } else {
                        applySelectedCoupons();
                    }
                })
                .setErrorListener(error -> onValidateFailed(ApiRespondData.getVolleyErrorString(error)));
    }

    /**
     * 批量验证券码，有一张不可用即提示其原因。
     */
    protected void validateBatchCoupons(List<String> codes) {
        String validTag = tag + "validateBatchCoupons";
        registerTag(validTag);
        CustomerApi.batchValidatePromotionCoupons(codes, validTag)
                .setSuccessListener(data -> {
                    if (!isActive()) {
                        return;
                    }
                    ApiRespondData respondData = (ApiRespondData) data;
                    if (!respondData.isSuccess()) {
                        onValidateFailed(respondData.getAllErrorMessage());
                        return;
                    }
                    // Null results count as all usable; otherwise the first unusable coupon stops
                    // the check with its own message.
                    BatchValidPromotionCouponResponse[] results = (BatchValidPromotionCouponResponse[]) respondData.getResult();
                    if (results != null) {
                        for (BatchValidPromotionCouponResponse result : results) {
                            if (!result.getCanUse()) {
                                onValidateFailed(result.getValidateErrorMsg());
                                return;
                            }
                        }
                    }
                    applySelectedCoupons();
                })
                .setErrorListener(error -> onValidateFailed(ApiRespondData.getVolleyErrorString(error)));
    }

    /**
     * 已选优惠券写入当前销售并通知刷新。
     */
    protected void applySelectedCoupons() {
        hideLoading();
        // The sale receives couponList itself, not a copy, so later changes to the list show in
        // the sale.
        RamStatic.session.sellingData.customerCoupons = couponList;
        SaleEvent saleEvent = new SaleEvent();
        // coupons applied (2), or none left (3)
        saleEvent.setType(couponList.isEmpty() ? 3 : 2);
        // The event goes out before the listener and the back navigation run.
        BusProvider.getInstance().post(saleEvent);
        if (onSelectDoneListener != null) {
            onSelectDoneListener.onSelectDone();
        }
        // With no activity attached the screen is not closed.
        if (isFinishWhenRequestSuccess && getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Keeps every selection; a null message only hides the loading view.
     */
    private void onValidateFailed(String message) {
        hideLoading();
        if (message != null) {
            showToast(message);
        }
    }
}
