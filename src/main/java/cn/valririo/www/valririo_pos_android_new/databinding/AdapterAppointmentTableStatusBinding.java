/*
 * Binds the adapter_appointment_table_status layout to five text views. bind looks up action_tv,
 * money_tv, name_tv, people_tv and time_tv in that order. It builds the binding only if all five
 * are found. Otherwise the first id not found is named in a NullPointerException.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Only bind is offered, so the caller inflates the layout and passes its root view in.
 */
public final class AdapterAppointmentTableStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actionTv;

  @NonNull
  public final TextView moneyTv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final TextView peopleTv;

  @NonNull
  public final TextView timeTv;

  private AdapterAppointmentTableStatusBinding(@NonNull LinearLayout rootView,
      @NonNull TextView actionTv, @NonNull TextView moneyTv, @NonNull TextView nameTv,
      @NonNull TextView peopleTv, @NonNull TextView timeTv) {
    this.rootView = rootView;
    this.actionTv = actionTv;
    this.moneyTv = moneyTv;
    this.nameTv = nameTv;
    this.peopleTv = peopleTv;
    this.timeTv = timeTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout holding all five ids. A root of another class throws
   * ClassCastException at the constructor call, after the five lookups succeed.
   */
  @NonNull
  public static AdapterAppointmentTableStatusBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // With money_tv absent, action_tv is found, id becomes R.id.money_tv, the break runs, and
    // money_tv is the name thrown.
    missingId: {
      id = R.id.action_tv;
      TextView actionTv = ViewBindings.findChildViewById(rootView, id);
      if (actionTv == null) {
        break missingId;
      }

      id = R.id.money_tv;
      TextView moneyTv = ViewBindings.findChildViewById(rootView, id);
      if (moneyTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.people_tv;
      TextView peopleTv = ViewBindings.findChildViewById(rootView, id);
      if (peopleTv == null) {
        break missingId;
      }

      id = R.id.time_tv;
      TextView timeTv = ViewBindings.findChildViewById(rootView, id);
      if (timeTv == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views.
      return new AdapterAppointmentTableStatusBinding((LinearLayout) rootView, actionTv, moneyTv,
          nameTv, peopleTv, timeTv);
    }
    // id still holds the value set just before the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
