/*
 * Lets the user edit a PackageLabelText passed in under "labelText" and hands it back to the
 * caller. onCreate fills prefix, suffix and a double-size checkbox from the object. OK copies the
 * edited values back into that object and returns it under the same key with RESULT_OK; cancel and
 * close return without data. All views are reached through findCachedView.
 */
package cn.valririo.www.valririo_pos_android_new.activity.price_label_mode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar
import cn.valririo.www.vo.PackageLabelText
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class PopPackageLabelTextEditorActivity : BaseActivity() {
    companion object

    /**
     * Keyed by view id and filled lazily by findCachedView, so each id is looked up in the layout
     * once.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private lateinit var packageLabelText: PackageLabelText
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_package_label_text_editor)

        // The caller must put a PackageLabelText under "labelText"; if the extra is missing, the
        // non-null cast fails here.
        packageLabelText = intent.getSerializableExtra("labelText") as PackageLabelText
        (findCachedView(ViewIds.title_rl) as ValririoDialogTitleBar).setTitleName(getString(R.string.package_text_attr, packageLabelText.parameter))
        (findCachedView(ViewIds.prefix_et) as EditText).setText(packageLabelText.prefix ?: "")
        (findCachedView(ViewIds.suffix_et) as EditText).setText(packageLabelText.suffix ?: "")
        (findCachedView(ViewIds.double_height_width_cb) as ValririoCircleCheckBox).isChecked = packageLabelText.isDoubleWidth

        (findCachedView(ViewIds.cancel_btn) as Button).setOnClickListener { onCancelClick(it) }
        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener { onCloseClick(it) }
    }

    private fun onCancelClick(view: View?) {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Sets no result, so the caller gets the default RESULT_CANCELED with no data.
     */
    private fun onCloseClick(view: View?) {
        finish()
    }

    fun clickOK(view: View?) {
        packageLabelText.prefix = (findCachedView(ViewIds.prefix_et) as EditText).text.toString()
        packageLabelText.suffix = (findCachedView(ViewIds.suffix_et) as EditText).text.toString()
        packageLabelText.isDoubleWidth = (findCachedView(ViewIds.double_height_width_cb) as ValririoCircleCheckBox).isChecked
        // The one checkbox drives both flags, so width and height are saved with the same value.
        packageLabelText.isDoubleHeight = (findCachedView(ViewIds.double_height_width_cb) as ValririoCircleCheckBox).isChecked
        val intent = Intent()
        intent.putExtra("labelText", packageLabelText)
        setResult(RESULT_OK, intent)
        finish()
    }

    // Looks up a view by id; only found views are cached.
    fun findCachedView(id: Int) : View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // A missing id is not cached, so it is searched for again on each call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
