/*
 * Binds the fragment_evvovel_service_fee_edit layout to its fee ListView and a ValririoTitleBar,
 * with a LinearLayout root. Both inflate overloads end in bind, which looks up the two views by
 * ID, throws a NullPointerException naming the first missing one, and otherwise builds the
 * instance through the private constructor.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import android.widget.ListView;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;

public final class FragmentEvvovelServiceFeeEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView feeListView;

  /**
   * Typed as the project's ValririoTitleBar, so the view with ID title_bar must be that class or a
   * subclass of it for bind to succeed.
   */
  @NonNull
  public final ValririoTitleBar titleBar;

  private FragmentEvvovelServiceFeeEditBinding(@NonNull LinearLayout rootView,
      @NonNull ListView feeListView, @NonNull ValririoTitleBar titleBar) {
    this.rootView = rootView;
    this.feeListView = feeListView;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvovelServiceFeeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvovelServiceFeeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off so the returned view is the layout root; when attachToParent is
    // true the root is added by hand and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_evvovel_service_fee_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvovelServiceFeeEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // fee_list_view is checked before title_bar, so if both are absent the error names
      // fee_list_view.
      id = R.id.fee_list_view;
      ListView feeListView = ViewBindings.findChildViewById(rootView, id);
      if (feeListView == null) {
        break missingId;
      }

      id = R.id.title_bar;
      ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when both lookups returned views; the root cast requires a LinearLayout.
      return new FragmentEvvovelServiceFeeEditBinding((LinearLayout) rootView, feeListView,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
