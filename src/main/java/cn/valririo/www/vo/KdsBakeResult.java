/*
 * Holds a KDS bake result with client number, user id, store company and uid, and builds a
 * one-line label from client number and store.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class KdsBakeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientNo;
    private int userId;
    private String storeCompany;
    private long uid;

    public String getClientNo() {
        return clientNo;
    }

    public int getUserId() {
        return userId;
    }

    public String getStoreCompany() {
        return storeCompany;
    }

    public long getUid() {
        return uid;
    }

    /**
     * The client number with the store it belongs to, as one line.
     */
    public String showClientNo() {
        // A null or empty store gives the bare client number, e.g. "A12"; otherwise "A12" with
        // store "North" gives "A12(North)".
        if (storeCompany == null || storeCompany.isEmpty()) {
            return clientNo;
        }
        return clientNo + "(" + storeCompany + ")";
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
