/*
 * One measurement: a date, hight and weight, with its own uid and a customerBabyUid. Every field
 * has a getter and a setter that store and return the value unchanged.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class CustomerBabyGrowUpRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The date is kept as text with no format check. hight and weight are BigDecimal and stay null
     * until set.
     */
    private String measurementDate;
    private BigDecimal hight;
    private BigDecimal weight;
    private long customerBabyUid;
    private long uid;

    public String getMeasurementDate() {
        return measurementDate;
    }

    public void setMeasurementDate(String measurementDate) {
        this.measurementDate = measurementDate;
    }

    public BigDecimal getHight() {
        return hight;
    }

    public void setHight(BigDecimal hight) {
        this.hight = hight;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public long getCustomerBabyUid() {
        return customerBabyUid;
    }

    public void setCustomerBabyUid(long customerBabyUid) {
        this.customerBabyUid = customerBabyUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
