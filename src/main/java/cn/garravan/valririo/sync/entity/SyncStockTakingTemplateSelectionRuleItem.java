/*
 * Mutable bean for one selection rule of a stock-taking template. It is keyed back to its template
 * by templateUserId and templateUid and points at some entity through a type string and a numeric
 * key. Values are stored unchecked and default to null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncStockTakingTemplateSelectionRuleItem extends Entity {
    private Integer templateUserId;
    private Long templateUid;
    /**
     * entityType and entityKey are separate fields, and nothing here requires both to be set or
     * checks that they match.
     */
    private String entityType;
    private Long entityKey;
    private Integer includeType;
    /**
     * additional is a Short code, unlike the Integer includeType.
     */
    private Short additional;
    private Long productUnitUid;

    public Integer getTemplateUserId() {
        return templateUserId;
    }

    public void setTemplateUserId(Integer templateUserId) {
        this.templateUserId = templateUserId;
    }

    public Long getTemplateUid() {
        return templateUid;
    }

    public void setTemplateUid(Long templateUid) {
        this.templateUid = templateUid;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public Long getEntityKey() {
        return entityKey;
    }

    public void setEntityKey(Long entityKey) {
        this.entityKey = entityKey;
    }

    public Integer getIncludeType() {
        return includeType;
    }

    public void setIncludeType(Integer includeType) {
        this.includeType = includeType;
    }

    public Short getAdditional() {
        return additional;
    }

    public void setAdditional(Short additional) {
        this.additional = additional;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
