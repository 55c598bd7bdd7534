/*
 * A mutable holder for four lists of ProductOrderAndItems: an overall list plus insert, update and
 * cancel lists. Each list is a public field that also has a getter and a setter. Every setter
 * stores the reference it is given, so a later change to that list is visible through this object.
 * No constructor sets anything, so all four lists stay null until they are assigned, and nothing
 * here keeps the lists apart or free of duplicates.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

public class TakeOutOrderEvent {
    public List<ProductOrderAndItems> productOrderAndItemsList;
    public List<ProductOrderAndItems> insertOrderList;
    public List<ProductOrderAndItems> updateOrderList;
    public List<ProductOrderAndItems> cancelOrderList;

    public List<ProductOrderAndItems> getProductOrderAndItemsList() {
        return productOrderAndItemsList;
    }

    public void setProductOrderAndItemsList(List<ProductOrderAndItems> productOrderAndItemsList) {
        this.productOrderAndItemsList = productOrderAndItemsList;
    }

    public List<ProductOrderAndItems> getInsertOrderList() {
        return insertOrderList;
    }

    public void setInsertOrderList(List<ProductOrderAndItems> insertOrderList) {
        this.insertOrderList = insertOrderList;
    }

    public List<ProductOrderAndItems> getUpdateOrderList() {
        return updateOrderList;
    }

    public void setUpdateOrderList(List<ProductOrderAndItems> updateOrderList) {
        this.updateOrderList = updateOrderList;
    }

    public List<ProductOrderAndItems> getCancelOrderList() {
        return cancelOrderList;
    }

    public void setCancelOrderList(List<ProductOrderAndItems> cancelOrderList) {
        this.cancelOrderList = cancelOrderList;
    }
}
