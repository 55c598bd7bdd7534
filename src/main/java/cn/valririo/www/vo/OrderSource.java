package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An order channel: its shown name, the source code orders carry, an optional platform source type
 * and the number of orders counted for it.
 */
public class OrderSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String orderSource;
    private Integer sourceType;
    private int orderNum;

    public OrderSource(String name, String orderSource) {
        this.name = name;
        this.orderSource = orderSource;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * The LIKE argument matching every order whose source contains this source code.
     */
    public String getOrderSourceByLikeSql() {
        return "%" + orderSource + "%";
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getName() {
        return name;
    }
}
