/*
 * Connects an Order settings screen object to the views of its inflated layout, following the
 * pattern of Butter Knife's view bindings. The constructor finds each required view by resource id
 * under a given root and writes it straight into a field of Order. Those fields therefore must be
 * reachable from this package, and the layout must contain every id. unbind reverses this by
 * nulling the same fields and dropping the stored target. It may run only once per binding, after
 * the constructor has completed; between the two calls Order's fields are usable, and afterwards
 * they read as null.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements Unbinder so the owner can keep this instance from bind time and call unbind when its
 * views go away, without knowing which fields were set.
 */
public class Order_ViewBinding implements Unbinder {
  /**
   * The object whose fields are filled. It is non-null from construction until the first unbind
   * and null afterwards, which is how a repeated unbind is detected.
   */
  private Order target;

  /**
   * Touches views, so it is marked for the main thread; Android view objects are meant to be used
   * only from that thread.
   */
  @UiThread
  public Order_ViewBinding(Order target, View source) {
    // Stored before any lookup. If a lookup below throws, the exception leaves the constructor, so
    // the caller never gets this binding, but fields already assigned on target stay set.
    this.target = target;

    // Each call finds the view with the given id under source and casts it to the given class. If
    // the id is absent or the view has another type, it throws IllegalStateException with the
    // quoted description in its message, e.g. "field 'tableNoStrTv'", so the error names the field
    // to check against the layout.
    target.tableNoStrTv = Utils.findRequiredViewAsType(source, R.id.table_no_str_tv, "field 'tableNoStrTv'", TextView.class);
    target.tableNoCb = Utils.findRequiredViewAsType(source, R.id.table_no_cb, "field 'tableNoCb'", CheckBox.class);
    // This field receives the view with id table_no_ll, the same id prefix as the table-number
    // views above; what it holds follows the id, not the field name.
    target.promotionInfoLl = Utils.findRequiredViewAsType(source, R.id.table_no_ll, "field 'promotionInfoLl'", LinearLayout.class);
    target.paymentNeedMarkNoPopCb = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_cb, "field 'paymentNeedMarkNoPopCb'", CheckBox.class);
    target.useReceiptRemarksCb = Utils.findRequiredViewAsType(source, R.id.use_receipt_remarks_cb, "field 'useReceiptRemarksCb'", CheckBox.class);
    target.deliveryTypeCb = Utils.findRequiredViewAsType(source, R.id.delivery_type_cb, "field 'deliveryTypeCb'", CheckBox.class);
    target.deliveryLl = Utils.findRequiredViewAsType(source, R.id.delivery_ll, "field 'deliveryLl'", LinearLayout.class);
    target.paymentNeedMarkNoPopTv = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_tv, "field 'paymentNeedMarkNoPopTv'", TextView.class);
    target.paymentNeedMarkNoPopLl = Utils.findRequiredViewAsType(source, R.id.payment_need_markNo_pop_ll, "field 'paymentNeedMarkNoPopLl'", LinearLayout.class);
    // Each assignment is independent of the others, so a new view can be added at any point in
    // this list as long as unbind clears it too.
    target.useDefaultMarknoLl = Utils.findRequiredViewAsType(source, R.id.use_default_markno_ll, "field 'useDefaultMarknoLl'", LinearLayout.class);
    target.useDefaultMarknoCb = Utils.findRequiredViewAsType(source, R.id.use_default_markno_cb, "field 'useDefaultMarknoCb'", CheckBox.class);
    target.startNumTv = Utils.findRequiredViewAsType(source, R.id.start_num_tv, "field 'startNumTv'", TextView.class);
    target.startNumLl = Utils.findRequiredViewAsType(source, R.id.start_num_ll, "field 'startNumLl'", LinearLayout.class);
    target.minMarkNoLl = Utils.findRequiredViewAsType(source, R.id.min_markno_ll, "field 'minMarkNoLl'", LinearLayout.class);
    target.minMarkNoTv = Utils.findRequiredViewAsType(source, R.id.min_markno_tv, "field 'minMarkNoTv'", TextView.class);
    target.maxMarkNoLl = Utils.findRequiredViewAsType(source, R.id.max_markno_ll, "field 'maxMarkNoLl'", LinearLayout.class);
    target.maxMarkNoTv = Utils.findRequiredViewAsType(source, R.id.max_markno_tv, "field 'maxMarkNoTv'", TextView.class);
    target.showCustomerSetCb = Utils.findRequiredViewAsType(source, R.id.show_customer_set_cb, "field 'showCustomerSetCb'", CheckBox.class);
    target.showCustomerSetLl = Utils.findRequiredViewAsType(source, R.id.show_customer_set_ll, "field 'showCustomerSetLl'", LinearLayout.class);
    target.hangMarknoSetCb = Utils.findRequiredViewAsType(source, R.id.hang_markno_set_cb, "field 'hangMarknoSetCb'", CheckBox.class);
    target.hangMarknoSetLl = Utils.findRequiredViewAsType(source, R.id.hang_markno_set_ll, "field 'hangMarknoSetLl'", LinearLayout.class);
    target.auto_finish_hang_mark_num_dialog_ll = Utils.findRequiredViewAsType(source, R.id.auto_finish_hang_mark_num_dialog_ll, "field 'auto_finish_hang_mark_num_dialog_ll'", LinearLayout.class);
    target.auto_finish_hang_mark_num_dialog_cb = Utils.findRequiredViewAsType(source, R.id.auto_finish_hang_mark_num_dialog_cb, "field 'auto_finish_hang_mark_num_dialog_cb'", CheckBox.class);
    target.hang_wait_ll = Utils.findRequiredViewAsType(source, R.id.hang_wait_ll, "field 'hang_wait_ll'", LinearLayout.class);
    target.hang_wait_cb = Utils.findRequiredViewAsType(source, R.id.hang_wait_cb, "field 'hang_wait_cb'", CheckBox.class);
    target.beautyReceiptsCb = Utils.findRequiredViewAsType(source, R.id.beauty_receipts_cb, "field 'beautyReceiptsCb'", CheckBox.class);
    target.beautyReceiptsLl = Utils.findRequiredViewAsType(source, R.id.beauty_receipts_ll, "field 'beautyReceiptsLl'", LinearLayout.class);
    target.combine_pay_change_cb = Utils.findRequiredViewAsType(source, R.id.combine_pay_change_cb, "field 'combine_pay_change_cb'", CheckBox.class);
    target.customer_balance_not_enough_warning_cb = Utils.findRequiredViewAsType(source, R.id.customer_balance_not_enough_warning_cb, "field 'customer_balance_not_enough_warning_cb'", CheckBox.class);
    target.auto_get_only_hang_receipt_ll = Utils.findRequiredViewAsType(source, R.id.auto_get_only_hang_receipt_ll, "field 'auto_get_only_hang_receipt_ll'", LinearLayout.class);
    target.auto_get_only_hang_receipt_cb = Utils.findRequiredViewAsType(source, R.id.auto_get_only_hang_receipt_cb, "field 'auto_get_only_hang_receipt_cb'", CheckBox.class);
    target.checkout_customer_card_direct_pay_cb = Utils.findRequiredViewAsType(source, R.id.checkout_customer_card_direct_pay_cb, "field 'checkout_customer_card_direct_pay_cb'", CheckBox.class);
    target.show_return_visit_cb = Utils.findRequiredViewAsType(source, R.id.show_return_visit_cb, "field 'show_return_visit_cb'", CheckBox.class);
    // These four rows are bound only as containers, with no CheckBox or TextView of their own
    // bound here.
    target.certSelectLl = Utils.findRequiredViewAsType(source, R.id.cert_select_ll, "field 'certSelectLl'", LinearLayout.class);
    target.twInvoiceLl = Utils.findRequiredViewAsType(source, R.id.tw_invoice_ll, "field 'twInvoiceLl'", LinearLayout.class);
    target.myrInvoiceLl = Utils.findRequiredViewAsType(source, R.id.myr_invoice_ll, "field 'myrInvoiceLl'", LinearLayout.class);
    target.weeboPayLl = Utils.findRequiredViewAsType(source, R.id.weebo_pay_ll, "field 'weeboPayLl'", LinearLayout.class);
    target.landiQueryConfirmLl = Utils.findRequiredViewAsType(source, R.id.landi_query_confirm_ll, "field 'landiQueryConfirmLl'", LinearLayout.class);
    target.landiQueryConfirmCb = Utils.findRequiredViewAsType(source, R.id.landi_query_confirm_cb, "field 'landiQueryConfirmCb'", CheckBox.class);
    target.paymentConfigTv = Utils.findRequiredViewAsType(source, R.id.payment_config_tv, "field 'paymentConfigTv'", TextView.class);
    target.paymentConfigLl = Utils.findRequiredViewAsType(source, R.id.payment_config_ll, "field 'paymentConfigLl'", LinearLayout.class);
    target.guiderNoticeCb = Utils.findRequiredViewAsType(source, R.id.guider_notice_cb, "field 'guiderNoticeCb'", CheckBox.class);
    target.alipayBrushFaceCb = Utils.findRequiredViewAsType(source, R.id.alipay_brush_face_cb, "field 'alipayBrushFaceCb'", CheckBox.class);
    target.alipayBrushFaceLl = Utils.findRequiredViewAsType(source, R.id.alipay_brush_face_ll, "field 'alipayBrushFaceLl'", LinearLayout.class);
    target.payVoiceLl = Utils.findRequiredViewAsType(source, R.id.pay_voice_ll, "field 'payVoiceLl'", LinearLayout.class);
    target.payOnMainLl = Utils.findRequiredViewAsType(source, R.id.pay_on_main_ll, "field 'payOnMainLl'", LinearLayout.class);
    target.payOnMainCb = Utils.findRequiredViewAsType(source, R.id.pay_on_main_cb, "field 'payOnMainCb'", CheckBox.class);
    target.onlinePayUseScannerCb = Utils.findRequiredViewAsType(source, R.id.online_pay_use_scanner_cb, "field 'onlinePayUseScannerCb'", CheckBox.class);
    target.takeoutOrderCancelVoiceCb = Utils.findRequiredViewAsType(source, R.id.takeout_order_cancel_voice_cb, "field 'takeoutOrderCancelVoiceCb'", CheckBox.class);
    target.ticketNoPointCb = Utils.findRequiredViewAsType(source, R.id.ticket_no_point_cb, "field 'ticketNoPointCb'", CheckBox.class);
    target.uniqueBarcodeLl = Utils.findRequiredViewAsType(source, R.id.unique_barcode_ll, "field 'uniqueBarcodeLl'", LinearLayout.class);
    target.uniqueBarcodeTv = Utils.findRequiredViewAsType(source, R.id.unique_barcode_tv, "field 'uniqueBarcodeTv'", TextView.class);
    target.mix_payment_percentage_ll = Utils.findRequiredViewAsType(source, R.id.mix_payment_percentage_ll, "field 'mix_payment_percentage_ll'", LinearLayout.class);
    target.mix_payment_percentage_tv = Utils.findRequiredViewAsType(source, R.id.mix_payment_percentage_tv, "field 'mix_payment_percentage_tv'", TextView.class);
    target.scanner_type_ll = Utils.findRequiredViewAsType(source, R.id.scanner_type_ll, "field 'scanner_type_ll'", LinearLayout.class);
    target.scanner_type_tv = Utils.findRequiredViewAsType(source, R.id.scanner_type_tv, "field 'scanner_type_tv'", TextView.class);
    // The last lookup. Once the constructor returns, every one of the 57 fields set here refers to
    // a view under source.
    target.pay_voice_type_tv = Utils.findRequiredViewAsType(source, R.id.pay_voice_type_tv, "field 'pay_voice_type_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Order target = this.target;
    // Guards against a second unbind: the first call sets target to null, so a second call fails
    // fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding stops holding the Order, while the clearing below
    // works through the local copy.
    this.target = null;

    // Clears the same 57 fields the constructor set, in the same order, so neither this binding
    // nor the Order keeps references to the old view tree. Any Order code that reads these fields
    // after unbind sees null.
    target.tableNoStrTv = null;
    target.tableNoCb = null;
    target.promotionInfoLl = null;
    target.paymentNeedMarkNoPopCb = null;
    target.useReceiptRemarksCb = null;
    target.deliveryTypeCb = null;
    target.deliveryLl = null;
    target.paymentNeedMarkNoPopTv = null;
    target.paymentNeedMarkNoPopLl = null;
    target.useDefaultMarknoLl = null;
    target.useDefaultMarknoCb = null;
    target.startNumTv = null;
    target.startNumLl = null;
    target.minMarkNoLl = null;
    target.minMarkNoTv = null;
    target.maxMarkNoLl = null;
    target.maxMarkNoTv = null;
    target.showCustomerSetCb = null;
    target.showCustomerSetLl = null;
    target.hangMarknoSetCb = null;
    target.hangMarknoSetLl = null;
    target.auto_finish_hang_mark_num_dialog_ll = null;
    target.auto_finish_hang_mark_num_dialog_cb = null;
    target.hang_wait_ll = null;
    target.hang_wait_cb = null;
    target.beautyReceiptsCb = null;
    target.beautyReceiptsLl = null;
    target.combine_pay_change_cb = null;
    target.customer_balance_not_enough_warning_cb = null;
    target.auto_get_only_hang_receipt_ll = null;
    target.auto_get_only_hang_receipt_cb = null;
    target.checkout_customer_card_direct_pay_cb = null;
    target.show_return_visit_cb = null;
    target.certSelectLl = null;
    target.twInvoiceLl = null;
    target.myrInvoiceLl = null;
    target.weeboPayLl = null;
    target.landiQueryConfirmLl = null;
    target.landiQueryConfirmCb = null;
    target.paymentConfigTv = null;
    target.paymentConfigLl = null;
    target.guiderNoticeCb = null;
    target.alipayBrushFaceCb = null;
    target.alipayBrushFaceLl = null;
    target.payVoiceLl = null;
    target.payOnMainLl = null;
    target.payOnMainCb = null;
    target.onlinePayUseScannerCb = null;
    target.takeoutOrderCancelVoiceCb = null;
    target.ticketNoPointCb = null;
    target.uniqueBarcodeLl = null;
    target.uniqueBarcodeTv = null;
    target.mix_payment_percentage_ll = null;
    target.mix_payment_percentage_tv = null;
    target.scanner_type_ll = null;
    target.scanner_type_tv = null;
    // A field added to the constructor but not cleared here would keep pointing at its old view
    // after unbind.
    target.pay_voice_type_tv = null;
  }
}
