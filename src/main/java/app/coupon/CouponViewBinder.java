/*
 * Fills one reused list row from a customer coupon and its status: the name, the code in brackets,
 * the usage description and valid period fetched from CustomerApi and set into string resources,
 * an optional daily time window, and which of the select, detail, invalid and expired controls are
 * shown. The detail, invalid and expired controls are hidden first, and the switch on status then
 * turns on at most one of them.
 */
package app.coupon;

import android.content.Context;
import android.view.View;

import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import app.jalsazo.CustomerApi;

public class CouponViewBinder {

    public static void bindCoupon(Context context, ViewHolder holder, CustomerPromotionCoupon coupon, CustomerCouponStatus status) {
        SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
        // A coupon with no promotion coupon returns before any view is touched, so a recycled
        // holder keeps whatever the previous row put into it.
        if (promotionCoupon == null) {
            return;
        }

        // 优惠券的名称
        holder.setText(R.id.coupon_name_tv, promotionCoupon.getName());

        // 优惠券码
        holder.setText(R.id.coupon_code_tv, "[" + coupon.getCode() + "]");

        // 优惠券描述
        String usageDescription = CustomerApi.getCouponUsageDescription(promotionCoupon.getUid());
        String description = context.getString(R.string.coupon_usable_range, usageDescription);

        holder.setText(R.id.coupon_desc_tv, description);

        // 优惠券日期范围；
        String dateRange = CustomerApi.getCouponValidPeriod(coupon);
        String date = context.getString(R.string.coupon_valid_date, dateRange);
        holder.setText(R.id.coupon_date_tv, date);

        // 优惠券时间范围；
        String avaliableBeginTime = promotionCoupon.getAvaliableBeginTime();
        String avaliableEndTime = promotionCoupon.getAvaliableEndTime();
        // The time row is shown only when both bounds are present; begin "10:00" and end "22:00"
        // give "10:00 - 22:00", which is passed into coupon_valid_time. With either bound null the
        // row is removed from layout with GONE.
        if (avaliableBeginTime != null && avaliableEndTime != null) {
            String time = avaliableBeginTime + " - " + avaliableEndTime;
            String validTime = context.getString(R.string.coupon_valid_time, time);
            holder.setText(R.id.coupon_time_tv, validTime);
            holder.setVisible(R.id.coupon_time_tv, View.VISIBLE);
        } else {
            holder.setVisible(R.id.coupon_time_tv, View.GONE);
        }

        // 可用的优惠券可以查看详情；过期和无效的优惠券隐藏选择框
        holder.setVisible(R.id.detail_btn, View.GONE);
        holder.setVisible(R.id.invalid_btn, View.GONE);
        holder.setVisible(R.id.expired_btn, View.GONE);

        // A null status throws NullPointerException here, as switching on an enum does, after the
        // text fields have already been set.
        switch (status) {
            case VALID:
                holder.setVisible(R.id.select_iv, View.VISIBLE);
                holder.setVisible(R.id.detail_btn, View.VISIBLE);
                break;

            case INVALID:
                holder.setVisible(R.id.select_iv, View.GONE);
                holder.setVisible(R.id.invalid_btn, View.VISIBLE);
                break;

            case EXPIRED:
                holder.setVisible(R.id.select_iv, View.GONE);
                holder.setVisible(R.id.expired_btn, View.VISIBLE);
                break;
        }

    }

}
