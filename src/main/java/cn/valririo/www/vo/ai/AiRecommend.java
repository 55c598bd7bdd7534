/*
 * Recommendation record holding a product name and barcode, a replaceBarcode paired with it, a
 * replace count and an update time.
 */
package cn.valririo.www.vo.ai;

import java.io.Serializable;

public class AiRecommend implements Serializable {

    private static final long serialVersionUID = 1L;

    private String replaceBarcode;
    private String name;
    private int replaceCount;
    private String barcode;
    /**
     * updatedDatetime can be set but has no getter.
     */
    private String updatedDatetime;

    /**
     * Leaves every string null and replaceCount at 0.
     */
    public AiRecommend() {
    }

    /**
     * Sets everything except updatedDatetime. barcode and replaceBarcode are both strings, so
     * passing them in swapped order still compiles.
     */
    public AiRecommend(String name, String barcode, String replaceBarcode, int replaceCount) {
        this.name = name;
        this.barcode = barcode;
        this.replaceBarcode = replaceBarcode;
        this.replaceCount = replaceCount;
    }

    public String getReplaceBarcode() {
        return replaceBarcode;
    }

    public void setReplaceBarcode(String replaceBarcode) {
        this.replaceBarcode = replaceBarcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReplaceCount() {
        return replaceCount;
    }

    /**
     * Any int is stored, negatives included; incrementing the count is left to callers.
     */
    public void setReplaceCount(int replaceCount) {
        this.replaceCount = replaceCount;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
