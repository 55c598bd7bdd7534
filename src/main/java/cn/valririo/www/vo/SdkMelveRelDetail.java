package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkMelveRelDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> items;
    private String remarks;
    private String melverelTypeNumber;
    private boolean confirmed;
    private String nextMelveRel;
    private String createdDateTime;
    private String operatorUserCompany;
    private String preMelveRel;
    private long createByCashierUid;
    private String nextMelveRelUserCompany;
    private int melveRelNum;
    private String userCompany;
    private Long productUid;
    private String productName;
    private String barcode;
    private BigDecimal buyPrice;
    private Long productUnitUid;
    private BigDecimal unitQuantity;
    private double updateStock;

    public List<Object> getItems() {
        return items;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getMelverelTypeNumber() {
        return melverelTypeNumber;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public String getNextMelveRel() {
        return nextMelveRel;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getOperatorUserCompany() {
        return operatorUserCompany;
    }

    public String getPreMelveRel() {
        return preMelveRel;
    }

    public long getCreateByCashierUid() {
        return createByCashierUid;
    }

    public String getNextMelveRelUserCompany() {
        return nextMelveRelUserCompany;
    }

    public int getMelveRelNum() {
        return melveRelNum;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public Long getProductUid() {
        return productUid;
    }

    public String getProductName() {
        return productName;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getUnitQuantity() {
        return unitQuantity;
    }

    public double getUpdateStock() {
        return updateStock;
    }
}
