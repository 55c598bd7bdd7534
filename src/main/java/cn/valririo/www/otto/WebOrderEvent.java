/*
 * A mutable holder for an int type, an order number, a list of ProductOrderAndItems, a list of
 * SyncProductOrderRefundRequest, two boolean flags and a long time. No constructor sets any of
 * these, so they start as null, false or 0 until a setter or a direct field write fills them.
 * orderNo has a setter but no getter, so it is read through the public field.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import java.util.List;

public class WebOrderEvent {
    /**
     * A plain int. No constants for it are defined in this class.
     */
    public int type;
    public String orderNo;
    /**
     * The setter keeps the caller's list reference rather than a copy.
     */
    public List<ProductOrderAndItems> productOrderAndItems;
    public boolean eshopOrderRefundWeb;
    public List<SyncProductOrderRefundRequest> productOrderRefundRequests;
    public boolean localSend;
    /**
     * Stored exactly as given: this class applies no unit and no check to it.
     */
    public long creatTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(List<ProductOrderAndItems> productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    public boolean isEshopOrderRefundWeb() {
        return eshopOrderRefundWeb;
    }

    public void setEshopOrderRefundWeb(boolean eshopOrderRefundWeb) {
        this.eshopOrderRefundWeb = eshopOrderRefundWeb;
    }

    public List<SyncProductOrderRefundRequest> getProductOrderRefundRequests() {
        return productOrderRefundRequests;
    }

    public void setProductOrderRefundRequests(List<SyncProductOrderRefundRequest> productOrderRefundRequests) {
        this.productOrderRefundRequests = productOrderRefundRequests;
    }

    public boolean isLocalSend() {
        return localSend;
    }

    public void setLocalSend(boolean localSend) {
        this.localSend = localSend;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }
}
