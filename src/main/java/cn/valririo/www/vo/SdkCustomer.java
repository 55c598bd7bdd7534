/*
 * Holds a customer record: identity, contact details, balances, points, discount, category, an
 * archive map, extension info, travel info, and pet and baby details. Most fields have a plain
 * getter and setter. isLoss, creditLimit, giftMoney, the pet and baby fields and a few others have
 * only getters, so they keep their defaults unless filled from outside these methods. Equality and
 * hashing use uid alone, and clone makes a shallow copy through Object.clone.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Implementing Cloneable lets super.clone() in clone() succeed. Without it, Object.clone throws
 * CloneNotSupportedException.
 */
public class SdkCustomer implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * uid is the only field the constructor sets and the only one that equals and hashCode read.
     */
    private long uid;
    private String name;
    private String number;
    /**
     * Money amounts are BigDecimal and start null, not zero, so calling add or compareTo on an
     * unset balance throws NullPointerException.
     */
    private BigDecimal money;
    private String tel;
    /**
     * The category object and customerCategoryUid are stored separately with separate setters, so
     * nothing here keeps them pointing at the same category.
     */
    private SdkCustomerCategory sdkCustomerCategory;
    private BigDecimal point;
    private int enable;
    private BigDecimal discount;
    private String expiryDate;
    private String password;
    private String birthday;
    private long customerCategoryUid;
    /**
     * credit is an int, while creditLimit below is a String. Nothing here parses creditLimit or
     * checks it against credit.
     */
    private int credit;
    private String address;
    private String photoPath;
    private String createdDate;
    private String qq;
    private String email;
    private String remarks;
    private BigDecimal amountInArrear;
    /**
     * The field and the setter use the HashMap type, so callers must pass a HashMap rather than
     * any Map. The map is stored and returned by reference, and clone shares it.
     */
    private HashMap<String,String> customerArchives;
    /**
     * active is a byte, so an int literal needs a cast in the setter call, as in setActive((byte)
     * 1).
     */
    private byte active;
    private String account;
    /**
     * isLoss is an Integer with only a getter, so it reads null unless filled from outside these
     * methods.
     */
    private Integer isLoss;
    private BigDecimal subsidyBalance;
    private String creditLimit;
    private BigDecimal giftMoney;
    private String createUserCompany;
    private String lunarBirthday;
    private int createUserId;
    private Integer pregnancyType;
    private String childbirthExceptedDate;
    private int isPayMember;
    /**
     * extInfo and travelInfo are held by reference, so a clone and the original share the same
     * instances.
     */
    private SdkCustomerExt extInfo;
    /**
     * The pet and baby fields have only getters. Strings read null, and petType and the sex fields
     * read 0 until filled from outside these methods.
     */
    private String petName;
    private String petBirthDay;
    private long petType;
    private int petSex;
    private String babyName;
    private String babyBirthDay;
    private int babySex;
    private BigDecimal equivalentShoppingCardMoney;
    private long guiderUid;
    private String nickName;
    private SdkTravelInfo travelInfo;

    /**
     * Sets only uid. Every other field starts at null or 0, so getMoney, getPoint and similar
     * getters return null until set.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Changing uid changes equals and hashCode. A customer held in a HashSet or used as a HashMap
     * key can't be found by lookups after this call.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public void setSdkCustomerCategory(SdkCustomerCategory sdkCustomerCategory) {
        this.sdkCustomerCategory = sdkCustomerCategory;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public long getCustomerCategoryUid() {
        return customerCategoryUid;
    }

    public void setCustomerCategoryUid(long customerCategoryUid) {
        this.customerCategoryUid = customerCategoryUid;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getAmountInArrear() {
        return amountInArrear;
    }

    public void setAmountInArrear(BigDecimal amountInArrear) {
        this.amountInArrear = amountInArrear;
    }

    /**
     * Returns the stored map itself, so a caller's edits change this customer's archives and any
     * clone's archives too.
     */
    public HashMap<String,String> getCustomerArchives() {
        return customerArchives;
    }

    public void setCustomerArchives(HashMap<String,String> customerArchives) {
        this.customerArchives = customerArchives;
    }

    public byte getActive() {
        return active;
    }

    public void setActive(byte active) {
        this.active = active;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getIsLoss() {
        return isLoss;
    }

    public BigDecimal getSubsidyBalance() {
        return subsidyBalance;
    }

    public void setSubsidyBalance(BigDecimal subsidyBalance) {
        this.subsidyBalance = subsidyBalance;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public BigDecimal getGiftMoney() {
        return giftMoney;
    }

    public String getCreateUserCompany() {
        return createUserCompany;
    }

    public String getLunarBirthday() {
        return lunarBirthday;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public Integer getPregnancyType() {
        return pregnancyType;
    }

    public String getChildbirthExceptedDate() {
        return childbirthExceptedDate;
    }

    public int getIsPayMember() {
        return isPayMember;
    }

    public SdkCustomerExt getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(SdkCustomerExt extInfo) {
        this.extInfo = extInfo;
    }

    public String getPetName() {
        return petName;
    }

    public String getPetBirthDay() {
        return petBirthDay;
    }

    public long getPetType() {
        return petType;
    }

    public int getPetSex() {
        return petSex;
    }

    public String getBabyName() {
        return babyName;
    }

    public String getBabyBirthDay() {
        return babyBirthDay;
    }

    public int getBabySex() {
        return babySex;
    }

    public BigDecimal getEquivalentShoppingCardMoney() {
        return equivalentShoppingCardMoney;
    }

    public void setEquivalentShoppingCardMoney(BigDecimal equivalentShoppingCardMoney) {
        this.equivalentShoppingCardMoney = equivalentShoppingCardMoney;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public SdkTravelInfo getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(SdkTravelInfo travelInfo) {
        this.travelInfo = travelInfo;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    /**
     * Two SdkCustomer objects are equal when their uid is.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Only uid is compared. Because of the getClass check, an instance of a subclass never
        // equals an SdkCustomer, even with the same uid.
        return uid == ((SdkCustomer) o).uid;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the uid as uid ^ (uid >>> 32) to stay consistent with equals.
        // Example: uid 5 hashes to 5, and uid 4294967296 hashes to 1.
        return Long.hashCode(uid);
    }

    /**
     * A copy of the customer's values for a ticket, so later changes to the logged-in customer
     * do not reach it; category and other objects are shared.
     */
    @Override
    public SdkCustomer clone() throws CloneNotSupportedException {
        // Object.clone copies each field as it stands, so the copy has the same uid and therefore
        // equals the original. The class is Cloneable, so this call does not throw, yet the
        // declared CloneNotSupportedException still forces callers to handle it.
        return (SdkCustomer) super.clone();
    }
}
