/*
 * Hosts the screen for picking up held orders. A radio group switches the left list between
 * restaurant areas, a list of held receipts and temporarily stored receipts. Each row click goes
 * through onHangItemSelected, which shows one of four detail fragments in detail_ll and hides the
 * other three. Data comes from RamStatic and local DAOs in standalone mode (posType 0), or from a
 * socket request in client modes (posType 1 or 3), whose replies arrive as Otto HangEvents.
 * Loading starts in initOnFirstFocus. Results from the opened HangGetActivity are passed back to
 * this activity's caller.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppSettings;
import app.config.RamStatic;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.web_order.SelfOrderGetActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import app.db.HangReceiptDao;
import app.db.SelfServiceOrderDao;
import com.squareup.otto.Subscribe;
import hang.ui.HangReceiptAdapter;
import hang.ui.HangReceiptAdapter2;
import hang.ui.HangReceiptUtil;
import hang.ui.RestaurantAreaAdapter;
import log.Logger2;
import app.selling.SellingManager;
import app.settings.VallaDorManager;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;

import app.log.HangSocketClient;
import app.ui.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity keeps one lazily created instance of each detail fragment and swaps them with hide
 * and show, never replace, so their state survives tab switches. currentMode selects which list
 * the shared areaLs is showing and how its row indexes are read.
 */
