/*
 * Pairs a detected location with a list of products and exposes every product after the first as
 * candidates.
 */
package cn.valririo.www.vo.ai;

import cn.valririo.www.util.ListUtil;

import java.io.Serializable;
import java.util.List;

public class AiDetectResult implements Serializable {

    private List<AiProduct> aiProducts;
    private AiLocation location;

    public AiDetectResult(AiLocation location, List<AiProduct> products) {
        this.location = location;
        this.aiProducts = products;
    }

    /**
     * Returns a subList view of the products after the first; for example, four products give the
     * ones at indexes 1 to 3. Returns null when ListUtil.isNotEmpty rejects the list or the list
     * holds a single product, and changes made through the view write through to aiProducts.
     */
    public List<AiProduct> getCandidateProducts() {
        if (ListUtil.isNotEmpty(aiProducts) && aiProducts.size() > 1) {
            return aiProducts.subList(1, aiProducts.size());
        }

        return null;
    }

    public List<AiProduct> getAiProducts() {
        return aiProducts;
    }

    public AiLocation getLocation() {
        return location;
    }

    public void setAiProducts(List<AiProduct> aiProducts) {
        this.aiProducts = aiProducts;
    }

    public void setLocation(AiLocation location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "AiDetectResult{"
                + "location=" + location
                + ", aiProducts=" + aiProducts
                + '}';
    }
}
