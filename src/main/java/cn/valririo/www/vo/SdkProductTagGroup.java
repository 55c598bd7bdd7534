/*
 * Holds a group of product tags: uid, owner, name, a type and an order index, filled through
 * setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTagGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private int userId;
    private String name;
    /**
     * groupType and orderIndex are short, so an int above 32767 must be cast and wraps around; for
     * example, (short) 40000 is -25536.
     */
    private short groupType;
    private short orderIndex;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroupType(short groupType) {
        this.groupType = groupType;
    }

    public void setOrderIndex(short orderIndex) {
        this.orderIndex = orderIndex;
    }
}
