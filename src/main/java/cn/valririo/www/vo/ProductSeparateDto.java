package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductSeparateDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private long cashierUid;
    private long beSeparateProductUid;
    private BigDecimal useQuantity;
    private BigDecimal buyPrice;
    private BigDecimal totalBuyPrice;
    private String seperateDatatime;
    private List<Object> finishedProductList;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getBeSeparateProductUid() {
        return beSeparateProductUid;
    }

    public void setBeSeparateProductUid(long beSeparateProductUid) {
        this.beSeparateProductUid = beSeparateProductUid;
    }

    public BigDecimal getUseQuantity() {
        return useQuantity;
    }

    public void setUseQuantity(BigDecimal useQuantity) {
        this.useQuantity = useQuantity;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getTotalBuyPrice() {
        return totalBuyPrice;
    }

    public void setTotalBuyPrice(BigDecimal totalBuyPrice) {
        this.totalBuyPrice = totalBuyPrice;
    }

    public String getSeperateDatatime() {
        return seperateDatatime;
    }

    public void setSeperateDatatime(String seperateDatatime) {
        this.seperateDatatime = seperateDatatime;
    }

    public List<Object> getFinishedProductList() {
        return finishedProductList;
    }

    public void setFinishedProductList(List<Object> finishedProductList) {
        this.finishedProductList = finishedProductList;
    }
}
