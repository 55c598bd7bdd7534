/*
 * Binds the views of the fragment_bake_appointment_detail layout to typed, final fields so callers
 * can reach them without repeated ID lookups. inflate inflates that layout, optionally adds it to
 * a parent, and hands the root to bind, which is the only place the private constructor is called.
 * bind searches the root for every required ID in a fixed order and either builds a binding
 * holding all of them or throws on the first ID it cannot find. Once built, the binding only holds
 * references: getRoot returns the same LinearLayout that was passed to bind, and the container
 * field points at that very object.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

/**
 * Every field is final and assigned once in the constructor, so a binding keeps referring to the
 * view tree it was built from; a newly inflated tree needs its own call to inflate or bind.
 */
public final class FragmentBakeAppointmentDetailBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts it to LinearLayout, so a root of any
   * other class fails there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addAppointmentLl;

  @NonNull
  public final TextView addressTv;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView cntTv;

  /**
   * Not found by ID: bind stores the root view itself here, so container and getRoot() are the
   * same object and changes made through one are seen through the other.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Button customerBtn;

  @NonNull
  public final EditText customerNameEt;

  @NonNull
  public final EditText customerTelEt;

  @NonNull
  public final ImageView dateIv;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final EditText deliveryAddressEt;

  @NonNull
  public final LinearLayout deliveryAddressLl;

  /**
   * Declared as plain View, so any view class carrying the detail_divider ID satisfies the lookup;
   * only its presence is checked.
   */
  @NonNull
  public final View detailDivider;

  @NonNull
  public final LinearLayout editAppointmentLl;

  @NonNull
  public final Button editBtn;

  @NonNull
  public final LinearLayout endTimeLl;

  @NonNull
  public final TextView endTimeTv;

  @NonNull
  public final ImageView guiderArrowIv;

  @NonNull
  public final LinearLayout guiderLl;

  @NonNull
  public final TextView guiderTv;

  @NonNull
  public final LinearLayout handOrderNoLl;

  @NonNull
  public final Button instoreBtn;

  @NonNull
  public final Button invalidBtn;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final EditText orderNoEt;

  @NonNull
  public final RelativeLayout pickupDateRl;

  @NonNull
  public final TextView pickupDatetimeTv;

  @NonNull
  public final TextView pickupDeliveryTv;

  @NonNull
  public final TextView pickupSelfTv;

  @NonNull
  public final LinearLayout pickupStoreLl;

  @NonNull
  public final TextView pickupStoreTv;

  @NonNull
  public final LinearLayout pickupTimeLl;

  @NonNull
  public final TextView pickupTypeTv;

  @NonNull
  public final Button printBtn;

  @NonNull
  public final LinearLayout produceStoreLl;

  @NonNull
  public final TextView produceStoreTv;

  @NonNull
  public final ListView productLs;

  @NonNull
  public final EditText remarkEt;

  @NonNull
  public final LinearLayout startTimeLl;

  @NonNull
  public final TextView startTimeTv;

  @NonNull
  public final TextView takeAmountTv;

  @NonNull
  public final LinearLayout takenAmountLl;

  /**
   * The one field whose type is a class from this app rather than the Android framework, so the
   * layout must declare exactly that view class (or a subclass) for this ID.
   */
  @NonNull
  public final ValririoTitleBar titleRl;

  @NonNull
  public final TextView titleTv;

  /**
   * tv0 through tv6 are bound to the IDs of the same names and are looked up in that numeric order
   * near the end of bind.
   */
  @NonNull
  public final TextView tv0;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final Button updateBtn;

  /**
   * Private, so bind is the only way to create a binding, and it passes each argument only after
   * finding it non-null. The parameter order must match the argument list at the end of bind
   * exactly, because many neighboring parameters share a type and a swapped pair would still
   * compile.
   */
  private FragmentBakeAppointmentDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout addAppointmentLl, @NonNull TextView addressTv,
      @NonNull TextView amountTv, @NonNull TextView cntTv, @NonNull LinearLayout container,
      @NonNull Button customerBtn, @NonNull EditText customerNameEt, @NonNull EditText customerTelEt,
      @NonNull ImageView dateIv, @NonNull TextView dateTv, @NonNull EditText deliveryAddressEt,
      @NonNull LinearLayout deliveryAddressLl, @NonNull View detailDivider,
      @NonNull LinearLayout editAppointmentLl, @NonNull Button editBtn, @NonNull LinearLayout endTimeLl,
      @NonNull TextView endTimeTv, @NonNull ImageView guiderArrowIv, @NonNull LinearLayout guiderLl,
      @NonNull TextView guiderTv, @NonNull LinearLayout handOrderNoLl, @NonNull Button instoreBtn,
      @NonNull Button invalidBtn, @NonNull Button okBtn, @NonNull EditText orderNoEt,
      @NonNull RelativeLayout pickupDateRl, @NonNull TextView pickupDatetimeTv,
      @NonNull TextView pickupDeliveryTv, @NonNull TextView pickupSelfTv,
      @NonNull LinearLayout pickupStoreLl, @NonNull TextView pickupStoreTv,
      @NonNull LinearLayout pickupTimeLl, @NonNull TextView pickupTypeTv, @NonNull Button printBtn,
      @NonNull LinearLayout produceStoreLl, @NonNull TextView produceStoreTv,
      @NonNull ListView productLs, @NonNull EditText remarkEt, @NonNull LinearLayout startTimeLl,
      @NonNull TextView startTimeTv, @NonNull TextView takeAmountTv,
      @NonNull LinearLayout takenAmountLl, @NonNull ValririoTitleBar titleRl,
      @NonNull TextView titleTv, @NonNull TextView tv0, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tv4, @NonNull TextView tv5, @NonNull TextView tv6,
      @NonNull Button updateBtn) {
    this.rootView = rootView;
    this.addAppointmentLl = addAppointmentLl;
    this.addressTv = addressTv;
    this.amountTv = amountTv;
    this.cntTv = cntTv;
    this.container = container;
    this.customerBtn = customerBtn;
    this.customerNameEt = customerNameEt;
    this.customerTelEt = customerTelEt;
    this.dateIv = dateIv;
    this.dateTv = dateTv;
    this.deliveryAddressEt = deliveryAddressEt;
    this.deliveryAddressLl = deliveryAddressLl;
    this.detailDivider = detailDivider;
    this.editAppointmentLl = editAppointmentLl;
    this.editBtn = editBtn;
    this.endTimeLl = endTimeLl;
    this.endTimeTv = endTimeTv;
    this.guiderArrowIv = guiderArrowIv;
    this.guiderLl = guiderLl;
    this.guiderTv = guiderTv;
    this.handOrderNoLl = handOrderNoLl;
    this.instoreBtn = instoreBtn;
    this.invalidBtn = invalidBtn;
    this.okBtn = okBtn;
    this.orderNoEt = orderNoEt;
    this.pickupDateRl = pickupDateRl;
    this.pickupDatetimeTv = pickupDatetimeTv;
    this.pickupDeliveryTv = pickupDeliveryTv;
    this.pickupSelfTv = pickupSelfTv;
    this.pickupStoreLl = pickupStoreLl;
    this.pickupStoreTv = pickupStoreTv;
    this.pickupTimeLl = pickupTimeLl;
    this.pickupTypeTv = pickupTypeTv;
    this.printBtn = printBtn;
    this.produceStoreLl = produceStoreLl;
    this.produceStoreTv = produceStoreTv;
    this.productLs = productLs;
    this.remarkEt = remarkEt;
    this.startTimeLl = startTimeLl;
    this.startTimeTv = startTimeTv;
    this.takeAmountTv = takeAmountTv;
    this.takenAmountLl = takenAmountLl;
    this.titleRl = titleRl;
    this.titleTv = titleTv;
    this.tv0 = tv0;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.updateBtn = updateBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root stored at construction without any lookup; it is the same instance as the
    // container field.
    return rootView;
  }

  /**
   * Each call inflates a fresh view tree and binds it; a layout missing any required ID makes bind
   * throw instead of returning a partial binding.
   */
  @NonNull
  public static FragmentBakeAppointmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // from parent while leaving the root detached. Attaching is then done explicitly below, so the
    // returned view is always the layout's own root rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.fragment_bake_appointment_detail, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because it is dereferenced here
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBakeAppointmentDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // Labeled block: each failed lookup breaks out to the code after its closing brace, while the
    // success path returns from inside, so the throw below runs only when a view is missing.
    missingId: {
      // IDs are tried in the order of the fields, so when several views are absent only the
      // earliest is reported: if both ok_btn and tv3 are missing, ok_btn is checked first and the
      // message names it.
      id = R.id.add_appointment_ll;
      // findChildViewById searches the root's descendants and returns null when none matches; the
      // returned type is taken from the local variable it is assigned to.
      LinearLayout addAppointmentLl = ViewBindings.findChildViewById(rootView, id);
      if (addAppointmentLl == null) {
        break missingId;
      }

      id = R.id.address_tv;
      TextView addressTv = ViewBindings.findChildViewById(rootView, id);
      if (addressTv == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.cnt_tv;
      TextView cntTv = ViewBindings.findChildViewById(rootView, id);
      if (cntTv == null) {
        break missingId;
      }

      // Unlike the other fields, container is the root itself, so no ID is checked and no null
      // case arises. If the root is not a LinearLayout, the cast throws ClassCastException here,
      // after the four lookups above have already succeeded.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.customer_btn;
      Button customerBtn = ViewBindings.findChildViewById(rootView, id);
      if (customerBtn == null) {
        break missingId;
      }

      id = R.id.customer_name_et;
      EditText customerNameEt = ViewBindings.findChildViewById(rootView, id);
      if (customerNameEt == null) {
        break missingId;
      }

      id = R.id.customer_tel_et;
      EditText customerTelEt = ViewBindings.findChildViewById(rootView, id);
      if (customerTelEt == null) {
        break missingId;
      }

      id = R.id.date_iv;
      ImageView dateIv = ViewBindings.findChildViewById(rootView, id);
      if (dateIv == null) {
        break missingId;
      }

      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.delivery_address_et;
      EditText deliveryAddressEt = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressEt == null) {
        break missingId;
      }

      id = R.id.delivery_address_ll;
      LinearLayout deliveryAddressLl = ViewBindings.findChildViewById(rootView, id);
      if (deliveryAddressLl == null) {
        break missingId;
      }

      id = R.id.detail_divider;
      View detailDivider = ViewBindings.findChildViewById(rootView, id);
      if (detailDivider == null) {
        break missingId;
      }

      id = R.id.edit_appointment_ll;
      LinearLayout editAppointmentLl = ViewBindings.findChildViewById(rootView, id);
      if (editAppointmentLl == null) {
        break missingId;
      }

      id = R.id.edit_btn;
      Button editBtn = ViewBindings.findChildViewById(rootView, id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.end_time_ll;
      LinearLayout endTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (endTimeLl == null) {
        break missingId;
      }

      id = R.id.end_time_tv;
      TextView endTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (endTimeTv == null) {
        break missingId;
      }

      id = R.id.guider_arrow_iv;
      ImageView guiderArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (guiderArrowIv == null) {
        break missingId;
      }

      id = R.id.guider_ll;
      LinearLayout guiderLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderLl == null) {
        break missingId;
      }

      id = R.id.guider_tv;
      TextView guiderTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderTv == null) {
        break missingId;
      }

      id = R.id.hand_order_no_ll;
      LinearLayout handOrderNoLl = ViewBindings.findChildViewById(rootView, id);
      if (handOrderNoLl == null) {
        break missingId;
      }

      id = R.id.instore_btn;
      Button instoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (instoreBtn == null) {
        break missingId;
      }

      id = R.id.invalid_btn;
      Button invalidBtn = ViewBindings.findChildViewById(rootView, id);
      if (invalidBtn == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.order_no_et;
      EditText orderNoEt = ViewBindings.findChildViewById(rootView, id);
      if (orderNoEt == null) {
        break missingId;
      }

      id = R.id.pickup_date_rl;
      RelativeLayout pickupDateRl = ViewBindings.findChildViewById(rootView, id);
      if (pickupDateRl == null) {
        break missingId;
      }

      id = R.id.pickup_datetime_tv;
      TextView pickupDatetimeTv = ViewBindings.findChildViewById(rootView, id);
      if (pickupDatetimeTv == null) {
        break missingId;
      }

      id = R.id.pickup_delivery_tv;
      TextView pickupDeliveryTv = ViewBindings.findChildViewById(rootView, id);
      if (pickupDeliveryTv == null) {
        break missingId;
      }

      id = R.id.pickup_self_tv;
      TextView pickupSelfTv = ViewBindings.findChildViewById(rootView, id);
      if (pickupSelfTv == null) {
        break missingId;
      }

      id = R.id.pickup_store_ll;
      LinearLayout pickupStoreLl = ViewBindings.findChildViewById(rootView, id);
      if (pickupStoreLl == null) {
        break missingId;
      }

      id = R.id.pickup_store_tv;
      TextView pickupStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (pickupStoreTv == null) {
        break missingId;
      }

      id = R.id.pickup_time_ll;
      LinearLayout pickupTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeLl == null) {
        break missingId;
      }

      id = R.id.pickup_type_tv;
      TextView pickupTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeTv == null) {
        break missingId;
      }

      id = R.id.print_btn;
      Button printBtn = ViewBindings.findChildViewById(rootView, id);
      if (printBtn == null) {
        break missingId;
      }

      id = R.id.produce_store_ll;
      LinearLayout produceStoreLl = ViewBindings.findChildViewById(rootView, id);
      if (produceStoreLl == null) {
        break missingId;
      }

      id = R.id.produce_store_tv;
      TextView produceStoreTv = ViewBindings.findChildViewById(rootView, id);
      if (produceStoreTv == null) {
        break missingId;
      }

      id = R.id.product_ls;
      ListView productLs = ViewBindings.findChildViewById(rootView, id);
      if (productLs == null) {
        break missingId;
      }

      id = R.id.remark_et;
      EditText remarkEt = ViewBindings.findChildViewById(rootView, id);
      if (remarkEt == null) {
        break missingId;
      }

      id = R.id.start_time_ll;
      LinearLayout startTimeLl = ViewBindings.findChildViewById(rootView, id);
      if (startTimeLl == null) {
        break missingId;
      }

      id = R.id.start_time_tv;
      TextView startTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (startTimeTv == null) {
        break missingId;
      }

      id = R.id.take_amount_tv;
      TextView takeAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (takeAmountTv == null) {
        break missingId;
      }

      id = R.id.taken_amount_ll;
      LinearLayout takenAmountLl = ViewBindings.findChildViewById(rootView, id);
      if (takenAmountLl == null) {
        break missingId;
      }

      // titleRl is looked up as a ValririoTitleBar. If the layout declares a different class for
      // this ID, the assignment fails with ClassCastException rather than the missing-view error.
      id = R.id.title_rl;
      ValririoTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.tv0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      id = R.id.tv5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv6;
      TextView tv6 = ViewBindings.findChildViewById(rootView, id);
      if (tv6 == null) {
        break missingId;
      }

      id = R.id.update_btn;
      // Last lookup; getting past its check means every required view was found.
      Button updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root is cast again here, yielding the same
      // object already held in container, and the arguments must line up one for one with the
      // constructor's parameter order.
      return new FragmentBakeAppointmentDetailBinding((LinearLayout) rootView, addAppointmentLl,
          addressTv, amountTv, cntTv, container, customerBtn, customerNameEt, customerTelEt,
          dateIv, dateTv, deliveryAddressEt, deliveryAddressLl, detailDivider, editAppointmentLl,
          editBtn, endTimeLl, endTimeTv, guiderArrowIv, guiderLl, guiderTv, handOrderNoLl,
          instoreBtn, invalidBtn, okBtn, orderNoEt, pickupDateRl, pickupDatetimeTv,
          pickupDeliveryTv, pickupSelfTv, pickupStoreLl, pickupStoreTv, pickupTimeLl,
          pickupTypeTv, printBtn, produceStoreLl, produceStoreTv, productLs, remarkEt, startTimeLl,
          startTimeTv, takeAmountTv, takenAmountLl, titleRl, titleTv, tv0, tv1, tv2, tv3, tv4, tv5,
          tv6, updateBtn);
    }
    // Here id still holds the ID whose lookup just failed, because each step assigns id before
    // searching. getResourceName turns it into the package:type/entry form, so a missing
    // update_btn produces a name ending in id/update_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying that resource name, so bind never
    // returns a binding with a missing view, and callers see which ID the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
