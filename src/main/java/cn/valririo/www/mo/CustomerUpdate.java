/*
 * Collects the changes for one customer: name, tel, birthday, expiry date, category uid, address,
 * remarks, archive entries and extended data. Its methods only set fields and none reads them
 * back, so the values leave this object only through serialization or reflection.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomerExt;
import java.io.Serializable;
import java.util.HashMap;

public class CustomerUpdate implements Serializable {

    private static final long serialVersionUID = 1L;

    private SdkCustomerExt customerExt;
    private String birthday;
    private String expiryDate;
    /**
     * A HashMap, which is a serializable type, from string keys to string values. It is null until
     * set.
     */
    private HashMap<String,String> customerArchives;
    /**
     * The primitive uids read 0 when never set, so a missing customer or category cannot be told
     * apart from uid 0.
     */
    private long customerUid;
    private String name;
    private String tel;
    private long customerCategoryUid;
    private String address;
    private String remarks;

    public void setCustomerExt(SdkCustomerExt customerExt) {
        this.customerExt = customerExt;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setCustomerArchives(HashMap<String,String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
