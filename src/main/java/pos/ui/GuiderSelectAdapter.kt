/*
 * Lists guiders by name in a list view and marks each one found in the selection list with a
 * visible stick image and bold text; the selection is read again on every getView call.
 */
package pos.ui

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.vo.SdkGuider

/**
 * 导购员选择
 */
class GuiderSelectAdapter(
    private val activity: Activity,
    private val sdkGuiders: List<SdkGuider>,
    private val selectGuiders: List<SdkGuider>
) : BaseAdapter() {

    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View = convertView ?: inflater.inflate(R.layout.adapter_name_with_stick, parent, false)

        val nameTv = v.findViewById<TextView>(R.id.name_tv)
        val stickIv = v.findViewById<ImageView>(R.id.stick_iv)

        nameTv.text = sdkGuiders[position].name

        // Membership uses SdkGuider's equals; a recycled view may arrive already activated, so
        // both branches reset the icon visibility and the typeface.
        v.isActivated = selectGuiders.contains(sdkGuiders[position])
        if (v.isActivated) {
            stickIv.visibility = View.VISIBLE
            nameTv.typeface = Typeface.DEFAULT_BOLD
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names line up in both states.
            stickIv.visibility = View.INVISIBLE
            nameTv.typeface = Typeface.DEFAULT
        }

        return v
    }

    override fun getItem(position: Int): Any {
        return sdkGuiders[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return sdkGuiders.size
    }
}
