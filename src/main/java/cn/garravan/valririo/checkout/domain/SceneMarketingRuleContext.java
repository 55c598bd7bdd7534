/*
 * Carries the inputs of one scene marketing check and has no logic of its own; every getter hands
 * out the live object, so callers fill the lists in place or replace them through the setters.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.Paymethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What a scene marketing check looks at: the user and date, the basket, the payment methods, the
 * coupons used and the promotions applied.
 */
public class SceneMarketingRuleContext {
    /**
     * Boxed and null until set, while SceneMarketingRule keeps its user id as a primitive int.
     */
    private Integer userId;
    private Date discountDate;
    /**
     * Every list field starts as an empty ArrayList, so a fresh context returns no null list from
     * its getters.
     */
    private List<BasketItem> basketItems = new ArrayList<BasketItem>();
    private List<Paymethod> paymethods = new ArrayList<Paymethod>();
    private List<String> usedCouponCodes = new ArrayList<String>();
    private List<DiscountConfiguration> credentials = new ArrayList<DiscountConfiguration>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public List<DiscountConfiguration> getCredentials() {
        return credentials;
    }

    public Date getDiscountDate() {
        return discountDate;
    }

    public List<Paymethod> getPaymethods() {
        return paymethods;
    }

    public List<String> getUsedCouponCodes() {
        return usedCouponCodes;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        // Stores the given list itself, so later changes by the caller show here; a null list
        // makes getBasketItems return null.
        this.basketItems = basketItems;
    }

    public void setCredentials(List<DiscountConfiguration> credentials) {
        this.credentials = credentials;
    }

    public void setDiscountDate(Date discountDate) {
        this.discountDate = discountDate;
    }

    public void setPaymethods(List<Paymethod> paymethods) {
        this.paymethods = paymethods;
    }

    public void setUsedCouponCodes(List<String> usedCouponCodes) {
        this.usedCouponCodes = usedCouponCodes;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
