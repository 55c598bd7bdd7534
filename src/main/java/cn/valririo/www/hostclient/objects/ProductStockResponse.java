/*
 * Response holder with three stock lists and getters only. It has no setters and no constructor,
 * so the lists stay null unless deserialization or reflection fills them, and callers must check
 * for null.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.mo.ProductStock;
import java.util.List;

public class ProductStockResponse {
    private List<ProductStockOccupation> ProductStockList;
    private List<ProductStock> ProductStocks;
    private List<ProductStockOccupationDetail> ProductStockOccupationDetailList;

    public List<ProductStockOccupation> getProductStockList() {
        return ProductStockList;
    }

    public List<ProductStock> getProductStocks() {
        return ProductStocks;
    }

    public List<ProductStockOccupationDetail> getProductStockOccupationDetailList() {
        return ProductStockOccupationDetailList;
    }
}
