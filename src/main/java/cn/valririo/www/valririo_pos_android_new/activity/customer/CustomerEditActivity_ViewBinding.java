/*
 * Wires the views of a customer edit screen's layout into fields of a CustomerEditActivity, sends
 * their clicks back to it, and undoes that wiring on request. The constructor looks up each view
 * by resource id under the given root, casts it to the field's declared type and stores it on the
 * activity. Thirteen of those views also get a debounced click listener that forwards to the
 * activity's single onClick method. The same thirteen views are also kept in this object's own
 * fields, so unbind can detach the listeners after the activity's fields are cleared. Construct
 * this once the layout is inflated, then call unbind at most once.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.view.CustomNetworkImageView;

import com.andreabaccega.widget.FormEditText;

/**
 * Holds the bound activity until unbind clears it; a null target means the binding has already
 * been released.
 */
public class CustomerEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null at the start of unbind, which is how a second unbind
   * call is detected.
   */
  private CustomerEditActivity target;

  /**
   * Each View field from here on keeps one clickable view that got a listener, separate from the
   * activity's own field. This lets unbind still reach the view to remove its listener after the
   * activity's references are nulled.
   */
  private View backTvView;

  private View portraitMdfView;

  private View sexTvView;

  private View levelTvView;

  private View birthdayTvView;

  private View expiryDateTvView;

  private View cancelBtnView;

  private View okBtnView;

  private View creditTvView;

  private View birthdayClearIvView;

  private View expClearIvView;

  private View lunarBirthdayTvView;

  private View lunarBirthdayClearIvView;

  /**
   * Must run on the UI thread after source holds the inflated layout. A missing required id, or a
   * view whose class does not match its field, makes the lookup throw IllegalStateException with
   * the quoted description. Fields assigned before that point stay set on the activity.
   */
  @UiThread
  public CustomerEditActivity_ViewBinding(CustomerEditActivity target, View source) {
    this.target = target;

    // Reused for every view that needs both a typed field and a click listener: it is found once,
    // cast for the field, then kept untyped for the listener.
    View view;
    // The description string only appears in the exception message when the view cannot be found
    // or cast.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // The listener captures the target passed in, not this.target, so it keeps referencing the
    // activity until unbind removes it. The debouncing base class drops a repeat click that
    // arrives before the main thread has finished with the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every forwarded click lands in the same onClick, so only the passed View, for example
        // its id, tells the activity which control was tapped.
        target.onClick(v);
      }
    });
    // Views without a click handler are found and cast in one call and are not remembered here,
    // because unbind only needs to null the activity's field for them.
    target.titleRl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'titleRl'", ValririoTitleBar.class);
    // Kept as a plain View with no cast, so any view class under this id is accepted.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    view = Utils.findRequiredView(source, R.id.portrait_mdf_ll, "field 'portraitMdfLl' and method 'onClick'");
    target.portraitMdfLl = Utils.castView(view, R.id.portrait_mdf_ll, "field 'portraitMdfLl'", LinearLayout.class);
    portraitMdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Text inputs are bound as FormEditText, so a layout that puts a plain EditText under these
    // ids fails the cast here.
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", FormEditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.sex_tv, "field 'sex_tv' and method 'onClick'");
    target.sex_tv = Utils.castView(view, R.id.sex_tv, "field 'sex_tv'", TextView.class);
    sexTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.telEt = Utils.findRequiredViewAsType(source, R.id.tel_et, "field 'telEt'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.level_tv, "field 'level_tv' and method 'onClick'");
    target.level_tv = Utils.castView(view, R.id.level_tv, "field 'level_tv'", TextView.class);
    levelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These three buttons get only a field; any click handling for them has to be attached by the
    // activity itself.
    target.passProductTv = Utils.findRequiredViewAsType(source, R.id.pass_product_tv, "field 'passProductTv'", TextView.class);
    target.passProductConsumeBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn'", Button.class);
    target.passProductDetailBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_detail_btn, "field 'passProductDetailBtn'", Button.class);
    target.passProductCheckBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_check_btn, "field 'passProductCheckBtn'", Button.class);
    // Bound as FormEditText rather than TextView despite the field's name, so the layout must
    // declare an editable form field under this id.
    target.discountTv = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountTv'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = Utils.castView(view, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    birthdayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.startDatetimeTv = Utils.findRequiredViewAsType(source, R.id.start_datetime_tv, "field 'startDatetimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.expiry_date_tv, "field 'expiryDateTv' and method 'onClick'");
    target.expiryDateTv = Utils.castView(view, R.id.expiry_date_tv, "field 'expiryDateTv'", TextView.class);
    expiryDateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.wxEt = Utils.findRequiredViewAsType(source, R.id.wx_et, "field 'wxEt'", FormEditText.class);
    target.qqEt = Utils.findRequiredViewAsType(source, R.id.qq_et, "field 'qqEt'", FormEditText.class);
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.email_et, "field 'emailEt'", FormEditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'addressEt'", FormEditText.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, R.id.remark_et, "field 'remarkEt'", FormEditText.class);
    target.birthdayLabel = Utils.findRequiredViewAsType(source, R.id.birthday_label, "field 'birthdayLabel'", TextView.class);
    target.discountLabel = Utils.findRequiredViewAsType(source, R.id.discount_label, "field 'discountLabel'", TextView.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.email_tv, "field 'emailTv'", TextView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'addressTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remark_tv, "field 'remarkTv'", TextView.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.telTv = Utils.findRequiredViewAsType(source, R.id.tel_tv, "field 'telTv'", TextView.class);
    target.detailLl = Utils.findRequiredViewAsType(source, R.id.detail_ll, "field 'detailLl'", LinearLayout.class);
    target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
    // The cancel and ok buttons follow the same find, cast, remember and listen pattern, and they
    // report through the same onClick as the other controls.
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.cancel_btn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.actionLl = Utils.findRequiredViewAsType(source, R.id.action_ll, "field 'actionLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.credit_tv, "field 'credit_tv' and method 'onClick'");
    target.credit_tv = Utils.castView(view, R.id.credit_tv, "field 'credit_tv'", TextView.class);
    creditTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
    target.birthdayClearIv = Utils.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'", ImageView.class);
    birthdayClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
    // Cast to ImageButton, while the birthday clear control above is cast to ImageView; the layout
    // must match each type separately.
    target.expClearIv = Utils.castView(view, R.id.exp_clear_iv, "field 'expClearIv'", ImageButton.class);
    expClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The password row's container, icon and text are bound as fields only, with no listener, so
    // taps on them are not forwarded from here.
    target.passwordLl = Utils.findRequiredViewAsType(source, R.id.customer_password_ll, "field 'passwordLl'", LinearLayout.class);
    target.passwordIv = Utils.findRequiredViewAsType(source, R.id.customer_password_iv, "field 'passwordIv'", ImageView.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.customer_password_tv, "field 'passwordTv'", TextView.class);
    // Cast to CustomNetworkImageView, a project view class, so the layout has to use that class
    // under this id.
    target.faceNiv = Utils.findRequiredViewAsType(source, R.id.face_niv, "field 'faceNiv'", CustomNetworkImageView.class);
    // Only the RecyclerView reference is bound; no adapter or layout manager is set here.
    target.tagRv = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'tagRv'", RecyclerView.class);
    target.tagEditBtn = Utils.findRequiredViewAsType(source, R.id.tag_edit_btn, "field 'tagEditBtn'", Button.class);
    target.customerTagsLl = Utils.findRequiredViewAsType(source, R.id.customer_tags_ll, "field 'customerTagsLl'", LinearLayout.class);
    target.customer_tags_v = Utils.findRequiredView(source, R.id.customer_tags_v, "field 'customer_tags_v'");
    view = Utils.findRequiredView(source, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv' and method 'onClick'");
    target.lunarBirthdayTv = Utils.castView(view, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv'", TextView.class);
    lunarBirthdayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Last of the thirteen clickable views. Each one has a matching View field above and a
    // matching listener removal in unbind, and adding a clickable view means touching all three
    // places.
    view = Utils.findRequiredView(source, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv' and method 'onClick'");
    target.lunarBirthdayClearIv = Utils.castView(view, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv'", ImageView.class);
    lunarBirthdayClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guider_ll = Utils.findRequiredViewAsType(source, R.id.guider_ll, "field 'guider_ll'", LinearLayout.class);
    target.customerCreateUserCompanyTv = Utils.findRequiredViewAsType(source, R.id.customer_create_user_company_tv, "field 'customerCreateUserCompanyTv'", TextView.class);
    target.attrContentLl = Utils.findRequiredViewAsType(source, R.id.attr_content_ll, "field 'attrContentLl'", LinearLayout.class);
    // Once this line is reached, every activity field listed in unbind is non-null, because each
    // lookup either succeeds or throws.
    target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
  }

  /**
   * Subclasses that override this must call it, as CallSuper marks; otherwise the listeners and
   * activity references stay in place.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is cleared, so the activity's fields can still be nulled
    // through it.
    CustomerEditActivity target = this.target;
    // A second call finds target already null and throws instead of touching views it has already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, so if a later step throws, the binding still counts as
    // released and a retry also throws.
    this.target = null;

    // Nulling each view field lets the activity drop the view hierarchy. This list must match the
    // fields the constructor assigned, or a stale reference survives unbind.
    target.backTv = null;
    target.titleRl = null;
    target.tittleDv = null;
    target.portraitMdfLl = null;
    target.numberEt = null;
    target.nameEt = null;
    target.sex_tv = null;
    target.telEt = null;
    target.level_tv = null;
    target.passProductTv = null;
    target.passProductConsumeBtn = null;
    target.passProductDetailBtn = null;
    target.passProductCheckBtn = null;
    target.discountTv = null;
    target.birthdayTv = null;
    target.startDatetimeTv = null;
    target.expiryDateTv = null;
    target.wxEt = null;
    target.qqEt = null;
    target.emailEt = null;
    target.addressEt = null;
    target.remarkEt = null;
    target.birthdayLabel = null;
    target.discountLabel = null;
    target.qqTv = null;
    target.emailTv = null;
    target.addressTv = null;
    target.remarkTv = null;
    target.numberTv = null;
    target.nameTv = null;
    target.telTv = null;
    target.detailLl = null;
    target.bottomDv = null;
    target.cancelBtn = null;
    target.okBtn = null;
    target.actionLl = null;
    target.credit_tv = null;
    target.birthdayClearIv = null;
    target.expClearIv = null;
    target.passwordLl = null;
    target.passwordIv = null;
    target.passwordTv = null;
    target.faceNiv = null;
    target.tagRv = null;
    target.tagEditBtn = null;
    target.customerTagsLl = null;
    target.customer_tags_v = null;
    target.lunarBirthdayTv = null;
    target.lunarBirthdayClearIv = null;
    target.guider_ll = null;
    target.customerCreateUserCompanyTv = null;
    target.attrContentLl = null;
    target.addressLl = null;

    // Removing the listener breaks the link from the view back to the activity that the listener
    // captured; the kept reference is then dropped too. This relies on the constructor having
    // filled every one of these fields, since a null here would throw NullPointerException.
    backTvView.setOnClickListener(null);
    backTvView = null;
    portraitMdfView.setOnClickListener(null);
    portraitMdfView = null;
    sexTvView.setOnClickListener(null);
    sexTvView = null;
    levelTvView.setOnClickListener(null);
    levelTvView = null;
    birthdayTvView.setOnClickListener(null);
    birthdayTvView = null;
    expiryDateTvView.setOnClickListener(null);
    expiryDateTvView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    creditTvView.setOnClickListener(null);
    creditTvView = null;
    birthdayClearIvView.setOnClickListener(null);
    birthdayClearIvView = null;
    expClearIvView.setOnClickListener(null);
    expClearIvView = null;
    lunarBirthdayTvView.setOnClickListener(null);
    lunarBirthdayTvView = null;
    lunarBirthdayClearIvView.setOnClickListener(null);
    lunarBirthdayClearIvView = null;
  }
}
