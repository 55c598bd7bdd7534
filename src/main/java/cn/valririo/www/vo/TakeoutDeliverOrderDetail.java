/*
 * An int status with an array of distribution infos.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class TakeoutDeliverOrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private LogisticsOrderDistributionInfo[] distributionInfos;

    public int getStatus() {
        return status;
    }

    /**
     * Returns the held array itself, so writes to its elements show in this object.
     */
    public LogisticsOrderDistributionInfo[] getDistributionInfos() {
        return distributionInfos;
    }
}
