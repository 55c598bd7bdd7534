/*
 * Wraps an SdkProductAttribute given to its constructor and also exposes read-only id, name, group
 * and price fields. price is held as a String, not a number.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductAttribute4Hang implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String group;
    private String price;
    private SdkProductAttribute attribute;

    /**
     * Stores the reference it is given, so later changes to that attribute are seen through this
     * wrapper.
     */
    public SdkProductAttribute4Hang(SdkProductAttribute attribute) {
        this.attribute = attribute;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public String getPrice() {
        return price;
    }
}
