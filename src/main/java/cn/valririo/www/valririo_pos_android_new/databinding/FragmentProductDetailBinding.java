/*
 * Binds the fragment_product_detail layout to a large set of public, non-null view fields so
 * screen code can reach them without repeated lookups. inflate creates the layout and optionally
 * adds it to a parent, then defers to bind. bind looks up each field's view by ID in a fixed
 * order, stops at the first absent one with a NullPointerException naming that ID, and otherwise
 * passes every view to the private constructor, which only stores them. Several fields are looked
 * up with the same ID and therefore hold the same view object, so state set through one is visible
 * through the others.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.android.volley.toolbox.NetworkImageView;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Holds references only: building an instance does not change the visibility, text or listeners of
 * any view, so all setup is left to the code that calls bind or inflate.
 */
public final class FragmentProductDetailBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; typed LinearLayout because bind casts the bound root
   * to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView A;

  @NonNull
  public final TextView A0;

  /**
   * Filled from discount_price_tv, the same ID used for discountPriceTv, so B and discountPriceTv
   * reference one view.
   */
  @NonNull
  public final TextView B;

  @NonNull
  public final View B0;

  @NonNull
  public final View C0;

  @NonNull
  public final View D0;

  /**
   * Taken from discount_tv, as is discountTv, so both names hold one EditText.
   */
  @NonNull
  public final EditText E;

  @NonNull
  public final TextView F;

  @NonNull
  public final View F0;

  @NonNull
  public final ImageView G;

  @NonNull
  public final TextView H;

  @NonNull
  public final View H0;

  @NonNull
  public final View K0;

  @NonNull
  public final TextView L;

  /**
   * Bound from spec_products_lv, shared with specProductsLv, so this ListView and specProductsLv
   * are the same object and an adapter set through either serves both.
   */
  @NonNull
  public final ListView L0;

  @NonNull
  public final TextView N;

  @NonNull
  public final View N0;

  /**
   * Bound from gift_tv, which also supplies giftQtyEt and giftTv, so these three fields all reach
   * one EditText and its text reads back the same through each.
   */
  @NonNull
  public final EditText O;

  @NonNull
  public final View O0;

  @NonNull
  public final TextView P;

  /**
   * Declared as TextView but bound from sub_money_tv through an EditText local, the same view as
   * reducePriceTv and subMoneyTv; through this field only TextView methods of that EditText are
   * reachable.
   */
  @NonNull
  public final TextView R0;

  /**
   * Shares guider_choose_tv with guiderHintTv, so both fields are one TextView.
   */
  @NonNull
  public final TextView S;

  @NonNull
  public final View S0;

  @NonNull
  public final TextView T;

  /**
   * Declared TextView but filled from subtotal_tv, like amountTv and subtotalTv, so all three hold
   * one EditText.
   */
  @NonNull
  public final TextView U0;

  @NonNull
  public final View V;

  @NonNull
  public final View V0;

  /**
   * Looked up by guider_rv, shared with guiderRv; an adapter or layout manager attached through
   * either field affects the single RecyclerView.
   */
  @NonNull
  public final RecyclerView W;

  @NonNull
  public final RecyclerView X0;

  @NonNull
  public final TextView Y;

  @NonNull
  public final TextView Z;

  /**
   * Shares product_name_tv with productNameTv.
   */
  @NonNull
  public final TextView a0;

  @NonNull
  public final EditText amountEt;

  @NonNull
  public final TextView amountSymbolTv;

  /**
   * Bound from subtotal_tv, so it is the same EditText as subtotalTv and U0 rather than a view of
   * its own.
   */
  @NonNull
  public final TextView amountTv;

  @NonNull
  public final EditText auxiliaryQtyTv;

  @NonNull
  public final TextView b;

  @NonNull
  public final View b1;

  @NonNull
  public final LinearLayout batchLl;

  @NonNull
  public final RelativeLayout batchSelectorRl;

  @NonNull
  public final TextView batchTv;

  /**
   * c0 through l0 take the IDs num_0 to num_9 in order, m0 takes num_del and n0 takes num_dot; all
   * are typed View, so bind accepts any widget class carrying those IDs.
   */
  @NonNull
  public final View c0;

  @NonNull
  public final LinearLayout categoryLl;

  @NonNull
  public final TextView categoryTv;

  @NonNull
  public final Button closeBtn;

  @NonNull
  public final LinearLayout collapsedLayout;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final LinearLayout contentLl;

  @NonNull
  public final TextView currentPriceSymbolTv;

  @NonNull
  public final EditText currentPriceTv;

  @NonNull
  public final View currentPriceV;

  @NonNull
  public final EditText cycleDaysEt;

  @NonNull
  public final View d0;

  @NonNull
  public final ImageView d1;

  @NonNull
  public final Button deleteBtn;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final TextView discountPriceSymbolTv;

  @NonNull
  public final TextView discountPriceTv;

  /**
   * Typed plain View, so bind only checks that discount_toggle exists; any behaviour beyond View
   * must be reached by a cast in the caller.
   */
  @NonNull
  public final View discountToggle;

  @NonNull
  public final EditText discountTv;

  @NonNull
  public final View discountV;

  @NonNull
  public final TextView e;

  @NonNull
  public final View e0;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final LinearLayout extraOptionLl;

  @NonNull
  public final TextView f;

  @NonNull
  public final View f0;

  @NonNull
  public final Button f2Btn;

  @NonNull
  public final Button f3Btn;

  @NonNull
  public final View g0;

  @NonNull
  public final ImageView giftCheckIv;

  @NonNull
  public final LinearLayout giftCheckLl;

  @NonNull
  public final ConstraintLayout giftCl;

  @NonNull
  public final View giftDivider;

  @NonNull
  public final LinearLayout giftInputLl;

  @NonNull
  public final ImageView giftIv;

  @NonNull
  public final LinearLayout giftLl;

  @NonNull
  public final LinearLayout giftPanelLl;

  /**
   * Bound from gift_tv rather than an ID of its own, so it is the same EditText as giftTv and O.
   */
  @NonNull
  public final EditText giftQtyEt;

  @NonNull
  public final LinearLayout giftQtyLl;

  @NonNull
  public final TextView giftTitleTv;

  @NonNull
  public final EditText giftTv;

  @NonNull
  public final View giftV;

  @NonNull
  public final TextView groupNameTv;

  @NonNull
  public final TextView guiderCloseTv;

  @NonNull
  public final LinearLayout guiderGridLl;

  @NonNull
  public final GridView guiderGv;

  @NonNull
  public final TextView guiderHintTv;

  @NonNull
  public final LinearLayout guiderLl;

  @NonNull
  public final LinearLayout guiderPanelLl;

  @NonNull
  public final RecyclerView guiderRv;

  @NonNull
  public final LinearLayout guiderRvLl;

  @NonNull
  public final TextView guiderTitleTv;

  @NonNull
  public final TextView h;

  @NonNull
  public final View h0;

  @NonNull
  public final TextView i;

  @NonNull
  public final View i0;

  @NonNull
  public final LinearLayout infoLl;

  @NonNull
  public final TextView j;

  @NonNull
  public final View j0;

  @NonNull
  public final View k0;

  @NonNull
  public final View l0;

  @NonNull
  public final TextView m;

  @NonNull
  public final View m0;

  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final LinearLayout miniLayout;

  @NonNull
  public final View n0;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final EditText nextConsumeEt;

  @NonNull
  public final LinearLayout numKeyboardLl;

  /**
   * Bound from original_price_tv, shared with originalPriceTv; typed View here, so only View
   * methods are reachable through this field.
   */
  @NonNull
  public final View o0;

  @NonNull
  public final Button okBtn;

  @NonNull
  public final LinearLayout optionsLl;

  @NonNull
  public final TextView originalPriceTv;

  @NonNull
  public final TextView p;

  @NonNull
  public final LinearLayout packageLl;

  @NonNull
  public final RecyclerView packageRecyclerView;

  @NonNull
  public final Button petBtn;

  @NonNull
  public final TextView petTv;

  /**
   * A Volley NetworkImageView, so the layout must declare that class at picture_iv; an ordinary
   * ImageView there would fail the cast in bind.
   */
  @NonNull
  public final NetworkImageView pictureIv;

  @NonNull
  public final LinearLayout popupLayout;

  @NonNull
  public final ConstraintLayout productDetailCl;

  @NonNull
  public final TextView productNameTv;

  @NonNull
  public final TextView q;

  @NonNull
  public final TextView qtyInput;

  @NonNull
  public final LinearLayout qtyLl;

  @NonNull
  public final TextView qtyTitleTv;

  @NonNull
  public final TextView r;

  @NonNull
  public final TextView r0;

  @NonNull
  public final TextView reducePriceSymbolTv;

  /**
   * Declared TextView and bound from sub_money_tv, so it is the EditText that subMoneyTv and R0
   * also hold.
   */
  @NonNull
  public final TextView reducePriceTv;

  @NonNull
  public final EditText reminderDaysEt;

  @NonNull
  public final View reminderHeader;

  @NonNull
  public final LinearLayout reminderLl;

  @NonNull
  public final LinearLayout sidePanel;

  @NonNull
  public final View specProductsHeader;

  @NonNull
  public final ListView specProductsLv;

  @NonNull
  public final EditText subMoneyTv;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final EditText subtotalTv;

  @NonNull
  public final View subtotalV;

  /**
   * Bound from current_price_tv, the same EditText as currentPriceTv.
   */
  @NonNull
  public final EditText t;

  @NonNull
  public final View t0;

  @NonNull
  public final LinearLayout tagLl;

  @NonNull
  public final TextView tagTv;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final View u;

  @NonNull
  public final TextView unitTv;

  @NonNull
  public final View w0;

  @NonNull
  public final ImageView weightGiftIv;

  @NonNull
  public final RecyclerView x0;

  /**
   * Private, so only bind creates instances; it stores each reference as given without null
   * checks, relying on bind having rejected missing views first. The parameter order must match
   * the argument list in bind exactly, because many parameters share a type and a swap would
   * compile but cross-wire the fields.
   */
  private FragmentProductDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView A,
      @NonNull TextView A0, @NonNull TextView B, @NonNull View B0, @NonNull View C0,
      @NonNull View D0, @NonNull EditText E, @NonNull TextView F, @NonNull View F0,
      @NonNull ImageView G, @NonNull TextView H, @NonNull View H0, @NonNull View K0,
      @NonNull TextView L, @NonNull ListView L0, @NonNull TextView N, @NonNull View N0,
      @NonNull EditText O, @NonNull View O0, @NonNull TextView P, @NonNull TextView R0,
      @NonNull TextView S, @NonNull View S0, @NonNull TextView T, @NonNull TextView U0,
      @NonNull View V, @NonNull View V0, @NonNull RecyclerView W, @NonNull RecyclerView X0,
      @NonNull TextView Y, @NonNull TextView Z, @NonNull TextView a0, @NonNull EditText amountEt,
      @NonNull TextView amountSymbolTv, @NonNull TextView amountTv,
      @NonNull EditText auxiliaryQtyTv, @NonNull TextView b, @NonNull View b1,
      @NonNull LinearLayout batchLl, @NonNull RelativeLayout batchSelectorRl,
      @NonNull TextView batchTv, @NonNull View c0, @NonNull LinearLayout categoryLl,
      @NonNull TextView categoryTv, @NonNull Button closeBtn, @NonNull LinearLayout collapsedLayout,
      @NonNull Button confirmBtn, @NonNull LinearLayout contentLl,
      @NonNull TextView currentPriceSymbolTv, @NonNull EditText currentPriceTv,
      @NonNull View currentPriceV, @NonNull EditText cycleDaysEt, @NonNull View d0,
      @NonNull ImageView d1, @NonNull Button deleteBtn, @NonNull LinearLayout detailLayout,
      @NonNull TextView discountPriceSymbolTv, @NonNull TextView discountPriceTv,
      @NonNull View discountToggle, @NonNull EditText discountTv, @NonNull View discountV,
      @NonNull TextView e, @NonNull View e0, @NonNull LinearLayout extraLayout,
      @NonNull LinearLayout extraOptionLl, @NonNull TextView f, @NonNull View f0,
      @NonNull Button f2Btn, @NonNull Button f3Btn, @NonNull View g0,
      @NonNull ImageView giftCheckIv, @NonNull LinearLayout giftCheckLl,
      @NonNull ConstraintLayout giftCl, @NonNull View giftDivider,
      @NonNull LinearLayout giftInputLl, @NonNull ImageView giftIv, @NonNull LinearLayout giftLl,
      @NonNull LinearLayout giftPanelLl, @NonNull EditText giftQtyEt,
      @NonNull LinearLayout giftQtyLl, @NonNull TextView giftTitleTv, @NonNull EditText giftTv,
      @NonNull View giftV, @NonNull TextView groupNameTv, @NonNull TextView guiderCloseTv,
      @NonNull LinearLayout guiderGridLl, @NonNull GridView guiderGv,
      @NonNull TextView guiderHintTv, @NonNull LinearLayout guiderLl,
      @NonNull LinearLayout guiderPanelLl, @NonNull RecyclerView guiderRv,
      @NonNull LinearLayout guiderRvLl, @NonNull TextView guiderTitleTv, @NonNull TextView h,
      @NonNull View h0, @NonNull TextView i, @NonNull View i0, @NonNull LinearLayout infoLl,
      @NonNull TextView j, @NonNull View j0, @NonNull View k0, @NonNull View l0,
      @NonNull TextView m, @NonNull View m0, @NonNull LinearLayout mainLayout,
      @NonNull LinearLayout miniLayout, @NonNull View n0, @NonNull TextView nameTv,
      @NonNull EditText nextConsumeEt, @NonNull LinearLayout numKeyboardLl, @NonNull View o0,
      @NonNull Button okBtn, @NonNull LinearLayout optionsLl, @NonNull TextView originalPriceTv,
      @NonNull TextView p, @NonNull LinearLayout packageLl,
      @NonNull RecyclerView packageRecyclerView, @NonNull Button petBtn, @NonNull TextView petTv,
      @NonNull NetworkImageView pictureIv, @NonNull LinearLayout popupLayout,
      @NonNull ConstraintLayout productDetailCl, @NonNull TextView productNameTv,
      @NonNull TextView q, @NonNull TextView qtyInput, @NonNull LinearLayout qtyLl,
      @NonNull TextView qtyTitleTv, @NonNull TextView r, @NonNull TextView r0,
      @NonNull TextView reducePriceSymbolTv, @NonNull TextView reducePriceTv,
      @NonNull EditText reminderDaysEt, @NonNull View reminderHeader,
      @NonNull LinearLayout reminderLl, @NonNull LinearLayout sidePanel,
      @NonNull View specProductsHeader, @NonNull ListView specProductsLv,
      @NonNull EditText subMoneyTv, @NonNull Button submitBtn, @NonNull EditText subtotalTv,
      @NonNull View subtotalV, @NonNull EditText t, @NonNull View t0, @NonNull LinearLayout tagLl,
      @NonNull TextView tagTv, @NonNull TextView titleTv, @NonNull View u, @NonNull TextView unitTv,
      @NonNull View w0, @NonNull ImageView weightGiftIv, @NonNull RecyclerView x0) {
    // Plain assignments; every field is final, so each one must be set here exactly once.
    this.rootView = rootView;
    this.A = A;
    this.A0 = A0;
    this.B = B;
    this.B0 = B0;
    this.C0 = C0;
    this.D0 = D0;
    this.E = E;
    this.F = F;
    this.F0 = F0;
    this.G = G;
    this.H = H;
    this.H0 = H0;
    this.K0 = K0;
    this.L = L;
    this.L0 = L0;
    this.N = N;
    this.N0 = N0;
    this.O = O;
    this.O0 = O0;
    this.P = P;
    this.R0 = R0;
    this.S = S;
    this.S0 = S0;
    this.T = T;
    this.U0 = U0;
    this.V = V;
    this.V0 = V0;
    this.W = W;
    this.X0 = X0;
    this.Y = Y;
    this.Z = Z;
    this.a0 = a0;
    this.amountEt = amountEt;
    this.amountSymbolTv = amountSymbolTv;
    this.amountTv = amountTv;
    this.auxiliaryQtyTv = auxiliaryQtyTv;
    this.b = b;
    this.b1 = b1;
    this.batchLl = batchLl;
    this.batchSelectorRl = batchSelectorRl;
    this.batchTv = batchTv;
    this.c0 = c0;
    this.categoryLl = categoryLl;
    this.categoryTv = categoryTv;
    this.closeBtn = closeBtn;
    this.collapsedLayout = collapsedLayout;
    this.confirmBtn = confirmBtn;
    this.contentLl = contentLl;
    this.currentPriceSymbolTv = currentPriceSymbolTv;
    this.currentPriceTv = currentPriceTv;
    this.currentPriceV = currentPriceV;
    this.cycleDaysEt = cycleDaysEt;
    this.d0 = d0;
    this.d1 = d1;
    this.deleteBtn = deleteBtn;
    this.detailLayout = detailLayout;
    this.discountPriceSymbolTv = discountPriceSymbolTv;
    this.discountPriceTv = discountPriceTv;
    this.discountToggle = discountToggle;
    this.discountTv = discountTv;
    this.discountV = discountV;
    this.e = e;
    this.e0 = e0;
    this.extraLayout = extraLayout;
    this.extraOptionLl = extraOptionLl;
    this.f = f;
    this.f0 = f0;
    this.f2Btn = f2Btn;
    this.f3Btn = f3Btn;
    this.g0 = g0;
    this.giftCheckIv = giftCheckIv;
    this.giftCheckLl = giftCheckLl;
    this.giftCl = giftCl;
    this.giftDivider = giftDivider;
    this.giftInputLl = giftInputLl;
    this.giftIv = giftIv;
    this.giftLl = giftLl;
    this.giftPanelLl = giftPanelLl;
    this.giftQtyEt = giftQtyEt;
    this.giftQtyLl = giftQtyLl;
    this.giftTitleTv = giftTitleTv;
    this.giftTv = giftTv;
    this.giftV = giftV;
    this.groupNameTv = groupNameTv;
    this.guiderCloseTv = guiderCloseTv;
    this.guiderGridLl = guiderGridLl;
    this.guiderGv = guiderGv;
    this.guiderHintTv = guiderHintTv;
    this.guiderLl = guiderLl;
    this.guiderPanelLl = guiderPanelLl;
    this.guiderRv = guiderRv;
    this.guiderRvLl = guiderRvLl;
    this.guiderTitleTv = guiderTitleTv;
    this.h = h;
    this.h0 = h0;
    this.i = i;
    this.i0 = i0;
    this.infoLl = infoLl;
    this.j = j;
    this.j0 = j0;
    this.k0 = k0;
    this.l0 = l0;
    this.m = m;
    this.m0 = m0;
    this.mainLayout = mainLayout;
    this.miniLayout = miniLayout;
    this.n0 = n0;
    this.nameTv = nameTv;
    this.nextConsumeEt = nextConsumeEt;
    this.numKeyboardLl = numKeyboardLl;
    this.o0 = o0;
    this.okBtn = okBtn;
    this.optionsLl = optionsLl;
    this.originalPriceTv = originalPriceTv;
    this.p = p;
    this.packageLl = packageLl;
    this.packageRecyclerView = packageRecyclerView;
    this.petBtn = petBtn;
    this.petTv = petTv;
    this.pictureIv = pictureIv;
    this.popupLayout = popupLayout;
    this.productDetailCl = productDetailCl;
    this.productNameTv = productNameTv;
    this.q = q;
    this.qtyInput = qtyInput;
    this.qtyLl = qtyLl;
    this.qtyTitleTv = qtyTitleTv;
    this.r = r;
    this.r0 = r0;
    this.reducePriceSymbolTv = reducePriceSymbolTv;
    this.reducePriceTv = reducePriceTv;
    this.reminderDaysEt = reminderDaysEt;
    this.reminderHeader = reminderHeader;
    this.reminderLl = reminderLl;
    this.sidePanel = sidePanel;
    this.specProductsHeader = specProductsHeader;
    this.specProductsLv = specProductsLv;
    this.subMoneyTv = subMoneyTv;
    this.submitBtn = submitBtn;
    this.subtotalTv = subtotalTv;
    this.subtotalV = subtotalV;
    this.t = t;
    this.t0 = t0;
    this.tagLl = tagLl;
    this.tagTv = tagTv;
    this.titleTv = titleTv;
    this.u = u;
    this.unitTv = unitTv;
    this.w0 = w0;
    this.weightGiftIv = weightGiftIv;
    this.x0 = x0;
  }

  /**
   * Returns the view passed to bind, which is the object inflate got back from the LayoutInflater;
   * when inflate attached it, this is the child added to the parent, not the parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root is not attached, and its layout_ attributes are not turned
   * into layout parameters because no container is available to build them.
   */
  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachment off lets the inflater build layout parameters suited
    // to that parent yet still return the layout's own root; with attachment on, LayoutInflater
    // would return the parent and bind would search from it.
    View root = inflater.inflate(R.layout.fragment_product_detail, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation runs after any attachment, so an attached but incomplete layout is already in the
    // parent when bind throws.
    return bind(root);
  }

  /**
   * Can also be called on a view inflated elsewhere; that view must be a LinearLayout holding
   * every required ID among its descendants.
   */
  @NonNull
  public static FragmentProductDetailBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after an early break it holds exactly the ID that
    // failed, for example R.id.weight_gift_iv if that view alone is absent.
    int id;
    // The labelled block replaces a chain of nested ifs: any failed lookup breaks out to the error
    // path below, while full success returns from inside the block, so the code after it runs only
    // on failure.
    missingId: {
      id = R.id.a;
      // Lookups run in this fixed order, so when several views are absent only the earliest one in
      // this sequence is reported.
      TextView A = ViewBindings.findChildViewById(rootView, id);
      if (A == null) {
        break missingId;
      }

      id = R.id.A0;
      TextView A0 = ViewBindings.findChildViewById(rootView, id);
      if (A0 == null) {
        break missingId;
      }

      id = R.id.discount_price_tv;
      // First lookup of discount_price_tv; findChildViewById returns the first match among the
      // root's children in order, so the later lookup for discountPriceTv finds this same view.
      TextView B = ViewBindings.findChildViewById(rootView, id);
      if (B == null) {
        break missingId;
      }

      id = R.id.b0;
      // Typed View, so this lookup succeeds for any widget class; the typed lookups elsewhere
      // instead throw ClassCastException at the assignment when the found view has a different
      // class, which bypasses the missing-view message.
      View B0 = ViewBindings.findChildViewById(rootView, id);
      if (B0 == null) {
        break missingId;
      }

      id = R.id.C0;
      View C0 = ViewBindings.findChildViewById(rootView, id);
      if (C0 == null) {
        break missingId;
      }

      id = R.id.D0;
      View D0 = ViewBindings.findChildViewById(rootView, id);
      if (D0 == null) {
        break missingId;
      }

      id = R.id.discount_tv;
      EditText E = ViewBindings.findChildViewById(rootView, id);
      if (E == null) {
        break missingId;
      }

      id = R.id.F;
      TextView F = ViewBindings.findChildViewById(rootView, id);
      if (F == null) {
        break missingId;
      }

      id = R.id.F0;
      View F0 = ViewBindings.findChildViewById(rootView, id);
      if (F0 == null) {
        break missingId;
      }

      id = R.id.g;
      ImageView G = ViewBindings.findChildViewById(rootView, id);
      if (G == null) {
        break missingId;
      }

      id = R.id.H;
      TextView H = ViewBindings.findChildViewById(rootView, id);
      if (H == null) {
        break missingId;
      }

      id = R.id.H0;
      View H0 = ViewBindings.findChildViewById(rootView, id);
      if (H0 == null) {
        break missingId;
      }

      id = R.id.K0;
      View K0 = ViewBindings.findChildViewById(rootView, id);
      if (K0 == null) {
        break missingId;
      }

      id = R.id.l;
      TextView L = ViewBindings.findChildViewById(rootView, id);
      if (L == null) {
        break missingId;
      }

      id = R.id.spec_products_lv;
      ListView L0 = ViewBindings.findChildViewById(rootView, id);
      if (L0 == null) {
        break missingId;
      }

      id = R.id.n;
      TextView N = ViewBindings.findChildViewById(rootView, id);
      if (N == null) {
        break missingId;
      }

      id = R.id.N0;
      View N0 = ViewBindings.findChildViewById(rootView, id);
      if (N0 == null) {
        break missingId;
      }

      id = R.id.gift_tv;
      EditText O = ViewBindings.findChildViewById(rootView, id);
      if (O == null) {
        break missingId;
      }

      id = R.id.O0;
      View O0 = ViewBindings.findChildViewById(rootView, id);
      if (O0 == null) {
        break missingId;
      }

      id = R.id.P;
      TextView P = ViewBindings.findChildViewById(rootView, id);
      if (P == null) {
        break missingId;
      }

      id = R.id.sub_money_tv;
      // The local is an EditText while the field R0 is a TextView; the constructor widens it, but
      // the view at sub_money_tv must still be an EditText for this assignment to pass.
      EditText R0 = ViewBindings.findChildViewById(rootView, id);
      if (R0 == null) {
        break missingId;
      }

      id = R.id.guider_choose_tv;
      TextView S = ViewBindings.findChildViewById(rootView, id);
      if (S == null) {
        break missingId;
      }

      id = R.id.s0;
      View S0 = ViewBindings.findChildViewById(rootView, id);
      if (S0 == null) {
        break missingId;
      }

      id = R.id.T;
      TextView T = ViewBindings.findChildViewById(rootView, id);
      if (T == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      EditText U0 = ViewBindings.findChildViewById(rootView, id);
      if (U0 == null) {
        break missingId;
      }

      id = R.id.v;
      View V = ViewBindings.findChildViewById(rootView, id);
      if (V == null) {
        break missingId;
      }

      id = R.id.v0;
      View V0 = ViewBindings.findChildViewById(rootView, id);
      if (V0 == null) {
        break missingId;
      }

      id = R.id.guider_rv;
      RecyclerView W = ViewBindings.findChildViewById(rootView, id);
      if (W == null) {
        break missingId;
      }

      id = R.id.X0;
      RecyclerView X0 = ViewBindings.findChildViewById(rootView, id);
      if (X0 == null) {
        break missingId;
      }

      id = R.id.y;
      TextView Y = ViewBindings.findChildViewById(rootView, id);
      if (Y == null) {
        break missingId;
      }

      id = R.id.z;
      TextView Z = ViewBindings.findChildViewById(rootView, id);
      if (Z == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      TextView a0 = ViewBindings.findChildViewById(rootView, id);
      if (a0 == null) {
        break missingId;
      }

      id = R.id.amount_et;
      EditText amountEt = ViewBindings.findChildViewById(rootView, id);
      if (amountEt == null) {
        break missingId;
      }

      id = R.id.amount_symbol_tv;
      TextView amountSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (amountSymbolTv == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      // subtotal_tv is searched again after U0; nothing is cached between lookups, so each
      // repeated ID walks the hierarchy once more and lands on the same view.
      EditText amountTv = ViewBindings.findChildViewById(rootView, id);
      if (amountTv == null) {
        break missingId;
      }

      id = R.id.auxiliary_qty_tv;
      EditText auxiliaryQtyTv = ViewBindings.findChildViewById(rootView, id);
      if (auxiliaryQtyTv == null) {
        break missingId;
      }

      id = R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.b1;
      View b1 = ViewBindings.findChildViewById(rootView, id);
      if (b1 == null) {
        break missingId;
      }

      id = R.id.batch_ll;
      LinearLayout batchLl = ViewBindings.findChildViewById(rootView, id);
      if (batchLl == null) {
        break missingId;
      }

      id = R.id.batch_selector_rl;
      // batch_selector_rl must be a framework RelativeLayout or subclass, or the assignment throws
      // ClassCastException.
      RelativeLayout batchSelectorRl = ViewBindings.findChildViewById(rootView, id);
      if (batchSelectorRl == null) {
        break missingId;
      }

      id = R.id.batch_tv;
      TextView batchTv = ViewBindings.findChildViewById(rootView, id);
      if (batchTv == null) {
        break missingId;
      }

      id = R.id.num_0;
      // First of the num_ series mapped onto two-letter fields; these lookups are spread through
      // the sequence rather than grouped, so when a layout lacks several of them the one reported
      // is whichever comes first here, num_0 before num_del.
      View c0 = ViewBindings.findChildViewById(rootView, id);
      if (c0 == null) {
        break missingId;
      }

      id = R.id.category_ll;
      LinearLayout categoryLl = ViewBindings.findChildViewById(rootView, id);
      if (categoryLl == null) {
        break missingId;
      }

      id = R.id.category_tv;
      TextView categoryTv = ViewBindings.findChildViewById(rootView, id);
      if (categoryTv == null) {
        break missingId;
      }

      id = R.id.close_btn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.collapsed_layout;
      LinearLayout collapsedLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsedLayout == null) {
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

      id = R.id.current_price_symbol_tv;
      TextView currentPriceSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceSymbolTv == null) {
        break missingId;
      }

      id = R.id.current_price_tv;
      EditText currentPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceTv == null) {
        break missingId;
      }

      id = R.id.current_price_v;
      View currentPriceV = ViewBindings.findChildViewById(rootView, id);
      if (currentPriceV == null) {
        break missingId;
      }

      id = R.id.cycle_days_et;
      EditText cycleDaysEt = ViewBindings.findChildViewById(rootView, id);
      if (cycleDaysEt == null) {
        break missingId;
      }

      id = R.id.num_1;
      View d0 = ViewBindings.findChildViewById(rootView, id);
      if (d0 == null) {
        break missingId;
      }

      id = R.id.d1;
      ImageView d1 = ViewBindings.findChildViewById(rootView, id);
      if (d1 == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.detail_layout;
      LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.discount_price_symbol_tv;
      TextView discountPriceSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (discountPriceSymbolTv == null) {
        break missingId;
      }

      id = R.id.discount_price_tv;
      // Second lookup of discount_price_tv, already found for B; once that check passed, this one
      // can fail only if the view is not a TextView.
      TextView discountPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (discountPriceTv == null) {
        break missingId;
      }

      id = R.id.discount_toggle;
      View discountToggle = ViewBindings.findChildViewById(rootView, id);
      if (discountToggle == null) {
        break missingId;
      }

      id = R.id.discount_tv;
      // discount_tv again, after E; both locals are EditText, so this check cannot fail once E's
      // lookup succeeded.
      EditText discountTv = ViewBindings.findChildViewById(rootView, id);
      if (discountTv == null) {
        break missingId;
      }

      id = R.id.discount_v;
      View discountV = ViewBindings.findChildViewById(rootView, id);
      if (discountV == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.num_2;
      View e0 = ViewBindings.findChildViewById(rootView, id);
      if (e0 == null) {
        break missingId;
      }

      id = R.id.extra_layout;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.extra_option_ll;
      LinearLayout extraOptionLl = ViewBindings.findChildViewById(rootView, id);
      if (extraOptionLl == null) {
        break missingId;
      }

      id = R.id.f;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.num_3;
      View f0 = ViewBindings.findChildViewById(rootView, id);
      if (f0 == null) {
        break missingId;
      }

      id = R.id.f2_btn;
      Button f2Btn = ViewBindings.findChildViewById(rootView, id);
      if (f2Btn == null) {
        break missingId;
      }

      id = R.id.f3_btn;
      Button f3Btn = ViewBindings.findChildViewById(rootView, id);
      if (f3Btn == null) {
        break missingId;
      }

      id = R.id.num_4;
      View g0 = ViewBindings.findChildViewById(rootView, id);
      if (g0 == null) {
        break missingId;
      }

      id = R.id.gift_check_iv;
      ImageView giftCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (giftCheckIv == null) {
        break missingId;
      }

      id = R.id.gift_check_ll;
      LinearLayout giftCheckLl = ViewBindings.findChildViewById(rootView, id);
      if (giftCheckLl == null) {
        break missingId;
      }

      id = R.id.gift_cl;
      // giftCl and productDetailCl require the androidx ConstraintLayout class at their IDs; any
      // other layout class there throws at the cast.
      ConstraintLayout giftCl = ViewBindings.findChildViewById(rootView, id);
      if (giftCl == null) {
        break missingId;
      }

      id = R.id.gift_divider;
      View giftDivider = ViewBindings.findChildViewById(rootView, id);
      if (giftDivider == null) {
        break missingId;
      }

      id = R.id.gift_input_ll;
      LinearLayout giftInputLl = ViewBindings.findChildViewById(rootView, id);
      if (giftInputLl == null) {
        break missingId;
      }

      id = R.id.gift_iv;
      ImageView giftIv = ViewBindings.findChildViewById(rootView, id);
      if (giftIv == null) {
        break missingId;
      }

      id = R.id.gift_ll;
      LinearLayout giftLl = ViewBindings.findChildViewById(rootView, id);
      if (giftLl == null) {
        break missingId;
      }

      id = R.id.gift_panel_ll;
      LinearLayout giftPanelLl = ViewBindings.findChildViewById(rootView, id);
      if (giftPanelLl == null) {
        break missingId;
      }

      id = R.id.gift_tv;
      // Second of three reads of gift_tv, after O and before giftTv; all three use EditText, so
      // they pass or fail together and only O's lookup can ever report gift_tv as missing.
      EditText giftQtyEt = ViewBindings.findChildViewById(rootView, id);
      if (giftQtyEt == null) {
        break missingId;
      }

      id = R.id.gift_qty_ll;
      LinearLayout giftQtyLl = ViewBindings.findChildViewById(rootView, id);
      if (giftQtyLl == null) {
        break missingId;
      }

      id = R.id.gift_title_tv;
      TextView giftTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (giftTitleTv == null) {
        break missingId;
      }

      id = R.id.gift_tv;
      EditText giftTv = ViewBindings.findChildViewById(rootView, id);
      if (giftTv == null) {
        break missingId;
      }

      id = R.id.gift_v;
      View giftV = ViewBindings.findChildViewById(rootView, id);
      if (giftV == null) {
        break missingId;
      }

      id = R.id.group_name_tv;
      TextView groupNameTv = ViewBindings.findChildViewById(rootView, id);
      if (groupNameTv == null) {
        break missingId;
      }

      id = R.id.guider_close_tv;
      TextView guiderCloseTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderCloseTv == null) {
        break missingId;
      }

      id = R.id.guider_grid_ll;
      LinearLayout guiderGridLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderGridLl == null) {
        break missingId;
      }

      id = R.id.guider_gv;
      // guider_gv must be a GridView; a RecyclerView or other list at this ID would fail the cast.
      GridView guiderGv = ViewBindings.findChildViewById(rootView, id);
      if (guiderGv == null) {
        break missingId;
      }

      id = R.id.guider_choose_tv;
      // Second use of guider_choose_tv, already found for S, so this check only repeats the
      // earlier search.
      TextView guiderHintTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderHintTv == null) {
        break missingId;
      }

      id = R.id.guider_ll;
      LinearLayout guiderLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderLl == null) {
        break missingId;
      }

      id = R.id.guider_panel_ll;
      LinearLayout guiderPanelLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderPanelLl == null) {
        break missingId;
      }

      id = R.id.guider_rv;
      // guider_rv again, after W; both are RecyclerView locals and receive the same view.
      RecyclerView guiderRv = ViewBindings.findChildViewById(rootView, id);
      if (guiderRv == null) {
        break missingId;
      }

      id = R.id.guider_rv_ll;
      LinearLayout guiderRvLl = ViewBindings.findChildViewById(rootView, id);
      if (guiderRvLl == null) {
        break missingId;
      }

      id = R.id.guider_title_tv;
      TextView guiderTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (guiderTitleTv == null) {
        break missingId;
      }

      id = R.id.h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.num_5;
      View h0 = ViewBindings.findChildViewById(rootView, id);
      if (h0 == null) {
        break missingId;
      }

      id = R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.num_6;
      View i0 = ViewBindings.findChildViewById(rootView, id);
      if (i0 == null) {
        break missingId;
      }

      id = R.id.info_ll;
      LinearLayout infoLl = ViewBindings.findChildViewById(rootView, id);
      if (infoLl == null) {
        break missingId;
      }

      id = R.id.j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.num_7;
      View j0 = ViewBindings.findChildViewById(rootView, id);
      if (j0 == null) {
        break missingId;
      }

      id = R.id.num_8;
      View k0 = ViewBindings.findChildViewById(rootView, id);
      if (k0 == null) {
        break missingId;
      }

      id = R.id.num_9;
      View l0 = ViewBindings.findChildViewById(rootView, id);
      if (l0 == null) {
        break missingId;
      }

      id = R.id.m;
      TextView m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.num_del;
      View m0 = ViewBindings.findChildViewById(rootView, id);
      if (m0 == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.mini_layout;
      LinearLayout miniLayout = ViewBindings.findChildViewById(rootView, id);
      if (miniLayout == null) {
        break missingId;
      }

      id = R.id.num_dot;
      View n0 = ViewBindings.findChildViewById(rootView, id);
      if (n0 == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      id = R.id.next_consume_et;
      EditText nextConsumeEt = ViewBindings.findChildViewById(rootView, id);
      if (nextConsumeEt == null) {
        break missingId;
      }

      id = R.id.num_keyboard_ll;
      LinearLayout numKeyboardLl = ViewBindings.findChildViewById(rootView, id);
      if (numKeyboardLl == null) {
        break missingId;
      }

      id = R.id.original_price_tv;
      // First lookup of original_price_tv, typed View, so any widget class passes here.
      View o0 = ViewBindings.findChildViewById(rootView, id);
      if (o0 == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.options_ll;
      LinearLayout optionsLl = ViewBindings.findChildViewById(rootView, id);
      if (optionsLl == null) {
        break missingId;
      }

      id = R.id.original_price_tv;
      // If original_price_tv were missing, the lookup for o0 already broke out, so this null check
      // only repeats that one; a view at this ID that is not a TextView passes the View-typed o0
      // lookup but throws ClassCastException here.
      TextView originalPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceTv == null) {
        break missingId;
      }

      id = R.id.p;
      TextView p = ViewBindings.findChildViewById(rootView, id);
      if (p == null) {
        break missingId;
      }

      id = R.id.package_ll;
      LinearLayout packageLl = ViewBindings.findChildViewById(rootView, id);
      if (packageLl == null) {
        break missingId;
      }

      id = R.id.package_recycler_view;
      RecyclerView packageRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (packageRecyclerView == null) {
        break missingId;
      }

      id = R.id.pet_btn;
      Button petBtn = ViewBindings.findChildViewById(rootView, id);
      if (petBtn == null) {
        break missingId;
      }

      id = R.id.pet_tv;
      TextView petTv = ViewBindings.findChildViewById(rootView, id);
      if (petTv == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      // Cast to Volley's NetworkImageView on assignment; a different image view class at
      // picture_iv throws rather than being reported as missing.
      NetworkImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.popup_layout;
      LinearLayout popupLayout = ViewBindings.findChildViewById(rootView, id);
      if (popupLayout == null) {
        break missingId;
      }

      id = R.id.product_detail_cl;
      ConstraintLayout productDetailCl = ViewBindings.findChildViewById(rootView, id);
      if (productDetailCl == null) {
        break missingId;
      }

      id = R.id.product_name_tv;
      // product_name_tv again; a0 and productNameTv receive one TextView.
      TextView productNameTv = ViewBindings.findChildViewById(rootView, id);
      if (productNameTv == null) {
        break missingId;
      }

      id = R.id.q;
      TextView q = ViewBindings.findChildViewById(rootView, id);
      if (q == null) {
        break missingId;
      }

      id = R.id.qty_input;
      // qty_input is typed TextView, so an EditText at this ID is accepted, but only TextView
      // methods are exposed through the field.
      TextView qtyInput = ViewBindings.findChildViewById(rootView, id);
      if (qtyInput == null) {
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

      id = R.id.r;
      TextView r = ViewBindings.findChildViewById(rootView, id);
      if (r == null) {
        break missingId;
      }

      id = R.id.r0;
      TextView r0 = ViewBindings.findChildViewById(rootView, id);
      if (r0 == null) {
        break missingId;
      }

      id = R.id.reduce_price_symbol_tv;
      TextView reducePriceSymbolTv = ViewBindings.findChildViewById(rootView, id);
      if (reducePriceSymbolTv == null) {
        break missingId;
      }

      id = R.id.sub_money_tv;
      // sub_money_tv again, as for R0 and later subMoneyTv; the three locals are all EditText and
      // get one view.
      EditText reducePriceTv = ViewBindings.findChildViewById(rootView, id);
      if (reducePriceTv == null) {
        break missingId;
      }

      id = R.id.reminder_days_et;
      EditText reminderDaysEt = ViewBindings.findChildViewById(rootView, id);
      if (reminderDaysEt == null) {
        break missingId;
      }

      id = R.id.reminder_header;
      View reminderHeader = ViewBindings.findChildViewById(rootView, id);
      if (reminderHeader == null) {
        break missingId;
      }

      id = R.id.reminder_ll;
      LinearLayout reminderLl = ViewBindings.findChildViewById(rootView, id);
      if (reminderLl == null) {
        break missingId;
      }

      id = R.id.side_panel;
      LinearLayout sidePanel = ViewBindings.findChildViewById(rootView, id);
      if (sidePanel == null) {
        break missingId;
      }

      id = R.id.spec_products_header;
      View specProductsHeader = ViewBindings.findChildViewById(rootView, id);
      if (specProductsHeader == null) {
        break missingId;
      }

      id = R.id.spec_products_lv;
      // spec_products_lv again, after L0; both fields end up holding one ListView.
      ListView specProductsLv = ViewBindings.findChildViewById(rootView, id);
      if (specProductsLv == null) {
        break missingId;
      }

      id = R.id.sub_money_tv;
      // Third read of sub_money_tv; it can only succeed here if it succeeded for R0.
      EditText subMoneyTv = ViewBindings.findChildViewById(rootView, id);
      if (subMoneyTv == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.subtotal_tv;
      // Third read of subtotal_tv, after U0 and amountTv, so these three fields share one
      // EditText.
      EditText subtotalTv = ViewBindings.findChildViewById(rootView, id);
      if (subtotalTv == null) {
        break missingId;
      }

      id = R.id.subtotal_v;
      View subtotalV = ViewBindings.findChildViewById(rootView, id);
      if (subtotalV == null) {
        break missingId;
      }

      id = R.id.current_price_tv;
      // current_price_tv again; t and currentPriceTv receive one view.
      EditText t = ViewBindings.findChildViewById(rootView, id);
      if (t == null) {
        break missingId;
      }

      id = R.id.t0;
      View t0 = ViewBindings.findChildViewById(rootView, id);
      if (t0 == null) {
        break missingId;
      }

      id = R.id.tag_ll;
      LinearLayout tagLl = ViewBindings.findChildViewById(rootView, id);
      if (tagLl == null) {
        break missingId;
      }

      id = R.id.tag_tv;
      TextView tagTv = ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      id = R.id.title_tv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      id = R.id.u;
      View u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      id = R.id.w0;
      View w0 = ViewBindings.findChildViewById(rootView, id);
      if (w0 == null) {
        break missingId;
      }

      id = R.id.weight_gift_iv;
      ImageView weightGiftIv = ViewBindings.findChildViewById(rootView, id);
      if (weightGiftIv == null) {
        break missingId;
      }

      id = R.id.x0;
      // Last required view; a layout missing only x0 gets through every earlier check and fails
      // here with its name in the message.
      RecyclerView x0 = ViewBindings.findChildViewById(rootView, id);
      if (x0 == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list; the root is cast only now, after
      // every child was found, so a root that is not a LinearLayout fails with ClassCastException
      // rather than a missing-view message.
      return new FragmentProductDetailBinding((LinearLayout) rootView, A, A0, B, B0, C0, D0, E, F,
          F0, G, H, H0, K0, L, L0, N, N0, O, O0, P, R0, S, S0, T, U0, V, V0, W, X0, Y, Z, a0,
          amountEt, amountSymbolTv, amountTv, auxiliaryQtyTv, b, b1, batchLl, batchSelectorRl,
          batchTv, c0, categoryLl, categoryTv, closeBtn, collapsedLayout, confirmBtn, contentLl,
          currentPriceSymbolTv, currentPriceTv, currentPriceV, cycleDaysEt, d0, d1, deleteBtn,
          detailLayout, discountPriceSymbolTv, discountPriceTv, discountToggle, discountTv,
          discountV, e, e0, extraLayout, extraOptionLl, f, f0, f2Btn, f3Btn, g0, giftCheckIv,
          giftCheckLl, giftCl, giftDivider, giftInputLl, giftIv, giftLl, giftPanelLl, giftQtyEt,
          giftQtyLl, giftTitleTv, giftTv, giftV, groupNameTv, guiderCloseTv, guiderGridLl, guiderGv,
          guiderHintTv, guiderLl, guiderPanelLl, guiderRv, guiderRvLl, guiderTitleTv, h, h0, i, i0,
          infoLl, j, j0, k0, l0, m, m0, mainLayout, miniLayout, n0, nameTv, nextConsumeEt,
          numKeyboardLl, o0, okBtn, optionsLl, originalPriceTv, p, packageLl, packageRecyclerView,
          petBtn, petTv, pictureIv, popupLayout, productDetailCl, productNameTv, q, qtyInput, qtyLl,
          qtyTitleTv, r, r0, reducePriceSymbolTv, reducePriceTv, reminderDaysEt, reminderHeader,
          reminderLl, sidePanel, specProductsHeader, specProductsLv, subMoneyTv, submitBtn,
          subtotalTv, subtotalV, t, t0, tagLl, tagTv, titleTv, u, unitTv, w0, weightGiftIv, x0);
    }
    // getResourceName turns the stored integer back into a name of the form package:id/entry, so
    // the message identifies the layout entry, for example ending in id/x0.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException carrying the message built above; no
    // partial binding is returned, and the views already found are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
