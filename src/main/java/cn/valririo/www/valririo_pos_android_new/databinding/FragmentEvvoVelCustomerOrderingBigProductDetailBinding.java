/*
 * Gives typed access to the views of the fragment_evvo_vel_customer_ordering_big_product_detail
 * layout, replacing per-view findViewById calls at the call site. Control always ends in bind: the
 * one-argument inflate delegates to the three-argument one, which inflates the layout, optionally
 * attaches it and then binds it. bind fetches every child ID in turn and, at the first absent one,
 * leaves the block and throws with that ID's resource name; otherwise it builds the object through
 * the private constructor. The fields and root are fixed once constructed.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.lihang.ShadowLayout;
import cn.valririo.www.view.StaticListView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.valririo_pos_android_new.view.HtmlWebView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Only bind can construct an instance, because the constructor is private; ViewBinding lets shared
 * code fetch the root through getRoot without knowing this class.
 */
public final class FragmentEvvoVelCustomerOrderingBigProductDetailBinding implements ViewBinding {
  /**
   * The view handed to bind, kept so getRoot can return it; bind's cast means a root that is not a
   * LinearLayout raises ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field below is final and non-null, since bind builds the object only after all
   * lookups have returned a view; the field name is the camelCase form of the layout ID, for
   * instance addBtn for R.id.add_btn and htmlWebView for R.id.html_web_view.
   */
  @NonNull
  public final Button addBtn;

  @NonNull
  public final Button attrAddBtn;

  @NonNull
  public final Button attrBtn;

  @NonNull
  public final Button attrConfirmBtn;

  @NonNull
  public final LinearLayout attrContentLl;

  @NonNull
  public final LinearLayout attrEmptyLl;

  @NonNull
  public final LinearLayout attrLayout;

  @NonNull
  public final LinearLayout attrListLl;

  @NonNull
  public final TextView attrQtyTv;

  @NonNull
  public final Button attrSubtractBtn;

  /**
   * Typed as plain View, so only the absence of the ID, never the class of the view, can make this
   * lookup fail; maskView is looked up the same way.
   */
  @NonNull
  public final View cartCloseView;

  @NonNull
  public final LinearLayout cartListLl;

  @NonNull
  public final TextView cartQtyTv;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final LinearLayout currentPriceLl;

  @NonNull
  public final LinearLayout endLl;

  @NonNull
  public final Button htmlCloseBtn;

  @NonNull
  public final Button htmlExpandBtn;

  @NonNull
  public final LinearLayout htmlExpandLl;

  @NonNull
  public final ShadowLayout htmlShadowLayout;

  @NonNull
  public final HtmlWebView htmlWebView;

  @NonNull
  public final TextView imgIndicatorTv;

  @NonNull
  public final ViewPager imgVp;

  @NonNull
  public final View maskView;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final FrameLayout nextFl;

  @NonNull
  public final FrameLayout previousFl;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Button selectAttrBtn;

  @NonNull
  public final StaticListView specificationSlv;

  @NonNull
  public final TextView specificationTv;

  @NonNull
  public final Button subtractBtn;

  /**
   * One of two RecyclerView fields, along with recyclerView; they differ only by the ID each was
   * found under.
   */
  @NonNull
  public final RecyclerView tagRv;

  @NonNull
  public final TextView tagTv;

