/*
 * Represents a cashier account with job number, name, contact details, price and discount limits,
 * and a list of authority grants. hasAuth scans that list for a grant whose SdkAuth uid matches.
 * hasRefundModeAuth runs the same check with refundModeAuth, which starts at
 * SdkCashierAuth.AUTHID_PRODUCT_RETURN_MODE and has no setter. deepCopy builds an independent copy
 * through Java serialization, and equality and hashing rest on uid alone.
 */
package cn.valririo.www.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SdkCashier implements Serializable {

    private static final long serialVersionUID = 1L;

    private String jobNumber;
    private String name;
    private long uid;
    /**
     * lowestDiscount has no setter and neither constructor sets it, so it reads 0 unless filled
     * from outside these methods. lowestPrice reads null until setLowestPrice is called.
     */
    private int lowestDiscount;
    private BigDecimal lowestPrice;
    /**
     * This list may be null, and hasAuth treats null as holding no authorities.
     */
    private ArrayList<SdkCashierAuth> sdkCashierAuths;
    private String password;
    private int authFrontend;
    private int authBackend;
    private String tel;
    private Integer clientLoginType;
    /**
     * No setter exists, so within these methods every instance checks refund mode against this
     * constant.
     */
    private long refundModeAuth = SdkCashierAuth.AUTHID_PRODUCT_RETURN_MODE;
    private long roleUid;
    private Integer limitProductAuth;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;

    /**
     * Sets only uid. The auth list stays null, so hasAuth returns false until setSdkCashierAuths
     * is called.
     */
    public SdkCashier(long uid) {
        this.uid = uid;
    }

    /**
     * Stores the caller's list itself, so the caller's later changes show through
     * getSdkCashierAuths and hasAuth. lowestDiscount, lowestPrice, clientLoginType, roleUid and
     * limitProductAuth keep their defaults.
     */
    public SdkCashier(long uid, ArrayList<SdkCashierAuth> sdkCashierAuths, String jobNumber, String password, String name, String tel, int authFrontend, int authBackend, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.sdkCashierAuths = sdkCashierAuths;
        this.jobNumber = jobNumber;
        this.password = password;
        this.name = name;
        this.tel = tel;
        this.authFrontend = authFrontend;
        this.authBackend = authBackend;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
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

    public int getLowestDiscount() {
        return lowestDiscount;
    }

    public BigDecimal getLowestPrice() {
        return lowestPrice;
    }

    public ArrayList<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public void setSdkCashierAuths(ArrayList<SdkCashierAuth> sdkCashierAuths) {
        this.sdkCashierAuths = sdkCashierAuths;
    }

    public String getPassword() {
        return password;
    }

    public int getAuthFrontend() {
        return authFrontend;
    }

    public int getAuthBackend() {
        return authBackend;
    }

    public String getTel() {
        return tel;
    }

    public Integer getClientLoginType() {
        return clientLoginType;
    }

    public void setClientLoginType(Integer clientLoginType) {
        this.clientLoginType = clientLoginType;
    }

    public long getRefundModeAuth() {
        return refundModeAuth;
    }

    public void setRoleUid(long roleUid) {
        this.roleUid = roleUid;
    }

    public Integer getLimitProductAuth() {
        return limitProductAuth;
    }

    public void setLimitProductAuth(Integer limitProductAuth) {
        this.limitProductAuth = limitProductAuth;
    }

    public int getEnable() {
        return enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    /**
     * Writes this object to an in-memory byte stream and reads it back, so the copy gets fresh
     * instances of the auth list and its entries. Every object it reaches must be Serializable. A
     * failure such as NotSerializableException, which is an IOException, is rethrown as
     * IllegalStateException.
     */
    public SdkCashier deepCopy() {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(this);
            // Flushing pushes buffered object data into bos before toByteArray reads it, so the
            // copy is not built from a partial stream.
            oos.flush();
            return (SdkCashier) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Linear search that skips entries whose SdkAuth is null. Example: with grants for uids 3 and
     * 7, hasAuth(7) is true and hasAuth(5) is false.
     */
    public boolean hasAuth(long authId) {
        if (sdkCashierAuths != null) {
            for (SdkCashierAuth auth : sdkCashierAuths) {
                if (auth.getSdkAuth() != null && auth.getSdkAuth().getUid() == authId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasRefundModeAuth() {
        return hasAuth(refundModeAuth);
    }

    public void setLowestPrice(BigDecimal lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    /**
     * Changing uid changes equals and hashCode, so a cashier held in a HashSet or as a HashMap key
     * can no longer be found after this call.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Two SdkCashier objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid is compared, so two cashiers with the same uid but different names or auths are
        // equal. The getClass check keeps a subclass from equal to this class.
        return uid == ((SdkCashier) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit uid into an int as uid ^ (uid >>> 32). Example: uid 1 and
        // uid 4294967296 both hash to 1, which is allowed because equals still tells them apart.
        return Long.hashCode(uid);
    }
}
