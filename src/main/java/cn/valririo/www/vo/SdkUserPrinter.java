package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkUserPrinter implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private Integer printSort;
    private int printType;
    private String orderPrintTypeRule;
    private int isDefaultWaiMaiPrinter;
    private String restaurantArea;
    private String portTypeRule;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public Integer getPrintSort() {
        return printSort;
    }

    public int getPrintType() {
        return printType;
    }

    public String getOrderPrintTypeRule() {
        return orderPrintTypeRule;
    }

    public int getIsDefaultWaiMaiPrinter() {
        return isDefaultWaiMaiPrinter;
    }

    public String getRestaurantArea() {
        return restaurantArea;
    }

    public String getPortTypeRule() {
        return portTypeRule;
    }

    public void setPortTypeRule(String portTypeRule) {
        this.portTypeRule = portTypeRule;
    }
}
