/*
 * Connects the views of a payment screen layout to fields of a PayFragment and sends their taps to
 * the fragment's single onClick(View) handler. The constructor finds each view by resource id
 * inside the given root view, checks and casts it to the type the field expects, and assigns it to
 * the fragment. For tappable views it also keeps a private reference and attaches a debouncing
 * click listener. unbind() undoes this: it clears the fragment fields it assigned, detaches every
 * listener it attached and drops the kept references. The constructor must run before unbind(),
 * and unbind() can succeed only once per instance.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Keeps only the state that unbind() needs: the fragment being bound, and one reference for each
 * view that got a click listener, so the listener can be removed later without searching the
 * layout again.
 */
public class PayFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in. It is set to null on the first unbind(), and unbind()
   * uses that null to reject a second call.
   */
  private PayFragment target;

  /**
   * Each private View field from here down holds a view that has a click listener attached to it.
   * The reference is kept only so unbind() can call setOnClickListener(null) on exactly the views
   * the constructor wired.
   */
  private View backTvView;

  private View prepayAmountTvView;

  private View helpTvView;

  private View discountEtView;

  private View couponEtView;

  private View couponBtnView;

  private View discountSwitchBtnView;

  private View realTakeLlView;

  private View payMethod1LlView;

  private View payMethod2LlView;

  private View combinePayLlView;

  private View guiderLlView;

  private View deliveryCurrentTvView;

  private View deliveryTakeTvView;

  private View deliverySendTvView;

  private View numberLlView;

  private View exPointLlView;

  private View printLlView;

  private View outCustomerIvView;

  private View alipayBrushFaceIvView;

  private View outCustomerIv2View;

  private View notNeedRewardPointLlView;

  private View moreOperationTvView;

  private View privilegeCardLlView;

  private View privilegeCardOperateLlView;

  private View privilegeCardClearIbView;

  private View splitBtnView;

  private View preTicketPrintTvView;

  private View useCouponTvView;

  private View freeOrderTvView;

  private View tipBtnView;

  private View wipeZeroTvView;

  /**
   * Unlike the other kept views, this one has no matching field on the fragment. The layout's
   * after_amount_ll is bound only for its click, so this reference is the only handle to it here.
   */
  private View afterAmountLlView;

  /**
   * Runs on the UI thread because it reads the view hierarchy and attaches listeners. The source
   * argument must already contain every id listed below. Any id lookup or type check that fails
   * throws at that point, and the fields assigned before it stay set.
   */
  @UiThread
  public PayFragment_ViewBinding(final PayFragment target, View source) {
    this.target = target;

    // Temporary holder reused for each view that is both a field and a click target. The lookup
    // result is needed twice, once for the cast and once for the listener, so it is kept here
    // rather than looked up twice.
    View view;
    // Utils.findRequiredView throws an IllegalStateException if no view with this id exists under
    // source. The description string only serves to name the field and method in that error
    // message.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    // castView checks that the found view is a TextView before assigning it. If the layout
    // supplies another type, it throws with the same kind of descriptive message instead of a
    // plain ClassCastException later.
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // ButterKnife's DebouncingOnClickListener passes a click to doClick and then ignores further
    // clicks until a re-enable step it posts to the main thread has run. Two fast taps therefore
    // reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Forwards the tapped view itself, not an index or id. PayFragment.onClick has to tell the
        // sources apart from the view, since every listener in this constructor calls the same
        // method.
        target.onClick(clickedView);
      }
    });
    // Views bound only as fields use findRequiredViewAsType, which does the lookup and the type
    // check in one call and needs no temporary, because no listener is attached to them.
    target.totalAmountV = Utils.findRequiredViewAsType(source, R.id.total_amount_v, "field 'totalAmountV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.prepay_amount_tv, "field 'prepayAmountTv' and method 'onClick'");
    target.prepayAmountTv = Utils.castView(view, R.id.prepay_amount_tv, "field 'prepayAmountTv'", TextView.class);
    prepayAmountTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Cursor image views such as this one are bound as plain ImageView fields with no listener.
    // Their parent rows are the ones that receive clicks.
    target.prepayAmountCursor = Utils.findRequiredViewAsType(source, R.id.prepay_amount_cursor, "field 'prepayAmountCursor'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.help_tv, "field 'helpTv' and method 'onClick'");
    target.helpTv = Utils.castView(view, R.id.help_tv, "field 'helpTv'", TextView.class);
    helpTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.funLl = Utils.findRequiredViewAsType(source, R.id.fun_ll, "field 'funLl'", LinearLayout.class);
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", RelativeLayout.class);
    // Bound as a plain View with no cast, so the fragment can use only View methods on it. The
    // same holds for discountDv, combinePayMethodDv and free_order_dv below.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    target.original_amount_tv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'original_amount_tv'", TextView.class);
    target.afterAmountSymbolTv = Utils.findRequiredViewAsType(source, R.id.after_amount_symbol_tv, "field 'afterAmountSymbolTv'", TextView.class);
    target.afterAmountTv = Utils.findRequiredViewAsType(source, R.id.after_amount_tv, "field 'afterAmountTv'", TextView.class);
    target.originalAmountLl = Utils.findRequiredViewAsType(source, R.id.original_amount_ll, "field 'originalAmountLl'", LinearLayout.class);
    target.afterAmountCursor = Utils.findRequiredViewAsType(source, R.id.after_amount_cursor, "field 'afterAmountCursor'", ImageView.class);
    // The id is discount_tv but the field is discountEt, and it is cast to TextView. Any change to
    // the layout id or the field type has to be matched here, or the lookup or the cast throws
    // when binding.
    view = Utils.findRequiredView(source, R.id.discount_tv, "field 'discountEt' and method 'onClick'");
    target.discountEt = Utils.castView(view, R.id.discount_tv, "field 'discountEt'", TextView.class);
    discountEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.discountDv = Utils.findRequiredView(source, R.id.discount_dv, "field 'discountDv'");
    target.discountLl = Utils.findRequiredViewAsType(source, R.id.discount_ll, "field 'discountLl'", LinearLayout.class);
    // As with the discount entry, the coupon_tv id fills the couponEt field as a TextView and
    // shares the common click handler.
    view = Utils.findRequiredView(source, R.id.coupon_tv, "field 'couponEt' and method 'onClick'");
    target.couponEt = Utils.castView(view, R.id.coupon_tv, "field 'couponEt'", TextView.class);
    couponEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.couponAmountOperateLl = Utils.findRequiredViewAsType(source, R.id.coupon_amount_operate_ll, "field 'couponAmountOperateLl'", LinearLayout.class);
    // The coupon button and the discount switch button below are cast to Button. A layout change
    // to a TextView would make castView throw, even though Button extends TextView.
    view = Utils.findRequiredView(source, R.id.coupon_btn, "field 'couponBtn' and method 'onClick'");
    target.couponBtn = Utils.castView(view, R.id.coupon_btn, "field 'couponBtn'", Button.class);
    couponBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.discount_switch_btn, "field 'discountSwitchBtn' and method 'onClick'");
    target.discountSwitchBtn = Utils.castView(view, R.id.discount_switch_btn, "field 'discountSwitchBtn'", Button.class);
    discountSwitchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The container for the discount and coupon rows gets no listener. Only the individual entries
    // and buttons above forward clicks.
    target.discountCouponLl = Utils.findRequiredViewAsType(source, R.id.discount_coupon_ll, "field 'discountCouponLl'", LinearLayout.class);
    target.realTakeSymbolTv = Utils.findRequiredViewAsType(source, R.id.real_take_symbol_tv, "field 'realTakeSymbolTv'", TextView.class);
    // realTakeEt is typed as TextView, so the fragment sets its text through TextView methods.
    // Clicks for this amount are taken by its row, real_take_ll, just below, not by the text view.
    target.realTakeEt = Utils.findRequiredViewAsType(source, R.id.real_take_et, "field 'realTakeEt'", TextView.class);
    // The whole received-amount row is tappable, which gives a bigger touch area than the text and
    // cursor views inside it.
    view = Utils.findRequiredView(source, R.id.real_take_ll, "field 'realTakeLl' and method 'onClick'");
    target.realTakeLl = Utils.castView(view, R.id.real_take_ll, "field 'realTakeLl'", LinearLayout.class);
    realTakeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.changeSymbolTv = Utils.findRequiredViewAsType(source, R.id.change_symbol_tv, "field 'changeSymbolTv'", TextView.class);
    target.changeTv = Utils.findRequiredViewAsType(source, R.id.change_tv, "field 'changeTv'", TextView.class);
    target.changeLl = Utils.findRequiredViewAsType(source, R.id.change_ll, "field 'changeLl'", LinearLayout.class);
    // first_pay_ll and second_pay_ll are only containers. The clickable parts of each payment line
    // are pay_method_1_ll and pay_method_2_ll.
    target.first_pay_ll = Utils.findRequiredViewAsType(source, R.id.first_pay_ll, "field 'first_pay_ll'", LinearLayout.class);
    target.payMethod1SymbolTv = Utils.findRequiredViewAsType(source, R.id.pay_method_1_symbol_tv, "field 'payMethod1SymbolTv'", TextView.class);
    target.payMethod1Et = Utils.findRequiredViewAsType(source, R.id.pay_method_1_et, "field 'payMethod1Et'", TextView.class);
    // The first payment method row forwards clicks to onClick like the second one below. The
    // fragment tells the two apart by the clicked view, since both call the same handler.
    view = Utils.findRequiredView(source, R.id.pay_method_1_ll, "field 'payMethod1Ll' and method 'onClick'");
    target.payMethod1Ll = Utils.castView(view, R.id.pay_method_1_ll, "field 'payMethod1Ll'", LinearLayout.class);
    payMethod1LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.second_pay_ll = Utils.findRequiredViewAsType(source, R.id.second_pay_ll, "field 'second_pay_ll'", LinearLayout.class);
    target.payMethod2SymbolTv = Utils.findRequiredViewAsType(source, R.id.pay_method_2_symbol_tv, "field 'payMethod2SymbolTv'", TextView.class);
    target.payMethod2Et = Utils.findRequiredViewAsType(source, R.id.pay_method_2_et, "field 'payMethod2Et'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_method_2_ll, "field 'payMethod2Ll' and method 'onClick'");
    target.payMethod2Ll = Utils.castView(view, R.id.pay_method_2_ll, "field 'payMethod2Ll'", LinearLayout.class);
    payMethod2LlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.combinePayMethodLl = Utils.findRequiredViewAsType(source, R.id.combine_pay_method_ll, "field 'combinePayMethodLl'", LinearLayout.class);
    target.combinePayMethodDv = Utils.findRequiredView(source, R.id.combine_pay_method_dv, "field 'combinePayMethodDv'");
    target.payLl = Utils.findRequiredViewAsType(source, R.id.pay_ll, "field 'payLl'", LinearLayout.class);
    // Only the RecyclerView reference is bound here. No adapter or layout manager is set, so those
    // must be given to payMethodRv after binding.
    target.payMethodRv = Utils.findRequiredViewAsType(source, R.id.pay_method_rv, "field 'payMethodRv'", RecyclerView.class);
    // The combined-pay checkbox gets no listener of its own here. Click handling for combined
    // payment comes only through combine_pay_ll below.
    target.combinePayCb = Utils.findRequiredViewAsType(source, R.id.combine_pay_cb, "field 'combinePayCb'", CheckBox.class);
    target.combinePayTv = Utils.findRequiredViewAsType(source, R.id.combine_pay_tv, "field 'combinePayTv'", TextView.class);
    // Taps on this row go to the shared onClick. The checkbox bound above is reached only through
    // the fragment's field.
    view = Utils.findRequiredView(source, R.id.combine_pay_ll, "field 'combinePayLl' and method 'onClick'");
    target.combinePayLl = Utils.castView(view, R.id.combine_pay_ll, "field 'combinePayLl'", LinearLayout.class);
    combinePayLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.keyboardLl = Utils.findRequiredViewAsType(source, R.id.keyboard_ll, "field 'keyboardLl'", LinearLayout.class);
    target.singlePayTv = Utils.findRequiredViewAsType(source, R.id.single_pay_tv, "field 'singlePayTv'", TextView.class);
    target.singlePayLl = Utils.findRequiredViewAsType(source, R.id.single_pay_ll, "field 'singlePayLl'", LinearLayout.class);
    target.payMethod1NameTv = Utils.findRequiredViewAsType(source, R.id.pay_method_1_name_tv, "field 'payMethod1NameTv'", TextView.class);
    target.payMethod2NameTv = Utils.findRequiredViewAsType(source, R.id.pay_method_2_name_tv, "field 'payMethod2NameTv'", TextView.class);
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    // The guider row is clickable, while guiderTv above and guider_str_tv further down are text
    // only.
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onClick'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The three delivery options (current, take, send) each get their own listener but all call
    // the same onClick. Choosing among them depends on the view passed in.
    view = Utils.findRequiredView(source, R.id.delivery_current_tv, "field 'deliveryCurrentTv' and method 'onClick'");
    target.deliveryCurrentTv = Utils.castView(view, R.id.delivery_current_tv, "field 'deliveryCurrentTv'", TextView.class);
    deliveryCurrentTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_take_tv, "field 'deliveryTakeTv' and method 'onClick'");
    target.deliveryTakeTv = Utils.castView(view, R.id.delivery_take_tv, "field 'deliveryTakeTv'", TextView.class);
    deliveryTakeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.delivery_send_tv, "field 'deliverySendTv' and method 'onClick'");
    target.deliverySendTv = Utils.castView(view, R.id.delivery_send_tv, "field 'deliverySendTv'", TextView.class);
    deliverySendTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The delivery container itself is bound without a listener, so taps between the three options
    // do nothing here.
    target.deliveryLl = Utils.findRequiredViewAsType(source, R.id.delivery_ll, "field 'deliveryLl'", LinearLayout.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.number_ll, "field 'numberLl' and method 'onClick'");
    target.numberLl = Utils.castView(view, R.id.number_ll, "field 'numberLl'", LinearLayout.class);
    numberLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The point edit icon is display only. Clicks for points are taken by ex_point_ll on the next
    // lines.
    target.pointEditIv = Utils.findRequiredViewAsType(source, R.id.point_edit_iv, "field 'pointEditIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ex_point_ll, "field 'exPointLl' and method 'onClick'");
    target.exPointLl = Utils.castView(view, R.id.ex_point_ll, "field 'exPointLl'", LinearLayout.class);
    exPointLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.realTakeCursor = Utils.findRequiredViewAsType(source, R.id.real_take_cursor, "field 'realTakeCursor'", ImageView.class);
    target.payMethod1Cursor = Utils.findRequiredViewAsType(source, R.id.pay_method_1_cursor, "field 'payMethod1Cursor'", ImageView.class);
    target.payMethod2Cursor = Utils.findRequiredViewAsType(source, R.id.pay_method_2_cursor, "field 'payMethod2Cursor'", ImageView.class);
    target.numberCursor = Utils.findRequiredViewAsType(source, R.id.number_cursor, "field 'numberCursor'", ImageView.class);
    target.exPointTv = Utils.findRequiredViewAsType(source, R.id.ex_point_tv, "field 'exPointTv'", TextView.class);
    target.usePointTv = Utils.findRequiredViewAsType(source, R.id.use_point_tv, "field 'usePointTv'", TextView.class);
    target.startNumberTv = Utils.findRequiredViewAsType(source, R.id.start_number_tv, "field 'startNumberTv'", TextView.class);
    // printCb gets no listener here. Clicks come only through the print_ll row bound below.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.print_cb, "field 'printCb'", CheckBox.class);
    target.printTv = Utils.findRequiredViewAsType(source, R.id.print_tv, "field 'printTv'", TextView.class);
    // Like the other rows, the print row is cast to LinearLayout, so the layout must keep it as
    // that type for binding to succeed.
    view = Utils.findRequiredView(source, R.id.print_ll, "field 'printLl' and method 'onClick'");
    target.printLl = Utils.castView(view, R.id.print_ll, "field 'printLl'", LinearLayout.class);
    printLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.realTakeHintTv = Utils.findRequiredViewAsType(source, R.id.real_take_hint_tv, "field 'realTakeHintTv'", TextView.class);
    target.surchargeAmountTv = Utils.findRequiredViewAsType(source, R.id.surcharge_amount_tv, "field 'surchargeAmountTv'", TextView.class);
    // The two customer icons, out_customer_iv and out_customer_iv2, are separate views with
    // separate kept references, but they send taps to the same handler.
    view = Utils.findRequiredView(source, R.id.out_customer_iv, "field 'outCustomerIv' and method 'onClick'");
    target.outCustomerIv = Utils.castView(view, R.id.out_customer_iv, "field 'outCustomerIv'", ImageView.class);
    outCustomerIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // This image view also forwards to onClick. All of its behavior on tap depends on how
    // PayFragment handles this view.
    view = Utils.findRequiredView(source, R.id.alipay_brush_face_iv, "field 'alipayBrushFaceIv' and method 'onClick'");
    target.alipayBrushFaceIv = Utils.castView(view, R.id.alipay_brush_face_iv, "field 'alipayBrushFaceIv'", ImageView.class);
    alipayBrushFaceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.out_customer_iv2, "field 'outCustomerIv2' and method 'onClick'");
    target.outCustomerIv2 = Utils.castView(view, R.id.out_customer_iv2, "field 'outCustomerIv2'", ImageView.class);
    outCustomerIv2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.guider_str_tv = Utils.findRequiredViewAsType(source, R.id.guider_str_tv, "field 'guider_str_tv'", TextView.class);
    // The layout id is no_need_reward_point_ll while the field is notNeedRewardPointLl. Both names
    // must stay as they are for the lookup and the assignment to match.
    view = Utils.findRequiredView(source, R.id.no_need_reward_point_ll, "field 'notNeedRewardPointLl' and method 'onClick'");
    target.notNeedRewardPointLl = Utils.castView(view, R.id.no_need_reward_point_ll, "field 'notNeedRewardPointLl'", LinearLayout.class);
    notNeedRewardPointLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The reward point checkbox, like the print and combined-pay checkboxes, is bound without a
    // listener of its own.
    target.notNeedRewardPointCb = Utils.findRequiredViewAsType(source, R.id.no_need_reward_point_cb, "field 'notNeedRewardPointCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.more_operation_tv, "field 'moreOperationTv' and method 'onClick'");
    target.moreOperationTv = Utils.castView(view, R.id.more_operation_tv, "field 'moreOperationTv'", TextView.class);
    moreOperationTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.prepaidCardAmountTv = Utils.findRequiredViewAsType(source, R.id.prepaid_card_amount_tv, "field 'prepaidCardAmountTv'", TextView.class);
    // The privilege card row, its operate row and its clear button are three separate click
    // sources, bound in that order.
    view = Utils.findRequiredView(source, R.id.privilege_card_ll, "field 'privilegeCardLl' and method 'onClick'");
    target.privilegeCardLl = Utils.castView(view, R.id.privilege_card_ll, "field 'privilegeCardLl'", LinearLayout.class);
    privilegeCardLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.privilegeCardCntTv = Utils.findRequiredViewAsType(source, R.id.privilege_card_cnt_tv, "field 'privilegeCardCntTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.privilege_card_operate_ll, "field 'privilegeCardOperateLl' and method 'onClick'");
    target.privilegeCardOperateLl = Utils.castView(view, R.id.privilege_card_operate_ll, "field 'privilegeCardOperateLl'", LinearLayout.class);
    privilegeCardOperateLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.privilegeCardUseTv = Utils.findRequiredViewAsType(source, R.id.privilege_card_use_tv, "field 'privilegeCardUseTv'", TextView.class);
    // The clear control is cast to ImageButton, which is the only ImageButton in this binding.
    view = Utils.findRequiredView(source, R.id.privilege_card_clear_ib, "field 'privilegeCardClearIb' and method 'onClick'");
    target.privilegeCardClearIb = Utils.castView(view, R.id.privilege_card_clear_ib, "field 'privilegeCardClearIb'", ImageButton.class);
    privilegeCardClearIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The split button and the pre-ticket print text below both send taps to the same onClick as
    // every other clickable view.
    view = Utils.findRequiredView(source, R.id.split_btn, "field 'splitBtn' and method 'onClick'");
    target.splitBtn = Utils.castView(view, R.id.split_btn, "field 'splitBtn'", Button.class);
    splitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pre_ticket_print_tv, "field 'preTicketPrintTv' and method 'onClick'");
    target.preTicketPrintTv = Utils.castView(view, R.id.pre_ticket_print_tv, "field 'preTicketPrintTv'", TextView.class);
    preTicketPrintTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The general payment info block binds five views (container, surcharge row, tip, surcharge
    // text, take text) with no listeners. The payment1 and payment2 groups further down repeat the
    // same five ids with a prefix.
    target.paymentInfoLl = Utils.findRequiredViewAsType(source, R.id.payment_info_ll, "field 'paymentInfoLl'", LinearLayout.class);
    target.paymentSurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_ll, "field 'paymentSurchargeLl'", LinearLayout.class);
    target.paymentSurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_tip, "field 'paymentSurchargeTip'", TextView.class);
    target.paymentSurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment_surcharge_tv, "field 'paymentSurchargeTv'", TextView.class);
    target.paymentTakeTv = Utils.findRequiredViewAsType(source, R.id.payment_take_tv, "field 'paymentTakeTv'", TextView.class);
    // use_coupon_tv is clickable, unlike the neighboring payment info views.
    view = Utils.findRequiredView(source, R.id.use_coupon_tv, "field 'useCouponTv' and method 'onClick'");
    target.useCouponTv = Utils.castView(view, R.id.use_coupon_tv, "field 'useCouponTv'", TextView.class);
    useCouponTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The payment1 group mirrors the general payment info block for the first payment method. Its
    // fields follow the same container, surcharge, tip, surcharge text and take text order.
    target.payment1InfoLl = Utils.findRequiredViewAsType(source, R.id.payment1_info_ll, "field 'payment1InfoLl'", LinearLayout.class);
    target.payment1SurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_ll, "field 'payment1SurchargeLl'", LinearLayout.class);
    target.payment1SurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_tip, "field 'payment1SurchargeTip'", TextView.class);
    target.payment1SurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment1_surcharge_tv, "field 'payment1SurchargeTv'", TextView.class);
    target.payment1TakeTv = Utils.findRequiredViewAsType(source, R.id.payment1_take_tv, "field 'payment1TakeTv'", TextView.class);
    // The payment2 group mirrors payment1 for the second payment method.
    target.payment2InfoLl = Utils.findRequiredViewAsType(source, R.id.payment2_info_ll, "field 'payment2InfoLl'", LinearLayout.class);
    target.payment2SurchargeLl = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_ll, "field 'payment2SurchargeLl'", LinearLayout.class);
    target.payment2SurchargeTip = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_tip, "field 'payment2SurchargeTip'", TextView.class);
    target.payment2SurchargeTv = Utils.findRequiredViewAsType(source, R.id.payment2_surcharge_tv, "field 'payment2SurchargeTv'", TextView.class);
    target.payment2TakeTv = Utils.findRequiredViewAsType(source, R.id.payment2_take_tv, "field 'payment2TakeTv'", TextView.class);
    // For the free order section, only free_order_tv receives clicks. Its container and divider
    // are plain fields.
    target.free_order_ll = Utils.findRequiredViewAsType(source, R.id.free_order_ll, "field 'free_order_ll'", LinearLayout.class);
    target.free_order_dv = Utils.findRequiredView(source, R.id.free_order_dv, "field 'free_order_dv'");
    view = Utils.findRequiredView(source, R.id.free_order_tv, "field 'free_order_tv' and method 'onClick'");
    target.free_order_tv = Utils.castView(view, R.id.free_order_tv, "field 'free_order_tv'", TextView.class);
    freeOrderTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.recommendedRechargeLl = Utils.findRequiredViewAsType(source, R.id.recommended_recharge_ll, "field 'recommendedRechargeLl'", LinearLayout.class);
    target.rechargeGiftTv = Utils.findRequiredViewAsType(source, R.id.recharge_gift_tv, "field 'rechargeGiftTv'", TextView.class);
    // The id suggests a button, but rechargeBtn is cast to TextView and no click listener is
    // attached to it here.
    target.rechargeBtn = Utils.findRequiredViewAsType(source, R.id.recharge_btn, "field 'rechargeBtn'", TextView.class);
    // tipBtn must be a Button in the layout, or castView throws.
    view = Utils.findRequiredView(source, R.id.tip_btn, "field 'tipBtn' and method 'onClick'");
    target.tipBtn = Utils.castView(view, R.id.tip_btn, "field 'tipBtn'", Button.class);
    tipBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The wipe zero text is the last view that is both a field and a click target.
    view = Utils.findRequiredView(source, R.id.wipe_zero_tv, "field 'wipeZeroTv' and method 'onClick'");
    target.wipeZeroTv = Utils.castView(view, R.id.wipe_zero_tv, "field 'wipeZeroTv'", TextView.class);
    wipeZeroTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // generalCouponLl is the last plain field bound. It gets no listener.
    target.generalCouponLl = Utils.findRequiredViewAsType(source, R.id.general_coupon_ll, "field 'generalCouponLl'", LinearLayout.class);
    // This lookup's description names only the method, because the view is never stored on the
    // fragment. It exists here only to send taps on the after-amount row to onClick, and its kept
    // reference is the only way unbind() can detach it.
    view = Utils.findRequiredView(source, R.id.after_amount_ll, "method 'onClick'");
    afterAmountLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local variable before clearing the field. The rest of the method
    // can then still reach the fragment after this.target is null.
    PayFragment target = this.target;
    // Calling unbind a second time fails at once with an IllegalStateException instead of clearing
    // an already cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing this first is what makes a later unbind() hit the check above.
    this.target = null;

    // Sets each fragment field assigned in the constructor back to null in the same order. The
    // fragment then no longer holds these views once its view hierarchy is gone.
    target.backTv = null;
    target.totalAmountV = null;
    target.prepayAmountTv = null;
    target.prepayAmountCursor = null;
    target.helpTv = null;
    target.funLl = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.original_amount_tv = null;
    target.afterAmountSymbolTv = null;
    target.afterAmountTv = null;
    target.originalAmountLl = null;
    target.afterAmountCursor = null;
    target.discountEt = null;
    target.discountDv = null;
    target.discountLl = null;
    target.couponEt = null;
    target.couponAmountOperateLl = null;
    target.couponBtn = null;
    target.discountSwitchBtn = null;
    target.discountCouponLl = null;
    target.realTakeSymbolTv = null;
    target.realTakeEt = null;
    target.realTakeLl = null;
    target.changeSymbolTv = null;
    target.changeTv = null;
    target.changeLl = null;
    target.first_pay_ll = null;
    target.payMethod1SymbolTv = null;
    target.payMethod1Et = null;
    target.payMethod1Ll = null;
    target.second_pay_ll = null;
    target.payMethod2SymbolTv = null;
    target.payMethod2Et = null;
    target.payMethod2Ll = null;
    target.combinePayMethodLl = null;
    target.combinePayMethodDv = null;
    target.payLl = null;
    target.payMethodRv = null;
    target.combinePayCb = null;
    target.combinePayTv = null;
    target.combinePayLl = null;
    target.keyboardLl = null;
    target.singlePayTv = null;
    target.singlePayLl = null;
    target.payMethod1NameTv = null;
    target.payMethod2NameTv = null;
    target.guiderTv = null;
    target.guiderLl = null;
    target.deliveryCurrentTv = null;
    target.deliveryTakeTv = null;
    target.deliverySendTv = null;
    target.deliveryLl = null;
    target.numberTv = null;
    target.numberLl = null;
    target.pointEditIv = null;
    target.exPointLl = null;
    target.realTakeCursor = null;
    target.payMethod1Cursor = null;
    target.payMethod2Cursor = null;
    target.numberCursor = null;
    target.exPointTv = null;
    target.usePointTv = null;
    target.startNumberTv = null;
    target.printCb = null;
    target.printTv = null;
    target.printLl = null;
    target.realTakeHintTv = null;
    target.surchargeAmountTv = null;
    target.outCustomerIv = null;
    target.alipayBrushFaceIv = null;
    target.outCustomerIv2 = null;
    target.guider_str_tv = null;
    target.notNeedRewardPointLl = null;
    target.notNeedRewardPointCb = null;
    target.moreOperationTv = null;
    target.prepaidCardAmountTv = null;
    target.privilegeCardLl = null;
    target.privilegeCardCntTv = null;
    target.privilegeCardOperateLl = null;
    target.privilegeCardUseTv = null;
    target.privilegeCardClearIb = null;
    target.splitBtn = null;
    target.preTicketPrintTv = null;
    target.paymentInfoLl = null;
    target.paymentSurchargeLl = null;
    target.paymentSurchargeTip = null;
    target.paymentSurchargeTv = null;
    target.paymentTakeTv = null;
    target.useCouponTv = null;
    target.payment1InfoLl = null;
    target.payment1SurchargeLl = null;
    target.payment1SurchargeTip = null;
    target.payment1SurchargeTv = null;
    target.payment1TakeTv = null;
    target.payment2InfoLl = null;
    target.payment2SurchargeLl = null;
    target.payment2SurchargeTip = null;
    target.payment2SurchargeTv = null;
    target.payment2TakeTv = null;
    target.free_order_ll = null;
    target.free_order_dv = null;
    target.free_order_tv = null;
    target.recommendedRechargeLl = null;
    target.rechargeGiftTv = null;
    target.rechargeBtn = null;
    target.tipBtn = null;
    target.wipeZeroTv = null;
    // The last fragment field cleared. Fields not assigned by the constructor are not touched
    // here.
    target.generalCouponLl = null;

    // Each listener was created in the constructor and holds the constructor's target parameter,
    // not this.target. Clearing this.target alone would still let a click on a remaining view
    // reach the fragment, so every listener is removed explicitly here.
    backTvView.setOnClickListener(null);
    backTvView = null;
    prepayAmountTvView.setOnClickListener(null);
    prepayAmountTvView = null;
    helpTvView.setOnClickListener(null);
    helpTvView = null;
    discountEtView.setOnClickListener(null);
    discountEtView = null;
    couponEtView.setOnClickListener(null);
    couponEtView = null;
    couponBtnView.setOnClickListener(null);
    couponBtnView = null;
    discountSwitchBtnView.setOnClickListener(null);
    discountSwitchBtnView = null;
    realTakeLlView.setOnClickListener(null);
    realTakeLlView = null;
    payMethod1LlView.setOnClickListener(null);
    payMethod1LlView = null;
    payMethod2LlView.setOnClickListener(null);
    payMethod2LlView = null;
    combinePayLlView.setOnClickListener(null);
    combinePayLlView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    deliveryCurrentTvView.setOnClickListener(null);
    deliveryCurrentTvView = null;
    deliveryTakeTvView.setOnClickListener(null);
    deliveryTakeTvView = null;
    deliverySendTvView.setOnClickListener(null);
    deliverySendTvView = null;
    numberLlView.setOnClickListener(null);
    numberLlView = null;
    exPointLlView.setOnClickListener(null);
    exPointLlView = null;
    printLlView.setOnClickListener(null);
    printLlView = null;
    outCustomerIvView.setOnClickListener(null);
    outCustomerIvView = null;
    alipayBrushFaceIvView.setOnClickListener(null);
    alipayBrushFaceIvView = null;
    outCustomerIv2View.setOnClickListener(null);
    outCustomerIv2View = null;
    notNeedRewardPointLlView.setOnClickListener(null);
    notNeedRewardPointLlView = null;
    moreOperationTvView.setOnClickListener(null);
    moreOperationTvView = null;
    privilegeCardLlView.setOnClickListener(null);
    privilegeCardLlView = null;
    privilegeCardOperateLlView.setOnClickListener(null);
    privilegeCardOperateLlView = null;
    privilegeCardClearIbView.setOnClickListener(null);
    privilegeCardClearIbView = null;
    splitBtnView.setOnClickListener(null);
    splitBtnView = null;
    preTicketPrintTvView.setOnClickListener(null);
    preTicketPrintTvView = null;
    useCouponTvView.setOnClickListener(null);
    useCouponTvView = null;
    freeOrderTvView.setOnClickListener(null);
    freeOrderTvView = null;
    tipBtnView.setOnClickListener(null);
    tipBtnView = null;
    wipeZeroTvView.setOnClickListener(null);
    wipeZeroTvView = null;
    // The after-amount row is handled like the rest even though it has no fragment field. Its kept
    // reference is the only way to reach it at this point.
    afterAmountLlView.setOnClickListener(null);
    afterAmountLlView = null;
  }
}
