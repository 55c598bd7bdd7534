/*
 * Function object that passes each remark string, unchanged, to the activity's remarkChanged
 * method.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

internal class RemarkChangedFunction(private val receiver: EvvoVelTableBookActivity) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
  public final fun remarkChanged(@org.jetbrains.annotations.NotNull remark: kotlin.String): kotlin.Unit {
    this.receiver.remarkChanged(remark)
  }

  public override fun invoke(remark: kotlin.String): kotlin.Unit = remarkChanged(remark)
}
