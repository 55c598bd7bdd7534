/*
 * Adapter that shows guider names and highlights the ones present in the selected list with a
 * visible marker and bold text. Selection is tested with contains, so it relies on SdkGuider
 * equality. The adapter keeps references to the given lists, so later changes to them only show
 * after the rows are bound again.
 */
package app.ui2

import android.annotation.SuppressLint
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

class GuiderAdapter(
    private val activity: Activity,
    private val sdkGuiders: List<SdkGuider>,
    private val selectGuiders: List<SdkGuider>
) : BaseAdapter() {
    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    @SuppressLint("SetTextI18n", "Recycle")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val mView = convertView ?: inflater.inflate(R.layout.adapter_name_with_stick, parent, false)

        val nameTv = mView.findViewById<TextView>(R.id.name_tv)
        val stickIv = mView.findViewById<ImageView>(R.id.stick_iv)
        nameTv.text = sdkGuiders[position].name
        mView.isActivated = selectGuiders.contains(sdkGuiders[position])
        // Both branches set the visibility and the typeface, so a recycled row never keeps the
        // highlight from the previous row.
        if (mView.isActivated){
            stickIv.visibility = View.VISIBLE
            nameTv.typeface = Typeface.DEFAULT_BOLD
        }else{
            stickIv.visibility = View.INVISIBLE
            nameTv.typeface = Typeface.DEFAULT
        }

        return mView
    }

    override fun getCount() = sdkGuiders.size

    override fun getItem(position: Int) = sdkGuiders[position]

    override fun getItemId(position: Int) = position.toLong()

}
