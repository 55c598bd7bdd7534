/*
 * Shows a dialog where the user picks a date, starting from a Calendar passed in the "date"
 * argument or, without one, the current time, with an optional "title" and "desc". onCreateDialog
 * reads the arguments, builds the view, routes the close, cancel and ok buttons to onClick,
 * recolours the picker dividers and maps Enter and Escape to ok and cancel. On ok, onClick writes
 * the picked day back into the same Calendar and hands it to listener in an Intent under "date".
 * Cancel and close call onConfirmed with no date.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product.labelprint

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds
import java.util.Calendar

class PopDateSelectDialog : BaseDialogFragment(), View.OnClickListener {
    /**
     * Stays null until onCreateDialog runs, and the ok branch of onClick dereferences it with !!.
     */
    private var calendar: Calendar? = null
    private var year = 1991
    /**
     * Zero-based like Calendar.MONTH, so 0 is January. All three fields are overwritten in
     * onCreateDialog.
     */
    private var month = 0
    private var day = 1

    private lateinit var datePicker: DatePicker


    /**
     * Assumes the picker's first child is a LinearLayout whose first child holds only NumberPicker
     * views. Any other layout makes these casts throw ClassCastException.
     */
    private fun setDividerColor(datePicker: DatePicker) {
        val pickerContainer = datePicker.getChildAt(0) as LinearLayout
        val llFirst = pickerContainer.getChildAt(0) as LinearLayout
        for (j in 0 until llFirst.childCount) {
            val suspectedDividerParent: NumberPicker = llFirst.getChildAt(j) as NumberPicker
            //Find the two dividing lines in NumberPicker through Field
            val pickerFields = NumberPicker::class.java.declaredFields
            for (pf in pickerFields) {
                // Uses reflection to replace the private divider drawable with a grey
                // ColorDrawable. The break stops the field scan after the first match, so each
                // NumberPicker is set once.
                if (pf.name == "mSelectionDivider") {
                    pf.isAccessible = true
                    try {
                        val colorDrawable = ColorDrawable(Color.parseColor("#BBBBBB"))
                        pf[suspectedDividerParent] = colorDrawable   // or other drawable resources
                    } catch (e: IllegalArgumentException) {
                        e.printStackTrace()
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                    }

                    break
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Close and cancel return no date. They still notify the listener through onConfirmed
            // after dismissing.
            R.id.cancel_btn, R.id.close_ib -> {
                dismiss()
                listener?.onConfirmed()
            }
            R.id.ok_btn -> {
                dismiss()
                if (listener != null) {
                    // Only year, month and day are copied. The time of day keeps the value from
                    // the argument or the creation time. A picker month of 1 stores February.
                    calendar!!.set(Calendar.YEAR, datePicker.year)
                    calendar!!.set(Calendar.MONTH, datePicker.month)
                    calendar!!.set(Calendar.DAY_OF_MONTH, datePicker.dayOfMonth)
                    val intent = Intent()
                    intent.putExtra("date", calendar)
                    listener?.onResult(intent)
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        var dialog = super.onCreateDialog(savedInstanceState)
        // The cast is to a nullable type, so a missing "date" argument gives null rather than
        // throwing.
        calendar = arguments?.getSerializable("date") as Calendar?
        val title: String? = arguments?.getString("title")
        val desc: String ? = arguments?.getString("desc")

        if (calendar == null) {
            calendar = Calendar.getInstance()
            calendar!!.timeInMillis = System.currentTimeMillis()
        }
        year = calendar!!.get(Calendar.YEAR)
        month = calendar!!.get(Calendar.MONTH)
        day = calendar!!.get(Calendar.DAY_OF_MONTH)

        var inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        var contentView = inflater.inflate(R.layout.dialog_select_date, null)

        datePicker = contentView.findViewById(R.id.date_picker)
        dialog.setContentView(contentView)

        // The content view is set above before these lookups, because dialog.findViewById searches
        // that view.
        dialog.findViewById<ImageView>(ViewIds.close_ib).setOnClickListener(this)
        dialog.findViewById<Button>(ViewIds.cancel_btn).setOnClickListener(this)
        dialog.findViewById<Button>(ViewIds.ok_btn).setOnClickListener(this)

        setDividerColor(datePicker)

        // Puts the seeded date into the picker, so it opens on the argument's date, not on today.
        datePicker.updateDate(year, month, day)

        // An empty or missing title leaves the layout's own title text in place.
        if(!title.isNullOrEmpty()){
            dialog.findViewById<AppCompatTextView>(ViewIds.title_tv).text = title
        }
        // A null or empty desc hides the text view entirely instead of showing blank space.
        if(desc.isNullOrEmpty()){
            dialog.findViewById<TextView>(ViewIds.desc_tv).visibility = View.GONE
        }else{
            dialog.findViewById<TextView>(ViewIds.desc_tv).text = desc
            dialog.findViewById<TextView>(ViewIds.desc_tv).visibility = View.VISIBLE
        }

        dialog.setContentView(contentView)

        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // This looks the button up through the dialog's content view, which holds
                    // the buttons.
                    contentView.findViewById<Button>(ViewIds.ok_btn)?.performClick()
                    return@setOnKeyListener true
                } else if (keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    contentView.findViewById<Button>(ViewIds.cancel_btn)?.performClick()
                    return@setOnKeyListener true
                }
                false
            } else {
                false
            }
        }
        return dialog

    }


    override fun onResume() {
        super.onResume()
        //set dialog width
        val window = dialog!!.window
        // The width comes from a dimension resource and the height wraps the content. The !! calls
        // rely on the dialog from onCreateDialog existing by the time onResume runs.
        window!!.setLayout(resources.getDimensionPixelSize(R.dimen.dialog_width_warning), ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
