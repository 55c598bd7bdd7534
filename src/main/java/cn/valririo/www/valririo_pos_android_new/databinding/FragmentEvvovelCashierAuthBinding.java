/*
 * Binds the fragment_evvovel_cashier_auth layout to seven TextView fields named c, e, f, i, j, k
 * and l plus a LinearLayout root. inflate creates the layout and then defers to bind, which
 * fetches each view by ID in a fixed order and throws a NullPointerException naming the first ID
 * it cannot find. The instance only stores the references it was given.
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

/**
 * Each field is filled from one ID inside bind, and the field names differ from most of those IDs,
 * so the lookups below are the place to see which layout entry a field refers to.
 */
public final class FragmentEvvovelCashierAuthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView c;

  @NonNull
  public final TextView e;

  @NonNull
  public final TextView f;

  @NonNull
  public final TextView i;

  @NonNull
  public final TextView j;

  @NonNull
  public final TextView k;

  @NonNull
  public final TextView l;

  private FragmentEvvovelCashierAuthBinding(@NonNull LinearLayout rootView, @NonNull TextView c,
      @NonNull TextView e, @NonNull TextView f, @NonNull TextView i, @NonNull TextView j,
      @NonNull TextView k, @NonNull TextView l) {
    this.rootView = rootView;
    this.c = c;
    this.e = e;
    this.f = f;
    this.i = i;
    this.j = j;
    this.k = k;
    this.l = l;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvovelCashierAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvovelCashierAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attachment happens below, and only when
    // attachToParent is true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_evvovel_cashier_auth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvovelCashierAuthBinding bind(@NonNull View rootView) {
    int id;
    // c, e and f take check_btn, close_iv and confirm_btn; j and k take numbers_clear_iv and
    // pwd_clear_iv; i and l take IDs with the same names as the fields.
    missingId: {
      id = R.id.check_btn;
      TextView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.close_iv;
      // Every lookup in this method is typed TextView, so the view carrying each ID must be a
      // TextView or a subclass of it, or the assignment throws ClassCastException instead of
      // reaching the missing-view path.
      TextView e = ViewBindings.findChildViewById(rootView, id);
      if (e == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      TextView f = ViewBindings.findChildViewById(rootView, id);
      if (f == null) {
        break missingId;
      }

      id = R.id.i;
      TextView i = ViewBindings.findChildViewById(rootView, id);
      if (i == null) {
        break missingId;
      }

      id = R.id.numbers_clear_iv;
      TextView j = ViewBindings.findChildViewById(rootView, id);
      if (j == null) {
        break missingId;
      }

      id = R.id.pwd_clear_iv;
      TextView k = ViewBindings.findChildViewById(rootView, id);
      if (k == null) {
        break missingId;
      }

      id = R.id.l;
      TextView l = ViewBindings.findChildViewById(rootView, id);
      if (l == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven children were found.
      return new FragmentEvvovelCashierAuthBinding((LinearLayout) rootView, c, e, f, i, j, k, l);
    }
    // id holds the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
