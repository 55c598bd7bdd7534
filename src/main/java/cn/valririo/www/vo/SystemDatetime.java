/*
 * Wraps one system time string, readable only through getSysteTime and null until filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SystemDatetime implements Serializable {

    private static final long serialVersionUID = 1L;

    private String systeTime;

    public String getSysteTime() {
        return systeTime;
    }
}
