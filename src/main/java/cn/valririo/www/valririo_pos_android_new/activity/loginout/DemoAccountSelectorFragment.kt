/*
 * Dialog that lists demo accounts and reports the choice through the inherited listener.
 * newInstance stores the list in the arguments, and onCreateDialog reads it back, fills the
 * ListView and wires the close button and item clicks. onResume sets the window size. A pick
 * reaches onResult with the row position, while closing or cancelling reaches onConfirmed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.mo.DemoAccount
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

/**
 * 选择体验账号
 */
class DemoAccountSelectorFragment : BaseDialogFragment() {

    companion object {
        /**
         * The list is stored as a Serializable under "accounts". onCreateDialog force-reads the
         * arguments and casts this key, so a fragment created without newInstance fails there.
         */
        fun newInstance(accounts: ArrayList<DemoAccount>) = DemoAccountSelectorFragment().apply {
            arguments = Bundle().apply {
                putSerializable("accounts", accounts)
            }
        }
    }

    /**
     * A cancel, such as a back press or an outside touch, is reported as onConfirmed, the same as
     * the close button.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onConfirmed()
        super.onCancel(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val arguments = arguments!!
        val accounts = arguments.getSerializable("accounts") as List<DemoAccount>

        val rootView = (activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.dialog_demo_account_selector, null, false)
        rootView.findViewById<ImageButton>(ViewIds.close_btn).setOnClickListener {
            listener?.onConfirmed()
            dismiss()
        }
        rootView.findViewById<ListView>(ViewIds.listView).adapter = DemoAccountAdapter(accounts)
        rootView.findViewById<ListView>(ViewIds.listView).setOnItemClickListener { _, _, position, _ ->
            dismiss()
            listener?.onResult(Intent().apply {
                putExtra("position", position)
            })
        }

        dialog.setContentView(rootView)
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume: the width is fixed from dialog_width_experience and the height
        // wraps the list.
        dialog!!.window!!.setLayout(getDimenPixelSize(R.dimen.dialog_width_experience), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    class DemoAccountAdapter(private val accounts: List<DemoAccount>) : android.widget.BaseAdapter() {

        override fun getCount() = accounts.size

        override fun getItem(position: Int): Any = accounts[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view: View
            val holder: ViewHolder
            // A row is inflated only when no recycled view is offered. Its ViewHolder is kept in
            // the view's tag, so reused rows skip the findViewById lookup.
            if (convertView == null) {
                view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_demo_account_selector, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as ViewHolder
            }
            holder.bind(accounts[position])
            return view
        }
    }

    class ViewHolder(view: View) {
        private val accountText = view.findViewById<TextView>(R.id.account_tv)

        fun bind(account: DemoAccount) {
            accountText.text = account.account
        }
    }
}
