package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketPayment;
import java.io.Serializable;
import java.util.List;

public class KitchenOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String webOrderNo;
    private Ticket toBakeKdsPropertyByTicket;
    private List<SdkKitchenProductItem> productItems;
    private int mealnotice;
    private List<SdkTicketPayment> payMethods;
    private String datetime;
    private int orderState;
    private long markNo;
    private String orderType;
    private String numberName;
    private String CID;
    private String edition;
    private String remarks;
    private String orderSn;
    private long orderId;
    private long originalVallaDorUid;
    private String orderSource;
    private Integer deliveryType;
    private String reservationTime;
    private String account;
    private String cashierName;
    private String customerInfo;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setToBakeKdsPropertyByTicket(Ticket toBakeKdsPropertyByTicket) {
        this.toBakeKdsPropertyByTicket = toBakeKdsPropertyByTicket;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOriginalVallaDorUid(long originalVallaDorUid) {
        this.originalVallaDorUid = originalVallaDorUid;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
}
