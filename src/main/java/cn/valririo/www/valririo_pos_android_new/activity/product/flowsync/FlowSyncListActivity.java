/*
 * Lists stock-flow sync documents stored on the device and lets the cashier review each one's
 * products, adjust received and gift quantities, tally scanned barcodes or delivery codes, attach
 * photos, and accept or refuse the document. The TYPE extra picks the mode: 0 lists unconfirmed
 * syncs filtered by type tab and keyword, and 1 lists confirmed ones in a date range as read-only
 * history. Clicking a sync row loads its SdkProductCK rows into products, plus the parallel lists
 * actualQuantities and giftQuantities, which the adapter, the totals and the submit steps all
 * index by the same position. Accepting or refusing runs as a chain: permission dialogs, SN and
 * scan checks, a server status query, optional photo compression and upload, then the confirm
 * request. Responses return through the Otto bus to onHttpRespond and are matched by request tag.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.flowsync;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncMelveRel;
import cn.garravan.valririo.sync.entity.SyncMelveRelItemSN;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.SyncProductPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkMelveRelVariance;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.product.PopupSyncFlowRefuseRemark;
import cn.valririo.www.valririo_pos_android_new.activity.setting.FlowSyncSettingFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSortDelivery;
import cn.valririo.www.vo.SdkSortDeliveryItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SfItems;

import app.log.AppLogger;
import app.log.PrinterManager;
import settings.AppSettings;
import app.settings.StoragePaths;

import app.config.DeviceUtil;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import app.selling.SellingManager;
import app.callback.ApiCallback;
import app.melverel.MelveRelFetcher;
import app.valririo.ui.ProductApi;
import app.db.DatabaseHelper;
import app.db.ProductCkDao;
import app.db.ProductCommonAttributeDao;
import app.db.ProductDao;
import app.db.MelveRelItemSnTable;
import app.db.SyncTable;
import app.jalsazo.MelveRelSyncApi;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import hardware.scale.ScaleHelper;
import log.Logger2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.sync.ui.SyncListAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.othershe.calendarview.bean.DateBean;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Views are bound by ButterKnife in onCreate. Clicking a different sync row rebuilds the
 * per-selection fields declared below. Request tags come from tagPrefix and are registered with
 * addHandlerTag so that onHttpRespond can tell its own responses apart from others on the bus.
 */
