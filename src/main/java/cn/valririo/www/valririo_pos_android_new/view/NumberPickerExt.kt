package cn.valririo.www.valririo_pos_android_new.view

import com.shawnlin.numberpicker.NumberPicker

/**
 * Sets the value and tells the picker's OnValueChangeListener (only when the value changes), as a
 * scroll by the user would; the pickers use it for their first values once the listeners are set.
 */
fun NumberPicker.setValueWithNotify(value: Int) {
    val setter = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType)
    setter.isAccessible = true
    setter.invoke(this, value, true)
}
