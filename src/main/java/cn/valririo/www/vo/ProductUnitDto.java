package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductUnitDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int enable;
    private BigDecimal exchangeQuantity;
    private boolean isBase;
    private boolean isRequest;
    private Long productUid;
    private Long productUnitUid;
    private String unitName;

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setIsBase(boolean isBase) {
        this.isBase = isBase;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
}
