/*
 * Holds one gift package as mutable data: a uid, a name, a BigDecimal sell price, two Integer
 * display fields, and a start and end datetime kept as strings.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncGiftPackage extends Entity {
    private Long uid;
    private Integer userId;
    private String name;
    /**
     * Never rounded or rescaled here, and stays null until set.
     */
    private BigDecimal sellPrice;
    private Integer showInEshop;
    /**
     * Set separately from showInEshop, and the two fields do not affect each other.
     */
    private Integer showInRShop;
    /**
     * Plain text that is never parsed, and nothing checks that it precedes endDatetime or that
     * either one is present.
     */
    private String startDatetime;
    private String endDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored BigDecimal, which is immutable, so callers cannot change the package's
     * price through it.
     */
    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public Integer getShowInEshop() {
        return showInEshop;
    }

    public void setShowInEshop(Integer showInEshop) {
        this.showInEshop = showInEshop;
    }

    public Integer getShowInRShop() {
        return showInRShop;
    }

    public void setShowInRShop(Integer showInRShop) {
        this.showInRShop = showInRShop;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }
}
