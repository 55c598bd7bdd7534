/*
 * Serializable guider record: name, job number, phone, type, enable flag, a designated flag, and
 * created and updated times kept as strings. The constructor takes the uid. equals and hashCode
 * depend on uid alone, so two instances with the same uid but different names count as one guider
 * in sets and maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkGuider implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private long uid;
    private String jobNumber;
    /**
     * A primitive boolean, so it reads false until set; type and enable are ints and read 0.
     */
    private boolean designated;
    /**
     * Times are held as text exactly as given; nothing in this class parses or checks their
     * format.
     */
    private String createdDatetime;
    private String tel;
    private int type;
    private int enable;
    private String updatedDatetime;

    public SdkGuider(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public boolean isDesignated() {
        return designated;
    }

    public void setDesignated(boolean designated) {
        this.designated = designated;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    /**
     * uid feeds hashCode, so re-keying an instance that already sits in a hash-based collection
     * leaves it under the wrong bucket and lookups stop finding it.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Two SdkGuider objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return uid == ((SdkGuider) o).uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }
}
