/*
 * Serializable row linking a source uid to a split uid, with a quantity, a state code and a
 * date-time text. It travels in lists through KitchenExtStockData and
 * KitchenProductSplitExtCallback, and each accessor passes its field through unchanged.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.math.BigDecimal;

public class KitchenProductSplitExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private long sourceUid;
    private long splitUid;
    /**
     * The quantity is kept as text. Converting it with new BigDecimal(qty) throws
     * NumberFormatException for non-numeric text such as "" and NullPointerException when it is
     * null.
     */
    private String qty;
    private int v2_state;
    private String dateTime;

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    public long getSplitUid() {
        return splitUid;
    }

    public void setSplitUid(long splitUid) {
        this.splitUid = splitUid;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public int getV2_state() {
        return v2_state;
    }

    public void setV2_state(int v2_state) {
        this.v2_state = v2_state;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
