/*
 * Carries a short flag and a next consumption time string for a ticket product; it is filled only
 * through setters and has no getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketCycleProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    private short isCycleProduct;
    private String nextConsumptionTime;

    public void setIsCycleProduct(short isCycleProduct) {
        this.isCycleProduct = isCycleProduct;
    }

    public void setNextConsumptionTime(String nextConsumptionTime) {
        this.nextConsumptionTime = nextConsumptionTime;
    }
}
