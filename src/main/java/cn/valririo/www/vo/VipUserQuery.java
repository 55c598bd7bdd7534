/*
 * Carries two int flags, haveConfig and expired, exposed only through getters; no setter exists,
 * so both stay 0 unless filled from outside.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class VipUserQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private int haveConfig;
    private int expired;

    public int getHaveConfig() {
        return haveConfig;
    }

    public int getExpired() {
        return expired;
    }
}
