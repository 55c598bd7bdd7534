/*
 * Pairs a PassProduct with how many times it is used and how many times remain available; all
 * three values are fixed by the constructor and can only be read afterwards.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.checkout.domain.PassProduct;
import java.io.Serializable;

public class TicketCustomerPassProductCostPrint implements Serializable {

    private static final long serialVersionUID = 1L;

    private PassProduct passProduct;
    private int availableTimes;
    private int useTimes;

    /**
     * The arguments come as useTimes then availableTimes, the reverse of the field order; both are
     * int, so swapping them at a call site still compiles.
     */
    public TicketCustomerPassProductCostPrint(PassProduct passProduct, int useTimes, int availableTimes) {
        this.passProduct = passProduct;
        this.useTimes = useTimes;
        this.availableTimes = availableTimes;
    }

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public int getUseTimes() {
        return useTimes;
    }
}
