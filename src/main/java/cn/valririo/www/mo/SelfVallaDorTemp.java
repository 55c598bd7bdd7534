/*
 * Records one order's hang, payment and table state, with mixed access: some fields have only
 * setters, some have only getters and some have both.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SelfVallaDorTemp implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    /**
     * status, hangTime, tableNo and details can be set but have no getters here.
     */
    private int status;
    private String hangTime;
    private String orderNo;
    private int userId;
    /**
     * payAmount, payTime, payMethodCode and miniAppLockTime have getters but no setters, so only
     * deserialization or reflection fills them; otherwise they read null.
     */
    private BigDecimal payAmount;
    private String payTime;
    /**
     * An Integer rather than an int, so an unset code reads null instead of 0, and unboxing it
     * into an int then throws NullPointerException.
     */
    private Integer payMethodCode;
    private String miniAppLockTime;
    private String tableNo;
    private String details;
    private String hostExtensionVersion;
    /**
     * tableState is an int defaulting to 0 until set.
     */
    private int tableState;
    /**
     * A String, while uid and groupUid are longs, so callers convert between the forms themselves.
     */
    private String restaurantAreaUid;
    private long groupUid;

    public long getUid() {
        return uid;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHangTime(String hangTime) {
        this.hangTime = hangTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getUserId() {
        return userId;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public String getPayTime() {
        return payTime;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public String getMiniAppLockTime() {
        return miniAppLockTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getHostExtensionVersion() {
        return hostExtensionVersion;
    }

    public void setHostExtensionVersion(String hostExtensionVersion) {
        this.hostExtensionVersion = hostExtensionVersion;
    }

    public int getTableState() {
        return tableState;
    }

    public void setTableState(int tableState) {
        this.tableState = tableState;
    }

    public String getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(String restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }
}
