package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.AppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper;
import cn.valririo.www.valririo_pos_android_new.activity.main.combo.ComboSelectFragmentNew3;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCashIncomeExpenseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopCheckZeroInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopDiscardInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.ProductAddActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.adjust_price.PopAdjustProductPriceNew;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateLimitUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkSupplier;

import task.OrderLoader;
import task.SyncTimer;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import config.AppSettings;
import app.config.RamStatic;
import app.selling.CashierHolder;
import app.selling.SellingData;
import app.selling.SellingManager;

import app.db.AdjustProductPriceTable;
import app.db.ProductDao;

import prefs.SettingStore;

import app.adapter.CustomerNavigator;
import app.adapter.ProductListUtils;

import app.checkout.discount.PromotionCouponUtils;

import app.log.AppLogger;
import log.Logger2;

import app.net.ApiConfig;
import app.net.ApiRequest;
import app.net.ExecutorPools;

import app.ui.ResourceUtil;

/**
 * 主页面
 *
 */
public class MainActivity extends BaseActivity  {
    private long lastKeyTime;
    private int refreshIntervalSec;

    public static String MODE_KEY = "mode";

    @BindView(R.id.content_ll)
    FrameLayout contentLayout;
    private int retryCount;

    private int currentPage = 0;
    private LoadingDialog loadingDialog;

    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private boolean authPending = false;
    private int selectedIndex = -1;
    private MutiCodeToCustomer multiCodeCustomer = null;
    private boolean customerAuthed = false;
    public boolean customerPending = false;
    private boolean checkingStock;
    private long lastActionTime;
    private int alarmSoundId;

    public int fragmentMode = AppSettings.posType;

    private boolean initFlagA = AppSettings.enableStrictLogin;
    private boolean initFlagB = AppSettings.enableOrderRemark;
    private String discardNo;
    private boolean payCodePending;

    SellingManager customerHelper;
    private OrderLoader cashHelper;

    // 挂单辅助
    private TableHangHelper hangHelper;

    private String queryNumber = null;
    private int idleTimeout = 180000;
    private int notifyIntervalValue = 0;
    private Timer checkSyncTimer;
    private TimerTask checkSyncTask;

    SellingData checkoutState;
    private long lastLowIncomeSoundTime = 0;
    private volatile boolean isCalculatingCheckout;

    private SyncTimer printHelper;

