/*
 * Collects an order header for serialization: area and tables, sale guiders, customer, amounts,
 * people count and timestamps. Every field is written through a setter and none is read back here.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SelfVallaDor implements Serializable {

    private static final long serialVersionUID = 1L;

    private long UId;
    /**
     * The area object and the String areaUId are set separately and neither setter updates the
     * other; the same holds for restaurantTable and tableUId.
     */
    private SelfHangRestaurantArea restaurantArea;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     * SdkSaleGuider must be serializable for a non-empty saleGuiderList to serialize.
     */
    private List<SelfHangRestaurantTable> restaurantTable;
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * Defaults to false, so a record built without calling the setter does not allow it.
     */
    private boolean allowCustomerBalance;
    private String datetime;
    private BigDecimal discount;
    private String areaUId;
    private String tableUId;
    /**
     * markNo, cashierUId and appointmentUid are primitive longs, so an unset value reads as 0 and
     * cannot be told apart from a real 0.
     */
    private long markNo;
    private long cashierUId;
    private BigDecimal totalAmount;
    private int peopleQty;
    private String remark;
    private long appointmentUid;
    private String byName;
    private String customerNumber;
    private String customer;
    /**
     * areaJson and tableJson are Strings kept next to the area and table objects; nothing here
     * builds one from the other or checks that they agree.
     */
    private String areaJson;
    private String tableJson;

    public void setUId(long UId) {
        this.UId = UId;
    }

    public void setRestaurantArea(SelfHangRestaurantArea restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public void setRestaurantTable(List<SelfHangRestaurantTable> restaurantTable) {
        this.restaurantTable = restaurantTable;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setAllowCustomerBalance(boolean allowCustomerBalance) {
        this.allowCustomerBalance = allowCustomerBalance;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setAreaUId(String areaUId) {
        this.areaUId = areaUId;
    }

    public void setTableUId(String tableUId) {
        this.tableUId = tableUId;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setCashierUId(long cashierUId) {
        this.cashierUId = cashierUId;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public void setByName(String byName) {
        this.byName = byName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public void setAreaJson(String areaJson) {
        this.areaJson = areaJson;
    }

    public void setTableJson(String tableJson) {
        this.tableJson = tableJson;
    }
}
