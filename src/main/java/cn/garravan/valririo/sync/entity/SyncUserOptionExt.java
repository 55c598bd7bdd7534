/*
 * Adds further printer templates and balance-wipe settings to a user's options. These are
 * pre-ticket and delivery templates, each with a selected-template code; reserve and allocation
 * templates; and a manual wipe-mode string and a halve-mode code. It also holds an Integer id and
 * user id. It only stores values, so choosing which width's template to print is left to the code
 * that reads it.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserOptionExt extends Entity {
    /**
     * userId and id are Integers here, whereas several sibling entities use Long for their ids, so
     * values above Integer.MAX_VALUE (2147483647) cannot be held.
     */
    private Integer userId;
    /**
     * Selected-template codes exist only for pre-ticket and delivery; reserve and allocation have
     * templates but no selection field in this class.
     */
    private Integer selectedPreTicketPrinterTemplate;
    /**
     * Each kind has an unsuffixed, an 80 and a 110 template, except pre-ticket, which has no 110
     * field, so code that iterates over widths must not expect a 110 pre-ticket value.
     */
    private String preTicketPrinterTemplate;
    private String preTicketPrinterTemplate80;
    private Integer selectedDeliveryPrinterTemplate;
    private String deliveryPrinterTemplate;
    private String deliveryPrinterTemplate80;
    private String deliveryPrinterTemplate110;
    private String reservePrinterTemplate;
    private String reservePrinterTemplate80;
    private String reservePrinterTemplate110;
    private String allocationPrinterTemplate;
    private String allocationPrinterTemplate80;
    private String allocationPrinterTemplate110;
    /**
     * This is a String, while the related halve mode below is an Integer, so the two are read and
     * compared by different means; either may be null.
     */
    private String manualBalanceWipeMode;
    private Integer balanceWipeHalveMode;
    /**
     * This is a plain Integer like userId, so equality or lookup by it must use equals. == on two
     * Integer objects outside the cached range -128 to 127 compares references, so two boxed 1000s
     * can be unequal.
     */
    private Integer id;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getSelectedPreTicketPrinterTemplate() {
        return selectedPreTicketPrinterTemplate;
    }

    public void setSelectedPreTicketPrinterTemplate(Integer selectedPreTicketPrinterTemplate) {
        this.selectedPreTicketPrinterTemplate = selectedPreTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate() {
        return preTicketPrinterTemplate;
    }

    public void setPreTicketPrinterTemplate(String preTicketPrinterTemplate) {
        this.preTicketPrinterTemplate = preTicketPrinterTemplate;
    }

    public String getPreTicketPrinterTemplate80() {
        return preTicketPrinterTemplate80;
    }

    public void setPreTicketPrinterTemplate80(String preTicketPrinterTemplate80) {
        this.preTicketPrinterTemplate80 = preTicketPrinterTemplate80;
    }

    public Integer getSelectedDeliveryPrinterTemplate() {
        return selectedDeliveryPrinterTemplate;
    }

    public void setSelectedDeliveryPrinterTemplate(Integer selectedDeliveryPrinterTemplate) {
        this.selectedDeliveryPrinterTemplate = selectedDeliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate() {
        return deliveryPrinterTemplate;
    }

    public void setDeliveryPrinterTemplate(String deliveryPrinterTemplate) {
        this.deliveryPrinterTemplate = deliveryPrinterTemplate;
    }

    public String getDeliveryPrinterTemplate80() {
        return deliveryPrinterTemplate80;
    }

    public void setDeliveryPrinterTemplate80(String deliveryPrinterTemplate80) {
        this.deliveryPrinterTemplate80 = deliveryPrinterTemplate80;
    }

    public String getDeliveryPrinterTemplate110() {
        return deliveryPrinterTemplate110;
    }

    public void setDeliveryPrinterTemplate110(String deliveryPrinterTemplate110) {
        this.deliveryPrinterTemplate110 = deliveryPrinterTemplate110;
    }

    public String getReservePrinterTemplate() {
        return reservePrinterTemplate;
    }

    public void setReservePrinterTemplate(String reservePrinterTemplate) {
        this.reservePrinterTemplate = reservePrinterTemplate;
    }

    public String getReservePrinterTemplate80() {
        return reservePrinterTemplate80;
    }

    public void setReservePrinterTemplate80(String reservePrinterTemplate80) {
        this.reservePrinterTemplate80 = reservePrinterTemplate80;
    }

    public String getReservePrinterTemplate110() {
        return reservePrinterTemplate110;
    }

    public void setReservePrinterTemplate110(String reservePrinterTemplate110) {
        this.reservePrinterTemplate110 = reservePrinterTemplate110;
    }

    public String getAllocationPrinterTemplate() {
        return allocationPrinterTemplate;
    }

    public void setAllocationPrinterTemplate(String allocationPrinterTemplate) {
        this.allocationPrinterTemplate = allocationPrinterTemplate;
    }

    public String getAllocationPrinterTemplate80() {
        return allocationPrinterTemplate80;
    }

    public void setAllocationPrinterTemplate80(String allocationPrinterTemplate80) {
        this.allocationPrinterTemplate80 = allocationPrinterTemplate80;
    }

    public String getAllocationPrinterTemplate110() {
        return allocationPrinterTemplate110;
    }

    public void setAllocationPrinterTemplate110(String allocationPrinterTemplate110) {
        this.allocationPrinterTemplate110 = allocationPrinterTemplate110;
    }

    public String getManualBalanceWipeMode() {
        return manualBalanceWipeMode;
    }

    public void setManualBalanceWipeMode(String manualBalanceWipeMode) {
        this.manualBalanceWipeMode = manualBalanceWipeMode;
    }

    public Integer getBalanceWipeHalveMode() {
        return balanceWipeHalveMode;
    }

    public void setBalanceWipeHalveMode(Integer balanceWipeHalveMode) {
        this.balanceWipeHalveMode = balanceWipeHalveMode;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
