package cn.valririo.www.valririo_pos_android_new.activity.main;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.hardware.printer.oject.CouponPrint;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.view.ScrollControlViewPager;
import cn.valririo.www.vo.SdkProduct;

import studylog.AiStudyLogDao;

import java.math.BigDecimal;
import java.util.List;

import db.DbHelper;

import me.grantland.widget.AutofitTextView;

import config.AppSettings;
import app.config.CurrencyConstants;
import app.config.PrintConfig;
import app.config.RamStatic;

import app.prefs.AppSettings2;

import app.checkout.SellingManager;

import app.db.CreateCouponDao;
import app.log.SdkLogger;
import app.sale.adapter.LabelPrintAdapter;
import app.sale.adapter.SearchSaleAdapter;
import eventbus.Subscribe;

public class MainSearchFragment extends BaseFragment {

    @BindView(R.ViewIds.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.ViewIds.symbol_tv)
    TextView symbolTv;
    @BindView(R.ViewIds.coupon_iv)
    ImageView couponIv;
    @BindView(R.ViewIds.sale_ls)
    ListView saleLs;
    @BindView(R.ViewIds.keyword_et)
    EditText keywordEt;

    private LabelPrintAdapter fourthAdapter;

    private SearchSaleAdapter pageAdapter;

    private int currentMode;

    @BindView(R.ViewIds.customer_side_vp)
    ScrollControlViewPager customerSideVp;

