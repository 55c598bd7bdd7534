/*
 * Holds one OuterCustomer, readable by getter and assignable only through its public field.
 */
package cn.valririo.www.otto;

import cn.valririo.www.mo.OuterCustomer;

public class OutCustomerEvent {
    public OuterCustomer outerCustomer;

    public OuterCustomer getOuterCustomer() {
        return outerCustomer;
    }
}
