/*
 * Maps table status codes 0 to 8 to named states and back; TableStatus holds one of these.
 */
package cn.valririo.www.hostclient.objects;

public enum TableInStatus {
    Normal(0),
    BookedUp(1),
    Ordered(2),
    ToBeCleared(3),
    Paid(4),
    LocalPaid(5),
    PreSettlement(6),
    PartialPaid(7),
    AllStatus(8);

    private final int status;

    TableInStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Checks all nine constants; a code outside 0 to 8 returns null.
     */
    public static TableInStatus getTableInStatus(int status) {
        for (TableInStatus value : values()) {
            if (value.status == status) {
                return value;
            }
        }
        return null;
    }
}
