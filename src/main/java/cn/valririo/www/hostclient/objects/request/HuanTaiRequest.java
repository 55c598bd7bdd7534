/*
 * Holds the ids for a HuanTai request: a table status uid with its row version, plus region, table
 * and cashier uids. Every field is a long that defaults to 0, so a field the caller forgets to set
 * reads as 0 rather than failing. Setters store values without checks.
 */
package cn.valririo.www.hostclient.objects.request;

public class HuanTaiRequest {
    private long TableStatusUid;
    private long RowVersion;
    private long RegionUid;
    private long TableUid;
    private long CashierUid;

    public long getTableStatusUid() {
        return TableStatusUid;
    }

    public void setTableStatusUid(long tableStatusUid) {
        this.TableStatusUid = tableStatusUid;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.RowVersion = rowVersion;
    }

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        this.RegionUid = regionUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }
}
