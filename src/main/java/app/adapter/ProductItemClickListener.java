/*
 * Dispatches clicks on a sale-list row's controls by the integer type tag on the clicked view. The
 * handled actions are the quantity keyboard, manual price, the discount-rule picker, the
 * serial-number, batch and trace-code pickers, and one-step plus or minus. It reads and writes the
 * session's product list by the position tag. It shares the row's view holder, including one
 * lazily created number keyboard that serves both the quantity and price fields. Stock, batch and
 * authorization checks run before any write; when a dialog or unpacking is needed, the change
 * resumes later through small callback classes that call back into this listener or its holder.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.traceCode.PopProductTraceCodeSelectFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;

import app.settings.OperateLogger;
import app.config.RamStatic;
import app.selling.DiscountCalculator;
import app.selling.SellingManager;
import app.valririo.ui.CaseUnpackHelper;

import java.math.BigDecimal;

/**
 * Handles all click events for the product item.
 */
class ProductItemClickListener implements View.OnClickListener {

    /**
     * The row holder whose product, text fields, keyboard and adapter are also reached by the
     * callback classes.
     */
    final SearchSaleProductAdapter2.ProductViewHolder holder;

    ProductItemClickListener(SearchSaleProductAdapter2.ProductViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are dropped before any tag is read.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // A view missing either tag is not actionable and is ignored.
        Integer position = (Integer) v.getTag(R.id.tag_position);
        if (position == null) {
            return;
        }
        Integer type = (Integer) v.getTag(R.id.tag_type);
        if (type == null) {
            return;
        }

        // 预约模式下不允许修改数量、单价和折扣
        if ((type.intValue() == -1
                || type == 1
                || type == 0
                || type == 2
                || type == 3)
                && RamStatic.session.hasAppointment) {
            // Serial, batch and trace-code clicks (types 4–6) stay allowed during an appointment.
            ManagerApp.getInstance().showToast(R.string.appointment_cant_modify);
            return;
        }

        // Type 0 is the quantity field; with batches enabled, the batch picker replaces the
        // keyboard.
        if (type.intValue() == 0) {
            // 启用批次时弹出批次选择，否则弹出数量键盘
            if (holder.batchEnabled) {
                showBatchSelect();
                return;
            }
            // There is one keyboard per holder: it is created on first use and otherwise
            // re-attached to whichever field is being edited.
            if (holder.qtyEditor == null) {
                holder.qtyEditor = new PopupNumberKeyboard(holder.qtyText);
                holder.qtyEditor.setInputType(0);
            } else {
                holder.qtyEditor.attach(holder.qtyText);
            }
            // A new dismiss listener is set on each open so it binds the current row position.
            holder.qtyEditor.setDismissListener(new QtyKeyboardDismissListener(this, position));
            holder.qtyEditor.show();
        } else if (type == 2) {
            // 手动调价
            if (holder.product.getSdkProduct().isDisableDiscountProduct()) {
                ManagerApp.getInstance().showToast(R.string.fix_price_product_cant_discount_price);
                return;
            }
            // Without adapter-level authorization the dialog opens and the click ends, so the
            // price keyboard is not shown on this click.
            if (!holder.adapter.authorized) {
                AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                authFragment.setCallback(new CashierAuthCallback(this));
                authFragment.showInActivity(holder.adapter.activity);
                return;
            }
            // A zero price is refused because it becomes the divisor of the discount percentage.
            BigDecimal sellPrice = BigDecimal.ZERO.add(holder.product.getSdkProduct().getSellPrice());
            if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                ManagerApp.getInstance().showToast(R.string.price_zero_can_not_discount);
                return;
            }
            if (holder.qtyEditor == null) {
                holder.qtyEditor = new PopupNumberKeyboard(holder.unitAmountText);
                holder.qtyEditor.setInputType(0);
            } else {
                holder.qtyEditor.attach(holder.unitAmountText);
            }
            holder.qtyEditor.setDismissListener(new ManualDiscountDismissListener(this, position, sellPrice));
            holder.qtyEditor.show();
        } else if (type == 3) {
            // 折扣规则选择
            if (RamStatic.session.mode == 1 && ListUtil.isNotEmpty(DiscountService.getInstance()
                    .getEnableDiscountRules(DiscountCalculator.forDefault().context).getExpectedRuleItems())) {
                // The rule picker opens only in mode 1 and only when the default discount context
                // has expected rule items; otherwise the click does nothing.
                new DiscountRulesSelectFragment().showInActivity(holder.adapter.activity);
            }
            return;
        } else if (type == 4) {
            // 点击 SN
            PopProductSnSelectDialogFragment snFragment = PopProductSnSelectDialogFragment.Companion.newInstance(holder.product);
            // The chosen serial replaces the holder's product and refreshes the serial display;
            // the session list is not written here.
            snFragment.setOnDataBackListener(product -> onSnSelected(product));
            holder.adapter.activity.addFragment(snFragment);
        } else if (type == 5) {
            // 点击批次号
            showBatchSelect();
        } else if (type == 6) {
            // 点击产品追溯码
            PopProductTraceCodeSelectFragment traceCodeFragment = PopProductTraceCodeSelectFragment.Companion.newInstance(holder.product);
            // The chosen trace code likewise replaces the holder's product and refreshes only that
            // display.
            traceCodeFragment.setDataBackListener(product -> onTraceCodeSelected(product));
            holder.adapter.activity.addFragment(traceCodeFragment);
        } else if (position < RamStatic.session.sellingData.products.size()) {
            // 商品数量操作
            BigDecimal origQty = RamStatic.session.sellingData.products.get(position).getQty();
            boolean negative = origQty.compareTo(BigDecimal.ZERO) < 0;
            BigDecimal absQty = origQty.abs();

            if (type.intValue() == -1) {
                // 减少数量
                if (holder.batchEnabled) {
                    showBatchSelect();
                    return;
                }
                // Nothing happens below one, e.g. a quantity of 0.5.
                if (absQty.compareTo(BigDecimal.ONE) >= 0) {
                    // In mode 1 a decrease needs the cashier permission; without it, the decrement
                    // waits for the auth dialog's callback.
                    if (RamStatic.session.mode == 1
                            && !RamStatic.hasCashierAuth(1533391464052506157L)) {
                        AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authFragment.setCallback(new DecreaseQtyAuthCallback(this, position, absQty, negative));
                        authFragment.showInActivity(holder.adapter.activity);
                    } else {
                        decrementQuantity(position, absQty, negative);
                    }
                }
            } else if (type == 1 && absQty.compareTo(AmountUtils.MAX_QTY) < 0) {
                // 增加数量
                if (holder.qtyEditor == null) {
                    holder.qtyEditor = new PopupNumberKeyboard(holder.qtyText);
                    holder.qtyEditor.setInputType(0);
                } else {
                    holder.qtyEditor.attach(holder.qtyText);
                }
                Product product = RamStatic.session.sellingData.products.get(position);
                // Rows carrying a serial number are not incremented by the plus button.
                if (!TextUtils.isEmpty(product.getProductSn())) {
                    return;
                }
                if (holder.batchEnabled) {
                    showBatchSelect();
                    return;
                }
                // When stock is short for one more unit, a deep copy with the proposed quantity is
                // offered to case unpacking, leaving the session product unchanged; the stock
                // warning shows only if unpacking cannot start.
                if (!RamStatic.session.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE)) {
                    BigDecimal proposedQty = absQty.add(BigDecimal.ONE);
                    Product tentative = product.deepCopy();
                    tentative.setQty(proposedQty);
                    if (!new CaseUnpackHelper(holder.adapter.activity, new QuantityIncreaseCallback(this, position))
                            .tryUnpack(tentative, BigDecimal.ONE)) {
                        ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                    }
                    return;
                }
                // Example: −2 becomes −3 and 2 becomes 3, because the magnitude grows and the sign
                // is restored before the batch check.
                BigDecimal proposedQty = absQty.add(BigDecimal.ONE);
                if (negative) {
                    proposedQty = proposedQty.negate();
                }
                if (!SellingManager.hasBatchStock(product, proposedQty)) {
                    ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                    return;
                }
                product.setQty(proposedQty);
                // The edited row stays selected.
                holder.adapter.activity.selectedPosition = position;
                RamStatic.session.setProductAt(product, position, true, true);
            }
        }
    }

    // ---- Internal helpers ----

    final void applyQuantityChange(BigDecimal proposedQty, Integer position) {
        // Sets a row to an absolute quantity. Zero removes the row and logs its old quantity.
        // Otherwise only the difference is stock-checked, e.g. 5 to 8 checks 3 more units, and 5
        // to 2 gives a delta of −3.
        Product product = RamStatic.session.sellingData.products.get(position);
        if (proposedQty.compareTo(BigDecimal.ZERO) == 0) {
            RamStatic.session.removeProduct(position);
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), product.getQty(), true, product);
        } else {
            BigDecimal delta = proposedQty.subtract(product.getQty());
            // On a shortage the change goes through case unpacking with the delta; if unpacking
            // cannot start, the field reverts to the keyboard's original text.
            if (!RamStatic.session.hasEnoughStock(product.getSdkProduct(), delta)) {
                Product tentative = product.deepCopy();
                tentative.setQty(proposedQty);
                if (!new CaseUnpackHelper(holder.adapter.activity, new QuantityUpdateCallback(this, position, delta))
                        .tryUnpack(tentative, delta)) {
                    ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                    holder.qtyText.setText(holder.qtyEditor.getOriginalText());
                }
                return;
            }
            // A decrease is logged as a removal of the absolute delta.
            if (delta.signum() < 0) {
                OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), delta.abs(), true, product);
            }
            // The batch check uses the full new quantity, not the delta, and a failure restores
            // the field.
            if (!SellingManager.hasBatchStock(product, proposedQty)) {
                holder.qtyText.setText(holder.qtyEditor.getOriginalText());
                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                return;
            }
            product.setQty(proposedQty);
            RamStatic.session.setProductAt(product, position, true, true);
        }
    }

    final void decrementQuantity(Integer position, BigDecimal origQty, boolean negativeQty) {
        // origQty is a magnitude: 3 gives 2, which is stored as −2 when negativeQty is set, and
        // reaching zero removes the row.
        BigDecimal proposedQty = origQty.subtract(BigDecimal.ONE);
        if (proposedQty.compareTo(BigDecimal.ZERO) == 0) {
            RamStatic.session.removeProduct(position);
            // Removal is logged with the holder's product and quantity rather than the session
            // entry.
            OperateLogger.logRemoveCashierProduct(holder.product.getSdkProduct().getName(), holder.product.getQty(), true, holder.product);
        } else {
            Product product = RamStatic.session.sellingData.products.get(position);
            // A partial decrement logs one unit, with the flag false unlike the removal case.
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), BigDecimal.ONE, false, product);
            product.setQty(negativeQty ? proposedQty.negate() : proposedQty);
            holder.adapter.activity.selectedPosition = position;
            RamStatic.session.setProductAt(product, position, true, true);
        }
    }

    private void showBatchSelect() {
        // Opens the batch picker for the holder's product with both flags false; the picker's
        // result is ignored.
        PopProductBatchSelectFragment batchSelectFragment = PopProductBatchSelectFragment.Companion.create(holder.product, false, false);
        batchSelectFragment.setOnDataBackListener(product -> onBatchSelected(product));
        holder.adapter.activity.addFragment(batchSelectFragment);
    }

    // ---- Selection callbacks ----

    private void onSnSelected(Product product) {
        holder.product = product;
        holder.updateSnInfo(product);
    }

    private void onTraceCodeSelected(Product product) {
        holder.product = product;
        holder.updateTraceCodeInfo(product);
    }

    private static void onBatchSelected(Product product) {
        // no-op
    }
}
