/*
 * Binds a row made of a name text, a stick image, minus and plus buttons and a quantity text to
 * typed fields. inflate creates the row and hands it to bind, which requires all five children and
 * a LinearLayout root before building the object. The views are public final fields, so one
 * instance stays tied to one inflated row.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterNameWithStickWrapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button minusBtn;

  /**
   * In this layout name_tv must be an AppCompatTextView, whereas other bindings here take name_tv
   * as a plain TextView.
   */
  @NonNull
  public final AppCompatTextView nameTv;

  @NonNull
  public final Button plusBtn;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ImageView stickIv;

  private AdapterNameWithStickWrapBinding(@NonNull LinearLayout rootView, @NonNull Button minusBtn,
      @NonNull AppCompatTextView nameTv, @NonNull Button plusBtn, @NonNull TextView qtyTv,
      @NonNull ImageView stickIv) {
    this.rootView = rootView;
    this.minusBtn = minusBtn;
    this.nameTv = nameTv;
    this.plusBtn = plusBtn;
    this.qtyTv = qtyTv;
    this.stickIv = stickIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterNameWithStickWrapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterNameWithStickWrapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the row itself. The parent, when given, only
    // supplies layout params until addView below.
    View root = inflater.inflate(R.layout.adapter_name_with_stick_wrap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterNameWithStickWrapBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run minus_btn, name_tv, plus_btn, qty_tv, stick_iv. The first missing one leaves its
    // ID in id and breaks to the throw.
    missingId: {
      id = R.id.minus_btn;
      Button minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AppCompatTextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      Button plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.stick_iv;
      ImageView stickIv = ViewBindings.findChildViewById(rootView, id);
      if (stickIv == null) {
        break missingId;
      }

      return new AdapterNameWithStickWrapBinding((LinearLayout) rootView, minusBtn, nameTv, plusBtn,
          qtyTv, stickIv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is "Missing required view with ID: " followed by the resource name of the lookup
    // that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
