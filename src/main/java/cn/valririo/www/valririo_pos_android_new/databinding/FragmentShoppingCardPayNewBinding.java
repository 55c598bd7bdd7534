/*
 * Binds the fragment_shopping_card_pay_new layout to typed fields: a LinearLayout root holding
 * nine views, among them two buttons, a ListView and a ValririoDialogTitleBar. The inflate
 * overloads create the view tree and hand it to bind. bind resolves each id in turn and constructs
 * the binding only when all nine are present. A missing view stops the lookups and raises an
 * exception naming it, so a layout that drops or renames an id fails at bind time.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentShoppingCardPayNewBinding implements ViewBinding {
  /**
   * Same object bind received, and getRoot returns it unchanged. The layout's top-level element
   * must be a LinearLayout for the cast in bind to pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout amountLl;

  @NonNull
  public final TextView amountTv;

  @NonNull
  public final TextView balanceTv;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final ListView cardLv;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final ValririoDialogTitleBar titleBar;

  @NonNull
  public final TextView useInfoTv;

  /**
   * Only called by bind with nine non-null views, which keeps every public field non-null.
   */
  private FragmentShoppingCardPayNewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountLl, @NonNull TextView amountTv, @NonNull TextView balanceTv,
      @NonNull Button cancelBtn, @NonNull ListView cardLv, @NonNull TextView nameTv,
      @NonNull Button okBtn, @NonNull ValririoDialogTitleBar titleBar,
      @NonNull TextView useInfoTv) {
    this.rootView = rootView;
    this.amountLl = amountLl;
    this.amountTv = amountTv;
    this.balanceTv = balanceTv;
    this.cancelBtn = cancelBtn;
    this.cardLv = cardLv;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.titleBar = titleBar;
    this.useInfoTv = useInfoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root gets no container layout params and is not attached.
   */
  @NonNull
  public static FragmentShoppingCardPayNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingCardPayNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so the returned view is the layout root. When attachToParent
    // is set, the root is added to parent afterwards.
    View root = inflater.inflate(R.layout.fragment_shopping_card_pay_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingCardPayNewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding that lookup's id, which
    // the code after the block turns into the message.
    missingId: {
      id = R.id.amount_ll;
      LinearLayout amountLl = ViewBindings.findChildViewById(rootView, id);
      if (amountLl == null) {
        break missingId;
      }

      id = R.id.amount_tv;
      TextView amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.balance_tv;
      TextView balanceTv = ViewBindings.findChildViewById(rootView, id);
      if (balanceTv == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.card_lv;
      ListView cardLv = ViewBindings.findChildViewById(rootView, id);
      if (cardLv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // The found view is cast to ValririoDialogTitleBar through the generic return type. A view
      // of another class under title_bar throws ClassCastException here instead of returning null.
      ValririoDialogTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.use_info_tv;
      TextView useInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (useInfoTv == null) {
        break missingId;
      }

      return new FragmentShoppingCardPayNewBinding((LinearLayout) rootView, amountLl, amountTv,
          balanceTv, cancelBtn, cardLv, nameTv, okBtn, titleBar, useInfoTv);
    }
    // Resolves the failing id to its resource name for the message; the exception thrown is a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
