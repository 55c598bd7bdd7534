/*
 * Shows the hotkeys for the current POS mode in an expandable list grouped by key group, and lets
 * the user rebind them by pressing keys. Rows are loaded from HotkeyDao when the window first gets
 * focus, grouped in memory, and bound by HotkeyAdapter through GroupHolder and ChildHolder. Edit
 * mode is a flag that the child rows read on every bind. In edit mode, key presses are turned into
 * a modifier, a display string and a code, written straight into the shared Hotkey objects, and
 * checked for clashes, with ConflictDialogListener taking over a clash. Nothing reaches the
 * database until save, while cancel reloads from the database and so drops the in-memory edits.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import config.AppSettings
import app.config.HotkeyManager
import app.db.HotkeyDao
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText
import cn.valririo.www.vo.hotkey.Hotkey
import cn.valririo.www.vo.hotkey.KeyGroup
import cn.valririo.www.vo.hotkey.KeyModifier
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R as CommonR
import log.Logger2
import app.ui.ResourceUtil

/**
 * Popup activity for hotkey settings; the list, adapter, edit flag and debounce clock below are
 * shared by the activity, the adapter, its holders and the conflict callback.
 */
class PopupHotkeySettingActivity : BaseActivity(), View.OnClickListener {
    // 编辑模式
    private var editMode = false

    // 快捷键数据源
    private lateinit var hotkeyList: MutableList<Hotkey>

    // 快捷键配置列表适配器
    private lateinit var hotkeyAdapter: HotkeyAdapter

    // 最后点击时间
    private var lastClickTime: Long = 0

    // 防连点间隔
    private val clickInterval = 600

    /**
     * 检查是否允许点击操作（防连点）
     */
    private fun tryAcceptClick(): Boolean {
        // Debounce gate shared by key capture in handleKeyDown; only an accepted call moves
        // lastClickTime, so rejected calls do not extend the wait.
        val currentTime = System.currentTimeMillis()
        // Strictly more than 600 ms must pass: with lastClickTime 1000, a call at 1400 is rejected
        // (400), one at 1600 is rejected (600), and one at 1601 is accepted.
        if (currentTime - lastClickTime > clickInterval) {
            lastClickTime = currentTime
            return true
        }
        return false
    }

