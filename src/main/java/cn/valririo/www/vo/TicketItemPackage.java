/*
 * Models one combo line on a ticket: name, SKU code, unit sell price, total price, quantity, line
 * uid and promotion uids. One factory builds it from raw uids, and another builds it from an
 * SdkPromotionComboGroup and also computes the total. ticketItemPackage2TicketItemComboGroup and
 * the opposite method on TicketItemComboGroup move the same nine values between the two types.
 * deepCopy gives an independent instance whose qty or price can be set without affecting the
 * source.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TicketItemPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private BigDecimal sellPrice;
    private BigDecimal price;
    private long uid;
    private BigDecimal qty;
    private long groupPromotionRuleUid;
    private long promotionComboGroupUId;
    private long promotionRuleUid;
    private String thirdPartySkuCode;

    public TicketItemPackage() {
    }

    /**
     * Leaves every field except qty at its default.
     */
    public TicketItemPackage(BigDecimal qty) {
        this.qty = qty;
    }

    /**
     * Sets only uid, promotionComboGroupUId and qty; name, both prices, SKU code and both
     * promotion rule uids keep their defaults (null or 0) until they are set.
     */
    public static TicketItemPackage createTicketItemPackage(long uid, long promotionComboGroupUId, BigDecimal qty) {
        TicketItemPackage ticketItemPackage = new TicketItemPackage(qty);
        ticketItemPackage.uid = uid;
        ticketItemPackage.promotionComboGroupUId = promotionComboGroupUId;
        return ticketItemPackage;
    }

    /**
     * A package of qty combos of the group at the given unit price; the price is the total.
     */
    public static TicketItemPackage createTicketItemPackage(SdkPromotionComboGroup group, BigDecimal qty, String uid, BigDecimal sellPrice) {
        // Long.parseLong throws NumberFormatException when uid is null or not a decimal long,
        // before any field is assigned.
        TicketItemPackage ticketItemPackage = createTicketItemPackage(Long.parseLong(uid), group.getUid(), qty);
        ticketItemPackage.name = group.getComboName();
        ticketItemPackage.thirdPartySkuCode = group.getThirdPartySkuCode();
        // Without a promotion rule both rule uids stay 0; with one, promotionRuleUid and
        // groupPromotionRuleUid both get the same rule uid.
        if (group.getSdkPromotionRule() != null) {
            ticketItemPackage.promotionRuleUid = group.getSdkPromotionRule().getUid();
            ticketItemPackage.groupPromotionRuleUid = group.getSdkPromotionRule().getUid();
        }
        ticketItemPackage.sellPrice = sellPrice;
        // With sellPrice 12.50 and qty 2 the total is 25.00. BigDecimal.multiply adds the
        // operands' scales, so 12.50 × 2.0 gives 25.000. If qty is null the total falls back to
        // sellPrice, and if sellPrice is null the total is null.
        ticketItemPackage.price = sellPrice == null || qty == null ? sellPrice : sellPrice.multiply(qty);
        return ticketItemPackage;
    }

    /**
     * Each call returns a new combo group that carries all nine fields as they are now; price is
     * passed through unchanged.
     */
    public TicketItemComboGroup ticketItemPackage2TicketItemComboGroup() {
        TicketItemComboGroup comboGroup = new TicketItemComboGroup();
        comboGroup.setName(name);
        comboGroup.setSellPrice(sellPrice);
        comboGroup.setPrice(price);
        comboGroup.setUid(uid);
        comboGroup.setQty(qty);
        comboGroup.setGroupPromotionRuleUid(groupPromotionRuleUid);
        comboGroup.setPromotionComboGroupUid(promotionComboGroupUId);
        comboGroup.setPromotionRuleUid(promotionRuleUid);
        comboGroup.setThirdPartySkuCode(thirdPartySkuCode);
        return comboGroup;
    }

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

    public long getGroupPromotionRuleUid() {
        return groupPromotionRuleUid;
    }

    public void setGroupPromotionRuleUid(long groupPromotionRuleUid) {
        this.groupPromotionRuleUid = groupPromotionRuleUid;
    }

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    /**
     * The batch uid that ties the products of one combo line together.
     */
    public long getGroupBatchUId() {
        // Returns the same value as getUid, so setUid also changes the batch uid; there is no
        // separate field for it.
        return uid;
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
     * A copy that can be changed (e.g. its qty when a line is split) without touching this one.
     * All fields are immutable values, so copying them is enough.
     */
    public TicketItemPackage deepCopy() {
        TicketItemPackage copy = new TicketItemPackage();
        copy.name = name;
        copy.sellPrice = sellPrice;
        copy.price = price;
        copy.uid = uid;
        copy.qty = qty;
        copy.groupPromotionRuleUid = groupPromotionRuleUid;
        copy.promotionComboGroupUId = promotionComboGroupUId;
        copy.promotionRuleUid = promotionRuleUid;
        copy.thirdPartySkuCode = thirdPartySkuCode;
        return copy;
    }

    /**
     * Changing qty does not touch price, so after setQty the total no longer equals sellPrice ×
     * qty unless setPrice is also called.
     */
    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
