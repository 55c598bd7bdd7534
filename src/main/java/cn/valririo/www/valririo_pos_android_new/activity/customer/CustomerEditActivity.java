/*
 * Shows one customer's record as a form and sends the staff member's edits to the server. The
 * customer comes in through the launching Intent. On first window focus the category list is
 * fetched, and its response fills the form and builds one input row per custom attribute read from
 * the local attribute table. Saving validates the fields and posts an update. Otto bus responses
 * then run a chain: update, optional photo compress and upload, reload of the full customer, and a
 * LoadingEvent that returns the edited customer as the result and finishes. Shared state includes
 * sdkCustomer, customerCategories with categoryIndex, photoPath, customerArchives and the pending
 * request tags.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SettingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PhotoPickerActivity;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.setting.PopValueSelector;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoTitleBar;
import cn.valririo.www.util.AppGlobals;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CustomNetworkImageView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.VoExtentUtilKt;

import com.andreabaccega.widget.FormEditText;

import app.ui.ResourceUtil;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import app.config.RamStatic;

import com.othershe.calendarview.bean.DateBean;

import id.zelory.compressor.Compressor;

import app.db.UserCustomerAttributeDao;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

import app.ticket.SpinnerAdapter;

import app.weborder.CustomerApi;

import app.settings.StoragePaths;

import com.andreabaccega.widget.DefaultEditTextValidator;

public class CustomerEditActivity extends BaseActivity {
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.customer_create_user_company_tv)
    TextView customerCreateUserCompanyTv;
    @BindView(R.id.customer_password_iv)
    ImageView passwordIv;
    @BindView(R.id.customer_password_tv)
    TextView passwordTv;
    @BindView(R.id.customer_password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.portrait_mdf_ll)
    LinearLayout portraitMdfLl;
    @BindView(R.id.face_niv)
    CustomNetworkImageView faceNiv;
    @BindView(R.id.title_rl)
    ValririoTitleBar titleRl;
    @BindView(R.id.name_et)
    FormEditText nameEt;
    @BindView(R.id.number_et)
    FormEditText numberEt;
    @BindView(R.id.level_tv)
    TextView level_tv;
    @BindView(R.id.guider_ll)
    LinearLayout guider_ll;
    @BindView(R.id.credit_tv)
    TextView credit_tv;
    @BindView(R.id.discount_tv)
    FormEditText discountTv;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.lunar_birthday_tv)
    TextView lunarBirthdayTv;
    @BindView(R.id.qq_et)
    FormEditText qqEt;
    @BindView(R.id.lunar_birthday_clear_iv)
    ImageView lunarBirthdayClearIv;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.birthday_label)
    TextView birthdayLabel;
    @BindView(R.id.birthday_clear_iv)
    ImageView birthdayClearIv;
    @BindView(R.id.discount_label)
    TextView discountLabel;
    @BindView(R.id.exp_clear_iv)
    ImageButton expClearIv;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.email_et)
    FormEditText emailEt;
    @BindView(R.id.address_et)
    FormEditText addressEt;
    @BindView(R.id.remark_et)
    FormEditText remarkEt;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.attr_content_ll)
    LinearLayout attrContentLl;
    @BindView(R.id.sex_tv)
    TextView sex_tv;

    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.tel_tv)
    TextView telTv;
    @BindView(R.id.tel_et)
    FormEditText telEt;
    @BindView(R.id.pass_product_tv)
    TextView passProductTv;
    @BindView(R.id.pass_product_detail_btn)
    Button passProductDetailBtn;
    @BindView(R.id.pass_product_consume_btn)
    Button passProductConsumeBtn;
    @BindView(R.id.pass_product_check_btn)
    Button passProductCheckBtn;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.tag_rv)
    RecyclerView tagRv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.customer_tags_v)
    View customer_tags_v;
    @BindView(R.id.customer_tags_ll)
    LinearLayout customerTagsLl;
    @BindView(R.id.address_ll)
    LinearLayout addressLl;
    @BindView(R.id.wx_et)
    FormEditText wxEt;
    @BindView(R.id.tag_edit_btn)
    Button tagEditBtn;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.tittle_dv)
    View tittleDv;

    /**
     * Filled from string-array resources in onCreate; the popup selectors index into these arrays,
     * so a selected index maps straight back to its label.
     */
    public static String[] sexOptions;
    public static String[] creditOptions;

    /**
     * Stays null until the getCustomerCategories response arrives; setCustomerData,
     * showLevelSelector and the save path all index into it.
     */
    private SdkCustomerCategory[] customerCategories;

    /**
     * 用户自定义档案设置 Staff custom profile settings
     */
    private ArrayList<SyncUserCustomerAttribute> customerAttributes;
    /**
     * Holds both the custom and the default attributes so isRequired can look up any key;
     * initAttributes appends to it and nothing clears it.
     */
    private ArrayList<SyncUserCustomerAttribute> allAttributes = new ArrayList<>();
    /**
     * Attributes whose key does not contain "attribute", such as the built-in fields checked by
     * isRequired; they are removed from customerAttributes so they get no generated input row.
     */
    private ArrayList<SyncUserCustomerAttribute> defaultAttributes;

    /**
     * Filled on save with only the non-empty custom attribute values, keyed by attribute key;
     * onLoadingEvent copies it onto the returned customer.
     */
    private HashMap<String, String> customerArchives;

    /**
     * Starts as the Intent copy, may be replaced by the reloaded customer, and is the object
     * returned to the caller on success.
     */
    private SdkCustomer sdkCustomer;

    /**
     * Index into customerCategories of the chosen level; stays 0 when the customer's category
     * matches no entry from index 1 upward.
     */
    private int categoryIndex = 0;
    private int creditIndex = 0;
    private int sexIndex = 0;
    private LoadingDialog loadingDialog;

    /**
     * Only element 0 is used, both for the preview and for the upload after a successful update.
     */
    private ArrayList<String> selectedPhotos;
    private ArrayList<Integer> selectedPhotoIds;
    /**
     * Relative server path of the current photo; the full URL is ApiConfig.storeImgUrl plus this
     * value.
     */
    private String photoPath;

    /**
     * HTML red asterisk that is put in front of a label and rendered with Html.fromHtml to mark a
     * required field.
     */
    private final String requiredMark = "<font color=\"#ff0000\">*</font>";


    /**
     * An empty photo path passes a null URL, so the view gets no remote image to load.
     */
    private void showCustomerPhoto(SdkCustomer sdkCustomer) {
        photoPath = sdkCustomer.getPhotoPath();
        if (StringUtil2.isNotEmpty(photoPath)) {
            faceNiv.setImageUrl(ApiConfig.storeImgUrl + photoPath, ManagerApp.getImageLoader());
        } else {
            faceNiv.setImageUrl(null, ManagerApp.getImageLoader());
        }

    }

    /**
     * Binds the views and reads the customer, but fills nothing in; the form is populated later by
     * the category response, because setCustomerData needs customerCategories.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_edit);
        ButterKnife.bind(this);

        // Registers this activity on the bus so the @Subscribe handlers below receive responses
        // and selector events.
        registerBus();
        sexOptions = getResources().getStringArray(R.array.sexual);
        creditOptions = getResources().getStringArray(R.array.optional);

        // The caller must put a SdkCustomer under the "sdkCustomer" extra; every later step reads
        // it without a null check.
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        titleRl.setModelName(R.string.customer_detail);

        // Discount stays read-only unless the level selector picks index 0, and sex, credit, QQ
        // and WeChat stay read-only on this screen.
        discountTv.setEnabled(false);
        wxEt.setEnabled(false);
        qqEt.setEnabled(false);
        customerCreateUserCompanyTv.setEnabled(false);

        sex_tv.setEnabled(false);
        credit_tv.setEnabled(false);


        addressEt.setFilters(StringUtil2.getInputFilters());
        remarkEt.setFilters(StringUtil2.getInputFilters());

        guider_ll.setVisibility(View.GONE);
    }

    /**
     * The update request and its loading dialog share one tag, so the response and the
     * LoadingEvent posted later can both be matched back to this save.
     */
    private void updateCustomer(CustomerUpdate customerUpdate) {
        String tag = tagPrefix + "customer-update";

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getStringRes(R.string.customer_edit));
        loadingDialog.showInActivity(this);

        String updateUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomer");

        // Common API parameters are copied first and the fields of customerUpdate are added on
        // top, so a field with the same key overrides the common value.
        Map headers = new HashMap<>(ApiConfig.commonParams);
        headers.putAll(ClickGuard.toMap(customerUpdate));

        ApiRequest request = new ApiRequest(updateUrl, headers, null, tagPrefix + "customer-update");
        ManagerApp.getRequestQueue().add(request);

        // Registers the tag so onHttpRespond accepts the response for this request.
        addHandlerTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Only responses whose tag is in pendingTags are handled. Every tag starts with tagPrefix,
        // so results meant for other screens never reach the branches below.
        if (!pendingTags.contains(tag)) {
            return;
        }

        // Any handled response closes the generic loading indicator first, whether it succeeded or
        // failed.
        hideLoading();
        if (respondData.isSuccess()) {

            // Tags are matched with contains, and each branch below is a separate if, so a tag is
            // tested against every branch.
            if (tag.contains("getCustomerCategories")) {
                // The categories are filtered against the customer's current category before being
                // stored, so indices used later refer to the filtered array.
                SdkCustomerCategory[] filterSdkCustomerCategories = CustomerApi.filterCustomerCategories((SdkCustomerCategory[]) respondData.getResult(), sdkCustomer.getSdkCustomerCategory());
                customerCategories = filterSdkCustomerCategories;
                setCustomerData(sdkCustomer);

                // Moves the cursor to the end of the card number once setCustomerData has filled
                // it.
                if (numberEt.length() > 0) {
                    numberEt.setSelection(numberEt.length());
                }
            }

            // After the update succeeds, a newly picked photo is uploaded first; the customer is
            // reloaded only after that upload answers.
            if (tag.contains("customer-update")) {
                if (ListUtil.isNotEmpty(selectedPhotos)) {
                    File outfile = null;
                    try {
                        // Downscales the first picked image to at most 1200 by 1200 and writes a
                        // JPEG at quality 85 into the app image directory; an IOException leaves
                        // outfile null.
                        outfile = new Compressor(this)
                                .setDestinationDirectoryPath(StoragePaths.imageDir)
                                .setMaxWidth(1200).setMaxHeight(1200)
                                .setQuality(85)
                                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                .compressToFile(new File(selectedPhotos.get(0)));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (outfile != null) {
                        // Face-capable setups register the image with the customer's current name
                        // and phone; the others upload it as a plain customer photo. Both answers
                        // come back under the uploadFaceImage tag.
                        if (FaceController.isSupportFace()) {
                            CustomerApi.createFacePerson(tagPrefix, sdkCustomer.getUid(), nameEt.getText().toString(), telEt.getText().toString(), outfile.getAbsolutePath());
                        } else {
                            CustomerApi.uploadCustomerPhoto(tagPrefix, sdkCustomer.getUid(), outfile.getAbsolutePath());
                        }
                        // Returns early so the reload below is not sent twice; the uploadFaceImage
                        // branch issues it once the upload answers.
                        addHandlerTag(tagPrefix + "uploadFaceImage");
                        return;
                    } else {
                        // A failed compression shows a toast and falls through to reload the
                        // customer, so the text edits are still kept.
                        showToast("图片出错");
                    }
                }
                // Reached when no photo was picked or compression failed; it reloads the saved
                // customer under the getCustomerFullInfo tag.
                CustomerApi.queryCustomerByUidRetry(String.valueOf(sdkCustomer.getUid()), tagPrefix + "getCustomerFullInfo");
                addHandlerTag(tagPrefix + "getCustomerFullInfo");
            }

            if (tag.contains("uploadFaceImage")) {
                // Purges the cached image for the old URL before photoPath is overwritten; the
                // purge needs the old path to build that key.
                ManagerApp.getMemoryCache().purge(ApiConfig.storeImgUrl + photoPath);

                // The upload result is the new relative photo path, which onLoadingEvent later
                // puts on the returned customer.
                photoPath = (String) respondData.getResult();

                CustomerApi.queryCustomerByUidRetry(String.valueOf(sdkCustomer.getUid()), tagPrefix + "getCustomerFullInfo");
                addHandlerTag(tagPrefix + "getCustomerFullInfo");

                // The offline face setup refreshes all of its face data once a new photo is
                // stored.
                if (FaceController.isValririoOfflineFace()) {
                    ValririoOfflineFaceApi.INSTANCE.queryAllFaceInfo(null);
                }

                return;
            }

            if (tag.contains("getCustomerFullInfo")) {
                SdkCustomer customer = (SdkCustomer) respondData.getResult();
                // A null result keeps the earlier customer object, so the result intent still has
                // a customer to carry.
                if (customer != null) {
                    sdkCustomer = customer;
                }

                // Code 1 marks success; onLoadingEvent treats code 1 on this tag as the signal to
                // return the result and close.
                postLoadingEvent(1, ResourceUtil.getStringRes(R.string.customer_edit_ok));
            }

        } else {
            // Only the update and upload requests show an error here; a failed reload still ends
            // as success below, since the update itself already went through.
            if (tag.contains("customer-update") || tag.endsWith("uploadFaceImage")) {
                // A Volley error means the request did not get a usable answer, so the update's
                // own dialog is dismissed and a network warning is shown; server-side errors go
                // out as code 2 with the server's message.
                if (respondData.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (canShowUi()) {
                        NetWarningDialogFragment.newInstance().showInActivity(this);
                    } else {
                        showWarningRes(R.string.net_error_warning);
                    }
                } else {
                    postLoadingEvent(2, respondData.getAllErrorMessage());
                }
                return;
            }

            // Failure of any other handled request, such as loading categories, only shows the
            // error message as a toast.
            if (tag.contains("getCustomerFullInfo")) {
                postLoadingEvent(1, ResourceUtil.getStringRes(R.string.customer_edit_ok));
            } else {
                showToast(respondData.getAllErrorMessage());
            }
        }
    }

    /**
     * Reacts only to an event with the update tag and callback code 1.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Copies the edited form values onto sdkCustomer, which is either the Intent copy or the
        // freshly reloaded one, and returns it under the same "sdkCustomer" extra.
        if (event.getTag().equals(tagPrefix + "customer-update") && event.getCallBackCode() == 1) {
            Intent intent = new Intent();
            sdkCustomer.setName(nameEt.getText().toString());
            sdkCustomer.setTel(telEt.getText().toString());
            sdkCustomer.setBirthday(birthdayTv.getText().toString());
            sdkCustomer.setExpiryDate(getExpiryDateTime());
            sdkCustomer.setEmail(emailEt.getText().toString());
            sdkCustomer.setAddress(addressEt.getText().toString());
            sdkCustomer.setRemarks(remarkEt.getText().toString());
            // Uses the path set by the upload response, or the one loaded from the customer when
            // no new photo was sent.
            sdkCustomer.setPhotoPath(photoPath);
            sdkCustomer.setCustomerArchives(customerArchives);
            intent.putExtra("sdkCustomer", sdkCustomer);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Always uses the update tag, whatever request triggered it, so every outcome of a save
     * reaches the same LoadingEvent handlers.
     */
    public void postLoadingEvent(int callBackCode, String msg) {
        LoadingEvent event = new LoadingEvent();
        event.setTag(tagPrefix + "customer-update");
        event.setStatus(callBackCode);
        event.setType(0);
        event.setMsg(msg);
        BusProvider.getInstance().post(event);
    }

    /**
     * The type values match the ids passed to PopValueSelector.newInstance in showLevelSelector
     * and onClick, and getValueInt is the chosen index in the array given to that selector.
     */
    @Subscribe
    public void onSettingEvent(SettingEvent se) {
        switch (se.getType()) {
            case 10000:
                // The new level's discount replaces the shown discount; editing is enabled only
                // when index 0 is picked.
                categoryIndex = se.getValueInt();
                SdkCustomerCategory sdkCustomerCategory = customerCategories[categoryIndex];

                level_tv.setText(sdkCustomerCategory.getName());
                discountTv.setText(AmountUtils.formatDefault(sdkCustomerCategory.getDiscount()));
                if (categoryIndex == 0) {
                    discountTv.setEnabled(true);
                } else {
                    discountTv.setEnabled(false);
                }
                break;
            case 10001:
                sexIndex = se.getValueInt();
                sex_tv.setText(sexOptions[sexIndex]);
                break;

            case 10002:
                creditIndex = se.getValueInt();
                credit_tv.setText(creditOptions[creditIndex]);
                break;

        }
    }

    /**
     * Loads the categories when the window first gets focus and then returns the superclass's
     * result.
     */
    @Override
    protected boolean initOnFirstFocus() {
        loadCustomerCategories();

        return super.initOnFirstFocus();
    }

    /**
     * The response is handled in onHttpRespond under the getCustomerCategories tag, which ends in
     * setCustomerData.
     */
    private void loadCustomerCategories() {
        showLoadingRes(R.string.get_customer_category);
        String tag = tagPrefix + "getCustomerCategories";
        CustomerApi.queryCustomerCategories(tag);
        addHandlerTag(tag);
    }

    /**
     * Needs customerCategories to be set, since it reads its length and elements; it ends by
     * building the attribute rows.
     */
    private void setCustomerData(SdkCustomer sdkCustomer) {
        numberEt.setText(sdkCustomer.getNumber());
        nameEt.setText(sdkCustomer.getName());
        telEt.setText(sdkCustomer.getTel());

        // With a single category there is nothing to switch to, so the level field drops its
        // compound drawable.
        if (customerCategories.length == 1) {
            level_tv.setCompoundDrawables(null, null, null, null);
        }

        SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
        if (sdkCustomerCategory != null) {
            // The search starts at 1, so index 0 is used both for a match at 0 and for no match;
            // with duplicate matches the last one wins.
            for (int i = 1; i < customerCategories.length; i++) {
                if (sdkCustomerCategory.equals(customerCategories[i])) {
                    categoryIndex = i;
                }
            }

            level_tv.setText(sdkCustomerCategory.getName());
        } else {
            level_tv.setText(R.string.null_str);
        }

        // The category's discount is shown when the customer has a category, otherwise the
        // customer's own discount.
        discountTv.setText(sdkCustomerCategory == null ? AmountUtils.formatDefault(sdkCustomer.getDiscount()) : AmountUtils.formatDefault(sdkCustomerCategory.getDiscount()));

        String createDatetime = sdkCustomer.getCreatedDate();
        if (!StringUtil2.isEmpty(createDatetime)) {
            // Dates longer than 10 characters are cut to their first 10, so a value in the form
            // yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd.
            if (createDatetime.length() > 10) {
                createDatetime = createDatetime.substring(0, 10);
            }
        }
        startDatetimeTv.setText(createDatetime);

        String birthday = sdkCustomer.getBirthday();
        if (!StringUtil2.isEmpty(birthday)) {
            if (birthday.length() > 10) {
                birthday = birthday.substring(0, 10);
            }
        }
        birthdayTv.setText(birthday);

        if (StringUtil2.isEmpty(birthday)) {
            birthdayClearIv.setVisibility(View.GONE);
        } else {
            birthdayClearIv.setVisibility(View.VISIBLE);
        }

        // The lunar birthday goes through DateUtil.toChineseDate only when it was longer than 10
        // characters; a value of 10 or fewer characters is shown unchanged.
        String lunarBirthday = sdkCustomer.getLunarBirthday();
        if (!StringUtil2.isEmpty(lunarBirthday)) {
            if (lunarBirthday.length() > 10) {
                lunarBirthday = lunarBirthday.substring(0, 10);
                lunarBirthday = DateUtil.toChineseDate(lunarBirthday);
            }
        }
        lunarBirthdayTv.setText(lunarBirthday);

        if (StringUtil2.isEmpty(lunarBirthday)) {
            lunarBirthdayClearIv.setVisibility(View.GONE);
        } else {
            lunarBirthdayClearIv.setVisibility(View.VISIBLE);
        }

        String expiryDate = sdkCustomer.getExpiryDate();
        if (!StringUtil2.isEmpty(expiryDate)) {
            if (expiryDate.length() > 10) {
                expiryDate = expiryDate.substring(0, 10);
            }
        }
        expiryDateTv.setText(expiryDate);
        // Each clear icon is visible only when its date field has text, and the clear handlers in
        // onClick hide it again.
        if (StringUtil2.isEmpty(expiryDate)) {
            expClearIv.setVisibility(View.GONE);
        } else {
            expClearIv.setVisibility(View.VISIBLE);
        }

        customerCreateUserCompanyTv.setText(sdkCustomer.getCreateUserCompany());

        emailEt.setText(sdkCustomer.getEmail());
        addressEt.setText(sdkCustomer.getAddress());
        remarkEt.setText(sdkCustomer.getRemarks());
        Logger2.info("setCustomerData 666");
        SpinnerAdapter optionPopup = new SpinnerAdapter(this, creditOptions);
        optionPopup.setDisabled(true);
        // A credit value of 1 shows the second option label; any other value shows the first.
        if (sdkCustomer.getCredit() == 1) {
            credit_tv.setText(creditOptions[1]);
        } else {
            credit_tv.setText(creditOptions[0]);
        }
        Logger2.info("setCustomerData 777");

        qqEt.setText(sdkCustomer.getQq());

        // A non-empty password switches the password area to its activated state with the
        // has-password icon and text.
        if (!TextUtils.isEmpty(sdkCustomer.getPassword())) {
            passwordLl.setActivated(true);
            passwordIv.setImageResource(R.drawable.customer_password_big);
            passwordTv.setText(ResourceUtil.getStringRes(R.string.customer_has_password));
        } else {
            passwordLl.setActivated(false);
            passwordIv.setImageResource(R.drawable.customer_no_password_big);
            passwordTv.setText(ResourceUtil.getStringRes(R.string.customer_no_password));
        }

        // The default and error images are set before the photo URL, so a customer without a photo
        // or with a failed load shows the placeholder.
        faceNiv.setDefaultImageResId(R.drawable.customer_img);
        faceNiv.setErrorImageResId(R.drawable.customer_img);
        showCustomerPhoto(sdkCustomer);

        // Runs after the fixed fields so the required marks and attribute rows reflect the current
        // attribute settings.
        initAttributes();
    }

    /**
     * One handler for all bound clicks, chosen by view id; the save case validates the whole form
     * before anything is sent.
     */
    @OnClick({
            R.id.cancel_btn, R.id.back_tv, R.id.ok_btn, R.id.level_tv,
            R.id.birthday_tv, R.id.lunar_birthday_tv, R.id.birthday_clear_iv,
            R.id.lunar_birthday_clear_iv, R.id.expiry_date_tv, R.id.exp_clear_iv,
            R.id.credit_tv, R.id.sex_tv, R.id.portrait_mdf_ll,
    })
    public void onClick(View v) {
        boolean checkResult;
        switch (v.getId()) {
            case R.id.back_tv:
                ClickGuard.hideKeyboard(numberEt);
                goBack();
                break;
            case R.id.cancel_btn:
                goBack();
                break;
            case R.id.ok_btn:
                checkResult = true;
                // The card number is validated only while its field is enabled.
                if (numberEt.isEnabled()) {
                    checkResult = numberEt.testValidity();
                }
                Logger2.info("checkResult = " + checkResult);

                // The non-short-circuit & runs every testValidity call, so each invalid field
                // shows its own error even after an earlier one failed.
                checkResult = nameEt.testValidity() & checkResult;
                Logger2.info("checkResult = " + checkResult);

                // Starts with a hint text; each missing required field adds its label plus a
                // full-width comma, and that comma is what later decides whether the warning
                // dialog is shown.
                StringBuilder currentsettings = new StringBuilder(getString(R.string.str_input_hint));
                checkResult = telEt.testValidity() & checkResult;
                Logger2.info("checkResult = " + checkResult);
                // number, name and tel validity decides whether the missing-fields warning is shown
                boolean basicCheckResult = checkResult;

                // Birthday counts as filled when either the solar or the lunar field has text.
                if (isRequired("birthday")) {
                    boolean birthdayOk = birthdayTv.getText().length() > 0 || lunarBirthdayTv.getText().length() > 0;
                    checkResult = birthdayOk & checkResult;
                    if (!birthdayOk) {
                        currentsettings.append(getString(R.string.customer_detail_birthday)).append("，");
                    }
                }

                // A non-empty field is checked by its validator; an empty one fails only when its
                // attribute is required, and then its label is added to the warning.
                if (emailEt.length() > 0) {
                    checkResult = emailEt.testValidity() & checkResult;
                } else if (isRequired("email")) {
                    checkResult = false;
                    currentsettings.append(getString(R.string.customer_detail_email)).append("，");
                }

                if (qqEt.length() > 0) {
                    checkResult = qqEt.testValidity() & checkResult;
                } else if (isRequired("qq")) {
                    checkResult = false;
                    currentsettings.append(getString(R.string.customer_detail_qq)).append("，");
                }


                /**
                 * 客户档案检查 Customer file check
                 */
                String errorArchive = null;
                // Each custom attribute's input is found through the row tagged with its key,
                // which addAttributeViews set when it built the row.
                if (ListUtil.isNotEmpty(customerAttributes)) {
                    for (SyncUserCustomerAttribute archiveAttribute : customerAttributes) {
                        String key = archiveAttribute.getAttributeKey();

                        View itemView = attrContentLl.findViewWithTag(key);
                        FormEditText attrValueEt = (FormEditText) itemView.findViewById(R.id.attr_value_et);

                        checkResult = attrValueEt.testValidity() & checkResult;

                        // Counts only characters accepted by AppGlobals.isCountedChar; over 50
                        // stops the loop and records that attribute's label for the limit warning.
                        if (countChars(attrValueEt.getText()) > 50) {
                            errorArchive = archiveAttribute.getAttributeValue();
                            checkResult = false;
                            break;
                        }

                        // Empty required attributes are listed in the warning; their validators,
                        // set not to allow empty input, have already failed the check.
                        if (attrValueEt.length() <= 0 && archiveAttribute.getIsRequire() == 1) {
                            currentsettings.append(archiveAttribute.getAttributeValue()).append("，");
                        }
                    }
                }

                // The case breaks out here, so the length warning replaces every other message and
                // nothing is saved.
                if (!TextUtils.isEmpty(errorArchive)) {
                    WarningDialogFragment archiveWarningDialog = WarningDialogFragment.withMessage(errorArchive + "，" + getString(R.string.customer_archive_input_limit_hint));
                    archiveWarningDialog.setHideCancel(true);
                    archiveWarningDialog.showInActivity(this);
                    break;
                }

                if (addressEt.length() > 0) {
                    checkResult = addressEt.testValidity() & checkResult;
                    Logger2.info("checkResult = " + checkResult);
                } else if (isRequired("address")) {
                    checkResult = false;
                    currentsettings.append(getString(R.string.customer_detail_address)).append("，");
                }

                if (remarkEt.length() > 0) {
                    checkResult = remarkEt.testValidity() & checkResult;
                    Logger2.info("checkResult = " + checkResult);
                } else if (qqEt.getMeasuredWidth() > 0 && isRequired("remarks")) {
                    checkResult = false;
                    currentsettings.append(getString(R.string.remark)).append("，");
                }

                // All checks passed, so the update is built from the form; sex, credit and QQ are
                // not put on it.
                if (checkResult) {
                    CustomerUpdate customerUpdate = new CustomerUpdate();
                    customerUpdate.setCustomerUid(sdkCustomer.getUid());
                    customerUpdate.setName(nameEt.getText().toString());
                    customerUpdate.setTel(telEt.getText().toString());
                    // categoryIndex comes from setCustomerData or the level selector and indexes
                    // into the filtered category array.
                    customerUpdate.setCustomerCategoryUid(customerCategories[categoryIndex].getUid());
                    customerUpdate.setBirthday(birthdayTv.getText().toString());
                    customerUpdate.setExpiryDate(getExpiryDateTime());
                    customerUpdate.setAddress(addressEt.getText().toString());
                    customerUpdate.setRemarks(remarkEt.getText().toString());

                    // The existing extension object is reused, so fields already on it are sent
                    // back; the lunar value is set only when the lunar field has text.
                    SdkCustomerExt customerExt = sdkCustomer.getExtInfo();
                    if (customerExt == null) {
                        customerExt = new SdkCustomerExt();
                    }
                    if (lunarBirthdayTv.length() > 0) {
                        VoExtentUtilKt.setLunar(customerExt, lunarBirthdayTv.getText().toString());
                    }
                    customerUpdate.setCustomerExt(customerExt);

                    if (ListUtil.isNotEmpty(customerAttributes)) {
                        // Rebuilt on each save with only the non-empty values, so a cleared
                        // attribute is left out of the map instead of being sent as empty.
                        customerArchives = new HashMap<>(30);
                        for (SyncUserCustomerAttribute archiveAttribute : customerAttributes) {
                            String key = archiveAttribute.getAttributeKey();

                            View itemView = attrContentLl.findViewWithTag(key);
                            FormEditText attrValueEt = (FormEditText) itemView.findViewById(R.id.attr_value_et);

                            String value = attrValueEt.getText().toString();
                            if (StringUtil2.isNotEmpty(value)) {
                                customerArchives.put(key, value);
                            }
                        }
                        customerUpdate.setCustomerArchives(customerArchives);
                    }

                    updateCustomer(customerUpdate);
                } else if (basicCheckResult) {
                    if (currentsettings.toString().contains("，")) {
                        WarningDialogFragment requiredWarningDialog = WarningDialogFragment.withMessage(currentsettings.append("\n").append(getString(R.string.current_settings_required)).toString());
                        requiredWarningDialog.setHideCancel(true);
                        requiredWarningDialog.showInActivity(this);
                    }
                }
                break;
            case R.id.level_tv:
                if (!RamStatic.hasCashierAuth(1565232655475777109L)) {
                    showLevelSelector();
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1565232655475777109L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            showLevelSelector();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.showInActivity(this);
                }


                break;
            // Both birthday fields open one picker, seeded from the solar birthday text in
            // year-month-day form.
            case R.id.birthday_tv:
            case R.id.lunar_birthday_tv:
                String birthdayDate = birthdayTv.getText().toString();

                int y = 1990;
                int m = 1;
                int d = 1;
                // A parse failure keeps whatever parts were read before it and the defaults for
                // the rest, so the picker always gets a start date.
                if (!StringUtil2.isEmpty(birthdayDate)) {
                    try {
                        String[] birthdays = birthdayDate.split("-");
                        y = Integer.parseInt(birthdays[0]);
                        m = Integer.parseInt(birthdays[1]);
                        d = Integer.parseInt(birthdays[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Built without zero padding, so month 1 is written as "1" rather than "01".
                String currentDate = y + "-" + m + "-" + d;

                ValririoDatePicker valririoDatePicker = ValririoDatePicker.factory.newInstance(currentDate, 0);
                valririoDatePicker.setCallback(new ValririoDatePicker.Callback2() {
                    @Override
                    public void onDateChosen(DateBean solarDate) {
                        int[] solar = solarDate.getSolar();
                        String birthday = DateUtil.formatDate(solar[0], solar[1], solar[2]);
                        birthdayTv.setText(birthday);
                        birthdayClearIv.setVisibility(View.VISIBLE);

                        // One pick sets both fields: the solar date through DateUtil.formatDate,
                        // and the lunar text as the year, the 年 character, then the month and day
                        // parts.
                        String[] lunarArr = solarDate.getLunar();
                        String lunar = lunarArr[0] + "年" + lunarArr[1] + lunarArr[2];
                        lunarBirthdayTv.setText(lunar);
                        lunarBirthdayClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                valririoDatePicker.setTitle(R.string.set_birthday);
                valririoDatePicker.showInActivity(this);
                break;
            // The clear icons only empty their own field; saving then sends the empty text.
            case R.id.birthday_clear_iv:
                birthdayTv.setText("");
                birthdayClearIv.setVisibility(View.GONE);
                break;
            case R.id.lunar_birthday_clear_iv:
                lunarBirthdayTv.setText("");
                lunarBirthdayClearIv.setVisibility(View.GONE);
                break;

            case R.id.exp_clear_iv:
                expiryDateTv.setText("");
                expClearIv.setVisibility(View.GONE);
                break;
            // An existing expiry date seeds the picker; otherwise it starts one year from today.
            case R.id.expiry_date_tv:
                String exp = expiryDateTv.getText().toString();
                int year;
                int month;
                int day;
                if (!StringUtil2.isEmpty(exp)) {

                    String[] exps = exp.split("-");
                    year = Integer.parseInt(exps[0]);
                    month = Integer.parseInt(exps[1]);
                    day = Integer.parseInt(exps[2]);
                } else {
                    Calendar today = Calendar.getInstance();
                    year = today.get(Calendar.YEAR) + 1;
                    // Calendar.MONTH is 0-based, hence the +1 so the picker gets a 1-based month.
                    month = today.get(Calendar.MONTH) + 1;
                    day = today.get(Calendar.DATE);
                }
                ValririoDatePicker valririoDatePicker2 = ValririoDatePicker.factory.newInstance(year + "-" + month + "-" + day, 3);
                valririoDatePicker2.setCallback(new ValririoDatePicker.Callback2() {
                    @Override
                    public void onDateChosen(DateBean solarDate) {
                        int[] solar = solarDate.getSolar();
                        expiryDateTv.setText(DateUtil.formatDate(solar[0], solar[1], solar[2]));
                        expClearIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                valririoDatePicker2.setTitle(R.string.set_expiry_date);
                valririoDatePicker2.showInActivity(this);
                break;

            // Hides the keyboard before the popup; the chosen index comes back through
            // onSettingEvent as type 10002.
            case R.id.credit_tv:
                ClickGuard.hideKeyboard(numberEt);
                PopValueSelector powerSelector = PopValueSelector.Companion.newInstance(10002, creditOptions, creditIndex);
                powerSelector.setTitleRes(R.string.customer_detail_credit);
                powerSelector.showInActivity(this);
                break;
            case R.id.sex_tv:
                ClickGuard.hideKeyboard(numberEt);
                PopValueSelector powerSelector1 = PopValueSelector.Companion.newInstance(10001, sexOptions, sexIndex);
                powerSelector1.setTitleRes(R.string.customer_detail_credit);
                powerSelector1.showInActivity(this);
                break;

            // Opens the picker for at most one photo, passes the current selection so it can be
            // shown as selected, and waits for request code 1111 in onActivityResult.
            case R.id.portrait_mdf_ll: {
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("column", 5);

                intent.putExtra("MAX_COUNT", 1);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);

                intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
                intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds);

                intent.putExtra("type", 1);

                startActivityForResult(intent, 1111);
            }
        }
    }

    /**
     * Does nothing until the categories have loaded; the chosen index comes back through
     * onSettingEvent as type 10000.
     */
    private void showLevelSelector() {
        if (customerCategories == null) {
            return;
        }
        // Each entry is the category name, a slash, then its discount formatted by
        // AmountUtils.formatDefault.
        String[] levels = new String[customerCategories.length];
        for (int i = 0; i < customerCategories.length; i++) {
            levels[i] = customerCategories[i].getName() + "/" + AmountUtils.formatDefault(customerCategories[i].getDiscount());
        }

        PopValueSelector levelSelector = PopValueSelector.Companion.newInstance(10000, levels, categoryIndex);
        levelSelector.setTitleRes(R.string.customer_detail_level);
        levelSelector.showInActivity(this);
    }

    /**
     * Returns 0 for null; otherwise counts the characters that AppGlobals.isCountedChar accepts.
     */
    private int countChars(CharSequence text) {
        if (text == null) {
            return 0;
        }

        int len = 0;
        for (int i = 0; i < text.length(); i++) {
            if (AppGlobals.isCountedChar(text.charAt(i))) {
                len++;
            }
        }
        return len;
    }

    /**
     * True only when some attribute in allAttributes has exactly this key and isRequire equal to
     * 1; it is false before initAttributes has run.
     */
    private boolean isRequired(String key) {
        if (ListUtil.isNotEmpty(allAttributes)) {
            for (SyncUserCustomerAttribute attribute : allAttributes) {
                if (attribute.getAttributeKey().equals(key) && attribute.getIsRequire() == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds the end of the day to the chosen date, so yyyy-MM-dd becomes yyyy-MM-dd 23:59:59; an
     * empty field returns null.
     */
    private String getExpiryDateTime() {
        String date = expiryDateTv.getText().toString();

        if (!StringUtil2.isEmpty(date)) {
            date += " 23:59:59";
            return date;
        }

        return null;
    }

    /**
     * Splits the stored attributes into custom ones, which get input rows, and default ones, which
     * only set required marks on fixed fields.
     */
    private void initAttributes() {
        customerAttributes = UserCustomerAttributeDao.getInstance().query(null, null);
        /**
         * 用户自定义档案设置 Staff custom profile settings
         */
        defaultAttributes = new ArrayList<>(6);
        // A key without "attribute" in it marks a default attribute.
        for (SyncUserCustomerAttribute attr : customerAttributes) {
            if (!attr.getAttributeKey().contains("attribute")) {
                defaultAttributes.add(attr);
            }
        }
        customerAttributes.removeAll(defaultAttributes);

        // allAttributes gets both groups so isRequired covers custom and default keys.
        allAttributes.addAll(customerAttributes);
        allAttributes.addAll(defaultAttributes);

        // Orders keys by length and then alphabetically, so "attribute2" comes before
        // "attribute10", which plain string order would put after it.
        Collections.sort(customerAttributes, new Comparator<SyncUserCustomerAttribute>() {
            @Override
            public int compare(SyncUserCustomerAttribute o1, SyncUserCustomerAttribute o2) {
                String key1 = o1.getAttributeKey();
                String key2 = o2.getAttributeKey();
                if (key1.length() != key2.length()) {
                    return key1.length() - key2.length();
                }
                return key1.compareTo(key2);
            }
        });

        // Name, card number, phone and discount are always marked required; the labels below are
        // marked only when isRequired says so.
        nameTv.setText(Html.fromHtml(requiredMark + getString(R.string.name)));
        numberTv.setText(Html.fromHtml(requiredMark + getString(R.string.customer_card_number)));
        telTv.setText(Html.fromHtml(requiredMark + getString(R.string.tel)));
        discountLabel.setText(Html.fromHtml(requiredMark + getString(R.string.customer_detail_discount)));


        if (isRequired("address")) {
            String addressStr = requiredMark + getString(R.string.customer_detail_address);
            addressTv.setText(Html.fromHtml(addressStr));
        } else {
            addressTv.setText(getString(R.string.customer_detail_address));
        }
        if (isRequired("remarks")) {
            String remarkStr = requiredMark + getString(R.string.remark);
            remarkTv.setText(Html.fromHtml(remarkStr));
        } else {
            remarkTv.setText(getString(R.string.remark));
        }
        if (isRequired("email")) {
            String emailStr = requiredMark + getString(R.string.customer_detail_email);
            emailTv.setText(Html.fromHtml(emailStr));
        } else {
            emailTv.setText(getString(R.string.customer_detail_email));
        }
        if (isRequired("qq")) {
            String qqStr = requiredMark + getString(R.string.customer_detail_qq);
            qqTv.setText(Html.fromHtml(qqStr));
        } else {
            qqTv.setText(getString(R.string.customer_detail_qq));
        }

        if (isRequired("birthday")) {
            String birthdayStr = requiredMark + getString(R.string.customer_detail_birthday);
            birthdayLabel.setText(Html.fromHtml(birthdayStr));
        } else {
            birthdayLabel.setText(getString(R.string.customer_detail_birthday));
        }

        if (isRequired("sex")) {
            String sexStr = requiredMark + getString(R.string.customer_detail_sex);
            sex_tv.setText(Html.fromHtml(sexStr));
        } else {
            sex_tv.setText(getString(R.string.customer_detail_sex));
        }

        // Custom rows are built only when at least one custom attribute exists.
        if (ListUtil.isNotEmpty(customerAttributes)) {
            addAttributeViews();
        }
    }

    /**
     * Builds one row per custom attribute in sorted order and fills in any value saved on the
     * customer.
     */
    private void addAttributeViews() {
        HashMap<String, String> archiveValueMap = sdkCustomer.getCustomerArchives();

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 显示保存的数据
        for (SyncUserCustomerAttribute archiveAttribute : customerAttributes) {
            View itemView = inflater.inflate(R.layout.ll_customer_attribute_item, attrContentLl, false);

            TextView keyTv = (TextView) itemView.findViewById(R.id.attr_key_tv);
            // Required attributes are set not to allow empty input, so testValidity fails on an
            // empty required value when saving.
            FormEditText attrValueEt = (FormEditText) itemView.findViewById(R.id.attr_value_et);
            ((DefaultEditTextValidator) attrValueEt.getEditTextValidator()).setEmptyAllowed(archiveAttribute.getIsRequire() != 1, this);

            String key = archiveAttribute.getAttributeKey();
            String attributeValue = archiveAttribute.getAttributeValue();
            // The key tag lets onClick find this row again with findViewWithTag.
            itemView.setTag(key);
            if (archiveAttribute.getIsRequire() == 1) {
                keyTv.setText(Html.fromHtml(requiredMark + attributeValue));
            } else {
                keyTv.setText(attributeValue);
            }

            // Only non-empty saved values are written, and the cursor is moved to the end of the
            // text.
            if (archiveValueMap != null && archiveValueMap.size() > 0) {
                String value = archiveValueMap.get(key);
                if (StringUtil2.isNotEmpty(value)) {
                    attrValueEt.setText(value);
                    attrValueEt.setSelection(value.length());
                }
            }

            /**
             * 客户档案设置字符数限制 Customer profile set character number limit
             */
            limitArchiveInput(attrValueEt);

            // Each row goes in at the current index of the address row, which pushes the address
            // down; the rows stay in sorted order just above the address section.
            int addressLlIndex = attrContentLl.indexOfChild(addressLl);
            attrContentLl.addView(itemView, addressLlIndex, itemView.getLayoutParams());
        }
    }


    /**
     * 客户档案设置字符数限制 Customer profile set character number limit
     */
    private void limitArchiveInput(FormEditText customerArchiveEditText) {
        customerArchiveEditText.setHint(R.string.customer_archive_input_limit_hint);
        customerArchiveEditText.setSingleLine(true);
        customerArchiveEditText.setMaxLines(1);
        customerArchiveEditText.setHorizontallyScrolling(true);
        customerArchiveEditText.setEllipsize(null);
        // The length filter caps input at 50 characters, the same limit that the counted-character
        // check in onClick enforces when saving.
        customerArchiveEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the photo picker with request code 1111 and a non-empty
        // list replaces the selection; a cancelled pick keeps the previous one.
        if (resultCode == RESULT_OK && requestCode == 1111) {
            if (data != null) {
                ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (ListUtil.isNotEmpty(photos)) {
                    selectedPhotos = photos;
                    selectedPhotoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    showSelectedPhoto();
                }
            }
        }
    }

    private void showSelectedPhoto() {
        // Decodes the first picked image with 400 by 400 passed as the bounds, for preview only;
        // the upload reads the original file and compresses it separately.
        Bitmap bitmap = ImagePathUtil.decodeBitmap(selectedPhotos.get(0), 400, 400);
        faceNiv.setLocalImageBitmap(bitmap);
    }
}
