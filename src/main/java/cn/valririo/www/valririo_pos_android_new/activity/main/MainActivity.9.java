package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopFlowInMultiInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupDiscardProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.customer.traveler.PopTravelerToCustomerFragment;
import cn.valririo.www.valririo_pos_android_new.activity.hang.HangTableGetActivity;
import cn.valririo.www.valririo_pos_android_new.activity.hang.TableCommitInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.product_detail.ProductDetailFragmentNew;
import cn.valririo.www.valririo_pos_android_new.activity.main.weight.MainKeyScaleFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopFlowInputFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopWeightNoCodeProduct;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopLanguageChooseFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.TakeOutOrderFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.RefundDataHelper;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;

import com.android.volley.Response;

import order.OrderLoader;
import order.SyncTimer;

import app.adapter.ProductDetailNavigator;
import app.adapter.ScaleProductResolver;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppSettings;
import app.config.HotkeyManager;
import app.config.RamStatic;

import app.menu.MenuPopup;

import app.selling.SellingData;
import app.selling.SellingManager;

import app.checkout.discount.PromotionCouponUtils;
import app.db.ProductCheckTable;
import app.db.CheckHistoryDao;
import app.db.DatabaseHelper;
import app.db.ProductDao;

import app.main.reminder.SessionHolder;

import app.net.ApiConfig;
import app.net.ApiRequest;

