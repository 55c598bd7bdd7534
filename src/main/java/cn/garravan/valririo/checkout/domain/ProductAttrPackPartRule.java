/*
 * Records, for one attribute package, whether it joins all or no promotions and coupons, and which
 * promotion and coupon rule uids it lists as included or excluded. The four flags start false and
 * the four lists start empty. The class never checks one against the others, so a flag and a list
 * may disagree.
 */
package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Which promotions and coupons an attribute package takes part in.
 */
public class ProductAttrPackPartRule {
    private long packageUid;
    private boolean actIncludeAll;
    private boolean actExcludeAll;
    private boolean couponIncludeAll;
    private boolean couponExcludeAll;
    /**
     * There is no setter for these lists, so they are filled through the live lists the getters
     * return.
     */
    private List<Long> actIncludeRuleUids = new ArrayList<Long>();
    private List<Long> actExcludeRuleUids = new ArrayList<Long>();
    private List<Long> couponIncludeRuleUids = new ArrayList<Long>();
    private List<Long> couponExcludeRuleUids = new ArrayList<Long>();

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Long> getActExcludeRuleUids() {
        return actExcludeRuleUids;
    }

    public List<Long> getActIncludeRuleUids() {
        return actIncludeRuleUids;
    }

    public List<Long> getCouponExcludeRuleUids() {
        return couponExcludeRuleUids;
    }

    public List<Long> getCouponIncludeRuleUids() {
        return couponIncludeRuleUids;
    }

    public long getPackageUid() {
        return packageUid;
    }

    public boolean isActExcludeAll() {
        return actExcludeAll;
    }

    public boolean isActIncludeAll() {
        return actIncludeAll;
    }

    public boolean isCouponExcludeAll() {
        return couponExcludeAll;
    }

    public boolean isCouponIncludeAll() {
        return couponIncludeAll;
    }

    public void setActExcludeAll(boolean actExcludeAll) {
        this.actExcludeAll = actExcludeAll;
    }

    public void setActIncludeAll(boolean actIncludeAll) {
        this.actIncludeAll = actIncludeAll;
    }

    public void setCouponExcludeAll(boolean couponExcludeAll) {
        this.couponExcludeAll = couponExcludeAll;
    }

    public void setCouponIncludeAll(boolean couponIncludeAll) {
        this.couponIncludeAll = couponIncludeAll;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }
}
