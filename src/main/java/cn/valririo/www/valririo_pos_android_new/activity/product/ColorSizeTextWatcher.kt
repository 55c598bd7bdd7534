/*
 * Keeps one color/size row's product fields in step with the edit field the user is typing in. A
 * single watcher serves the row: afterTextChanged checks the stock, sell price, buy price and
 * barcode fields in that order. It writes the text of the first focused one into the holder's
 * sdkProduct. For the three numeric fields it then asks the holder to recolor that field. Barcode
 * text is passed through the holder's sanitizer and written back when it changed.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.valririo.www.util.AmountUtils
import com.andreabaccega.widget.FormEditText
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R.id as ViewIds

class ColorSizeTextWatcher(
    private val view: View,
    private val holder: ProductStockAndPriceSettingActivity.ColorSizeViewHolder
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Only a focused field is copied into the product, so a setText on an unfocused field leaves
     * the product as it is.
     */
    override fun afterTextChanged(s: Editable?) {
        when {
            view.findViewById<FormEditText>(ViewIds.stock_et).hasFocus() -> {
                // The new stock value is stored before applyPriceColor is called for the stock
                // field.
                holder.colorSizeProduct.sdkProduct.stock = AmountUtils.parseDecimalOrZero(s.toString())
                holder.applyPriceColor(
                    holder.stockType, view.findViewById(ViewIds.stock_et)
                )
            }
            view.findViewById<FormEditText>(ViewIds.sell_price_et).hasFocus() -> {
                holder.colorSizeProduct.sdkProduct.sellPrice = AmountUtils.parseDecimalOrZero(s.toString())
                holder.applyPriceColor(
                    holder.sellPriceType, view.findViewById(ViewIds.sell_price_et)
                )
            }
            view.findViewById<FormEditText>(ViewIds.buy_price_et).hasFocus() -> {
                holder.colorSizeProduct.sdkProduct.buyPrice = AmountUtils.parseDecimalOrZero(s.toString())
                holder.applyPriceColor(
                    holder.buyPriceType, view.findViewById(ViewIds.buy_price_et)
                )
            }
            view.findViewById<FormEditText>(ViewIds.barcode_et).hasFocus() -> {
                val barcode = holder.sanitizeBarcode(s.toString())
                // The field is rewritten only when sanitizing changed the text, because setText
                // runs this watcher again. The loop ends on a pass where the text already equals
                // its sanitized form.
                if (s.toString() != barcode) {
                    view.findViewById<FormEditText>(ViewIds.barcode_et).setText(barcode)
                }
                holder.colorSizeProduct.sdkProduct.barcode = barcode
                // Moves the caret to the end of the barcode so typing continues after the last
                // character, including after a rewrite.
                view.findViewById<FormEditText>(ViewIds.barcode_et).setSelection(barcode.length)
            }
        }
    }
}
