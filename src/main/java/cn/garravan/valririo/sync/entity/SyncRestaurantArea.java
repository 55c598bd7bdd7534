/*
 * Holds seven values through plain getters and setters, with no validation. Every field is a boxed
 * type or a String and starts as null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncRestaurantArea extends Entity {
    private Long uid;
    private String name;
    private Integer userId;
    private Integer areaType;
    private String seatingFeeName;
    /**
     * swapTableEnablePrinter is an Integer rather than a boolean, so any int value is accepted. If
     * it is left unset, a caller that unboxes it to int gets a NullPointerException.
     */
    private Integer swapTableEnablePrinter;
    /**
     * sortNo carries no ordering logic here, so callers that sort by it must decide where null
     * values go.
     */
    private Integer sortNo;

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

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getAreaType() {
        return areaType;
    }

    public void setAreaType(Integer areaType) {
        this.areaType = areaType;
    }

    public String getSeatingFeeName() {
        return seatingFeeName;
    }

    public void setSeatingFeeName(String seatingFeeName) {
        this.seatingFeeName = seatingFeeName;
    }

    public Integer getSwapTableEnablePrinter() {
        return swapTableEnablePrinter;
    }

    public void setSwapTableEnablePrinter(Integer swapTableEnablePrinter) {
        this.swapTableEnablePrinter = swapTableEnablePrinter;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }
}