    /**
     * 判断是否主页
     */
    public boolean isMainPageShowing() {
        // True only for a sell, search or key-scale fragment that is both active and visible.
        if (currentFragment != null) {
            if ((currentFragment instanceof MainSellFragment
                    || currentFragment instanceof MainSearchFragment
                    || currentFragment instanceof MainKeyScaleFragment)
                    && currentFragment.isActive() && currentFragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    public void goToProductAdd(final String barcode) {
        // This setting gates product creation before any permission check.
        if (!AppSettings.enableReceiptCopy) {
            showToast(getString(R.string.has_no_auth));
            return;
        }

        // Adding a product is allowed directly when the logged-in cashier holds this permission.
        // Otherwise an authorization dialog must verify another cashier first. Canceling that
        // dialog does nothing.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
            if (!TextUtils.isEmpty(barcode)) {
                intent.putExtra("defaut_barcode", barcode);
            }
            startActivity(intent);
        } else {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(1393235727077015344L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    Intent intent = new Intent(MainActivity.this, ProductAddActivity.class);
                    if (!TextUtils.isEmpty(barcode)) {
                        intent.putExtra("defaut_barcode", barcode);
                    }
                    startActivity(intent);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        }
    }

    public boolean handlePayCode(String scanString) {
        // While a delayed promotion recalculation is running, pay codes are not consumed.
        if (SellingManager.delayedRecalcRunning) {
            return false;
        }
        // Consumes a scanned code only when a pay code is pending, coupons are enabled, pass
        // products exist, and the code classifies as one of the two wallet types. Otherwise it
        // returns false so the scan is handled elsewhere.
        if (payCodePending && AppSettings.enableCoupon
                && RamStatic.session.addSellingProductByPrice.passProducts.size() > 0
                && ("alipay".equals(RamStatic.classifyPayCode(scanString)) || "wexin".equals(RamStatic.classifyPayCode(scanString)))) {
            if (shouldSkipPayCode()) {
                return false;
            }
            preHandlePayCode(scanString);
            SellingManager.clearPendingLines();
            // The pending flag is cleared only after pending lines are cleared, so one pending
            // state handles at most one pay code.
            payCodePending = false;
            refreshSellTimestamp();
            AppLogger.get().log(tag, "afterHandlePayCode scanString =" + scanString);
            return true;
        }
        return false;
    }

    public void goToHangGet() {
        Intent intenthgm = new Intent(MainActivity.this, HangGetActivity.class);
        startActivityForResult(intenthgm, 12345);
    }

    public void queryCustomer(String number) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage");
        Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        String requestTag = tag + "customer-reload";
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, params, SdkCustomerSearch.class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        // The number is kept so the response handler can relate the result to this query. The
        // request tag is registered so it can be tracked with the activity's other requests.
        queryNumber = number;
        addRequestTag(requestTag);
        showLoading();
    }

    public void querySuppliers() {
        showLoading();
        String url = ApiConfig.buildAuthUrl("auth/suppliers/get/");
        Map<String, String> params = new HashMap<>(ApiConfig.commonParams);
        String requestTag = tag + "getSupplier";
        ApiRequest<SdkSupplier[]> request = new ApiRequest<>(url, params, SdkSupplier[].class, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(requestTag);
    }

    /**
     * 调整商品价格
     */
    public void goToAdjustPriceByUid(long productUid) {
        Logger2.debug("XXX go2AdjustProductPrice");
        // Price adjustment is allowed only from the sell fragment itself, because the listener
        // later casts currentFragment to MainSellFragment. A subclass does not pass this check.
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }

        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Companion.getInstance();
        // Only enabled products are looked up. For an unknown or disabled uid the method returns
        // without showing the popup.
        SdkProduct sdkProduct = ProductDao.getInstance().getEnabledByUid(productUid);
        if (sdkProduct != null) {
            pappn.setProduct(sdkProduct);
        } else {
            return;
        }

        List<SdkCurrentPrice> sdkCurrentPrices = AdjustProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{"" + productUid});
        if (ListUtil.isNotEmpty(sdkCurrentPrices)) {
            // When stored current prices exist for the product, the first row is used.
            pappn.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
        }

        pappn.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
            @Override
            public void onPriceChanged(BigDecimal newPrice) {
                ((MainSellFragment) currentFragment).changeCartCursor();
            }
        });
        showPopFragment(pappn);
    }

    /**
     * 调整商品价格
     */
    public void goToAdjustProductPrice(SdkProduct sdkProduct) {
        Logger2.debug("XXX go2AdjustProductPrice");
        if (currentFragment.getClass() != MainSellFragment.class) {
            return;
        }


        PopAdjustProductPriceNew pappn = PopAdjustProductPriceNew.Companion.getInstance();
        pappn.setProduct(sdkProduct);
        List<SdkCurrentPrice> sdkCurrentPrices = AdjustProductPriceTable.getInstance().queryPrices("productUid=?", new String[]{"" + sdkProduct.getUid()});
        if (ListUtil.isNotEmpty(sdkCurrentPrices)) {
            pappn.setCurrentPrice(sdkCurrentPrices.get(0).getCurrentPrice());
        }
        pappn.setPriceChangeListener(new PopAdjustProductPriceNew.PriceChangeListener() {
            @Override
            public void onPriceChanged(BigDecimal newPrice) {
                ((MainSellFragment) currentFragment).changeCartCursor();
            }
        });
        showPopFragment(pappn);
    }

    public void goToProductSelect(int type, String barcode, List<SdkProduct> sdkProducts) {
        // Repeated calls are blocked by the click guard under this key.
        if (ClickGuard.isBlocked("go2ProductSelect")) {
            return;
        }
        // This app type uses the newer selection fragment. All other app types use the standard
        // one.
        showPopFragment(AppSettings.appType.equals("mengniu") ? ProductSelectFragmentNew.factory.create(type, barcode, sdkProducts) : ProductSelectFragment.newInstance(type, barcode, sdkProducts));
    }

    public boolean checkExProduct(boolean isWaitForCalculate) {
        // Coupon modes 13, and mode 2 in retail-like industries, skip the exchange-product check
        // entirely.
        if (RamStatic.session.addCustomerCoupon == 2 && IndustryChecks.isRetailLike()
                || RamStatic.session.addCustomerCoupon == 13) {
            return false;
        }
        // The flag is one-shot. It is reset here so that only the next check is skipped.
        if (RamStatic.session.addFunProduct) {
            RamStatic.session.addFunProduct = false;
            return false;
        }
        boolean pointExProduct = false;
        for (Product p : RamStatic.session.addSellingProductByPrice.products) {
            SdkProduct sp = p.getSdkProduct();
            // A point-exchange product counts only while the status is 0, meaning not yet decided.
            // The dialog callbacks set the status to 1 or -1, so the recursive call after a choice
            // finds no undecided product and falls through to recalculation.
            if (RamStatic.session.isPointExchangeProduct(sp) && RamStatic.session.addSellingProductByPrice.exProductStatus == 0) {
                pointExProduct = true;
                break;
            }
        }

        if (pointExProduct) {
            if (!DateLimitUtil.isWithinLimitDate()) {
                return false;
            }

            BaseDialogFragment confirm = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.confirm_use_ex_product);
            confirm.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    SellingData sellingData = RamStatic.session.addSellingProductByPrice;
                    sellingData.exProductStatus = 1;
                    sellingData.exProductPrompted = false;
                    checkExProduct(true);
                }

                @Override
                public void onConfirmed() {
                    RamStatic.session.addSellingProductByPrice.exProductStatus = -1;
                    checkExProduct(true);
                }

                @Override
                public void onCancelled() {
                    RamStatic.session.addSellingProductByPrice.exProductStatus = -1;
                    checkExProduct(true);
                }
            });
            confirm.showInActivity(this);
            // Returns true while the dialog is open, so the caller waits for the user's choice
            // instead of continuing.
            return true;
        } else if (isWaitForCalculate) {
            RamStatic.session.recalcTask();
        }
        return false;
    }

    public void goToSelfOrder() {
        Intent intentto = new Intent(MainActivity.this, SelfOrderGetActivity.class);
        startActivityForResult(intentto, 6324);
    }

    public boolean checkPassProduct() {
        boolean passWarn = false;
        boolean needSetCustomer = false;
        if (ListUtil.isNotEmpty(RamStatic.session.addSellingProductByPrice.passProducts)) {
            for (Product passProduct : RamStatic.session.addSellingProductByPrice.passProducts) {
                // Products that already carry a pass-product uid need a customer. Others take the
                // uid from a stock-check entry with the same product uid, and only a match makes a
                // customer necessary.
                if (passProduct.getPromotionPassProductUid() != 0) {
                    needSetCustomer = true;
                    continue;
                }

                if (ListUtil.isNotEmpty(RamStatic.session.checkProductStock)) {
                    for (Product iteProd : RamStatic.session.checkProductStock) {
                        if (iteProd.getSdkProduct().getUid() == passProduct.getSdkProduct().getUid()) {
                            passProduct.setPromotionPassProductUid(iteProd.getPromotionPassProductUid());
                            needSetCustomer = true;
                        }
                    }
                }
            }
        }

        // A warning is raised only when a customer is needed and none is attached to the sale.
        if (needSetCustomer) {
            if (RamStatic.session.addSellingProductByPrice.customerInfo == null) {
                passWarn = true;
            }
        }

        if (passWarn) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).clearCustomerInfo();
            }

            WarningDialogFragment wdfPasscus = WarningDialogFragment.withTitleAndMessageRes(R.string.passproduct_customer_set_title, R.string.passproduct_customer_set_desc);
            wdfPasscus.setOkText(getString(R.string.set_now));
            wdfPasscus.setListener(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onResult(Intent data) {
                    CustomerNavigator.showCustomerLoginMode(MainActivity.this, 1);
                }

                @Override
                public void onConfirmed() {
                    if (RamStatic.session.addProductToSelling) {
                        dispatchScanToFragment(tag + " sellPassProductPrompt doNegativeClick");
                    }

                    // Both dismiss paths clear the pending-customer flag. Only the result path
                    // opens customer login.
                    customerPending = false;
                }

                @Override
                public void onCancelled() {
                    if (RamStatic.session.addProductToSelling) {
                        dispatchScanToFragment(tag + " sellPassProductPrompt closeClick");
                    }

                    customerPending = false;
                }
            });

            wdfPasscus.showInActivity(this);
        }
        return passWarn;
    }

    /**
     * 收银员收支记录
     */
    public void goToCashIncomeExpense() {
        addFragment(new PopCashIncomeExpenseFragment(), false);
    }

    public boolean isThrottleElapsed() {
        // Returns true at most once per interval and restarts the interval when it does.
        if (System.currentTimeMillis() - lastKeyTime > refreshIntervalSec) {
            lastKeyTime = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    public void goToCheckInput(Product product, int editPos) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        if (RamStatic.session.hasBatchStock) {
            showPopFragment(PopCheckZeroInputFragment.Companion.newInstance(product, editPos));
        } else {
            showPopFragment(PopCheckInputFragment.newInstance(product, editPos));
        }
    }


    void checkAuthBackend(Integer ftype) {
        // POS types 3 and 4 always require authorization to enter the backend. Other types require
        // it only when no cashier is logged in or the cashier lacks backend access.
        if (AppSettings.posType == 3 || AppSettings.posType == 4) {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(222220L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    MainActivity.this.enterBackend(ftype);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        } else if (RamStatic.cashierData.getLoginCashier() == null || RamStatic.cashierData.getLoginCashier().getAuthBackend() != 1) {
            AuthDialogFragment adf = AuthDialogFragment.newInstance(222220L);
            adf.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onVerified(SdkCashier cashier) {
                    MainActivity.this.enterBackend(ftype);
                }

                @Override
                public void onCancel() {
                }
            });
            adf.showInActivity(this);
        } else {
            enterBackend(ftype);
        }
    }

    public void registerSystemUiListener() {
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Whenever system UI visibility changes, the bars are hidden again, which keeps
                // the screen full-screen.
                hideSystemBars();
            }
        });
    }

    public void clearSelectedProducts() {
        List<Product> pendingProducts = RamStatic.session.pendingProducts;
        // In coupon mode 3 with same-product splitting enabled, quantities are summed per product
        // uid before saving, so each product is saved once.
        if (customerHelper.addCustomerCoupon == 3 && SettingStore.isCheckListSplitSameProduct()) {
            pendingProducts = ProductListUtils.sumProductsByUid();
        }
        for (Product product : pendingProducts) {
            RamStatic.session.saveProductCk(product);
        }
        // The original pending list is cleared even when a summed copy was saved.
        RamStatic.session.pendingProducts.clear();

        if (currentFragment.getClass() == MainSellFragment.class) {
            MainSellFragment mcsf = (MainSellFragment) currentFragment;
            mcsf.switchMode(1);
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            MainSearchFragment msf = (MainSearchFragment) currentFragment;
            msf.switchMode(1);
        }
        CashierHolder.INSTANCE.setCashier(null);
    }

    public void selectProduct(SdkProduct product) {
        if (currentFragment.getClass() == PopCheckInputFragment.class) {
            return;
        }

        Product mProduct = new Product(product, BigDecimal.ZERO);
        // The quantity starts at zero and takes the quantity of any pending line with an equal
        // product. If several lines match, the last one wins.
        for (Product p : RamStatic.session.pendingProducts) {
            if (p.getSdkProduct().equals(product)) {
                mProduct.setQty(p.getQty());
            }
        }
        // Products with noStock 1 skip the input dialog and are posted as a selection event at
        // position -1. All other products open the check-input popup, and the zero-stock variant
        // is used when batch stock is on.
        if (product.getNoStock() == 1) {
            mProduct.setFlag(0);
            ProductSelectedEvent productSelectedEvent = new ProductSelectedEvent();
            productSelectedEvent.setType(1);
            productSelectedEvent.setProduct(mProduct);
            productSelectedEvent.setPosition(-1);
            BusProvider.getInstance().post(productSelectedEvent);
        } else {
            if (RamStatic.session.hasBatchStock) {
                showPopFragment(PopCheckZeroInputFragment.Companion.newInstance(mProduct, -1));
            } else {
                showPopFragment(PopCheckInputFragment.newInstance(mProduct, -1));
            }
        }
    }

    public void showClientHangAdding() {
        String tagClientHangAdd = tag + "clientHangAdd";
        // The dialog is stored in the field and the tag is registered, so the request with this
        // tag can be matched to the dialog.
        loadingDialog = LoadingDialog.newWithTagMessage(tagClientHangAdd, ResourceUtil.getString(R.string.client_hang_adding));
        loadingDialog.showInActivity(this);
        addRequestTag(tagClientHangAdd);
    }

    public void goToTakeOutOrder() {
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            return;
        }

        TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment.newInstance();
        replaceFragment(takeOutOrderFragment);
    }

    public void goToTakeOutOrderSearch(String oNo) {
        // When the take-out list is already shown, only its search text is updated, so the
        // fragment is not recreated.
        if (currentFragment.getClass() == TakeOutOrderFragment.class) {
            ((TakeOutOrderFragment) currentFragment).setSearchText(oNo);
            return;
        }
        TakeOutOrderFragment takeOutOrderFragment = TakeOutOrderFragment.newInstance(oNo);
        replaceFragment(takeOutOrderFragment);
    }

    public void startSyncCheck() {
        Logger2.debug("checkSyncTask");
        int value = SettingStore.getNotifyIntervalValue();
        // Returns early when the stored setting has not changed, so the running timer keeps its
        // schedule. Because the field starts at 0, a first call with setting 0 returns here and no
        // timer is ever created.
        if (value == notifyIntervalValue) {
            return;
        }
        notifyIntervalValue = value;
        // 未知的设置值保留原有间隔
        switch (value) {
            case 0:
                idleTimeout = -1;
                break;
            case 1:
                idleTimeout = 60000;
                break;
            case 2:
                idleTimeout = 120000;
                break;
            case 3:
                idleTimeout = 180000;
                break;
            case 4:
                idleTimeout = 300000;
                break;
            case 5:
                idleTimeout = 600000;
                break;
        }
        Logger2.debug("notifyIntervalTime = " + idleTimeout);

        // Any previous timer is stopped before a new one is made, so at most one sync check runs
        // at a time.
        stopCheckSyncTask();

        if (idleTimeout != -1) {
            // A daemon timer does not keep the process alive. The first run comes after 2000 ms,
            // and later runs follow every idleTimeout ms.
            checkSyncTimer = new Timer("check-sync", true);
            checkSyncTask = new TimerTask() {
                @Override
                public void run() {
                    Logger2.debug("timerTask run");
                    // The task keeps firing for every POS type, but it only syncs when the type is
                    // 0.
                    if (AppSettings.posType == 0) {
                        checkSyncData();
                    }
                }
            };

            checkSyncTimer.schedule(checkSyncTask, 2000, idleTimeout);
        }
    }

    @Nullable
    public ComboSelectFragmentNew3 openComboSelect(String comboGroupName, List<SdkPromotionCombo> promotionComboList, BigDecimal sellQty, BigDecimal maxSelectableQty, int groupPosition, String promoRules, BigDecimal maxGroupRepeat) {
        // Returns null without replacing the combo list when a combo picker is already on top,
        // which prevents nested pickers.
        if (currentFragment instanceof ComboSelectFragmentNew3) {
            AppLogger.get().log("重复打开套餐界, groupName = " + comboGroupName);
            return null;
        }

        // The combo list is stored on the shared selling data before the fragment is created,
        // where the picker is expected to read it.
        RamStatic.session.addSellingProductByPrice.promotionCombos = promotionComboList;
        ComboSelectFragmentNew3 comboSelectFragment = ComboSelectFragmentNew3.factory.create(comboGroupName, sellQty, maxSelectableQty, promoRules);
        comboSelectFragment.setGroupQty(maxGroupRepeat);
        comboSelectFragment.setGroupPosition(groupPosition);
        showPopFragment(comboSelectFragment);

        return comboSelectFragment;
    }

    public void goToAppointment() {
        if (currentFragment.getClass() == AppointmentFragment.class) {
            return;
        }

        AppointmentFragment appointmentFragment = AppointmentFragment.newInstance();
        replaceFragment(appointmentFragment);
    }

    /**
     * 报损录入界面
     */
    public void goToDiscardInput(Product product, int editPos) {
        if (currentFragment.getClass() == PopDiscardInputFragment.class) {
            return;
        }
        Logger2.debug("XXX go2DiscardInput");
        showPopFragment(
                PopDiscardInputFragment.newInstance(product, editPos)
        );
    }

    public void goToBakeAppointment() {
        // When this fragment is already current, it only applies pending store data.
        if (currentFragment.getClass() == BakeAppointmentFragment.class) {
            BakeAppointmentFragment bakeFragment = (BakeAppointmentFragment) currentFragment;
            bakeFragment.applyPendingStore();
            return;
        }

        BaseFragment fragment = BakeAppointmentFragment.Companion.create();
        replaceFragment(fragment);
        fragment.setResultListener(new BaseFragment.ResultListener() {
            @Override
            public void onResult(int requestCode, Intent data) {
                // On RESULT_OK, the sell screen is switched to mode 13. It is reused if it is
                // current and created otherwise.
                if (requestCode == RESULT_OK) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        MainSellFragment msf = (MainSellFragment) currentFragment;
                        msf.switchMode(13);
                    } else {
                        MainSellFragment msf = MainSellFragment.newInstanceWithMode(13);
                        replaceFragment(msf);
                    }
                }
            }
        });
    }

    public void showClientHanging() {
        String hangTag = tag + "clientHang";
        loadingDialog = LoadingDialog.newWithTagMessage(hangTag, ResourceUtil.getString(R.string.client_hanging));
        loadingDialog.showInActivity(this);
        addRequestTag(hangTag);
    }

    /**
     * Synchronized so that two simultaneous calls cannot both pass the started and calculating
     * checks.
     */
    public synchronized void checkout() {
        if (!isFragmentStarted) {
            AppLogger.get().log("checkout isFragmentStarted = " + isFragmentStarted);
            return;
        }

        // Checkout proceeds only when tryAcquire for this tag returns false. A true result is
        // logged as a repeated click and ignored.
        if (!ClickGuard.tryAcquire(tag + "isWaitForCalculate", 1000)) {
            if (isCalculatingCheckout) {
                AppLogger.get().log("checkout isWaitForCalculationToComplete = " + isCalculatingCheckout);
                return;
            }

            if (SellingManager.delayedRecalcRunning) {
                // Set before the waiter is queued, so a second call arriving in the meantime sees
                // the flag and returns.
                isCalculatingCheckout = true;
                showLoading(R.string.calculating_promotion_please_wait);
                // 最多等待 5 秒让促销计算完成
                ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 10 ms for at most 5000 ms. If the recalculation is still
                        // running when the deadline passes, checkout is skipped rather than run on
                        // stale totals.
                        long l = System.currentTimeMillis() + 5000;
                        while (System.currentTimeMillis() < l && SellingManager.delayedRecalcRunning) {
                            SystemClock.sleep(10);
                        }
                        // Posting through the layout moves the dialog and checkout work back to
                        // the UI thread, since this runnable runs on an executor thread.
                        contentLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (!SellingManager.delayedRecalcRunning) {
                                    doCheckout();
                                }
                                // Cleared only after the posted work finishes, so a checkout call
                                // during the wait returns early instead of starting a second
                                // waiter.
                                isCalculatingCheckout = false;
                            }
                        });
                    }
                });
            } else {
                doCheckout();
            }
        } else {
            AppLogger.get().log("checkout 重复点击");
        }
    }

    public void goToDiscardInputForProduct(SdkProduct sp) {
        if (currentFragment.getClass() == PopDiscardInputFragment.class) {
            return;
        }
        Logger2.debug("XXX go2DiscardInput");
        // Opens discard input with a new line of quantity one, at position -1.
        showPopFragment(
                PopDiscardInputFragment.newInstance(new Product(sp, BigDecimal.ONE), -1)
        );
    }

}