    /**
     * 加载数据
     */
    override fun initOnFirstFocus(): Boolean {
        // 查询需要显示的快捷键数据
        val selection = "industryVersion=? AND isShow=?"
        // Only rows whose industryVersion matches the current posMode and whose isShow is "1" are
        // loaded.
        val selectionArgs = arrayOf(AppSettings.posMode.toString(), "1")
        // hotkeyList holds the live objects that edits mutate and that saveHotkeys writes back;
        // groupBy keeps groups in the order each keyGroup id first appears, and every group has at
        // least one hotkey.
        hotkeyList = HotkeyDao.instance.queryList(selection, selectionArgs)

        // 按分组组织数据
        val groupedData = hotkeyList
            .groupBy { it.keyGroup.id }

        // 初始化适配器
        hotkeyAdapter = HotkeyAdapter(groupedData)
        // A fresh adapter is built on each call, so its row selection also starts empty again
        // after a cancel.
        val expandableListView = findViewById<ExpandableListView>(R.id.hotkey_els)
        expandableListView.setAdapter(hotkeyAdapter)

        // Called again from the cancel button as well as on first focus, so this runs more than
        // once per activity.
        return super.initOnFirstFocus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Layout must be set before bindClickListeners, which looks the buttons up in it.
        setContentView(R.layout.activity_pop_hotkey_setting)
        bindClickListeners()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only delegates; hotkey capture happens in the row edit text's key listener, not here.
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_ib -> finish()
            R.id.edit_btn -> enterEditMode()
            R.id.cancel_btn -> {
                exitEditMode()
                // Edits change the Hotkey objects in place, so cancelling re-queries the database
                // to throw them away and rebinds a new adapter.
                initOnFirstFocus()
            }

            // Save is only reachable in edit mode, because the save button is shown only there.
            R.id.save_btn -> saveHotkeys()
        }
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.close_ib).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.edit_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.save_btn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.cancel_btn).setOnClickListener(this)
    }

    /**
     * 进入编辑模式
     */
    private fun enterEditMode() {
        // The flag alone drives row rendering; notifyDataSetChanged below makes visible rows
        // rebind and pick it up.
        editMode = true
        findViewById<AppCompatButton>(R.id.edit_btn).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.cancel_btn).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.save_btn).visibility = View.VISIBLE
        
        // 刷新适配器以显示编辑状态
        hotkeyAdapter.notifyDataSetChanged()
    }

    /**
     * 退出编辑模式
     */
    private fun exitEditMode() {
        editMode = false
        findViewById<AppCompatButton>(R.id.edit_btn).visibility = View.VISIBLE
        findViewById<AppCompatButton>(R.id.cancel_btn).visibility = View.GONE
        findViewById<AppCompatButton>(R.id.save_btn).visibility = View.GONE

        // 刷新适配器以退出编辑状态
        hotkeyAdapter.notifyDataSetChanged()
    }

    /**
     * 保存快捷键设置
     */
    private fun saveHotkeys() {
        // 更新数据库
        HotkeyDao.instance.updateAll(hotkeyList)
        // updateAll writes every loaded hotkey back, changed or not, before the success toast.
        showToastRes(R.string.save_success)
        // Edit mode is left before HotkeyManager.reloadKeyMap is called, which runs after the
        // database write.
        exitEditMode()
        //调用reloadKeyMap
        HotkeyManager.reloadKeyMap()
    }

    /**
     * 快捷键配置列表适配器
     */
    inner class HotkeyAdapter(
        val groupedHotkeys: Map<Int, List<Hotkey>>
    ) : BaseExpandableListAdapter() {

        // 选中的分组和子项位置
        private var selectedGroup = -1
        /**
         * Together with selectedGroup, marks the highlighted row; -1 in either means none, and
         * selectRow is the only place that sets them.
         */
        private var selectedChild = -1

        /**
         * Groups are addressed by position, so each lookup maps a position to a key with
         * keys.elementAt, walking the key set in iteration order.
         */
        override fun getGroupCount(): Int = groupedHotkeys.size

        override fun getChildrenCount(groupPosition: Int): Int {
            val groupKey = groupedHotkeys.keys.elementAt(groupPosition)
            return groupedHotkeys.getValue(groupKey).size
        }

        /**
         * Returns null; views read groupedHotkeys directly instead of going through getGroup or
         * getChild.
         */
        override fun getGroup(groupPosition: Int): Any? = null

        override fun getChild(groupPosition: Int, childPosition: Int): Any? = null

        override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

        /**
         * The child id repeats across groups, since only childPosition is used.
         */
        override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

        override fun hasStableIds(): Boolean = false

        override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val holder: GroupHolder

            // Recycled rows carry their holder in the view tag, so inflating and holder creation
            // happen only for new views.
            val view: View = if (convertView == null) {
                val inflater = LayoutInflater.from(activity)
                val v = inflater.inflate(R.layout.adapter_hotkey_group, parent, false)
                holder = GroupHolder(v)
                v.tag = holder
                v
            } else {
                // Safe cast only as long as group and child views never swap, because each kind
                // gets its own holder class.
                holder = convertView.tag as GroupHolder
                convertView
            }

            // 初始化数据
            holder.bindGroup(groupPosition, isExpanded)

            return view

        }

        override fun getChildView(
            groupPosition: Int,
            childPosition: Int,
            isLastChild: Boolean,
            convertView: View?,
            parent: ViewGroup?
        ): View {
            val holder: ChildHolder

            val view: View = if (convertView == null) {
                val inflater = LayoutInflater.from(activity)
                val v = inflater.inflate(R.layout.adapter_hotkey_child, parent, false)
                holder = ChildHolder(v)
                v.tag = holder
                v
            } else {
                holder = convertView.tag as ChildHolder
                convertView
            }

            // 初始化数据
            holder.bindChild(groupPosition, childPosition)

            return view
        }

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

        /**
         * 分组ViewHolder
         */
        inner class GroupHolder(private val itemView: View) {
            /**
             * The arrow image follows the expanded state the list passes in, so it must be set
             * again on every bind of a recycled view.
             */
            fun bindGroup(groupPosition: Int, isExpanded: Boolean) {
                // 设置折叠展开箭头
                if (isExpanded) {
                    itemView.findViewById<AppCompatImageView>(R.id.arrow_iv)
                        .setImageResource(R.drawable.ic_arrow_down_black_f16)
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.arrow_iv)
                        .setImageResource(R.drawable.ic_arrow_right_black_f16)
                }

                // 设置分组名称（根据keyGroup）
                val firstHotkey = groupedHotkeys.getValue(groupedHotkeys.keys.elementAt(groupPosition))[0]
                // The label comes from the group's first hotkey, which always exists; any keyGroup
                // other than MAIN or CHECKOUT shows the general group name.
                val groupName = when (firstHotkey.keyGroup.id) {
                    KeyGroup.MAIN.id -> getString(R.string.hotkey_group_main)
                    KeyGroup.CHECKOUT.id -> getString(R.string.hotkey_group_checkout)
                    else -> getString(R.string.hotkey_group_general)
                }
                itemView.findViewById<AppCompatTextView>(R.id.group_name_tv).text = groupName
            }
        }

        /**
         * 子项ViewHolder
         */
        inner class ChildHolder(private val itemView: View) {
            fun bindChild(groupPosition: Int, childPosition: Int) {
                val groupKey = groupedHotkeys.keys.elementAt(groupPosition)
                val hotkey = groupedHotkeys.getValue(groupKey)[childPosition]

                // 获取快捷键名称
                if (hotkey.nameDisplayId != 0) {
                    // A nonzero nameDisplayId is tried as a string resource, and the raw name is
                    // shown if that lookup throws; an id of zero skips the lookup.
                    try {
                        itemView.findViewById<AppCompatTextView>(R.id.name_tv).text =
                            ResourceUtil.getStringRes(hotkey.nameDisplayId)
                    } catch (e: Exception) {
                        itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = hotkey.name
                    }
                } else {
                    itemView.findViewById<AppCompatTextView>(R.id.name_tv).text = hotkey.name
                }

                if (hotkey.keyValue.isNullOrEmpty()) {
                    // No binding shows the null_str placeholder in the gray04 theme color; a set
                    // binding shows its text in gray01.
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).setText(R.string.null_str)
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                        .setTextColor(
                            ResourceUtil.resolveThemeAttr(
                                activity,
                                R.attr.gray04
                            )
                        )
                } else {
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                        .setText(hotkey.keyValue)
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                        .setTextColor(
                            ResourceUtil.resolveThemeAttr(
                                activity,
                                R.attr.gray01
                            )
                        )
                }
                // Focus, input type and background are reset on every bind because views are
                // recycled; TYPE_NULL stops normal text entry, so keys reach the row only through
                // the key listener.
                itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).clearFocus()
                itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).setInputType(InputType.TYPE_NULL)
                itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                    .setBackground(ResourceUtil.getDrawableCompat(activity, CommonR.drawable.transparent_rect))

                // In edit mode the field is enabled and the row gets an input background, while
                // outside it the field is disabled and the row background is transparent.
                if (editMode) {
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).isEnabled = true
                    itemView.findViewById<RelativeLayout>(R.id.value_rl)
                        .setBackgroundResource(R.drawable.valririo_input_bg)

                    // 选中状态处理
                    if (selectedGroup != -1 && selectedChild != -1 &&
                        selectedChild == childPosition && selectedGroup == groupPosition
                    ) {
                        // The selected row gets the main-color background and focus, so the next
                        // physical key press goes to this row's edit text.
                        itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                            .setBackground(ResourceUtil.getDrawableCompat(activity, R.drawable.main_color_rect))
                        itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                            .setTextColor(
                                ResourceUtil.resolveThemeAttr(activity, R.attr.grayNull)
                            )
                        // After this, a tap on the row marks it selected, and key presses on the
                        // field go to handleKeyDown with this row's hotkey and positions.
                        itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).requestFocus()
                    }

                    // 行点击选中
                    itemView.findViewById<RelativeLayout>(R.id.value_rl).setOnClickListener { view ->
                        selectRow(this@HotkeyAdapter, groupPosition, childPosition, view)
                    }

                    // 快捷键捕获
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et)
                        .setOnKeyDownListener { keyCode, event ->
                            handleKeyDown(
                                this@PopupHotkeySettingActivity, hotkey, this@HotkeyAdapter,
                                this@ChildHolder, groupPosition, childPosition, keyCode, event
                            )
                        }
                } else {
                    itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).isEnabled = false
                    itemView.findViewById<RelativeLayout>(R.id.value_rl)
                        .setBackgroundResource(R.color.transparent)
                }
            }

            /**
             * 行选中处理
             */
            private fun selectRow(
                adapter: HotkeyAdapter,
                groupPosition: Int,
                childPosition: Int,
                view: View
            ) {
                // Rebinding every visible row through notifyDataSetChanged removes the highlight
                // from the row selected before.
                adapter.selectedGroup = groupPosition
                adapter.selectedChild = childPosition
                adapter.notifyDataSetChanged()
            }

            /**
             * 跳转到指定位置
             */
            fun scrollTo(groupPosition: Int, childPosition: Int) {
                // Public entry point used from posted callbacks and from ConflictDialogListener,
                // since scrollToRow is private.
                scrollToRow(groupPosition, childPosition)
            }

            /**
             * 处理按键事件
             */
            private fun handleKeyDown(
                activity: PopupHotkeySettingActivity,
                hotkey: Hotkey,
                adapter: HotkeyAdapter,
                holder: ChildHolder,
                groupPosition: Int,
                childPosition: Int,
                keyCode: Int,
                event: KeyEvent
            ) {
                // The key code is logged first, before any filtering.
                Logger2.debug("chllll keyCode>>>", keyCode)
                // 过滤特殊按键
                if (keyCode == KeyEvent.KEYCODE_CTRL_LEFT ||
                    keyCode == KeyEvent.KEYCODE_CTRL_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_SHIFT_LEFT ||
                    keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_ALT_LEFT ||
                    keyCode == KeyEvent.KEYCODE_ALT_RIGHT ||
                    keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                    !activity.tryAcceptClick()
                ) {
                    // Modifier keys alone and the Enter and DPAD center keys never become
                    // bindings; keys that arrive within the debounce window are dropped too.
                    return
                }

                // 处理退格键清除
                if (keyCode == KeyEvent.KEYCODE_DEL && !hotkey.keyValue.isNullOrEmpty()) {
                    // Backspace clears a binding only when one exists: modifier NONE, code -1,
                    // value null. On a row with no binding it falls through and is recorded like
                    // any other key, as "DEL".
                    hotkey.apply {
                        keyModifier = KeyModifier.NONE
                        this.keyCode = -1
                        keyValue = null
                    }

                    // Posting the scroll makes it run after the list has handled the data change.
                    adapter.notifyDataSetChanged()
                    activity.findViewById<ExpandableListView>(R.id.hotkey_els).post {
                        holder.scrollTo(groupPosition, childPosition)
                    }
                    return
                }

                // 解析修饰键
                var keyModifier = KeyModifier.NONE
                // keyCodeToString gives names such as "KEYCODE_A", so the stored text becomes "A".
                var keyValue = KeyEvent.keyCodeToString(keyCode).replace("KEYCODE_", "")
                var keyCode = keyCode

                // Only one modifier is recorded, with Ctrl checked before Shift and Shift before
                // Alt, so Ctrl+Shift+A is stored as "Ctrl+A".
                when {
                    event.isCtrlPressed -> {
                        keyModifier = KeyModifier.CTRL
                        keyValue = "Ctrl+$keyValue"
                    }

                    event.isShiftPressed -> {
                        keyModifier = KeyModifier.SHIFT
                        keyValue = "Shift+$keyValue"
                    }

                    event.isAltPressed -> {
                        keyModifier = KeyModifier.ALT
                        keyValue = "Alt+$keyValue"
                    }
                }

                // With a modifier, the stored code is the Android key code plus the modifier's
                // code, which keeps for example A and Ctrl+A apart; with NONE the raw code is
                // kept.
                if (keyModifier.getCode() != KeyModifier.NONE.getCode()) {
                    keyCode += keyModifier.getCode()
                }

                // 检查冲突
                val conflictHotkey = holder.findHotkeyByValue(keyValue)?.takeIf { it !== hotkey }

                // The match is by display string over all loaded hotkeys; a match on the hotkey
                // being edited counts as no conflict.
                if (conflictHotkey != null) {
                    val message = activity.getString(
                        R.string.hotkey_setting_conflict_msg,
                        keyValue,
                        conflictHotkey.name,
                        conflictHotkey.name
                    )

                    // The OK button is relabelled as cover; the reassignment happens only in
                    // ConflictDialogListener.onResult, so if the user backs out, both hotkeys stay
                    // as they were.
                    val dialog = WarningDialogFragment.withTitleAndMessage(
                        activity.getString(R.string.hotkey_setting_conflict), message
                    )
                    dialog.setOkText(activity.getString(R.string.hotkey_setting_cover))
                    dialog.setListener(
                        ConflictDialogListener(
                            conflictHotkey, hotkey, keyModifier, keyValue, keyCode, adapter,
                            activity, holder, groupPosition, childPosition
                        )
                    )
                    dialog.showInActivity(activity.activity)
                } else {
                    // With no clash, the binding is applied at once and only this row's text is
                    // updated, without rebinding the list.
                    hotkey.apply {
                        this.keyModifier = keyModifier
                        this.keyValue = keyValue
                        this.keyCode = keyCode
                    }
                    holder.itemView.findViewById<DispatchKeyEventEditText>(R.id.value_et).setText(keyValue)

                    activity.findViewById<ExpandableListView>(R.id.hotkey_els).post {
                        holder.scrollTo(groupPosition, childPosition)
                    }
                }

                // The final modifier, display string and combined code are logged after the change
                // is applied or handed to the dialog.
                Logger2.debug("chllll keyModifier>>>", keyModifier)
                Logger2.debug("chllll keyValue>>>", keyValue)
                Logger2.debug("chllll keyCode>>>", keyCode)
            }

            /**
             * 根据value查找hotkey
             */
            private fun findHotkeyByValue(keyValue: String?): Hotkey? {
                // This searches every loaded hotkey, not just the current group, and also matches
                // the hotkey being edited; the caller ignores a match on the hotkey itself.
                return hotkeyList.find { keyValue == it.keyValue }
            }

            /**
             * 滚动到指定行
             */
            private fun scrollToRow(groupPosition: Int, childPosition: Int) {
                // Flat position counts one header per earlier group plus its children if expanded.
                // For example, with group 0 expanded with 3 children, group 1 child 2 gives 1+3,
                // then +1 for its own header, then +2, which is 7.
                var position = 0
                for (i in 0 until groupPosition) {
                    position++
                    if (findViewById<ExpandableListView>(R.id.hotkey_els).isGroupExpanded(i)) {
                        position += getChildrenCount(i)
                    }
                }
                position++
                position += childPosition
                findViewById<ExpandableListView>(R.id.hotkey_els).smoothScrollToPosition(position)
            }
        }
    }

    /**
     * 快捷键冲突确认对话框回调
     */
    private class ConflictDialogListener(
        private val existingHotkey: Hotkey,
        private val hotkey: Hotkey,
        private val modifier: KeyModifier,
        private val keyValue: String,
        private val keyCode: Int,
        private val adapter: HotkeyAdapter,
        private val activity: PopupHotkeySettingActivity,
        private val holder: HotkeyAdapter.ChildHolder,
        private val groupPosition: Int,
        private val childPosition: Int
    ) : BaseDialogFragment.DialogCallback {

        /**
         * Holds everything captured when the clash was found; the previous owner loses the binding
         * (NONE, -1, null) before the edited hotkey takes it, and both changes stay in memory
         * until save.
         */
        override fun onResult(data: Intent?) {
            // 清除原有快捷键
            existingHotkey.apply {
                keyModifier = KeyModifier.NONE
                this.keyCode = -1
                keyValue = null
            }

            // 设置新快捷键
            hotkey.apply {
                this.keyModifier = modifier
                this.keyValue = this@ConflictDialogListener.keyValue
                this.keyCode = this@ConflictDialogListener.keyCode
            }

            // Rebinding shows both changed rows, and the posted scroll brings the edited row back
            // into view after the list updates.
            adapter.notifyDataSetChanged()
            activity.findViewById<ExpandableListView>(R.id.hotkey_els).post {
                scrollToChild(holder, groupPosition, childPosition)
            }
        }

        private fun scrollToChild(holder: HotkeyAdapter.ChildHolder, groupPosition: Int, childPosition: Int) {
            holder.scrollTo(groupPosition, childPosition)
        }

        /**
         * Cancel and confirm do nothing here, so those outcomes leave both hotkeys unchanged.
         */
        override fun onCancelled() {
        }

        override fun onConfirmed() {
        }

    }
}
