/*
 * Sends table lock and unlock requests to the host and mirrors each lock in local
 * TableOrderLockDao rows, with lockCode 1 for order locks and 2 for payment locks. A successful
 * lock saves a row with sendHostUnlockError 0. A successful unlock deletes the row, while a failed
 * one saves it with sendHostUnlockError 1. unlockOnAppStart and unlockOnTimer resend pending
 * unlocks in batches through unlockAll. Every host reply comes back through sendLockRequest's
 * listener, and caller callbacks are posted to the ManagerApp handler.
 */
package app.order2

import app.log.AppLogger
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.TableStatus
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel
import cn.valririo.www.hostclient.objects.request.TableLockRequest
import cn.valririo.www.util.JsonUtil
import app.config.RamStatic
import app.dao.TableOrderLockDao
import app.db.DatabaseHelper
import app.hostclient.HostClient2
import app.hostclient.NotifyListener
import log.Logger2

class OrderLockManager {
    /**
     * Sent as the actionTag of every request and compared against replies, so notifications for
     * other tags are ignored.
     */
    private val tag = "OrderLockManager"

    /**
     * 订单加锁
     */
    fun lockOrder(tableStatus: TableStatus, callback: ((Int, String) -> Unit)?) {
        // The request carries the logged-in cashier's name and uid plus one row built from the
        // table uid, status uid and rowVersion of tableStatus.
        val request = TableLockRequest().apply {
            cashierName = RamStatic.cashierData.loginCashier.name
            cashierUid = RamStatic.cashierData.loginCashier.uid
            lockData.add(createLockModel(1, tableStatus))
        }
        sendLockRequest(7001, request) { notifyType, msg ->
            if (notifyType == 0) { //成功
                // Only code 0 stores the lock locally, so a refused lock leaves no row for the
                // retry queries to find.
                unlockModel(request.lockData[0])
            }
            // The callback runs on the handler's thread for every reply code, receiving the host's
            // code and message unchanged.
            ManagerApp.getInstance().handler.post { callback?.invoke(notifyType, msg) }
        }
        AppLogger.getInstance().logMessage("订单加锁 actionType=7001,tableUid=${tableStatus.tableUid}")
        Logger2.debug("订单加锁 actionType=7001, tableUid=${tableStatus.tableUid}")
    }

    /**
     * 订单解锁
     */
    fun unlockOrder(tableStatus: TableStatus, callback: ((Int, String) -> Unit)? = null) {
        val request = TableLockRequest().apply {
            cashierName = RamStatic.cashierData.loginCashier.name
            cashierUid = RamStatic.cashierData.loginCashier.uid
            lockData.add(createLockModel(1, tableStatus))
        }
        sendLockRequest(7002, request) { notifyType, msg ->
            applyUnlockModel(request.lockData[0], notifyType == 0)
            ManagerApp.getInstance().handler.post { callback?.invoke(notifyType, msg) }
        }
        val m = "释放订单锁 actionType=7002, tableUid=${tableStatus.tableUid}"
        AppLogger.getInstance().logMessage(m)
        Logger2.debug(m)
    }


    /**
     * 支付加锁
     */
    fun lockPayment(tableStatus: TableStatus, callback: ((Int, String) -> Unit)?) {
        val request = TableLockRequest().apply {
            cashierName = RamStatic.cashierData.loginCashier.name
            cashierUid = RamStatic.cashierData.loginCashier.uid
            lockData.add(createLockModel(2, tableStatus))
        }
        // Same flow as lockOrder, but the row has lockCode 2 and is sent with action type 7005.
        sendLockRequest(7005, request) { notifyType, msg ->
            if (notifyType == 0) { //成功
                unlockModel(request.lockData[0])
            }
            ManagerApp.getInstance().handler.post { callback?.invoke(notifyType, msg) }
        }
        AppLogger.getInstance().logMessage("支付加锁 actionType=7005, tableUid=${tableStatus.tableUid}")
        Logger2.debug("释放订单锁 actionType=7005, tableUid=${tableStatus.tableUid}")
    }


    /**
     * 解支付锁
     */
    fun unlockPayment(tableStatus: TableStatus) {
        val request = TableLockRequest().apply {
            cashierName = RamStatic.cashierData.loginCashier.name
            cashierUid = RamStatic.cashierData.loginCashier.uid
            lockData.add(createLockModel(2, tableStatus))
        }
        // No caller callback is involved here, so the reply only updates the local row.
        sendLockRequest(7006, request) { notifyType, msg ->
            applyUnlockModel(request.lockData[0], notifyType == 0)
        }
        AppLogger.getInstance().logMessage("释放支付锁 actionType=7006, tableUid=${tableStatus.tableUid}")
        Logger2.debug("释放订单锁 actionType=7006, tableUid=${tableStatus.tableUid}")
    }

    /**
     * 支付解锁
     */
    fun unlockPaymentByUid(tableUid: Long, tableStatusUid: Long) {
        // Looks up the saved payment lock for this table and status. rowVersion is taken from the
        // first match because the caller supplies only the two uids. With no match, nothing is
        // sent.
        val lockData = TableOrderLockDao.query("lockCode=? and tableUid=? and tableStatusUid=?", arrayOf("2", tableUid.toString(), tableStatusUid.toString()))
        if (lockData.isEmpty()) return
        val tableStatus = TableStatus().apply {
            uid = tableStatusUid
            this.tableUid = tableUid
            rowVersion = lockData[0].tableStatusRowVersion
        }
        unlockPayment(tableStatus)
    }

