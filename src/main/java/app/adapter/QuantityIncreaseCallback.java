/*
 * Resumes a one-unit quantity increase after case unpacking is ready, handing the unpacked
 * product, its row and an increment of one to the row holder.
 */
package app.adapter;

import cn.valririo.www.mo.Product;

import java.math.BigDecimal;

import app.valririo.ui.CaseUnpackHelper;

class QuantityIncreaseCallback extends CaseUnpackHelper.UnpackListener {
    final ProductItemClickListener listener;
    final Integer position;

    QuantityIncreaseCallback(ProductItemClickListener listener, Integer position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onUnpackReady(Product product) {
        listener.holder.applyQtyChange(product, position, BigDecimal.ONE);
    }
}
