/*
 * Binds the pop_printer_bake_kds layout to its outer LinearLayout, a ListView under
 * R.id.kds_results and a LinearLayout under R.id.title_bar. Both inflate overloads delegate to
 * bind, which checks the two IDs in that order and throws a NullPointerException for the first one
 * missing.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopPrinterBakeKdsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView kdsResults;

  /**
   * R.id.title_bar is typed as LinearLayout here, while PopNumInputBinding types the same ID as
   * ValririoDialogTitleBar; the type each binding expects follows the view in its own layout.
   */
  @NonNull
  public final LinearLayout titleBar;

  /**
   * Only bind calls this, after finding both views.
   */
  private PopPrinterBakeKdsBinding(@NonNull LinearLayout rootView, @NonNull ListView kdsResults,
      @NonNull LinearLayout titleBar) {
    this.rootView = rootView;
    this.kdsResults = kdsResults;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterBakeKdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterBakeKdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false; when attachToParent is set, the addView call below attaches the
    // root and needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_printer_bake_kds, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterBakeKdsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before title_bar, so a layout without either view reports kds_results.
      id = R.id.kds_results;
      ListView kdsResults = ViewBindings.findChildViewById(rootView, id);
      if (kdsResults == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      return new PopPrinterBakeKdsBinding((LinearLayout) rootView, kdsResults, titleBar);
    }
    // For example, a missing kds_results leaves id at R.id.kds_results, and the message ends in
    // :id/kds_results.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
