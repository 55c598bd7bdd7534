/*
 * Mutable record of one sync package row: a package uid and uid, an int state, a table name, a
 * sync version string, an int business type, a condition string, a retry count, created and
 * updated times as strings and the last message. Every field has a plain getter and setter, and
 * none of them checks its value.
 */
package cn.valririo.www.vo.sync;

import java.io.Serializable;

public class SyncPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    private long packageUid;
    /**
     * Primitive int, so an unset state reads 0.
     */
    private int state;
    /**
     * Date times are kept as Strings in whatever format the writer uses; this class neither parses
     * nor orders them.
     */
    private String createdDatetime;
    private long uid;
    private String tableName;
    private String syncVersion;
    private int businessType;
    private String condition;
    /**
     * Plain int counter with no upper bound here. Nothing in this class increments it, so callers
     * raise it through setRetryCount.
     */
    private int retryCount;
    private String updatedDatetime;
    private String lastMessage;

    public long getPackageUid() {
        return packageUid;
    }

    public void setPackageUid(long packageUid) {
        this.packageUid = packageUid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getSyncVersion() {
        return syncVersion;
    }

    public void setSyncVersion(String syncVersion) {
        this.syncVersion = syncVersion;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }
}
