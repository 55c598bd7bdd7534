/*
 * Read-only record of one MelveRel entry kept under notifications: a user, a sync uid and sync id,
 * an operator id, a BigDecimal id, a type number, remarks, a creation time string, a confirmed
 * flag, to-user and next-user ids, next and from users, its item rows and a variance confirmation
 * value. Item rows, product attributes and item extensions are nested static classes in the same
 * file. None of the classes declares setters or constructors, so their fields are set by
 * deserialization or reflection.
 */
package cn.valririo.www.vo.notification;

import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkUser;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class HistoryMelveRelDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkUser user;
    private Long syncUid;
    private long syncId;
    /**
     * Boxed Integer, so it can be null, while primitive ids such as toUserId read 0 when absent.
     */
    private Integer operatorUserId;
    /**
     * The id is a BigDecimal, not a long. Compare ids with compareTo, because equals also weighs
     * the scale, so 1 and 1.0 differ.
     */
    private BigDecimal id;
    private Integer melverelTypeNumber;
    private String remarks;
    private String createdDateTime;
    private int confirmed;
    private int toUserId;
    private SdkUser nextMelveRelUser;
    private int nextMelveRelUserId;
    private SdkUser fromMelveRelUser;
    /**
     * No empty list is put in place, so this stays null when the source carries no items.
     */
    private List<MelveRelItemsDTO> melveRelItems;
    private Integer varianceConfirmation;

    public SdkUser getUser() {
        return user;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public long getSyncId() {
        return syncId;
    }

    public Integer getOperatorUserId() {
        return operatorUserId;
    }

    public BigDecimal getId() {
        return id;
    }

    public Integer getMelverelTypeNumber() {
        return melverelTypeNumber;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public int getConfirmed() {
        return confirmed;
    }

    public int getToUserId() {
        return toUserId;
    }

    public SdkUser getNextMelveRelUser() {
        return nextMelveRelUser;
    }

    public int getNextMelveRelUserId() {
        return nextMelveRelUserId;
    }

    public SdkUser getFromMelveRelUser() {
        return fromMelveRelUser;
    }

    public List<MelveRelItemsDTO> getMelveRelItems() {
        return melveRelItems;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    /**
     * One item row: product and unit uids, barcode, name, buy and sell prices, category uid,
     * supplier, product attributes, quantities, an update stock value, remarks and an extension.
     * It is static, so rows exist without an outer instance.
     */
    public static class MelveRelItemsDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Boxed Long that may be null, whereas categoryUid is a primitive long that reads 0 when
         * absent.
         */
        private Long productUid;
        private String barcode;
        private String productName;
        /**
         * Prices and quantities are BigDecimal to keep exact decimals. Compare them with
         * compareTo, since equals treats 2.0 and 2.00 as different.
         */
        private BigDecimal unitBuyPrice;
        private BigDecimal buyPrice;
        private long categoryUid;
        private BigDecimal sellPrice;
        private SdkSupplier supplier;
        /**
         * Written with the outer class name, though inside this file the plain ProductInfoDTO
         * names the same type.
         */
        private HistoryMelveRelDTO.ProductInfoDTO productInfo;
        private BigDecimal sellPrice2;
        private BigDecimal unitQuantity;
        private BigDecimal updateStock;
        private String remarks;
        private Long productUnitUid;
        private MelveRelItemExt melveRelItemExt;

        public Long getProductUid() {
            return productUid;
        }

        public String getBarcode() {
            return barcode;
        }

        public String getProductName() {
            return productName;
        }

        public BigDecimal getUnitBuyPrice() {
            return unitBuyPrice;
        }

        public BigDecimal getBuyPrice() {
            return buyPrice;
        }

        public long getCategoryUid() {
            return categoryUid;
        }

        public BigDecimal getSellPrice() {
            return sellPrice;
        }

        public SdkSupplier getSupplier() {
            return supplier;
        }

        public HistoryMelveRelDTO.ProductInfoDTO getProductInfo() {
            return productInfo;
        }

        public BigDecimal getSellPrice2() {
            return sellPrice2;
        }

        public BigDecimal getUnitQuantity() {
            return unitQuantity;
        }

        public BigDecimal getUpdateStock() {
            return updateStock;
        }

        public String getRemarks() {
            return remarks;
        }

        public Long getProductUnitUid() {
            return productUnitUid;
        }

        public MelveRelItemExt getMelveRelItemExt() {
            return melveRelItemExt;
        }
    }

    /**
     * Ten product attribute strings numbered 1 to 10, each with only a getter; any of them may be
     * null.
     */
    public static class ProductInfoDTO implements Serializable {

        private static final long serialVersionUID = 1L;
        private String attribute1;
        private String attribute2;
        private String attribute3;
        private String attribute4;
        private String attribute5;
        private String attribute6;
        private String attribute7;
        private String attribute8;
        private String attribute9;
        private String attribute10;

        public String getAttribute1() {
            return attribute1;
        }

        public String getAttribute2() {
            return attribute2;
        }

        public String getAttribute3() {
            return attribute3;
        }

        public String getAttribute4() {
            return attribute4;
        }

        public String getAttribute5() {
            return attribute5;
        }

        public String getAttribute6() {
            return attribute6;
        }

        public String getAttribute7() {
            return attribute7;
        }

        public String getAttribute8() {
            return attribute8;
        }

        public String getAttribute9() {
            return attribute9;
        }

        public String getAttribute10() {
            return attribute10;
        }
    }

    /**
     * Extra data of an item row, here a single gift base unit quantity as a BigDecimal.
     */
    public static class MelveRelItemExt implements Serializable {

        private static final long serialVersionUID = 1L;
        private BigDecimal giftBaseUnitQuantity;

        public BigDecimal getGiftBaseUnitQuantity() {
            return giftBaseUnitQuantity;
        }
    }
}
