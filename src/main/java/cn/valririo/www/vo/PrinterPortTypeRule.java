/*
 * A read-only pair of a port type and a port value. It has no setters, so only direct field writes
 * such as deserialization fill it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PrinterPortTypeRule implements Serializable {

    private static final long serialVersionUID = 1L;

    private int portType;
    private String portValue;

    public int getPortType() {
        return portType;
    }

    public String getPortValue() {
        return portValue;
    }
}
