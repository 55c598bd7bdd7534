/*
 * Serializable name and id pair, set once by the constructor and read through getters; there are
 * no setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A delivery type: its shown name and its id.
 */
public class DeliverBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * A primitive int, so it can never be null.
     */
    private int typeId;

    public DeliverBean(String type, int typeId) {
        this.type = type;
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }
}
