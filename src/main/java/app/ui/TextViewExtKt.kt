/*
 * Sets or clears a TextView's start drawable. The asterisk sits before the text, which puts it on
 * the right in right-to-left layouts.
 */
package app.ui

import android.widget.TextView
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R

/**
 * 设置必填项星号
 */
fun TextView.setAsteriskDrawable() {
    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.asterisk, 0, 0, 0)
}

/**
 * 清除 Drawable
 */
fun TextView.clearDrawables() {
    setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
}
