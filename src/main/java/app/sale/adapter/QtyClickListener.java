/*
 * Routes every click in a sale row by the view's tag_type and tag_position. Type 0 opens the
 * quantity keyboard, -1 subtracts one and 1 adds one; the holder's price, discount-rule, serial,
 * batch and trace types open the matching editor or picker. Quantity and price edits must pass
 * cart-lock, appointment, stock, batch-stock, per-order-limit and authorization checks before the
 * product is written back through the shared selling context. The keyboard, dialog and unpack
 * listeners in this package keep a reference to this listener and call back into applyQty,
 * subtractQty, onClick or the holder, so their shared state lives on the holder and its adapter.
 */
package app.sale.adapter;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.DiscountRulesSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopProductSnSelectDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.batch.PopProductBatchSelectFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.traceCode.PopProductTraceCodeSelectFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductLogUtil;
import cn.valririo.www.util.StringUtil2;

import checker.SubtractChecker;

import app.product.CaseProductUnpacker;

import java.math.BigDecimal;
import java.util.List;

import kotlin.Unit;

import app.selling.DiscountCalculator;
import app.selling.SellingManager;
import app.config.RamStatic;
import config.AppSettings;
import app.db.ProductOptionDao;
import app.log.SdkLogger;
import app.settings.OperateLogger;

/**
 * 列表项中数量、单价、折扣规则、序列号、批次、溯源码的点击处理
 */
class QtyClickListener implements View.OnClickListener {
    /**
     * This is the row holder that owns the views, the shared keyboard and the product last bound.
     * Every callback reaches the adapter through it.
     */
    final SearchSaleAdapter.ItemHolder holder;

    QtyClickListener(SearchSaleAdapter.ItemHolder holder) {
        this.holder = holder;
    }

