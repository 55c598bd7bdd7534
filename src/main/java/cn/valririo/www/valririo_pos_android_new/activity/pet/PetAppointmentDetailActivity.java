/*
 * Runs a single pet-house booking form that either creates a new appointment or, when an
 * Appointment arrives in the PET_APPOINTMENT extra, shows an existing one. For an existing one,
 * staff can change, delete, print or finish it. Form state lives in fields: the bound customer,
 * pet, project and product lists, guiders, times and prepay. submitForm turns that state into an
 * Appointment through buildNewAppointment and buildAppointProducts. AppointmentApi requests report
 * back through the ApiCallback success and error methods, while customer searches and
 * attached-info queries arrive as Otto bus events filtered by handler tags. A positive prepay
 * first opens a deposit PayFragment, and the add request is only sent when the resulting
 * PrepayEvent arrives. Finishing puts the items into the shared selling session and waits for a
 * RefreshEvent before returning.
 */
package cn.valririo.www.valririo_pos_android_new.activity.pet;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import app.adapter.CustomerNavigator;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.AppointmentDao;
import app.db.PetTypeManager;
import app.db.ProductDao;
import app.log.PrinterManager;
import app.pricing.TimeChargeCalculator;
import app.settings.OperateLogger;
import log.Logger2;
import app.jalsazo.CustomerApi;
import pos.appointment.AppointmentApi;
import pos.appointment.AppointmentCouponHelper;
import pos.appointment.DateTimePickerDialog;

import cn.valririo.www.hardware.printer.oject.PetProtocolPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductAttribute;
import cn.valririo.www.otto.AppointmentEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PayFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;

import com.andreabaccega.widget.FormEditText;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements DateTimePickerDialog.Listener so onConfirm and onCancel receive the shared picker's
 * result, and ApiCallback so every AppointmentApi request started here reports to success or
 * error.
 */
public class PetAppointmentDetailActivity extends BaseActivity implements DateTimePickerDialog.Listener, ApiCallback {

