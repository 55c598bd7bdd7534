package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.ConnectStateFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintAccordingTimeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupLabelPrintNumActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.new_design.BarMenuAdapter;
import cn.valririo.www.valririo_pos_android_new.activity.main.side_customer.SideCustomerLoginFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.CheckModelSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowInSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SalesModelHeaderFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;

import ai.AiStudyLogDao;
import app.weborder.CaseProductApi;
import clear.SaleClearHelper;
import app.config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import help.HelpLauncher;
import helper.FragmentHelper;
import app.log.SdkLogger;
import app.prefs.ToastUtil;
import app.sale.adapter.FragmentFactory;
import app.sale.adapter.ProductFlowAdapter;
import app.sale.adapter.SaleProductAdapter2;
import app.sale.adapter.SearchCheckListAdapter;
import app.sale.adapter.SearchSaleAdapter;
import app.checkout.SellingManager;
import table.CacheManager;
import app.db.CaseProductItemForRetailTable;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MainSearchFragment extends BaseFragment {

    public static String modeExtraKey = "mode";

    private FragmentHelper fragmentHelper;
    private SimpleWarningDialogFragment warningDialog;
    BarMenuAdapter barMenuAdapter;
    private List<PassProduct> passProducts;
    private SideCustomerLoginFragment sideCustomerLoginFragment;
    private int lastPosition;
    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.ivRfidRead)
    ImageView ivRfidRead;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.mode_no_code_ib)
    ImageButton modeNoCodeIb;
    @BindView(R.id.mode_tv)
    TextView modeTv;
    @BindView(R.id.mode_no_barcode_ib)
    ImageButton mode_no_barcode_ib;
    @BindView(R.id.scan_mode_rl)
    RelativeLayout scan_mode_rl;
    @BindView(R.id.setting_tv)
    TextView setting_tv;
    @BindView(R.id.time_filter_gb_ll)
    LinearLayout timeFilterGbLl;
    @BindView(R.id.time_filter_selected_tv)
    TextView timeFilterSelectedTv;
    @BindView(R.id.time_filter_unselect_tv)
    TextView timeFilterUnselectTv;
    private SearchSaleAdapter pageAdapter;
    private SearchCheckListAdapter checkListAdapter;
    private SaleProductAdapter2 saleProductAdapter;
    private ProductFlowAdapter cartAdapterHolder;
    /**
     * Page 1 is the starting page. Switching mode from any other page also backs out of it.
     */
    private int pageIndex = 1;
    private long lastProductUid = -1L;
    private AtomicInteger pendingPackCount = new AtomicInteger(0);
    private AtomicInteger pendingUnpackCount = new AtomicInteger(0);
    CacheManager cacheManager = CacheManager.getInstance();
    /**
     * The animation is loaded at construction with the application context, so it does not depend
     * on the fragment being attached.
     */
    Animation shakeAnimation = AnimationUtils.loadAnimation(ManagerApp.getInstance(), R.anim.shake);
    private int selectedPosition = -1;
    private boolean initialized = false;
    private String lastKeyword = "";


    @OnClick({R.id.search_ib, R.id.clear_ib, R.id.coupon_ll, R.id.customer_rl, R.id.clear_btn,
            R.id.hang_btn, R.id.checkout_ll, R.id.label_print_ll, R.id.time_filter_ll, R.id.exchange_btn,
            R.id.net_state_ib, R.id.next_step_tv, R.id.setting_tv, R.id.mode_tv, R.id.help_tv, R.id.promotion_recommend_tv, R.id.correct_stock_btn, R.id.mode_no_barcode_ib, R.id.mode_no_code_ib, R.id.ivRfidRead, R.id.scan_mode_rl, R.id.scan_mode_ib})
    public void onClick(View view) {
        // Every bound button passes this guard first, and a rejected click is logged with the view
        // it came from.
        if (ClickGuard.isFastDoubleClick()) {
            SdkLogger.getInstance().debug(tag + "onClick isFastDoubleClick" + ClickGuard.describeView(view));
            return;
        }
        // A click that arrives while the "isScanKeyDown" flag is held is dropped and only logged,
        // so no button action runs during a scan key press.
        if (ClickGuard.isKeyDown("isScanKeyDown")) {
            SdkLogger.getInstance().debug(tag + "onClick isScanKeyDown" + ClickGuard.describeView(view));
            return;
        }
        switch (view.getId()) {
            case R.id.next_step_tv:
                ((MainActivity) getActivity()).checkout();
                break;
            case R.id.hang_btn:
                // Holding needs items in sellingState. If only funProducts are non-empty, the
                // button does nothing.
                if (RamStatic.sdkClientContext.sellingState.items.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    if (RamStatic.sdkClientContext.sellingState.items.size() > 0) {
                        if (RamStatic.sdkClientContext.isRefreshing) {
                            showWarning(R.string.hang_repeat_warn);
                        } else {
                            // While prices are being recalculated, the click is ignored with no
                            // message.
                            if (SellingManager.isRecalculating) {
                                return;
                            }
                            if (RamStatic.sdkClientContext.hasAppointment) {
                                showWarning(R.string.bill_can_not_hold);
                            } else {
                                ((MainActivity) getActivity()).goHangTableCommit();
                            }
                        }
                    }
                } else {
                    // With an empty cart in selling type 1, the button opens recall or the hang
                    // panel instead. Hang modes 0 and 1 share one path, 3 has its own, and any
                    // other value does nothing.
                    if (RamStatic.sdkClientContext.sellingType == 1) {
                        if (SellingManager.isRecalculating) {
                            return;
                        }
                        if (RamStatic.sdkClientContext.hasAppointment) {
                            showWarning(R.string.bill_can_not_hold);
                            return;
                        }
                        if (AppSettings.hangMode == 0 || AppSettings.hangMode == 1) {
                            ((MainActivity) getActivity()).openHangTableOrRecall();
                        } else if (AppSettings.hangMode == 3) {
                            ((MainActivity) getActivity()).openVallaDorPanel();
                        }
                    }
                }
                break;
            case R.id.clear_btn:
                if (RamStatic.sdkClientContext.sellingState.items.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    BaseDialogFragment warningDialog = WarningDialogFragment.create(R.string.warning, R.string.clear_product_warning);
                    warningDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void doPositiveClick(Intent data) {
                            // The cashier permission check applies only in selling type 1. Every
                            // other type clears the sale straight after confirmation.
                            if (RamStatic.sdkClientContext.sellingType == 1 && !RamStatic.hasCashierAuth(1533391464052506157L)) {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {

                                    @Override
                                    public void onPass(SdkCashier cashier) {
                                        // Toasts are cancelled and customer info is cleared before
                                        // the sale itself is cleared. The authorised path and the
                                        // direct path use the same order.
                                        ToastUtil.cancelAll();
                                        clearCustomerInfo(tag + " clear_btn doPositiveClick 1");
                                        SaleClearHelper.clearSale((MainActivity) requireActivity());
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authDialogFragment.show(MainSearchFragment.this);
                            } else {
                                ToastUtil.cancelAll();
                                clearCustomerInfo(tag + " clear_btn doPositiveClick 2");
                                SaleClearHelper.clearSale((MainActivity) requireActivity());
                            }
                        }

                        @Override
                        public void doNegativeClick() {

                        }

                        @Override
                        public void doCancel() {

                        }
                    });
                    warningDialog.show(this);
                    // RFID reading is paused as soon as the confirmation opens, whether the user
                    // confirms or cancels.
                    pauseRfidRead(false);
                }
                break;
            case R.id.checkout_ll:
                // Trace-code validation replaces the SN check only when trace codes are enabled in
                // baby store mode. In both cases the first offending product blocks checkout and
                // is named in the warning.
                if (AppSettings.traceCodeEnabled && IndustryUtils.isBabyStoreMode()) {
                    Product productError = SellingManager.findTraceableProduct();
                    if (productError == null) {
                        ((MainActivity) getActivity()).checkout();
                    } else {
                        String productName = productError.getSdkProduct().getName();
                        WarningDialogFragment.create(getString(R.string.product_trace_code_qty_error, productName)).show(this);
                    }
                } else {
                    Product productError = SellingManager.findSnProduct();
                    if (productError == null) {
                        ((MainActivity) getActivity()).checkout();
                    } else {
                        String productName = productError.getSdkProduct().getName();
                        WarningDialogFragment.create(getString(R.string.product_sn_qty_error, productName)).show(this);
                    }
                }
                break;
            case R.id.coupon_ll:
                SellingManager selling = RamStatic.sdkClientContext;
                // A sale tied to an appointment cannot take coupons. In selling type 2, coupons
                // are also refused when IndustryUtils.isModeZeroFourTwo() is true.
                if (selling.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }
                if (selling.sellingType == 2 && IndustryUtils.isModeZeroFourTwo()) {
                    showError(getString(R.string.error_support_mode));
                } else {
                    FragmentFactory.openCouponSelect((BaseActivity) requireActivity(), 0, null, "");
                }
                break;
            case R.id.customer_rl:
                if (RamStatic.sdkClientContext.hasAppointment) {
                    ManagerApp.getInstance().showResToast(R.string.appointment_cant_modify);
                    return;
                }
                if (RamStatic.sdkClientContext.sellingState.customer != null) {
                    FragmentFactory.openCustomerDetail((BaseActivity) getActivity(), RamStatic.sdkClientContext.sellingState.customer);
                } else {
                    FragmentFactory.openCustomerSelect((BaseActivity) getActivity());
                }
                break;
            case R.id.exchange_btn:
                // The flag is flipped first, and the title, button colour and text are then set
                // from its new value. The labels therefore always match the list in use.
                RamStatic.sdkClientContext.useOriginalList = !RamStatic.sdkClientContext.useOriginalList;
                if (RamStatic.sdkClientContext.useOriginalList) {
                    modeTv.setText(R.string.title_product_exchange);
                    exchangeBtn.setBackgroundResource(R.drawable.green_clickable);
                    exchangeBtn.setText(R.string.add_exchange_product);
                } else {
                    modeTv.setText(R.string.title_product_refund);
                    exchangeBtn.setBackgroundResource(R.drawable.red_clickable);
                    exchangeBtn.setText(R.string.add_refund_product);
                }
                break;
            case R.id.help_tv:
                HelpLauncher.openHelp((BaseActivity) getActivity());
                break;
            case R.id.label_print_ll:
                if (RamStatic.sdkClientContext.funProducts.size() > 0) {
                    // Label printing needs at least one selected product and a configured label
                    // printer. Each missing piece gets its own warning.
                    if (PrintConfig.printerManager.hasPrinter(ProductLabelPrinter.class, 0L)) {
                        Intent intent = new Intent(getActivity(), PopupLabelPrintNumActivity.class);
                        // The request code tells this popup's result apart from the time-filter
                        // popup's, which uses 1130.
                        startActivityForResult(intent, 4399);
                    } else {
                        showWarning(R.string.set_label_printer_first);
                    }
                } else {
                    showWarning(R.string.label_print_selected_product);
                }
                break;
            case R.id.time_filter_ll:
                Intent intent = new Intent(getActivity(), PopupLabelPrintAccordingTimeActivity.class);
                startActivityForResult(intent, 1130);
                break;
            case R.id.clear_ib:
                keywordEt.setText("");
                break;
            case R.id.search_ib:
                String key = keywordEt.getText().toString();
                // A blank keyword is not searched, but the keyboard is hidden either way.
                if (!StringUtil2.isBlank(key)) {
                    SdkLogger.getInstance().debug(tag + "search_ib:" + key);
                    searchByText(key);
                }
                ClickGuard.hideKeyboard(keywordEt);
                break;
            case R.id.net_state_ib:
                ConnectStateFragment connectStateFragment = ConnectStateFragment.create();
                ((BaseActivity) getActivity()).pushFragment(connectStateFragment);
                break;
            case R.id.setting_tv:
                int modename = RamStatic.sdkClientContext.sellingType;
                // Selling types 1, 2 and 6 share the sales header settings. When a setting
                // changes, the sale adapter is rebuilt from the current items and the info views
                // are reset.
                if (modename == 1 || modename == 2) {
                    SettingFragment settingFragment = new SalesModelHeaderFragment();
                    settingFragment.setCallback(new SettingFragment.SettingCallback() {
                        @Override
                        public void onSettingChanged() {
                            // The settings callback can fire after this fragment has lost its
                            // activity. Without this check, requireActivity() would throw.
                            if (getActivity() != null) {
                                pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingState.items);
                                bindAdapter(pageAdapter);
                                resetInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                } else if (modename == 3) {
                    // Check-mode settings open only when funProducts is non-empty. When it is
                    // empty, the user is warned instead.
                    if (ListUtil.isEmpty(RamStatic.sdkClientContext.funProducts)) {
                        showWarning(R.string.finish_progress_first);
                        return;
                    } else {
                        CheckModelSettingFragment settingFragment = new CheckModelSettingFragment();
                        ((BaseActivity) getActivity()).pushFragment(settingFragment);
                    }
                } else if (modename == 6) {
                    SettingFragment settingFragment = new SalesModelHeaderFragment();
                    settingFragment.setCallback(new SettingFragment.SettingCallback() {
                        @Override
                        public void onSettingChanged() {
                            if (getActivity() != null) {
                                pageAdapter = new SearchSaleAdapter((MainActivity) requireActivity(), RamStatic.sdkClientContext.sellingState.items);
                                bindAdapter(pageAdapter);
                                resetInfoViews();
                            }
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                } else if (modename == 9) {
                    SettingFragment settingFragment = new FlowInSettingFragment();

                    settingFragment.setCallback(new SettingFragment.SettingCallback() {
                        @Override
                        public void onSettingChanged() {
                            // After a flow-in setting changes, field visibility is updated before
                            // a new adapter is bound over the current funProducts.
                            updateFlowInFieldVisibility();
                            cartAdapterHolder = new ProductFlowAdapter(getActivity(), RamStatic.sdkClientContext.funProducts);
                            bindAdapter(cartAdapterHolder);
                        }
                    });
                    ((BaseActivity) getActivity()).pushFragment(settingFragment);
                }
                break;
            case R.id.mode_tv:
                // In selling type 8, the time filter view is reset and funProducts and printEvents
                // are cleared before the emptiness check below. This means those lists never block
                // the mode switch in that type.
                if (RamStatic.sdkClientContext.sellingType == 8) {
                    timeFilterGbLl.setActivated(false);
                    timeFilterUnselectTv.setVisibility(View.VISIBLE);
                    timeFilterSelectedTv.setVisibility(View.GONE);
                    RamStatic.sdkClientContext.funProducts.clear();
                    RamStatic.printEvents.clear();
                }

                // A mode switch needs an empty sale. The exception is check mode outside batch
                // mode, where the selection is dropped and the totals are refreshed instead of
                // switching.
                if (RamStatic.sdkClientContext.sellingState.items.size() > 0 || RamStatic.sdkClientContext.funProducts.size() > 0) {
                    if (RamStatic.sdkClientContext.sellingType == 3
                            && !RamStatic.sdkClientContext.batchMode) {
                        ((MainActivity) getActivity()).clearSelectedProducts();
                        refreshCartTotals();
                    } else {
                        showWarning(R.string.finish_progress_first);
                    }
                } else {
                    // On an empty sale the mode goes back to 1, and the activity backs out when
                    // the page index is not the first page.
                    switchMode2(1);
                    if (pageIndex != 1) {
                        getActivity().onBackPressed();
                    }
                }
                break;
            case R.id.promotion_recommend_tv:
                AiStudyLogDao.openRecommend(this);
                break;
            case R.id.correct_stock_btn:
                // Stock correction runs only when some case product or case item has negative
                // stock. Otherwise it warns and sends no request.
                boolean hasNegativeProduct = CaseProductItemForRetailTable.getInstance().hasNegativeCaseProductStock();
                boolean hasNegativeItem = CaseProductItemForRetailTable.getInstance().hasNegativeCaseItemStock();
                if (!hasNegativeProduct && !hasNegativeItem) {
                    showWarning(R.string.correct_stock_error);
                    return;
                }
                List<SdkCaseProductItemForRetail> needPackList = CaseProductItemForRetailTable.getInstance().listConvertibleCaseItems();
                List<SdkCaseProductItemForRetail> needUnpackList = CaseProductItemForRetailTable.getInstance().listRestorableCaseItems();
                // Finding negative stock is not enough. If nothing can be packed or unpacked, the
                // user gets a different warning and no progress dialog is shown.
                if (needPackList.isEmpty() && needUnpackList.isEmpty()) {
                    showWarning(R.string.stock_no_enough);
                    return;
                }
                showProgress(getString(R.string.correcting_stock));
                if (!needPackList.isEmpty()) {
                    // The counter starts at the number of pack requests enqueued under one shared
                    // tag. It is replaced, not added to, so it holds only this run's count.
                    pendingPackCount = new AtomicInteger(needPackList.size());
                    String packTag = tag + "packProduct";
                    // The tag is registered before the first request is enqueued, so every request
                    // in the loop carries a tracked tag.
                    trackRequest(packTag);
                    for (SdkCaseProductItemForRetail itemForRetail : needPackList) {
                        // The pack quantity is the absolute value of the item's stock. For
                        // example, a stock of -3 packs 3.
                        CaseProductApi.enqueuePackProduct(itemForRetail.getCaseProductUid(), itemForRetail.getProductStock().abs(), packTag);
                    }
                }
                if (!needUnpackList.isEmpty()) {
                    // This mirrors the pack branch: the counter is set to the number of unpack
                    // requests, all sharing one tagged group.
                    pendingUnpackCount = new AtomicInteger(needUnpackList.size());
                    String unpackTag = tag + "unpackProduct";
                    trackRequest(unpackTag);
                    for (SdkCaseProductItemForRetail itemForRetail : needUnpackList) {
                        SdkCaseProductRequest request = new SdkCaseProductRequest();
                        // Each unpack request gets a fresh uid from DecimalUtil.nextUid(), so no
                        // two requests in the batch share one.
                        request.setUnPackUid(DecimalUtil.nextUid());
                        request.setCaseItemProductUid(itemForRetail.getCaseItemProductUid());
                        request.setAtLeastNeedCaseItemProductStock(BigDecimal.ZERO);
                        request.setOperateType("ADJUST_BEFORE_STOCKTAKING");
                        CaseProductApi.enqueueUnpackByNeedStock(request, unpackTag);
                    }
                }
                break;
            case R.id.mode_no_barcode_ib:
            case R.id.mode_no_code_ib:
                String productName;
                if (view.getId() == R.id.mode_no_barcode_ib) {
                    productName = ManagerApp.getInstance().getString(R.string.no_barcode_quick);
                } else {
                    productName = ManagerApp.getInstance().getString(R.string.no_code_product);
                }

                // both buttons anchor the popup on the no-code button
                NoCodeProductHelper.showProductPopup(this, modeNoCodeIb, productName);
                break;
            case R.id.ivRfidRead:
                if (ClickGuard.isFastDoubleClick()) {
                    return;
                }
                // Each tap toggles RFID reading, based on whether the validator is reading right
                // now.
                if (RamStatic.passProductValidatorHolder.isReading()) {
                    pauseRfidRead(false);
                } else {
                    resumeRfidRead();
                }
                break;
            case R.id.scan_mode_rl:
                showScanModeMenu(scan_mode_rl);
                break;
            case R.id.scan_mode_ib:
                toggleScanMode();
                break;
            default:
                break;
        }
    }

}
