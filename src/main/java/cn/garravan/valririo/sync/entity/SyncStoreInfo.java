/*
 * Mutable bean for a store's profile keyed by userId. It holds contact name and phone, a number,
 * an owner photo, business scope, licence image and evaluation links, a star rating, and creation
 * and update Dates. Every field is an object type defaulting to null. Setters neither validate
 * formats nor range-check values, so URL strings and the rating pass through as received.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncStoreInfo extends Entity {
    private Integer userId;
    private String contacterName;
    private String contacterTel;
    /**
     * number is a string, so any leading zeros or non-digit characters are kept as given.
     */
    private String number;
    /**
     * Image and link fields hold strings only, and nothing is fetched or checked.
     */
    private String storeOwnerPhotoUrl;
    private String businessScope;
    private String businessLicenseImageUrl;
    private String evaluateUrl;
    /**
     * evaluateStars is an unbounded Integer, and nothing here limits it to a star range.
     */
    private Integer evaluateStars;
    /**
     * Both Dates are held by reference, so callers share them and can mutate them after setting.
     */
    private Date createDateTime;
    private Date updateDateTime;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getContacterName() {
        return contacterName;
    }

    public void setContacterName(String contacterName) {
        this.contacterName = contacterName;
    }

    public String getContacterTel() {
        return contacterTel;
    }

    public void setContacterTel(String contacterTel) {
        this.contacterTel = contacterTel;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStoreOwnerPhotoUrl() {
        return storeOwnerPhotoUrl;
    }

    public void setStoreOwnerPhotoUrl(String storeOwnerPhotoUrl) {
        this.storeOwnerPhotoUrl = storeOwnerPhotoUrl;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public String getBusinessLicenseImageUrl() {
        return businessLicenseImageUrl;
    }

    public void setBusinessLicenseImageUrl(String businessLicenseImageUrl) {
        this.businessLicenseImageUrl = businessLicenseImageUrl;
    }

    public String getEvaluateUrl() {
        return evaluateUrl;
    }

    public void setEvaluateUrl(String evaluateUrl) {
        this.evaluateUrl = evaluateUrl;
    }

    public Integer getEvaluateStars() {
        return evaluateStars;
    }

    public void setEvaluateStars(Integer evaluateStars) {
        this.evaluateStars = evaluateStars;
    }

    public Date getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(Date createDateTime) {
        this.createDateTime = createDateTime;
    }

    public Date getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(Date updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
