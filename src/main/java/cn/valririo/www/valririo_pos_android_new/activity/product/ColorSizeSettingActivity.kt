/*
 * A dialog-styled activity for picking product colors (TYPE 1) or sizes (any other TYPE) from
 * locally stored groups, with a chip bar of current picks above a grouped list. It reads the
 * starting selection from the launching intent and loads groups and items of that type from local
 * tables. It returns the picks as a result. The activity and its inner adapter share one selection
 * list and mutate it in place, and the adapter reports changes back so the chip bar is rebuilt.
 * Typed names are resolved locally first, then by a server query, then by a server add, with
 * replies arriving through the @Subscribe handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Subscribe

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase
import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkProductColorSize

import com.andreabaccega.widget.FormEditText

import app.net.ApiConfig
import app.callback.ApiRequest

import kotlinx.android.synthetic.main.dialog_color_size_setting.*

import log.Logger2

import app.db.ProductColorSizeDao2
import app.db.ProductColorSizeGroupDao
import app.db.ProductColorSizeTable

import java.util.ArrayList
import java.util.HashMap

class ColorSizeSettingActivity : BaseActivity(), View.OnClickListener {

    companion object

    /**
     * TYPE = 1:颜色设置，否则:尺码
     */
    private var selectType = 1
    /**
     * Filled in readIntent, so it must run before setupViews, which hands it to the adapter.
     */
    private lateinit var colorSizeGroups: ArrayList<SyncProductColorSizeGroup>
    private lateinit var colorSizes: ArrayList<SdkProductColorSize>
    private lateinit var adapter: ColorSizeAdapter
    /**
     * Replaced by the intent's list in readIntent; the adapter is built afterwards and holds this
     * same instance, so both sides edit one list.
     */
    private var selectedColorSizes: ArrayList<SdkProductColorSize> = ArrayList()

    /**
     * Ignores its argument and redraws from selectedColorSizes, which is the very list the adapter
     * mutates.
     */
    private val selectChangeListener = object : SelectChangeListener {
        override fun onSelectChanged(colorSizes: ArrayList<SdkProductColorSize>) {
            refreshSelected(selectedColorSizes)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_color_size_setting)
        initWindow()
        readIntent()
        setupViews()
    }

    private fun readIntent() {
        // Extra keys "TYPE" and "INTENT" match the keys confirmSelection writes back. TYPE
        // defaults to colors.
        selectType = intent!!.getIntExtra("TYPE", 1)
        intent!!.getSerializableExtra("INTENT")?.let {
            // Unchecked cast; whatever the caller serialized is used directly as the shared
            // selection list.
            selectedColorSizes = it as ArrayList<SdkProductColorSize>
        }

        colorSizeGroups = ProductColorSizeGroupDao.getInstance()
            .query("type=?", arrayOf("$selectType"))
        colorSizes = ProductColorSizeTable.getInstance().queryByType(selectType)
    }

    private fun setupViews() {
        if (selectType == 1) {
            title_tv.text = getString(R.string.set_product_color)
            add_icon_iv.setImageResource(R.drawable.ic_color)
            name_et.hint = getString(R.string.add_product_color)
        } else {
            title_tv.text = getString(R.string.set_product_size)
            add_icon_iv.setImageResource(R.drawable.ic_size)
            name_et.hint = getString(R.string.add_product_size)
        }
        addNameWatcher()
        // Starts disabled because the field starts empty; the watcher added above enables it once
        // text appears.
        add_ll.isEnabled = false
        // Draws the initial picks before the list exists.
        refreshSelected(selectedColorSizes)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        color_size_rv.layoutManager = layoutManager
        adapter = ColorSizeAdapter(colorSizeGroups, colorSizes, selectedColorSizes, selectChangeListener)
        color_size_rv.adapter = adapter
        //点击事件
        close_ib.setOnClickListener(this)
        add_ll.setOnClickListener(this)
        cancel_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
    }

    private fun confirmSelection() {
        // Refuses to return while a typed name is pending, so the user must add it or clear the
        // field first.
        if (name_et.text.isNotEmpty()) {
            showToastRes(R.string.add_color_size_first)
            return
        }
        val intent = Intent()
        intent.putExtra("TYPE", selectType)
        intent.putExtra("INTENT", selectedColorSizes)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Rebuilds the chip bar from scratch on every call, clearing old chips first so none are
     * duplicated. An empty list only hides the bar and its divider.
     */
    private fun refreshSelected(selectColorSizes: ArrayList<SdkProductColorSize>) {
        if (selectColorSizes.isEmpty()) {
            selected_pl.visibility = View.GONE
            selected_dv.visibility = View.GONE
        } else {
            selected_pl.removeAllViews()
            selected_pl.visibility = View.VISIBLE
            selected_dv.visibility = View.VISIBLE
            for (colorSize in selectColorSizes) {
                val view = LayoutInflater.from(this).inflate(R.layout.select_color_size_item, null)
                val name = view.findViewById<TextView>(R.id.colorSizeTv)
                name.text = colorSize.name
                // Each chip's long-press listener captures its own item and the list, so removal
                // targets that exact entry.
                view.setOnLongClickListener {
                    onSelectedLongClick(colorSize, selectColorSizes, it)
                }
                selected_pl.addView(view)
            }
        }
    }

    private fun onSelectedLongClick(
        colorSize: SdkProductColorSize,
        selectColorSizes: ArrayList<SdkProductColorSize>,
        view: View
    ): Boolean {
        // Entries flagged isUnRemove stay put. Returning true either way consumes the long press.
        if (!colorSize.isUnRemove) {
            selected_pl.removeView(view)
            selectColorSizes.remove(colorSize)
            // Removes the item, then rebuilds the bar and redraws the grouped list so chips and
            // group checkmarks drop the item too.
            refreshSelected(selectColorSizes)
            adapter.notifyDataSetChanged()
        }
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib, R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.add_ll -> addColorSize()
            R.id.ok_btn -> confirmSelection()
        }
    }

    /**
     * Looks the typed name up locally, ignoring case, among items of the current type.
     */
    private fun addColorSize() {
        val name = name_et.text.toString()
        val localColorSizes = ProductColorSizeDao2.getInstance().query(
            "type=? AND name=? COLLATE NOCASE",
            arrayOf("$selectType", name)
        )
        Logger2.debug("jdoe", "localColorSizes size =====${localColorSizes.size}")
        // Not stored locally, so ask the server. The tag is registered with addHandlerTag, because
        // onHttpResponse ignores any tag outside requestTags.
        if (localColorSizes.isEmpty()) {
            val requestTag = TAG + "queryProductColorSize"
            requestQueryColorSize(name, selectType, requestTag)
            addHandlerTag(requestTag)
            showLoadingRes(R.string.add_loading)
        } else {
            name_et.setText("")
            val localColorSize = localColorSizes[0]
            // A local match clears the field and is added only once; contains relies on
            // SdkProductColorSize equality.
            if (!selectedColorSizes.contains(localColorSize)) {
                selectedColorSizes.add(localColorSize)
                refreshSelected(selectedColorSizes)
                // The grouped list is redrawn only when the item belongs to the loaded items;
                // otherwise only the chip bar changes.
                if (colorSizes.contains(localColorSize)) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun requestQueryColorSize(name: String, type: Int, requestTag: String) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryProductColorSizeBaseByName")
        // Copies the shared common parameters into a new map, so adding name and type leaves the
        // shared map untouched.
        val paramsmap = HashMap<String, Any>(ApiConfig.commonParams)
        paramsmap["name"] = name
        paramsmap["type"] = type

        val request = ApiRequest(url, paramsmap, SyncProductColorSizeBase::class.java, requestTag)
        ManagerApp.getRequestQueue().add(request)
    }

    @Suppress("SENSELESS_COMPARISON")
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val requestTag = data.tag
        // Responses for tags this screen did not register are dropped.
        if (requestTag in requestTags) {
            if (data.isSuccess) {
                if (requestTag.contains("queryProductColorSize")) {
                    if (data.result == null) {
                        // The name is read again from the field at reply time rather than carried
                        // from the query.
                        val name = name_et.text.toString()
                        val newTag = TAG + "addProductColorSize"
                        requestAddColorSize(name, selectType, newTag)
                        addHandlerTag(newTag)
                    } else {
                        name_et.setText("")
                        dismissLoading()
                        // A result of another type is skipped silently after loading has been
                        // dismissed.
                        val colorSize = data.result as? SyncProductColorSizeBase
                        colorSize?.let {
                            addSyncBase(it)
                        }
                    }
                } else if (requestTag.contains("addProductColorSize")) {
                    name_et.setText("")
                    dismissLoading()
                    val colorSize = data.result as? SyncProductColorSizeBase
                    colorSize?.let {
                        addSyncBase(it)
                    }
                }
            } else {
                name_et.setText("")
                dismissLoading()
                // Without a network error, the server's message is shown. Otherwise the warning
                // dialog appears only while the activity is active.
                if (data.volleyError == null) {
                    showToast(data.message)
                } else if (isActive) {
                    NetWarningDialogFragment.newInstance()
                        .showInActivity(this)
                }
            }
        }
    }

    private fun requestAddColorSize(name: String, type: Int, requestTag: String) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/addProductColorSizeBaseByName")
        val paramsmap = HashMap<String, Any>(ApiConfig.commonParams)
        paramsmap["name"] = name
        paramsmap["type"] = type

        val request = ApiRequest(url, paramsmap, SyncProductColorSizeBase::class.java, requestTag)
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * Stores the server record locally so later lookups of the same name skip the network, then
     * selects it.
     */
    private fun addSyncBase(base: SyncProductColorSizeBase?) {
        base ?: return
        // Saves the record locally, then turns it into an item for the selection.
        ProductColorSizeDao2.getInstance().insert(base)
        val colorSize = toSdkColorSize(base)
        selectedColorSizes.add(colorSize)
        refreshSelected(selectedColorSizes)
        // Equality with a freshly built object decides whether the grouped list needs a redraw.
        if (colorSizes.contains(colorSize)) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Only userId, name, pinyin, type and number are copied. groupUid and isUnRemove keep their
     * defaults, so the result sits in no group and is removable.
     */
    private fun toSdkColorSize(base: SyncProductColorSizeBase): SdkProductColorSize {
        val sdk = SdkProductColorSize()
        sdk.userId = base.userId
        sdk.name = base.name
        sdk.pinyin = base.pinyin
        sdk.type = base.type
        sdk.number = base.number
        return sdk
    }

    private fun addNameWatcher() {
        name_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Ties the add button's enabled state to the field having text, matching the guard
                // in confirmSelection.
                add_ll.isEnabled = !(s.isNullOrEmpty())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Lets the adapter tell the activity the shared selection changed, so the chip bar can be
     * rebuilt.
     */
    interface SelectChangeListener {
        fun onSelectChanged(colorSizes: ArrayList<SdkProductColorSize>)
    }

    /**
     * Shows one row per group. Each row holds a select-all toggle and a chip for every item of
     * that group, and edits the shared selection list directly.
     */
    inner class ColorSizeAdapter(
        var colorSizeGroups: ArrayList<SyncProductColorSizeGroup>,
        allColorSizes: ArrayList<SdkProductColorSize>,
        var selectColorSizes: ArrayList<SdkProductColorSize>,
        val selectChangeListener: SelectChangeListener
    ) : RecyclerView.Adapter<ColorSizeAdapter.ViewHolder>() {

        /**
         * Keyed by group object and built once; items whose groupUid matches no group are never
         * shown.
         */
        private var colorSizeMap: HashMap<SyncProductColorSizeGroup, ArrayList<SdkProductColorSize>> = HashMap()

        init {
            // Groups by comparing each item's groupUid to each group's uid. For example, groups G1
            // and G2 with items a(G1), b(G2), c(G1) give G1 → [a, c] and G2 → [b].
            for (colorSizeGroup in colorSizeGroups) {
                val colorList = ArrayList<SdkProductColorSize>()
                for (colorSize in allColorSizes) {
                    if (colorSize.groupUid == colorSizeGroup.uid) {
                        colorList.add(colorSize)
                    }
                }
                colorSizeMap[colorSizeGroup] = colorList
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = layoutInflater.inflate(R.layout.adapter_color_size, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return colorSizeGroups.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val name_tv = itemView.findViewById<TextView>(R.id.nameTv)!!
            private val all_check_iv = itemView.findViewById<ImageView>(R.id.allCheckIv)!!
            private val colorSize_pl = itemView.findViewById<PredicateLayout>(R.id.colorSizePl)!!
            private val all_check_ll = itemView.findViewById<LinearLayout>(R.id.allCheckLl)!!

            @SuppressLint("InflateParams")
            fun bind(position: Int) {
                // The position captured here is reused by the click listener below for
                // notifyItemChanged.
                val group = colorSizeGroups[position]
                val color = colorSizeMap[group]
                name_tv.text = group.groupName

                // Only a non-empty group whose items are all selected counts as fully checked
                var isAll = false
                // A group with no items never shows as fully checked.
                color?.let {
                    if (it.isNotEmpty()) {
                        isAll = true
                        for (one in it) {
                            if (!selectColorSizes.contains(one)) {
                                isAll = false
                                break
                            }
                        }
                    }
                }
                all_check_iv.isActivated = isAll
                all_check_ll.setOnClickListener {
                    // Flips the icon first. Checking adds missing items by equality, while
                    // unchecking removes selected entries by name.
                    all_check_iv.isActivated = !all_check_iv.isActivated
                    color?.let {
                        if (all_check_iv.isActivated) {
                            for (one in it) {
                                if (!selectColorSizes.contains(one)) {
                                    selectColorSizes.add(one)
                                }
                            }
                        } else {
                            // Only removable entries are collected. If nothing qualifies, for
                            // example when every match is isUnRemove, the icon flips back to
                            // checked.
                            val removeList = ArrayList<SdkProductColorSize>()
                            for (one in it) {
                                // Example: a group holds A (selected, unremovable) and B
                                // (selected). Unchecking removes only B, and the rebind then shows
                                // the group as not fully checked.
                                val temp: SdkProductColorSize? = selectColorSizes.firstOrNull { select ->
                                    select.name == one.name && !select.isUnRemove
                                }
                                temp?.let { removeList.add(it) }
                            }
                            if (removeList.isNotEmpty()) {
                                selectColorSizes.removeAll(removeList)
                            } else {
                                all_check_iv.isActivated = !all_check_iv.isActivated
                            }
                        }
                        // Reports the change so the chip bar is rebuilt, then rebinds this row so
                        // its chips and checkmark match the list.
                        selectChangeListener.onSelectChanged(selectColorSizes)
                        notifyItemChanged(position)
                    }
                }

                colorSize_pl.removeAllViews()
                color?.let {
                    for (colorSize in it) {
                        val view = layoutInflater.inflate(R.layout.group_color_size_item, null)
                        val colorSizeTv = view.findViewById<View>(R.id.colorSizeTv) as TextView
                        colorSizeTv.text = colorSize.name
                        // Matching is by name, so a selected entry counts for any group item with
                        // the same name. selectTemp keeps that entry so its isUnRemove flag can be
                        // checked on click.
                        var selectTemp: SdkProductColorSize? = null
                        for (s in selectColorSizes) {
                            if (colorSize.name == s.name) {
                                selectTemp = s
                                colorSizeTv.isSelected = true
                                break
                            }
                        }
                        colorSizeTv.setOnClickListener {
                            // A tap is ignored only when the chip is selected and its matching
                            // entry is unremovable. Otherwise it toggles.
                            if (!colorSizeTv.isSelected || selectTemp == null || !selectTemp.isUnRemove) {
                                colorSizeTv.isSelected = !it.isSelected
                                // The list is searched again at click time by name, so the entry
                                // removed is whichever one currently matches, not the one captured
                                // at bind.
                                val current = selectColorSizes.firstOrNull { s -> s.name == colorSize.name }
                                if (current != null) {
                                    selectColorSizes.remove(current)
                                } else {
                                    selectColorSizes.add(colorSize)
                                }
                                // Only the chip bar is rebuilt here; this row is not rebound.
                                selectChangeListener.onSelectChanged(selectColorSizes)
                            }
                        }
                        colorSize_pl.addView(view)
                    }
                }
            }
        }
    }
}
