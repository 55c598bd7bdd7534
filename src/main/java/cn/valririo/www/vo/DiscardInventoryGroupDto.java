/*
 * Mutable serializable holder with a plain getter and setter for the main record and for its list
 * of reverse records. Nothing here checks that the reverse records point back to the main one.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * A discard record together with the reverse records that were booked against it.
 */
public class DiscardInventoryGroupDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private DiscardHistory discardInventory;
    /**
     * Uses the same DiscardHistory type as the main record; null until set.
     */
    private List<DiscardHistory> reverseDiscardInventories;

    public DiscardHistory getDiscardInventory() {
        return discardInventory;
    }

    public void setDiscardInventory(DiscardHistory discardInventory) {
        this.discardInventory = discardInventory;
    }

    public List<DiscardHistory> getReverseDiscardInventories() {
        return reverseDiscardInventories;
    }

    public void setReverseDiscardInventories(List<DiscardHistory> reverseDiscardInventories) {
        this.reverseDiscardInventories = reverseDiscardInventories;
    }
}
