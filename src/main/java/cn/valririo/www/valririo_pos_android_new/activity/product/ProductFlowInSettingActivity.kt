/*
 * Lets the user switch two stock-in options that are stored in AppSettings. onCreate loads the
 * stored values into the two check boxes. Both the close text and the back button write the check
 * box states back before the screen closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import settings.AppSettings

class ProductFlowInSettingActivity : BaseActivity() {

    companion object

    /**
     * Set only by loadSettings; saveSettings does nothing until it is true, so values are never
     * written before the check boxes have been filled.
     */
    private var initialized = false

    private var selectSupplier = false

    private var setGiftQty = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_flow_in_setting)
        loadSettings()
        findViewById<AppCompatTextView>(ViewIds.close_tv).setOnClickListener { closeP ->
            saveSettings()
            finish()
        }
    }

    private fun loadSettings() {
        initialized = true
        selectSupplier = AppSettings.isFlowInSelectSupplierFirst()
        setGiftQty = AppSettings.isFlowInSetGiftQty()
        findViewById<CheckBox>(ViewIds.select_supplier_cb).isChecked = selectSupplier
        findViewById<CheckBox>(ViewIds.set_gift_qty_cb).isChecked = setGiftQty
    }

    fun saveSettings() {
        if (!initialized) return
        // The check boxes, not the values read at load time, decide what gets stored, so any
        // toggling done on screen is kept.
        selectSupplier = findViewById<CheckBox>(ViewIds.select_supplier_cb).isChecked
        setGiftQty = findViewById<CheckBox>(ViewIds.set_gift_qty_cb).isChecked
        AppSettings.setFlowInSelectSupplierFirst(selectSupplier)
        AppSettings.setFlowInSetGiftQty(setGiftQty)
    }

    override fun onBackPressed() {
        // Saving happens before the default back handling, which would otherwise close the screen
        // without storing the changes.
        saveSettings()
        super.onBackPressed()
    }
}
