/*
 * Serializable row holding a state code, a uid and a date-time text. It travels in lists through
 * KitchenExtStockData and KitchenOrderMoExtCallback, and each accessor passes its field through
 * unchanged.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;

public class KitchenOrderMoExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private int v2_state;
    private long uid;
    /**
     * Kept as plain text; this class never parses it.
     */
    private String dateTime;

    public int getV2_state() {
        return v2_state;
    }

    public long getUid() {
        return uid;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
