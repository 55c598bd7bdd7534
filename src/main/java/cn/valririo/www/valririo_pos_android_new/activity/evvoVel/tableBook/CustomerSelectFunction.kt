/*
 * Wraps the activity's customer handler as a function object: each customer selection, including
 * null, is forwarded to EvvoVelTableBookActivity.customerSelectListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import cn.valririo.www.vo.SdkCustomer

internal class CustomerSelectFunction(private val receiver: EvvoVelTableBookActivity) : kotlin.jvm.functions.Function1<SdkCustomer?, kotlin.Unit> {
  public final fun customerSelectListener(@org.jetbrains.annotations.Nullable customer: SdkCustomer?): kotlin.Unit {
    this.receiver.customerSelectListener(customer)
  }

  public override fun invoke(customer: SdkCustomer?): kotlin.Unit = customerSelectListener(customer)
}
