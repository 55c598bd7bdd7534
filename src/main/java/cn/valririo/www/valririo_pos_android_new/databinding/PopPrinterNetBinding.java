/*
 * Gives typed access to the thirteen children of the pop_printer_net layout. inflate builds the
 * layout, optionally adds it to a parent, and hands the root to bind; bind may also wrap a view
 * inflated by other code. bind looks up the children in declaration order and builds the object
 * only when every lookup succeeds, so all public fields are non-null once a binding exists. A
 * layout that lacks any of these ids makes bind throw instead of returning.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

public final class PopPrinterNetBinding implements ViewBinding {
  /**
   * The view passed to bind, kept as a LinearLayout and returned by getRoot; it is the view a
   * caller shows or attaches.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox defaultCb;

  /**
   * Declared as a plain View, so bind accepts any view class with id default_cb_cannel; callers
   * that need CheckBox or layout methods must cast.
   */
  @NonNull
  public final View defaultCbCannel;

  @NonNull
  public final LinearLayout defaultCheckLl;

  @NonNull
  public final TextView defaultHintTv;

  @NonNull
  public final ImageView defaultIv;

  @NonNull
  public final TextView defaultTv;

  /**
   * Must be an EditText or a subclass in the layout, whereas textIp below only has to be a
   * TextView.
   */
  @NonNull
  public final EditText etIp;

  @NonNull
  public final CheckBox locationCb;

  @NonNull
  public final LinearLayout locationCheckLl;

  @NonNull
  public final TextView locationLabelTv;

  @NonNull
  public final TextView locationTitleTv;

  @NonNull
  public final TextView textIp;

  @NonNull
  public final ValririoDialogTitleBar textTitle;

  /**
   * Private, so bind is the only way to build one, and it does so only after checking each of the
   * thirteen lookups.
   */
  private PopPrinterNetBinding(@NonNull LinearLayout rootView, @NonNull CheckBox defaultCb,
      @NonNull View defaultCbCannel, @NonNull LinearLayout defaultCheckLl,
      @NonNull TextView defaultHintTv, @NonNull ImageView defaultIv, @NonNull TextView defaultTv,
      @NonNull EditText etIp, @NonNull CheckBox locationCb, @NonNull LinearLayout locationCheckLl,
      @NonNull TextView locationLabelTv, @NonNull TextView locationTitleTv,
      @NonNull TextView textIp, @NonNull ValririoDialogTitleBar textTitle) {
    this.rootView = rootView;
    this.defaultCb = defaultCb;
    this.defaultCbCannel = defaultCbCannel;
    this.defaultCheckLl = defaultCheckLl;
    this.defaultHintTv = defaultHintTv;
    this.defaultIv = defaultIv;
    this.defaultTv = defaultTv;
    this.etIp = etIp;
    this.locationCb = locationCb;
    this.locationCheckLl = locationCheckLl;
    this.locationLabelTv = locationLabelTv;
    this.locationTitleTv = locationTitleTv;
    this.textIp = textIp;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopPrinterNetBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching; the caller places getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopPrinterNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is forced to false, so the inflater never attaches; parent is still passed
    // so the root gets layout params for that container. Attaching happens at addView, which
    // throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.pop_printer_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopPrinterNetBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each null lookup breaks out and skips all later lookups, so when several ids
    // are missing only the first, in this order, is reported.
    missingId: {
      id = R.id.default_cb;
      CheckBox defaultCb = ViewBindings.findChildViewById(rootView, id);
      if (defaultCb == null) {
        break missingId;
      }

      id = R.id.default_cb_cannel;
      View defaultCbCannel = ViewBindings.findChildViewById(rootView, id);
      if (defaultCbCannel == null) {
        break missingId;
      }

      id = R.id.default_check_ll;
      LinearLayout defaultCheckLl = ViewBindings.findChildViewById(rootView, id);
      if (defaultCheckLl == null) {
        break missingId;
      }

      id = R.id.default_hint_tv;
      TextView defaultHintTv = ViewBindings.findChildViewById(rootView, id);
      if (defaultHintTv == null) {
        break missingId;
      }

      id = R.id.default_iv;
      ImageView defaultIv = ViewBindings.findChildViewById(rootView, id);
      if (defaultIv == null) {
        break missingId;
      }

      id = R.id.default_tv;
      TextView defaultTv = ViewBindings.findChildViewById(rootView, id);
      if (defaultTv == null) {
        break missingId;
      }

      id = R.id.et_ip;
      EditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.location_cb;
      CheckBox locationCb = ViewBindings.findChildViewById(rootView, id);
      if (locationCb == null) {
        break missingId;
      }

      id = R.id.location_check_ll;
      LinearLayout locationCheckLl = ViewBindings.findChildViewById(rootView, id);
      if (locationCheckLl == null) {
        break missingId;
      }

      id = R.id.location_label_tv;
      TextView locationLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (locationLabelTv == null) {
        break missingId;
      }

      id = R.id.location_title_tv;
      TextView locationTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (locationTitleTv == null) {
        break missingId;
      }

      id = R.id.text_ip;
      TextView textIp = ViewBindings.findChildViewById(rootView, id);
      if (textIp == null) {
        break missingId;
      }

      id = R.id.text_title;
      ValririoDialogTitleBar textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the LinearLayout cast throws a
      // ClassCastException if the root is some other type.
      return new PopPrinterNetBinding((LinearLayout) rootView, defaultCb, defaultCbCannel,
          defaultCheckLl, defaultHintTv, defaultIv, defaultTv, etIp, locationCb, locationCheckLl,
          locationLabelTv, locationTitleTv, textIp, textTitle);
    }
    // id still holds the failing id; for example, if location_cb is absent, the name for
    // location_cb goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
