/*
 * Maps state codes 1 and 2 to Paid and Finish and back.
 */
package cn.valririo.www.hostclient.objects;

public enum PendingOrderState {
    Paid(1),
    Finish(2);

    private final int state;

    PendingOrderState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Linear search over both constants; any other code, including 0, returns null.
     */
    public static PendingOrderState getPendingOrderState(int state) {
        for (PendingOrderState value : values()) {
            if (value.state == state) {
                return value;
            }
        }
        return null;
    }
}
