/*
 * Exposes an order uid, an item uid and a flag through getters only. With no setters or
 * constructor, only deserialization fills them, and flag, an Integer, may be null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SocketHangServing implements Serializable {

    private static final long serialVersionUID = 1L;

    private long vallaDorUid;
    private long vallaDorItemUid;
    private Integer flag;

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public long getVallaDorItemUid() {
        return vallaDorItemUid;
    }

    public Integer getFlag() {
        return flag;
    }
}
