/*
 * Edits one card-reading rule and stores it in app settings. Rule 0 is the default rule, kept in
 * separate AppSettings keys. Any higher number is one entry in a single joined string. The
 * fragment reads the rule in loadRule, opens value and text popups from onClick, and gets each
 * popup's result back through the Otto bus in onSettingEvent. saveRule writes the rule back, or
 * removes it on delete, and then posts a settings event. The test button saves the rule first,
 * then does one read with a USB card reader using the saved values.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.card_read_type

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.squareup.otto.Subscribe
import app.card.UsbCardReaderManager
import settings.AppSettings
import cn.valririo.www.mo.M1Card
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopTextInput
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.StringUtil2 as StringUtil
import kotlinx.android.synthetic.main.fragment_card_read_rule.*

/**
 * 读卡规则设置
 */
class CardReadRuleFragment : SettingFragment(), View.OnClickListener {
    // sector, block, dataType and keyType hold selector positions: the index the popup reports,
    // not the text of the array entry.
    private var sector: Int = 0//扇区
    private var block: Int = 0//区块
    private var dataType: Int = 0//数据类型获取方式
    private var keyType: Int = 0//扇区密码类型

    // Comes from the "ruleNum" argument: 0 edits the default rule, n ≥ 1 edits the nth entry of
    // the joined rule string (index n - 1).
    private var ruleNum = 0

    // Stored rules are joined by cardReadRuleSep and a rule's fields by cardReadSep, the same
    // separators UsbCardReaderManager splits them by.
    private val cardReadSep = "##AAA##"
    private val cardReadRuleSep = "##BBB##"

    // These uids go to PopTextInput and come back as event.uid, so onSettingEvent can tell which
    // field a text result is for. They only need to differ between popups that share one event
    // type.
    private val startNumberUid = 0L
    private val endNumberUid = 1L
    private val startSymbolUid = 2L
    private val endSymbolUid = 3L
    private val ruleNameUid = 4L

