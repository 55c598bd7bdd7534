/*
 * Binds the activity_discard_history_modify layout to eight typed fields through the same inflate,
 * bind and private-constructor chain as the other bindings here. Each field takes the name of the
 * R.id entry it is looked up by. bind checks the ids in the order b, e, g, h, i, j, m, n and
 * throws a NullPointerException naming the first one that is absent. The root must be a
 * LinearLayout, because bind casts it to one.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class ActivityDiscardHistoryModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView b;

  @NonNull
  public final TextView e;

  @NonNull
  public final ListView g;

  @NonNull
  public final TextView h;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final ValririoTitleBar m;

  @NonNull
  public final TextView n;

  /**
   * Parameter order must match the call in bind. Six of the eight parameters are TextView, so a
   * swapped pair would compile unnoticed.
   */
  private ActivityDiscardHistoryModifyBinding(@NonNull LinearLayout rootView, @NonNull TextView b,
      @NonNull TextView e, @NonNull ListView g, @NonNull TextView h, @NonNull TextView i,
      @NonNull TextView j, @NonNull ValririoTitleBar m, @NonNull TextView n) {
    this.rootView = rootView;
    this.b = b;
    this.e = e;
    this.g = g;
    this.h = h;
    this.i = i;
    this.j = j;
    this.m = m;
    this.n = n;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root, not the parent, reaches bind. The
    // parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_discard_history_modify, parent, false);
    // A true flag with a null parent fails at addView, so callers pass a parent whenever they ask
    // to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDiscardHistoryModifyBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before looking it up, and a null result breaks out with that id kept
    // for the message. Every result is also cast to its local's declared type, so an element of
    // the wrong class fails with ClassCastException instead.
    missingId: {
      id = R.id.b;
      TextView b = ViewBindings.findChildViewById(rootView, id);
      if (b == null) {
        break missingId;
      }

      id = R.id.e;
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.g;
      ListView g = ViewBindings.findChildViewById(rootView, id);
      if (g == null) {
        break missingId;
      }

      id = R.id.h;
      TextView h = ViewBindings.findChildViewById(rootView, id);
      if (h == null) {
        break missingId;
      }

      id = R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.j;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.m;
      ValririoTitleBar m = ViewBindings.findChildViewById(rootView, id);
      if (m == null) {
        break missingId;
      }

      id = R.id.n;
      TextView n = ViewBindings.findChildViewById(rootView, id);
      if (n == null) {
        break missingId;
      }

      return new ActivityDiscardHistoryModifyBinding((LinearLayout) rootView, b, e, g, h, i, j, m,
          n);
    }
    // Reached only after a break, with id holding the first id in order that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
