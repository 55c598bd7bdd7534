/*
 * Holds a single status string, readable through its getter and never assigned in this class.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class PcHostBaseModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;

    public String getStatus() {
        return status;
    }
}
