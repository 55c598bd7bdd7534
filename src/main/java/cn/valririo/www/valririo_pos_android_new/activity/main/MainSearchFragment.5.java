package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.util.LongSparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.discard.DiscardHistoryActivity;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.List;

import app.rfid.EpcQueryWorker;

import me.grantland.widget.AutofitTextView;

import config.AppSettings;
import app.config.RamStatic;

import app.weborder.ProductStockFetcher;
import stock.StockPriceConfig;

import app.prefs.AppSettings2;

import app.checkout.SellingData;

import app.db.ProductDao;
import db.StockCheckDao;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SaleProductAdapter2;
import app.sale.adapter.LabelPrintAdapter;
import app.sale.adapter.SearchSaleAdapter;

import app.log.SdkLogger;
import res.ResourceUtil;
import log.Logger;

public class MainSearchFragment extends BaseFragment {
    @BindView(R.id.cart_rl)
    LinearLayout cartRl;
    @BindView(R.id.hang_btn)
    Button hangBtn;
    @BindView(R.id.clear_hang_ll)
    LinearLayout clearHangLl;
    @BindView(R.id.hang_dv)
    View hangDv;
    @BindView(R.id.checkout_ll)
    LinearLayout checkoutLl;
    @BindView(R.id.checkout_action_tv)
    TextView checkoutActionTv;
    @BindView(R.id.bottom_discount_dv)
    View bottomDiscountDv;
    @BindView(R.id.bottom_discount_ll)
    LinearLayout bottomDiscountLl;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.customer_dv)
    View customerDv;
    @BindView(R.id.customer_coupon_ll)
    LinearLayout customerCouponLl;
    @BindView(R.id.discard_history_tv)
    TextView discard_history_tv;
    @BindView(R.id.general_header_ll)
    LinearLayout general_header_ll;
    @BindView(R.id.flow_in_header_ll)
    LinearLayout flow_in_header_ll;
    @BindView(R.id.barcode_tv)
    TextView barcodeTv;
    @BindView(R.id.info_1_tv)
    TextView info1Tv;
    @BindView(R.id.info_2_tv)
    TextView info2Tv;
    @BindView(R.id.info_3_tv)
    TextView info3Tv;
    @BindView(R.id.info_4_tv)
    TextView info4Tv;
    @BindView(R.id.info_5_tv)
    TextView info5Tv;
    @BindView(R.id.info_qty_tv)
    TextView infoQtyTv;
    @BindView(R.id.info_6_tv)
    TextView info6Tv;
    @BindView(R.id.info_7_tv)
    TextView info7Tv;
    @BindView(R.id.correct_stock_btn)
    Button correctStockBtn;
    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.next_step_tv)
    TextView nextStepTv;
    @BindView(R.id.label_print_ll)
    RelativeLayout labelPrintLl;
    @BindView(R.id.mode_ll)
    LinearLayout modeLl;
    @BindView(R.id.mode_tv)
    TextView modeTv;
    @BindView(R.id.main_search_bottom_ll)
    LinearLayout mainSearchBottomLl;

    private EpcQueryWorker pendingSearch;
    private SimpleWarningDialogFragment warningDialog;
    private SideCustomerLoginFragment loginFragment;
    private List<PassProduct> passProductList;
    BarMenuAdapter barMenuAdapter;
    private BaseAdapter adapter;


    /**
     * 切换模式
     *
     * @param mode 目标模式
     */
    public void switchMode2(int mode) {
        Logger.i("switchMode currentMode = " + RamStatic.AppState.mode);
        Logger.i("switchMode mode = " + mode);
        // Switching to the mode already active is a no-op, so nothing below is reset or rebuilt.
        if (RamStatic.AppState.mode == mode) {
            return;
        }

        ((MainActivity) getActivity()).clearBarcodeBuffer();
        // The switch is refused while the sale cart or the shared product list holds items. This
        // keeps one mode's goods out of the next, and it means every branch below starts with an
        // empty productList.
        if (RamStatic.AppState.sellingData.cartProducts.size() > 0 || RamStatic.AppState.productList.size() > 0) {
            showToast(R.string.finish_progress_first);
            return;
        }

        // The worker is only started by the refund branch. It is stopped on any later switch,
        // including one into refund mode again, which then starts a fresh worker.
        if (pendingSearch != null) {
            pendingSearch.setStopped(true);
        }

        // 显示模式栏
        if (RamStatic.AppState.mode == 1 && titleRl.getVisibility() == View.VISIBLE) {
            titleRl.setVisibility(View.GONE);
            modeLl.setVisibility(View.VISIBLE);
        }

        // 离开出库、要货模式时清空缓存
        if (RamStatic.AppState.mode == 4 || RamStatic.AppState.mode == 5) {
            // Leaving stock-out or request mode always drops the per-product price map, so mode 4
            // and mode 5 never share cached prices even when switching straight from one to the
            // other.
            RamStatic.priceByProductUid = null;
        }

        // Leaving the arrival mode restores the general header and forgets the supplier list and
        // chosen supplier, so the next arrival session starts without a supplier.
        if (RamStatic.AppState.mode == 9) {
            flow_in_header_ll.setVisibility(View.GONE);
            general_header_ll.setVisibility(View.VISIBLE);
            RamStatic.supplierArray = null;//供应商列表
            RamStatic.supplier = null;//进货选择供应商
        }

        // 底部还原
        if (RamStatic.AppState.mode == 3 && !RamStatic.AppState.checkZero) {
            bottomDiscountDv.setVisibility(View.VISIBLE);
            bottomDiscountLl.setVisibility(View.VISIBLE);
        }

        showBarcodeInfoViews();

        // 进入盘点
        if (mode == 3) {
            Logger.i("MODE_CHECK");
            // lastScanTime holds the product count here, not a time. It is the denominator of the
            // progress text, e.g. 120 products show "0/120".
            lastScanTime = ProductDao.getInstance().countAll(false);

            if (RamStatic.AppState.checkZero) {
                modeTv.setText(R.string.menu_product_check_zero);

                cartRl.setVisibility(View.GONE);
            } else {
                modeTv.setText(R.string.menu_product_check);

                scan_mode_rl.setVisibility(View.VISIBLE);
                if (AppSettings.correctStockType == 0) {
                    correctStockBtn.setVisibility(View.VISIBLE);
                }
                setting_tv.setVisibility(View.VISIBLE);

                if (AppSettings.checkScanMode == 1) {
                    scan_mode_iv.setImageResource(R.drawable.ic_add_one_f24);
                    scan_mode_tv.setText(R.string.scan_mode_auto_add);
                } else {
                    scan_mode_iv.setImageResource(R.drawable.ic_keyboard_s_f24);
                    scan_mode_tv.setText(R.string.scan_mode_manual);
                }

                cartRl.setVisibility(View.VISIBLE);
                tvKuan.setText(R.string.no_check_qty);
                tvJian.setText(R.string.checked_qty);
                tvZone.setText(R.string.diff_qty);
            }

            info1Tv.setText("");
            info2Tv.setText(R.string.stock_original);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.stock_change);

            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText("0/" + lastScanTime);

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 3;
            StockCheckDao.getInstance().prepare();

            // 距上次加载超过5分钟则刷新
            if (System.currentTimeMillis() - ProductStockFetcher.lastFetchTime > 5 * 60 * 1000) {
                showLoading();
                ProductStockFetcher.refresh();
                // The search cache and lastStockId are reset before loadProducts so the reload
                // starts from the first stock id, not from a stale cursor.
                searchCache.clear();
                lastStockId = 0;
                loadProducts();
                firstAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.AppState.productList);
                setSearchAdapter(firstAdapter);
            } else {
                firstAdapter = new SearchCheckListAdapter(getActivity(), RamStatic.AppState.productList);
                setSearchAdapter(firstAdapter);
                // The last unfinished check task is looked up only on the path without a reload,
                // and never in zero-stock check mode.
                if (!RamStatic.AppState.checkZero) {
                    // 查找上一次盘点任务
                    ((MainActivity) (getActivity())).checkLastCheckHistory(-999L);
                }
            }
        }

        // 直接要货
        if (mode == 5) {
            modeTv.setText(R.string.menu_product_request);

            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);

            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 5;
            // Each request, stock-out or arrival session gets a new uid when it is entered.
            RamStatic.AppState.uid = DecimalUtil.newUid();
            // Request mode reuses an existing price map; the cleanup above has already nulled it
            // when coming from mode 4 or 5.
            if (RamStatic.priceByProductUid == null) {
                RamStatic.priceByProductUid = new LongSparseArray<>(256);
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            updateZoneLabel();

            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.productList);
            }

            setSearchAdapter(catalogAdapter);
        }

        // 出库
        if (mode == 4) {
            modeTv.setText(R.string.menu_product_flow_out);

            info1Tv.setText(R.string.flow_out_price);
            info2Tv.setText(R.string.stock);
            info3Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            if (IndustryUtils.hasFlowOutExtraInfo()) {
                info6Tv.setVisibility(View.VISIBLE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);


            RamStatic.AppState.mode = 4;
            RamStatic.AppState.uid = DecimalUtil.newUid();

            AppSettings.loadFlowOutConfig();
            // Stock-out keeps a fresh price map only when stock pricing is enabled. Otherwise the
            // map stays null, so later code must allow for null.
            if (StockPriceConfig.isEnabled()) {
                RamStatic.priceByProductUid = new LongSparseArray<>(256);
            } else {
                RamStatic.priceByProductUid = null;
            }

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            tvZone.setText(R.string.pin_print_all_amount);


            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);
            scan_mode_rl.setVisibility(View.VISIBLE);

            updateTotals();

            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.productList);
            }

            setSearchAdapter(catalogAdapter);
        }

        // 到货
        if (mode == 9) {
            modeTv.setText(R.string.menu_product_flow_in);

            info1Tv.setText("");
            info2Tv.setText(R.string.unit);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);

            RamStatic.AppState.mode = 9;
            RamStatic.AppState.uid = DecimalUtil.newUid();

            cartRl.setVisibility(View.VISIBLE);
            tvKuan.setText(R.string.cnt_kuan);
            tvJian.setText(R.string.cnt_jian);
            updateZoneLabel();

            checkoutLl.setVisibility(View.GONE);
            nextStepTv.setVisibility(View.VISIBLE);
            labelPrintLl.setVisibility(View.VISIBLE);
            scan_mode_rl.setVisibility(View.VISIBLE);

            clearHangLl.setVisibility(View.GONE);
            setting_tv.setVisibility(View.VISIBLE);

            flow_in_header_ll.setVisibility(View.VISIBLE);
            general_header_ll.setVisibility(View.GONE);

            updateTotals();

            // 把暂存的进货商品加入当前列表
            if (RamStatic.products.size() > 0) {
                RamStatic.AppState.productList.addAll(RamStatic.products);
                RamStatic.products.clear();
            }

            updateFlowInFieldVisibility();

            // The list adapters are created once and reused across switches. Only the stock check
            // adapter is rebuilt on every entry. catalogAdapter is shared by modes 4, 5 and 7.
            if (cartAdapterHolder == null) {
                cartAdapterHolder = new ProductFlowAdapter(getActivity(), RamStatic.AppState.productList);
            }

            setSearchAdapter(cartAdapterHolder);
        }

        // 标签打印
        if (mode == 8) {
            modeTv.setText(R.string.menu_label_print);

            info1Tv.setText("");
            info1Tv.setText("");
            info2Tv.setText("");
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText(R.string.step_next);
            amountTv.setText("");
            barcodeTv.setVisibility(View.GONE);
            checkoutLl.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            symbolTv.setVisibility(View.GONE);
            timeFilterLl.setVisibility(View.VISIBLE);
            cartRl.setVisibility(View.GONE);
            mainSearchBottomLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 8;

            // 距上次加载超过5分钟则刷新
            if (System.currentTimeMillis() - ProductStockFetcher.lastFetchTime > 5 * 60 * 1000) {
                showLoading();
                ProductStockFetcher.refresh();
                searchCache.clear();
                lastStockId = 0;
                loadProducts();
            }

            if (fourthAdapter == null) {
                fourthAdapter = new LabelPrintAdapter(getActivity(), RamStatic.AppState.productList);
            }

            setSearchAdapter(fourthAdapter);
        }
        // 报损
        discard_history_tv.setVisibility(View.GONE);
        if (mode == 7) {
            modeTv.setText(R.string.menu_discard);

            info1Tv.setText("");
            info2Tv.setText(R.string.discard_reason);
            info4Tv.setVisibility(View.GONE);
            info5Tv.setVisibility(View.GONE);

            // 商品报损页的历史记录
            discard_history_tv.setVisibility(View.VISIBLE);
            discard_history_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().startActivity(new Intent(getActivity(), DiscardHistoryActivity.class));

                }
            });


            if (AppSettings.showDiscardExtraColumn) {
                info7Tv.setVisibility(View.VISIBLE);
            } else {
                info7Tv.setVisibility(View.GONE);
            }
            infoQtyTv.setText(R.string.qty);
            checkoutActionTv.setText("");
            amountTv.setText(getString(R.string.subtotal_info, 0, "0"));
            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.GONE);
            }
            timeFilterLl.setVisibility(View.GONE);
            cartRl.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            clearHangLl.setVisibility(View.GONE);

            RamStatic.AppState.mode = 7;
            if (catalogAdapter == null) {
                catalogAdapter = new SaleProductAdapter2(getActivity(), RamStatic.AppState.productList);
            }

            setSearchAdapter(catalogAdapter);
        }
        // 销售
        if (mode == 1) {
            // titleRl is GONE only when coming back from a non-sale mode, so the sale header and
            // buttons are rebuilt just then. Re-entering from refund or hang-add mode keeps them.
            if (titleRl.getVisibility() == View.GONE) {
                modeLl.setVisibility(View.GONE);
                titleRl.setVisibility(View.VISIBLE);

                barcodeTv.setVisibility(View.VISIBLE);
                checkoutLl.setVisibility(View.VISIBLE);
                clearHangLl.setVisibility(View.VISIBLE);
                hangDv.setVisibility(View.GONE);
                hangBtn.setVisibility(View.VISIBLE);
                // Checkout starts disabled because the cart is known to be empty at this point.
                checkoutLl.setEnabled(false);
                if (!AppSettings.sideCustomerLayout) {
                    customerCouponLl.setVisibility(View.VISIBLE);
                }
                timeFilterLl.setVisibility(View.GONE);
                cartRl.setVisibility(View.VISIBLE);
                mainSearchBottomLl.setVisibility(View.VISIBLE);

                tvKuan.setText(R.string.main_cnt);
                tvJian.setText(R.string.amount);
                tvZone.setText(R.string.benefit_str);

                nextStepTv.setVisibility(View.GONE);
                labelPrintLl.setVisibility(View.GONE);
                scan_mode_rl.setVisibility(View.GONE);
                correctStockBtn.setVisibility(View.GONE);

                info1Tv.setText(R.string.price);
                info2Tv.setText(R.string.discount);
                info3Tv.setText(R.string.current_price);
                info4Tv.setText(R.string.subtotal);
                info4Tv.setVisibility(View.VISIBLE);
                infoQtyTv.setText(R.string.qty);
                info5Tv.setText(R.string.stock);
                exchangeBtn.setVisibility(View.GONE);

            }

            // 启用商品批发
            if (AppSettings.wholesaleEnabled && AppSettings2.isWholesaleMode()) {
                checkoutActionTv.setText(R.string.wholesale);
            } else {
                checkoutActionTv.setText(R.string.pay);
            }

            // The mode field is not yet updated in sale mode, so currentMode in this log is the
            // mode being left.
            SdkLogger.getInstance().debug("页面恢复(MainSearchFragment)：mode=", mode
                    , ", currentMode=", RamStatic.AppState.mode
                    , ", isWholeSaleMode=", AppSettings2.isWholesaleMode()
                    , ", showWholesalePrice=", RamStatic.isFaceEnabled()
                    , ", checkoutAction=", ((AppSettings.wholesaleEnabled && AppSettings2.isWholesaleMode()) ? "wholesale" : "pay"));

            SellingData f1 = RamStatic.AppState.sellingData;
            // Sale mode counts amounts and quantities with sign 0, while refund mode sets both to
            // -1.
            f1.amountSign = 0;
            f1.qtySign = 0;
        }
        // 退货
        if (mode == 2) {
            Logger.i("退货");
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.title_product_refund);
            checkoutActionTv.setText(RamStatic.isFaceEnabled() ? R.string.wholesale_product_refund : R.string.menu_product_back);
            RamStatic.AppState.mode = 2;
            RamStatic.AppState.exchangeMode = false;

            if (IndustryUtils.supportsExchange()) {
                exchangeBtn.setVisibility(View.VISIBLE);
            } else {
                exchangeBtn.setVisibility(View.INVISIBLE);
            }
            exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
            exchangeBtn.setText(ResourceUtil.getString(R.string.add_refund_product));

            SellingData f1 = RamStatic.AppState.sellingData;
            f1.amountSign = -1;
            f1.qtySign = -1;
            f1.refundAmount = BigDecimal.ZERO;

            // This worker runs only while refund mode is active. The next switch stops it.
            pendingSearch = new EpcQueryWorker();
            pendingSearch.start();
        }

        // 挂单加单
        if (mode == 6) {
            clearHangLl.setVisibility(View.GONE);
            modeTv.setText(R.string.menu_hang_add);
            checkoutActionTv.setText(R.string.hang_add);
            RamStatic.AppState.mode = 6;
        }

        // Modes other than sale, refund and hang-add drop the logged-in customer, and a type 9
        // customer event is sent only when one was logged in. In the side layout loginFragment
        // must be set, because it is disabled here without a null check.
        if (mode != 1
                && mode != 2
                && mode != 6) {

            SellingData f1 = RamStatic.AppState.sellingData;
            if (f1.loginCustomer != null) {
                f1.loginCustomer = null;
                CustomerEvent event = new CustomerEvent();
                event.setType(9);
                onCustomerEvent(event);
            }

            if (AppSettings.sideCustomerLayout) {
                goSideBack();
                loginFragment.disable();
            }

            // Among non-sale modes, only stock-out shows the third info column. Sale-type modes
            // always show it.
            if (mode == 4) {
                info3Tv.setVisibility(View.VISIBLE);
            } else {
                info3Tv.setVisibility(View.INVISIBLE);
            }
        } else {
            // Sale, refund and hang-add share one lazily created adapter over the sale cart.
            if (saleAdapter == null) {
                saleAdapter = new SearchSaleAdapter(((MainActivity) requireActivity()), RamStatic.AppState.sellingData.cartProducts);
            }
            setSearchAdapter(saleAdapter);

            if (!AppSettings.sideCustomerLayout) {
                customerCouponLl.setVisibility(View.VISIBLE);
                customerDv.setVisibility(View.VISIBLE);
            }

            cartRl.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            // The total starts at "0.00" because the cart is empty on entry.
            amountTv.setText("0.00");

            if (AppSettings.sideCustomerLayout) {
                loginFragment.enable();
            }

            info3Tv.setVisibility(View.VISIBLE);
            resetInfoViews();
        }

        hideZenveFenPanel();

        updateNoBarcodeModeVisibility(mode);

        // The mode is written last, covering sale mode and any value without a branch.
        // onModeSwitched therefore always sees the new mode.
        RamStatic.AppState.mode = mode;
        onModeSwitched();
    }
}
