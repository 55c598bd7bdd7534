/*
 * Lets the user choose how cards are read, which reader device is used, the card data type and the
 * card type, and maintains a list of card rules. The current choices come from AppSettings and are
 * shown in text rows. Tapping a row opens a PopValueSelector with event code 37; the chosen index
 * comes back as a SettingEvent, which updates the field, the row text and AppSettings. Rule rows
 * are rebuilt from one delimited settings string, either when a SettingEvent of type 72 arrives or
 * after the rule editor returns RESULT_OK.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting.card_read_type

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.squareup.otto.Subscribe

import settings.AppSettings

import cn.valririo.www.otto.SettingEvent
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

import kotlinx.android.synthetic.main.fragment_card_read_type.*

class CardReadTypeFragment : SettingFragment(), View.OnClickListener {

  // Each index is a position in the matching string array below, so stored settings must stay
  // within that array's range.
  private var cardReadTypeIndex = 0
  private var cardReadDeviceIndex = 0
  private var cardDataTypeIndex = 0
  private var cardTypeIndex = 0

  private lateinit var cardReadTypeArray: Array<String>
  private lateinit var cardReadDevicesArray: Array<String>
  private lateinit var cardDataTypeArray: Array<String>
  private lateinit var cardTypeArray: Array<String>

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The view is kept in rootView so the synthetic view references used later can find it.
    rootView = inflater.inflate(R.layout.fragment_card_read_type, container, false)
    registerBus()
    (activity as SettingActivity).showReturnButton()

    return rootView
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Listeners are wired here rather than in onCreateView, after the layout has been created.
    card_read_type_ll.setOnClickListener(this)
    card_read_device_ll.setOnClickListener(this)
    card_data_type_ll.setOnClickListener(this)
    card_rule_add_ll.setOnClickListener(this)
    card_type_ll.setOnClickListener(this)

    loadSettings()
  }

  protected open fun loadSettings() {
    // Card-ID reading maps to index 0 and shows the data-type row; any other mode maps to index 1
    // and shows the rule list instead.
    if (AppSettings.isReadCardId()) {
      cardReadTypeIndex = 0
      card_data_type_ll.visibility = View.VISIBLE
      card_rule_ll.visibility = View.GONE
    } else {
      cardReadTypeIndex = 1
      card_data_type_ll.visibility = View.GONE
      card_rule_ll.visibility = View.VISIBLE
    }
    cardReadTypeArray = resources.getStringArray(R.array.card_read_type)
    cardReadDevicesArray = resources.getStringArray(R.array.card_read_devices)
    cardDataTypeArray = resources.getStringArray(R.array.card_data_type)
    cardTypeArray = resources.getStringArray(R.array.card_type)
    cardReadDeviceIndex = AppSettings.getCardDevice()
    cardDataTypeIndex = AppSettings.getCardDataType()
    cardTypeIndex = AppSettings.getCardType()

    // A stored index outside its array's range would throw here.
    card_read_type_tv.text = cardReadTypeArray[cardReadTypeIndex]
    card_read_device_tv.text = cardReadDevicesArray[cardReadDeviceIndex]
    card_data_type_tv.text = cardDataTypeArray[cardDataTypeIndex]
    card_type_tv.text = cardTypeArray[cardTypeIndex]

    refreshRuleList()
  }

  @Subscribe
  fun onSettingEvent(event: SettingEvent) {
    // Every picker in this fragment posts code 37, so the event's string is matched against the
    // same resources used as picker titles to tell which setting changed.
    when (event.type) {
      37 -> {
        val tag = event.valueString
        val index = event.valueInt
        if (tag == getString(R.string.card_read_type)) {
          cardReadTypeIndex = index
          card_read_type_tv.text = cardReadTypeArray[cardReadTypeIndex]
          // An index other than 0 or 1 updates the text but leaves the read mode setting
          // unchanged.
          when (index) {
            0 -> {
              AppSettings.setReadCardId(true)
              card_data_type_ll.visibility = View.VISIBLE
              card_rule_ll.visibility = View.GONE
            }
            1 -> {
              card_data_type_ll.visibility = View.GONE
              card_rule_ll.visibility = View.VISIBLE
              AppSettings.setReadCardId(false)
            }
          }
        } else if (tag == getString(R.string.card_read_device)) {
          cardReadDeviceIndex = index
          card_read_device_tv.text = cardReadDevicesArray[index]
          AppSettings.setCardDevice(index)
        } else if (tag == getString(R.string.card_data_type)) {
          // A data-type choice is applied only while card-ID reading (index 0) is active, since
          // the row is hidden otherwise.
          if (cardReadTypeIndex == 0) {
            cardDataTypeIndex = index
            card_data_type_tv.text = cardDataTypeArray[index]
            AppSettings.setCardDataType(cardDataTypeIndex)
          }
        } else if (tag == getString(R.string.card_type)) {
          cardTypeIndex = index
          card_type_tv.text = cardTypeArray[index]
          AppSettings.setCardType(cardTypeIndex)
        }
      }
      72 -> {
        refreshRuleList()
      }
      else -> {}
    }
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.card_read_type_ll -> {
        PopValueSelector.factory.newInstanceWithPosition(37,
            cardReadTypeArray, cardReadTypeIndex).apply {
          setTitleRes(R.string.card_read_type)
          showInFragment(this@CardReadTypeFragment)
        }
      }
      R.id.card_read_device_ll -> {
        PopValueSelector.factory.newInstanceWithPosition(37,
            cardReadDevicesArray, cardReadDeviceIndex).apply {
          setTitleRes(R.string.card_read_device)
          showInFragment(this@CardReadTypeFragment)
        }
      }
      R.id.card_data_type_ll -> {
        PopValueSelector.factory.newInstanceWithPosition(37,
            cardDataTypeArray, cardDataTypeIndex).apply {
          setTitleRes(R.string.card_data_type)
          showInFragment(this@CardReadTypeFragment)
        }
      }
      R.id.card_rule_add_ll -> {
        // The index is the number of "##BBB##"-separated segments. For example, "x##BBB##y" gives
        // 2, and five segments give 5, which exceeds 4 and only shows the limit toast. Empty data
        // gives 1.
        var index: Int
        val data = AppSettings.getCardRuleNewData()
        if (data.isNotEmpty()) {
          index = data.split("##BBB##").size
          if (index > 4) {
            showToastRes(R.string.card_rule_limit)
            return
          }
        } else {
          index = 1
        }
        openRuleEditor(index)
      }
      R.id.card_type_ll -> {
        PopValueSelector.factory.newInstanceWithPosition(37,
            cardTypeArray, cardTypeIndex).apply {
          setTitleRes(R.string.card_type)
          showInFragment(this@CardReadTypeFragment)
        }
      }
    }
  }

  private fun refreshRuleList() {
    val contentLl = card_rule_content_ll
    // The whole list is rebuilt on each call, so old rows must be removed first to avoid
    // duplicates.
    contentLl.removeAllViews()
    val ruleData = AppSettings.getCardRuleNewData()
    val ruleArray = ArrayList<String>()
    // Position 0 is always the default rule name, so stored rules start at position 1.
    ruleArray.add(0, getString(R.string.card_rule_name_default))
    if (ruleData.isNotEmpty()) {
      // rules are joined by "##BBB##"; each rule's name is the part before "##AAA##"
      val temp = ruleData.split("##BBB##")
      for (item in temp) {
        // Empty segments, such as one left by a trailing separator, get no row, so row positions
        // count only the default and the non-empty segments.
        if (item.isNotEmpty()) {
          ruleArray.add(item.split("##AAA##")[0])
        }
      }
    }
    for ((index, item) in ruleArray.withIndex()) {
      val inflater = LayoutInflater.from(activity)
      val view = inflater.inflate(R.layout.item_card_rule, null)
      // The row's position in ruleArray, including the default at 0, is what the editor receives.
      view.setOnClickListener {
        onRuleItemClick(index, it)
      }
      view.findViewById<TextView>(R.id.card_rule_name_tv).text = item
      contentLl.addView(view)
    }
  }

  // The clicked view is not used; only the position matters.
  private fun onRuleItemClick(index: Int, clickView: View) {
    openRuleEditor(index)
  }

  private fun openRuleEditor(index: Int) {
    // The activity title is changed before the editor is pushed, and the activity must be a
    // SettingActivity or the cast below fails.
    activity!!.setTitle(R.string.card_rule_rule)
    val fragment = CardReadRuleFragment.newInstance(index)
    // The editor reports back through this listener instead of onActivityResult.
    fragment.setResultListener { resultCode, data ->
      onRuleEditResult(resultCode, data)
    }
    (activity as SettingActivity?)!!.addFragment(fragment)
  }

  private fun onRuleEditResult(resultCode: Int, data: Intent?) {
    // Only a successful edit refreshes the list; any other result code leaves the current rows in
    // place.
    if (resultCode == Activity.RESULT_OK) {
      refreshRuleList()
    }
  }
}
