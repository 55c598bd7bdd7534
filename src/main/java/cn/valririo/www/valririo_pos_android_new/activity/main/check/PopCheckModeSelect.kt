/*
 * Shows a choice of how a product stock check goes on, with hint text built from two counts read
 * once the view exists. onViewCreated counts the session's products through ProductSource and
 * counts the rows of the unselected-products query, keeping the second count in totalCount.
 * onClick later reads totalCount to decide whether the other button may go on. Each click first
 * goes back, then reports to the DialogCallback: the close button cancels, the other button
 * confirms (in one branch after an authorization dialog), and the ok button sends onResult(null).
 * Views are found through a cache that onDestroyView empties.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.check

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkCashier
import app.config.RamStatic
import app.db.ProductCheckDao
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.sale.adapter.ProductSource

class PopCheckModeSelect(
    private val mode: Int,
    private val callBack: BaseDialogFragment.DialogCallback
) : BaseFragment(), View.OnClickListener {
    /**
     * Stays 0 until onViewCreated runs the query, so the other button only gets past its warning
     * once the view has been created.
     */
    private var totalCount: Int = 0
    companion object {
        fun newInstance(mode: Int, callBack: BaseDialogFragment.DialogCallback): PopCheckModeSelect {
            return PopCheckModeSelect(mode, callBack)
        }
    }

    init {
        animType = 1
    }

    override fun onClick(view: View) {
        // Back is pressed before the branch is chosen, so the screen closes on every handled
        // click, even when only the warning is shown.
        requireActivity().onBackPressed()
        when (view.id) {
            R.id.close_ib -> callBack.onCancelled()
            R.id.other_btn -> {
                if (totalCount == 0) {
                    showWarning(R.string.all_product_checked_warning)
                } else if (RamStatic.hasCashierAuth(1604401832022021415L)) {
                    // Switching the check mode needs a cashier's authorization first
                    val fragment = AuthDialogFragment.newInstance(1604401832022021415L)
                    fragment.showInFragment(this)
                    fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                        override fun onAuthSuccess(cashier: SdkCashier?) {
                            // The callback is reached through getCallBack() from inside the
                            // anonymous AuthCallback; if authorization is cancelled the caller is
                            // told nothing at all.
                            getCallBack().onConfirmed()
                        }

                        override fun onCancel() {
                        }
                    })
                } else {
                    callBack.onConfirmed()
                }
            }

            R.id.ok_btn -> callBack.onResult(null)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.dialog_check_mode, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checked products are counted as the stock check bar counts them (one per product).
        val checkedProductCount = ProductSource.count(RamStatic.session.funProducts)
        val cursor = ProductCheckDao.getInstance().queryUnselectedProducts()
        // Only the row count is needed, so the cursor is closed right after it is read.
        this.totalCount = cursor.count
        cursor.close()

        // Mode 1 fills the audit hint and relabels the ok button; any other mode hides the audit
        // hint and passes the same two counts three times to fill the six slots of its format
        // string.
        if (mode == 1) {
            (getCachedView(ViewIds.hint_tv) as TextView).text =
                getString(R.string.check_mode_audit_hint, checkedProductCount, totalCount)
            (getCachedView(ViewIds.aduit_hint_tv) as TextView).text =
                Html.fromHtml(getString(R.string.check_mode_hint_audit))
            (getCachedView(ViewIds.aduit_hint_tv) as TextView).visibility = View.VISIBLE
            (getCachedView(ViewIds.ok_btn) as Button).setText(R.string.direct_audit)
        } else {
            (getCachedView(ViewIds.hint_tv) as TextView).text =
                getString(
                    R.string.check_mode_hint_new,
                    checkedProductCount, totalCount,
                    checkedProductCount, totalCount,
                    checkedProductCount, totalCount
                )
            (getCachedView(ViewIds.aduit_hint_tv) as TextView).visibility = View.GONE
        }

        (getCachedView(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (getCachedView(ViewIds.other_btn) as Button).setOnClickListener(this)
        (getCachedView(ViewIds.ok_btn) as Button).setOnClickListener(this)
    }

    val viewCache = mutableMapOf<Int, View?>()
    fun clearViewCache() {
        viewCache.clear()
    }
    /**
     * The first lookup of an id is stored in the cache. When there is no view yet or the id is not
     * found, null is returned and nothing is stored, so a later call searches again.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache[id] == null) {
            viewCache[id] =  view?.findViewById<View>(id) ?: return null
        }
        return viewCache[id]
    }

    fun getCallBack(): BaseDialogFragment.DialogCallback {
        return callBack
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache drops views from the destroyed hierarchy, so a recreated view is
        // looked up fresh rather than served stale.
        clearViewCache()
    }
}
