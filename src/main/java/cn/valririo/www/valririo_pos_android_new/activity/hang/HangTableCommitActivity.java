/*
 * Lets the cashier send the current sale in RamStatic.session.sellingData to a restaurant table,
 * or park it as a pending order. A sale can go to one table alone, split an occupied table,
 * combine several free tables, or be added to a table's existing hang receipt. Areas come from
 * RamStatic.restaurantAreas: they are built at once when posType is 0, or after a host round trip
 * over HangSocketClient when posType is 1 or 3. Choosing an area rebuilds the table grid adapter,
 * and taps on tables route through onTableSelected by tableUseType and showState, usually via an
 * input fragment or remark popup, into commitTables or addToHangReceipt. With posType 0 a commit
 * closes the screen at once; otherwise a loading dialog waits while Otto HangEvents are turned
 * into LoadingEvents whose tag and arguments decide whether to finish, cancel or reload the areas.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import hang.ui.HangReceiptUtil;

import log.Logger2;

import app.settings.HangReceiptManager;
import app.settings.OperateLogger;

import app.jalsazo.OrderApi;

import app.db.HangReceiptDao;

import app.log.HangSocketClient;
import app.log.HangSocketServer;

import app.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapters read the fields areas, tables, selectedArea and tableUseType live, so changing any
 * of them only shows after a notifyDataSetChanged or a new adapter.
 */
