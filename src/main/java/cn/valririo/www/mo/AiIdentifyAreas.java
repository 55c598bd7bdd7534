/*
 * Serializable holder of four float edges, left, top, right and bottom, each named as a percent;
 * nothing checks their range or that left stays below right and top below bottom.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiIdentifyAreas implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private float leftPercent;
    private float topPercent;
    private float rightPercent;
    private float bottomPercent;

    public float getLeftPercent() {
        return leftPercent;
    }

    public void setLeftPercent(float leftPercent) {
        this.leftPercent = leftPercent;
    }

    public float getTopPercent() {
        return topPercent;
    }

    public void setTopPercent(float topPercent) {
        this.topPercent = topPercent;
    }

    public float getRightPercent() {
        return rightPercent;
    }

    public void setRightPercent(float rightPercent) {
        this.rightPercent = rightPercent;
    }

    public float getBottomPercent() {
        return bottomPercent;
    }

    public void setBottomPercent(float bottomPercent) {
        this.bottomPercent = bottomPercent;
    }
}
