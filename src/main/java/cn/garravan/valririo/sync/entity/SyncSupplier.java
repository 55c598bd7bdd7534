/*
 * Mutable bean for a supplier record: uid, name, contact person, gender, phone, email, address,
 * remarks, an enable code, and created and updated timestamps as strings. It has no userId field,
 * unlike most sibling sync entities, so it carries no owner scope of its own. Setters store values
 * unchecked, and none trims, validates or normalises email, phone or gender.
 */
package cn.garravan.valririo.sync.entity;

public class SyncSupplier extends Entity {
    private Long uid;
    private String name;
    private String linkman;
    /**
     * gender is free text rather than a code, so any string, including an empty one, is accepted.
     */
    private String gender;
    private String tel;
    private String email;
    private String address;
    private String remarks;
    /**
     * enable is an Integer code that may be null, and no default is assigned.
     */
    private Integer enable;
    private String createdDatetime;
    private String updatedDatetime;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
