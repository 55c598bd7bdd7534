/*
 * Runs the label-print menu screen. Each option row opens another selection screen or dialog, and
 * two tabs switch between label and price-label printing through the shared
 * AppSettings.enableCouponPrint flag. Creating the screen sets RamStatic.session.mode to 8, and
 * pausing while finishing sets it back to 1. Views are found once through findCachedViewById and
 * kept in viewCache. The new-date option asks for a date and passes it, formatted, to the product
 * select screen with intent type 3.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.othershe.calendarview.bean.DateBean as CalendarDate
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker
import cn.valririo.www.util.DateUtil
import config.AppSettings
import app.config.RamStatic
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class LabelPrintMenuActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds each view id already found with its view, so repeated lookups skip findViewById.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_label_print_menu)
        // Mode 8 is set before the views are built and lasts until a finishing pause resets it to
        // 1.
        RamStatic.session.mode = 8
        initViews()
    }

    override fun onPause() {
        super.onPause()
        // Only a finishing pause resets the mode, so a pause caused by opening one of the screens
        // below keeps mode 8.
        if (isFinishing) {
            RamStatic.session.mode = 1
        }
    }

    private fun initViews() {
        // Tabs are synced with the stored flag first, so their selected state matches it before
        // any click.
        refreshLabelTabs()
        (findCachedViewById(ViewIds.back_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedViewById(ViewIds.setting_iv) as AppCompatTextView).setOnClickListener(this)
        (findCachedViewById(ViewIds.label_tv) as AppCompatTextView).setOnClickListener(this)
        (findCachedViewById(ViewIds.price_label_tv) as TextView).setOnClickListener(this)
        (findCachedViewById(ViewIds.batch_ll) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(ViewIds.flow_ll) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(ViewIds.new_date_ll) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(ViewIds.item_ll) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(ViewIds.adjust_price_order_ll) as LinearLayout).setOnClickListener(this)
        (findCachedViewById(ViewIds.promotion_ll) as LinearLayout).setOnClickListener(this)
        // The adjust-price row is made visible only in pos mode 7; in any other mode it keeps the
        // visibility its layout gives it.
        if (AppSettings.posMode == 7) {
            (findCachedViewById(ViewIds.adjust_price_order_ll) as LinearLayout).setVisibility(View.VISIBLE)
        }
    }

    private fun showDatePicker() {
        val datePicker = ValririoDatePicker.newInstance(null, 1)
        datePicker.setTitle(R.string.screening_date)
        datePicker.setSubTitle(R.string.screening_date_desc)
        datePicker.setCallback(object : ValririoDatePicker.DatePickListener {
            override fun onDateChosen(calendarDate: CalendarDate) {
                // The chosen date is formatted by DateUtil, then sent as startTime together with
                // intentType 3.
                val startTime = DateUtil.formatDate(calendarDate.toArray())
                val intent = Intent(this@LabelPrintMenuActivity, LabelPrintProductSelectActivity::class.java)
                intent.putExtra("intentType", 3)
                intent.putExtra("startTime", startTime)
                startActivity(intent)
            }

            // Cancelling does nothing and leaves the menu as it was.
            override fun onCancel() {}
        })
        datePicker.showInActivity(this)
    }

    private fun openPriceScheduleList() {
        startActivity(Intent(this, PopProductPriceScheduleListSelectActivity::class.java))
    }

    private fun openPromotionList() {
        startActivity(Intent(this, PopProductPromotionListSelectActivity::class.java))
    }

    private fun refreshLabelTabs() {
        // Exactly one tab is selected: price label when the flag is true, label otherwise.
        if (AppSettings.enableCouponPrint) {
            (findCachedViewById(ViewIds.label_tv) as AppCompatTextView).setSelected(false)
            (findCachedViewById(ViewIds.price_label_tv) as TextView).setSelected(true)
        } else {
            (findCachedViewById(ViewIds.label_tv) as AppCompatTextView).setSelected(true)
            (findCachedViewById(ViewIds.price_label_tv) as TextView).setSelected(false)
        }
    }

    override fun onClick(v: View?) {
        // A null view or an id with no branch matches nothing and is ignored.
        when (v?.id) {
            R.id.back_tv -> onBackPressed()
            R.id.setting_iv -> PopLabelTemplateSelectDialog.newInstance().showInActivity(this)
            R.id.batch_ll -> startActivity(Intent(this, PopCategoryMultiSelectActivity::class.java))
            R.id.flow_ll -> startActivity(Intent(this, PopMelveRelListSelectActivity::class.java))
            R.id.new_date_ll -> showDatePicker()
            R.id.item_ll -> startActivity(Intent(this, LabelPrintItemSearchActivity::class.java))
            R.id.label_tv -> {
                // The flag is written before the refresh because refreshLabelTabs reads the new
                // value from AppSettings.
                AppSettings.enableCouponPrint = false
                refreshLabelTabs()
            }
            R.id.price_label_tv -> {
                AppSettings.enableCouponPrint = true
                refreshLabelTabs()
            }
            R.id.adjust_price_order_ll -> openPriceScheduleList()
            R.id.promotion_ll -> openPromotionList()
        }
    }

    // Looks up a view by id once and keeps it for later lookups.
    fun findCachedViewById(id: Int): View? {
        val map = viewCache
        var view = map[id]
        // On a miss it calls findViewById. Only a found view is stored, so an id with no view is
        // looked up again on every call and null is returned.
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                map[id] = view
            } else {
                view = null
            }
        }
        return view
    }
}
