/*
 * Wraps one inflated pop_flow_in_multi_input layout and exposes thirty-four of its descendant
 * views as public final fields, plus the root LinearLayout through getRoot. Callers can pass a
 * LayoutInflater to inflate, which builds the view tree and hands it to bind, or pass an existing
 * tree straight to bind. bind looks up each required id in a fixed order and calls the private
 * constructor only once every lookup has succeeded, so a binding object never holds a null view.
 * If any id is absent, bind throws instead of returning a partial binding.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Holds one reference per required view. The fields are final and are set only by the private
 * constructor, so a binding stays tied to the tree it was built from.
 */
public final class PopFlowInMultiInputBinding implements ViewBinding {
  /**
   * The same view that was passed to bind, typed as LinearLayout because bind casts it; getRoot
   * returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names do not always match the layout ids: this field is bound to R.id.attr_ll and
   * attributeTv to R.id.attr_tv, so search by the id shown in bind when editing the layout.
   */
  @NonNull
  public final LinearLayout attributeLl;

  @NonNull
  public final TextView attributeTv;

  @NonNull
  public final TextView buyPriceTv;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button clearBtn;

  @NonNull
  public final ImageView closeIb;

  /**
   * Bound to R.id.input_cursor; totalQtyCursorIv is bound to R.id.total_qty_cursor in the same
   * way.
   */
  @NonNull
  public final ImageView inputCursorIv;

  /**
   * Typed as TextView, so only TextView members are reachable through this field without a cast.
   */
  @NonNull
  public final TextView inputEt;

  /**
   * A Flexbox container bound to R.id.input_history_ll.
   */
  @NonNull
  public final FlexboxLayout inputHistoryFl;

  @NonNull
  public final LinearLayout inputLl;

  @NonNull
  public final FrameLayout keyboardFl;

  @NonNull
  public final TextView nameTv;

  @NonNull
  public final Button okBtn;

  /**
   * A Volley NetworkImageView, so an image can be set from a URL through that library's image
   * loader.
   */
  @NonNull
  public final NetworkImageView pictureIv;

  @NonNull
  public final RelativeLayout pictureLayout;

  @NonNull
  public final LinearLayout purchaseAmountLayout;

  @NonNull
  public final TextView purchaseAmountTitleText;

  @NonNull
  public final TextView purchaseAmountText;

  @NonNull
  public final TextView sellPriceTv;

  @NonNull
  public final TextView startScaleText;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView stockTitleText;

  @NonNull
  public final TextView stockTv;

  @NonNull
  public final ImageView totalQtyCursorIv;

  @NonNull
  public final TextView totalQtyEt;

  @NonNull
  public final LinearLayout totalQtyLl;

  @NonNull
  public final TextView totalQtyTitleTv;

  @NonNull
  public final TextView unit2Text;

  @NonNull
  public final TextView unitTv;

  @NonNull
  public final TextView infoTv;

  @NonNull
  public final LinearLayout scaleLl;

  @NonNull
  public final ImageView scaleModeIv;

  @NonNull
  public final TextView scaleModeTv;

