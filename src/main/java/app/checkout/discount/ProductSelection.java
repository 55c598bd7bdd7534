/*
 * Accumulates the product, category and tag uids that a set of promotion rules selects, plus a
 * flag for rules covering every product; callers add to the lists through the getters.
 */
package app.checkout.discount;

import java.util.ArrayList;
import java.util.List;

public class ProductSelection {
    private boolean includeAll = false;
    private List<Long> productUids = new ArrayList();
    private List<Long> categoryUids = new ArrayList();
    private List<Long> tagUids = new ArrayList();

    public List<Long> getCategoryUids() {
        return this.categoryUids;
    }

    public List<Long> getProductUids() {
        return this.productUids;
    }

    public List<Long> getTagUids() {
        return this.tagUids;
    }

    public boolean isIncludeAll() {
        return this.includeAll;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }
}
