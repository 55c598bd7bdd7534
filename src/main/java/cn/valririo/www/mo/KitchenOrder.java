/*
 * Builds a kitchen order from setters and ticket data, then renders it for a kitchen display
 * through toPrintStrings. The ORDER_GSON exclusion drops the fields that BaseTicketJob itself
 * declares except uid and keeps every field declared here. setToBakeKdsPropertyByTicket can run
 * after the setters: it overwrites webOrderNo, reservationTime and remarks only when the ticket
 * has a value, but it always sets realAmount and, when there is an SdkTicket, totalAmount.
 */
package cn.valririo.www.mo;

import app.printer2.BasePrinter;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * A kitchen order for a kitchen display: printed by sending this order as one JSON line, which the
 * display reads as its kitchen order.
 */
public class KitchenOrder extends BaseTicketJob {

    /**
     * Only the order's own fields and its uid go into the JSON, not the printing state of the job.
     */
    private static final Gson ORDER_GSON = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
        // Tests each field by the class that declares it: a field of KitchenOrder always passes,
        // and of BaseTicketJob's own fields only uid passes, so a job with uid 42 yields "uid":42
        // in the JSON.
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == BaseTicketJob.class && !"uid".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is excluded, so nested lists such as productItems and payMethods are
            // written out in full.
            return false;
        }
    }).create();

    /**
     * Gson writes each field under its declared name (for example CID and markNo), so renaming a
     * field changes the key the display receives; null fields are left out, because Gson omits
     * nulls by default.
     */
    private String webOrderNo;
    private List<SdkKitchenProductItem> productItems;
    /**
     * Set through setMealnotice, but the JSON key stays mealnoticeId.
     */
    private int mealnoticeId;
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
    private BigDecimal totalAmount;
    private BigDecimal realAmount;

    /**
     * uid is inherited from BaseTicketJob and is the one field of that class the JSON keeps.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /**
     * Takes from the ticket what a bake kitchen display shows beside the dishes: web order number,
     * booked time, remark and the amounts.
     */
    public void setToBakeKdsPropertyByTicket(Ticket ticket) {
        // With no SdkTicket, webOrderNo and totalAmount keep whatever they held before.
        SdkTicket sdkTicket = ticket.getSdkTicket();
        if (sdkTicket != null) {
            if (sdkTicket.getWebOrderNo() != null) {
                // A null web order number on the ticket does not clear one that was already set.
                webOrderNo = sdkTicket.getWebOrderNo();
            }
            // Copied even when null, and a null total then drops totalAmount from the JSON.
            totalAmount = sdkTicket.getTotalAmount();
        }
        // Unconditional: realAmount always takes the ticket's take money, null included.
        realAmount = ticket.getTakeMoney();
        // Like webOrderNo, the reservation time and the remark overwrite only when the ticket has
        // a value, so values set earlier survive a null.
        if (ticket.getReservationTime() != null) {
            reservationTime = ticket.getReservationTime();
        }
        if (ticket.getRemark() != null) {
            remarks = ticket.getRemark();
        }
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnoticeId = mealnotice;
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

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        // The JSON is built from the current field values on each call and does not depend on the
        // printer argument, so setter calls made before printing show up in the output.
        return Collections.singletonList(ORDER_GSON.toJson(this));
    }
}