  /**
   * Private, so bind is the only way to get an instance; each argument is stored in the field of
   * the same name.
   */
  private PopFlowInMultiInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attributeLl, @NonNull TextView attributeTv,
      @NonNull TextView buyPriceTv, @NonNull Button cancelBtn,
      @NonNull Button clearBtn, @NonNull ImageView closeIb,
      @NonNull ImageView inputCursorIv, @NonNull TextView inputEt,
      @NonNull FlexboxLayout inputHistoryFl, @NonNull LinearLayout inputLl,
      @NonNull FrameLayout keyboardFl, @NonNull TextView nameTv, @NonNull Button okBtn,
      @NonNull NetworkImageView pictureIv, @NonNull RelativeLayout pictureLayout,
      @NonNull LinearLayout purchaseAmountLayout, @NonNull TextView purchaseAmountTitleText,
      @NonNull TextView purchaseAmountText, @NonNull TextView sellPriceTv,
      @NonNull TextView startScaleText, @NonNull ImageView stateImage, @NonNull TextView stateText,
      @NonNull TextView stockTitleText, @NonNull TextView stockTv,
      @NonNull ImageView totalQtyCursorIv, @NonNull TextView totalQtyEt,
      @NonNull LinearLayout totalQtyLl, @NonNull TextView totalQtyTitleTv,
      @NonNull TextView unit2Text, @NonNull TextView unitTv, @NonNull TextView infoTv,
      @NonNull LinearLayout scaleLl, @NonNull ImageView scaleModeIv, @NonNull TextView scaleModeTv) {
    this.rootView = rootView;
    this.attributeLl = attributeLl;
    this.attributeTv = attributeTv;
    this.buyPriceTv = buyPriceTv;
    this.cancelBtn = cancelBtn;
    this.clearBtn = clearBtn;
    this.closeIb = closeIb;
    this.inputCursorIv = inputCursorIv;
    this.inputEt = inputEt;
    this.inputHistoryFl = inputHistoryFl;
    this.inputLl = inputLl;
    this.keyboardFl = keyboardFl;
    this.nameTv = nameTv;
    this.okBtn = okBtn;
    this.pictureIv = pictureIv;
    this.pictureLayout = pictureLayout;
    this.purchaseAmountLayout = purchaseAmountLayout;
    this.purchaseAmountTitleText = purchaseAmountTitleText;
    this.purchaseAmountText = purchaseAmountText;
    this.sellPriceTv = sellPriceTv;
    this.startScaleText = startScaleText;
    this.stateImage = stateImage;
    this.stateText = stateText;
    this.stockTitleText = stockTitleText;
    this.stockTv = stockTv;
    this.totalQtyCursorIv = totalQtyCursorIv;
    this.totalQtyEt = totalQtyEt;
    this.totalQtyLl = totalQtyLl;
    this.totalQtyTitleTv = totalQtyTitleTv;
    this.unit2Text = unit2Text;
    this.unitTv = unitTv;
    this.infoTv = infoTv;
    this.scaleLl = scaleLl;
    this.scaleModeIv = scaleModeIv;
    this.scaleModeTv = scaleModeTv;
  }

  /**
   * Returns the LinearLayout that bind received, the top of the bound tree; every other field is
   * one of its descendants.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null because
   * the new root is then added with parent.addView.
   */
  @NonNull
  public static PopFlowInMultiInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take layout parameters from
    // parent, so the add below happens at most once.
    View root = inflater.inflate(R.layout.pop_flow_in_multi_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws here, after the root may already have been added
    // to parent.
    return bind(root);
  }

  /**
   * Looks up every required view under rootView and builds the binding, or throws
   * NullPointerException naming the first id it could not find. rootView itself must be a
   * LinearLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static PopFlowInMultiInputBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it holds the id that failed.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; the block ends
    // in a return, so the error path runs only after a break.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss; for example, if both attr_tv
      // and scale_ll are absent, only attr_tv is reported.
      id = R.id.attr_ll;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when no view has the id.
      LinearLayout attributeLl = ViewBindings.findChildViewById(rootView, id);
      if (attributeLl == null) {
        break missingId;
      }

      id = R.id.attr_tv;
      TextView attributeTv = ViewBindings.findChildViewById(rootView, id);
      if (attributeTv == null) {
        break missingId;
      }

      id = R.id.buy_price_tv;
      TextView buyPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (buyPriceTv == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      // Bound to R.id.clear_history_btn, although the field is named clearBtn.
      id = R.id.clear_history_btn;
      Button clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageView closeIb = ViewBindings.findChildViewById(rootView, id);
      if (closeIb == null) {
        break missingId;
      }

      id = R.id.input_cursor;
      ImageView inputCursorIv = ViewBindings.findChildViewById(rootView, id);
      if (inputCursorIv == null) {
        break missingId;
      }

      id = R.id.input_et;
      TextView inputEt = ViewBindings.findChildViewById(rootView, id);
      if (inputEt == null) {
        break missingId;
      }

      id = R.id.input_history_ll;
      FlexboxLayout inputHistoryFl = ViewBindings.findChildViewById(rootView, id);
      if (inputHistoryFl == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLl = ViewBindings.findChildViewById(rootView, id);
      if (inputLl == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFl = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFl == null) {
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

      id = R.id.picture_iv;
      NetworkImageView pictureIv = ViewBindings.findChildViewById(rootView, id);
      if (pictureIv == null) {
        break missingId;
      }

      id = R.id.picture_rl;
      RelativeLayout pictureLayout = ViewBindings.findChildViewById(rootView, id);
      if (pictureLayout == null) {
        break missingId;
      }

      id = R.id.purchase_amount_ll;
      LinearLayout purchaseAmountLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAmountLayout == null) {
        break missingId;
      }

      id = R.id.purchase_amount_title_tv;
      TextView purchaseAmountTitleText = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAmountTitleText == null) {
        break missingId;
      }

      id = R.id.purchase_amount_tv;
      TextView purchaseAmountText = ViewBindings.findChildViewById(rootView, id);
      if (purchaseAmountText == null) {
        break missingId;
      }

      id = R.id.sell_price_tv;
      TextView sellPriceTv = ViewBindings.findChildViewById(rootView, id);
      if (sellPriceTv == null) {
        break missingId;
      }

      id = R.id.start_scale_tv;
      TextView startScaleText = ViewBindings.findChildViewById(rootView, id);
      if (startScaleText == null) {
        break missingId;
      }

      id = R.id.state_iv;
      ImageView stateImage = ViewBindings.findChildViewById(rootView, id);
      if (stateImage == null) {
        break missingId;
      }

      id = R.id.state_tv;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.stock_title_tv;
      TextView stockTitleText = ViewBindings.findChildViewById(rootView, id);
      if (stockTitleText == null) {
        break missingId;
      }

      id = R.id.stock_tv;
      TextView stockTv = ViewBindings.findChildViewById(rootView, id);
      if (stockTv == null) {
        break missingId;
      }

      id = R.id.total_qty_cursor;
      ImageView totalQtyCursorIv = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyCursorIv == null) {
        break missingId;
      }

      id = R.id.total_qty_et;
      TextView totalQtyEt = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyEt == null) {
        break missingId;
      }

      id = R.id.total_qty_ll;
      LinearLayout totalQtyLl = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyLl == null) {
        break missingId;
      }

      id = R.id.total_qty_title_tv;
      TextView totalQtyTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyTitleTv == null) {
        break missingId;
      }

      id = R.id.unit2_tv;
      TextView unit2Text = ViewBindings.findChildViewById(rootView, id);
      if (unit2Text == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitTv = ViewBindings.findChildViewById(rootView, id);
      if (unitTv == null) {
        break missingId;
      }

      id = R.id.info_tv;
      TextView infoTv = ViewBindings.findChildViewById(rootView, id);
      if (infoTv == null) {
        break missingId;
      }

      id = R.id.scale_ll;
      LinearLayout scaleLl = ViewBindings.findChildViewById(rootView, id);
      if (scaleLl == null) {
        break missingId;
      }

      id = R.id.scale_mode_iv;
      ImageView scaleModeIv = ViewBindings.findChildViewById(rootView, id);
      if (scaleModeIv == null) {
        break missingId;
      }

      id = R.id.scale_mode_tv;
      TextView scaleModeTv = ViewBindings.findChildViewById(rootView, id);
      if (scaleModeTv == null) {
        break missingId;
      }

      // Reached only when all thirty-four lookups succeeded; the cast ties the binding to a
      // LinearLayout root.
      return new PopFlowInMultiInputBinding((LinearLayout) rootView, attributeLl, attributeTv,
          buyPriceTv, cancelBtn, clearBtn, closeIb, inputCursorIv, inputEt,
          inputHistoryFl, inputLl, keyboardFl, nameTv, okBtn, pictureIv,
          pictureLayout, purchaseAmountLayout, purchaseAmountTitleText, purchaseAmountText,
          sellPriceTv, startScaleText, stateImage, stateText, stockTitleText, stockTv,
          totalQtyCursorIv, totalQtyEt, totalQtyLl, totalQtyTitleTv, unit2Text, unitTv,
          infoTv, scaleLl, scaleModeIv, scaleModeTv);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is
    // readable; if the id has no resource name, this call throws Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resolved name; for example, it ends in attr_ll when that view is
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
