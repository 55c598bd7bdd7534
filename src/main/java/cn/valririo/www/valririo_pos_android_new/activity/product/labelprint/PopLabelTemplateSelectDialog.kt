/*
 * Shows the label printing templates in a dialog, lets the user pick one, and makes that pick the
 * stored default template. onCreateDialog inflates the layout, then loads the list and the current
 * default through loadTemplates, then wires the views. A tap on a row stores a pending choice and
 * refreshes the adapter, which highlights the row equal to that choice. OK writes the old default
 * as not default, writes the pending choice as default and saves its uid in preferences; close and
 * cancel just dismiss. Each of these steps reads AppSettings.enableCouponPrint again to choose
 * between the weight label fields and the label template fields.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.LabelTemplateUtil
import cn.valririo.www.vo.SdkLabelPrintingTemplate
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import settings.AppSettings as AppPrefs
import sdk.LabelTemplateDao
import config.AppSettings

class PopLabelTemplateSelectDialog : BaseDialogFragment(), View.OnClickListener {

    /**
     * Pending choice when enableCouponPrint is set; it starts as the current weight label default
     * and reaches AppSettings only on OK.
     */
    private var typeTwoTemplate: SdkLabelPrintingTemplate? = null
    /**
     * Pending choice when enableCouponPrint is off, handled the same way as typeTwoTemplate.
     */
    private var singleTemplate: SdkLabelPrintingTemplate? = null
    /**
     * Assigned in loadTemplates, which onCreateDialog runs before the adapter is built, so
     * getCount and the item click can read it.
     */
    private lateinit var labelPrintingTemplates: List<SdkLabelPrintingTemplate>

    companion object {
        @JvmStatic
        fun newInstance(): PopLabelTemplateSelectDialog {
            return PopLabelTemplateSelectDialog()
        }
    }

    /**
     * Fills the list and the preselected template from the current mode: with enableCouponPrint
     * set, labelType=2 templates and the weight label default; otherwise labelType=0 templates and
     * the label template the label printing reads.
     */
    private fun loadTemplates() {
        if (AppSettings.enableCouponPrint) {
            typeTwoTemplate = AppSettings.weightLabelTemplate
            labelPrintingTemplates = LabelTemplateDao.getInstance()
                .queryTemplates("labelType=2", null)
        } else {
            singleTemplate = AppSettings.labelTemplate
            labelPrintingTemplates = LabelTemplateDao.getInstance()
                .queryTemplates("labelType=0", null)
        }
    }

    private fun bindDialogViews(dialog: Dialog) {
        dialog.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        // The click listener below keeps this local reference so it can refresh the same adapter
        // the ListView shows.
        val adapter = TemplateAdapter()
        dialog.findViewById<ListView>(ViewIds.template_ls).adapter = adapter
        dialog.findViewById<ListView>(ViewIds.template_ls)
            .setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                if (AppSettings.enableCouponPrint) {
                    // Position indexes labelPrintingTemplates directly, because the adapter maps
                    // row n to element n.
                    typeTwoTemplate = labelPrintingTemplates[position]
                } else {
                    singleTemplate = labelPrintingTemplates[position]
                }
                // Rebinding every visible row moves the activated highlight to the tapped
                // template.
                adapter.notifyDataSetChanged()
            }
        dialog.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)
        dialog.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The pending choice is dropped, and AppSettings and the DAO are left as they were.
            R.id.close_ib, R.id.cancel_btn -> {
                dismissAllowingStateLoss()
            }
            R.id.ok_btn -> {
                // Move the default flag from the previous template to the chosen one
                if (AppSettings.enableCouponPrint) {
                    if (typeTwoTemplate != null) {
                        // Example: the default is A and the user tapped B, so A is saved with
                        // isDefault 0, then B is saved with 1 and B's uid goes to preferences. If
                        // A itself was tapped, A is written 0 and then 1, so it ends up as the
                        // default again.
                        if (AppSettings.weightLabelTemplate != null) {
                            AppSettings.weightLabelTemplate.setIsDefault(0)
                            LabelTemplateDao.getInstance()
                                .updateIsDefault(AppSettings.weightLabelTemplate)
                        }
                        AppSettings.weightLabelTemplate = typeTwoTemplate
                        // The property is a mutable var, so Kotlin does not smart-cast it after
                        // the null check; the !! is needed to call it.
                        typeTwoTemplate!!.setIsDefault(1)
                        LabelTemplateDao.getInstance().updateIsDefault(
                            AppSettings.weightLabelTemplate
                        )
                        // The uid is saved so the choice can be found again from preferences.
                        AppPrefs.setPriceLabelTemplateUid(typeTwoTemplate!!.uid)
                    }
                } else {
                    // If no label template was preselected or tapped, OK changes nothing and
                    // just dismisses.
                    if (singleTemplate != null) {
                        if (AppSettings.labelTemplate != null) {
                            AppSettings.labelTemplate.setIsDefault(0)
                            LabelTemplateDao.getInstance()
                                .updateIsDefault(AppSettings.labelTemplate)
                        }
                        // Same sequence as the weight label branch: clear the old default, set the
                        // new one and save its uid.
                        AppSettings.labelTemplate = singleTemplate
                        singleTemplate!!.setIsDefault(1)
                        LabelTemplateDao.getInstance().updateIsDefault(
                            AppSettings.labelTemplate
                        )
                        AppPrefs.setProductTemplateUid(singleTemplate!!.uid)
                    }
                }
                // Reached in both modes, even when nothing was chosen.
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // activity!! throws if the fragment is not attached when the dialog is built.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        dialog.setContentView(inflater.inflate(R.layout.dialog_select_label_template, null))
        // This has to run before bindDialogViews, because the adapter and the click listener read
        // the list it fills.
        loadTemplates()
        bindDialogViews(dialog)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The size is applied in onResume, when the dialog window exists; both dimensions come
        // from dimen resources.
        val window = dialog!!.window
        val width = getDimenPixelSize(R.dimen.dialog_width_warning)
        val height = getDimenPixelSize(R.dimen.dialog_general_height)
        window!!.setLayout(width, height)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class TemplateAdapter : BaseAdapter() {
        /**
         * Rows are recycled: a new view gets a ViewHolder stored in its tag, and a reused view
         * gets its holder back from that tag.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var convertView = convertView
            val holder2: ViewHolder
            if (convertView == null) {
                convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.adapter_label_template_select, parent, false)
                holder2 = ViewHolder(convertView)
                convertView.tag = holder2
            } else {
                holder2 = convertView.tag as ViewHolder
            }
            holder2.bind(position)
            return convertView!!
        }

        override fun getCount(): Int {
            return labelPrintingTemplates.size
        }

        override fun getItem(position: Int): Any? {
            return labelPrintingTemplates[position]
        }

        /**
         * Ids are just positions; no stable template id is used.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ViewHolder(private val itemView: View) {

            fun bind(position: Int) {
                val template = labelPrintingTemplates[position]
                itemView.findViewById<TextView>(ViewIds.template_name_tv).text = template.title
                // The second line shows the spec text from LabelTemplateUtil.buildSpecString,
                // formatted into the template_type_name string.
                itemView.findViewById<TextView>(ViewIds.template_type_tv).text = getString(
                    R.string.template_type_name,
                    LabelTemplateUtil.buildSpecString(template)
                )
                if (AppSettings.enableCouponPrint) {
                    // == calls SdkLabelPrintingTemplate.equals, so the highlight follows whatever
                    // equality that class defines.
                    itemView.isActivated = typeTwoTemplate == template
                } else {
                    itemView.isActivated = singleTemplate == template
                }
            }


        }

    }


}
