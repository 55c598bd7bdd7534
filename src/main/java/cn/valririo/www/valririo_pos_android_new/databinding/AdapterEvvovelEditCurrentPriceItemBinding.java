/*
 * Binds a LinearLayout root to twelve required children: text views for amount, currency, name,
 * quantity, subtotal, tag and title, a ListView, minus and plus Buttons, a price EditText and a
 * nested LinearLayout. inflate loads the layout and hands its root to bind, which resolves each ID
 * in the order the fields are declared and builds the binding only when all twelve are found. The
 * first failed lookup ends the search and throws a NullPointerException naming that ID. Callers
 * read and write the views through the final public fields; the binding holds no other state.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class AdapterEvvovelEditCurrentPriceItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final ListView comboList;

  @NonNull
  public final TextView currencyTv;

  /**
   * minusBtn and plusBtn are plain Button references; the binding wires no listeners to them.
   */
  @NonNull
  public final Button minusBtn;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button plusBtn;

  /**
   * priceEt is held as an EditText, so the view under price_et must be an EditText or a subclass
   * for bind to succeed.
   */
  @NonNull
  public final EditText priceEt;

  /**
   * priceLayout is a nested LinearLayout found by its own ID and is a separate view from rootView,
   * which getRoot returns.
   */
  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final TextView subtotalTv;

  @NonNull
  public final AppCompatTextView tagTv;

  @NonNull
  public final TextView titleTv;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   */
  private AdapterEvvovelEditCurrentPriceItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountTv, @NonNull ListView comboList, @NonNull TextView currencyTv,
      @NonNull Button minusBtn, @NonNull TextView nameTv, @NonNull Button plusBtn,
      @NonNull EditText priceEt, @NonNull LinearLayout priceLayout, @NonNull TextView qtyTv,
      @NonNull TextView subtotalTv, @NonNull AppCompatTextView tagTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.amountTv = amountTv;
    this.comboList = comboList;
    this.currencyTv = currencyTv;
    this.minusBtn = minusBtn;
    this.nameTv = nameTv;
    this.plusBtn = plusBtn;
    this.priceEt = priceEt;
    this.priceLayout = priceLayout;
    this.qtyTv = qtyTv;
    this.subtotalTv = subtotalTv;
    this.tagTv = tagTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not applied until the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand below; when attachToParent is true, parent must be non-null,
    // since addView is called on it directly.
    View root = inflater.inflate(R.layout.adapter_evvovel_edit_current_price_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterEvvovelEditCurrentPriceItemBinding bind(@NonNull View rootView) {
    int id;
    // Twelve lookups run in field order and each reassigns id first; if the first six resolve but
    // price_et is missing, the search stops there and the exception names price_et, leaving
    // price_layout and the rest unchecked.
    missingId: {
      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.combo_list;
      ListView comboList = ViewBindings.findChildViewById(rootView, id);
      if (comboList == null) {
        break missingId;
      }

      id = R.id.currency_tv;
      TextView currencyTv = ViewBindings.findChildViewById(rootView, id);
      if (currencyTv == null) {
        break missingId;
      }

      id = R.id.minus_btn;
      Button minusBtn = ViewBindings.findChildViewById(rootView, id);
      if (minusBtn == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.plus_btn;
      Button plusBtn = ViewBindings.findChildViewById(rootView, id);
      if (plusBtn == null) {
        break missingId;
      }

      id = R.id.price_et;
      // findChildViewById returns View erased to the target type, so a view of the wrong class
      // under this ID fails the assignment with ClassCastException rather than returning null.
      EditText priceEt = ViewBindings.findChildViewById(rootView, id);
      if (priceEt == null) {
        break missingId;
      }

      id = R.id.price_layout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      TextView subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      AppCompatTextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind was given a root of another
      // type.
      return new AdapterEvvovelEditCurrentPriceItemBinding((LinearLayout) rootView, amountTv,
          comboList, currencyTv, minusBtn, nameTv, plusBtn, priceEt, priceLayout, qtyTv, subtotalTv,
          tagTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
