/*
 * Carries two ints, a rel type code and a warehouse user id, written through setters; the class
 * itself offers no getters to read them back.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TicketMelveRelDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int melveRelType;
    private int warehouseUserId;

    public void setMelveRelType(int melveRelType) {
        this.melveRelType = melveRelType;
    }

    public void setWarehouseUserId(int warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }
}