    // Filled in loadRule and then read by onClick and onSettingEvent, so loadRule must run before
    // any click or bus event.
    private lateinit var cardSectorArray: Array<out String>
    private lateinit var cardBlockArray: Array<out String>
    private lateinit var cardDataTypeArray: Array<out String>
    private lateinit var cardKeyTypeArray: Array<out String>


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_card_read_rule, container, false)
        // Subscribes this fragment so that popup results reach onSettingEvent.
        registerBus()

        (activity as SettingActivity).showReturnButton()

        // requireArguments throws if the fragment was not made through newInstance, which always
        // puts "ruleNum".
        ruleNum = requireArguments().getInt("ruleNum")
        return rootView
    }


    // The field order here must match the index mapping in loadRule (0 name … 9 end symbol). Every
    // field, the last one too, ends with cardReadSep. For example, name "A", sector 1, block 2
    // gives "A##AAA##1##AAA##2##AAA##…". Splitting it gives ten fields plus an eleventh empty
    // item, which loadRule's when ignores.
    private fun serialize(): String {
        val stringBuffer = StringBuffer().apply {
            //规则名称
            append(card_rule_name_et.text.toString() + cardReadSep)
            //扇区
            append(sector.toString() + cardReadSep)
            //区块
            append(block.toString() + cardReadSep)
            //扇区密钥类型
            append(keyType.toString() + cardReadSep)
            //数据类型
            append(dataType.toString() + cardReadSep)
            //密码
            append(password_et.text.toString() + cardReadSep)
            //起始号码
            append(card_number_start_et.text.toString() + cardReadSep)
            //结束号码
            append(card_number_end_et.text.toString() + cardReadSep)
            //起始符
            append(start_symbol_et.text.toString() + cardReadSep)
            //结束符
            append(end_symbol_et.text.toString() + cardReadSep)
        }

        return stringBuffer.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun fillDefaultValues() {
        // Takes its values from the default rule's own keys. Rule 0 uses it, and so does a
        // numbered rule with no stored entry, which then starts as a copy of the default settings.
        sector = AppSettings.getCardSector()
        block = AppSettings.getCardBlock()
        dataType = AppSettings.getCardDataType()
        keyType = AppSettings.getCardKeyType()

        // Rule 0 shows the default-name resource. Rule 3 shows the new-name resource followed by
        // "3".
        card_rule_name_et.text = if (ruleNum == 0) getString(R.string.card_rule_name_default) else getString(R.string.card_rule_name_new) + ruleNum
        password_et.text = AppSettings.getCardPassword()
        start_symbol_et.text = AppSettings.getCardStartSymbol()
        end_symbol_et.text = AppSettings.getCardEndSymbol()

        card_number_start_et.text = AppSettings.getCardStart().toString()
        card_number_end_et.text = AppSettings.getCardEnd().toString()
    }


    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        card_rule_name_ll.setOnClickListener(this)
        card_sector_ll.setOnClickListener(this)
        card_block_ll.setOnClickListener(this)
        card_data_type_ll.setOnClickListener(this)
        card_key_type_ll.setOnClickListener(this)
        password_ll.setOnClickListener(this)

        card_number_start_ll.setOnClickListener(this)
        card_number_end_ll.setOnClickListener(this)
        start_symbol_ll.setOnClickListener(this)
        end_symbol_ll.setOnClickListener(this)
        delete_btn.setOnClickListener(this)
        ok_btn.setOnClickListener(this)
        test_btn.setOnClickListener(this)


        loadRule()
    }

    // The four display arrays are loaded before anything else, because the code at the end indexes
    // two of them.
    protected fun loadRule() {
        cardSectorArray = resources.getStringArray(R.array.card_sector)
        cardBlockArray = resources.getStringArray(R.array.card_block)
        cardDataTypeArray = resources.getStringArray(R.array.card_data_type)
        cardKeyTypeArray = resources.getStringArray(R.array.card_key_type)


        val cardRuleNewData = AppSettings.getCardRuleNewData()
        // Rule 0 cannot be deleted, so its delete button is hidden.
        if (ruleNum == 0) {
            delete_btn.visibility = View.GONE
        }
        if (ruleNum != 0) {
            // 编辑
            if (cardRuleNewData.isNullOrBlank()) {
                //不存在
                fillDefaultValues()
            } else {
                //存在规则数据
                val cardRuleList = cardRuleNewData.split(cardReadRuleSep).toMutableList()
                // The stored string ends with cardReadRuleSep, so the split leaves one empty item
                // at the end. For example, "r1##BBB##" becomes ["r1", ""] with size 2.
                val cardRuleListSize = cardRuleList.size
                // With the two-item list above, rule 3 fails this size check and gets defaults.
                // Rule 2 passes, but its item "" is blank, so the next check also gives defaults.
                if (cardRuleListSize < ruleNum) {
                    //不存在
                    fillDefaultValues()
                } else {
                    val cardReadItem = cardRuleList[ruleNum - 1]
                    if (cardReadItem.isBlank()) {
                        //不存在
                        fillDefaultValues()
                    } else {
                        //存在
                        card_rule_name_et.text = getString(R.string.card_rule_name_new) + ruleNum
                        for ((index, item) in cardReadItem.split(cardReadSep).withIndex()) {
                            when (index) {
                                0 -> card_rule_name_et.text = item
                                // These numbers were written by serialize; toInt throws if an item
                                // is not an integer.
                                1 -> sector = item.toInt()
                                2 -> block = item.toInt()
                                3 -> keyType = item.toInt()
                                4 -> dataType = item.toInt()
                                5 -> password_et.text = item
                                6 -> card_number_start_et.text = item
                                7 -> card_number_end_et.text = item
                                8 -> start_symbol_et.text = item
                                9 -> end_symbol_et.text = item
                            }
                        }
                    }
                }
            }
        } else {
            //默认值
            fillDefaultValues()
        }

        // Sector and block are shown as their index numbers. Data type and key type are looked up
        // in their arrays, so the stored index must lie inside the array.
        card_sector_tv.text = sector.toString()
        card_block_tv.text = block.toString()
        card_data_type_tv.text = cardDataTypeArray[dataType]
        card_key_type_tv.text = cardKeyTypeArray[keyType]

    }


    /**
     * @param isDelete 如果是删除规则的话，需要去掉非空验证
     */
    fun saveRule(isDelete: Boolean): Boolean {
        // A delete skips the name and password checks, so a rule with empty fields can still be
        // removed.
        if (!isDelete) {
            if (TextUtils.isEmpty(card_rule_name_et.text.toString())) {
                //规则名称不能为空
                showToastRes(R.string.card_rule_name_is_null)
                return false
            }
            if (TextUtils.isEmpty(password_et.text.toString())) {
                //密钥不能为空
                showToastRes(R.string.card_key_is_null)
                return false
            }
        }
        // The default rule's name is not stored: only the card parameters are written to their own
        // keys.
        if (ruleNum == 0) {
            //默认规则
            AppSettings.setCardSector(sector)
            AppSettings.setCardBlock(block)
            AppSettings.setCardKeyType(keyType)
            AppSettings.setCardDataType(dataType)
            AppSettings.setCardPassword(password_et.text.toString())
            AppSettings.setCardStart(card_number_start_et.text.toString())
            AppSettings.setCardEnd(card_number_end_et.text.toString())
            AppSettings.setCardStartSymbol(start_symbol_et.text.toString())
            AppSettings.setCardEndSymbol(end_symbol_et.text.toString())
        } else {
            //可变规则
            val newData = AppSettings.getCardRuleNewData()
            if (newData.isNotEmpty()) {
                val newDataList = newData.split(cardReadRuleSep).toMutableList()
                if (isDelete) {
                    // Removing at ruleNum - 1 drops this rule's own slot, even if another rule
                    // serializes to the same string. On delete, the
                    // list shrinks and every later rule's number moves down by one.
                    newDataList.removeAt(ruleNum - 1)
                } else {
                    // This works when the slot exists, including the empty trailing slot. For
                    // example, with "r1##BBB##" stored, saving rule 2 turns ["r1", ""] into ["r1",
                    // new], and the result is "r1##BBB##new##BBB##".
                    newDataList[ruleNum - 1] = serialize()
                }
                val buffer = StringBuffer()
                // Empty items are dropped and a separator is added after each kept item. This
                // keeps the single trailing separator and removes the old empty slot.
                for (item in newDataList) {
                    if (item.isNotEmpty()) {
                        buffer.append(item).append(cardReadRuleSep)
                    }
                }
                // Makes the stored value an empty string when the removal left no items.
                if (newDataList.size <= 0) {
                    buffer.setLength(0)
                }
                // Written back on every numbered-rule save or delete while data exists, even when
                // the result is empty.
                AppSettings.setCardRuleNewData(buffer.toString())
            } else if (!isDelete) {
                // When nothing is stored yet, a saved rule is written as the first entry whatever
                // ruleNum is, and it keeps the trailing separator that loadRule's split relies on.
                AppSettings.setCardRuleNewData(serialize() + cardReadRuleSep)
            }
        }
        // This is posted on every path that returns true, including a delete when nothing was
        // stored.
        val settingEvent = SettingEvent()
        settingEvent.type = 72
        BusProvider.getInstance().post(settingEvent)
        return true
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.card_rule_name_ll -> {
                // Only numbered rules can be renamed; rule 0's name always comes from a string
                // resource.
                if (ruleNum != 0) {
                    val mPopTextInput = PopTextInput.newInstanceWithUid(54, card_rule_name_et.text.toString(), ruleNameUid, 0)
                    mPopTextInput.setTitleRes(R.string.card_rule_name)
                    mPopTextInput.showInFragment(this)
                }
            }

            R.id.card_sector_ll -> {
                // The popup opens with the current index selected. All four selectors share event
                // type 37, so onSettingEvent uses the reported title to tell them apart.
                val mPopValueSelector = PopValueSelector.newInstanceWithPosition(37, cardSectorArray, sector)
                mPopValueSelector.setTitleRes(R.string.card_sector)
                mPopValueSelector.showInFragment(this)

            }
            R.id.card_block_ll -> {
                val mPopValueSelector = PopValueSelector.newInstanceWithPosition(37, cardBlockArray, block)
                mPopValueSelector.setTitleRes(R.string.card_block)
                mPopValueSelector.showInFragment(this)
            }

            R.id.card_data_type_ll -> {
                val mPopValueSelector = PopValueSelector.newInstanceWithPosition(37, cardDataTypeArray, dataType)
                mPopValueSelector.setTitleRes(R.string.card_data_type)
                mPopValueSelector.showInFragment(this)
            }
            R.id.card_key_type_ll -> {
                val mPopValueSelector = PopValueSelector.newInstanceWithPosition(37, cardKeyTypeArray, keyType)
                mPopValueSelector.setTitleRes(R.string.card_key_type)
                mPopValueSelector.showInFragment(this)
            }

            R.id.password_ll -> {
                // The popup is seeded with the password text shown for this rule.
                val password: String = password_et.text.toString()

                // This popup has no uid; type 51 is handled only as the password.
                val mPopTextInput = PopTextInput.newInstance(
                    51,
                    password
                )
                mPopTextInput.setTitleRes(R.string.card_password)
                mPopTextInput.showInFragment(this)

            }

            R.id.card_number_start_ll -> {
                // The start and end number popups share type 47 and are told apart by uid.
                val mPopTextInput = PopTextInput.newInstanceWithUid(47, card_number_start_et.text.toString(), startNumberUid, 0)
                mPopTextInput.setTitleRes(R.string.card_start)
                mPopTextInput.showInFragment(this)

            }
            R.id.card_number_end_ll -> {
                val mPopTextInput = PopTextInput.newInstanceWithUid(47, card_number_end_et.text.toString(), endNumberUid, 0)
                mPopTextInput.setTitleRes(R.string.card_end)
                mPopTextInput.showInFragment(this)
            }

            R.id.start_symbol_ll -> {
                // Type 54 is shared by both symbol popups and the rule-name popup; uid picks the
                // field.
                val mPopTextInput = PopTextInput.newInstanceWithUid(54, start_symbol_et.text.toString(), startSymbolUid, 0)
                mPopTextInput.setTitleRes(R.string.card_start_symbol)
                mPopTextInput.showInFragment(this)
            }
            R.id.end_symbol_ll -> {
                val mPopTextInput = PopTextInput.newInstanceWithUid(54, end_symbol_et.text.toString(), endSymbolUid, 0)
                mPopTextInput.setTitleRes(R.string.card_end_symbol)
                mPopTextInput.showInFragment(this)
            }
            R.id.delete_btn -> {
                val warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.card_rule_delete))
                warningDialogFragment.setListener(object :
                    BaseDialogFragment.DialogCallback {
                    override fun onResult(data: Intent?) {
                        //确认删除
                        saveRule(true)
                        // The non-null assertion throws if the fragment is no longer attached.
                        activity!!.onBackPressed()
                    }

                    override fun onCancelled() {
                        //取消
                    }

                    override fun onConfirmed() {
                        //确认
                    }
                })
                warningDialogFragment.showInFragment(this)
            }
            R.id.ok_btn -> {
                // The screen closes only after a save that passed validation.
                if (saveRule(false)) {
                    activity!!.onBackPressed()
                }
            }
            R.id.test_btn -> {
                // Rapid repeat taps are ignored before any save or read starts.
                if (ClickGuard.isFastClick()) {
                    return
                }
                // The rule is saved before the test, so a passing test leaves the settings
                // changed.
                if (saveRule(false)) {
                    // If start or end is not an integer, the test stops here without a read. The
                    // save has already happened.
                    val cardStart = card_number_start_et.text.toString().toIntOrNull() ?: return
                    val cardEnd = card_number_end_et.text.toString().toIntOrNull() ?: return
                    val usbCardReaderManager = UsbCardReaderManager()
                    // The card parameters come from the fragment's current state, which matches
                    // what saveRule has just stored.
                    val m1Card = M1Card(sector,
                        block,
                        password_et.text.toString(),
                        dataType,
                        keyType,
                        cardStart,
                        cardEnd,
                        start_symbol_et.text.toString(),
                        end_symbol_et.text.toString())

                    // Only a non-empty result is shown; an empty result gives no message.
                    val readCardOnce = usbCardReaderManager.readCardOnce(m1Card)
                    if (StringUtil.isNotEmpty(readCardOnce)) {
                        showToast(getString(R.string.card_read_no, readCardOnce))
                    }
                    // The reader is stopped after each test read, whatever the result.
                    usbCardReaderManager.stopRead()
                }
            }
        }
    }


    //region 总线事件处理
    @Subscribe
    fun onSettingEvent(event: SettingEvent) {
        // Each popup's type code here must match the code it was created with in onClick.
        when (event.type) {
            37 -> {
                val title = event.valueString
                val selectIndex = event.valueInt
                // The returned title is compared with the same string resources used with
                // setTitleRes. An unknown title changes nothing.
                if (title == getString(R.string.card_sector)) {
                    sector = selectIndex
                    card_sector_tv.text = sector.toString()
                } else if (title == getString(R.string.card_block)) {
                    block = selectIndex
                    card_block_tv.text = block.toString()
                } else if (title == getString(R.string.card_data_type)) {
                    dataType = selectIndex
                    // selectIndex must be a valid index into the array, since it is used for
                    // display.
                    card_data_type_tv.text = cardDataTypeArray[selectIndex]
                } else if (title == getString(R.string.card_key_type)) {
                    keyType = selectIndex
                    card_key_type_tv.text = cardKeyTypeArray[selectIndex]
                }
            }
            47 -> {
                if (event.uid == startNumberUid) {
                    card_number_start_et.text = event.valueString
                } else if (event.uid == endNumberUid) {
                    card_number_end_et.text = event.valueString
                }
            }
            51 -> {
                // Type 51 always sets the password, because only one popup sends it.
                password_et.text = event.valueString
            }
            54 -> {
                // A uid that matches none of the three constants is ignored.
                if (event.uid == startSymbolUid) {
                    start_symbol_et.text = event.valueString
                } else if (event.uid == endSymbolUid) {
                    end_symbol_et.text = event.valueString
                } else if (event.uid == ruleNameUid) {
                    card_rule_name_et.text = event.valueString
                }
            }
        }
    }
    //endregion

    companion object {
        /**
         * The position becomes ruleNum: 0 opens the default rule and n ≥ 1 opens stored entry n.
         */
        fun newInstance(position: Int): CardReadRuleFragment {
            val args = Bundle()
            val fragment = CardReadRuleFragment()
            args.putInt("ruleNum", position)
            fragment.arguments = args
            return fragment
        }
    }
}
