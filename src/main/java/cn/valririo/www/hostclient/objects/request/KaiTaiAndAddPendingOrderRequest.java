/*
 * Extends AddPendingOrderRequest with a second payment list, Payments, and a description returned
 * through IClientRequest's getActionDescription.
 */
package cn.valririo.www.hostclient.objects.request;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import java.util.List;

public class KaiTaiAndAddPendingOrderRequest extends AddPendingOrderRequest implements IClientRequest {
    private List<PendingOrderPayment> Payments;
    /**
     * Marked transient, so serialization that honors the modifier leaves it out.
     * getActionDescription returns it, and it is null until setOptDesc is called.
     */
    private transient String optDesc;

    @Override
    public String getActionDescription() {
        return optDesc;
    }

    public List<PendingOrderPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<PendingOrderPayment> payments) {
        this.Payments = payments;
    }

    public String getOptDesc() {
        return optDesc;
    }

    public void setOptDesc(String optDesc) {
        this.optDesc = optDesc;
    }
}
