/*
 * Holds the state of one table session: the table and region, guest counts, its TableInStatus, the
 * pending order and cashier tied to it, the source, customer, deposit, group and dishes status,
 * with times kept as strings. Three transient fields hold group members, a config object and a
 * lock flag; they exist only in memory and Java serialization drops them. clone() makes a shallow
 * copy, so a clone shares lists and other objects with the original.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class TableStatus implements Serializable, Cloneable {
    private static final long serialVersionUID = 687555422986564976L;
    private int UserId;
    private long Uid;
    private long RegionUid;
    private long TableUid;
    private int PeopleCount;
    private int ChildrenCount;
    /**
     * Null until set; getTableInStatus returns null for unknown codes, so anything filling this
     * from a code can leave it null.
     */
    private TableInStatus Status;
    /**
     * Links this session to a pending order by uid; 0 until set.
     */
    private long PendingOrderUid;
    private long CashierUid;
    private String Guiders;
    private String MarkNo;
    private String UpdatedDateTime;
    private String CreatedDateTime;
    private String BusiCreateDateTime;
    /**
     * The same null rule as Status applies, through getPendingOrderSourceType.
     */
    private PendingOrderSourceType SourceType;
    private long CustomerUid;
    private String Remark;
    /**
     * The accessors drop the Is prefix: isPrepare and setPrepare.
     */
    private boolean IsPrepare;
    /**
     * Stored and returned as is; this class never increments it.
     */
    private long RowVersion;
    /**
     * Starts null, so deposit arithmetic needs a null check.
     */
    private BigDecimal Deposit;
    private long SourceUid;
    private String SourceNumber;
    private long GroupUid;
    private DishesStatus.TableDishesStatus DishesStatus;
    /**
     * Kept as a raw string; no code here ties it to the nested TableStatusAdditionalInfo type.
     */
    private String AdditionalInfo;
    private String SysDateTime;
    private long OpenTableCashierUid;
    private long CustomerCategoryUid;
    /**
     * Because they are transient, Java serialization skips these three, so a deserialized copy has
     * a null list, a null config and false.
     */
    private transient List<TableStatus> groupTableStatuses;
    private transient LianTaiConfig lianTaiConfig;
    private transient boolean lockTaiStatus;

    /**
     * Returns the same CreatedDateTime string as getCreatedDateTime; no time-zone conversion is
     * done here.
     */
    public String getUtcCreatedDateTime() {
        return CreatedDateTime;
    }

    /**
     * Object.clone copies field by field. Primitives and strings are independent, but the
     * groupTableStatuses list and the lianTaiConfig object are the same objects as in the
     * original, so changing that list through either copy affects both. The class implements
     * Cloneable, so super.clone does not throw, though the exception stays declared.
     */
    @Override
    public TableStatus clone() throws CloneNotSupportedException {
        return (TableStatus) super.clone();
    }

    /**
     * Declares no serialVersionUID, so Java serialization derives one from the class shape.
     */
    public static class TableStatusAdditionalInfo implements Serializable {
        private boolean PrintPreOrderTicket;

        public boolean isPrintPreOrderTicket() {
            return PrintPreOrderTicket;
        }

        public void setPrintPreOrderTicket(boolean printPreOrderTicket) {
            this.PrintPreOrderTicket = printPreOrderTicket;
        }
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        this.UserId = userId;
    }

    public long getUid() {
        return Uid;
    }

    public void setUid(long uid) {
        this.Uid = uid;
    }

    public long getRegionUid() {
        return RegionUid;
    }

    public void setRegionUid(long regionUid) {
        this.RegionUid = regionUid;
    }

    public long getTableUid() {
        return TableUid;
    }

    public void setTableUid(long tableUid) {
        this.TableUid = tableUid;
    }

    public int getPeopleCount() {
        return PeopleCount;
    }

    public void setPeopleCount(int peopleCount) {
        this.PeopleCount = peopleCount;
    }

    public int getChildrenCount() {
        return ChildrenCount;
    }

    public void setChildrenCount(int childrenCount) {
        this.ChildrenCount = childrenCount;
    }

    public TableInStatus getStatus() {
        return Status;
    }

    public void setStatus(TableInStatus status) {
        this.Status = status;
    }

    public long getPendingOrderUid() {
        return PendingOrderUid;
    }

    public void setPendingOrderUid(long pendingOrderUid) {
        this.PendingOrderUid = pendingOrderUid;
    }

    public long getCashierUid() {
        return CashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.CashierUid = cashierUid;
    }

    public String getGuiders() {
        return Guiders;
    }

    public void setGuiders(String guiders) {
        this.Guiders = guiders;
    }

    public String getMarkNo() {
        return MarkNo;
    }

    public void setMarkNo(String markNo) {
        this.MarkNo = markNo;
    }

    public String getUpdatedDateTime() {
        return UpdatedDateTime;
    }

    public void setUpdatedDateTime(String updatedDateTime) {
        this.UpdatedDateTime = updatedDateTime;
    }

    public String getCreatedDateTime() {
        return CreatedDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.CreatedDateTime = createdDateTime;
    }

    public String getBusiCreateDateTime() {
        return BusiCreateDateTime;
    }

    public void setBusiCreateDateTime(String busiCreateDateTime) {
        this.BusiCreateDateTime = busiCreateDateTime;
    }

    public PendingOrderSourceType getSourceType() {
        return SourceType;
    }

    public void setSourceType(PendingOrderSourceType sourceType) {
        this.SourceType = sourceType;
    }

    public long getCustomerUid() {
        return CustomerUid;
    }

    public void setCustomerUid(long customerUid) {
        this.CustomerUid = customerUid;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public boolean isPrepare() {
        return IsPrepare;
    }

    public void setPrepare(boolean isPrepare) {
        this.IsPrepare = isPrepare;
    }

    public long getRowVersion() {
        return RowVersion;
    }

    public void setRowVersion(long rowVersion) {
        this.RowVersion = rowVersion;
    }

    public BigDecimal getDeposit() {
        return Deposit;
    }

    public void setDeposit(BigDecimal deposit) {
        this.Deposit = deposit;
    }

    public long getSourceUid() {
        return SourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.SourceUid = sourceUid;
    }

    public String getSourceNumber() {
        return SourceNumber;
    }

    public void setSourceNumber(String sourceNumber) {
        this.SourceNumber = sourceNumber;
    }

    public long getGroupUid() {
        return GroupUid;
    }

    public void setGroupUid(long groupUid) {
        this.GroupUid = groupUid;
    }

    public DishesStatus.TableDishesStatus getDishesStatus() {
        return DishesStatus;
    }

    public void setDishesStatus(DishesStatus.TableDishesStatus dishesStatus) {
        this.DishesStatus = dishesStatus;
    }

    public String getAdditionalInfo() {
        return AdditionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.AdditionalInfo = additionalInfo;
    }

    public String getSysDateTime() {
        return SysDateTime;
    }

    public void setSysDateTime(String sysDateTime) {
        this.SysDateTime = sysDateTime;
    }

    public long getOpenTableCashierUid() {
        return OpenTableCashierUid;
    }

    public void setOpenTableCashierUid(long openTableCashierUid) {
        this.OpenTableCashierUid = openTableCashierUid;
    }

    public long getCustomerCategoryUid() {
        return CustomerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.CustomerCategoryUid = customerCategoryUid;
    }

    /**
     * Returns the stored list itself, so a caller that edits it edits this table's group.
     */
    public List<TableStatus> getGroupTableStatuses() {
        return groupTableStatuses;
    }

    public void setGroupTableStatuses(List<TableStatus> groupTableStatuses) {
        this.groupTableStatuses = groupTableStatuses;
    }

    public LianTaiConfig getLianTaiConfig() {
        return lianTaiConfig;
    }

    public void setLianTaiConfig(LianTaiConfig lianTaiConfig) {
        this.lianTaiConfig = lianTaiConfig;
    }

    public boolean getLockTaiStatus() {
        return lockTaiStatus;
    }

    public void setLockTaiStatus(boolean lockTaiStatus) {
        this.lockTaiStatus = lockTaiStatus;
    }
}
