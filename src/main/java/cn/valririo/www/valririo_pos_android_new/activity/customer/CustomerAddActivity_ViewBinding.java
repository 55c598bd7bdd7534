/*
 * Connects CustomerAddActivity to the views of its inflated layout and later disconnects them. The
 * constructor looks up each view by resource id under a given root, casts it to the type the
 * activity field declares, and stores it in that field. For sixteen ids it also installs a
 * debouncing click listener that forwards to the activity's single onClick(View), and keeps its
 * own reference to each of those views. unbind reverses this: it nulls every activity field it
 * set, strips each stored listener and drops the stored views, so one instance binds once and may
 * be unbound once.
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
 * Implements butterknife's Unbinder so the owner can release the bindings through that interface
 * without knowing the concrete binding type.
 */
public class CustomerAddActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views. It is non-null from construction until unbind, and a
   * null value here is how unbind detects a second call.
   */
  private CustomerAddActivity target;

  /**
   * Each View field from here down keeps the exact view a click listener was set on. This lets
   * unbind remove that listener even after the activity's own field for the view has been cleared;
   * where both exist, they hold the same object.
   */
  private View backTvView;

  private View portraitMdfLlView;

  private View sexTvView;

  private View levelTvView;

  private View birthdayTvView;

  private View cancelBtnView;

  private View okBtnView;

  private View creditTvView;

  private View expiryDateTvView;

  private View birthdayClearIvView;

  private View expClearIvView;

  private View passwordLlView;

  private View tagEditBtnView;

  private View lunarBirthdayTvView;

  private View lunarBirthdayClearIvView;

  /**
   * Only click binding with no matching activity field. The guider row is found purely to attach
   * the listener, so this reference is the sole handle unbind has on it.
   */
  private View guiderLlView;

  /**
   * Must run on the main thread, since it touches views and sets listeners. Every lookup is
   * required: a root lacking any of these ids, or holding one of a different class, makes the
   * constructor throw an IllegalStateException whose message carries the quoted field or method
   * description. Fields assigned before the failure stay set.
   */
  @UiThread
  public CustomerAddActivity_ViewBinding(CustomerAddActivity target, View source) {
    this.target = target;

    // The quoted string exists only for the error message. If title_rl is absent from source, the
    // thrown exception names field 'title_rl', so the broken binding can be traced.
    target.title_rl = Utils.findRequiredViewAsType(source, R.id.title_rl, "field 'title_rl'", ValririoTitleBar.class);
    // Reused scratch variable for every view that needs both a field and a listener. Each
    // anonymous listener captures target rather than this variable, so overwriting it on the next
    // lookup does not change where earlier clicks go.
    View view;
    // For click-bound views, lookup and cast are split. findRequiredView returns a plain View that
    // gets the listener, then castView checks the declared type for the activity field.
    view = Utils.findRequiredView(source, R.id.back_tv, "field 'backTv' and method 'onClick'");
    // castView fails with an IllegalStateException naming backTv if the found view is not a
    // TextView, rather than leaving a bare ClassCastException to surface later.
    target.backTv = Utils.castView(view, R.id.back_tv, "field 'backTv'", TextView.class);
    backTvView = view;
    // DebouncingOnClickListener keeps one enabled flag shared by all its instances and re-enables
    // it with a message posted to the main thread. A second click on any bound view that arrives
    // before that message runs is ignored, so a fast double tap on back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener in this constructor funnels into this same onClick with the clicked view
        // itself. The activity therefore has to tell the sources apart from that view, for example
        // by its id.
        target.onClick(v);
      }
    });
    // tittleDv is bound as a plain View with no type check, so a widget of any class carrying that
    // id is accepted.
    target.tittleDv = Utils.findRequiredView(source, R.id.tittle_dv, "field 'tittleDv'");
    view = Utils.findRequiredView(source, R.id.portrait_mdf_ll, "field 'portraitMdfLl' and method 'onClick'");
    target.portraitMdfLl = Utils.castView(view, R.id.portrait_mdf_ll, "field 'portraitMdfLl'", LinearLayout.class);
    portraitMdfLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The FormEditText fields are only stored; nothing in this binding runs their validation.
    target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", FormEditText.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", FormEditText.class);
    target.sex_ll = Utils.findRequiredViewAsType(source, R.id.sex_ll, "field 'sex_ll'", LinearLayout.class);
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
    target.passProductConsumeBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_consume_btn, "field 'passProductConsumeBtn'", Button.class);
    target.passProductDetailBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_detail_btn, "field 'passProductDetailBtn'", Button.class);
    target.passProductCheckBtn = Utils.findRequiredViewAsType(source, R.id.pass_product_check_btn, "field 'passProductCheckBtn'", Button.class);
    // discountEt is looked up under the id discount_tv but cast to FormEditText. Whatever layout
    // carries that id must declare it as a FormEditText, or this line throws.
    target.discountEt = Utils.findRequiredViewAsType(source, R.id.discount_tv, "field 'discountEt'", FormEditText.class);
    view = Utils.findRequiredView(source, R.id.birthday_tv, "field 'birthdayTv' and method 'onClick'");
    target.birthdayTv = Utils.castView(view, R.id.birthday_tv, "field 'birthdayTv'", TextView.class);
    birthdayTvView = view;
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
    target.sexLabel = Utils.findRequiredViewAsType(source, R.id.sex_label, "field 'sexLabel'", TextView.class);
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
    // bottomDv is stored untyped as View, like tittleDv and customer_tags_v, so no class check
    // applies to it.
    target.bottomDv = Utils.findRequiredView(source, R.id.bottom_dv, "field 'bottomDv'");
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
    target.passProductTv = Utils.findRequiredViewAsType(source, R.id.pass_product_tv, "field 'passProductTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.credit_tv, "field 'credit_tv' and method 'onClick'");
    target.credit_tv = Utils.castView(view, R.id.credit_tv, "field 'credit_tv'", TextView.class);
    creditTvView = view;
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
    view = Utils.findRequiredView(source, R.id.birthday_clear_iv, "field 'birthdayClearIv' and method 'onClick'");
    target.birthdayClearIv = Utils.castView(view, R.id.birthday_clear_iv, "field 'birthdayClearIv'", ImageView.class);
    birthdayClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.creditLl = Utils.findRequiredViewAsType(source, R.id.credit_ll, "field 'creditLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.exp_clear_iv, "field 'expClearIv' and method 'onClick'");
    // expClearIv is cast to ImageButton, while birthdayClearIv and lunarBirthdayClearIv are cast
    // to ImageView. An ImageButton in the layout would satisfy an ImageView cast, since it is a
    // subclass, but an ImageView here would make this cast fail.
    target.expClearIv = Utils.castView(view, R.id.exp_clear_iv, "field 'expClearIv'", ImageButton.class);
    expClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_password_ll, "field 'passwordLl' and method 'onClick'");
    target.passwordLl = Utils.castView(view, R.id.customer_password_ll, "field 'passwordLl'", LinearLayout.class);
    passwordLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.passwordIv = Utils.findRequiredViewAsType(source, R.id.customer_password_iv, "field 'passwordIv'", ImageView.class);
    target.passwordTv = Utils.findRequiredViewAsType(source, R.id.customer_password_tv, "field 'passwordTv'", TextView.class);
    // The RecyclerView is only stored; nothing here sets an adapter or a layout manager on it.
    target.tagRv = Utils.findRequiredViewAsType(source, R.id.tag_rv, "field 'tagRv'", RecyclerView.class);
    target.customerTagsLl = Utils.findRequiredViewAsType(source, R.id.customer_tags_ll, "field 'customerTagsLl'", LinearLayout.class);
    target.customer_tags_v = Utils.findRequiredView(source, R.id.customer_tags_v, "field 'customer_tags_v'");
    target.faceNiv = Utils.findRequiredViewAsType(source, R.id.face_niv, "field 'faceNiv'", CustomNetworkImageView.class);
    view = Utils.findRequiredView(source, R.id.tag_edit_btn, "field 'tagEditBtn' and method 'onClick'");
    target.tagEditBtn = Utils.castView(view, R.id.tag_edit_btn, "field 'tagEditBtn'", Button.class);
    tagEditBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv' and method 'onClick'");
    target.lunarBirthdayTv = Utils.castView(view, R.id.lunar_birthday_tv, "field 'lunarBirthdayTv'", TextView.class);
    lunarBirthdayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv' and method 'onClick'");
    target.lunarBirthdayClearIv = Utils.castView(view, R.id.lunar_birthday_clear_iv, "field 'lunarBirthdayClearIv'", ImageView.class);
    lunarBirthdayClearIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.guiderTv = Utils.findRequiredViewAsType(source, R.id.guider_tv, "field 'guiderTv'", TextView.class);
    target.customerCreateUserCompanyTv = Utils.findRequiredViewAsType(source, R.id.customer_create_user_company_tv, "field 'customerCreateUserCompanyTv'", TextView.class);
    target.start_datetime_ll = Utils.findRequiredViewAsType(source, R.id.start_datetime_ll, "field 'start_datetime_ll'", LinearLayout.class);
    target.attrContentLl = Utils.findRequiredViewAsType(source, R.id.attr_content_ll, "field 'attrContentLl'", LinearLayout.class);
    target.addressLl = Utils.findRequiredViewAsType(source, R.id.address_ll, "field 'addressLl'", LinearLayout.class);
    // Method-only binding: the description mentions only 'onClick', so no activity field is
    // written, and unbind has no activity field to clear for it.
    view = Utils.findRequiredView(source, R.id.guider_ll, "method 'onClick'");
    guiderLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local before clearing it, so the rest of the method can still reach
    // the activity once this.target is null.
    CustomerAddActivity target = this.target;
    // A second unbind call fails fast here rather than running the null assignments and listener
    // removals again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so if a later step throws, a retry hits the guard above
    // instead of repeating the teardown.
    this.target = null;

    // Clears every activity field the constructor assigned, in the same order. A field added to
    // the constructor needs a matching null here, or the activity keeps that view after unbinding.
    target.title_rl = null;
    target.backTv = null;
    target.tittleDv = null;
    target.portraitMdfLl = null;
    target.numberEt = null;
    target.nameEt = null;
    target.sex_ll = null;
    target.sex_tv = null;
    target.telEt = null;
    target.level_tv = null;
    target.passProductConsumeBtn = null;
    target.passProductDetailBtn = null;
    target.passProductCheckBtn = null;
    target.discountEt = null;
    target.birthdayTv = null;
    target.wxEt = null;
    target.qqEt = null;
    target.emailEt = null;
    target.addressEt = null;
    target.remarkEt = null;
    target.sexLabel = null;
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
    target.passProductTv = null;
    target.credit_tv = null;
    target.startDatetimeTv = null;
    target.expiryDateTv = null;
    target.birthdayClearIv = null;
    target.creditLl = null;
    target.expClearIv = null;
    target.passwordLl = null;
    target.passwordIv = null;
    target.passwordTv = null;
    target.tagRv = null;
    target.customerTagsLl = null;
    target.customer_tags_v = null;
    target.faceNiv = null;
    target.tagEditBtn = null;
    target.lunarBirthdayTv = null;
    target.lunarBirthdayClearIv = null;
    target.guiderTv = null;
    target.customerCreateUserCompanyTv = null;
    target.start_datetime_ll = null;
    target.attrContentLl = null;
    target.addressLl = null;

    // Listeners are removed through this class's own view references, because the activity's
    // fields are already null at this point. Removing a listener also drops its captured reference
    // to the activity from that view.
    backTvView.setOnClickListener(null);
    backTvView = null;
    portraitMdfLlView.setOnClickListener(null);
    portraitMdfLlView = null;
    sexTvView.setOnClickListener(null);
    sexTvView = null;
    levelTvView.setOnClickListener(null);
    levelTvView = null;
    birthdayTvView.setOnClickListener(null);
    birthdayTvView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    okBtnView.setOnClickListener(null);
    okBtnView = null;
    creditTvView.setOnClickListener(null);
    creditTvView = null;
    expiryDateTvView.setOnClickListener(null);
    expiryDateTvView = null;
    birthdayClearIvView.setOnClickListener(null);
    birthdayClearIvView = null;
    expClearIvView.setOnClickListener(null);
    expClearIvView = null;
    passwordLlView.setOnClickListener(null);
    passwordLlView = null;
    tagEditBtnView.setOnClickListener(null);
    tagEditBtnView = null;
    lunarBirthdayTvView.setOnClickListener(null);
    lunarBirthdayTvView = null;
    lunarBirthdayClearIvView.setOnClickListener(null);
    lunarBirthdayClearIvView = null;
    // Last of sixteen detach-and-drop pairs, one for each listener set in the constructor. After
    // this the binding holds no views and no activity.
    guiderLlView.setOnClickListener(null);
    guiderLlView = null;
  }
}
