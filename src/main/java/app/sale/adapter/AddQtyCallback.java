/*
 * Finishes the add-one-unit path of QtyClickListener after a case product has been unpacked. The
 * unpacked product is written back at the row's position only if stock for one unit is now enough.
 */
package app.sale.adapter;

import cn.valririo.www.mo.Product;

import app.product.CaseProductUnpacker;

import java.math.BigDecimal;

class AddQtyCallback extends CaseProductUnpacker.UnpackCallback {
    final QtyClickListener listener;
    final Integer position;

    AddQtyCallback(QtyClickListener listener, Integer position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onUnpackReady(Product fromProduct) {
        listener.holder.setQtyWithStockCheck(fromProduct, position, BigDecimal.ONE);
    }
}
