/*
 * Read-only serializable pair of an int id and its reason text, exposed through getters only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class DeliverOrderCancelReason implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
