/*
 * Handles the quantity keyboard closing for one row. The keyboard's held value is taken as the
 * quantity before editing, and the text as the typed quantity. When the two differ, the typed
 * value must pass the per-order limit, and a decrease needs the cashier right or an authorization
 * dialog, before QtyClickListener.applyQty writes it. A value rejected by the limit puts the old
 * text back at once, and a pending authorization leaves the outcome to QtyAuthListener.
 */
package app.sale.adapter;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;

import cn.garravan.valririo.sync.entity.SyncProductOption;

import app.config.RamStatic;
import config.AppSettings;
import app.db.ProductOptionDao;
import log.Logger2;

import java.math.BigDecimal;
import java.util.List;

class QtyKeyboardListener implements PopupNumberKeyboard.DismissListener {
    final QtyClickListener listener;
    final Integer position;

    QtyKeyboardListener(QtyClickListener listener, Integer position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onDismiss() {
        // A dismiss for a row that left the list while the keyboard was open is ignored.
        if (position < RamStatic.sdkClientContext.sellingData.products.size()) {
            String qtyStr = listener.holder.qtyText.getText().toString();
            Logger2.info("keyboard position = " + position);
            Logger2.info("keyboard qtyStr = " + qtyStr);
            // Empty or unparsable text parses as zero, which applyQty treats as removing the row.
            final BigDecimal newDecimal = AmountUtils.parseDecimalOrZero(qtyStr);
            String oldQtyStr = listener.holder.numberKeyboard.getValue();
            BigDecimal oldDecimal = AmountUtils.parseDecimalOrZero(oldQtyStr);
            // The values are compared as numbers, so 2 and 2.00 count as unchanged and nothing
            // happens.
            if (oldDecimal.compareTo(newDecimal) != 0) {
                //限购提示校验
                if (AppSettings.limitPerOrderEnabled) {
                    StringBuilder builder = new StringBuilder();
                    List<SyncProductOption> optionList = ProductOptionDao.getInstance().queryOptions("productUid=?", new String[]{"" + listener.holder.product.getSdkProduct().getUid()});
                    if (optionList != null && !optionList.isEmpty()) {
                        if (optionList.get(0).getLimitPerOrder() != null) {
                            // The limit is strict here because the typed value is the final
                            // quantity: with a limit of 5, typing 5 passes and typing 6 warns.
                            if (newDecimal.compareTo(optionList.get(0).getLimitPerOrder()) > 0) {
                                builder.append("[");
                                builder.append(listener.holder.product.getSdkProduct().getName());
                                builder.append("]已超过每单限购数量");
                                builder.append(optionList.get(0).getLimitPerOrder());
                                builder.append("，请修改");
                                builder.append("\n");
                            }
                        }
                    }
                    if (StringUtil2.isNotEmpty(builder.toString())) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withTitleAndMessage("商品超出限购数量提示", builder.toString());
                        warningDialogFragment.setCancelEnabled(true);
                        warningDialogFragment.setListener(new LimitWarningListener(this));
                        warningDialogFragment.showInActivity(listener.holder.adapter.activity);
                        // The text reverts right away, since the warning's callback does nothing
                        // further.
                        listener.holder.qtyText.setText(oldQtyStr);
                        return;
                    }
                }

                // A decrease without the right goes through an authorization dialog, and
                // QtyAuthListener then applies the value or reverts the text. Unlike the subtract
                // button, this test does not look at the selling mode. Increases, and decreases by
                // cashiers who hold the right, go straight to applyQty.
                if (!RamStatic.hasCashierAuth(1533391464052506157L) && newDecimal.compareTo(oldDecimal) < 0) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                    authDialogFragment.setAuthCallback(new QtyAuthListener(this, newDecimal, oldQtyStr));
                    authDialogFragment.showInActivity(listener.holder.adapter.activity);
                } else {
                    listener.applyQty(newDecimal, position);
                }
            }
        }
    }
}
