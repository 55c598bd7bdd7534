/*
 * Holds one user's option set as a mutable, cloneable bean. It covers point exchange rates, a
 * sales target, and printer template strings for several paper widths with a selected-template
 * code. It also has many integer switches for stock, balance rounding and wiping, and customer and
 * web-order behavior, plus tax and service fee rates. Apart from accessors, its only behavior is
 * clone, which lets a reader hold a copy whose fields do not follow later setter calls on the
 * original.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Declaring Cloneable is required for Object.clone to copy the object rather than throw
 * CloneNotSupportedException.
 */
public class SyncUserOption extends Entity implements Cloneable {
    private Integer userId;
    /**
     * There are two separate rates, one for each direction; neither is derived from the other, so
     * updating one leaves the other unchanged.
     */
    private BigDecimal amountExchangePoint;
    private BigDecimal pointExchangeAmount;
    /**
     * This is a boxed Byte, the only Byte field here. Compare it with a byte or int only after a
     * null check, since unboxing null throws NullPointerException.
     */
    private Byte populateFromStore;
    private BigDecimal weeklySalesTarget;
    /**
     * The template strings for each width (this unsuffixed one, then the 80 and 110 ones) are
     * stored separately. selectedTicketPrinterTemplate is an Integer code kept apart from them,
     * and nothing here ties that code to one of the strings.
     */
    private String ticketPrinterTemplate;
    private String ticketPrinterTemplate80;
    private Integer selectedTicketPrinterTemplate;
    private Integer barcodeProductPoint;
    /**
     * In this Integer switch, null is distinct from 0. A check like
     * Integer.valueOf(1).equals(getStockBelowZero()) treats both null and 0 as off, while
     * getStockBelowZero() == 1 throws on null.
     */
    private Integer stockBelowZero;
    private Integer balanceKeepWindow;
    /**
     * Two wipe-zero switches and three rounding switches follow as independent Integer fields. The
     * class keeps no relation between them, so any precedence when several are set is decided by
     * the code that applies them.
     */
    private Integer balanceWipeZeroJiao;
    private Integer balanceWipeZeroFen;
    private Integer balanceRoundingYuan;
    private Integer balanceRoundingJiao;
    private Integer balanceRoundingFen;
    /**
     * The message is free text stored as given; null and the empty string are distinct values.
     */
    private String ticketReceiptMessage;
    private Integer webOrderRewarning;
    private Integer customerPayAuth;
    private Integer customerPaidSendSms;
    private String labelMessage;
    private Integer shareCustomer;
    private Integer customerRechargeToHeadquarter;
    /**
     * The rates are BigDecimal, so equals is scale-sensitive: new BigDecimal("0.1") and new
     * BigDecimal("0.10") are unequal under equals, but compareTo returns 0 for them.
     */
    private BigDecimal taxFeeRate;
    private BigDecimal serviceFeeRate;
    private String kitchenPrinterTemplate;
    private String kitchenPrinterTemplate80;
    private String chitPrinterTemplate;
    private String chitPrinterTemplate80;
    private String ticketPrinterTemplate110;
    /**
     * This is a single string, unlike the Integer switches around it. Any list it holds is neither
     * split nor checked here, so parsing it and handling an empty value fall to callers.
     */
    private String balanceWipeLimitPayMethods;
    private Integer balanceWipeMode;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public Byte getPopulateFromStore() {
        return populateFromStore;
    }

    public void setPopulateFromStore(Byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public Integer getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public void setSelectedTicketPrinterTemplate(Integer selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public Integer getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    public void setBarcodeProductPoint(Integer barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public Integer getStockBelowZero() {
        return stockBelowZero;
    }

    public void setStockBelowZero(Integer stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public Integer getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public void setBalanceKeepWindow(Integer balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public Integer getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public void setBalanceWipeZeroJiao(Integer balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public Integer getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroFen(Integer balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public Integer getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public void setBalanceRoundingYuan(Integer balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public Integer getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public void setBalanceRoundingJiao(Integer balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public Integer getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public void setBalanceRoundingFen(Integer balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    public Integer getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public void setWebOrderRewarning(Integer webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    public Integer getCustomerPayAuth() {
        return customerPayAuth;
    }

    public void setCustomerPayAuth(Integer customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public Integer getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public void setCustomerPaidSendSms(Integer customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public Integer getShareCustomer() {
        return shareCustomer;
    }

    public void setShareCustomer(Integer shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    public Integer getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    public void setCustomerRechargeToHeadquarter(Integer customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public String getKitchenPrinterTemplate() {
        return kitchenPrinterTemplate;
    }

    public void setKitchenPrinterTemplate(String kitchenPrinterTemplate) {
        this.kitchenPrinterTemplate = kitchenPrinterTemplate;
    }

    public String getKitchenPrinterTemplate80() {
        return kitchenPrinterTemplate80;
    }

    public void setKitchenPrinterTemplate80(String kitchenPrinterTemplate80) {
        this.kitchenPrinterTemplate80 = kitchenPrinterTemplate80;
    }

    public String getChitPrinterTemplate() {
        return chitPrinterTemplate;
    }

    public void setChitPrinterTemplate(String chitPrinterTemplate) {
        this.chitPrinterTemplate = chitPrinterTemplate;
    }

    public String getChitPrinterTemplate80() {
        return chitPrinterTemplate80;
    }

    public void setChitPrinterTemplate80(String chitPrinterTemplate80) {
        this.chitPrinterTemplate80 = chitPrinterTemplate80;
    }

    public String getTicketPrinterTemplate110() {
        return ticketPrinterTemplate110;
    }

    public void setTicketPrinterTemplate110(String ticketPrinterTemplate110) {
        this.ticketPrinterTemplate110 = ticketPrinterTemplate110;
    }

    public String getBalanceWipeLimitPayMethods() {
        return balanceWipeLimitPayMethods;
    }

    public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods) {
        this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
    }

    public Integer getBalanceWipeMode() {
        return balanceWipeMode;
    }

    public void setBalanceWipeMode(Integer balanceWipeMode) {
        this.balanceWipeMode = balanceWipeMode;
    }

    // A shallow copy of the options (CashierPrintTask keeps the ones in force at hand-over).
    @Override
    public SyncUserOption clone() {
        // Overriding with a public method and a covariant return type lets callers clone without a
        // cast or a checked exception.
        try {
            // super.clone() copies references, so the clone shares each String, boxed number and
            // BigDecimal with the original. Because those types are immutable, a later setter on
            // either object swaps only its own reference and leaves the other's value as it was.
            return (SyncUserOption) super.clone();
        } catch (CloneNotSupportedException e) {
            // If clone is ever unsupported, the checked exception is rethrown as an
            // AssertionError, an Error that ordinary catch (Exception e) blocks do not intercept.
            throw new AssertionError(e);
        }
    }
}
