/*
 * Shows one appointment in a fragment, either an existing one (read-only until edited, with
 * delete, edit and check-in) or a new one for a chosen guider and hourly slot. For a new
 * appointment the user adds products, picks a guider and a time range and enters a prepay amount.
 * A positive prepay opens payment in MainActivity, and a PrepayEvent from the bus then sends the
 * add request; a zero prepay sends it at once. Every API reply comes back through success or error
 * and is told apart by request type. The products list is kept in step with RamStatic.session
 * selling data, and onDestroyView clears the session's appointment and customer unless check-in
 * began.
 */
package cn.valririo.www.valririo_pos_android_new.activity.appointment;

import android.text.InputType;
import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.selling.SellingManager;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ApProduct;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductAttribute;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.AppointmentEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PrepayEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.MainActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoStartEndDateTimePicker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import pos.appointment.AppointmentApi;
import pos.appointment.AppointmentCouponHelper;

import app.log.PrinterManager;

import app.db.HangReceiptDao;
import app.db.ProductDao;
import app.db.TicketExtDao;

public class AppointmentDetialFragment extends BaseFragment implements ApiCallback {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.delete_btn)
    Button deleteBtn;
    @BindView(R.id.edit_btn)
    Button editBtn;

    @BindView(R.id.instore_btn)
    Button instoreBtn;

    @BindView(R.id.input_customer_phone_et)
    EditText inputCustomerPhoneEt;
    @BindView(R.id.input_customer_name_et)
    EditText inputCustomerNameEt;
    @BindView(R.id.remark_et)
    EditText remarkEt;

    @BindView(R.id.choose_guider_et)
    EditText chooseGuiderEt;
    @BindView(R.id.choose_time_et)
    EditText chooseTimeEt;
    @BindView(R.id.input_prepayamount_et)
    EditText inputPrepayamountEt;
    @BindView(R.id.symbol_tv)
    TextView symbolTv;

    @BindView(R.id.edit_appointment_ll)
    LinearLayout editAppointmentLl;
    @BindView(R.id.add_pro_ll)
    LinearLayout add_pro_ll;
    @BindView(R.id.add_pro_tv)
    TextView add_pro_tv;
    @BindView(R.id.appointment_guider_tv)
    TextView appointment_guider_tv;
    @BindView(R.id.appointment_time_tv)
    TextView appointment_time_tv;
    @BindView(R.id.appoint_product_tv)
    TextView appoint_product_tv;


    @BindView(R.id.product_content_ll)
    LinearLayout productContentLl;
    @BindView(R.id.add_appointment_ll)
    LinearLayout addAppointmentLl;

    @BindView(R.id.guider_ll)
    LinearLayout guiderLl;
    @BindView(R.id.guider_view_line)
    View guiderViewLine;

    @BindView(R.id.close_btn)
    ImageButton closeBtn;

    @BindView(R.id.content_ll)
    FrameLayout contentLl;

    /**
     * Root view inflated in onCreateView and bound by ButterKnife. It is returned as the
     * fragment's view.
     */
    protected View rootView2;

    /**
     * Working list of appointment lines. For an existing appointment it is built from the
     * appointment's products. For a new one it mirrors the session's selling products, so a row's
     * index here is also its index in RamStatic.session.
     */
    private List<Product> products = new ArrayList<>();

    /**
     * Only element 0 is ever read as the selected guider. The guider picker replaces the whole
     * list, and the OK button needs exactly one entry unless AppointmentFragment.useShortName is
     * set.
     */
    private List<SdkGuider> guiders = new ArrayList<>(1);

    /**
     * Stays null when the fragment was opened for an empty slot. It is set from the arguments when
     * an existing appointment is shown, and then existing becomes true.
     */
    private Appointment appointment;
    /**
     * Held as "yyyy-MM-dd HH:mm:ss" text. formatTimeRange and the time picker cut fixed substrings
     * from it, so any other layout breaks them.
     */
    private String beginDateTime;
    /**
     * Same layout as beginDateTime. A slot sets it to minute 59 of the start hour, and the time
     * picker can change it later.
     */
    private String endDateTime;
    /**
     * Set only on the new-slot path, from the "startHour" argument.
     */
    private String startHour;
    /**
     * Customer found by phone lookup (request type 7). It stays null when nothing matches, the
     * first match is disabled, or a new 11-digit number is being looked up.
     */
    private SdkCustomer customer;

    /**
     * For an existing appointment it is taken from the appointment. For a new one it is parsed
     * from the prepay field on OK, and onPrepayEvent then sets it to the sum of the payments
     * actually made.
     */
    private BigDecimal prepayAmount = BigDecimal.ZERO;
    private ValririoStartEndDateTimePicker dateTimePicker;
    /**
     * True when an existing appointment is shown. It then stops product edits and product search,
     * makes Cancel go back to read-only mode, and skips parsing the prepay field.
     */
    private boolean existing = false;

    /**
     * Set when the appointment status is 1. The check-in button then only closes the page, and the
     * delete and edit buttons are hidden.
     */
    private boolean finished = false;
    /**
     * Sum of line amounts for products whose customer pass product uid is 0. It is handed to
     * applyAppointmentToCart at check-in.
     */
    private BigDecimal nonPassAmount = BigDecimal.ZERO;
    /**
     * Set just before the appointment is applied to the cart. onDestroyView then keeps the
     * session's appointment and customer instead of clearing them.
     */
    private boolean checkoutStarted = false;

    /**
     * Extra ticket data from the latest PrepayEvent. It is attached to the appointment print job
     * after a successful add.
     */
    private TicketExt ticketExt;

    /**
     * Opens the fragment for an existing appointment. A non-null "appointment" argument is what
     * switches onCreateView to the existing path.
     */
    public static AppointmentDetialFragment newInstanceForAppointment(Appointment appointment, SdkGuider seletedGuider) {
        AppointmentDetialFragment fragment = new AppointmentDetialFragment();
        Bundle args = new Bundle();
        args.putSerializable("appointment", appointment);
        args.putSerializable("seletedGuider", seletedGuider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the fragment for a free hourly slot. selectedDay must be 10 characters and startHour 2
     * digits, because the built times are later cut at fixed offsets 0–10, 11–16 and 0–16.
     */
    public static AppointmentDetialFragment newInstanceForSlot(SdkGuider seletedGuider, String selectedDay, String startHour) {
        AppointmentDetialFragment fragment = new AppointmentDetialFragment();
        Bundle args = new Bundle();
        args.putString("selectedDay", selectedDay);
        args.putString("startHour", startHour);
        args.putSerializable("seletedGuider", seletedGuider);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * true locks the time and remark fields and shows editAppointmentLl while hiding
     * addAppointmentLl. false unlocks both fields and swaps the two layouts back.
     */
    private void setEditMode(boolean isEdit) {
        chooseTimeEt.setEnabled(!isEdit);
        remarkEt.setEnabled(!isEdit);
        addAppointmentLl.setVisibility(isEdit ? View.GONE : View.VISIBLE);
        editAppointmentLl.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    /**
     * Warns that the appointment is on a hung receipt and must be handled from the hang page.
     * There is no cancel button, and only onResult dismisses the dialog.
     */
    private void showHangingWarning() {
        WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(
                R.string.warning,
                R.string.is_hanging_pls_go_hangpage);
        dialog.setHideCancel(true);
        dialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(Intent data) {
                dialog.dismiss();
            }
        });
        dialog.showInFragment(this);
    }

    /**
     * Rebuilds every product row from scratch. Each rebuild re-tags the plus and minus buttons
     * with their current index, so positions stay right after a row is removed.
     */
    private void refreshProductList() {
        productContentLl.removeAllViews();
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                final Product p = products.get(i);
                View proItemView = LayoutInflater.from(getActivity()).inflate(R.layout.appointment_pro_item, null);
                TextView name_tv = (TextView) proItemView.findViewById(R.id.name_tv);
                TextView attr_tv = (TextView) proItemView.findViewById(R.id.attr_tv);
                LinearLayout num_ll = (LinearLayout) proItemView.findViewById(R.id.num_ll);

                AppCompatTextView plu_num_tv = (AppCompatTextView) proItemView.findViewById(R.id.plu_num_tv);
                ImageButton subtract = (ImageButton) proItemView.findViewById(R.id.subtract_ib);
                ImageButton add = (ImageButton) proItemView.findViewById(R.id.add_ib);
                name_tv.setText(p.getSdkProduct().getName());
                num_ll.setVisibility(View.VISIBLE);
                // Attribute names are joined with commas inside parentheses. For example, "Large"
                // and "Hot" show as "(Large,Hot)"; with no attributes the label is left as the
                // layout sets it.
                List<SdkProductAttribute> sdkProductAttributes = p.getTags();
                if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
                    int size = sdkProductAttributes.size();
                    StringBuffer attrBuff = new StringBuffer();
                    for (int a = 0; a < size; a++) {
                        attrBuff.append(sdkProductAttributes.get(a).getAttributeName());
                        if (a != size - 1) {
                            attrBuff.append(",");
                        }
                    }
                    attr_tv.setText("(" + attrBuff.toString() + ")");
                    attr_tv.setVisibility(View.VISIBLE);
                }
                plu_num_tv.setText("" + p.getQty());
                // The index and direction (-1 or 1) stored here are read back by
                // quantityClickListener to find and change the row.
                subtract.setTag(R.id.tag_position, i);
                subtract.setTag(R.id.tag_type, -1);
                subtract.setOnClickListener(quantityClickListener);
                add.setTag(R.id.tag_position, i);
                add.setTag(R.id.tag_type, 1);
                add.setOnClickListener(quantityClickListener);
                productContentLl.addView(proItemView);
            }
        } else {
            // An empty list shows one placeholder row that opens product search when tapped. In
            // mode three or eight its text is not set.
            View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.appointment_pro_item, null);
            TextView name_tv = (TextView) emptyView.findViewById(R.id.name_tv);
            if (!IndustryChecks.isModeThreeOrEight()) {
                name_tv.setText(getString(R.string.pls_add_pro));
            }
            name_tv.setTextColor(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray05));
            emptyView.setOnClickListener(this::onEmptyProductClicked);
            productContentLl.addView(emptyView);
        }
    }

    /**
     * Ignores fast repeat taps and existing appointments. Minus at quantity 1 removes the line
     * here and from the session at the same index; otherwise the quantity moves by one and the
     * session line at that index is replaced. For example, 2 minus gives 1, and 1 minus removes
     * the row.
     */
    View.OnClickListener quantityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickGuard.isFastClick()) {
                return;
            }
            if (existing) {
                return;
            }
            Integer positon = (Integer) v.getTag(R.id.tag_position);
            if (positon == null) {
                return;
            }
            Integer type = (Integer) v.getTag(R.id.tag_type);
            if (type == null) {
                return;
            }
            Product product = products.get(positon);
            if (product != null) {
                if (type == -1) {
                    BigDecimal qty = product.getQty();
                    if (qty.compareTo(BigDecimal.ONE) == 0) {
                        products.remove(product);
                        // Removes from the session by index, not by object, so this relies on the
                        // local list and the session product list having the same order.
                        RamStatic.session.removeProduct(positon);
                    } else {
                        BigDecimal newQty = qty.subtract(BigDecimal.ONE);
                        products.get(positon).setQty(newQty);
                        RamStatic.session.replaceProduct(product, positon);
                    }
                } else if (type == 1) {
                    BigDecimal newQty = product.getQty().add(BigDecimal.ONE);
                    products.get(positon).setQty(newQty);
                    RamStatic.session.replaceProduct(product, positon);
                }
                // A redraw is needed because a removal shifts later rows, and their position tags
                // must be renumbered.
                refreshProductList();
            }
        }
    };

    /**
     * Uid made when payment is opened for a positive prepay. onPrepayEvent writes it onto the
     * TicketExt it saves.
     */
    private long ticketUid;


    /**
     * Does nothing for existing appointments. A picked product equal to a listed one adds 1 to
     * that line's quantity; otherwise it is appended. The session's selling products are then
     * rebuilt from the whole local list.
     */
    private void openProductSearch() {
        if (existing) {
            return;
        }
        AppointmentProductSearchFragment productSearchFragment = AppointmentProductSearchFragment.newInstance();
        productSearchFragment.setPickListener(new AppointmentProductSearchFragment.ProductPickListener() {
            @Override
            public void onProductPicked(Product product) {
                if (product != null) {
                    boolean founded = false;
                    for (int i = 0; i < products.size(); i++) {
                        if (product.equals(products.get(i))) {
                            products.get(i).setQty(products.get(i).getQty().add(BigDecimal.ONE));
                            founded = true;
                            break;
                        }
                    }
                    if (!founded) {
                        products.add(product);
                    }
                    refreshProductList();
                    // Clearing and refilling from the full local list keeps session indices equal
                    // to local ones, which quantityClickListener depends on.
                    RamStatic.session.sellingData.products.clear();
                    RamStatic.session.sellingData.products.clear();
                    RamStatic.session.addProductsToSelling(products);
                }
            }
        });
        // Shows the search fragment through addContent. Picks come back through the listener set
        // above.
        addContent(productSearchFragment);
    }

    /**
     * Runs when a request fails outright. For the add request (type 1) it clears submitting and
     * cancels the pending loading message, so Back works again and the loading message does not
     * appear late.
     */
    @Override
    public void error(ApiRespondData apiRespondData) {
        if (apiRespondData.getRequestType() == 1) {
            submitting = false;
            messageHandler.removeMessages(pendingMessageWhat);
        }
        hideLoading();
        showToast(apiRespondData.getAllErrorMessage() + "");
    }

    /**
     * Message code for the delayed "adding appointment" loading message.
     */
    private final int pendingMessageWhat = 111;
    /**
     * True from sending the add request until its reply or error. While it is true,
     * handleBackPressed swallows Back.
     */
    boolean submitting = false;
    /**
     * The loading message shows only when the queued message fires, 200 ms after an add is sent. A
     * reply that removes the message sooner means no loading message is shown at all.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showLoadingMessageRes(R.string.adding_appointment_information);
        }
    };

    /**
     * Sets up the view in one of two modes: existing appointment or new slot. It then adds the
     * input handling both modes share.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.activity_appointment_detial, null, false);
        ButterKnife.bind(this, rootView2);
        // Registers with the bus, so the @Subscribe methods below receive events.
        registerBus();
        int posMode = AppSettings.posMode;
        // POS modes 0 and 1 hide the guider row and its divider line.
        if (posMode == 0 || posMode == 1) {
            guiderLl.setVisibility(View.GONE);
            guiderViewLine.setVisibility(View.GONE);
        }

        if (getArguments() != null) {
            appointment = (Appointment) getArguments().getSerializable("appointment");
            SdkGuider seletedGuider = (SdkGuider) getArguments().getSerializable("seletedGuider");
            if (seletedGuider != null) {
                guiders.add(seletedGuider);
                chooseGuiderEt.setText(seletedGuider.getJobNumber() + "/" + seletedGuider.getName());
            }

            if (appointment != null) {
                existing = true;
                // Null amounts become zero, so later BigDecimal arithmetic and amount formatting
                // do not meet null.
                if (appointment.getPrepayAount() == null) {
                    appointment.setPrepayAount(BigDecimal.ZERO);
                }
                if (appointment.getAppointAmount() == null) {
                    appointment.setAppointAmount(BigDecimal.ZERO);
                }
                if (appointment.getRestAmount() == null) {
                    appointment.setRestAmount(BigDecimal.ZERO);
                }
                prepayAmount = appointment.getPrepayAount();

                // Status 1 is treated as finished. Otherwise the customer is looked up by the
                // stored phone number, and its reply arrives as request type 7.
                if (appointment.getStatus() == 1) {
                    finished = true;
                    deleteBtn.setVisibility(View.GONE);
                    editBtn.setVisibility(View.GONE);
                    instoreBtn.setText(R.string.complete_iknow);
                } else {
                    showLoading();
                    AppointmentApi.queryCustomerByNumber(getActivity(), appointment.getCustomerTel(), this);
                }

                beginDateTime = appointment.getBeginDateTime();
                endDateTime = appointment.getEndDateTime();
                List<ApProduct> apProducts = appointment.getProducts();
                if (ListUtil.isNotEmpty(apProducts)) {
                    for (ApProduct apProduct : apProducts) {
                        // Products that are not found as enabled locally are skipped with a toast,
                        // so products can end up shorter than the appointment's own product list.
                        SdkProduct sdkProduct = ProductDao.getInstance().findEnabledByUid(apProduct.getProductUid());
                        if (sdkProduct == null) {
                            showToastRes(R.string.product_not_exist);
                            continue;
                        }
                        Product product = new Product(sdkProduct, apProduct.getQuantity());
                        product.setDiscountedSellPrice(apProduct.getProdutDiscountPrice());
                        if (apProduct.getAppointDiscount() != null) {
                            product.setManualDiscount(apProduct.getAppointDiscount());
                        }
                        product.setRemarks(apProduct.getRemarks());
                        product.setGroupBatchUId(apProduct.getGroupBatchUId());
                        product.setManualDiacountType(apProduct.getDiscountType());

                        // Discount details are stored as a JSON string and turned back into a list
                        // with Gson.
                        Type type = new TypeToken<List<SdkDiscountDetail>>() {
                        }.getType();
                        List<SdkDiscountDetail> discountDetails = JsonUtil.gson().fromJson(apProduct.getDiscountDetails(), type);
                        if (ListUtil.isNotEmpty(discountDetails)) {
                            product.setDiscountDetails(discountDetails);
                        }

                        List<ProductAttribute> postPaAttribute = apProduct.getAttributes();
                        BigDecimal attrsAmount = BigDecimal.ZERO;
                        if (postPaAttribute != null && postPaAttribute.size() > 0) {
                            List<SdkProductAttribute> attributes = new ArrayList<>(postPaAttribute.size());
                            for (ProductAttribute postPA : postPaAttribute) {
                                // Each attribute value is a per-unit price added per quantity. For
                                // example, value "2" with quantity 3 adds 6 to the line.
                                BigDecimal tmpAttrsAmount = new BigDecimal(postPA.getAttributeValue()).multiply(product.getQty());
                                attrsAmount = attrsAmount.add(tmpAttrsAmount);
                                SdkProductAttribute sdkProductAttribute = new SdkProductAttribute();
                                sdkProductAttribute.setAttributeGroup(postPA.getAttributeGroup());
                                sdkProductAttribute.setAttributeName(postPA.getAttributeName());
                                sdkProductAttribute.setAttributeValue(postPA.getAttributeValue());
                                sdkProductAttribute.setOriginalAttributeValue(postPA.getAttributeValue());
                                sdkProductAttribute.setPackageUid(postPA.getPackageUid());
                                sdkProductAttribute.setUid(postPA.getProductAttributeUid());
                                attributes.add(sdkProductAttribute);
                            }
                            product.setTags(attributes);
                        }

                        // The pass product uid is copied to every line, and a pass cost with use
                        // time 1 is attached even when the uid is 0.
                        long customerPassUid = apProduct.getCustomerPassProductUid();
                        product.setPromotionPassProductUid(customerPassUid);
                        SdkCustomerPassProductCost sdkCustomerPassProductCost = new SdkCustomerPassProductCost();
                        sdkCustomerPassProductCost.setUid(customerPassUid);
                        sdkCustomerPassProductCost.setUseTime(1);
                        product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);

                        // The unit price falls back to the product's sell price when the
                        // appointment holds none. For example, unit 50 × quantity 2 + attributes 6
                        // gives an amount of 106.
                        BigDecimal unit = apProduct.getAppointAmount();
                        if (unit == null) {
                            unit = sdkProduct.getSellPrice();
                        }
                        BigDecimal amount = unit.multiply(product.getQty()).add(attrsAmount);
                        if (customerPassUid == 0) {
                            nonPassAmount = nonPassAmount.add(amount);
                        }
                        product.setAmount(amount);

                        products.add(product);
                    }
                }
                // Builds a payment note such as "(Cash" + symbol + amount + ")" to show after the
                // prepay amount. Payments whose method code matches no known pay method are left
                // out.
                StringBuilder builder = new StringBuilder(32);
                List<AppointmentPayment> appointmentPayments = appointment.getPayments();
                if (ListUtil.isNotEmpty(appointmentPayments)) {
                    builder.append('(');
                    for (AppointmentPayment payment : appointmentPayments) {
                        for (SdkCustomerPayMethod p : RamStatic.sdkPayMethods) {
                            if (p.getCode().equals(payment.getPayMethod())) {
                                String showName = p.getShowName();
                                if (StringUtil2.hasText(showName)) {
                                    builder.append(showName);
                                } else {
                                    builder.append(p.getDisplayName());
                                }
                                builder.append(DeviceUtil.currencySymbol);
                                builder.append(AmountUtils.formatDefault(payment.getAmount()));
                                builder.append(',');
                                break;
                            }
                        }
                    }
                    // Removes the trailing comma. If no payment matched, the builder held only
                    // "(", so this empties it and no ")" is added.
                    builder.deleteCharAt(builder.length() - 1);
                    if (builder.length() > 0) {
                        builder.append(')');
                    }
                }

                // The prepay field holds amount text plus the payment note. It is disabled and
                // never parsed for existing appointments.
                inputPrepayamountEt.setText(AmountUtils.formatDefault(appointment.getPrepayAount()) + builder);
                inputCustomerPhoneEt.setText(appointment.getCustomerTel());
                inputCustomerNameEt.setText(appointment.getCustomerName());
                remarkEt.setText(appointment.getRemarks());
                titleTv.setText(R.string.appointment_msg);
                // INVISIBLE rather than GONE keeps the add-product row's space in the layout.
                add_pro_ll.setVisibility(View.INVISIBLE);

                inputPrepayamountEt.setEnabled(false);
                inputCustomerPhoneEt.setEnabled(false);
                inputCustomerNameEt.setEnabled(false);
                chooseGuiderEt.setEnabled(false);

                setEditMode(true);
            } else {
                // A new slot covers the chosen hour. For example, startHour "09" gives begin
                // "<day> 09:00:00" and end "<day> 09:59:00".
                String selectedDay = getArguments().getString("selectedDay");
                startHour = getArguments().getString("startHour");
                beginDateTime = selectedDay + " " + startHour + ":00:00";
                endDateTime = selectedDay + " " + startHour + ":59:00";
            }
        }

        chooseTimeEt.setText(formatTimeRange());

        symbolTv.setText(DeviceUtil.currencySymbol);
        // TYPE_NULL stops the soft keyboard on the guider and time fields, which are filled only
        // through the pickers opened in onViewTouch.
        chooseGuiderEt.setCursorVisible(false);
        chooseGuiderEt.setInputType(InputType.TYPE_NULL);
        chooseTimeEt.setCursorVisible(false);
        chooseTimeEt.setInputType(InputType.TYPE_NULL);
        inputCustomerPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Looks up a customer only when the phone text is exactly 11 characters and
                // differs from the current customer's number. Requests tied to the activity are
                // cancelled first and customer is cleared until the type 7 reply arrives.
                if (s.length() > 0) {
                    String tel = inputCustomerPhoneEt.getText().toString();

                    if (tel.length() == 11) {
                        if (customer != null) {
                            if (customer.getTel().compareTo(tel) == 0) {
                                return;
                            }
                        }
                        ApiClient.cancelRequests(getActivity());
                        customer = null;
                        AppointmentApi.queryCustomerByNumber(getActivity(), tel, AppointmentDetialFragment.this);
                    }

                }
            }
        });

        // Draws the rows for existing appointments, or the placeholder row for a new one.
        refreshProductList();

        // Mode three or eight relabels products as projects and guiders as employees.
        if (IndustryChecks.isModeThreeOrEight()) {
            add_pro_tv.setText(R.string.add_project);
            appoint_product_tv.setText(R.string.appointment_project);
            appointment_time_tv.setText(R.string.appointment_date);
            appointment_guider_tv.setText(R.string.appointment_employee);
        }

        return rootView2;
    }

    /**
     * Unless check-in handed the appointment to the cart, clears the session's appointment and
     * customer and recalculates. This way the selling totals no longer carry this appointment's
     * customer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger2.debug("AppointmentDetialFragment......onDestroyView");
        if (!checkoutStarted) {
            RamStatic.session.setAppointment(null);
            SellingManager session = RamStatic.session;
            session.sellingData.customer = null;
            session.recalculate();
        }
    }

    /**
     * Type 0 carries the payment made for a new appointment's prepay and sends the add request.
     * Type 1 completes the shown appointment with the event's ticket uid.
     */
    @Subscribe
    public void onPrepayEvent(PrepayEvent event) {
        int type = event.getType();
        if (type == 0) {
            submitting = true;
            ticketPayments = event.getSdkTicketPayments();
            customerName = inputCustomerNameEt.getText().toString();
            customerPhone = inputCustomerPhoneEt.getText().toString();
            remarks = remarkEt.getText().toString();
            // The TicketExt is saved under the ticketUid made when payment opened. An invoice
            // number, if any, is added to the remarks.
            TicketExt ticketExt = event.getTicketExt();
            this.ticketExt = ticketExt;
            if (ticketExt != null) {
                ticketExt.setTicketUid(ticketUid);
                TicketExtDao.getInstance().insertTicketExt(ticketExt);
                String miRleInvoiceNo = ticketExt.getMiRleInvoiceNo();
                if (!TextUtils.isEmpty(miRleInvoiceNo)) {
                    // Empty remarks become just the invoice text; otherwise a comma joins them.
                    // For example, "VIP" becomes "VIP,發票號碼:" followed by the number.
                    remarks = (TextUtils.isEmpty(remarks) ? remarks : remarks + ",") + "發票號碼:" + miRleInvoiceNo;
                }
            }

            long customerUid = event.getCustomerUid();
            SdkGuider seletedGuider = null;
            if (guiders != null && guiders.size() > 0) {
                seletedGuider = guiders.get(0);
            }

            // The prepay is recomputed from the payments actually made, so it can differ from the
            // typed amount. For example, payments of 30 and 70 give 100.
            prepayAmount = BigDecimal.ZERO;
            ArrayList<AppointmentPayment> appointmentPayments = new ArrayList<>(ticketPayments.size());
            for (SdkTicketPayment payment : ticketPayments) {
                AppointmentPayment appointmentPayment = new AppointmentPayment();

                // Every payment of one prepay shares the event's ticket uid as its payment id.
                appointmentPayment.setPaymentId(String.valueOf(event.getTicketUid()));
                BigDecimal amount = payment.getAmount();
                appointmentPayment.setAmount(amount);
                appointmentPayment.setPayMethod(payment.getPayMethodCode());

                appointmentPayment.setExternalOrderNo(event.getExternalOrderNo());
                appointmentPayment.setLocalOrderNo(event.getLocalOrderNo());
                appointmentPayment.setPayMethodName(payment.getPayMethod());

                appointmentPayments.add(appointmentPayment);
                prepayAmount = prepayAmount.add(amount);
            }
            // Starts the delayed loading message, which success or error removes when the add
            // reply comes.
            messageHandler.sendEmptyMessageDelayed(pendingMessageWhat, 200);
            products.clear();
            // The event's products replace the local list, and the session's selling products are
            // cleared.
            products.addAll(event.getProducts());
            RamStatic.session.sellingData.products.clear();

            // Here the total adds each product's amount. The zero-prepay path in onViewClicked
            // adds original amounts instead.
            BigDecimal appointAmount = BigDecimal.ZERO;
            for (Product p : products) {
                appointAmount = appointAmount.add(p.getAmount());
            }

            AppointmentApi.addAppointmentDefault(getActivity(), AmountUtils.generateLongId(), customerUid, appointAmount, prepayAmount, appointmentPayments, customerName, customerPhone, remarks, seletedGuider, beginDateTime, endDateTime, products, this);
        } else if (type == 1) {
            AppointmentApi.completeAppointmentSimple(getActivity(), appointment, event.getTicketUid(), this);
        }
    }

    /**
     * Starts at AmountUtils.HUNDRED. Along with pointsTotal, it is copied from the session's
     * selling data on each type 19 refresh.
     */
    private BigDecimal discountTotal = AmountUtils.HUNDRED;
    private BigDecimal pointsTotal = BigDecimal.ZERO;

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Only new appointments follow refresh type 19. The session's products replace the local
        // list and the rows are redrawn.
        if (event.getType() == 19 && !existing) {
            pointsTotal = RamStatic.session.sellingData.payPoint.add(BigDecimal.ZERO);
            discountTotal = RamStatic.session.sellingData.discount.add(BigDecimal.ZERO);
            products.clear();
            products.addAll(RamStatic.session.sellingData.products);
            refreshProductList();
        }
    }

    /**
     * One handler for all bound buttons and fields; the clicked view id picks the action.
     */
    @OnClick({R.id.close_btn, R.id.input_prepayamount_et, R.id.input_customer_phone_et, R.id.input_customer_name_et, R.id.remark_et, R.id.cancel_btn, R.id.ok_btn, R.id.add_pro_ll,
            R.id.delete_btn, R.id.edit_btn, R.id.instore_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_btn:
                getActivity().onBackPressed();
                break;
            case R.id.cancel_btn:
                // Cancel on an existing appointment drops back to read-only mode without saving.
                // On a new one it leaves the page.
                if (existing) {
                    setEditMode(true);
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.delete_btn:
                // Deletion is refused when canRefundAppointment says the appointment's payments
                // cannot be refunded.
                if (!AppointmentCouponHelper.canRefundAppointment(appointment)) {
                    showToastRes(R.string.appointment_online_pay_cannot_refund);
                    break;
                }

                WarningDialogFragment dialog = WarningDialogFragment.withTitleAndMessageRes(
                        R.string.confirm_del_appointment,
                        R.string.confirm_del_appointment_warning);

                dialog.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed() {
                    }

                    @Override
                    public void onCancelled() {
                    }

                    @Override
                    public void onResult(Intent data) {
                        dialog.dismiss();

                        // When reverseAppointmentPayments returns true, no delete request is sent
                        // from here. Otherwise deletion starts at once, and its reply arrives as
                        // request type 4.
                        if (!AppointmentCouponHelper.reverseAppointmentPayments(AppointmentDetialFragment.this, null, appointment)) {
                            showLoadingMessageRes(R.string.delete_going);
                            AppointmentApi.deleteAppointment(getActivity(), appointment, AppointmentDetialFragment.this);
                        }
                    }
                });
                dialog.showInFragment(this);
                break;
            case R.id.edit_btn:
                // Editing is blocked while any hung receipt refers to this appointment.
                if (ListUtil.isNotEmpty(HangReceiptDao.getInstance().findByAppointmentUid(appointment.getUid()))) {
                    showHangingWarning();
                    break;
                }

                setEditMode(false);
                break;
            case R.id.instore_btn:
                // A finished appointment only closes the page. Otherwise check-in needs no fast
                // repeat tap and no hung receipt for this appointment.
                if (finished) {
                    getActivity().onBackPressed();
                    return;
                }
                if (ClickGuard.isFastClick()) {
                    return;
                }
                if (ListUtil.isNotEmpty(HangReceiptDao.getInstance().findByAppointmentUid(appointment.getUid()))) {
                    showHangingWarning();
                    break;
                }

                // Set before the cart is filled, so that closing this page in onDestroyView keeps
                // the session appointment and customer.
                checkoutStarted = true;
                AppointmentCouponHelper.applyAppointmentToCart(
                        (MainActivity) requireActivity(),
                        appointment,
                        nonPassAmount,
                        products,
                        customer,
                        null,
                        guiders
                );

                break;
            case R.id.add_pro_ll: {
                openProductSearch();
                break;
            }
            case R.id.ok_btn: {
                // Saving needs at least one product and, unless useShortName is set, exactly one
                // guider.
                if (products != null && products.size() > 0) {
                    if (!AppointmentFragment.useShortName) {
                        if (guiders == null || guiders.size() != 1) {
                            showToastRes(R.string.pls_add_guider);
                            return;
                        }

                        SdkGuider seletedGuider = guiders.get(0);
                    }

                    if (!existing) {
                        // Only new appointments parse the prepay field. Existing ones keep the
                        // stored prepay.
                        String amountStr = inputPrepayamountEt.getText().toString();
                        // An empty prepay field means zero. Text that is not a number stops the
                        // save.
                        if (amountStr == null || amountStr.length() <= 0) {
                            amountStr = "0";
                        }
                        try {
                            prepayAmount = new BigDecimal(amountStr);
                        } catch (NumberFormatException e) {
                            inputPrepayamountEt.requestFocus();
                            return;
                        }
                    }

                    // The pattern has no seconds, and parse stops after the minutes, so the ":00"
                    // seconds are ignored. An end equal to the start passes, an end before it is
                    // refused, and a parse failure is only logged.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    try {
                        if (df.parse(endDateTime).before(df.parse(beginDateTime))) {
                            showToastRes(R.string.end_time_can_no_big);
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    customerPhone = inputCustomerPhoneEt.getText().toString();

                    // A phone number is required and must pass isPhoneNumber, and then a customer
                    // name is required.
                    if (customerPhone != null && customerPhone.length() > 0) {
                        if (!AmountUtils.isPhoneNumber(customerPhone)) {
                            showToastRes(R.string.phone_not_legal);
                            return;
                        }
                        customerName = inputCustomerNameEt.getText().toString();
                        if (TextUtils.isEmpty(customerName)) {
                            showToastRes(R.string.pls_enter_customer_name);
                            return;
                        }
                        remarks = remarkEt.getText().toString();
                        // An existing appointment is updated in place with the new remarks and
                        // times. Each product is stamped with the appointment uid first; the reply
                        // arrives as request type 3.
                        if (existing) {
                            showLoading();
                            appointment.setRemarks(remarks);
                            appointment.setBeginDateTime(beginDateTime);
                            appointment.setEndDateTime(endDateTime);
                            if (appointment.getProducts() != null) {
                                for (ApProduct apProduct : appointment.getProducts()) {
                                    apProduct.setAppointmentUid(appointment.getUid());
                                }
                            }
                            AppointmentApi.updateAppointment(getActivity(), appointment, this);
                        } else if (prepayAmount.signum() > 0) {
                            ticketUid = AmountUtils.generateLongId();
                            ((MainActivity) getActivity()).openPayment(true, false, prepayAmount, ticketUid);
                        } else {
                            // With no prepay, the add is sent at once with no payments. The
                            // customer uid is 0 when no customer was found.
                            submitting = true;
                            customerName = inputCustomerNameEt.getText().toString();
                            customerPhone = inputCustomerPhoneEt.getText().toString();
                            remarks = remarkEt.getText().toString();
                            long customerUid = 0;
                            if (customer != null) {
                                customerUid = customer.getUid();
                            }
                            SdkGuider seletedGuider = null;
                            if (guiders != null && guiders.size() > 0) {
                                seletedGuider = guiders.get(0);
                            }
                            messageHandler.sendEmptyMessageDelayed(pendingMessageWhat, 200);
                            RamStatic.session.sellingData.products.clear();
                            BigDecimal appointAmount = BigDecimal.ZERO;
                            for (Product p : products) {
                                appointAmount = appointAmount.add(p.getOriginalAmount());
                            }

                            AppointmentApi.addAppointmentDefault(getActivity(), AmountUtils.generateLongId(), customerUid, appointAmount, prepayAmount, null, customerName, customerPhone, remarks, seletedGuider, beginDateTime, endDateTime, this.products, this);
                        }
                    } else {
                        showToastRes(R.string.phone_can_not_null);
                    }
                } else {
                    showToastRes(R.string.pls_add_product_appointment);
                }
                break;
            }
        }
    }

    /**
     * Returns false in every case, so the touch still goes on to the field's normal handling after
     * a picker opens.
     */
    @OnTouch({R.id.choose_guider_et, R.id.choose_time_et})
    public boolean onViewTouch(View v) {
        switch (v.getId()) {
            case R.id.choose_guider_et:
                if (ClickGuard.isFastClick()) {
                    return false;
                }
                // The picker starts from the current guiders, and its result replaces the list.
                // Only the first guider is shown as "jobNumber/name".
                PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(guiders, true);
                popupGuiderSelector.setOnGuiderSelectedListener(new PopupGuiderSelector.OnGuiderSelectedListener() {
                    @Override
                    public void onGuidersSelected(List<SdkGuider> selectedGuiders) {
                        guiders = selectedGuiders;
                        if (guiders != null && guiders.size() > 0) {
                            chooseGuiderEt.setText(guiders.get(0).getJobNumber() + "/" + guiders.get(0).getName());
                        } else {
                            chooseGuiderEt.setText("");
                        }
                    }
                });
                addContent(popupGuiderSelector);
                break;
            case R.id.choose_time_et:
                if (ClickGuard.isFastClick()) {
                    return false;
                }
                // Cuts the day and HH:mm parts from the stored times. The picker allows dates from
                // today to one year ahead.
                String selectedDay = beginDateTime.substring(0, 10);
                String beginTime = beginDateTime.substring(11, 16);
                String endTime = endDateTime.substring(11, 16);
                String nowDate = DateUtil.getTodayDate();
                String maxCreateDate = DateUtil.getDateAfterYears(1);
                dateTimePicker = ValririoStartEndDateTimePicker.FACTORY.create(selectedDay, beginTime, endTime, nowDate, maxCreateDate);
                dateTimePicker.setCallBack(new ValririoStartEndDateTimePicker.DateTimeCallback() {
                    @Override
                    public void onSelected(String selectedDay, String beginTime, String endTime) {
                        // The picker gives HH:mm, so ":00" is added to keep the "yyyy-MM-dd
                        // HH:mm:ss" layout. For example, "10:30" becomes "<day> 10:30:00".
                        AppointmentDetialFragment.this.beginDateTime = selectedDay + " " + beginTime + ":00";
                        AppointmentDetialFragment.this.endDateTime = selectedDay + " " + endTime + ":00";
                        chooseTimeEt.setText(formatTimeRange());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dateTimePicker.showInFragment(this);
                break;
        }
        return false;
    }

    /**
     * Captured when the add request is sent, then used by success type 1 to build the printed
     * appointment. ticketPayments stays null on the zero-prepay path.
     */
    List<SdkTicketPayment> ticketPayments;
    String customerName;
    String customerPhone;
    String remarks;


    /**
     * Hides loading first, then acts by request type: 1 add, 3 update, 4 delete, 5 posts event 3,
     * 7 customer lookup, 12 customer extra info.
     */
    @Override
    public void success(ApiRespondData apiRespondData) {
        hideLoading();
        int requestType = apiRespondData.getRequestType();

        if (apiRespondData.isSuccess()) {
            switch (requestType) {
                case 1:
                    submitting = false;
                    showToast(getString(R.string.appointment_success));

                    BusProvider.getInstance().post(new AppointmentEvent(0));
                    // The printed rest amount is the original total minus the prepay. For example,
                    // 300 − 100 = 200.
                    BigDecimal appointAmount = BigDecimal.ZERO;
                    for (Product p : products) {
                        appointAmount = appointAmount.add(p.getOriginalAmount());
                    }

                    // 往钱箱添加日结款记录
                    if (ticketPayments != null && prepayAmount.signum() > 0) {
                        RamStatic.cashierData.savePrepayPayments(ticketPayments, prepayAmount, false);
                    }

                    // 添加成功，打印预约单
                    Appointment printAppointment = new Appointment();
                    printAppointment.setBeginDateTime(beginDateTime);
                    printAppointment.setEndDateTime(endDateTime);
                    printAppointment.setCustomerName(customerName);
                    printAppointment.setCustomerTel(customerPhone);
                    printAppointment.setPrepayAount(prepayAmount);
                    printAppointment.setCreatedDatetime(DateUtil.getNowDateTime());
                    printAppointment.setRemarks(remarks);
                    printAppointment.setRestAmount(appointAmount.subtract(prepayAmount));
                    if (guiders != null && guiders.size() > 0) {
                        printAppointment.setBeReservedorUid(guiders.get(0).getUid());
                    }
                    // The printed payments carry only their method codes.
                    if (ticketPayments != null) {
                        List<AppointmentPayment> appointmentPayments = new ArrayList<>(ticketPayments.size());
                        for (SdkTicketPayment payment : ticketPayments) {
                            AppointmentPayment appointmentPayment = new AppointmentPayment();
                            appointmentPayment.setPayMethod(payment.getPayMethodCode());
                            appointmentPayments.add(appointmentPayment);
                        }
                        printAppointment.setPayments(appointmentPayments);
                    }
                    AppointmentPrinter appointmentPrinter = new AppointmentPrinter(products, printAppointment);
                    appointmentPrinter.setTicketExt(ticketExt);
                    PrinterManager.getInstance().addPrintJob(appointmentPrinter);
                    messageHandler.removeMessages(pendingMessageWhat);
                    getActivity().onBackPressed();
                    break;
                case 3:
                    showToastRes(R.string.update_success);
                    BusProvider.getInstance().post(new AppointmentEvent(1, appointment.getUid()));
                    getActivity().onBackPressed();
                    break;
                case 4:
                    showToastRes(R.string.delete_success);
                    BusProvider.getInstance().post(new AppointmentEvent(2));
                    // After deletion the appointment's payments go through
                    // convertPaymentsToPrepay.
                    AppointmentCouponHelper.convertPaymentsToPrepay(appointment);
                    getActivity().onBackPressed();
                    break;
                case 5:
                    BusProvider.getInstance().post(new AppointmentEvent(3));
                    getActivity().onBackPressed();
                    break;
                case 7:
                    SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) apiRespondData.getResult();
                    if (sdkCustomerSearch != null) {
                        List<SdkCustomer> sdkCustomers = sdkCustomerSearch.getSdkCustomers();
                        // Only the first match is taken, and only if its enable value is not 0.
                        // The name field is filled only for new appointments, so a stored name is
                        // not overwritten.
                        if (sdkCustomers != null && sdkCustomers.size() > 0 && sdkCustomers.get(0).getEnable() != 0) {
                            SdkCustomer sdkCustomer = sdkCustomers.get(0);
                            customer = sdkCustomer;
                            RamStatic.session.sellingData.customer = sdkCustomer;
                            if (!existing) {
                                inputCustomerNameEt.setText(sdkCustomer.getName());
                            }
                        } else {
                            customer = null;
                            RamStatic.session.sellingData.customer = null;
                        }
                    } else {
                        customer = null;
                        RamStatic.session.sellingData.customer = null;
                    }

                    // A found customer triggers the extra-info lookup, which comes back as type
                    // 12.
                    if (customer != null) {
                        AppointmentApi.queryCustomerAttachedInfo(getActivity(), customer.getUid(), this);
                    }
                    break;
                // Stores and marks the customer's coupons when info is returned. Customer
                // discounts are refreshed and the session is recalculated even when the info is
                // null.
                case 12:
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) apiRespondData.getResult();
                    if (customerAttachedInfo != null) {
                        RamStatic.session.sellingData.coupons = customerAttachedInfo.getCustomerCoupons();
                        ProductUtilKt.markCouponTypes(RamStatic.session.sellingData.coupons);
                    }

                    RamStatic.session.refreshCustomerDiscount();
                    RamStatic.session.recalculate();
                    break;
                default:
                    break;
            }
        } else {
            // Shows the server's message, or a generic JSON error when it is empty. A failed add
            // also resets its state, so Back works again and no late loading message appears.
            String errorHint = apiRespondData.getAllErrorMessage();
            if (StringUtil2.hasText(errorHint)) {
                showToast(errorHint);
            } else {
                showToastRes(R.string.json_error);
            }

            if (requestType == 1) {
                ticketPayments = null;
                submitting = false;
                messageHandler.removeMessages(pendingMessageWhat);
            }
        }
    }

    /**
     * Back is swallowed while an add is in flight, so the page cannot close before its reply.
     */
    @Override
    public boolean handleBackPressed() {
        if (submitting) {
            return true;
        } else {
            return super.handleBackPressed();
        }
    }

    private void onEmptyProductClicked(View v) {
        openProductSearch();
    }

    /**
     * Shows the full start down to minutes and only the end's time. For example, "<day> 09:00:00"
     * and "<day> 09:59:00" give "<day> 09:00-09:59".
     */
    private String formatTimeRange() {
        return beginDateTime.substring(0, 16) + "-" + endDateTime.substring(11, 16);
    }

    /**
     * Every ApiRespondData on the bus is handed to AppointmentCouponHelper.handleReverseResult
     * along with the current appointment.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        AppointmentCouponHelper.handleReverseResult(this, respond, appointment, this);
    }
}
