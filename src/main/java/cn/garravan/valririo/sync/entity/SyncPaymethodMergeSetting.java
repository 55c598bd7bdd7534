/*
 * Holds one setting that groups three pay method codes, one per field, under a single showName,
 * together with a merge code, the owner and a key. Fields are mutable, start null and carry no
 * checks.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPaymethodMergeSetting extends Entity {
    private Integer userId;
    private Long uid;
    /**
     * The three code fields are independent Integers; any of them may be null, and nothing here
     * requires them to be distinct.
     */
    private Integer wxpayMethodCode;
    private Integer alipayPayMethodCode;
    private Integer unionpayMethodCode;
    private String showName;
    /**
     * merge is a raw Integer code rather than a boolean, so callers compare it with the agreed
     * value, and unboxing it while null throws NullPointerException.
     */
    private Integer merge;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getWxpayMethodCode() {
        return wxpayMethodCode;
    }

    public void setWxpayMethodCode(Integer wxpayMethodCode) {
        this.wxpayMethodCode = wxpayMethodCode;
    }

    public Integer getAlipayPayMethodCode() {
        return alipayPayMethodCode;
    }

    public void setAlipayPayMethodCode(Integer alipayPayMethodCode) {
        this.alipayPayMethodCode = alipayPayMethodCode;
    }

    public Integer getUnionpayMethodCode() {
        return unionpayMethodCode;
    }

    public void setUnionpayMethodCode(Integer unionpayMethodCode) {
        this.unionpayMethodCode = unionpayMethodCode;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public Integer getMerge() {
        return merge;
    }

    public void setMerge(Integer merge) {
        this.merge = merge;
    }
}
