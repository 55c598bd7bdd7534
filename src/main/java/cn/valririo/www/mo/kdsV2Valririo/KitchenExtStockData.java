/*
 * Bundles three lists of extension rows (order, product item and product split) into one
 * serializable object so they travel together. The setters store the given lists themselves and
 * the getters return those same lists, so changes through either side are shared.
 */
package cn.valririo.www.mo.kdsV2Valririo;

import java.io.Serializable;
import java.util.List;

public class KitchenExtStockData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No list has a default value, so each getter returns null until its setter is called, and
     * callers must check for that.
     */
    private List<KitchenOrderMoExt> kitchenOrderMoExtList;
    private List<KitchenProductItemExt> kitchenProductItemExtList;
    private List<KitchenProductSplitExt> kitchenProductSplitExtList;

    public List<KitchenOrderMoExt> getKitchenOrderMoExtList() {
        return kitchenOrderMoExtList;
    }

    public void setKitchenOrderMoExtList(List<KitchenOrderMoExt> kitchenOrderMoExtList) {
        this.kitchenOrderMoExtList = kitchenOrderMoExtList;
    }

    public List<KitchenProductItemExt> getKitchenProductItemExtList() {
        return kitchenProductItemExtList;
    }

    public void setKitchenProductItemExtList(List<KitchenProductItemExt> kitchenProductItemExtList) {
        this.kitchenProductItemExtList = kitchenProductItemExtList;
    }

    public List<KitchenProductSplitExt> getKitchenProductSplitExtList() {
        return kitchenProductSplitExtList;
    }

    public void setKitchenProductSplitExtList(List<KitchenProductSplitExt> kitchenProductSplitExtList) {
        this.kitchenProductSplitExtList = kitchenProductSplitExtList;
    }
}
