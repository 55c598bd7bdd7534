/*
 * Creates a new PendingOrderCheckoutHelper each time it is invoked; nothing is cached.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import app.order2.PendingOrderCheckoutHelper

internal object SecondaryHelperProvider : () -> PendingOrderCheckoutHelper {
  public override fun invoke(): PendingOrderCheckoutHelper = PendingOrderCheckoutHelper()
}
