/*
 * Binds the stock input dialog's view tree, nineteen required descendants under a LinearLayout
 * root, to typed final fields. inflate builds the tree from R.layout.dialog_stock_input and always
 * passes the layout root to bind. bind searches for each child by id in a fixed order and stops at
 * the first one missing, throwing with that view's resource name. Only when all nineteen are found
 * does it call the private constructor, which stores them unchanged. The fields expose views only,
 * so text, visibility and listeners are all set by callers.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class DialogStockInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView barcodeTv;

  @NonNull
  public final LinearLayout baseQtyLl;

  @NonNull
  public final TextView baseQtyTv;

  @NonNull
  public final TextView baseUnitTv;

  @NonNull
  public final TextView bigProductQtyTv;

  @NonNull
  public final TextView bigProductUnitTv;

  @NonNull
  public final LinearLayout caseQtyLl;

  @NonNull
  public final ImageButton closeIb;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final ImageView pictureIv;

  @NonNull
  public final LinearLayout qtyLl;

  @NonNull
  public final TextView qtyTitleTv;

  @NonNull
  public final TextView qtyTv;

  /**
   * A separate descendant with id root_ll, not the same object as rootView. findChildViewById
   * never matches the root itself, so this id must sit on some view below it.
   */
  @NonNull
  public final LinearLayout rootLl;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final TextView textTv;

  @NonNull
  public final ImageView unitArrowIv;

  @NonNull
  public final LinearLayout unitLl;

  @NonNull
  public final TextView unitTv;

  /**
   * The nineteen views arrive positionally, and many share the type TextView or LinearLayout. An
   * argument order that differs from bind's call would still compile but wire fields to the wrong
   * views, so the two lists must be kept in the same order.
   */
  private DialogStockInputBinding(@NonNull LinearLayout rootView, @NonNull TextView barcodeTv,
      @NonNull LinearLayout baseQtyLl, @NonNull TextView baseQtyTv, @NonNull TextView baseUnitTv,
      @NonNull TextView bigProductQtyTv, @NonNull TextView bigProductUnitTv,
      @NonNull LinearLayout caseQtyLl, @NonNull ImageButton closeIb, @NonNull TextView nameTv,
      @NonNull ImageView pictureIv, @NonNull LinearLayout qtyLl, @NonNull TextView qtyTitleTv,
      @NonNull TextView qtyTv, @NonNull LinearLayout rootLl, @NonNull TextView stockTv,
      @NonNull TextView textTv, @NonNull ImageView unitArrowIv, @NonNull LinearLayout unitLl,
      @NonNull TextView unitTv) {
    this.rootView = rootView;
    this.barcodeTv = barcodeTv;
    this.baseQtyLl = baseQtyLl;
    this.baseQtyTv = baseQtyTv;
    this.baseUnitTv = baseUnitTv;
    this.bigProductQtyTv = bigProductQtyTv;
    this.bigProductUnitTv = bigProductUnitTv;
    this.caseQtyLl = caseQtyLl;
    this.closeIb = closeIb;
    this.nameTv = nameTv;
    this.pictureIv = pictureIv;
    this.qtyLl = qtyLl;
    this.qtyTitleTv = qtyTitleTv;
    this.qtyTv = qtyTv;
    this.rootLl = rootLl;
    this.stockTv = stockTv;
    this.textTv = textTv;
    this.unitArrowIv = unitArrowIv;
    this.unitLl = unitLl;
    this.unitTv = unitTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStockInputBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and there is no attachment, so the tree is returned detached and without
    // container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStockInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // root is the layout root because attachToRoot is always false. With attachToParent true the
    // view is added afterwards, and a null parent then throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_stock_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStockInputBinding bind(@NonNull View rootView) {
    int id;
    // Every step sets id before its lookup, so on a break id names the first absent view. For
    // example, if case_qty_ll is missing, the six earlier views are found, the seventh check
    // breaks, and close_ib through unit_tv are never searched.
    missingId: {
      id = R.id.barcode_tv;
      // The returned view is cast to the declared type on assignment. A descendant with this id
      // but another class, such as an EditText where a TextView is declared, passes only if it is
      // a subclass; otherwise it throws ClassCastException.
      TextView barcodeTv = ViewBindings.findChildViewById(rootView, id);
      if (barcodeTv == null) {
        break missingId;
      }

      id = R.id.base_qty_ll;
      LinearLayout baseQtyLl = ViewBindings.findChildViewById(rootView, id);
      if (baseQtyLl == null) {
        break missingId;
      }

      id = R.id.base_qty_tv;
      TextView baseQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (baseQtyTv == null) {
        break missingId;
      }

      id = R.id.base_unit_tv;
      TextView baseUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (baseUnitTv == null) {
        break missingId;
      }

      id = R.id.big_product_qty_tv;
      TextView bigProductQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (bigProductQtyTv == null) {
        break missingId;
      }

      id = R.id.big_product_unit_tv;
      TextView bigProductUnitTv = ViewBindings.findChildViewById(rootView, id);
      if (bigProductUnitTv == null) {
        break missingId;
      }

      id = R.id.case_qty_ll;
      LinearLayout caseQtyLl = ViewBindings.findChildViewById(rootView, id);
      if (caseQtyLl == null) {
        break missingId;
      }

      // The lookup is scoped to this rootView's descendants, so ids reused by other layouts, such
      // as close_ib and name_tv, resolve only within this tree.
      id = R.id.close_ib;
      ImageButton closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      ImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.qty_ll;
      LinearLayout qtyLl = ViewBindings.findChildViewById(rootView, id);
      if (qtyLl == null) {
        break missingId;
      }

      id = R.id.qty_title_tv;
      TextView qtyTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTitleTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.root_ll;
      LinearLayout rootLl = ViewBindings.findChildViewById(rootView, id);
      if (rootLl == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.text_tv;
      TextView textTv = ViewBindings.findChildViewById(rootView, id);
      if (textTv == null) {
        break missingId;
      }

      id = R.id.unit_arrow_iv;
      ImageView unitArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (unitArrowIv == null) {
        break missingId;
      }

      id = R.id.unit_ll;
      LinearLayout unitLl = ViewBindings.findChildViewById(rootView, id);
      if (unitLl == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed. The root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new DialogStockInputBinding((LinearLayout) rootView, barcodeTv, baseQtyLl, baseQtyTv,
          baseUnitTv, bigProductQtyTv, bigProductUnitTv, caseQtyLl, closeIb, nameTv, pictureIv,
          qtyLl, qtyTitleTv, qtyTv, rootLl, stockTv, textTv, unitArrowIv, unitLl, unitTv);
    }
    // getResourceName converts the int id saved at the break into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
