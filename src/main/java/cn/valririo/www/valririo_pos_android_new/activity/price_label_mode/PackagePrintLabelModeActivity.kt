/*
 * Lets the user browse package-label templates loaded from PackageLabelModeDao, preview their
 * texts as positioned views, edit custom templates, and save, delete or pick one for use. Clicking
 * a row in mode_lv sets currentPosition, shows one of two preview containers, fills the grid
 * header from that template and rebuilds the preview through refreshPreview. Grid clicks, header
 * edits, drags and the editor result change the selected template in memory, and each change
 * enables save_btn, whose enabled state is the unsaved-changes flag. Leaving or switching with
 * pending changes goes through confirmSaveThen, which saves, discards or drops an unsaved new
 * template before carrying on. Positions below presetCount are preset templates whose texts can
 * only be switched on or off.
 */
package cn.valririo.www.valririo_pos_android_new.activity.price_label_mode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import app.ui.ActivityLauncher
import app.ui.ResourceUtil

import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.view.DragTV
import cn.valririo.www.view.HeaderGridView
import cn.valririo.www.vo.PackageLabelMode
import cn.valririo.www.vo.PackageLabelText

import com.andreabaccega.widget.FormEditText

import settings.AppSettings
import config.AppSettings as AppContext

import log.Logger2

import app.db.PackageLabelModeDao
import app.db.PackageLabelTextDb

import kotlinx.android.synthetic.main.activity_package_print_label_mode.*
import kotlinx.android.synthetic.main.label_mode_gv_header.view.*

class PackagePrintLabelModeActivity : BaseActivity(), View.OnClickListener {
    // Parameter names from a string-array resource, loaded in onCreate; ParAdapter row i shows
    // entry i, and grid click position p maps to entry p - 4 because positions below 4 are
    // ignored.
    private lateinit var defaultModePars: Array<String>
    // All templates in DAO query order, with presets counted from the start of the list; replaced
    // by a fresh query after a delete.
    private var modes: MutableList<PackageLabelMode> = mutableListOf()
    // List position of the template in use, found by matching the index saved in AppSettings; -1
    // when none matches or the used template was deleted.
    private var usedPosition = -1
    // List position of the selected template; -1 until the first row click, and most handlers do
    // nothing while it is -1.
    private var currentPosition = -1

    // Pixels per dp, set in initOnFirstFocus as densityDpi / 160; all preview scaling multiplies
    // by it.
    private var density = 1f
    // The name, width, height, gap, margin and reverse setting a custom template had when it was
    // selected or last saved, kept so that discarding edits can put them back.
    private var defaultWidth = 40
    private var defaultHeight = 30
    private var defaultGap = 2
    private var defaultMargin = 1
    private var defaultReverse = false
    private lateinit var backupModeName: String
    private lateinit var gvHeader: View
    // The selected template's #{店名} text, or null when it has none; the store-name checkbox and
    // custom_et edit it.
    private var storeNameText: PackageLabelText? = null
    // Number of leading templates with index below 1000; list positions from presetCount on are
    // custom templates that can be renamed, resized, dragged and deleted.
    private var presetCount = 0
    // Held false while the row-click handler fills header fields with setText, so the watchers
    // those calls fire do not enable save_btn; set true once the fields hold the new template's
    // values.
    private var editable = false

