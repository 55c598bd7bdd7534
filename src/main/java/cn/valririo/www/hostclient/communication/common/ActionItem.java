/*
 * Serializable record of one action: its type, the type it came from, and a text payload. All
 * three are plain fields with no checks, so 0 and null are the unset values.
 */
package cn.valririo.www.hostclient.communication.common;

import java.io.Serializable;

public class ActionItem implements Serializable {
    /**
     * Fixes the serialization version, so serialized copies stay readable after recompiles that
     * keep the fields compatible.
     */
    private static final long serialVersionUID = 4170628237676353110L;
    private int ActionType;
    private int FromActionType;
    private String ActionData;

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        this.ActionType = actionType;
    }

    public int getFromActionType() {
        return FromActionType;
    }

    public void setFromActionType(int fromActionType) {
        this.FromActionType = fromActionType;
    }

    public String getActionData() {
        return ActionData;
    }

    public void setActionData(String actionData) {
        this.ActionData = actionData;
    }
}
