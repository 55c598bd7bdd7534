package cn.valririo.www.mo.kdsV2Valririo;

import java.util.List;

/**
 * Told about kitchen product split rows after they were written locally, so the screen can update
 * the orders it shows.
 */
public interface KitchenProductSplitExtCallback {

    void onNext(List<KitchenProductSplitExt> list);
}
