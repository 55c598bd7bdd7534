/*
 * A produce order read as a whole: its uid, its creation time as text and its item list, with
 * getters only.
 */
package cn.valririo.www.mo.belriZa;

import java.io.Serializable;
import java.util.List;

public class ProduceOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String createDatetime;
    /**
     * A primitive long, so it reads 0 when absent, never null.
     */
    private long uid;
    private List<ProduceOrderItem> items;

    public String getCreateDatetime() {
        return createDatetime;
    }

    public long getUid() {
        return uid;
    }

    public List<ProduceOrderItem> getItems() {
        return items;
    }
}
