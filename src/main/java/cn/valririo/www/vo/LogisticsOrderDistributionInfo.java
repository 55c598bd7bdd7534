/*
 * Holds one delivery status record: a status code, content text, update time, and the deliverer's
 * name and phone. It has getters only; currentStatus is an Integer and may be null.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class LogisticsOrderDistributionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer currentStatus;
    private String content;
    private String updateTime;
    private String deliverName;
    private String deliverTel;

    public Integer getCurrentStatus() {
        return currentStatus;
    }

    public String getContent() {
        return content;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public String getDeliverTel() {
        return deliverTel;
    }
}
