package cn.valririo.www.mo.kdsV2Valririo;

import java.util.List;

/**
 * Told about kitchen order extension rows (state and time) after they were written locally, so the
 * screen can update the orders it shows.
 */
public interface KitchenOrderMoExtCallback {

    void onNext(List<KitchenOrderMoExt> list);
}
