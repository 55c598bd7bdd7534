/*
 * Handles numeric message codes sent to a handler bound to the main activity and turns them into
 * UI updates, sounds, database edits and pushes to make devices. onMessage drops a message when
 * the activity reference is gone, and otherwise dispatches on the code. Several branches queue
 * follow-up messages through KitchenGlobals.handler, for example 10061 after most order changes.
 * Two codes re-post themselves: 1011 every refreshIntervalMs and 10111 every popupDelayMs. Code
 * 1007 merges an incoming order change into the matching stored order, with the branch chosen by
 * the order state. handleKitchenData runs on a bounded executor from the 1011 tick and deletes old
 * items and orders by state and date.
 */
package app.kitchen;

import android.os.Message;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.kds.CommonCallback;
import cn.valririo.www.mo.kdsV2Valririo.DateUtils;
import cn.valririo.www.mo.kdsV2Valririo.KitchenOrderMo;
import cn.valririo.www.mo.kdsV2Valririo.KitchenProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.valririo_pos_android_new.kds.BaseMainActivity;
import cn.valririo.www.valririo_pos_android_new.kds.DialogOperateTip;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;

import com.google.gson.reflect.TypeToken;

import app.settings.KdsRuntimeState;
import app.settings.KdsSettings;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.log.AppLogger;
import log.Logger2;

import app.db.DatabaseHelper;
import app.db.KitchenOrderDao;
import app.db.KitchenProductItemDao;
import app.db.KitchenSdkLogDao;

import app.net.ExecutorPools;

public class KitchenMessageHandler extends BaseHandler {

    /**
     * Set from mainActivityRef at the start of every message, so each branch uses the activity
     * that is current at that moment.
     */
    private BaseMainActivity activity;

    public KitchenMessageHandler(BaseMainActivity main) {
        super(main);
    }

