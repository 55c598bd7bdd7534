/*
 * Wraps the pop_select_first_language layout: a LinearLayout root with two buttons, two text views
 * and one plain view, each looked up once by id and kept in a final field. Both inflate overloads
 * build the tree and pass it to bind, which also serves trees inflated elsewhere; bind either
 * returns a binding with all five views present or throws.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopSelectFirstLanguageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button backBtn;

  @NonNull
  public final Button confirmBtn;

  @NonNull
  public final TextView currentLanguageTv;

  @NonNull
  public final View selectLanguageView;

  @NonNull
  public final TextView selectedLanguageTv;

  private PopSelectFirstLanguageBinding(@NonNull LinearLayout rootView, @NonNull Button backBtn,
      @NonNull Button confirmBtn, @NonNull TextView currentLanguageTv,
      @NonNull View selectLanguageView, @NonNull TextView selectedLanguageTv) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.confirmBtn = confirmBtn;
    this.currentLanguageTv = currentLanguageTv;
    this.selectLanguageView = selectLanguageView;
    this.selectedLanguageTv = selectedLanguageTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopSelectFirstLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopSelectFirstLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent while still returning the layout's own root. The attach, if asked for, happens just
    // below, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.pop_select_first_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopSelectFirstLanguageBinding bind(@NonNull View rootView) {
    // Holds the id being checked, so after a break out of the block it names the first view not
    // found.
    int id;
    missingId: {
      id = R.id.back_btn;
      Button backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      Button confirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.current_language_tv;
      TextView currentLanguageTv = ViewBindings.findChildViewById(rootView, id);
      if (currentLanguageTv == null) {
        break missingId;
      }

      id = R.id.select_language_view;
      View selectLanguageView = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageView == null) {
        break missingId;
      }

      id = R.id.selected_language_tv;
      TextView selectedLanguageTv = ViewBindings.findChildViewById(rootView, id);
      if (selectedLanguageTv == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other root type fails this cast with a
      // ClassCastException.
      return new PopSelectFirstLanguageBinding((LinearLayout) rootView, backBtn, confirmBtn,
          currentLanguageTv, selectLanguageView, selectedLanguageTv);
    }
    // Example: with no confirm_btn in the tree, id still holds R.id.confirm_btn and the message
    // ends with its full resource name in package:id/confirm_btn form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
