/*
 * Serializable discard reason record holding a text detail, an owner, an enable value and a
 * defective-products type. Its equality and hash code depend only on uid, so two instances with
 * different details but the same uid are treated as the same reason in sets and maps.
 */
package cn.valririo.www.mo.process.v1;

import java.io.Serializable;

/**
 * 废弃原因
 */
public class DiscardReason implements Serializable {

    private Long uid;

    private Integer userid;

    private String detail;

    private Integer id;

    private Integer defectiveProductsType;
    private Integer enable;

    /**
     * Compares uid alone: objects with equal uids are equal whatever their detail, and two objects
     * with null uids are equal too. The getClass check means a subclass instance never equals a
     * plain DiscardReason.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o ==null || getClass() != o.getClass()) return false;

        DiscardReason that = (DiscardReason) o;

        return uid != null ? uid.equals(that.uid) : that.uid == null;
    }

    public Integer getDefectiveProductsType() {
        return defectiveProductsType;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getEnable() {
        return enable;
    }

    public Integer getId() {
        return id;
    }

    public Long getUid() {
        return uid;
    }

    public Integer getUserid() {
        return userid;
    }

    /**
     * Matches equals by hashing uid alone; a null uid hashes to 0, so every instance without a uid
     * lands in the same bucket.
     */
    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }

    public void setDefectiveProductsType(Integer defectiveProductsType) {
        this.defectiveProductsType = defectiveProductsType;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserid(Integer userid) {
        this.userid = userid;
    }
}
