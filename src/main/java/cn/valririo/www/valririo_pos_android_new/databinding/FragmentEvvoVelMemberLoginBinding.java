/*
 * Binds the fragment_evvo_vel_member_login layout, whose root must be a LinearLayout, to six typed
 * view fields. inflate creates the layout, adds it to a parent only on request, and then calls
 * bind; bind can also be called on a root inflated elsewhere. bind checks the views in a fixed
 * order and throws on the first missing one, so a returned instance always has every field set.
 */
package cn.valririo.www.valririo_pos_android_new.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

/**
 * Holds references only; building an instance sets no text, listeners or visibility, so all of
 * that is left to the caller.
 */
public final class FragmentEvvoVelMemberLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView pwd;

  @NonNull
  public final ImageView pwdClearIv;

  @NonNull
  public final TextView tel;

  @NonNull
  public final ImageView telClearIv;

  private FragmentEvvoVelMemberLoginBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closeIv, @NonNull Button loginBtn, @NonNull TextView pwd,
      @NonNull ImageView pwdClearIv, @NonNull TextView tel, @NonNull ImageView telClearIv) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.loginBtn = loginBtn;
    this.pwd = pwd;
    this.pwdClearIv = pwdClearIv;
    this.tel = tel;
    this.telClearIv = telClearIv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEvvoVelMemberLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEvvoVelMemberLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is forced off here so the call returns the layout root; when attachToParent is
    // true the root is added manually, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_evvo_vel_member_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEvvoVelMemberLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, so when several views are absent only the earliest one here,
    // starting from close_iv, is named in the error.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.pwd;
      // pwd is typed TextView, so an EditText or any other TextView subclass at this ID passes the
      // cast, while a view of an unrelated class throws ClassCastException.
      TextView pwd = ViewBindings.findChildViewById(rootView, id);
      if (pwd == null) {
        break missingId;
      }

      id = R.id.pwd_clear_iv;
      ImageView pwdClearIv = ViewBindings.findChildViewById(rootView, id);
      if (pwdClearIv == null) {
        break missingId;
      }

      id = R.id.tel;
      TextView tel = ViewBindings.findChildViewById(rootView, id);
      if (tel == null) {
        break missingId;
      }

      id = R.id.tel_clear_iv;
      ImageView telClearIv = ViewBindings.findChildViewById(rootView, id);
      if (telClearIv == null) {
        break missingId;
      }

      // Runs only when all six lookups succeeded; the cast of the root to LinearLayout happens
      // last, after the children were found.
      return new FragmentEvvoVelMemberLoginBinding((LinearLayout) rootView, closeIv, loginBtn, pwd,
          pwdClearIv, tel, telClearIv);
    }
    // id still holds the ID of the lookup that returned null, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
