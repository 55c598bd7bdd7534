package cn.valririo.www.vo;

import java.io.Serializable;

public class ProductPriceScheduleDetailResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adjustResults;
    private String executionTime;
    private int productNum;

    public String getAdjustResults() {
        return adjustResults;
    }

    public String getExecutionTime() {
        return executionTime;
    }

    public int getProductNum() {
        return productNum;
    }
}
