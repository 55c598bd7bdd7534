/*
 * Function object that passes each people count string, unchanged, to the activity's
 * peopleCntChanged method.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

internal class PeopleCntChangedFunction(private val receiver: EvvoVelTableBookActivity) : kotlin.jvm.functions.Function1<kotlin.String, kotlin.Unit> {
  public final fun peopleCntChanged(@org.jetbrains.annotations.NotNull peopleCnt: kotlin.String): kotlin.Unit {
    this.receiver.peopleCntChanged(peopleCnt)
  }

  public override fun invoke(peopleCnt: kotlin.String): kotlin.Unit = peopleCntChanged(peopleCnt)
}