    @BindView(R.id.title_rl)
    ValririoDialogTitleBar title_rl;
    @BindView(R.id.input_customer_phone_tv)
    FormEditText inputCustomerPhoneTv;
    @BindView(R.id.input_customer_phone_ll)
    LinearLayout inputCustomerPhoneLl;
    @BindView(R.id.select_customer_tv)
    TextView selectCustomerTv;
    @BindView(R.id.input_customer_name_tv)
    FormEditText inputCustomerNameTv;
    @BindView(R.id.chooset_pet_ll)
    LinearLayout choosetPetLl;
    @BindView(R.id.pet_name_tv)
    FormEditText petNameTv;
    @BindView(R.id.select_pet_tv)
    TextView selectPetTv;
    @BindView(R.id.start_datetime_ll)
    LinearLayout startDatetimeLl;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.end_datetime_ll)
    LinearLayout endDatetimeLl;
    @BindView(R.id.end_datetime_tv)
    TextView endDatetimeTv;
    @BindView(R.id.choose_pet_project_ll)
    LinearLayout choosePetProjectLl;
    @BindView(R.id.pet_project_pl)
    PredicateLayout petProjectPl;
    @BindView(R.id.choose_pet_product_ll)
    LinearLayout choosePetProductLl;
    @BindView(R.id.pet_product_pl)
    PredicateLayout petProductPl;
    @BindView(R.id.checkbox_ll)
    LinearLayout printLl;
    /**
     * Checked in onCreate; after a successful add, the pet protocol is printed only if this box is
     * still checked.
     */
    @BindView(R.id.checkbox)
    CheckBox printCb;

    @BindView(R.id.symbol_tv)
    TextView symbolTv;
    @BindView(R.id.input_prepayamount_et)
    EditText inputPrepayamountEt;

    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.choose_pet_project_iv)
    ImageView choosePetProjectIv;
    @BindView(R.id.choose_pet_product_iv)
    ImageView choosePetProductIv;
    @BindView(R.id.add_appointment_ll)
    LinearLayout addAppointmentLl;
    @BindView(R.id.remark_et)
    EditText remarkEt;
    @BindView(R.id.tag_pl)
    PredicateLayout tagPl;

    @BindView(R.id.delete_btn)
    Button deleteBtn;
    @BindView(R.id.mdf_btn)
    Button mdfBtn;
    @BindView(R.id.finish_btn)
    Button finishBtn;
    @BindView(R.id.edit_appointment_ll)
    LinearLayout editAppointmentLl;

    @BindView(R.id.print_btn)
    Button printBtn;

    @BindView(R.id.content_ll)
    FrameLayout contentLl;

    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.choose_guider_tv)
    TextView chooseGuiderTv;
    @BindView(R.id.choose_guider_iv)
    ImageView chooseGuiderIv;
    @BindView(R.id.guider_view_line)
    View guiderViewLine;

    /**
     * Written only by updateOriginalAmount, and left empty whenever the computed total is zero or
     * negative.
     */
    @BindView(R.id.original_amount_tv)
    TextView originalAmountTv;

    @BindView(R.id.choose_time_ll)
    LinearLayout chooseTimeLl;

    /**
     * Service items, stored as product type 1; submitForm refuses to continue, in both add and
     * edit mode, while this list is empty.
     */
    private List<Product> projects = new ArrayList<>();
    /**
     * Goods, stored as product type 2; unlike projects, their chips show the quantity and can be
     * tapped to edit it.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Only the first entry is ever used: it becomes the appointment's reserved-staff uid and, on
     * finish, the session guider. The selector callback replaces the whole list, so it may also
     * become null.
     */
    private List<SdkGuider> guiders = new ArrayList<>(1);
    /**
     * Bound by an 11-character phone search or a CustomerEvent of type 0; null means no member is
     * attached.
     */
    private SdkCustomer customer;
    /**
     * Read from the PET_HOUSE extra and dereferenced in onCreate and buildNewAppointment without a
     * null check, so every caller must pass it.
     */
    private SdkRestaurantTable restaurantTable;
    private BigDecimal prepayAmount = BigDecimal.ZERO;
    /**
     * When filled from a CustomerEvent of type 0, this is the same list object as
     * RamStatic.session.sellingData.pets, not a copy.
     */
    private List<CustomerPets> customerPets;
    /**
     * May stay null until submit; a new booking then gets a placeholder pet built from the typed
     * name.
     */
    private CustomerPets selectedPet;
    private boolean isEditMode = false;
    private boolean isSubmitting = false;
    /**
     * Resolved by loadPetType and stored on a new appointment; it is reset to null whenever the
     * customer or pet choice is cleared.
     */
    private String petTypeName = null;
    private boolean waitingForRefresh = false; // 完成预约后等待 RefreshEvent
    private boolean pickingStartTime = true; // true=正在选开始时间, false=选结束时间
    /**
     * In edit mode this is the caller's object, and submitForm changes it in place. In add mode it
     * stays null until buildNewAppointment creates it.
     */
    private Appointment appointment;

    private PopupPetSelector petSelector;
    private DateTimePickerDialog dateTimePicker;
    /**
     * submitForm parses both time strings with the pattern yyyy-MM-dd HH:mm; a new form starts
     * with both set to the same current time.
     */
    private String beginDateTime;
    private String endDateTime;
    /**
     * Sum of Product.getOriginalAmount over both lists, reset and recomputed on each
     * buildAppointProducts call. The rest amount is this value minus the prepay. It is a separate
     * figure from the one updateOriginalAmount displays.
     */
    BigDecimal originalTotal = BigDecimal.ZERO;
    String customerPhone;
    String customerName;
    /**
     * Starts as an empty string so tag taps can append to it; submitForm re-reads it from remarkEt
     * before use.
     */
    String remark = "";
    /**
     * Payments from the deposit flow, held between the PrepayEvent and the add response. A
     * successful add saves them to cashier data; a failed add drops them.
     */
    List<SdkTicketPayment> prepayPayments;
    /**
     * Pet carried by a CustomerEvent of type 12, kept so it can be selected again once the
     * refreshed pet list arrives.
     */
    private CustomerPets pendingPet;

    /**
     * Views are bound before any are touched, and the bus is registered before requests can post
     * replies. isEditMode is set from the extra before initForm reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_pet);
        ButterKnife.bind(this);

        registerBus();

        appointment = (Appointment) getIntent().getSerializableExtra("PET_APPOINTMENT");
        restaurantTable = (SdkRestaurantTable) getIntent().getSerializableExtra("PET_HOUSE");
        // A non-null appointment extra means an existing booking, so the delete/modify/finish bar
        // replaces the OK/cancel bar.
        if (appointment != null) {
            isEditMode = true;
            addAppointmentLl.setVisibility(View.GONE);
            editAppointmentLl.setVisibility(View.VISIBLE);
        } else {
            editAppointmentLl.setVisibility(View.GONE);
            addAppointmentLl.setVisibility(View.VISIBLE);
        }

        title_rl.setTitleName(restaurantTable.getRestaurantAreaName() + "-" + restaurantTable.getName());
        symbolTv.setText(DeviceUtil.currencySymbol);
        printCb.setChecked(true);

        // initForm fills projects and products first, so the two refresh calls that follow draw
        // chips for the loaded items.
        initForm();
        initTagViews();
        refreshProjectList();
        refreshProductList();

        // Starts a member lookup as soon as the phone field holds exactly 11 characters.
        inputCustomerPhoneTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field returns here, and any length other than 11 falls through without
                // action, so in both cases the bound customer is kept.
                if (s.length() <= 0) {
                    return;
                }

                String phone = inputCustomerPhoneTv.getText().toString();
                if (phone.length() == 11) {
                    // Skips the search when the text already equals the bound customer's phone,
                    // for example right after onCustomerEvent fills the field in.
                    if (customer != null && customer.getTel().compareTo(phone) == 0) {
                        return;
                    }

                    // The customer is cleared before the new search starts, so a customer from an
                    // earlier number is not kept while the lookup runs.
                    ApiClient.cancelRequests(context);
                    customer = null;
                    // The tag is added to handlerTags so onHttpResponse accepts the reply, which
                    // it recognises by contains on accurateSearchCustomers.
                    String tag = tagPrefix + "accurateSearchCustomers";
                    CustomerApi.searchCustomerByEqualsConditionWithTag(phone, tag);
                    addHandlerTag(tag);
                }
            }
        });
    }

    /**
     * Has three outcomes. If pets are known, the selector popup opens with the current pet
     * preselected. If a customer is bound but has no pets, that customer's pet detail screen
     * opens. Otherwise a toast asks for a customer first.
     */
    private void showPetSelector() {
        ClickGuard.hideKeyboard(inputPrepayamountEt);
        if (ListUtil.isNotEmpty(customerPets)) {
            petSelector = PopupPetSelector.newInstance(customerPets, selectedPet, customer);
            petSelector.setOnPetSelectedListener(new PopupPetSelector.OnPetSelectedListener() {
                @Override
                public void onPetSelected(CustomerPets pet) {
                    // The choice is stored first because loadPetType reads selectedPet to resolve
                    // the type name and fill the pet field.
                    selectedPet = pet;
                    loadPetType();
                }
            });
            addFragment(petSelector);
        } else if (customer != null) {
            CustomerNavigator.showCustomerPetDetailById(this, customer.getUid());
        } else {
            showToastRes(R.string.select_customer_first);
        }
    }

    /**
     * In edit mode, copies the appointment into the form and rebuilds Product lists from its
     * ApProducts, then locks the inputs. In add mode, both times start at now and the inputs stay
     * open.
     */
    private void initForm() {
        if (isEditMode) {
            // A null prepay is normalised to zero so the formatter here, and the subtraction later
            // in submitForm, always have a value.
            if (appointment.getPrepayAount() == null) {
                appointment.setPrepayAount(BigDecimal.ZERO);
            }
            inputCustomerPhoneTv.setText(appointment.getCustomerTel());
            inputCustomerNameTv.setText(appointment.getCustomerName());
            petNameTv.setText(appointment.getServiceObjectName());
            beginDateTime = appointment.getBeginDateTime();
            endDateTime = appointment.getEndDateTime();
            startDatetimeTv.setText(DateUtil.getMonthDayMinute(beginDateTime));
            endDatetimeTv.setText(DateUtil.getMonthDayMinute(endDateTime));

            List<ApProduct> apProducts = appointment.getProducts();
            inputPrepayamountEt.setText(AmountUtils.formatDefault(appointment.getPrepayAount()));

            if (ListUtil.isNotEmpty(apProducts)) {
                for (ApProduct product : apProducts) {
                    // Items whose product uid is not found locally are skipped, so they drop out
                    // of the form and out of any update built from it.
                    SdkProduct sdkProduct = ProductDao.getInstance().findByUid(product.getProductUid());
                    if (sdkProduct != null) {
                        BigDecimal qty = product.getQuantity();
                        // 刷新计时商品的数量
                        if (sdkProduct.isTimeProduct()) {
                            qty = TimeChargeCalculator.calcTimePrice(sdkProduct, appointment);
                        }
                        Logger2.debug("chl", "appoint qty ===" + qty);
                        Product apProduct = new Product(sdkProduct, qty);
                        // The stored discount is a fraction while Product keeps a percentage, so
                        // 0.8 becomes 80.
                        if (product.getAppointDiscount() != null) {
                            apProduct.setManualDiscount(product.getAppointDiscount().multiply(AmountUtils.HUNDRED));
                        }

                        // Type 2 goes to products; every other type, including 1, goes to
                        // projects.
                        if (product.getProductType() == 2) {
                            products.add(apProduct);
                        } else {
                            projects.add(apProduct);
                        }
                    }
                }
            }
            updateOriginalAmount();
            // A uid of 0 means no guider. Otherwise each cached guider with that uid is shown and
            // added to the selection.
            long guiderId = appointment.getBeReservedorUid();
            if (guiderId != 0) {
                for (SdkGuider sdkGuider : RamStatic.guiders) {
                    if (sdkGuider.getUid() == guiderId) {
                        chooseGuiderTv.setText(sdkGuider.getJobNumber() + "/" + sdkGuider.getName());
                        guiders.add(sdkGuider);
                    }
                }
            }

            remark = appointment.getRemarks();
            remarkEt.setText(remark);

            // The flag is inverted: passing true disables the inputs and hides the selector hints,
            // making the loaded appointment read-only.
            setInputsEnabled(true);
        } else {
            isEditMode = false;
            beginDateTime = DateUtil.getNowDateTime();
            endDateTime = beginDateTime;
            startDatetimeTv.setText(DateUtil.getMonthDayMinute(beginDateTime));
            endDatetimeTv.setText(DateUtil.getMonthDayMinute(endDateTime));
            // Passing false leaves every input enabled and every selector hint visible for a new
            // booking.
            setInputsEnabled(false);
        }
    }

    /**
     * The displayed total is the sum of sell price × quantity × discount/100 over projects and
     * products. Example: price 50, quantity 2 and discount 80 give 50 × 2 × 0.8 = 80.
     */
    private void updateOriginalAmount() {
        List<Product> combined = new ArrayList<>();
        combined.addAll(projects);
        combined.addAll(products);

        BigDecimal totalOriginal = BigDecimal.ZERO;
        for (Product item : combined) {
            // Rows without a product contribute nothing.
            if (item.getSdkProduct() != null) {
                BigDecimal sellPrice = item.getSdkProduct().getSellPrice();
                BigDecimal qty = item.getQty();
                BigDecimal lineAmount = sellPrice.multiply(qty);
                lineAmount = lineAmount.multiply(item.getManualDiscount().divide(AmountUtils.HUNDRED));
                totalOriginal = totalOriginal.add(lineAmount);
            }
        }

        // A zero or negative total blanks the label instead of showing an amount.
        if (totalOriginal.compareTo(BigDecimal.ZERO) > 0) {
            originalAmountTv.setText(getString(R.string.web_order_amount_str) + DeviceUtil.currencySymbol + AmountUtils.formatDefault(totalOriginal));
        } else {
            originalAmountTv.setText("");
        }
    }

    /**
     * productType 1 routes the picked item to projects; any other value routes it to products.
     * Both paths redraw their list and recompute the shown total.
     */
    private void showProductSearch(final int productType) {
        AppointProductSearchFragment fragment = AppointProductSearchFragment.newInstance(productType);
        fragment.setCallback(new AppointProductSearchFragment.ProductCallback() {
            @Override
            public void onProductSelected(Product item) {
                if (item != null) {
                    if (productType == 1) {
                        // An item already in the list by equals is not added again, but the list
                        // is still redrawn and the total recomputed.
                        if (!projects.contains(item)) {
                            // Quantity comes from TimeChargeCalculator for the current appointment
                            // before the item joins the list.
                            item.setQty(TimeChargeCalculator.calcTimePrice(item.getSdkProduct(), appointment));
                            projects.add(item);
                        }
                        refreshProjectList();
                    } else {
                        if (!products.contains(item)) {
                            item.setQty(TimeChargeCalculator.calcTimePrice(item.getSdkProduct(), appointment));
                            products.add(item);
                        }
                        refreshProductList();
                    }
                    updateOriginalAmount();
                }
            }
        });
        addFragment(fragment);
    }


    /**
     * true disables every input and hides the arrows, tag row and select hints; false does the
     * opposite. The customer-phone row and the phone text field are toggled separately.
     */
    private void setInputsEnabled(boolean enabled) {
        inputCustomerPhoneLl.setEnabled(!enabled);
        selectCustomerTv.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        choosetPetLl.setEnabled(!enabled);
        startDatetimeLl.setEnabled(!enabled);
        endDatetimeLl.setEnabled(!enabled);
        choosePetProjectLl.setEnabled(!enabled);
        choosePetProductLl.setEnabled(!enabled);
        inputPrepayamountEt.setEnabled(!enabled);
        guiderLl.setEnabled(!enabled);
        remarkEt.setEnabled(!enabled);
        tagPl.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        selectPetTv.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        choosePetProjectIv.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        choosePetProductIv.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        chooseGuiderIv.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
        inputCustomerPhoneTv.setEnabled(!enabled);
        inputCustomerNameTv.setEnabled(!enabled);
        petNameTv.setEnabled(!enabled);
    }

    /**
     * Posts a logout customer event when a customer is set in the session.
     */
    private void notifyCustomerCleared() {
        if (RamStatic.session.sellingData.customer != null) {
            CustomerEvent event = new CustomerEvent();
            // Type 1 is the value onCustomerEvent handles by clearing the customer, the phone,
            // name and pet fields, and the pet list.
            event.setType(1);
            BusProvider.getInstance().post(event);
        }
    }

    @Override
    public void onBackPressed() {
        // Back discards the selling session only when no child fragment is showing; otherwise only
        // the base handling runs.
        if (currentFragment == null) {
            RamStatic.session.resetSelling(true, tagPrefix + " onBackPressed");
            Logger2.info("PetAppointmentDetailActivity clear");
        }
        super.onBackPressed();
    }

    @OnClick({R.id.input_customer_phone_ll, R.id.cancel_btn, R.id.choose_pet_project_ll, R.id.choose_pet_product_ll, R.id.chooset_pet_ll,
            R.id.ok_btn, R.id.delete_btn, R.id.mdf_btn, R.id.finish_btn, R.id.close_ib, R.id.start_datetime_ll, R.id.end_datetime_ll, R.id.print_btn, R.id.guider_ll})
    public void onViewClicked(View view) {
        // Every click is dropped while ClickGuard reports a fast repeat.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.input_customer_phone_ll:
                // Without a bound customer this opens customer login in mode 2; with one, it opens
                // their details.
                if (customer == null) {
                    CustomerNavigator.showCustomerLoginMode(this, 2);
                } else {
                    CustomerNavigator.showCustomerDetail(this, customer);
                }
                break;
            case R.id.start_datetime_ll:
                // pickingStartTime tells onConfirm which field the shared picker result belongs
                // to. Each click builds a new dialog seeded with the current value.
                pickingStartTime = true;
                dateTimePicker = new DateTimePickerDialog(this, beginDateTime, PetAppointmentDetailActivity.this);
                dateTimePicker.show();
                break;
            case R.id.end_datetime_ll:
                pickingStartTime = false;
                dateTimePicker = new DateTimePickerDialog(this, endDateTime, PetAppointmentDetailActivity.this);
                dateTimePicker.show();
                break;
            case R.id.chooset_pet_ll:
                showPetSelector();
                break;
            case R.id.choose_pet_project_ll:
                ClickGuard.hideKeyboard(inputPrepayamountEt);
                // 1 sends the picked item to projects.
                showProductSearch(1);
                break;
            case R.id.choose_pet_product_ll:
                ClickGuard.hideKeyboard(inputPrepayamountEt);
                // 2 sends the picked item to products.
                showProductSearch(2);
                break;
            case R.id.ok_btn:
                submitForm();
                break;
            case R.id.cancel_btn:
                // Cancel posts the clear-customer event first. In edit mode it then only reverts
                // the form from the stored appointment and keeps the activity open; in add mode it
                // closes with RESULT_CANCELED.
                notifyCustomerCleared();
                if (isEditMode) {
                    switchToViewMode();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.delete_btn:
                // Deletion is refused up front when the helper reports that the appointment's
                // payments cannot be refunded.
                if (!AppointmentCouponHelper.canRefundAppointment(appointment)) {
                    showToastRes(R.string.appointment_online_pay_cannot_refund);
                    return;
                }
                final WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(
                        R.string.warning, R.string.pet_appointment_delete);
                dialog.setListener(new BaseDialogFragment.DialogListener() {
                    @Override
                    public void onResult(Intent intent) {
                        dialog.dismiss();
                        // When reverseAppointmentPayments returns false, the delete request is
                        // sent here. When it returns true, no delete is sent here; onHttpResponse
                        // sends one after a successful orderReverse or generalPayReverse reply.
                        if (!AppointmentCouponHelper.reverseAppointmentPayments(null, PetAppointmentDetailActivity.this, appointment)) {
                            showLoadingRes(R.string.delete_going);
                            AppointmentApi.deleteAppointment(PetAppointmentDetailActivity.this, appointment, PetAppointmentDetailActivity.this);
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onConfirmed() {

                    }
                });
                dialog.showInActivity(context);
                break;
            case R.id.mdf_btn:
                switchToEditMode();
                break;
            case R.id.guider_ll:
                ClickGuard.hideKeyboard(inputPrepayamountEt);
                PopupGuiderSelector guiderSelector = PopupGuiderSelector.newInstance(guiders, true);
                guiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> selected) {
                        // The returned list replaces the field, and only its first guider is
                        // shown.
                        guiders = selected;
                        if (guiders != null && guiders.size() > 0) {
                            chooseGuiderTv.setText(guiders.get(0).getJobNumber() + "/" + guiders.get(0).getName());
                        } else {
                            chooseGuiderTv.setText("");
                        }
                    }
                });
                addFragment(guiderSelector);
                break;
            case R.id.finish_btn:
                // Hands the first guider, the bound customer and the appointment to the shared
                // selling session.
                if (guiders != null && guiders.size() > 0) {
                    RamStatic.session.sellingData.guider = guiders.get(0);
                }
                RamStatic.session.sellingData.customer = customer;
                RamStatic.session.setAppointment(appointment);
                // If the order already holds products, the result is returned at once. Otherwise
                // both item lists are added to the session, and returnResult waits for the
                // RefreshEvent handled in onRefrushEvent.
                if (RamStatic.session.sellingData.products.size() > 0) {
                    // 点单已有商品时直接返回结果
                    returnResult();
                } else {
                    // Set before the products are added, so a type-19 RefreshEvent arriving at any
                    // point afterwards finds the flag set.
                    waitingForRefresh = true;
                    List<Product> apProducts = new ArrayList<>();
                    apProducts.addAll(projects);
                    apProducts.addAll(products);
                    RamStatic.session.addProductsToSelling(apProducts);
                }
                break;
            case R.id.print_btn:
                // Printing applies only to an existing appointment; in add mode the button does
                // nothing.
                if (isEditMode) {
                    PetProtocolPrintJob petPrintJob = new PetProtocolPrintJob(appointment);
                    PrinterManager.getInstance().print(petPrintJob);
                }
                break;
            case R.id.close_ib:
                notifyCustomerCleared();
                // Unlike cancel, close also resets the selling session before leaving.
                RamStatic.session.resetSelling(true, tagPrefix + " close_ib");
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * 保存预约并以结果码 1 关闭页面
     */
    public void returnResult() {
        // Result code RESULT_FIRST_USER tells the caller the appointment was handed to the order
        // and kept in AppointmentDao.
        AppointmentDao.getInstance().save(appointment);
        setResult(RESULT_FIRST_USER);
        finish();
    }

    /**
     * 有预付或定金，进入收银页
     */
    public void goToPayment(boolean isFromPopup, BigDecimal amount) {
        boolean isPetMode = RamStatic.session.mode == 2;
        if (RamStatic.defaultClientPayMethods(isPetMode).size() > 0) {
            PayFragment payFragment = PayFragment.newDepositInstance(isFromPopup);
            RamStatic.session.sellingData.prepayAmount = amount;
            addFragment(payFragment);
        } else {
            showToastRes(R.string.payment_null_toast);
        }
    }

    /**
     * Every successful server outcome in success ends here: the selling session is reset and the
     * caller receives RESULT_OK.
     */
    public void finishOk() {
        RamStatic.session.resetSelling(true, tagPrefix + " okExit");
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Requires selectedPet to be non-null. It scans every pet type, ordered by id descending, and
     * takes the first whose id equals the pet's type.
     */
    public void loadPetType() {
        petTypeName = null;
        PetTypeManager ptm = PetTypeManager.getInstance();
        List<SdkPetType> petTypes = ptm.query(null, null, "id DESC");
        for (SdkPetType petType : petTypes) {
            if (petType.getId() == selectedPet.getPetType()) {
                petTypeName = petType.getTypeName();
                break;
            }
        }
        // With no matching type id, a fixed label is stored so buildNewAppointment never records a
        // null type name for a selected pet.
        if (petTypeName == null) {
            petTypeName = "未知";
        }

        // Only the pet name is displayed; the resolved type name is kept for the appointment.
        petNameTv.setText(selectedPet.getPetName());
    }

    /**
     * Unlocks only the times, remark, tag row and the two item lists; customer, pet, prepay and
     * guider stay locked as initForm left them. It also swaps the button bars so OK submits an
     * update.
     */
    private void switchToEditMode() {
        startDatetimeLl.setEnabled(true);
        endDatetimeLl.setEnabled(true);
        remarkEt.setEnabled(true);
        tagPl.setVisibility(View.VISIBLE);
        editAppointmentLl.setVisibility(View.GONE);
        addAppointmentLl.setVisibility(View.VISIBLE);
        // The print checkbox is hidden because it only applies to a new booking's add result.
        printLl.setVisibility(View.GONE);

        choosePetProjectLl.setEnabled(true);
        choosePetProductLl.setEnabled(true);
        // The lists are redrawn because each chip's close icon reads its container's enabled state
        // only when drawn.
        refreshProjectList();
        refreshProductList();

        choosePetProjectIv.setVisibility(View.VISIBLE);
        choosePetProductIv.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads the times and remark from the stored appointment and relocks the form. The item
     * lists are redrawn as they stand, not reloaded.
     */
    private void switchToViewMode() {
        startDatetimeLl.setEnabled(false);
        endDatetimeLl.setEnabled(false);
        remarkEt.setEnabled(false);

        tagPl.setVisibility(View.INVISIBLE);
        beginDateTime = appointment.getBeginDateTime();
        endDateTime = appointment.getEndDateTime();
        startDatetimeTv.setText(DateUtil.getMonthDayMinute(beginDateTime));
        endDatetimeTv.setText(DateUtil.getMonthDayMinute(endDateTime));
        remarkEt.setText(appointment.getRemarks());
        addAppointmentLl.setVisibility(View.GONE);
        editAppointmentLl.setVisibility(View.VISIBLE);

        choosePetProjectLl.setEnabled(false);
        choosePetProductLl.setEnabled(false);
        refreshProjectList();
        refreshProductList();
        choosePetProjectIv.setVisibility(View.INVISIBLE);
        choosePetProductIv.setVisibility(View.INVISIBLE);
    }

    /**
     * Rebuilds every chip from scratch. Each chip's close icon is visible only while the project
     * container is enabled.
     */
    private void refreshProjectList() {
        petProjectPl.removeAllViews();
        for (final Product product : projects) {
            View v = getLayoutInflater().inflate(R.layout.adapter_pet_appointment_projects, null);
            final TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
            ImageView closeIv = (ImageView) v.findViewById(R.id.iv_close);
            nameTv.setText(product.getSdkProduct().getName());
            // Project names cannot be tapped, unlike product chips, whose quantity can be edited.
            nameTv.setEnabled(false);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, since the mode can change after the chip was
                    // drawn.
                    if (choosePetProjectLl.isEnabled()) {
                        projects.remove(product);
                        refreshProjectList();
                        updateOriginalAmount();
                    }
                }
            });
            closeIv.setVisibility(choosePetProjectLl.isEnabled() ? View.VISIBLE : View.GONE);
            petProjectPl.addView(v);
        }
    }

    /**
     * Chips read name × quantity. While the container is enabled, tapping a name opens
     * AppointProductEditFragment on that same Product, and its callback refreshes the total and
     * this chip's text.
     */
    private void refreshProductList() {
        petProductPl.removeAllViews();

        for (final Product product : products) {
            View v = getLayoutInflater().inflate(R.layout.adapter_pet_appointment_projects, null);
            final TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
            ImageView closeIv = (ImageView) v.findViewById(R.id.iv_close);
            nameTv.setText(product.getSdkProduct().getName() + " x " + AmountUtils.formatDefault(product.getQty()));
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosePetProductLl.isEnabled()) {
                        products.remove(product);
                        refreshProductList();
                        updateOriginalAmount();
                    }
                }
            });
            closeIv.setVisibility(choosePetProductLl.isEnabled() ? View.VISIBLE : View.GONE);

            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (choosePetProductLl.isEnabled()) {
                        AppointProductEditFragment editFragment = AppointProductEditFragment.newInstance(product);
                        editFragment.setCallback(new AppointProductEditFragment.ProductEditCallback() {
                            @Override
                            public void onProductEdited(Product item) {
                                updateOriginalAmount();
                                nameTv.setText(item.getSdkProduct().getName() + " x " + AmountUtils.formatDefault(item.getQty()));
                            }
                        });
                        addFragment(editFragment);
                    }
                }
            });

            petProductPl.addView(v);
        }
    }

    /**
     * Each preset tag appends itself plus a full-width comma to the current remark text and moves
     * the cursor to the end. Example: remark bath and tag X give bathX，.
     */
    private void initTagViews() {
        String[] tags = getResources().getStringArray(R.array.pet_tags);
        tagPl.removeAllViews();
        for (final String tag : tags) {
            View v = getLayoutInflater().inflate(R.layout.adapter_pet_appointment_tag, null);
            TextView tagTv = (TextView) v.findViewById(R.id.tag_tv);
            tagTv.setText(tag);
            tagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remark = remarkEt.getText().toString();
                    remark += (tag + "，");
                    remarkEt.setText(remark);
                    remarkEt.setSelection(remarkEt.length());
                }
            });
            tagPl.addView(v);
        }
    }

    /**
     * Requires selectedPet and restaurantTable to be non-null. submitForm must already have read
     * the prepay, phone, name and remark. The customer uid starts at 0; onPrepayEvent later
     * overwrites it from the payment event.
     */
    private void buildNewAppointment() {
        appointment = new Appointment();
        appointment.setUid(AmountUtils.generateLongId());
        appointment.setCustomerUid(0L); // 匿名客户
        appointment.setPrepayAount(prepayAmount);
        appointment.setCustomerName(customerName);
        appointment.setCustomerTel(customerPhone);
        appointment.setRemarks(remark);
        long guiderId = 0;
        if (ListUtil.isNotEmpty(guiders)) {
            // Only the first guider is stored; an empty or null list leaves 0.
            guiderId = guiders.get(0).getUid();
        }
        appointment.setBeReservedorUid(guiderId);
        appointment.setCreatedDatetime(DateUtil.getNowDateTime());
        appointment.setBeginDateTime(beginDateTime);
        appointment.setEndDateTime(endDateTime);
        // buildAppointProducts also recomputes originalTotal, which the prepay path later uses for
        // the rest amount.
        appointment.setProducts(buildAppointProducts());
        appointment.setAppointmentType(1);
        // Area uid and table uid record which house the booking is for.
        appointment.setAreaNumber(restaurantTable.getRestaurantAreaUid());
        appointment.setMarkNumber(restaurantTable.getUid());
        // Pet fields come from selectedPet, which may be the placeholder built in submitForm.
        appointment.setServiceObjectName(selectedPet.getPetName());
        appointment.setServiceObjectSex(selectedPet.getPetSex());
        appointment.setServiceObjectTypeName(petTypeName);
        appointment.setServiceObjectEntityKey(selectedPet.getUid());
    }

    public void submitForm() {
        // An end before the start is rejected, while equal times pass. If either string fails to
        // parse, the trace is printed and the time check is skipped.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date dateA = df.parse(endDateTime);
            Date dateB = df.parse(beginDateTime);
            if (dateA.before(dateB)) {
                showToastRes(R.string.end_time_can_no_big);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // At least one project is required in both add and edit mode.
        if (ListUtil.isEmpty(projects)) {
            showToastRes(R.string.choose_project_first);
            return;
        }

        remark = remarkEt.getText().toString();

        // Edit mode skips field validation and the prepay input, and reuses the stored prepay.
        if (isEditMode) {
            showLoadingDefault();
            appointment.setBeginDateTime(beginDateTime);
            appointment.setEndDateTime(endDateTime);
            appointment.setRemarks(remark);
            // Must run before the rest amount below, since it refreshes originalTotal. Example:
            // items totalling 200 with stored prepay 50 give a rest of 150.
            appointment.setProducts(buildAppointProducts());
            prepayAmount = appointment.getPrepayAount();
            if (prepayAmount == null) {
                prepayAmount = BigDecimal.ZERO;
            }
            BigDecimal restAmount = originalTotal.subtract(prepayAmount);
            appointment.setRestAmount(restAmount);
            if (appointment.getProducts() != null) {
                // Each item is linked to the appointment uid before the update is sent.
                for (ApProduct item : appointment.getProducts()) {
                    item.setAppointmentUid(appointment.getUid());
                }
            }
            AppointmentApi.updateAppointment(PetAppointmentDetailActivity.this, appointment, PetAppointmentDetailActivity.this);
        } else {
            boolean phoneValid = inputCustomerPhoneTv.testValidity();
            boolean nameValid = inputCustomerNameTv.testValidity();
            boolean petNameValid = petNameTv.testValidity();
            // Uses & rather than && so all three fields run testValidity and each shows its own
            // error.
            if (!(phoneValid & nameValid & petNameValid)) {
                return;
            }

            // Without a chosen member pet, a placeholder is built from the typed name with sex set
            // to 1.
            if (selectedPet == null) {
                selectedPet = new CustomerPets();
                selectedPet.setPetName(petNameTv.getText().toString());
                selectedPet.setPetSex(1);
            }


            String prepayStr = inputPrepayamountEt.getText().toString();
            if (prepayStr == null || prepayStr.length() <= 0) {
                prepayStr = "0";
            }
            // Empty input is read as 0. Text that is not a number stops the submission.
            try {
                prepayAmount = new BigDecimal(prepayStr);
            } catch (NumberFormatException e) {
                inputPrepayamountEt.requestFocus();
                return;
            }

            // Trimmed values are stored in fields before buildNewAppointment reads them.
            customerPhone = inputCustomerPhoneTv.getText().toString().trim();
            customerName = inputCustomerNameTv.getText().toString().trim();
            buildNewAppointment();

            // A positive prepay binds the customer on the session and opens payment; the add
            // request is then sent from onPrepayEvent. A zero or negative prepay goes straight to
            // the add request.
            if (prepayAmount.compareTo(BigDecimal.ZERO) > 0) {
                RamStatic.session.sellingData.customer = customer;
                goToPayment(true, prepayAmount);
            } else {
                showLoadingDefault();
                AppointmentApi.addAppointmentRecord(PetAppointmentDetailActivity.this, appointment, PetAppointmentDetailActivity.this);
            }
        }
    }

    /**
     * Converts both lists to ApProducts with fresh uids, projects first as type 1 and then
     * products as type 2. originalTotal is reset and accumulated along the way.
     */
    private List<ApProduct> buildAppointProducts() {
        List<ApProduct> apProducts = new ArrayList<>(projects.size());
        originalTotal = BigDecimal.ZERO;
        for (Product p : projects) {
            ApProduct apProduct = new ApProduct();
            apProduct.setUid(AmountUtils.generateLongId());
            apProduct.setProductUid(p.getSdkProduct().getUid());
            apProduct.setQuantity(p.getQty());
            apProduct.setProductType(1); // 服务项目
            if (p.getManualDiscount().compareTo(AmountUtils.HUNDRED) != 0) { // 非100折即不为全折，设置折后应付
                // Example: price 40 with discount 75 gives an appoint amount of 40 × 75 / 100 = 30
                // and a discount of 0.75. A discount of exactly 100 leaves both unset.
                apProduct.setAppointAmount(p.getSdkProduct().getSellPrice().multiply(p.getManualDiscount()).divide(AmountUtils.HUNDRED));
                apProduct.setAppointDiscount(p.getManualDiscount().divide(AmountUtils.HUNDRED));
            }
            // Selected attributes are copied field by field into new ProductAttribute objects.
            if (ListUtil.isNotEmpty(p.getTags())) {
                List<ProductAttribute> tags = new ArrayList<>();
                for (SdkProductAttribute spa : p.getTags()) {
                    ProductAttribute pa = new ProductAttribute();
                    pa.setProductAttributeUid(spa.getUid());
                    pa.setAttributeGroup(spa.getAttributeGroup());
                    pa.setAttributeName(spa.getAttributeName());
                    pa.setAttributeValue(spa.getAttributeValue());
                    pa.setPackageUid(spa.getPackageUid());
                    tags.add(pa);
                }
                apProduct.setAttributes(tags);
            }
            apProducts.add(apProduct);
            // Uses Product.getOriginalAmount, not the price × quantity × discount formula that
            // updateOriginalAmount displays.
            originalTotal = originalTotal.add(p.getOriginalAmount());
        }

        // Same conversion as for projects, tagged as type 2.
        for (Product p : products) {
            ApProduct apProduct = new ApProduct();
            apProduct.setUid(AmountUtils.generateLongId());
            apProduct.setProductUid(p.getSdkProduct().getUid());
            apProduct.setQuantity(p.getQty());
            apProduct.setProductType(2); // 普通商品/计时商品
            if (p.getManualDiscount().compareTo(AmountUtils.HUNDRED) != 0) { // 非100折即不为全折，设置折后应付
                apProduct.setAppointAmount(p.getSdkProduct().getSellPrice().multiply(p.getManualDiscount()).divide(AmountUtils.HUNDRED));
                apProduct.setAppointDiscount(p.getManualDiscount().divide(AmountUtils.HUNDRED));
            }
            if (ListUtil.isNotEmpty(p.getTags())) {
                List<ProductAttribute> tags = new ArrayList<>();
                for (SdkProductAttribute spa : p.getTags()) {
                    ProductAttribute pa = new ProductAttribute();
                    pa.setProductAttributeUid(spa.getUid());
                    pa.setAttributeGroup(spa.getAttributeGroup());
                    pa.setAttributeName(spa.getAttributeName());
                    pa.setAttributeValue(spa.getAttributeValue());
                    pa.setPackageUid(spa.getPackageUid());
                    tags.add(pa);
                }
                apProduct.setAttributes(tags);
            }
            apProducts.add(apProduct);
            originalTotal = originalTotal.add(p.getOriginalAmount());
        }

        return apProducts;
    }

    @Subscribe
    public void onCustomerEvent(CustomerEvent event) {
        // Events are ignored once the activity is finishing.
        if (isFinishing()) return;
        switch (event.getType()) {
            // Type 0 takes the customer and pets the session now holds, clears any pet choice, and
            // opens the pet selector. A missing customer only shows an error toast.
            case 0:
                SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
                if (sdkCustomer == null) {
                    showToastRes(R.string.customer_error);
                    return;
                }
                customer = sdkCustomer;

                inputCustomerPhoneTv.setText(sdkCustomer.getTel());
                inputCustomerNameTv.setText(customer.getName());
                customerPets = RamStatic.session.sellingData.pets;
                petNameTv.setText("");
                selectedPet = null;
                petTypeName = null;

                // Posted to the view's queue so the selector opens after this event handler has
                // returned.
                choosetPetLl.post(new Runnable() {
                    @Override
                    public void run() {
                        showPetSelector();
                    }
                });
                break;
            // Type 1 clears the customer, text fields and pet choice. The list is cleared in
            // place, which also empties the session's pets list when both are the same object.
            case 1:
                customer = null;
                inputCustomerPhoneTv.setText("");
                inputCustomerNameTv.setText("");
                if (customerPets != null) {
                    customerPets.clear();
                    customerPets = null;
                }
                petNameTv.setText("");
                selectedPet = null;
                petTypeName = null;
                break;
            // Type 12 refetches the customer's attached info and keeps the event's pet to select
            // again when the reply arrives.
            case 12:
                if (customer != null) {
                    pendingPet = event.getAttachTag();
                    CustomerApi.queryAttachedInfo(tagPrefix, customer.getUid(), 0, 0, 0, 0, 1, 0, 0, 0, 0);
                    // This tag must match the one onHttpResponse tests for the attached-info
                    // reply.
                    addHandlerTag(tagPrefix + "customerAttachedInfo");
                }
                break;
        }
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData httpRespond) {
        String tag = httpRespond.getTag();
        // Any response whose tag this activity did not register is dropped.
        if (!handlerTags.contains(tag)) {
            return;
        }
        if (httpRespond.isSuccess()) {
            // The attached-info reply replaces the pet list, and pendingPet is selected again by
            // equals when it is still present.
            if (tag.equals(tagPrefix + "customerAttachedInfo")) {
                CustomerAttachedInfo result = (CustomerAttachedInfo) httpRespond.getResult();
                customerPets = result.getCustomerPets();
                selectedPet = null;
                if (pendingPet != null) {
                    for (CustomerPets pet : customerPets) {
                        if (pet.equals(pendingPet)) {
                            selectedPet = pet;
                            break;
                        }
                    }
                }
                // If the petSelector popup is already showing, update it directly
                if (petSelector != null && currentFragment == petSelector) {
                    petSelector.updatePets(customerPets);
                } else if (selectedPet != null) {
                    loadPetType();
                }
            } else if (tag.equals("orderReverse") || tag.equals("generalPayReverse")) {
                showLoadingRes(R.string.delete_going);
                AppointmentApi.deleteAppointment(this, appointment, this);
            } else if (tag.contains("accurateSearchCustomers")) {
                SdkCustomerSearch customerSearch = (SdkCustomerSearch) httpRespond.getResult();
                if (customerSearch != null) {
                    List<SdkCustomer> customers = customerSearch.getSdkCustomers();
                    if (customers != null && customers.size() > 0) {
                        SdkCustomer newCustomer = customers.get(0);
                        if (newCustomer.getEnable() != 0) {
                            customer = newCustomer;
                            if (!isEditMode) {
                                inputCustomerNameTv.setText(newCustomer.getName());
                            }
                        }
                    }
                }
            }
        } else {
            // Failures show the server message, or a generic error when it is empty.
            String msg = httpRespond.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(msg)) {
                showToast(msg);
            } else {
                showToastRes(R.string.json_error);
            }
        }
    }

    @Override
    public void success(ApiRespondData data) {
        // Loading is hidden before any branch, for both success and failure.
        hideLoading();
        int requestType = data.getRequestType();
        if (data.isSuccess()) {
            switch (requestType) {
                case 1:
                    showToastRes(R.string.pet_appointment_success);
                    BusProvider.getInstance().post(new AppointmentEvent(0));
                    // Held payments are saved to cashier data only when present and the prepay is
                    // positive. They are then cleared in either case.
                    if (prepayPayments != null && prepayAmount.signum() > 0) {
                        RamStatic.cashierData.savePrepayPayments(prepayPayments, prepayAmount, false);
                    }
                    prepayPayments = null;
                    // The protocol prints only when the checkbox is still checked.
                    if (printCb.isChecked()) {
                        PetProtocolPrintJob petPrintJob = new PetProtocolPrintJob(appointment);
                        PrinterManager.getInstance().print(petPrintJob);
                    }
                    finishOk();
                    break;
                case 3:
                    showToastRes(R.string.update_success);
                    BusProvider.getInstance().post(new AppointmentEvent(1));
                    finishOk();
                    break;
                case 4:
                    showToastRes(R.string.delete_success);
                    // A delete is logged, and the appointment's payments are handed to
                    // convertPaymentsToPrepay before leaving.
                    OperateLogger.logNotice(getString(R.string.pet_appointment_delete_log));
                    BusProvider.getInstance().post(new AppointmentEvent(2));
                    AppointmentCouponHelper.convertPaymentsToPrepay(appointment);
                    finishOk();
                    break;
                case 5:
                    BusProvider.getInstance().post(new AppointmentEvent(3));
                    finishOk();
                    break;
            }
        } else {
            String msg = data.getAllErrorMessage();
            if (StringUtil2.isNotEmpty(msg)) {
                showToast(msg);
            } else {
                showToastRes(R.string.json_error);
            }
            // A failed request of type 1 drops the held payments so a later success cannot save
            // them.
            if (requestType == 1) {
                prepayPayments = null;
            }
        }
    }

    @Override
    public void error(ApiRespondData respond) {
        hideLoading();
        // Joining with an empty string turns a null message into the text null instead of failing.
        showToast("" + respond.getAllErrorMessage());
    }

    @Override
    public void onConfirm() {
        if (pickingStartTime) {
            beginDateTime = dateTimePicker.getValue();
            startDatetimeTv.setText(DateUtil.getMonthDayMinute(beginDateTime));
        } else {
            endDateTime = dateTimePicker.getValue();
            endDatetimeTv.setText(DateUtil.getMonthDayMinute(endDateTime));
        }
        updateOriginalAmount();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected boolean initOnFirstFocus() {
        return super.initOnFirstFocus();
    }

    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        switch (event.getType()) {
            case 0:
                // Kept until the add response so a successful add can save them as prepay.
                prepayPayments = event.getSdkTicketPayments();
                List<AppointmentPayment> payments = new ArrayList<>(prepayPayments.size());
                String localOrderNo = null;
                for (SdkTicketPayment payment : prepayPayments) {
                    AppointmentPayment paymentVo = new AppointmentPayment();
                    // Every row gets the same payment id, the event's ticket uid as text, and the
                    // same external and local order numbers.
                    paymentVo.setPaymentId(event.getTicketUid() + "");
                    paymentVo.setAmount(payment.getAmount());
                    paymentVo.setPayMethod(payment.getPayMethodCode());
                    paymentVo.setExternalOrderNo(event.getExternalOrderNo());
                    String tmpLocalOrderNo = event.getLocalOrderNo();
                    paymentVo.setLocalOrderNo(tmpLocalOrderNo);
                    payments.add(paymentVo);
                    if (tmpLocalOrderNo != null) {
                        localOrderNo = tmpLocalOrderNo;
                    }
                }
                appointment.setPayments(payments);
                appointment.setLocalOrderNo(localOrderNo);
                appointment.setCustomerUid(event.getCustomerUid());

                // originalTotal here is the value computed during submitForm's buildNewAppointment
                // call. Example: items totalling 300 with prepay 100 leave a rest of 200.
                BigDecimal restAmount = originalTotal.subtract(prepayAmount);
                appointment.setRestAmount(restAmount);
                AppointmentApi.addAppointmentRecord(PetAppointmentDetailActivity.this, appointment, PetAppointmentDetailActivity.this);
                showLoadingDefault();
                break;
            case 1:
                AppointmentApi.completeAppointment(PetAppointmentDetailActivity.this, appointment, event.getTicketUid(), PetAppointmentDetailActivity.this, event.getRealAmount(), event.getSdkTicketPayments());
                break;
        }
    }

    @Subscribe
    public void onRefrushEvent(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == 19) {
            // Otto delivers on the posting thread, so the work is moved to the UI thread before it
            // touches the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (waitingForRefresh) {
                        waitingForRefresh = false;
                        returnResult();
                    }
                }
            });
        }
    }
}
