/*
 * Read-only pair of a delivery order uid and the name of its logistics platform, both unset until
 * filled.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String logisticsPlatform;
    private long uid;

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public long getUid() {
        return uid;
    }
}
