/*
 * Pairs a type code with a PopupWindowNotify. Both arrive through setters after default
 * construction, so a reader sees 0 and null until those setters run.
 */
package cn.valririo.www.otto;

import cn.valririo.network.entity.PopupWindowNotify;

public class PopupEvent {
    public int type;
    public PopupWindowNotify notify;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PopupWindowNotify getNotify() {
        return notify;
    }

    public void setNotify(PopupWindowNotify notify) {
        this.notify = notify;
    }
}
