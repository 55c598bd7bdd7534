/*
 * Collects sales figures for one category: sale count, sale amount, product quantity and a list of
 * ticket payments. The category is fixed by the constructor and the three totals are set from
 * outside. The payments list has a getter but no setter, and nothing in the class assigns it, so
 * it reads null here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CategorySaleStatistics implements Serializable {

    private static final long serialVersionUID = 1L;

    private int saleCount;
    /**
     * Null until setSaleAmount is called, unlike saleCount, which starts at 0.
     */
    private BigDecimal saleAmount;
    private BigDecimal saleProductQty;
    private List<SdkTicketPayment> sdkTicketPayments;
    private SdkCategory sdkCategory;

    public CategorySaleStatistics(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getSaleProductQty() {
        return saleProductQty;
    }

    public List<SdkTicketPayment> getSdkTicketPayments() {
        return sdkTicketPayments;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setSaleProductQty(BigDecimal saleProductQty) {
        this.saleProductQty = saleProductQty;
    }
}