public class HangTableGetActivity extends BaseActivity {
    @BindView(R.id.content_ll)
    FrameLayout contentLl;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.detail_ll)
    FrameLayout detailLl;
    @BindView(R.id.area_tv)
    RadioButton areaTv;
    @BindView(R.id.list_tv)
    RadioButton listTv;
    @BindView(R.id.temporary_tv)
    RadioButton temporary_tv;
    @BindView(R.id.type_rg)
    RadioGroup type_rg;
    @BindView(R.id.area_ls)
    ListView areaLs;
    @BindView(R.id.input_dv)
    View input_dv;
    @BindView(R.id.input_ll)
    LinearLayout input_ll;
    @BindView(R.id.ll_self_order)
    LinearLayout ll_self_order;

    @BindView(R.id.tv_self_order_cnt)
    TextView tv_self_order_cnt;

    /**
     * Filled from RamStatic.restaurantAreas in loadAreas. selectArea indexes into it by list
     * position.
     */
    private List<SdkRestaurantArea> areas = new ArrayList<>();
    private RestaurantAreaAdapter areaAdapter;
    private SdkRestaurantArea selectedArea;
    /**
     * Created on the first area row click. From then on it is only hidden, shown or given a new
     * area.
     */
    private HangTableGetFragment tableFragment;
    private List<SdkRestaurantTable> tables = new ArrayList<>();
    private HangWebGetFragment webGetFragment;
    private TemporaryOrderFragment temporaryOrderFragment;

    /**
     * Mode and type constants share the values 0, 1 and 2, and currentMode is compared against
     * both sets interchangeably.
     */
    private final int areaMode = 0;
    private final int listMode = 1;
    private final int temporaryMode = 2;
    private final int areaType = 0;
    private final int listType = 1;
    private final int temporaryType = 2;

    private int stateFlag = 0;
    /**
     * Starts at the temporary mode, so the first area-tab click made by onDataLoaded or
     * initOnFirstFocus counts as a real mode change and loads the areas.
     */
    private int currentMode = temporaryMode;
    /**
     * Only set by the delete-start callbacks when posType is not 0, so in standalone mode it stays
     * null unless set earlier.
     */
    private LoadingDialog loadingDialog;

    /**
     * Backs the held-receipt list. loadHangReceipts replaces it with a new list and loadAreas sets
     * it to null, so row positions are only valid against the current adapter.
     */
    private List<HangReceipt> hangReceipts = new ArrayList<>();
    private List<HangReceipt> listReceipts = new ArrayList<>();

    /**
     * Refilled in place by showTemporaryList, so the adapter built there and the remove callbacks
     * operate on this same object.
     */
    private ArrayList<HangReceipt> temporaryReceipts = new ArrayList<>();


    private HangGetFragment hangGetFragment;
    private HangReceiptAdapter hangReceiptAdapter;
    private HangReceiptAdapter2 temporaryReceiptAdapter;
    /**
     * The held receipt last picked in list mode. onLoadingEvent removes it by id once a delete
     * reports success.
     */
    private HangReceipt currentHangReceipt;

    private HangReceipt currentTemporaryReceipt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hang_order_list);
        ButterKnife.bind(this);

        // A row click, a real tap or a performItemClick(null, 0, 0) call made elsewhere, ends up
        // in onHangItemSelected with the row position.
        areaLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onHangItemSelected(position);
            }
        });

        ResourceUtil.setBoldOnCheck(areaTv);
        ResourceUtil.setBoldOnCheck(listTv);
        ResourceUtil.setBoldOnCheck(temporary_tv);


        // Tab changes go through onModeChanged, which also handles the programmatic
        // areaTv.performClick() calls.
        type_rg.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));

    }

    /**
     * RESULT_CANCELED plus a SaleEvent of type 1 is the exit path of both back and the back button.
     * Any other finish() in this class skips the event.
     */
    private void exitWithResult() {
        setResult(RESULT_CANCELED);
        SaleEvent event = new SaleEvent();
        event.setType(1);
        BusProvider.getInstance().post(event);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the held-order fragment is updating. Otherwise the current
        // fragment may consume it, then the back stack is popped, and only an empty stack exits.
        Logger2.info("BaseActivity onBackPressed currentFragment = " + currentFragment);
        if (hangGetFragment != null && hangGetFragment.isUpdating()) {
            return;
        }
        if (currentFragment == null) {
            exitWithResult();
        } else {
            if (!currentFragment.handleBackPressed()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                Logger2.info("BaseActivity backStackEntryCount = " + backStackEntryCount);

                if (backStackEntryCount == 0) {
                    exitWithResult();
                } else {
                    boolean popResult = fragmentManager.popBackStackImmediate();
                    Logger2.info("BaseActivity popResult = " + popResult);
                    // After the pop, the fragment now in content_ll becomes currentFragment, so
                    // the next back press asks the right fragment.
                    currentFragment = (BaseFragment) fragmentManager.findFragmentById(R.id.content_ll);
                    Logger2.info("BaseActivity onBackPressed222 currentFragment = " + currentFragment);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Coming back from another screen, the list and whichever detail fragment is visible are
        // refreshed, because the held data may have changed there.
        super.onResume();
        if (hangReceiptAdapter != null) {
            hangReceiptAdapter.notifyDataSetChanged();
        }
        if (tableFragment != null && tableFragment.isVisible()) {
            Logger2.info("onResume hangTableGetFragment");
            tableFragment.refresh();
        }
        if (hangGetFragment != null && hangGetFragment.isVisible()) {
            Logger2.info("onResume hangGetFragment");
            hangGetFragment.refreshAdapter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12345 comes from openHangGetActivity. Result codes 9871, 9873 and 9869 are
        // passed on to this activity's caller with their data, and 9870 and 9874 without data,
        // each closing this screen. Result 1 reruns the first-focus loading instead.
        if (requestCode == 12345) {
            if (resultCode == 9871) {
                setResult(9871, data);
                finish();
            }

            if (resultCode == 9870) {
                setResult(9870);
                finish();
            }

            if (resultCode == 1) {
                initOnFirstFocus();
            }


            if (resultCode == 9873) {
                setResult(9873, data);
                finish();
            }


            if (resultCode == 9874) {
                setResult(9874);
                finish();
            }

            if (resultCode == 9869) {
                setResult(9869, data);
                finish();
            }
        } else if (requestCode == 6324) {
            refreshSelfOrderCount();

            if (resultCode == RESULT_OK) {
                setResult(9875, data);
                finish();
            }
        }
    }

    @OnClick({R.id.back_tv, R.id.tv_self_order})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_tv:
                // Same guard as onBackPressed, so the back button cannot leave mid-update either.
                if (hangGetFragment != null && hangGetFragment.isUpdating()) {
                    return;
                }
                exitWithResult();
                break;
            case R.id.tv_self_order:
                Intent intent = new Intent(this, SelfOrderGetActivity.class);
                startActivityForResult(intent, 6324);
                break;
            default:
                break;
        }
    }

    /**
     * Reacts to hang data pushed by the host or socket. Events are dropped while the activity is
     * finishing or a promotion recalculation is running, and the rest runs on the UI thread only
     * while the activity is resumed.
     */
    @Subscribe
    public void onHangEvent(HangEvent hangEvent) {
        if (isFinishing()) {
            return;
        }

        // The refresh is skipped and logged rather than applied while SellingManager is still
        // recalculating.
        if (SellingManager.delayedRecalcRunning) {
            OperateLogger.saveLog(HangTableGetActivity.this.toString() + "，促销还在计算分机挂单刷新了，可能导致商品被清空！", "3001", null, "");
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || !resumed) {
                    return;
                }

                // Any loading shown by initOnFirstFocus or loadAreas is closed before the event is
                // handled.
                hideLoading();

                final int type = hangEvent.getType();

                // For result 112233, types 0, 2 and 3 always reload areas. Type 4 reloads only
                // when deleted receipt ids came with the event. Type 1 reloads only in posType 1
                // and then opens any pending table.
                if (hangEvent.getResult() == 112233) {

                    if (type == 1) {
                        if (AppSettings.posType == 1) {
                            loadAreas();
                        }

                        openPendingTable();
                    } else if (type == 0) {
                        loadAreas();
                    } else if (type == 2) {
                        loadAreas();
                    } else if (type == 3) {
                        loadAreas();
                    } else if (type == 4) {
                        if (ListUtil.isNotEmpty(hangEvent.getDeleteReceiptUids())) {
                            loadAreas();
                        }
                    } else if (type == 5) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag + "hangDel");
                        event.setStatus(1);
                        event.setMsg(ResourceUtil.getStringRes(R.string.del_hang_ok));
                        BusProvider.getInstance().post(event);
                    } else if (type == 6) {
                        // In posType 1 the table exchange is reported through a "tableExchange"
                        // LoadingEvent. Other terminals show a toast and reload areas.
                        if (AppSettings.posType == 1) {
                            LoadingEvent event = new LoadingEvent();
                            event.setTag("tableExchange");
                            event.setStatus(1);
                            event.setMsg(getString(R.string.table_exchange_success));
                            BusProvider.getInstance().post(event);
                        } else {
                            showToastRes(R.string.client_table_exchanged);
                            loadAreas();
                        }
                    }
                } else {
                    // For any other result, type 1 shows the message and finishes the activity on
                    // every dialog outcome. When no dialog can be shown, a toast is used and the
                    // activity still finishes.
                    if (type == 1) {
                        if (canShowUi()) {
                            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(hangEvent.getMsg());
                            warningDialogFragment.setHideCancel(true);
                            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onResult(Intent intent) {
                                    finish();
                                }

                                @Override
                                public void onConfirmed() {
                                    finish();
                                }

                                @Override
                                public void onCancelled() {
                                    finish();
                                }
                            });
                            warningDialogFragment.showInActivity(HangTableGetActivity.this);
                        } else {
                            showToast(hangEvent.getMsg());
                            finish();
                        }

                    } else if (type == 5) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag(tag + "hangDel");
                        event.setStatus(2);
                        event.setMsg(hangEvent.getMsg());
                        BusProvider.getInstance().post(event);
                    } else if (type == 6) {
                        LoadingEvent event = new LoadingEvent();
                        event.setTag("tableExchange");
                        event.setStatus(2);
                        event.setMsg(hangEvent.getMsg());
                        BusProvider.getInstance().post(event);
                    } else {
                        loadAreas();
                    }
                }
            }
        });
    }

    /**
     * Finishes the delete and table-exchange flows that onHangEvent starts by posting
     * LoadingEvents.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        if (tag.equals(this.tag + "hangDel")) {
            int status = loadingEvent.getCallBackCode();
            // On callback code 1 the deleted receipt is removed by id, and then only the list for
            // the current mode is rebuilt.
            if (status == 1) {
                List<HangReceipt> list = new ArrayList<>();
                list.add(currentHangReceipt);
                HangReceiptManager.removeSameIdReceipts(list);

                if (currentMode == areaType) {
                    loadAreas();
                } else if (currentMode == listType) {
                    loadHangReceipts();
                } else if (currentMode == temporaryType) {
                    showTemporaryList();
                }
            }
        } else if (tag.equals("tableExchange")) {
            int status = loadingEvent.getCallBackCode();
            // A successful table exchange closes the screen, and any other code reloads areas so
            // the tables show their real state.
            if (status == 1) {
                finish();
            } else {
                loadAreas();
            }
        }
    }


    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        int type = refreshEvent.getType();
        Logger2.info("onRefreshEvent type = " + type);
        if (isFinishing()) {
            return;
        }

        // Type 25 reloads areas and closes the screen when none are left. Because
        // Activity.runOnUiThread runs at once on the UI thread, the nested loadAreas has already
        // refilled areas when the size is checked.
        if (type == 25) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadAreas();

                    if (areas.size() == 0) {
                        finish();
                    }
                }
            });
        } else if (type == 32) {
            // Type 32 updates the self-order badge only on a standalone terminal (posType 0) in
            // posMode 1, and only when self orders are not auto-held.
            if (AppSettings.posType == 0 && AppSettings.posMode == 1 && !settings.AppSettings.isSelfOrderAutoHang()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSelfOrderCount();
                    }
                });
            }
        }

    }

    /**
     * Shows the self-order entry and counts stored self-service orders with a table name. For
     * example, 3 matches show "3" on the badge, and 0 hides the badge.
     */
    private void refreshSelfOrderCount() {
        ll_self_order.setVisibility(View.VISIBLE);

        int cnt = SelfServiceOrderDao.getInstance().queryOrders("restaurantTableName IS NOT NULL", null).size();
        if (cnt > 0) {
            tv_self_order_cnt.setVisibility(View.VISIBLE);
            tv_self_order_cnt.setText(String.valueOf(cnt));
        } else {
            tv_self_order_cnt.setVisibility(View.GONE);
        }
    }

    /**
     * Runs once hang data is ready. Clicking the area tab fires onModeChanged, which loads the
     * areas, and only then is any pending table opened.
     */
    private void onDataLoaded() {
        areaTv.performClick();

        // 取推送的自助点单
        if (AppSettings.posMode == 1) {
            refreshSelfOrderCount();
        }

        openPendingTable();
        VallaDorManager.fetchVallaDorPage();
    }

    /**
     * A table left in the session's selling data is opened once, and the field is cleared so a
     * later refresh does not open it again.
     */
    private void openPendingTable() {
        SdkRestaurantTable sdkRestaurantTable = RamStatic.session.sellingData.restaurantTable;
        if (sdkRestaurantTable != null) {
            openHangGetActivity(sdkRestaurantTable);
            RamStatic.session.sellingData.restaurantTable = null;
        }
    }

    /**
     * The request code 12345 is what onActivityResult uses to recognise this screen's results.
     */
    protected void openHangGetActivity(SdkRestaurantTable sdkRestaurantTable) {
        Intent intent = new Intent(this, HangGetActivity.class);
        intent.putExtra("selectTable", sdkRestaurantTable);
        startActivityForResult(intent, 12345);
    }

    public void refreshAreaAdapter() {
        if (areaAdapter != null) {
            areaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Row clicks are ignored while a promotion recalculation runs or the held-order fragment is
     * updating. Each mode then either creates its detail fragment, shows it and hides the others,
     * or just reselects the row when it is already visible.
     */
    private void onHangItemSelected(int postion) {

        // 确认无计算中
        // 确认挂单页没有正在刷新
        if (SellingManager.delayedRecalcRunning) {
            OperateLogger.saveLog(HangTableGetActivity.this.toString() + "，促销还在计算就点击列表了，可能导致商品被清空！", "3001", null, "");
            return;
        }

        if (hangGetFragment != null && hangGetFragment.isUpdating()) {
            OperateLogger.saveLog(HangTableGetActivity.this.toString() + "，hangGetFragment还在计算就点击列表了，可能导致商品被清空！", "3001", null, "");
            return;
        }

        if (currentMode == areaType) {
            // While the table fragment is in mode 2 (combining tables), switching area is refused
            // with a toast.
            if (tableFragment != null && !tableFragment.isHidden() && tableFragment.getMode() == 2) {
                // 并台
                showToastRes(R.string.combine_can_not_beyond_are);
                return;
            }
            // The first click creates the fragment with the chosen area's tables. Later clicks
            // reuse it and hand over the new area through setArea.
            if (tableFragment == null) {
                selectArea(postion);
                tableFragment = HangTableGetFragment.newInstance(selectedArea, tables);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                hideHangGetFragment(fragmentTransaction);
                hideWebGetFragment(fragmentTransaction);
                hideTemporaryFragment(fragmentTransaction);
                fragmentTransaction.add(R.id.detail_ll, tableFragment);
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                if (tableFragment.isHidden()) {
                    selectArea(postion);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideHangGetFragment(fragmentTransaction);
                    hideWebGetFragment(fragmentTransaction);
                    hideTemporaryFragment(fragmentTransaction);
                    fragmentTransaction.show(tableFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    // Added but not visible, for example while its show is still pending, so the
                    // click is dropped.
                    if (!tableFragment.isVisible()) {
                        return;
                    }

                    selectArea(postion);
                }

                tableFragment.setArea(selectedArea, tables);
            }
        } else if (currentMode == listType) {
            // A held receipt without a web order number goes to HangGetFragment, and one with a
            // web order number goes to HangWebGetFragment.
            if (TextUtils.isEmpty(hangReceipts.get(postion).getWebOrderNo())) {
                if (hangGetFragment == null) {
                    selectHangReceipt(postion);
                    hangGetFragment = HangGetFragment.newInstance(currentHangReceipt);
                    hangGetFragment.setHangSource(postion);
                    hangGetFragment.setCallback(new HangGetFragment.HangListener() {

                        @Override
                        public void onDeleteStart() {
                            if (AppSettings.posType != 0) {
                                loadingDialog = LoadingDialog.newWithTagMessage(tag + "hangDel", ResourceUtil.getStringRes(R.string.hang_delete_ing));
                                loadingDialog.showInActivity(HangTableGetActivity.this);
                            }
                        }

                        @Override
                        public boolean onRemoveHang(HangReceipt deleteReceipt) {
                            Logger2.info("onRemoveHang 111");
                            hangReceipts.remove(deleteReceipt);
                            hangReceiptAdapter.notifyDataSetChanged();

                            if (hangReceipts.size() > 0) {
                                areaLs.performItemClick(null, 0, 0);
                                return true;
                            }

                            return false;
                        }
                    });
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideTableFragment(fragmentTransaction);
                    hideWebGetFragment(fragmentTransaction);
                    hideTemporaryFragment(fragmentTransaction);
                    fragmentTransaction.add(R.id.detail_ll, hangGetFragment);
                    fragmentTransaction.commit();
                } else {
                    if (hangGetFragment.isHidden()) {
                        selectHangReceipt(postion);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        hideTableFragment(fragmentTransaction);
                        hideWebGetFragment(fragmentTransaction);
                        hideTemporaryFragment(fragmentTransaction);
                        fragmentTransaction.show(hangGetFragment);
                        fragmentTransaction.commit();
                    } else {
                        if (!hangGetFragment.isVisible()) {
                            return;
                        }

                        selectHangReceipt(postion);
                    }

                    hangGetFragment.selectReceipt(currentHangReceipt, postion);
                }
            } else {
                if (webGetFragment == null) {
                    selectHangReceipt(postion);
                    webGetFragment = HangWebGetFragment.newInstance(currentHangReceipt);
                    webGetFragment.setListener(new HangWebGetFragment.OrderRemoveCallback() {

                        @Override
                        public void onDeleteStart() {
                            if (AppSettings.posType != 0) {
                                loadingDialog = LoadingDialog.newWithTagMessage(tag + "hangDel", ResourceUtil.getStringRes(R.string.hang_delete_ing));
                                loadingDialog.showInActivity(HangTableGetActivity.this);
                            }
                        }

                        @Override
                        public boolean onRemoveHang(HangReceipt deleteReceipt) {
                            hangReceipts.remove(deleteReceipt);
                            hangReceiptAdapter.notifyDataSetChanged();

                            if (hangReceipts.size() > 0) {
                                areaLs.performItemClick(null, 0, 0);
                                return true;
                            }

                            return false;
                        }
                    });
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideTableFragment(fragmentTransaction);
                    hideHangGetFragment(fragmentTransaction);
                    hideTemporaryFragment(fragmentTransaction);
                    fragmentTransaction.add(R.id.detail_ll, webGetFragment);
                    fragmentTransaction.commit();
                } else {
                    if (webGetFragment.isHidden()) {
                        selectHangReceipt(postion);
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        hideTableFragment(fragmentTransaction);
                        hideHangGetFragment(fragmentTransaction);
                        hideTemporaryFragment(fragmentTransaction);
                        fragmentTransaction.show(webGetFragment);
                        fragmentTransaction.commit();
                    } else {
                        if (!webGetFragment.isVisible()) {
                            return;
                        }

                        selectHangReceipt(postion);
                    }

                    webGetFragment.setReceipt(currentHangReceipt);
                }
            }

        } else if (currentMode == temporaryType) {
            // Read before the branch because only the creation path passes it in directly. The
            // reuse path goes through selectTemporaryReceipt.
            HangReceipt hangReceipt = temporaryReceipts.get(postion);

            if (temporaryOrderFragment == null) {
                selectTemporaryReceipt(postion);

                temporaryOrderFragment = TemporaryOrderFragment.Companion.newInstance(hangReceipt);
                temporaryOrderFragment.setDataChangeListener(new HangGetFragment.HangListener() {

                    @Override
                    public void onDeleteStart() {
                    }

                    @Override
                    public boolean onRemoveHang(HangReceipt deleteReceipt) {
                        temporaryReceipts.remove(deleteReceipt);
                        temporaryReceiptAdapter.notifyDataSetChanged();

                        if (temporaryReceipts.size() > 0) {
                            areaLs.performItemClick(null, 0, 0);
                            return true;
                        }

                        return false;
                    }
                });
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                hideHangGetFragment(fragmentTransaction);
                hideTableFragment(fragmentTransaction);
                hideWebGetFragment(fragmentTransaction);
                fragmentTransaction.add(R.id.detail_ll, temporaryOrderFragment);
                fragmentTransaction.commit();
            } else {
                if (temporaryOrderFragment.isHidden()) {
                    selectTemporaryReceipt(postion);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideHangGetFragment(fragmentTransaction);
                    hideTableFragment(fragmentTransaction);
                    hideWebGetFragment(fragmentTransaction);
                    fragmentTransaction.show(temporaryOrderFragment);
                    fragmentTransaction.commit();
                } else {
                    if (!temporaryOrderFragment.isVisible()) {
                        return;
                    }

                    selectTemporaryReceipt(postion);
                }
                temporaryOrderFragment.setReceipt(currentTemporaryReceipt);
            }
        }
    }

    /**
     * Each hide helper only adds a hide when its fragment exists and is added, so a transaction
     * can name all the others without checks.
     */
    private void hideHangGetFragment(FragmentTransaction fragmentTransaction) {
        if (hangGetFragment != null && hangGetFragment.isAdded()) {
            fragmentTransaction.hide(hangGetFragment);
        }
    }

    private void hideTableFragment(FragmentTransaction fragmentTransaction) {
        if (tableFragment != null && tableFragment.isAdded()) {
            fragmentTransaction.hide(tableFragment);
        }
    }

    private void hideWebGetFragment(FragmentTransaction fragmentTransaction) {
        if (webGetFragment != null && webGetFragment.isAdded()) {
            fragmentTransaction.hide(webGetFragment);
        }
    }

    private void hideTemporaryFragment(FragmentTransaction fragmentTransaction) {
        if (temporaryOrderFragment != null && temporaryOrderFragment.isAdded()) {
            fragmentTransaction.hide(temporaryOrderFragment);
        }
    }

    /**
     * Tab changes are ignored and logged during a promotion recalculation. Otherwise the list
     * adapter is cleared before the new mode's data is loaded.
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        if (SellingManager.delayedRecalcRunning) {
            OperateLogger.saveLog(HangTableGetActivity.this.toString() + "，促销还在计算就点击了挂单类型按钮，可能导致商品被清空！", "3001", null, "");
            return;
        }

        if (checkedId == R.id.area_tv) {
            if (currentMode != areaType) {
                currentMode = areaType;

                areaLs.setAdapter(null);

                // Leaving list mode clears the held-order fragment's selection with a null receipt
                // and index -1.
                if (hangGetFragment != null) {
                    hangGetFragment.selectReceipt(null, -1);
                }

                loadAreas();
            }
        } else if (checkedId == R.id.list_tv) {
            if (currentMode != listType) {
                currentMode = listType;

                areaLs.setAdapter(null);
                loadHangReceipts();
            }
        } else if (checkedId == R.id.temporary_tv) {
            areaLs.setAdapter(null);

            if (currentMode != temporaryType) {
                currentMode = temporaryType;
                areaLs.setAdapter(null);
                showTemporaryList();
            }
        }
    }

    /**
     * Rebuilds the held-receipt cache off the UI thread. It reloads when areas are already in
     * memory and does a full init otherwise. onDataLoaded runs after both success and error, so
     * the screen still fills from whatever is cached.
     */
    private void syncHangData() {
        showLoadingDefault();
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<Object>() {

            @Override
            public Object doInBackground() {
                if (RamStatic.restaurantAreas.size() > 0) {
                    HangReceiptDao.getInstance().reloadCache();
                } else {
                    HangReceiptDao.getInstance().initCache();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object data) {
                hideLoading();
                onDataLoaded();
            }

            @Override
            public void onError(Throwable tr) {
                hideLoading();
                onDataLoaded();
            }
        });
    }

    @Override
    public boolean initOnFirstFocus() {
        if (AppSettings.posType == 0) {
            if (AppSettings.appType.equals("kybiopos")) {
                syncHangData();
            } else {
                onDataLoaded();
            }
        }
        if (AppSettings.posType == 1 || AppSettings.posType == 3) {
            // 客户端模式
            RamStatic.areaProductUids = new HashMap<>();
            RamStatic.hangReceiptsByUid = new LinkedHashMap<>();
            RamStatic.hangReceipts = new LinkedList<>();
            areaTv.performClick();
            // The request sent to the host has type 1, mark number "0" and no socket order
            // attached.
            HangTicket hangTicket = new HangTicket();
            hangTicket.setAccount(RamStatic.valririoAccount.getAccount());
            hangTicket.setType(1);
            hangTicket.setMarkNO("0");
            hangTicket.setSdkSocketOrder(null);
            HangSocketClient.offerJob(hangTicket);
            showLoadingRes(R.string.get_host_hang);
        }
        dismissDialogs();
        return super.initOnFirstFocus();
    }

    /** Closes this screen's own delete-progress dialog, if one is up. */
    private void dismissDialogs() {
        // written from its callers; the tree shows no rule for which dialogs close when the hang data loads
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Reloads the stored receipts into the same list, rebuilds its adapter and opens the first
     * one. When there are none, the empty detail is shown instead.
     */
    private void showTemporaryList() {
        if (isFinishing()) {
            return;
        }
        temporaryReceipts.clear();

        temporaryReceipts.addAll(HangReceiptUtil.loadHangReceipts());

        temporaryReceiptAdapter = new HangReceiptAdapter2(this, temporaryReceipts);

        areaLs.setAdapter(temporaryReceiptAdapter);

        if (currentMode == temporaryMode) {
            if (temporaryReceipts.size() > 0) {
                areaLs.performItemClick(null, 0, 0);
            } else {
                showEmptyDetail();
            }
        }
    }

    /**
     * Index must be within areas. The chosen area's tables become the tables handed to the table
     * fragment.
     */
    private void selectArea(int index) {
        selectedArea = areas.get(index);
        tables = selectedArea.getSdkRestaurantTables();
        areaAdapter.setSelectedArea(selectedArea);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * Index must be within the current hangReceipts list. The adapter highlights the picked
     * receipt.
     */
    private void selectHangReceipt(int index) {
        currentHangReceipt = hangReceipts.get(index);
        hangReceiptAdapter.setActiveHangReceipt(currentHangReceipt);
        hangReceiptAdapter.notifyDataSetChanged();
    }

    private void selectTemporaryReceipt(int index) {
        currentTemporaryReceipt = temporaryReceipts.get(index);
        temporaryReceiptAdapter.setSelectedReceipt(currentTemporaryReceipt);
        temporaryReceiptAdapter.notifyDataSetChanged();
    }

    /**
     * Puts a blank detail pane in place when the current list is empty. Temporary mode uses an
     * empty TemporaryOrderFragment, and every other mode uses the held-order fragment with no
     * receipt.
     */
    private void showEmptyDetail() {
        Logger2.info("setNull");

        if (currentMode == temporaryMode) {
            if (temporaryOrderFragment == null) {
                temporaryOrderFragment = new TemporaryOrderFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                hideHangGetFragment(fragmentTransaction);
                hideTableFragment(fragmentTransaction);
                hideWebGetFragment(fragmentTransaction);
                fragmentTransaction.add(R.id.detail_ll, temporaryOrderFragment);
                fragmentTransaction.commit();
            } else {
                if (temporaryOrderFragment.isHidden()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideHangGetFragment(fragmentTransaction);
                    hideTableFragment(fragmentTransaction);
                    hideWebGetFragment(fragmentTransaction);
                    fragmentTransaction.show(temporaryOrderFragment);
                    fragmentTransaction.commit();
                }

                // Only the reuse path clears the receipt. A newly created fragment starts without
                // one.
                temporaryOrderFragment.setReceipt(null);
            }
        } else {
            if (hangGetFragment != null) {
                if (hangGetFragment.isHidden()) {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideTableFragment(fragmentTransaction);
                    hideWebGetFragment(fragmentTransaction);
                    hideTemporaryFragment(fragmentTransaction);
                    fragmentTransaction.show(hangGetFragment);
                    fragmentTransaction.commit();
                    Logger2.info("hangGetFragment != null commit");
                }

                hangGetFragment.clearReceiptView();
            } else {
                // Created with no receipt but with the same delete callbacks as list mode, so a
                // later list selection can reuse it.
                hangGetFragment = HangGetFragment.newInstance((HangReceipt) null);
                hangGetFragment.setCallback(new HangGetFragment.HangListener() {

                    @Override
                    public void onDeleteStart() {
                        if (AppSettings.posType != 0) {
                            loadingDialog = LoadingDialog.newWithTagMessage(tag + "hangDel", ResourceUtil.getStringRes(R.string.hang_delete_ing));
                            loadingDialog.showInActivity(HangTableGetActivity.this);
                        }
                    }

                    @Override
                    public boolean onRemoveHang(HangReceipt deleteReceipt) {
                        Logger2.info("onRemoveHang 111");
                        hangReceipts.remove(deleteReceipt);
                        hangReceiptAdapter.notifyDataSetChanged();

                        if (hangReceipts.size() > 0) {
                            areaLs.performItemClick(null, 0, 0);
                            return true;
                        }

                        return false;
                    }
                });
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                hideTableFragment(fragmentTransaction);
                hideWebGetFragment(fragmentTransaction);
                hideTemporaryFragment(fragmentTransaction);
                fragmentTransaction.add(R.id.detail_ll, hangGetFragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Loads the held receipts with a null table into a new list and adapter. The first one is
     * opened, or the empty detail shown, only if list mode is still current.
     */
    private void loadHangReceipts() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                showLoadingRes(R.string.wait_hang_refrush);
                hangReceipts = HangReceiptUtil.getHangReceiptsByTable(null);
                hangReceiptAdapter = new HangReceiptAdapter(hangReceipts);
                areaLs.setAdapter(hangReceiptAdapter);
                hideLoading();
                if (currentMode == listType) {
                    if (hangReceipts.size() > 0) {
                        areaLs.performItemClick(null, 0, 0);
                    } else {
                        showEmptyDetail();
                    }
                }
            }
        });
    }

    /**
     * If another mode is active, the area tab is clicked instead, and onModeChanged comes back
     * here with currentMode already set to area. Otherwise the adapter is rebuilt, areas is
     * refilled from RamStatic.restaurantAreas and the first area is opened.
     */
    private void loadAreas() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (currentMode != areaType) {
                    areaTv.performClick();
                    return;
                }

                showLoadingRes(R.string.wait_hang_refrush);
                // Dropping the held-receipt list makes clear that list-mode positions no longer
                // apply while areas are shown.
                hangReceipts = null;
                areaAdapter = new RestaurantAreaAdapter(areas, selectedArea);
                areaLs.setAdapter(areaAdapter);
                hideLoading();
                areas.clear();
                areas.addAll(RamStatic.restaurantAreas);
                if (areas.size() > 0) {
                    areaLs.performItemClick(null, 0, 0);
                }
            }
        });
    }

    /**
     * Assumes the list tab has built hangReceiptAdapter at least once.
     */
    public void refreshHangAdapter() {
        hangReceiptAdapter.notifyDataSetChanged();
    }

    /**
     * Used as the prefix in the OperateLogger messages above, naming the mode that was active when
     * an action was blocked.
     */
    @Override
    public String toString() {
        if (currentMode == areaType) {
            return "HangTableGetActivity(区域)";
        }
        if (currentMode == temporaryType) {
            return "HangTableGetActivity(暂存)";
        } else {
            return "HangTableGetActivity(列表)";
        }
    }
}
