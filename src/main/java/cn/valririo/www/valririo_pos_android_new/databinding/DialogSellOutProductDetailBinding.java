/*
 * Gives typed access to dialog_sell_out_product_detail. Its views include a name and stock label,
 * a keypad of digit and editing keys, an input display, a reason list, a remark field, and ok,
 * cancel and close controls. Both inflate overloads end in bind, which resolves 22 ids in a fixed
 * order and builds the binding only when all exist. The first missing id aborts with a
 * NullPointerException that names it. The binding only holds references; it sets no listeners,
 * text or adapters.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogSellOutProductDetailBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout. bind casts the given view only when it calls the constructor,
   * after every id lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final ImageView closeImage;

  /**
   * Unlike its neighbours, this field keeps the Tv suffix of its id, input_tv. It is a TextView,
   * so it displays a value rather than accepting typed text.
   */
  @NonNull
  public final TextView inputTv;

  @NonNull
  public final TextView nameText;

  /**
   * num0Text through num9Text hold one key per digit, bound from num_0 to num_9. The four fields
   * after them hold the clear, delete, dot and set-zero keys.
   */
  @NonNull
  public final TextView num0Text;

  @NonNull
  public final TextView num1Text;

  @NonNull
  public final TextView num2Text;

  @NonNull
  public final TextView num3Text;

  @NonNull
  public final TextView num4Text;

  @NonNull
  public final TextView num5Text;

  @NonNull
  public final TextView num6Text;

  @NonNull
  public final TextView num7Text;

  @NonNull
  public final TextView num8Text;

  @NonNull
  public final TextView num9Text;

  @NonNull
  public final TextView numClearText;

  @NonNull
  public final TextView numDeleteText;

  @NonNull
  public final TextView numDotText;

  @NonNull
  public final TextView numSetZeroText;

  @NonNull
  public final TextView okText;

  /**
   * A RecyclerView found under reason_rv. bind attaches no adapter or layout manager, so it shows
   * nothing until one is set.
   */
  @NonNull
  public final RecyclerView reasonRecyclerView;

  /**
   * The only editable text view in this binding; the keypad entries are plain TextViews.
   */
  @NonNull
  public final EditText remarkEditText;

  @NonNull
  public final TextView stockText;

  /**
   * Private: every instance comes from bind, which checks each of the 22 views for null before
   * this runs.
   */
  private DialogSellOutProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelText, @NonNull ImageView closeImage, @NonNull TextView inputTv,
      @NonNull TextView nameText, @NonNull TextView num0Text, @NonNull TextView num1Text,
      @NonNull TextView num2Text, @NonNull TextView num3Text, @NonNull TextView num4Text,
      @NonNull TextView num5Text, @NonNull TextView num6Text, @NonNull TextView num7Text,
      @NonNull TextView num8Text, @NonNull TextView num9Text, @NonNull TextView numClearText,
      @NonNull TextView numDeleteText, @NonNull TextView numDotText, @NonNull TextView numSetZeroText,
      @NonNull TextView okText, @NonNull RecyclerView reasonRecyclerView,
      @NonNull EditText remarkEditText, @NonNull TextView stockText) {
    this.rootView = rootView;
    this.cancelText = cancelText;
    this.closeImage = closeImage;
    this.inputTv = inputTv;
    this.nameText = nameText;
    this.num0Text = num0Text;
    this.num1Text = num1Text;
    this.num2Text = num2Text;
    this.num3Text = num3Text;
    this.num4Text = num4Text;
    this.num5Text = num5Text;
    this.num6Text = num6Text;
    this.num7Text = num7Text;
    this.num8Text = num8Text;
    this.num9Text = num9Text;
    this.numClearText = numClearText;
    this.numDeleteText = numDeleteText;
    this.numDotText = numDotText;
    this.numSetZeroText = numSetZeroText;
    this.okText = okText;
    this.reasonRecyclerView = reasonRecyclerView;
    this.remarkEditText = remarkEditText;
    this.stockText = stockText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSellOutProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root gets no parent-derived layout params and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSellOutProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies layout params, because the inflater's own attach
    // flag is false. The optional add below requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_sell_out_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSellOutProductDetailBinding bind(@NonNull View rootView) {
    int id;
    // Before each lookup, id is set to the id being searched. A break out of this block therefore
    // leaves the failing id for the message below.
    missingId: {
      id = R.id.cancel_tv;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.input_tv;
      TextView inputTv = ViewBindings.findChildViewById(rootView, id);
      if (inputTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.num_0;
      TextView num0Text = ViewBindings.findChildViewById(rootView, id);
      if (num0Text == null) {
        break missingId;
      }

      id = R.id.num_1;
      TextView num1Text = ViewBindings.findChildViewById(rootView, id);
      if (num1Text == null) {
        break missingId;
      }

      id = R.id.num_2;
      TextView num2Text = ViewBindings.findChildViewById(rootView, id);
      if (num2Text == null) {
        break missingId;
      }

      id = R.id.num_3;
      TextView num3Text = ViewBindings.findChildViewById(rootView, id);
      if (num3Text == null) {
        break missingId;
      }

      id = R.id.num_4;
      TextView num4Text = ViewBindings.findChildViewById(rootView, id);
      if (num4Text == null) {
        break missingId;
      }

      id = R.id.num_5;
      TextView num5Text = ViewBindings.findChildViewById(rootView, id);
      if (num5Text == null) {
        break missingId;
      }

      id = R.id.num_6;
      TextView num6Text = ViewBindings.findChildViewById(rootView, id);
      if (num6Text == null) {
        break missingId;
      }

      id = R.id.num_7;
      TextView num7Text = ViewBindings.findChildViewById(rootView, id);
      if (num7Text == null) {
        break missingId;
      }

      id = R.id.num_8;
      TextView num8Text = ViewBindings.findChildViewById(rootView, id);
      if (num8Text == null) {
        break missingId;
      }

      id = R.id.num_9;
      TextView num9Text = ViewBindings.findChildViewById(rootView, id);
      if (num9Text == null) {
        break missingId;
      }

      id = R.id.num_clear;
      TextView numClearText = ViewBindings.findChildViewById(rootView, id);
      if (numClearText == null) {
        break missingId;
      }

      id = R.id.num_del;
      TextView numDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (numDeleteText == null) {
        break missingId;
      }

      id = R.id.num_dot;
      TextView numDotText = ViewBindings.findChildViewById(rootView, id);
      if (numDotText == null) {
        break missingId;
      }

      id = R.id.num_set_zero;
      TextView numSetZeroText = ViewBindings.findChildViewById(rootView, id);
      if (numSetZeroText == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      TextView okText = ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.id.reason_rv;
      RecyclerView reasonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (reasonRecyclerView == null) {
        break missingId;
      }

      id = R.id.remark_et;
      EditText remarkEditText = ViewBindings.findChildViewById(rootView, id);
      if (remarkEditText == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      // The LinearLayout cast is the last check, so a root of another type passes all 22 lookups
      // and then fails with ClassCastException.
      return new DialogSellOutProductDetailBinding((LinearLayout) rootView, cancelText, closeImage,
          inputTv, nameText, num0Text, num1Text, num2Text, num3Text, num4Text, num5Text, num6Text,
          num7Text, num8Text, num9Text, numClearText, numDeleteText, numDotText, numSetZeroText,
          okText, reasonRecyclerView, remarkEditText, stockText);
    }
    // Example: if num_dot is absent, the 16 lookups before it succeed and id is R.id.num_dot at
    // the break. The thrown message then ends with the resource name package:id/num_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
