/*
 * One page of a customer face query, holding its CustomerFaceOfflineInfo records in result.
 */
package cn.valririo.www.vo.face;

import java.io.Serializable;
import java.util.List;

public class PageQueryCustomerFaceInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CustomerFaceOfflineInfo> result;

    public List<CustomerFaceOfflineInfo> getResult() {
        return result;
    }
}
