/*
 * Shows the held receipts, either all of them or only those of the table passed in the intent, in
 * a list with a detail pane for the selected one. A row click picks the receipt. The code also
 * fires row clicks itself through performItemClick(null, 0, 0). A click creates or updates the
 * detail fragment: HangWebGetFragment when the table's show state is 5, otherwise HangGetFragment.
 * The search box filters allReceipts into displayedReceipts, which the adapter shows. When
 * AppSettings.posType is not 0 and no table is given, the list is requested from a host through
 * HangSocketClient. Replies arrive as HangEvent on the Otto bus, and deletions finish through a
 * tagged LoadingEvent. The back button, the back text and the delete path that empties the list
 * post SaleEvent type 1 before finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import config.AppSettings;
import app.config.RamStatic;
import app.db.VallaDorRecordDao;
import app.db.TakeoutOrderDao;
import app.log.HangSocketClient;
import app.settings.HangReceiptManager;
import app.ui.ResourceUtil;
import hang.ui.HangReceiptAdapter;
import hang.ui.HangReceiptUtil;
import log.Logger2;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 挂单
 */
public class HangGetActivity extends BaseActivity {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.order_list)
    ListView orderList;
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.input_et)
    EditText searchEt;
    @BindView(R.id.clear_ib)
    ImageButton searchClearIb;
    @BindView(R.id.input_out_ll)
    LinearLayout searchLl;
    @BindView(R.id.search_dv)
    View searchDv;
    @BindView(R.id.order_ll)
    LinearLayout orderLl;

    /**
     * Dialog shown while a deletion waits for the host; its tag is tag + "hangDel", the same tag
     * onHangEvent and onLoadingEvent use to drive and answer it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Rebuilt on every reloadReceipts and refreshReceiptList over the current displayedReceipts;
     * the search filter mutates that same list in place and then only notifies.
     */
    private HangReceiptAdapter receiptAdapter;

    /**
     * 全部挂单对象
     */
    private List<HangReceipt> allReceipts = new ArrayList<>();
    /**
     * 当前展示的挂单
     */
    private List<HangReceipt> displayedReceipts = new ArrayList<>();

    /**
     * Read from the "selectTable" intent extra; null means all receipts with the search bar shown,
     * and show state 5 selects the web detail fragment.
     */
    private SdkRestaurantTable selectedTable;

    /**
     * Last receipt picked by a row click; the search box sets it to null on every edit, and
     * onLoadingEvent deletes whatever it holds.
     */
    private HangReceipt currentReceipt;

    /**
     * Created on the first standard row click or by showHangFragment when the list is empty; its
     * isUpdating() blocks back and list clicks.
     */
    private HangGetFragment hangGetFragment;
    /**
     * Created on the first row click when the table's show state is 5, then reused by passing each
     * new receipt to setReceipt.
     */
    private HangWebGetFragment hangWebGetFragment;

    private ProductOrderAndItems currentWebOrder;

    //手动刷新挂单标记，刷新成功后提示
    private boolean refreshPending = false;

    /**
     * Back order: ignore the press while the detail fragment is updating, let the current fragment
     * consume it, exit cancelled when one back-stack entry is left, otherwise pop one entry.
     */
    @Override
    public void onBackPressed() {
        Logger2.info("HangGetActivity onBackPressed currentFragment = " + currentFragment);
        if (hangGetFragment != null && hangGetFragment.isUpdating()) {
            return;
        }
        if (currentFragment == null) {
            exitWithoutResult();
        } else {
            if (this.currentFragment.handleBackPressed()) {
                return;
            }
            FragmentManager fm = getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();

            Logger2.info("HangGetActivity backStackEntryCount = " + count);

            // A single entry is the first detail fragment pushed, so the activity exits instead of
            // popping it and leaving the pane empty.
            if (count == 1) {
                exitWithoutResult();
            } else {
                boolean popResult = fm.popBackStackImmediate();
                Logger2.info("BaseActivity popResult = " + popResult);

                // Re-read from the content_ll container after the pop, so the next back press asks
                // the fragment now on top.
                this.currentFragment = (BaseFragment) fm.findFragmentById(R.id.content_ll);
                Logger2.info("BaseActivity onBackPressed222 currentFragment = " + this.currentFragment);
            }
        }
    }

    /**
     * back_tv mirrors exitWithoutResult but is ignored while the detail fragment updates; clear_ib
     * empties the search text, and the TextWatcher then restores the full list and selects row 0.
     */
    @OnClick({R.id.back_tv, R.id.clear_ib})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                if (hangGetFragment != null) {
                    if (hangGetFragment.isUpdating()) {
                        return;
                    }
                    // Clears the fragment's selection with position -1 before leaving.
                    hangGetFragment.selectReceipt(null, -1);
                }
                // Type 1 SaleEvent is broadcast on the bus; exitWithoutResult, requestHangRefresh
                // and the last-delete branch of onLoadingEvent post the same event.
                SaleEvent event = new SaleEvent();
                event.setType(1);
                BusProvider.getInstance().post(event);
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.clear_ib:
                searchEt.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Result code 1, not RESULT_OK (-1); unlike exitWithoutResult it neither clears the fragment
     * selection nor posts a SaleEvent.
     */
    public void finishWithResult() {
        setResult(1);
        finish();
    }

    private void exitWithoutResult() {
        if (hangGetFragment != null) {
            hangGetFragment.selectReceipt(null, -1);
        }
        setResult(RESULT_CANCELED);
        SaleEvent event = new SaleEvent();
        event.setType(1);
        BusProvider.getInstance().post(event);
        finish();
    }

    /**
     * Only wires views and listeners; receipts are loaded later in initOnFirstFocus, after the
     * window first gains focus.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restoredFromBundle is set, nothing is bound and all setup below is skipped.
        if (restoredFromBundle) {
            return;
        }

        setContentView(R.layout.activity_hang_get);
        ButterKnife.bind(this);

        initWindow();

        initialized = true;

        selectedTable = (SdkRestaurantTable) getIntent().getSerializableExtra("selectTable");

        // Resets ClickGuard before the row listener starts calling isFastClick(tag).
        ClickGuard.reset();

        // Every selection goes through this listener, both real taps and the synthetic
        // performItemClick(null, 0, 0) calls made after loading, filtering or removal, which pass
        // a null view.
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A click ClickGuard judges too fast is dropped, and this covers the synthetic
                // clicks as well.
                if (ClickGuard.isFastClick(tag)) {
                    return;
                }

                // Show state 5 uses the web detail fragment; a null table or any other state uses
                // HangGetFragment.
                if (selectedTable != null && selectedTable.getShowState() == 5) {
                    //选中外卖挂单
                    currentReceipt = displayedReceipts.get(position);
                    currentWebOrder = TakeoutOrderDao.getInstance().getOrderByOrderNo(currentReceipt.getWebOrderNo());
                    currentWebOrder = null;

                    // The first web selection creates the fragment and pushes it into detail_ll;
                    // later selections only hand it the new receipt.
                    if (hangWebGetFragment == null) {
                        hangWebGetFragment = HangWebGetFragment.newInstance(currentReceipt);
                        hangWebGetFragment.setListener(new HangWebGetFragment.OrderRemoveCallback() {
                            @Override
                            public boolean onRemoveHang(HangReceipt hangReceipt) {
                                // Drops the removed receipt and re-selects row 0; returning true
                                // tells the fragment that another receipt was selected, while an
                                // empty list finishes with neither a result nor a SaleEvent.
                                displayedReceipts.remove(hangReceipt);
                                receiptAdapter.notifyDataSetChanged();

                                if (displayedReceipts.size() > 0) {
                                    orderList.performItemClick(null, 0, 0);
                                    return true;
                                } else {
                                    finish();
                                    return false;
                                }
                            }

                            @Override
                            public void onDeleteStart() {
                                // With posType 0 no dialog is shown; other types keep a dialog
                                // open until a type 5 HangEvent posts the matching LoadingEvent.
                                if (AppSettings.posType != 0) {
                                    String delTag = tag + "hangDel";
                                    loadingDialog = LoadingDialog.newWithTagMessage(delTag, ResourceUtil.getStringRes(R.string.hang_delete_ing));
                                    loadingDialog.showInActivity(HangGetActivity.this);
                                }
                            }
                        });
                        pushFragmentTo(hangWebGetFragment, R.id.detail_ll);
                    } else {
                        hangWebGetFragment.setReceipt(currentReceipt);
                    }


                    receiptAdapter.setActiveHangReceipt(currentReceipt);
                    receiptAdapter.notifyDataSetChanged();
                } else {
                    // The first standard selection builds the fragment with the clicked receipt,
                    // its row index as hang source and row 0 as main receipt.
                    if (hangGetFragment == null) {
                        Logger2.info("hangGetFragment == null");

                        currentReceipt = displayedReceipts.get(position);
                        hangGetFragment = HangGetFragment.newInstance(currentReceipt);
                        hangGetFragment.setHangSource(position);
                        hangGetFragment.setMainReceipt(displayedReceipts.get(0));
                        hangGetFragment.setCallback(new HangGetFragment.HangListener() {
                            @Override
                            public boolean onRemoveHang(HangReceipt hangReceipt) {
                                Logger2.info("onRemoveHang 111");
                                displayedReceipts.remove(hangReceipt);
                                // Re-setting the same adapter redraws the list after the removal;
                                // an empty list leaves via exitWithoutResult, which also posts the
                                // SaleEvent.
                                orderList.setAdapter(receiptAdapter);

                                if (displayedReceipts.size() > 0) {
                                    orderList.performItemClick(null, 0, 0);
                                    return true;
                                } else {
                                    exitWithoutResult();
                                    return false;
                                }
                            }

                            @Override
                            public void onDeleteStart() {
                                if (AppSettings.posType != 0) {
                                    String delTag = tag + "hangDel";
                                    loadingDialog = LoadingDialog.newWithTagMessage(delTag, ResourceUtil.getStringRes(R.string.hang_delete_ing));
                                    loadingDialog.showInActivity(HangGetActivity.this);
                                }
                            }
                        });
                        pushFragmentTo(hangGetFragment, R.id.detail_ll);
                    } else {
                        // While the fragment is updating, the click is ignored and the highlight
                        // stays on the old row.
                        if (hangGetFragment.isUpdating()) {
                            Logger2.info("hangGetFragment.isCaculating() = " + hangGetFragment.isUpdating());
                            return;
                        }

                        currentReceipt = displayedReceipts.get(position);

                        // Row 0 is passed as main receipt on every selection, so after a re-sort
                        // or filter it follows the new first row.
                        hangGetFragment.setMainReceipt(displayedReceipts.get(0));

                        hangGetFragment.selectReceipt(currentReceipt, position);
                    }

                    // Highlights the chosen row in both branches of the listener.
                    receiptAdapter.setActiveHangReceipt(currentReceipt);
                    receiptAdapter.notifyDataSetChanged();
                }
            }
        });


        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, and each edit first drops the current selection.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                Logger2.info("CCCCCC text = " + text);

                currentReceipt = null;

                // Empty text copies every receipt back in allReceipts order and selects row 0 if
                // there is one.
                if (text.equals("")) {
                    // 查询条件为空时显示所有账单
                    displayedReceipts.clear();
                    for (HangReceipt hangReceipt : allReceipts) {
                        displayedReceipts.add(hangReceipt);
                    }

                    receiptAdapter.notifyDataSetChanged();
                    if (displayedReceipts.size() > 0) {
                        orderList.performItemClick(null, 0, 0);
                    }
                } else {
                    // 查询匹配的账单
                    displayedReceipts.clear();
                    // Case-insensitive substring match; for example "a1" matches mark "A12". Marks
                    // "0" and "00" never match by mark, but such a receipt can still match by
                    // table name.
                    String lowerText = text.toLowerCase(Locale.CHINESE);
                    for (HangReceipt hangReceipt : allReceipts) {
                        Logger2.info("CCCCCC hangReceipt = " + hangReceipt);
                        String hangReceiptName = hangReceipt.getMarkNO();
                        if (!StringUtil2.isEmpty(hangReceiptName) && !hangReceiptName.equals("0") && !hangReceiptName.equals("00") && hangReceiptName.toLowerCase(Locale.CHINESE).contains(lowerText)) {
                            displayedReceipts.add(hangReceipt);
                        } else {
                            // Table-name matching works only when RamStatic.restaurantAreas is
                            // non-empty; the break adds a receipt once even if several of its
                            // tables match.
                            if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                                //若餐厅桌台不为空，则支持按照桌号搜索餐台
                                List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
                                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                                    String tableName = sdkRestaurantTable.getName();
                                    if (tableName.toLowerCase(Locale.CHINESE).contains(lowerText)) {
                                        displayedReceipts.add(hangReceipt);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    Logger2.info("KKKKKK searchReceipts = " + displayedReceipts);

                    receiptAdapter.notifyDataSetChanged();
                    // When nothing matches, no row is clicked, so the detail pane keeps what it
                    // showed while currentReceipt stays null.
                    if (displayedReceipts.size() > 0) {
                        orderList.performItemClick(null, 0, 0);
                    }
                }
            }
        });

        // The search bar appears only in all-receipts mode, when no table was passed.
        searchLl.setVisibility(selectedTable == null ? View.VISIBLE : View.GONE);
        searchDv.setVisibility(selectedTable != null ? View.GONE : View.VISIBLE);
    }

    /**
     * posType 0 or a given table loads locally. Otherwise it clears the cached list, shows the
     * local result and sends a type 1 ticket with mark "0" to the host; the loading view stays
     * until onHangEvent hides it.
     */
    @Override
    public boolean initOnFirstFocus() {
        // A finishing activity returns false without calling the superclass.
        if (isFinishing()) {
            return false;
        }

        if (AppSettings.posType == 0 || selectedTable != null) {
            reloadReceipts();
        } else {
            RamStatic.hangReceipts.clear();

            reloadReceipts();

            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);
            HangSocketClient.offerJob(hangTicket);

            showLoadingRes(R.string.get_host_hang);
        }

        return super.initOnFirstFocus();
    }

    /**
     * Replaces both lists and the adapter, so any text still in the search box is not reapplied.
     * It then selects row 0, or shows an empty detail pane when no receipt is held.
     */
    private void reloadReceipts() {
        allReceipts = HangReceiptUtil.getHangReceiptsByTable(selectedTable);

        displayedReceipts = new ArrayList<>(allReceipts.size());
        for (HangReceipt hangReceipt : allReceipts) {
            displayedReceipts.add(hangReceipt);
        }

        //对票倒序排序
        if (AppSettings.posMode == 7) {
            if (RamStatic.areaProductUids == null || RamStatic.areaProductUids.size() == 0) {
                Collections.reverse(displayedReceipts);
            }
        }

        receiptAdapter = new HangReceiptAdapter(displayedReceipts);
        orderList.setAdapter(receiptAdapter);

        if (displayedReceipts.size() > 0) {
            orderList.performItemClick(null, 0, 0);
        } else {
            // 如果当前没有挂单，则显示空的详情界面
            showHangFragment();
        }
    }

    /**
     * Clears an existing detail fragment or pushes a new one holding no receipt.
     */
    private void showHangFragment() {
        if (hangGetFragment != null) {
            hangGetFragment.clearReceiptView();
        } else {
            hangGetFragment = HangGetFragment.newInstance(null);
            hangGetFragment.setCallback(new HangGetFragment.HangListener() {
                @Override
                public boolean onRemoveHang(HangReceipt hangReceipt) {
                    Logger2.info("onRemoveHang 111");
                    displayedReceipts.remove(hangReceipt);
                    receiptAdapter.notifyDataSetChanged();

                    if (displayedReceipts.size() > 0) {
                        orderList.performItemClick(null, 0, 0);
                        return true;
                    } else {
                        // Finishes with neither setResult nor a SaleEvent, unlike
                        // exitWithoutResult.
                        finish();
                        return false;
                    }
                }

                @Override
                public void onDeleteStart() {
                    if (AppSettings.posType != 0) {
                        String delTag = tag + "hangDel";
                        loadingDialog = LoadingDialog.newWithTagMessage(delTag, ResourceUtil.getStringRes(R.string.hang_delete_ing));
                        loadingDialog.showInActivity(HangGetActivity.this);
                    }
                }
            });
            pushFragmentTo(hangGetFragment, R.id.detail_ll);
        }
    }

    /**
     * 重新加载挂单列表，保留当前选中的挂单，不触发选中
     */
    public void refreshReceiptList() {
        // Does nothing in host mode, where posType is not 0 and no table is given; otherwise it
        // rebuilds the list but keeps currentReceipt highlighted and clicks no row.
        if (isFinishing()) {
            return;
        }

        if (AppSettings.posType == 0 || selectedTable != null) {
            allReceipts = HangReceiptUtil.getHangReceiptsByTable(selectedTable);

            displayedReceipts = new ArrayList<>(allReceipts.size());
            displayedReceipts.addAll(allReceipts);

            if (AppSettings.posMode == 7) {
                if (RamStatic.areaProductUids == null || RamStatic.areaProductUids.size() == 0) {
                    Collections.reverse(displayedReceipts);
                }
            }

            receiptAdapter = new HangReceiptAdapter(displayedReceipts);
            receiptAdapter.setActiveHangReceipt(currentReceipt);
            orderList.setAdapter(receiptAdapter);

            if (displayedReceipts.size() == 0) {
                showHangFragment();
            }
        }
    }

    /**
     * Otto subscriber; events are ignored once finishing or while isForeground is false, and the
     * work runs on the UI thread, where finishing is checked again.
     */
    @Subscribe
    public void onHangEvent(HangEvent event) {
        Logger2.info("HangGetActivity onHangEvent type = " + event.getType() + ", msg = " + event.getMsg());

        if (isFinishing() || !isForeground) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                int type = event.getType();
                // In host mode every event hides the loading view first; result 112233 takes the
                // success branch and any other result takes the failure branch.
                if (AppSettings.posType != 0) {
                    hideLoading();
                    if (event.getResult() == 112233) {
                        // A host list arrived: the toast differs when requestHangRefresh set
                        // refreshPending, and the flag is reset before the list is reloaded.
                        if (type == 1) {
                            if (refreshPending) {
                                showToastRes(R.string.hang_order_refresh_success);
                                refreshPending = false;
                            } else {
                                showToastRes(R.string.get_host_hang_success);
                            }
                            reloadReceipts();
                        } else if (type == 0) {
                        } else if (type == 2) {
                        } else if (type == 3) {
                        } else if (type == 4) {
                            // Type 4 reloads only when the event carries deleted receipt uids.
                            if (ListUtil.isNotEmpty(event.getDeleteReceiptUids())) {
                                reloadReceipts();
                            }

                        } else if (type == 5) {
                            //通知删除加载框成功
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag + "hangDel");
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.del_hang_ok));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    } else {
                        // A failed list request clears refreshPending and always ends the
                        // activity, through a dialog whose every callback finishes or, when not
                        // resumed, through a toast.
                        if (type == 1) {
                            refreshPending = false;
                            if (resumed) {
                                WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(event.getMsg());
                                warningDialogFragment.setHideCancel(true);
                                warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onCancelled() {
                                        finish();
                                    }

                                    @Override
                                    public void onConfirmed() {
                                        finish();
                                    }

                                    @Override
                                    public void onResult(Intent intent) {
                                        finish();
                                    }
                                });
                                warningDialogFragment.showInActivity(HangGetActivity.this);
                            } else {
                                showToast(event.getMsg());
                                finish();
                            }
                        } else if (type == 0) {
                        } else if (type == 2) {
                        } else if (type == 3) {
                            if (resumed) {
                                WarningDialogFragment.withMessage(event.getMsg()).showInActivity(HangGetActivity.this);
                            } else {
                                showToast(event.getMsg());
                            }
                        } else if (type == 4) {
                            if (resumed) {
                                WarningDialogFragment.withMessage(event.getMsg()).showInActivity(HangGetActivity.this);
                            } else {
                                showToast(event.getMsg());
                            }
                        } else if (type == 5) {
                            //通知删除加载框失败原因
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag + "hangDel");
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(event.getMsg());
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    }
                } else {
                    // posType 0: type 0 reloads the list, and type 5 reports a deletion made on a
                    // client.
                    if (type == 0) {
                        reloadReceipts();
                    } else if (type == 5) {
                        showToastRes(R.string.client_del_order);
                        if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                            List<Long> deleteReceiptUids = event.getDeleteReceiptUids();
                            // Reacts only when the current receipt's sameId is among the deleted
                            // uids; with a table it finishes, otherwise it refreshes the adapter
                            // without reloading and re-selects row 0.
                            if (ListUtil.isNotEmpty(deleteReceiptUids) && currentReceipt != null
                                    && deleteReceiptUids.contains(currentReceipt.getSameId())) {
                                if (selectedTable != null) {
                                    finish();
                                } else {
                                    receiptAdapter.notifyDataSetChanged();
                                    if (receiptAdapter.getCount() > 0) {
                                        orderList.performItemClick(null, 0, 0);
                                    }
                                }
                            }
                        } else {
                            reloadReceipts();
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles only the hangDel tag; callback code 1 removes currentReceipt from the manager,
     * records it in history, reloads, and leaves when no receipt remains.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        if (!event.getTag().equals(tag + "hangDel")) {
            return;
        }
        //反馈删除成功
        if (event.getCallBackCode() == 1) {
            List<HangReceipt> removeedReceiptList = new ArrayList<>();
            removeedReceiptList.add(currentReceipt);
            if (ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                // With restaurant areas the removal goes by sameId; otherwise removeHangReceipts
                // is called with true.
                HangReceiptManager.removeSameIdReceipts(removeedReceiptList);
            } else {
                HangReceiptManager.removeHangReceipts(removeedReceiptList, true);
            }

            //插入历史记录
            VallaDorRecordDao.getInstance().insertReceipt(currentReceipt);

            //刷新数据与循环选择
            reloadReceipts();

            // An empty list after the reload posts SaleEvent type 1 and finishes without setting a
            // result.
            if (!ListUtil.isNotEmpty(displayedReceipts)) {
                SaleEvent saleEvent = new SaleEvent();
                saleEvent.setType(1);
                BusProvider.getInstance().post(saleEvent);

                finish();
            }
        }
    }

    /**
     * Sends the same type 1 ticket as initOnFirstFocus; refreshPending makes the reply in
     * onHangEvent show the refresh-success toast instead of the first-load one.
     */
    public void requestHangRefresh() {
        SaleEvent event = new SaleEvent();
        event.setType(1);
        BusProvider.getInstance().post(event);

        showLoadingRes(R.string.wait_hang_refrush);
        refreshPending = true;

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
        hangTicket.setType(1);
        hangTicket.setMarkNO("0");
        hangTicket.setSdkSocketOrder(null);
        HangSocketClient.offerJob(hangTicket);
    }

    /**
     * Names the table by its show name, falling back to its uid when the show name is null, for
     * example "HangGetActivity(Table 3)".
     */
    @Override
    public String toString() {
        if (selectedTable != null) {
            String tableName = selectedTable.getShowName();
            if (tableName != null) {
                return "HangGetActivity(" + tableName + ")";
            }

            return "HangGetActivity(" + selectedTable.getUid() + ")";
        }

        return "HangGetActivity";
    }

    public SdkRestaurantTable getSelectedTable() {
        return selectedTable;
    }

    /**
     * 刷新挂单列表显示
     */
    public void notifyAdapterChanged() {
        // receiptAdapter is null until reloadReceipts or refreshReceiptList has run.
        receiptAdapter.notifyDataSetChanged();
    }
}
