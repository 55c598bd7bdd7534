/*
 * Unpacking callback for quantity edits that carries the row and the stock delta; when unpacking
 * is ready, that delta is applied through the row holder.
 */
package app.adapter;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import java.math.BigDecimal;

import app.valririo.ui.CaseUnpackHelper;

class QuantityUpdateCallback extends CaseUnpackHelper.UnpackListener {
    final ProductItemClickListener listener;
    final Integer position;
    final BigDecimal quantity;

    QuantityUpdateCallback(ProductItemClickListener listener, Integer position, BigDecimal quantity) {
        this.listener = listener;
        this.position = position;
        this.quantity = quantity;
    }

    @Override
    public void onUnpackReady(Product product) {
        listener.holder.applyQtyChange(product, position, quantity);
    }

    /**
     * This event applies no change: it restores the quantity field to the keyboard's original text
     * and shows the stock warning.
     */
    @Override
    public void onUnpacked(Product product) {
        listener.holder.qtyText.setText(listener.holder.qtyEditor.getOriginalText());
        ManagerApp.getInstance().showToast(R.string.stock_not_enough);
    }
}
