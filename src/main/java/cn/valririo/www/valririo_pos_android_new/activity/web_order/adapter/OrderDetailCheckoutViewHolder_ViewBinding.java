/*
 * Wires OrderDetailCheckoutViewHolder's view fields to the views of its layout and clears them
 * again. The constructor looks up each field by resource id in the given source view, and unbind
 * nulls the same fields. The two lists must stay in step, so a field added to one needs adding to
 * the other. Some of these fields hold views that the cancel-delivery flow uses later, such as
 * llDeliver and llDeliverCancel.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OrderDetailCheckoutViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; null afterwards marks the bindings as cleared.
   */
  private OrderDetailCheckoutViewHolder target;

  /**
   * Runs on the UI thread, and source is the root of the holder's item view. Every lookup below is
   * required, so a layout lacking any of these ids, or holding a view of another type, fails here
   * with an exception naming the field.
   */
  @UiThread
  public OrderDetailCheckoutViewHolder_ViewBinding(OrderDetailCheckoutViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView returns a plain View, so itemDecorationView and lineDivider are bound as
    // generic views. The other lookups cast to the class given as the last argument.
    target.itemDecorationView = Utils.findRequiredView(source, R.id.item_decoration_view, "field 'itemDecorationView'");
    target.remarkStrTv = Utils.findRequiredViewAsType(source, R.id.remark_str_tv, "field 'remarkStrTv'", TextView.class);
    target.totalQtyTv = Utils.findRequiredViewAsType(source, R.id.total_qty_tv, "field 'totalQtyTv'", TextView.class);
    target.originalAmountTv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'originalAmountTv'", TextView.class);
    target.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", TextView.class);
    target.amountTv = Utils.findRequiredViewAsType(source, R.id.amount_tv, "field 'amountTv'", TextView.class);
    target.payTypeTv = Utils.findRequiredViewAsType(source, R.id.pay_type_tv, "field 'payTypeTv'", TextView.class);
    // The resource id is spelled pay_toatl_tv and does not match the field name payTotalTv, so a
    // rename of this id in the layout must be mirrored here.
    target.payTotalTv = Utils.findRequiredViewAsType(source, R.id.pay_toatl_tv, "field 'payTotalTv'", TextView.class);
    target.orderCancelTv = Utils.findRequiredViewAsType(source, R.id.order_cancel_tv, "field 'orderCancelTv'", TextView.class);
    target.orderReceiveTv = Utils.findRequiredViewAsType(source, R.id.order_receive_tv, "field 'orderReceiveTv'", TextView.class);
    target.orderKdsTv = Utils.findRequiredViewAsType(source, R.id.order_kds_tv, "field 'orderKdsTv'", TextView.class);
    target.orderDeliveryTv = Utils.findRequiredViewAsType(source, R.id.order_delivery_tv, "field 'orderDeliveryTv'", TextView.class);
    target.orderCheckoutTv = Utils.findRequiredViewAsType(source, R.id.order_checkout_tv, "field 'orderCheckoutTv'", TextView.class);
    target.sourcekeyTv = Utils.findRequiredViewAsType(source, R.id.sourcekey_tv, "field 'sourcekeyTv'", TextView.class);
    target.orderReprintTv = Utils.findRequiredViewAsType(source, R.id.order_reprint_tv, "field 'orderReprintTv'", TextView.class);
    target.typeDeliverTv = Utils.findRequiredViewAsType(source, R.id.type_deliver_tv, "field 'typeDeliverTv'", TextView.class);
    target.checkoutDeliverTv = Utils.findRequiredViewAsType(source, R.id.checkout_deliver_tv, "field 'checkoutDeliverTv'", TextView.class);
    // payDeliverTv is bound to receive_deliver_tv, not to an id named after the field.
    target.payDeliverTv = Utils.findRequiredViewAsType(source, R.id.receive_deliver_tv, "field 'payDeliverTv'", TextView.class);
    target.takeDeliverTv = Utils.findRequiredViewAsType(source, R.id.take_deliver_tv, "field 'takeDeliverTv'", TextView.class);
    target.successDeliverTv = Utils.findRequiredViewAsType(source, R.id.success_deliver_tv, "field 'successDeliverTv'", TextView.class);
    target.lineDivider = Utils.findRequiredView(source, R.id.line_divider, "field 'lineDivider'");
    // llDeliver is the container that CancelDeliverCallback hides when a cancel succeeds with
    // deliverOnly set.
    target.llDeliver = Utils.findRequiredViewAsType(source, R.id.ll_deliver, "field 'llDeliver'", LinearLayout.class);
    // The three ImageViews ivAllow1 to ivAllow3 are bound in order to iv_allow1 to iv_allow3.
    target.ivAllow1 = Utils.findRequiredViewAsType(source, R.id.iv_allow1, "field 'ivAllow1'", ImageView.class);
    target.ivAllow2 = Utils.findRequiredViewAsType(source, R.id.iv_allow2, "field 'ivAllow2'", ImageView.class);
    target.ivAllow3 = Utils.findRequiredViewAsType(source, R.id.iv_allow3, "field 'ivAllow3'", ImageView.class);
    target.llCheckoutDeliver = Utils.findRequiredViewAsType(source, R.id.ll_checkout_deliver, "field 'llCheckoutDeliver'", LinearLayout.class);
    target.llReceiveDeliver = Utils.findRequiredViewAsType(source, R.id.ll_receive_deliver, "field 'llReceiveDeliver'", LinearLayout.class);
    target.llTakeDeliver = Utils.findRequiredViewAsType(source, R.id.ll_take_deliver, "field 'llTakeDeliver'", LinearLayout.class);
    target.llDeliverSuccess = Utils.findRequiredViewAsType(source, R.id.ll_deliver_success, "field 'llDeliverSuccess'", LinearLayout.class);
    target.failDeliverTv = Utils.findRequiredViewAsType(source, R.id.fail_deliver_tv, "field 'failDeliverTv'", TextView.class);
    target.redeliverTv = Utils.findRequiredViewAsType(source, R.id.redeliver_tv, "field 'redeliverTv'", TextView.class);
    // llDeliverCancel is also the view ReasonLoadCallback posts ShowCancelReasonsTask on. It must
    // still be bound when a reason request returns, since a null field there would throw.
    target.llDeliverCancel = Utils.findRequiredViewAsType(source, R.id.ll_deliver_cancel, "field 'llDeliverCancel'", LinearLayout.class);
    target.cancelDeliverTv = Utils.findRequiredViewAsType(source, R.id.cancel_deliver_tv, "field 'cancelDeliverTv'", TextView.class);
    target.deliverInfoTv = Utils.findRequiredViewAsType(source, R.id.deliver_info_tv, "field 'deliverInfoTv'", TextView.class);
    // The three vallaDor fields take the hang_order_ll, hang_order_tv and hang_order_iv views.
    target.vallaDorLL = Utils.findRequiredViewAsType(source, R.id.hang_order_ll, "field 'vallaDorLL'", LinearLayout.class);
    target.vallaDorTv = Utils.findRequiredViewAsType(source, R.id.hang_order_tv, "field 'vallaDorTv'", TextView.class);
    target.vallaDorIv = Utils.findRequiredViewAsType(source, R.id.hang_order_iv, "field 'vallaDorIv'", ImageView.class);
    // orderkdsLl, with a lower-case k, is written here exactly as the holder declares it.
    target.orderkdsLl = Utils.findRequiredViewAsType(source, R.id.order_kds_ll, "field 'orderkdsLl'", LinearLayout.class);
    target.orderKdsIv = Utils.findRequiredViewAsType(source, R.id.order_kds_iv, "field 'orderKdsIv'", ImageView.class);
    target.wxTakeFoodNoticeTv = Utils.findRequiredViewAsType(source, R.id.wx_take_food_notice_tv, "field 'wxTakeFoodNoticeTv'", TextView.class);
    target.invoicedLl = Utils.findRequiredViewAsType(source, R.id.invoiced_ll, "field 'invoicedLl'", LinearLayout.class);
    target.invoicedTypeTv = Utils.findRequiredViewAsType(source, R.id.invoiced_type_tv, "field 'invoicedTypeTv'", TextView.class);
    target.invoiceInfoTv = Utils.findRequiredViewAsType(source, R.id.invoice_info_tv, "field 'invoiceInfoTv'", TextView.class);
    target.takeOutMealCompleteTv = Utils.findRequiredViewAsType(source, R.id.take_out_meal_complete_tv, "field 'takeOutMealCompleteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailCheckoutViewHolder target = this.target;
    // A second call finds target already null and throws IllegalStateException instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own link to the holder before nulling the holder's fields.
    this.target = null;

    // Fields are nulled in the same order they were bound and cover the same set as the
    // constructor.
    target.itemDecorationView = null;
    target.remarkStrTv = null;
    target.totalQtyTv = null;
    target.originalAmountTv = null;
    target.discountTv = null;
    target.amountTv = null;
    target.payTypeTv = null;
    target.payTotalTv = null;
    target.orderCancelTv = null;
    target.orderReceiveTv = null;
    target.orderKdsTv = null;
    target.orderDeliveryTv = null;
    target.orderCheckoutTv = null;
    target.sourcekeyTv = null;
    target.orderReprintTv = null;
    target.typeDeliverTv = null;
    target.checkoutDeliverTv = null;
    target.payDeliverTv = null;
    target.takeDeliverTv = null;
    target.successDeliverTv = null;
    target.lineDivider = null;
    target.llDeliver = null;
    target.ivAllow1 = null;
    target.ivAllow2 = null;
    target.ivAllow3 = null;
    target.llCheckoutDeliver = null;
    target.llReceiveDeliver = null;
    target.llTakeDeliver = null;
    target.llDeliverSuccess = null;
    target.failDeliverTv = null;
    target.redeliverTv = null;
    target.llDeliverCancel = null;
    target.cancelDeliverTv = null;
    target.deliverInfoTv = null;
    target.vallaDorLL = null;
    target.vallaDorTv = null;
    target.vallaDorIv = null;
    target.orderkdsLl = null;
    target.orderKdsIv = null;
    target.wxTakeFoodNoticeTv = null;
    target.invoicedLl = null;
    target.invoicedTypeTv = null;
    target.invoiceInfoTv = null;
    target.takeOutMealCompleteTv = null;
  }
}
