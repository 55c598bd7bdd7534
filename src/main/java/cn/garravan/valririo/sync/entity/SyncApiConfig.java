/*
 * Mutable record, extending Entity, holding an id, a user id, an Integer type number and a JSON
 * payload kept as raw text.
 */
package cn.garravan.valririo.sync.entity;

public class SyncApiConfig extends Entity {
    private Long id;
    private Integer userId;
    private Integer typeNumber;
    /**
     * Stored as an unparsed String; this class neither validates nor decodes the JSON, so
     * malformed text is kept as is.
     */
    private String customJson;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getTypeNumber() {
        return typeNumber;
    }

    public void setTypeNumber(Integer typeNumber) {
        this.typeNumber = typeNumber;
    }

    public String getCustomJson() {
        return customJson;
    }

    public void setCustomJson(String customJson) {
        this.customJson = customJson;
    }
}
