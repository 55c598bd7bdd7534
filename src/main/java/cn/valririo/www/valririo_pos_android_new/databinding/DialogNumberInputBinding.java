/*
 * Exposes the number input dialog's views as typed fields. inflate builds
 * R.layout.dialog_number_input, adds it to the parent only when asked, and passes the root to
 * bind. bind resolves five ids in order and either constructs the binding or throws, naming the
 * first id it could not find.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;

/**
 * Binds the number input dialog's views. The layout must use ValririoDialogTitleBar for title_rl, or
 * the typed assignment in bind fails.
 */
public final class DialogNumberInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * The three text fields are typed AppCompatTextView, so the views behind amount_symbol_tv,
   * number_tv and sub_title_tv must be AppCompatTextView or a subclass, or the lookups in bind
   * throw ClassCastException.
   */
  @NonNull
  public final AppCompatTextView amountSymbolTv;

  /**
   * Only a FrameLayout container is bound here; nothing in this class fills or configures it.
   */
  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final AppCompatTextView numberTv;

  @NonNull
  public final AppCompatTextView subTitleTv;

  @NonNull
  public final ValririoDialogTitleBar titleRl;

  private DialogNumberInputBinding(@NonNull LinearLayout root,
      @NonNull AppCompatTextView amountSymbolTv, @NonNull FrameLayout keyboardFl,
      @NonNull AppCompatTextView numberTv, @NonNull AppCompatTextView subTitleTv,
      @NonNull ValririoDialogTitleBar titleRl) {
    this.root = root;
    this.amountSymbolTv = amountSymbolTv;
    this.keyboardFl = keyboardFl;
    this.numberTv = numberTv;
    this.subTitleTv = subTitleTv;
    this.titleRl = titleRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout width and height attributes are not applied as layout
    // params until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNumberInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to addView below; parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_number_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNumberInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.amount_symbol_tv;
      AppCompatTextView amountSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (amountSymbolTv == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
        break missingId;
      }

      id = R.id.number_tv;
      AppCompatTextView numberTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTv == null) {
        break missingId;
      }

      id = R.id.sub_title_tv;
      AppCompatTextView subTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subTitleTv == null) {
        break missingId;
      }

      id = R.id.title_rl;
      // title_rl is looked up last, so a missing title bar is reported only when all four earlier
      // views were found.
      ValririoDialogTitleBar titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      // Succeeds only when the inflated root is a LinearLayout; otherwise the cast throws
      // ClassCastException.
      return new DialogNumberInputBinding((LinearLayout) rootView, amountSymbolTv, keyboardFl,
          numberTv, subTitleTv, titleRl);
    }
    // Converts the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
