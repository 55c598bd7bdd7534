/*
 * Zero-argument function that asks the combo select fragment to update its total tag amount each
 * time it is invoked.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.customerMode

/**
 * setSelectProductsAmount 的方法引用。
 */
internal class ComboSelectSetAmountReference(
    private val receiver: EvvoVelCustomerOrderingComboSelectFragment,
) : Function0<Unit> {

    override fun invoke() {
        receiver.updateTotalTagAmount()
    }
}
