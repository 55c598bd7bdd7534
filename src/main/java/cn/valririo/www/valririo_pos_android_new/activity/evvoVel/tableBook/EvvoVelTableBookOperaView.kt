/*
 * Shows one table-booking operation panel at a time. showView picks a panel by its numeric type,
 * builds it the first time that type is asked for, caches it, and swaps it into this frame. Types
 * 0 to 3 map to the people count, guider, customer and remark panels. Each panel reports its
 * result through a lambda that reads the matching listener field only when the event fires, so a
 * listener set after the panel was built still receives results.
 */
package cn.valririo.www.valririo_pos_android_new.activity.evvoVel.tableBook

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkCustomer
import tablebook.CusInfoView
import tablebook.SmallNumOperaView
import tablebook.TableBookBaseOperaView
import tablebook.TableBookRemarkOperaView

class EvvoVelTableBookOperaView : FrameLayout {
  @org.jetbrains.annotations.Nullable
  private var peopleCntOperaListener: ((String) -> Unit)? = null

  @org.jetbrains.annotations.Nullable
  private var guiderSelectListener: ((SdkCashier?) -> Unit)? = null

  @org.jetbrains.annotations.Nullable
  private var customerSelectListener: ((SdkCustomer?) -> Unit)? = null

  @org.jetbrains.annotations.Nullable
  private var remarkOperaListener: ((String) -> Unit)? = null

  /**
   * Reassigned on every showView call, and null after a call with an unknown type.
   */
  private var currentView: TableBookBaseOperaView? = null

  /**
   * Built panels keyed by type, with an initial capacity of 5; an entry is added only when a panel
   * is first built.
   */
  @org.jetbrains.annotations.NotNull
  private val viewMap: HashMap<Int, TableBookBaseOperaView>

  @org.jetbrains.annotations.NotNull
  private final val context: Context

  /**
   * Insertion-ordered map that starts empty when the view is constructed.
   */
  @org.jetbrains.annotations.NotNull
  public final val extraViews: MutableMap<Int, View>

  /**
   * Delegates with defStyleAttr 0, so inflating from XML applies no default style attribute.
   */
  public constructor(@org.jetbrains.annotations.NotNull context: Context, @org.jetbrains.annotations.Nullable attrs: AttributeSet?) : this(context, attrs, 0)

  public constructor(
    @org.jetbrains.annotations.NotNull context: Context,
    @org.jetbrains.annotations.Nullable attrs: AttributeSet?,
    defStyleAttr: Int
  ) : super(context, attrs, defStyleAttr) {
    this.context = context
    this.viewMap = HashMap<Int, TableBookBaseOperaView>(5)
    this.extraViews = LinkedHashMap<Int, View>()
  }

  /**
   * openTableCashierUid only matters the first time type 1 is built; later calls reuse the cached
   * guider panel, so a different uid is then ignored.
   */
  public final fun showView(type: Int, openTableCashierUid: Long? = 0L): kotlin.Unit {
    var view: TableBookBaseOperaView? = this.viewMap.get(type)
    if (view == null) {
      // Panels are created once per type and cached
      when (type) {
        0 -> {
          view = SmallNumOperaView(this.context) { data ->
            getPeopleCntOperaListener()?.invoke(data)
          }
        }

        1 -> {
          // The uid lets the guider panel preselect the enabled cashier with that uid.
          view = TableBookGuiderSelectView(this.context, openTableCashierUid) { cashier ->
            getGuiderSelectListener()?.invoke(cashier)
          }
        }

        2 -> {
          view = CusInfoView(this.context) { customer ->
            getCustomerSelectListener()?.invoke(customer)
          }
        }

        3 -> {
          view = TableBookRemarkOperaView(this.context) { remark ->
            getRemarkOperaListener()?.invoke(remark)
          }
        }
      }

      // An unknown type, such as 4, leaves view null: nothing is cached, the frame keeps its
      // current child, and currentView becomes null.
      if (view != null) {
        this.viewMap.put(type, view)
      }
    }

    if (view != null) {
      // Clearing first detaches the panel now shown. Re-showing a cached type adds the same root
      // view again, which requires that it no longer has this frame as its parent.
      this.removeAllViews()
      this.addView(view.getView())
    }

    this.currentView = view
  }

  @org.jetbrains.annotations.Nullable
  public final fun getPeopleCntOperaListener(): ((String) -> Unit)? {
    return this.peopleCntOperaListener
  }

  public final fun setPeopleCntOperaListener(@org.jetbrains.annotations.Nullable listener: ((String) -> Unit)?): kotlin.Unit {
    this.peopleCntOperaListener = listener
  }

  @org.jetbrains.annotations.Nullable
  public final fun getGuiderSelectListener(): ((SdkCashier?) -> Unit)? {
    return this.guiderSelectListener
  }

  public final fun setGuiderSelectListener(@org.jetbrains.annotations.Nullable listener: ((SdkCashier?) -> Unit)?): kotlin.Unit {
    this.guiderSelectListener = listener
  }

  @org.jetbrains.annotations.Nullable
  public final fun getCustomerSelectListener(): ((SdkCustomer?) -> Unit)? {
    return this.customerSelectListener
  }

  public final fun setCustomerSelectListener(@org.jetbrains.annotations.Nullable listener: ((SdkCustomer?) -> Unit)?): kotlin.Unit {
    this.customerSelectListener = listener
  }

  @org.jetbrains.annotations.Nullable
  public final fun getRemarkOperaListener(): ((String) -> Unit)? {
    return this.remarkOperaListener
  }

  public final fun setRemarkOperaListener(@org.jetbrains.annotations.Nullable listener: ((String) -> Unit)?): kotlin.Unit {
    this.remarkOperaListener = listener
  }

  companion object
}