public class HangTableCommitActivity extends BaseActivity {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.single_tv)
    TextView singleTv;
    @BindView(R.id.split_tv)
    TextView splitTv;
    @BindView(R.id.combine_tv)
    TextView combineTv;
    @BindView(R.id.order_ls)
    ListView areaList;
    @BindView(R.id.hang_table_gv)
    GridView hangTableGv;
    @BindView(R.id.combine_ll)
    LinearLayout combineLl;
    @BindView(R.id.combine_btn)
    Button combineBtn;
    @BindView(R.id.combine_table_info_tv)
    TextView combineTableInfoTv;
    @BindView(R.id.table_select_ll)
    LinearLayout tableSelectLl;
    @BindView(R.id.sale_list_ll)
    LinearLayout saleListLl;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;


    /**
     * Copy of RamStatic.restaurantAreas, refilled by initAreas; AreaListAdapter reads it by
     * position.
     */
    private List<SdkRestaurantArea> areas = new ArrayList<>();
    /**
     * Tables of selectedArea, replaced by the area's own list on each area switch;
     * TableGridAdapter and the combine loop index into it, so it must stay aligned with the
     * adapter's selected array.
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    private List<SdkRestaurantTable> pendingTables = new ArrayList<>();
    private AreaListAdapter areaAdapter;
    private TableGridAdapter tableAdapter;
    /**
     * Set by the area list click and used in dialog titles; onLoadingEvent with flag 3 checks it
     * for null to choose between reloading and closing.
     */
    private SdkRestaurantArea selectedArea;
    /**
     * The table last tapped in the grid; dialogs and callbacks opened from onTableSelected read it
     * when they run, not when they were created.
     */
    private SdkRestaurantTable selectedTable;
    /**
     * Last loading dialog shown by commitTables or showAddingDialog; each call replaces the
     * reference.
     */
    private LoadingDialog loadingDialog;
    /**
     * True from an area tap until the posted runnable has swapped in the new tables and adapter;
     * grid taps are ignored meanwhile so a tap is not resolved against a half-switched list.
     */
    private boolean areaSwitching;


    /**
     * 来自哪个界面的挂单操作，为 1 时带有订单实体
     */
    private int fromType;
    /**
     * Read from the "orderEntity" extra only when fromType is 1; used only by the single-table
     * input fragment path, which hangs it through OrderApi instead of commitTables.
     */
    private ProductOrderAndItems sourceOrder;
    /**
     * 0 单独一桌
     * 1 拆桌
     * 2 合桌
     */
    private int tableUseType = -1;

    /**
     * Shared handler for the mode tabs, help, combine, back and pending-order buttons. Each mode
     * tab acts only when the mode actually changes, updates the three tabs' selected state, shows
     * the combine bar only for mode 2, and redraws the grid because tile colors depend on
     * tableUseType.
     */
    @OnClick({R.id.single_tv, R.id.split_tv, R.id.combine_tv, R.id.help_tv, R.id.combine_btn, R.id.back_tv, R.id.pending_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                onBackPressed();
                break;
            case R.id.single_tv:
                // tableUseType starts at -1, so the performClick in initAreas always enters here
                // on first load; tableAdapter may still be null then, hence the null check.
                if (tableUseType != 0) {
                    tableUseType = 0;

                    singleTv.setSelected(true);
                    splitTv.setSelected(false);
                    combineTv.setSelected(false);
                    combineLl.setVisibility(View.GONE);
                    if (tableAdapter != null) {
                        tableAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.split_tv:
                if (tableUseType != 1) {
                    tableUseType = 1;

                    singleTv.setSelected(false);
                    splitTv.setSelected(true);
                    combineTv.setSelected(false);
                    combineLl.setVisibility(View.GONE);
                    if (tableAdapter != null) {
                        tableAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.combine_tv:
                if (tableUseType != 2) {
                    tableUseType = 2;

                    singleTv.setSelected(false);
                    splitTv.setSelected(false);
                    combineTv.setSelected(true);
                    // Only combine mode shows combineLl, which holds the button that commits the
                    // ticked tables.
                    combineLl.setVisibility(View.VISIBLE);
                    if (tableAdapter != null) {
                        tableAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.help_tv:
                Intent hangSettings = new Intent(HangTableCommitActivity.this, HangSettingActivity.class);
                startActivity(hangSettings);
                break;
            case R.id.combine_btn:
                // The flags are indexed like the field tables, which the local list below shadows,
                // hence this.tables. For example, flags {false, true, true} pick tables 1 and 2 of
                // the current area. Only toggleSelection sets flags, and a new adapter per area
                // switch clears them.
                final boolean[] selected = tableAdapter.getSelected();
                final List<SdkRestaurantTable> tables = new ArrayList<>(4);
                boolean hasSelected = false;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        tables.add(this.tables.get(i));
                        hasSelected = true;
                    }
                }

                // At least two tables must be ticked. The combine request itself receives
                // whatever tables were ticked.
                if (!hasSelected || tables.size() < 2) {
                    showToastRes(R.string.hang_combined_need_more_error);
                    return;
                }

                // With enableChildMenu an input fragment collects details first; its title lists
                // the area and each ticked table, e.g. "Hall - A1,A2" once the trailing comma is
                // dropped.
                if (AppSettings.enableChildMenu) {
                    StringBuffer sb = new StringBuffer(32);
                    sb.append(selectedArea.getName() + " - ");
                    for (SdkRestaurantTable table : tables) {
                        sb.append(table.getName());
                        sb.append(",");
                    }

                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    // print becomes 1 only when enableBalance is off; the same rule is repeated
                    // for each input fragment below.
                    int print = 0;
                    if (!AppSettings.enableBalance) {
                        print = 1;
                    }
                    TableCommitInputFragment inputFragment = TableCommitInputFragment.newInstance(1, sb.toString(), print);
                    inputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
                    // The seat fee and its name come from selectedTable, the last table tapped,
                    // not from the ticked list.
                    inputFragment.setSeatFee(selectedTable.getSeatingFee());
                    inputFragment.setSeatFeeName(selectedTable.getAreaSeatingFeeName());
                    inputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                        @Override
                        public void onConfirm(TableInputConfigVo config) {
                            commitTables(tables, config);
                        }
                    });

                    addFragment(inputFragment);
                } else {
                    // Without the child menu, enableBalance decides whether a remark popup is
                    // shown first; both paths commit with print set to true.
                    if (AppSettings.enableBalance) {
                        PopupRemark remark = PopupRemark.newInstance("");
                        remark.setRemarkListener(new PopupRemark.RemarkListener() {
                            @Override
                            public void onRemark(String remark) {
                                TableInputConfigVo config = new TableInputConfigVo.Builder()
                                        .remark(remark)
                                        .print(true)
                                        .build();
                                commitTables(tables, config);
                            }
                        });

                        addFragment(remark);
                    } else {
                        TableInputConfigVo config = new TableInputConfigVo.Builder()
                                .remark("")
                                .print(true)
                                .build();
                        commitTables(tables, config);
                    }
                }


                break;
            case R.id.pending_order_btn:
                // Parking the sale as a pending order needs no table; only the dialog's result
                // callback stores anything, while confirm and cancel store nothing.
                BaseDialogFragment warning = WarningDialogFragment.withMessageRes(R.string.pending_order_warning);
                warning.setListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onConfirmed() {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onResult(@Nullable Intent data) {
                        // The receipt gets three freshly generated ids, the third as a string, and
                        // the current sellingData; it is marked type 1, written straight to
                        // HangReceiptDao, and the screen returns RESULT_OK.
                        HangReceipt hangReceipt = HangReceiptManager.buildHangReceipt(
                                AmountUtils.generateLongId(),
                                AmountUtils.generateLongId(),
                                RamStatic.session.sellingData,
                                AmountUtils.generateLongId() + "",
                                false,
                                null);
                        hangReceipt.setType(1);

                        HangReceiptDao.getInstance().insertReceipt(hangReceipt);
                        showToastRes(R.string.pending_order_success);
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                warning.showInActivity(activity);
                break;
        }
    }

    /**
     * Shows a guider picker inside the given fragment's content, or on the activity itself when
     * home is null; the listener receives the choice.
     */
    public void showGuiderSelector(BaseFragment home, List<SdkGuider> subGuiders, PopupGuiderSelector.OnGuiderSelectedListener l, boolean noShowRemark) {
        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(subGuiders, noShowRemark);
        selector.setOnGuiderSelectedListener(l);
        if (home == null) {
            addFragment(selector);
        } else {
            home.addContent(selector);
        }
    }

    /**
     * Common commit step for all table modes. Remark and name from the config always overwrite the
     * sale's values, while a guider replaces the current one only when the config carries one.
     */
    private void commitTables(List<SdkRestaurantTable> tables, TableInputConfigVo config) {
        Logger2.debug("hangReceipts tableUseType = " + tableUseType);
        RamStatic.session.sellingData.remark = config.getRemark();
        RamStatic.session.sellingData.name = config.getName();
        if (config.getSdkGuider() != null) {
            RamStatic.session.sellingData.guider = config.getSdkGuider();
        }
        // With posType 0 the order is dispatched locally and the screen closes at once, whatever
        // tableUseType is.
        if (AppSettings.posType == 0) {
            HangReceiptManager.dispatchTableOrder(RamStatic.session.sellingData, tables, config);
            setResult(RESULT_OK);
            finish();
        } else {
            // Other posTypes pick the request by mode: 0 dispatches, 1 splits, 2 combines the
            // tables.
            if (tableUseType == 0) {
                HangReceiptManager.dispatchTableOrder(RamStatic.session.sellingData, tables, config);
            } else if (tableUseType == 1) {
                HangReceiptManager.splitVallaDor(RamStatic.session.sellingData, tables, config);
            } else if (tableUseType == 2) {
                HangReceiptManager.hangTables(RamStatic.session.sellingData, tables, config);
            }

            Logger2.debug("hangReceipts net");
            // The "clientHang" tag ties this dialog to onLoadingEvent and to the LoadingEvents
            // that onHangEvent posts for type 0 replies, which decide whether to finish, cancel or
            // reload.
            loadingDialog = LoadingDialog.newWithTagMessage("clientHang", ResourceUtil.getStringRes(R.string.client_hanging));
            loadingDialog.showInActivity(this);
        }
    }

    /**
     * Forces tableUseType to 1 for one commit so commitTables takes the split branch, then
     * restores the caller's mode; the split warning dialog uses it because it can be reached from
     * single-table mode. The request is chosen synchronously inside commitTables, so restoring
     * right after it returns does not change what was sent.
     */
    private void commitSplitTables(List<SdkRestaurantTable> tables, TableInputConfigVo config) {
        int originTablesUseType = tableUseType;
        tableUseType = 1;
        commitTables(tables, config);
        tableUseType = originTablesUseType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must follow setContentView so the bound views exist; the listeners set
        // below use those fields.
        setContentView(R.layout.activity_hang_table_commit);
        ButterKnife.bind(this);
        initWindow();
        // The "from" extra defaults to 0; only 1 makes the activity read a source order.
        fromType = getIntent().getIntExtra("from", 0);

        if (fromType == 1) {
            sourceOrder = (ProductOrderAndItems) getIntent().getSerializableExtra("orderEntity");
        }

        // posMode 5 hides tableSelectLl, so the mode stays what initAreas sets by clicking
        // single_tv.
        if (AppSettings.posMode == 5) {
            tableSelectLl.setVisibility(View.GONE);
        }

        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shares the "TAG_HANG_CLICK" guard with the grid, so a grid tap right after an
                // area tap is also dropped.
                if (ClickGuard.isFastClick("TAG_HANG_CLICK")) {
                    return;
                }

                areaSwitching = true;

                selectedArea = areas.get(position);
                areaAdapter.notifyDataSetChanged();

                // The table list and a new adapter are swapped in on a posted runnable, after the
                // area list redraw; the fresh adapter sizes its selected array to the new tables,
                // so combine ticks never carry over between areas.
                areaList.post(new Runnable() {
                    @Override
                    public void run() {
                        tables = selectedArea.getSdkRestaurantTables();
                        tableAdapter = new TableGridAdapter();
                        hangTableGv.setAdapter(tableAdapter);

                        areaSwitching = false;
                    }
                });
            }
        });

        hangTableGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Ignored while an area switch is pending, since tables and tableAdapter are not
                // yet replaced.
                if (ClickGuard.isFastClick("TAG_HANG_CLICK") || areaSwitching) {
                    return;
                }

                selectedTable = tables.get(position);
                // A table with showState 5 cannot be chosen here in any mode.
                if (selectedTable.getShowState() == 5) {
                    showToastRes(R.string.hang_web_order_warning);
                    return;
                }

                // When RamStatic.hasCashierAuth reports true for this id, the same id is passed to
                // an auth dialog and the selection goes on only after onVerified; cancelling drops
                // the tap. position is final so the callback can use it later.
                if (RamStatic.hasCashierAuth(1721804323489124745L)) {
                    AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1721804323489124745L);
                    authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            onTableSelected(position);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    authDialog.showInActivity(activity);
                } else {
                    onTableSelected(position);
                }
            }
        });
    }

    /**
     * posType 0 builds the areas from memory at once. posType 1 and 3 instead ask the host with a
     * ticket and show a loading state, which onHangEvent type 1 later hides before calling
     * initAreas, or ends by closing the screen.
     */
    @Override
    protected boolean initOnFirstFocus() {
        if(AppSettings.posType == 0) {
            initAreas();
        }

        if (AppSettings.posType == 1 ||
                AppSettings.posType == 3) {
            // The ticket carries the account, type 1, mark number "0" and no socket order.
            HangTicket getHangTicket = new HangTicket();
            getHangTicket.setAccount(RamStatic.valririoAccount.getAccount());
            getHangTicket.setType(1);
            getHangTicket.setMarkNO("0");
            getHangTicket.setSdkSocketOrder(null);
            HangSocketClient.offerJob(getHangTicket);
            showLoadingRes(R.string.get_host_hang);
        }

        return super.initOnFirstFocus();
    }

    /**
     * Rebuilds the area list from RamStatic.restaurantAreas and selects the first area. It also
     * runs again on reloads from onLoadingEvent and onHangEvent, so it clears the list first; a
     * null or empty source leaves the grid as it was.
     */
    private void initAreas() {
        areaAdapter = new AreaListAdapter();
        areaList.setAdapter(areaAdapter);
        // Resets the mode to single; performClick goes through onClick, which does nothing if the
        // mode is already 0.
        singleTv.performClick();

        areas.clear();

        List<SdkRestaurantArea> restaurantAreas = RamStatic.restaurantAreas;
        if (restaurantAreas != null) {
            areas.addAll(restaurantAreas);
        }

        if (areas.size() > 0) {
            // Going through the list's click listener runs the same selection and grid rebuild as
            // a user tap, including its fast-click guard.
            areaList.performItemClick(null, 0, 0);
        }
    }

    /**
     * Decides what a tap on selectedTable does from the mode and the table's showState. In single
     * mode, state 0 opens a new order, 3 is refused, and 1 or 2 leads to showSplitWarning. In
     * split mode only 1 or 2 proceed. In combine mode only state 0 tables toggle their tick. Other
     * combinations do nothing.
     */
    private void onTableSelected(final int position) {
        int showState = selectedTable.getShowState();
        if (tableUseType == 0) {
            if (showState == 0) {
                Logger2.debug("0000 AppConfig.needInputTableCnt = " + AppSettings.enableChildMenu);
                if (AppSettings.enableChildMenu) {
                    int print = 0;
                    if (!AppSettings.enableBalance) {
                        print = 1;
                    }
                    // Title is "area - table"; whether the people input shows depends on
                    // IndustryChecks, and the seat fee comes from the table.
                    TableCommitInputFragment inputFragment = TableCommitInputFragment.newInstance(1, selectedArea.getName() + " - " + selectedTable.getName(), print);
                    inputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
                    inputFragment.setSeatFee(selectedTable.getSeatingFee());
                    inputFragment.setSeatFeeName(selectedTable.getAreaSeatingFeeName());
                    inputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                        @Override
                        public void onConfirm(TableInputConfigVo config) {
                            List<SdkRestaurantTable> tables = new ArrayList<>(1);
                            tables.add(selectedTable);
                            // The guider is set here and again inside commitTables; setting it
                            // here also covers the fromType 1 path, which skips commitTables.
                            if (config.getSdkGuider() != null) {
                                RamStatic.session.sellingData.guider = config.getSdkGuider();
                            }

                            // fromType 1 hangs the source order through OrderApi and closes at
                            // once, whatever posType is.
                            if (fromType == 1) {
                                OrderApi.hangAndPrintReceipt(sourceOrder, tables, config);
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                commitTables(tables, config);
                            }
                        }
                    });

                    addFragment(inputFragment);
                } else {
                    Logger2.debug("selectTable = " + selectedTable);
                    final List<SdkRestaurantTable> tables = new ArrayList<>(1);
                    tables.add(selectedTable);

                    if (AppSettings.enableBalance) {
                        // This fragment gets 2 as its third argument and no seat fee.
                        TableCommitInputFragment inputFragment = TableCommitInputFragment.newInstance(1, selectedArea.getName() + " - " + selectedTable.getName(), 2);
                        inputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
                        inputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                            @Override
                            public void onConfirm(TableInputConfigVo config) {
                                // tables already holds selectedTable from above.
                                commitTables(tables, config);
                            }
                        });
                        addFragment(inputFragment);
                    } else {
                        TableInputConfigVo config = new TableInputConfigVo.Builder()
                                .remark("")
                                .print(true)
                                .build();
                        commitTables(tables, config);
                    }


                }
            } else if (showState == 3) {
                //合单的情况下，无法进行拆桌操作
                showToastRes(R.string.combined_can_not_split);
            } else if (showState == 1 || showState == 2) {
                showSplitWarning(showState);
            }

        } else if (tableUseType == 1) {
            if (showState == 0) {
                showToastRes(R.string.split_need_more_people);
            } else if (showState == 3) {
                showToastRes(R.string.combined_can_not_split);
            } else if (showState == 1 || showState == 2) {
                Logger2.debug("1111 AppConfig.needInputTableCnt = " + AppSettings.enableChildMenu);
                if (AppSettings.enableChildMenu) {
                    int print = 0;
                    if (!AppSettings.enableBalance) {
                        print = 1;
                    }
                    // Uses the table's showName in the title when it is set, otherwise its name,
                    // e.g. "Hall - A1".
                    TableCommitInputFragment inputFragment = TableCommitInputFragment.newInstance(1, TextUtils.isEmpty(selectedTable.getShowName()) ? selectedArea.getName() + " - " + selectedTable.getName() : selectedArea.getName() + " - " + selectedTable.getShowName(), print);
                    inputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
                    inputFragment.setSeatFee(selectedTable.getSeatingFee());
                    inputFragment.setSeatFeeName(selectedTable.getAreaSeatingFeeName());
                    inputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                        @Override
                        public void onConfirm(TableInputConfigVo config) {
                            List<SdkRestaurantTable> tables = new ArrayList<>();
                            tables.add(selectedTable);
                            commitTables(tables, config);
                        }
                    });

                    addFragment(inputFragment);
                } else {
                    final List<SdkRestaurantTable> tables = new ArrayList<>();
                    tables.add(selectedTable);

                    if (AppSettings.enableBalance) {
                        // enableBalance puts a remark popup before the commit; otherwise the
                        // commit happens at once with an empty remark.
                        PopupRemark remark = PopupRemark.newInstance("");

                        remark.setRemarkListener(new PopupRemark.RemarkListener() {
                            @Override
                            public void onRemark(String remark) {
                                TableInputConfigVo config = new TableInputConfigVo.Builder()
                                        .remark(remark)
                                        .print(true)
                                        .build();
                                commitTables(tables, config);
                            }
                        });
                        addFragment(remark);
                    } else {
                        TableInputConfigVo config = new TableInputConfigVo.Builder()
                                .remark("")
                                .print(true)
                                .build();
                        commitTables(tables, config);

                    }
                }
            }
        } else if (tableUseType == 2) {
            if (showState == 3) {
                showToastRes(R.string.combined_can_not_combine);
            } else if (showState == 1 || showState == 2) {
                showToastRes(R.string.combined_need_no_people);
            } else if (showState == 0) {
                // position is the tap's grid index, which matches the selected array because the
                // adapter was built for the current tables.
                tableAdapter.toggleSelection(position);
            }
        }
    }

    /**
     * Offers split or add-to-existing for an occupied table. The split OK button appears only when
     * showState is 1 and HangReceiptManager.isSplitTable reports the table as not split; otherwise
     * the split message is used and the OK text is set to null. The middle button always offers
     * adding to the table's receipt.
     */
    private void showSplitWarning(int showState) {
        boolean showSplit = true;
        int message;

        if (showState == 1 && !HangReceiptManager.isSplitTable(selectedTable)) {
            message = R.string.hang_commit_warning_msg;
        } else {
            message = R.string.hang_commit_split_msg;
            showSplit = false;
        }

        HangWarningDialogFragment warning = HangWarningDialogFragment.createWithTitleAndMessageRes(R.string.hang_commit_warning_title, message);
        if (showSplit) {
            warning.setOkText(getString(R.string.hang_commit_warning_split));
        } else {
            warning.setOkText(null);
        }
        warning.setMiddleText(getString(R.string.hang_commit_warning_combine));

        warning.setListener(new BaseDialogFragment.DialogListener() {
            @Override
            public void onCancelled() {
                Logger2.debug("chl", "closeClick");
            }

            @Override
            public void onConfirmed() {
                Logger2.debug("chl", "doNegativeClick");
            }

            // The OK result splits the table: each path below ends in commitSplitTables, so the
            // split request is sent even when the current mode is single.
            @Override
            public void onResult(Intent data) {
                Logger2.debug("chl", "doPositiveClick");
                if (AppSettings.enableChildMenu) {
                    // The print argument follows the same rule as elsewhere: 1 when enableBalance
                    // is off, else 0.
                    TableCommitInputFragment inputFragment = TableCommitInputFragment.newInstance(1, TextUtils.isEmpty(selectedTable.getShowName()) ? selectedArea.getName() + " - " + selectedTable.getName() : selectedArea.getName() + " - " + selectedTable.getShowName(), !AppSettings.enableBalance ? 1 : 0);
                    inputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
                    inputFragment.setSeatFee(selectedTable.getSeatingFee());
                    inputFragment.setSeatFeeName(selectedTable.getAreaSeatingFeeName());
                    inputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                        @Override
                        public void onConfirm(TableInputConfigVo config) {
                            List<SdkRestaurantTable> tables = new ArrayList<>();
                            tables.add(selectedTable);

                            commitSplitTables(tables, config);
                        }
                    });

                    addFragment(inputFragment);
                } else {
                    final List<SdkRestaurantTable> tables = new ArrayList<>();
                    tables.add(selectedTable);

                    if (AppSettings.enableBalance) {
                        PopupRemark remark = PopupRemark.newInstance("");
                        remark.setRemarkListener(new PopupRemark.RemarkListener() {
                            @Override
                            public void onRemark(String remark) {
                                TableInputConfigVo config = new TableInputConfigVo.Builder()
                                        .remark(remark)
                                        .print(true)
                                        .build();
                                commitSplitTables(tables, config);
                            }
                        });
                        addFragment(remark);
                    } else {
                        TableInputConfigVo config = new TableInputConfigVo.Builder()
                                .remark("")
                                .print(true)
                                .build();
                        commitSplitTables(tables, config);
                    }
                }
            }
        });

        warning.setMiddleListener(new HangWarningDialogFragment.OnMiddleClickListener() {
            @Override
            public void onMiddleClick() {
                Logger2.debug("chl", "onMiddleClick");

                // Uses the untagged fast-click guard, separate from the grid's tag.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // A sale with an appointment cannot be added to another table's receipt.
                if (RamStatic.session.hasAppointment) {
                    showToast(getString(R.string.appointment_can_not_splite));
                    return;
                }

                if(selectedTable != null){
                    // Looks up receipts for the table; the first becomes the session's hangReceipt
                    // and its discount is copied into the sale before adding. An empty result
                    // shows the table-changed toast.
                    List<HangReceipt> hangReceipts = HangReceiptUtil.getHangReceiptsByTable(selectedTable);
                    if(ListUtil.isNotEmpty(hangReceipts)){
                        RamStatic.session.hangReceipt = hangReceipts.get(0);
                        RamStatic.session.sellingData.discount = RamStatic.session.hangReceipt.getDiscount();

                        if(ListUtil.isNotEmpty(hangReceipts)){
                            addToHangReceipt(hangReceipts.get(0));
                        }
                    }else {
                        showToastRes(R.string.table_has_changed);
                    }
                }
            }
        });

        warning.showInActivity(this);
    }

    /**
     * Merges the current sale into an existing receipt. With the child menu, the input fragment
     * starts from the receipt's count, locks the people count and allows zero; a receipt flag of 5
     * sets the wait state, and a null flag leaves it unset.
     */
    public void addToHangReceipt(final HangReceipt receipt) {
        if (AppSettings.enableChildMenu) {
            String title = selectedArea.getName() + " - " + selectedTable.getName();
            int print = 0;
            if (!AppSettings.enableBalance) {
                print = 1;
            }
            TableCommitInputFragment tableCommitInputFragment = TableCommitInputFragment.newInstance(receipt.getCnt(), title, print);
            tableCommitInputFragment.setPeopleCntEnabled(false);
            tableCommitInputFragment.setAllowZeroPeople(true);
            if (receipt.getFlag() != null) {
                tableCommitInputFragment.setWaitState(receipt.getFlag() == 5);
            }
            tableCommitInputFragment.setShowInputPeople(IndustryChecks.isModeOneOrSixSwitch());
            tableCommitInputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                @Override
                public void onConfirm(TableInputConfigVo config) {
                    // Unlike commitTables, the guider is overwritten here even when the config has
                    // none.
                    RamStatic.session.sellingData.remark = config.getRemark();
                    RamStatic.session.sellingData.name = config.getName();
                    RamStatic.session.sellingData.guider = config.getSdkGuider();

                    // When a guider was picked it is appended to each product's guider list,
                    // creating the list for products that have none; with no guider the products
                    // are untouched.
                    for (Product p : RamStatic.session.sellingData.products) {
                        List<SdkGuider> sdkGuiders = p.getSdkGuiders();
                        if (sdkGuiders == null) {
                            sdkGuiders = new ArrayList<>();
                        }
                        if (config.getSdkGuider() != null) {
                            sdkGuiders.add(config.getSdkGuider());
                            p.setSdkGuiders(sdkGuiders);
                        }
                    }
                    // posType 0 or 4 merges locally and closes; posType 1 sends the merge to the
                    // host and waits on the adding dialog. Other posTypes only log the operation.
                    if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                        HangReceiptManager.hangReceiptForSelfOrder(receipt, RamStatic.session.sellingData, config.isPrint());
                        showToastRes(R.string.host_add_to_success);
                        setResult(RESULT_OK);
                        finish();
                    } else if (AppSettings.posType == 1) {
                        showToastRes(R.string.host_add_to_success);
                        HangReceiptManager.addHostVallaDorFromReceipt(receipt, RamStatic.session.sellingData);
                        showAddingDialog();
                    }
                    OperateLogger.logAddAllHangItems(receipt);
                }
            });
            addFragment(tableCommitInputFragment);
        } else {
            // The same split by posType without the fragment, with printing always on.
            if (AppSettings.posType == 0 || AppSettings.posType == 4) {
                HangReceiptManager.hangReceiptForSelfOrder(receipt, RamStatic.session.sellingData, true);
                showToastRes(R.string.host_add_to_success);
                setResult(RESULT_OK);
                finish();
            } else if (AppSettings.posType == 1) {
                showToastRes(R.string.host_add_to_success);
                HangReceiptManager.addHostVallaDorFromReceipt(receipt, RamStatic.session.sellingData);
                showAddingDialog();
            }
            OperateLogger.logAddAllHangItems(receipt);
        }
    }

    /**
     * The tag, tagPrefix plus "clientHangAdd", must match what onHangEvent posts for type 2
     * replies and what onLoadingEvent checks; it is also registered through addHandlerTag.
     */
    public void showAddingDialog() {
        String tag = tagPrefix + "clientHangAdd";
        loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.client_hang_adding));
        loadingDialog.showInActivity(this);
        addHandlerTag(tag);
    }

    /**
     * Reacts to loading events by tag. For "clientHang", callback code 1 closes with RESULT_OK,
     * and code 2 reads the custom argument that onHangEvent set from the error text. For the
     * adding tag only code 1 is handled.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        if (tag.equals("clientHang")) {
            if (event.getCallBackCode() == 1) {
                setResult(RESULT_OK);
                finish();
            }
            if (event.getCallBackCode() == 2) {
                // 1 reloads the areas, 2 closes with RESULT_CANCELED, and 3 reloads if an area was
                // chosen, else closes.
                int flag = event.getCustomerArgs();
                if (flag == 1) {
                    initAreas();
                } else if (flag == 2) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else if (flag == 3) {
                    if (selectedArea != null) {
                        initAreas();
                    } else {
                        finish();
                    }
                }
            }
        } else if (tag.equals(tagPrefix + "clientHangAdd")) {
            if (event.getCallBackCode() == 1) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(final RefreshEvent event) {
        Logger2.debug("chl", "=======" + Thread.currentThread().getName());
        // Type 25 closes the screen after detaching both adapters; the work is posted to the UI
        // thread because Otto calls subscribers on the posting thread.
        if (event.getType() == 25) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    areaList.setAdapter(null);
                    hangTableGv.setAdapter(null);
                    showToastRes(R.string.table_has_changed);
                    finish();
                }
            });
        }
    }

    /**
     * Turns host replies into UI steps on the UI thread. A result of 112233 takes the first branch
     * and any other value the second. Type 1 ends the loading state from initOnFirstFocus; types 0
     * and 2 are forwarded as LoadingEvents tagged "clientHang" and the adding tag, with status 1
     * or 2 and a message.
     */
    @Subscribe
    public void onHangEvent(final HangEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = event.getType();
                if (event.getResult() == 112233) {
                    if (type == 1) {
                        hideLoading();
                        initAreas();
                    } else if (type == 0) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("clientHang");
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                    } else if (type == 2) {
                        String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);

                        // The adding tag is registered again here, as in showAddingDialog.
                        addHandlerTag(tag);
                    }
                } else {
                    if (type == 1) {
                        hideLoading();
                        showToast(event.getMsg());
                        setResult(RESULT_CANCELED);
                        finish();
                    } else if (type == 0) {
                        String errorMsg = event.getMsg();
                        // The error text picks the custom argument read by onLoadingEvent:
                        // "repeat" gives 1, which reloads the areas;
                        // HangSocketServer.hostPhoneError gives 2, which closes as cancelled;
                        // anything else gives 3.
                        Logger2.debug("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(HangSocketServer.hostPhoneError));
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag("clientHang");
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(errorMsg);
                        if (errorMsg.equals("repeat")) {
                            loadingEvent.setCustomerArgs(1);
                        } else if (errorMsg.equals(HangSocketServer.hostPhoneError)) {
                            loadingEvent.setCustomerArgs(2);
                        } else {
                            loadingEvent.setCustomerArgs(3);
                        }
                        BusProvider.getInstance().post(loadingEvent);
                    } else if (type == 2) {
                        String tag = tagPrefix + "clientHangAdd";
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(event.getMsg());
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }
        });
    }

    /**
     * Rows show each area's name and its used/total table count, and mark selectedArea as
     * activated.
     */
    class AreaListAdapter extends BaseAdapter {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_table_area, null);
            }

            // The holder lives in the view's tag; a recycled view keeps its holder and is rebound
            // only when it now shows a different area by equals.
            AreaViewHolder viewHolder = (AreaViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new AreaViewHolder(convertView);
            }

            SdkRestaurantArea restaurantArea = areas.get(position);
            if (viewHolder.boundArea == null || !viewHolder.boundArea.equals(restaurantArea)) {
                viewHolder.bind(restaurantArea);
                convertView.setTag(viewHolder);
            }

            // Counts tables whose showState is not 0; e.g. 3 used of 10 shows "3" and "/10". The
            // count is redone on every draw, so it follows state changes without a rebind.
            int count = 0;
            List<SdkRestaurantTable> tables = areas.get(position).getSdkRestaurantTables();
            for (SdkRestaurantTable table : tables) {
                if (table.getShowState() != 0) {
                    count++;
                }
            }
            viewHolder.usedCountText.setText(count + "");
            viewHolder.allCountText.setText("/" + restaurantArea.getSdkRestaurantTables().size());

            // The activated state marks the row equal to selectedArea; the area click calls
            // notifyDataSetChanged so this is re-evaluated for each row.
            if (restaurantArea.equals(selectedArea)) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return areas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class AreaViewHolder {
            TextView nameText;
            TextView usedCountText;
            TextView allCountText;
            SdkRestaurantArea boundArea;

            AreaViewHolder(View convertView) {
                nameText = (TextView) convertView.findViewById(R.id.name_tv);
                usedCountText = (TextView) convertView.findViewById(R.id.used_tv);
                allCountText = (TextView) convertView.findViewById(R.id.all_tv);
            }

            void bind(SdkRestaurantArea restaurantArea) {
                Logger2.debug("restaurantArea.name = " + restaurantArea.getName());
                nameText.setText(restaurantArea.getName());
                boundArea = restaurantArea;
            }
        }
    }

    /**
     * Grid over the field tables with a per-position tick array for combine mode. The array is
     * sized once in the constructor from tables, so the adapter must be rebuilt whenever tables is
     * replaced, as the area click does.
     */
    class TableGridAdapter extends BaseAdapter {
        private boolean[] selected;

        public TableGridAdapter() {
            selected = new boolean[tables.size()];
        }

        public void toggleSelection(int position) {
            // Flips the tick and redraws; getView turns the flag into the activated state.
            selected[position] = !selected[position];
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_hang_table_item, null);
            }

            TableViewHolder viewHolder = (TableViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new TableViewHolder(convertView);
            }

            SdkRestaurantTable restaurantTable = tables.get(position);
            // bind, which sets name, state text, people, amount and time, runs only when the row
            // shows a different table; color and tick below are recomputed on every draw, which is
            // what a mode switch's notifyDataSetChanged relies on.
            if (viewHolder.boundTable == null || !viewHolder.boundTable.equals(restaurantTable)) {
                viewHolder.bind(restaurantTable);
                convertView.setTag(viewHolder);
            }

            // The background follows the mode: showState 1 or 2 is pp_blue only in split mode,
            // free tables are pp_blue except in split mode, and states 3 and 5 always use the
            // plain background.
            int showState = restaurantTable.getShowState();
            if (showState == 1) {
                if (tableUseType == 1) {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.pp_blue));
                } else {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.hang_table_item_left_bg));
                }
            } else if (showState == 2) {
                if (tableUseType == 1) {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.pp_blue));
                } else {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.hang_table_item_left_bg));
                }
            } else if (showState == 3) {
                // 已合单
                viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.hang_table_item_left_bg));
            } else if (showState == 5) {
                // 网单
                viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.hang_table_item_left_bg));
            } else {
                // 空台
                if (tableUseType == 1) {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.hang_table_item_left_bg));
                } else {
                    viewHolder.rootLayout.setBackgroundColor(ResourceUtil.getColorCompat(R.color.pp_blue));
                }
            }

            if (selected[position]) {
                convertView.setActivated(true);
            } else {
                convertView.setActivated(false);
            }

            return convertView;
        }

        /**
         * Returns the live array, not a copy; the combine button reads it by index.
         */
        public boolean[] getSelected() {
            return selected;
        }

        @Override
        public int getCount() {
            return tables.size();
        }

        @Override
        public Object getItem(int position) {
            return tables.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        class TableViewHolder {
            RelativeLayout rootLayout;
            LinearLayout usedLayout;
            TextView nameText;
            TextView peopleCountText;
            TextView amountText;
            TextView emptyTableText;
            TextView stateText;
            TextView timeText;
            ImageView stateImage;
            SdkRestaurantTable boundTable;

            TableViewHolder(View convertView) {
                rootLayout = (RelativeLayout) convertView.findViewById(R.id.left_rl);
                usedLayout = (LinearLayout) convertView.findViewById(R.id.used_ll);
                nameText = (TextView) convertView.findViewById(R.id.name_tv);
                peopleCountText = (TextView) convertView.findViewById(R.id.people_cnt_tv);
                amountText = (TextView) convertView.findViewById(R.id.amount_tv);
                emptyTableText = (TextView) convertView.findViewById(R.id.empty_table_tv);
                stateText = (TextView) convertView.findViewById(R.id.state_tv);
                timeText = (TextView) convertView.findViewById(R.id.time_tv);
                stateImage = (ImageView) convertView.findViewById(R.id.state_iv);
            }

            /**
             * Mode five prefers showName when it is set; other modes always show the name.
             */
            void bind(SdkRestaurantTable restaurantTable) {
                if (IndustryChecks.isModeFive()) {
                    if (!TextUtils.isEmpty(restaurantTable.getShowName())) {
                        nameText.setText(restaurantTable.getShowName());
                    } else {
                        nameText.setText(restaurantTable.getName());
                    }
                } else {
                    nameText.setText(restaurantTable.getName());
                }

                int serviceState = restaurantTable.getServiceState();
                // Service states 0 to 4 each set a label, with 2 and 4 sharing one; any other
                // value leaves the text unchanged.
                switch (serviceState) {
                    case 0:
                        stateText.setText("");
                        break;
                    case 1:
                        stateText.setText(R.string.book);
                        break;
                    case 3:
                        stateText.setText(R.string.kitchenQuick);
                        break;
                    case 2:
                        stateText.setText(R.string.minute);
                        break;
                    case 4:
                        stateText.setText(R.string.minute);
                        break;
                }

                int showState = restaurantTable.getShowState();
                // A non-zero showState shows the used block: state 5 shows the web order label in
                // place of a people count, and other states show cnt with a unit chosen by posMode
                // 5, plus the amount and elapsed minutes. A free table shows the empty label and a
                // zero amount, and its time text is left as it was.
                if (showState != 0) {
                    emptyTableText.setVisibility(View.GONE);
                    usedLayout.setVisibility(View.VISIBLE);
                    if (showState == 5) {
                        peopleCountText.setText(ResourceUtil.getStringRes(R.string.hang_self_web_order));
                    } else {
                        // posMode 5 picks the unit_zhi string and any other posMode picks
                        // unit_ren, e.g. a cnt of 4 shows as 4 followed by that unit.
                        String unit = ResourceUtil.getStringRes(AppSettings.posMode == 5 ? R.string.unit_zhi : R.string.unit_ren);
                        peopleCountText.setText(restaurantTable.getCnt() + unit);
                    }

                    amountText.setText(DeviceUtil.currencySymbol + AmountUtils.formatWithRounding(restaurantTable.getAmount()));
                    int passTimeMinutes = restaurantTable.getPassTime();
                    timeText.setText(passTimeMinutes + "");
                    Logger2.debug("passTimeMinutes = " + passTimeMinutes);
                } else {
                    emptyTableText.setVisibility(View.VISIBLE);
                    usedLayout.setVisibility(View.GONE);
                    peopleCountText.setText("");
                    amountText.setText(DeviceUtil.currencySymbol + "0.00");
                }

                // Remembered so getView can skip rebinding while the row keeps showing this table.
                boundTable = restaurantTable;
            }
        }
    }
}
