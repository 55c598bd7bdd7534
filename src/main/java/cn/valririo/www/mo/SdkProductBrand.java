/*
 * Names a product brand with its uid, numeric id, owner id and creation time; only name and uid
 * can be read back, and the other three are set-only.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkProductBrand implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Two identifiers coexist, a long uid and an int id, and they are kept independently.
     */
    private long uid;
    private int id;
    private int userId;
    private String createdDateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }
}
