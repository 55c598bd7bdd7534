/*
 * Shows a dialog that lists the label printing templates of label type 0 and saves the one the
 * user picks into AppSettings.packageLabelTemplate. onCreateDialog inflates the layout and then
 * calls loadTemplates, which reads the show-confirm flag from the arguments and queries the
 * templates. Only after that does setupViews wire the list, so the adapter never reads the
 * template list before it is set. Without confirmation, a tap saves the choice and closes the
 * dialog at once. With confirmation, a tap only saves the choice and re-marks the rows, and the OK
 * button closes the dialog and notifies the listener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.vo.SdkLabelPrintingTemplate
import sdk.LabelTemplateDao
import config.AppSettings
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopLabelTemplateSelectFragment : BaseDialogFragment(),
    View.OnClickListener {

    /**
     * Optional callback that only dismissWithResult calls, so closing through the close button or
     * the title never reaches it.
     */
    private var listener3: DismissListener? = null

    private lateinit var labelPrintingTemplates: List<SdkLabelPrintingTemplate>
    /**
     * Set from the arguments in loadTemplates; it stays false when there is no arguments bundle,
     * which makes a list tap confirm the choice immediately.
     */
    private var showConfirm = false

    fun setDismissListener(listener: DismissListener) {
        this.listener3 = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The close and title taps dismiss without notifying the listener; only ok_btn goes through
     * dismissWithResult.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib ->  // 关闭窗口(取消)
                dismissAllowingStateLoss()
            R.id.ok_btn -> // 确认
                dismissWithResult()
            R.id.title_tv ->
                dismissAllowingStateLoss()
        }
    }

    /**
     * Dismisses first and then notifies. The listener gets no value, because the item click has
     * already written the selection to AppSettings.
     */
    private fun dismissWithResult() {
        dismissAllowingStateLoss()
        if (listener3 != null) {
            listener3!!.onDismiss()
        }
    }

    interface DismissListener {
        fun onDismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialog.setContentView(inflater.inflate(R.layout.fragment_pop_label_template_select, null))

        // Must run before setupViews, because the item click handler and the adapter both index
        // labelPrintingTemplates, which is lateinit and throws if read before it is assigned.
        loadTemplates()
        setupViews(dialog)

        return dialog
    }

    /**
     * 1 加载标签模板数据
     */
    private fun loadTemplates() {
        val bundle = arguments
        if (bundle != null) {
            showConfirm = bundle.getBoolean(ARGS_SHOW_CONFIRM)
        }
        // The selection string keeps only templates whose labelType is 0; the second argument is
        // passed as null.
        labelPrintingTemplates =
            LabelTemplateDao.getInstance().searchDatas("labelType=0", null)
    }

    /**
     * 2 初始化控件
     */
    private fun setupViews(dialog: Dialog) {
        dialog.findViewById<AppCompatTextView>(ViewIds.title_tv)
            .setOnClickListener(this)
        dialog.findViewById<ImageView>(ViewIds.close_ib)
            .setOnClickListener(this)
        val adapter = TemplateAdapter()
        dialog.findViewById<ListView>(ViewIds.template_ls)
            .setAdapter(adapter)
        dialog.findViewById<ListView>(ViewIds.template_ls)
            .setOnItemClickListener { _, _, i, _ ->
                AppSettings.packageLabelTemplate = labelPrintingTemplates[i]
                // In confirm mode, notifyDataSetChanged re-runs bind for the visible rows so the
                // activated state moves to the new pick, and the dialog stays open until OK.
                if (this@PopLabelTemplateSelectFragment.showConfirm) {
                    adapter.notifyDataSetChanged()
                } else {
                    dismissWithResult()
                }
            }
        dialog.findViewById<Button>(ViewIds.ok_btn)
            .setOnClickListener(this)
        // The confirm divider and the OK row are made visible only in confirm mode; otherwise they
        // keep the visibility the layout gives them.
        if (showConfirm) {
            dialog.findViewById<View>(ViewIds.confirm_dv)
                .setVisibility(View.VISIBLE)
            dialog.findViewById<LinearLayout>(ViewIds.confirm_ll)
                .setVisibility(View.VISIBLE)
        }
    }

    /**
     * Reuses row views through a ViewHolder kept in the view tag. Count and items come straight
     * from labelPrintingTemplates, and the item id is just the position.
     */
    inner class TemplateAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val viewHolder: ViewHolder
            val view: View
            if (convertView == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_label_template_select, parent, false)
                viewHolder = ViewHolder(view)
                view.setTag(viewHolder)
            } else {
                viewHolder = convertView.tag as ViewHolder
                view = convertView
            }
            viewHolder.bind(position)
            return view
        }

        override fun getCount(): Int {
            return labelPrintingTemplates.size
        }

        override fun getItem(position: Int): Any {
            return labelPrintingTemplates[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder(private val view: View) {

            fun bind(position: Int) {
                val labelPrintingTemplate = labelPrintingTemplates[position]
                (view.findViewById<View>(ViewIds.template_name_tv) as TextView).setText(labelPrintingTemplate.getTitle())
                (view.findViewById<View>(ViewIds.template_type_tv) as TextView).setText(
                    getString(
                        R.string.template_type_name,
                        LabelTemplateUtil.buildSpecString(labelPrintingTemplate)
                    )
                )

                // A row is activated when its template equals the one stored in AppSettings, which
                // is how the current choice is highlighted.
                view.setActivated(labelPrintingTemplate == AppSettings.packageLabelTemplate)
            }
        }
    }

    companion object {
        /**
         * Bundle key shared by newInstance, which writes it, and loadTemplates, which reads it.
         */
        private const val ARGS_SHOW_CONFIRM = "args_show_confirm"
        @JvmStatic
        fun newInstance(showConfirm: Boolean): PopLabelTemplateSelectFragment {
            val fragment = PopLabelTemplateSelectFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARGS_SHOW_CONFIRM, showConfirm)
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
