/*
 * Holds one service project row: its content text, the name and uid of its project type, its own
 * uid and a separate type name, all as plain mutable fields with no checks.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class ServiceProjectItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serviceContent;
    private String serviceProjectTypeName;
    private long serviceProjectTypeUid;
    private long uid;
    private String typeName;

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getServiceProjectTypeName() {
        return serviceProjectTypeName;
    }

    public void setServiceProjectTypeName(String serviceProjectTypeName) {
        this.serviceProjectTypeName = serviceProjectTypeName;
    }

    public long getServiceProjectTypeUid() {
        return serviceProjectTypeUid;
    }

    public void setServiceProjectTypeUid(long serviceProjectTypeUid) {
        this.serviceProjectTypeUid = serviceProjectTypeUid;
    }

    /**
     * There is no setter for uid or typeName, so this class leaves them at 0 and null unless the
     * object is filled another way, such as Java deserialization.
     */
    public long getUid() {
        return uid;
    }

    public String getTypeName() {
        return typeName;
    }
}
