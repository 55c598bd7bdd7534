/*
 * One statistics group of a daily summary: a name, a total amount and count, a show-sum value, an
 * int type and the SubTypeStaticsData rows beneath it. It exposes getters only.
 */
package cn.valririo.www.vo.daily_summary;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class StaticsData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal totalAmount;
    /**
     * Boxed Integer, so the count or flag may be null when the source leaves it out.
     */
    private Integer totalNumber;
    private Integer isShowSum;
    private int type;
    private List<SubTypeStaticsData> subTypeStatisticData;

    public String getName() {
        return name;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public Integer getTotalNumber() {
        return totalNumber;
    }

    public Integer getIsShowSum() {
        return isShowSum;
    }

    public int getType() {
        return type;
    }

    public List<SubTypeStaticsData> getSubTypeStatisticData() {
        return subTypeStatisticData;
    }
}
