/*
 * Connects the views inside an inflated order-row layout to an OrderViewHolder's fields, and later
 * releases them. The constructor finds each view by its resource id in the given root and assigns
 * it straight into the holder field with the matching name, so those fields must be writable from
 * this package. unbind reverses this. It clears the stored holder and sets every bound field back
 * to null, and it can succeed only once per binding.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It becomes null once unbind has run, and that null is how a
   * repeated unbind is detected.
   */
  private OrderViewHolder holder;

  /**
   * Must run on the UI thread. Each lookup searches the view tree of source by id and casts the
   * result to the named widget class. If an id is absent or the view has another class, the call
   * throws, and the description string such as field 'customerNameTv' names the failing field in
   * the message.
   */
  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder holder, View source) {
    this.holder = holder;

    holder.orderItemSourceLl = Utils.findRequiredViewAsType(source, R.id.order_item_source_ll, "field 'orderItemSourceLl'", LinearLayout.class);
    holder.orderItemSourceTv = Utils.findRequiredViewAsType(source, R.id.order_item_source_tv, "field 'orderItemSourceTv'", TextView.class);
    holder.orderItemSourceIv = Utils.findRequiredViewAsType(source, R.id.order_item_source_iv, "field 'orderItemSourceIv'", ImageView.class);
    holder.orderItemSourceNum = Utils.findRequiredViewAsType(source, R.id.order_item_source_num, "field 'orderItemSourceNum'", TextView.class);
    holder.customerNameTv = Utils.findRequiredViewAsType(source, R.id.customer_name_tv, "field 'customerNameTv'", TextView.class);
    holder.customerPhoneTv = Utils.findRequiredViewAsType(source, R.id.customer_phone_tv, "field 'customerPhoneTv'", TextView.class);
    holder.locationLl = Utils.findRequiredViewAsType(source, R.id.location_ll, "field 'locationLl'", LinearLayout.class);
    holder.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
    holder.customerDeliveryTime = Utils.findRequiredViewAsType(source, R.id.customer_delivery_time, "field 'customerDeliveryTime'", TextView.class);
    holder.orderDatetimeTv = Utils.findRequiredViewAsType(source, R.id.order_datetime_tv, "field 'orderDatetimeTv'", TextView.class);
    holder.customerAddressTv = Utils.findRequiredViewAsType(source, R.id.customer_address_tv, "field 'customerAddressTv'", TextView.class);
    holder.orderTotalAmountTv = Utils.findRequiredViewAsType(source, R.id.order_total_amount_tv, "field 'orderTotalAmountTv'", TextView.class);
    holder.orderItemStateTv = Utils.findRequiredViewAsType(source, R.id.order_item_state_tv, "field 'orderItemStateTv'", TextView.class);
    // itemDecorationView is kept as a plain View, so no widget class is checked for it.
    holder.itemDecorationView = Utils.findRequiredView(source, R.id.item_decoration_view, "field 'itemDecorationView'");
    holder.orderItemStateLl = Utils.findRequiredViewAsType(source, R.id.order_item_state_ll, "field 'orderItemStateLl'", LinearLayout.class);
    holder.orderItemStateCollapseRl = Utils.findRequiredViewAsType(source, R.id.order_item_state_collapse_rl, "field 'orderItemStateCollapseRl'", RelativeLayout.class);
    // receiveTv is bound to the id receive, whose name differs from the field's. Renaming either
    // the layout id or the field means changing this line.
    holder.receiveTv = Utils.findRequiredViewAsType(source, R.id.receive, "field 'receiveTv'", TextView.class);
    holder.refundStatusTv = Utils.findRequiredViewAsType(source, R.id.refund_status_tv, "field 'refundStatusTv'", TextView.class);
    holder.invoicedNeedTv = Utils.findRequiredViewAsType(source, R.id.invoiced_need_tv, "field 'invoicedNeedTv'", TextView.class);
    holder.comment_tv = Utils.findRequiredViewAsType(source, R.id.comment_tv, "field 'comment_tv'", TextView.class);
    holder.copyTv = Utils.findRequiredViewAsType(source, R.id.copy_tv, "field 'copyTv'", TextView.class);
    holder.takeout_food_delivery_tv = Utils.findRequiredViewAsType(source, R.id.takeout_food_delivery_tv, "field 'takeout_food_delivery_tv'", TextView.class);
  }

  /**
   * Subclasses that override unbind must still call this version so the fields get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The holder is copied into a local before the field is cleared, so the null check and the
    // clearing work on one snapshot. A second unbind finds null and throws.
    OrderViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    // Nulling each field drops the holder's references to the old views so they can be released.
    // Code that touches these fields after unbind will see null.
    holder.orderItemSourceLl = null;
    holder.orderItemSourceTv = null;
    holder.orderItemSourceIv = null;
    holder.orderItemSourceNum = null;
    holder.customerNameTv = null;
    holder.customerPhoneTv = null;
    holder.locationLl = null;
    holder.locationTv = null;
    holder.customerDeliveryTime = null;
    holder.orderDatetimeTv = null;
    holder.customerAddressTv = null;
    holder.orderTotalAmountTv = null;
    holder.orderItemStateTv = null;
    holder.itemDecorationView = null;
    holder.orderItemStateLl = null;
    holder.orderItemStateCollapseRl = null;
    holder.receiveTv = null;
    holder.refundStatusTv = null;
    holder.invoicedNeedTv = null;
    holder.comment_tv = null;
    holder.copyTv = null;
    holder.takeout_food_delivery_tv = null;
  }
}
