/*
 * A read-only wrapper around a list of schedule detail results, which is null unless a direct
 * field write fills it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class ProductPriceScheduleDetailsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ProductPriceScheduleDetailResult> result;

    public List<ProductPriceScheduleDetailResult> getResult() {
        return result;
    }
}
