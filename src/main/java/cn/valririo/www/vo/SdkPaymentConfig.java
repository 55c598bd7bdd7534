/*
 * Holds one payment configuration entry: an integer code, an integer enable value, an integer
 * order and a name. Each is read and written through plain accessors with no checks or logic, and
 * unset fields stay 0 or null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPaymentConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private int enable;
    private int order;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