  /**
   * Assigns the views exactly as received. Several parameters share a type, such as the four
   * Buttons at the start or the LinearLayouts that follow them, so an argument moved out of place
   * in bind would compile and attach a field to the wrong view; the call in bind must follow this
   * order.
   */
  private FragmentEvvoVelCustomerOrderingBigProductDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Button addBtn, @NonNull Button attrAddBtn, @NonNull Button attrBtn,
      @NonNull Button attrConfirmBtn, @NonNull LinearLayout attrContentLl,
      @NonNull LinearLayout attrEmptyLl, @NonNull LinearLayout attrLayout,
      @NonNull LinearLayout attrListLl, @NonNull TextView attrQtyTv,
      @NonNull Button attrSubtractBtn, @NonNull View cartCloseView,
      @NonNull LinearLayout cartListLl, @NonNull TextView cartQtyTv, @NonNull ImageView closeIv,
      @NonNull LinearLayout contentLl, @NonNull LinearLayout currentPriceLl,
      @NonNull LinearLayout endLl, @NonNull Button htmlCloseBtn, @NonNull Button htmlExpandBtn,
      @NonNull LinearLayout htmlExpandLl, @NonNull ShadowLayout htmlShadowLayout,
      @NonNull HtmlWebView htmlWebView, @NonNull TextView imgIndicatorTv, @NonNull ViewPager imgVp,
      @NonNull View maskView, @NonNull TextView nameTv, @NonNull FrameLayout nextFl,
      @NonNull FrameLayout previousFl, @NonNull TextView priceTv, @NonNull TextView qtyTv,
      @NonNull RecyclerView recyclerView, @NonNull Button selectAttrBtn,
      @NonNull StaticListView specificationSlv, @NonNull TextView specificationTv,
      @NonNull Button subtractBtn, @NonNull RecyclerView tagRv, @NonNull TextView tagTv) {
    // Plain assignments with no checks; the values are non-null because bind, the only caller,
    // checks each one first.
    this.rootView = rootView;
    this.addBtn = addBtn;
    this.attrAddBtn = attrAddBtn;
    this.attrBtn = attrBtn;
    this.attrConfirmBtn = attrConfirmBtn;
    this.attrContentLl = attrContentLl;
    this.attrEmptyLl = attrEmptyLl;
    this.attrLayout = attrLayout;
    this.attrListLl = attrListLl;
    this.attrQtyTv = attrQtyTv;
    this.attrSubtractBtn = attrSubtractBtn;
    this.cartCloseView = cartCloseView;
    this.cartListLl = cartListLl;
    this.cartQtyTv = cartQtyTv;
    this.closeIv = closeIv;
    this.contentLl = contentLl;
    this.currentPriceLl = currentPriceLl;
    this.endLl = endLl;
    this.htmlCloseBtn = htmlCloseBtn;
    this.htmlExpandBtn = htmlExpandBtn;
    this.htmlExpandLl = htmlExpandLl;
    this.htmlShadowLayout = htmlShadowLayout;
    this.htmlWebView = htmlWebView;
    this.imgIndicatorTv = imgIndicatorTv;
    this.imgVp = imgVp;
    this.maskView = maskView;
    this.nameTv = nameTv;
    this.nextFl = nextFl;
    this.previousFl = previousFl;
    this.priceTv = priceTv;
    this.qtyTv = qtyTv;
    this.recyclerView = recyclerView;
    this.selectAttrBtn = selectAttrBtn;
    this.specificationSlv = specificationSlv;
    this.specificationTv = specificationTv;
    this.subtractBtn = subtractBtn;
    this.tagRv = tagRv;
    this.tagTv = tagTv;
  }

  /**
   * Returns the LinearLayout given to bind; the covariant return type spares callers a cast from
   * View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes are not turned into layout params, and the
   * view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false is required here, since true would make the other overload call addView on the
    // null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because that case calls
   * parent.addView.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false, so inflate returns the layout root rather than parent,
    // which is what bind must receive; parent is still passed so that its layout params type
    // applies.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_customer_ordering_big_product_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because binding happens after any attachment, a failing bind leaves the root already added
    // to parent when attachToParent is true.
    return bind(root);
  }

  /**
   * rootView need not come from the inflate overloads, but its descendants must carry all the IDs
   * below. ViewBindings.findChildViewById searches beneath rootView, and each result is assigned
   * to a typed local, so a child with a matching ID but an incompatible class throws
   * ClassCastException instead of the missing-ID error.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigProductDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it names the view that was not found.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the return and reaching the
    // throw after it. The checks run in the order written, so with several IDs missing only the
    // earliest is reported.
    missingId: {
      id = R.id.add_btn;
      Button addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      id = R.id.attr_add_btn;
      Button attrAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (attrAddBtn == null) {
        break missingId;
      }

      id = R.id.attr_btn;
      Button attrBtn = ViewBindings.findChildViewById(rootView, id);
      if (attrBtn == null) {
        break missingId;
      }

      id = R.id.attr_confirm_btn;
      Button attrConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (attrConfirmBtn == null) {
        break missingId;
      }

      id = R.id.attr_content_ll;
      LinearLayout attrContentLl = ViewBindings.findChildViewById(rootView, id);
      if (attrContentLl == null) {
        break missingId;
      }

      id = R.id.attr_empty_ll;
      LinearLayout attrEmptyLl = ViewBindings.findChildViewById(rootView, id);
      if (attrEmptyLl == null) {
        break missingId;
      }

      id = R.id.attr_layout;
      LinearLayout attrLayout = ViewBindings.findChildViewById(rootView, id);
      if (attrLayout == null) {
        break missingId;
      }

      id = R.id.attr_list_ll;
      LinearLayout attrListLl = ViewBindings.findChildViewById(rootView, id);
      if (attrListLl == null) {
        break missingId;
      }

      id = R.id.attr_qty_tv;
      TextView attrQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (attrQtyTv == null) {
        break missingId;
      }

      id = R.id.attr_subtract_btn;
      Button attrSubtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (attrSubtractBtn == null) {
        break missingId;
      }

      id = R.id.cart_close_view;
      View cartCloseView = ViewBindings.findChildViewById(rootView, id);
      if (cartCloseView == null) {
        break missingId;
      }

      id = R.id.cart_list_ll;
      LinearLayout cartListLl = ViewBindings.findChildViewById(rootView, id);
      if (cartListLl == null) {
        break missingId;
      }

      id = R.id.cart_qty_tv;
      TextView cartQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (cartQtyTv == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.current_price_ll;
      LinearLayout currentPriceLl = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceLl == null) {
        break missingId;
      }

      id = R.id.end_ll;
      LinearLayout endLl = ViewBindings.findChildViewById(rootView, id);
      if (endLl == null) {
        break missingId;
      }

      id = R.id.html_close_btn;
      Button htmlCloseBtn = ViewBindings.findChildViewById(rootView, id);
      if (htmlCloseBtn == null) {
        break missingId;
      }

      id = R.id.html_expand_btn;
      Button htmlExpandBtn = ViewBindings.findChildViewById(rootView, id);
      if (htmlExpandBtn == null) {
        break missingId;
      }

      id = R.id.html_expand_ll;
      LinearLayout htmlExpandLl = ViewBindings.findChildViewById(rootView, id);
      if (htmlExpandLl == null) {
        break missingId;
      }

      id = R.id.html_shadow_layout;
      ShadowLayout htmlShadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (htmlShadowLayout == null) {
        break missingId;
      }

      id = R.id.html_web_view;
      HtmlWebView htmlWebView = ViewBindings.findChildViewById(rootView, id);
      if (htmlWebView == null) {
        break missingId;
      }

      id = R.id.img_indicator_tv;
      TextView imgIndicatorTv = ViewBindings.findChildViewById(rootView, id);
      if (imgIndicatorTv == null) {
        break missingId;
      }

      id = R.id.img_vp;
      ViewPager imgVp = ViewBindings.findChildViewById(rootView, id);
      if (imgVp == null) {
        break missingId;
      }

      id = R.id.mask_view;
      View maskView = ViewBindings.findChildViewById(rootView, id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.next_fl;
      FrameLayout nextFl = ViewBindings.findChildViewById(rootView, id);
      if (nextFl == null) {
        break missingId;
      }

      id = R.id.previous_fl;
      FrameLayout previousFl = ViewBindings.findChildViewById(rootView, id);
      if (previousFl == null) {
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

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.select_attr_btn;
      Button selectAttrBtn = ViewBindings.findChildViewById(rootView, id);
      if (selectAttrBtn == null) {
        break missingId;
      }

      id = R.id.specification_slv;
      StaticListView specificationSlv = ViewBindings.findChildViewById(rootView, id);
      if (specificationSlv == null) {
        break missingId;
      }

      id = R.id.specification_tv;
      TextView specificationTv = ViewBindings.findChildViewById(rootView, id);
      if (specificationTv == null) {
        break missingId;
      }

      id = R.id.subtract_btn;
      Button subtractBtn = ViewBindings.findChildViewById(rootView, id);
      if (subtractBtn == null) {
        break missingId;
      }

      id = R.id.tag_rv;
      RecyclerView tagRv = ViewBindings.findChildViewById(rootView, id);
      if (tagRv == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      // Runs only once all lookups have succeeded, so every constructor argument is non-null.
      return new FragmentEvvoVelCustomerOrderingBigProductDetailBinding((LinearLayout) rootView,
          addBtn, attrAddBtn, attrBtn, attrConfirmBtn, attrContentLl, attrEmptyLl, attrLayout,
          attrListLl, attrQtyTv, attrSubtractBtn, cartCloseView, cartListLl, cartQtyTv, closeIv,
          contentLl, currentPriceLl, endLl, htmlCloseBtn, htmlExpandBtn, htmlExpandLl,
          htmlShadowLayout, htmlWebView, imgIndicatorTv, imgVp, maskView, nameTv, nextFl,
          previousFl, priceTv, qtyTv, recyclerView, selectAttrBtn, specificationSlv,
          specificationTv, subtractBtn, tagRv, tagTv);
    }
    // Example: if the first seven lookups succeed and attr_list_ll is absent, id equals
    // R.id.attr_list_ll at the break, and getResourceName gives its full package:id/attr_list_ll
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
