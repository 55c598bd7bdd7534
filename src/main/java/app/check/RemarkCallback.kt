/*
 * On a dialog result, finishes a stock-taking submission using the values captured at
 * construction: it sums the products by uid, stores the auto-commit flag and remark, then calls
 * createStockTaking. Cancel and confirm do nothing.
 */
package app.check

import android.content.Intent
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment.DialogCallback
import app.adapter.sumProductsByUid

/**
 * 提交盘点 - 备注输入确认回调
 */
class RemarkCallback(
    private val activity: MainActivity,
    private val autoCommit: Boolean,
    private val remark: String?,
    private val setZero: Boolean,
    private val checkoutType: String
) : DialogCallback {
    
    override fun onCancelled() {}
    
    override fun onConfirmed() {}
    
    /**
     * Same steps as the non-zero branch of go2CheckInputRemark, run here after the warning dialog.
     */
    override fun onResult(data: Intent?) {
        val sellingData = sumProductsByUid()
        activity.autoCommit = autoCommit
        val sellingManager2 = RamStatic.session
        sellingManager2.sellingData.checkRemark = remark
        activity.createStockTaking(sellingData, sellingManager2.hasBatchStock, false, remark, setZero, checkoutType)
    }
}
