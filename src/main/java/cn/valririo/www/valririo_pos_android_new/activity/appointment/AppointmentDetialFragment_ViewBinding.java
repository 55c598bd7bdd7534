/*
 * Connects an AppointmentDetialFragment to its layout. The constructor finds each view by id,
 * checks its widget type and stores it in a fragment field. Most clickable views send clicks to
 * onViewClicked. The guider and time fields instead send touches to onViewTouch, whose boolean
 * result decides whether the event is consumed. Each view with a listener is also kept in a
 * private field here, so unbind can clear the fragment's fields and remove every listener. unbind
 * throws if it is called a second time.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public class AppointmentDetialFragment_ViewBinding implements Unbinder {
  private AppointmentDetialFragment target;

  /**
   * The thirteen view fields below hold only the views given a listener, so unbind can detach
   * them.
   */
  private View viewCloseBtn;

  private View viewChooseGuiderEt;

  private View viewInputPrepayamountEt;

  private View viewChooseTimeEt;

  private View viewInputCustomerPhoneEt;

  private View viewInputCustomerNameEt;

  private View viewRemarkEt;

  private View viewCancelBtn;

  private View viewDeleteBtn;

  private View viewOkBtn;

  private View viewAddProLl;

  private View viewEditBtn;

  private View viewInstoreBtn;

  /**
   * The lint suppression covers the two touch listeners, which never call performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AppointmentDetialFragment_ViewBinding(final AppointmentDetialFragment target,
      View source) {
    this.target = target;

    View view;
    // Views without a handler are found and type-checked in one step, and no reference is kept
    // here.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'onViewClicked'");
    // castView is applied to the view already found, because the untyped view is still needed to
    // set the listener and to store in viewCloseBtn.
    target.closeBtn = Utils.castView(view, R.id.close_btn, "field 'closeBtn'", ImageButton.class);
    viewCloseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.productContentLl = Utils.findRequiredViewAsType(source, R.id.product_content_ll, "field 'productContentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.choose_guider_et, "field 'chooseGuiderEt' and method 'onViewTouch'");
    target.chooseGuiderEt = Utils.castView(view, R.id.choose_guider_et, "field 'chooseGuiderEt'", EditText.class);
    viewChooseGuiderEt = view;
    // A plain touch listener with no debouncing. onTouch runs for every MotionEvent of a gesture
    // (down, moves, up), so onViewTouch can be called several times per tap.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only the view is passed on and the MotionEvent is dropped. A true result consumes the
        // event, so the EditText's own touch handling, such as focus and the cursor, does not run.
        return target.onViewTouch(v);
      }
    });
    // This EditText and the phone, name and remark fields use the debounced click path rather than
    // the touch path used by the guider and time fields.
    view = Utils.findRequiredView(source, R.id.input_prepayamount_et, "field 'inputPrepayamountEt' and method 'onViewClicked'");
    target.inputPrepayamountEt = Utils.castView(view, R.id.input_prepayamount_et, "field 'inputPrepayamountEt'", EditText.class);
    viewInputPrepayamountEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_time_et, "field 'chooseTimeEt' and method 'onViewTouch'");
    target.chooseTimeEt = Utils.castView(view, R.id.choose_time_et, "field 'chooseTimeEt'", EditText.class);
    viewChooseTimeEt = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onViewTouch(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_customer_phone_et, "field 'inputCustomerPhoneEt' and method 'onViewClicked'");
    target.inputCustomerPhoneEt = Utils.castView(view, R.id.input_customer_phone_et, "field 'inputCustomerPhoneEt'", EditText.class);
    viewInputCustomerPhoneEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_customer_name_et, "field 'inputCustomerNameEt' and method 'onViewClicked'");
    target.inputCustomerNameEt = Utils.castView(view, R.id.input_customer_name_et, "field 'inputCustomerNameEt'", EditText.class);
    viewInputCustomerNameEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_et, "field 'remarkEt' and method 'onViewClicked'");
    target.remarkEt = Utils.castView(view, R.id.remark_et, "field 'remarkEt'", EditText.class);
    viewRemarkEt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The cancel, delete, ok, edit and instore buttons all go to the same onViewClicked, which
    // must tell them apart by the id of the view.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    viewCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    viewDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    viewOkBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The type check fails unless the layout's view at content_ll is a FrameLayout or a subclass
    // of it.
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    // Lookups run in source order, so a missing id here throws after the earlier fields have
    // already been assigned.
    view = Utils.findRequiredView(source, R.id.add_pro_ll, "field 'add_pro_ll' and method 'onViewClicked'");
    target.add_pro_ll = Utils.castView(view, R.id.add_pro_ll, "field 'add_pro_ll'", LinearLayout.class);
    viewAddProLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.addAppointmentLl = Utils.findRequiredViewAsType(source, R.id.add_appointment_ll, "field 'addAppointmentLl'", LinearLayout.class);
    // Bound like the other buttons, even though it is declared after the layout containers.
    view = Utils.findRequiredView(source, R.id.edit_btn, "field 'editBtn' and method 'onViewClicked'");
    target.editBtn = Utils.castView(view, R.id.edit_btn, "field 'editBtn'", Button.class);
    viewEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.instore_btn, "field 'instoreBtn' and method 'onViewClicked'");
    target.instoreBtn = Utils.castView(view, R.id.instore_btn, "field 'instoreBtn'", Button.class);
    viewInstoreBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editAppointmentLl = Utils.findRequiredViewAsType(source, R.id.edit_appointment_ll, "field 'editAppointmentLl'", LinearLayout.class);
    target.guiderLl = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    // Kept as a plain View with no cast, so any widget type at this id is accepted.
    target.guiderViewLine = Utils.findRequiredView(source, R.id.guider_view_line, "field 'guiderViewLine'");
    // The remaining text views are display-only and are found last. Their order does not matter
    // because each lookup is independent.
    target.add_pro_tv = Utils.findRequiredViewAsType(source, R.id.add_pro_tv, "field 'add_pro_tv'", TextView.class);
    target.appoint_product_tv = Utils.findRequiredViewAsType(source, R.id.appoint_product_tv, "field 'appoint_product_tv'", TextView.class);
    target.appointment_time_tv = Utils.findRequiredViewAsType(source, R.id.appointment_time_tv, "field 'appointment_time_tv'", TextView.class);
    target.appointment_guider_tv = Utils.findRequiredViewAsType(source, R.id.appointment_guider_tv, "field 'appointment_guider_tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is nulled. The null check makes
    // a repeated unbind throw.
    AppointmentDetialFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twenty-five fields the constructor assigned, including those that have no
    // listener.
    target.titleTv = null;
    target.closeBtn = null;
    target.productContentLl = null;
    target.chooseGuiderEt = null;
    target.inputPrepayamountEt = null;
    target.chooseTimeEt = null;
    target.inputCustomerPhoneEt = null;
    target.inputCustomerNameEt = null;
    target.remarkEt = null;
    target.cancelBtn = null;
    target.deleteBtn = null;
    target.okBtn = null;
    target.contentLl = null;
    target.add_pro_ll = null;
    target.symbolTv = null;
    target.addAppointmentLl = null;
    target.editBtn = null;
    target.instoreBtn = null;
    target.editAppointmentLl = null;
    target.guiderLl = null;
    target.guiderViewLine = null;
    target.add_pro_tv = null;
    target.appoint_product_tv = null;
    target.appointment_time_tv = null;
    target.appointment_guider_tv = null;

    // Each view is cleared with the same listener kind it was given: touch for the guider and time
    // fields, click for the rest. Clearing the other kind would leave the original listener, which
    // holds the fragment, in place.
    viewCloseBtn.setOnClickListener(null);
    viewCloseBtn = null;
    // setOnTouchListener, not setOnClickListener, because this view got a touch listener in the
    // constructor.
    viewChooseGuiderEt.setOnTouchListener(null);
    viewChooseGuiderEt = null;
    viewInputPrepayamountEt.setOnClickListener(null);
    viewInputPrepayamountEt = null;
    viewChooseTimeEt.setOnTouchListener(null);
    viewChooseTimeEt = null;
    viewInputCustomerPhoneEt.setOnClickListener(null);
    viewInputCustomerPhoneEt = null;
    viewInputCustomerNameEt.setOnClickListener(null);
    viewInputCustomerNameEt = null;
    viewRemarkEt.setOnClickListener(null);
    viewRemarkEt = null;
    viewCancelBtn.setOnClickListener(null);
    viewCancelBtn = null;
    viewDeleteBtn.setOnClickListener(null);
    viewDeleteBtn = null;
    viewOkBtn.setOnClickListener(null);
    viewOkBtn = null;
    viewAddProLl.setOnClickListener(null);
    viewAddProLl = null;
    viewEditBtn.setOnClickListener(null);
    viewEditBtn = null;
    // The last listener-carrying view. After this, nothing bound here still holds the fragment.
    viewInstoreBtn.setOnClickListener(null);
    viewInstoreBtn = null;
  }
}
