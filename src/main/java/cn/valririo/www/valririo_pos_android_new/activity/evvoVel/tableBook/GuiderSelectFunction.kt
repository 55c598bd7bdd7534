/*
 * Wraps the activity's guider handler as a function object: each guider choice, including null
 * when a selection is cleared, is forwarded to EvvoVelTableBookActivity.guiderSelectListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import cn.valririo.www.vo.SdkCashier

internal class GuiderSelectFunction(private val receiver: EvvoVelTableBookActivity) : kotlin.jvm.functions.Function1<SdkCashier?, kotlin.Unit> {
  public final fun guiderSelectListener(@org.jetbrains.annotations.Nullable cashier: SdkCashier?): kotlin.Unit {
    this.receiver.guiderSelectListener(cashier)
  }

  public override fun invoke(cashier: SdkCashier?): kotlin.Unit = guiderSelectListener(cashier)
}
