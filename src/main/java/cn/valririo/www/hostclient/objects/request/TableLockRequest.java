/*
 * Mutable request holding a cashier's name and uid with a list of LocalTableRowModel rows; the
 * list starts empty, so rows can be appended through getLockData at once.
 */
package cn.valririo.www.hostclient.objects.request;

import java.util.ArrayList;
import java.util.List;

public class TableLockRequest {
    private String CashierName;
    private Long CashierUid;
    /**
     * Starts as an empty ArrayList; setLockData replaces the whole reference, null included.
     */
    private List<LocalTableRowModel> LockData = new ArrayList<>();

    public String getCashierName() {
        return CashierName;
    }

    public void setCashierName(String cashierName) {
        this.CashierName = cashierName;
    }

    public Long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(Long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public List<LocalTableRowModel> getLockData() {
        return LockData;
    }

    public void setLockData(List<LocalTableRowModel> lockData) {
        this.LockData = lockData;
    }
}
