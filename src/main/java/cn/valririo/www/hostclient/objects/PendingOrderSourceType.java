/*
 * Maps the integer source codes 0, 1 and 2 to named order sources and back.
 */
package cn.valririo.www.hostclient.objects;

public enum PendingOrderSourceType {
    Normal(0),
    SelfServiceOrder(1),
    SelfServicePrePayOrder(2);

    private final int type;

    PendingOrderSourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Scans the constants in order; for example 1 gives SelfServiceOrder, while 3 or -1 give null,
     * so callers must handle null.
     */
    public static PendingOrderSourceType getPendingOrderSourceType(int type) {
        for (PendingOrderSourceType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