    @Override
    public void onPause() {
        super.onPause();
        // onInvisible() is called only if the fragment was actually showing.
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        // Print events are tracked only in mode 8, and only type 0.
        if (RamStatic.sdkClientContext.mode == 8) {
            if (event.getType() == 0) {
                // indexOf relies on PrintEvent equality. An equal event replaces the stored one
                // instead of being added twice.
                int i = RamStatic.printEvents.indexOf(event);
                if (i > -1) {
                    RamStatic.printEvents.set(i, event);
                } else {
                    RamStatic.printEvents.add(event);
                }

                // The adapter refresh runs on the UI thread, so this handler can be called from
                // any thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (fourthAdapter != null) {
                            fourthAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProductOperation(ProductOperationEvent event) {
        int type = event.getType();
        int result = event.getResult();

        // Types 1, 2 and 4 are handled the same way on success: clear the customer and switch to
        // mode 1.
        if (type == 1 && result == 1) {
            clearCustomerInfo(tag + " onProductOperation ProductOperationEvent.TYPE_CHECK");
            switchMode2(1);
        }

        if (type == 2 && result == 1) {
            clearCustomerInfo(tag + " onProductOperation ProductOperationEvent.TYPE_FLOW_IN");
            switchMode2(1);
        }

        if (type == 4 && result == 1) {
            clearCustomerInfo(tag + " onProductOperation ProductOperationEvent.TYPE_DISCARD");
            switchMode2(1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // These updates are posted to the list's queue, so they run after refreshViews() below.
        saleLs.post(new Runnable() {
            @Override
            public void run() {
                updateBadgeCount();
                updateCustomerView();
                updateSaleList();
            }
        });

        refreshViews();
    }

    @Subscribe
    public void onSaleEvent(SaleEvent event) {
        int type = event.getType();
        if (type == 0) {
            clearCustomerInfo(tag + " SaleEvent.TYPE_CHECKOUT");
        } else if (type == 2) {
            // Coupons already in use clear any pending coupon and its discount.
            if (ListUtil.isNotEmpty(RamStatic.sdkClientContext.sellingState.usedCoupons)) {
                couponIv.setSelected(true);
                RamStatic.sdkClientContext.sellingState.pendingCoupon = null;
                RamStatic.sdkClientContext.sellingState.pendingCouponDiscount = null;
            } else {
                couponIv.setSelected(false);
            }

            // Refund mode and the changed flag must be set before splitNegativeQty() and
            // recalculate(), because the combined-mode result handling reads both.
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();

            RamStatic.sdkClientContext.recalculate();
        } else if (type == 3) {
            couponIv.setSelected(false);
            RamStatic.sdkClientContext.isRefundMode = true;
            RamStatic.sdkClientContext.isChanged = true;
            RamStatic.sdkClientContext.splitNegativeQty();

            RamStatic.sdkClientContext.recalculate();
        } else if (type == 4) {
            if (RamStatic.sdkClientContext.mode == 3) {
                updateCheckAmount();
            } else if (RamStatic.sdkClientContext.mode == 7) {
                amountTv.setText(getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
            } else if (RamStatic.sdkClientContext.mode == 5 || RamStatic.sdkClientContext.mode == 4 || RamStatic.sdkClientContext.mode == 9) {
                amountTv.setText(getString(R.string.subtotal_info, RamStatic.sdkClientContext.funProducts.size(), "" + RamStatic.sdkClientContext.sumFunQty()));
                refreshFunProducts();
            }
        } else if (type == 5) {
            clearCustomerInfo(tag + " SaleEvent.TYPE_RETURN_SALE");
            switchMode2(1);
            // In launch mode 5, a returned sale also leaves this screen.
            if (AppSettings.launchMode == 5) {
                getActivity().onBackPressed();
            }
        } else if (type == 1) {
            clearCustomerInfo(tag + " SaleEvent.TYPE_CLEAR");
        } else if (type == 6) {
            // The coupon is stored with send state 0 before printing. The holder is then reset so
            // the same coupon is not saved or printed again.
            if (RamStatic.couponHolder.coupon != null) {
                SdkCreateCoupon sdkCreateCoupon = new SdkCreateCoupon();
                sdkCreateCoupon.setCode(RamStatic.couponHolder.coupon.getCode());
                sdkCreateCoupon.setTicketUid(RamStatic.couponHolder.ticketUid);
                sdkCreateCoupon.setCustomerUid(RamStatic.couponHolder.customerUid);
                sdkCreateCoupon.setPromotionCouponUid(RamStatic.couponHolder.coupon.getPromotionCoupon().getUid());
                sdkCreateCoupon.setSendState(0);

                CreateCouponDao.getInstance().saveCoupon(sdkCreateCoupon);

                PrintConfig.printer.print(new CouponPrint(RamStatic.couponHolder.coupon));
                RamStatic.resetCouponHolder();
            }
        }
    }

    public void goSideBack() {
        log.Logger.debug(tag, "goSideBack");
        // Going back from any later page returns to page 0 and locks swiping. Only from page 0 is
        // the search closed.
        if (customerSideVp.getCurrentItem() != 0) {
            customerSideVp.setCurrentItem(0, true);
            customerSideVp.setScrollable(false);
        } else {
            closeSearch();
        }
    }

    @Subscribe
    public void refrushResult(CaculateEvent event) {
        // Results are ignored entirely in mode 3. That includes the client display update and pay
        // navigation further down.
        if (RamStatic.sdkClientContext.mode == 3) {
            return;
        }

        List<Product> resultPlus = event.getResultPlus();
        boolean isCombinedMode = RamStatic.sdkClientContext.isCombinedMode();
        if (resultPlus != null) {

            // --- 组合模式 相关处理 ---
            if (isCombinedMode) {
                // Outside refund mode, combined-mode results are negated in place before being
                // stored. This also alters the objects in the event's list.
                if (!RamStatic.sdkClientContext.isRefundMode) {
                    for (Product p : resultPlus) {
                        p.setQty(p.getQty().negate());
                        p.setAmount(p.getAmount().negate());
                    }
                } else {
                    RamStatic.sdkClientContext.sellingState.refundDiscount = RamStatic.sdkClientContext.sellingState.discount;
                }
            }
            // --- 组合模式 相关处理 结束 ---

            if (!(((MainActivity) getActivity()).currentFragment instanceof PayFragment)) {
                DbHelper.checkProducts(resultPlus, RamStatic.sdkClientContext.sellingState.amount, paymentCodeListener);
            }

            // products and originalProducts are both replaced with the same result, so they start
            // out identical.
            RamStatic.sdkClientContext.sellingState.products.clear();
            RamStatic.sdkClientContext.sellingState.products.addAll(resultPlus);
            RamStatic.sdkClientContext.sellingState.originalProducts.clear();
            RamStatic.sdkClientContext.sellingState.originalProducts.addAll(resultPlus);

            // --- 组合模式 相关处理 ---
            if (isCombinedMode) {
                // In refund mode the negative lines go after the new result. Otherwise the
                // positive lines are inserted at index 0, ahead of it.
                if (RamStatic.sdkClientContext.isRefundMode) {
                    RamStatic.sdkClientContext.sellingState.products.addAll(RamStatic.sdkClientContext.sellingState.negativeProducts);
                    RamStatic.sdkClientContext.sellingState.originalProducts.addAll(RamStatic.sdkClientContext.sellingState.negativeProducts);
                } else {
                    RamStatic.sdkClientContext.sellingState.products.addAll(0, RamStatic.sdkClientContext.sellingState.positiveProducts);
                    RamStatic.sdkClientContext.sellingState.originalProducts.addAll(0, RamStatic.sdkClientContext.sellingState.positiveProducts);
                }

                // groupIndex is renumbered 0..n-1 after the merge, because prepending or appending
                // shifts every position.
                for (int i = 0; i < RamStatic.sdkClientContext.sellingState.products.size(); i++) {
                    RamStatic.sdkClientContext.sellingState.products.get(i).setGroupIndex(i);
                }

                // isChanged is set by SaleEvent types 2 and 3. It is consumed here once, and
                // isRefundMode is cleared with it, so only one result takes this branch.
                if (RamStatic.sdkClientContext.isChanged) {
                    RamStatic.sdkClientContext.isChanged = false;
                    RamStatic.sdkClientContext.isRefundMode = false;

                    // Snapshots of amount and totalQty are taken before splitNegativeQty() and
                    // recalculate() run. The non-changed branch later uses them to recombine
                    // totals.
                    RamStatic.sdkClientContext.sellingState.savedAmount = RamStatic.sdkClientContext.sellingState.amount.add(BigDecimal.ZERO);
                    RamStatic.sdkClientContext.sellingState.savedQty = RamStatic.sdkClientContext.sellingState.totalQty.add(BigDecimal.ZERO);

                    RamStatic.sdkClientContext.splitNegativeQty();

                    // With products present, the method returns right after recalculate(). It
                    // skips the summary refresh, the RefreshEvent, pending processing and the pay
                    // navigation for this result.
                    if (RamStatic.sdkClientContext.sellingState.products.size() > 0) {
                        RamStatic.sdkClientContext.recalculate();

                        return;
                    } else {
                        RamStatic.sdkClientContext.sellingState.products.addAll(resultPlus);

                        RamStatic.sdkClientContext.sellingState.negativeProducts.clear();
                        RamStatic.sdkClientContext.sellingState.negativeAmount = BigDecimal.ZERO;
                    }
                } else {
                    // When nothing has changed, negativeProducts is rebuilt as deep copies of this
                    // result with qty and amount negated. The negation touches only the copies, so
                    // resultPlus is left as it is.
                    RamStatic.sdkClientContext.sellingState.negativeProducts.clear();
                    for (Product p : resultPlus) {
                        Product p2 = p.deepCopy();
                        p2.setQty(p.getQty().negate());
                        p2.setAmount(p.getAmount().negate());
                        RamStatic.sdkClientContext.sellingState.negativeProducts.add(p2);
                    }

                    // negativeAmount takes a copy of the amount before amount is recombined below.
                    RamStatic.sdkClientContext.sellingState.negativeAmount = RamStatic.sdkClientContext.sellingState.amount.add(BigDecimal.ZERO);

                    RamStatic.sdkClientContext.sellingState.totalQty = RamStatic.sdkClientContext.sellingState.totalQty.add(RamStatic.sdkClientContext.sellingState.savedQty);
                    // Combined-mode total is the saved amount minus the current one. With
                    // savedAmount 100 and amount 30, the result is -30 + 100 = 70.
                    RamStatic.sdkClientContext.sellingState.amount = RamStatic.sdkClientContext.sellingState.amount.negate().add(RamStatic.sdkClientContext.sellingState.savedAmount);
                }
            }
            // --- 组合模式 相关处理 结束 ---

            if (RamStatic.sdkClientContext.isHangReceipt && ListUtil.isEmpty(RamStatic.sdkClientContext.sellingState.products)) {
                RamStatic.sdkClientContext.isHangReceipt = false;
            }

            if (RamStatic.sdkClientContext.isRefreshing) {
                hideLoading();

                // A refresh that yields no products also drops the hang receipt and clears the
                // customer.
                if (ListUtil.isEmpty(RamStatic.sdkClientContext.sellingState.products)) {
                    RamStatic.sdkClientContext.isRefreshing = false;
                    RamStatic.sdkClientContext.hangReceipt = null;

                    clearCustomerInfo(tag + " refrushResult isHangReceipt");
                }
            }

            refreshSummary();
            RefreshEvent itemEvent = new RefreshEvent();
            itemEvent.setType(19);
            BusProvider.getInstance().post(itemEvent);

            // When a pending item is processed, the method returns here, before the client display
            // update and pay navigation.
            if (isShowing()) {
                log.Logger.debugValue("MainSellFragment refrushResult barcodeWaitingList = ", SellingManager.splitRemarks.size());
                if (((MainActivity) getActivity()).processNextPending()) {
                    return;
                }
            }
        }

        AiStudyLogDao.record(this);
        SellingManager.notifyClientDisplay();

        if (!isCombinedMode) {
            ((MainActivity) getActivity()).showPassProductUseDialog();
        }

        // checkedOut is a one-shot flag. It is cleared before goToPay() so a later result cannot
        // open payment again.
        if (((MainActivity) getActivity()).checkedOut) {
            ((MainActivity) getActivity()).checkedOut = false;
            ((MainActivity) getActivity()).goToPay();
        }
    }

    @Subscribe
    public void setProductSelectEvent(ProductSelectedEvent event) {
        int mode = RamStatic.sdkClientContext.mode;

        int operationType = event.getType();
        int operationposition = event.getPosition();

        Product product = event.getProduct();

        // A null product clears the selection and remark queue. This check comes before isActive,
        // so it applies even when inactive.
        if (product == null) {
            RamStatic.sdkClientContext.sellingState.selectedProduct = null;
            SellingManager.clearRemarkQueue();
            return;
        }

        if (!isActive) {
            return;
        }

        if (SellingManager.isSellingMode()) {
            ((MainActivity) getActivity()).prepareAddProduct(product, false);
        } else {
            int position;
            // A position of -1 means "find it". The first funProducts entry that matches on
            // product, discard reason and batch is used.
            if (operationposition == -1) {
                // 查找列表中相同的商品
                position = -1;
                for (int i = 0; i < RamStatic.sdkClientContext.funProducts.size(); i++) {
                    Product tmpProduct = RamStatic.sdkClientContext.funProducts.get(i);
                    if (tmpProduct.isSameProduct(product) && tmpProduct.isDiscardReasonEquals(product) && tmpProduct.isBatchEquals(product)) {
                        position = i;
                        break;
                    }
                }
            } else {
                position = operationposition;
            }

            if (operationType == 0) {
                if (position > -1) {
                    product = RamStatic.sdkClientContext.funProducts.get(position);
                }

                // In mode 3, a product not yet in the list starts at its stock quantity if the
                // cashier holds that permission, otherwise at zero.
                if (mode == 3) {
                    if (position == -1) {
                        if (RamStatic.hasCashierAuth(1369619075620456481L)) {
                            product.setQty(product.getSdkProduct().getStock());
                        } else {
                            product.setQty(BigDecimal.ZERO);
                        }
                    }

                    ((MainActivity) getActivity()).goToCheckInput(product, position);
                } else if (mode == 7) {
                    ((MainActivity) getActivity()).goToDiscardInput(product, position);
                } else if (mode == 5 || mode == 4 || mode == 9) {
                    ((MainActivity) getActivity()).prepareAddProduct(product, true);
                } else if (mode == 8) {
                    // Mode 8 clears qty and passes the event's own position, not the resolved one.
                    product.setQty(null);
                    ((MainActivity) getActivity()).goToLabelPrintInput(product, operationposition);
                }
                updateSaleList();
                // Edits return here, so refreshByMode() is not called for type 0.
                return;
            } else if (operationType == -1) {
                if (position > -1) {
                    RamStatic.sdkClientContext.funProducts.remove(position);
                }
            } else if (operationType == 1) {
                if (position == -1) {
                    // Mode 3 adds new lines at the top. Other modes append.
                    if (mode == 3) {
                        RamStatic.sdkClientContext.funProducts.add(0, product);
                    } else {
                        RamStatic.sdkClientContext.funProducts.add(product);
                    }
                } else {
                    // For an existing line in mode 3 with add-to-top enabled and
                    // replaceSameProduct off, a duplicate goes on top. Otherwise the line is
                    // replaced in place.
                    if (AppSettings2.isCheckAddToTop() && mode == 3 && !RamStatic.sdkClientContext.replaceSameProduct) {
                        RamStatic.sdkClientContext.funProducts.add(0, product);
                    } else {
                        RamStatic.sdkClientContext.funProducts.set(position, product);
                    }
                }
            } else if (operationType == 3) {
                product = event.getProduct();
                SdkProduct sp = product.getSdkProduct();

                // A pending scale quantity sends the product through the scale path, and package
                // selection is skipped.
                if (RamStatic.sdkClientContext.pendingScaleQty == null) {
                    if (RamStatic.sdkClientContext.hasAttributePackages(sp)) {
                        ((MainActivity) getActivity()).selectPackage(product, -1);
                    } else {
                        // 直接添加
                        RamStatic.sdkClientContext.addProductSimple(product);
                    }
                } else {
                    RamStatic.sdkClientContext.addScaleProduct(sp);
                }
            } else if (operationType == 6) {
                ((MainActivity) getActivity()).prepareAddProduct(product, false);
            }

            refreshByMode(mode);
        }
    }

    public void searchByKeyword() {
        // The text is read before clearKeyword() runs. The search then runs 30 ms later with that
        // saved value.
        String searchKeywords = keywordEt.getText().toString();
        SdkLogger.getInstance().debug(tag + "preSearchKeywords:" + searchKeywords);
        clearKeyword();

        keywordEt.postDelayed(() -> {
            doSearch(searchKeywords);
        }, 30);
    }

    public static MainSearchFragment newInstance() {
        return new MainSearchFragment();
    }

    private void searchByRfidBinding(SyncUhfRfidProductBinding syncRfidProductBinding){
        // 找到关联的商品
        searchProduct(String.valueOf(syncRfidProductBinding.getProductUid()), 9);
    }

    private void searchByCode(String query) {
        searchProduct(query, 4);
    }

    public void searchByText(String query) {
        searchProduct(query, RamStatic.defaultPayCode());
    }

    public void refreshListForMode() {
        refreshByMode(RamStatic.sdkClientContext.mode);
    }

    public void updateSymbol() {
        symbolTv.setText(CurrencyConstants.symbol);
    }
}
