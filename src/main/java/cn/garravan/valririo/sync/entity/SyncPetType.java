/*
 * Holds one pet type with a Long id, a Long parentId and a name; fields start null, and a null
 * parentId is stored as is, with no default.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPetType extends Entity {
    private Long id;
    private Long parentId;
    private String typeName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
