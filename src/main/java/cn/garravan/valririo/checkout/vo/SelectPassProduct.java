/*
 * Pairs a pass product with a number of uses taken from it. It is a plain holder, and nothing here
 * checks useTimes against the pass or keeps it non-negative.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;

/**
 * A pass product chosen for a promotion with the uses taken from it.
 */
public class SelectPassProduct {
    private PassProduct passProduct;
    private int useTimes;

    public SelectPassProduct(PassProduct passProduct, int useTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }
}
