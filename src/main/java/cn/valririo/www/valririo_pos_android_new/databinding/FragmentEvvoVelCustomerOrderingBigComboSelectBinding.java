/*
 * Holds typed references to the views of the fragment_evvo_vel_customer_ordering_big_combo_select
 * layout, so callers need no findViewById calls of their own. Both inflate overloads inflate that
 * layout and pass its root to bind, and bind can also be called on a root that was inflated
 * elsewhere. bind looks up each required child ID in a fixed order, stops at the first one that is
 * absent and throws naming it; it calls the private constructor only when every lookup succeeds.
 * After that the object never changes, and getRoot returns the same LinearLayout that was bound.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import com.lihang.ShadowLayout;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.view.StaticExpandableListView;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.valririo_pos_android_new.view.HtmlWebView;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root view;
 * instances come only from bind, because the constructor is private.
 */
public final class FragmentEvvoVelCustomerOrderingBigComboSelectBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy. bind casts its argument to LinearLayout when building the object,
   * so binding a root of any other type fails with ClassCastException even when every child ID is
   * present.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is final and, since bind returns only after all lookups succeed, non-null
   * for the whole life of the binding; each holds the child whose ID is the field name in
   * snake_case, for example backBtn for R.id.back_btn and tagPl for R.id.tag_pl.
   */
  @NonNull
  public final Button backBtn;

  @NonNull
  public final ShadowLayout backgroundLayout;

  @NonNull
  public final Button bottomBtn;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final LinearLayout cartListLayout;

  @NonNull
  public final Button checkoutBtn;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final Button comboBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final Button copyBtn;

  @NonNull
  public final Button dismissBtn;

  @NonNull
  public final LinearLayout endLl;

  @NonNull
  public final Button footerBtn;

  @NonNull
  public final TextView groupNameTv;

  @NonNull
  public final TextView groupQtyTv;

  @NonNull
  public final Button hideCartBtn;

  @NonNull
  public final Button hidePanelBtn;

  @NonNull
  public final HtmlWebView htmlView;

  @NonNull
  public final TextView imgIndicatorTv;

  @NonNull
  public final ViewPager imgVp;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final FrameLayout nextFl;

  @NonNull
  public final StaticExpandableListView optionComboElv;

  /**
   * Declared as plain View, so its lookup in bind can fail only when the ID is absent and never
   * because of the view's class; placeholderView behaves the same way.
   */
  @NonNull
  public final View overlayView;

  @NonNull
  public final LinearLayout panelLayout;

  @NonNull
  public final View placeholderView;

  @NonNull
  public final FrameLayout previousFl;

  @NonNull
  public final TextView priceTv;

  @NonNull
  public final Button qtyBtn;

  @NonNull
  public final TextView qtyTv;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final StaticListView regularLv;

  @NonNull
  public final TextView regularTv;

  @NonNull
  public final Button settleBtn;

  @NonNull
  public final Button shoppingCarBtn;

  @NonNull
  public final Button showPanelBtn;

  @NonNull
  public final PredicateLayout tagPl;

  @NonNull
  public final TextView titleTv;

  /**
   * Stores the views exactly as bind passes them. Many parameters share a type such as Button,
   * TextView or LinearLayout, so two swapped arguments in bind would still compile yet wire each
   * field to the wrong view; keep the argument list in bind in this parameter order.
   */
  private FragmentEvvoVelCustomerOrderingBigComboSelectBinding(@NonNull LinearLayout rootView,
      @NonNull Button backBtn, @NonNull ShadowLayout backgroundLayout, @NonNull Button bottomBtn,
      @NonNull Button cancelBtn, @NonNull LinearLayout cartListLayout, @NonNull Button checkoutBtn,
      @NonNull ImageView closeIv, @NonNull Button comboBtn, @NonNull Button confirmBtn,
      @NonNull LinearLayout contentLl, @NonNull Button copyBtn, @NonNull Button dismissBtn,
      @NonNull LinearLayout endLl, @NonNull Button footerBtn, @NonNull TextView groupNameTv,
      @NonNull TextView groupQtyTv, @NonNull Button hideCartBtn, @NonNull Button hidePanelBtn,
      @NonNull HtmlWebView htmlView, @NonNull TextView imgIndicatorTv, @NonNull ViewPager imgVp,
      @NonNull TextView nameTv, @NonNull FrameLayout nextFl,
      @NonNull StaticExpandableListView optionComboElv, @NonNull View overlayView,
      @NonNull LinearLayout panelLayout, @NonNull View placeholderView,
      @NonNull FrameLayout previousFl, @NonNull TextView priceTv, @NonNull Button qtyBtn,
      @NonNull TextView qtyTv, @NonNull RecyclerView recyclerView, @NonNull StaticListView regularLv,
      @NonNull TextView regularTv, @NonNull Button settleBtn, @NonNull Button shoppingCarBtn,
      @NonNull Button showPanelBtn, @NonNull PredicateLayout tagPl, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.backgroundLayout = backgroundLayout;
    this.bottomBtn = bottomBtn;
    this.cancelBtn = cancelBtn;
    this.cartListLayout = cartListLayout;
    this.checkoutBtn = checkoutBtn;
    this.closeIv = closeIv;
    this.comboBtn = comboBtn;
    this.confirmBtn = confirmBtn;
    this.contentLl = contentLl;
    this.copyBtn = copyBtn;
    this.dismissBtn = dismissBtn;
    this.endLl = endLl;
    this.footerBtn = footerBtn;
    this.groupNameTv = groupNameTv;
    this.groupQtyTv = groupQtyTv;
    this.hideCartBtn = hideCartBtn;
    this.hidePanelBtn = hidePanelBtn;
    this.htmlView = htmlView;
    this.imgIndicatorTv = imgIndicatorTv;
    this.imgVp = imgVp;
    this.nameTv = nameTv;
    this.nextFl = nextFl;
    this.optionComboElv = optionComboElv;
    this.overlayView = overlayView;
    this.panelLayout = panelLayout;
    this.placeholderView = placeholderView;
    this.previousFl = previousFl;
    this.priceTv = priceTv;
    this.qtyBtn = qtyBtn;
    this.qtyTv = qtyTv;
    this.recyclerView = recyclerView;
    this.regularLv = regularLv;
    this.regularTv = regularTv;
    this.settleBtn = settleBtn;
    this.shoppingCarBtn = shoppingCarBtn;
    this.showPanelBtn = showPanelBtn;
    this.tagPl = tagPl;
    this.titleTv = titleTv;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout, so callers can use the
   * root's LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes have no container to produce layout
   * params from and the view is not attached anywhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigComboSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the only combination that works
    // without a container.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigComboSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root instead of
    // parent; passing parent still lets the inflater build layout params suited to that container.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_customer_ordering_big_combo_select, parent, false);
    // The root is added by hand after inflation, which keeps root pointing at the inflated view
    // that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated layout, so a layout lacking any required ID fails here
    // rather than at the first use of a field.
    return bind(root);
  }

  /**
   * The lookups go through ViewBindings.findChildViewById, which searches the views below
   * rootView. Each result is assigned to a variable of the expected view type, so a view with the
   * right ID but an incompatible class fails with ClassCastException rather than with the
   * missing-ID error.
   */
  @NonNull
  public static FragmentEvvoVelCustomerOrderingBigComboSelectBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it still holds the ID of the view that was not
    // found.
    int id;
    // The labeled block gives every failed lookup one exit: break skips the return and falls
    // through to the error code after the block. Lookups run in the order written, so when several
    // IDs are missing only the first one is reported.
    missingId: {
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.background_layout;
      ShadowLayout backgroundLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.bottom_btn;
      Button bottomBtn = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtn == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.cart_list_layout;
      LinearLayout cartListLayout = ViewBindings.findChildViewById(rootView, id);
      if (cartListLayout == null) {
        break missingId;
      }

      id = R.id.checkout_btn;
      Button checkoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkoutBtn == null) {
        break missingId;
      }

      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.combo_btn;
      Button comboBtn = ViewBindings.findChildViewById(rootView, id);
      if (comboBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.content_ll;
      LinearLayout contentLl = ViewBindings.findChildViewById(rootView, id);
      if (contentLl == null) {
        break missingId;
      }

      id = R.id.copy_btn;
      Button copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.dismiss_btn;
      Button dismissBtn = ViewBindings.findChildViewById(rootView, id);
      if (dismissBtn == null) {
        break missingId;
      }

      id = R.id.end_ll;
      LinearLayout endLl = ViewBindings.findChildViewById(rootView, id);
      if (endLl == null) {
        break missingId;
      }

      id = R.id.footer_btn;
      Button footerBtn = ViewBindings.findChildViewById(rootView, id);
      if (footerBtn == null) {
        break missingId;
      }

      id = R.id.group_name_tv;
      TextView groupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (groupNameTv == null) {
        break missingId;
      }

      id = R.id.group_qty_tv;
      TextView groupQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (groupQtyTv == null) {
        break missingId;
      }

      id = R.id.hide_cart_btn;
      Button hideCartBtn = ViewBindings.findChildViewById(rootView, id);
      if (hideCartBtn == null) {
        break missingId;
      }

      id = R.id.hide_panel_btn;
      Button hidePanelBtn = ViewBindings.findChildViewById(rootView, id);
      if (hidePanelBtn == null) {
        break missingId;
      }

      id = R.id.html_view;
      HtmlWebView htmlView = ViewBindings.findChildViewById(rootView, id);
      if (htmlView == null) {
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

      id = R.id.option_combo_elv;
      StaticExpandableListView optionComboElv = ViewBindings.findChildViewById(rootView, id);
      if (optionComboElv == null) {
        break missingId;
      }

      id = R.id.overlay_view;
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.panel_layout;
      LinearLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.placeholder_view;
      View placeholderView = ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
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

      id = R.id.qty_btn;
      Button qtyBtn = ViewBindings.findChildViewById(rootView, id);
      if (qtyBtn == null) {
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

      id = R.id.regular_lv;
      StaticListView regularLv = ViewBindings.findChildViewById(rootView, id);
      if (regularLv == null) {
        break missingId;
      }

      id = R.id.regular_tv;
      TextView regularTv = ViewBindings.findChildViewById(rootView, id);
      if (regularTv == null) {
        break missingId;
      }

      id = R.id.settle_btn;
      Button settleBtn = ViewBindings.findChildViewById(rootView, id);
      if (settleBtn == null) {
        break missingId;
      }

      id = R.id.shopping_car_btn;
      Button shoppingCarBtn = ViewBindings.findChildViewById(rootView, id);
      if (shoppingCarBtn == null) {
        break missingId;
      }

      id = R.id.show_panel_btn;
      Button showPanelBtn = ViewBindings.findChildViewById(rootView, id);
      if (showPanelBtn == null) {
        break missingId;
      }

      id = R.id.tag_pl;
      PredicateLayout tagPl = ViewBindings.findChildViewById(rootView, id);
      if (tagPl == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null.
      return new FragmentEvvoVelCustomerOrderingBigComboSelectBinding((LinearLayout) rootView,
          backBtn, backgroundLayout, bottomBtn, cancelBtn, cartListLayout, checkoutBtn, closeIv,
          comboBtn, confirmBtn, contentLl, copyBtn, dismissBtn, endLl, footerBtn, groupNameTv,
          groupQtyTv, hideCartBtn, hidePanelBtn, htmlView, imgIndicatorTv, imgVp, nameTv, nextFl,
          optionComboElv, overlayView, panelLayout, placeholderView, previousFl, priceTv, qtyBtn,
          qtyTv, recyclerView, regularLv, regularTv, settleBtn, shoppingCarBtn, showPanelBtn, tagPl,
          titleTv);
    }
    // Example: if back_btn is found but background_layout is not, the break leaves id equal to
    // R.id.background_layout, and getResourceName turns it into the full resource name in
    // package:id/background_layout form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown from bind, so both inflate overloads pass it on after the layout has been inflated,
    // and, when attachToParent is true, after the root has already been added to parent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
