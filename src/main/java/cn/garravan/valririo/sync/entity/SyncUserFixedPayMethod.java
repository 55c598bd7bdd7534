/*
 * Represents one fixed payment method configured for a user: a numeric code and a name, several
 * integer switches, a display order, a surcharge amount and a datetime string. The accessors store
 * and return values unchanged, so ordering, enabling and surcharge handling are decided by the
 * code that reads these beans.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncUserFixedPayMethod extends Entity {
    private Integer userId;
    private Long uid;
    private Integer code;
    private String name;
    private Integer showInClient;
    private Integer useForRecharge;
    /**
     * BigDecimal.equals takes scale into account, so 1.0 and 1.00 are unequal under equals; use
     * compareTo to test amounts, which returns 0 for that pair.
     */
    private BigDecimal surcharge;
    /**
     * This is a nullable Integer, so sorting methods by it with a natural-order comparator throws
     * NullPointerException when any value is null.
     */
    private Integer orderNum;
    private Integer enable;
    /**
     * It is kept as an unparsed string, and no format is enforced here.
     */
    private String datetime;
    private Integer useBuyGiftpackage;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getShowInClient() {
        return showInClient;
    }

    public void setShowInClient(Integer showInClient) {
        this.showInClient = showInClient;
    }

    public Integer getUseForRecharge() {
        return useForRecharge;
    }

    public void setUseForRecharge(Integer useForRecharge) {
        this.useForRecharge = useForRecharge;
    }

    public BigDecimal getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(BigDecimal surcharge) {
        this.surcharge = surcharge;
    }

    public Integer getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(Integer orderNum) {
        this.orderNum = orderNum;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getUseBuyGiftpackage() {
        return useBuyGiftpackage;
    }

    public void setUseBuyGiftpackage(Integer useBuyGiftpackage) {
        this.useBuyGiftpackage = useBuyGiftpackage;
    }
}
