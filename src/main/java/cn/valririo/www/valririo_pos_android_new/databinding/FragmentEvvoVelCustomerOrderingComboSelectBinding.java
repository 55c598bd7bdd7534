/*
 * Binds the fragment_evvo_vel_customer_ordering_combo_select layout to typed fields. The inflate
 * overloads inflate it and hand the root to bind, which looks up each child ID in order, throws on
 * the first absent one and otherwise builds the immutable binding through the private constructor.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class FragmentEvvoVelCustomerOrderingComboSelectBinding implements ViewBinding {
  /**
   * Root passed to bind and returned by getRoot; bind casts it to LinearLayout, so any other root
   * type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All public fields are final and non-null after bind, each holding the child whose ID is its
   * name in snake_case, such as addIv for R.id.add_iv.
   */
  @NonNull
  public final ImageView addIv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView imageIndexTv;

  @NonNull
  public final ViewPager imageVp;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final ExpandableListView optionLv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ListView regularLv;

  /**
   * Plain View type, so this lookup can fail only when R.id.regular_title is absent, whatever view
   * class carries it.
   */
  @NonNull
  public final View regularTitle;

  @NonNull
  public final ImageView subIv;

  /**
   * Parameter order must match the argument list in bind; the ImageView and TextView runs would
   * still compile if two of them were swapped.
   */
  private FragmentEvvoVelCustomerOrderingComboSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addIv, @NonNull ImageView closeIv, @NonNull TextView imageIndexTv,
      @NonNull ViewPager imageVp, @NonNull TextView nameTv, @NonNull Button okBtn,
      @NonNull ExpandableListView optionLv, @NonNull TextView priceTv, @NonNull TextView qtyTv,
      @NonNull ListView regularLv, @NonNull View regularTitle, @NonNull ImageView subIv) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.closeIv = closeIv;
    this.imageIndexTv = imageIndexTv;
    this.imageVp = imageVp;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.optionLv = optionLv;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.regularLv = regularLv;
    this.regularTitle = regularTitle;
    this.subIv = subIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvoVelCustomerOrderingComboSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root stays detached, and its layout_ attributes are not
    // applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvoVelCustomerOrderingComboSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout root, not parent, is returned; when
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_customer_ordering_combo_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvoVelCustomerOrderingComboSelectBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break it names the missing view.
    int id;
    // A failed lookup breaks out of this block to the throw; only the first missing ID in this
    // order is reported.
    missingId: {
      id = R.id.add_iv;
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.image_index_tv;
      TextView imageIndexTv = ViewBindings.findChildViewById(rootView, id);
      if (imageIndexTv == null) {
        break missingId;
      }

      id = R.id.image_vp;
      ViewPager imageVp = ViewBindings.findChildViewById(rootView, id);
      if (imageVp == null) {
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

      id = R.id.option_lv;
      ExpandableListView optionLv = ViewBindings.findChildViewById(rootView, id);
      if (optionLv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.regular_lv;
      ListView regularLv = ViewBindings.findChildViewById(rootView, id);
      if (regularLv == null) {
        break missingId;
      }

      id = R.id.regular_title;
      View regularTitle = ViewBindings.findChildViewById(rootView, id);
      if (regularTitle == null) {
        break missingId;
      }

      id = R.id.sub_iv;
      ImageView subIv = ViewBindings.findChildViewById(rootView, id);
      if (subIv == null) {
        break missingId;
      }

      return new FragmentEvvoVelCustomerOrderingComboSelectBinding((LinearLayout) rootView, addIv,
          closeIv, imageIndexTv, imageVp, nameTv, okBtn, optionLv, priceTv, qtyTv, regularLv,
          regularTitle, subIv);
    }
    // Example: if add_iv and close_iv exist but image_index_tv does not, id is R.id.image_index_tv
    // here, and the message carries its package:id/image_index_tv name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
