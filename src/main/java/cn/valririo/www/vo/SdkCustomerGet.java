/*
 * Serializable wrapper carrying one SdkCustomer, which can be read but not set through its
 * methods.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerGet implements Serializable {

    private static final long serialVersionUID = 1L;
    private SdkCustomer sdkCustomer;

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }
}
