/*
 * Binds the fragment_popup_add_product_attribute layout to typed fields for its buttons, three
 * EditText inputs, a close ImageButton and a title row. inflate creates the layout, optionally
 * adds it to a parent and calls bind, which looks up each view by ID in a fixed order. A missing
 * view ends bind with a NullPointerException naming its ID; otherwise the private constructor
 * stores every reference and getRoot returns the LinearLayout root.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentPopupAddProductAttributeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addBtn;

  @NonNull
  public final EditText attrNameEt;

  @NonNull
  public final EditText attrValueEt;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final EditText qtyEt;

  @NonNull
  public final Button subtractBtn;

  /**
   * title_bar is typed LinearLayout in this layout, whereas the service-fee layout binds the same
   * ID name as a ValririoTitleBar; each binding follows its own layout file.
   */
  @NonNull
  public final LinearLayout titleBar;

  private FragmentPopupAddProductAttributeBinding(@NonNull LinearLayout rootView,
      @NonNull Button addBtn, @NonNull EditText attrNameEt, @NonNull EditText attrValueEt,
      @NonNull ImageButton closeIb, @NonNull Button okBtn, @NonNull EditText qtyEt,
      @NonNull Button subtractBtn, @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.attrNameEt = attrNameEt;
    this.attrValueEt = attrValueEt;
    this.closeIb = closeIb;
    this.okBtn = okBtn;
    this.qtyEt = qtyEt;
    this.subtractBtn = subtractBtn;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPopupAddProductAttributeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPopupAddProductAttributeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is off during inflation so this returns the layout root rather than the parent,
    // which keeps bind searching from the right view.
    View root = inflater.inflate(R.layout.fragment_popup_add_product_attribute, parent, false);
    // parent must be non-null when attachToParent is true; the root is added before bind runs, so
    // an incomplete layout is still attached when bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPopupAddProductAttributeBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, while
    // complete success returns from inside the block.
    missingId: {
      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.attr_name_et;
      // attr_name_et, attr_value_et and qty_et are each cast to EditText on assignment, so a plain
      // TextView at any of these IDs throws ClassCastException rather than a missing-view error.
      EditText attrNameEt = ViewBindings.findChildViewById(rootView, id);
      if (attrNameEt == null) {
        break missingId;
      }

      id = R.id.attr_value_et;
      EditText attrValueEt = ViewBindings.findChildViewById(rootView, id);
      if (attrValueEt == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.qty_et;
      EditText qtyEt = ViewBindings.findChildViewById(rootView, id);
      if (qtyEt == null) {
        break missingId;
      }

      id = R.id.subtract_btn;
      Button subtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtractBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // Last lookup; a layout lacking only title_bar passes every earlier check and fails here.
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, which matters because several are
      // Buttons and EditTexts and a swap would still compile.
      return new FragmentPopupAddProductAttributeBinding((LinearLayout) rootView, addBtn,
          attrNameEt, attrValueEt, closeIb, okBtn, qtyEt, subtractBtn, titleBar);
    }
    // id holds the ID of the failed lookup, turned into a readable package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
