package cn.valririo.www.mo.kdsV2Valririo;

import java.util.List;

/**
 * Told about kitchen product item extension rows after they were written locally, so the screen
 * can update the orders it shows.
 */
public interface KitchenProductItemExtCallback {

    void onNext(List<KitchenProductItemExt> list);
}
