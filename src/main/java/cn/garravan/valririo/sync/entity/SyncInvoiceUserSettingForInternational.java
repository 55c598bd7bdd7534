/*
 * Holds one user's invoice profile for an invoicePlatform code: company name, registration and tax
 * numbers, an msicCode and activity description, email and phone, three address lines, an Integer
 * status and Date timestamps. Each field is private with a plain getter and setter, nothing is
 * derived or normalised, and every field stays null until set.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncInvoiceUserSettingForInternational extends Entity {
    private Long uid;
    private Integer userId;
    /**
     * An Integer code, stored without checking it against any list of platforms.
     */
    private Integer invoicePlatform;
    private String companyName;
    /**
     * Kept as text so leading zeros survive: "0012" stays "0012", whereas a Long would hold 12.
     */
    private String businessRegistrationNumber;
    private String taxIdentificationNumber;
    private String msicCode;
    private String businessActivityDescription;
    private String sstRegistrationNo;
    private String tourismTaxRegistrationNumber;
    /**
     * No format check, so any string, including an empty one, is accepted.
     */
    private String email;
    /**
     * The address is split over three independent fields that nothing joins, and unused lines can
     * stay null.
     */
    private String addressLine1;
    private String addressLine2;
    private String addressLine3;
    private String telephoneNumber;
    /**
     * An Integer with no range enforced here, and null until set.
     */
    private Integer status;
    /**
     * These are Date objects, unlike the String times in several other sync entities, so no
     * parsing is needed when reading them.
     */
    private Date sysCreateTime;
    /**
     * Not updated when other setters run; callers must set it themselves.
     */
    private Date sysUpdateTime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * Returns the boxed value, so compare it with equals, because == on Integer values outside
     * -128 to 127 compares references.
     */
    public Integer getInvoicePlatform() {
        return invoicePlatform;
    }

    public void setInvoicePlatform(Integer invoicePlatform) {
        this.invoicePlatform = invoicePlatform;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getBusinessRegistrationNumber() {
        return businessRegistrationNumber;
    }

    public void setBusinessRegistrationNumber(String businessRegistrationNumber) {
        this.businessRegistrationNumber = businessRegistrationNumber;
    }

    public String getTaxIdentificationNumber() {
        return taxIdentificationNumber;
    }

    public void setTaxIdentificationNumber(String taxIdentificationNumber) {
        this.taxIdentificationNumber = taxIdentificationNumber;
    }

    public String getMsicCode() {
        return msicCode;
    }

    public void setMsicCode(String msicCode) {
        this.msicCode = msicCode;
    }

    public String getBusinessActivityDescription() {
        return businessActivityDescription;
    }

    public void setBusinessActivityDescription(String businessActivityDescription) {
        this.businessActivityDescription = businessActivityDescription;
    }

    public String getSstRegistrationNo() {
        return sstRegistrationNo;
    }

    public void setSstRegistrationNo(String sstRegistrationNo) {
        this.sstRegistrationNo = sstRegistrationNo;
    }

    public String getTourismTaxRegistrationNumber() {
        return tourismTaxRegistrationNumber;
    }

    public void setTourismTaxRegistrationNumber(String tourismTaxRegistrationNumber) {
        this.tourismTaxRegistrationNumber = tourismTaxRegistrationNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(Date sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public Date getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(Date sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }
}
