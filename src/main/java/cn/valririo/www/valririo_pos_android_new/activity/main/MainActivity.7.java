package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.adapter.CustomerNavigator;
import app.adapter.ScaleProductResolver;
import app.check.CheckModeHelper;
import app.config.AppSettings;
import app.config.HotkeyManager;
import app.config.RamStatic;
import app.db.CateDb;
import app.db.DatabaseHelper;
import app.db.ProductCheckTable;
import app.db.ProductDao;
import app.db.ProductFlowDao;
import device.DefaultScaleDevice;
import app.checkout.discount.PromotionCouponUtils;
import app.net.ApiConfig;
import net.ApiRequest;
import app.net.LoginUrls;
import reminder.SessionHolder;
import app.selling.SellingData;
import app.selling.SellingManager;
import app.jalsazo.CashierHandover;
import app.jalsazo.CustomerApi;
import app.jalsazo.VipService;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;
import app.ui.LoginNavigator;

import butterknife.BindView;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangMarkNoInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.FlowRequestListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupProductRequestRemark;
import cn.valririo.www.valririo_pos_android_new.activity.product.produce.PopProduceFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.VipUserQuery;

import hardware.secondary_display.PresentationService;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

import message.MessageManager;

import tracking.StayTimeTracker;

public class MainActivity extends BaseActivity {
    private UsePromotionRuleDiscountTime[] promotionRuleDiscountTimes;
    private OrderNoticePopup cacheHelper;
    private cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper hangHelper;
    private ScaleProductResolver flowFragmentHolder;
    private int currentSoundId;
    private long lastActionTime;
    private int downloadCount;
    private boolean checkingStock;
    SellingManager customerHelper;
    SellingData checkoutState;
    private List<CustomerPromotionCoupon> customerCoupons;
    private SessionHolder hangHelper2;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.content_ll)
    FrameLayout contentLayout;
    @BindView(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id.ll_progress)
    LinearLayout llProgress;
    private String flowRemark;
    private SdkProductRequest productRequest;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();
    private boolean authPending = false;
    private int previousIndex = -1;
    private int selectedIndex = -1;
    private boolean customerAuthed = false;
    private int adDelayMillis = 0;
    private boolean customerFound = false;
    private long lastEventTime = 0L;


    private void openFlowRequest() {
        // Flow requests open only from the sell, search or key-scale fragments. From any other
        // fragment this does nothing.
        if (currentFragment.getClass() == MainSellFragment.class
                || currentFragment.getClass() == MainSearchFragment.class
                || currentFragment.getClass() == MainKeyScaleFragment.class) {

            // The first matching branch wins. An active 1800 type goes to the OAuth token request.
            // An unexpired 1800 type with ticket numbers enabled queries the parent VIP user.
            // Anything else opens the flow request list with request code 12350.
            if (VipService.isType1800Active()) {
                showLoading();
                String tag = tagPrefix + "oauth-token";

                LoginUrls.oauthTokenRequest(tag);
                // The tag is registered so the response can be matched to this activity.
                this.addRequestTag(tag);
            } else if (AppSettings.enableTicketNumber && VipService.isType1800Unexpired()) {
                showLoading();
                String tag = tagPrefix + "verifyParentNewFlowRequest";

                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryParentUserType1800VipUser");
                HashMap params = new HashMap<>(ApiConfig.commonParams);
                ApiRequest request = new ApiRequest<>(url, params, VipUserQuery.class, tag);
                ManagerApp.getRequestQueue().add(request);
                this.addRequestTag(tag);
            } else {
                Intent intent = new Intent(this, FlowRequestListActivity.class);
                currentFragment.startActivityForResult(intent, 12350);
            }
        }
    }

    private void logoutAndExit() {
        // The waiter flag needs both the login cashier's auth and the waiter setting. It is passed
        // to logout before the login screen starts.
        boolean waiter = RamStatic.cashierData.getLoginCashier().hasAuth(1382324675028873891L) &&
                AppSettings.enableWaiter;

        CashierHandover.logout(waiter);
        LoginNavigator.INSTANCE.startLogin(activity);
        finish();
        // The syncing flag is reset only after finish() has been called.
        RamStatic.syncing = false;
    }

    private void removeZeroStockProducts() {
        // This only runs when the user option for stock below zero equals 1. With no option loaded
        // it does nothing.
        if (RamStatic.userOption == null || RamStatic.userOption.getStockBelowZero() != 1) {
            return;
        }

        Logger2.debug("chl", "===========RamStatic.sellingMrg.funPLUs.size()  == " + RamStatic.session.funPLUs.size());
        if (RamStatic.session.funPLUs.size() <= 0) {
            return;
        }

        for (Product product : RamStatic.session.funPLUs) {
            SdkProduct sdkProduct = product.getSdkProduct();
            if (!RamStatic.skuProducts.contains(sdkProduct)) {
                continue;
            }

            // The sold quantity is added back to the cached stock, e.g. stock -2 plus qty 3 gives
            // 1. Compared with minStock, this decides whether the product still counts as low
            // stock.
            BigDecimal newStock = sdkProduct.getStock().add(product.getQty());
            // A product with no minStock, or one whose restored stock is above minStock, leaves
            // the low-stock list. Otherwise it stays, with its stock updated in place.
            if (sdkProduct.getMinStock() == null || newStock.compareTo(sdkProduct.getMinStock()) > 0) {
                RamStatic.skuProducts.remove(product.getSdkProduct());
            } else {
                int index = RamStatic.skuProducts.indexOf(sdkProduct);
                if (index > -1) {
                    RamStatic.skuProducts.get(index).setStock(newStock);
                }
            }
        }

        // funPLUs is cleared only after every entry has been applied. Clearing it earlier would
        // lose the quantities needed to restore stock.
        RamStatic.session.funPLUs.clear();

        // The badge count is taken from skuProducts after the removals, so it must run after the
        // loop.
        MessageManager.updateStockCount(RamStatic.skuProducts.size());

        if (currentFragment.getClass() == MainSellFragment.class) {
            ((MainSellFragment) currentFragment).refreshTitleBarState();
        }

        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).updateMenuBadgeCount();
        }

    }

    private boolean handleKeyboardFunc(int keyCode) {
        Logger2.debugValues("chllll actionKeyboardFunc keyCode >>> ", keyCode);

        // A key with no mapping, or one mapped to id 0, returns false so the key event is not
        // consumed.
        Integer funcId = (Integer) HotkeyManager.getKeyCodeToId().get(keyCode);
        if (funcId == null || funcId == 0) {
            return false;
        }

        switch (funcId) {
            case 25:
                if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).addToCart();
                }
                break;

            case 9:
                // Member detail, or member login when no customer is set
                if (RamStatic.session.sellMode == 1) {
                    SdkCustomer customer = RamStatic.session.data.customer;
                    if (customer != null) {
                        CustomerNavigator.showCustomerDetail(this, customer);
                    } else {
                        CustomerNavigator.showCustomerLogin(this);
                    }
                } else {
                    showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
                }
                break;
            case 19:
                executeSellFunc(26);
                break;
            case 24:
                goToHandover(RamStatic.cashierData.getLoginCashier());
                break;
            case 17:
                executeSellFunc(14);
                break;
            case 18:
                executeSellFunc(15);
                break;
            case 8:
                executeSellFunc(3);
                break;
            case 13:
                if (SellingManager.isSellingModeCode(RamStatic.session.sellMode)) {
                    openSelectedProduct();
                }
                break;
            case 10:
            case 20:
            case 21:
                executeSellFunc(4);
                break;
            case 2:
                if (SellingManager.isSellingModeCode(RamStatic.session.sellMode)) {
                    openTakeMode();
                }
                break;
            case 3:
                if (SellingManager.isSellingModeCode(RamStatic.session.sellMode)) {
                    openTableMode();
                }
                break;
            case 4:
                if (SellingManager.isSellingModeCode(RamStatic.session.sellMode)) {
                    openStockQuery();
                }
                break;
            case 14:
                openPayFragment(0);
                break;
            case 16:
                openPayFragment(2);
                break;
            case 15:
                openPayFragment(1);
                break;
            case 6:
                // Hang-table selection is offered only in sell or search, for pos types 0 or 1, in
                // sell mode 1, and with an empty cart.
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment)
                        && (AppSettings.posType == 0 || AppSettings.posType == 1)
                        && RamStatic.session.sellMode == 1
                        && RamStatic.session.data.products.size() == 0) {
                    handleHangTableClick();
                }
                break;
            case 12:
                // Clear cart
                if (RamStatic.session.data.products.size() > 0
                        || RamStatic.session.funPLUs.size() > 0) {
                    WarningDialogFragment fragment = WarningDialogFragment.withTitleAndMessageRes(
                            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.warning,
                            cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.clear_product_warning);
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            OperateLogger.clearCashierLog();
                            MainActivity.this.dispatchScanToFragment(MainActivity.this.tagPrefix + " FUNC_CLEAR_CART");
                            CheckModeHelper.clearPlanAsync(MainActivity.this);
                        }

                        @Override
                        public void onCancelled() {
                        }

                        @Override
                        public void onDismissed() {
                        }
                    });
                    fragment.showInActivity(this);
                }
                break;
            case 1:
                if (RamStatic.session.sellMode == 1) {
                    if (RamStatic.session.data.products.size() > 0) {
                        showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
                    } else {
                        openSettings();
                    }
                } else {
                    showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
                }
                break;
            case 11:
                executeSellFunc(2);
                break;
            case 5:
                // Hang receipt
                if ((currentFragment instanceof MainSellFragment || currentFragment instanceof MainSearchFragment)
                        && currentFragment.isActive() && currentFragment.isOnTop()) {
                    // Hanging needs sell mode 1 or 6 and a non-empty cart. A hangRepeat session
                    // only shows a warning. Pos types 1 and 3 hang over the network, and the rest
                    // go through the table check.
                    int sellMode = RamStatic.session.sellMode;
                    if ((sellMode == 1 || sellMode == 6) && RamStatic.session.data.products.size() > 0) {
                        if (RamStatic.session.hangRepeat) {
                            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang_repeat_warn);
                        } else {
                            int posT = AppSettings.posType;
                            if (posT == 1 || posT == 3) {
                                go2NetHang2();
                            } else {
                                checkHangTableCommit();
                            }
                        }
                    }
                }
                break;
            case 7:
                handleActionCode(1);
                break;
            case 22:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).pureWeight();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).pureWeight();
                }
                break;
            case 23:
                if (currentFragment instanceof MainSellFragment) {
                    ((MainSellFragment) currentFragment).clearWeight();
                } else if (currentFragment instanceof MainKeyScaleFragment) {
                    ((MainKeyScaleFragment) currentFragment).clearWeight();
                }
                break;
            // Unknown function ids return false. Every handled id returns true, even when its
            // guard stops the action.
            default:
                return false;
        }

        return true;
    }

    private void openSellOrder(String markNo, String remark, SdkGuider guider) {
        showClientHanging();
        // A null guider keeps the guider already set on the session.
        if (guider != null) {
            RamStatic.session.data.guider = guider;
        }

        SellingManager session = RamStatic.session;
        session.hangMarkNo = markNo;
        SellingData data = session.data;
        data.remark = remark;
        HangReceiptManager.vallaDorForTable(markNo, data, 0);
    }

    private void executeSellFunc(int actionCode) {
        // Sell functions run only in sell mode 1 with no pending entries. Otherwise a toast
        // explains why.
        if (RamStatic.session.sellMode == 1) {
            if (ListUtil.isEmpty(RamStatic.session.data.pending)) {
                handleActionCode(actionCode);
            } else {
                showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.selling_warning);
            }
        } else {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.need_sell_mode);
        }
    }

    private void handleHangReceipt(String markNo, String remark, SdkGuider guider) {
        if (guider != null) {
            RamStatic.session.data.guider = guider;
        }

        // For pos type 0, a hang receipt whose mark number matches case-insensitively is reused,
        // and only the first match is taken. Without a match a new hang is created. Other pos
        // types always create one.
        if (AppSettings.posType == 0) {
            boolean selfHangFound = false;

            for (HangReceipt receipt : RamStatic.hangReceipts) {
                if (receipt.getMarkNO().equalsIgnoreCase(markNo)) {
                    selfHangFound = true;
                    RamStatic.session.hangReceipt = receipt;
                    break;
                }
            }

            if (selfHangFound) {
                updateFragmentData(markNo, remark);
            } else {
                SellingData data = RamStatic.session.data;
                data.remark = remark;
                HangReceiptManager.vallaDorForTable(markNo, data, 0);
                showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.hang_myself_success);
                dispatchScanToFragment(tagPrefix + " hangReceipt");
            }
        } else {
            SellingData data = RamStatic.session.data;
            data.remark = remark;
            HangReceiptManager.vallaDorForTable(markNo, data, 0);
            showClientHanging();
        }
    }

    private void useCoupon() {
        String tag = tagPrefix + "use-coupon";
        // Only the first coupon in customerCoupons is used. The list must hold at least one entry.
        CustomerApi.useCoupon(customerCoupons.get(0), tag);
        this.addRequestTag(tag);
    }

    private void onSecondScreenAdDownloaded(List<Long> failedUids) {
        llProgress.setVisibility(View.GONE);

        if (ListUtil.isNotEmpty(failedUids)) {
            StringBuilder failedNames = new StringBuilder(64);
            for (long uid : failedUids) {
                for (SyncSecondScreenAD ad : RamStatic.secondScreenAds) {
                    if (ad.getUid() == uid) {
                        failedNames.append("\"");
                        failedNames.append(ad.getTitle());
                        failedNames.append('\"');
                        failedNames.append(',');
                    }
                }
            }

            // The trailing comma left by the loop is removed. When no uid matched an ad, the
            // builder is empty and nothing is deleted.
            if (failedNames.length() > 0) {
                failedNames.deleteCharAt(failedNames.length() - 1);
            }

            String msg = getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.ad_download_fail, failedNames.toString());
            // When the activity is active, a dialog with no cancel button is shown. Otherwise the
            // same message falls back to a toast.
            if (isActive) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(msg);
                warningDialogFragment.setHideCancel(true);
                warningDialogFragment.ignoreLegacyFlag(false);
                warningDialogFragment.showInActivity(this);
            } else {
                showToastText(msg);
            }
        } else {
            showToast(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.download_file_ok);
            onAdDownloadSuccess();
        }

        Logger2.info("PresentationService start");
        // The presentation service is stopped before it is started, so a running instance restarts
        // and picks up the new ads.
        stopService(new Intent(this, PresentationService.class));
        startService(new Intent(this, PresentationService.class));

        // Every printerState except DefaultScaleDevice is restarted in stop, init, start order.
        if (RamStatic.printerState.getClass() != DefaultScaleDevice.class) {
            RamStatic.printerState.stop();
            RamStatic.printerState.init();
            RamStatic.printerState.start();
        }

        setCartEnabled(false);
    }

    public static int getDeviceStatus() {
        int status = 1;
        // Device 5 events take priority. Type 3 ends the scan at once with status 3, while type 5
        // sets status 5 but keeps scanning. For device 0, type 3 or 4 ends the scan with status 5,
        // and any other type is copied into status. Events from other devices are skipped. With no
        // matching events the result stays 1.
        for (DeviceEvent deviceEvent : RamStatic.deviceEvents) {
            if (deviceEvent == null) {
                continue;
            }
            int device = deviceEvent.getDevice();
            if (device == 5) {
                if (deviceEvent.getType() == 3) {
                    status = 3;
                    break;
                } else if (deviceEvent.getType() == 5) {
                    status = 5;
                }
            }
            // A device 5 event also falls through to here, but 5 is not 0, so it never reaches the
            // device 0 branch.
            if (device != 0) {
                continue;
            }

            int deviceType = deviceEvent.getType();
            if (deviceType != 3 && deviceType != 4) {
                status = deviceType;
            } else {
                status = 5;
                break;
            }
        }
        return status;
    }

    private void showPayFragment() {
        this.replaceContentFragment(PayFragment.newInstance());
        // The content layout is guarded right after the pay fragment replaces it, and the
        // stay-time counter is then reported with the current customer.
        ClickGuard.guard(contentLayout);
        StayTimeTracker.getInstance().reportCounter(11000004L, RamStatic.session.data.customer);
        StayTimeTracker.getInstance().markPrimaryStart();
    }

    private void checkHangReceiptsBeforeSell() {
        // A receipt is restored directly only when every hang receipt shares the first one's mark
        // number. One differing mark number drops the collected list and opens the hang list
        // instead.
        if (AppSettings.posMode == 7 && AppSettings.enableReturnGoods && RamStatic.hangReceipts.size() > 0) {
            HangReceipt restoredReceipt = RamStatic.hangReceipts.get(0);
            List<HangReceipt> receipts = new LinkedList<>();
            for (HangReceipt receipt : RamStatic.hangReceipts) {
                if (receipt.getMarkNO().equalsIgnoreCase(restoredReceipt.getMarkNO())) {
                    receipts.add(receipt);
                } else {
                    receipts.clear();
                    goToHangGet();
                    return;
                }
            }
            HangReceiptManager.restoreHangState(receipts);
            applyCurrentCustomer();
        } else {
            goToHangGet();
        }
    }

    private void showHangMarkInput() {
        HangMarkNoInputFragment hangMarkNoFragment = HangMarkNoInputFragment.newInstance("", "", 1);
        hangMarkNoFragment.setInputListener(new HangMarkNoInputFragment.InputListener() {
            @Override
            public void onConfirm(String markNo, String remark, SdkGuider guider) {
                SellingData data = RamStatic.session.data;
                data.markNo = markNo;
                data.remark = remark;
                MainActivity.this.onBackPressed();
                // onBackPressed closes the input popup before payment starts. The cash drawer
                // setting picks the QR code flow over the settle flow.
                if (AppSettings.enableCashDrawer) {
                    MainActivity.this.openHysPayQrcode();
                } else {
                    MainActivity.this.prepareSettlePayment();
                }
            }
        });
        showPopupFragment(hangMarkNoFragment);
    }

    public void checkLastCheckHistory(final long categoryUid) {
        Logger2.info("getLastCheck categoryUid = " + categoryUid);
        ProductCheckTable productCheckTable = ProductCheckTable.getInstance();
        List<SdkProductCK> lastChecks;

        // A category uid of -999 or 0 means all categories. Both queries only return checks with
        // no plan and no participant.
        if (categoryUid == -999 || categoryUid == 0) {
            lastChecks = productCheckTable.queryAllChecks("planUid ISNULL AND participantUid ISNULL", null);
        } else {
            lastChecks = productCheckTable.queryAllChecks("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{"" + categoryUid});
        }
        Logger2.info("getLastCheck funPLUs = " + RamStatic.session.funPLUs);
        if (lastChecks.size() > 0) {

            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_check_history);
            fragment.setHideCancel(false);
            fragment.setOkText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.continue_last_check));
            fragment.ignoreLegacyFlag(false);
            fragment.setCheckboxVisible(false);
            fragment.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.reset_last_check));
            // Cancelling or dismissing the dialog clears the saved check history. Only OK
            // continues the last check.
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    MainActivity.this.clearCheckHistory(categoryUid);
                }

                @Override
                public void onDismissed() {
                    MainActivity.this.clearCheckHistory(categoryUid);
                }

                @Override
                public void onResult(Intent data) {
                    MainActivity.this.refreshCheckedProducts(lastChecks);
                }
            });
            fragment.showInActivity(this);
        }

    }


    public void showProductRequestRemark(SdkProductRequest request) {
        productRequest = request;
        PopupProductRequestRemark.RemarkCallback callback =
                new PopupProductRequestRemark.RemarkCallback() {

                    @Override
                    public void onSaved(String remark, String deliveryDate, String deliveryTime) {
                        submitProductRequest(remark, deliveryDate, deliveryTime, true);
                    }

                    @Override
                    public void onCancelled(String remark, String deliveryDate, String deliveryTime) {
                        submitProductRequest(remark, deliveryDate, deliveryTime, false);
                    }
                };

        PopupProductRequestRemark popup =
                PopupProductRequestRemark.newInstance(request.getRemarks(), request.getSpecifiedDeliveryTime(), request.getSpecifiedDeliveryTime());
        popup.setCallback(callback);
        showPopupFragment(popup);
    }


    public void restoreLastCheck() {
        // For pos mode 1, funPLUs is rebuilt from categories with sellState 1. Each category
        // contributes its first enabled product, with that product's stock as the quantity, and
        // categories without one are skipped. Other modes reload the checks saved with plan and
        // participant uid -1.
        if (AppSettings.posMode == 1) {
            ArrayList<SyncCate> cates = CateDb.getInstance().queryCates("sellState=1", null);
            List<Product> products = new ArrayList<>();
            for (SyncCate category : cates) {
                List<SdkProduct> sdkProducts = ProductDao.getInstance().queryList("uid=? AND enable = 1", new String[]{"" + category.getProductUid()});
                if (sdkProducts.size() == 0) continue;

                BigDecimal stock = sdkProducts.get(0).getStock();
                products.add(new Product(sdkProducts.get(0), stock));
            }
            RamStatic.session.funPLUs.clear();
            RamStatic.session.funPLUs.addAll(products);
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshCartCount();
            }

            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshCurrentMode();
            }
        } else {
            List<SdkProductCK> lastChecks = ProductCheckTable.getInstance().queryAllChecks("planUid=-1 AND participantUid=-1", null);
            Logger2.info("getLastCheckZero funPLUs = " + RamStatic.session.funPLUs);
            refreshCheckedProducts(lastChecks);
        }
    }

    // 显示导购员选择弹窗
    public void showGuiderSelector(BaseFragment fragment, List<SdkGuider> guiders, PopupGuiderSelector.OnGuiderSelectedListener listener, boolean showCommission, boolean isTechnician) {
        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, showCommission);
        popupGuiderSelector.setOnGuiderSelectedListener(listener);
        popupGuiderSelector.setTechnician(isTechnician);
        showPopupFragment(popupGuiderSelector);
    }

    public void checkFlowInHistory() {
        final List flows = ProductFlowDao.getInstance().queryAllFlows(null, null);

        if (ListUtil.isNotEmpty(flows)) {
            WarningDialogFragment fragment = WarningDialogFragment.withMessageRes(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.has_flow_in_history);
            fragment.setHideCancel(false);
            fragment.setOkText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.continue_last_flow_in));
            fragment.ignoreLegacyFlag(false);
            fragment.setCheckboxVisible(false);
            fragment.setCancelText(getString(cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.string.reset_last_flow_in));
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                    // Resetting drops and recreates the product_flow table, so all saved flows are
                    // discarded. Dismissing the dialog counts as resetting.
                    DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_flow");
                    ProductFlowDao.getInstance().createTable();
                    if (AppSettings.enableSupplierCheck) {
                        MainActivity.this.applySuppliers(RamStatic.supplierArray);
                    }
                }

                @Override
                public void onDismissed() {
                    onCancelled();
                }

                @Override
                public void onResult(Intent data) {
                    MainActivity.this.refreshProductsFromFlows(flows);
                }
            });
            fragment.showInActivity(this);
        }
    }

    public void showProduceFragment(long productUid) {
        addFragment(new PopProduceFragment(productUid), false);
    }
}
