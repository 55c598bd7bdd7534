/*
 * Serializable mutable entry pairing a barcode and name with four int bounds, xmin, ymin, xmax and
 * ymax.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class AiLabelProduct implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Plain ints with no check that the min values stay at or below the max ones, so a caller must
     * keep that order itself.
     */
    private int xmin;
    private int ymin;
    private int xmax;
    private int ymax;
    /**
     * Kept as text, so leading zeros in a barcode survive.
     */
    private String barcode;
    private String name;

    public int getXmin() {
        return xmin;
    }

    public void setXmin(int xmin) {
        this.xmin = xmin;
    }

    public int getYmin() {
        return ymin;
    }

    public void setYmin(int ymin) {
        this.ymin = ymin;
    }

    public int getXmax() {
        return xmax;
    }

    public void setXmax(int xmax) {
        this.xmax = xmax;
    }

    public int getYmax() {
        return ymax;
    }

    public void setYmax(int ymax) {
        this.ymax = ymax;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
