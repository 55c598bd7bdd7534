/*
 * Lets the user pick cashiers from those enabled in CashierDao, in single- or multi-select mode,
 * and in single-select mode posts the pick on the bus as a SettingEvent of type 121. create() puts
 * the preselected cashiers and the mode into arguments. onCreateDialog reads them back, loads the
 * enabled cashiers, prepends a "not auto login" entry with job number "-1" and marks the
 * preselected ones by job number. A keyword field filters displayedCashiers and rebuilds
 * GuiderAdapter each time. selectedCashiers holds the picks that item clicks, row highlighting and
 * the OK handler all share.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.ResourceUtil
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ListUtil as ListUtils
import cn.valririo.www.vo.SdkCashier
import log.Logger2
import app.db.CashierDao
import java.io.Serializable

class PopCashierChooseDialogFragment : BaseDialogFragment(), View.OnClickListener {
    override fun onClick(view: View) {
        when (view.id) {
            R.id.clear_iv -> {
                // Setting empty text fires the watcher below, which shows the full list again.
                keywordEt.setText("")
            }
            // Posts only in single-select mode, and uses selectedCashiers[0], so it posts only
            // once a row has been picked. In multi-select mode, OK just closes the dialog.
            R.id.ok_tv -> {
                if (singleSelect && selectedCashiers.isNotEmpty()) {
                    SettingEvent().apply {
                        sdkCashier = (selectedCashiers[0])
                        type = 121
                    }.let {
                        BusProvider.getInstance().post(it)
                    }
                }
                dismiss()
            }
            R.id.close_ib -> {
                dismiss()
            }
        }
    }

    /**
     * Replaced by a new instance whenever the keyword changes.
     */
    private var adapter: GuiderAdapter? = null

    /**
     * Must be set through setTitleRes before the dialog is created, or be restored from saved
     * state, because onCreateDialog reads it and a lateinit read before then throws.
     */
    private lateinit var title: String
    private var singleSelect: Boolean = false

    /**
     * After onCreateDialog, this holds the enabled cashiers with the not-auto-login entry at index
     * 0, which the filter always keeps.
     */
    private var enabledCashiers: MutableList<SdkCashier> = ArrayList()

    /**
     * Holds the same instances as enabledCashiers, so contains and remove match by identity even
     * without value equality on SdkCashier.
     */
    private var selectedCashiers: MutableList<SdkCashier> = ArrayList()
    /**
     * Job numbers of the cashiers passed in; onCreateDialog uses them once to find the matching
     * freshly loaded instances.
     */
    private val selectedJobNumbers: HashSet<String> = HashSet()
    /**
     * Either enabledCashiers itself when there is no keyword, or a filtered copy; row positions
     * index into it.
     */
    private var displayedCashiers: MutableList<SdkCashier> = ArrayList()
    private lateinit var keywordEt: EditText

    fun setTitleRes(strId: Int) {
        this.title = ResourceUtil.getStringRes(strId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.dialog_cashier_select, null, false)
        singleSelect = arguments!!.getBoolean("singleSelect", false)
        // After recreation, title is unset until this restores the value saved in
        // onSaveInstanceState.
        savedInstanceState?.getString("title")?.let { title = it }
        val selectedCashiers = arguments!!.getSerializable("sdkCashiers") as ArrayList<SdkCashier>
        // The incoming cashiers are separate objects from the ones loaded below, so they are
        // reduced to job numbers for matching.
        for (selectedCashier in selectedCashiers) {
            selectedJobNumbers.add(selectedCashier.jobNumber)
        }

        Logger2.debug("selectedCashiers = ${this.selectedCashiers}")
        val titleTv = rootView.findViewById<TextView>(R.id.title_tv)
        val fmEnsureTv = rootView.findViewById<Button>(R.id.ok_tv)
        val clearIv = rootView.findViewById<ImageView>(R.id.clear_iv)
        val fmCloseIb = rootView.findViewById<ImageView>(R.id.close_ib)
        val contentLv = rootView.findViewById<ListView>(R.id.item_ls)
        keywordEt = rootView.findViewById(R.id.keyword_et)
        fmCloseIb.setOnClickListener(this)
        fmEnsureTv.setOnClickListener(this)
        clearIv.setOnClickListener(this)

        enabledCashiers = CashierDao.getInstance().searchData("enable=?", arrayOf("1"))
        titleTv.text = title
        // A pseudo-cashier with id -1 and job number "-1" stands for not logging in automatically;
        // Holder.bind hides its number, and inserting it at index 0 keeps it at the top.
        val notAutoLoginCashier = SdkCashier(-1)
        notAutoLoginCashier.jobNumber = "-1"
        notAutoLoginCashier.name = getString(R.string.cashier_not_auto_login)
        enabledCashiers.add(0, notAutoLoginCashier)

        // Example: an argument with job number "007" selects the loaded cashier whose job number
        // is "007", and one with "-1" selects the pseudo entry.
        for (enabledCashier in enabledCashiers) {
            if (selectedJobNumbers.contains(enabledCashier.jobNumber)) {
                this.selectedCashiers.add(enabledCashier)
            }
        }

        // Shares the same list object, so no copy is made.
        displayedCashiers = enabledCashiers
        adapter = GuiderAdapter(displayedCashiers)
        contentLv.adapter = adapter
        contentLv.setOnItemClickListener { parent, view, position, id ->
            onItemClick(fmEnsureTv, parent, view, position, id)
        }
        keywordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()
                if (TextUtils.isEmpty(keyword)) {
                    displayedCashiers = enabledCashiers
                    adapter = GuiderAdapter(displayedCashiers)
                    contentLv.adapter = adapter
                } else {
                    // Index 0, the pseudo entry, is always kept; other cashiers stay if their job
                    // number or name contains the keyword, compared case-sensitively. For example,
                    // the keyword "12" keeps job numbers "012" and "120" plus the top entry.
                    displayedCashiers = ArrayList(enabledCashiers.size)
                    displayedCashiers.add(enabledCashiers[0])
                    val enabledCashiersSize = enabledCashiers.size
                    for (i in 1 until enabledCashiersSize) {
                        val sdkGuider = enabledCashiers[i]
                        if (sdkGuider.jobNumber.contains(keyword, false)
                                || sdkGuider.name.contains(keyword, false)) {
                            displayedCashiers.add(sdkGuider)
                        }
                    }

                    // A new adapter resets the list, and later click positions refer to the new
                    // displayedCashiers.
                    adapter = GuiderAdapter(displayedCashiers)
                    contentLv.adapter = adapter
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        dialog.setContentView(rootView)
        return dialog
    }

    private fun onItemClick(fmEnsureTv: Button, parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes displayedCashiers, the list that backs the current adapter.
        val item = displayedCashiers[position]
        if (singleSelect) {
            selectedCashiers.clear()
            selectedCashiers.add(item)
        } else {
            // In multi-select mode a click toggles the row, so a second click on it removes it.
            if (!selectedCashiers.contains(item)) {
                selectedCashiers.add(item)
            } else {
                selectedCashiers.remove(item)
            }
        }
        // Redraws rows so their activated state follows the new selection.
        adapter?.notifyDataSetChanged()
        // Simulates an OK tap after every pick in single-select mode, so each click there also
        // closes the dialog.
        if (singleSelect) {
            fmEnsureTv.performClick()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The title is saved only if initialised, so a dialog that never got a title does not
        // throw here.
        if (::title.isInitialized) {
            outState.putString("title", title)
        }
    }


    /**
     * Marks rows whose cashier is in the outer fragment's selectedCashiers by setting isActivated
     * on the row.
     */
    inner class GuiderAdapter(val cashiers: List<SdkCashier>) : BaseAdapter() {

        override fun getCount(): Int {
            return cashiers.size
        }

        override fun getItem(position: Int): Any {
            return cashiers[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses a recycled row and its Holder from the tag when present. Activation is refreshed
         * on every call, but text and colours are rebound only when the holder last showed a
         * different position. bind reads isActivated, so it must run after the activation line.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            var viewHolder: Holder? = null
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_guider_box, null)
            }
            // A freshly inflated row has no tag until a Holder is stored below.
            if (convertView!!.tag != null) {
                viewHolder = convertView.tag as Holder
            }
            if (viewHolder == null) {
                viewHolder = Holder(convertView)
            }
            Logger2.debug("position = $position")
            val cashier = cashiers[position]

            viewHolder.rootView.isActivated = if (ListUtils.isNotEmpty(selectedCashiers) && selectedCashiers.contains(cashier)) true else false
            if (viewHolder.position != position) {
                viewHolder.bind(position)
                convertView.tag = viewHolder
            }
            return convertView
        }

        inner class Holder(val rootView: View) {
            private val rowLayout: RelativeLayout = rootView.findViewById(R.id.root_ll)
            private val numberView: TextView = rootView.findViewById(R.id.num_tv)
            private val nameView: TextView = rootView.findViewById(R.id.name_tv)
            private val checkView: ImageView = rootView.findViewById(R.id.check_iv)
            var position: Int = 0
                private set


            init {
                // Starting at -1, which no row has, makes the first getView always call bind.
                position = -1
            }

            fun bind(position: Int) {
                Logger2.debug("bindView position = " + position)
                val cashier = cashiers[position]
                numberView.text = cashier.jobNumber
                // The pseudo entry shows only its name.
                if ("-1" == cashier.jobNumber) {
                    numberView.visibility = View.GONE
                } else {
                    numberView.visibility = View.VISIBLE
                }
                nameView.text = cashier.name
                // The colour follows the activated state, which getView sets just before calling
                // bind.
                if (rootView.isActivated) {
                    nameView.setTextColor(nameView.resources.getColor(R.color.gray01))
                    numberView.setTextColor(nameView.resources.getColor(R.color.gray01))
                } else {
                    nameView.setTextColor(nameView.resources.getColor(R.color.gray03))
                    numberView.setTextColor(nameView.resources.getColor(R.color.gray03))
                }
                this.position = position
            }
        }
    }

    companion object Factory {
        /**
         * Passes the preselected list and the mode through arguments, and onCreateDialog reads the
         * list back as an ArrayList.
         */
        fun create(selectCashiers: List<SdkCashier>?, singleSelect: Boolean) = PopCashierChooseDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable("sdkCashiers", selectCashiers as Serializable?)
                putBoolean("singleSelect", singleSelect)
            }

        }
    }


    val viewCache = LinkedHashMap<Int, View>()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
