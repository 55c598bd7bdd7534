/*
 * Carries one producer record as mutable fields on top of Entity; the getters and setters store
 * and return values as given, with no validation, defaults or derived values.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProducer extends Entity {
    private Integer userId;
    /**
     * uid is a Long while userId is an Integer, so the two identifiers have different ranges: a
     * uid above 2147483647 would wrap to a negative number if narrowed to int.
     */
    private Long uid;
    private String number;
    private String name;
    private String tel;
    /**
     * role and enable are boxed Integers that stay null until set, and unboxing a null result from
     * getRole or getEnable into an int throws NullPointerException.
     */
    private Integer role;
    private Integer enable;
    /**
     * The creation time is held as text; nothing here parses it or checks its format.
     */
    private String createdDatetime;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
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
}
