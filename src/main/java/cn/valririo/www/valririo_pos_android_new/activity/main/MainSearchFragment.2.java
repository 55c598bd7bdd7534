package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkProduct;
import app.cache.CacheCleaner;
import app.config.AppSettings;
import app.config.CurrencyConstants;
import app.config.RamStatic;
import app.checkout.SellingManager;
import app.db.ProductCommonAttributeStore;
import app.db.ProductDao;
import app.debug.Logger;
import app.log.SdkLogger;
import app.prefs.CartRefresher;
import app.prefs.ToastUtil;
import app.product.CaseProductUnpacker;
import app.resource.ResourceUtil;
import app.rfid.NoopEpcListener;
import app.sale.adapter.ProductDetailHandler;
import app.sale.adapter.SearchSaleAdapter;

import java.math.BigDecimal;

public class MainSearchFragment extends BaseFragment {
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_balance_tv)
    TextView customerBalanceTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_name_tv)
    TextView customerNameTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_point_tv)
    TextView customerPointTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.customer_use_point_tv)
    TextView customerUsePointTv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_ctg_tv)
    TextView flow_in_ctg_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_expired_tv)
    TextView flow_in_expired_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_gift_qty_tv)
    TextView flow_in_gift_qty_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_goods_number_tv)
    TextView flow_in_goods_number_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_last_price_tv)
    TextView flow_in_last_price_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_mfd_tv)
    TextView flow_in_mfd_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_shelf_life_tv)
    TextView flow_in_shelf_life_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_subtotal_tv)
    TextView flow_in_subtotal_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_supplier_tv)
    TextView flow_in_supplier_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.flow_in_unit_tv)
    TextView flow_in_unit_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_10_tv)
    TextView info10Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_11_tv)
    TextView info11Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_1_tv)
    TextView info1Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_2_tv)
    TextView info2Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_3_tv)
    TextView info3Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_4_tv)
    TextView info4Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_5_tv)
    TextView info5Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_6_tv)
    TextView info6Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_7_tv)
    TextView info7Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_8_tv)
    TextView info8Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.info_9_tv)
    TextView info9Tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.mode_no_code_ib)
    ImageButton modeNoCodeIb;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.mode_no_barcode_line)
    View mode_no_barcode_line;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.setting_tv)
    TextView setting_tv;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.tv_zone)
    TextView tvZone;
    private boolean busy = false;

    private void onCustomerSelected(SdkCustomer customer) {
            customerNameTv.setText(ResourceUtil.getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.name) + ": " + customer.getName());

            // A formatted balance longer than 6 characters, such as "12345.67", is shown as symbol
            // plus amount without the label text.
            if (DecimalUtil.format(customer.getMoney()).length() > 6) {
                customerBalanceTv.setText(CurrencyConstants.symbol + DecimalUtil.format(customer.getMoney()));
            } else {
                customerBalanceTv.setText(ResourceUtil.getFormattedString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.main_customer_balance, CurrencyConstants.symbol + DecimalUtil.format(customer.getMoney())));
            }
            customerPointTv.setText(ResourceUtil.getFormattedString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.main_customer_point, DecimalUtil.format(customer.getPoint())));
            customerUsePointTv.setText("使用积分: 0");

            // 预约结账时只刷新汇总
            if (RamStatic.sdkClientContext.hasAppointment) {
                // This returns before customerSelected and the discount are set, so appointment
                // checkout leaves the selling state as it was.
                refreshSummary();
                return;
            }

            RamStatic.sdkClientContext.sellingState.customerSelected = true;
            if (RamStatic.sdkClientContext.sellingState.customer != null) {
                SdkCustomerCategory sdkCustomerCategory = RamStatic.sdkClientContext.sellingState.customer.getSdkCustomerCategory();
                // A missing category or a category uid of 0 counts as no category, and the
                // customer's own discount applies. Otherwise the category discount replaces it.
                if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                    RamStatic.sdkClientContext.sellingState.customerDiscount = RamStatic.sdkClientContext.sellingState.customer.getDiscount();
                } else {
                    RamStatic.sdkClientContext.sellingState.customerDiscount = sdkCustomerCategory.getDiscount();
                }
            } else {
                // With no customer in the selling state, the default discount is restored.
                RamStatic.sdkClientContext.sellingState.customerDiscount = DecimalUtil.defaultValue;
            }

            // The host must be MainActivity. getActivity returns null once the fragment is
            // detached.
            final MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.checkExProductAndPay(false);

            // The flags are set first, then negative-quantity lines are split, and only then is
            // everything recalculated, so the totals cover the split lines.
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();
            RamStatic.sdkClientContext.recalculate();
    }

    /**
     * Shows the barcode and info1 to info5, and hides the settings text and info6 to info11.
     */
    private void showBarcodeInfoViews() {
        setting_tv.setVisibility(View.GONE);
        barcodeTv.setVisibility(View.VISIBLE);
        info1Tv.setVisibility(View.VISIBLE);
        info2Tv.setVisibility(View.VISIBLE);
        info3Tv.setVisibility(View.VISIBLE);
        info5Tv.setVisibility(View.VISIBLE);
        info4Tv.setVisibility(View.VISIBLE);
        info6Tv.setVisibility(View.GONE);
        info7Tv.setVisibility(View.GONE);
        info8Tv.setVisibility(View.GONE);
        info9Tv.setVisibility(View.GONE);
        info10Tv.setVisibility(View.GONE);
        info11Tv.setVisibility(View.GONE);
    }

    private void updateZoneLabel() {
        // Only sellingTypes 9 and 5 change the label. With the permission, busy is set, which
        // switches updateTotals to buy prices for these types.
        if (RamStatic.sdkClientContext.sellingType == 9 || RamStatic.sdkClientContext.sellingType == 5) {
            if (RamStatic.hasCashierAuth(1376879633495704861L)) {
                tvZone.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.flow_in_amount);
                busy = true;
            } else {
                tvZone.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.flow_sell_amount);
            }
        }
    }

    /**
     * Each flow-in column follows its own setting independently.
     */
    private void updateFlowInFieldVisibility() {
        if (AppSettings.showFlowInGiftQty) {
            flow_in_gift_qty_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_gift_qty_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInGoodsNumber) {
            flow_in_goods_number_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_goods_number_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInSupplier) {
            flow_in_supplier_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_supplier_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInCategory) {
            flow_in_ctg_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_ctg_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInSubtotal) {
            flow_in_subtotal_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_subtotal_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInUnit) {
            flow_in_unit_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_unit_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInMfd) {
            flow_in_mfd_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_mfd_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInExpired) {
            flow_in_expired_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_expired_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInShelfLife) {
            flow_in_shelf_life_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_shelf_life_tv.setVisibility(View.GONE);
        }

        if (AppSettings.showFlowInLastPrice) {
            flow_in_last_price_tv.setVisibility(View.VISIBLE);
        } else {
            flow_in_last_price_tv.setVisibility(View.GONE);
        }
    }

    private void showCustomerInfo(SdkCustomer sdkCustomer) {
        // A null customer blanks all four fields.
        if (sdkCustomer != null) {
            Logger.info("customer.EquivalentShoppingCardMone = " + sdkCustomer.getEquivalentShoppingCardMoney());
            // The null is replaced on the caller's customer object, so later readers see zero. The
            // log line above still records the raw value.
            if (sdkCustomer.getEquivalentShoppingCardMoney() == null) {
                sdkCustomer.setEquivalentShoppingCardMoney(BigDecimal.ZERO);
            }

            customerNameTv.setText(sdkCustomer.getName());

            customerBalanceTv.setText(DecimalUtil.format(sdkCustomer.getMoney()));

            customerPointTv.setText(DecimalUtil.format(sdkCustomer.getPoint()));

            customerUsePointTv.setText("");
        } else {
            customerNameTv.setText("");
            customerBalanceTv.setText("");
            customerPointTv.setText("");
            customerUsePointTv.setText("");
        }
    }

    private void updateNoBarcodeModeVisibility(int sellingType) {
        // Only sellingTypes 1, 2 and 6 show the no-code and no-barcode controls.
        if (sellingType == 1 || sellingType == 2 || sellingType == 6) {
            modeNoCodeIb.setVisibility(View.VISIBLE);
            mode_no_barcode_line.setVisibility(View.VISIBLE);
            mode_no_barcode_ib.setVisibility(View.VISIBLE);
        } else {
            modeNoCodeIb.setVisibility(View.GONE);
            mode_no_barcode_line.setVisibility(View.GONE);
            mode_no_barcode_ib.setVisibility(View.GONE);
        }
    }

    /**
     * setting_tv is made visible only together with the header update, so both wait for an
     * adapter.
     */
    private void resetInfoViews() {
        if (pageAdapter != null) {
            pageAdapter.applyHeaderVisibility(null, barcodeTv, info1Tv, info2Tv, info3Tv, info5Tv, info4Tv, info6Tv, info7Tv, info8Tv, info9Tv, info10Tv, info11Tv, trace_code_tv);
            setting_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * RFID EPC 未识别时弹出警告；PayFragment 在顶部时不弹出。
     */
    private void showRfidEpcWarningDialog(long epcUid) {
        // PayFragment 在顶部时只关闭已有弹窗
        if (isPayFragmentOnTop()) {
            SdkLogger.getInstance().debug(logTag, "skip rfid warn dialog, PayFragment on top");
            dismissRfidWarnDialog(logTag + " showErrorRfidEpcWarningDialog");
            return;
        }

        // 查到商品时显示名称和条码，否则只显示数字
        SdkProduct sdkProduct = ProductDao.getInstance().findByUidJoined(epcUid);
        String text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized_simple, String.valueOf(epcUid));
        if (sdkProduct != null) {
            // 退货且未使用原单时用退货文案
            if (RamStatic.sdkClientContext.sellingType == 2
                    && !RamStatic.sdkClientContext.useOriginalList) {
                text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized_return, sdkProduct.getName(), sdkProduct.getBarcode());
            } else {
                text = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.epc_binding_not_recognized, sdkProduct.getName(), sdkProduct.getBarcode());
            }
        }

        SimpleWarningDialogFragment dialogFragment = SimpleWarningDialogFragment.newInstance(text);
        // The reference is kept so dismissRfidWarnDialog can close this dialog when PayFragment
        // comes on top.
        warningDialog = dialogFragment;
        dialogFragment.setShowCancel(false);
        dialogFragment.setTouchOutside(true);
        dialogFragment.setTarget(this);
        dialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                // PayFragment 在顶部时只关闭弹窗
                if (isPayFragmentOnTop()) {
                    SdkLogger.getInstance().debug(logTag, "rfid warn dialog positive ignored, PayFragment on top");
                    dismissRfidWarnDialog(logTag + " rfid warn dialog positive");
                    return;
                }
                // Every callback clears warningDialog, so dismissRfidWarnDialog never acts on a
                // dialog that is already closed.
                warningDialog = null;
                ToastUtil.clear();
                clearCustomerInfo(logTag + " rfid warn dialog");
            }

            @Override
            public void onDismiss() {
                warningDialog = null;
            }

            @Override
            public void onCancel() {
                warningDialog = null;
            }
        });
    }

    private void refreshSummary() {
        BigDecimal productTotalAmount = BigDecimal.ZERO;
        for (Product p : RamStatic.sdkClientContext.sellingState.products) {
            productTotalAmount = productTotalAmount.add(p.getOriginalAmount());
        }

        BigDecimal realAmount = RamStatic.sdkClientContext.getAmountAfterOffset();
        amountTv.setText(DecimalUtil.format(realAmount));
        qtyTv.setText(DecimalUtil.format(RamStatic.sdkClientContext.sellingState.totalQty));
        subtotalTv.setText(DecimalUtil.format(productTotalAmount));
        // This is the original total minus the discount amount. For example, 100 − 80 gives 20,
        // and an appointment prepay of 5 makes it 15.
        BigDecimal tempDiscountAmount = productTotalAmount.subtract(RamStatic.sdkClientContext.sellingState.discountAmount);

        // The prepay is subtracted only when the appointment flag, the appointment and its prepay
        // value are all present.
        if (RamStatic.sdkClientContext.hasAppointment && RamStatic.sdkClientContext.sellingState.appointment != null && RamStatic.sdkClientContext.sellingState.appointment.getPrepayAount() != null) {
            tempDiscountAmount = tempDiscountAmount.subtract(RamStatic.sdkClientContext.sellingState.appointment.getPrepayAount());
        }

        discountTv.setText(DecimalUtil.format(tempDiscountAmount));

        // The adapter is rebuilt over the live products list on every refresh. resetInfoViews must
        // follow, because it does nothing while pageAdapter is null.
        pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingState.products);
        bindSaleAdapter(pageAdapter);
        resetInfoViews();

        clearHangLl.setVisibility(View.VISIBLE);
        if (RamStatic.sdkClientContext.sellingState.products.size() > 0) {
            checkoutLl.setEnabled(true);
            clearBtn.setVisibility(View.VISIBLE);
            if (AppSettings.needsRefresh) {
                CartRefresher.refresh();
            }

            // The hang button appears with a non-empty cart only for sellingType 1 when
            // isSinglePayMode is 0.
            if (RamStatic.sdkClientContext.sellingType == 1 &&
                    AppSettings.isSinglePayMode == 0) {
                hangDv.setVisibility(View.VISIBLE);
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang);
            } else {
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.GONE);
            }
        } else {
            checkoutLl.setEnabled(false);
            clearBtn.setVisibility(View.GONE);
            hangDv.setVisibility(View.GONE);

            // An empty cart in sellingType 2 hides the whole clear/hang row. In sellingType 1 the
            // button switches to fetching a hung order.
            if (RamStatic.sdkClientContext.sellingType == 2) {
                clearHangLl.setVisibility(View.GONE);
            } else if (RamStatic.sdkClientContext.sellingType == 1) {
                hangBtn.setVisibility(View.VISIBLE);
                hangBtn.setText(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.get_hang);
            } else {
                hangBtn.setVisibility(View.GONE);
            }
        }

        if (isVisible()) {
            Logger.info("MSF keywordEtRequestFocus");
            // The focus change is posted so it runs after the list has taken the new adapter. It
            // is queued only while the fragment is visible.
            saleLs.post(new Runnable() {
                @Override
                public void run() {
                    focusKeyword();
                    finishFocusUpdate();
                }
            });
        }

        Product lastProduct = RamStatic.sdkClientContext.lastProduct;
        if (lastProduct != null) {
            // Stores the last product's sell price under "s1". This assumes lastProduct always
            // carries an SdkProduct.
            CacheCleaner.put("s1", DecimalUtil.format(lastProduct.getSdkProduct().getSellPrice()));
        }
    }

    private void addProductToSale(Product product) {
        final SdkProduct sdkProduct = product.getSdkProduct();
        // Blocking needs selling mode, the stop-selling setting and newly state 3. A blocked
        // product also clears the remark queue.
        boolean isStopSelling = SellingManager.isSellingMode()
                && AppSettings.stopSellingEnabled
                && sdkProduct.getNewlyState() == 3;

        if (isStopSelling) {
            showToast(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.product_has_stopped_selling, sdkProduct.getName()));
            SellingManager.clearRemarkQueue();
            return;
        }

        // Stock is checked at the product's minimum sell quantity. Passing adds the product at
        // once and skips the batch, weighing and unpack paths.
        if (RamStatic.sdkClientContext.checkStockByQty(sdkProduct, sdkProduct.getSellMiniQty())) {
            // 库存验证通过，直接加入
            ((MainActivity) getActivity()).prepareAddProduct(product, true);
            return;
        }

        // Batch-enabled products with stock checking on are never unpacked; they only get the
        // stock toast.
        boolean isBatchProduct = AppSettings.checkStockEnabled
                && ProductCommonAttributeStore.getInstance().isEnableBatch(sdkProduct.getUid());

        if (isBatchProduct) {
            // 启用批次的商品库存不足时直接提示
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough);
            return;
        }

        // 称重商品，显示详情
        if (sdkProduct.isWeighting()) {
            // Weighed products open the detail view with quantity 1 instead of trying to unpack.
            new ProductDetailHandler((BaseActivity) getActivity()).showProductDetail(
                    new Product(sdkProduct, BigDecimal.ONE), -1, 0);
            return;
        }

        // 库存不足，尝试拆包
        CaseProductUnpacker unpacker = new CaseProductUnpacker((BaseActivity) getActivity(),
                new CaseProductUnpacker.UnpackCallback() {
                    @Override
                    public void onUnpackReady(Product unpackedProduct) {
                        // The callback may arrive after the fragment has detached. In that case
                        // getActivity is null and the unpacked product is not added.
                        if (getActivity() != null) {
                            ((MainActivity) getActivity()).prepareAddProduct(unpackedProduct, true);
                        }
                    }
                });
        // A false result means nothing could be unpacked. On true, adding is left to the callback.
        if (!unpacker.tryUnpack(product, sdkProduct.getSellMiniQty())) {
            showToastRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.stock_not_enough);
        }
    }

    private void updateTotals() {
        // An empty list shows zero quantity and zero amount.
        if (RamStatic.sdkClientContext.funProducts.size() > 0) {
            BigDecimal qtyTmp = BigDecimal.ZERO;
            BigDecimal tmp = BigDecimal.ZERO;
            for (Product product : RamStatic.sdkClientContext.funProducts) {
                qtyTmp = qtyTmp.add(product.getQty());
                SdkProduct sdkProduct = product.getSdkProduct();
                BigDecimal amount;
                if (RamStatic.sdkClientContext.sellingType == 9) {
                    // While busy is set, the amount is buy price × qty. Otherwise it is sell price
                    // × base-unit qty, so the two branches multiply different quantities.
                    amount = busy
                            ? sdkProduct.getBuyPrice().multiply(product.getQty())
                            : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                } else if (RamStatic.sdkClientContext.sellingType == 5) {
                    if (busy) {
                        // 有按商品的进价表时按换算数量计算，否则按进价 × 数量
                        if (RamStatic.priceByProductUid != null) {
                            BigDecimal unitPrice = RamStatic.priceByProductUid.get(product.getSdkProduct().getUid());
                            // With a per-product price table the amount is exchange quantity ×
                            // table price × qty. For example, 12 × 2.00 × 3 gives 72.00.
                            amount = product.getExchangeQuantity().multiply(unitPrice).multiply(product.getQty());
                        } else {
                            amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                        }
                    } else {
                        amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                    }
                } else if (RamStatic.sdkClientContext.sellingType == 4) {
                    // sellingType 4 always uses buy price × qty, whatever busy is.
                    amount = sdkProduct.getBuyPrice().multiply(product.getQty());
                } else {
                    // All other types use sell price × base-unit qty.
                    amount = sdkProduct.getSellPrice().multiply(product.getBaseUnitQty());
                }

                tmp = tmp.add(amount);
            }

            showTotals(qtyTmp, tmp);
        } else {
            showTotals(BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    private void clearSaleState() {
        // The login fragment is reset only while the customer-side pager is visible. Customer
        // state, coupon, pass and tag are cleared in every case.
        if (customerSideVp.getVisibility() == View.VISIBLE) {
            customerSideVp.setScrollable(false);
            loginFragment.resetState();
            loginFragment.hideView();
        }

        RamStatic.sdkClientContext.clearCustomerState();
        RamStatic.sdkClientContext.sellingState.selectedCoupon = null;
        RamStatic.sdkClientContext.sellingState.selectedPass = null;
        RamStatic.sdkClientContext.sellingState.selectedTag = null;
    }

    /**
     * Full opacity marks reading as active again.
     */
    private void resumeRfidRead() {
        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.resume();
        }

        ivRfidRead.setAlpha(1f);
    }

    /**
     * The icon is dimmed to 0.4 while paused. isPauseVerify additionally stops reading.
     */
    private void pauseRfidRead(boolean isPauseVerify) {
        ivRfidRead.setAlpha(0.4f);

        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.pause();
            if (isPauseVerify) {
                RamStatic.passProductValidatorHolder.stopReading();
            }
        }
    }

    /**
     * The holder is stopped, paused and released in that order. It is then replaced with a
     * NoopEpcListener rather than null, so the null checks in resume and pause still pass.
     */
    private void releaseRfidReader() {
        if (RamStatic.passProductValidatorHolder != null) {
            RamStatic.passProductValidatorHolder.stopReading();
            RamStatic.passProductValidatorHolder.pause();
            RamStatic.passProductValidatorHolder.release();
            RamStatic.passProductValidatorHolder = new NoopEpcListener();
        }
    }

    private void showTotals(BigDecimal totalQty, BigDecimal totalAmount) {
        // qtyTv gets the number of lines and subtotalTv the summed quantity. For example, lines
        // with qty 2, 1 and 5 show "3" and "8".
        qtyTv.setText(RamStatic.sdkClientContext.funProducts.size() + "");
        subtotalTv.setText(DecimalUtil.format(totalQty));

        // The amount is masked as "**" only for sellingType 4 when the cashier lacks this
        // permission. Every other type always shows it.
        if (RamStatic.hasCashierAuth(1487215197754462327L)
                || RamStatic.sdkClientContext.sellingType != 4) {
            discountTv.setText(DecimalUtil.format(totalAmount));
        } else {
            discountTv.setText("**");
        }
    }

    private void dismissRfidWarnDialog(String reason) {
        if (warningDialog != null) {
            try {
                // Dismissing while allowing state loss also works after state has been saved. Any
                // exception is ignored, and the reference is cleared and the reason logged either
                // way.
                warningDialog.dismissAllowingStateLoss();
            } catch (Exception ignored) {
            }
            warningDialog = null;
            SdkLogger.getInstance().debug(logTag, "dismiss rfid warn dialog: " + reason);
        }
    }
}
