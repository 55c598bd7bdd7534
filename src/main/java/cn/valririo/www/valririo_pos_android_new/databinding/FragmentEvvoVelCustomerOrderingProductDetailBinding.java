/*
 * Gives typed, non-null access to the views of the
 * fragment_evvo_vel_customer_ordering_product_detail layout. Callers either inflate the layout
 * through one of the two inflate overloads or pass an already inflated root to bind, and both
 * paths end in bind. bind looks up each required child by ID in a fixed order, fails on the first
 * one that is absent, and otherwise hands every view to the private constructor. The resulting
 * object only stores references and never changes the views; getRoot returns the same root that
 * was bound, which must be a LinearLayout.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * The constructor is private, so instances come only from bind, and every public field is
 * therefore non-null on any instance a caller holds.
 */
public final class FragmentEvvoVelCustomerOrderingProductDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addIv;

  @NonNull
  public final ViewPager bigImageViewPager;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final TextView pageIndicatorTv;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final ListView specListView;

  @NonNull
  public final TextView specTitleTv;

  @NonNull
  public final ImageView subIv;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final RecyclerView tagRecyclerView;

  private FragmentEvvoVelCustomerOrderingProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addIv, @NonNull ViewPager bigImageViewPager, @NonNull ImageView closeIv,
      @NonNull Button okBtn, @NonNull TextView pageIndicatorTv, @NonNull TextView priceTv,
      @NonNull TextView productNameTv, @NonNull TextView qtyTv, @NonNull ListView specListView,
      @NonNull TextView specTitleTv, @NonNull ImageView subIv, @NonNull LinearLayout tagLayout,
      @NonNull RecyclerView tagRecyclerView) {
    this.rootView = rootView;
    this.addIv = addIv;
    this.bigImageViewPager = bigImageViewPager;
    this.closeIv = closeIv;
    this.okBtn = okBtn;
    this.pageIndicatorTv = pageIndicatorTv;
    this.priceTv = priceTv;
    this.productNameTv = productNameTv;
    this.qtyTv = qtyTv;
    this.specListView = specListView;
    this.specTitleTv = specTitleTv;
    this.subIv = subIv;
    this.tagLayout = tagLayout;
    this.tagRecyclerView = tagRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build layout parameters, so the
   * root's layout_ attributes from the XML are not applied and nothing is attached.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvoVelCustomerOrderingProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout parameters are built for it, but attachment is forced off so
    // the inflater returns the layout's own root; with attachment on it would return the parent,
    // and bind would then search from the wrong view.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_customer_ordering_product_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvoVelCustomerOrderingProductDetailBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so when the labelled block is left early it holds exactly
    // the ID that was not found.
    int id;
    missingId: {
      id = R.id.add_iv;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when no match exists; the result is cast on assignment, so a view
      // of another class throws ClassCastException here instead of reaching the missing-view path.
      ImageView addIv = ViewBindings.findChildViewById(rootView, id);
      if (addIv == null) {
        break missingId;
      }

      id = R.id.big_image_view_pager;
      ViewPager bigImageViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bigImageViewPager == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.page_indicator_tv;
      TextView pageIndicatorTv = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorTv == null) {
        break missingId;
      }

      id = R.id.price_tv;
      TextView priceTv = ViewBindings.findChildViewById(rootView, id);
      if (priceTv == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.qty_tv;
      TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
      if (qtyTv == null) {
        break missingId;
      }

      id = R.id.spec_list_view;
      ListView specListView = ViewBindings.findChildViewById(rootView, id);
      if (specListView == null) {
        break missingId;
      }

      id = R.id.spec_title_tv;
      TextView specTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (specTitleTv == null) {
        break missingId;
      }

      id = R.id.sub_iv;
      ImageView subIv = ViewBindings.findChildViewById(rootView, id);
      if (subIv == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.tag_recycler_view;
      RecyclerView tagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagRecyclerView == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast requires the bound root to be a
      // LinearLayout, otherwise it throws ClassCastException.
      return new FragmentEvvoVelCustomerOrderingProductDetailBinding((LinearLayout) rootView, addIv,
          bigImageViewPager, closeIv, okBtn, pageIndicatorTv, priceTv, productNameTv, qtyTv,
          specListView, specTitleTv, subIv, tagLayout, tagRecyclerView);
    }
    // getResourceName turns the integer back into a name of the form package:id/entry, so a
    // missing sub_iv produces a message ending in id/sub_iv rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
