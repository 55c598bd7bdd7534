/*
 * Collects a new member's details in a form, checks them against per-field "required" flags read
 * from local attribute records, and sends the member to the server. onCreate binds the views,
 * starts the USB card reader and builds the labels and custom attribute rows. initOnFirstFocus
 * starts the member category request, and its response fills the level list. An OK tap validates
 * the form, builds an SdkCustomer and calls submitCustomer. onHttpRespond then chains the
 * follow-up requests by tag: tag attach, photo upload, full-info fetch. postAddResult ends the
 * chain with a LoadingEvent, and onLoadingEvent handles it by putting the customer into the shared
 * selling state and finishing.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import app.ui.ResourceUtil;

import com.andreabaccega.widget.DefaultEditTextValidator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCustomerManagement;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncCustomercategory;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.VoExtentUtilKt;

import config.AppSettings;
import app.config.RamStatic;

import app.db.CustomerCategoryDao;
import app.db.CustomerManagementDao;
import app.db.CustomerTagDao;
import app.db.UserCustomerAttributeDao;

import app.card.UsbCardReaderManager;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import com.andreabaccega.widget.FormEditText;

import log.Logger2;

import app.jalsazo.CustomerApi;

import com.othershe.calendarview.bean.DateBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 新增会员
 */
public class CustomerAddActivity extends BaseActivity {
    @BindView(R.id.title_rl)
    ValririoTitleBar title_rl;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.guider_tv)
    TextView guiderTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.pass_product_consume_btn)
    Button passProductConsumeBtn;
    @BindView(R.id.pass_product_check_btn)
    Button passProductCheckBtn;
    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.tel_et)
    FormEditText telEt;
    @BindView(R.id.discount_tv)
    FormEditText discountEt;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @BindView(R.id.lunar_birthday_tv)
    TextView lunarBirthdayTv;
    @BindView(R.id.lunar_birthday_clear_iv)
    ImageView lunarBirthdayClearIv;
    @BindView(R.id.sex_tv)
    TextView sex_tv;
    @BindView(R.id.sex_ll)
    LinearLayout sex_ll;
    @BindView(R.id.credit_tv)
    TextView credit_tv;
    @BindView(R.id.credit_ll)
    LinearLayout creditLl;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.start_datetime_ll)
    LinearLayout start_datetime_ll;
    @BindView(R.id.exp_clear_iv)
    ImageButton expClearIv;
    @BindView(R.id.email_et)
    FormEditText emailEt;
    @BindView(R.id.qq_et)
    FormEditText qqEt;
    @BindView(R.id.portrait_mdf_ll)
    LinearLayout portraitMdfLl;
    @BindView(R.id.pass_product_tv)
    TextView passProductTv;
    @BindView(R.id.address_et)
    FormEditText addressEt;
    @BindView(R.id.pass_product_detail_btn)
    Button passProductDetailBtn;
    @BindView(R.id.face_niv)
    CustomNetworkImageView faceNiv;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.customer_create_user_company_tv)
    TextView customerCreateUserCompanyTv;
    @BindView(R.id.remark_et)
    FormEditText remarkEt;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.customer_tags_ll)
    LinearLayout customerTagsLl;
    @BindView(R.id.customer_tags_v)
    View customer_tags_v;
    @BindView(R.id.tag_rv)
    RecyclerView tagRv;
    @BindView(R.id.tag_edit_btn)
    Button tagEditBtn;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.sex_label)
    TextView sexLabel;
    @BindView(R.id.discount_label)
    TextView discountLabel;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.birthday_label)
    TextView birthdayLabel;
    @BindView(R.id.attr_content_ll)
    LinearLayout attrContentLl;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.customer_password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.customer_password_iv)
    ImageView passwordIv;
    @BindView(R.id.customer_password_tv)
    TextView passwordTv;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.wx_et)
    FormEditText wxEt;


    /**
     * Display strings for the sex selector, loaded from resources in onCreate; sexIndex indexes
     * into this array.
     */
    public static String[] sexOptions;
    /**
     * Display strings for the credit selector, loaded in onCreate; creditIndex indexes into this
     * array and is stored on the customer as the credit value.
     */
    public static String[] creditOptions;


    /**
     * Level choices built by applyCategories; index 0 is always a placeholder entry and API
     * categories start at index 1. It is null until a category response (or the local fallback)
     * has been applied.
     */
    private SdkCustomerCategory[] categories;
    /**
     * Union of the attribute-keyed and built-in attribute records; isAttributeRequired searches
     * it, so required flags for address, email and the other fields come from here.
     */
    private ArrayList<SyncUserCustomerAttribute> allAttributes = new ArrayList<>();
    /**
     * After initLabels this holds only records whose key contains "attribute", sorted by key; each
     * one gets an inflated input row tagged with its key.
     */
    private ArrayList<SyncUserCustomerAttribute> attributes;
    /**
     * Records whose key does not contain "attribute"; initLabels removes them from attributes and
     * keeps them only through allAttributes.
     */
    private ArrayList<SyncUserCustomerAttribute> customAttributes;
    /**
     * Loaded on the first setupTagList call; once non-null it stops a second item decoration being
     * added on later tag updates.
     */
    private Drawable tagDivider;
    /**
     * Password returned by the password screen; null or empty means none, and the customer is then
     * saved with an empty password.
     */
    private String password = null;
    /**
     * Created in submitCustomer; the failure branches of onHttpRespond dismiss it, so those
     * branches depend on a submission having happened first.
     */
    private LoadingDialog loadingDialog;
    /**
     * Tags to attach after the member is created; it is sent to the tag selector and replaced by
     * that selector's result.
     */
    private List<SyncCustomerTag> selectedTags = new ArrayList<>(5);
    //<editor-fold desc="图片选择相关">
    private ArrayList<String> photos;
    /**
     * Picker IDs sent back to the picker together with photos, so a reopened picker shows the
     * earlier choice as selected.
     */
    private ArrayList<Integer> photoIds;
    //</editor-fold>

    private int levelIndex = 0;//当前等级
    private int creditIndex = 0;//信用
    /**
     * Stays -1 until a sex option is chosen; only values 1 and 2 produce a sex value in the
     * extension info at submit time.
     */
    private int sexIndex = -1;//性别
    /**
     * Built on OK, and replaced by the server copy when the full-info fetch returns a non-null
     * customer; onLoadingEvent publishes it.
     */
    private SdkCustomer currentCustomer;
    /**
     * Guiders chosen in the picker; only the first one's uid is stored on the customer.
     */
    private List<SdkGuider> guiders;//选中的导购员
    /**
     * Card reader started in onCreate and stopped in onDestroy.
     */
    private UsbCardReaderManager lifecycleHelper;

    /**
     * Generated locally on OK, so the photo upload and face-person calls can refer to the member
     * without a server-assigned id.
     */
    private long customerUid;
    /**
     * Set in onResume; a back tap within 1000 ms of this time is ignored.
     */
    private long lastClickTime = 0;

    /**
     * HTML red asterisk, put before label text through Html.fromHtml to mark a field as required.
     */
    private final String requiredMarkHtml = "<font color=\"#ff0000\">*</font>";


    /**
     * Starts the category request; the level field stays disabled from onCreate until that
     * response is applied.
     */
    @Override
    protected boolean initOnFirstFocus() {
        requestCustomerCategories();
        return super.initOnFirstFocus();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles three request codes, each matching a startActivityForResult call below: 1111 for
        // the photo picker, 1001 for the password screen and 137 for the tag selector. Results
        // other than RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1111) {
                if (data != null) {
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // An empty selection keeps the earlier photos and preview instead of clearing
                    // them.
                    if (ListUtil.isNotEmpty(selectedPhotos)) {
                        photos = selectedPhotos;
                        photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                        showFacePreview();
                    }
                }
            } else if (requestCode == 1001) {
                if (data != null) {
                    // Only whether a password is set is logged, never its value. An empty result
                    // resets the indicator to the no-password state.
                    password = data.getStringExtra("password");
                    Logger2.debug("dev", "password set = " + !TextUtils.isEmpty(password));
                    if (!TextUtils.isEmpty(password)) {
                        passwordLl.setActivated(true);
                        passwordIv.setImageResource(R.drawable.customer_password_big);
                        passwordTv.setText(ResourceUtil.getStringRes(R.string.customer_has_password));
                    } else {
                        passwordLl.setActivated(false);
                        passwordIv.setImageResource(R.drawable.customer_no_password_big);
                        passwordTv.setText(ResourceUtil.getStringRes(R.string.customer_no_password));
                    }
                }
            } else if (requestCode == 137) {
                //标签选择返回
                selectedTags = (List<SyncCustomerTag>) data.getSerializableExtra("customer_tag_selected");
                // Rebuilds the tag strip from the newly returned list.
                setupTagList();
            }
        }

    }

    @OnClick({R.id.back_tv, R.id.cancel_btn, R.id.sex_tv, R.id.ok_btn, R.id.birthday_tv,
            R.id.guider_ll, R.id.credit_tv,
            R.id.level_tv, R.id.expiry_date_tv, R.id.portrait_mdf_ll,
            R.id.birthday_clear_iv, R.id.lunar_birthday_tv, R.id.lunar_birthday_clear_iv,
            R.id.customer_password_ll,R.id.exp_clear_iv, R.id.tag_edit_btn})
    public void onClick(View view) {
        // ButterKnife routes every id listed in the annotation here; ids without a case do
        // nothing.
        switch (view.getId()) {
            case R.id.level_tv:
                // When hasCashierAuth returns false for this id, the level picker opens at once.
                // Otherwise an AuthDialogFragment must report onVerified first, and cancelling
                // leaves the level unchanged.
                if (!RamStatic.hasCashierAuth(1565232655475777109L)) {
                    showLevelPicker();
                } else {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(1565232655475777109L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier authorizer) {
                            showLevelPicker();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.showInActivity(this);
                }
                // The keyboard is hidden in both branches, including while the auth dialog is
                // showing.
                ClickGuard.hideKeyboard(numberEt);
                break;
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.expiry_date_tv:
                // Seeds the picker from the current expiry text when one exists; otherwise it
                // defaults to one year from today.
                String exp = expiryDateTv.getText().toString();
                int expYear;
                int expMonth;
                int expDay;
                if (!StringUtil2.isEmpty(exp)) {
                    // Parsing expects three dash-separated integer parts; text in any other shape
                    // would make Integer.parseInt or the array access throw.
                    String[] expStrings = exp.split("-");
                    expYear = Integer.parseInt(expStrings[0]);
                    expMonth = Integer.parseInt(expStrings[1]);
                    expDay = Integer.parseInt(expStrings[2]);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so 1 is added; adding 1 to the year makes the
                    // default exactly one year ahead.
                    expYear = calendar.get(Calendar.YEAR) + 1;
                    expMonth = calendar.get(Calendar.MONTH) + 1;
                    expDay = calendar.get(Calendar.DATE);
                }
                ValririoDatePicker picker = ValririoDatePicker.factory.newInstance(expYear + "-" + expMonth + "-" + expDay, 3);
                picker.setCallback(new ValririoDatePicker.DatePickListener() {
                    @Override
                    public void onDateChosen(DateBean date) {
                        int[] fields = date.getSolar();
                        // getSolar returns year, month and day in that order; the clear button is
                        // shown only once a date is set.
                        expiryDateTv.setText(DateUtil.formatDate(fields[0], fields[1], fields[2]));
                        expClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                picker.setTitle(R.string.set_expiry_date);
                picker.showInActivity(this);
                break;
            case R.id.exp_clear_iv:
                // Cleared expiry text later saves the member with a null expiry date.
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            case R.id.lunar_birthday_clear_iv:
                lunarBirthdayTv.setText("");
                lunarBirthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.birthday_tv:
            case R.id.lunar_birthday_tv:
                String bir = birthdayTv.getText().toString();
                // Both birthday labels open the same solar picker, seeded from the solar text,
                // with a default of year 1990, month 1, day 1.
                int year = 1990;
                int month = 1;
                int day = 1;
                if (!StringUtil2.isEmpty(bir)) {
                    String[] strings = bir.split("-");
                    year = Integer.parseInt(strings[0]);
                    month = Integer.parseInt(strings[1]);
                    day = Integer.parseInt(strings[2]);
                }

                ValririoDatePicker picker2 = ValririoDatePicker.factory.newInstance(year + "-" + month + "-" + day, 0);
                picker2.setCallback(new ValririoDatePicker.DatePickListener() {
                    @Override
                    public void onDateChosen(DateBean date) {
                        int[] fields = date.getSolar();
                        // One choice fills both the solar and the lunar text. The lunar text joins
                        // the three getLunar parts with 年 after the first part. The clear buttons
                        // are separate, so clearing one field leaves the other set.
                        birthdayTv.setText(DateUtil.formatDate(fields[0], fields[1], fields[2]));
                        birthdayClearIv.setVisibility(View.VISIBLE);

                        String[] lue = date.getLunar();
                        lunarBirthdayTv.setText(lue[0] + "年" + lue[1] + lue[2]);
                        lunarBirthdayClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                picker2.setTitle(R.string.set_birthday);
                picker2.showInActivity(this);
                break;
            case R.id.sex_tv:
                ClickGuard.hideKeyboard(numberEt);
                // Selector id 10001 comes back through onSettingEvent, which sets sexIndex;
                // passing -1 opens the selector with nothing preselected.
                PopValueSelector selector2 = PopValueSelector.factory.newInstance(10001, sexOptions, sexIndex);
                selector2.setTitleRes(R.string.customer_detail_sex);
                selector2.showInActivity(this);
                break;
            case R.id.guider_ll:
                //选择导购员
                showGuiderPicker();
                break;
            case R.id.credit_tv:
                ClickGuard.hideKeyboard(numberEt);
                // Selector id 10002 comes back through onSettingEvent as the new creditIndex.
                PopValueSelector selector = PopValueSelector.factory.newInstance(10002, creditOptions, creditIndex);
                selector.setTitleRes(R.string.customer_detail_credit);
                selector.showInActivity(this);
                break;
            case R.id.ok_btn:
                // Drops rapid repeat taps so one member is not submitted twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                ClickGuard.hideKeyboard(numberEt);

                // Collects the names of missing required fields, each followed by a full-width
                // comma; later, the presence of that comma decides whether the warning dialog
                // appears.
                StringBuilder stringBuilder = new StringBuilder(getString(R.string.str_input_hint));
                boolean checkResult = true;
                // `&=` always evaluates its right side, so every field's testValidity runs and
                // shows its own error even after an earlier field has failed.
                checkResult &= numberEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
                checkResult &= nameEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
                checkResult &= telEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
                checkResult &= discountEt.testValidity();
                Logger2.info("checkResult = " + checkResult);
                // 基础字段校验通过时才提示缺少的必填项
                boolean basicCheckResult = checkResult;
                if(isAttributeRequired("birthday")){
                    // A required birthday is satisfied by either the solar or the lunar value.
                    boolean bdCheck = birthdayTv.getText().length() > 0 || lunarBirthdayTv.getText().length() > 0;
                    checkResult &= bdCheck;
                    if (!bdCheck) {
                        stringBuilder.append(getString(R.string.customer_detail_birthday)).append("，");
                    }
                }

                if(isAttributeRequired("sex")){
                    boolean sexCheck = sex_tv.getText().length() > 0;
                    checkResult &= sexCheck;
                    if (!sexCheck) {
                        stringBuilder.append(getString(R.string.customer_detail_sex)).append("，");
                    }
                }

                // A typed email is checked for validity; an empty one fails only when the email
                // attribute is marked required.
                if (emailEt.length() > 0) {
                    checkResult &= emailEt.testValidity();
                } else if (isAttributeRequired("email")) {
                    checkResult = false;
                    stringBuilder.append(getString(R.string.customer_detail_email)).append("，");
                }

                if (qqEt.length() > 0) {
                    checkResult &= qqEt.testValidity();
                } else if (qqEt.getMeasuredWidth() > 0&&isAttributeRequired("qq")) {
                    checkResult = false;
                    stringBuilder.append(getString(R.string.customer_detail_qq)).append("，");
                }
                // Each row is found through the view tag set to its attribute key in
                // addAttributeViews. Required rows have empty input disallowed there, so an empty
                // required row fails testValidity and its label is also added to the message.
                if (ListUtil.isNotEmpty(attributes)) {
                    for (SyncUserCustomerAttribute each : attributes) {
                        FormEditText et = (FormEditText) attrContentLl.findViewWithTag(each.getAttributeKey()).findViewById(R.id.attr_value_et);
                        checkResult &= et.testValidity();
                        if (et.length() <= 0) {
                            if (each.getIsRequire() == 1) {
                                stringBuilder.append(each.getAttributeValue()).append("，");
                            }
                        }
                    }
                }

                // The password requirement is enforced only for these three industry checks. When
                // it is missing, the password screen opens under code 1001 and the save stops;
                // nothing is added to the message, so no warning dialog follows.
                if ((IndustryChecks.isBeautyLeisure() || IndustryChecks.isSportsOrArtIndustry() || IndustryChecks.isCateringIndustry()) && ListUtil.isNotEmpty(allAttributes)) {
                    for (SyncUserCustomerAttribute each : allAttributes) {
                        if ("password".equals(each.getAttributeKey())) {
                            if (each.getIsRequire() == 1) {
                                if (TextUtils.isEmpty(password)) {
                                    showToast("请设置密码");
                                    Intent intent = new Intent(this, CustomerPasswordSettingActivity.class);
                                    startActivityForResult(intent, 1001);
                                    checkResult = false;
                                }
                            }
                        }
                    }
                }

                if (addressEt.length() > 0) {
                    checkResult &= addressEt.testValidity();
                    Logger2.info("checkResult = " + checkResult);
                } else if (isAttributeRequired("address")) {
                    checkResult = false;
                    stringBuilder.append(getString(R.string.customer_detail_address)).append("，");
                }

                if (remarkEt.length() > 0) {
                    checkResult &= remarkEt.testValidity();
                    Logger2.info("checkResult = " + checkResult);
                } else if (isAttributeRequired("remarks")) {
                    checkResult = false;
                    stringBuilder.append(getString(R.string.remark)).append("，");
                }

                // All checks passed: the customer is built purely from form state, with zero point
                // and money balances and an enabled flag.
                if (checkResult) {
                    currentCustomer = new SdkCustomer(0L);
                    // The uid is generated on the device, so the tag, photo and full-info calls
                    // can all use it after the add succeeds.
                    customerUid = AmountUtils.generateLongId();
                    currentCustomer.setUid(customerUid);
                    currentCustomer.setNumber(numberEt.getText().toString());
                    currentCustomer.setName(nameEt.getText().toString());
                    currentCustomer.setTel(telEt.getText().toString());

                    // categories is still null if OK is tapped before any category result arrives;
                    // the category is then null and its uid is 0.
                    if (categories != null && categories.length > 0) {
                        SdkCustomerCategory category = categories[levelIndex];
                        currentCustomer.setSdkCustomerCategory(category);
                        currentCustomer.setCustomerCategoryUid(category.getUid());
                    } else {
                        currentCustomer.setSdkCustomerCategory(null);
                        currentCustomer.setCustomerCategoryUid(0L);
                    }
                    currentCustomer.setDiscount(AmountUtils.parseDecimalOrZero(discountEt.getText().toString()));
                    String birthday = birthdayTv.getText().toString();
                    // An empty birthday is saved as null rather than an empty string.
                    if (StringUtil2.isEmpty(birthday)) {
                        birthday = null;
                    }
                    currentCustomer.setBirthday(birthday);
                    currentCustomer.setCredit(creditIndex);
                    currentCustomer.setCreatedDate(DateUtil.getCurrentDateTime());
                    // The picked date gets " 23:59:59" appended, so the expiry covers the whole
                    // last day; for example, "Y-M-D" becomes "Y-M-D 23:59:59".
                    String lastSpendDate = expiryDateTv.getText().toString();
                    if (StringUtil2.isEmpty(lastSpendDate)) {
                        currentCustomer.setExpiryDate(null);
                    } else {
                        lastSpendDate += " 23:59:59";
                        currentCustomer.setExpiryDate(lastSpendDate);
                    }
                    currentCustomer.setQq(qqEt.getText().toString());
                    currentCustomer.setEmail(emailEt.getText().toString());
                    currentCustomer.setAddress(addressEt.getText().toString());
                    currentCustomer.setRemarks(remarkEt.getText().toString());
                    currentCustomer.setName(nameEt.getText().toString());
                    // The password defaults to an empty string and is overwritten only when the
                    // password screen returned a value.
                    currentCustomer.setPassword("");
                    currentCustomer.setEnable(1);
                    currentCustomer.setPoint(BigDecimal.ZERO);
                    currentCustomer.setMoney(BigDecimal.ZERO);
                    if (!TextUtils.isEmpty(password)) {
                        currentCustomer.setPassword(password);
                    }

                    String lunarBirthday = lunarBirthdayTv.getText().toString();
                    // Extension info is created only when a lunar birthday or sex value 1 or 2
                    // exists. sexIndex 1 maps to 1 and 2 maps to 0, while index 0 or -1 leaves the
                    // sex unset.
                    if (!TextUtils.isEmpty(lunarBirthday) || sexIndex == 1 || sexIndex == 2) {
                        SdkCustomerExt sdkCustomerExt = new SdkCustomerExt();
                        if (!TextUtils.isEmpty(lunarBirthday)) {
                            VoExtentUtilKt.setLunar(sdkCustomerExt, lunarBirthdayTv.getText().toString());
                        }
                        if (sexIndex == 1 || sexIndex == 2) {
                            sdkCustomerExt.setSex(sexIndex == 1 ? 1 : 0);
                        }

                        currentCustomer.setExtInfo(sdkCustomerExt);
                    }

                    // The guider selector can return several entries, but only the first one's uid
                    // is kept.
                    if (ListUtil.isNotEmpty(guiders)) {
                        currentCustomer.setGuiderUid(guiders.get(0).getUid());
                    }

                    // The archive map holds only non-empty values, keyed by attribute key; empty
                    // optional rows are omitted rather than sent as blanks.
                    if (ListUtil.isNotEmpty(attributes)) {
                        HashMap<String, String> customerArchives = new HashMap<>(30);
                        for (SyncUserCustomerAttribute each : attributes) {
                            String key = each.getAttributeKey();
                            FormEditText et = ((FormEditText) attrContentLl.findViewWithTag(key).findViewById(R.id.attr_value_et));
                            String value = et.getText().toString();
                            if (StringUtil2.isNotEmpty(value)) {
                                customerArchives.put(key, value);
                            }
                        }
                        currentCustomer.setCustomerArchives(customerArchives);
                    }

                    // The first attempt does not ignore a duplicate phone; the 2017 handling in
                    // onHttpRespond can resubmit the same customer with ignoreSame set to true.
                    submitCustomer(currentCustomer, false);
                } else {
                    // With no missing-field names, or with a failing base field, no dialog appears
                    // and the validators' inline errors are the only feedback.
                    if (basicCheckResult && stringBuilder.toString().contains("，")) {
                        WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(stringBuilder.append("\n").append(getString(R.string.current_settings_required)).toString());
                        warningDialogFragment.setHideCancel(true);
                        warningDialogFragment.showInActivity(this);
                    }
                }
                break;
            case R.id.cancel_btn:
                goBack();
                break;
            case R.id.portrait_mdf_ll: {
                // The picker allows one photo, and the earlier selection is passed so it stays
                // checked; the result comes back under code 1111.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("column", 5);
                intent.putExtra("MAX_COUNT", 1);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1111);
                break;
            }

            case R.id.back_tv:
                // lastClickTime is set only in onResume, so this blocks back taps during the first
                // second after the screen resumes.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                ClickGuard.hideKeyboard(numberEt);
                goBack();
                break;
            case R.id.customer_password_ll:
                // An existing password is passed so the password screen can start from it; the
                // result returns under code 1001.
                Intent intent2 = new Intent(this, CustomerPasswordSettingActivity.class);
                if (!TextUtils.isEmpty(password)) {
                    intent2.putExtra("password", password);
                }
                startActivityForResult(intent2, 1001);
                break;
            case R.id.tag_edit_btn:
                Intent tagEditIntent = new Intent(this, PopTagSelectActivity.class);
                // The cast needs the runtime list to be serializable, as the initial ArrayList is;
                // the selector returns its choice under code 137.
                tagEditIntent.putExtra("customer_tag_selected", (Serializable) selectedTags);
                startActivityForResult(tagEditIntent, 137);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);
        // Registration is needed for the @Subscribe handlers in this class to receive bus events.
        registerBus();

        // These arrays are static, so every instance of this activity overwrites them on creation.
        sexOptions = getResources().getStringArray(R.array.sexual);
        creditOptions = getResources().getStringArray(R.array.optional);

        title_rl.setPageName(R.string.menu_add_customer);

        // The start time is filled in, but its row is hidden further down.
        startDatetimeTv.setText(DateUtil.getCurrentDateTime());

        credit_tv.setEnabled(true);
        startDatetimeTv.setEnabled(false);
        expiryDateTv.setEnabled(true);
        okBtn.setText(R.string.new_add);
        numberEt.setEnabled(true);
        if (numberEt.length() > 0) {
            numberEt.setSelection(numberEt.length());
        }

        // Level stays disabled until applyCategories enables it, so showLevelPicker cannot run
        // while categories is null.
        level_tv.setEnabled(false);

        cardReaderEnabled = true;

        addressEt.setFilters(StringUtil2.getInputFilters());
        remarkEt.setFilters(StringUtil2.getInputFilters());

        // The tag section is shown only when at least one tag exists locally; the strip scrolls
        // horizontally.
        List<SyncCustomerTag> tags = CustomerTagDao.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(tags)) {
            customerTagsLl.setVisibility(View.VISIBLE);
            customer_tags_v.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            tagRv.setLayoutManager(linearLayoutManager);
        }


        faceNiv.setDefaultImageResId(R.drawable.customer_img);
        faceNiv.setErrorImageResId(R.drawable.customer_img);
        // A null URL makes the image view show the default customer image until a photo is picked.
        faceNiv.setImageUrl(null, ManagerApp.getImageLoader());

        // A phone number passed by the caller fills both the phone and card-number fields, with
        // the cursor placed at the end.
        String customerTel = getIntent().getStringExtra("customerTel");
        if (StringUtil2.isNotEmpty(customerTel)) {
            telEt.setText(customerTel);
            numberEt.setText(customerTel);
            numberEt.setSelection(customerTel.length());
        }

        // The company label is blank when no user is logged in.
        customerCreateUserCompanyTv.setText(RamStatic.sdkUser == null ? "" : RamStatic.sdkUser.getCompany());
        start_datetime_ll.setVisibility(View.GONE);
        sex_ll.setVisibility(View.VISIBLE);

        // Without this cashier authorization the discount field starts disabled.
        if (!RamStatic.hasCashierAuth(1369619075620716937L)) {
            discountEt.setEnabled(false);
        }

        lifecycleHelper = new UsbCardReaderManager();
        lifecycleHelper.startRead2();

        // Runs after binding because it sets label text and inserts rows into bound views.
        initLabels();
    }

    /**
     * 提交添加会员
     */
    private void submitCustomer(SdkCustomer customer, boolean ignoreSame) {
        // Common parameters are copied into a new map, so adding the customer and the
        // duplicate-phone flag (1 or 0) does not change the shared map.
        String url = ApiConfig.buildUrl("auth/pad/customer/add/");
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("sdkCustomer", customer);
        map.put("ignoreSamePhone", ignoreSame ? 1 : 0);

        // Registering the tag with addHandlerTag is what lets onHttpRespond accept the response.
        // The loading dialog uses the same tag that postAddResult later puts on its LoadingEvent.
        String netAddCustomerTag = tagPrefix + "addCustomer";
        ApiRequest request = new ApiRequest<>(url, map, null, netAddCustomerTag);
        ManagerApp.getRequestQueue().add(request);
        addHandlerTag(netAddCustomerTag);

        loadingDialog = LoadingDialog.newWithTagMessage(netAddCustomerTag, ResourceUtil.getStringRes(R.string.customer_add_ing));
        loadingDialog.showInActivity(this);
    }

    /**
     * 根据API返回结果设置选项集合和默认选中项
     */
    private void applyCategories(SdkCustomerCategory[] apiResults) {
        // Puts a placeholder at index 0, named from the null_str resource with a discount of
        // HUNDRED, and shifts the API entries up by one. For example, three results give a length
        // of 4, with results[0] at index 1.
        List<SdkCustomerCategory> temp = new ArrayList<>(apiResults.length + 1);
        Collections.addAll(temp, apiResults);

        //增加空
        categories = new SdkCustomerCategory[temp.size() + 1];
        SdkCustomerCategory sdkCustomerCategory = new SdkCustomerCategory(0);
        sdkCustomerCategory.setName(ResourceUtil.getStringRes(R.string.null_str));
        sdkCustomerCategory.setDiscount(AmountUtils.HUNDRED);
        categories[0] = sdkCustomerCategory;

        for (int i = 0; i < temp.size(); i++) {
            categories[i + 1] = temp.get(i);
        }

        // With no real categories only the placeholder remains, so the dropdown indicator on the
        // level field is removed.
        if (categories.length == 1) {
            level_tv.setCompoundDrawables(null, null, null, null);
        }

        level_tv.setEnabled(true);

        // The default level comes from the first customer-management record. A null default uid,
        // or no record at all, leaves levelIndex at 0.
        List<SyncCustomerManagement> customerManagements = CustomerManagementDao.getInstance().queryCustomers(null, null);
        if (ListUtil.isNotEmpty(customerManagements)) {
            SyncCustomerManagement customerManagement = customerManagements.get(0);
            Long defaultCategoryUid = customerManagement.getDefaultCategoryUidForClient();
            for (int i = 0; i < categories.length; i++) {
                if (defaultCategoryUid != null && categories[i].getUid() == defaultCategoryUid.longValue()) {
                    //付费升级的等级不作为默认等级
                    if (categories[i].getPayUpgrade() == 1) {
                        // A matching category that needs paid upgrade stops the search without
                        // selecting it, so the level stays at the placeholder.
                        break;
                    }

                    levelIndex = i;
                    level_tv.setText(categories[levelIndex].getName());
                    discountEt.setText(AmountUtils.formatDecimal(categories[levelIndex].getDiscount(), "100"));
                    break;
                }
            }
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        // Input is ignored while the activity is inactive, for types other than 1, 5 and 0, and
        // while card reading is stopped.
        if (!isActive) {
            return;
        }
        final String text = event.getData();
        int type = event.getType();

        if (type != 1
                && type != 5
                && type != 0) {
            return;
        }

        if (cardReadStopped) {
            return;
        }

        // Uses the shared lastInputTime: input within 500 ms of the last accepted input is
        // dropped, otherwise the timestamp moves forward.
        if (System.currentTimeMillis() - lastInputTime < 500) {
            return;
        } else {
            lastInputTime = System.currentTimeMillis();
        }

        if (!(text == null || text.equals(""))) {
            // Identical text is skipped, so a repeated read does not reset the cursor.
            if (numberEt.getText().toString().equals(text)) {
                return;
            }

            // View updates are run on the UI thread because the card number field is a view.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    numberEt.setText(text);
                    if (numberEt.length() > 0) {
                        numberEt.setSelection(numberEt.length());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        // Only tags registered through addHandlerTag are handled, and hideLoading runs before any
        // branch. Tags carry tagPrefix, so matching uses contains or endsWith.
        final String respondTag = respondData.getTag();
        if (requestTags.contains(respondTag)) {
            hideLoading();

            boolean isSuccess = respondData.isSuccess();
            if (isSuccess) {
                // Fresh categories are saved to the local database before being applied, which
                // gives the failure branch something to fall back on later.
                if (respondTag.contains("getCustomerCategories")) {
                    SdkCustomerCategory[] results = (SdkCustomerCategory[]) respondData.getResult();
                    CustomerCategoryDao.getInstance().replaceCustomerCategories(results);
                    applyCategories(results);
                } else if (respondTag.contains("addCustomer")) {
                    //重置会员标签映射
                    RamStatic.appState.sellingData.customerTagMappings = new ArrayList<>();
                    //添加会员标签
                    if (ListUtil.isNotEmpty(selectedTags)) {
                        // Shared tag mappings are reset first. When tags were chosen they are
                        // attached before anything else, and the photo step waits for the pasteTag
                        // success below.
                        CustomerApi.pasteCustomerTags(currentCustomer.getUid(), selectedTags, tagPrefix + "pasteTag");
                        addHandlerTag(tagPrefix + "pasteTag");
                    } else {
                        // With no tags, the chain goes to the photo step when a photo exists, or
                        // straight to the full-info fetch.
                        if (ListUtil.isNotEmpty(photos)) {
                            // Face-capable setups create a face person from the name, phone and
                            // first photo, and others upload the photo only; both are tracked
                            // under the "uploadFaceImage" tag.
                            if (FaceController.isSupportFace()) {
                                //创建会员人像
                                CustomerApi.createFacePerson(tagPrefix, customerUid, nameEt.getText().toString(), telEt.getText().toString(), photos.get(0));
                            } else {
                                CustomerApi.uploadCustomerPhoto(tagPrefix, customerUid, photos.get(0));
                            }
                            addHandlerTag(tagPrefix + "uploadFaceImage");
                        } else {
                            CustomerApi.queryCustomerByUidSync(String.valueOf(currentCustomer.getUid()), tagPrefix + "getCustomerFullInfo");
                            addHandlerTag(tagPrefix + "getCustomerFullInfo");
                        }
                    }
                } else if (respondTag.contains("pasteTag")) {
                    // Records one mapping per selected tag for the new member in the shared
                    // selling state, then goes on to the photo or full-info step as above.
                    for (SyncCustomerTag tag : selectedTags) {
                        CustomerTagMapping mapping = new CustomerTagMapping();
                        mapping.setUserId(tag.getUserId());
                        mapping.setCustomerTagUid(tag.getUid());
                        mapping.setCustomerUid(currentCustomer.getUid());
                        RamStatic.appState.sellingData.customerTagMappings.add(mapping);
                    }

                    if (ListUtil.isNotEmpty(photos)) {
                        if (FaceController.isSupportFace()) {
                            //创建会员人像
                            CustomerApi.createFacePerson(tagPrefix, customerUid, nameEt.getText().toString(), telEt.getText().toString(), photos.get(0));
                        } else {
                            CustomerApi.uploadCustomerPhoto(tagPrefix, customerUid, photos.get(0));
                        }
                        addHandlerTag(tagPrefix + "uploadFaceImage");
                    } else {
                        CustomerApi.queryCustomerByUidSync(String.valueOf(currentCustomer.getUid()), tagPrefix + "getCustomerFullInfo");
                        addHandlerTag(tagPrefix + "getCustomerFullInfo");
                    }
                } else if (respondTag.contains("uploadFaceImage")) {
                    // The upload result is the stored photo path; the full-info fetch follows, and
                    // the offline face data is reloaded when offline face is active.
                    String photoPath = (String) respondData.getResult();
                    currentCustomer.setPhotoPath(photoPath);
                    CustomerApi.queryCustomerByUidSync(String.valueOf(currentCustomer.getUid()), tagPrefix + "getCustomerFullInfo");
                    addHandlerTag(tagPrefix + "getCustomerFullInfo");
                    if (FaceController.isValririoOfflineFace()) {
                        ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
                    }
                } else if (respondTag.contains("getCustomerFullInfo")) {
                    // The server copy replaces the local customer only when it is non-null;
                    // success is reported either way.
                    SdkCustomer customer = (SdkCustomer) respondData.getResult();
                    if (customer != null) {
                        currentCustomer = customer;
                    }
                    postAddResult(1, ResourceUtil.getStringRes(R.string.add_customer_success));
                }
            } else {
                // Only add, tag-attach and upload failures reach these dialogs. Because the
                // customer already exists by the tag or upload step, a failure there still reports
                // result 2.
                if (respondTag.contains("addCustomer")
                        || respondTag.endsWith("pasteTag") || respondTag.endsWith("uploadFaceImage")) {
                    // A Volley error means the request failed at the network level: a dialog is
                    // shown while the activity is active, and a toast otherwise.
                    if (respondData.getVolleyError() != null) {
                        loadingDialog.dismissAllowingStateLoss();

                        if (isActive) {
                            NetWarningDialogFragment.newInstance().showInActivity(this);
                        } else {
                            showToastRes(R.string.net_error_warning);
                        }
                    } else {
                        // Error code 2017 is shown with the phone-already-used message. When
                        // duplicate phones are allowed, the dialog's onResult callback resubmits
                        // the same customer with ignoreSame set to true. Otherwise only a single
                        // button is shown.
                        if (respondData.getErrorCode() != null && respondData.getErrorCode() == 2017) {
                            loadingDialog.dismissAllowingStateLoss();

                            if (canShowUi()) {
                                WarningDialogFragment dialog = WarningDialogFragment.withMessageRes(R.string.customer_phone_has_used);
                                if (!AppSettings.disallowSamePhone) {
                                    dialog.setOkText(getString(R.string.continue_add));
                                    dialog.setListener(new BaseDialogFragment.DialogListener() {
                                        @Override
                                        public void onConfirmed() {

                                        }

                                        @Override
                                        public void onCancelled() {

                                        }

                                        @Override
                                        public void onResult(Intent data) {
                                            submitCustomer(currentCustomer, true);
                                        }
                                    });
                                } else {
                                    dialog.setHideCancel(true);
                                }

                                dialog.showInActivity(this);
                            } else {
                                showToastRes(R.string.customer_phone_has_used);
                            }
                        } else {
                            String errMsg = respondData.getAllErrorMessage();
                            // This exact server message is replaced by a localized string, and any
                            // other message is passed through unchanged with result 2.
                            if ("会员编号已存在".equals(errMsg)) {
                                postAddResult(2, getString(R.string.membership_id_already_in_use));
                            } else {
                                postAddResult(2, errMsg);
                            }
                        }
                    }
                }

                // On failure, the error or a fixed message is shown as a toast, and the enabled
                // categories stored locally are converted and applied, so the level field still
                // becomes usable.
                if (respondTag.contains("getCustomerCategories")) {
                    String msg = respondData.getAllErrorMessage();
                    showToast(StringUtil2.isEmpty(msg) ? "会员分类获取出错" : msg);
                    //从本地读取分类
                    ArrayList<SyncCustomercategory> list = CustomerCategoryDao.getInstance().queryCustomerCategories("enable=1", null);
                    SdkCustomerCategory[] results = new SdkCustomerCategory[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        results[i] = SdkCustomerCategory.from(list.get(i));
                    }
                    applyCategories(results);
                }

                // The member was already added, so a failed full-info fetch still reports success
                // with the local customer.
                if (respondTag.contains("getCustomerFullInfo")) {
                    postAddResult(1, ResourceUtil.getStringRes(R.string.add_customer_success));
                }
            }
        }
    }

    /**
     * 选择等级
     */
    private void showLevelPicker() {
        // Each option reads "name/discount", the placeholder included. Selector id 10000 returns
        // through onSettingEvent, opened with the current levelIndex preselected.
        String[] values = new String[categories.length];
        for (int i = 0; i < categories.length; i++) {
            SdkCustomerCategory each = categories[i];
            values[i] = each.getName() + "/" + AmountUtils.formatDefault(each.getDiscount());
        }
        PopValueSelector selector = PopValueSelector.factory.newInstance(10000, values, levelIndex);
        selector.setTitleRes(R.string.customer_detail_level);
        selector.showInActivity(this);
    }

    /**
     * 向云端获取分类列表
     */
    private void requestCustomerCategories() {
        // The tag is registered so the response reaches onHttpRespond; a loading message shows
        // until hideLoading runs there.
        String tag = tagPrefix + "getCustomerCategories";
        CustomerApi.queryCustomerCategories(tag);
        addHandlerTag(tag);
        showLoadingRes(R.string.get_customer_category);
    }

    /**
     * 选择导购员
     */
    private void showGuiderPicker() {
        // The current choice is copied into a new list, so the selector never holds a reference to
        // the guiders field.
        List<SdkGuider> selected = new ArrayList<>(1);
        if (ListUtil.isNotEmpty(guiders)) {
            selected.addAll(guiders);
        }

        PopupGuiderSelector selector = PopupGuiderSelector.newInstance(selected, true);
        selector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
            @Override
            public void onGuidersSelected(List<SdkGuider> selectedGuiders) {
                guiders = selectedGuiders;
                if (ListUtil.isNotEmpty(guiders)) {
                    StringBuilder sb = new StringBuilder(32);
                    for (SdkGuider guider : guiders) {
                        sb.append(guider.getName()).append('(').append(guider.getJobNumber()).append(')')
                                .append(',').append(' ');
                    }
                    // Removes the trailing ", " (two characters); for example, one guider "A(7), "
                    // becomes "A(7)". This is safe because the list is non-empty here.
                    sb.delete(sb.length() - 2, sb.length());
                    guiderTv.setText(sb.toString());
                } else {
                    guiderTv.setText("");
                }
            }
        });
        // Shown through addFragment, unlike the selectors above that use showInActivity.
        addFragment(selector);
    }

    // 初始化标签
    private void initLabels() {
        // All stored attribute records are split here. Keys without "attribute" go to
        // customAttributes and are removed, so attributes keeps only the custom-field entries.
        attributes = UserCustomerAttributeDao.getInstance().query(null, null);
        customAttributes = new ArrayList<>(6);
        for (SyncUserCustomerAttribute each : attributes) {
            if (!each.getAttributeKey().contains("attribute")) {
                customAttributes.add(each);
            }
        }
        attributes.removeAll(customAttributes);

        // allAttributes keeps both groups, so required checks work for built-in fields that never
        // get an input row here.
        allAttributes.addAll(attributes);
        allAttributes.addAll(customAttributes);

        // Sorts by key length, then by text, so a numeric suffix orders numerically up to equal
        // lengths; for example, "attribute2" comes before "attribute10".
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute lhs, SyncUserCustomerAttribute rhs) {
                String lKey = lhs.getAttributeKey();
                String rKey = rhs.getAttributeKey();
                if (lKey.length() != rKey.length()) {
                    return lKey.length() - rKey.length();
                } else {
                    return lKey.compareTo(rKey);
                }
            }
        });

        // Name, card number, phone and discount are always marked required, matching the
        // unconditional testValidity calls in onClick.
        nameTv.setText(Html.fromHtml(requiredMarkHtml + getString(R.string.name)));
        numberTv.setText(Html.fromHtml(requiredMarkHtml + getString(R.string.customer_card_number)));
        telTv.setText(Html.fromHtml(requiredMarkHtml + getString(R.string.tel)));
        discountLabel.setText(Html.fromHtml(requiredMarkHtml + getString(R.string.customer_detail_discount)));

        // The other labels get the red asterisk only when the matching attribute record is flagged
        // required.
        if(isAttributeRequired("address")){
            String addressRequired = requiredMarkHtml + getString(R.string.customer_detail_address);
            addressTv.setText(Html.fromHtml(addressRequired));
        }else {
            addressTv.setText(getString(R.string.customer_detail_address));
        }

        if(isAttributeRequired("remarks")){
            String remarkRequired = requiredMarkHtml + getString(R.string.remark);
            remarkTv.setText(Html.fromHtml(remarkRequired));
        }else {
            remarkTv.setText(getString(R.string.remark));
        }

        if(isAttributeRequired("email")){
            String emailRequired = requiredMarkHtml + getString(R.string.customer_detail_email);
            emailTv.setText(Html.fromHtml(emailRequired));
        }else {
            emailTv.setText(getString(R.string.customer_detail_email));
        }

        if(isAttributeRequired("qq")){
            String qqRequired = requiredMarkHtml + getString(R.string.customer_detail_qq);
            qqTv.setText(Html.fromHtml(qqRequired));
        }else {
            qqTv.setText(getString(R.string.customer_detail_qq));
        }

        if(isAttributeRequired("birthday")){
            String bdRequired = requiredMarkHtml + getString(R.string.customer_detail_birthday);
            birthdayLabel.setText(Html.fromHtml(bdRequired));
        }else {
            birthdayLabel.setText(getString(R.string.customer_detail_birthday));
        }

        if(isAttributeRequired("sex")){
            String sexRequired = requiredMarkHtml + getString(R.string.customer_detail_sex);
            sexLabel.setText(Html.fromHtml(sexRequired));
        }else {
            sexLabel.setText(getString(R.string.customer_detail_sex));
        }

        if (ListUtil.isNotEmpty(attributes)) {
            addAttributeViews();
        }

    }

    // 添加会员自定义字段
    private void addAttributeViews() {

        // Each row is tagged with its attribute key, which is how onClick finds its input later.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (SyncUserCustomerAttribute each : attributes) {
            View attrV = inflater.inflate(R.layout.ll_customer_attribute_item, attrContentLl, false);
            attrV.setTag(each.getAttributeKey());

            TextView attrKeyTv = (TextView) attrV.findViewById(R.id.attr_key_tv);
            FormEditText attrValueEt = (FormEditText) attrV.findViewById(R.id.attr_value_et);

            ((DefaultEditTextValidator) attrValueEt.getEditTextValidator()).setEmptyAllowed(each.getIsRequire() != 1, this);

            String key = each.getAttributeValue();
            if (each.getIsRequire() == 1) {
                attrKeyTv.setText(Html.fromHtml(requiredMarkHtml + key));
            } else {
                attrKeyTv.setText(key);
            }
            // The address row's index is read again on each pass, so every new row lands just
            // before address and after the rows already added, which keeps the sorted order.
            int insertPos = attrContentLl.indexOfChild(addressLl);
            attrContentLl.addView(attrV, insertPos, attrV.getLayoutParams());
        }
    }

    /**
     * 会员属性是否必填
     * @param key 字段
     */
    private boolean isAttributeRequired(String key) {
        // Matches the exact key with isRequire equal to 1; with no records loaded every field
        // counts as optional.
        if(ListUtil.isNotEmpty(allAttributes)){
            for (SyncUserCustomerAttribute each:allAttributes){
                if(each.getAttributeKey().equals(key) && each.getIsRequire() == 1){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置标签
     */
    private void setupTagList() {
        // A new adapter is built for each update, so the strip always shows the current
        // selectedTags.
        CustomerTagAdapter2 adapter = new CustomerTagAdapter2(selectedTags);
        tagRv.setAdapter(adapter);

        if (tagDivider == null) {
            tagDivider = getResources().getDrawable(R.drawable.rc_space);
            LinearItemDecoration decoration = new LinearItemDecoration(this, LinearLayoutManager.HORIZONTAL, tagDivider);
            tagRv.addItemDecoration(decoration);
        }
    }

    private void showFacePreview() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // An inSampleSize of 4 decodes at a quarter of the width and height, one sixteenth of the
        // pixels, which keeps the preview light on memory.
        options.inSampleSize = 4;
        Bitmap photo = BitmapFactory.decodeFile(photos.get(0), options);
        faceNiv.setLocalImageBitmap(photo);
    }

    /**
     * 处理选项变化事件
     */
    @Subscribe
    public void onSettingEvent(SettingEvent event) {
        switch (event.getType()) {
            case 10000:
                // Paid-upgrade categories are refused with a notice, and the level and discount
                // stay unchanged.
                if (categories[event.getValueInt()].getPayUpgrade() == 1) {
                    showToastRes(R.string.pay_to_update_notice);
                } else {
                    levelIndex = event.getValueInt();
                    SdkCustomerCategory sdkCustomerCategory = categories[levelIndex];
                    level_tv.setText(sdkCustomerCategory.getName());

                    // The discount is copied from the chosen category; only the placeholder at
                    // index 0 leaves it editable.
                    discountEt.setText(AmountUtils.formatDefault((sdkCustomerCategory.getDiscount())));

                    if (levelIndex == 0) {
                        discountEt.setEnabled(true);
                    } else {
                        discountEt.setEnabled(false);
                    }
                }
                break;
            case 10001:
                // Stores the chosen index, which onClick maps to a sex value when building the
                // extension info.
                sexIndex = event.getValueInt();
                sex_tv.setText(sexOptions[sexIndex]);
                break;
            case 10002:
                creditIndex = event.getValueInt();
                credit_tv.setText(creditOptions[creditIndex]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the one-second window in which back taps are ignored.
        lastClickTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reader started in onCreate.
        lifecycleHelper.stopRead();
    }

    // 订阅loading enent
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Reacts only to the add-customer tag with callback code 1. It clears coupons and checked
        // pass products from the shared selling data and sets the new member as the current
        // customer before returning RESULT_OK.
        if (event.getTag().equals(tagPrefix + "addCustomer") && event.getCallBackCode() == 1) {
            RamStatic.appState.sellingData.coupons = new ArrayList<>();
            RamStatic.appState.sellingData.checkedPassProducts = new ArrayList<>();
            RamStatic.appState.sellingData.customerCoupons = new ArrayList<>();
            RamStatic.appState.sellingData.customer = currentCustomer;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 发送添加会员结果事件
     */
    public void postAddResult(int result, String msg) {
        // In this class a result of 1 signals success and 2 failure; the event carries the same
        // tag as the loading dialog created in submitCustomer.
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tagPrefix + "addCustomer");
        loadingEvent.setStatus(result);
        loadingEvent.setType(0);
        loadingEvent.setMsg(msg);
        BusProvider.getInstance().post(loadingEvent);
    }
}
