package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.PendingOrderItem;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkMelveRelItemExtVariance implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long productUid;
    private BigDecimal actualQuantity;
    private BigDecimal updateStock;
    private BigDecimal giftBaseUnitQuantity;
    private String productUnitName;
    private BigDecimal sellPrice;
    private BigDecimal buyPrice;
    private String productName;
    private String barcode;
    private String operatorUserCompany;
    private String melverelTypeNumber;
    private String preMelveRel;
    private String createdDateTime;
    private List<PendingOrderItem> items;
    private Long productUnitUid;
    private BigDecimal unitQuantity;

    public Long getProductUid() {
        return productUid;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public BigDecimal getGiftBaseUnitQuantity() {
        return giftBaseUnitQuantity;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public String getMelverelTypeNumber() {
        return melverelTypeNumber;
    }

    public String getPreMelveRel() {
        return preMelveRel;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public List<PendingOrderItem> getItems() {
        return items;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }
}
