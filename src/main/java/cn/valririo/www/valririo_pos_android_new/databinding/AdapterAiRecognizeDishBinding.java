/*
 * Binds one row layout, adapter_ai_recognize_dish, with three images and three texts. inflate
 * builds the row from the layout and hands its root to bind. bind finds the six children in a
 * fixed order and returns a binding only when all are present. Otherwise a NullPointerException
 * names the first id not found, and a root of another class fails the LinearLayout cast.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterAiRecognizeDishBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delIv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView replaceIv;

  @NonNull
  public final TextView standardWeightTv;

  @NonNull
  public final ImageView statusIv;

  @NonNull
  public final TextView statusTv;

  private AdapterAiRecognizeDishBinding(@NonNull LinearLayout rootView, @NonNull ImageView delIv,
      @NonNull TextView nameTv, @NonNull ImageView replaceIv, @NonNull TextView standardWeightTv,
      @NonNull ImageView statusIv, @NonNull TextView statusTv) {
    this.rootView = rootView;
    this.delIv = delIv;
    this.nameTv = nameTv;
    this.replaceIv = replaceIv;
    this.standardWeightTv = standardWeightTv;
    this.statusIv = statusIv;
    this.statusTv = statusTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only this form with a parent is offered, so the row's layout params come from the container it
   * is inflated for, such as a RecyclerView.
   */
  @NonNull
  public static AdapterAiRecognizeDishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // In a RecyclerView adapter, attachToParent should stay false, because the RecyclerView adds
    // rows itself. Passing true here adds the row immediately with addView.
    View root = inflater.inflate(R.layout.adapter_ai_recognize_dish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterAiRecognizeDishBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    // Checking stops at the first absent view. If status_iv and status_tv are both absent, only
    // status_iv is named.
    missingId: {
      id = R.id.del_iv;
      ImageView delIv = ViewBindings.findChildViewById(rootView, id);
      if (delIv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.replace_iv;
      ImageView replaceIv = ViewBindings.findChildViewById(rootView, id);
      if (replaceIv == null) {
        break missingId;
      }

      id = R.id.standard_weight_tv;
      TextView standardWeightTv = ViewBindings.findChildViewById(rootView, id);
      if (standardWeightTv == null) {
        break missingId;
      }

      id = R.id.status_iv;
      ImageView statusIv = ViewBindings.findChildViewById(rootView, id);
      if (statusIv == null) {
        break missingId;
      }

      id = R.id.status_tv;
      TextView statusTv = ViewBindings.findChildViewById(rootView, id);
      if (statusTv == null) {
        break missingId;
      }

      // Every field is set once here, so a holder can keep the binding and update its views for
      // each row.
      return new AdapterAiRecognizeDishBinding((LinearLayout) rootView, delIv, nameTv, replaceIv,
          standardWeightTv, statusIv, statusTv);
    }
    // Turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
