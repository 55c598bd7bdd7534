/*
 * Describes one restaurant table: its identity, area, display names, status objects, fees,
 * appointments, payment and product details, plus two ways to copy it. equals and hashCode use uid
 * alone, while the natural ordering groups tables by area uid first. clone gives a shallow copy
 * that shares every nested object and list. deepCopy round-trips the table through Java
 * serialization, so it also duplicates everything reachable from its fields. deepCopy only works
 * when every such object is itself serializable.
 */
package cn.valririo.www.vo;

import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkRestaurantTable implements Serializable, Comparable<SdkRestaurantTable>, Cloneable {

    /**
     * deepCopy writes and reads this class in the same run, so its copies do not depend on this
     * value; it matters only for streams kept across class changes.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private TableStatus tableStatus;
    private long uid;
    private String restaurantAreaName;
    private long restaurantAreaUid;
    private String number;
    private int showState;
    private BigDecimal seatingFee;
    private BigDecimal amount;
    private String showName;
    private int cnt;
    private int serviceState;
    private TableDishesStatus tableDishesStatus;
    private AppointmentTableStatus appointmentTableStatus;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private String splitName;
    private String tableFullName;
    private String datetime;
    private String areaSeatingFeeName;
    private int passTime;
    private List<ServiceBell> serviceBells;
    private List<AppointmentTableStatus> sameTimeSlotTableStatus;
    private String combineMsg;
    private boolean isHost;
    private long sameId;
    /**
     * Null means the table has no order; compareTo places such tables after the ordered tables of
     * the same area.
     */
    private Integer tableOrder;
    private Integer seatingQuantity;
    private BigDecimal seatingMinFeeLimit;
    private String tableImage;
    private int payFlag;
    private List<AppointmentTableStatus> appointmentTableStatusList;
    private BigDecimal qty;
    /**
     * deepCopy serializes this object along with the table, so its class must be serializable for
     * a deep copy to succeed.
     */
    private SdkProduct sdkProduct;
    private String productMap;
    private String appointmentTime;
    private String paymentInfo;

    /**
     * Leaves every field null, 0 or false for callers that fill the table through setters.
     */
    public SdkRestaurantTable() {
    }

    /**
     * Sets identity, area link, number, name, enable flag and timestamps; everything else keeps
     * its default until a setter runs.
     */
    public SdkRestaurantTable(long uid, long restaurantAreaUid, String number, String name, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.restaurantAreaUid = restaurantAreaUid;
        this.number = number;
        this.name = name;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getName() {
        return name;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public long getUid() {
        return uid;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public String getNumber() {
        return number;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public TableDishesStatus getTableDishesStatus() {
        return tableDishesStatus;
    }

    public void setTableDishesStatus(TableDishesStatus tableDishesStatus) {
        this.tableDishesStatus = tableDishesStatus;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public void setAppointmentTableStatus(AppointmentTableStatus appointmentTableStatus) {
        this.appointmentTableStatus = appointmentTableStatus;
    }

    public int getEnable() {
        return enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public String getTableFullName() {
        return tableFullName;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    public int getPassTime() {
        return passTime;
    }

    public List<ServiceBell> getServiceBells() {
        return serviceBells;
    }

    public void setServiceBells(List<ServiceBell> serviceBells) {
        this.serviceBells = serviceBells;
    }

    public List<AppointmentTableStatus> getSameTimeSlotTableStatus() {
        return sameTimeSlotTableStatus;
    }

    public void setSameTimeSlotTableStatus(List<AppointmentTableStatus> sameTimeSlotTableStatus) {
        this.sameTimeSlotTableStatus = sameTimeSlotTableStatus;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public Integer getTableOrder() {
        return tableOrder;
    }

    public void setTableOrder(Integer tableOrder) {
        this.tableOrder = tableOrder;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public BigDecimal getSeatingMinFeeLimit() {
        return seatingMinFeeLimit;
    }

    public void setSeatingMinFeeLimit(BigDecimal seatingMinFeeLimit) {
        this.seatingMinFeeLimit = seatingMinFeeLimit;
    }

    public String getTableImage() {
        return tableImage;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public List<AppointmentTableStatus> getAppointmentTableStatusList() {
        return appointmentTableStatusList;
    }

    public void setAppointmentTableStatusList(List<AppointmentTableStatus> appointmentTableStatusList) {
        this.appointmentTableStatusList = appointmentTableStatusList;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public String getProductMap() {
        return productMap;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    /**
     * The result shares no mutable object with this table, unlike clone. Any field holding a
     * non-serializable object makes writeObject throw NotSerializableException, which arrives here
     * as an IOException.
     */
    public SdkRestaurantTable deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // ObjectOutputStream buffers data internally, so it must be flushed before
            // toByteArray, or the byte array could miss the end of the stream and reading it back
            // would fail.
            oos.flush();
            // Both streams live only in memory, so leaving them unclosed holds nothing but heap.
            return (SdkRestaurantTable) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Rethrown unchecked, so callers of deepCopy need no try block but still see the
            // cause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * uid drives equals and hashCode, so changing it while the table sits in a hash-based
     * collection leaves it filed under its old hash.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Two SdkRestaurantTable objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return uid == ((SdkRestaurantTable) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode over uid keeps hashes consistent with the uid-only equals.
        return Long.hashCode(uid);
    }

    /**
     * Tables of one area sit together: by area uid, then table order (tables without one last),
     * then number and uid.
     */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // Area uid decides first, so tables from different areas never interleave.
        int c = Long.compare(restaurantAreaUid, other.restaurantAreaUid);
        if (c != 0) {
            return c;
        }
        // Skipped when both orders are null, which sends such tables straight to the number
        // comparison.
        if (tableOrder != null || other.tableOrder != null) {
            // Example: in the same area, a table with no order against one with order 2 returns 1,
            // so the unordered table sorts after.
            if (tableOrder == null) {
                return 1;
            }
            if (other.tableOrder == null) {
                return -1;
            }
            // Both values are non-null here, so unboxing is safe; for example, order 3 against 5
            // sorts first.
            c = Integer.compare(tableOrder, other.tableOrder);
            if (c != 0) {
                return c;
            }
        }
        // A null number counts as the empty string, so it sorts before any non-empty number; the
        // comparison is by text, so "10" comes before "9".
        String a = number == null ? "" : number;
        String b = other.number == null ? "" : other.number;
        c = a.compareTo(b);
        // uid breaks the last tie, so two tables compare 0 only when area, order, number and uid
        // all match.
        return c != 0 ? c : Long.compare(uid, other.uid);
    }

    /**
     * A copy to change and send without touching this one; nested objects and lists are shared.
     */
    @Override
    public SdkRestaurantTable clone() throws CloneNotSupportedException {
        // Object.clone copies every field value, and the class implements Cloneable, so it does
        // not throw here; the declared exception is still a checked one that callers must handle.
        return (SdkRestaurantTable) super.clone();
    }
}
