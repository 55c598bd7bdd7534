/*
 * Collects the fields of a receipt response: status text, message, type codes, the affected order
 * and item, deleted receipt uids, table moves and grouped orders. Each field has plain accessors
 * with no logic, so an instance carries whatever subset the sender filled.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SocketHangReceiptRespond implements Serializable {

    private static final long serialVersionUID = 1L;

    private int versionType;
    private String message;
    /**
     * status is held as a String, unlike the int codes type and versionType.
     */
    private String status;
    private int type;
    private String markNO;
    private long vallaDorUid;
    private long vallaDorItemUid;
    /**
     * This is null until set rather than an empty list, so callers must check it before iterating.
     */
    private List<Long> deleteReceiptUids;
    /**
     * Keyed by Long, with each key holding a list of SocketVallaDor. The map and its lists are
     * stored by reference, and serializing them needs a serializable Map implementation.
     */
    private Map<Long,List<SocketVallaDor>> sameIdMap;
    private long fromTableUid;
    private long toTableUid;
    private String account;
    /**
     * Maps a Long to a list of Long uids; as with sameIdMap, nothing here checks the keys or
     * values.
     */
    private Map<Long, List<Long>> tableUidMap;
    private List<SocketVallaDor> socketHangOrders;
    /**
     * Set-only, since hangAction has no getter.
     */
    private int hangAction;
    /**
     * deviceName, account and the two table uids each have a getter and a setter; the table uids
     * default to 0.
     */
    private String deviceName;

    public int getVersionType() {
        return versionType;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public long getVallaDorUid() {
        return vallaDorUid;
    }

    public long getVallaDorItemUid() {
        return vallaDorItemUid;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public Map<Long,List<SocketVallaDor>> getSameIdMap() {
        return sameIdMap;
    }

    public void setSameIdMap(Map<Long,List<SocketVallaDor>> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }

    public long getFromTableUid() {
        return fromTableUid;
    }

    public void setFromTableUid(long fromTableUid) {
        this.fromTableUid = fromTableUid;
    }

    public long getToTableUid() {
        return toTableUid;
    }

    public void setToTableUid(long toTableUid) {
        this.toTableUid = toTableUid;
    }

    public String getAccount() {
        return account;
    }

    public Map<Long, List<Long>> getTableUidMap() {
        return tableUidMap;
    }

    public void setTableUidMap(Map<Long, List<Long>> tableUidMap) {
        this.tableUidMap = tableUidMap;
    }

    public List<SocketVallaDor> getSocketHangOrders() {
        return socketHangOrders;
    }

    public void setSocketHangOrders(List<SocketVallaDor> socketHangOrders) {
        this.socketHangOrders = socketHangOrders;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public void setVallaDorUid(long vallaDorUid) {
        this.vallaDorUid = vallaDorUid;
    }

    public void setVallaDorItemUid(long vallaDorItemUid) {
        this.vallaDorItemUid = vallaDorItemUid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
