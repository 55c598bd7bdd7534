/*
 * Binds the pet appointment detail screen. The constructor finds each view by id under the given
 * root and assigns it to the activity's field. It also sets a debounced click listener on fourteen
 * clickable views, and every one of them calls the activity's single onViewClicked with the
 * clicked view. That argument is the only thing that tells the fourteen sources apart. Each
 * clickable view is also kept in a field of this binding so unbind can remove its listener. unbind
 * nulls the activity's view fields, then removes the listeners, and can succeed only once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.view.PredicateLayout;

import com.andreabaccega.widget.FormEditText;

public class PetAppointmentDetailActivity_ViewBinding implements Unbinder {
  /**
   * This is the activity whose fields are written here. unbind sets it to null, which is how a
   * repeated unbind is detected.
   */
  private PetAppointmentDetailActivity target;

  /**
   * These fourteen references exist only for unbind. The activity has no field for close_ib, and
   * for the other views the activity's fields are nulled before the listeners are removed, so the
   * listeners must be reached through these.
   */
  private View choosePetProjectLlView;
  private View guiderLlView;
  private View cancelBtnView;
  private View okBtnView;
  private View mdfBtnView;
  private View deleteBtnView;
  private View printBtnView;
  private View finishBtnView;
  private View choosetPetLlView;
  private View startDatetimeLlView;
  private View endDatetimeLlView;
  private View inputCustomerPhoneLlView;
  private View choosePetProductLlView;
  private View closeIbView;

  /**
   * This runs on the main thread, as marked, because it sets listeners on views. Any id missing
   * from source, or pointing to a view of another class, throws at once and leaves the activity
   * partly bound, with only the earlier fields assigned.
   */
  @UiThread
  public PetAppointmentDetailActivity_ViewBinding(PetAppointmentDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType does the lookup and the checked cast in one step. The quoted text
    // names the field only for the error message.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.inputCustomerPhoneTv = Utils.findRequiredViewAsType(source, R.id.input_customer_phone_tv, "field 'inputCustomerPhoneTv'", FormEditText.class);
    target.selectCustomerTv = Utils.findRequiredViewAsType(source, R.id.select_customer_tv, "field 'selectCustomerTv'", TextView.class);
    target.inputCustomerNameTv = Utils.findRequiredViewAsType(source, R.id.input_customer_name_tv, "field 'inputCustomerNameTv'", FormEditText.class);
    // Clickable views take two steps. findRequiredView fetches the untyped view, castView checks
    // its class, and the untyped reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.choose_pet_project_ll, "field 'choosePetProjectLl' and method 'onViewClicked'");
    target.choosePetProjectLl = Utils.castView(view, R.id.choose_pet_project_ll, "field 'choosePetProjectLl'", LinearLayout.class);
    choosePetProjectLlView = view;
    // The debouncing listener ignores further clicks until the main thread has run a posted
    // re-enable step. So a fast double tap on any of these views reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.symbolTv = Utils.findRequiredViewAsType(source, R.id.symbol_tv, "field 'symbolTv'", TextView.class);
    target.inputPrepayamountEt = Utils.findRequiredViewAsType(source, R.id.input_prepayamount_et, "field 'inputPrepayamountEt'", EditText.class);
    target.chooseGuiderTv = Utils.findRequiredViewAsType(source, R.id.choose_guider_tv, "field 'chooseGuiderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.guider_ll, "field 'guiderLl' and method 'onViewClicked'");
    target.guiderLl = Utils.castView(view, R.id.guider_ll, "field 'guiderLl'", LinearLayout.class);
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is bound as a plain View with no cast, so any view class is accepted for this id.
    target.guiderViewLine = Utils.findRequiredView(source, R.id.guider_view_line, "field 'guiderViewLine'");
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", EditText.class);
    target.tagPl = Utils.findRequiredViewAsType(source, R.id.tag_pl, "field 'tagPl'", PredicateLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onViewClicked'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onViewClicked'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain containers like this one get no listener. For them unbind only nulls the field.
    target.addAppointmentLl = Utils.findRequiredViewAsType(source, R.id.add_appointment_ll, "field 'addAppointmentLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mdf_btn, "field 'mdfBtn' and method 'onViewClicked'");
    target.mdfBtn = Utils.castView(view, R.id.mdf_btn, "field 'mdfBtn'", Button.class);
    mdfBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.delete_btn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.print_btn, "field 'printBtn' and method 'onViewClicked'");
    target.printBtn = Utils.castView(view, R.id.print_btn, "field 'printBtn'", Button.class);
    printBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onViewClicked'");
    target.finishBtn = Utils.castView(view, R.id.finish_btn, "field 'finishBtn'", Button.class);
    finishBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.editAppointmentLl = Utils.findRequiredViewAsType(source, R.id.edit_appointment_ll, "field 'editAppointmentLl'", LinearLayout.class);
    // petNameTv is a FormEditText, like the customer phone and name inputs, not a plain EditText.
    // A layout that uses another class for this id fails the cast at bind time.
    target.petNameTv = Utils.findRequiredViewAsType(source, R.id.pet_name_tv, "field 'petNameTv'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.chooset_pet_ll, "field 'choosetPetLl' and method 'onViewClicked'");
    target.choosetPetLl = Utils.castView(view, R.id.chooset_pet_ll, "field 'choosetPetLl'", LinearLayout.class);
    choosetPetLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_datetime_ll, "field 'startDatetimeLl' and method 'onViewClicked'");
    target.startDatetimeLl = Utils.castView(view, R.id.start_datetime_ll, "field 'startDatetimeLl'", LinearLayout.class);
    startDatetimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.endDatetimeTv = Utils.findRequiredViewAsType(source, R.id.end_datetime_tv, "field 'endDatetimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_datetime_ll, "field 'endDatetimeLl' and method 'onViewClicked'");
    target.endDatetimeLl = Utils.castView(view, R.id.end_datetime_ll, "field 'endDatetimeLl'", LinearLayout.class);
    endDatetimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.originalAmountTv = Utils.findRequiredViewAsType(source, R.id.original_amount_tv, "field 'originalAmountTv'", TextView.class);
    target.selectPetTv = Utils.findRequiredViewAsType(source, R.id.select_pet_tv, "field 'selectPetTv'", TextView.class);
    target.chooseTimeLl = Utils.findRequiredViewAsType(source, R.id.choose_time_ll, "field 'chooseTimeLl'", LinearLayout.class);
    target.choosePetProjectIv = Utils.findRequiredViewAsType(source, R.id.choose_pet_project_iv, "field 'choosePetProjectIv'", ImageView.class);
    target.chooseGuiderIv = Utils.findRequiredViewAsType(source, R.id.choose_guider_iv, "field 'chooseGuiderIv'", ImageView.class);
    target.contentLl = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'contentLl'", FrameLayout.class);
    // This row gets a click listener separate from the FormEditText bound to inputCustomerPhoneTv
    // above. A tap on the row reaches onViewClicked with the row itself as the argument.
    view = Utils.findRequiredView(source, R.id.input_customer_phone_ll, "field 'inputCustomerPhoneLl' and method 'onViewClicked'");
    target.inputCustomerPhoneLl = Utils.castView(view, R.id.input_customer_phone_ll, "field 'inputCustomerPhoneLl'", LinearLayout.class);
    inputCustomerPhoneLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Here the field names do not match the ids. printCb is looked up under R.id.checkbox and
    // printLl under R.id.checkbox_ll, so renaming either id in the layout must be matched on these
    // lines.
    target.printCb = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'printCb'", CheckBox.class);
    target.printLl = Utils.findRequiredViewAsType(source, R.id.checkbox_ll, "field 'printLl'", LinearLayout.class);
    target.petProjectPl = Utils.findRequiredViewAsType(source, R.id.pet_project_pl, "field 'petProjectPl'", PredicateLayout.class);
    target.petProductPl = Utils.findRequiredViewAsType(source, R.id.pet_product_pl, "field 'petProductPl'", PredicateLayout.class);
    target.choosePetProductIv = Utils.findRequiredViewAsType(source, R.id.choose_pet_product_iv, "field 'choosePetProductIv'", ImageView.class);
    // This is the last view bound to an activity field. Everything after it only registers a
    // click.
    view = Utils.findRequiredView(source, R.id.choose_pet_product_ll, "field 'choosePetProductLl' and method 'onViewClicked'");
    target.choosePetProductLl = Utils.castView(view, R.id.choose_pet_product_ll, "field 'choosePetProductLl'", LinearLayout.class);
    choosePetProductLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // close_ib is bound for its click only and is assigned to no activity field. That is why
    // unbind clears closeIbView but has no matching target field to null.
    view = Utils.findRequiredView(source, R.id.close_ib, "method 'onViewClicked'");
    closeIbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper requires an override of unbind to call this one, so the fields and listeners are
   * still released.
   */
  @Override
  @CallSuper
  public void unbind() {
    PetAppointmentDetailActivity target = this.target;
    // Reading target into a local first lets the method null this.target at once. A repeated call
    // then finds null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any activity code that reads these fields sees null, so such code must not run
    // once unbind has been called.
    target.title_rl = null;
    target.inputCustomerPhoneTv = null;
    target.selectCustomerTv = null;
    target.inputCustomerNameTv = null;
    target.choosePetProjectLl = null;
    target.symbolTv = null;
    target.inputPrepayamountEt = null;
    target.chooseGuiderTv = null;
    target.guiderLl = null;
    target.guiderViewLine = null;
    target.remarkEt = null;
    target.tagPl = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.addAppointmentLl = null;
    target.mdfBtn = null;
    target.deleteBtn = null;
    target.printBtn = null;
    target.finishBtn = null;
    target.editAppointmentLl = null;
    target.petNameTv = null;
    target.choosetPetLl = null;
    target.startDatetimeTv = null;
    target.startDatetimeLl = null;
    target.endDatetimeTv = null;
    target.endDatetimeLl = null;
    target.originalAmountTv = null;
    target.selectPetTv = null;
    target.chooseTimeLl = null;
    target.choosePetProjectIv = null;
    target.chooseGuiderIv = null;
    target.contentLl = null;
    target.inputCustomerPhoneLl = null;
    target.printCb = null;
    target.printLl = null;
    target.petProjectPl = null;
    target.petProductPl = null;
    target.choosePetProductIv = null;
    target.choosePetProductLl = null;

    // Each anonymous listener holds the activity, so removing it from its view drops the view's
    // reference to the activity. Nulling the field then releases the view from this binding as
    // well.
    choosePetProjectLlView.setOnClickListener(null);
    choosePetProjectLlView = null;
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    mdfBtnView.setOnClickListener(null);
    mdfBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
    printBtnView.setOnClickListener(null);
    printBtnView = null;
    finishBtnView.setOnClickListener(null);
    finishBtnView = null;
    choosetPetLlView.setOnClickListener(null);
    choosetPetLlView = null;
    startDatetimeLlView.setOnClickListener(null);
    startDatetimeLlView = null;
    endDatetimeLlView.setOnClickListener(null);
    endDatetimeLlView = null;
    inputCustomerPhoneLlView.setOnClickListener(null);
    inputCustomerPhoneLlView = null;
    choosePetProductLlView.setOnClickListener(null);
    choosePetProductLlView = null;
    // close_ib is handled last. This is its only cleanup, since no activity field was ever
    // assigned for it.
    closeIbView.setOnClickListener(null);
    closeIbView = null;
  }
}
