/*
 * Binds the views of a pet detail layout to the fields of a CustomerPetDetailFragment and routes
 * their clicks to that fragment's single onClick method. The constructor looks up each required
 * view by id under the given source view and casts it to the field's declared type. For clickable
 * views it also attaches a debouncing listener and keeps its own reference to that view. unbind
 * reverses the work: it nulls the fragment's fields, detaches every listener and drops the held
 * views. It is valid exactly once after construction; a second call throws IllegalStateException.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

import com.andreabaccega.widget.FormEditText;

/**
 * 宠物详情 view binding实现
 **/
public class CustomerPetDetailFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; set in the constructor and nulled by unbind, so a
   * null value here means the bindings were already cleared.
   */
  private CustomerPetDetailFragment target;

  /**
   * Views that received a click listener, kept here so unbind can detach each listener. Three of
   * them (the type row, birth row and bottom area) have no field on the fragment, so this class
   * holds the only reference to them.
   */
  private View viewCloseIv;
  private View viewPetMaleTv;
  private View viewPetMaleIv;
  private View viewPetMaleCb;
  private View viewPetFemaleTv;
  private View viewPetFemaleIv;
  private View viewPetFemaleCb;
  private View viewSterilisationYesTv;
  private View viewPetSterilisationYesCb;
  private View viewSterilisationNoTv;
  private View viewPetSterilisationNoCb;
  private View viewCustomerPetDeleteBtn;
  private View viewCustomerPetConfirmBtn;
  private View viewCustomerPetCancelBtn;
  private View viewCustomerPetEditBtn;
  private View viewCustomerPetDetailTypeLl;
  private View viewCustomerPetBirthLl;
  private View viewBottomLl;

  /**
   * Marked for the UI thread because it reads the view hierarchy and attaches listeners, which
   * Android allows only on the main thread.
   */
  @UiThread
  public CustomerPetDetailFragment_ViewBinding(final CustomerPetDetailFragment target, View source) {
    this.target = target;

    // One local reused for every lookup, so the same view instance is cast into the fragment
    // field, remembered for unbind and given a listener.
    View view;
    // Lookup and cast are split for clickable views: findRequiredView fails, naming the given
    // description in its message, when the id is missing, and castView then checks the type. The
    // result is kept uncast for the listener bookkeeping.
    view = Utils.findRequiredView(source, R.id.close_ib, "field 'closeIv' and method 'onClick'");
    target.closeIv = Utils.castView(view, R.id.close_ib, "field 'closeIv'", ImageView.class);
    viewCloseIv = view;
    // The anonymous listener captures the final target parameter and passes the clicked view
    // through unchanged. onClick must therefore tell sources apart by the view's id, because all
    // sixteen clickable views share it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views that need no click handling use findRequiredViewAsType, which does the lookup and the
    // cast in one call and keeps no reference in this class.
    target.customerPetDetailNameEdt = Utils.findRequiredViewAsType(source, R.id.customer_pet_detail_name_edt, "field 'customerPetDetailNameEdt'", FormEditText.class);
    target.customerPetTypeTv = Utils.findRequiredViewAsType(source, R.id.customer_pet_type_tv, "field 'customerPetTypeTv'", TextView.class);
    // The male option is bound as three separate clickable views (label text, icon and checkbox).
    // A tap on any of them reaches onClick with that view's own id.
    view = Utils.findRequiredView(source, R.id.pet_male_tv, "field 'petMaleTv' and method 'onClick'");
    target.petMaleTv = Utils.castView(view, R.id.pet_male_tv, "field 'petMaleTv'", TextView.class);
    viewPetMaleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_male_iv, "field 'petMaleIv' and method 'onClick'");
    target.petMaleIv = Utils.castView(view, R.id.pet_male_iv, "field 'petMaleIv'", ImageView.class);
    viewPetMaleIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_male_cb, "field 'petMaleCb' and method 'onClick'");
    target.petMaleCb = Utils.castView(view, R.id.pet_male_cb, "field 'petMaleCb'", CheckBox.class);
    viewPetMaleCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The female option mirrors the male one: text, icon and checkbox each get their own field and
    // their own listener.
    view = Utils.findRequiredView(source, R.id.pet_female_tv, "field 'petFemaleTv' and method 'onClick'");
    target.petFemaleTv = Utils.castView(view, R.id.pet_female_tv, "field 'petFemaleTv'", TextView.class);
    viewPetFemaleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_female_iv, "field 'petFemaleIv' and method 'onClick'");
    target.petFemaleIv = Utils.castView(view, R.id.pet_female_iv, "field 'petFemaleIv'", ImageView.class);
    viewPetFemaleIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_female_cb, "field 'petFemaleCb' and method 'onClick'");
    target.petFemaleCb = Utils.castView(view, R.id.pet_female_cb, "field 'petFemaleCb'", CheckBox.class);
    viewPetFemaleCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The birth text is bound without a listener; taps on the birth row are handled through
    // customer_pet_birth_ll further down.
    target.customerPetBirthTv = Utils.findRequiredViewAsType(source, R.id.customer_pet_birth_tv, "field 'customerPetBirthTv'", TextView.class);
    // The sterilisation yes and no choices each pair a text view with a checkbox, and every one of
    // them is clickable.
    view = Utils.findRequiredView(source, R.id.sterilisation_yes_tv, "field 'sterilisationYesTv' and method 'onClick'");
    target.sterilisationYesTv = Utils.castView(view, R.id.sterilisation_yes_tv, "field 'sterilisationYesTv'", TextView.class);
    viewSterilisationYesTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_sterilisation_yes_cb, "field 'petSterilisationYesCb' and method 'onClick'");
    target.petSterilisationYesCb = Utils.castView(view, R.id.pet_sterilisation_yes_cb, "field 'petSterilisationYesCb'", CheckBox.class);
    viewPetSterilisationYesCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The divider is stored as a plain View, so no castView step is needed and no listener is
    // attached.
    target.petSterilisationDivider = Utils.findRequiredView(source, R.id.pet_sterilisation_divider, "field 'petSterilisationDivider'");
    view = Utils.findRequiredView(source, R.id.sterilisation_no_tv, "field 'sterilisationNoTv' and method 'onClick'");
    target.sterilisationNoTv = Utils.castView(view, R.id.sterilisation_no_tv, "field 'sterilisationNoTv'", TextView.class);
    viewSterilisationNoTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pet_sterilisation_no_cb, "field 'petSterilisationNoCb' and method 'onClick'");
    target.petSterilisationNoCb = Utils.castView(view, R.id.pet_sterilisation_no_cb, "field 'petSterilisationNoCb'", CheckBox.class);
    viewPetSterilisationNoCb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remark field is a FormEditText like the name field, so it takes part in that widget's
    // form input handling rather than being a plain TextView.
    target.customerPetDetailRemarkTv = Utils.findRequiredViewAsType(source, R.id.customer_pet_detail_remark_tv, "field 'customerPetDetailRemarkTv'", FormEditText.class);
    // The delete, confirm and cancel buttons are each bound to a field and also forward clicks to
    // onClick.
    view = Utils.findRequiredView(source, R.id.customer_pet_delete_btn, "field 'customerPetDeleteBtn' and method 'onClick'");
    target.customerPetDeleteBtn = Utils.castView(view, R.id.customer_pet_delete_btn, "field 'customerPetDeleteBtn'", Button.class);
    viewCustomerPetDeleteBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_pet_confirm_btn, "field 'customerPetConfirmBtn' and method 'onClick'");
    target.customerPetConfirmBtn = Utils.castView(view, R.id.customer_pet_confirm_btn, "field 'customerPetConfirmBtn'", Button.class);
    viewCustomerPetConfirmBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_pet_cancel_btn, "field 'customerPetCancelBtn' and method 'onClick'");
    target.customerPetCancelBtn = Utils.castView(view, R.id.customer_pet_cancel_btn, "field 'customerPetCancelBtn'", Button.class);
    viewCustomerPetCancelBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The container around the operation buttons is only bound as a field, with no click handling.
    target.customerPetDetailOperaLl = Utils.findRequiredViewAsType(source, R.id.customer_pet_detail_opera_ll, "field 'customerPetDetailOperaLl'", RelativeLayout.class);
    // The edit button is clickable like the other action buttons and has its own field.
    view = Utils.findRequiredView(source, R.id.customer_pet_edit_btn, "field 'customerPetEditBtn' and method 'onClick'");
    target.customerPetEditBtn = Utils.castView(view, R.id.customer_pet_edit_btn, "field 'customerPetEditBtn'", Button.class);
    viewCustomerPetEditBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both arrows, the title bar and the allergy record field are bound as fields only and get no
    // listener.
    target.customerPetTypeArrow = Utils.findRequiredViewAsType(source, R.id.customer_pet_type_arrow, "field 'customerPetTypeArrow'", ImageView.class);
    target.customerPetBirthArrow = Utils.findRequiredViewAsType(source, R.id.customer_pet_birth_arrow, "field 'customerPetBirthArrow'", ImageView.class);
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoDialogTitleBar.class);
    target.customerPetDetailDragAllergyRecord = Utils.findRequiredViewAsType(source, R.id.customer_pet_detail_drag_allergy_record, "field 'customerPetDetailDragAllergyRecord'", FormEditText.class);
    // Only the click method is bound here, so the description string mentions no field. The row
    // view is reachable only through viewCustomerPetDetailTypeLl.
    view = Utils.findRequiredView(source, R.id.customer_pet_detail_type_ll, "method 'onClick'");
    viewCustomerPetDetailTypeLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The birth row works the same way: its clicks are bound, but the fragment gets no field for
    // it.
    view = Utils.findRequiredView(source, R.id.customer_pet_birth_ll, "method 'onClick'");
    viewCustomerPetBirthLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The bottom area is the last click-only binding; it too is tracked solely for unbind.
    view = Utils.findRequiredView(source, R.id.bottom_ll, "method 'onClick'");
    viewBottomLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is nulled before any fields are cleared. A
    // repeat call therefore finds null and throws instead of clearing twice.
    CustomerPetDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field assigned in the constructor is nulled, so the fragment keeps no reference
    // to views from a destroyed layout.
    target.closeIv = null;
    target.customerPetDetailNameEdt = null;
    target.customerPetTypeTv = null;
    target.petMaleTv = null;
    target.petMaleIv = null;
    target.petMaleCb = null;
    target.petFemaleTv = null;
    target.petFemaleIv = null;
    target.petFemaleCb = null;
    target.customerPetBirthTv = null;
    target.sterilisationYesTv = null;
    target.petSterilisationYesCb = null;
    target.petSterilisationDivider = null;
    target.sterilisationNoTv = null;
    target.petSterilisationNoCb = null;
    target.customerPetDetailRemarkTv = null;
    target.customerPetDeleteBtn = null;
    target.customerPetConfirmBtn = null;
    target.customerPetCancelBtn = null;
    target.customerPetDetailOperaLl = null;
    target.customerPetEditBtn = null;
    target.customerPetTypeArrow = null;
    target.customerPetBirthArrow = null;
    target.title_rl = null;
    target.customerPetDetailDragAllergyRecord = null;

    // Each listener is detached before its view is dropped. The anonymous listeners capture the
    // fragment, so a view that outlived unbind while still holding one would keep the fragment
    // reachable.
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
    viewPetMaleTv.setOnClickListener(null);
    viewPetMaleTv = null;
    viewPetMaleIv.setOnClickListener(null);
    viewPetMaleIv = null;
    viewPetMaleCb.setOnClickListener(null);
    viewPetMaleCb = null;
    viewPetFemaleTv.setOnClickListener(null);
    viewPetFemaleTv = null;
    viewPetFemaleIv.setOnClickListener(null);
    viewPetFemaleIv = null;
    viewPetFemaleCb.setOnClickListener(null);
    viewPetFemaleCb = null;
    viewSterilisationYesTv.setOnClickListener(null);
    viewSterilisationYesTv = null;
    viewPetSterilisationYesCb.setOnClickListener(null);
    viewPetSterilisationYesCb = null;
    viewSterilisationNoTv.setOnClickListener(null);
    viewSterilisationNoTv = null;
    viewPetSterilisationNoCb.setOnClickListener(null);
    viewPetSterilisationNoCb = null;
    viewCustomerPetDeleteBtn.setOnClickListener(null);
    viewCustomerPetDeleteBtn = null;
    viewCustomerPetConfirmBtn.setOnClickListener(null);
    viewCustomerPetConfirmBtn = null;
    viewCustomerPetCancelBtn.setOnClickListener(null);
    viewCustomerPetCancelBtn = null;
    viewCustomerPetEditBtn.setOnClickListener(null);
    viewCustomerPetEditBtn = null;
    viewCustomerPetDetailTypeLl.setOnClickListener(null);
    viewCustomerPetDetailTypeLl = null;
    viewCustomerPetBirthLl.setOnClickListener(null);
    viewCustomerPetBirthLl = null;
    // The bottom area is released last, in the same order its listener was attached in the
    // constructor.
    viewBottomLl.setOnClickListener(null);
    viewBottomLl = null;
  }
}