public class FlowSyncListActivity extends BaseActivity {
    @BindView(R.id.order_ls)
    ListView syncList;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.refuse_btn)
    Button refuseBtn;
    @BindView(R.id.print_btn)
    Button printBtn;
    @BindView(R.id.title_bar)
    ValririoTitleBar titleBar;
    @BindView(R.id.start_date_tv)
    TextView start_date_tv;
    @BindView(R.id.end_date_tv)
    TextView end_date_tv;
    @BindView(R.id.action_1_tv)
    TextView action_1_tv;
    @BindView(R.id.action_2_tv)
    TextView action_2_tv;
    @BindView(R.id.customer_ll)
    LinearLayout customerLl;
    @BindView(R.id.hang_ll)
    LinearLayout hangLl;
    @BindView(R.id.hang_title_tv)
    TextView hangTitleTv;
    @BindView(R.id.operator_ll)
    LinearLayout operatorLl;
    @BindView(R.id.pets_ll)
    LinearLayout petsLl;
    @BindView(R.id.pay_info_ll)
    LinearLayout payInfoLl;
    @BindView(R.id.pay_ll)
    LinearLayout payLl;
    @BindView(R.id.hang_datetime_tv)
    TextView hangDatetimeTv;
    @BindView(R.id.detail_sn_tv)
    TextView detailSnTv;
    @BindView(R.id.pay_datetime_title_tv)
    TextView payDatetimeTitleTv;
    @BindView(R.id.pay_datetime_tv)
    TextView payDatetimeTv;
    @BindView(R.id.filter_ll)
    LinearLayout filterLl;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.all_qty_tv)
    TextView allQtyTv;
    @BindView(R.id.amount_info_tv)
    TextView amountInfoTv;
    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.qty_tv)
    TextView qtyTv;
    @BindView(R.id.dv2)
    View dv2;
    @BindView(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @BindView(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @BindView(R.id.filter_dv)
    View filterDv;
    @BindView(R.id.flow_type_filter_ll)
    LinearLayout flowTypeFilterLl;
    @BindView(R.id.flow_type_all_tv)
    TextView flowTypeAllTv;
    @BindView(R.id.flow_type_in_tv)
    TextView flowTypeInTv;
    @BindView(R.id.flow_type_out_tv)
    TextView flowTypeOutTv;
    @BindView(R.id.product_ls)
    RecyclerView productLs;
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    @BindView(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @BindView(R.id.check_qty_tv)
    TextView checkQtyTv;
    @BindView(R.id.sn_tv)
    TextView sn_tv;
    @BindView(R.id.clear_ib)
    ImageButton searchClearBtn;
    @BindView(R.id.input_et)
    EditText searchInputEt;

    /**
     * Rows currently shown in the sync list. refreshSyncList replaces this list and hands it to a
     * new SyncListAdapter. onSyncsLoaded refills it, and the item click handler reads rows from it
     * by position.
     */
    private List<SdkSync> syncs;
    /**
     * SdkProductCK rows of the selected sync, loaded by syncUid. ProductAdapter2 receives the same
     * list object, so when scanning or a delivery lookup changes a row's actualQuantity, the
     * change shows on the next bind.
     */
    private List<SdkProductCK> products;
    private SdkSync selectedSync;
    private LoadingDialog loadingDialog;
    /**
     * Received quantity per product row, at the same index as products. In pending mode it is
     * seeded from updateStock; in history mode it is seeded from the stored actualQuantity. The
     * steppers and the keyboard edit it, and updateTotals, printing and the confirm requests read
     * it.
     */
    private List<BigDecimal> actualQuantities;
    /**
     * Gift quantity per product row, at the same index as products. It is seeded from giftQuantity
     * in pending mode and from actualGiftQuantity in history mode. Edits are capped at the row's
     * original giftQuantity.
     */
    private List<BigDecimal> giftQuantities;
    /**
     * Number keyboard popup shared by the quantity cells. The main quantity listener creates a new
     * one on every tap, while the gift listener reuses the existing one and re-attaches it to the
     * tapped cell.
     */
    private PopupNumberKeyboard keyboard;
    /**
     * Result array of the last delivery-code lookup. Only its first element is applied to the
     * products.
     */
    private SdkSortDelivery[] sortDeliveries;

    private SyncTable syncDao = SyncTable.getInstance();
    private ProductCkDao productCkDao = ProductCkDao.getInstance();
    /**
     * 0 shows pending syncs with accept and refuse; 1 shows confirmed history with a date filter.
     * The value is read from the TYPE intent extra in onCreate.
     */
    private int flowMode = 0;
    private PopupWindow remarkPopup;
    /**
     * True when any row of the selected sync has a giftQuantity above zero. It controls the gift
     * column header and the gift cells in each row.
     */
    private boolean hasGiftItems = false;
    private boolean authPending = true;
    /**
     * Copied from the first product row of the selection, or null when the sync has no rows. Null
     * makes the rows read-only. When accepting, 1 requires photos and a follow-up stock flow for
     * the shortfall, while 0 or 2 send a per-row variance list with the confirm request.
     */
    private Integer varianceConfirmation;
    private ProductAdapter2 productAdapter;
    private SyncListAdapter syncAdapter;
    private String startDate;
    private String endDate;
    /**
     * Null shows every pending type; the in and out tabs set it to 12 and 13, which
     * loadPendingSyncs matches against syncTypeNumber.
     */
    private Integer typeFilter;

    /**
     * Counts finished photo uploads, failures included, so onPhotoUploaded can tell when every
     * photo has reported back. It is an AtomicInteger because upload callbacks may arrive on other
     * threads.
     */
    private AtomicInteger uploadedCount;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1111 matches the photo picker started from addAddPhotoButton. The picker's
        // result replaces both photo lists as a whole, and the thumbnails are then redrawn from
        // them.
        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                    refreshPhotoViews();
                }
            }
        }
    }

    @OnClick({R.id.back_tv, R.id.filter_btn, R.id.flow_type_all_tv, R.id.print_btn, R.id.refuse_btn, R.id.remark_ll, R.id.start_date_ll,
            R.id.end_date_ll, R.id.ok_btn, R.id.flow_type_in_tv, R.id.flow_type_out_tv, R.id.last_three_day_tv, R.id.last_week_tv, R.id.last_month_tv,
            R.id.action_1_tv, R.id.action_2_tv})
    public void onClick(View view) {
        // Dispatches every click bound by @OnClick above. Cases that only change dates or labels
        // do not reload the list; only the type tabs and the filter button call refreshSyncList.
        switch (view.getId()) {
            case R.id.action_2_tv:
                // The close listener re-reads the scan-check setting and replaces the product
                // adapter. bindItem checks AppSettings.isFlowScanCheck on every bind, so the rows
                // need a full rebind to show or hide the check column.
                FlowSyncSettingFragment flowSyncSettingFragment = new FlowSyncSettingFragment();
                flowSyncSettingFragment.setCloseListener(new SettingFragment.CloseListener() {
                    @Override
                    public void onClose() {
                        updateCheckQtyVisibility();

                        if (products != null) {
                            productAdapter = new ProductAdapter2(products);
                            productLs.setAdapter(productAdapter);
                        }
                    }
                });
                addFragment(flowSyncSettingFragment);
                break;
            case R.id.flow_type_all_tv:
                // Highlights the tapped tab, then reloads with no type restriction.
                selectFlowTypeTab(view);

                typeFilter = null;
                refreshSyncList();
                break;
            case R.id.flow_type_in_tv:
                selectFlowTypeTab(view);

                typeFilter = 12;
                refreshSyncList();
                break;
            case R.id.flow_type_out_tv:
                selectFlowTypeTab(view);

                typeFilter = 13;
                refreshSyncList();
                break;
            // The remark popup opens only when the selected sync has non-empty remarks. An empty
            // remark does nothing, with no message.
            case R.id.remark_ll:
                if (selectedSync != null) {
                    if (!StringUtil2.isEmpty(selectedSync.getRemarks())) {
                        showRemarkPopup(selectedSync.getRemarks());
                    }
                } else {
                    showToastRes(R.string.not_select_order);
                }

                break;
            case R.id.end_date_ll:
                // With no end date set yet, the picker opens on today. Choosing a date updates
                // only the field and its label; the list waits for the filter button.
                if (TextUtils.isEmpty(endDate)) {
                    endDate = DateUtil.getTodayDate();
                }

                ValririoDatePicker endPicker = ValririoDatePicker.factory.create(endDate);
                endPicker.setTitle(R.string.end_date);
                endPicker.setCallback(new ValririoDatePicker.Callback2() {
                    @Override
                    public void onDateChosen(@NonNull DateBean date) {
                        endDate = DateUtil.formatDate(date.getSolar());
                        end_date_tv.setText(endDate);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                endPicker.showInActivity(this);
                break;
            case R.id.start_date_ll:
                // Same pattern as the end date: defaults to today, and the list is not reloaded
                // until filtering.
                if (TextUtils.isEmpty(startDate)) {
                    startDate = DateUtil.getTodayDate();
                }

                ValririoDatePicker startPicker = ValririoDatePicker.factory.create(startDate);

                startPicker.setTitle(R.string.start_date);
                startPicker.setCallback(new ValririoDatePicker.Callback2() {
                    @Override
                    public void onDateChosen(@NonNull DateBean date) {
                        startDate = DateUtil.formatDate(date.getSolar());
                        start_date_tv.setText(startDate);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                startPicker.showInActivity(this);
                break;
            case R.id.back_tv:
                goBack();
                break;
            case R.id.filter_btn:
                // Filtering needs both labels filled in. The order check compares the label text
                // lexicographically, not parsed dates.
                if (start_date_tv.length() == 0 || end_date_tv.length() == 0) {
                    showToastRes(R.string.set_start_end_date_first);
                    return;
                }

                String startText = start_date_tv.getText().toString();
                String endText = end_date_tv.getText().toString();

                if (startText.compareTo(endText) > 0) {
                    showToastRes(R.string.end_time_bigger_than_start_time_warning);
                    return;
                }

                // Ranges longer than 30 days are rejected. If parsing throws, the exception is
                // only logged and the list is still refreshed with the given dates.
                try {
                    int days = DateUtil.getDaysBetween(startText, endText);
                    if (days > 30) {
                        showToastRes(R.string.set_start_end_date_overflow);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                refreshSyncList();
                break;
            case R.id.last_three_day_tv:
                // Quick ranges fill in both dates and labels, ending today, but still need the
                // filter button to reload.
                startDate = DateUtil.getDateStringAfterDays(-3);
                endDate = DateUtil.getTodayDate();

                start_date_tv.setText(startDate);
                end_date_tv.setText(endDate);
                break;
            case R.id.last_week_tv:
                startDate = DateUtil.getDateStringAfterDays(-7);
                endDate = DateUtil.getTodayDate();

                start_date_tv.setText(startDate);
                end_date_tv.setText(endDate);
                break;
            case R.id.last_month_tv:
                startDate = DateUtil.getDateStringAfterDays(-30);
                endDate = DateUtil.getTodayDate();

                start_date_tv.setText(startDate);
                end_date_tv.setText(endDate);
                break;
            case R.id.ok_btn:
                confirmWithAction(1);
                break;
            case R.id.refuse_btn:
                // For sync types 12 and 35, a cashier who passes the hasCashierAuth check must
                // verify again in an auth dialog before refusing; the break skips the direct call
                // below. Every other case refuses at once.
                SdkSync sdkSync = selectedSync;
                if (sdkSync != null && (sdkSync.getSyncTypeNumber() == 12 || selectedSync.getSyncTypeNumber() == 35)) {
                    if (RamStatic.hasCashierAuth(1599639415973965160L)) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1599639415973965160L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                confirmWithAction(2);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.showInActivity(this);
                        break;
                    }
                }

                confirmWithAction(2);
                break;
            case R.id.print_btn:
                // Printing uses deepCopy() of each row with the on-screen quantities set on it, so
                // the printout shows unsaved edits without the stored rows being changed.
                if (selectedSync != null) {
                    ArrayList<SdkProductCK> productCks = new ArrayList<>(products.size());
                    for (int i = 0; i < products.size(); i++) {
                        SdkProductCK sdkProductCK = products.get(i).deepCopy();
                        sdkProductCK.setActualQuantity(actualQuantities.get(i));
                        sdkProductCK.setActualGiftQuantity(giftQuantities.get(i));
                        productCks.add(sdkProductCK);
                    }

                    SyncProductPrintJob syncProductPrintJob = new SyncProductPrintJob(selectedSync, productCks);
                    PrinterManager.getInstance().print(syncProductPrintJob);
                } else {
                    showToastRes(R.string.not_select_order);
                }

                break;
            case R.id.action_1_tv:
                // Opens a second instance of this screen in history mode (TYPE 1).
                Intent intent = new Intent(this, FlowSyncListActivity.class);
                intent.putExtra("TYPE", 1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Entry point for accept (1) and refuse (2). It starts without extra verification, so
     * confirmFlow may ask for one.
     */
    private void confirmWithAction(final int confirmed) {
        confirmFlow(confirmed, false);
    }

    /**
     * Runs the pre-submit checks in order and returns at any dialog that must be answered first.
     * Each dialog's callback re-enters the chain at a later step. Types 12 and 35, holders of the
     * permission, or an already verified call pass the first gate; anyone else gets an auth dialog
     * whose success calls back with verified set to true.
     */
    private void confirmFlow(final int confirmed, boolean verified) {
        if (selectedSync != null) {
            int fromSyncType = selectedSync.getSyncTypeNumber();
            if ((fromSyncType == 12 || fromSyncType == 35) || RamStatic.hasCashierAuth(1718891192022030901L) || verified) {
                // Applies only to accepting in the digital-appliance industry. Each SN-enabled row
                // must have exactly as many selected SNs as received plus gift quantity. For
                // example, actual 2 and gift 1 with only 2 SNs selected stops the confirm with a
                // warning naming the product.
                if (confirmed == 1 && IndustryChecks.isDigitalAppliance()) {
                    //校验SN数量和商品数量是否一致
                    for (int i = 0; i < products.size(); i++) {
                        SdkProductCK sdkProductCK = products.get(i);
                        //SN商品才有校验需求
                        if (sdkProductCK.getEnableSn() != null && sdkProductCK.getEnableSn() == 1) {
                            BigDecimal qty = actualQuantities.get(i).add(giftQuantities.get(i));
                            ArrayList<String> sns = sdkProductCK.getSdkProduct().getProductSns();
                            if (sns == null || new BigDecimal(sns.size()).compareTo(qty) != 0) {
                                WarningDialogFragment.withMessage(getString(R.string.product_sn_qty_error, sdkProductCK.getSdkProduct().getName())).showInActivity(activity);
                                return;
                            }
                        }
                    }
                }

                // Stored before any dialog appears, so the later asynchronous steps
                // (refuseWithRemark, submitConfirm, onHttpRespond) read the action being carried
                // out.
                confirmStatus = confirmed;

                // In scan-check mode, every row's scanned actualQuantity is compared with
                // updateStock plus giftQuantity. For example, 5 ordered plus 1 gift with 5 scanned
                // is a mismatch. Confirming in the dialog sets stockCheckSkipped and re-enters the
                // chain, so the check runs only once per selection.
                if (AppSettings.isFlowScanCheck() && !stockCheckSkipped) {
                    boolean hasQtyDiff = false;
                    for (SdkProductCK sdkProductCK : products) {
                        if (sdkProductCK.getActualQuantity().compareTo(sdkProductCK.getUpdateStock().add(sdkProductCK.getGiftQuantity())) != 0) {
                            hasQtyDiff = true;
                        }
                    }

                    if (hasQtyDiff) {
                        String content = getString(R.string.check_and_confirm_the_purchase);
                        String okText = getString(R.string.flow_in_confirm);
                        // Type 13 uses the outbound wording for the same warning.
                        if (selectedSync.getSyncTypeNumber() == 13) {
                            content = getString(R.string.check_and_confirm_flow_out);
                            okText = getString(R.string.flow_out_confirm);
                        }

                        WarningDialogFragment cancelWarningDialogFragment = WarningDialogFragment.withMessage(content);
                        cancelWarningDialogFragment.setCancelText(getString(R.string.back_to_check));
                        cancelWarningDialogFragment.setOkText(okText);
                        cancelWarningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onResult(@Nullable Intent data) {
                                stockCheckSkipped = true;
                                confirmWithAction(confirmed);
                                AppLogger.getInstance().logMessage("货流通知核验数量与货单数量不一致，用户点击确认！");
                            }

                            @Override
                            public void onCancelled() {
                            }

                            @Override
                            public void onConfirmed() {
                            }
                        });
                        cancelWarningDialogFragment.showInActivity(this);
                        return;
                    }
                }

                // Only a sync still at confirmed 0 can proceed; any other value shows the
                // already-done message.
                if (selectedSync.getConfirmed() == 0) {
                    //入库权限校验
                    if ((selectedSync.getSyncTypeNumber() == 12 || selectedSync.getSyncTypeNumber() == 35) &&
                            (!RamStatic.cashierData.getLoginCashier().hasAuth(1356752396878970742L))) {
                        authPending = false;

                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752396878970742L);
                        authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onVerified(SdkCashier cashier) {
                                if (confirmed == 1) {
                                    requestFlowStatus(selectedSync);
                                } else if (confirmed == 2) {
                                    showRefuseDialog();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        authDialogFragment.showInActivity(this);
                        return;
                    }

                    // Accepting first asks the server for the sync's current state. Refusing first
                    // collects a remark, and that path then makes the same status request.
                    if (confirmed == 1) {
                        requestFlowStatus(selectedSync);
                    } else if (confirmed == 2) {
                        showRefuseDialog();
                    }
                } else {
                    showToastRes(R.string.order_already_done);
                }
            } else {
                // The cashier has neither the type exemption nor the permission: after
                // verification the whole check is re-run with verified set to true.
                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1718891192022030901L);
                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        confirmFlow(confirmed, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                authDialogFragment.showInActivity(activity);
            }
        } else {
            showToastRes(R.string.not_select_order);
        }
    }

    /**
     * Opens the refuse-remark popup with an empty starting text. The entered remark is passed to
     * refuseWithRemark.
     */
    private void showRefuseDialog() {
        PopupSyncFlowRefuseRemark newDailogFragment = PopupSyncFlowRefuseRemark.newInstance("");
        newDailogFragment.setRemarkListener(remark -> refuseWithRemark(remark));
        addFragment(newDailogFragment);
    }

    private void refuseWithRemark(String remark) {
        // The remark is written onto the selected sync itself, so the clone sent by submitConfirm
        // carries it to the server.
        selectedSync.setRemarks(remark);
        confirmStatus = 2;

        requestFlowStatus(selectedSync);
    }

    private void requestFlowStatus(final SdkSync sdkSync) {
        // The tag must be registered, or onHttpRespond ignores the reply. The getFlowStatus branch
        // there decides whether to submit or to report a state already set on the server.
        String statustag = tagPrefix + "getFlowStatus";

        MelveRelSyncApi.fetchStockFlowsBySync(sdkSync, statustag);
        addHandlerTag(statustag);

        // The loading dialog carries the sync-confirm tag that the LoadingEvent messages posted
        // later from onHttpRespond also use.
        loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "sync-confirm", ResourceUtil.getStringRes(R.string.flow_ing));
        loadingDialog.showInActivity(this);
    }

    /**
     * One slot per photo, filled with the remote path of each successful upload and left null for
     * failures. submitFlowOut joins the non-null slots.
     */
    private String[] uploadedPicUrls;
    /**
     * Set once every photo has reported back, so that the re-entry into submitConfirm from
     * onPhotoUploaded skips the photo step instead of uploading again.
     */
    private boolean uploadDone = false;
    /**
     * A new long id is generated for each selected sync and sent as uid by submitFlowOut. Repeated
     * submissions for the same selection reuse it.
     */
    private long requestTime;
    /**
     * Read once from the login cashier's permission in onCreate. When false, prices and totals
     * show *** instead of amounts.
     */
    private boolean showBuyPrice;
    /**
     * SN pool per adapter position, filled lazily by the SN selector. It is created only in the
     * digital-appliance industry and cleared whenever a different sync is selected.
     */
    private HashMap<Integer, ArrayList<String>> snListCache;
    /**
     * Debounce timer for the search box. A new Timer is made for each keystroke, because a
     * cancelled java.util.Timer cannot schedule again.
     */
    private Timer searchTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync);
        ButterKnife.bind(this);
        initWindow();

        Intent intent = getIntent();
        // A missing TYPE extra defaults to 0, the pending mode.
        flowMode = intent.getIntExtra("TYPE", 0);
        //获得买入价权限
        showBuyPrice = RamStatic.hasCashierAuth(1376879633495704861L);
        // History mode hides the type tabs and the accept and refuse buttons, shows the date
        // filter instead, and turns the print button into reprint.
        if (flowMode == 1) {
            flowTypeFilterLl.setVisibility(View.GONE);
            filterLl.setVisibility(View.VISIBLE);
            filterDv.setVisibility(View.VISIBLE);
            refuseBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
            action_1_tv.setVisibility(View.INVISIBLE);
            action_2_tv.setVisibility(View.INVISIBLE);
            titleBar.setPageName(R.string.history_flow);
            titleBar.setModelName(R.string.menu_product_flow_sync);
            printBtn.setText(R.string.reprint);
        } else {
            flowTypeFilterLl.setVisibility(View.VISIBLE);

            selectFlowTypeTab(flowTypeAllTv);
        }

        syncList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reloads only when a different sync is clicked; clicking the selected row again
                // does nothing. refreshSyncList and onSyncsLoaded trigger this handler with
                // performItemClick at position 0.
                if (selectedSync == null || !selectedSync.equals(syncs.get(position))) {
                    selectedSync = syncs.get(position);
                    stockCheckSkipped = false;
                    if (snListCache != null) {
                        snListCache.clear();
                    }
                    Logger2.info("selectSdkSync.json....." + selectedSync.getJson());

                    syncAdapter.setSelectedPosition(position);

                    showSyncDetail();

                    // When the sending and receiving users are equal, the sync is labelled as
                    // inbound. Otherwise the type decides: 12 or 35 inbound, 16 transfer, and any
                    // other type outbound.
                    if (selectedSync.getFromSdkUser().equals(selectedSync.getToSdkUser())) {
                        qtyTv.setText(getString(R.string.flow_in_qty));
                        okBtn.setText(getString(R.string.comfirm_flow_in));
                    } else {
                        int syncTypeNumber = selectedSync.getSyncTypeNumber();
                        if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                            qtyTv.setText(getString(R.string.flow_in_qty));
                            okBtn.setText(getString(R.string.comfirm_flow_in));
                        } else if (syncTypeNumber == 16) {
                            qtyTv.setText(getString(R.string.flow_transfer_qty));
                            okBtn.setText(getString(R.string.comfirm_flow_transfer));
                        } else {
                            qtyTv.setText(getString(R.string.flow_out_qty));
                            okBtn.setText(getString(R.string.comfirm_flow_out));
                        }
                    }

                    // The product rows are read from the local table by the sync's uid.
                    products = productCkDao.queryProducts("syncUid=?", new String[]{selectedSync.getUid() + ""});

                    if (products.size() > 0) {
                        // Only the first row's varianceConfirmation is used for the whole sync.
                        varianceConfirmation = products.get(0).getVarianceConfirmation();
                    } else {
                        varianceConfirmation = null;
                    }

                    Logger2.info("varianceConfirmation = " + varianceConfirmation);
                    hasGiftItems = false;
                    // 每个产品的实际货流数量
                    actualQuantities = new ArrayList<>(products.size());
                    giftQuantities = new ArrayList<>(products.size());
                    for (SdkProductCK sdkProductCK : products) {
                        // Pending mode starts editing from the sent quantities; history mode shows
                        // what was stored when the sync was confirmed.
                        actualQuantities.add(flowMode == 0 ? sdkProductCK.getUpdateStock() : sdkProductCK.getActualQuantity());
                        giftQuantities.add(flowMode == 0 ? sdkProductCK.getGiftQuantity() : sdkProductCK.getActualGiftQuantity());
                        if (sdkProductCK.getGiftQuantity().compareTo(BigDecimal.ZERO) > 0) {
                            hasGiftItems = true;
                        }

                        if (IndustryChecks.isDigitalAppliance()) {
                            //未设置SN属性时从商品公共属性中查询
                            if (sdkProductCK.getEnableSn() == null) {
                                List<SyncProductCommonAttribute> querySns = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?", new String[]{sdkProductCK.getSdkProduct().getUid() + ""});
                                if (querySns.size() > 0) {
                                    sdkProductCK.setEnableSn(querySns.get(0).getEnableSN());
                                }
                            }
                        }
                    }

                    giftQtyTv.setVisibility(hasGiftItems ? View.VISIBLE : View.GONE);

                    //清除照片
                    clearPhotos();

                    updateTotals();
                    // Any confirmed value other than 0 disables accept and refuse.
                    updateButtonsState(selectedSync);

                    // 设置产品列表的显示信息
                    productAdapter = new ProductAdapter2(products);
                    productLs.setAdapter(productAdapter);

                    // Photo state is cleared for the new selection, and a fresh requestTime gives
                    // the follow-up stock flow its own uid.
                    photoPaths = new ArrayList<>();
                    photoUrls = new ArrayList<>();
                    photoIds = new ArrayList<>();
                    uploadedPicUrls = null;
                    uploadDone = false;
                    requestTime = AmountUtils.generateLongId();
                }
            }
        });

        // This AppSettings is a different class from the imported settings.AppSettings; it is
        // referenced by its full package name.
        if (config.AppSettings.disableFlowRefuse) {
            refuseBtn.setVisibility(View.GONE);
        }

        //数码需要显示单品串码
        if (IndustryChecks.isDigitalAppliance()) {
            // The SN column header and the SN pool cache exist only in this industry. The SN
            // selector in the rows, which reads snListCache, is shown only under the same check.
            sn_tv.setVisibility(View.VISIBLE);

            snListCache = new HashMap<>();
        }

        // TYPE_NULL stops the soft keyboard from opening, so scanner input arrives as key events.
        // The key listener is attached only when scan check was enabled at creation.
        keywordEt.setInputType(InputType.TYPE_NULL);
        if (AppSettings.isFlowScanCheck()) {
            keywordEt.setOnKeyListener((v, keyCode, event) -> onKeywordKey(v, keyCode, event));
        }

        // The product list never scrolls on its own, because vertical scrolling is disabled in its
        // layout manager.
        productLs.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        productLs.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(this, R.attr.gray06), 1, 0));

        updateCheckQtyVisibility();

        setupSearch();
    }

    private void clearSearch(View view) {
        // Clearing the text fires afterTextChanged, which schedules a fresh search after 500 ms.
        // The list is therefore reloaded with an empty keyword.
        searchTimer.cancel();
        searchInputEt.setText("");
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search so that no refresh runs after the activity is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Set when the cashier accepts despite a scan-count mismatch, so confirmFlow skips that check
     * on re-entry. It is reset when a different sync is selected.
     */
    private boolean stockCheckSkipped = false;
    private ProductDao productRepo = ProductDao.getInstance();
    /**
     * Delivery numbers already applied in this activity, used to warn about scanning the same code
     * twice. Selection changes do not clear it.
     */
    private List<String> deliveryCodes = new ArrayList<>();

    /**
     * Handles scanner input typed into keywordEt. Enter-type keys are consumed on both down and
     * up, but only the down event reads and clears the field, so one scan is processed once.
     */
    private boolean onKeywordKey(View view, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String keyword = keywordEt.getText().toString().trim();
                    // The field is cleared before the selection check, so scans made with no sync
                    // selected are dropped.
                    keywordEt.setText("");

                    if (selectedSync == null) {
                        return true;
                    }

                    // Quotes, line breaks and spaces are stripped before normalizing. For example,
                    // "AB 12" followed by a line break becomes "AB12".
                    String checkCode = StringUtil2.normalize(keyword.replace("'", "").replace("\"", "").replace("\n", "").replace("\r", "").trim().replace(" ", ""));

                    Logger2.info("lucky--->" + checkCode);

                    if (StringUtil2.isNotEmpty(checkCode)) {
                        //货单码
                        if (checkCode.startsWith("JXM")) {
                            if (deliveryCodes.contains(checkCode)) {
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.delivery_code_exist, checkCode));
                                warningDialogFragment.showInActivity(this);
                                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onResult(@Nullable Intent data) {
                                        queryDelivery(checkCode);

                                        requestKeywordFocus();
                                    }

                                    @Override
                                    public void onCancelled() {
                                        requestKeywordFocus();
                                    }

                                    @Override
                                    public void onConfirmed() {
                                        requestKeywordFocus();
                                    }
                                });
                            } else {
                                queryDelivery(checkCode);

                                requestKeywordFocus();
                            }
                        } else {
                            SdkProduct sdkProduct = null;
                            // Rows are tried in list order, and the first match gets one more
                            // scanned unit. For each row, the main barcode is tested with
                            // contains(), so a partial code also matches; only then are the extra
                            // barcodes in productextbarcodes checked for an exact match.
                            for (int i = 0; i < products.size(); i++) {
                                SdkProductCK product = products.get(i);

                                if (product.getSdkProduct().getBarcode().contains(checkCode)) {
                                    sdkProduct = product.getSdkProduct();
                                    addQuantity(i, product, BigDecimal.ONE);
                                    break;
                                } else {
                                    if (DatabaseHelper.countRows("productextbarcodes", "productUid=? AND extBarcode=?", new String[]{product.getSdkProduct().getUid() + "", checkCode}) > 0) {
                                        sdkProduct = product.getSdkProduct();
                                        addQuantity(i, product, BigDecimal.ONE);
                                        break;
                                    }
                                }
                            }

                            // No row matched, so the code is reported as an unknown product and no
                            // quantity changes.
                            if (sdkProduct == null) {
                                CommDialogFragment.newInstanceWithMessage(checkCode + "\n" + getString(R.string.product_not_exist)).showInActivity(activity);
                            }
                        }
                    }
                }
                return true;
        }

        return false;
    }

    /**
     * Looks up a delivery number on the server and adds each item's checkQuantity to the matching
     * product row's scanned actualQuantity, saving the change. Only the first returned delivery is
     * used.
     */
    void queryDelivery(final String deliveryNO) {
        showLoadingDefault();

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryBydeliveryNO");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("deliveryNO", deliveryNO);

        ApiRequest request = new ApiRequest<>(url, params, SdkSortDelivery[].class, null);
        ManagerApp.getRequestQueue().add(request);

        request.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData response) {
                dismissLoading();

                if (response.isSuccess()) {
                    sortDeliveries = (SdkSortDelivery[]) response.getResult();
                    if (sortDeliveries != null && sortDeliveries.length > 0) {
                        SdkSortDelivery sdkSortDelivery = sortDeliveries[0];

                        // Recorded before the items are applied, so a later scan of the same code
                        // warns even if applying stops partway.
                        deliveryCodes.add(deliveryNO);

                        for (SdkSortDeliveryItem sdkSortDeliveryItem : sdkSortDelivery.getItems()) {
                            boolean found = false;

                            for (int j = 0; j < products.size(); j++) {
                                SdkProductCK product = products.get(j);

                                //只加已存在的
                                if (sdkSortDeliveryItem.getProductUid() == product.getSdkProduct().getUid()) {
                                    BigDecimal actualQty = product.getActualQuantity() == null ? BigDecimal.ZERO : product.getActualQuantity();
                                    actualQty = actualQty.add(sdkSortDeliveryItem.getCheckQuantity());

                                    Logger2.info("lucky--->" + actualQty.toPlainString());

                                    product.setActualQuantity(actualQty);
                                    ProductCkDao.getInstance().update(product);

                                    found = true;
                                    break;
                                }
                            }

                            // An item with no matching row stops the loop after refreshing the
                            // screen. Items applied before it stay saved, and items after it are
                            // not applied.
                            if (!found) {
                                //刷新商品界面
                                updateTotals();

                                productAdapter = new ProductAdapter2(products);
                                productLs.setAdapter(productAdapter);

                                SdkProduct sdkProduct = productRepo.findEnabledByUid(sdkSortDeliveryItem.getProductUid());
                                WarningDialogFragment.withMessage(getString(R.string.flow_prduct_no_exist, sdkProduct != null ? sdkProduct.getName() : "")).showInActivity(activity);

                                return;
                            }
                        }

                        //刷新商品界面
                        updateTotals();

                        productAdapter = new ProductAdapter2(products);
                        productLs.setAdapter(productAdapter);
                    }
                } else {
                    // A transport failure shows the generic network warning; otherwise the
                    // server's own error messages are shown.
                    if (response.getVolleyError() != null) {
                        showToastRes(R.string.net_error_warning);
                    } else {
                        showToast(response.getAllErrorMessage());
                    }

                    requestKeywordFocus();
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors only hide the loading dialog and warn; the scanner field does not get
                // focus back here.
                dismissLoading();

                showToastRes(R.string.net_error_warning);
            }
        });
    }

    /**
     * Pending means confirmed is null or 0. The status condition is grouped, so an added type
     * filter narrows both the null and the 0 rows.
     */
    private List<SdkSync> loadPendingSyncs(Integer typeFilter) {
        String filter = "(confirmed is null OR confirmed = 0)";

        if (typeFilter != null) {
            filter += " AND syncTypeNumber=" + typeFilter;
        }

        // The search box text is passed as the keyword. The field syncs is also reassigned, so
        // callers see the same list that is returned.
        String keyword = searchInputEt.getText().toString();
        syncs = syncDao.querySyncs(filter, keyword);
        return syncs;
    }

    /**
     * History lists rows with confirmed above zero. When both dates are set, the range runs from
     * the start of the first day to the end of the last day inclusive. If either date is missing,
     * no date limit applies.
     */
    private List<SdkSync> loadHistorySyncs(String startDate, String endDate) {
        String filter = "confirmed > 0";

        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            filter += " AND datetime >='" + startDate + " 00:00:00' AND datetime<='" + endDate + " 23:59:59'";
        }

        String keyword = searchInputEt.getText().toString();
        syncs = syncDao.querySyncs(filter, keyword);
        return syncs;
    }

    @Override
    protected boolean initOnFirstFocus() {
        // Builds the list first, so syncs is non-null before its size is read.
        refreshSyncList();

        if (syncs.size() > 0 && flowMode == 0) {
            showLoadingDefault();
            // In pending mode, asks the server for the current state of every listed sync.
            // onSyncsLoaded stores any that were already settled elsewhere and reloads.
            MelveRelFetcher.fetchStockFlows(syncs, new Function2<ArrayList<SyncMelveRel>, String, Unit>() {
                @Override
                public Unit invoke(@Nullable ArrayList<SyncMelveRel> stockFlowsResult, @Nullable String errMsg) {
                    // On error only the message is shown; the list stays as loaded from the local
                    // table.
                    if (errMsg != null) {
                        dismissLoading();

                        showToast(errMsg);
                    } else {
                        dismissLoading();
                        onSyncsLoaded(stockFlowsResult);
                    }

                    return null;
                }
            });
        }

        AppLogger.getInstance().logMessage("货流通知扫码核验开启状态：" + AppSettings.isFlowScanCheck());

        return super.initOnFirstFocus();
    }

    private void refreshSyncList() {
        // Chooses the query by mode. Both queries also use the current search text.
        if (flowMode == 0) {
            syncs = loadPendingSyncs(typeFilter);
        } else {
            syncs = loadHistorySyncs(startDate, endDate);
        }

        // 设置货流单列表
        syncAdapter = new SyncListAdapter(syncs);
        syncList.setAdapter(syncAdapter);

        productLs.setVisibility(View.VISIBLE);

        // Auto-selects the first row. That reloads its products only when it differs from the
        // current selection.
        if (syncs.size() > 0) {
            syncList.performItemClick(null, 0, 0);
        } else {
            // With nothing to list, the detail panel and totals are cleared and the product list
            // is hidden.
            productLs.setVisibility(View.GONE);
            selectedSync = null;
            showSyncDetail();
            allQtyTv.setText("");
            amountInfoTv.setText("");
        }
    }

    /**
     * Any value other than 0, whether accepted or refused, locks both buttons.
     */
    private void updateButtonsState(SdkSync selectedSync) {
        if (selectedSync.getConfirmed() != 0) {
            // 若已收货
            refuseBtn.setEnabled(false);
            okBtn.setEnabled(false);
        } else {
            refuseBtn.setEnabled(true);
            okBtn.setEnabled(true);
        }
    }

    private void updateCheckQtyVisibility() {
        if (AppSettings.isFlowScanCheck()) {
            checkQtyTv.setVisibility(View.VISIBLE);
        } else {
            checkQtyTv.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a shared detail layout, showing only the store and time blocks plus remarks. The
     * store line shows the receiving user's company, or the our-store text when there is no
     * receiving user.
     */
    private void showSyncDetail() {
        hangLl.setVisibility(View.VISIBLE);
        remarkLl.setVisibility(View.VISIBLE);
        operatorLl.setVisibility(View.GONE);
        customerLl.setVisibility(View.GONE);
        petsLl.setVisibility(View.GONE);
        payLl.setVisibility(View.GONE);
        payInfoLl.setMinimumHeight(0);

        if (selectedSync != null) {
            detailSnTv.setText(selectedSync.getMelveRelId() + "");

            hangTitleTv.setText(getString(R.string.order_store));
            SdkUser sdkUser = selectedSync.getToSdkUser();
            if (sdkUser != null) {
                hangDatetimeTv.setText(sdkUser.getCompany());
            } else {
                hangDatetimeTv.setText(getString(R.string.our_store));
            }

            payDatetimeTitleTv.setText(getString(R.string.appointment_datetime));

            payDatetimeTv.setText(selectedSync.getDatetime());
            remarkTv.setText(selectedSync.getRemarks());
        } else {
            detailSnTv.setText("");
            hangDatetimeTv.setText("");
            payDatetimeTv.setText("");
            remarkTv.setText("");
        }
    }


    /**
     * Clears the highlight from all three tabs, then marks only the tapped one.
     */
    private void selectFlowTypeTab(View view) {
        flowTypeAllTv.setActivated(false);
        flowTypeInTv.setActivated(false);
        flowTypeOutTv.setActivated(false);

        flowTypeAllTv.setBackgroundResource(0);
        flowTypeInTv.setBackgroundResource(0);
        flowTypeOutTv.setBackgroundResource(0);

        view.setActivated(true);
        view.setBackgroundResource(R.drawable.valririo_white_rect_gray05);
    }

    /**
     * The popup is built on first use and then reused. Its width is fixed to the remark row's
     * width at that first show, and later calls only replace the text.
     */
    private void showRemarkPopup(String text) {
        if (remarkPopup == null) {
            View contentView = View.inflate(this, R.layout.pop_show_remark, null);
            TextView remarkTv = contentView.findViewById(R.id.remark_tv);
            View editDv = contentView.findViewById(R.id.edit_dv);
            Button editBtn = contentView.findViewById(R.id.edit_btn);
            editDv.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);

            remarkTv.setText(text);
            remarkPopup = new CustomPopupWindow(this);
            remarkPopup.setWidth(remarkLl.getWidth());
            remarkPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            remarkPopup.setContentView(contentView);
            contentView.setPadding(1, 1, 1, 1);
            remarkPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.resolveThemeAttr(this, R.attr.gray03)));
            remarkPopup.setOutsideTouchable(true);
        } else {
            TextView remarkTv = remarkPopup.getContentView().findViewById(R.id.remark_tv);
            remarkTv.setText(text);
        }

        // Shown just under the remark row, shifted up 45 pixels.
        remarkPopup.showAsDropDown(remarkLl, 0, -45);
    }

    private void onSyncsLoaded(ArrayList<SyncMelveRel> stockFlowsResult) {
        if (stockFlowsResult != null && stockFlowsResult.size() > 0) {
            for (SyncMelveRel syncMelveRel : stockFlowsResult) {
                // Server states above zero are written to the local table, so these syncs drop out
                // of the pending query.
                if (syncMelveRel.getConfirmed() != null && syncMelveRel.getConfirmed() > 0) {
                    SyncTable.getInstance().updateConfirmed(syncMelveRel.getSyncUid(), syncMelveRel.getConfirmed());
                }
            }

            // syncs.addAll is evaluated before its argument, and that argument reassigns the
            // field. So the old list, still held by syncAdapter, is refilled, and the field ends
            // up on a fresh list with the same rows.
            syncs.clear();
            if (flowMode == 0) {
                syncs.addAll(loadPendingSyncs(typeFilter));
            } else {
                syncs.addAll(loadHistorySyncs(start_date_tv.getText().toString(), end_date_tv.getText().toString()));
            }

            ProductFlowEvent flowEvent = new ProductFlowEvent();
            // Type 4 is also handled by onProductFlowEvent here, which schedules another
            // refreshSyncList on the UI thread.
            flowEvent.setType(4);
            BusProvider.getInstance().post(flowEvent);
        }

        syncAdapter.notifyDataSetChanged();

        if (syncs.size() > 0) {
            syncList.performItemClick(null, 0, 0);
        }
    }


    /**
     * Confirms return-type syncs (14 and 17) through a separate endpoint. Only each row's product
     * uid and quantity are sent: the scanned quantity in scan-check mode, otherwise the edited
     * one.
     */
    private void sendReturnConfirm(SdkSync selectSdkSync) {
        String tag = tagPrefix + "sync-confirm";
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "api/v1/stockflow/ConfirmStockFlowReturn");
        Map<String, Object> param = new HashMap<>(ApiConfig.defaultParams);
        param.put("userId", RamStatic.sdkUser.getId());
        param.put("melveRelId", selectSdkSync.getMelveRelId());
        param.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        ArrayList<SfItems> sfItemsList = new ArrayList<>();
        // The list is put into the map before it is filled; the request is built after the loop,
        // by which time the list holds every row.
        param.put("sfItems", sfItemsList);
        for (int i = 0; i < products.size(); i++) {
            SdkProductCK productCk = products.get(i);
            long productUid = productCk.getSdkProduct().getUid();
            BigDecimal quantity = BigDecimal.ZERO;
            //以更新数量为准
            quantity = AppSettings.isFlowScanCheck() ? productCk.getActualQuantity() : actualQuantities.get(i);
            SfItems sfItems = new SfItems();
            sfItemsList.add(sfItems);
            sfItems.setProductUid(productUid);
            sfItems.setUpdateStock(quantity);
        }

        // The sync-confirm tag routes the reply to the same success handling as a normal confirm.
        ApiRequest apiRequest = new ApiRequest<>(url, param, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);
    }

    /**
     * 1 for accept and 2 for refuse, set by confirmFlow or refuseWithRemark before any request is
     * made.
     */
    private int confirmStatus = 0;

    /**
     * Null-safe test for a row that came with gift units.
     */
    private boolean hasGiftQuantity(SdkProductCK productCk) {
        return productCk.getGiftQuantity() != null && productCk.getGiftQuantity().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * Builds and sends the confirm request, possibly in two passes. When accepting with
     * varianceConfirmation 1 and photos attached, it first compresses and uploads them and
     * returns; onPhotoUploaded calls it again with uploadDone set.
     */
    private void submitConfirm(SdkSync selectSdkSync) {
        if (varianceConfirmation != null && varianceConfirmation == 1 && confirmStatus == 1) {
            if (ListUtil.isNotEmpty(photoPaths) && !uploadDone) {
                compressPhotos();
                return;
            }
        }

        // Return types leave here for sendReturnConfirm, so no sync clone and no variance list is
        // built for them.
        if (selectSdkSync.getSyncTypeNumber() == 14 || selectSdkSync.getSyncTypeNumber() == 17) {
            sendReturnConfirm(selectSdkSync);
            return;
        }

        try {
            // A clone is sent with json cleared and the new confirmed value. The selected sync
            // keeps its old state until the server replies.
            SdkSync newSync = selectSdkSync.clone();
            newSync.setJson(null);
            newSync.setConfirmed(confirmStatus);

            String tag = tagPrefix + "sync-confirm";
            String url = ApiConfig.buildUrl("auth/pad/sync/update/confirmed/");
            Map<String, Object> param = new HashMap<>(ApiConfig.defaultParams);

            List<SdkMelveRelVariance> sdkMelveRelVariances = new ArrayList<>(products.size());
            param.put("sdkSync", newSync);

            // With varianceConfirmation 0 or 2, accepting sends a record for each row that
            // differs. For example, updateStock 10 edited to 8 with no gift sends actual 8, while
            // a row left at 10 is omitted.
            if (varianceConfirmation != null && (varianceConfirmation == 0 || (varianceConfirmation == 2)) &&
                    confirmStatus == 1) {
                //需要上传数量差异
                for (int i = 0; i < products.size(); i++) {
                    SdkProductCK sdkProductCK = products.get(i);

                    SdkMelveRelVariance variance = new SdkMelveRelVariance();
                    variance.setProductUid(sdkProductCK.getSdkProduct().getUid());

                    boolean diff = false;

                    if (AppSettings.isFlowScanCheck()) {
                        if (sdkProductCK.getUpdateStock().compareTo(sdkProductCK.getActualQuantity()) != 0) {
                            variance.setActualQuantity(sdkProductCK.getActualQuantity());
                            diff = true;
                        }
                    } else {
                        if (sdkProductCK.getUpdateStock().compareTo(actualQuantities.get(i)) != 0) {
                            variance.setActualQuantity(actualQuantities.get(i));
                            diff = true;
                        }
                    }

                    // Any row that came with gift units is always included with its edited gift
                    // quantity. Outside scan-check mode, a row whose main quantity is unchanged
                    // also gets actual set to updateStock, so the record carries both figures.
                    if (giftQuantities.get(i) != null && hasGiftQuantity(sdkProductCK)) {
                        variance.setActualGiftQuantity(giftQuantities.get(i));
                        diff = true;
                        if (sdkProductCK.getUpdateStock().compareTo(actualQuantities.get(i)) == 0) {
                            if (!AppSettings.isFlowScanCheck()) {
                                variance.setActualQuantity(sdkProductCK.getUpdateStock());
                            }
                        }
                    }

                    // Rows with selected SNs are always included, with the SN list and the edited
                    // quantity.
                    if (ListUtil.isNotEmpty(sdkProductCK.getSdkProduct().getProductSns())) {
                        variance.setActualSns(sdkProductCK.getSdkProduct().getProductSns());
                        variance.setActualQuantity(actualQuantities.get(i));
                        diff = true;
                    }

                    if (diff) {
                        sdkMelveRelVariances.add(variance);
                    }
                }

                param.put("sdkMelveRelVariances", sdkMelveRelVariances);
            }

            param.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());

            ApiRequest apiRequest = new ApiRequest<>(url, param, null, tag);
            ManagerApp.getRequestQueue().add(apiRequest);
            addHandlerTag(tag);
        } catch (CloneNotSupportedException e) {
            // Cloning failed, so nothing is sent and the loading dialog is closed.
            e.printStackTrace();

            dismissLoading();
        }
    }

    /**
     * Receives every ApiRespondData posted on the bus and ignores tags this activity did not
     * register. The tag chooses the branch: sync-confirm, flow-out or getFlowStatus.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        if (!handlerTags.contains(tag)) {
            return;
        }

        dismissLoading();

        if (respondData.isSuccess()) {
            if (tag.contains("sync-confirm")) {
                LoadingEvent hEvent = new LoadingEvent();
                hEvent.setTag(tag);

                // The local row takes the submitted state only after the server accepts it.
                selectedSync.setConfirmed(confirmStatus);
                int confirmed = selectedSync.getConfirmed();
                switch (confirmed) {
                    case 1:
                        // On accept, each edited gift quantity is written to its row. The edited
                        // main quantity is written too, except in scan-check mode, where the
                        // scanned value already stored is kept.
                        for (int i = 0; i < products.size(); i++) {
                            SdkProductCK sdkProductCK = products.get(i);
                            //未开启扫码核验时以输入数量为准
                            if (!AppSettings.isFlowScanCheck()) {
                                sdkProductCK.setActualQuantity(actualQuantities.get(i));
                            }
                            sdkProductCK.setActualGiftQuantity(giftQuantities.get(i));
                            productCkDao.update(sdkProductCK);
                        }
                        break;
                }

                // hasSent 1 makes bindItem draw the rows read-only from now on.
                selectedSync.setHasSent(1);
                syncDao.updateSync(selectedSync);

                updateButtonsState(selectedSync);

                syncAdapter.notifyDataSetChanged();

                // 重设商品列表
                productAdapter = new ProductAdapter2(products);
                productLs.setAdapter(productAdapter);

                String reportMsg = ResourceUtil.getStringRes(confirmStatus == 1 ? R.string.confirm_ok : R.string.reject_ok);
                hEvent.setMsg(reportMsg);

                if (confirmStatus == 1) {
                    // With varianceConfirmation 1, the shortfall is filed as a new stock flow back
                    // to the sender. For example, 10 sent and 8 received gives an item of 2; a row
                    // received in excess gives a negative quantity. Return types are excluded.
                    if (varianceConfirmation != null && varianceConfirmation == 1 && selectedSync.getSyncTypeNumber() != 14 && selectedSync.getSyncTypeNumber() != 17) {
                        List<StockFlowsInItem> items = new ArrayList<>();
                        for (int i = 0; i < products.size(); i++) {
                            SdkProductCK sdkProductCK = products.get(i);
                            if (sdkProductCK.getUpdateStock().compareTo(actualQuantities.get(i)) != 0) {
                                SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
                                SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();
                                StockFlowsInItem stockFlowsInItem = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory() != null ? sdkProduct.getSdkCategory().getUid() : sdkProduct.getCategoryUid(),
                                        sdkProductCK.getUpdateStock().subtract(actualQuantities.get(i)),
                                        sdkProduct.getBuyPrice(), sdkSupplier == null ? 0 : sdkSupplier.getUid(), sdkSupplier == null ? null : sdkSupplier.getName(),
                                        sdkProduct.getBarcode(), sdkProduct.getSellPrice());
                                stockFlowsInItem.setProductUnitName(sdkProductCK.getUpdateUnitName());
                                items.add(stockFlowsInItem);
                            }
                        }

                        // No quantities differ, so the confirm is complete and no follow-up
                        // request is made.
                        if (items.size() == 0) {
                            hEvent.setStatus(1);
                            BusProvider.getInstance().post(hEvent);
                            return;
                        }

                        // The sender's contact fields are copied into a SyncUser, which becomes
                        // the target of the follow-up stock flow. Completion is then reported from
                        // the flow-out branch.
                        SdkUser sdkUser = selectedSync.getFromSdkUser();
                        SyncUser toSyncUser = new SyncUser();
                        toSyncUser.setAccount(sdkUser.getAccount());
                        toSyncUser.setTel(sdkUser.getTel());
                        toSyncUser.setAddress(sdkUser.getAddress());
                        toSyncUser.setCompany(sdkUser.getCompany());
                        toSyncUser.setEmail(sdkUser.getEmail());
                        toSyncUser.setIndustry(sdkUser.getIndustry());

                        submitFlowOut(null, true, items, toSyncUser, 1);
                        return;
                    }
                }

                hEvent.setStatus(1);
                BusProvider.getInstance().post(hEvent);
            } else if (tag.equals(tagPrefix + "flow-out")) {
                // The follow-up stock flow succeeded. The result is posted under the sync-confirm
                // tag, the same tag as the loading dialog opened in requestFlowStatus.
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tagPrefix + "sync-confirm");
                loadingEvent.setStatus(1);
                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.flow_operate_success));
                BusProvider.getInstance().post(loadingEvent);
            } else if (tag.equals(tagPrefix + "getFlowStatus")) {
                SyncMelveRel syncMelveRel = (SyncMelveRel) respondData.getResult();

                if (syncMelveRel != null) {
                    // The server state decides the next step: null or 0 means the sync is still
                    // open, so the confirm goes ahead. Any other state was set elsewhere and is
                    // copied locally instead.
                    Integer confirmed = syncMelveRel.getConfirmed();
                    if (confirmed == null) {
                        submitConfirm(selectedSync);
                    } else if (confirmed == 0) {
                        submitConfirm(selectedSync);
                    } else {
                        loadingDialog.dismissAllowingStateLoss();

                        String resultMsg = null;

                        switch (confirmed) {
                            // States 2 and 3 are both stored locally as 2, with different
                            // messages; 1 is stored as 1.
                            case 2:
                                resultMsg = getString(R.string.stock_sync_refuse);
                                selectedSync.setConfirmed(2);
                                break;
                            case 3:
                                resultMsg = getString(R.string.stock_sync_accept_refuse);
                                selectedSync.setConfirmed(2);
                                break;
                            case 1:
                                resultMsg = getString(R.string.stock_sync_ok);
                                selectedSync.setConfirmed(1);
                                break;
                        }

                        selectedSync.setHasSent(1);

                        updateButtonsState(selectedSync);

                        syncDao.updateSync(selectedSync);

                        // A dialog is shown only while the screen is active; otherwise a toast is
                        // used.
                        if (isActive) {
                            syncAdapter.notifyDataSetChanged();
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(resultMsg);
                            warningDialogFragment.setHideCancel(true);
                            warningDialogFragment.showInActivity(this);
                        } else {
                            showToast(resultMsg);
                        }

                        ProductFlowEvent flowEvent = new ProductFlowEvent();
                        // Type 2 is posted for other subscribers; onProductFlowEvent here does not
                        // act on it.
                        flowEvent.setType(2);
                        BusProvider.getInstance().post(flowEvent);
                    }
                } else {
                    // An empty status reply stops the confirm. While active, the unchanged sync is
                    // saved and an error dialog shown; otherwise only a toast appears.
                    loadingDialog.dismissAllowingStateLoss();

                    if (isActive) {
                        syncDao.updateSync(selectedSync);
                        syncAdapter.notifyDataSetChanged();
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.http_error_flow);
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showInActivity(this);
                    } else {
                        showToastRes(R.string.http_error_flow);
                    }
                }
            }
        } else {
            // A transport failure closes the loading dialog and shows the network warning. A
            // server-side error is reported as a LoadingEvent with status 2 and the server's
            // messages.
            if (respondData.getVolleyError() != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                if (isActive) {
                    NetWarningDialogFragment netWarningDialogFragment = NetWarningDialogFragment.newInstance();
                    netWarningDialogFragment.showInActivity(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            } else {
                LoadingEvent hEvent = new LoadingEvent();
                hEvent.setTag(tagPrefix + "sync-confirm");
                hEvent.setMsg(respondData.getAllErrorMessage());
                hEvent.setStatus(2);
                BusProvider.getInstance().post(hEvent);
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Callback code 1 clears the photos and tells other subscribers that the flow changed.
        if (event.getCallBackCode() == 1) {
            //清除照片
            clearPhotos();

            ProductFlowEvent flowEvent = new ProductFlowEvent();
            flowEvent.setType(2);
            BusProvider.getInstance().post(flowEvent);
        }
    }

    private void clearPhotos() {
        // The divider's visibility marks whether the photo strip is open. When it is closed, the
        // photo lists are left as they are.
        if (dv2.getVisibility() == View.VISIBLE) {
            photoIds.clear();
            photoPaths.clear();

            photoMdfLl.removeAllViews();

            dv2.setVisibility(View.GONE);
            photoMdfHsv.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onProductFlowEvent(ProductFlowEvent event) {
        int type = event.getType();
        // Types 4, 0 and 1 reload the list. runOnUiThread is used because an event may be posted
        // from a background thread.
        if (type == 4 || type == 0 || type == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSyncList();
                }
            });
        }
    }

    /**
     * Creates the follow-up stock flow for the received shortfall, linked to the original sync by
     * its id and to this selection by requestTime. paid is passed as null from its only caller
     * here.
     */
    private void submitFlowOut(BigDecimal paid, boolean confirmationRequired, List<StockFlowsInItem> stockFlowsInItems, SyncUser toSdkUser, int isReturnOut) {
        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");

        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("paid", paid);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("toSdkUser", toSdkUser);
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());

        params.put("uid", requestTime);
        params.put("isReturnOut", isReturnOut);
        params.put("originalMelveRelUid", selectedSync.getMelveRelId());

        // Uploaded photo paths are joined with '|', skipping failed slots. For example, slots a,
        // null and c give "a|c". If every slot is null, picFile is left out.
        if (uploadedPicUrls != null && uploadedPicUrls.length > 0) {
            StringBuilder stringBuilder = new StringBuilder(320);
            for (int i = 0; i < uploadedPicUrls.length; i++) {
                if (uploadedPicUrls[i] != null) {
                    stringBuilder.append(uploadedPicUrls[i]);
                    stringBuilder.append('|');
                }
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                params.put("picFile", stringBuilder.toString());
            }
        }

        String tag = tagPrefix + "flow-out";
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag);
    }

    /**
     * Local file paths of the chosen photos, at most 5, set from the picker result.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private ArrayList<String> photoUrls = new ArrayList<>();

    /**
     * Picker ids at the same index as photoPaths; both are removed together when a thumbnail is
     * deleted.
     */
    private ArrayList<Integer> photoIds = new ArrayList<>();

    /**
     * Redraws the thumbnails from photoPaths and adds the add button while fewer than 5 are
     * chosen.
     */
    private void refreshPhotoViews() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }

        if (ListUtil.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                View itemView = LayoutInflater.from(FlowSyncListActivity.this).inflate(R.layout.item_photo_show_small, null, false);
                ImageView imageView = itemView.findViewById(R.id.iv_product_image);
                ImageView ivDel = itemView.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of the width and height, which keeps thumbnail
                // memory small.
                options.inSampleSize = 4;
                Logger2.info("inSampleSize   " + photoPaths.get(i) + "  ");
                Bitmap bitmap = BitmapFactory.decodeFile(photoPaths.get(i), options);
                imageView.setImageBitmap(bitmap);

                final int position = i;

                // The delete handler captures its index when drawn; redrawing after every removal
                // keeps the captured indexes in step with the lists.
                ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPaths.remove(position);
                        photoIds.remove(position);
                        refreshPhotoViews();
                    }
                });

                photoMdfLl.addView(itemView);
            }
        }

        if (photoPaths == null || photoPaths.size() < 5) {
            addAddPhotoButton(photoMdfLl);
        }
    }

    private void uploadPhoto(String path) {
        // Each upload gets a unique remote path under the account's user id.
        final String picUrl = "productImages/" + RamStatic.valririoAccount.getUserId() + "/" + AmountUtils.generateLongId() + ".jpg";

        ProductApi.Companion.uploadProductImage(picUrl, path, new ApiCallback() {
            @Override
            public void error(ApiRespondData response) {
                // Failures still count, so the total can reach photoPaths.size() and the confirm
                // goes on without that photo.
                uploadedCount.incrementAndGet();

                onPhotoUploaded();
            }

            @Override
            public void success(ApiRespondData respondData) {
                // The slot index is the order in which uploads finish, not the photo's position in
                // photoPaths.
                int position = uploadedCount.incrementAndGet() - 1;

                if (respondData.isSuccess()) {
                    uploadedPicUrls[position] = picUrl;
                }

                onPhotoUploaded();
            }
        });
    }

    /**
     * Resets the counter and allocates one URL slot per photo, then compresses each photo with
     * Luban into the cache directory. Files below the ignoreBy threshold are not compressed.
     */
    private void compressPhotos() {
        uploadDone = false;

        uploadedCount = new AtomicInteger(0);
        uploadedPicUrls = new String[photoPaths.size()];

        for (int i = 0; i < photoPaths.size(); i++) {
            String pathSource = photoPaths.get(i);
            Luban.with(this).load(pathSource).ignoreBy(100).setTargetDir(StoragePaths.cacheDir)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) {
                            // A null file or a compression error falls back to uploading the
                            // original file, so every photo still reports back once.
                            if (file != null) {
                                Logger2.debug("chl", "setCompressListener ==" + file.getAbsolutePath());
                                uploadPhoto(file.getAbsolutePath());
                            } else {
                                uploadPhoto(pathSource);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            uploadPhoto(pathSource);
                        }
                    }).launch();
        }
    }

    /**
     * Draws the selected sync's product rows. It reads the activity's parallel quantity lists at
     * the adapter position, and it is usually replaced rather than notified when data changes.
     */
    class ProductAdapter2 extends RecyclerView.Adapter<ProductAdapter2.ProductViewHolder> {
        private List<SdkProductCK> products;

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ProductViewHolder extends RecyclerView.ViewHolder {
            TextView nameTv;
            LinearLayout qtyLl;
            ImageButton subtractBtn;
            View divider1;
            AppCompatTextView qtyView;
            View divider2;
            ImageButton addBtn;
            TextView unitTv;
            TextView buyPriceTv;
            TextView barcodeTv;
            TextView originalQtyTv;
            TextView diffQtyTv;
            TextView cursorTv;
            LinearLayout snSelectorLl;
            TextView snTv;
            LinearLayout checkQtyLl;
            TextView checkQtyTv;
            LinearLayout checkBgLl;
            /**
             * Adapter position stored by bindItem and placed in the control tags for the click
             * listeners.
             */
            int position = -1;

            LinearLayout giftBgLl;
            LinearLayout giftQtyLl;
            ImageButton giftSubtractBtn;
            View giftDivider1;
            AppCompatTextView giftQtyTv;
            View giftDivider2;
            ImageButton giftAddBtn;

            ProductViewHolder(View itemView) {
                super(itemView);

                nameTv = itemView.findViewById(R.id.name_tv);
                qtyLl = itemView.findViewById(R.id.qty_ll);
                subtractBtn = itemView.findViewById(R.id.subtract_ib);
                divider1 = itemView.findViewById(R.id.dv1);
                qtyView = itemView.findViewById(R.id.qty_tv);
                divider2 = itemView.findViewById(R.id.dv2);
                addBtn = itemView.findViewById(R.id.add_ib);
                unitTv = itemView.findViewById(R.id.text_tv);
                giftBgLl = itemView.findViewById(R.id.gift_bg_ll);
                giftQtyLl = itemView.findViewById(R.id.giftty_ll);
                giftSubtractBtn = itemView.findViewById(R.id.giftSubtract_ib);
                giftDivider1 = itemView.findViewById(R.id.giftDv1);
                giftQtyTv = itemView.findViewById(R.id.giftQty_tv);
                giftDivider2 = itemView.findViewById(R.id.giftDv2);
                giftAddBtn = itemView.findViewById(R.id.giftAdd_ib);
                buyPriceTv = itemView.findViewById(R.id.buy_price_tv);
                barcodeTv = itemView.findViewById(R.id.barcode_tv);
                snSelectorLl = itemView.findViewById(R.id.sn_selector_ll);
                snTv = itemView.findViewById(R.id.sn_tv);
                cursorTv = itemView.findViewById(R.id.cursor_tv);
                originalQtyTv = itemView.findViewById(R.id.original_qty_tv);
                diffQtyTv = itemView.findViewById(R.id.diff_qty_tv);
                checkQtyLl = itemView.findViewById(R.id.check_qty_ll);
                checkBgLl = itemView.findViewById(R.id.check_bg_ll);
                checkQtyTv = itemView.findViewById(R.id.check_qty_tv);
            }

            /**
             * Binds one row. It is editable only while the sync is unsent and has a
             * varianceConfirmation; otherwise the controls are hidden and the values are
             * read-only. Later blocks adjust the weighing, SN, scan-check and history-mode parts.
             */
            void bindItem() {
                position = getAdapterPosition();

                SdkProductCK sdkProductCK = products.get(position);
                SdkProduct sdkProduct = sdkProductCK.getSdkProduct();

                // Product remarks go on a new line in gray, inside the HTML set on the name.
                String productRemarks = SellingManager.buildProductRemark(sdkProduct, true);
                if (!TextUtils.isEmpty(productRemarks)) {
                    productRemarks = ResourceUtil.wrapGrayFont("<br/>" + productRemarks);
                }

                nameTv.setText(Html.fromHtml(sdkProduct.getName() + productRemarks));

                // Each control carries its row position and action type as tags, so one shared
                // listener can serve all rows.
                subtractBtn.setTag(R.id.tag_position, position);
                subtractBtn.setTag(R.id.tag_type, decreaseType);
                subtractBtn.setOnClickListener(qtyClickListener);

                addBtn.setTag(R.id.tag_position, position);
                addBtn.setTag(R.id.tag_type, increaseType);
                addBtn.setOnClickListener(qtyClickListener);

                qtyView.setTag(R.id.tag_position, position);
                qtyView.setTag(R.id.tag_type, keyboardType);
                qtyView.setOnClickListener(qtyClickListener);

                String unitName = sdkProductCK.getUpdateUnitName();
                if (!StringUtil2.isEmpty(unitName)) {
                    unitTv.setText(unitName);
                } else {
                    unitTv.setText("-");
                }

                giftQtyLl.setVisibility(hasGiftItems ? View.VISIBLE : View.GONE);

                if (selectedSync.getHasSent() == 0 && varianceConfirmation != null) {
                    //可编辑的
                    qtyLl.setEnabled(true);
                    giftBgLl.setEnabled(true);
                    subtractBtn.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    qtyView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    qtyView.setText(formatQty(sdkProduct, actualQuantities.get(position)));
                    qtyView.setEnabled(true);
                    divider2.setVisibility(View.VISIBLE);
                    addBtn.setVisibility(View.VISIBLE);

                    if (hasGiftItems) {
                        giftSubtractBtn.setTag(R.id.tag_position, position);
                        giftSubtractBtn.setTag(R.id.tag_type, decreaseType);
                        giftSubtractBtn.setOnClickListener(giftClickListener);

                        giftAddBtn.setTag(R.id.tag_position, position);
                        giftAddBtn.setTag(R.id.tag_type, increaseType);
                        giftAddBtn.setOnClickListener(giftClickListener);

                        giftQtyTv.setTag(R.id.tag_position, position);
                        giftQtyTv.setTag(R.id.tag_type, keyboardType);
                        giftQtyTv.setOnClickListener(giftClickListener);

                        giftSubtractBtn.setVisibility(View.VISIBLE);
                        giftDivider1.setVisibility(View.VISIBLE);
                        giftDivider2.setVisibility(View.VISIBLE);
                        giftAddBtn.setVisibility(View.VISIBLE);
                        giftQtyTv.setText(formatQty(sdkProduct, giftQuantities.get(position)));
                    }
                } else {
                    //只读态
                    qtyLl.setEnabled(false);
                    giftBgLl.setEnabled(false);
                    subtractBtn.setVisibility(View.GONE);
                    divider1.setVisibility(View.GONE);
                    qtyView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                    qtyView.setEnabled(false);
                    divider2.setVisibility(View.GONE);
                    addBtn.setVisibility(View.GONE);

                    giftSubtractBtn.setVisibility(View.GONE);
                    giftQtyTv.setEnabled(false);
                    giftDivider1.setVisibility(View.GONE);
                    giftDivider2.setVisibility(View.GONE);
                    giftAddBtn.setVisibility(View.GONE);

                    qtyView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    // Read-only rows with no variance setting, or refused syncs, show the working
                    // lists; confirmed ones show the stored actual and gift quantities.
                    if (varianceConfirmation == null || selectedSync.getConfirmed() == 2) {
                        qtyView.setText(formatQty(sdkProduct, actualQuantities.get(position)));
                        giftQtyTv.setText(formatQty(sdkProduct, giftQuantities.get(position)));
                    } else {
                        qtyView.setText(formatQty(sdkProduct, sdkProductCK.getActualQuantity()));
                        giftQtyTv.setText(formatQty(sdkProduct, sdkProductCK.getActualGiftQuantity()));
                    }
                }

                if (showBuyPrice) {
                    buyPriceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatAmount(sdkProductCK.getSdkProduct().getBuyPrice()));
                } else {
                    buyPriceTv.setText("***");
                }

                barcodeTv.setVisibility(View.VISIBLE);
                barcodeTv.setText(sdkProduct.getBarcode());

                cursorTv.setText((position + 1) + ".");

                bindQuantityRow(sdkProductCK, position);

                // Weighing products with a weighing code for this module lose the steppers, and
                // their keyboard keys are disabled. The tags let the keyboard handler bind the
                // scale.
                if (sdkProduct.isWeighting()) {
                    boolean notAllowUpdate = false;

                    if (config.AppSettings.isWeighingCode(sdkProduct, "melveRel")) {
                        subtractBtn.setVisibility(View.GONE);
                        addBtn.setVisibility(View.GONE);
                        notAllowUpdate = true;
                    }

                    qtyView.setTag(R.id.tag_scale_product, sdkProductCK);
                    qtyView.setTag(R.id.tag_scale_product_not_allow_update_qty, notAllowUpdate);
                }

                // SN-enabled rows show selected SNs against actual plus gift quantity. For
                // example, 2 SNs with actual 2 and gift 1 shows 2/3.
                if (IndustryChecks.isDigitalAppliance() && sdkProductCK.getEnableSn() != null && sdkProductCK.getEnableSn() == 1) {
                    snSelectorLl.setVisibility(View.VISIBLE);

                    List<String> snList = sdkProduct.getProductSns();
                    int snQty = snList != null ? snList.size() : 0;
                    BigDecimal actualQty = actualQuantities.get(position).add(giftQuantities.get(position));

                    snTv.setText(getString(R.string.validated) + snQty + "/" + AmountUtils.formatDefault(actualQty));
                    snSelectorLl.setTag(R.id.tag_position, position);
                    snSelectorLl.setTag(R.id.tag_type, snType);
                    snSelectorLl.setOnClickListener(qtyClickListener);
                } else {
                    snSelectorLl.setVisibility(View.GONE);
                }

                if (AppSettings.isFlowScanCheck()) {
                    checkQtyLl.setVisibility(View.VISIBLE);
                    // A missing scanned quantity is set to zero on the row itself, so later
                    // comparisons never see null for a bound row.
                    if (sdkProductCK.getActualQuantity() == null) {
                        sdkProductCK.setActualQuantity(BigDecimal.ZERO);
                    }
                    checkQtyTv.setText(AmountUtils.formatDefault(sdkProductCK.getActualQuantity()));

                    // Activated marks a row whose scanned count differs from sent plus gift.
                    if (sdkProductCK.getActualQuantity().compareTo(sdkProductCK.getUpdateStock().add(sdkProductCK.getGiftQuantity())) == 0) {
                        checkQtyLl.setActivated(false);
                    } else {
                        checkQtyLl.setActivated(true);
                    }
                } else {
                    checkQtyLl.setVisibility(View.GONE);
                }

                // History mode hides the steppers but keeps their space, and drops the cell
                // backgrounds.
                if (flowMode == 1) {
                    addBtn.setVisibility(View.INVISIBLE);
                    subtractBtn.setVisibility(View.INVISIBLE);
                    giftAddBtn.setVisibility(View.INVISIBLE);
                    giftSubtractBtn.setVisibility(View.INVISIBLE);
                    qtyLl.setBackgroundResource(0);
                    giftBgLl.setBackgroundResource(0);
                    checkBgLl.setBackgroundResource(0);
                }
            }

            private String formatQty(SdkProduct sdkProduct, BigDecimal quantity) {
                // Products weighed on a scale show 3 decimals; others use the default format.
                if (ProductUtilKt.isWeightingInScale(sdkProduct)) {
                    return AmountUtils.format3Decimals(quantity);
                }

                return AmountUtils.formatDefault(quantity);
            }

            /**
             * The original column shows the sent total plus its gift part. The difference column
             * shows the edited minus the sent amounts. For example, 10 plus 2 gift edited to 9 and
             * 2 gives 12, a gift note of 2, and a difference of -1; a zero difference shows --.
             */
            private void bindQuantityRow(SdkProductCK sdkProductCK, int position) {
                SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
                BigDecimal quantity = sdkProductCK.getUpdateStock();
                BigDecimal giftQty = sdkProductCK.getGiftQuantity();
                boolean hasGiftQty = hasGiftQuantity(sdkProductCK);
                BigDecimal totalQuantity = hasGiftQty ? quantity.add(giftQty) : quantity;

                StringBuilder originalText = new StringBuilder();
                originalText.append(formatQty(sdkProduct, totalQuantity));
                if (hasGiftQty) {
                    originalText.append("\n").append(getString(R.string.has_gift)).append(formatQty(sdkProduct, giftQty));
                }
                originalQtyTv.setText(originalText.toString());

                BigDecimal diffQuantity = actualQuantities.get(position).subtract(quantity);
                BigDecimal diffGiftQty = hasGiftQty ? giftQuantities.get(position).subtract(sdkProductCK.getGiftQuantity()) : BigDecimal.ZERO;
                BigDecimal totalDiff = diffQuantity.add(diffGiftQty);

                diffQtyTv.setText(totalDiff.signum() == 0 ? "--" : formatQty(sdkProduct, totalDiff));
            }
        }

        /**
         * Scale reader bound to a weighing row's quantity cell while the keyboard is open, and
         * released when it closes.
         */
        private ScaleHelper weighingHelper = null;

        /**
         * Action codes stored in the tag_type tag and compared by the click listeners.
         */
        final int decreaseType = -1;
        final int keyboardType = 0;
        final int increaseType = 1;
        final int snType = 2;

        public ProductAdapter2(List<SdkProductCK> products) {
            this.products = products;

            weighingHelper = new ScaleHelper();
        }

        @Override
        public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.adapter_flow_request_item_new, parent, false);
            return new ProductViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
            holder.bindItem();
        }

        @Override
        public int getItemCount() {
            return products.size();
        }

        View.OnClickListener qtyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Keyboard entry: a new keyboard is attached to the tapped cell, and the value is
                // read back when it closes. Empty text becomes 0, and unparsable text is parsed as
                // zero by parseDecimalOrZero.
                if (type == keyboardType) {
                    final TextView qtyTv = (TextView) view;

                    keyboard = new PopupNumberKeyboard(qtyTv);
                    keyboard.setInputType(InputType.TYPE_NULL);

                    SdkProductCK sdkProductCK = (SdkProductCK) view.getTag(R.id.tag_scale_product);
                    if (sdkProductCK != null) {
                        SdkProduct sdkProduct = sdkProductCK.getSdkProduct();
                        if (weighingHelper != null && sdkProduct.isWeighting()) {
                            weighingHelper.bind(qtyTv, sdkProduct);
                            weighingHelper.setInputTarget(keyboard);
                            weighingHelper.setUnitName(sdkProductCK.getUpdateUnitName());
                        }

                        Boolean notAllowUpdateQty = (Boolean) view.getTag(R.id.tag_scale_product_not_allow_update_qty);
                        keyboard.setDisableKeysOnShow(notAllowUpdateQty);
                    }

                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = qtyTv.getText().toString();
                            Logger2.info("keyboard position = " + position);
                            Logger2.info("keyboard qtyStr = " + qtyStr);

                            if (!StringUtil2.isEmpty(qtyStr)) {
                                BigDecimal keyboardQuantity = AmountUtils.parseDecimalOrZero(qtyStr);
                                actualQuantities.set(position, keyboardQuantity);
                            } else {
                                qtyTv.setText("0");
                                actualQuantities.set(position, BigDecimal.ZERO);
                            }

                            updateTotals();

                            if (weighingHelper != null) {
                                weighingHelper.unregister();
                            }

                            // Only this row is rebound, after updateTotals has recomputed the
                            // footer.
                            notifyItemChanged(position);
                        }
                    });
                    keyboard.show();
                } else if (type == snType) {
                    final SdkProductCK sdkProductCK = products.get(position);

                    ArrayList<String> allSns;
                    final ArrayList<String> selectedSns;
                    // The SN pool for the row is read from the table once and then cached by
                    // position until the selection changes.
                    allSns = snListCache.get(position);
                    if (allSns == null) {
                        List<SyncMelveRelItemSN> syncMelveRelItemSns = MelveRelItemSnTable.instance.getSns("melveRelId=? and productUid=?", new String[]{selectedSync.getMelveRelId() + "", sdkProductCK.getSdkProduct().getUid() + ""});
                        allSns = new ArrayList<>(syncMelveRelItemSns.size());
                        for (SyncMelveRelItemSN syncMelveRelItemSn : syncMelveRelItemSns) {
                            allSns.add(syncMelveRelItemSn.getSN());
                        }
                        snListCache.put(position, allSns);
                    }
                    final ArrayList<String> snPool = allSns;

                    if (sdkProductCK.getSdkProduct().getProductSns() == null) {
                        sdkProductCK.getSdkProduct().setProductSns(new ArrayList<>());
                    }
                    // The product's own SN list is handed to the popup. The callback replaces its
                    // contents and appends newly added SNs to the pool, then resets the adapter to
                    // redraw the counts.
                    selectedSns = sdkProductCK.getSdkProduct().getProductSns();

                    PopupProductSNCheckFragment popupSNCheckFragment = PopupProductSNCheckFragment.Companion.create(snPool, selectedSns);
                    popupSNCheckFragment.setCallback((sns, snUids) -> {
                        sdkProductCK.getSdkProduct().getProductSns().clear();
                        sdkProductCK.getSdkProduct().getProductSns().addAll(sns);

                        if (snUids.size() > 0) {
                            snPool.addAll(snUids);
                        }

                        productLs.setAdapter(productAdapter);
                    });

                    addFragment(popupSNCheckFragment);
                } else {
                    BigDecimal quantity = actualQuantities.get(position);
                    // Steppers change the received quantity by 1, and a decrement happens only
                    // while the quantity is above zero.
                    if (type == decreaseType) {
                        if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                            quantity = quantity.subtract(BigDecimal.ONE);
                        }
                    } else if (type == increaseType) {
                        quantity = quantity.add(BigDecimal.ONE);
                    }

                    actualQuantities.set(position, quantity);
                    Logger2.info("ProduceAdapter position = " + position + ", qty = " + quantity);
                    notifyItemChanged(position);
                    updateTotals();
                }
            }
        };

        View.OnClickListener giftClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Integer position = (Integer) view.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) view.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                if (type == keyboardType) {
                    final TextView qtyTv = (TextView) view;

                    // The gift keyboard reuses the existing popup when there is one and moves it
                    // onto the tapped cell.
                    if (keyboard == null) {
                        keyboard = new PopupNumberKeyboard(qtyTv);
                        keyboard.setInputType(InputType.TYPE_NULL);
                    } else {
                        keyboard.attach(qtyTv);
                    }

                    keyboard.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            String qtyStr = qtyTv.getText().toString();
                            Logger2.info("keyboard position = " + position);
                            Logger2.info("keyboard qtyStr = " + qtyStr);

                            if (!StringUtil2.isEmpty(qtyStr)) {
                                BigDecimal keyboardQuantity = AmountUtils.parseDecimalOrZero(qtyStr);
                                // Typed gift quantities are capped at the row's original
                                // giftQuantity. For example, with a cap of 2, typing 5 shows a
                                // toast and sets 2.
                                BigDecimal maxQty = products.get(position).getGiftQuantity();
                                if (keyboardQuantity.compareTo(maxQty) <= 0) {
                                    giftQuantities.set(position, keyboardQuantity);
                                } else {
                                    showToast(getString(R.string.max_gift_qty, AmountUtils.formatDefault(maxQty)));

                                    qtyTv.setText(AmountUtils.formatDefault(maxQty));
                                    giftQuantities.set(position, maxQty);
                                }
                            } else {
                                qtyTv.setText("0");
                                giftQuantities.set(position, BigDecimal.ZERO);
                            }

                            updateTotals();

                            notifyItemChanged(position);
                        }
                    });
                    keyboard.show();
                } else {
                    BigDecimal quantity = giftQuantities.get(position);
                    if (type == decreaseType) {
                        if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                            quantity = quantity.subtract(BigDecimal.ONE);
                        }
                    } else if (type == increaseType) {
                        // The gift increment stops at the original giftQuantity and shows the cap
                        // instead.
                        BigDecimal maxQty = products.get(position).getGiftQuantity();
                        if (quantity.compareTo(maxQty) < 0) {
                            quantity = quantity.add(BigDecimal.ONE);
                        } else {
                            showToast(getString(R.string.max_gift_qty, AmountUtils.formatDefault(maxQty)));
                        }
                    }

                    giftQuantities.set(position, quantity);

                    notifyItemChanged(position);
                    updateTotals();
                }
            }
        };
    }

    /**
     * Adds one scan's worth to the row's scanned quantity and saves it at once. Only that row is
     * rebound, then focus returns to the scanner field.
     */
    private void addQuantity(int position, SdkProductCK sdkProductCK, BigDecimal addedQty) {
        BigDecimal oldQty = sdkProductCK.getActualQuantity() == null ? BigDecimal.ZERO : sdkProductCK.getActualQuantity();

        sdkProductCK.setActualQuantity(oldQty.add(addedQty));
        ProductCkDao.getInstance().updateActualQuantity(sdkProductCK);

        productAdapter.notifyItemChanged(position);

        updateTotals();

        requestKeywordFocus();
    }

    private void addAddPhotoButton(LinearLayout photoMdfLl) {
        View itemView = LayoutInflater.from(FlowSyncListActivity.this).inflate(R.layout.item_add_view, null, false);
        ImageView iv = itemView.findViewById(R.id.iv_ad_icon);
        TextView tvName = itemView.findViewById(R.id.tv_add);
        iv.setBackgroundResource(R.drawable.photo_picker_add_photo);

        // The label shows the count out of 5 once photos exist.
        if (photoPaths != null && photoPaths.size() > 0) {
            tvName.setText(photoPaths.size() + "/5");
        } else {
            tvName.setText(getString(R.string.add_picture));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去相册选
                Intent intent = new Intent(FlowSyncListActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                // The current selection is passed to the picker, and its result comes back in
                // onActivityResult under code 1111.
                intent.putExtra("SELECTED_PHOTOS", photoPaths);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("ARG_TARGET", 1);
                startActivityForResult(intent, 1111);
            }
        });

        photoMdfLl.addView(itemView);
    }

    /**
     * Called from every upload callback. When finished uploads equal the photo count,
     * submitConfirm is re-entered and now skips the photo step.
     */
    private void onPhotoUploaded() {
        //全部上传完毕
        if (uploadedCount.intValue() == photoPaths.size()) {
            uploadDone = true;

            //继续提交确认
            submitConfirm(selectedSync);
        }
    }

    /**
     * Recomputes the footer: the number of rows with a non-zero quantity, the total quantity, and
     * the buy-price amount; gift quantities are not included. For example, quantities 3, 0 and 2
     * with buy prices 1.5 and 4 on the non-zero rows give 2 rows, 5 units and 12.5.
     */
    private void updateTotals() {
        int count = products.size();
        BigDecimal qtyBigDecimal = BigDecimal.ZERO;
        BigDecimal buyPriceBigDecimal = BigDecimal.ZERO;

        int zeroQtyCount = 0;

        // While editable, any row differing from its sent quantity, on a sync between two
        // different users, opens the photo strip once. Otherwise the strip and its photos are
        // cleared.
        if (selectedSync.getHasSent() == 0 && varianceConfirmation != null) {
            boolean update = false;

            for (int i = 0; i < actualQuantities.size(); i++) {
                BigDecimal quantity = actualQuantities.get(i);
                qtyBigDecimal = qtyBigDecimal.add(quantity);

                if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                    zeroQtyCount++;
                } else {
                    buyPriceBigDecimal = buyPriceBigDecimal.add(products.get(i).getSdkProduct().getBuyPrice().multiply(quantity));
                }

                BigDecimal ssQuantity = products.get(i).getUpdateStock();
                if (ssQuantity.compareTo(quantity) != 0) {
                    update = true;
                }
            }

            // 调出/区域调拨申请
            if (!selectedSync.getFromSdkUser().equals(selectedSync.getToSdkUser()) && update) {
                if (dv2.getVisibility() == View.GONE) {
                    dv2.setVisibility(View.VISIBLE);
                    photoMdfHsv.setVisibility(View.VISIBLE);

                    addAddPhotoButton(photoMdfLl);
                }
            } else {
                clearPhotos();
            }
        } else {
            // Read-only totals use the same sources as bindItem: the working lists for syncs with
            // no variance setting or refused ones, and the stored actual quantities otherwise.
            if (varianceConfirmation == null || selectedSync.getConfirmed() == 2) {
                for (int i = 0; i < actualQuantities.size(); i++) {
                    BigDecimal quantity = actualQuantities.get(i);
                    qtyBigDecimal = qtyBigDecimal.add(quantity);

                    if (quantity.compareTo(BigDecimal.ZERO) == 0) {
                        zeroQtyCount++;
                    } else {
                        buyPriceBigDecimal = buyPriceBigDecimal.add(products.get(i).getSdkProduct().getBuyPrice().multiply(quantity));
                    }
                }
            } else {
                for (SdkProductCK sdkProductCK : products) {
                    qtyBigDecimal = qtyBigDecimal.add(sdkProductCK.getActualQuantity());

                    if (sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        zeroQtyCount++;
                    } else {
                        buyPriceBigDecimal = buyPriceBigDecimal.add(sdkProductCK.getSdkProduct().getBuyPrice().multiply(sdkProductCK.getActualQuantity()));
                    }
                }
            }
        }

        count = count - zeroQtyCount;

        allQtyTv.setText(getString(R.string.product_flow_all_qty_with_buy_price_tv, count + "", qtyBigDecimal + "", showBuyPrice ? DeviceUtil.currencySymbol + AmountUtils.formatAmount(buyPriceBigDecimal) : "***"));

        StringBuilder buyPriceHtml = new StringBuilder(getString(R.string.history_order_total_amount2));
        String mainColorHex = ResourceUtil.toHexColor(ResourceUtil.resolveThemeAttr(this, R.attr.mainColor));
        if (showBuyPrice) {
            buyPriceHtml.append("<font color='").append(mainColorHex).append("'>").append(DeviceUtil.currencySymbol).append(AmountUtils.formatAmount(buyPriceBigDecimal)).append("</font>");
        } else {
            buyPriceHtml.append("<font color='").append(mainColorHex).append("'>").append("***").append("</font>");
        }
        amountInfoTv.setText(Html.fromHtml(buyPriceHtml.toString()));
    }

    /**
     * Focus is posted so it lands after the current layout and dialog work, and scanner keys reach
     * keywordEt.
     */
    void requestKeywordFocus() {
        keywordEt.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.requestFocus();
            }
        });

        Logger2.info("keywordEtRequestFocus");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning to the screen restores focus to the scanner field.
        requestKeywordFocus();
    }

    private void setupSearch() {
        searchTimer = new Timer("timer-search");
        // Symbol characters are filtered out and the input is capped at 32 characters.
        searchInputEt.setFilters(new InputFilter[]{symbolFilter, new InputFilter.LengthFilter(32)});
        searchInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end and shows the clear button only when there is text.
                int length = searchInputEt.length();
                if (length > 0) {
                    searchInputEt.setSelection(length);
                    searchClearBtn.setVisibility(View.VISIBLE);
                } else {
                    searchClearBtn.setVisibility(View.INVISIBLE);
                }

                // Each change cancels the pending search and schedules a new one, so the list
                // reloads 500 ms after the last keystroke. The timer runs on its own thread, so
                // the reload is posted to the view.
                searchTimer.cancel();
                searchTimer = new Timer("timer-search");
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        searchInputEt.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshSyncList();
                            }
                        });
                    }
                }, 500);
            }
        });

        searchClearBtn.setOnClickListener(this::clearSearch);
    }

    private InputFilter symbolFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String inputStr = source.toString();
            // Only a source that is exactly one of these characters is dropped. A pasted "a+b"
            // passes unchanged.
            if (inputStr.equals("=") || inputStr.equals("+") || inputStr.equals("-") || inputStr.equals(" ")) {
                return "";
            }

            return source;
        }
    };
}
