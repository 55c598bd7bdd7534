/*
 * Bundles a PendingOrder with its items, its service fees and a total without the service fee,
 * each read and written through plain accessors.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelfVallaDorContentV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    private PendingOrder order;
    /**
     * The getters return the stored lists themselves, so changes made through them alter this
     * object.
     */
    private List<PendingOrderItem> pendingOrderItems;
    private List<ServiceFeeInfo> serviceFeeInfos;
    /**
     * Stored, not computed: nothing here derives it from the order or from serviceFeeInfos, so
     * whoever sets the fees must also set a matching total.
     */
    private BigDecimal totalAmountWithoutServiceFee;

    public PendingOrder getOrder() {
        return order;
    }

    public void setOrder(PendingOrder order) {
        this.order = order;
    }

    public List<PendingOrderItem> getPendingOrderItems() {
        return pendingOrderItems;
    }

    public void setPendingOrderItems(List<PendingOrderItem> pendingOrderItems) {
        this.pendingOrderItems = pendingOrderItems;
    }

    public List<ServiceFeeInfo> getServiceFeeInfos() {
        return serviceFeeInfos;
    }

    public void setServiceFeeInfos(List<ServiceFeeInfo> serviceFeeInfos) {
        this.serviceFeeInfos = serviceFeeInfos;
    }

    public BigDecimal getTotalAmountWithoutServiceFee() {
        return totalAmountWithoutServiceFee;
    }

    public void setTotalAmountWithoutServiceFee(BigDecimal totalAmountWithoutServiceFee) {
        this.totalAmountWithoutServiceFee = totalAmountWithoutServiceFee;
    }
}
