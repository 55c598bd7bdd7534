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
 * Holds the views of R.layout.pop_flow_in_multi_input, one final field per view that has an ID
 * there. Every field is required. bind refuses to build an instance if any view is missing, so
 * callers can use the fields without null checks.
 */
public final class PopFlowInMultiInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout attrLayout;

  @NonNull
  public final TextView attrText;

  @NonNull
  public final TextView buyPriceText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button clearHistoryButton;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ImageView inputCursor;

  @NonNull
  public final TextView inputText;

  @NonNull
  public final FlexboxLayout inputHistoryLayout;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final FrameLayout keyboardFrame;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button okButton;

  @NonNull
  public final NetworkImageView pictureImage;

  @NonNull
  public final RelativeLayout pictureLayout;

  @NonNull
  public final LinearLayout purchaseAmountLayout;

  @NonNull
  public final TextView purchaseAmountTitleText;

  @NonNull
  public final TextView purchaseAmountText;

  @NonNull
  public final TextView sellPriceText;

  @NonNull
  public final TextView startScaleText;

  @NonNull
  public final ImageView stateImage;

  @NonNull
  public final TextView stateText;

  @NonNull
  public final TextView stockTitleText;

  @NonNull
  public final TextView stockText;

  @NonNull
  public final ImageView totalQtyCursor;

  @NonNull
  public final TextView totalQtyText;

  @NonNull
  public final LinearLayout totalQtyLayout;

  @NonNull
  public final TextView totalQtyTitleText;

  @NonNull
  public final TextView unit2Text;

  @NonNull
  public final TextView unitText;

  /**
   * Private so that instances only come from bind, which guarantees every argument was found in
   * the same inflated tree.
   */
  private PopFlowInMultiInputBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout attrLayout, @NonNull TextView attrText,
      @NonNull TextView buyPriceText, @NonNull Button cancelButton,
      @NonNull Button clearHistoryButton, @NonNull ImageView closeImage,
      @NonNull ImageView inputCursor, @NonNull TextView inputText,
      @NonNull FlexboxLayout inputHistoryLayout, @NonNull LinearLayout inputLayout,
      @NonNull FrameLayout keyboardFrame, @NonNull TextView nameText, @NonNull Button okButton,
      @NonNull NetworkImageView pictureImage, @NonNull RelativeLayout pictureLayout,
      @NonNull LinearLayout purchaseAmountLayout, @NonNull TextView purchaseAmountTitleText,
      @NonNull TextView purchaseAmountText, @NonNull TextView sellPriceText,
      @NonNull TextView startScaleText, @NonNull ImageView stateImage, @NonNull TextView stateText,
      @NonNull TextView stockTitleText, @NonNull TextView stockText,
      @NonNull ImageView totalQtyCursor, @NonNull TextView totalQtyText,
      @NonNull LinearLayout totalQtyLayout, @NonNull TextView totalQtyTitleText,
      @NonNull TextView unit2Text, @NonNull TextView unitText) {
    this.rootView = rootView;
    this.attrLayout = attrLayout;
    this.attrText = attrText;
    this.buyPriceText = buyPriceText;
    this.cancelButton = cancelButton;
    this.clearHistoryButton = clearHistoryButton;
    this.closeImage = closeImage;
    this.inputCursor = inputCursor;
    this.inputText = inputText;
    this.inputHistoryLayout = inputHistoryLayout;
    this.inputLayout = inputLayout;
    this.keyboardFrame = keyboardFrame;
    this.nameText = nameText;
    this.okButton = okButton;
    this.pictureImage = pictureImage;
    this.pictureLayout = pictureLayout;
    this.purchaseAmountLayout = purchaseAmountLayout;
    this.purchaseAmountTitleText = purchaseAmountTitleText;
    this.purchaseAmountText = purchaseAmountText;
    this.sellPriceText = sellPriceText;
    this.startScaleText = startScaleText;
    this.stateImage = stateImage;
    this.stateText = stateText;
    this.stockTitleText = stockTitleText;
    this.stockText = stockText;
    this.totalQtyCursor = totalQtyCursor;
    this.totalQtyText = totalQtyText;
    this.totalQtyLayout = totalQtyLayout;
    this.totalQtyTitleText = totalQtyTitleText;
    this.unit2Text = unit2Text;
    this.unitText = unitText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and wraps it. When attachToParent is true, parent must be non-null, or
   * addView throws a NullPointerException despite the Nullable annotation.
   */
  @NonNull
  public static PopFlowInMultiInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so the call returns the layout's own root rather
    // than parent. A non-null parent still supplies the root's layout params. Attaching is done by
    // hand below, so bind always receives the layout root.
    View root = inflater.inflate(R.layout.pop_flow_in_multi_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required view among the descendants of rootView in a fixed order and returns a
   * binding only if all of them are found. rootView must be the LinearLayout root of this layout,
   * or the cast at the return throws a ClassCastException.
   */
  @NonNull
  public static PopFlowInMultiInputBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the first view
    // that was not found.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor. Reaching the return
    // means every lookup succeeded.
    missingId: {
      id = R.id.attr_ll;
      // The result type is inferred from the variable. A view that has this ID but is of another
      // class fails here with a ClassCastException, not with the missing-ID error.
      LinearLayout attrLayout = ViewBindings.findChildViewById(rootView, id);
      if (attrLayout == null) {
        break missingId;
      }

      id = R.id.attr_tv;
      TextView attrText = ViewBindings.findChildViewById(rootView, id);
      if (attrText == null) {
        break missingId;
      }

      id = R.id.buy_price_tv;
      TextView buyPriceText = ViewBindings.findChildViewById(rootView, id);
      if (buyPriceText == null) {
        break missingId;
      }

      id = R.id.cancel_btn;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.clear_history_btn;
      Button clearHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (clearHistoryButton == null) {
        break missingId;
      }

      id = R.id.close_ib;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.input_cursor;
      ImageView inputCursor = ViewBindings.findChildViewById(rootView, id);
      if (inputCursor == null) {
        break missingId;
      }

      id = R.id.input_et;
      TextView inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.input_history_ll;
      FlexboxLayout inputHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputHistoryLayout == null) {
        break missingId;
      }

      id = R.id.input_ll;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.keyboard_fl;
      FrameLayout keyboardFrame = ViewBindings.findChildViewById(rootView, id);
      if (keyboardFrame == null) {
        break missingId;
      }

      id = R.id.name_tv;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.picture_iv;
      NetworkImageView pictureImage = ViewBindings.findChildViewById(rootView, id);
      if (pictureImage == null) {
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
      TextView sellPriceText = ViewBindings.findChildViewById(rootView, id);
      if (sellPriceText == null) {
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
      TextView stockText = ViewBindings.findChildViewById(rootView, id);
      if (stockText == null) {
        break missingId;
      }

      id = R.id.total_qty_cursor;
      ImageView totalQtyCursor = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyCursor == null) {
        break missingId;
      }

      id = R.id.total_qty_et;
      TextView totalQtyText = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyText == null) {
        break missingId;
      }

      id = R.id.total_qty_ll;
      LinearLayout totalQtyLayout = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyLayout == null) {
        break missingId;
      }

      id = R.id.total_qty_title_tv;
      TextView totalQtyTitleText = ViewBindings.findChildViewById(rootView, id);
      if (totalQtyTitleText == null) {
        break missingId;
      }

      id = R.id.unit2_tv;
      TextView unit2Text = ViewBindings.findChildViewById(rootView, id);
      if (unit2Text == null) {
        break missingId;
      }

      id = R.id.unit_tv;
      TextView unitText = ViewBindings.findChildViewById(rootView, id);
      if (unitText == null) {
        break missingId;
      }

      // The cast here is why rootView must be the layout's LinearLayout root. Fields keep the
      // constructor's parameter order, so the arguments must stay in that order.
      return new PopFlowInMultiInputBinding((LinearLayout) rootView, attrLayout, attrText,
          buyPriceText, cancelButton, clearHistoryButton, closeImage, inputCursor, inputText,
          inputHistoryLayout, inputLayout, keyboardFrame, nameText, okButton, pictureImage,
          pictureLayout, purchaseAmountLayout, purchaseAmountTitleText, purchaseAmountText,
          sellPriceText, startScaleText, stateImage, stateText, stockTitleText, stockText,
          totalQtyCursor, totalQtyText, totalQtyLayout, totalQtyTitleText, unit2Text, unitText);
    }
    // Reached only through a break, with id set to the first missing view. getResourceName turns
    // it into the readable package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
