/*
 * Wraps a customer coupon with its promotion definition and a list of merged coupons. The first
 * selectedCounts entries of that list count as selected. Instances come from the nested Builder,
 * whose constructors take either a code and promotion or an existing CustomerCoupon; create()
 * copies the builder's values into the inherited coupon fields. mergeCoupons and selectedCounts
 * must be kept in step, since both selection getters index the list by the count.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CustomerPromotionCoupon extends CustomerCoupon {

    /**
     * The Builder never sets this; it stays null until setOriginalCouponCode is called.
     */
    protected String originalCouponCode;

    private boolean isManualAdd = false;
    private SdkPromotionCoupon promotionCoupon;
    /**
     * Starts as an empty list. The setter stores the given list itself in its place.
     */
    private List<CustomerPromotionCoupon> mergeCoupons = new ArrayList<>();
    private int selectedCounts = 0;

    /**
     * Returns the selected entry with the highest index. With selectedCounts 3 it returns
     * mergeCoupons.get(2); with a count of 0 or an empty list it returns null.
     */
    public CustomerPromotionCoupon getLastSelectedCoupon() {
        if (ListUtil.isNotEmpty(mergeCoupons) && (selectedCounts - 1) >= 0) {
            return mergeCoupons.get(selectedCounts - 1);
        }

        return null;
    }

    /**
     * Copies the first selectedCounts entries into a new list, so the count must not exceed the
     * list size. A count of 0 or less gives an empty list.
     */
    public List<CustomerPromotionCoupon> getSelectedCoupons() {
        List<CustomerPromotionCoupon> list = new ArrayList<>();
        if (selectedCounts > 0) {
            for (int i = 0; i < selectedCounts; i++) {
                list.add(mergeCoupons.get(i));
            }
        }
        return list;
    }

    /**
     * Private, so outside code builds instances through the Builder.
     */
    private CustomerPromotionCoupon() {
    }

    public CustomerPromotionCoupon(Builder builder) {
        isManualAdd = builder.isManualAdd;
        code = builder.code;
        promotionCouponUid = builder.promotionCouponUid;
        createdDateTime = builder.createdDateTime;
        startDate = builder.startDate;
        expiredDate = builder.expiredDate;
        promotionCoupon = builder.promotionCoupon;
        type = builder.type;
        sourceType = builder.sourceType;
        // from is assigned through the inherited setter, unlike the other fields.
        setFrom(builder.from);
    }

    public List<CustomerPromotionCoupon> getMergeCoupons() {
        return mergeCoupons;
    }

    public String getOriginalCouponCode() {
        return originalCouponCode;
    }

    public SdkPromotionCoupon getPromotionCoupon() {
        return promotionCoupon;
    }

    public int getSelectedCounts() {
        return selectedCounts;
    }

    public boolean isManualAdd() {
        return isManualAdd;
    }

    public void setMergeCoupons(List<CustomerPromotionCoupon> mergeCoupons) {
        this.mergeCoupons = mergeCoupons;
    }

    public void setOriginalCouponCode(String originalCouponCode) {
        this.originalCouponCode = originalCouponCode;
    }

    public void setPromotionCoupon(SdkPromotionCoupon promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }

    public void setSelectedCounts(int selectedCounts) {
        this.selectedCounts = selectedCounts;
    }


    public static class Builder {

        private boolean isManualAdd;
        private String code;
        private long promotionCouponUid;
        private String createdDateTime;
        private String startDate;
        private String expiredDate;
        private SdkPromotionCoupon promotionCoupon;
        private int type;
        private int sourceType;
        private int from;


        /**
         * Builders are equal when both code and promotionCoupon are equal. Both must be non-null
         * on this builder, because equals is called on them directly.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Builder builder = (Builder) o;
            return code.equals(builder.code) &&
                    promotionCoupon.equals(builder.promotionCoupon);
        }

        @Override
        public int hashCode() {
            return Objects.hash(code, promotionCoupon);
        }


        public Builder(String code, SdkPromotionCoupon promotionCoupon) {
            this(false, code, promotionCoupon);
        }

        /**
         * Reads the promotion uid from promotionCoupon, so that argument must be non-null. Dates,
         * type, sourceType and from keep their defaults unless set afterwards.
         */
        public Builder(boolean isManualAdd, String code, SdkPromotionCoupon promotionCoupon) {
            this.isManualAdd = isManualAdd;
            this.code = code;
            this.promotionCoupon = promotionCoupon;
            promotionCouponUid = promotionCoupon.getUid();
        }

        /**
         * Copies every coupon field from an existing CustomerCoupon and marks the coupon as not
         * manually added. The promotion uid comes from customerCoupon, not from promotionCoupon.
         */
        public Builder(CustomerCoupon customerCoupon, SdkPromotionCoupon promotionCoupon) {
            this.isManualAdd = false;
            this.code = customerCoupon.getCode();
            this.promotionCouponUid = customerCoupon.getPromotionCouponUid();
            this.createdDateTime = customerCoupon.getCreatedDateTime();
            this.startDate = customerCoupon.getStartDate();
            this.expiredDate = customerCoupon.getExpiredDate();
            this.promotionCoupon = promotionCoupon;
            this.type = customerCoupon.getType();
            this.sourceType = customerCoupon.getSourceType();
            this.from = customerCoupon.getFrom();
        }

        public CustomerPromotionCoupon create() {
            return new CustomerPromotionCoupon(this);
        }

        /**
         * Each setter returns this, so calls can be chained before create().
         */
        public Builder setCreatedDateTime(String createdDateTime) {
            this.createdDateTime = createdDateTime;
            return this;
        }

        public Builder setExpiredDate(String expiredDate) {
            this.expiredDate = expiredDate;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }
    }

}