    // Runs at construction, before onCreate, so the template list and used position are ready when
    // the adapters are attached.
    init {
        modes = PackageLabelModeDao.getInstance().query(null, null)
        // 统计列表开头 index 小于 1000 的预设模板个数
        for (mode in modes) {
            if (mode.index >= 1000) {
                break
            }
            presetCount++
        }
        val usedIndex = AppSettings.getPackageLabelIndex()
        // indexOfFirst yields -1 when the saved index matches no template, which initOnFirstFocus
        // treats as "select row 0".
        usedPosition = modes.indexOfFirst { it.index == usedIndex }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_print_label_mode)
        defaultModePars = resources.getStringArray(R.array.package_label_default_mode_pars)
        mode_lv.adapter = ModeAdapter()
        mode_lv.setOnItemClickListener { _, _, position, _ ->
            if (save_btn.isEnabled) {
                confirmSaveThen(position)
            } else {
                // Row 0 previews in mode_2_rl, whose size the layout sets; every other row uses
                // mode_3_rl, which resizePreview sizes from the template's width and height.
                if (position == 0) {
                    mode_3_rl.visibility = View.GONE
                    mode_1_rl.visibility = View.GONE
                    mode_2_rl.visibility = View.VISIBLE
                } else {
                    mode_1_rl.visibility = View.GONE
                    mode_2_rl.visibility = View.GONE
                    mode_3_rl.visibility = View.VISIBLE
                    resizePreview(position)
                }
                currentPosition = position
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                refreshPreview(position)
                // Matched by exact parameter, unlike the grid's contains match, so only the
                // store-name text itself is picked up.
                storeNameText = modes[currentPosition].packageLabelTexts.firstOrNull { it.parameter == "#{店名}" }
                // Row 0 shows only the store-name part of the header, hiding the name and size
                // fields and the spacer.
                if (position == 0) {
                    editable = false
                    gvHeader.store_name_cb.isChecked = storeNameText?.enable ?: false
                    gvHeader.name_size_top_ll.visibility = View.GONE
                    gvHeader.space_v.visibility = View.GONE
                    gvHeader.store_name_top_ll.visibility = View.VISIBLE
                    gvHeader.store_name_cb.isChecked = storeNameText?.enable ?: false
                    // A blank extText clears the field so the previous template's custom text does
                    // not linger; setText fires the custom_et watcher, which rewrites extText and
                    // refreshes the preview.
                    if (storeNameText?.extText.isNullOrBlank()) {
                        gvHeader.custom_et.setText("")
                    } else {
                        gvHeader.custom_et.setText(storeNameText?.extText)
                        // Puts the cursor after the loaded text.
                        gvHeader.custom_et.setSelection(gvHeader.custom_et.length())
                    }
                    gvHeader.visibility = View.VISIBLE
                    editable = true
                } else if (position > presetCount - 1) {
                    editable = false
                    backupModeName = modes[position].name
                    defaultWidth = modes[position].width
                    defaultHeight = modes[position].height
                    defaultGap = modes[position].gap
                    defaultMargin = modes[position].margin
                    defaultReverse = modes[position].reverse
                    gvHeader.name_et.setText(modes[currentPosition].name)
                    gvHeader.width_et.setText(modes[currentPosition].width.toString())
                    gvHeader.height_et.setText(modes[currentPosition].height.toString())
                    gvHeader.gap_et.setText(modes[currentPosition].gap.toString())
                    gvHeader.margin_et.setText(modes[currentPosition].margin.toString())
                    gvHeader.reverse_cb.isChecked = modes[currentPosition].reverse
                    gvHeader.store_name_top_ll.visibility = View.VISIBLE
                    gvHeader.space_v.visibility = View.VISIBLE
                    gvHeader.name_size_top_ll.visibility = View.VISIBLE
                    gvHeader.store_name_cb.isChecked = storeNameText?.enable ?: false
                    if (storeNameText?.extText.isNullOrBlank()) {
                        gvHeader.custom_et.setText("")
                    } else {
                        gvHeader.custom_et.setText(storeNameText?.extText)
                        gvHeader.custom_et.setSelection(gvHeader.custom_et.length())
                    }
                    gvHeader.visibility = View.VISIBLE
                    editable = true
                } else {
                    gvHeader.visibility = View.GONE
                }
                (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                // Posted so the scroll back to the header runs after the grid has laid out its new
                // contents.
                hgd.post {
                    hgd.smoothScrollToPosition(0)
                }
            }
        }
        initHeader()
        hgd.adapter = ParAdapter()
        hgd.setOnItemClickListener { _, _, position, _ ->
            if (currentPosition > -1) {
                if (position < 4) {
                    return@setOnItemClickListener
                }
                // A contains match, so the bare name from defaultModePars finds the stored
                // "#{name}" parameter.
                val targetPlt =
                    modes[currentPosition].packageLabelTexts.find { it.parameter.contains(defaultModePars[position - 4]) }
                // Presets can only toggle a text they already contain; clicking a parameter the
                // preset lacks changes nothing.
                if (currentPosition < presetCount) {
                    targetPlt?.let {
                        it.enable = !it.enable
                        (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                        refreshPreview(currentPosition)
                        save_btn.isEnabled = true
                        add_btn.isEnabled = false
                    }
                    return@setOnItemClickListener
                }
                // Custom templates: a present text is removed outright rather than disabled, and
                // an absent one is added.
                if (targetPlt != null) {
                    modes[currentPosition].packageLabelTexts.remove(targetPlt)
                    (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                    refreshPreview(currentPosition)
                } else {
                    val plt = PackageLabelText()
                    // New texts are wrapped as #{name}, start at the preview origin and are
                    // enabled; only the 电子秤条码 parameter gets a fixed 240 by 56 size, others keep
                    // PackageLabelText's default width and height.
                    plt.parameter = "#{${defaultModePars[position - 4]}}"
                    plt.x = 0
                    plt.y = 0
                    plt.enable = true
                    when (defaultModePars[position - 4]) {
                        "电子秤条码" -> {
                            plt.width = 240
                            plt.height = 56
                        }
                    }
                    modes[currentPosition].packageLabelTexts.add(plt)
                    (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                    refreshPreview(currentPosition)
                }
                save_btn.isEnabled = true
                add_btn.isEnabled = false
            }
        }
        back_tv.setOnClickListener(this)
        add_btn.setOnClickListener(this)
        del_btn.setOnClickListener(this)
        save_btn.setOnClickListener(this)
        use_btn.setOnClickListener(this)
    }

    override fun initOnFirstFocus(): Boolean {
        // Pixels per dp: a 320 dpi screen gives 2.0, which every preview conversion multiplies or
        // divides by.
        density = baseContext.resources.configuration.densityDpi / 160f
        Logger2.debug("density = $density")
        // Selects the template in use, or row 0 when none is in use; deleteCurrentMode also calls
        // this method to reselect after reloading the list.
        if (usedPosition < 0) {
            mode_lv.performItemClick(null, 0, 0)
        } else {
            mode_lv.performItemClick(null, usedPosition, 0)
        }
        return super.initOnFirstFocus()
    }

    // Removes the selected template and its texts from storage, then reloads the list, so
    // positions after the deleted row shift down by one.
    private fun deleteCurrentMode() {
        PackageLabelModeDao.getInstance().delete(modes[currentPosition])
        PackageLabelTextDb.getInstance().deleteByMode(modes[currentPosition])
        modes = PackageLabelModeDao.getInstance().query(null, null)
        // Keeps usedPosition pointing at the same template: with used 5 and deleted 3 it becomes
        // 4; deleting the used template clears both the field and the saved index.
        if (usedPosition == currentPosition) {
            usedPosition = -1
            AppSettings.setPackageLabelIndex(-1)
        } else if (usedPosition > currentPosition) {
            usedPosition--
        }
        // Buttons are reset before reselecting so the row click that initOnFirstFocus triggers
        // takes its direct branch instead of prompting.
        save_btn.isEnabled = false
        add_btn.isEnabled = true
        initOnFirstFocus()
    }

    // Inflates the grid header without attaching it, wires its controls to the selected template,
    // then adds it to hgd; onCreate calls this before setting hgd.adapter.
    private fun initHeader() {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        gvHeader = inflater.inflate(R.layout.label_mode_gv_header, hgd, false)
        gvHeader.findViewById<LinearLayout>(R.id.store_name_ll).setOnClickListener {
            val storeNameCb = gvHeader.findViewById<CheckBox>(R.id.store_name_cb)
            // The checkbox is flipped first and its new state is what presets copy into the text's
            // enable flag.
            storeNameCb.isChecked = !storeNameCb.isChecked
            // Custom templates add or remove the store-name text itself, keeping storeNameText in
            // step with the list.
            if (currentPosition > presetCount - 1) {
                if (storeNameText != null) {
                    // 移除店名
                    modes[currentPosition].packageLabelTexts.remove(storeNameText)
                    (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                    refreshPreview(currentPosition)
                    storeNameText = null
                } else {
                    // 添加店名
                    val plt = PackageLabelText()
                    plt.parameter = "#{店名}"
                    plt.x = 0
                    plt.y = 0
                    plt.enable = true
                    storeNameText = plt
                    modes[currentPosition].packageLabelTexts.add(plt)
                    (hgd.adapter as HeaderGridView.HeaderViewGridAdapter).notifyDataSetChanged()
                    refreshPreview(currentPosition)
                }
                save_btn.isEnabled = true
                add_btn.isEnabled = false
            } else {
                // Presets keep their store-name text in the list; only its enable flag follows the
                // checkbox.
                storeNameText!!.enable = gvHeader.findViewById<CheckBox>(R.id.store_name_cb).isChecked
                refreshPreview(currentPosition)
                save_btn.isEnabled = true
                add_btn.isEnabled = false
            }
        }
        gvHeader.findViewById<EditText>(R.id.custom_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Writes the custom store name into the text, which refreshPreview shows in place
                // of the parameter when not blank.
                storeNameText?.extText = s.toString()
                refreshPreview(currentPosition)
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<FormEditText>(R.id.name_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Renames the selected template in memory and refreshes its row; nothing is stored
                // until save.
                modes[currentPosition].name = s.toString()
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<FormEditText>(R.id.width_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A blank field falls back to 40, matching a new template's default width, and the
                // preview container is resized before its texts are redrawn.
                modes[currentPosition].width = if (s.isNullOrBlank()) 40 else s.toString().toInt()
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                resizePreview(currentPosition)
                refreshPreview(currentPosition)
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<FormEditText>(R.id.height_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A blank field falls back to 30, a new template's default height.
                modes[currentPosition].height = if (s.isNullOrBlank()) 30 else s.toString().toInt()
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                resizePreview(currentPosition)
                refreshPreview(currentPosition)
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<FormEditText>(R.id.gap_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A blank field falls back to 2; gap only changes the list summary, not the
                // preview.
                modes[currentPosition].gap = if (s.isNullOrBlank()) 2 else s.toString().toInt()
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<FormEditText>(R.id.margin_et).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A blank field falls back to 1; margin, like gap, only shows in the list summary.
                modes[currentPosition].margin = if (s.isNullOrBlank()) 1 else s.toString().toInt()
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                if (editable) {
                    save_btn.isEnabled = true
                }
            }
        })
        gvHeader.findViewById<LinearLayout>(R.id.reverse_ll).setOnClickListener {
            // The model value is flipped and the checkbox mirrors it, so the two cannot drift
            // apart.
            modes[currentPosition].reverse = !modes[currentPosition].reverse
            gvHeader.findViewById<CheckBox>(R.id.reverse_cb).isChecked = modes[currentPosition].reverse
            (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
            if (editable) {
                save_btn.isEnabled = true
            }
        }
        hgd.addHeaderView(gvHeader)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_tv -> {
                // -2 tells confirmSaveThen to finish the activity once the changes are saved or
                // discarded.
                if (save_btn.isEnabled) {
                    confirmSaveThen(-2)
                } else {
                    finish()
                }
            }
            R.id.add_btn -> {
                // A new template has no texts yet, so the store-name header controls start with
                // nothing to edit.
                storeNameText = null
                val plm = PackageLabelMode().apply {
                    // Name and index come from the list size before the add, the index moving past
                    // any higher one in use; with 5 templates this gives "新建模板4" and index 1004,
                    // and any index of 1000 or more marks a custom template.
                    name = "新建模板${modes.size - 1}"
                    index = maxOf(1000 + modes.size - 1, modes.fold(0) { acc, m -> maxOf(acc, m.index + 1) })
                    width = 40
                    height = 30
                    gap = 2
                    margin = 1
                    packageLabelTexts = ArrayList(10)
                }
                // The new template is appended and only kept in memory until saved; the index
                // check in confirmSaveThen treats it as unsaved until then.
                modes.add(plm)
                currentPosition = modes.size - 1
                (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                // Selecting it fills the header; save_btn is enabled only afterwards so that click
                // takes its direct branch, and leaving later prompts to save.
                mode_lv.performItemClick(null, modes.size - 1, 0)
                save_btn.isEnabled = true
                del_btn.isEnabled = true
                add_btn.isEnabled = false
            }
            R.id.del_btn -> {
                if (currentPosition > -1) {
                    // 确认弹窗
                    val warningDialog = WarningDialogFragment.withMessage("确认删除吗？")
                    warningDialog.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onCancelled() {}
                        override fun onConfirmed() {}
                        override fun onResult(data: Intent?) {
                            deleteCurrentMode()
                        }
                    })
                    warningDialog.showInActivity(this)
                }
            }
            R.id.save_btn -> {
                if (currentPosition > -1) {
                    if (currentPosition > presetCount - 1) {
                        // The non-short-circuit and runs testValidity on all five fields, so each
                        // invalid field shows its own error instead of only the first.
                        if (gvHeader.findViewById<FormEditText>(R.id.name_et).testValidity() and
                                gvHeader.findViewById<FormEditText>(R.id.width_et).testValidity() and
                                gvHeader.findViewById<FormEditText>(R.id.height_et).testValidity() and
                                gvHeader.findViewById<FormEditText>(R.id.gap_et).testValidity() and
                                gvHeader.findViewById<FormEditText>(R.id.margin_et).testValidity()
                        ) {
                            // Width and height above 110 abort the save with a toast, leaving
                            // save_btn enabled.
                            if (gvHeader.findViewById<FormEditText>(R.id.width_et).text.toString().toInt() > 110) {
                                showToast("超过最大宽度110mm")
                                return
                            } else if (gvHeader.findViewById<FormEditText>(R.id.height_et).text.toString().toInt() > 110) {
                                showToast("超过最大高度40mm")
                                return
                            }
                        } else {
                            return
                        }
                        // Stored texts of a custom template are deleted and the current list
                        // reinserted, so texts removed in the grid also leave storage; presets
                        // update their texts in place.
                        PackageLabelTextDb.getInstance().deleteByMode(modes[currentPosition])
                    }
                    PackageLabelModeDao.getInstance().save(modes[currentPosition])
                    modes[currentPosition].packageLabelTexts.forEach {
                        if (currentPosition > presetCount - 1) {
                            PackageLabelTextDb.getInstance().insertText(modes[currentPosition], it)
                        } else {
                            PackageLabelTextDb.getInstance().updateText(modes[currentPosition], it)
                        }
                    }
                    // When the edited template is the one in use, the shared AppContext copy is
                    // replaced so printing follows the saved values.
                    if (usedPosition == currentPosition) {
                        AppContext.packageLabelMode = modes[currentPosition]
                    }
                    // Saved values become the new restore point for a later discard.
                    if (currentPosition > presetCount - 1) {
                        backupModeName = modes[currentPosition].name
                        defaultWidth = modes[currentPosition].width
                        defaultHeight = modes[currentPosition].height
                        defaultGap = modes[currentPosition].gap
                        defaultMargin = modes[currentPosition].margin
                        defaultReverse = modes[currentPosition].reverse
                    }
                    // Disabling save_btn marks the template clean, which is what confirmSaveThen's
                    // save path checks to know the save went through.
                    save_btn.isEnabled = false
                    add_btn.isEnabled = true
                }
            }
            R.id.use_btn -> {
                if (currentPosition > -1) {
                    usedPosition = currentPosition
                    // The template's index is stored rather than its position, since positions
                    // shift after deletes; init maps it back to a position.
                    AppSettings.setPackageLabelIndex(modes[currentPosition].index)
                    AppContext.packageLabelMode = modes[usedPosition]
                    (mode_lv.adapter as ModeAdapter).notifyDataSetChanged()
                }
            }
        }
    }

    // Rebuilds the preview container for the given template from its enabled texts, tagging each
    // view with its PackageLabelText.
    private fun refreshPreview(position: Int) {
        if (position == 0) {
            mode_2_rl.removeAllViews()
        } else {
            mode_3_rl.removeAllViews()
        }
        // Delete is offered only for custom templates.
        del_btn.isEnabled = position > presetCount - 1
        modes[position].packageLabelTexts.forEach { plt ->
            if (plt.enable) {
                val tv = DragTV(this)
                // The store-name text shows its custom text when set, otherwise its raw parameter;
                // other texts show prefix, parameter and suffix with null parts left out.
                if (plt.parameter == "#{店名}") {
                    if (plt.extText.isNullOrBlank()) {
                        tv.text = plt.parameter
                    } else {
                        tv.text = plt.extText
                    }
                } else {
                    tv.text = "${plt.prefix ?: ""}${plt.parameter}${plt.suffix ?: ""}"
                }
                tv.setTextColor(ResourceUtil.getColorCompat(R.color.package_label_mode_text))
                tv.setBackgroundResource(R.drawable.package_label_text_bg)
                // Double width and height together give 24sp; any other combination, including
                // only one of them, gives 12sp.
                tv.textSize = if (plt.isDoubleWidth && plt.isDoubleHeight) {
                    24f
                } else {
                    12f
                }
                // Sizes of 0 or -2 wrap content; other values are label units at 5/8 dp each, so
                // width 240 at density 2 becomes 240 * 5 * 2 / 8 = 300 px.
                val width = if (plt.width == 0 || plt.width == -2) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (plt.width * 5 * density / 8f).toInt()
                }
                val height = if (plt.height == 0 || plt.height == -2) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    (plt.height * 5 * density / 8f).toInt()
                }
                val params =
                    RelativeLayout.LayoutParams(width, height)
                // Positions use the same 5/8 dp scale; since resizePreview draws 5 dp per
                // millimetre, each millimetre holds 8 units, and x 320 lands 40 mm in.
                params.leftMargin = (plt.x * 5 * density / 8f).toInt()
                params.topMargin = (plt.y * 5 * density / 8f).toInt()
                tv.tag = plt
                // Only custom templates let texts be dragged or opened in the editor; preset texts
                // still get the drag listener but are not draggable.
                if (position > presetCount - 1) {
                    tv.setDraggable(true)
                    tv.setDragListener(dragListener)
                    tv.setOnClickListener(clickListener)
                } else {
                    tv.setDraggable(false)
                    tv.setDragListener(dragListener)
                    tv.setOnClickListener(null)
                }

                if (position == 0) {
                    mode_2_rl.addView(tv, params)
                } else {
                    mode_3_rl.addView(tv, params)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // For this request with RESULT_OK, the returned text replaces the entry whose
            // parameter matches; if none matches the list is left as it was but the preview is
            // still rebuilt.
            6002 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val plt = data?.getSerializableExtra("labelText") as PackageLabelText
                    var pos = -1
                    for ((index, txt) in modes[currentPosition].packageLabelTexts.withIndex()) {
                        if (plt.parameter == txt.parameter) {
                            pos = index
                            break
                        }
                    }
                    if (pos > -1) {
                        modes[currentPosition].packageLabelTexts[pos] = plt
                        save_btn.isEnabled = true
                        add_btn.isEnabled = false
                    }
                    refreshPreview(currentPosition)
                }
            }
        }
    }

    // Converts a dropped view's pixel position back to label units, the inverse of refreshPreview:
    // 400 px at density 2 gives 400 * 8 / 5 = 640, then / 2 = 320.
    private val dragListener = DragTV.DragListener { parameter: String, pixelX: Int, pixelY: Int ->
        if (currentPosition > -1) {
            // The text is looked up by parameter, so it relies on parameters being unique within a
            // template.
            val plt = modes[currentPosition].packageLabelTexts.find { it.parameter == parameter }
            plt?.x = (pixelX * 8 / 5 / density).toInt()
            plt?.y = (pixelY * 8 / 5 / density).toInt()
            save_btn.isEnabled = true
            add_btn.isEnabled = false
        }
    }
    // Opens the text editor for the text stored in the view's tag.
    private val clickListener = View.OnClickListener {
        if (it is DragTV) {
            val labelText = it.tag as PackageLabelText
            ActivityLauncher.startPackageLabelEditor(
                this@PackagePrintLabelModeActivity,
                labelText
            )
        }
    }

    // One grid row per parameter name; rows mirror whether the selected template has that text and
    // whether it is enabled.
    inner class ParAdapter : BaseAdapter() {
        private val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view =
                convertView ?: inflater.inflate(R.layout.adapter_label_mode_par, parent, false)
            view.findViewById<TextView>(R.id.name_tv).text = defaultModePars[position]
            if (currentPosition > -1) {
                val targetPlt =
                    modes[currentPosition].packageLabelTexts.find { it.parameter.contains(defaultModePars[position]) }
                if (targetPlt == null) {
                    view.findViewById<CheckBox>(R.id.cb).isChecked = false
                    // A missing parameter can be added on custom templates, so its row stays
                    // enabled; on presets it is disabled since presets cannot add texts.
                    if (currentPosition > presetCount - 1) {
                        view.findViewById<LinearLayout>(R.id.root_ll).isEnabled = true
                        view.findViewById<CheckBox>(R.id.cb).isEnabled = true
                    } else {
                        view.findViewById<LinearLayout>(R.id.root_ll).isEnabled = false
                        view.findViewById<CheckBox>(R.id.cb).isEnabled = false
                    }
                } else {
                    view.findViewById<LinearLayout>(R.id.root_ll).isEnabled = true
                    view.findViewById<CheckBox>(R.id.cb).isEnabled = true
                    view.findViewById<CheckBox>(R.id.cb).isChecked = targetPlt.enable
                }
            }
            Logger2.debug("par_cb.isChecked=" + view.findViewById<CheckBox>(R.id.cb).isChecked)
            return view
        }

        override fun getCount(): Int {
            return defaultModePars.size
        }

        override fun getItem(position: Int): Any {
            return defaultModePars[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    // One list row per template, showing its name, size, gap, margin and paper direction, a badge
    // on the used template and the activated state on the selected one.
    inner class ModeAdapter : BaseAdapter() {
        private val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_label_mode, parent, false)
            view.findViewById<TextView>(R.id.name_tv).text = modes[position].name
            view.findViewById<TextView>(R.id.size_tv).text =
                "宽度${modes[position].width}mm*高度${modes[position].height}mm\n间隔${modes[position].gap}mm，边距${modes[position].margin}mm${if (modes[position].reverse) "\n向后出纸" else ""}"
            view.findViewById<TextView>(R.id.used_btn).visibility =
                if (usedPosition == position) View.VISIBLE else View.GONE
            view.findViewById<RelativeLayout>(R.id.root_ll).isActivated =
                currentPosition == position
            return view
        }

        override fun getCount(): Int {
            return modes.size
        }

        override fun getItem(position: Int): Any {
            return modes[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }


    // Sizes mode_3_rl at 5 dp per millimetre: 40 by 30 mm at density 2 becomes 400 by 300 px; the
    // row 0 container is not resized.
    private fun resizePreview(position: Int) {
        val lp = mode_3_rl.layoutParams as LinearLayout.LayoutParams
        lp.width = (modes[position].width * 5 * density).toInt()
        lp.height = (modes[position].height * 5 * density).toInt()
        mode_3_rl.layoutParams = lp
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key follows the same path as back_tv and is consumed either way.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (save_btn.isEnabled) {
                confirmSaveThen(-2)
            } else {
                finish()
            }
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    // Asks whether to keep the pending changes, then carries on to position: -2 finishes, -1
    // creates a new template, and 0 or more selects that row.
    private fun confirmSaveThen(position: Int) {
        val warningDialog = WarningDialogFragment.withMessage("模板已经修改，请问保存吗？")
        warningDialog.setOkText(getString(R.string.save))
        warningDialog.setCancelText("舍弃")
        warningDialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {

            }

            override fun onConfirmed() {
                // No stored template with this index means it was added but never saved, so
                // discarding deletes it entirely.
                if (PackageLabelModeDao.getInstance()
                        .query("index_=?", arrayOf("${modes[currentPosition].index}"))
                        .isEmpty()
                ) {
                    deleteCurrentMode()
                    when (position) {
                        -2 -> {// 返回
                            finish()
                        }
                        -1 -> {// 新建模板
                            add_btn.performClick()
                        }
                        else -> {// 切换到列表中的模板
                            // Deletion shortened the list, so the target row may no longer exist;
                            // in that case the reselection done by deleteCurrentMode stands.
                            if (position < modes.size) {
                                mode_lv.performItemClick(null, position, 0)
                            }
                        }
                    }
                    return
                }
                // Otherwise name, size, gap, margin and reverse go back to the values recorded at
                // selection or at the last save, and the texts are reloaded from the database.
                if (currentPosition > presetCount - 1) {
                    modes[currentPosition].name = backupModeName
                    modes[currentPosition].width = defaultWidth
                    modes[currentPosition].height = defaultHeight
                    modes[currentPosition].gap = defaultGap
                    modes[currentPosition].margin = defaultMargin
                    modes[currentPosition].reverse = defaultReverse
                }
                // Texts of any template are reloaded from storage by modeIndex, undoing toggles,
                // additions, removals and drags.
                modes[currentPosition].packageLabelTexts.clear()
                modes[currentPosition].packageLabelTexts.addAll(
                    PackageLabelTextDb.getInstance()
                        .queryText("modeIndex=?", arrayOf("${modes[currentPosition].index}"))
                )
                save_btn.isEnabled = false
                add_btn.isEnabled = true
                when (position) {
                    -2 -> {// 返回
                        finish()
                    }
                    -1 -> {// 新建模板
                        add_btn.performClick()
                    }
                    else -> {// 切换到列表中的模板
                        // The target row is replayed now that save_btn is disabled, so the click
                        // handler selects it directly.
                        mode_lv.performItemClick(null, position, 0)
                    }
                }
            }

            override fun onResult(data: Intent?) {
                // Saves the same way as the save button; when a field is invalid the button stays
                // enabled and the user stays on this template.
                save_btn.performClick()
                if (save_btn.isEnabled) {
                    return
                }
                // Reached only when save_btn is already disabled, so the pending-change flag is
                // clear before carrying on.
                save_btn.isEnabled = false
                add_btn.isEnabled = true
                when (position) {
                    -2 -> {// 返回
                        finish()
                    }
                    -1 -> {// 新建模板
                        add_btn.performClick()
                    }
                    else -> {// 切换到列表中的模板
                        mode_lv.performItemClick(null, position, 0)
                    }
                }
            }
        })
        warningDialog.showInActivity(this)
    }
}
