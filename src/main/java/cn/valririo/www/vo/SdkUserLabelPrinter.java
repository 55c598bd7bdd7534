/*
 * Holds a label printer entry tied to a user: a long uid, an int id, an int userId, a name, an
 * address and a getBrandName string.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserLabelPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private String address;
    private int userId;
    private int id;
    /**
     * The field is named getBrandName, so its bean getter is getGetBrandName; it has no setter in
     * this class.
     */
    private String getBrandName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGetBrandName() {
        return getBrandName;
    }
}
