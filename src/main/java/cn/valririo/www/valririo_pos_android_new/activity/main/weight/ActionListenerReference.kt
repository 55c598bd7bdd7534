/*
 * Adapts a String callback by forwarding every key value to MainKeyScaleFragment.handleKeyInput.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main.weight

/**
 * Bound reference to MainKeyScaleFragment's actionListener(String).
 */
class ActionListenerReference(private val receiver: Any) : (String) -> Unit {
    override fun invoke(keyValue: String) {
        (receiver as MainKeyScaleFragment).handleKeyInput(keyValue)
    }
}
