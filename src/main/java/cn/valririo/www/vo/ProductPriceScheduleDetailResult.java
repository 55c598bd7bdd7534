/*
 * A read-only result holding a list of AdjustResult entries, an execution time string and a
 * product count. No code here ties productNum to the size of the list.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ProductPriceScheduleDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<AdjustResult> adjustResults;
    private String executionTime;
    private int productNum;

    public List<AdjustResult> getAdjustResults() {
        return adjustResults;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public int getProductNum() {
        return productNum;
    }

    /**
     * Holds only the uid of one product, read-only and 0 when unset.
     */
    public static class AdjustResult implements Serializable {

        private static final long serialVersionUID = 1L;

        private long productUid;

        public long getProductUid() {
            return productUid;
        }
    }
}
