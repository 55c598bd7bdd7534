/*
 * Holds one row that refers to a delivery route by user id and uid, to a store id and to an
 * enterprise, with a sortNumber and the enterprise's code and name as text. Every field is stored
 * as given, and nothing checks that the fields agree with each other.
 */
package cn.garravan.valririo.sync.entity;

public class SyncDeliveryRouteItem extends Entity {
    /**
     * This is a Long, while SyncDeliveryRoute declares its id as an Integer, so ids above
     * 2147483647 fit here but not there.
     */
    private Long id;
    private Integer deliveryRouteUserId;
    private Long deliveryRouteUid;
    private Long storeId;
    /**
     * Only stored: no code here orders items by it or keeps it unique, so duplicates and gaps are
     * possible.
     */
    private Integer sortNumber;
    private Integer enterpriseUserId;
    private Long enterpriseUid;
    /**
     * Held alongside enterpriseUid and enterpriseName, and no setter updates the others, so a
     * caller must set the code, name and ids together.
     */
    private String enterpriseCode;
    private String enterpriseName;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDeliveryRouteUserId() {
        return deliveryRouteUserId;
    }

    public void setDeliveryRouteUserId(Integer deliveryRouteUserId) {
        this.deliveryRouteUserId = deliveryRouteUserId;
    }

    public Long getDeliveryRouteUid() {
        return deliveryRouteUid;
    }

    public void setDeliveryRouteUid(Long deliveryRouteUid) {
        this.deliveryRouteUid = deliveryRouteUid;
    }

    public Long getStoreId() {
        return storeId;
    }

    public void setStoreId(Long storeId) {
        this.storeId = storeId;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public Integer getEnterpriseUserId() {
        return enterpriseUserId;
    }

    public void setEnterpriseUserId(Integer enterpriseUserId) {
        this.enterpriseUserId = enterpriseUserId;
    }

    public Long getEnterpriseUid() {
        return enterpriseUid;
    }

    public void setEnterpriseUid(Long enterpriseUid) {
        this.enterpriseUid = enterpriseUid;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
}
