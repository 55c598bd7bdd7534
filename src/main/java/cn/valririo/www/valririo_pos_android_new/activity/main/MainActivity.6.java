package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.jalsazo.CashierHandover;
import app.jalsazo.OnlinePayApi;
import api.StockCheckApi;
import app.callback.ResultCallback;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.CheckoutPaymentKt;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.payment.PayActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.VallaDorManager;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.outbound.OutBoundTypeSelectDialog;
import cn.valririo.www.valririo_pos_android_new.activity.product.labelprint.LabelPrintMenuActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.pay.PaymentPayRequest;
import app.config.AppSettings;
import app.config.RamStatic;
import app.db.FlowRequestTable;
import app.db.ProductDao;
import app.net.ExecutorPools;
import flowout.price.FlowOutPriceType;
import log.Logger2;
import message.MessageManager;
import app.log.AppLogger;
import order.OrderLoader;
import app.checkout.discount.PromotionCouponRefresher;
import app.checkout.discount.PromotionCouponUtils;
import app.adapter.ScaleProductResolver;
import app.selling.CheckoutTicket;
import app.selling.CouponHelper;
import app.selling.SellingData;
import app.selling.SellingManager;
import session.SessionHolder;
import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    public static String MODE_KEY = "mode";


    public static String EMPTY_TEXT = "";

    public List<CheckedPassProduct> checkedPassProducts;


    TableHangHelper hangHelper;


    private TableHangHelper backupHangHelper;


    private VallaDorManager vallaDorManager;


    private SessionHolder sessionHolder;


    SellingManager sellingManager;



    private SoundPool soundPool;

    private int alertSoundId;

    private int lowIncomeSoundId;

    private int eleDowngradeSoundId;

    private int currentSoundId;

    private int alarmSoundId;

    private int downloadCount;

    private int maxRows;

    public boolean active = false;


    private boolean checkingStock;

    private SdkCustomerPayMethod payMethod;

    private boolean isPay;

    private BigDecimal payAmount;

    private boolean isCalculatingCheckout;

    private String onlinePayCode;

    private OrderLoader cashHelper;

    private boolean dingdongSoundReady = false;

    private StringBuffer barcodeBuffer;

    private long lastActionTime;


    private BigDecimal couponFee;

    private boolean authEnabled = false;

    private String discardNo;

    private List<DiscardInventoryItem> discardItems;

    private List<CustomerPromotionCoupon> customerCoupons;

    private boolean couponsDone = false;

    private PromotionCouponUtils promotionCouponUtils = new PromotionCouponUtils();

    private int retryCount = 0;

    private int clickCount = 0;

    /**
     * Re-checks every 120000 ms (two minutes) while the activity is inactive; the category cache
     * is cleared only once it is active again.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (isActive) {
                clearSdkCategory();
            } else {
                postCheckDelayed(120000);
            }
        }
    };

    private Handler handler;



    private ScaleProductResolver scaleProductResolver;


    public int fragmentMode = AppSettings.posType;

    private boolean checkoutToPay = false;
    private int selectedIndex = -1;

    private LoadingDialog loadingDialog;

    private SdkCashier cashier;



    CheckoutTicket mainPresenter;


    private SdkProductRequest productRequest;


    SellingData checkoutState;

    private void onPayOk() {
        Logger2.debug("devll,  onpayOk!!!!!!!!!!!!!!!");
        customerCoupons = checkoutState.customerCoupons;
        if (ListUtils.isNotEmpty(customerCoupons)) {
            PromotionCouponRefresher.refreshCustomerCoupons(customerCoupons, null);
        }
        // The coupon check can show a confirmation; when it does, payment stops here and the
        // callback refreshes the main screen, so nothing is submitted twice.
        boolean needsConfirmation = CheckoutPaymentKt.ensureCouponsReady(this, this::refreshMainScreen);
        if (needsConfirmation) {
            return;
        }
        // Customer coupons must be applied before payment; couponsDone stops the coupon step from
        // running again when onPayOk is re-entered after it.
        boolean useCouponStep01 = ListUtils.isNotEmpty(customerCoupons);
        if (useCouponStep01 && !couponsDone) {
            hideKeyboard();
            useCoupon();
            return;
        }

        // Coupon amounts are folded into the payment list before the async submit, so the
        // submitted total already includes them.
        List<SdkTicketPayment> payments = buildTicketPayments();
        CouponHelper.applyCouponPayments(checkoutState.discountResult, payments);
        submitPaymentAsync(payments);
    }

    private void confirmHandover(SdkCashier cashier) {
        // Handover goes straight through only when no receipts are on hang; otherwise the setting
        // decides between a confirm dialog and a hard block.
        if (RamStatic.hangReceipts.size() == 0) {
            doHandover(cashier);
        } else if (AppSettings.allowHandoverWithVallaDor) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.handover_error));
            warningDialogFragment.setConfirmText(getString(R.string.menu_handover));
            warningDialogFragment.showInActivity(this.activity);
            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onResult(Intent data) {
                    // Only onResult continues the handover; cancel and plain confirm leave the
                    // hung receipts untouched.
                    doHandover(cashier);
                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setHideCancel(true);
            warningDialogFragment.showInActivity(this.activity);
        }
    }

    private void addStockInItem(List<StockFlowsInItem> items, Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        StockFlowsInItem item = null;
        // Lines for the same product are merged only under these two settings; otherwise each call
        // adds its own line, even for a repeated uid.
        if (AppSettings.enableRoundCash || AppSettings.enableOrderSplit) {
            item = findStockItemByUid(items, sdkProduct.getUid());
        }
        if (item == null) {

            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
            item = new StockFlowsInItem(
                    sdkProduct.getUid(),
                    sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0 : sdkProduct.getSdkCategory().getUid(),

                    product.getQty(),
                    sdkProduct.getBuyPrice(),

                    sdkSupplier == null ? 0 : sdkSupplier.getUid(),
                    sdkSupplier == null ? null : sdkSupplier.getName(),

                    sdkProduct.getBarcode(),
                    sdkProduct.getSellPrice()

            );
            item.setProductUnitUid(product.getProductUnitUid());
            item.setProductUnitName(product.getProductUnitName());
            item.setGiftUnitQuantity(product.getGiftUnitQuantity());
            item.setSns(product.getSdkProduct().getProductSns());
            items.add(item);

        } else {

            // Merging adds the quantity only; the price, unit and serial numbers of the first line
            // are kept. For example, qty 2 then qty 3 of one uid gives one line of 5.
            item.setUpdateStock(item.getUpdateStock().add(product.getQty()));
        }
    }


    private void placeOrderWithStockCheck(String payCode) {
        // The stock check runs only with the wait queue on and stock-below-zero option 1; in every
        // other case the pay code goes straight on.
        if (AppSettings.enableWaitQueue) {
            if (RamStatic.userOption != null && RamStatic.userOption.getStockBelowZero() == 1) {
                checkStock(new ResultCallback() {
                    @Override
                    public void error(String warningMsg) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(warningMsg);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showInActivity(MainActivity.this);
                    }

                    @Override
                    public void success() {
                        preHandlePayCode(payCode);
                    }
                });
                // Returning here keeps preHandlePayCode from running before the async stock check
                // answers.
                return;
            }
        }
        preHandlePayCode(payCode);
    }


    private void openSelectedProduct() {
        int selectedIndex = getSelectedIndex();
        // -1 means no row is selected.
        if (selectedIndex == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        if (isLocked) {
            return;
        }

        // Each fragment's list is bounds-checked against its own source, so an index left over
        // from another mode is ignored rather than thrown on.
        if (currentFragment instanceof MainSellFragment) {
            if (selectedIndex < RamStatic.session.orderItems.size()) {
                ((MainSellFragment) currentFragment).openProductAt(selectedIndex);
            }
        } else if (currentFragment instanceof MainSearchFragment) {
            if (selectedIndex < RamStatic.session.currentOrder.items.size()) {
                RamStatic.session.selectItem(selectedIndex);
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            if (selectedIndex < RamStatic.session.orderItems.size()) {
                ((MainKeyScaleFragment) currentFragment).openProductAt(selectedIndex);
            }
        }
    }


    private void startLabelPrint() {
        startActivity(new Intent(MainActivity.this, LabelPrintMenuActivity.class));
    }

    private void refreshFragments() {
        reloadCurrentTable();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if (clz == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if (clz == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    /**
     * The loading dialog is hidden on both outcomes before the caller's callback runs, so the
     * callback may open its own dialog.
     */
    private void checkStock(final ResultCallback callback) {
        AppLogger.getInstance().record("placeOrderCheckStock");
        showLoading(R.string.checking_stock);
        StockCheckApi.checkStock(MainActivity.this, RamStatic.session.currentOrder.products, new ResultCallback() {
            @Override
            public void error(String warningMsg) {
                hideLoading();
                callback.error(warningMsg);
            }

            @Override
            public void success() {
                hideLoading();
                callback.success();
            }
        });
    }


    private void startPay() {

        // isPay and payAmount are stored here so the result of request code 6030 can be matched
        // with the amount sent.
        isPay = true;


        payAmount = sellingManager.getPayableAmount();
        Intent intent = new Intent(this, PayActivity.class);



        List<AliPayProductItem> aliPayProductItems = OnlinePayApi.buildAliPayProductItems(checkoutState.products);
        CashierData cashierData = RamStatic.cashierData;
        // The job number is null when no cashier data or login cashier is present.
        String code = cashierData != null && cashierData.getLoginCashier() != null ? RamStatic.cashierData.getLoginCashier().getJobNumber() : null;
        PaymentPayRequest paymentPayRequest = new PaymentPayRequest(onlinePayCode, payMethod, RamStatic.session.sellingUid, payAmount, aliPayProductItems, code);
        intent.putExtra("paymentPayRequest", paymentPayRequest);






        // The bill info is set after putExtra; the extra still carries it only if the intent holds
        // the same object rather than a copy.
        paymentPayRequest.setBillInfo(OnlinePayApi.buildBillInfo());

        startActivityForResult(intent, 6030);
    }

    private void checkAuthAndEditProduct() {
        final int selectedIndex = getSelectedIndex();
        if (selectedIndex == -1) {
            showToast(R.string.not_select_product);
            return;
        }
        // Guards against a selection left over after the order list has shrunk.
        if (selectedIndex >= RamStatic.session.orderItems.size()) {
            return;
        }
        // Without this permission a different cashier has to pass the auth dialog; cancelling
        // leaves the item in place.
        if (!RamStatic.hasCashierAuth(1533391464052506157L)) {

            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1533391464052506157L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier verifiedCashier) {
                    // selectedIndex is captured before the dialog opens, so it is used as it was,
                    // even if the list changes while the dialog is shown.
                    removeProductAt(selectedIndex);
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.showInActivity(MainActivity.this);
        } else {
            removeProductAt(selectedIndex);
        }
    }

    private void saveProductRequest(String remark, String specifiedDeliveryTime, String specifiedArriveTime,
                                    boolean needUpload) {
        productRequest.setRemarks(remark);
        productRequest.setSpecifiedDeliveryTime(specifiedDeliveryTime);
        productRequest.setSpecifiedArriveTime(specifiedArriveTime);
        productRequest.setDatetime(DateUtil.getNowDateTime());

        // When not uploaded, the request is saved unsent (isSent 0), reported through the bus as
        // type 2, result 1, then cleared, so the next request starts fresh.
        if (needUpload) {
            submitProductRequest(productRequest);
        } else {
            productRequest.setIsSent(0);
            FlowRequestTable.getInstance().insert(productRequest);


            ProductOperationEvent productOperationEvent = new ProductOperationEvent();
            productOperationEvent.setType(2);



            productOperationEvent.setResult(1);
            BusProvider.getInstance().i(productOperationEvent);
            productRequest = null;
        }
    }


    private void uploadTicket(SdkCashier cashier) {
        showLoadingMessage(getString(R.string.ticket_uploading));


        // Upload runs on a plain background thread; the loading message is shown first on the
        // calling thread.
        new Thread(() -> uploadPendingOrders(cashier)).start();
    }

    private void refreshSellTimestamp() {

        if (currentFragment instanceof MainSellFragment && ((MainSellFragment) currentFragment).productPanel != null) {
            ((MainSellFragment) currentFragment).productPanel.lastRefreshTime = System.nanoTime();

            ((MainSellFragment) currentFragment).productPanel.refresh(true);
        }
    }

    private void searchProductQuickly() {
        String inputPayCode = barcodeBuffer.toString().trim();

        // The buffer is cleared before queuing so keys scanned during the search start a new code;
        // blank input is not queued but the queue is still flushed.
        clearBarcodeBuffer();
        if (!TextUtils.isEmpty(inputPayCode)) {
            SellingManager.keywordQueue.offer(inputPayCode);
        }


        flushSearchQueue();






        Logger2.debugWithValue("search product quickly, buffer = ", inputPayCode);
    }

    private void stopCheckSyncSound() {
        Logger2.debug("stopCheckSyncSound");

        // All stream ids are stopped before release; the pool is then nulled so later calls skip
        // it and a new pool has to be built.
        if (soundPool != null) {
            soundPool.stop(currentSoundId);
            soundPool.stop(alarmSoundId);
            soundPool.stop(alertSoundId);
            soundPool.stop(lowIncomeSoundId);
            soundPool.stop(eleDowngradeSoundId);


            // downloadCount and maxRows are passed to stop as stream ids.
            soundPool.stop(downloadCount);
            soundPool.stop(maxRows);

            soundPool.release();

            soundPool = null;
        }

        // The sound-ready flags are reset so nothing plays on the released pool.
        authEnabled = false;
        dingdongSoundReady = false;
    }

    private StockFlowsInItem findStockItemByUid(
            List<StockFlowsInItem> items, long productUid) {

        for (StockFlowsInItem item : items) {
            if (item.getProductUid() == productUid) {
                return item;
            }
        }
        return null;
    }




    private void refreshPendingOrders() {
        if (RamStatic.userOption != null) {
            // The low-stock query runs on the bounded executor; the fragment refresh below is also
            // called from that worker thread.
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    RamStatic.skuProducts = ProductDao.getInstance().getLowStockProducts();
                    MessageManager.updateStockCount(RamStatic.skuProducts.size());

                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshProductList();
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).refreshProductList();
                    }
                }
            });
        } else {
            // With no user option the count is shown as zero and no query runs.
            MessageManager.updateStockCount(0);
        }
    }

    private void showFlowOutRemarkPopup() {
        if (RamStatic.syncUser == null) {
            return;
        }

        PopupRemark popupRemark = PopupRemark.newInstanceWithButtons("", getString(R.string.flow_out_commit),
                getString(R.string.flow_out_direct));
        popupRemark.setResultListener((text, index, flag) -> onFlowOutRemarkResult(text, index, flag));

        showFragment(popupRemark);
    }

    private void commitDiscardInventory(final Integer discardNo) {
        long uid = RamStatic.cashierData.getLoginCashier().getUid();
        // discardItems is copied so that later edits to the field do not change the upload.
        ArrayList<DiscardInventoryItem> items = new ArrayList<>(discardItems);

        // The field discardNo (a String) is the record number; the Integer parameter of the same
        // name is passed on separately.
        uploadDiscardInventory(uid, MainActivity.this.discardNo, DateUtil.getNowDateTime(), items, discardNo);
    }


    private void addOneProduct(Product product, int position) {

        // Only an existing line (position > -1) has its quantity raised by one; a new product
        // keeps its own quantity.
        if (position > -1) {
            product.setQty(product.getQty().add(BigDecimal.ONE));
        }


        // The base unit, when present, replaces the product's unit name and uid before the
        // selection event is sent.
        SdkProductUnit productUnit = product.getSdkProduct().getBaseUnit();
        if (productUnit != null) {
            product.setProductUnitName(productUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(productUnit.getSyncProductUnit().getUid());
        }

        ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
        productSelectedEvent.setType(1);
        productSelectedEvent.setProduct(product);
        productSelectedEvent.setPosition(position);
        BusProvider.getInstance().i(productSelectedEvent);

    }


    private void selectProductAt(final Integer opType, final int index) {
        Product item = RamStatic.session.discardProducts.get(index);


        // The position is passed one-based: index 0 goes out as 1.
        submitDiscard(item, opType, index + 1);
    }


    private void vallaDorWithMark() {
        final int posMode = AppSettings.posMode;

        // Modes 0, 7 and 1 with label preview on skip the prompt and take the next generated mark
        // number.
        boolean skipMarkPrompt = (posMode == 0
                || posMode == 7
                || posMode == 1)
                && AppSettings.enableLabelPreview;

        if (skipMarkPrompt) {
            handleHangReceipt(HangMarkNoInputFragment.nextMarkNo(), null, null);
            return;
        }

        // Alphabetic mark input is used only when balance is disabled.
        boolean useAlphaMark = !AppSettings.enableBalance;
        HangMarkNoInputFragment fragment = HangMarkNoInputFragment.newInstanceWithGuider("", EMPTY_TEXT, useAlphaMark ? 1 : 0, true);
        fragment.setInputListener(new HangMarkNoInputFragment.InputListener() {
            @Override
            public void onConfirm(String mark, String deliveryTime, SdkGuider guider) {
                // The input fragment is closed before the receipt is hung.
                onBackPressed();


                handleHangReceipt(mark, deliveryTime, guider);
            }
        });

        showFragment(fragment);
    }

    private void notifyFragmentSelect(int selectedItemIndex) {
        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).selectItem(selectedItemIndex);
        } else if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).selectItem(selectedItemIndex);
        } else if (currentFragment.getClass() == MainKeyScaleFragment.class) {
            // The key-scale fragment cannot select a row, so it is swapped for a sell fragment
            // opened at that index.
            replaceFragment(MainSellFragment.newInstance(selectedItemIndex));
        }
    }

    private void onProductFlowEvent2(ProductFlowEvent productFlowEvent) {
        // Type 2 events skip the table reload; the sync count and the list are refreshed for every
        // type.
        if (productFlowEvent.getType() != 2) {
            reloadCurrentTable();
        }
        MessageManager.refreshFlowSyncCount();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if ((clz == MainSellFragment.class) && isActive) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if ((clz == MainSearchFragment.class) && isActive) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    private void onPriceScheduleEvent(ProductPriceScheduleEvent productPriceScheduleEvent) {
        MessageManager.refreshProductPriceScheduleCount();
        Class<? extends BaseFragment> clz = currentFragment.getClass();
        if ((clz == MainSellFragment.class) && isActive) {
            ((MainSellFragment) currentFragment).refreshProductList();
        }
        if ((clz == MainSearchFragment.class) && isActive) {
            ((MainSearchFragment) currentFragment).refreshProductList();
        }
    }

    private boolean couponsDoneFlag = false;
    private void onSyncFlushed(SdkCategory category) {
        Logger2.debug("syncFlusher");

        // The flag is reset on the calling thread; the toast and category refresh are posted to
        // the UI thread.
        couponsDoneFlag = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.main_update_warning);

                if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                    ((MainSellFragment) currentFragment).refreshCategory(true, category);
                }

            }
        });
    }

    private void showOutBoundTypeSelect() {
        BaseDialogFragment stockOutDialog = new OutBoundTypeSelectDialog();
        stockOutDialog.showInActivity(this.activity);
        stockOutDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(@Nullable Intent data) {
                // data is read without a null check, so the dialog must always deliver an intent.
                // The price type falls back to the LAST_BUY_PRICE ordinal, and the outbound type
                // to 0.
                int priceType = data.getIntExtra("priceType", FlowOutPriceType.LAST_BUY_PRICE.ordinal());
                int flowOutType = data.getIntExtra("outboundType", 0);
                SdkSupplier sdkSupplier = (SdkSupplier) data.getSerializableExtra("supplier");
                ActivityLauncher.startOutbound(MainActivity.this.activity, sdkSupplier, priceType, flowOutType);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onConfirmed() {
            }
        });
    }

    private void doHandover(SdkCashier cashier) {
        // Cashiers with this permission enter a blind handover amount; otherwise hung receipts
        // trigger a handover with no amount, and with none a warning must be confirmed first.
        if (cashier != null && cashier.hasAuth(1382324675028873891L)) {
            BlindHandoverDialogFragment fragment = BlindHandoverDialogFragment.newInstance(new BlindHandoverDialogFragment.QtyInputListener() {

                @Override
                public void onConfirm(String cancellationValue) {
                    Logger2.debugTag("dev", "amount == " + cancellationValue);
                    // The tag ties the loading dialog to the handover result, so it must be
                    // registered before handOver is called.
                    String tag = tagPrefix + "handover";
                    MainActivity.this.registerTag(tag);
                    loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.handover_ing));
                    loadingDialog.showInActivity(MainActivity.this);
                    CashierHandover.handOver(MainActivity.this, cancellationValue, tag);
                }

                @Override
                public void onClose() {
                    Logger2.debugTag("dev", "close click!!!");


                }
            });

            fragment.showInActivity(MainActivity.this);
        } else if (RamStatic.hangReceipts.size() > 0) {
            String tag = tagPrefix + "handover";
            registerTag(tag);
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.handover_ing));
            loadingDialog.showInActivity(this);
            CashierHandover.handOver(MainActivity.this, null, tag);
        } else {
            BaseDialogFragment handoverDialog = WarningDialogFragment.withMessageRes(R.string.handover_warning);
            handoverDialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    String tag = tagPrefix + "handover";
                    registerTag(tag);
                    loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getString(R.string.handover_ing));
                    loadingDialog.showInActivity(MainActivity.this);
                    CashierHandover.handOver(MainActivity.this, null, tag);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed() {

                }
            });
            handoverDialog.showInActivity(MainActivity.this);
        }
    }

    private void applyOnlinePayResult(SdkOnlinePayResult onlinePayResult) {
        if (onlinePayResult != null) {
            // The coupon fee is kept even when no presenter or pay method exists to handle the
            // result.
            couponFee = onlinePayResult.getCouponFee();
            if (mainPresenter != null && payMethod != null) {
                mainPresenter.handleOnlinePayResult(onlinePayResult, payMethod.getCode());
            }
        }
    }

}
