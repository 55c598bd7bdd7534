@file:JvmName("CheckModeHelper")

package app.check

import android.content.Intent
import app.adapter.sumProductsByUid
import app.config.RamStatic
import app.db.ProductCheckTable
import app.selling.CashierHolder
import app.net.ExecutorPools
import app.ui.ResourceUtil
import cn.valririo.www.mo.Product
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupRemark
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.activity.main.check.PopCheckModeSelect
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.IndustryChecks
import cn.valririo.www.vo.SdkCashier

/**
 * Opens the check-mode selector with the type the cashier is allowed to use. When the industry gate
 * applies and the cashier has neither right, an authorization dialog decides the type.
 */
fun MainActivity.startCheckWithAuth() {
    if (IndustryChecks.isNotModeThreeOrEight()) {
        val cashier = CashierHolder.cashier
        // A logged-in cashier's own rights are checked first; with no cashier the session-wide
        // rights are used.
        val hasCheckAuth = if (cashier != null) cashier.hasAuth(1604401588414652841L) else RamStatic.hasCashierAuth(1604401588414652841L)
        val hasAuditAuth = if (cashier != null) cashier.hasAuth(1604401832021562101L) else RamStatic.hasCashierAuth(1604401832021562101L)
        // The commit right takes precedence, so a cashier holding both rights always gets mode 0.
        if (hasCheckAuth) {
            goToCheckMode(0) // COMMIT
        } else if (hasAuditAuth) {
            goToCheckMode(1) // AUDIT
        } else {
            val dialog = AuthDialogFragment.newInstance(1393235705915497972L)
            dialog.setCallback(object : AuthDialogFragment.AuthCallback {
                override fun onVerified(data: SdkCashier) {
                    // An authorizer without the commit right is sent to audit mode even without
                    // checking that they hold the audit right.
                    if (data.hasAuth(1604401588414652841L)) {
                        goToCheckMode(0) // COMMIT
                    } else {
                        goToCheckMode(1) // AUDIT
                    }
                }

                override fun onCancel() {}
            })
            dialog.showInActivity(this)
        }
    } else {
        // Outside the industry gate no right is checked and commit mode is always used.
        goToCheckMode(0) // COMMIT
    }
}

/**
 * Clears check records that belong to no plan and no participant on a background executor,
 * only when the session mode is 3.
 */
fun MainActivity.clearPlanAsync() {
    // Deletion runs on the IO executor so the database write stays off the UI thread.
    if (RamStatic.session.mode == 3) {
        ExecutorPools.getIoExecutor().execute(object : Runnable {
            override fun run() {
                clearPlanProducts()
            }
        })
    }
}

/**
 * Deletes the given product's check record that belongs to no plan and no participant,
 * only when the session mode is 3.
 */
fun MainActivity.clearPlanProduct(product: Product) {
    if (RamStatic.session.mode == 3) {
        // Only records that belong to no plan and no participant are removed; a null uid and a
        // zero uid are treated the same.
        ProductCheckTable.getInstance().deleteWhere(
            "(planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0) AND uid=?",
            arrayOf(product.sdkProduct.uid.toString())
        )
    }
}

/**
 * Opens the check-mode selector; a zero commit or a direct commit/audit then asks for a remark.
 */
fun MainActivity.goToCheckMode(mode: Int) {
    addFragment(
        PopCheckModeSelect.newInstance(mode, object : DialogCallback {
            override fun onCancelled() {}

            override fun onConfirmed() {
                // Zero commit
                val remark = ResourceUtil.getStringRes(R.string.zero_commit)
                go2CheckInputRemark(remark, "", true, mode)
            }

            override fun onResult(data: Intent?) {
                val title = if (mode == 1) getString(R.string.direct_audit) else getString(R.string.direct_commit)
                go2CheckInputRemark(title, "", false, mode)
            }
        })
    )
}

private fun clearPlanProducts() {
    ProductCheckTable.getInstance().deleteWhere("(planUid ISNULL OR planUid=0) AND (participantUid ISNULL OR participantUid=0)", null as Array<String>?)
}

/**
 * Asks for a check remark and then submits the check; with [setZero] the submit is confirmed
 * in a warning dialog first.
 */
fun MainActivity.go2CheckInputRemark(title: String, remark: String, setZero: Boolean, type: Int) {
    val popupRemark = PopupRemark.newInstance(remark)
    popupRemark.setResultListener(object : PopupRemark.ResultListener {
        override fun onResult(remark: String?, resultType: Int, autoCommit: Boolean) {
            // Only result type 1 continues; any other result closes the prompt without submitting.
            if (resultType == 1) {
                // Mode 0 maps to "AUDIT_COMMIT" and any other mode to "SUBMIT".
                val checkoutType = if (type == 0) "AUDIT_COMMIT" else "SUBMIT"
                if (setZero) {
                    var lowStockCount = 0
                    // The number of available products is shown in the warning so the cashier sees
                    // how many records a zero commit affects; if the cursor is null the count
                    // shows 0.
                    val cursor = ProductCheckTable.getInstance().queryAvailableProducts()
                    if (cursor != null) {
                        lowStockCount = cursor.getCount()
                        cursor.close()
                    }
                    val warningMsg = this@go2CheckInputRemark.getString(R.string.check_zero_commit_warning_second, Integer.valueOf(lowStockCount))
                    val warningDialog = WarningDialogFragment.withMessage(warningMsg)
                    // The submission is deferred to the warning dialog's result, so a zero commit
                    // needs a second confirmation.
                    warningDialog.setListener(RemarkCallback(this@go2CheckInputRemark, autoCommit, remark, setZero, checkoutType))
                    warningDialog.setInfoStyle(true)
                    warningDialog.setOkText(this@go2CheckInputRemark.getString(R.string.check_zero_commit_second_btn))
                    warningDialog.showInActivity(this@go2CheckInputRemark)
                } else {
                    // This mirrors RemarkCallback.onResult, so both paths submit the same way.
                    val sellingData = sumProductsByUid()
                    this@go2CheckInputRemark.autoCommit = autoCommit
                    val sellingManager2 = RamStatic.session
                    sellingManager2.sellingData.checkRemark = remark
                    this@go2CheckInputRemark.createStockTaking(sellingData, sellingManager2.hasBatchStock, false, remark, setZero, checkoutType)
                }
            }
        }
    })
    popupRemark.setTitleText(title)
    popupRemark.setShowDesc(true)
    addFragment(popupRemark)
}
