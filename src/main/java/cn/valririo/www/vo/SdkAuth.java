/*
 * Holds either a uid and a name or an authUid alone. Each constructor fills different fields, so
 * the fields it does not set keep their defaults.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private long authUid;

    public SdkAuth(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    /**
     * This constructor sets only authUid, so getUid returns 0 and getName returns null for objects
     * built here.
     */
    public SdkAuth(long authUid) {
        this.authUid = authUid;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
