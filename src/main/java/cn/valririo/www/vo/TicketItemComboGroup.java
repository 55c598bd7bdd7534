/*
 * Holds nine values as plain getters and setters, and its one method with logic builds a new
 * TicketItemPackage from them. TicketItemPackage has the opposite method,
 * ticketItemPackage2TicketItemComboGroup, so a package can be written out as this type and rebuilt
 * from it with the same values.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The combo group of a ticket item as stored with the item: the same data as its TicketItemPackage.
 */
public class TicketItemComboGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal sellPrice;
    private BigDecimal price;
    private long uid;
    /**
     * A BigDecimal, so the quantity may be fractional; when converting it is handed to the
     * TicketItemPackage constructor rather than to a setter.
     */
    private BigDecimal qty;
    private long groupPromotionRuleUid;
    private long promotionComboGroupUid;
    private long promotionRuleUid;
    private String thirdPartySkuCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    /**
     * Builds a fresh package on each call, so changing the result leaves this group untouched.
     * price is copied as stored, not recomputed from sellPrice and qty: a group holding sellPrice
     * 5, qty 3 and price 12 yields a package with price 12.
     */
    public TicketItemPackage ticketItemComboGroup2TicketItemPackage() {
        TicketItemPackage ticketItemPackage = new TicketItemPackage(qty);
        ticketItemPackage.setName(name);
        ticketItemPackage.setSellPrice(sellPrice);
        ticketItemPackage.setPrice(price);
        ticketItemPackage.setUid(uid);
        ticketItemPackage.setGroupPromotionRuleUid(groupPromotionRuleUid);
        // The target setter spells the name promotionComboGroupUId with a capital I; it receives
        // the same long value.
        ticketItemPackage.setPromotionComboGroupUId(promotionComboGroupUid);
        ticketItemPackage.setPromotionRuleUid(promotionRuleUid);
        ticketItemPackage.setThirdPartySkuCode(thirdPartySkuCode);
        return ticketItemPackage;
    }
}
