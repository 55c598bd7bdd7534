/*
 * Checks a chosen table with the host, then either opens the take-order screen or places or adds
 * an order for that table. startHang and startAddHang resolve the selection from stored area and
 * table uids, send the same request ticket through HangSocketClient and show a loading state. The
 * host's reply comes back as a HangEvent on the Otto bus. onHangEvent reads addMode and the
 * table's show state to choose a toast, HangGetActivity, the input fragment or an add to the
 * existing receipt. Later HangEvents post tagged LoadingEvents, which onLoadingEvent forwards to
 * MainActivity. The constructor registers on the bus, so each instance must later be unregistered.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hang;

import android.content.Intent;

import com.squareup.otto.Subscribe;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;


import app.config.RamStatic;

import hang.ui.HangReceiptUtil;

import log.Logger2;

import app.ui.ResourceUtil;

import app.selling.SellingData;

import settings.AppSettings;
import app.settings.HangReceiptManager;
import app.settings.OperateLogger;

import app.log.HangSocketClient;
import app.log.HangSocketServer;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌台挂单帮助类.
 */
public class TableHangHelper {
    /**
     * Host used for fragments, loading dialogs, toasts, starting activities and getting onto the
     * UI thread.
     */
    private BaseActivity activity;
    /**
     * Replaced by each hangTable or addTableToHang call; only the most recent dialog is
     * referenced.
     */
    private LoadingDialog loadingDialog;
    /**
     * Prefix for the loading tags built in hangTable, addTableToHang and onHangEvent and compared
     * in onLoadingEvent; all of them must use the same value or the events stop matching.
     */
    private String tagPrefix = "HangHysBookHelper-";
    // 当前选择的区域
    private SdkRestaurantArea selectedArea = null;
    // 当前选择的桌台
    private SdkRestaurantTable selectedTable = null;
    // 是否代客加单模式
    private boolean addMode = false;

    /**
     * Registers on the bus at once, so this instance receives HangEvent and LoadingEvent from
     * construction until it is unregistered.
     */
    public TableHangHelper(BaseActivity activity) {
        this.activity = activity;
        BusProvider.getInstance().register(this);
    }

    /**
     * 同步刷新当前选中的区域和桌台
     */
    private synchronized void refreshSelection() {
        // Both lookups are linear scans by uid. For example, if area 5 exists but table 12 is not
        // among its tables, selectedArea is set, selectedTable stays null, and the start methods
        // show the select-table toast.
        long curAreaUid = AppSettings.getCurAreaUid();
        long curTableUid = AppSettings.getCurTableUid();
        // Reset first so a selection from an earlier call never survives a failed lookup.
        selectedArea = null;
        selectedTable = null;
        for (SdkRestaurantArea sdkRestaurantArea : RamStatic.restaurantAreas) {
            if (sdkRestaurantArea.getUid() == curAreaUid) {
                selectedArea = sdkRestaurantArea;
                break;
            }
        }
        if (selectedArea != null) {
            for (SdkRestaurantTable sdkRestaurantTable : selectedArea.getSdkRestaurantTables()) {
                if (sdkRestaurantTable.getUid() == curTableUid) {
                    selectedTable = sdkRestaurantTable;
                    break;
                }
            }
        }
    }