    /**
     * Sets the product at the given position to the typed quantity. The position is indexed
     * directly here; callers compare it with the list size first. Zero removes the row. Otherwise
     * the difference from the current quantity drives the stock check: going from 3 to 5 checks 2
     * more units, and going from 5 to 3 checks -2.
     */
    final void applyQty(BigDecimal decimal, Integer position) {
        // While the cart is locked for an online payment, this returns silently and leaves the
        // typed text as it is.
        if (holder.adapter.activity.isOnlinePayingCartLocked("SearchSaleListAdapter.continueModifyQty")) {
            return;
        }

        Product product = RamStatic.sdkClientContext.sellingData.products.get(position);
        BigDecimal originQty = product.getQty();
        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
            SdkLogger.getInstance().debug("手动修改商品数量为0并删除 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", decimal, ", source=searchSaleListQtyKeyboard");
            RamStatic.sdkClientContext.removeProduct(position);
            // The logged quantity is the one before removal, because the product object was not
            // changed before it was removed.
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), product.getQty(), true, product);
            return;
        }

        BigDecimal changedQty = decimal.subtract(product.getQty());
        //库存校验
        boolean stockEnough = RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), changedQty);
        // When stock is short, a copy at the new quantity is offered to the case unpacker. If it
        // unpacks, StockCheckCallback rechecks stock and writes the row; if not, the typed text
        // reverts to the keyboard's prior value. Either way this call ends here.
        if (!stockEnough) {
            Product testProduct = product.deepCopy();
            testProduct.setQty(decimal);
            CaseProductUnpacker caseProductUnpacker = new CaseProductUnpacker(holder.adapter.activity, new StockCheckCallback(this, position, changedQty));
            boolean unpacked = caseProductUnpacker.tryUnpack(testProduct, changedQty);
            if (!unpacked) {
                ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                holder.qtyText.setText(holder.numberKeyboard.getValue());
            }
            return;
        }

        //修改PLU时 提示
        if (changedQty.signum() < 0)
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), changedQty.abs(), true, product);

        //检查批次库存
        if (!SellingManager.hasBatchStock(product, decimal)) {
            // Batch stock is short for the new quantity, so the text reverts and the product keeps
            // its quantity.
            holder.qtyText.setText(holder.numberKeyboard.getValue());
            ManagerApp.getInstance().showResToast(R.string.no_batch_to_sale_current);
        } else {
            // The product in the shared list is changed before setProductAt writes it back with
            // both flags true.
            product.setQty(decimal);
            SdkLogger.getInstance().debug("手动修改商品数量 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", product.getQty(), ", changeQty=", changedQty, ", source=searchSaleListQtyKeyboard");
            RamStatic.sdkClientContext.setProductAt(product, position, true, true);
        }
    }

    /**
     * Lowers the absolute quantity by one and then reapplies the sign, so -3 becomes -2, and 1
     * becomes 0, which removes the row. absQty and negative come from the quantity at click time
     * and are not read again here.
     */
    final void subtractQty(Integer position, BigDecimal absQty, boolean negative) {
        if (holder.adapter.activity.isOnlinePayingCartLocked("SearchSaleListAdapter.continueSubtract")) {
            return;
        }

        // SubtractChecker may take over the subtraction. It receives a callback that reruns this
        // method with the same arguments, and a true result means this call must stop so the work
        // is not done twice.
        boolean isInterceptHandle = SubtractChecker.check(
                holder.adapter.activity,
                position,
                holder.product,
                (temp) -> {
                    this.subtractQty(position, absQty, negative);
                    return null;
                });
        if (isInterceptHandle) {
            return;
        }

        Product product = RamStatic.sdkClientContext.sellingData.products.get(position);
        BigDecimal originQty = product.getQty();
        BigDecimal decimal;
        decimal = absQty.subtract(BigDecimal.ONE);
        if (decimal.compareTo(BigDecimal.ZERO) == 0) {
            SdkLogger.getInstance().debug("手动减少商品数量至0并删除 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", decimal, ", source=searchSaleListSubtractButton");
            RamStatic.sdkClientContext.removeProduct(position);
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), product.getQty(), true, product);
        } else {
            // One unit is logged as removed before the quantity is lowered.
            OperateLogger.logRemoveCashierProduct(product.getSdkProduct().getName(), BigDecimal.ONE, false, product);
            product.setQty(negative ? decimal.negate() : decimal);
            SdkLogger.getInstance().debug("手动减少商品数量 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQty, ", newQty=", product.getQty(), ", source=searchSaleListSubtractButton");
            // Focus stays on the edited row after the list refreshes.
            holder.adapter.activity.focusedPosition = position;
            RamStatic.sdkClientContext.setProductAt(product, position, true, true);
        }
    }

    /**
     * Data-back target of the serial picker: the holder takes the returned product, and only the
     * serial cell is refreshed.
     */
    private void refreshSnInfo(Product product) {
        holder.product = product;
        holder.updateSnInfo(product);
    }

    /**
     * Data-back target of the trace-code picker: the holder takes the returned product, and only
     * the trace cell is refreshed.
     */
    private void refreshTraceInfo(Product product) {
        holder.product = product;
        holder.updateTraceInfo(product);
    }

    /**
     * Opens the batch picker for the holder's product with both flags false; its data-back
     * listener takes no action here.
     */
    private void showBatchSelect() {
        PopProductBatchSelectFragment popProductBatchSelectFragment = PopProductBatchSelectFragment.Companion.create(holder.product, false, false);
        popProductBatchSelectFragment.setOnDataBackListener((product) -> { });
        holder.adapter.activity.addFragment(popProductBatchSelectFragment);
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped, and a view lacking either tag is ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }

        Integer position = (Integer) v.getTag(R.id.tag_position);
        if (position == null) {
            return;
        }
        Integer type = (Integer) v.getTag(R.id.tag_type);
        if (type == null) {
            return;
        }
        // Quantity, price and discount-rule clicks are refused while the cart is locked for online
        // payment or while the order holds an appointment. The serial, batch and trace pickers
        // skip these checks.
        if (type == -1
                || type == 1
                || type == 0
                || type == holder.priceTagType || type == holder.discountRuleTagType) {
            if (holder.adapter.activity.isOnlinePayingCartLocked("SearchSaleListAdapter.onClick type=" + type)) {
                return;
            }
            if (RamStatic.sdkClientContext.hasAppointment) {
                //预约商品不允许修改
                ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                return;
            }
        }

        // A click on the quantity sends batch-managed products to the batch picker and all other
        // products to the popup keyboard. The row's single keyboard is created on first use and
        // afterwards reattached to whichever text it should edit.
        if (type == 0) {
            if (holder.batchManaged) {
                showBatchSelect();
            } else {
                if (holder.numberKeyboard == null) {
                    holder.numberKeyboard = new PopupNumberKeyboard(holder.qtyText);
                    holder.numberKeyboard.setInputType(InputType.TYPE_NULL);
                } else {
                    holder.numberKeyboard.attach(holder.qtyText);
                }

                // A new dismiss listener is set on every opening and carries this row's position,
                // so the typed value is handled when the keyboard closes.
                holder.numberKeyboard.setDismissListener(new QtyKeyboardListener(this, position));

                holder.numberKeyboard.show();
            }

            return;
        } else if (type == holder.priceTagType) {
            // 输入单价
            if (holder.product.getSdkProduct().isDisableDiscountProduct()) {
                ManagerApp.getInstance().showResToast(R.string.fix_price_product_cant_discount_price);
                return;
            }

            boolean discount = holder.adapter.discountAuthorized;
            // Without the price-edit right, an authorization dialog comes first.
            // DiscountAuthListener then sets the flag and calls onClick again on the price text.
            if (!discount) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                authDialogFragment.setAuthCallback(new DiscountAuthListener(this));
                authDialogFragment.showInActivity(holder.adapter.activity);
            } else {
                // The sell price becomes the divisor of the discount rate in
                // ManualPriceKeyboardListener, which is why zero is refused here.
                final BigDecimal sellPrice = holder.product.getSdkProduct().getSellPrice().add(BigDecimal.ZERO);
                if (sellPrice.compareTo(BigDecimal.ZERO) == 0) {
                    ManagerApp.getInstance().showResToast(R.string.price_zero_can_not_discount);
                    return;
                }

                if (holder.numberKeyboard == null) {
                    holder.numberKeyboard = new PopupNumberKeyboard(holder.unitPriceText);
                    holder.numberKeyboard.setInputType(InputType.TYPE_NULL);
                } else {
                    holder.numberKeyboard.attach(holder.unitPriceText);
                }

                holder.numberKeyboard.setDismissListener(new ManualPriceKeyboardListener(this, position, sellPrice));

                holder.numberKeyboard.show();
            }

            return;
        } else if (type == holder.discountRuleTagType) {
            //显示折扣规则选择界面
            if (RamStatic.sdkClientContext.mode == 1
                    && ListUtil.isNotEmpty(DiscountService.getInstance().getEnableDiscountRules(DiscountCalculator.forDefault().context).getExpectedRuleItems())) {
                DiscountRulesSelectFragment fragment = new DiscountRulesSelectFragment();
                fragment.showInActivity(holder.adapter.activity);
            }
            return;
        } else if (type == holder.snTagType) {
            PopProductSnSelectDialogFragment fragment = PopProductSnSelectDialogFragment.Companion.newInstance(holder.product);

            fragment.setOnDataBackListener(this::refreshSnInfo);
            holder.adapter.activity.addFragment(fragment);
            return;
        } else if (type == holder.batchTagType) {
            showBatchSelect();
            return;
        } else if (type == holder.traceTagType) {
            PopProductTraceCodeSelectFragment fragment = PopProductTraceCodeSelectFragment.Companion.newInstance(holder.product);
            fragment.setDataBackListener(this::refreshTraceInfo);
            holder.adapter.activity.addFragment(fragment);
            return;
        }

        // The remaining types, -1 and 1, act on the quantity at click time. The sign is split off
        // so both buttons work on the absolute value and restore the sign afterwards.
        if (position < RamStatic.sdkClientContext.sellingData.products.size()) {
            BigDecimal originQty = RamStatic.sdkClientContext.sellingData.products.get(position).getQty();
            boolean negative;
            if (originQty.compareTo(BigDecimal.ZERO) < 0) {
                negative = true;
            } else {
                negative = false;
            }
            BigDecimal absQty = originQty.abs();
            // Subtract: batch-managed rows go to the batch picker, and a quantity below one unit,
            // such as 0.5, is left alone. In mode 1, a cashier without the right must authorize
            // first, and QtySubtractAuthListener then replays subtractQty with the captured
            // values.
            if (type == -1) {
                if (holder.batchManaged) {
                    showBatchSelect();
                    return;
                }

                if (absQty.compareTo(BigDecimal.ONE) >= 0) {
                    if (RamStatic.sdkClientContext.mode == 1 && !RamStatic.hasCashierAuth(1533391464052506157L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                        authDialogFragment.setAuthCallback(new QtySubtractAuthListener(this, position, absQty, negative));
                        authDialogFragment.showInActivity(holder.adapter.activity);
                    } else {
                        subtractQty(position, absQty, negative);
                    }
                }
            } else if (type == 1) {
                // Add one unit only while the absolute quantity is below AmountUtils.MAX_QTY. The
                // keyboard is attached to the quantity text here, so setQtyWithStockCheck finds
                // numberKeyboard set when it reverts the text after a failed stock recheck.
                if (absQty.compareTo(AmountUtils.MAX_QTY) < 0) {
                    if (holder.numberKeyboard == null) {
                        holder.numberKeyboard = new PopupNumberKeyboard(holder.qtyText);
                        holder.numberKeyboard.setInputType(InputType.TYPE_NULL);
                    } else {
                        holder.numberKeyboard.attach(holder.qtyText);
                    }

                    Product product = RamStatic.sdkClientContext.sellingData.products.get(position);

                    // Products carrying a serial number cannot be raised by the add button; bind
                    // shows a gray add icon for them.
                    if (!TextUtils.isEmpty(product.getProductSn())) {
                        return;
                    }

                    if (holder.batchManaged) {
                        showBatchSelect();
                        return;
                    }

                    //库存校验
                    boolean stockEnough = RamStatic.sdkClientContext.hasEnoughStock(product.getSdkProduct(), BigDecimal.ONE);
                    if (!stockEnough) {
                        final BigDecimal targetQty = absQty.add(BigDecimal.ONE);
                        Product testProduct = product.deepCopy();
                        testProduct.setQty(targetQty);
                        CaseProductUnpacker caseProductUnpacker = new CaseProductUnpacker(holder.adapter.activity, new AddQtyCallback(this, position));
                        boolean unpacked = caseProductUnpacker.tryUnpack(testProduct, BigDecimal.ONE);
                        if (!unpacked)
                            ManagerApp.getInstance().showResToast(R.string.stock_not_enough);
                        return;
                    }

                    //限购提示校验
                    if (AppSettings.limitPerOrderEnabled) {
                        StringBuilder builder = new StringBuilder();
                        List<SyncProductOption> optionList = ProductOptionDao.getInstance().queryOptions("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                        if (optionList != null && !optionList.isEmpty()) {
                            if (optionList.get(0).getLimitPerOrder() != null) {
                                if (absQty.compareTo(optionList.get(0).getLimitPerOrder()) >= 0) {
                                    builder.append("[");
                                    builder.append(product.getSdkProduct().getName());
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
                            warningDialogFragment.setListener(new QtyLimitWarningDismissListener(this));
                            warningDialogFragment.showInActivity(holder.adapter.activity);
                            return;
                        }
                    }

                    // The sign is reapplied, so -3 becomes -4 and 3 becomes 4.
                    BigDecimal newAbsQty = absQty.add(BigDecimal.ONE);
                    BigDecimal newDecimal;
                    if (negative) {
                        newDecimal = newAbsQty.negate();
                    } else {
                        newDecimal = newAbsQty;
                    }

                    if (!SellingManager.hasBatchStock(product, newDecimal)) {
                        ManagerApp.getInstance().showResToast(R.string.no_batch_to_sale_current);
                    } else {
                        // The cart lock is checked again just before the product is changed and
                        // written.
                        if (holder.adapter.activity.isOnlinePayingCartLocked("SearchSaleListAdapter.TYPE_ADD")) {
                            return;
                        }
                        BigDecimal originQtyFinal = product.getQty();
                        product.setQty(newDecimal);
                        SdkLogger.getInstance().debug("手动增加商品数量 SearchSaleListAdapter/MainSearchFragment：", ProductLogUtil.describeProduct(product), ", position=", position, ", oldQty=", originQtyFinal, ", newQty=", product.getQty(), ", source=searchSaleListAddButton");
                        holder.adapter.activity.focusedPosition = position;
                        RamStatic.sdkClientContext.setProductAt(product, position, true, true);
                    }
                }
            }
        }
    }
}
