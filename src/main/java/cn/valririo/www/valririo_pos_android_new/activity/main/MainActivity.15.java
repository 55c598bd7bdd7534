package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import annotation.Subscribe;
import butterknife.BindView;
import cn.valririo.network.entity.PopupWindowNotify;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.otto.AuthCodeToCustomerRefreshEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.PopupEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductOperationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.valririo_pos_android_new.activity.appointment.BakeAppointmentFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hys.HysADActivity;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.hotkey.KeyModifier;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.Productorder;

import app.adapter.AdDownloadManager;
import app.adapter.CustomerNavigator;
import app.adapter.ScaleProductResolver;
import app.beldavo.AiImageManager;
import pos.appointment.AppointmentApi;
import app.callback.ApiCallback;
import core.AppSettings;
import app.config.HotkeyManager;
import app.config.RamStatic;
import app.db.ProductDao;
import app.db.TakeoutOrderDao;
import device.DeviceSettings;
import app.settings.HangReceiptManager;
import app.log.AppLogger;
import app.log.DeviceState;
import app.checkout.discount.PromotionCouponUtils;
import log.Logger2;
import message.MessageManager;
import app.order.state.PendingOrderQueue;
import app.jalsazo.CustomerApi;
import printer3.UsbPrinterRegistrar;
import reminder.SessionHolder;
import app.ui.ResourceUtil;
import app.selling.CheckoutTicket;
import app.selling.SellingManager;
import sync.OrderLoader;
import sync.SyncTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 收银主页
 *
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.content_ll)
    FrameLayout contentLayout;

    SellingManager customerHelper;
    CheckoutTicket mainPresenter;

    private boolean customerAuthed = false;
    private boolean authPending = false;
    private boolean customerFound = false;
    private int defaultMode = AppSettings.defaultMode;
    private int selectedIndex = -1;
    private boolean hasMemberPrice = false;
    private SessionHolder flowFragmentHolder;

    private SyncTimer printHelper;

    private Handler cleanupHandler;

    OrderNoticePopup dataHelper;

    private int downloadCount;
    private long lastActionTime;
    private boolean noOnlinePayment = false;
    private int alarmSoundId;
    private boolean cashDrawerPending = false;
    private AdDownloadManager cartRefresher;
    private boolean exitRequested;

    // Barcode scanner input buffering
    private long lastKeyTime;
    private final List<PrintEvent> printEvents;
    private StringBuffer barcodeBuffer;
    private Runnable clearBufferTask;
    private Handler uiHandler;
    private char scanChar;

    private int adDelayMillis = 0;

    private boolean couponsDone = false;

    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();

    private OrderLoader cashHelper;

    private cn.valririo.www.valririo_pos_android_new.activity.hang.TableHangHelper hangHelper;

    public boolean autoCommit = true;

    private OrderNoticePopup cacheHelper;

    private ScaleProductResolver scaleProductResolver;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.debug("chllll mainActivity onkeyDown keycode >>> ", keyCode);
        ClickGuard.check();
        if (keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BACK) {
            // Back or Escape finishes the activity only in this mode. In every other case it falls
            // through to the default handling at the end.
            if (IndustryChecks.isXModeSix()) {
                RamStatic.session.addTrace(true, "快速点餐返回");
                finish();
                return true;
            }
        } else {
            if (isMainPageShowing()) {
                if (event != null && event.isShiftPressed()) {
                    // Modifier chords are looked up as the modifier's code plus the key code. A
                    // Shift chord therefore never collides with the bare key code passed to
                    // handleKeyboardFunc.
                    if (handleKeyboardFunc(KeyModifier.SHIFT.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isCtrlPressed()) {
                    if (handleKeyboardFunc(KeyModifier.CTRL.getCode() + keyCode)) {
                        return true;
                    }
                } else if (event != null && event.isAltPressed()) {
                    if (handleKeyboardFunc(KeyModifier.ALT.getCode() + keyCode)) {
                        return true;
                    }
                } else {
                    if (handleKeyboardFunc(keyCode)) {
                        return true;
                    }
                }

                // Function keys are throttled. A press inside the throttle window is swallowed
                // (returns true) so a held or bouncing key fires only once. lastKeyTime is stamped
                // before dispatch so the next press is measured from this one.
                if (HotkeyManager.isFunctionKey(keyCode)) {
                    Logger2.debug("chllll mainActivityhandleKeyCode ", keyCode);
                    if (isThrottleElapsed()) {
                        lastKeyTime = System.currentTimeMillis();
                        if (handleKeyboardFunc(keyCode)) {
                            return true;
                        }
                        return super.onKeyDown(keyCode, event);
                    } else {
                        return true;
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    checkout();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                    // Delete, numpad minus and numpad plus share the same throttle as function
                    // keys. Inside the window they are still consumed but do nothing.
                    if (isThrottleElapsed()) {
                        checkAuthAndEditProduct();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
                    if (isThrottleElapsed()) {
                        AppLogger.getInstance().info(tagPrefix, "快捷键减少商品数量keyCode：", keyCode);
                        decreaseSelectedQty();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
                    if (isThrottleElapsed()) {
                        AppLogger.getInstance().info(tagPrefix, "快捷键增加商品数量keyCode：", keyCode);
                        increaseSelectedQty();
                    }
                    return true;
                } else {
                    // Map the key to the character a barcode scanner sends; shift turns '-' into '_'
                    if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                        scanChar = (char) ('a' + keyCode - KeyEvent.KEYCODE_A);
                    } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                        scanChar = (char) ('0' + keyCode - KeyEvent.KEYCODE_0);
                    } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                        scanChar = '.';
                    } else if (keyCode == KeyEvent.KEYCODE_MINUS) {
                        // exitRequested is set by a preceding Shift key-down and is cleared by the
                        // first minus that uses it. Only that one minus becomes '_'; later minus
                        // keys are '-' again.
                        if (exitRequested) {
                            exitRequested = false;
                            scanChar = '_';
                        } else {
                            scanChar = '-';
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_SLASH) {
                        scanChar = '/';
                    } else if (keyCode == KeyEvent.KEYCODE_BACKSLASH) {
                        scanChar = '\\';
                    } else if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT || keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
                        // Shift itself adds no character; it only arms the '_' mapping for the
                        // next minus.
                        exitRequested = true;
                        scanChar = 0;
                    } else {
                        // A scanChar of 0 marks an unmapped key, and nothing is appended for it.
                        scanChar = 0;
                    }
                    if (scanChar != 0) {
                        // The pending buffer-clear task is cancelled only while listRegularOptions
                        // is non-empty. Otherwise a scheduled clear may still empty the buffer
                        // between keystrokes.
                        if (!SellingManager.listRegularOptions.isEmpty()) {
                            uiHandler.removeCallbacks(clearBufferTask);
                        }
                        barcodeBuffer.append(scanChar);
                    }
                }
            }
            Logger2.info("onKeyDown.mScannerBuffer = " + barcodeBuffer);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger2.info(event);

        String tag = event.getTag();
        if (tag == null) {
            return;
        }

        // Only tags this activity registered through its request tags are handled. Most checks use
        // contains, so any registered tag that includes the fragment matches, whatever its prefix.
        if (loadingTags.contains(tag)) {
            int callBackCode = event.getCallBackCode();

            // ── Handover/exit flow completed ──
            if (tag.contains("handover") && (callBackCode == 1 || callBackCode == 4)) {
                logoutAndExit();
            }

            // ── Product check completed successfully ──
            if ((tag.contains("product-check") || tag.contains("product-food_check") || tag.equals(tagPrefix + "product-food-check-recovery")) && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(1);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── Product request completed successfully ──
            if (tag.contains("product-request") && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(2);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── Flow-out completed, refresh sales ──
            if (tag.contains("flow-out") && callBackCode == 1) {
                SaleEvent event1 = new SaleEvent();
                event1.setType(5);
                BusProvider.getInstance().post(event1);
            }

            // ── Flow-in completed, refresh sales ──
            if (tag.contains("flow-in") && callBackCode == 1) {
                SaleEvent event1 = new SaleEvent();
                event1.setType(5);
                BusProvider.getInstance().post(event1);
            }

            // ── Discard upload completed ──
            if (tag.contains("upload-discard") && callBackCode == 1) {
                ProductOperationEvent event1 = new ProductOperationEvent();
                event1.setType(4);
                event1.setResult(1);
                BusProvider.getInstance().post(event1);
            }

            // ── TAG_HANG: hang completed ──
            if (tag.equals(tagPrefix + "clientHang")) {
                Logger2.info("TAG_HANG");
                // Code 1 refreshes whichever of the two selling fragments is current. Otherwise,
                // action code 2 shows the adding state and re-hangs the host order.
                if (callBackCode == 1) {
                    // The exact class is compared, so subclasses of these fragments are not
                    // refreshed.
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshSelling(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).refreshAfterCheckout(tag);
                    }
                } else if (event.getActionCode() == 2) {
                    showClientHangAdding();
                    HangReceiptManager.hangHostOrder();
                }
            }

            // ── TAG_HANG_ADD: append hang completed ──
            if (tag.equals(tagPrefix + "clientHangAdd")) {
                Logger2.info("TAG_HANG_ADD");
                if (event.getCallBackCode() == 1) {
                    if (currentFragment.getClass() == MainSellFragment.class) {
                        ((MainSellFragment) currentFragment).refreshSelling(tag);
                    }
                    if (currentFragment.getClass() == MainSearchFragment.class) {
                        ((MainSearchFragment) currentFragment).refreshAfterCheckout(tag);
                    }
                }
            }

            // Order matters here. The wait-pay presenter is dismissed and dropped first, then
            // queued hangs are flushed, and only then the display is refreshed.
            if (tag.equals(tagPrefix + "waitPay") && event.getCallBackCode() == 1) {
                if (mainPresenter != null) {
                    mainPresenter.dismiss();
                }
                mainPresenter = null;

                HangReceiptManager.flushPendingHangs();

                refreshDisplayOnUi();
            }
        }
    }

    @Override
    protected void onPause() {
        Logger2.info("MainActivity onPause");

        // The sync check is stopped only when the activity is really closing. A pause for another
        // screen keeps it running. This happens before super.onPause.
        if (isFinishing()) {
            stopCheckSyncTask();
        }

        super.onPause();

        ManagerApp.activityTracker.notifyPaused();
    }

    @Subscribe
    public void onPopupEvent(PopupEvent event) {
        // Only type 1 popups are shown, and only while resumed, so a dialog is never attached to a
        // stopped activity.
        if (event.getType() != 1 || !isActivityResumed()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PopupWindowNotify notify = event.getNotify();
                SimpleWarningDialogFragment fragment = SimpleWarningDialogFragment.withMessage(notify.Title);
                fragment.setSubMessage(notify.Message);
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(@Nullable Intent data) {
                        String url = notify.Url;
                        if (!url.startsWith("http")) {
                            url = "https://" + url;
                        }
                        Uri uri = Uri.parse(url);

                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app can open the link, the user gets a toast and the URL is logged
                        // instead of the activity crashing.
                        try {
                            startActivity(it);
                        } catch (Exception e) {
                            showToastRes(R.string.upgrade_software_error);
                            AppLogger.getInstance().info("更新软件失败：" + url);
                        }
                    }

                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
                fragment.setOkText(getString(R.string.update_now));
                fragment.showInActivity(MainActivity.this);
            }
        });
    }

    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        if (event.getType() != 1) {
            return;
        }

        // Appointments are completed only when an appointment is set in the dining modes. In mode
        // five with a non-empty appointment list, each listed appointment is completed against the
        // ticket uid. Otherwise the single appointment is completed with the real amount and
        // payments.
        if (RamStatic.session.diningModes.appointment != null && IndustryChecks.isModeFive()) {
            if (ListUtil.isNotEmpty(RamStatic.session.diningModes.appointments)) {
                for (Appointment appointment : RamStatic.session.diningModes.appointments) {
                    AppointmentApi.completeAppointmentSimple(MainActivity.this, appointment, event.getTicketUid(), new ApiCallback() {
                        @Override
                        public void error(ApiRespondData data) {

                        }

                        @Override
                        public void success(ApiRespondData data) {

                        }
                    });
                }
                RamStatic.session.addTrace(true, tagPrefix + " onPrepayEvent 111");
            } else {
                AppointmentApi.completeAppointment(MainActivity.this, RamStatic.session.diningModes.appointment, event.getTicketUid(), new ApiCallback() {
                    @Override
                    public void error(ApiRespondData data) {

                    }

                    @Override
                    public void success(ApiRespondData data) {
                        RamStatic.session.addTrace(true, tagPrefix + " onPrepayEvent 222");
                    }
                }, event.getRealAmount(), event.getSdkTicketPayments());
            }
        }
    }

    @Subscribe
    public void onPrintEvent(PrintEvent event) {
        if (event.getType() != 1) {
            return;
        }

        // Duplicates are dropped by equals, and new events go to the head of the list. While the
        // activity is inactive they only accumulate, and onResume processes them.
        if (!printEvents.contains(event)) {
            printEvents.add(0, event);
            if (isActive) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processPrintEvents();
                    }
                });
            }
        }
    }

    @Subscribe
    public void onProductFlowEvent(ProductFlowEvent event) {
        Logger2.info("onProductFlowEvent");
        handleProductFlowEvent(event);
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        Logger2.info("onRefreshEvent type = " + type);

        if (isFinishing()) {
            return;
        }

        // Any selected index other than -1 suppresses all refresh handling.
        if (selectedIndex != -1) {
            return;
        }

        // These data-change types set noOnlinePayment, so onResume also clears categories if the
        // activity was away when the event came.
        if (type == 12 || type == 10 || type == 11 || type == 16 || type == 17 || type == 22) {
            Logger2.info("onRefreshEvent currentFragment = " + this.currentFragment + ", isActive = " + isActive);

            noOnlinePayment = true;

            if (isActive) {
                // Refresh at once if the last resume is two minutes ago, else when that time is up
                long t = System.currentTimeMillis();
                // Example: if the last resume was 30000 ms ago, the clear is scheduled in 120000 -
                // 30000 = 90000 ms. The value is always below 120000, so the int cast is exact.
                if (t - lastActionTime < 120000L) {
                    scheduleIdleTimeout((int) (120000L - (t - lastActionTime)));
                } else {
                    clearSdkCategory();
                }
            } else {
                // While inactive, only the pass product list is reloaded from the database.
                RamStatic.session.passProductList = ProductDao.getInstance().getPassProductList();
            }

            return;
        }

        if (type == 27) {
            BaseFragment currentFragment = this.currentFragment;
            if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
                List<SdkCategory> sdkCategories = event.getSdkCategories();
                SdkCategory sdkCategory = null;
                if (ListUtil.isNotEmpty(sdkCategories)) {
                    sdkCategory = sdkCategories.get(0);
                }
                ((MainSellFragment) currentFragment).reloadCategoryProduct(true, sdkCategory);
            }
            return;
        }

        if (type == 28) {
            // The cart is re-enabled only after every download reports done.
            if (cartRefresher.isAllDone()) {
                setCartEnabled(true);
            }
            return;
        }

        if (type == 32) {
            playSoundByType(downloadCount);

            // There is a 50 ms delay before the self-order count and banner update, and the banner
            // is shown only if the activity is still resumed by then.
            ManagerApp.getApp().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActivityResumed()) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            MessageManager.refreshSelfServiceOrderCount();
                            ((MainSellFragment) currentFragment).refreshTitleBarState();
                        }
                        dataHelper.show(getWindow().getDecorView(), getString(R.string.new_self_order_coming), 2);
                    }
                }
            }, 50L);
            return;
        }

        if (type == 33) {
            if (isActive) {
                if (currentFragment.getClass() == MainSellFragment.class) {
                    MessageManager.refreshSelfServiceOrderCount();
                    ((MainSellFragment) currentFragment).refreshTitleBarState();
                }
            } else {
                MessageManager.refreshSelfServiceOrderCount();
            }
            return;
        }

        if (type == 37) {
            String msg = ResourceUtil.getString(R.string.order_cancel_deliver);
            showNotification(msg);
            return;
        }

        if (type == 38) {
            String orderNumber = event.getContent();
            // The order is looked up by logistics uid, limited to one row. It is set to state 2
            // and queued for processing. A null content becomes the text "null" in the query
            // argument.
            List<ProductOrderAndItems> productOrderAndItems = TakeoutOrderDao.getInstance().queryOrdersLimit("logisticsOrderUid=?", new String[]{"" + orderNumber}, 1);

            if (ListUtil.isNotEmpty(productOrderAndItems)) {
                Productorder o = productOrderAndItems.get(0);
                o.setState(2);

                ArrayList ps = new ArrayList<>();
                ps.add(o);

                PendingOrderQueue.getInstance().addOrders(ps);
            }
            return;
        }

        if (type == 39) {
            dispatchDeliveryOrder(event.getContent(), event.getDeliveryTypeId());
            return;
        }

        if (type == 40) {
            dispatchOrderContent(event.getContent());
            return;
        }

        if (type == 42) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cacheHelper.show(getWindow().getDecorView(), null, 3);
                }
            });
            return;
        }

        if (type == 43) {
            Intent data = event.getData();
            // If the intent or its "id" extra is missing, the pickup is dispatched with id 2.
            int id = data != null ? data.getIntExtra("id", 2) : 2;
            pickupDelivery(event.getContent(), id);
            return;
        }

        if (type == 51) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastRes(R.string.main_update_pass_product_warning);

                    BaseFragment currentFragment = MainActivity.this.currentFragment;
                    if (currentFragment != null) {
                        if (currentFragment.getClass() == MainSellFragment.class) {
                            ((MainSellFragment) currentFragment).reloadPassProductCategory();
                        } else {
                            RamStatic.session.passProductList = ProductDao.getInstance().getPassProductList();
                        }
                    }
                }
            });
            return;
        }

        if (type == 52) {
            String info = TextUtils.isEmpty(event.getContent()) ? getString(R.string.new_appointment_arrived) : event.getContent();

            // The bake appointment list is flagged for refresh only when the pickup store matches
            // the signed-in user's id.
            if (event.getAppointment() != null && IndustryChecks.isModeZeroTwoSix()
                    && event.getAppointment().getPickupStoreId() == RamStatic.sdkUser.getId()) {
                BakeAppointmentFragment.Companion.setNeedRefresh(true);
            }
            runOnUiThread(() -> showAppointmentNotice(info));
            return;
        }

        if (type == 19) {
            // Handled only when active and an auth is pending. If an auth is already awaiting a
            // code, the customer refresh is reposted. If cashier auth is off and the customer is
            // not yet authed, the code prompt is shown. Otherwise both flags are reset and main
            // data reloads after 100 ms.
            if (isActive && authPending) {
                if (RamStatic.session.pendingAuth) {
                    BusProvider.getInstance().post(new AuthCodeToCustomerRefreshEvent());
                    return;
                }

                if (!AppSettings.enableCashierAuth && !customerAuthed) {
                    RamStatic.session.pendingAuth = true;

                    CustomerNavigator.showAuthCodeConfirm(this, tagPrefix);
                    return;
                }

                authPending = false;
                customerAuthed = false;
                contentLayout.postDelayed(() -> reloadMainData(), 100L);
            }
        }
    }

    @Override
    protected void onResume() {
        Logger2.info("MainActivity onResume");

        super.onResume();

        // After a system-killed restore, the rest of resume is skipped.
        if (destroyedBySystem) {
            return;
        }

        if (!AppSettings.enableSimpleMode) {
            refreshSyncState();
        }

        // POS type 4 schedules the advertising screen after the configured idle delay, and only
        // when that delay is positive. Other types stop its audio.
        if (AppSettings.posType == 4) {
            adDelayMillis = ClickGuard.getAdDelayMillis();
            if (adDelayMillis > 0) {
                lastActionTime = System.currentTimeMillis();
                scheduleHysAd(adDelayMillis);
            }
        } else {
            HysADActivity.stopAudio();
        }

        startSyncCheck();

        // The pending drawer open is dropped when the device status is 1. Otherwise it is retried
        // on each resume until that status is seen.
        if (cashDrawerPending) {
            if (DeviceState.getStatus() == 1) {
                cashDrawerPending = false;
            } else {
                openCashDrawer();
            }
        }

        // A customer found while away is re-queried by uid once. A uid of 0 is treated as no
        // customer.
        if (customerFound) {
            customerFound = false;
            SdkCustomer customer = RamStatic.session.diningModes.customer;
            if (customer != null && customer.getUid() != 0L) {
                String tag = tagPrefix + "searchCustomers";
                CustomerApi.queryCustomerByUidSync("" + customer.getUid(), tag);
                addRequestTag(tag);
            }
        }

        if (noOnlinePayment) {
            noOnlinePayment = false;
            clearSdkCategory();
        }

        ManagerApp.activityTracker.notifyResumed(this);

        // The idle reference is reset on every resume, after any ad scheduling above.
        lastActionTime = System.currentTimeMillis();

        BaseFragment currentFragment = this.currentFragment;
        if (currentFragment != null && currentFragment.getClass() == MainSellFragment.class) {
            if (!AiImageManager.isWeightSupportedMode()) {
                ((MainSellFragment) currentFragment).updateAiDisplay();
            }
        }

        processPrintEvents();

        if (printHelper != null) {
            printHelper.setPaused(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This flag lets the next creation detect that the system, not the user, destroyed the
        // activity.
        outState.putBoolean("destroyBySystem", true);
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        Logger2.info("DDDDDDDDD onSericeInitedOK");

        int type = event.getType();
        if (type == 0) {
            UsbPrinterRegistrar.registerCustomerPrinter();
        }

        if (type == 1) {
            event.getStatus();
        }
    }

    @Override
    protected void onStop() {
        if (printHelper != null) {
            printHelper.setPaused(true);
        }

        // Pending buffer clears and every queued cleanup callback are cancelled, so none runs
        // while the activity is stopped.
        uiHandler.removeCallbacks(clearBufferTask);
        cleanupHandler.removeCallbacksAndMessages(null);

        super.onStop();
    }

    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent event) {
        if (selectedIndex != -1) {
            return;
        }

        Logger2.warn("chl", "onTakeOutOrderEvent!!!");

        // An active take-out order fragment handles the event itself. Otherwise only the first
        // inserted order is announced with sound and notice, and cancellations are announced only
        // when there are no inserts.
        if (currentFragment.getClass() == TakeOutOrderFragment.class && currentFragment.isActive()) {
            ((TakeOutOrderFragment) currentFragment).onTakeOutOrderEvent(event);
        } else {
            List<ProductOrderAndItems> insertOrderList = event.getInsertOrderList();
            List<ProductOrderAndItems> cancelOrderList = event.getCancelOrderList();
            if (ListUtil.isNotEmpty(insertOrderList)) {
                playOrderSound(insertOrderList.get(0));

                showNewWebOrderNotice(insertOrderList.get(0));
            } else if (ListUtil.isNotEmpty(cancelOrderList)) {
                if (DeviceSettings.isPlayTakeoutOrderCancelVoice()) {
                    playSoundByType(alarmSoundId);
                }

                String msg = ResourceUtil.getString(R.string.deal_with_web_order_canceled);
                showNotification(msg);
            }
        }
    }

    @Subscribe
    public void onToastEvent(ToastEvent event) {
        // Type 1 reports an unprintable image. Any other type shows its error message only when
        // the message is non-empty.
        if (event.getType() == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastWithDuration(getString(R.string.img_can_not_print, event.getData2(), event.getData1()), 1);
                }
            });
        } else if (!TextUtils.isEmpty(event.getErrorMsg())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastWithDuration(event.getErrorMsg(), 1);
                }
            });
        }
    }
}
