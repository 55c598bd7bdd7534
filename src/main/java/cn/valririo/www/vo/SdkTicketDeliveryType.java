/*
 * Pairs a delivery type id with its name; both are fixed by the constructor, which takes id before
 * name, and neither has a setter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkTicketDeliveryType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private int id;

    public SdkTicketDeliveryType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