    /**
     * 连接上主机后，解锁所有被锁订单
     */
    fun unlockOnAppStart() {
        Logger2.debug(tag, "----------unlockBothByAppStart------")
        AppLogger.getInstance().logMessage("是否首次登录：", RamStatic.loggedOutFlag)
        // The flag is cleared before querying, so later calls return early until something sets it
        // again.
        if (!RamStatic.loggedOutFlag) return
        RamStatic.loggedOutFlag = false
        // Only rows with enableUnlock 1 are resent, which skips rows written by addPaymentLock.
        val lockData = TableOrderLockDao.query("enableUnlock=?", arrayOf("1"))
        Logger2.debug(tag, "----------lockData ------" + lockData.size)
        if (lockData.isEmpty()) return
        AppLogger.getInstance().logMessage("应用启动时连上主机时补解锁：", JsonUtil.getGson().toJson(lockData))
        unlockAll(lockData)
    }

    /**
     * 定时器上补解锁被锁订单
     */
    fun unlockOnTimer() {
        Logger2.debug(tag, "----------unlockBothByTimer------")
        // Skips the query entirely when the lock table does not exist yet.
        if (DatabaseHelper.tableExists("tableOrderLockData")) {
            // Selects rows whose earlier unlock was refused and that are still allowed to be
            // retried.
            val lockData = TableOrderLockDao.query("sendHostUnlockError=? and enableUnlock=?", arrayOf("1", "1"))
            if (lockData.isEmpty()) return
            AppLogger.getInstance().logMessage(false, "定时器补解锁：", JsonUtil.getGson().toJson(lockData))
            unlockAll(lockData)
        }
    }

    /**
     * 全解锁
     */
    private fun unlockAll(lockData: List<LocalTableRowModel>) {
        Logger2.debug(tag, "----------unlockBoothAll------")
        // 先解订单锁，后解支付锁
        val listTable = lockData.filter { it.lockCode == 1 }
        val listGathering = lockData.filter { it.lockCode == 2 }
        if (listTable.isNotEmpty()) {
            sendLockRequest(7002, TableLockRequest().apply {
                cashierName = RamStatic.cashierData?.loginCashier?.name
                cashierUid = RamStatic.cashierData?.loginCashier?.uid
                this.lockData.addAll(listTable)
            }) { notifyType, _ ->
                if (notifyType == 0) { // 解锁成功
                    for (t in listTable) {
                        TableOrderLockDao.delete(t)
                    }
                    Logger2.debug(tag, "---unlockBoothAll---订单锁解锁成功：")
                }
            }
        }

        if (listGathering.isNotEmpty()) {
            sendLockRequest(7006, TableLockRequest().apply {
                cashierName = RamStatic.cashierData.loginCashier?.name
                cashierUid = RamStatic.cashierData.loginCashier?.uid
                this.lockData.addAll(listGathering)
            }) { notifyType, _ ->
                if (notifyType == 0) {
                    for (g in listGathering) {
                        TableOrderLockDao.delete(g)
                    }
                    Logger2.debug(tag, "---unlockBoothAll---支付锁解锁成功：")
                }
            }
        }
    }

    /**
     * 本地记录支付锁，该记录不参与补解锁
     */
    fun addPaymentLock(tableStatus: TableStatus) {
        // enableUnlock 0 keeps this row out of both retry queries. deleteLockRecord writes it
        // through TableOrderLockDao.save without contacting the host.
        val lockModel = createLockModel(2, tableStatus).apply { enableUnlock = 0 }
        deleteLockRecord(lockModel)
    }

    /**
     * lockCode is 1 for order locks and 2 for payment locks, matching the codes used in the DAO
     * queries.
     */
    private fun createLockModel(lockCode: Int, tableStatus: TableStatus): LocalTableRowModel {
        return LocalTableRowModel(tableStatus.tableUid, tableStatus.uid, tableStatus.rowVersion).apply {
            this.lockCode = lockCode
        }
    }

    private fun deleteLockRecord(tableRow: LocalTableRowModel) {
        TableOrderLockDao.save(tableRow)
    }

    /**
     * Clearing the flag before saving keeps the timer from sending an unlock for a lock that was
     * just granted.
     */
    private fun unlockModel(lockModel: LocalTableRowModel) {
        lockModel.sendHostUnlockError = 0
        deleteLockRecord(lockModel)
    }

    private fun applyUnlockModel(lockModel: LocalTableRowModel, success: Boolean) {
        // The same model object that was sent is the one deleted or saved.
        if (success) TableOrderLockDao.delete(lockModel) else { //需要标记一下等待定时器轮询解锁
            lockModel.sendHostUnlockError = 1
            TableOrderLockDao.save(lockModel)
        }

    }

    /**
     * Replies are matched by notify type, tag and action type only. Any NOTIFY_ACTION reply with
     * this manager's tag and the same action type therefore reaches the callback as
     * information.code and msg. Callers treat code 0 as success.
     */
    private fun sendLockRequest(actionType: Int, request: TableLockRequest, callback: ((Int, String) -> Unit)?) {
        HostClient2.getInstance().sendRequestWithCallback(
                ActionRequestCallbackData(actionType, tag),
                request,
                object : NotifyListener {
                    override fun onNotify(information: NotifyInformation) {
                        if (information.notifyType != NotifyType.NOTIFY_ACTION || information.callbackData.actionTag != tag || information.callbackData.actionType != actionType) return

                        callback?.let { it(information.code, information.msg) }
                    }
                }
        )
    }

}
