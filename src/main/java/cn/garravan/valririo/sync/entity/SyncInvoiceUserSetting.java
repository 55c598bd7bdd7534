/*
 * Holds one user's invoice settings: an enable field, a pay-method code string, print types,
 * third-order options and a recharge setting, with both a Long uid and an Integer id. All fields
 * are boxed and start as null, and every setter stores its argument with no validation or
 * cross-field check.
 */
package cn.garravan.valririo.sync.entity;

public class SyncInvoiceUserSetting extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * Independent of thirdOrderInvoiceEnable, so changing this value does not change the other
     * field.
     */
    private Integer invoiceEnable;
    /**
     * A single String that this class neither splits nor parses, so any list format is left to
     * callers.
     */
    private String notAllowPaymethodCode;
    private Integer placeOrderPrintType;
    private Integer thirdOrderInvoiceEnable;
    /**
     * An Integer, so it holds only whole numbers, and a value such as 12.50 cannot be stored
     * without losing the fraction.
     */
    private Integer thirdOrderInoviceAmount;
    private Integer clientCustomerRechargeInvoiceSetting;
    private Integer rechargePrintType;
    /**
     * Separate from uid and not derived from it.
     */
    private Integer id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Unboxing a null return to int throws NullPointerException.
     */
    public Integer getInvoiceEnable() {
        return invoiceEnable;
    }

    public void setInvoiceEnable(Integer invoiceEnable) {
        this.invoiceEnable = invoiceEnable;
    }

    public String getNotAllowPaymethodCode() {
        return notAllowPaymethodCode;
    }

    public void setNotAllowPaymethodCode(String notAllowPaymethodCode) {
        this.notAllowPaymethodCode = notAllowPaymethodCode;
    }

    public Integer getPlaceOrderPrintType() {
        return placeOrderPrintType;
    }

    public void setPlaceOrderPrintType(Integer placeOrderPrintType) {
        this.placeOrderPrintType = placeOrderPrintType;
    }

    public Integer getThirdOrderInvoiceEnable() {
        return thirdOrderInvoiceEnable;
    }

    public void setThirdOrderInvoiceEnable(Integer thirdOrderInvoiceEnable) {
        this.thirdOrderInvoiceEnable = thirdOrderInvoiceEnable;
    }

    public Integer getThirdOrderInoviceAmount() {
        return thirdOrderInoviceAmount;
    }

    public void setThirdOrderInoviceAmount(Integer thirdOrderInoviceAmount) {
        this.thirdOrderInoviceAmount = thirdOrderInoviceAmount;
    }

    public Integer getClientCustomerRechargeInvoiceSetting() {
        return clientCustomerRechargeInvoiceSetting;
    }

    public void setClientCustomerRechargeInvoiceSetting(Integer clientCustomerRechargeInvoiceSetting) {
        this.clientCustomerRechargeInvoiceSetting = clientCustomerRechargeInvoiceSetting;
    }

    public Integer getRechargePrintType() {
        return rechargePrintType;
    }

    public void setRechargePrintType(Integer rechargePrintType) {
        this.rechargePrintType = rechargePrintType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
