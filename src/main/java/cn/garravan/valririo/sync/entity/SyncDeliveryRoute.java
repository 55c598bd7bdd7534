/*
 * Holds one delivery route as mutable data, with a Long uid and an Integer id that are stored
 * separately. The begin and end dates are kept as raw strings and never parsed.
 */
package cn.garravan.valririo.sync.entity;

public class SyncDeliveryRoute extends Entity {
    private Integer userId;
    private Long uid;
    private String routeNumber;
    private String routeName;
    /**
     * This is a Short while isDefaultRoute is an Integer, so the two flags accept different
     * ranges.
     */
    private Short enable;
    private Integer isDefaultRoute;
    /**
     * Any text is accepted, and nothing checks its format or that it comes before assignEndDate.
     */
    private String assignBeginDate;
    private String assignEndDate;
    /**
     * Independent of uid: setting one never changes the other.
     */
    private Integer id;
    private Integer createUserId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    /**
     * A Long can hold 3000000000, which would overflow the Integer id field, so copying uid into
     * id needs a range check.
     */
    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    public void setRouteNumber(String routeNumber) {
        this.routeNumber = routeNumber;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public Short getEnable() {
        return enable;
    }

    public void setEnable(Short enable) {
        this.enable = enable;
    }

    public Integer getIsDefaultRoute() {
        return isDefaultRoute;
    }

    public void setIsDefaultRoute(Integer isDefaultRoute) {
        this.isDefaultRoute = isDefaultRoute;
    }

    public String getAssignBeginDate() {
        return assignBeginDate;
    }

    public void setAssignBeginDate(String assignBeginDate) {
        this.assignBeginDate = assignBeginDate;
    }

    public String getAssignEndDate() {
        return assignEndDate;
    }

    public void setAssignEndDate(String assignEndDate) {
        this.assignEndDate = assignEndDate;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }
}
