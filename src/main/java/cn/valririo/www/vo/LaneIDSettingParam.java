/*
 * Carries one lane id as a long; it reads 0 until set, and has only a getter.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class LaneIDSettingParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private long laneId;

    public long getLaneId() {
        return laneId;
    }
}
