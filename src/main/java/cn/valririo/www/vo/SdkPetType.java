/*
 * Carries a pet type with an int id, a long parentId, a stored type name and a separate show name,
 * each exposed through plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkPetType implements Serializable {

    private static final long serialVersionUID = 1L;

    private String typeName;
    private int id;
    /**
     * parentId is a long while id is an int, so matching a child's parentId against another type's
     * id widens the int first.
     */
    private long parentId;
    private String showTypeName;

    public String getTypeName() {
        return typeName;
    }

    public int getId() {
        return id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getShowTypeName() {
        return showTypeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setShowTypeName(String showTypeName) {
        this.showTypeName = showTypeName;
    }
}
