/*
 * Holds the product order numbers answered for a community group purchase, as a list with a getter
 * only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class CommunityGroupPurchaseOrderResponseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> productOrderNoList;

    public List<String> getProductOrderNoList() {
        return productOrderNoList;
    }
}
