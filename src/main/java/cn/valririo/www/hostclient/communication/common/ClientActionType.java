/*
 * Gives each client action kind a fixed int code from 0 to 4, kept separate from its ordinal.
 */
package cn.valririo.www.hostclient.communication.common;

public enum ClientActionType {
    Default(0),
    Add(1),
    Remove(2),
    PartRemove(3),
    ZhuanCai(4);

    private final int type;

    ClientActionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Searches every constant in order; an unknown code such as 7 returns null, so check the
     * result before using it.
     */
    public static ClientActionType getClientActionType(int type) {
        for (ClientActionType value : values()) {
            if (value.type == type) {
                return value;
            }
        }
        return null;
    }
}
