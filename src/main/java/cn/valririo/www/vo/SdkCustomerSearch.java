/*
 * Serializable page of customer search results: the customers on this page, the total match count
 * and the page size. All three are exposed through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkCustomerSearch implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SdkCustomer> sdkCustomers;
    private int totalSize;
    private int pageSize;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getPageSize() {
        return pageSize;
    }
}
