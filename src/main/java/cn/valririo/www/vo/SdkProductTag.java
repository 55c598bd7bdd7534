/*
 * Holds one product tag: its name, its group uid, its own uid, its owner user id and its order
 * index.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductTag implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long groupUid;
    private long uid;
    private int userId;
    private int orderIndex;

    /**
     * There are no setters, so every value given here stays fixed. userId and orderIndex are kept
     * but have no getters.
     */
    public SdkProductTag(int userId, long uid, String name, int orderIndex, long groupUid) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.orderIndex = orderIndex;
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public long getUid() {
        return uid;
    }
}
