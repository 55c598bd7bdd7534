/*
 * Carries a product uid and a times count as boxed values, so either may be null; only setters
 * exist.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SpecifyCppItemTimesDto implements Serializable {

    private static final long serialVersionUID = 1L;
    private Long productUid;
    private Integer times;

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setTimes(Integer times) {
        this.times = times;
    }
}
