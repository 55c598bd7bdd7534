/*
 * Binds the quantity dialog's views: a close icon, an input display, ten digit keys num0 to num9,
 * clear and delete keys, and an OK control. inflate builds R.layout.dialog_product_finish_by_qty,
 * attaches it only when asked, and passes the root to bind. bind resolves fifteen ids in a fixed
 * order and returns a binding whose every field is non-null, or throws, naming the first absent
 * id. No input handling lives here; the fields only give callers direct access to the views.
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

public final class DialogProductFinishByQtyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView inputTv;

  /**
   * Each digit key num0 to num9 is its own field, bound to num_0 to num_9; the binding holds no
   * array, so code that treats the keys alike must list each field.
   */
  @NonNull
  public final TextView num0;

  @NonNull
  public final TextView num1;

  @NonNull
  public final TextView num2;

  @NonNull
  public final TextView num3;

  @NonNull
  public final TextView num4;

  @NonNull
  public final TextView num5;

  @NonNull
  public final TextView num6;

  @NonNull
  public final TextView num7;

  @NonNull
  public final TextView num8;

  @NonNull
  public final TextView num9;

  /**
   * numClear and numDel are bound to num_clear and num_del; what they do is decided by whoever
   * attaches listeners, not by this class.
   */
  @NonNull
  public final TextView numClear;

  @NonNull
  public final TextView numDel;

  @NonNull
  public final TextView okTv;

  /**
   * Parameter order matches the lookup order in bind, with the digit keys ascending from num0 to
   * num9.
   */
  private DialogProductFinishByQtyBinding(@NonNull LinearLayout root, @NonNull ImageView closeIv,
      @NonNull TextView inputTv, @NonNull TextView num0, @NonNull TextView num1,
      @NonNull TextView num2, @NonNull TextView num3, @NonNull TextView num4, @NonNull TextView num5,
      @NonNull TextView num6, @NonNull TextView num7, @NonNull TextView num8, @NonNull TextView num9,
      @NonNull TextView numClear, @NonNull TextView numDel, @NonNull TextView okTv) {
    this.root = root;
    this.closeIv = closeIv;
    this.inputTv = inputTv;
    this.num0 = num0;
    this.num1 = num1;
    this.num2 = num2;
    this.num3 = num3;
    this.num4 = num4;
    this.num5 = num5;
    this.num6 = num6;
    this.num7 = num7;
    this.num8 = num8;
    this.num9 = num9;
    this.numClear = numClear;
    this.numDel = numDel;
    this.okTv = okTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogProductFinishByQtyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root's layout width and height are not applied
    // as params until a caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductFinishByQtyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to addView below, which needs a non-null parent when
    // attachToParent is true; the parent otherwise only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_product_finish_by_qty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductFinishByQtyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.input_tv;
      TextView inputTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTv == null) {
        break missingId;
      }

      // Digits are looked up in ascending order, so if num_3 and num_7 are both absent the
      // exception names num_3.
      id = R.id.num_0;
      TextView num0 = ViewBindings.findChildViewById(rootView, id);
      if (num0 == null) {
        break missingId;
      }

      id = R.id.num_1;
      TextView num1 = ViewBindings.findChildViewById(rootView, id);
      if (num1 == null) {
        break missingId;
      }

      id = R.id.num_2;
      TextView num2 = ViewBindings.findChildViewById(rootView, id);
      if (num2 == null) {
        break missingId;
      }

      id = R.id.num_3;
      TextView num3 = ViewBindings.findChildViewById(rootView, id);
      if (num3 == null) {
        break missingId;
      }

      id = R.id.num_4;
      TextView num4 = ViewBindings.findChildViewById(rootView, id);
      if (num4 == null) {
        break missingId;
      }

      id = R.id.num_5;
      TextView num5 = ViewBindings.findChildViewById(rootView, id);
      if (num5 == null) {
        break missingId;
      }

      id = R.id.num_6;
      TextView num6 = ViewBindings.findChildViewById(rootView, id);
      if (num6 == null) {
        break missingId;
      }

      id = R.id.num_7;
      TextView num7 = ViewBindings.findChildViewById(rootView, id);
      if (num7 == null) {
        break missingId;
      }

      id = R.id.num_8;
      TextView num8 = ViewBindings.findChildViewById(rootView, id);
      if (num8 == null) {
        break missingId;
      }

      id = R.id.num_9;
      TextView num9 = ViewBindings.findChildViewById(rootView, id);
      if (num9 == null) {
        break missingId;
      }

      id = R.id.num_clear;
      TextView numClear = ViewBindings.findChildViewById(rootView, id);
      if (numClear == null) {
        break missingId;
      }

      id = R.id.num_del;
      TextView numDel = ViewBindings.findChildViewById(rootView, id);
      if (numDel == null) {
        break missingId;
      }

      // ok_tv is checked last, so its absence is reported only when all fourteen earlier views are
      // present.
      id = R.id.ok_tv;
      TextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after every lookup
      // has succeeded.
      return new DialogProductFinishByQtyBinding((LinearLayout) rootView, closeIv, inputTv, num0,
          num1, num2, num3, num4, num5, num6, num7, num8, num9, numClear, numDel, okTv);
    }
    // Reached only through a break; getResourceName turns the failed id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
