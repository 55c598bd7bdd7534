/*
 * Finishes a keyboard quantity change that needed a case product unpacked. On success, the
 * unpacked product is rechecked and written. If the unpack is skipped, the quantity text reverts
 * to the keyboard's prior value and a stock warning is shown.
 */
package app.sale.adapter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import app.product.CaseProductUnpacker;

import java.math.BigDecimal;

class StockCheckCallback extends CaseProductUnpacker.UnpackCallback {
    final QtyClickListener listener;
    final Integer position;

    @Override
    public void onSkipped(Product fromProduct) {
        listener.holder.qtyText.setText(listener.holder.numberKeyboard.getValue());
        ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
    }
    /**
     * Holds the change in quantity passed by applyQty, which setQtyWithStockCheck checks against
     * stock.
     */
    final BigDecimal absQty;

    StockCheckCallback(QtyClickListener listener, Integer position, BigDecimal absQty) {
        this.listener = listener;
        this.position = position;
        this.absQty = absQty;
    }

    @Override
    public void onUnpackReady(Product fromProduct) {
        listener.holder.setQtyWithStockCheck(fromProduct, position, absQty);
    }
}
