package tablebook

import android.content.Context
import android.view.View
import app.tablebook.ui.CustomerSearchPanel
import cn.valririo.www.vo.SdkCustomer

/**
 * Customer input of the table booking screen: the customer search panel shown as an operation
 * panel; the listener receives the chosen customer, or null.
 */
class CusInfoView(
    context: Context,
    listener: ((SdkCustomer?) -> Unit)?,
) : TableBookBaseOperaView() {
    private val panel = CustomerSearchPanel(context, listener)

    override fun getView(): View? = panel.getView()
}