    /**
     * 打开设置备注和人数的弹窗
     */
    private void showHangInput(SdkRestaurantArea area, SdkRestaurantTable table) {
        // Uses config.AppSettings, not the imported settings.AppSettings. With this flag on, the
        // input fragment is always shown and its last argument is 0 or 1 by enableBalance. With it
        // off, the fragment is shown with 2 only when enableBalance is set; otherwise the table is
        // hung at once.
        if (config.AppSettings.enableChildMenu) {
            TableCommitInputFragment tableCommitInputFragment = TableCommitInputFragment
                    .newInstance(
                            1,
                            area.getName() + " - " + table.getName(), config.AppSettings.enableBalance ? 0 : 1);
            tableCommitInputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                @Override
                public void onConfirm(TableInputConfigVo vo) {
                    // Built inside the callback, so the list holds only this one table when the
                    // user confirms.
                    List linkSelectedTables = new ArrayList();
                    linkSelectedTables.add(table);
                    hangTable(linkSelectedTables, vo.getRemark(), vo.getPeopleCnt(), vo.getSdkGuider(), vo.getName());
                }
            });
            activity.addFragment(tableCommitInputFragment);
        } else {
            // 选取的要勾单的桌台
            List linkSelectedTables = new ArrayList();
            linkSelectedTables.add(table);
            if (config.AppSettings.enableBalance) {
                TableCommitInputFragment tableCommitInputFragment = TableCommitInputFragment
                        .newInstance(
                                1,
                                area.getName() + " - " + table.getName(), 2);
                tableCommitInputFragment.setCallback(new TableCommitInputFragment.InputCallback() {
                    @Override
                    public void onConfirm(TableInputConfigVo vo) {
                        // This list already holds the table, added when it was built above.
                        hangTable(linkSelectedTables, vo.getRemark(), vo.getPeopleCnt(), vo.getSdkGuider(), vo.getName());
                    }
                });
                activity.addFragment(tableCommitInputFragment);
            } else {
                // Hangs with an empty remark, zero people, a null name and no guider; the null
                // guider leaves the session's current guider unchanged.
                hangTable(linkSelectedTables, "", 0, null, null);
            }
        }
    }

    /**
     * 代客下单的情况下添加桌台,直接弹出loading框并去执行
     */
    private void addTableToHang(SdkRestaurantTable table) {
        // A null table, or a table with no hang receipts, does nothing and shows no loading
        // dialog.
        if (table != null) {
            List<HangReceipt> hangReceipts = HangReceiptUtil.getHangReceiptsByTable(table);
            if (ListUtil.isNotEmpty(hangReceipts)) {
                // Only the first receipt for the table is logged and used as the target of the
                // add.
                OperateLogger.logAddAllHangItems(hangReceipts.get(0));
                HangReceiptManager.addHostVallaDorFromReceipt(hangReceipts.get(0), RamStatic.session.sellingData);

                // This tag is the one a type 2 HangEvent posts back, and onLoadingEvent matches
                // it.
                loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "clientHangAdd", ResourceUtil.getStringRes(R.string.client_hang_adding));
                loadingDialog.showInActivity(activity);
            }
        }
    }

    /**
     * 勾选桌台并携带数据
     */
    private void hangTable(List<SdkRestaurantTable> linkSelectedTables, String remark, int peopleCnt, SdkGuider sdkGuider, String name) {
        // Writes into the shared session SellingData before sending; remark and name are always
        // overwritten, even with empty or null values, while guider changes only when one is
        // given.
        SellingData sellingData = RamStatic.session.sellingData;
        sellingData.remark = remark;
        sellingData.name = name;
        if (sdkGuider != null) {
            sellingData.guider = sdkGuider;
        }
        HangReceiptManager.vallaDorByTables(sellingData, peopleCnt, linkSelectedTables);
        // The tag that a type 0 HangEvent later posts back under.
        loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "clientHang", ResourceUtil.getStringRes(R.string.client_hanging));
        loadingDialog.showInActivity(activity);
    }

    /**
     * 向主机请求挂单数据，返回后：
     * 1.如果选中的桌台是空桌，则提示未挂单
     * 2.如果选中的桌台有单子，则进入取单页面
     */
    public void startHang() {
        // The host reply does not carry the mode, so it must be set here before the request;
        // onHangEvent reads whatever value was set last.
        addMode = false;
        refreshSelection();
        if (selectedTable == null) {
            ManagerApp.getInstance().showToast(R.string.select_table_warning);
            return;
        }
        // 向主机请求挂单数据
        HangTicket ticket = new HangTicket();
        ticket.setAccount(RamStatic.valririoAccount.getAccount());
        ticket.setType(1);
        ticket.setMarkNO("0");
        ticket.setSdkSocketOrder(null);
        // Only queues the request; the reply arrives as a HangEvent, where the loading shown next
        // is dismissed for type 1.
        HangSocketClient.offerJob(ticket);
        activity.showLoadingRes(R.string.get_host_hang);
    }

    /**
     * 特殊处理代客加单，此函数内部区分不同情况
     */
    public void startAddHang() {
        // Same as startHang, but the reply for an empty table opens the input dialog and the reply
        // for an occupied table adds to its receipt.
        addMode = true;
        refreshSelection();
        if (selectedTable == null) {
            ManagerApp.getInstance().showToast(R.string.select_table_warning);
            return;
        }
        // 向主机请求挂单数据
        HangTicket ticket = new HangTicket();
        ticket.setAccount(RamStatic.valririoAccount.getAccount());
        ticket.setType(1);
        ticket.setMarkNO("0");
        ticket.setSdkSocketOrder(null);
        HangSocketClient.offerJob(ticket);
        activity.showLoadingRes(R.string.get_host_hang);
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String eventTag = loadingEvent.getTag();
        Logger2.debug("chl", "onLoadingEvent ===eventTag =  " + eventTag);
        // Only callback code 1 is forwarded to MainActivity, for both tags; any other code, or a
        // host that is not MainActivity, is ignored.
        if (eventTag.equals(tagPrefix + "clientHang")) {
            if (loadingEvent.getCallBackCode() == 1) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dispatchScanToFragment(eventTag);
                }
            }
        } else if (eventTag.equals(tagPrefix + "clientHangAdd")) {
            if (loadingEvent.getCallBackCode() == 1) {
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).dispatchScanToFragment(eventTag);
                }
            }
        }
    }

    /**
     * Has the same effect as release.
     */
    public void unregisterFromBus() {
        BusProvider.getInstance().unregister(this);
    }

    /**
     * 发送挂单信息后的各种情形的返回值
     */
    @Subscribe
    public void onHangEvent(HangEvent hangEvent) {
        // Otto calls subscribers on the thread that posted, so the handling is moved to the UI
        // thread before it touches dialogs, fragments or activities.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = hangEvent.getType();
                Logger2.debug("chl", "onHangEvent == type == " + type + "  --- " + hangEvent.getResult());
                // Only a result equal to 112233 takes this branch; any other result goes to the
                // else branch below.
                if (hangEvent.getResult() == 112233) {
                    if (type == 1) {
                        activity.dismissLoading();
                        // Uses the selection from the last refreshSelection; if it was cleared
                        // since, the loading is dismissed and nothing else happens.
                        if (selectedTable != null) {
                            int showState = selectedTable.getShowState();
                            Logger2.debug("chl", "showState === " + showState);
                            // 准备下单
                            if (addMode) {
                                // 桌台是空桌的情况，弹出输入人数和备注框，继续走勾单
                                if (showState == 0) {
                                    showHangInput(selectedArea, selectedTable);
                                }
                                // 桌台已经有单子的情况，直接走加单
                                else if (showState == 1) {
                                    addTableToHang(selectedTable);
                                }
                            } else {
                                // 桌台是空桌的情况，不能取单
                                if (showState == 0) {
                                    activity.showToastRes(R.string.table_not_hang);
                                }
                                // 桌台已经有单子的情况，进入取单页面
                                else {
                                    Intent intent = new Intent(activity, HangGetActivity.class);
                                    intent.putExtra("selectTable", selectedTable);
                                    // The selected table goes to HangGetActivity as an extra, and
                                    // 12345 is the request code the calling activity will get back
                                    // with the result.
                                    activity.startActivityForResult(intent, 12345);
                                }
                            }
                        }
                    } else if (type == 0) {
                        // Reports success under the clientHang tag that hangTable used, with
                        // status 1 and the hanged message.
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "clientHang");
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_hanged));
                        BusProvider.getInstance().post(loadingEvent);
                    } else if (type == 2) {
                        // Reports success under the clientHangAdd tag that addTableToHang used.
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "clientHangAdd");
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.client_add_to_success));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                } else {
                    // On the other results, type 1 closes the loading and shows the host message,
                    // type 0 posts status 2 with that message, and any other type, including 2,
                    // gets no handling here.
                    if (type == 1) {
                        activity.dismissLoading();
                        activity.showToast(hangEvent.getMsg());
                    } else if (type == 0) {
                        String errorMsg = hangEvent.getMsg();
                        // The comparison with hostPhoneError only feeds the log; it does not
                        // change what is posted.
                        Logger2.debug("XXXXX errorMsg = " + errorMsg + ", ? = " + errorMsg.equals(HangSocketServer.hostPhoneError));
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tagPrefix + "clientHang");
                        loadingEvent.setStatus(2);
                        loadingEvent.setMsg(errorMsg);
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }
        });
    }

    /**
     * Has the same effect as unregisterFromBus; calling either one ends event delivery to this
     * instance.
     */
    public void release() {
        BusProvider.getInstance().unregister(this);
    }
}
