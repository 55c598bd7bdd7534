/*
 * Shows one customer's pet as a read-only card or an editable form, and sends add, update or
 * delete requests for it. onCreateView reads the arguments packed by newInstance and fills the
 * views through bindData, whose flag switches every control between view and edit layout. savePet
 * checks the form, copies it into the pet object, starts the request under a tag, records that tag
 * in handlerTags and shows a loading dialog. onHttpRespond, subscribed on the Otto bus, turns a
 * response for a recorded tag into a LoadingEvent. onLoadingEvent then, for a callback code of 1
 * on an operation tag, leaves the screen and posts a CustomerEvent carrying the pet.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.ResourceUtil;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.othershe.calendarview.bean.DateBean;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkPetType;

import com.andreabaccega.widget.FormEditText;

import com.squareup.otto.Subscribe;

import app.config.RamStatic;

import app.jalsazo.CustomerApi;

import log.Logger2;

public class CustomerPetDetailFragment extends BaseFragment {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.customer_pet_detail_name_edt)
    FormEditText customerPetDetailNameEdt;
    @BindView(R.id.customer_pet_type_tv)
    TextView customerPetTypeTv;
    @BindView(R.id.customer_pet_birth_tv)
    TextView customerPetBirthTv;
    @BindView(R.id.customer_pet_detail_remark_tv)
    FormEditText customerPetDetailRemarkTv;
    @BindView(R.id.pet_male_cb)
    CheckBox petMaleCb;
    @BindView(R.id.pet_male_iv)
    ImageView petMaleIv;
    @BindView(R.id.pet_male_tv)
    TextView petMaleTv;
    @BindView(R.id.pet_female_cb)
    CheckBox petFemaleCb;
    @BindView(R.id.pet_female_iv)
    ImageView petFemaleIv;
    @BindView(R.id.pet_female_tv)
    TextView petFemaleTv;
    @BindView(R.id.pet_sterilisation_no_cb)
    CheckBox petSterilisationNoCb;
    @BindView(R.id.pet_sterilisation_divider)
    View petSterilisationDivider;
    @BindView(R.id.pet_sterilisation_yes_cb)
    CheckBox petSterilisationYesCb;
    @BindView(R.id.customer_pet_detail_opera_ll)
    RelativeLayout customerPetDetailOperaLl;
    @BindView(R.id.customer_pet_edit_btn)
    Button customerPetEditBtn;
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.sterilisation_no_tv)
    TextView sterilisationNoTv;
    @BindView(R.id.sterilisation_yes_tv)
    TextView sterilisationYesTv;
    @BindView(R.id.customer_pet_detail_drag_allergy_record)
    FormEditText customerPetDetailDragAllergyRecord;
    @BindView(R.id.customer_pet_delete_btn)
    Button customerPetDeleteBtn;
    @BindView(R.id.customer_pet_cancel_btn)
    Button customerPetCancelBtn;
    @BindView(R.id.customer_pet_confirm_btn)
    Button customerPetConfirmBtn;
    @BindView(R.id.customer_pet_type_arrow)
    ImageView customerPetTypeArrow;
    @BindView(R.id.customer_pet_birth_arrow)
    ImageView customerPetBirthArrow;

    /**
     * True while the form is in edit mode; bindData reads it to enable inputs and pick the title,
     * and the type and birthday rows only open their pickers while it is set.
     */
    private boolean editable = false;
    /**
     * True when creating a new pet: confirm then calls addPet instead of updatePet, the delete
     * button is hidden, and cancel leaves the screen instead of reverting to view mode.
     */
    private boolean adding = false;
    private LoadingDialog loadingDialog;
    /**
     * The pet being shown; null when no pet was passed. savePet creates one if needed and writes
     * form values straight into this object, so values set before a validation return stay on it.
     */
    private CustomerPets pet;
    /**
     * Copied into the pet by savePet only when the pet's own customer uid is still 0.
     */
    private long customerUid;
    /**
     * Key passed to ClickGuard so rapid taps on the type row open the type picker once.
     */
    private final String petTag = "tag_customer_pet";

    /**
     * The bundle keys written here must match the ones onCreateView reads; adding decides both the
     * initial edit mode and which endpoint confirm uses.
     */
    public static CustomerPetDetailFragment newInstance(CustomerPets pet, SdkPetType petType, long customerUid, boolean adding) {
        CustomerPetDetailFragment fragment = new CustomerPetDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("customer_pet", pet);
        args.putSerializable("customer_pet_type", petType);
        args.putLong("customer_uid", customerUid);
        args.putBoolean("customer_pet_add", adding);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Currently selected pet type, kept apart from the pet until savePet copies its id; the picker
     * callback replaces it and cancel restores it from the arguments.
     */
    private SdkPetType petType;
    /**
     * Only updates the field and the type label; the pet object gets the new type id when savePet
     * runs.
     */
    private CustomerPetTypeFragment.OnPetTypeSelectedListener typeCallback = new CustomerPetTypeFragment.OnPetTypeSelectedListener() {
        @Override
        public void onPetTypeSelected(SdkPetType petType) {
            CustomerPetDetailFragment.this.petType = petType;
            Logger2.debug("chl", ">>>> " + petType.getTypeName());
            customerPetTypeTv.setText(CustomerPetDetailFragment.this.petType.getTypeName());
        }
    };

    @OnClick({R.id.close_ib, R.id.customer_pet_detail_type_ll, R.id.customer_pet_birth_ll, R.id.pet_male_cb,
            R.id.pet_male_tv, R.id.pet_male_iv, R.id.pet_female_cb, R.id.pet_female_tv, R.id.pet_female_iv,
            R.id.pet_sterilisation_yes_cb, R.id.sterilisation_yes_tv, R.id.pet_sterilisation_no_cb,
            R.id.sterilisation_no_tv, R.id.customer_pet_edit_btn, R.id.bottom_ll, R.id.customer_pet_delete_btn,
            R.id.customer_pet_cancel_btn, R.id.customer_pet_confirm_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            // Delete goes through the same savePet path, so it also needs a non-empty name and a
            // selected type before any request is sent.
            case R.id.customer_pet_delete_btn:
                savePet("pos/v1/customer/delPet", "pet_delete", getString(R.string.customer_pet_deleting));
                break;
            case R.id.customer_pet_cancel_btn:
                if (adding) {
                    getActivity().onBackPressed();
                } else {
                    editable = false;
                    // The type picker may have replaced petType, so it is reloaded from the
                    // arguments; the pet object is not reloaded, so bindData shows whatever values
                    // it currently holds.
                    if (getArguments() != null) {
                        petType = (SdkPetType) getArguments().getSerializable("customer_pet_type");
                    }
                    bindData(false);
                }
                break;
            case R.id.customer_pet_confirm_btn:
                if (adding) {
                    savePet("pos/v1/customer/addPet", "pet_add", getString(R.string.customer_pet_adding));
                } else {
                    savePet("pos/v1/customer/updatePet", "pet_update", getString(R.string.customer_pet_updating));
                }
                break;
            case R.id.customer_pet_detail_type_ll:
                if (ClickGuard.isFastClick(petTag)) {
                    break;
                }
                if (editable) {
                    showPetTypeFragment(petType, typeCallback);
                }
                break;
            // These cases have no editable check; in view mode only the selected option's text and
            // icon are visible, so tapping them reselects the same sex.
            case R.id.pet_male_cb:
            case R.id.pet_male_iv:
            case R.id.pet_male_tv:
                selectMale();
                break;
            case R.id.pet_female_cb:
            case R.id.pet_female_iv:
            case R.id.pet_female_tv:
                selectFemale();
                break;
            case R.id.customer_pet_birth_ll:
                if (editable) {
                    showBirthPicker();
                }
                break;
            // Tapping the bottom area enters edit mode just like the edit button; nothing happens
            // when already editing.
            case R.id.bottom_ll:
            case R.id.customer_pet_edit_btn:
                if (!editable) {
                    editable = true;
                    bindData(editable);
                }
                break;
            case R.id.pet_sterilisation_no_cb:
            case R.id.sterilisation_no_tv:
                selectSterilisationNo();
                break;
            case R.id.pet_sterilisation_yes_cb:
            case R.id.sterilisation_yes_tv:
                selectSterilisationYes();
                break;
        }
    }


    /**
     * Validation runs first and returns with a toast, before any request or dialog, when the name
     * is empty or no type is chosen; otherwise every form field is copied onto the pet and the
     * request is sent under the given tag.
     */
    private void savePet(String url, String tag, String message) {
        if (pet == null) {
            pet = new CustomerPets();
        }

        if (TextUtils.isEmpty(customerPetDetailNameEdt.getText())) {
            showToastRes(R.string.customer_pet_name_warning);
            return;
        }
        pet.setPetName(customerPetDetailNameEdt.getText().toString());

        if (petType == null) {
            showToastRes(R.string.customer_pet_type_warning);
            return;
        }
        pet.setPetType(petType.getId());

        // 1 = male, 2 = female
        if (petMaleCb.isChecked()) {
            pet.setPetSex(1);
        } else {
            pet.setPetSex(2);
        }

        // The label may carry an age suffix added by bindData; only the date before the first '('
        // is stored. For example "2020-03-05(3y)" has '(' at index 10, giving "2020-03-05"; a
        // label without '(' is stored as is.
        if (!TextUtils.isEmpty(customerPetBirthTv.getText())) {
            String birthDay = customerPetBirthTv.getText().toString();
            int ageStart = birthDay.indexOf('(');
            pet.setPetBirthDay(ageStart >= 0 ? birthDay.substring(0, ageStart) : birthDay);
        }

        // 1 = sterilised, 2 = not sterilised
        if (petSterilisationYesCb.isChecked()) {
            pet.setBeSterilized(1);
        } else {
            pet.setBeSterilized(2);
        }

        // The remark is trimmed before saving; the allergy text below is saved without trimming.
        if (customerPetDetailRemarkTv.getText() != null) {
            pet.setRemark(customerPetDetailRemarkTv.getText().toString().trim());
        }

        pet.setEnable(1);
        // The logged-in cashier's uid is filled in only when the pet has none yet and cashier data
        // is loaded.
        if (pet.getCashierUid() == 0 && RamStatic.cashierData != null) {
            pet.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        }
        // Creation and update times are set together only for a pet without a creation time, so an
        // existing pet keeps its original creation time.
        if (TextUtils.isEmpty(pet.getCreateDateTime())) {
            pet.setCreateDateTime(DateUtil.getNowDateTime());
            pet.setUpdateDateTime(DateUtil.getNowDateTime());
        }
        if (pet.getCustomerUid() == 0) {
            pet.setCustomerUid(customerUid);
        }
        // A pet without a uid gets one generated locally before the add request is sent.
        if (pet.getUid() == 0) {
            pet.setUid(AmountUtils.generateLongId());
        }
        // Updates and deletes always refresh the update time, even when the creation-time branch
        // above has just set it.
        if (!adding) {
            pet.setUpdateDateTime(DateUtil.getNowDateTime());
        }

        pet.setAllergy(customerPetDetailDragAllergyRecord.getText().toString());
        CustomerApi.saveCustomerPet(url, pet, tag);

        // The tag is recorded so that onHttpRespond accepts the matching response; responses for
        // tags not in handlerTags are ignored.
        handlerTags.add(tag);

        // The dialog carries the same tag, which is how the LoadingEvents posted later are matched
        // to this operation.
        loadingDialog = LoadingDialog.newWithTagMessage(tag, message);
        loadingDialog.showInFragment(this);
    }

    /**
     * Checks female and unchecks male, then styles female as selected (bold, darker text, coloured
     * icon) and male as unselected; with selectMale this keeps exactly one sex box checked.
     */
    private void selectFemale() {
        petMaleCb.setChecked(false);
        petFemaleCb.setChecked(true);

        petMaleTv.setTypeface(Typeface.DEFAULT);
        petMaleTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));
        petFemaleTv.setTypeface(Typeface.DEFAULT_BOLD);
        petFemaleTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));

        petMaleIv.setImageResource(R.drawable.ic_male_f24_gray03);
        petMaleIv.setBackgroundResource(R.drawable.gray08_bg_12dp);
        petFemaleIv.setImageResource(R.drawable.ic_female_f24_danger);
        petFemaleIv.setBackgroundResource(R.drawable.danger_light1_bg);
    }

    private void selectMale() {
        petMaleCb.setChecked(true);
        petFemaleCb.setChecked(false);

        petMaleTv.setTypeface(Typeface.DEFAULT_BOLD);
        petMaleTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));
        petFemaleTv.setTypeface(Typeface.DEFAULT);
        petFemaleTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));

        petMaleIv.setImageResource(R.drawable.ic_male_f24_main_blue);
        petMaleIv.setBackgroundResource(R.drawable.main_blue_light1_bg);
        petFemaleIv.setImageResource(R.drawable.ic_female_f24_gray03);
        petFemaleIv.setBackgroundResource(R.drawable.gray08_bg_12dp);
    }

    /**
     * Edit mode shows both options with their boxes; view mode shows only the chosen option's text
     * and icon and hides both boxes. Any sex other than 1, such as 0 or 2, is shown as female.
     */
    private void updateSexOptions(int sex, boolean isEdited) {
        if (isEdited) {
            petMaleTv.setVisibility(View.VISIBLE);
            petMaleIv.setVisibility(View.VISIBLE);
            petMaleCb.setVisibility(View.VISIBLE);
            petFemaleTv.setVisibility(View.VISIBLE);
            petFemaleIv.setVisibility(View.VISIBLE);
            petFemaleCb.setVisibility(View.VISIBLE);

            if (sex == 1) {
                selectMale();
            } else {
                selectFemale();
            }
        } else {
            if (sex == 1) {
                selectMale();
                petMaleTv.setVisibility(View.VISIBLE);
                petMaleIv.setVisibility(View.VISIBLE);
                petFemaleTv.setVisibility(View.GONE);
                petFemaleIv.setVisibility(View.GONE);
            } else {
                selectFemale();
                petMaleTv.setVisibility(View.GONE);
                petMaleIv.setVisibility(View.GONE);
                petFemaleTv.setVisibility(View.VISIBLE);
                petFemaleIv.setVisibility(View.VISIBLE);
            }
            petMaleCb.setVisibility(View.GONE);
            petFemaleCb.setVisibility(View.GONE);
        }
    }

    /**
     * Mirrors selectSterilisationYes, keeping exactly one sterilisation box checked and only its
     * label bold.
     */
    private void selectSterilisationNo() {
        petSterilisationYesCb.setChecked(false);
        sterilisationYesTv.setTypeface(Typeface.DEFAULT);
        sterilisationYesTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));

        petSterilisationNoCb.setChecked(true);
        sterilisationNoTv.setTypeface(Typeface.DEFAULT_BOLD);
        sterilisationNoTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));
    }

    private void selectSterilisationYes() {
        petSterilisationYesCb.setChecked(true);
        sterilisationYesTv.setTypeface(Typeface.DEFAULT_BOLD);
        sterilisationYesTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray01));

        petSterilisationNoCb.setChecked(false);
        sterilisationNoTv.setTypeface(Typeface.DEFAULT);
        sterilisationNoTv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray03));
    }

    /**
     * Unlike updateSexOptions, view mode here only changes visibility and leaves check states and
     * label styles as they were last set.
     */
    private void updateSterilisationOptions(int beSterilized, boolean isEdited) {
        if (isEdited) {
            sterilisationYesTv.setVisibility(View.VISIBLE);
            petSterilisationYesCb.setVisibility(View.VISIBLE);
            petSterilisationDivider.setVisibility(View.VISIBLE);
            sterilisationNoTv.setVisibility(View.VISIBLE);
            petSterilisationNoCb.setVisibility(View.VISIBLE);
            if (beSterilized == 1) {
                selectSterilisationYes();
            } else {
                selectSterilisationNo();
            }
        } else {
            if (beSterilized == 1) {
                sterilisationYesTv.setVisibility(View.VISIBLE);
                sterilisationNoTv.setVisibility(View.GONE);
            } else {
                sterilisationYesTv.setVisibility(View.GONE);
                sterilisationNoTv.setVisibility(View.VISIBLE);
            }
            petSterilisationYesCb.setVisibility(View.GONE);
            petSterilisationDivider.setVisibility(View.GONE);
            petSterilisationNoCb.setVisibility(View.GONE);
        }
    }

    /**
     * With no pet, sex and sterilisation stay at their defaults of 1, so a new pet form starts on
     * male and sterilised.
     */
    private void bindData(boolean isEdited) {
        int sex = 1;
        int beSterilized = 1;
        if (pet != null) {
            customerPetDetailNameEdt.setText(pet.getPetName());
            if (petType != null) {
                customerPetTypeTv.setText(petType.getTypeName());
            }
            // The label is the stored date plus the age in brackets, e.g. "2020-03-05" with age
            // "3y" becomes "2020-03-05(3y)"; an empty age adds nothing, so savePet's bracket
            // stripping finds no '('.
            if (pet.getPetBirthDay() != null) {
                String age = DateUtil.getPetAge(pet.getPetBirthDay());
                if (!TextUtils.isEmpty(age)) {
                    age = "(" + age + ")";
                }
                customerPetBirthTv.setText(pet.getPetBirthDay() + age);
            }
            customerPetDetailRemarkTv.setText(pet.getRemark());
            sex = pet.getPetSex();
            beSterilized = pet.getBeSterilized();
            customerPetDetailDragAllergyRecord.setText(pet.getAllergy());
        }

        updateSexOptions(sex, isEdited);
        updateSterilisationOptions(beSterilized, isEdited);

        // The confirm and cancel bar and the edit button are shown alternately, so only one set of
        // actions is visible in each mode.
        if (isEdited) {
            title_rl.setTitleName(R.string.customer_pet_detail_edit);

            customerPetDetailNameEdt.setEnabled(true);
            customerPetTypeArrow.setVisibility(View.VISIBLE);
            customerPetBirthArrow.setVisibility(View.VISIBLE);

            customerPetDetailRemarkTv.setEnabled(true);
            customerPetEditBtn.setVisibility(View.GONE);
            customerPetDetailOperaLl.setVisibility(View.VISIBLE);
            customerPetDetailDragAllergyRecord.setEnabled(true);
        } else {
            title_rl.setTitleName(R.string.customer_pet_detail);

            customerPetDetailNameEdt.setEnabled(false);
            customerPetTypeArrow.setVisibility(View.GONE);
            customerPetBirthArrow.setVisibility(View.GONE);

            customerPetDetailRemarkTv.setEnabled(false);
            customerPetEditBtn.setVisibility(View.VISIBLE);
            customerPetDetailOperaLl.setVisibility(View.GONE);
            customerPetDetailDragAllergyRecord.setEnabled(false);
        }
    }

    /**
     * The picker starts from the pet's stored birthday, not from the label, so a date picked but
     * not yet saved is not reused next time. A stored birthday must have at least three
     * dash-separated numeric parts, which are parsed as year, month and day.
     */
    private void showBirthPicker() {
        // default start date when no birthday is stored
        int year = 2014;
        int month = 0;
        int day = 1;
        if (pet != null && !TextUtils.isEmpty(pet.getPetBirthDay())) {
            String[] dateArr = pet.getPetBirthDay().split("-");
            year = Integer.parseInt(dateArr[0]);
            month = Integer.parseInt(dateArr[1]);
            day = Integer.parseInt(dateArr[2]);
        }
        String startDate = year + "-" + month + "-" + day;
        ValririoDatePicker valririoDatePicker = ValririoDatePicker.factory.create(startDate, 0);
        valririoDatePicker.setCallback(new ValririoDatePicker.DatePickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDateChosen(DateBean selected) {
                // The chosen date is written to the label without an age suffix; savePet stores it
                // unchanged since it has no '('.
                int[] position = selected.toArray();
                customerPetBirthTv.setText(DateUtil.formatDate(position[0], position[1], position[2]));
            }
        });
        valririoDatePicker.setTitle(R.string.set_birthday);
        valririoDatePicker.showInFragment(this);
    }

    /**
     * Binding and bus registration come before reading the arguments because bindData needs the
     * bound views. editable starts equal to adding, so a new pet opens straight into the form.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_pet_detail, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        if (getArguments() != null) {
            pet = (CustomerPets) getArguments().getSerializable("customer_pet");
            petType = (SdkPetType) getArguments().getSerializable("customer_pet_type");
            customerUid = getArguments().getLong("customer_uid");
            adding = getArguments().getBoolean("customer_pet_add", false);
            editable = adding;
            if (adding) {
                customerPetDeleteBtn.setVisibility(View.GONE);
            }

            bindData(editable);
        } else {
            title_rl.setTitleName(R.string.customer_add_pet);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The host activity is cast to BaseActivity, so this screen must be hosted by one.
     */
    public void showPetTypeFragment(SdkPetType petType, CustomerPetTypeFragment.OnPetTypeSelectedListener selectedListener) {
        CustomerPetTypeFragment fragment = CustomerPetTypeFragment.newInstance(petType, selectedListener);

        BaseActivity activity = (BaseActivity) getActivity();
        activity.addFragment(fragment);
    }

    /**
     * A success posts a LoadingEvent with status 1, a per-tag message and the pet attached. A
     * network error dismisses the loading dialog and shows a warning dialog, or a toast when not
     * resumed, and returns without any event. Any other failure posts status 2 with the server's
     * error messages.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();

        if (!handlerTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(1);

            if("pet_add".equals(tag)) {
                loadingEvent.setMsg(getString(R.string.customer_pet_add_success));
            } else if ("pet_update".equals(tag)) {
                loadingEvent.setMsg(getString(R.string.customer_pet_update_success));
            }else if ("pet_delete".equals(tag)) {
                loadingEvent.setMsg(getString(R.string.customer_pet_delete_success));
            }

            loadingEvent.setAttachTag(pet);
            BusProvider.getInstance().post(loadingEvent);
        } else {
            if (apiRespondData.getVolleyError() != null) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                if (resumed) {
                    NetWarningDialogFragment.newInstance().showInFragment(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }

                return;
            }

            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    /**
     * Only callback code 1 on one of the three operation tags is acted on. When resumed, the
     * screen is left first and then a CustomerEvent of type 12 with the saved, updated or deleted
     * pet is posted; the pet field stays readable after the back press.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        Logger2.debug("chl", "*************** " + tag);
        boolean isOperationTag = "pet_add".equals(tag) || "pet_update".equals(tag) || "pet_delete".equals(tag);
        if (isOperationTag && loadingEvent.getCallBackCode() == 1) {
            if (resumed) {
                getActivity().onBackPressed();
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(12);
                customerEvent.setAttachTag(pet);
                BusProvider.getInstance().post(customerEvent);
            } else {
                // handled once the fragment is resumed again
                pendingBusEvent = loadingEvent;
            }
        }
    }
}
