/*
 * Binds item_discard_history, a LinearLayout row with date-time, status and summary TextViews.
 * Unlike the other fields, container is not looked up: bind reuses the root view for it, so
 * container and getRoot() return the same object. inflate creates the row, and bind checks
 * dateTimeText, statusText and summaryText in that order, throwing on the first absent one.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ItemDiscardHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTimeText;

  /**
   * Same instance as rootView, so changes made through container, such as padding or background,
   * apply to the whole row.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView summaryText;

  private ItemDiscardHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView dateTimeText,
      @NonNull LinearLayout container, @NonNull TextView statusText,
      @NonNull TextView summaryText) {
    this.rootView = rootView;
    this.dateTimeText = dateTimeText;
    this.container = container;
    this.statusText = statusText;
    this.summaryText = summaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDiscardHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true appends the row to parent, which must be non-null. List adapters pass
    // false because the list attaches rows itself.
    View root = inflater.inflate(R.layout.item_discard_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDiscardHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dateTimeText;
      TextView dateTimeText = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeText == null) {
        break missingId;
      }

      // The root layout itself also serves as the container view.
      LinearLayout container = (LinearLayout) rootView;

      // Because container needs no lookup, it can never be the reported missing id; only
      // dateTimeText, statusText and summaryText can fail.
      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.summaryText;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout once for rootView and once earlier for container, and
      // both casts refer to one object.
      return new ItemDiscardHistoryBinding((LinearLayout) rootView, dateTimeText, container,
          statusText, summaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
