/*
 * Pairs one chosen pass product uid with a mutable list of rule items it is aimed at; callers
 * either fill the list through the getter or replace it with the setter.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * A pass product the cashier picked, and the promotion items it is meant for (all when empty).
 */
public class ExpectedCustomerPassProduct {
    private long customerPassProductUid;
    /**
     * Starts as an empty list, so the getter returns null only after the setter is given null.
     */
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<ExpectedMatchingRuleItem>();

    public ExpectedCustomerPassProduct() {
    }

    public ExpectedCustomerPassProduct(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public void setCustomerPassProductUid(long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
        this.expectedRuleItems = expectedRuleItems;
    }
}
