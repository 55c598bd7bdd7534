/*
 * Holds five values through plain getters and setters, with no checks, and each field is null
 * until set. Unlike most of the other classes here, it has no userId field.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantKdsStation extends Entity {
    private String channelCode;
    private String name;
    /**
     * Both scope types are Integer codes with no allowed set enforced here, so any int or null is
     * kept as given.
     */
    private Integer productScopeType;
    private Integer tableScopeType;
    private Long uid;

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getProductScopeType() {
        return productScopeType;
    }

    public void setProductScopeType(Integer productScopeType) {
        this.productScopeType = productScopeType;
    }

    public Integer getTableScopeType() {
        return tableScopeType;
    }

    public void setTableScopeType(Integer tableScopeType) {
        this.tableScopeType = tableScopeType;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
