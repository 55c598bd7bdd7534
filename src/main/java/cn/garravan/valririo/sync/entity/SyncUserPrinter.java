/*
 * Describes one printer configured for a user: a name, an integer print type, size and sort order,
 * and three strings for restaurant area, order print-type rule and port-type rule. Most fields
 * have a getter and setter pair; isDefaultWaiMaiPrinter has only a getter.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserPrinter extends Entity {
    private Integer userId;
    private Long uid;
    private String name;
    private Integer printType;
    /**
     * The area and the two rule fields are stored as raw strings; any list or pattern inside them
     * is not parsed here.
     */
    private String restaurantArea;
    private String orderPrintTypeRule;
    private Integer printSize;
    private Integer printSort;
    private String portTypeRule;
    /**
     * Unlike the boxed fields, this is a primitive int, so it is 0 on a new instance and its
     * getter never returns null.
     */
    private int isDefaultWaiMaiPrinter;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrintType() {
        return printType;
    }

    public void setPrintType(Integer printType) {
        this.printType = printType;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public void setRestaurantArea(String restaurantArea) {
        this.restaurantArea = restaurantArea;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public void setOrderPrintTypeRule(String orderPrintTypeRule) {
        this.orderPrintTypeRule = orderPrintTypeRule;
    }

    public Integer getPrintSize() {
        return printSize;
    }

    public void setPrintSize(Integer printSize) {
        this.printSize = printSize;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public void setPrintSort(Integer printSort) {
        this.printSort = printSort;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }

    public int getIsDefaultWaiMaiPrinter() {
        return isDefaultWaiMaiPrinter;
    }
}
