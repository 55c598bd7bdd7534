/*
 * A HangJob subtype that carries a list of receipt uids to delete and a flag for skipping kitchen
 * printing.
 */
package cn.valririo.www.mo;

import java.util.List;

public class VallaDorDel extends HangJob {

    private static final long serialVersionUID = 1L;

    private boolean isNotKitchenPrint;
    private List<Long> deleteReceiptUids;

    /**
     * Every instance calls the inherited setType with 5 on construction, so callers need not set
     * the type themselves.
     */
    public VallaDorDel() {
        setType(5);
    }

    public void setIsNotKitchenPrint(boolean isNotKitchenPrint) {
        this.isNotKitchenPrint = isNotKitchenPrint;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    /**
     * Reads the flag set by setIsNotKitchenPrint; it is false until that setter is called.
     */
    public boolean isNotKitchenPrint() {
        return isNotKitchenPrint;
    }
}
