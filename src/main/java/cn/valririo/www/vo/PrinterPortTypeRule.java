package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrinterPortTypeRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int portType;
    private BigDecimal portValue;

    public int getPortType() {
        return portType;
    }

    public BigDecimal getPortValue() {
        return portValue;
    }
}
