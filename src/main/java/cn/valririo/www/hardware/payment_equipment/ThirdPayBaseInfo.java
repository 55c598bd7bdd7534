/*
 * Serializable record of a third-party payment: app and partner ids, order and ticket numbers, a
 * serial, a status, a remark, a total and the list of payments. The exchange, refund and ticket
 * payment types share these fields. The fields are private and have setters but no getters, so
 * neither this class nor its subclasses read the values back.
 */
package cn.valririo.www.hardware.payment_equipment;

import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ThirdPayBaseInfo implements Serializable {
    private static final long serialVersionUID = 3467981992990341427L;
    private String appId;
    private String orderNo;
    private String partnerId;
    private List<SdkThirdPartyPayment> payments;
    private String remark;
    private String serial;
    private String status;
    private String ticketNo;
    private BigDecimal total;

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show in this
     * record.
     */
    public void setPayments(List<SdkThirdPartyPayment> payments) {
        this.payments = payments;
    }
}
