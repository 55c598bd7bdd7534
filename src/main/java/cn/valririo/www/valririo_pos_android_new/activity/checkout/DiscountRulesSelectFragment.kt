/*
 * Shows the discount rule items that can apply to the current sale, lets the user toggle them, and
 * previews the resulting total amount. When the dialog is created, the code inflates the layout
 * and wires the buttons and the list. If the default calculator has a context, it also starts a
 * background task that saves the current expected rule and fetches the enabled rules. Each toggle
 * pushes the edited rule through the calculator context and the discount service, then rebuilds
 * the list. Close or cancel puts the saved rule back, while OK copies the edited rule into the
 * shared selling data and recalculates.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.squareup.otto.Subscribe
import cn.garravan.valririo.checkout.discount.DiscountService
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.AsyncTaskHelper
import cn.valririo.www.util.AmountUtils as DecimalFormatUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import app.selling.DiscountCalculator

/**
 * @description: 优惠方案选择
 */
class DiscountRulesSelectFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Replaced with a new instance by createRuleAdapter rather than refilled, so the list view
     * must be given the new adapter after every call.
     */
    private lateinit var ruleAdapter: CommonAdapter<ExpectedMatchingRuleItem>

    private lateinit var rootView: View

    /**
     * 操作前的选中规则
     */
    private lateinit var lastMatchingRule: ExpectedMatchingRule

    /**
     * 规则选择
     */
    private lateinit var matchingRule: ExpectedMatchingRule

    /**
     * Backing list of the adapter; it holds the same item objects as matchingRule's filtered list,
     * in the same order.
     */
    private lateinit var expectedRuleItems: MutableList<ExpectedMatchingRuleItem>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.dialog_discount_rules_selector, null, false)

        rootView.findViewById<TextView>(ViewIds.title_tv).text = getString(R.string.optional_promotion_plan)
        rootView.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.restore_btn).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        rootView.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)

        rootView.findViewById<TextView>(ViewIds.title_desc_tv).visibility = View.VISIBLE

        // Starts empty so the adapter can be built before loading finishes; with no rows, nothing
        // can be clicked before matchingRule is set.
        expectedRuleItems = mutableListOf()
        createRuleAdapter()
        rootView.findViewById<ListView>(ViewIds.rules_ls).onItemClickListener = AdapterView.OnItemClickListener { _, _, positions, _ ->
            val item = matchingRule.expectedRuleItems[positions]
            item.selected = !item.selected
            applySelectedItem(item)
        }
        rootView.findViewById<ListView>(ViewIds.rules_ls).adapter = ruleAdapter

        // Without a context nothing is loaded, so matchingRule and lastMatchingRule stay
        // uninitialised and the list stays empty.
        if (DiscountCalculator.forDefault().context != null) {
            // Deferred through the view's message queue, so loading starts after onCreateDialog
            // has returned.
            rootView.post {
                showLoading()
                AsyncTaskHelper.execute(RuleLoadTask())
            }
        }
        dialog.setContentView(rootView)
        return dialog
    }

    /**
     * A null item means no item was operated on, which is how the restore button uses it.
     * Non-displayed items are removed only after the service call, so the filter sees the display
     * flags as that call leaves them.
     */
    private fun applySelectedItem(selectItem: ExpectedMatchingRuleItem?) {
        matchingRule.operateExpectedRuleItem = selectItem
        DiscountCalculator.forDefault().context.apply {
            expectedRule = matchingRule
        }
        DiscountService.getInstance().setEffectDiscountRules(DiscountCalculator.forDefault().context)
        matchingRule.expectedRuleItems.removeAll { !it.isDisplay }
        expectedRuleItems.clear()
        expectedRuleItems.addAll(matchingRule.expectedRuleItems)

        createRuleAdapter()
        rootView.findViewById<ListView>(ViewIds.rules_ls).adapter = ruleAdapter
        updateTotalText()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                // Reverts the context to the rule saved by RuleLoadTask and reapplies it, which
                // undoes every toggle made in this dialog.
                if (DiscountCalculator.forDefault().context != null) {
                    DiscountCalculator.forDefault().context.apply {
                        expectedRule = lastMatchingRule
                    }
                    DiscountService.getInstance().setEffectDiscountRules(DiscountCalculator.forDefault().context)
                }
                dismissAllowingStateLoss()
            }
            R.id.restore_btn -> {
                // Clears every selection, then reapplies with no operated item; does nothing when
                // nothing is listed.
                if (expectedRuleItems.isNotEmpty()) {
                    expectedRuleItems.forEach {
                        it.selected = false
                    }
                    applySelectedItem(null)
                }
            }
            R.id.ok_btn -> {
                // Guards against OK being pressed before the load has finished; in that case the
                // dialog just closes and the shared data is left unchanged.
                if (this::matchingRule.isInitialized) {
                    RamStatic.AppStateHolder.sellingData.expectedRule = matchingRule
                    RamStatic.AppStateHolder.recalculate()
                }
                dismissAllowingStateLoss()
            }
        }
    }

    @Subscribe
    override fun onResume() {
        super.onResume()
        // The window exists by this point, so its width is set from the warning-dialog dimension
        // and its height follows the content.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun createRuleAdapter() {
        ruleAdapter = RuleAdapter(activity, expectedRuleItems)
    }

    private fun updateTotalText() {
        // Builds the text as "(", the amount label, ": ", the formatted total and ")"; for
        // example, a label "Amount" yields "(Amount: " plus the formatted total plus ")".
        val totalText = StringBuilder().append("(").append(getString(R.string.amount)).append(": ").append(DecimalFormatUtil.formatDefault(matchingRule.totalAmount)).append(")")
        rootView.findViewById<TextView>(ViewIds.title_desc_tv).text = totalText.toString()
    }

    /**
     * A row in effect gets an activated, bold rule name, and a selected row gets an activated
     * select icon.
     */
    class RuleAdapter(activity: FragmentActivity?, data: MutableList<ExpectedMatchingRuleItem>?) : CommonAdapter<ExpectedMatchingRuleItem>(activity, data, R.layout.adapter_discount_rule_selector) {
        override fun convert(holder: ViewHolder?, item: ExpectedMatchingRuleItem, position: Int) {
            if (item.effect) {
                holder?.setActivated(R.id.rule_name_tv, true)
                holder?.getView<TextView>(R.id.rule_name_tv)?.paint?.isFakeBoldText = true
            } else {
                holder?.setActivated(R.id.rule_name_tv, false)
                holder?.getView<TextView>(R.id.rule_name_tv)?.paint?.isFakeBoldText = false
            }
            if (item.selected) {
                holder?.setActivated(R.id.select_iv, true)
            } else {
                holder?.setActivated(R.id.select_iv, false)
            }

            holder?.setText(R.id.rule_name_tv, item.ruleName)
        }
    }

    inner class RuleLoadTask : AsyncTaskHelper.TaskCallback<ExpectedMatchingRule>() {
        override fun doInBackground(): ExpectedMatchingRule {
            // Saved on the background thread before the fetch, so that cancel or close can restore
            // it.
            lastMatchingRule = DiscountCalculator.forDefault().context.expectedRule
            return DiscountService.getInstance().getEnableDiscountRules(DiscountCalculator.forDefault().context)
        }

        override fun onPostExecute(result: ExpectedMatchingRule) {
            hideLoading()
            matchingRule = result
            // Applies the same display filter that applySelectedItem uses, so positions stay
            // aligned with the list rows.
            matchingRule.expectedRuleItems.removeAll { !it.isDisplay }
            expectedRuleItems.clear()
            // Notifies once after clearing and again after refilling, so the adapter never keeps a
            // stale count.
            ruleAdapter.notifyDataSetChanged()
            expectedRuleItems.addAll(matchingRule.expectedRuleItems)
            ruleAdapter.notifyDataSetChanged()
            updateTotalText()
        }

        override fun onError(t: Throwable) {
            hideLoading()
            showToast(t.message ?: t.toString())
        }
    }
}
