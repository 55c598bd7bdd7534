package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long uid;
    private BigDecimal discount;
    private int payUpgrade;
    private int isPoint;
    private BigDecimal purchaseAmount;
    private int enable;
    private String defaultImagePath;
    private BigDecimal purchaseAmountOrZero;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public int getPayUpgrade() {
        return payUpgrade;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    public int getEnable() {
        return enable;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public BigDecimal getPurchaseAmountOrZero() {
        return purchaseAmountOrZero;
    }
}
