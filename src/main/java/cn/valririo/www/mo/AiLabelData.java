/*
 * Serializable set of AiLabelProduct entries with the width, height and depth given at
 * construction.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

public class AiLabelData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setAiLabelProducts is called.
     */
    private List<AiLabelProduct> aiLabelProducts;
    private int width;
    private int height;
    /**
     * Set by the constructor but has no getter here, unlike width and height.
     */
    private int depth;

    public AiLabelData(int width, int height, int depth) {
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    public List<AiLabelProduct> getAiLabelProducts() {
        return aiLabelProducts;
    }

    public void setAiLabelProducts(List<AiLabelProduct> aiLabelProducts) {
        this.aiLabelProducts = aiLabelProducts;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
