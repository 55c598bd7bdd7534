/*
 * Binds the printer_bottom_ll layout, whose root is a LinearLayout, to six child views: three kept
 * only as View and three as a TextView or Button. inflate creates the tree and passes it to bind.
 * bind resolves the six ids in field order and stops at the first absent one, so a binding exists
 * only with every view found.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PrinterBottomLlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as View, so only View methods such as listeners and visibility are reachable through
   * this field without a cast.
   */
  @NonNull
  public final View btnConfirm;

  @NonNull
  public final View btnRedo;

  @NonNull
  public final View btnTestPrint;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final Button testPrintBtn;

  private PrinterBottomLlBinding(@NonNull LinearLayout rootView, @NonNull View btnConfirm,
      @NonNull View btnRedo, @NonNull View btnTestPrint, @NonNull TextView cancelTv,
      @NonNull Button okBtn, @NonNull Button testPrintBtn) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnRedo = btnRedo;
    this.btnTestPrint = btnTestPrint;
    this.cancelTv = cancelTv;
    this.okBtn = okBtn;
    this.testPrintBtn = testPrintBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrinterBottomLlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrinterBottomLlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns it rather than the parent; addView
    // below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.printer_bottom_ll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrinterBottomLlBinding bind(@NonNull View rootView) {
    // Tracks the last id tried; breaking out of the labeled block leaves it on the missing view
    // for the error below.
    int id;
    missingId: {
      id = R.id.btn_confirm;
      View btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_redo;
      View btnRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnRedo == null) {
        break missingId;
      }

      id = R.id.btn_test_print;
      View btnTestPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnTestPrint == null) {
        break missingId;
      }

      id = R.id.cancel_tv;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.test_print_btn;
      Button testPrintBtn = ViewBindings.findChildViewById(rootView, id);
      if (testPrintBtn == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast requires a LinearLayout
      // root.
      return new PrinterBottomLlBinding((LinearLayout) rootView, btnConfirm, btnRedo, btnTestPrint,
          cancelTv, okBtn, testPrintBtn);
    }
    // getResourceName turns the int id into a readable name such as package:id/ok_btn, which the
    // NullPointerException carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