    @Override
    public void onMessage(Message msg, int what) {
        // A missing or cleared activity reference ends handling, so messages that arrive after the
        // activity is gone do nothing.
        if (mainActivityRef == null || mainActivityRef.get() == null) {
            return;
        }
        activity = mainActivityRef.get();
        switch (what) {
            // Both codes post the same TypeCode(8882) event on the bus.
            case 88882:
            case 88883:
                BusProvider.getInstance().post(new app.kds.widget.TypeCode(8882));
                break;
            case 1003:
                SpeechPlayer.playText("测试连接成功");
                ManagerApp.getInstance().showToast("测试连接成功");
                break;
            case 2011:
                activity.onSyncStarted();
                break;
            case 10021:
                activity.onServiceReady();
                break;
            case 1012:
                activity.onSyncStopped();
                break;
            case 10061:
                RingtonePlayer.playRingtone(81);
                break;
            case 1011:
                // Cleanup runs on the bounded executor, off this handler. The sync-stopped call,
                // the heartbeat and the re-arm below run right away without waiting for it.
                ExecutorPools.getBoundedExecutor().execute(this::clearKitchenData);
                activity.onSyncStopped();
                activity.reportHeartbeat();
                if (KitchenGlobals.handler != null) {
                    // Re-posting itself turns 1011 into a task that repeats every
                    // refreshIntervalMs (60000 ms). Without this line, cleanup and heartbeat run
                    // only once.
                    KitchenGlobals.handler.sendEmptyMessageDelayed(1011, KitchenGlobals.refreshIntervalMs.intValue());
                }
                break;
            case -11111:
                Logger2.error("kds", "handleMessage error");
                break;
            case 1007:
                Logger2.info("单据存在修改");
                // msg.obj carries the changed order. Its mark number and uid pick the stored
                // order, and its order state picks the branch below.
                KitchenOrderMo orderMo = (KitchenOrderMo) msg.obj;
                if (orderMo != null) {
                    KitchenOrderMo kitchenOrderMo;
                    // In the ADS run type the lookup uses only the mark number or uid; in other
                    // run types the unique app id also takes part.
                    if (KdsSettings.getRunType().equals("ADS")) {
                        kitchenOrderMo = KitchenOrderDao.getInstance().queryByMarkNoOrUid(orderMo.getMarkNo(), orderMo.getUid());
                    } else {
                        kitchenOrderMo = KitchenOrderDao.getInstance().queryByMarkOrUid(orderMo.getMarkNo(), orderMo.getUid(), orderMo.getUniqueAppId());
                    }
                    // When no stored order matches, the break leaves the outer switch, so the
                    // change is dropped and onSyncStopped is not called.
                    if (kitchenOrderMo == null) {
                        Logger2.info("未找到原始单据");
                        break;
                    }
                    JsonUtil.getGson();
                    new TypeToken<KitchenOrderMo>() {
                    }.getType();
                    List<KitchenProductItem> items;
                    // A state not listed here changes nothing but still reaches onSyncStopped
                    // after the switch.
                    switch (orderMo.getOrderState()) {
                        case 1: // quantities modified
                            Logger2.info("ORDER_STATE_MDF");
                            // Each incoming item is matched to a stored item by uid, and the inner
                            // break handles only the first match. The row actually changed is the
                            // top item fetched by that uid.
                            for (KitchenProductItem item : orderMo.getProductItems()) {
                                for (KitchenProductItem kip : kitchenOrderMo.getProductItems()) {
                                    if (kip.getUid() == item.getUid()) {
                                        KitchenProductItem findResult = KitchenProductItemDao.getInstance().getTopItemByUid(kip.getUid());
                                        if (findResult != null) {
                                            boolean showTip = true;
                                            String message = null;
                                            // A new quantity of zero means the item was withdrawn.
                                            // Its row is deleted, and the same object is then
                                            // marked state -1 and pushed to make devices with type
                                            // 4.
                                            if (item.getQty().compareTo(BigDecimal.ZERO) == 0) {
                                                KitchenProductItemDao.getInstance().deleteItem(findResult);
                                                message = kitchenOrderMo.getNumberName() + "号，以下商品退单\n" + kip.getName() + "（" + kip.getQty() + "）";
                                                // Returns that came from a hung order
                                                // (originalVallaDorUid > 0) are still deleted and
                                                // pushed, but no dialog is shown.
                                                if (orderMo.getOriginalVallaDorUid() > 0) {
                                                    showTip = false;
                                                }
                                                findResult.setState(-1);
                                                KdsSocketServer.pushItemsToMakeDev(Arrays.asList(findResult), 4);
                                            } else {
                                                // An item that goes from exactly 1 to more than 1
                                                // becomes a parent. For example, 1 -> 3 sets
                                                // isParent, while 2 -> 3 leaves the stored flag as
                                                // it was.
                                                if (kip.getQty().compareTo(BigDecimal.ONE) == 0 && item.getQty().compareTo(BigDecimal.ONE) > 0) {
                                                    findResult.setIsParent(1);
                                                }
                                                findResult.setQty(item.getQty());
                                                findResult.setChangeQtyProduct(true);
                                                KitchenProductItemDao.getInstance().updateItemAndChildren(findResult, true);
                                                // The text shows the old quantity from the stored
                                                // order and the new quantity as an int. Fish going
                                                // from 2 to 3 reads "Fish (2 --> 3)", and a new
                                                // quantity of 2.5 would show as 2.
                                                message = kitchenOrderMo.getNumberName() + "号，以下商品修改了商品数" + "\n" + kip.getName() + "（" + kip.getQty() + " --> " + item.getQty().intValue() + "）";
                                            }
                                            // All messages share one tip dialog. When it is not
                                            // showing it opens with this text; when it is already
                                            // open the text is appended after a blank line, so
                                            // several changes stack up.
                                            if (showTip) {
                                                DialogOperateTip tip = DialogOperateTip.getInstance(activity);
                                                if (tip == null || !tip.isShowing()) {
                                                    tip.show();
                                                    tip.setInfo(message);
                                                } else {
                                                    String oldMessage = tip.getInfo();
                                                    tip.setInfo(oldMessage + "\n\n" + message);
                                                }
                                                if (KdsRuntimeState.processType == 4) {
                                                    tip.emphasize();
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // After the loop the order always gets the warning text and is saved,
                            // even if no item matched. The 10061 ringtone message is queued 10 ms
                            // later.
                            KitchenGlobals.handler.sendEmptyMessageDelayed(10061, 10L);
                            kitchenOrderMo.setWarnMessage(activity.getString(R.string.message_modify_dishes));
                            KitchenOrderDao.getInstance().update(kitchenOrderMo);
                            break;
                        case -1: // order deleted
                            Logger2.info("KitchenOrder.ORDER_STATE_DEL");
                            // The stored order is deleted first. Its in-memory items are then
                            // marked -1, their ext info is joined into the tip, and they are
                            // pushed with type 4.
                            KitchenOrderDao.getInstance().deleteOrder(kitchenOrderMo);
                            KitchenGlobals.handler.sendEmptyMessageDelayed(10061, 10L);
                            String message = "";
                            for (KitchenProductItem item : kitchenOrderMo.getProductItems()) {
                                message += item.getProductExtInfo();
                                item.setState(-1);
                            }
                            // An empty number name drops the number prefix, leaving only the
                            // removal text followed by the item info.
                            String showStr = (TextUtils.isEmpty(kitchenOrderMo.getNumberName()) ? "" : kitchenOrderMo.getNumberName() + "号，") + activity.getString(R.string.order_remove_tip_str);
                            showStr = showStr + message;
                            DialogOperateTip tip = DialogOperateTip.getInstance(activity);
                            if (tip == null || !tip.isShowing()) {
                                tip.show();
                                tip.setInfo(showStr);
                            } else {
                                String oldMessage = tip.getInfo();
                                tip.setInfo(oldMessage + "\n\n" + showStr);
                            }
                            if (KdsRuntimeState.processType == 4) {
                                tip.emphasize();
                            }
                            KdsSocketServer.pushItemsToMakeDev(kitchenOrderMo.getProductItems(), 4);
                            break;
                        case 0: // items added
                            Logger2.info("ORDER_STATE_NORMAL");
                            // Each added item gets defaults before insert: a generated unique uid
                            // when it is 0, this device's app id and local name when they are
                            // empty, and the parent flag when its quantity exceeds 1. It is also
                            // linked to the stored order and marked as a chase item.
                            for (KitchenProductItem item : orderMo.getProductItems()) {
                                if (item.getUniqueUid() == 0) {
                                    item.setUniqueUid(AmountUtils.generateLongId());
                                }
                                if (TextUtils.isEmpty(item.getUniqueAppId())) {
                                    item.setUniqueAppId(KdsSettings.getUniqueAppId());
                                }
                                if (TextUtils.isEmpty(item.getKdsLocalName())) {
                                    item.setKdsLocalName(KdsSettings.getKdsLocalName());
                                }
                                if (item.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    item.setIsParent(1);
                                }
                                item.setOrderUniqueUid(kitchenOrderMo.getUniqueUid());
                                item.setChaseProduct(true);
                                KitchenProductItemDao.getInstance().insertItem(item);
                                // Any added item puts an order that had left the uncompleted
                                // process state back into it.
                                if (!kitchenOrderMo.isUnCompleteProcess()) {
                                    kitchenOrderMo.setV2StateUnCompleteProcess();
                                }
                            }
                            KitchenGlobals.handler.sendEmptyMessageDelayed(10061, 10L);
                            kitchenOrderMo.setWarnMessage(activity.getString(R.string.message_add_dishes));
                            KitchenOrderDao.getInstance().update(kitchenOrderMo);
                            break;
                        // Collected items are only linked and inserted, with no warning text and
                        // no order update. They queue the 1006 ringtone instead of 10061.
                        case 10: // items collected into the order
                            Logger2.info("ORDER_STATE_COLLECT");
                            for (KitchenProductItem item : orderMo.getProductItems()) {
                                item.setOrderUniqueUid(kitchenOrderMo.getUniqueUid());
                                KitchenProductItemDao.getInstance().insertItem(item);
                            }
                            KitchenGlobals.handler.sendEmptyMessageDelayed(1006, 10L);
                            break;
                        case 4: // table number changed
                            // The warning is built before setNumberName runs, so it includes both
                            // the old and the new number.
                            kitchenOrderMo.setWarnMessage(activity.getString(R.string.message_change_table_num_pre) + kitchenOrderMo.getNumberName() + activity.getString(R.string.message_change_table_num_suf) + orderMo.getNumberName());
                            kitchenOrderMo.setNumberName(orderMo.getNumberName());
                            KitchenOrderDao.getInstance().update(kitchenOrderMo);
                            KitchenGlobals.handler.sendEmptyMessageDelayed(10061, 10L);
                            // Every stored item row of the order, found by orderUniqueUid, gets
                            // the new number so the items match the order.
                            for (KitchenProductItem pi : KitchenProductItemDao.getInstance().queryItems("orderUniqueUid=?", new String[]{kitchenOrderMo.getUniqueUid() + ""})) {
                                pi.setNumberName(orderMo.getNumberName());
                                KitchenProductItemDao.getInstance().updateItemAndChildren(pi, true);
                            }
                            break;
                        case 5:
                        case 6:
                        case 2: // urged or quick items
                            // States 2, 5 and 6 share one matching loop. The inner switch decides
                            // what each state does to the matched top item, and all matched items
                            // are collected for a single push.
                            items = new ArrayList();
                            for (KitchenProductItem item : orderMo.getProductItems()) {
                                for (KitchenProductItem kip : kitchenOrderMo.getProductItems()) {
                                    if (kip.getUid() == item.getUid()) {
                                        KitchenProductItem findResult = KitchenProductItemDao.getInstance().getTopItemByUid(kip.getUid());
                                        if (findResult != null) {
                                            switch (orderMo.getOrderState()) {
                                                case 2:
                                                    findResult.setQuickProduct(true);
                                                    kitchenOrderMo.setWarnMessage(activity.getString(R.string.message_quick_dishes));
                                                    break;
                                                case 5:
                                                    findResult.setState(5);
                                                    break;
                                                case 6:
                                                    findResult.setState(6);
                                                    // Only in state 6 with processStartTimeType 2 are
                                                    // the pick and transfer start times both set to the
                                                    // current time.
                                                    if (KdsSettings.getProcessStartTimeType() == 2) {
                                                        findResult.setPickWorkStartTime(DateUtils.getCurrentDateStr());
                                                        findResult.setTransferWorkStartTime(DateUtils.getCurrentDateStr());
                                                        break;
                                                    }
                                                    break;
                                            }
                                            items.add(findResult);
                                            KitchenProductItemDao.getInstance().updateItemAndChildren(findResult, true);
                                        }
                                        break;
                                    }
                                }
                            }
                            KitchenGlobals.handler.sendEmptyMessageDelayed(10061, 10L);
                            KitchenOrderDao.getInstance().update(kitchenOrderMo);
                            // The matched items are expanded with their children and pushed with
                            // type 3. The push is made even when no item matched.
                            KdsSocketServer.pushItemsToMakeDev(KitchenProductItemDao.getInstance().expandChildren(items), 3);
                            break;
                    }
                    activity.onSyncStopped();
                    break;
                }
                break;
            case 1006:
                RingtonePlayer.playRingtone(80);
                break;
            case 1002:
                Object orderUid = msg.obj;
                if (orderUid != null) {
                    // msg.obj must be a Long unique uid. The order is re-read from the database
                    // before it is handed to the activity, and onSyncStopped runs even when obj is
                    // null.
                    long orderId = (Long) orderUid;
                    KitchenOrderMo newOrderMo = KitchenOrderDao.getInstance().queryByUniqueUid(orderId);
                    activity.handleKitchenOrder(newOrderMo);
                }
                activity.onSyncStopped();
                break;
            case 10111:
                activity.showPingResult();
                // Re-posting repeats the ping display every popupDelayMs (6000 ms). sendDelayed
                // does nothing while KitchenGlobals.handler is null, which ends the loop.
                KitchenGlobals.sendDelayed(10111, KitchenGlobals.popupDelayMs);
                break;
            case 99992:
                Object tipMessage = msg.obj;
                if (tipMessage != null) {
                    String msgStr = (String) tipMessage;
                    DialogOperateTip tip = DialogOperateTip.getInstance(activity);
                    // Unlike the other tip branches, this one never appends: when the tip is
                    // already showing, the new text is not added.
                    if (!tip.isShowing()) {
                        tip.show();
                        tip.setInfo(msgStr);
                    }
                }
                break;
            case 99994:
                Object toastMessage = msg.obj;
                if (toastMessage != null) {
                    activity.showToast((String) toastMessage);
                }
                break;
            case 99991:
                Object removedItems = msg.obj;
                if (removedItems != null) {
                    List<KitchenProductItem> removedItemList = (List<KitchenProductItem>) removedItems;
                    String showStr = "";
                    String showIds = "";
                    // showStr is overwritten on each pass, so only the last item's number name is
                    // kept, while every item's ext info is appended. Items from numbers 5 and 7
                    // give the prefix for 7 followed by both items' info.
                    for (KitchenProductItem item : removedItemList) {
                        showIds += item.getProductExtInfo();
                        showStr = (TextUtils.isEmpty(item.getNumberName()) ? "" : item.getNumberName() + "号，") + activity.getString(R.string.order_remove_tip_str);
                    }
                    showStr = showStr + showIds;
                    DialogOperateTip tip = DialogOperateTip.getInstance(activity);
                    if (tip == null || !tip.isShowing()) {
                        tip.show();
                        tip.setInfo(showStr);
                    } else {
                        String oldMessage = tip.getInfo();
                        tip.setInfo(oldMessage + "\n\n" + showStr);
                    }
                }
                break;
        }
    }


    private void clearKitchenData() {
        handleKitchenData(null);
    }

    /**
     * Deletes stale kitchen items and orders and writes a summary to the app log when anything was
     * removed. When the item table does not exist it returns at once, without deleting or calling
     * the callback.
     */
    public void handleKitchenData(CommonCallback commonCallback) {
        if (!DatabaseHelper.tableExists("kitchenProductItem")) {
            AppLogger.getInstance().logMessage("handleKitchenData:表不存在");
            return;
        }
        // There are two cut-offs: midnight today, and midnight orderSaveDay days earlier. With
        // orderSaveDay 3, the expiry cut-off is midnight three days before today.
        String currentDateTime = DateUtils.getCurrentDate() + " 00:00:00";
        String currentDateTimeExpire = DateUtils.getDayOffsetDate(KdsSettings.getOrderSaveDay() * -1) + " 00:00:00";
        String message = "handleKitchenData cruuentDateTime:" + DateUtils.getCurrentDateStr() + "delDateTime:" + currentDateTime + " delDateTimeExpire:" + currentDateTimeExpire + " orderSaveDay:" + KdsSettings.getOrderSaveDay();
        Logger2.info(message);
        // States 1, 3 and 5 are cleared from any earlier day; states 0, 2 and 4 are cleared only
        // past the save window.
        int delCount5 = KitchenProductItemDao.getInstance().deleteByStateBefore(1, currentDateTime);
        int delCount6 = KitchenProductItemDao.getInstance().deleteByStateBefore(3, currentDateTime);
        int delCount7 = KitchenProductItemDao.getInstance().deleteByStateBefore(5, currentDateTime);

        int delCount1 = KitchenProductItemDao.getInstance().deleteByStateBefore(0, currentDateTimeExpire);
        int delCount2 = KitchenProductItemDao.getInstance().deleteByStateBefore(2, currentDateTimeExpire);
        int delCount3 = KitchenProductItemDao.getInstance().deleteByStateBefore(4, currentDateTimeExpire);
        List<KitchenOrderMo> kitchenOrders = KitchenOrderDao.getInstance().queryOrders(null, null);

        int removeNumNull = 0;
        int removeMakeOver = 0;
        int removeExpire = 0;
        // An order can meet more than one rule in a single pass, so deleteOrder may be called on
        // it and it may be counted once for each rule it meets.
        for (KitchenOrderMo kitchenOrder : kitchenOrders) {
            if (!ListUtil.isNotEmpty(kitchenOrder.getProductItems())) {
                KitchenOrderDao.getInstance().deleteOrder(kitchenOrder);
                removeNumNull++;
            }

            // Dates are compared as strings, so this relies on the order datetime using the same
            // text format as the cut-offs.
            if (!kitchenOrder.isUnCompleteProcess() && kitchenOrder.getDatetime().compareTo(currentDateTime) < 0) {
                KitchenOrderDao.getInstance().deleteOrder(kitchenOrder);
                removeMakeOver++;
            }

            if (kitchenOrder.getDatetime().compareTo(currentDateTimeExpire) < 0) {
                KitchenOrderDao.getInstance().deleteOrder(kitchenOrder);
                removeExpire++;
            }
        }
        //删除指定时间前sdk日志
        KitchenSdkLogDao.instance.deleteOldLogs();
        // The summary reaches the app log only when some count is non-zero. The header message
        // above is always written through Logger2.
        if (delCount5 > 0 ||
                delCount6 > 0 ||
                delCount7 > 0 ||
                delCount1 > 0 ||
                delCount2 > 0 ||
                delCount3 > 0 ||
                removeNumNull > 0 ||
                removeMakeOver > 0 ||
                removeExpire > 0) {
            message += " 昨日配菜完成:" + delCount5 + " 昨日制作完成:" + delCount6 + " 昨日传菜完成:" + delCount7 +
                    " 过期配菜:" + delCount1 + " 过期制作:" + delCount2 + " 过期传菜:" + delCount3
                    + " 单据无商品:" + removeNumNull + " 昨日完成单据:" + removeMakeOver + " 过期单据" + removeExpire;
            AppLogger.getInstance().logMessage(ManagerApp.getInstance().getString(R.string.log_clear_dish_data, message));
        }
        // The callback fires only after a full run; the early return for a missing table skips it.
        if (commonCallback != null) {
            commonCallback.onNext();
        }
    }
}
