/*
 * Groups a list of ToUnpackItems under an unpack uid. Both are set through setters only, and the
 * class has no getters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class UnPackDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ToUnpackItems> toUnpackItems;
    private long unPackUid;

    public void setToUnpackItems(List<ToUnpackItems> toUnpackItems) {
        this.toUnpackItems = toUnpackItems;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }
}
