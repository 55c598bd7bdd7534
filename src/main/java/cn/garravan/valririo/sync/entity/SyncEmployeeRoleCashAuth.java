/*
 * Holds one pairing of a role uid with an auth uid for a userId, plus an Integer enable field,
 * with no validation in any setter.
 */
package cn.garravan.valririo.sync.entity;

public class SyncEmployeeRoleCashAuth extends Entity {
    private Integer userId;
    /**
     * Not checked against any role record; the value is stored as given.
     */
    private Long roleUid;
    private Long authUid;
    private Integer enable;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Long getRoleUid() {
        return roleUid;
    }

    public void setRoleUid(Long roleUid) {
        this.roleUid = roleUid;
    }

    public Long getAuthUid() {
        return authUid;
    }

    public void setAuthUid(Long authUid) {
        this.authUid = authUid;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }
}
