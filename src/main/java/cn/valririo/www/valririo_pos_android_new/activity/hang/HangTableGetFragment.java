/*
 * Shows one dining area's tables in a grid and turns a tap into one of three actions chosen by
 * mode: open the tapped table's hang screen, exchange a hung table onto an empty one, or collect
 * several tables for a combined checkout. onCreateView reads the area and tables put into the
 * arguments by newInstance, builds the adapter and applies the settings that hide buttons, while
 * setArea later swaps in another area. Grid taps pass a click guard and an optional authorization
 * dialog before reaching onTableSelected, and onClick moves mode between its values and keeps the
 * buttons and highlights in step. A confirmed combine stores the tables' receipts in the shared
 * session and finishes the host activity with a result code.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTableExchange;
import cn.valririo.www.mo.SocketHangTableExchange;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import app.vallador.TableAdapter;

import app.settings.VallaDorManager;
import app.settings.HangReceiptManager;

import app.log.AppLogger;
import app.log.HangSocketClient;
import config.AppSettings;
import app.config.RamStatic;
import app.ui.ResourceUtil;
import log.Logger2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HangTableGetFragment extends BaseFragment {
    @BindView(R.id.area_name_tv)
    TextView areaNameTv;
    @BindView(R.id.empty_table_tv)
    TextView emptyTableTv;
    @BindView(R.id.book_table_tv)
    TextView bookTableTv;
    @BindView(R.id.hurry_table_tv)
    TextView hurryTableTv;
    @BindView(R.id.hang_table_gv)
    GridView hangTableGv;
    @BindView(R.id.combine_table_info_tv)
    TextView combineTableInfoTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.combine_btn)
    Button combineBtn;
    @BindView(R.id.table_fun_ll)
    LinearLayout tableFunLl;

    /**
     * Rebuilt in onCreateView and setArea; refresh, the selection handlers and onClick all call it
     * without a null check, so they must not run before the view is created.
     */
    private TableAdapter tableAdapter;
    private SdkRestaurantArea area;
    /**
     * Tables of the current area, indexed directly by grid position; replaced from the arguments
     * in onCreateView and by setArea.
     */
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    /**
     * Tables picked for combined checkout, in tap order; this same list object is given to the
     * adapter as its highlight set, so changes here show once the adapter is notified.
     */
    private List<SdkRestaurantTable> combineTables = new ArrayList<>();

    // 0: open table, 1: exchange tables, 2: combine tables
    private int mode = 0;
    /**
     * Source of a pending exchange; non-null means the next tap in mode 1 picks the target table.
     */
    private SdkRestaurantTable exchangeFromTable;
    private SdkRestaurantTable exchangeToTable;
    /**
     * Cleared in onCreateView when combining is unavailable, so leaving exchange mode does not
     * bring the combine button back.
     */
    private boolean combineAllowed = true;

    /**
     * Holds the dialog shown while a remote table exchange is sent.
     */
    private LoadingDialog loadingDialog;

    public HangTableGetFragment() {
        animType = -1;
    }

    /**
     * Packs the area and its tables into the arguments Bundle that onCreateView reads back; the
     * list is cast to Serializable, so a list type that does not implement it throws
     * ClassCastException here.
     */
    public static final HangTableGetFragment newInstance(SdkRestaurantArea area, List<SdkRestaurantTable> areaRestaurantTables) {
        HangTableGetFragment fragment = new HangTableGetFragment();
        Bundle args = new Bundle();
        args.putSerializable("selectedArea", area);
        args.putSerializable("areaRestaurantTables", (Serializable) areaRestaurantTables);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The receipts travel only through RamStatic.session, not through an Intent; the host activity
     * then gets result code 9870 and is finished.
     */
    private void returnToCheckout(List<HangReceipt> hangReceipts) {
        RamStatic.session.hangReceiptList = hangReceipts;
        AppLogger.getInstance().logMessage(tag, " 挂单跳收银");
        getActivity().setResult(9870);
        getActivity().finish();
    }

    /**
     * Dispatches a grid tap by mode: mode 0 opens any table whose show state is not 0, mode 1
     * takes a state-1 table as source and then a state-0 table as target, and mode 2 toggles
     * state-1 tables in the combine set. State 5 gets its own warning in modes 1 and 2, and other
     * rejected states get a generic message.
     */
    private void onTableSelected(int position) {
        SdkRestaurantTable selectTable = tables.get(position);
        if (mode == 0) {
            if (selectTable.getShowState() == 0) {
                showToastRes(R.string.table_not_hang);
            } else {
                ((HangTableGetActivity) getActivity()).openHangGetActivity(selectTable);
            }
        } else if (mode == 1) {
            Logger2.debug("DDDDDDD selectTable = " + selectTable);
            // No source yet, so this tap chooses one; only show state 1 qualifies, and it is drawn
            // as the selected table.
            if (exchangeFromTable == null) {
                if (selectTable.getShowState() == 1) {
                    exchangeFromTable = selectTable;
                    tableAdapter.setSelectedTable(selectTable);
                    tableAdapter.notifyDataSetChanged();
                } else if (selectTable.getShowState() == 5) {
                    showToastRes(R.string.self_table_exchange_warning);
                } else {
                    showToastRes(R.string.table_exchange_only_single);
                }
            } else {
                // A source is already chosen, so the target must have show state 0; otherwise the
                // source stays selected and a warning is shown.
                if (selectTable.getShowState() == 0) {
                    exchangeToTable = selectTable;
                    // posType 0 exchanges locally and reads a result code: 0 is success, while 4
                    // and any other value show different warnings and keep the source selected.
                    if (AppSettings.posType == 0) {
                        int result = HangReceiptManager.exchangeTables(exchangeFromTable, selectTable);
                        Logger2.debug("XXXXXX DDDD result = " + result);
                        if (result == 0) {
                            showToastRes(R.string.table_exchange_success);
                            VallaDorManager.reuploadTableOrders(exchangeToTable, tag + "-TableExchange");
                            exchangeFromTable = null;
                            exchangeToTable = null;
                            tableAdapter.setSelectedTable(null);
                            tableAdapter.notifyDataSetChanged();
                            // Mode is still 1 here, so this click runs the exchange button's exit
                            // branch: the label is restored, combine reappears if allowed, and
                            // mode returns to 0.
                            exchangeBtn.performClick();
                            ((HangTableGetActivity) getActivity()).refreshAreaAdapter();
                        } else if (result == 4) {
                            showToastRes(R.string.table_exchange_only_null);
                        } else {
                            showToastRes(R.string.table_exchange_only_single);
                        }
                    } else {
                        // Other pos types send the exchange as a job to HangSocketClient by table
                        // uid and show a loading dialog; this branch leaves exchangeFromTable,
                        // exchangeToTable and mode 1 as they are.
                        HangTableExchange hangTableExchange = new HangTableExchange();
                        SocketHangTableExchange socketHangTableExchange = new SocketHangTableExchange();
                        socketHangTableExchange.setFromTableUid(exchangeFromTable.getUid());
                        socketHangTableExchange.setToTableUid(exchangeToTable.getUid());
                        hangTableExchange.setSocketHangTableExchange(socketHangTableExchange);
                        HangSocketClient.offerJob(hangTableExchange);
                        loadingDialog = LoadingDialog.newWithTagMessage("tableExchange", getString(R.string.client_table_exchanging));
                        loadingDialog.showInFragment(this);
                    }

                } else {
                    showToastRes(R.string.table_exchange_only_null);
                }
            }
        } else if (mode == 2) {
            Logger2.debug("DDDDDDD selectTable = " + selectTable);
            if (selectTable.getShowState() == 1) {
                // A positive pay flag or a true hasUnpaidHang result blocks combining, and the tap
                // returns before the set is touched.
                if (selectTable.getPayFlag() > 0 || HangReceiptManager.hasUnpaidHang(selectTable)) {
                    showToastRes(R.string.paied_can_not_handle);
                    return;
                }
                // Taps toggle membership using the table's equals: the first tap adds it, a second
                // tap removes it.
                if (!combineTables.contains(selectTable)) {
                    combineTables.add(selectTable);
                } else {
                    combineTables.remove(selectTable);
                }
                // Joins the names with slashes and deletes the trailing one the loop leaves, e.g.
                // tables A1 then B2 give "A1/B2".
                if (combineTables.size() > 0) {
                    StringBuilder sb = new StringBuilder(32);
                    for (SdkRestaurantTable se : combineTables) {
                        sb.append(se.getName());
                        sb.append("/");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    combineTableInfoTv.setText(sb.toString());
                } else {
                    combineTableInfoTv.setText("");
                }
                tableAdapter.setHighlightedTables(combineTables);
                tableAdapter.notifyDataSetChanged();
            } else {
                if (selectTable.getShowState() == 0) {
                    showToastRes(R.string.table_combine_not_null);
                } else if (selectTable.getShowState() == 5) {
                    showToastRes(R.string.self_table_combine_warning);
                } else {
                    showToastRes(R.string.table_combine_only_single);
                }
            }
        }
    }

    /**
     * Switches to another area once the view exists, since it writes to areaNameTv. It empties the
     * combine selection and builds a fresh adapter, but mode and any pending exchange source are
     * left as they were.
     */
    public void setArea(SdkRestaurantArea selectedArea, List<SdkRestaurantTable> areaRestaurantTables) {
        this.area = selectedArea;
        this.tables = areaRestaurantTables;
        combineTables.clear();
        areaNameTv.setText(selectedArea.getName());
        tableAdapter = new TableAdapter(tables);
        hangTableGv.setAdapter(tableAdapter);
        updateTableCounts();
    }

    /**
     * Counts by service state, not show state: 0 counts as empty and 3 as hurry, so states 0, 3,
     * 0, 1 show empty 2 and hurry 1, each appended to its resource label.
     */
    public void updateTableCounts() {
        Logger2.debug("setTableState");
        int empty = 0;
        int busy = 0;
        for (SdkRestaurantTable table : tables) {
            int serviceState = table.getServiceState();
            Logger2.debug("serviceState = " + serviceState);
            if (serviceState == 0) {
                empty++;
            }
            if (serviceState == 3) {
                busy++;
            }
        }
        emptyTableTv.setText(ResourceUtil.getStringRes(R.string.empty_table) + empty);
        hurryTableTv.setText(ResourceUtil.getStringRes(R.string.kitchenQuick) + busy);
    }

    /**
     * Redraws the grid after table states change and recounts; needs onCreateView to have run
     * first.
     */
    public void refresh() {
        tableAdapter.notifyDataSetChanged();
        updateTableCounts();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hang_table_get, container, false);
        ButterKnife.bind(this, rootView);
        // Reads back what newInstance stored; the list cast is unchecked.
        area = (SdkRestaurantArea) getArguments().getSerializable("selectedArea");
        tables = (List<SdkRestaurantTable>) getArguments().getSerializable("areaRestaurantTables");
        // Each tap passes ClickGuard first. When RamStatic.hasCashierAuth returns true for this
        // id, an AuthDialogFragment must be verified before onTableSelected runs with the captured
        // position, and cancelling drops the tap.
        hangTableGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (RamStatic.hasCashierAuth(1721804323489124745L)) {
                    AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(1721804323489124745L);
                    dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier authCashier) {
                            onTableSelected(position);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    dialogFragment.showInFragment(HangTableGetFragment.this);

                } else {
                    onTableSelected(position);
                }
            }
        });
        areaNameTv.setText(area.getName());
        tableAdapter = new TableAdapter(tables);
        // Hands the combine list itself to the adapter as its highlight set.
        tableAdapter.setHighlightedTables(combineTables);
        hangTableGv.setAdapter(tableAdapter);
        // The booking count is always hidden, and the hurry count is also hidden when posMode is
        // 5.
        bookTableTv.setVisibility(View.GONE);
        if (AppSettings.posMode == 5) {
            hurryTableTv.setVisibility(View.GONE);
        }
        // Combining is offered only for posType 0 or when guest mode is on; otherwise
        // combineAllowed is cleared as well as the button being hidden.
        if (AppSettings.posType != 0 && !AppSettings.enableGuestMode) {
            combineBtn.setVisibility(View.GONE);
            combineAllowed = false;
        }
        updateTableCounts();
        return rootView;
    }

    /**
     * Drives the mode changes: combine enters mode 2 and, once in mode 2, confirms; exchange
     * toggles between 0 and 1; cancel, made visible on entering mode 2, returns to 0. Entering a
     * mode hides the other mode's button, so modes 1 and 2 are not entered together.
     */
    @OnClick({R.id.cancel_btn, R.id.combine_btn, R.id.exchange_btn})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cancel_btn) {
            mode = 0;
            combineBtn.setText(R.string.combine_table_checkout);
            // The exchange button is shown again only for posType 0.
            if (AppSettings.posType == 0) {
                exchangeBtn.setVisibility(View.VISIBLE);
            }
            cancelBtn.setVisibility(View.GONE);
            combineTables.clear();
            combineTableInfoTv.setText("");
            tableAdapter.notifyDataSetChanged();
        } else if (id == R.id.combine_btn) {
            if (mode == 2) {
                // Gathers every hang receipt of every chosen table in tap order; if the total is
                // zero, nothing happens.
                if (ListUtil.isNotEmpty(combineTables)) {
                    List<HangReceipt> hangReceipts = new ArrayList<>();
                    for (SdkRestaurantTable combineTable : combineTables) {
                        List<HangReceipt> tableHangReceipts = HangReceiptManager.getTableReceipts(combineTable);
                        hangReceipts.addAll(tableHangReceipts);
                    }
                    if (hangReceipts.size() > 0) {
                        // A login cashier whose getAuthFrontend is 1 goes straight to checkout;
                        // anyone else must pass an AuthDialogFragment for id 222221, and
                        // cancelling keeps the selection.
                        if (RamStatic.cashierData.getLoginCashier().getAuthFrontend() == 1) {
                            returnToCheckout(hangReceipts);
                        } else {
                            AuthDialogFragment dialogFragment = AuthDialogFragment.newInstance(222221L);
                            dialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onVerified(SdkCashier authCashier) {
                                    returnToCheckout(hangReceipts);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            dialogFragment.showInFragment(HangTableGetFragment.this);
                        }
                    }
                } else {
                    showToastRes(R.string.table_combine_need_more);
                }
            } else {
                mode = 2;
                combineBtn.setText(R.string.confirm_combine_table);
                exchangeBtn.setVisibility(View.GONE);
                cancelBtn.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.exchange_btn) {
            // Leaving exchange mode clears the source, target and selection highlight; entering it
            // only relabels the button and hides combine.
            if (mode == 1) {
                exchangeBtn.setText(R.string.exchange_table);
                if (combineAllowed) {
                    combineBtn.setVisibility(View.VISIBLE);
                }
                mode = 0;
                exchangeFromTable = null;
                exchangeToTable = null;
                tableAdapter.setSelectedTable(null);
                tableAdapter.notifyDataSetChanged();
            } else {
                exchangeBtn.setText(R.string.exit_exchange_table);
                combineBtn.setVisibility(View.GONE);
                mode = 1;
            }
        }
    }

    /**
     * Returns 0, 1 or 2 as set by onClick.
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