import log.Logger2;
import app.log.AppLogger;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    public static String MODE_KEY = "mode";

    public boolean autoCommit = true;
    private boolean couponsDone = false;
    private PromotionCouponUtils couponUtils = new PromotionCouponUtils();

    private int selectIndex = -1;

    private MutiCodeToCustomer mutiCodeToCustomer = null;
    private boolean mAuthenticated = false;

    private WarningDialogFragment errorDialog = null;

    public boolean customerChecking = false;

    private StringBuffer barCodeBuffer;

    private int adDelayTime = 0;
    private OrderNoticePopup cacheHelper;
    private ScaleProductResolver flowFragmentHolder;
    private int maxRows;
    private int alarmSoundId;
    private int alertSoundId;

    private Handler mHandler;
    private Runnable barCodeCleaner;

    private SyncTimer printHelper;
    private OrderLoader cashHelper;
    SellingManager customerHelper;
    SellingData checkoutState;
    private SessionHolder hangHelper2;
    private MenuPopup cachedFragmentState;
    private boolean hasMemberPrice;
    private boolean checkingStock;
    private ProductDetailNavigator deviceHelper;
    private long lastActionTime;
    private boolean barcodeScanBusy;
    private boolean customerLoaded;


    /**
     * Routes hardware key events by the visible fragment. Digit and space keys count as scanner
     * input. Each branch either consumes the event by returning true or falls through to the
     * default dispatch, so any key a branch leaves alone still reaches the focused view.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger2.trace("dispatchKeyEvent event ===== ", event);
        if (currentFragment == null) {
            return super.dispatchKeyEvent(event);
        }
        int keyCode = event.getKeyCode();
        // True for digit keys and space, the keys a barcode scanner emits. Other keys are treated
        // as shortcuts or navigation.
        boolean b = RefundDataHelper.isDigitKey(keyCode) || keyCode == KeyEvent.KEYCODE_SPACE;

        if (currentFragment instanceof MainSellFragment && currentFragment.isVisible()) {
            if (b) {
                BaseFragment baseFragment = currentFragment.currentChild;
                // When a search child is showing, or the weight page has search text, digits go to
                // the default dispatch so they land in that search field and not the scan handler.
                if (baseFragment != null && (baseFragment instanceof SearchFragment || (baseFragment instanceof WeightSearchFragment) || ((baseFragment instanceof WeightFragment) && ((WeightFragment) baseFragment).hasSearchText()))) {
                    return super.dispatchKeyEvent(event);
                }
                // An empty buffer means no scan is in progress, so the digit is normal typing and
                // goes to the default dispatch.
                if (barCodeBuffer.length() == 0) {   //如果没有在扫码枪输入状态
                    return super.dispatchKeyEvent(event);
                }

                //扫码枪输入事件
                int type = ((MainSellFragment) currentFragment).handleCustomerCharInput('\n');
                // A result of 2 from the input handler means it consumed the input, so no product
                // search runs. The search fires only on ACTION_DOWN, so one key press does not
                // search twice.
                if (type != 2) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchProductQuickly();
                    }
                }
                // Scanner keys are always consumed here, even on ACTION_UP, so they never reach a
                // focused view as typed text.
                return true;
            } else {
                // Fragment-specific key handling runs before the global page shortcuts, so a page
                // can override a shortcut.
                if (handleKeyEvent(event)) {
                    return true;
                }

                //每个页面都要响应的快捷键
                if (HotkeyManager.isPageKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (handleKeyboardFunc(keyCode)) {
                        return true;
                    }
                }
            }
        } else if (currentFragment instanceof MainSearchFragment && currentFragment.isVisible()) {
            //数字输入事件
            if (b) {
                // On the search page a result of 2 means the customer-input handler took the key.
                // Otherwise the key goes on to the shortcut and scan checks below.
                int type = ((MainSearchFragment) currentFragment).handleCustomerKey('\n');
                if (type == 2) {
                    return true;
                }
            }

            if (handleKeyEvent(event)) {
                return true;
            }

            //每个页面都要响应的快捷键
            if (HotkeyManager.isPageKey(keyCode) && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (handleKeyboardFunc(keyCode)) {
                    return true;
                }
            }

            //扫码枪输入事件
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A device id of -1 marks a key that did not come from a physical device, such as
                // an injected event. Physical input with buffered scan data triggers a quick
                // search; physical input without it waits before searching. Non-device input
                // searches at once.
                if (event.getDeviceId() != -1) {
                    if (b) {
                        if (barCodeBuffer.length() > 0) {
                            searchProductQuickly();
                            return true;
                        }

                        // While the not-found dialog is up, scan keys are swallowed so a second
                        // scan cannot start another search behind it.
                        if (errorDialog != null && errorDialog.isShown()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).searchKeywordDelayed();
                        return true;
                    }
                } else {
                    if (b) {
                        if (errorDialog != null && errorDialog.isShown()) {
                            return true;
                        }
                        ((MainSearchFragment) currentFragment).searchByKeyword();
                        return true;
                    }
                }
            }
        } else if (currentFragment instanceof TakeOutOrderFragment) {
            //外卖订单界面不处理数字键
            if (b) {
                // The take-out order page swallows digit keys so they cause no search or input
                // there.
                return true;
            }
        } else if (currentFragment instanceof ProductDetailFragmentNew) {
            //商品详情页面处理数字键
            if (b) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof MainKeyScaleFragment) {
            // The key-scale page takes digits plus any key it reports through dispatchKeyCode.
            // Other keys fall through.
            if (b || ((MainKeyScaleFragment) currentFragment).dispatchKeyCode(keyCode)) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        } else if (currentFragment instanceof PopTravelerToCustomerFragment) {
            if (b) {
                currentFragment.handleKeyDown(keyCode, event);
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * With a null host fragment the discard dialog opens as a popup. Otherwise it is added inside
     * that fragment.
     */
    public void showDiscardProductDialog(@Nullable BaseFragment fragment, PopupDiscardProduct.ReasonListener reasonListener) {
        PopupDiscardProduct popupDiscardProduct = PopupDiscardProduct.newInstance();
        popupDiscardProduct.setListener(reasonListener);
        if (fragment == null) {
            showPopup(popupDiscardProduct);
        } else {
            fragment.addContent(popupDiscardProduct);
        }
    }

    public void showNoCodeProduct() {
        if (IndustryChecks.isIndustryCodeMatch(7)) {
            showPopup(PopWeightNoCodeProduct.newInstance());
        } else {
            showPopup(PopNoCodeProduct.newInstance());
        }
    }

    /**
     * 清除某分类的盘点标记，categoryUid 为 -999 时清除全部
     */
    public void clearCheckHistory(long categoryUid) {
        if (RamStatic.session.hasBatchStock) {
            return;
        }
        // For one category this deletes only rows with no plan and no participant, so plan-based
        // check records stay. The category's history entry is removed only when its state is not
        // 1.
        if (categoryUid != -999) {
            ProductCheckTable.getInstance().deleteWhere("syncUid=? AND planUid ISNULL AND participantUid ISNULL", new String[]{categoryUid + ""});
            boolean hasMark = false;
            for (SdkProductCheckHistory history : RamStatic.checkHistories) {
                if (history.getCategoryUid() == categoryUid) {
                    if (history.getState() == 1) {
                        hasMark = true;
                    }
                    // Stops at the first history entry for the category, so only that entry's
                    // state decides whether the mark is kept.
                    break;
                }
            }
            if (!hasMark) {
                SdkProductCheckHistory checkHistory = new SdkProductCheckHistory();
                checkHistory.setCategoryUid(categoryUid);
                CheckHistoryDao.getInstance().deleteByCategoryUid(checkHistory);
                // Removing by a new object with only the category uid set depends on
                // SdkProductCheckHistory equality matching on that field.
                RamStatic.checkHistories.remove(checkHistory);
            }
        } else {
            // The -999 path clears all unplanned check rows, then drops and recreates the
            // checkHistory table instead of deleting row by row. The in-memory
            // RamStatic.checkHistories list is not cleared here.
            ProductCheckTable.getInstance().deleteWhere("planUid ISNULL AND participantUid ISNULL", new String[]{});
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
            CheckHistoryDao.getInstance().createTable();
        }
        // Exact class comparison, so subclasses of MainSearchFragment are not refreshed.
        if (currentFragment.getClass() == MainSearchFragment.class) {
            ((MainSearchFragment) currentFragment).updateCheckAmount();
        }
    }

    public void showProductNotFound(final String barcode) {
        Logger2.info("showNoSearchProduct");
        OperateLogger.logWarning("找不到条码(" + barcode + ")对应的商品");
        // Mode 0 plays the alarm sound and every other mode plays the alert sound.
        if (AppSettings.posMode == 0) {
            playSoundByType(alarmSoundId);
        } else {
            playSoundByType(alertSoundId);
        }
        // The dialog is shown only while the activity is active. Otherwise a toast is used, since
        // a dialog cannot be shown safely on an inactive activity.
        if (activityActive) {
            errorDialog = WarningDialogFragment.withMessageRes(R.string.product_not_found_tips);
            errorDialog.setHideOk(false);
            // posType 3 and 4 get a single-button dialog with no add-product option.
            if (AppSettings.posType == 3 || AppSettings.posType == 4) {
                errorDialog.setHideCancel(true);
            } else {
                errorDialog.setOkText(getString(R.string.menu_product_add));
                errorDialog.setCancelText(getString(R.string.cancel_and_scan_again));
            }
            // onResult opens product creation for the scanned barcode. Confirm and cancel both
            // reset the scan input, so the next scan starts clean.
            errorDialog.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent intent) {
                    goToProductAdd(barcode);
                }

                @Override
                public void onConfirmed() {
                    resetScanInput();
                }

                @Override
                public void onCancelled() {
                    resetScanInput();
                }

            });
            errorDialog.showInActivity(MainActivity.this);
        } else {
            showToastRes(R.string.product_not_found);
        }
    }

    /**
     * Deletes the placeholder check rows, with planUid and participantUid both -1, for every
     * product currently being sold.
     */
    public void updateProductPlans() {
        for (Product pro : RamStatic.session.sellingProducts) {
            ProductCheckTable.getInstance().deleteWhere("uid=? AND planUid=-1 AND participantUid=-1", new String[]{pro.getSdkProduct().getUid() + ""});
        }
    }

    public void showFlowInDetail() {
        PopFlowInDetailFragment popFlowInDetailFragment = PopFlowInDetailFragment.Companion.create();
        showPopup(popFlowInDetailFragment);
    }

    public void showLabelPrintInput(Product product, int pos) {
        // Stops a second label-print popup from stacking on one already in front.
        if (currentFragment.getClass() == PopupLabelPrintInputFragment.class) {
            return;
        }
        showPopup(PopupLabelPrintInputFragment.newInstance(product, pos));
    }

    /**
     * Resets per-sale customer and coupon state before asking the active fragment to refresh. The
     * fragment checks use exact classes, so at most one branch runs.
     */
    public void dispatchScanToFragment(String tag) {
        couponsDone = false;
        mutiCodeToCustomer = null;
        RamStatic.session.addSellingProductByPrice.customerRef = null;
        RamStatic.session.addSellingProductByPrice.customerGroup = null;
        if (currentFragment.isActive()) {
            if (currentFragment.getClass() == MainSellFragment.class) {
                ((MainSellFragment) currentFragment).refreshSelling(tag);
            }
            if (currentFragment.getClass() == MainSearchFragment.class) {
                ((MainSearchFragment) currentFragment).refreshAfterCheckout(tag);
            }
            if (currentFragment.getClass() == MainKeyScaleFragment.class) {
                ((MainKeyScaleFragment) currentFragment).clearCart(tag);
            }
        }
    }

    public void refreshSellMode() {
        if (currentFragment != null) {
            notifyFragmentSelect(9);
        }
    }

    public PopLanguageChooseFragment showLanguageChooser(int requestCode, @Nullable String errorMessage) {
        PopLanguageChooseFragment fragment = new PopLanguageChooseFragment(requestCode, errorMessage);
        addFragment(fragment, false);
        return fragment;
    }

    //显示通票使用确认框
    public void showPassProductUseDialog() {
        Logger2.debug("chl", "========showPassProductUseDialog==========");
        if (!customerLoaded && activityActive) {
            if (RamStatic.session.addSellingProductByPrice.passProductState == 0) {
                boolean hasPassProduct = false;
                for (Product product : RamStatic.session.addSellingProductByPrice.products) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        hasPassProduct = true;
                        break;
                    }
                }

                // addCustomerCoupon 13 skips the prompt even when pass products are present.
                if (hasPassProduct && RamStatic.session.addCustomerCoupon != 13) {
                    BaseDialogFragment passProductUseDialogFragment = WarningDialogFragment.withMessageRes(R.string.confirm_use_pass_product);
                    passProductUseDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent intent) {
                            // A result sets state 1. Confirm or cancel set state -1, zero the pass
                            // cost and reset the selling session.
                            RamStatic.session.addSellingProductByPrice.passProductState = 1;
                            customerLoaded = false;
                        }

                        @Override
                        public void onConfirmed() {
                            RamStatic.session.addSellingProductByPrice.passProductState = -1;
                            RamStatic.session.addSellingProductByPrice.passProductCost = BigDecimal.ZERO;
                            RamStatic.session.resetSelling();
                            customerLoaded = false;
                        }

                        @Override
                        public void onCancelled() {
                            RamStatic.session.addSellingProductByPrice.passProductState = -1;
                            RamStatic.session.addSellingProductByPrice.passProductCost = BigDecimal.ZERO;
                            RamStatic.session.resetSelling();
                            customerLoaded = false;
                        }
                    });
                    passProductUseDialogFragment.showInActivity(mActivity);

                    customerLoaded = true;
                }
            }
        }
    }

    /**
     * Removes the pending buffer-clear callback first, so a delayed clear cannot wipe a scan that
     * starts right after.
     */
    public void clearBarcodeBuffer() {
        mHandler.removeCallbacks(barCodeCleaner);
        if (barCodeBuffer.length() > 0) {
            barCodeBuffer.setLength(0);
        }
    }

    public void goToFlowInput(Product baseProduct, int inputType) {
        Logger2.info("XXX go2FlowInput");

        // Stops a second flow-input popup from stacking on one already in front.
        if (currentFragment.getClass() == PopFlowInputFragment.class) {
            return;
        }
        // Weighed catering products in coupon state 9 use the multi-input popup.
        if (RamStatic.session.addCustomerCoupon == 9 && IndustryChecks.isCateringIndustry() && baseProduct.getSdkProduct().isWeighting()) {
            showPopup(PopFlowInMultiInputFragment.FACTORY.create(
                    baseProduct, inputType
            ));
        } else {
            // For catering or bakery with gift print off in state 4, the product's state in the
            // target store is queried first. The popup then depends on the response, and on error
            // the failure is only logged.
            if ((IndustryChecks.isCateringIndustry() || IndustryChecks.isBakeryIndustry()) && !AppSettings.enableGiftPrint && RamStatic.session.addCustomerCoupon == 4) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockflow/queryProductStateInTargetStore");
                Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
                List<Long> productUids = new ArrayList<>();
                productUids.add(baseProduct.getSdkProduct().getUid());
                params.put("targetUserId", RamStatic.syncUser.getUserId());
                params.put("productUids", productUids);
                ApiRequest request = new ApiRequest<>(url, params, null, "pos/v1/stockflow/queryProductStateInTargetStore");
                ManagerApp.getRequestQueue().add(request);
                request.setSuccessListener((Response.Listener<ApiRespondData>) (data) -> {
                    handleAccessTransferResult(baseProduct, inputType, data);
                }).setErrorListener((error) -> {
                    logVolleyError(error);
                });

            } else {
                PopFlowInputFragment popFlowInputFragment = PopFlowInputFragment.newInstance(baseProduct, inputType);
                showPopup(popFlowInputFragment);
            }
        }
    }

    public boolean dismissTopPopup() {
        if (cachedFragmentState != null && cachedFragmentState.isShowing()) {
            cachedFragmentState.dismiss();
            return true;
        }
        return false;
    }

    public void openFlowSyncList() {
        Intent toFS = new Intent(this, FlowSyncListActivity.class);
        toFS.putExtra("TYPE", 0);
        this.startActivity(toFS);
    }

    public void handleHangTableClick() {
        if (RamStatic.restaurantAreas.size() > 0) {
            // Shortcut applies when exactly one mapping key holds exactly one table. That table's
            // hang receipt is restored straight away instead of opening the table list. Permission
            // 1721804323489124745L requires cashier verification first.
            if (AppSettings.posMode == 7 && AppSettings.enableReturnGoods && RamStatic.pointMapping != null && RamStatic.pointMapping.size() == 1 && RamStatic.pointMapping.get(RamStatic.pointMapping.keySet().iterator().next()).size() == 1) {
                if (!RamStatic.hasCashierAuth(1721804323489124745L)) {
                    List<Long> tables = RamStatic.pointMapping.get(RamStatic.pointMapping.keySet().iterator().next());
                    HangReceiptManager.restoreHangState(RamStatic.hangReceiptMap.get(tables.get(0)));
                    applyCurrentCustomer();

                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            List<Long> tables = RamStatic.pointMapping.get(RamStatic.pointMapping.keySet().iterator().next());
                            HangReceiptManager.restoreHangState(RamStatic.hangReceiptMap.get(tables.get(0)));
                            applyCurrentCustomer();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialogFragment.showInActivity(mActivity);
                }

            } else {
                Intent toHangTable = new Intent(this, HangTableGetActivity.class);
                startActivityForResult(toHangTable, 12352);
            }
        } else {
            // With no restaurant areas and posMode 7, an empty hang-receipt list ends here with a
            // toast.
            if (AppSettings.posMode == 7 && ListUtils.isEmpty(RamStatic.hangReceipts)) {
                showToastRes(R.string.no_hang_receipt);
                return;
            }
            if (RamStatic.hasCashierAuth(1721804323489124745L)) {
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        checkHangReceiptsBeforeSell();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.showInActivity(mActivity);
            } else {
                checkHangReceiptsBeforeSell();
            }
        }
    }

    public void commitTableOrder() {
        if (AppSettings.enableChildMenu) {
            // Flag 5 marks a receipt that is waiting, which sets the popup's wait state.
            final boolean needComment = RamStatic.session.hangReceipt.getFlag().intValue() == 5;
            List<SdkRestaurantTable> sdkRestaurantTables = RamStatic.session.hangReceipt.getSdkRestaurantTables();
            final String tableName;
            if (ListUtils.isNotEmpty(sdkRestaurantTables)) {
                StringBuilder sb = new StringBuilder(32);
                // Builds a label such as "Area -- T1,T2(Name)". The trailing comma is removed
                // before the show name is added. Without tables the receipt mark number is used.
                sb.append(sdkRestaurantTables.get(0).getRestaurantAreaName()).append(" -- ");
                for (SdkRestaurantTable table : sdkRestaurantTables) {
                    sb.append(table.getName()).append(",");
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                if (!TextUtils.isEmpty(RamStatic.session.hangReceipt.getShowName())) {
                    sb.append("(").append(RamStatic.session.hangReceipt.getShowName()).append(")");
                }
                tableName = sb.toString();
            } else {
                tableName = RamStatic.session.hangReceipt.getMarkNO();
            }
            // The last argument is 1 when balance is disabled and 0 otherwise.
            TableCommitInputFragment pop = TableCommitInputFragment.newInstance(RamStatic.session.hangReceipt.getCnt(), tableName, !AppSettings.enableBalance ? 1 : 0);
            pop.setPeopleCntEnabled(false);
            pop.setAllowZeroPeople(true);
            pop.setWaitState(needComment);
            if (RamStatic.restaurantAreas.size() == 0) {
                pop.setShowInputPeople(false);
            }
            pop.setCallback(new TableCommitInputFragment.InputCallback() {
                @Override
                public void onConfirm(TableInputConfigVo table) {
                    RamStatic.session.addSellingProductByPrice.remark = table.getRemark();
                    RamStatic.session.addSellingProductByPrice.tableName = table.getName();
                    RamStatic.session.addSellingProductByPrice.guider = table.getSdkGuider();
                    // Adds the chosen guider to every product. A product with a null guider list
                    // gets a new list only when a guider was chosen.
                    for (Product product : RamStatic.session.addSellingProductByPrice.products) {
                        List<SdkGuider> guiders = product.getSdkGuiders();
                        if (guiders == null) {
                            guiders = new ArrayList<>();
                        }
                        if (table.getSdkGuider() != null) {
                            guiders.add(table.getSdkGuider());
                            product.setSdkGuiders(guiders);
                        }
                    }
                    // posType 0 and 4 hang as a self order. Other types add a host hang order.
                    if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                        HangReceiptManager.hangReceiptForSelfOrder(RamStatic.session.hangReceipt, RamStatic.session.addSellingProductByPrice, table.isPrint());
                        showToastRes(R.string.host_add_to_success);
                    } else {
                        HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.addSellingProductByPrice);
                        MainActivity.this.showToastRes(R.string.host_add_to_success);
                    }
                    OperateLogger.logDeleteAllHangItems(RamStatic.session.hangReceipt);
                    dispatchScanToFragment(logTag + " go2GuiderFragment 222");
                }
            });
            showPopup(pop);
        } else {
            // Without the child menu the receipt is committed directly with printing on. Only
            // posType 0 and 4 then refresh the fragment.
            if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                HangReceiptManager.hangReceiptForSelfOrder(RamStatic.session.hangReceipt, RamStatic.session.addSellingProductByPrice, true);
                dispatchScanToFragment(logTag + " go2GuiderFragment 111");
                showToastRes(R.string.host_add_to_success);
            } else {
                HangReceiptManager.addHostVallaDorFromReceipt(RamStatic.session.hangReceipt, RamStatic.session.addSellingProductByPrice);
                showToastRes(R.string.host_add_to_success);
            }
            OperateLogger.logDeleteAllHangItems(RamStatic.session.hangReceipt);
        }
    }

    /**
     * 扫码枪输入
     *
     * @param code
     */
    public void handleBarcodeScan(String code) {
        AppLogger.getInstance().info(logTag + " handleBarcodeScan：" + code);
        // Scans that arrive while busy are dropped, not queued.
        if (barcodeScanBusy) {
            return;
        }
        // Special scan strings and KDS codes are tried before the product lookup. The first
        // handler to accept the code ends processing.
        if (handleScanString(code)) {
            return;
        }
        if (handleKdsCode(code)) {
            return;
        }

        String linesToQueue = SellingManager.splitLinesToQueue(code);
        // Looks up at most 100 matches. No match tries unmatched-code handling, then a pay code,
        // then the not-found dialog. One match adds the product at its minimum sell quantity.
        // Several matches open a chooser.
        List<SdkProduct> sdks = ProductDao.getInstance().searchAll(linesToQueue, RamStatic.getDefaultPosMode(),
                100, RamStatic.session.addCustomerCoupon);
        if (sdks.size() == 0) {
            if (!handleUnmatchedCode(linesToQueue)) {
                if (handlePayCode(linesToQueue)) {
                    return;
                }
                showProductNotFound(linesToQueue);
            }
        } else if (sdks.size() == 1) {
            SdkProduct sdkProduct = sdks.get(0);
            Product product = new Product(sdkProduct, sdkProduct.getSellMiniQty());
            prepareAddProduct(product, true);
        } else {
            showBarcodeProducts(linesToQueue, sdks);
        }
    }
}
