/*
 * Binds the label reprint selection dialog's view tree to typed fields. inflate builds the tree
 * from R.layout.dialog_label_reprint_select and always ends in bind. bind finds the two buttons,
 * the check box, two LinearLayouts and the RecyclerView by id, and fails on the first one missing.
 * Nothing here sets listeners or an adapter on productRv, so callers wire those after binding.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogLabelReprintSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final CheckBox chooseAllCb;

  @NonNull
  public final LinearLayout chooseAllLl;

  @NonNull
  public final LinearLayout closeLayout;

  @NonNull
  public final Button okBtn;

  /**
   * Only the view is bound here. A caller must still attach a LayoutManager and an adapter before
   * the RecyclerView shows any rows.
   */
  @NonNull
  public final RecyclerView productRv;

  private DialogLabelReprintSelectBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull CheckBox chooseAllCb, @NonNull LinearLayout chooseAllLl,
      @NonNull LinearLayout closeLayout, @NonNull Button okBtn, @NonNull RecyclerView productRv) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.chooseAllCb = chooseAllCb;
    this.chooseAllLl = chooseAllLl;
    this.closeLayout = closeLayout;
    this.okBtn = okBtn;
    this.productRv = productRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLabelReprintSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the inflated root gets no LayoutParams from a container and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLabelReprintSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so root is the layout root that bind expects. Manual attachment
    // follows only when requested, and then parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_label_reprint_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLabelReprintSelectBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and each sets id first, so the break carries the first
    // missing view's id. If choose_all_ll were absent, cancel_btn and choose_all_cb are found, the
    // third check breaks, and close_layout, ok_btn and product_rv are not searched.
    missingId: {
      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.choose_all_cb;
      CheckBox chooseAllCb = ViewBindings.findChildViewById(rootView, id);
      if (chooseAllCb == null) {
        break missingId;
      }

      id = R.id.choose_all_ll;
      LinearLayout chooseAllLl = ViewBindings.findChildViewById(rootView, id);
      if (chooseAllLl == null) {
        break missingId;
      }

      id = R.id.close_layout;
      LinearLayout closeLayout = ViewBindings.findChildViewById(rootView, id);
      if (closeLayout == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.product_rv;
      RecyclerView productRv = ViewBindings.findChildViewById(rootView, id);
      if (productRv == null) {
        break missingId;
      }

      // Built only after all six children are found. A root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new DialogLabelReprintSelectBinding((LinearLayout) rootView, cancelBtn, chooseAllCb,
          chooseAllLl, closeLayout, okBtn, productRv);
    }
    // getResourceName maps the int id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
