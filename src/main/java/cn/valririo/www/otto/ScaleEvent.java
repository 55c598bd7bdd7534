/*
 * Holds a weight and a tare as BigDecimal, plus status and type codes. No arithmetic happens here,
 * so both values are stored as given and stay null until set. Compare them with compareTo, because
 * equals also checks scale.
 */
package cn.valririo.www.otto;

import java.math.BigDecimal;

public class ScaleEvent {
    public BigDecimal weight;
    public int status;
    public BigDecimal tare;
    public int type;

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getTare() {
        return tare;
    }

    public void setTare(BigDecimal tare) {
        this.tare = tare;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
