/*
 * Binds OrderDetailProductViewHolder's six text fields to their views by resource id, matching the
 * holder's @BindView ids, and nulls them on unbind.
 */
package cn.valririo.www.valririo_pos_android_new.activity.web_order.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class OrderDetailProductViewHolder_ViewBinding implements Unbinder {
  private OrderDetailProductViewHolder target;

  /**
   * Each lookup is required, so a missing id or a view that is not a TextView fails with an
   * exception naming the field.
   */
  @UiThread
  public OrderDetailProductViewHolder_ViewBinding(OrderDetailProductViewHolder target, View source) {
    this.target = target;

    target.productNameTv = Utils.findRequiredViewAsType(source, R.id.product_name_tv, "field 'productNameTv'", TextView.class);
    target.productQtyTv = Utils.findRequiredViewAsType(source, R.id.product_qty_tv, "field 'productQtyTv'", TextView.class);
    target.productPriceTv = Utils.findRequiredViewAsType(source, R.id.product_price_tv, "field 'productPriceTv'", TextView.class);
    target.productTotalTv = Utils.findRequiredViewAsType(source, R.id.product_total_tv, "field 'productTotalTv'", TextView.class);
    target.productCommentTv = Utils.findRequiredViewAsType(source, R.id.product_comment_tv, "field 'productCommentTv'", TextView.class);
    target.refundSuccessTv = Utils.findRequiredViewAsType(source, R.id.refund_success_tv, "field 'refundSuccessTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailProductViewHolder target = this.target;
    // Unbinding twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the item views be released even if the holder object stays alive.
    target.productNameTv = null;
    target.productQtyTv = null;
    target.productPriceTv = null;
    target.productTotalTv = null;
    target.productCommentTv = null;
    target.refundSuccessTv = null;
  }
}
