/*
 * Serializable mutable category row: a long uid, a name and an int order value, each with a getter
 * and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiZenveFenCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    /**
     * Primitive int, so an unset order reads as 0.
     */
    private int categoryOrder;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }
}
