/*
 * Shows one member's detail screen at the till and runs the actions started from it. The screen
 * binds the member's profile, then fills in pass products, shopping cards, coupons, tags, pets or
 * babies, discount times and privilege cards, either from the shared selling session or from
 * server requests. Every request is tagged with this fragment's `tag` prefix and registered
 * through `addHandlerTag`. Results come back on the Otto bus into `onHttpResponse`, which handles
 * only registered tags. Three readiness flags gate `onDataReady`, which can click the choose
 * button automatically. The return-card flow asks the server for a suggested refund, then either
 * reverses recharge logs one at a time or posts a single negative cash recharge, and each step is
 * advanced by the previous response.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomerNavigator;
import config.AppSettings;
import app.config.RamStatic;
import app.db.CustomerPassProductDao;
import app.db.CustomerPassProductItemDao;
import app.db.CustomerTagDao;
import app.db.ProductDao;
import app.db.ShoppingCardRuleDao;
import app.db.UserCustomerAttributeDao;
import app.log.PrinterManager;
import app.settings.OperateLogger;
import app.ui.ActivityLauncher;
import app.ui.ResourceUtil;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.othershe.calendarview.bean.DateBean;

import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncUserCustomerAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SuggestionRefundBalance;
import cn.valririo.www.mo.SuggestionRefundBalance.RechargeLogsBean;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.SearchEvent;
import cn.valririo.www.valririo_pos_android_new.activity.checkout.PrivilegeCardKt;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommInputDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupGuiderSelector;
import cn.valririo.www.valririo_pos_android_new.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.prepaidCard.PrepaidCardRechargeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.CustomPopupWindow;
import cn.valririo.www.valririo_pos_android_new.view.LinearItemDecoration;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDatePicker;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.DateUtil;
import app.ui.ResourceUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.PointRuleUtil;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPrivilegeCardVO;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerPrivilegeCard;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPetType;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.LoginUrls;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import log.Logger2;

import app.jalsazo.CustomerApi;
import app.jalsazo.RefundRequests;

import tracking.StayTimeTracker;

import com.andreabaccega.widget.DefaultEditTextValidator;

public class CustomerDetailFragment extends BaseFragment {
    /**
     * Static, so one list is shared by every instance and by any code that reads it. Each entry
     * pairs a pass product with its `canUse` result. It is rebuilt from attached info, replaced by
     * type 5 and type 8 events, copied from the session on the cached path, and set to null in
     * `onDestroyView`.
     */
    public static List<CheckedPassProduct> checkedPassProducts;

    @BindView(R.id.remark_ll)
    LinearLayout remarkLl;
    @BindView(R.id.bottom_dv)
    View bottomDv;
    @BindView(R.id.action_ll)
    LinearLayout actionLl;
    @BindView(R.id.buy_shopping_card_btn)
    Button buyShoppingCardBtn;
    @BindView(R.id.buy_pass_product_btn)
    Button buyPassProductBtn;
    @BindView(R.id.renew_btn)
    Button renewBtn;
    @BindView(R.id.update_btn)
    Button updateBtn;
    @BindView(R.id.exchange_btn)
    Button exchangeBtn;
    @BindView(R.id.add_point_btn)
    Button addPointBtn;
    @BindView(R.id.choose_btn)
    Button chooseBtn;
    @BindView(R.id.recharge_btn)
    Button rechargeBtn;
    @BindView(R.id.return_card_btn)
    Button returnCardBtn;
    @BindView(R.id.partner_sign_btn)
    Button partnerSignBtn;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;
    @BindView(R.id.password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.customer_password_iv)
    ImageView passwordIv;
    @BindView(R.id.password_edit_btn)
    Button passwordEditBtn;
    @BindView(R.id.privilege_card_ll)
    LinearLayout privilegeCardLl;

    /**
     * The member being shown. It is replaced by the edit result, by a full-info response, and by
     * type 7 events, and `bindCustomer` repaints the fields from whichever object is current.
     */
    private SdkCustomer customer;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.balance_tv)
    TextView balanceTv;
    @BindView(R.id.help_tv)
    TextView helpTv;
    @BindView(R.id.subsidy_balance_tv)
    TextView subsidyBalanceTv;
    @BindView(R.id.subsidies_balance_ll)
    LinearLayout subsidies_balance_ll;
    @BindView(R.id.subsidies_balance_online)
    View subsidiesBalanceOnline;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.level_sp)
    TextView levelTv;
    @BindView(R.id.discount_tv)
    TextView discountTv;
    @BindView(R.id.birthday_tv)
    TextView birthdayTv;
    @BindView(R.id.expiry_date_tv)
    TextView expiryDateTv;
    @BindView(R.id.start_datetime_tv)
    TextView startDatetimeTv;
    @BindView(R.id.email_tv)
    TextView emailTv;
    @BindView(R.id.customer_create_user_company_tv)
    TextView customerCreateUserCompanyTv;
    @BindView(R.id.address_tv)
    TextView addressTv;
    @BindView(R.id.remark_tv)
    TextView remarkTv;
    @BindView(R.id.credit_sp)
    TextView creditTv;
    @BindView(R.id.qq_tv)
    TextView qqTv;
    @BindView(R.id.wx_number_tv)
    TextView wxNumberTv;
    @BindView(R.id.pass_product_tv)
    TextView passProductTv;
    @BindView(R.id.pass_product_consume_btn)
    Button passProductConsumeBtn;
    @BindView(R.id.pass_product_check_btn)
    Button passProductCheckBtn;
    @BindView(R.id.pass_product_detail_btn)
    Button passProductDetailBtn;
    @BindView(R.id.shopping_card_tv)
    TextView shoppingCardTv;
    @BindView(R.id.shopping_card_consume_btn)
    Button shoppingCardConsumeBtn;
    @BindView(R.id.shopping_card_check_btn)
    Button shoppingCardCheckBtn;
    @BindView(R.id.shopping_card_detail_btn)
    Button shoppingCardDetailBtn;
    @BindView(R.id.tag_rv)
    RecyclerView tagRv;
    @BindView(R.id.tag_edit_btn)
    Button tagEditBtn;
    @BindView(R.id.coupon_tv)
    TextView couponTv;
    @BindView(R.id.coupon_check_btn)
    Button couponCheckBtn;
    @BindView(R.id.discount_times_tv)
    TextView discount_times_tv;
    @BindView(R.id.discount_times_detail_btn)
    Button discount_times_detail_btn;
    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.tittle_dv)
    View tittleDv;
    @BindView(R.id.action_1_tv)
    TextView action_1_tv;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.attr_content_ll)
    LinearLayout attrContentLl;

    @BindView(R.id.privilege_card_count_tv)
    TextView privilegeCardCountTv;
    @BindView(R.id.add_pet_btn)
    Button addPetBtn;
    @BindView(R.id.card_to_card_recharge_btn)
    Button card_to_card_recharge_btn;
    @BindView(R.id.customer_add_pet_tv)
    TextView customerAddPetTv;
    @BindView(R.id.customer_niv)
    NetworkImageView customerNiv;
    @BindView(R.id.customer_pet_add)
    ImageView customerPetAdd;
    @BindView(R.id.customer_pet_opera_ll)
    LinearLayout customerPetOperaLl;
    @BindView(R.id.customer_pets_divider)
    View customerPetsDivider;
    @BindView(R.id.customer_pets_ll)
    LinearLayout customerPetsLl;
    @BindView(R.id.customer_pets_recyclerview)
    RecyclerView customerPetsRecyclerview;
    @BindView(R.id.customer_detail_deposit_in)
    Button mCustomerDetailDepositIn;
    @BindView(R.id.customer_detail_deposit_ll)
    LinearLayout mCustomerDetailDepositLl;
    @BindView(R.id.customer_detail_deposit_out)
    Button mCustomerDetailDepositOut;
    @BindView(R.id.deposit_divider)
    View mDepositDivider;
    @BindView(R.id.deposit_qty_tv)
    TextView mDepositQtyTv;
    @BindView(R.id.more_pet_btn)
    Button morePetBtn;
    @BindView(R.id.recharge_new_btn)
    Button recharge_new_btn;

    /**
     * The shopping cards shown in the card row. A value of null or an empty list both count as
     * "none" in `refreshShoppingCards`.
     */
    public List<SdkShoppingCard> shoppingCards;
    /**
     * Coupons taken from attached info, from the coupon query, or copied from the session.
     * `refreshCouponCount` counts the valid ones.
     */
    public List<CustomerCoupon> coupons;
    /**
     * Tag mappings for the tag row. Attached info replaces a null value with an empty list, but
     * the cached path copies the session value as it is.
     */
    public List<CustomerTagMapping> tagMappings;
    /**
     * Set to true once `checkedPassProducts` is final, which happens either immediately or after
     * the usage-limit validation response, including a failed one. Attached info resets it to
     * false first.
     */
    private boolean passProductsReady = false;
    /**
     * Set only by a successful attached-info response. A failed attached-info request leaves it
     * false, so `onDataReady` cannot run from that load.
     */
    private boolean attachedInfoReady = false;
    /**
     * Set to true when the promotion-times request returns or fails, or right away when
     * `queryUsePromotionRuleDiscountTimes` reports that it sent nothing.
     */
    private boolean promotionTimesReady = false;
    /**
     * Evaluated once, in the constructor. A permission granted later through an auth dialog is not
     * written back here, so each guarded action asks again.
     */
    private boolean authorized = false;
    /**
     * Set from outside through `setAutoPayOnResume`. It takes effect only together with
     * `AppSettings.enablePrintBarcode`, both in `onDataReady` and in the choose event.
     */
    private boolean autoPayOnResume = false;
    /**
     * When true, `onDataReady` clicks the choose button once all data is loaded, which selects
     * this member without the cashier touching the screen.
     */
    private boolean chooseOnResume = false;
    /**
     * A current date-time string from `DateUtil`, made fresh before each return-card recharge and
     * printed on the recharge receipt.
     */
    private String orderNo = null;
    /**
     * The negated refund amount of the current return-card step. The customerRecharge response
     * adds it to the balance and charges it to the cashier data. Example: a refund of 80 is stored
     * as -80.
     */
    private BigDecimal refundChange;
    /**
     * The negated gift part of a return-card recharge. It is null in per-log refunds, and in that
     * case the balance update adds only `refundChange`.
     */
    private BigDecimal rewardChange;
    /**
     * The guiders picked for a refund, attached to the recharge receipt. It stays null unless
     * `onRefundWithGuider` ran.
     */
    private List<SdkGuider> guiders;
    /**
     * Static, so the freshness window is shared across instances. `onDataReady` stamps it, and a
     * later open within 300000 ms (five minutes) for the same session member reuses session data
     * instead of reloading.
     */
    private static long lastRefreshTime;

    /**
     * Kept only when its customer-category uid equals the member's current category uid, otherwise
     * set to null so the discount-times row is hidden.
     */
    public CustomerDiscountTimeDto discountTime;
    /**
     * Filled from the promotion-times response and copied into the session's `discountTimes` when
     * this member is chosen.
     */
    private UsePromotionRuleDiscountTime[] promotionRuleTimes;

    /**
     * Holds whichever popup was shown last, either the baby menu or the member menu. The item
     * handlers dismiss through this field.
     */
    private PopupWindow popupWindow;

    /**
     * True after a privilege card was picked on the privilege screen. The next attached-info
     * response then runs `selectCustomerAfterCardChoice`, and the choose click then skips
     * auto-storing a single card.
     */
    private boolean privilegeCardPicked;

    /**
     * Local attribute definitions whose key contains "attribute", sorted for display. They become
     * read-only rows above the remark row.
     */
    private ArrayList<SyncUserCustomerAttribute> attributes;
    /**
     * Definitions whose key lacks "attribute". They are split off so that they get no row.
     */
    private ArrayList<SyncUserCustomerAttribute> extraAttributes;
    /**
     * Reset to null at the start of every click. The new-card recharge button sets it to 1 before
     * falling through to the normal recharge case, and the recharge screen receives it.
     */
    private Integer rechargeType;
    /**
     * The uid of the privilege card picked on the privilege screen, looked up later among the
     * session's privilege-card DTOs.
     */
    private Long privilegeCardUid;
    /**
     * Pass products converted from attached info. The usage-limit validation response walks this
     * list to build the checked entries.
     */
    private List<PassProduct> passProductList;

    /**
     * Reads the cashier permission once, when the instance is created. It is the same code that
     * guards the recharge, buy and card-return dialogs below.
     */
    public CustomerDetailFragment() {
        authorized = RamStatic.hasCashierAuth(1376285462371437378L);
    }

    /**
     * For each display attribute, reuses the row tagged with its key or inflates a new one. It
     * styles the label, sets whether the field may be empty, disables the field, and fills in the
     * member's archive value when there is one.
     */
    private void initAttributeParam() {
        HashMap<String, String> customerArchives = customer.getCustomerArchives();
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (SyncUserCustomerAttribute att : attributes) {
            String key = att.getAttributeKey();
            // Looking the row up by tag keeps this method repeatable. `bindCustomer` and attached
            // info both call `loadAttributes`, and a second pass updates the same rows instead of
            // adding duplicates.
            View attributeItem = attrContentLl.findViewWithTag(key);
            if (attributeItem == null) {
                attributeItem = layoutInflater.inflate(R.layout.ll_customer_attribute_item, attrContentLl, false);
                attributeItem.setTag(key);

                // Each new row goes in at the remark row's current index, which pushes the remark
                // row down. Rows therefore keep the sorted order and always sit directly above the
                // remark row.
                int index = attrContentLl.indexOfChild(remarkLl);
                attrContentLl.addView(attributeItem, index, attributeItem.getLayoutParams());
            }

            TextView keyTv = attributeItem.findViewById(R.id.attr_key_tv);
            keyTv.setTextColor(getResources().getColor(R.color.gray03));
            keyTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            keyTv.setPadding(0, 0, 0, 0);
            keyTv.setBackgroundColor(getResources().getColor(R.color.transparent));

            FormEditText valueEt = attributeItem.findViewById(R.id.attr_value_et);
            DefaultEditTextValidator validator = (DefaultEditTextValidator) valueEt.getEditTextValidator();
            // Only `isRequire == 1` makes the field mandatory. Any other value, including 0,
            // allows it to be empty.
            validator.setEmptyAllowed(att.getIsRequire() != 1, getContext());

            String name = att.getAttributeValue();
            keyTv.setText(name);
            // The field is disabled because this screen only displays values. Editing happens in
            // `CustomerEditActivity`.
            valueEt.setEnabled(false);

            // Archives are null until attached info arrives. In that case the value text is left
            // as it was, so a reused row keeps its old value.
            if (customerArchives != null && customerArchives.size() > 0) {
                String value = customerArchives.get(key);
                if (StringUtil2.isNotEmpty(value)) {
                    valueEt.setText(value);
                    // Places the cursor after the text, so a long value shows its end if the field
                    // is focused.
                    valueEt.setSelection(value.length());
                }
            }
        }
    }

    /**
     * Recharge logs mapped to the part of the balance to return through each log's pay method.
     * `buildRefundMap` fills it and `prepareRefunds` walks it.
     */
    private HashMap<RechargeLogsBean, BigDecimal> refundAmounts;
    /**
     * Per-log progress: each entry starts at 0 and is set to 1 when the payment reversal for that
     * log succeeds.
     */
    private HashMap<RechargeLogsBean, Integer> refundStatus;
    /**
     * Walks `refundAmounts` one entry per round trip. It is advanced only in the customerRecharge
     * response and set to null after the last entry.
     */
    Iterator<Map.Entry<RechargeLogsBean, BigDecimal>> refundIterator;
    /**
     * The entry currently being refunded. The reversal and recharge response handlers read its key
     * for the pay method and its value for the amount.
     */
    Map.Entry<RechargeLogsBean, BigDecimal> currentRefundEntry;

    /**
     * Records the card-side half of a refund as a negative recharge for one recharge log. Its
     * response, under the customerRecharge tag, updates the balance, prints the receipt and
     * advances to the next entry.
     */
    private void refundCardRefund(SdkCustomer customer, RechargeLogsBean rechargeLogsBean, BigDecimal amount) {
        showLoadingMessageRes(R.string.return_card_ing);
        refundChange = amount.negate();
        rewardChange = null;

        // A fresh order number for each step, so every refunded log gets its own receipt number.
        orderNo = DateUtil.getNowDateTime();

        String startTag = tag + "customerRecharge";
        CustomerApi.rechargeFromSuggestion(customer, rechargeLogsBean, refundChange, orderNo, startTag);
        addHandlerTag(startTag);
    }

    /**
     * Called after each piece of data arrives. `onDataReady` runs only when all three flags are
     * true at that moment, so the order in which the responses come back does not matter.
     */
    private void checkAllLoaded() {
        if (passProductsReady && attachedInfoReady && promotionTimesReady) {
            onDataReady();
        }
    }

    /**
     * The free-text note typed for a deposit. It is printed on the deposit receipt after the
     * server accepts the deposit.
     */
    private String depositInput;
    /**
     * The product being deposited, kept from the search event so the qty and note dialogs and the
     * addDeposit response all work on the same object.
     */
    private Product depositProduct;

    /**
     * Request code 12354 pairs this launch with the branch in `onActivityResult` that takes the
     * edited member back.
     */
    public void startEditActivity(SdkCustomer sdkCustomer) {
        Intent intent = new Intent(getActivity(), CustomerEditActivity.class);
        intent.putExtra("sdkCustomer", sdkCustomer);
        startActivityForResult(intent, 12354);
    }

    /**
     * Handles the two activities this fragment starts: the member editor (12354) and the password
     * setting screen (1001).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.debug("CustomerDetailFragment onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Both events are also received by this fragment. Type 7 rebinds the edited member, and
        // type 17 re-queries the discount times, which depend on the member's category.
        if (requestCode == 12354 && resultCode == Activity.RESULT_OK) {
            // 刷新界面信息
            customer = (SdkCustomer) data.getSerializableExtra("sdkCustomer");

            CustomerEvent customerEvent = new CustomerEvent();
            customerEvent.setType(7);
            customerEvent.setSdkCustomer(customer);
            BusProvider.getInstance().post(customerEvent);

            CustomerEvent customerEvent2 = new CustomerEvent();
            customerEvent2.setType(17);
            customerEvent2.setSdkCustomer(customer);
            BusProvider.getInstance().post(customerEvent2);
        }

        // The new password is rejected when it is empty or equal to the current one, both checked
        // locally before any request is sent.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            // 输入密码回调
            String password = data.getStringExtra("password");
            if (TextUtils.isEmpty(password)) {
                showToastRes(R.string.customer_password_empty_warn);
                return;
            }

            if (TextUtils.equals(password, customer.getPassword())) {
                showToastRes(R.string.customer_password_repeat_warn);
                return;
            }

            // 更新密码
            updatePassword(password);
        }
    }

    /**
     * `handleMessage` ignores the message contents and reloads coupons for the current member.
     * Type 3 and type 19 events post to it with a 500 ms delay.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            queryCoupons(customer.getUid());
        }
    };

    /**
     * The `what` value sent to `refreshHandler`. `handleMessage` never checks it.
     */
    int refreshMessageWhat = 0x112c;

    /**
     * Sends the coupon query for one member. The response, tagged `tag`+"getCoupon", replaces
     * `coupons` in `onHttpResponse`.
     */
    private void queryCoupons(long customerUid) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/promotionCoupon/queryCustomerCouponCode");
        // The common parameters are copied into a new map so that adding customerUid does not
        // change the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        String startTag = tag + "getCoupon";
        ApiRequest apiRequest = new ApiRequest<>(url, params, CustomerCoupon[].class, startTag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addHandlerTag(tag + "getCoupon");
    }

    /**
     * All API responses on the bus arrive here. The branches are separate `if`s matched on the
     * full tag, some of them by suffix or substring, and a few return early. Failures go to the
     * `else` branch, which may close the screen.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData data) {
        String t = data.getTag();
        // Tags that this fragment never registered are dropped, so responses meant for other
        // screens on the same bus are ignored.
        if (!handlerTags.contains(t)) {
            return;
        }

        Logger2.debug("data.tag = " + t + ", isSuccess = " + data.isSuccess());
        if (data.isSuccess()) {
            // 成功
            if (t.equals(tag + "getCoupon")) {
                // 优惠券
                CustomerCoupon[] sdkCustomerCoupons = (CustomerCoupon[]) data.getResult();
                // `Arrays.asList` gives a fixed-size view, so the array is copied into an
                // `ArrayList` that can be changed later.
                coupons = new ArrayList<>(Arrays.asList(sdkCustomerCoupons));
                ProductUtilKt.markCouponTypes(coupons);

                // The session coupons are replaced only when this member is the one currently
                // selected for the sale.
                if (RamStatic.session.sellingData.customer != null) {
                    if (RamStatic.session.sellingData.customer.equals(customer)) {
                        RamStatic.session.sellingData.coupons = coupons;
                    }
                }

                // The coupon response sets no readiness flag, so the `checkAllLoaded` call that
                // follows fires only if the other loads have already finished.
                refreshCouponCount();

                checkAllLoaded();
            }

            if (t.equals(tag + "getShoppingCard")) {
                // 查询次卡
                SdkShoppingCard[] results = (SdkShoppingCard[]) data.getResult();
                // Keeps only cards whose rule exists locally with `enable=1`. Example: three cards
                // with one rule disabled leave two cards, and the row shows two.
                if (results != null && results.length > 0) {
                    shoppingCards = new ArrayList<>(results.length);
                    ShoppingCardRuleDao shoppingCardRuleDao = ShoppingCardRuleDao.getInstance();
                    for (SdkShoppingCard shoppingCard : results) {
                        List<?> shoppingCardRules = shoppingCardRuleDao.queryRules("uid=? AND enable=1", new String[]{shoppingCard.getShoppingCardRuleUid() + ""});
                        if (shoppingCardRules.size() > 0) {
                            shoppingCards.add(shoppingCard);
                        }
                    }
                } else {
                    shoppingCards = new ArrayList<>(0);
                }
                refreshShoppingCards();
                // The early return skips the remaining success branches for this response.
                return;
            }

            // Re-reads the member by uid. A non-null result is rebound and announced as type 7,
            // which this fragment also receives and binds again while keeping the archives.
            if (t.equals(tag + "searchCustomers")) {
                hideLoading();

                SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                if (sdkCustomer == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                    return;
                }

                bindCustomer(sdkCustomer);

                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(7);
                customerEvent.setSdkCustomer(sdkCustomer);
                BusProvider.getInstance().post(customerEvent);
            }

            // Type 18 is handled in `onCustomerEvent` by reloading the member and the attached
            // info, so the synthetic baby entry is redrawn with the new pregnancy status.
            if (t.equals(tag + "customer-pregnancy-type-update")) {
                // 更新宝宝信息
                CustomerEvent customerEvent = new CustomerEvent();
                customerEvent.setType(18);
                BusProvider.getInstance().post(customerEvent);
            }

            // Marks the attached info as present, but holds the pass-product flag at false until
            // the pass products below are checked, either here or in the validation response.
            if (t.equals(tag + "customerAttachedInfo")) {
                passProductsReady = false;
                attachedInfoReady = true;

                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) data.getResult();

                // Only archive entries whose key contains "attribute" and whose value is a String
                // are kept. If the response has no archives, the member keeps its old ones and the
                // rows are not rebuilt.
                HashMap<String, String> customerArchives = new HashMap<>(30);
                HashMap customerArchives2 = customerAttachedInfo.getCustomerArchives();
                if (customerArchives2 != null && customerArchives2.size() > 0) {
                    for (String s : (Set<String>) customerArchives2.keySet()) {
                        if (s.contains("attribute")) {
                            if (customerArchives2.get(s) != null && customerArchives2.get(s) instanceof String) {
                                customerArchives.put(s, (String) customerArchives2.get(s));
                            }
                        }
                    }
                    customer.setCustomerArchives(customerArchives);
                    loadAttributes();
                }

                // 计次
                List<SyncCustomerPassProduct> syncCustomerPassProducts = customerAttachedInfo.getPassProducts();
                // The local item table is cleared on every response. The product table is dropped
                // only when the response has pass products, just before they are saved again.
                CustomerPassProductItemDao.getInstance().reset();
                if (ListUtil.isNotEmpty(syncCustomerPassProducts)) {
                    SyncCustomerPassProduct[] customerPassProducts = new SyncCustomerPassProduct[syncCustomerPassProducts.size()];

                    CustomerPassProductDao.getInstance().dropTable();
                    for (int i = 0; i < syncCustomerPassProducts.size(); i++) {
                        SyncCustomerPassProduct customerPassProduct = syncCustomerPassProducts.get(i);
                        customerPassProducts[i] = customerPassProduct;
                        CustomerPassProductDao.getInstance().saveProduct(customerPassProduct);
                        List<SyncCustomerPassProductItem> customerPassProductItems = customerPassProduct.getCustomerPassProductItems();
                        if (ListUtil.isNotEmpty(customerPassProductItems)) {
                            CustomerPassProductItemDao.getInstance().saveAll(customerPassProductItems);
                        }
                    }

                    // Runs after the rows are written, so the in-memory pass products match what
                    // was just stored.
                    RamStatic.refreshPassProducts();

                    // The sorted list is kept in `passProductList` because the validation response
                    // needs it to build the checked entries.
                    passProductList = CustomerApi.convertToPassProducts(customerPassProducts);
                    CustomerApi.sortPassProducts(passProductList);

                    // A new list is created here. It is filled below when no limits apply, or by
                    // the validation response otherwise.
                    checkedPassProducts = new ArrayList<>(passProductList.size());
                    // 检查可用次数
                    ArrayList<Long> usageLimitUids = CustomerApi.collectUsageLimitUids(passProductList);
                    if (ListUtil.isNotEmpty(usageLimitUids)) {
                        CustomerApi.validateCustomerPassProduct(tag, customer.getUid(), usageLimitUids);
                        addHandlerTag(tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                    } else {
                        // With no limited products, every pass product is marked usable (`canUse`
                        // 1) and the row is painted at once.
                        for (PassProduct passProduct : passProductList) {
                            CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                            checkedPassProduct.setPassProduct(passProduct);
                            checkedPassProduct.setCanUse(1);
                            checkedPassProducts.add(checkedPassProduct);
                        }
                        passProductsReady = true;
                        refreshPassProducts();
                    }

                } else {
                    checkedPassProducts = new ArrayList<>(0);
                    passProductsReady = true;
                    refreshPassProducts();
                }

                // 次卡
                List tempShoppingCards = customerAttachedInfo.getSdkShoppingCards();
                Logger2.debug("sdkShoppingCards.szie = " + tempShoppingCards);
                if (ListUtil.isNotEmpty(tempShoppingCards)) {
                    CustomerApi.sortShoppingCards(tempShoppingCards);
                    shoppingCards = tempShoppingCards;
                } else {
                    shoppingCards = null;
                }

                // Coupons are taken from the response as they are, then tagged with their types by
                // `markCouponTypes`.
                coupons = customerAttachedInfo.getCustomerCoupons();
                ProductUtilKt.markCouponTypes(coupons);

                // A null list becomes an empty one. Otherwise the mappings are pruned by
                // `CustomerTagUtil.removeUnboundMappings` before they are shown.
                tagMappings = customerAttachedInfo.getCustomerTagMappings();
                if (tagMappings == null) {
                    tagMappings = new ArrayList<>(0);
                } else {
                    CustomerTagUtil.removeUnboundMappings(tagMappings);
                }

                // 宠物
                pets = customerAttachedInfo.getCustomerPets();
                if (pets != null) {
                    RamStatic.session.sellingData.pets = pets;
                }

                // 折扣次数信息加载
                CustomerDiscountTime customerDiscountTimeDto = customerAttachedInfo.getCustomerDiscountTimeDto();
                // The category check drops data that belongs to another level. Example: a DTO for
                // category 10 and a member in category 12 give null, and the row is hidden.
                if (customerDiscountTimeDto != null && customerDiscountTimeDto.getCustomerCategoryUid() == customer.getCustomerCategoryUid()) {
                    discountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                } else {
                    discountTime = null;
                }

                // 宝宝
                babies = customerAttachedInfo.getCustomerBabies();
                if (babies != null) {
                    RamStatic.session.sellingData.babies = babies;
                }

                // 优惠卡
                privilegeCards = customerAttachedInfo.getPrivilegeCards();
                // Unlike pets and babies, the privilege cards are written to the session even when
                // the response has none, so a null value replaces the old list.
                RamStatic.session.sellingData.privilegeCardDtos = privilegeCards;

                // The rows are repainted after every field above has been assigned, so each
                // refresh method reads the new data.
                refreshShoppingCards();
                refreshCouponCount();
                refreshTags();
                refreshPets();
                refreshDiscountTimes();
                applySubsidy(customerAttachedInfo);
                refreshPrivilegeCards();
                // Fires `onDataReady` only if the pass products were settled above and the
                // promotion times have also arrived.
                checkAllLoaded();

                // 挑选了会员卡之后，自动挑选会员
                if (privilegeCardPicked) {
                    // Posting the selection runs it after this response handler returns.
                    // `selectCustomerAfterCardChoice` reads the privilege cards just written to
                    // the session.
                    backTv.post(() -> selectCustomerAfterCardChoice());
                }
            }

            // After a successful deposit: shows a toast with qty, unit and name, closes the
            // screen, prints the receipt, and raises the local stock by the deposited qty.
            // Example: stock 5 and qty 2 give a stored stock of 7.
            if (t.equals(tag + "addDeposit")) {
                hideLoading();
                if (depositProduct != null) {
                    StringBuilder detail = new StringBuilder();
                    String unit = depositProduct.getProductUnitName();
                    if (TextUtils.isEmpty(unit)) {
                        unit = getString(R.string.cnt_jian);
                    }
                    // The formatted qty, the unit and the product name are joined with no
                    // separators. The unit falls back to the `cnt_jian` string when the product
                    // has none.
                    detail.append(AmountUtils.formatDefault(depositProduct.getQty())).append(unit).append(depositProduct.getSdkProduct().getName());
                    showToast(getString(R.string.deposit_product_add_success, detail.toString()));
                    finishFragment();

                    CustomerApi.printCustomerReceipt(depositProduct, depositInput, customer, 1, BigDecimal.ZERO);
                    // 更新到DB
                    BigDecimal updateStock = depositProduct.getSdkProduct().getStock().add(depositProduct.getQty());
                    // Only the local product table is updated here. The new stock is the current
                    // stock plus the deposited qty.
                    ProductDao.getInstance().updateStock(depositProduct.getSdkProduct().getUid(), updateStock);
                }

            }

            // Requested at startup only when `amountInArrear` is null. A non-null result replaces
            // the member and the photo, but the other fields are not rebound here.
            if (t.equals(tag + "getCustomerFullInfo")) {
                // 更新会员信息
                SdkCustomer sdkCustomer = (SdkCustomer) data.getResult();
                if (sdkCustomer != null) {
                    // The locked member is overwritten only when one already exists, so no lock is
                    // created by this response.
                    customer = sdkCustomer;
                    loadPhoto(sdkCustomer);

                    if (RamStatic.session.sellingData.lockedCustomer != null) {
                        RamStatic.session.sellingData.lockedCustomer = sdkCustomer;
                    }
                } else {
                    // 将客欠置为0
                    customer.setAmountInArrear(BigDecimal.ZERO);
                    // A null full-info result is written to the operation log together with the
                    // raw response text.
                    String msg = "会员详情返回null，返回：" + data.getRaw();
                    OperateLogger.logCashierListRemoval(msg);
                }
            }

            // The match is on the suffix because the request tag is built inside
            // `CustomerApi.validateCustomerPassProduct` from `tag`. Products with a nonzero limit
            // type copy `canUse` and their counting window from the result with the same
            // pass-product uid.
            if (t.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                // 计次限制校验结果
                ValidateCustomerPassProduct[] validateCustomerPassProducts = (ValidateCustomerPassProduct[]) data.getResult();
                // The list is appended to `checkedPassProducts`, which the attached-info handler
                // created empty just before sending this request.
                for (PassProduct passProduct : passProductList) {
                    CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                    checkedPassProduct.setPassProduct(passProduct);
                    // A limit type of 0 means the product was not sent for validation, so it is
                    // marked usable directly.
                    if (passProduct.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct validateCustomerPassProduct : validateCustomerPassProducts) {
                            // The first matching result wins. A limited product with no matching
                            // result keeps the defaults of a new `CheckedPassProduct`.
                            if (validateCustomerPassProduct.getCustomerPassproductUid() == passProduct.getCustomerPassProductUid()) {
                                checkedPassProduct.setCanUse(validateCustomerPassProduct.getCanUse());
                                checkedPassProduct.setCountStartTime(validateCustomerPassProduct.getCountStartTime());
                                checkedPassProduct.setUseTimesFromCountStartTime(validateCustomerPassProduct.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    } else {
                        checkedPassProduct.setCanUse(1);
                    }
                    // Every pass product gets exactly one checked entry, in the sorted order of
                    // `passProductList`.
                    checkedPassProducts.add(checkedPassProduct);
                }
                refreshPassProducts();

                passProductsReady = true;
                // This shares the list whenever any member is selected for the sale, without
                // checking that it is this member.
                if (RamStatic.session.sellingData.customer != null) {
                    RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                }
                checkAllLoaded();
            }

            // The suggested refund arrives here and opens the confirmation dialog with the amount
            // breakdown.
            if (t.equals(tag + "CAL_SUGGEST_REFUND_BALANCE")) {
                // 退卡金额计算结果
                hideLoading();
                SuggestionRefundBalance suggestionRefundBalance = (SuggestionRefundBalance) data.getResult();

                showRefundDialog(suggestionRefundBalance);
            }

            // Handles the response to every return-card recharge, whether it was a per-log step or
            // a single whole-balance refund. It records the charge, prints a receipt, updates the
            // balance, and then starts the next log or finishes.
            if (t.equals(tag + "customerRecharge")) {
                // The pay method defaults to the cash label. During a per-log refund it becomes
                // the current log's pay method, when that log has one.
                String payMethod = getString(R.string.cash);
                // 充值回调
                if (currentRefundEntry != null) {
                    RechargeLogsBean key = currentRefundEntry.getKey();
                    if (key != null) {
                        String currentPayMethod = key.getPayMethod();
                        if (currentPayMethod != null) {
                            payMethod = currentPayMethod;
                        }
                    }
                }

                // The refund is charged to the cashier's shift data under that pay method, with a
                // zero gift part.
                RamStatic.cashierData.chargeCustomerMoney(refundChange, BigDecimal.ZERO, payMethod);
                // 打印凭证
                RechargeReceiptJob receiptJob = new RechargeReceiptJob(RamStatic.cashierData, customer, customer.getMoney(), refundChange, BigDecimal.ZERO, orderNo);
                // The receipt is built with the balance from before this step plus the change, so
                // the printer can show both.
                receiptJob.setPaymentType(payMethod);
                receiptJob.setGuiders(guiders);
                PrinterManager.getInstance().addJob(receiptJob);

                // 更新余额
                BigDecimal balance_new = customer.getMoney().add(refundChange);
                // Example: balance 150, refundChange -100 and rewardChange -50 give a new balance
                // of 0. With rewardChange null, only -100 is applied and the balance is 50.
                if (rewardChange != null) {
                    balance_new = balance_new.add(rewardChange);
                }
                customer.setMoney(balance_new);
                balanceTv.setText(AmountUtils.formatDefault(customer.getMoney()));
                hideLoading();

                // A non-null iterator means a per-log refund is running. The next entry is started
                // only after this one completes, so the refunds run one at a time.
                if (refundIterator != null) {
                    if (refundIterator.hasNext()) {
                        currentRefundEntry = refundIterator.next();
                        processNextRefund();
                    } else {
                        refreshReturnCardButton();
                        refundIterator = null;
                        showToastRes(R.string.customer_balance_return_success);
                    }
                } else {
                    refreshReturnCardButton();
                    showToastRes(R.string.customer_balance_return_success);
                }
            }

            // Reversal responses use prefixed tags, so a substring match is used. The log is
            // marked as reversed and the card-side negative recharge for the same amount follows.
            if (t.contains("orderReverse") || t.contains("generalPayReverse")) {
                // 撤销回调
                refundStatus.put(currentRefundEntry.getKey(), 1);
                // The customerRecharge response for this call is what advances the iterator to the
                // next log.
                refundCardRefund(customer, currentRefundEntry.getKey(), currentRefundEntry.getValue());
            }

            // This tag has no `tag` prefix. It was added straight to `handlerTags` in the recharge
            // click, so it must be matched literally here.
            if (t.equals("updateCreateUserIdToCurrentUserId")) {
                // 更新开卡门店回调
                hideLoading();
                showToastRes(R.string.customer_change_store_to_current_to_recharge_success);
                // The store change is mirrored locally, so the recharge check in `onClick` now
                // passes for this member.
                customer.setCreateUserId((int) RamStatic.sdkUser.getId());
                // The guard is reset so the programmatic click below is not rejected as a repeat
                // of the cashier's earlier click.
                ClickGuard.reset();
                onClick(rechargeBtn);
            }

            // A lighter reload that only replaces the discount times, with the same category check
            // as the full attached-info response.
            if (t.equals(tag + "customerDiscountTimeDto")) {
                // 折扣次数
                CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) data.getResult();
                CustomerDiscountTime customerDiscountTimeDto = customerAttachedInfo.getCustomerDiscountTimeDto();
                if (customerDiscountTimeDto != null && customerDiscountTimeDto.getCustomerCategoryUid() == customer.getCustomerCategoryUid()) {
                    discountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
                } else {
                    discountTime = null;
                }
                refreshDiscountTimes();
                return;
            }
            // 获取伙伴系统登录token
            if (t.contains("partner-oauth-token")) {
                // Builds the OAuth login URL with a fixed redirect path, appends the member uid as
                // a query parameter, and opens it in the in-app web page.
                hideLoading();

                String loginToken = (String) data.getResult();
                String redirectUrl = "/ClientFrame/Distributer/Manage";

                // The member uid is appended with "?", which assumes `buildOAuthLoginUrl` returns
                // a URL without its own query string.
                String oauthUrl = LoginUrls.buildOAuthLoginUrl(loginToken, redirectUrl) + "?customerUid=" + customer.getUid();

                Logger2.debug("mira", "===oauthUrl==", redirectUrl);

                // 跳转网页
                ActivityLauncher.startCommWeb(getContext(), oauthUrl, getString(R.string.menu_partner), false);

                return;
            }

            // The array may be null. The flag is still set so that `checkAllLoaded` can proceed.
            if (t.equals(tag + "queryUsePromotionTimes")) {
                promotionRuleTimes = (UsePromotionRuleDiscountTime[]) data.getResult();
                promotionTimesReady = true;
                checkAllLoaded();
            }

        } else {
            // Every failure hides the loading indicator first, then shows either a network dialog
            // or the error message.
            hideLoading();
            // 失败
            if (data.getVolleyError() != null) {
                // 网络错误
                if (resumed) {
                    // While the screen is resumed, a network error shows a dialog. Any of its
                    // three outcomes closes the screen when the failed request was the
                    // attached-info load, because the screen cannot work without it.
                    BaseDialogFragment baseDialogFragment = NetWarningDialogFragment.newInstance();
                    baseDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelled() {
                            if (t.contains("customerAttachedInfo")) {
                                finishFragment();
                            }
                        }

                        @Override
                        public void onConfirmed() {
                            if (t.contains("customerAttachedInfo")) {
                                finishFragment();
                            }
                        }

                        @Override
                        public void onResult(Intent intent) {
                            if (t.contains("customerAttachedInfo")) {
                                finishFragment();
                            }
                        }
                    });
                    baseDialogFragment.showInFragment(this);
                } else {
                    // Off screen there is no dialog. `activityStarted` is set instead, as a flag
                    // kept by the base fragment.
                    showToastRes(R.string.net_error_warning);
                    // Only network errors take this path. Server errors go to the `else` branch
                    // below.
                    activityStarted = true;
                }
            } else {
                // For a server-side error, the server's message is shown, and then the screen is
                // closed unless the failure was the partner token request.
                showToast(data.getAllErrorMessage());
                // 获取登录 oauth URL 失败
                if (t.contains("partner-oauth-token")) {
                    // A failed partner token request leaves the detail screen open, because it is
                    // a side action.
                    return;
                }

                // Unlike the network-error path, a server error on any other request closes the
                // resumed screen.
                if (resumed) {
                    finishFragment();
                } else {
                    activityStarted = true;
                }
            }

            // The readiness flags are still set on failure, so a failed optional load does not
            // stop `onDataReady` from firing.
            if (t.equals(tag + "queryUsePromotionTimes")) {
                promotionTimesReady = true;
                // Note that the attached-info flag has no such branch, so a failed attached-info
                // load never lets `checkAllLoaded` pass.
                checkAllLoaded();
            }

            // A failed pass product validation also sets its flag.
            if (t.endsWith("VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                // A failed validation leaves the checked list as it was, so `onDataReady` can run
                // with fewer entries than there are pass products.
                passProductsReady = true;
                checkAllLoaded();
            }
        }
    }

    /**
     * Puts the member in the arguments under "sdkCustomer", which `onCreateView` reads back.
     * Missing option flags read as false.
     */
    public static CustomerDetailFragment newInstance(SdkCustomer customer) {
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", customer);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * `needAddPet` opens the add-pet or add-baby flow right after creation, and `hideChoose`
     * removes the choose button from the layout.
     */
    public static CustomerDetailFragment newInstanceWithOptions(SdkCustomer customer, boolean needAddPet, boolean hideChoose) {
        CustomerDetailFragment fragment = new CustomerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sdkCustomer", customer);
        bundle.putBoolean("sdkCustomer_pet", needAddPet);
        bundle.putBoolean("hideChoose", hideChoose);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Binds the views, registers on the bus, paints the member, and sets each row's visibility
     * from the POS mode, settings and permissions. It then either reuses session data or starts
     * the three loads that feed `checkAllLoaded`.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_detail, container, false);
        ButterKnife.bind(this, rootView);
        // The bus is registered before any request goes out, so no response can arrive before
        // `onHttpResponse` is subscribed.
        registerBus();

        customer = (SdkCustomer) getArguments().getSerializable("sdkCustomer");
        if (customer == null) {
            // Returning null leaves the fragment without a view, even though it is already
            // registered on the bus.
            return null;
        }

        // Both options are absent when `newInstance` was used, and `getBoolean` returns false for
        // them.
        boolean needAddPet = getArguments().getBoolean("sdkCustomer_pet");
        boolean hideChoose = getArguments().getBoolean("hideChoose");

        bindCustomer(customer);
        if (hideChoose) {
            chooseBtn.setVisibility(View.GONE);
        }

        // The deposit row and its divider appear only in special mode. They are GONE by default in
        // the layout.
        if (RamStatic.isSpecialMode()) {
            mCustomerDetailDepositLl.setVisibility(View.VISIBLE);
            mDepositDivider.setVisibility(View.VISIBLE);
        }

        // 宠物
        if (AppSettings.posMode != 5 && AppSettings.posMode != 4) {
            // POS modes other than 5 and 4 hide the pet/baby row. Modes 5 and 4 set up the
            // horizontal list and the adapter instead.
            customerPetsLl.setVisibility(View.GONE);
            customerPetsDivider.setVisibility(View.GONE);

            // With a deposit rule, the plain recharge button is renamed to continue-recharge, the
            // new-card recharge button is shown, and the purchase and partner buttons are hidden.
            if (AppSettings.depositRule != null) {
                recharge_new_btn.setVisibility(View.VISIBLE);
                rechargeBtn.setText(R.string.customer_detail_recharge_continue);

                buyShoppingCardBtn.setVisibility(View.GONE);
                buyPassProductBtn.setVisibility(View.GONE);
                partnerSignBtn.setVisibility(View.GONE);
            }
        } else {
            // The adapter exists only in modes 5 and 4, which are the only modes where
            // `refreshPets` reaches `petsAdapter`.
            customerPetsLl.setVisibility(View.VISIBLE);
            customerPetsDivider.setVisibility(View.VISIBLE);

            // Mode 5 labels the empty row with the add-pet string, and the other mode reaching
            // here (4) uses the add-baby string.
            customerAddPetTv.setText(AppSettings.posMode == 5 ? R.string.customer_add_pet : R.string.baby_add);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            customerPetsRecyclerview.setLayoutManager(layoutManager);

            petsAdapter = new CustomerPetsAdapter();
            petsAdapter.setPetClickListener(petClickListener);
            petsAdapter.setBabyClickListener(babyListener);
            customerPetsRecyclerview.setAdapter(petsAdapter);
        }

        // The card-to-card button needs its own permission and appears only when no deposit rule
        // is set.
        if (RamStatic.hasCashierAuth(1546936744130384099L)) {
            // 有权限
            if (AppSettings.depositRule == null) {
                card_to_card_recharge_btn.setVisibility(View.VISIBLE);
            }
        }

        // Horizontal tag list. `refreshTags` sets a new adapter on it, and the spacing decoration
        // is added once.
        LinearLayoutManager tagLayoutManager = new LinearLayoutManager(getActivity());
        tagLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRv.setLayoutManager(tagLayoutManager);

        // 刷新界面数据
        boolean forceRefresh = true;
        // The cache is reused only when three things hold: this member is the sale's member, any
        // locked member is this one, and the last full load was within 300000 ms. Example: a load
        // at t=0 and a reopen at t=240 s reuse the cache, while t=360 s reloads.
        if ((customer.equals(RamStatic.session.sellingData.customer) && (RamStatic.session.sellingData.lockedCustomer == null || customer.equals(RamStatic.session.sellingData.lockedCustomer)) && (System.currentTimeMillis() - lastRefreshTime <= 300000L))) {
            forceRefresh = false;
        }

        // On the cached path no loading indicator is shown, and the readiness flags stay false, so
        // `onDataReady` does not run from the cached lists.
        if (!forceRefresh) {
            if (customer.getCustomerArchives() == null) {
                // 刷新属性
                CustomerApi.queryAttachedInfoDefault(tag, customer.getUid());
                // Only the attributes are missing in this case. The attached-info response that
                // follows still overwrites every list it carries.
                addHandlerTag(tag + "customerAttachedInfo");
            }

            // Empty or missing session lists become new empty lists, so the refresh methods below
            // get a non-null list.
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.checkedPassProducts)) {
                checkedPassProducts = RamStatic.session.sellingData.checkedPassProducts;
            } else {
                checkedPassProducts = new ArrayList<>(0);
            }

            // Uses the session's list object itself, not a copy.
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.sdkShoppingCards)) {
                shoppingCards = RamStatic.session.sellingData.sdkShoppingCards;
            } else {
                shoppingCards = new ArrayList<>(0);
            }

            // Coupons are copied into a new list here, so changes to this list leave the session's
            // list as it is. The coupon objects themselves are shared.
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.coupons)) {
                int size = RamStatic.session.sellingData.coupons.size();
                coupons = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    CustomerCoupon coupon = RamStatic.session.sellingData.coupons.get(i);
                    coupons.add(coupon);
                }
            } else {
                coupons = new ArrayList<>(0);
            }

            // Copied as it is, so it can be null when the session has no mappings.
            tagMappings = RamStatic.session.sellingData.customerTagMappings;

            // Pets and babies also share the session lists. `refreshPets` may add a synthetic baby
            // to the same list.
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.pets)) {
                pets = RamStatic.session.sellingData.pets;
            } else {
                pets = new ArrayList<>(0);
            }

            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.babies)) {
                babies = RamStatic.session.sellingData.babies;
            } else {
                babies = new ArrayList<>(0);
            }

            // 折扣次数
            discountTime = RamStatic.session.sellingData.customerDiscountTime;

            // 优惠卡
            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.privilegeCardDtos)) {
                // The session's privilege-card list is used directly when it has cards.
                privilegeCards = RamStatic.session.sellingData.privilegeCardDtos;
            } else {
                privilegeCards = new ArrayList<>(0);
            }

            // All rows are painted at once from the cached data, with no server round trip.
            refreshPassProducts();
            refreshShoppingCards();
            refreshCouponCount();
            refreshTags();
            refreshPets();
            refreshDiscountTimes();
            refreshPrivilegeCards();
        } else {
            // A missing `amountInArrear` marks a member object without full details, so the full
            // record is fetched as well.
            if (customer.getAmountInArrear() == null) {
                String startTag = tag + "getCustomerFullInfo";
                CustomerApi.queryCustomerByUidSync(customer.getUid() + "", startTag);
                addHandlerTag(startTag);
            }

            // The attached-info request tag is built inside `CustomerApi` from `tag`, so the same
            // string is registered here.
            CustomerApi.queryAttachedInfoDefault(tag, customer.getUid());
            addHandlerTag(tag + "customerAttachedInfo");

            // The method returns whether it sent a request. When nothing was sent, the flag is set
            // now, so the screen does not wait for a response that will not come.
            boolean startRequest = CustomerApi.queryUsePromotionRuleDiscountTimes(tag + "queryUsePromotionTimes", customer.getUid());
            if (startRequest) {
                addHandlerTag(tag + "queryUsePromotionTimes");
            } else {
                // Without this, `checkAllLoaded` could not pass when no promotion request was
                // sent.
                promotionTimesReady = true;
            }

            // The indicator stays up until `onDataReady` or a failure hides it.
            showLoading();
        }

        // Lets long remarks scroll inside their `TextView`.
        remarkTv.setMovementMethod(ScrollingMovementMethod.getInstance());

        // The add flow is posted so that it runs after `onCreateView` returns and the views are
        // attached.
        if (needAddPet) {
            customerPetAdd.post(() -> triggerAddPet());
        }

        // The partner sign button depends only on the industry check. This overrides the earlier
        // hiding done under a deposit rule.
        if (IndustryChecks.isModeFourOrTwo()) {
            partnerSignBtn.setVisibility(View.VISIBLE);
        } else {
            partnerSignBtn.setVisibility(View.GONE);
        }

        // The password row needs both the edit permission and one of three industries. In all
        // other cases it is hidden.
        if (RamStatic.hasCashierAuth(1726726486186448645L)) {
            // 如果有编辑权限 && 根据行业显示
            if (IndustryChecks.isBeautyLeisure() || IndustryChecks.isSportsOrArtIndustry() || IndustryChecks.isCateringIndustry()) {
                // The row holds the password icon and the edit button that launches
                // `CustomerPasswordSettingActivity`.
                passwordLl.setVisibility(View.VISIBLE);
            } else {
                passwordLl.setVisibility(View.GONE);
            }
        } else {
            passwordLl.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Resets the fast-click guard, then clicks the add icon, so the pet or baby add flow opens as
     * if the cashier had tapped it.
     */
    private void triggerAddPet() {
        ClickGuard.reset();
        customerPetAdd.performClick();
    }

    /**
     * Reads every attribute definition, sets aside those whose key lacks "attribute", and sorts
     * the rest by key length and then by text. It builds the rows only if any remain.
     */
    private void loadAttributes() {

        // Null selection arguments mean all definitions are returned.
        attributes = UserCustomerAttributeDao.getInstance().queryAttributes(null, null);

        // The non-display definitions are collected first and removed afterwards, because removing
        // during the for-each loop would break the iteration.
        extraAttributes = new ArrayList<>(6);

        for (SyncUserCustomerAttribute att : attributes) {
            if (!att.getAttributeKey().contains("attribute")) {
                extraAttributes.add(att);
            }
        }

        // `removeAll` matches entries with `equals`. The entries here are the same objects
        // collected in the loop above.
        attributes.removeAll(extraAttributes);

        // Sorting by length before text keeps numbered keys in numeric order. Example:
        // "attribute2" comes before "attribute10", while a plain text sort would put "attribute10"
        // first.
        Collections.sort(attributes, new Comparator<SyncUserCustomerAttribute>() {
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

        // Nothing is built when no display attributes exist, and rows from an earlier pass stay in
        // place.
        if (ListUtil.isNotEmpty(attributes)) {
            initAttributeParam();
        }
    }

    /**
     * Shows how many pass products are usable now, next to the "check" button. The button shows
     * whenever any pass product exists, even when the count is zero.
     */
    private void refreshPassProducts() {
        // A null or empty list shows the null text and hides all three buttons.
        if (checkedPassProducts != null && checkedPassProducts.size() != 0) {
            int count = 0;
            for (CheckedPassProduct checkedPassProduct : checkedPassProducts) {
                PassProduct passProduct = checkedPassProduct.getPassProduct();

                // The expiry check compares strings, so it is correct only when the expiry and the
                // current date-time share one fixed-width layout. A shorter string that is a
                // prefix of the current one sorts before it.
                String expireDate = passProduct.getExpireDate();
                String nowDate = DateUtil.getNowDateTime();

                // 状态可用 && 有剩余次数 && (不存在过期时间 或者 过期时间大于等于现在)
                if (passProduct.getEnable() != 0 && passProduct.getAvailableTimes() > 0 && (StringUtil2.isEmpty(expireDate) || expireDate.compareTo(nowDate) >= 0)) {
                    // Counted only when enabled, with at least one time left, and with no expiry
                    // or an expiry at or after the current time.
                    count++;
                }
            }

            // The count is followed by the `unit_zhang` string. The consume and detail buttons
            // stay hidden on this screen.
            passProductTv.setText(count + ResourceUtil.getStringRes(R.string.unit_zhang));
            passProductCheckBtn.setVisibility(View.VISIBLE);
            passProductConsumeBtn.setVisibility(View.GONE);
            passProductDetailBtn.setVisibility(View.GONE);
        } else {
            passProductTv.setText(R.string.null_str);
            passProductCheckBtn.setVisibility(View.GONE);
            passProductConsumeBtn.setVisibility(View.GONE);
            passProductDetailBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the total remaining discount uses and today's remaining uses, with "-" for any value
     * that is missing.
     */
    private void refreshDiscountTimes() {
        if (discountTime != null) {
            Integer maxDiscountTimeRemaining = discountTime.getMaxDiscountTimeRemaining();
            Integer maxDiscountTimeInDay = discountTime.getMaxDiscountTimeInDay();
            String moreRemaining = "-";
            String remaimingTimes = "-";
            // A null total remaining count shows "-" instead of a number.
            if (maxDiscountTimeRemaining != null) {
                remaimingTimes = String.valueOf(maxDiscountTimeRemaining);
            }
            // Today's figure needs both the daily maximum and today's count. Example: a maximum of
            // 3 per day with 1 used today shows 2, and either value missing shows "-".
            if (maxDiscountTimeInDay != null) {
                Integer todayDiscountTicketNum = discountTime.getTodayDiscountTicketNum();
                if (todayDiscountTicketNum != null) {
                    // The result can be negative if today's count exceeds the maximum. No clamping
                    // is applied.
                    int i = maxDiscountTimeInDay.intValue() - todayDiscountTicketNum.intValue();
                    moreRemaining = String.valueOf(i);
                }
            }
            // The detail button is shown together with the text whenever discount data exists.
            discount_times_tv.setText(getString(R.string.customer_times_with_day_hd, remaimingTimes, moreRemaining));
            discount_times_tv.setVisibility(View.VISIBLE);
            discount_times_detail_btn.setVisibility(View.VISIBLE);
        } else {
            // With no discount data for this category, both the text and the detail button are
            // hidden.
            discount_times_tv.setVisibility(View.GONE);
            discount_times_detail_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the valid coupon count from `CustomerApi.countValidCoupons`, and "0" when that count
     * is zero or below.
     */
    private void refreshCouponCount() {
        // The count covers valid coupons only, while the check button below depends on whether the
        // list has any coupons at all.
        Integer couponCount = CustomerApi.countValidCoupons(coupons);
        if (couponCount.intValue() > 0) {
            couponTv.setText("" + couponCount);
        } else {
            couponTv.setText("0");
        }

        // INVISIBLE rather than GONE, so the row layout keeps its width when there are no coupons.
        couponCheckBtn.setVisibility(ListUtil.isEmpty(coupons) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Shows the number of cards followed by the unit string, or the null text when there are none.
     */
    private void refreshShoppingCards() {
        if (shoppingCards != null && shoppingCards.size() != 0) {
            // This count is the list size. No per-card filtering happens here.
            shoppingCardTv.setText(shoppingCards.size() + ResourceUtil.getStringRes(R.string.unit_zhang));
            shoppingCardCheckBtn.setVisibility(View.VISIBLE);
            shoppingCardConsumeBtn.setVisibility(View.GONE);
            shoppingCardDetailBtn.setVisibility(View.GONE);
        } else {
            // Null and empty are handled the same way, and both hide all three card buttons.
            shoppingCardTv.setText(R.string.null_str);
            shoppingCardCheckBtn.setVisibility(View.GONE);
            shoppingCardConsumeBtn.setVisibility(View.GONE);
            shoppingCardDetailBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the privilege-card count, or "0" when the list is null or empty.
     */
    private void refreshPrivilegeCards() {
        if (ListUtil.isNotEmpty(privilegeCards)) {
            privilegeCardCountTv.setText("" + privilegeCards.size());
        } else {
            privilegeCardCountTv.setText("0");
        }
    }

    /**
     * Sets a fresh adapter built from the current mappings on every call, so edits made in the tag
     * editor show up at once.
     */
    private void refreshTags() {
        // A new adapter replaces the old one instead of updating it.
        CustomerTagAdapter customerTagAdapter = new CustomerTagAdapter(tagMappings);
        tagRv.setAdapter(customerTagAdapter);

        // The spacing decoration is added only the first time, when `divider` is still null.
        // Adding it again would stack the spacing.
        if (divider == null) {
            divider = getActivity().getResources().getDrawable(R.drawable.rc_space);
            tagRv.addItemDecoration(new LinearItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, divider));
        }
    }

    /**
     * Copies the first subsidy statistic's remaining total into the member and shows it. Without
     * statistics, the subsidy row is left as it was.
     */
    private void applySubsidy(CustomerAttachedInfo customerAttachedInfo) {
        if (customerAttachedInfo.getSubsidyAmountStatitis() != null && ListUtil.isNotEmpty(customerAttachedInfo.getSubsidyAmountStatitis().subsidyAmountStatitis)) {
            // Only the first entry of the statistics list is read.
            BigDecimal totalRemainsSubsidyAmount = customerAttachedInfo.getSubsidyAmountStatitis().subsidyAmountStatitis.get(0).totalRemainsSubsidyAmount;
            customer.setSubsidyBalance(totalRemainsSubsidyAmount);
            refreshSubsidy(customer);
        }
    }

    /**
     * Builds the return-card message from the balance, the gift money, the reward total and the
     * suggested refund. It attaches the per-pay-method breakdown and offers three choices: cancel,
     * pick a guider, or return now.
     */
    private void showRefundDialog(SuggestionRefundBalance c) {
        BigDecimal giftMoney = BigDecimal.ZERO;
        if (customer.getGiftMoney() != null) {
            giftMoney = customer.getGiftMoney();
        }
        // The rechargeable part of the balance. Example: a balance of 150 with 50 in gift money
        // gives 100.
        BigDecimal remainMoney = customer.getMoney().subtract(giftMoney);

        // The server's suggested refund. It is compared with `remainMoney` to decide whether an
        // extra confirmation is needed.
        BigDecimal refundMoney = c.getSuggestionRefundAmount();

        // The refund amount fills two placeholders, and the gift money is formatted straight from
        // the member object.
        String message = getString(R.string.return_card_desc2,
                customer.getName(),
                AmountUtils.formatAmount(customer.getMoney()),
                AmountUtils.formatAmount(remainMoney),
                AmountUtils.formatAmount(customer.getGiftMoney()),
                AmountUtils.formatAmount(c.getTotalRewardAmount()),
                AmountUtils.formatDefault(refundMoney),
                AmountUtils.formatDefault(refundMoney)
        );

        // The map must exist before the summary below reads it. An empty map means a single
        // whole-balance refund will be used.
        refundAmounts = buildRefundMap(c);

        // With no per-log amounts the message is returned unchanged.
        message = appendPayMethodSummary(message);

        // The middle button opens the guider picker. The OK result starts the refund, and cancel
        // does nothing.
        HangWarningDialogFragment warningDialogFragment = HangWarningDialogFragment.createWithTitleAndMessage(getString(R.string.return_card_warn), message);
        warningDialogFragment.setCancelText(getString(R.string.return_card_cancel));
        warningDialogFragment.setMiddleText(getString(R.string.select_guider));
        warningDialogFragment.setOkText(getString(R.string.return_card_now));
        warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onResult(Intent intent) {
                // `compareTo` ignores scale, so 100 and 100.00 count as equal. A different amount,
                // for example a suggestion of 90 against a remainder of 100, asks the cashier to
                // confirm first.
                if (refundMoney.compareTo(remainMoney) != 0) {
                    confirmRefund(c);
                } else {
                    rechargeRefund(c);
                }
            }
        });
        // The guider path uses `onRefundWithGuider`, which posts one cash recharge and ignores the
        // per-log map.
        warningDialogFragment.setMiddleListener(() -> showRefundFromGuider(c));
        warningDialogFragment.showInFragment(this);

    }

    /**
     * Sums the per-log refund amounts by pay method and appends them to the message as
     * "method:amount" pairs.
     */
    @NonNull
    private String appendPayMethodSummary(String message) {
        // Nothing is appended when no logs were assigned amounts.
        if (refundAmounts != null && refundAmounts.size() != 0) {
            StringBuilder builder = new StringBuilder(400);
            Set<RechargeLogsBean> keys = refundAmounts.keySet();

            // Logs with the same pay method are added together. Example: two logs for method A
            // with 30 and 20, and one for B with 10, give A:50 and B:10.
            HashMap<String, BigDecimal> sum = new HashMap<>(keys.size());
            for (RechargeLogsBean key : keys) {
                String payMethod = key.getPayMethod();
                BigDecimal bigDecimal = sum.get(payMethod);
                if (bigDecimal == null) {
                    // 没有
                    sum.put(payMethod, refundAmounts.get(key));
                } else {
                    sum.put(payMethod, bigDecimal.add(refundAmounts.get(key)));
                }
            }
            // The order of the pairs follows `HashMap` iteration, which is not fixed.
            Set<String> summaryKeys = sum.keySet();
            // The label comes from a literal string here, not from a string resource.
            builder.append("\n其中:");
            for (String key : summaryKeys) {
                BigDecimal value = sum.get(key);
                builder.append(key).append(':').append(AmountUtils.formatDefault(value)).append(',');
            }
            // Removes the trailing comma after the last pair. This is safe because the map had at
            // least one entry, so at least one pair was appended.
            builder.deleteCharAt(builder.length() - 1);
            message += builder;
        }
        return message;
    }

    /**
     * Splits the current balance across the recharge logs, newest first, so each recharge can be
     * returned through its own pay method. It returns an empty map when there is no deposit rule,
     * no take-card time, or no logs.
     */
    private HashMap<RechargeLogsBean, BigDecimal> buildRefundMap(SuggestionRefundBalance c) {
        HashMap<RechargeLogsBean, BigDecimal> rechargeMap = new HashMap<>(8);

        // Without a deposit rule, an empty map makes the return-card flow use a single cash
        // recharge.
        if (AppSettings.depositRule == null) {
            return rechargeMap;
        }

        // The take-card time marks the oldest log that may be refunded. Without it, no logs are
        // used.
        String customerTakeCardTime = c.getCustomerTakeCardTime();
        if (StringUtil2.isEmpty(customerTakeCardTime)) {
            return rechargeMap;
        }

        // Missing or empty logs give an empty map.
        List<RechargeLogsBean> rechargeLogs = c.getRechargeLogs();
        if (ListUtil.isEmpty(rechargeLogs)) {
            return rechargeMap;
        }
        // 反向
        Collections.reverse(rechargeLogs);

        // 余额
        BigDecimal balance = customer.getMoney();
        // Example: a balance of 150 and logs, newest first, of 100 and 80 give {100→100, 80→50}. A
        // balance of 180 gives {100→100, 80→80}.
        for (RechargeLogsBean bean : rechargeLogs) {
            // Only logs with recharge type 0 take part. Other types are skipped without ending the
            // walk.
            if (bean.getRechargeType() != 0) {
                continue;
            }
            // The date-time strings are compared as text. The first log older than the take-card
            // time ends the walk, because all logs after it are older.
            if (bean.getDatetime().compareTo(customerTakeCardTime) < 0) {
                // 早于开卡时间的记录不再计入
                break;
            } else {
                // A log at least as large as the remaining balance takes all of it and ends the
                // walk. Smaller logs are taken in full and reduce the balance.
                if (bean.getRechargeMoney().compareTo(balance) >= 0) {
                    rechargeMap.put(bean, balance);
                    break;
                } else {
                    // The full recharge amount of this log is refunded, and the rest of the
                    // balance moves on to the next older log.
                    BigDecimal rechargeMoney = bean.getRechargeMoney();
                    rechargeMap.put(bean, rechargeMoney);
                    balance = balance.subtract(rechargeMoney);
                }
            }
        }

        // The amounts can add up to less than the balance when the eligible logs run out first.
        return rechargeMap;
    }

    /**
     * Opens the recharge screen prefilled with the given amount. It is used when the balance is
     * zero or below, so arrears can be paid, and needs the same permission as the constructor
     * check.
     */
    private void startCardReturn(String money) {
        // With the permission cached as true, no dialog is shown.
        if (authorized) {
            CustomerNavigator.showCustomerRecharge((BaseActivity) getActivity(), customer, money);
        } else {
            // Without the permission, a supervisor must verify through the auth dialog before the
            // recharge screen opens.
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onVerified(SdkCashier cashier) {
                    CustomerNavigator.showCustomerRecharge((BaseActivity) getActivity(), customer, money);
                }
            });
            authDialogFragment.showInFragment(this);
        }
    }

    /**
     * Starts a per-log refund when `refundAmounts` has entries and returns true, meaning the
     * caller must not also post a whole-balance recharge. It also returns true after refusing
     * because a pay method is unknown, and false when there is nothing to split.
     */
    private boolean prepareRefunds() {
        // A null or empty map makes the caller post a single cash refund instead.
        if (refundAmounts != null && refundAmounts.size() > 0) {
            // 有需退回金额的充值记录，逐条原路退回

            for (RechargeLogsBean key1 : refundAmounts.keySet()) {
                // Every pay method is checked before any refund starts, so one unknown method
                // stops the whole refund before money moves.
                String payMethod = key1.getPayMethod();
                SdkCustomerPayMethod sdkCustomerPayMethod = RamStatic.findPayMethodByApiName(payMethod);
                // A missing pay method shows its name in a toast and still returns true, so the
                // caller does not fall back to a whole-balance refund.
                if (sdkCustomerPayMethod == null) {
                    String msg = getString(R.string.recharge_refund_pay_method_not_found, payMethod);
                    showToast(msg);
                    return true;
                }
            }

            // Every log starts at status 0. The reversal response marks a log as 1.
            Set<RechargeLogsBean> keys = refundAmounts.keySet();
            refundStatus = new HashMap<>(keys.size());
            for (RechargeLogsBean k : keys) {
                refundStatus.put(k, 0);
            }

            // The first entry is taken here. Later entries are taken one by one in the
            // customerRecharge response.
            refundIterator = refundAmounts.entrySet().iterator();
            // `next()` is safe here because the map was checked to be non-empty above.
            currentRefundEntry = refundIterator.next();
            if (currentRefundEntry != null) {
                processNextRefund();
            }
            return true;
        }
        return false;
    }

    /**
     * Refunds one log by its pay method. Online pay and general open pay are reversed through
     * `RefundRequests` first, and the reversal response then runs `refundCardRefund`. Any other
     * method goes straight to the card-side refund.
     */
    private void processNextRefund() {
        RechargeLogsBean key = currentRefundEntry.getKey();
        String payMethod = key.getPayMethod();
        // The lookup repeats the check in `prepareRefunds`. If it returns null, no request is sent
        // and the chain stops at this entry.
        SdkCustomerPayMethod sdkCustomerPayMethod = RamStatic.findPayMethodByApiName(payMethod);
        BigDecimal amount = currentRefundEntry.getValue();
        // Every branch ends in `refundCardRefund`, either directly or from the reversal response,
        // so the member balance is reduced once per log.
        if (sdkCustomerPayMethod != null) {
            // 构造请求参数
            SdkTicketPayment sdkTicketPayment = ProductUtilKt.toTicketPayment(sdkCustomerPayMethod, amount, key.getLocalOrderNo(), key.getExternalOrderNo());
            // Online payments are reversed with the log's local and external order numbers, and
            // the response tag contains "orderReverse".
            if (sdkCustomerPayMethod.isOnlinePay()) {
                String refundTag = tag + "orderReverse";
                // The amount reversed is this log's share from `buildRefundMap`, not the whole
                // recharge.
                RefundRequests.refundTicketPayment(key.getLocalOrderNo(), null, key.getUid(), sdkTicketPayment, amount, refundTag, null);
                addHandlerTag(refundTag);
                showLoading();
            } else {
                // 是否走通用支付
                if (sdkTicketPayment.isGeneralOpenPay()) {
                    // General open pay is reversed as a web order using the pay method's code.
                    String refundTag = tag + "generalPayReverse";
                    RefundRequests.refundWebOrder(key.getLocalOrderNo(), null, key.getUid(), sdkCustomerPayMethod.getCode(), amount, refundTag, null);
                    addHandlerTag(refundTag);
                    showLoading();
                } else {
                    // Offline pay methods need no external reversal, so only the member balance is
                    // adjusted.
                    refundCardRefund(customer, key, amount);
                }
            }
        }
    }

    /**
     * Shows the subsidy balance only for the group-dining-with-service industry. Other industries
     * keep the row as the layout defines it.
     */
    private void refreshSubsidy(SdkCustomer customer) {
        // Nothing here hides the row again, so it stays visible once shown.
        if (IndustryChecks.isGroupDiningWithService()) {
            subsidies_balance_ll.setVisibility(View.VISIBLE);
            subsidiesBalanceOnline.setVisibility(View.VISIBLE);
            subsidyBalanceTv.setText(AmountUtils.formatDefault(customer.getSubsidyBalance()));
        }
    }

    /**
     * Sends the password change straight to the request queue with its own listeners. On success
     * it updates the local member and, if the same member is selected for the sale, the session
     * member too.
     */
    private void updatePassword(String password) {
        showLoading();

        // The request goes to the updateCustomerPassword endpoint with the logged-in cashier's
        // uid, the member uid and the new password.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomerPassword");
        Map<String, Object> dataMap = new HashMap<>(ApiConfig.commonParams);
        dataMap.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        dataMap.put("customerUid", customer.getUid());
        dataMap.put("customerPassword", password);
        // The request tag is neither prefixed nor added to `handlerTags`, so `onHttpResponse`
        // ignores this response and only the listeners below handle it.
        ApiRequest apiRequest = new ApiRequest<ApiRespondData>(url, dataMap, null, "pos/v1/customer/updateCustomerPassword");
        ManagerApp.getRequestQueue().add(apiRequest);

        // The listeners are attached after the request is queued. Their results arrive as
        // callbacks from the request, not through the bus.
        apiRequest.setSuccessListener(new Response.Listener<ApiRespondData<ApiRespondData>>() {
            @Override
            public void onResponse(ApiRespondData<ApiRespondData> response) {
                hideLoading();
                showToastRes(R.string.customer_password_changed_success);
                customer.setPassword(password);

                // The session member is changed only when it equals this member.
                final SdkCustomer c = RamStatic.session.sellingData.customer;
                if (c != null && c.equals(customer)) {
                    RamStatic.session.sellingData.customer.setPassword(password);
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            // A failure leaves the local and session passwords unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                showToastRes(R.string.customer_password_changed_fail);
            }
        });
    }

    /**
     * Runs once the member data is complete. It hides the loader, starts the five-minute cache
     * window, and clicks choose automatically when the caller asked for it.
     */
    public void onDataReady() {
        hideLoading();

        // The timestamp is what lets a reopen within 300000 ms reuse the session data.
        lastRefreshTime = System.currentTimeMillis();

        // 判断是否是因为选择了会员跳转的
        if (chooseOnResume || (autoPayOnResume && AppSettings.enablePrintBarcode)) {
            // The guard is reset so the posted click is not treated as a fast repeat.
            ClickGuard.reset();

            // The click is posted so that it runs after the current response handling finishes.
            chooseBtn.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have closed before the post runs. The click is skipped in
                    // that case.
                    if (isActive()) {
                        chooseBtn.performClick();
                    }
                }
            });
        }
    }

    /**
     * Exists only in POS modes 5 and 4, where `onCreateView` creates it.
     */
    private CustomerPetsAdapter petsAdapter;
    /**
     * Pets from attached info or the session. They are passed to the adapter and to the pet list,
     * history and discount screens.
     */
    public List<CustomerPets> pets;
    /**
     * Babies from attached info or the session. In mode 4, `refreshPets` may add one synthetic
     * entry for the member's pregnancy status.
     */
    public List<CustomerBaby> babies;

    /**
     * The member's privilege cards. When choose is clicked they are copied to the session, and a
     * single card is stored automatically if none was picked.
     */
    private List<CustomerPrivilegeCardDto> privilegeCards;

    /**
     * Opens the pet detail in view mode (the last argument is false) for the clicked pet and its
     * type.
     */
    private CustomerPetsAdapter.PetClickListener petClickListener = new CustomerPetsAdapter.PetClickListener() {
        @Override
        public void onPetClick(CustomerPets customerPets, SdkPetType sdkPetType) {
            Logger2.debug("dvk", "pet onClick  === " + customerPets.getPetName());
            CustomerNavigator.showCustomerPetDetail((BaseActivity) getActivity(), customerPets, sdkPetType, customer.getUid(), false);
        }
    };

    /**
     * Routes baby clicks to `onBabyClick`.
     */
    private CustomerPetsAdapter.BabyClickListener babyListener = (baby) -> onBabyClick(baby);

    /**
     * Real babies open their detail. The synthetic preconception or pregnancy entry opens a status
     * panel instead, where the cashier can change the due date, add the born baby, or delete the
     * status.
     */
    private void onBabyClick(CustomerBaby baby) {
        // Only the synthetic entry built in `refreshPets` sets a pregnancy type, so a null type
        // marks a real baby.
        if (baby.getPregnancyType() == null) {
            ((BaseActivity) getActivity()).addFragment(CustomerBabyDetailFragment.newInstance(customer.getUid(), baby, false));
        } else {
            // 孕期、备孕
            CustomerBabyUpdatePregnancyTypeFragment fragment = CustomerBabyUpdatePregnancyTypeFragment.create(baby);
            // The primary action reopens the due-date picker. The secondary action opens a new
            // baby form, and its OK result clears the pregnancy status.
            fragment.setOnFunClickListener(new CustomerBabyUpdatePregnancyTypeFragment.OnFunClickListener() {
                @Override
                public void onPrimaryClick(CustomerBaby baby) {
                    showDueDatePicker();
                }

                @Override
                public void onSecondaryClick(CustomerBaby baby) {
                    // A null baby with true opens an empty form for a new baby. The result
                    // listener then resets the status.
                    BaseFragment f = CustomerBabyDetailFragment.newInstance(customer.getUid(), null, true);
                    f.setResultListener((resultCode, data) -> onPregnancyTypeResult(resultCode, data));
                    ((BaseActivity) getActivity()).addFragment(f);
                }

                @Override
                public void onDeleteConfirmed(CustomerBaby baby) {
                    // Deleting the status sends pregnancy type 0 with no date. The update response
                    // posts type 18, and the screen reloads.
                    CustomerApi.updateCustomerPregnancyType(customer, 0, null, tag);
                    addHandlerTag(tag + "customer-pregnancy-type-update");
                }
            });
            ((BaseActivity) getActivity()).addFragment(fragment);
        }
    }

    /**
     * Once the new baby is saved, the pregnancy status is cleared with type 0, so the synthetic
     * entry disappears after the reload.
     */
    private void onPregnancyTypeResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            CustomerApi.updateCustomerPregnancyType(customer, 0, null, tag);
            addHandlerTag(tag + "customer-pregnancy-type-update");
        }
    }

    /**
     * In mode 4, adds one synthetic baby for the member's pregnancy status, then shows the list or
     * the empty add prompt. A "more" area replaces the add icon when either list has more than
     * three entries.
     */
    private void refreshPets() {
        // 是否需要在宠物列表中展示宝宝
        if (AppSettings.posMode == 4 && customer.getPregnancyType() != null) {
            // `babies` can be the session's list, so the synthetic entry added below also appears
            // in the session.
            if (babies == null) {
                babies = new ArrayList<>();
            }

            // Type 1 is labelled with the preconception string. Type 2 uses the pregnancy string
            // and takes the expected birth date as its birthday.
            CustomerBaby preconceptionBaby = new CustomerBaby();
            Integer pregnancyType = customer.getPregnancyType();
            // Other type values leave the synthetic entry without a name or type.
            switch (pregnancyType) {
                case 1:
                    preconceptionBaby.setName(getString(R.string.baby_preconception));
                    preconceptionBaby.setPregnancyType(1);
                    break;
                case 2:
                    preconceptionBaby.setName(getString(R.string.baby_pregnancy));
                    preconceptionBaby.setPregnancyType(2);
                    preconceptionBaby.setBirthDay(customer.getChildbirthExceptedDate());
            }

            // Entries are matched by name, so repeated refreshes do not add the same status entry
            // twice.
            boolean alreadyExist = false;
            for (CustomerBaby baby : babies) {
                if (baby.getName().equals(preconceptionBaby.getName())) {
                    alreadyExist = true;
                }
            }

            // The entry is appended, so it shows after the real babies.
            if (!alreadyExist) {
                babies.add(preconceptionBaby);
            }
        }

        // The empty prompt shows only when both pets and babies are empty or null.
        if (!ListUtil.isNotEmpty(pets) && !ListUtil.isNotEmpty(babies)) {
            // 暂无宠物
            customerPetsRecyclerview.setVisibility(View.GONE);
            customerAddPetTv.setVisibility(View.VISIBLE);
        } else {
            // Both lists go to the adapter, which receives nulls as they are.
            customerPetsRecyclerview.setVisibility(View.VISIBLE);
            petsAdapter.setData(pets, babies);
            customerAddPetTv.setVisibility(View.GONE);

            // Example: four pets, or four babies, show the "more" area and hide the add icon.
            // Three or fewer of each keep the add icon.
            if ((pets != null && pets.size() > 3) || (babies != null && babies.size() > 3)) {
                customerPetOperaLl.setVisibility(View.VISIBLE);
                customerPetAdd.setVisibility(View.GONE);
            } else {
                customerPetOperaLl.setVisibility(View.GONE);
                customerPetAdd.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示添加宝宝菜单
     */
    private void showBabyMenu() {
        // The menu has three items: add baby info, set preconception, and set pregnancy.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_customer_add_baby_menu, null);
        TextView infoTv = (TextView) contentView.findViewById(R.id.info_tv);
        TextView preconceptionTv = (TextView) contentView.findViewById(R.id.preconception_tv);
        TextView pregnancyTv = (TextView) contentView.findViewById(R.id.pregnancy_tv);

        infoTv.setOnClickListener(v -> onAddBabyClick(v));
        preconceptionTv.setOnClickListener(v -> onPreconceptionClick(v));
        pregnancyTv.setOnClickListener(v -> onPregnancyClick(v));
        // The width comes from the `bottomButtonWidthLarge` dimension, and the height wraps the
        // content.
        popupWindow = new CustomPopupWindow(contentView, getDimenPx(R.dimen.bottomButtonWidthLarge), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The anchor is the add button inside the "more" area when that area is visible, otherwise
        // the add icon. The menu is shifted 56 dp to the left.
        popupWindow.showAsDropDown(customerPetOperaLl.getVisibility() == View.VISIBLE ? addPetBtn : customerPetAdd, ResourceUtil.dpToPx(getActivity(), -56f), 0);
    }

    /**
     * 显示会员操作菜单
     */
    private void showCustomerMenu(View anchorView) {
        // A null anchor means no menu is shown.
        if (anchorView == null) {
            return;
        }

        // The menu offers edit and history, plus a monitoring item that only POS mode 5 shows.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_customer_detail_menu, null);
        LinearLayout editLl = (LinearLayout) contentView.findViewById(R.id.edit_ll);
        LinearLayout historyLl = (LinearLayout) contentView.findViewById(R.id.history_ll);
        LinearLayout monitorLl = (LinearLayout) contentView.findViewById(R.id.monitor_ll);
        View dvMonitor = contentView.findViewById(R.id.monitor_dv);

        // The monitoring item and its divider are shown only in POS mode 5.
        if (AppSettings.posMode == 5) {
            monitorLl.setVisibility(View.VISIBLE);
            dvMonitor.setVisibility(View.VISIBLE);
        } else {
            monitorLl.setVisibility(View.GONE);
            dvMonitor.setVisibility(View.GONE);
        }

        editLl.setOnClickListener(v -> onMenuItemClick(v));
        historyLl.setOnClickListener(v -> onMenuItemClick(v));
        monitorLl.setOnClickListener(v -> onMenuItemClick(v));

        // Replaces any earlier popup kept in `popupWindow`, so the item handlers dismiss this one.
        popupWindow = new CustomPopupWindow(contentView, getDimenPx(R.dimen.pop_customer_detail_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        // 在POP上设置backgroundDrawable才有动画
        popupWindow.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColorCompat(android.R.color.transparent)));
        // 点击外部空白处关闭弹框
        popupWindow.setOutsideTouchable(true);
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        // 投影
        popupWindow.setElevation(10f);
        // Anchored under the action text with a fixed 90-pixel shift to the left, while the
        // activity background is dimmed to 0.1 alpha.
        popupWindow.showAsDropDown(action_1_tv, -90, 0);
        ((BaseActivity) getActivity()).setBackgroundAlpha(0.1f);
        // Full alpha is restored on dismiss only if the fragment is still attached to an activity.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).setBackgroundAlpha(1f);
                }
            }
        });
    }

    /**
     * Runs the chosen member-menu action, then dismisses the popup.
     */
    private void onMenuItemClick(View view) {
        switch (view.getId()) {
            case R.id.edit_ll:
                requestEditCustomer();
                break;
            case R.id.history_ll:
                ActivityLauncher.startCustomerRechargeHistory(getActivity(), customer, pets);
                break;
            case R.id.monitor_ll:
                CustomerNavigator.showVideoSurveillanceSetting((BaseActivity) getActivity(), customer.getUid());
                break;
        }

        // The popup is dismissed after any item, and also for an unknown view id.
        popupWindow.dismiss();
    }

    /**
     * Opens the member editor. The store setting must allow editing, and the logged-in cashier
     * needs the edit permission or a supervisor must verify it.
     */
    private void requestEditCustomer() {
        // The setting check comes first, so without it no permission dialog appears.
        if (!AppSettings.enableCustomerEdit) {
            showToast(getString(R.string.has_no_auth));
            return;
        }
        // The logged-in cashier's own permission is checked here, not the value cached in the
        // constructor.
        if (RamStatic.cashierData.getLoginCashier().hasAuth(1369619075620716937L)) {
            startEditActivity(customer);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1369619075620716937L);
            authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onVerified(SdkCashier cashier) {
                    startEditActivity(customer);
                }
            });
            authDialogFragment.showInFragment(this);
        }
    }

    private void onAddBabyClick(View view) {
        ((BaseActivity) getActivity()).addFragment(CustomerBabyDetailFragment.newInstance(customer.getUid(), null, false));
        // Opens an empty baby form (a null baby, not in update mode) before closing the menu.
        popupWindow.dismiss();
    }

    private void onPreconceptionClick(View view) {
        // 设置为备孕 不需要时间
        BaseDialogFragment preconceptionFragment = SimpleWarningDialogFragment.withMessageRes(R.string.baby_add_preconception_status);
        // Setting preconception needs no date. After confirmation, type 1 is sent with a null
        // date.
        preconceptionFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onConfirmed() {

            }

            @Override
            public void onResult(Intent intent) {
                // The update response posts type 18, which reloads the member so the synthetic
                // entry appears.
                CustomerApi.updateCustomerPregnancyType(customer, 1, null, tag);
                addHandlerTag(tag + "customer-pregnancy-type-update");
            }
        });
        preconceptionFragment.showInFragment(this);
        popupWindow.dismiss();
    }

    private void onPregnancyClick(View view) {
        // 设置为怀孕 需要预产期
        showDueDatePicker();
        // The menu closes right away while the date picker stays open.
        popupWindow.dismiss();
    }

    /**
     * Lets the cashier pick a due date and sends pregnancy type 2 with that date. It is used both
     * to set pregnancy and to change the date.
     */
    private void showDueDatePicker() {
        ValririoDatePicker dialogFragment = ValririoDatePicker.factory.newInstance(null, 3);
        dialogFragment.setCallback(new ValririoDatePicker.Callback2() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDateChosen(DateBean calendarDate) {
                // `getSolar` returns year, month and day at indexes 0, 1 and 2. `formatDate` turns
                // them into the date string that is sent.
                int[] ymd = calendarDate.getSolar();
                String dueDate = DateUtil.formatDate(ymd[0], ymd[1], ymd[2]);
                // The request tag is built inside `CustomerApi` from `tag`, which is why the
                // registered string is `tag` plus the fixed suffix.
                CustomerApi.updateCustomerPregnancyType(customer, 2, dueDate, tag);
                addHandlerTag(tag + "customer-pregnancy-type-update");
            }
        });
        dialogFragment.setTitle(R.string.baby_select_due_date);
        dialogFragment.showInFragment(this);
    }

    /**
     * When no member is selected for the sale, clears the local pass-product tables. In every case
     * it drops the shared static pass-product list.
     */
    @Override
    public void onDestroyView() {
        // A member who is still selected keeps the stored pass products for the sale.
        final SdkCustomer c = RamStatic.session.sellingData.customer;
        if (c == null) {
            // written from its callers; the cache is taken to be the pass-product rows this screen stores
            CustomerPassProductDao.getInstance().dropTable();
            CustomerPassProductItemDao.getInstance().reset();
        }

        // The static list is cleared whether or not a member is selected.
        checkedPassProducts = null;

        super.onDestroyView();
    }

    /**
     * Handles member events from other screens by type: reload the member, reload parts of the
     * attached info, take lists carried by the event, rebind an updated member, or reload the
     * discount times.
     */
    @Subscribe
    public void onCustomerEvent(CustomerEvent customerEvent) {
        int type = customerEvent.getType();

        boolean canUsePre;

        // Types 3 and 19 re-read the member and the coupons. Type 19 also reloads the shopping
        // cards, and the attached info reloads only when the five-minute cache does not apply.
        if (type == 3 || type == 19) {
            // 刷新上一次的信息
            String startTag = tag + "searchCustomers";
            CustomerApi.queryCustomerByUidSync(customer.getUid() + "", startTag);
            addHandlerTag(startTag);

            // The coupon query is delayed by 500 ms and runs through `refreshHandler`.
            refreshHandler.sendEmptyMessageDelayed(refreshMessageWhat, 500);
            if (type == 19) {
                startTag = tag + "getShoppingCard";
                CustomerApi.queryShoppingCards(customer.getUid(), startTag);
                addHandlerTag(startTag);
            }

            // The same cache test as in `onCreateView`: the same member, a matching or absent
            // lock, and a load within 300000 ms.
            if (customer.equals(RamStatic.session.sellingData.customer) && (RamStatic.session.sellingData.lockedCustomer == null || customer.equals(RamStatic.session.sellingData.lockedCustomer)) && (System.currentTimeMillis() - lastRefreshTime <= 300000L)) {
                canUsePre = true;
            } else {
                canUsePre = false;
            }

            if (!canUsePre) {
                // A partial reload with only the first two request flags set.
                CustomerApi.queryAttachedInfo(tag, customer.getUid(), 1, 1, 0, 0, 0, 0, 0, 0, 0);
                addHandlerTag(tag + "customerAttachedInfo");
            }
        } else if (type == 14 || type == 18) {
            // Types 14 and 18 reload the member and the full attached info with the loader shown.
            // Type 18 is the one posted after a pregnancy update.
            String startTag = tag + "searchCustomers";
            CustomerApi.queryCustomerByUidSync(customer.getUid() + "", startTag);
            addHandlerTag(startTag);

            startTag = tag + "customerAttachedInfo";
            CustomerApi.queryAttachedInfoDefault(tag, customer.getUid());
            addHandlerTag(startTag);

            showLoading();
        } else if (type == 12) {
            // Type 12 reloads the attached info with only the fifth request flag set.
            CustomerApi.queryAttachedInfo(tag, customer.getUid(), 0, 0, 0, 0, 1, 0, 0, 0, 0);
            addHandlerTag(tag + "customerAttachedInfo");

            showLoading();
        } else if (type == 16) {
            // Type 16 reloads the attached info with only the first request flag set.
            CustomerApi.queryAttachedInfo(tag, customer.getUid(), 1, 0, 0, 0, 0, 0, 0, 0, 0);
            addHandlerTag(tag + "customerAttachedInfo");

            showLoading();
        } else if (type == 6) {
            // Type 6 carries the new card list itself, so no request is needed.
            shoppingCards = customerEvent.getSdkShoppingCards();
            refreshShoppingCards();
        } else if (type == 5 || type == 8) {
            // Types 5 and 8 carry a new checked list. A null list keeps the old one but still
            // repaints the row.
            List<CheckedPassProduct> temp = customerEvent.getPassProducts();
            if (temp != null) {
                checkedPassProducts = temp;

                // The new list is shared with the session only when this member is the one
                // selected for the sale.
                SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;
                if (sdkCustomer != null && sdkCustomer.equals(customer)) {
                    RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                }
            }
            refreshPassProducts();
        } else if (type == 7) {
            // Type 7 rebinds the member carried by the event. A null member is ignored.
            SdkCustomer sdkCustomer = customerEvent.getSdkCustomer();

            if (sdkCustomer != null) {
                if (customer != null) {
                    // The incoming member may lack archives, so the current ones are copied onto
                    // it before it replaces `customer`. This keeps the attribute values when
                    // `bindCustomer` rebuilds the rows.
                    if (customer.getCustomerArchives() != null) {
                        customerEvent.getSdkCustomer().setCustomerArchives(customer.getCustomerArchives());
                    }
                }
                customer = sdkCustomer;

                bindCustomer(sdkCustomer);
            }
        } else if (type == 17) {
            // Type 17 reloads only the discount times, for example after the member's category
            // changed.
            String startTag = tag + "customerDiscountTimeDto";
            CustomerApi.queryCustomerDiscountTimes(startTag, customer.getUid());
            addHandlerTag(startTag);
            showLoading();
        }
    }

    /**
     * Reacts only to the "exPassProduct" loading event by reloading the pass products with that
     * event tag as the prefix.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String eventTag = loadingEvent.getTag();
        Logger2.debug("dvk", "*************** " + eventTag);
        // The registered tag is the event tag plus "customerAttachedInfo", not `tag` plus it.
        if ("exPassProduct".equals(eventTag)) {
            CustomerApi.queryAttachedInfo(eventTag, customer.getUid(), 1, 0, 0, 0, 0, 0, 0, 0, 0);
            addHandlerTag(eventTag + "customerAttachedInfo");
            showLoading();
        }
    }

    /**
     * On sale event type 2, makes this member the sale's member if none is selected yet, posts
     * type 0, and closes the screen in either case.
     */
    @Subscribe
    public void onSaleEvent(SaleEvent saleEvent) {
        Logger2.debug("CustomerDetailFragment onSaleEvent.type = " + saleEvent.getType());

        if (saleEvent.getType() == 2) {
            // An already selected member is kept. The screen still closes below.
            if (RamStatic.session.sellingData.customer == null) {
                // 更新会员卡信息
                CustomerEvent customerEvent = new CustomerEvent();
                // Lists that are null are not copied, so the session keeps what it had. The pass
                // products and tags are copied even when null.
                RamStatic.session.sellingData.customer = customer;
                RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                if (shoppingCards != null) {
                    RamStatic.session.sellingData.sdkShoppingCards = shoppingCards;
                }
                if (coupons != null) {
                    RamStatic.session.sellingData.coupons = coupons;
                }
                RamStatic.session.sellingData.customerTagMappings = tagMappings;

                customerEvent.setType(0);
                BusProvider.getInstance().post(customerEvent);
            }

            // The screen closes whether or not the member was taken over.
            finishFragment();
        }
    }

    /**
     * Starts a deposit for the product chosen in the search screen: it asks for a quantity, then a
     * note, and `showDepositInput` sends the deposit.
     */
    @Subscribe
    public void onSearchEvent(SearchEvent searchEvent) {
        Logger2.debug("dvk", ">>>>type === " + searchEvent.getType());

        // Hidden under the deposit screen, the detail leaves the exchange screen's search (also type 2) alone.
        if (searchEvent.getType() == 2 && !isHidden()) {
            // A search result without a product is ignored.
            Product product = searchEvent.getProduct();
            if (product != null) {
                // The product is kept in a field because the qty dialog, the note dialog and the
                // addDeposit response all need it.
                depositProduct = product;
                BlindHandoverDialogFragment dialogFragment = BlindHandoverDialogFragment.newInstanceWithTitle(
                        product.getSdkProduct().getName(),
                        getString(R.string.deposit_product_qty),
                        new BlindHandoverDialogFragment.QtyInputListener() {
                            @Override
                            public void onConfirm(String qty) {
                                Logger2.debug("dvk", "qty == " + qty);
                                // Text that is not a number becomes zero through
                                // `parseDecimalOrZero`.
                                depositProduct.setQty(AmountUtils.parseDecimalOrZero(qty));

                                // The base unit name, when found, is the unit shown in the success
                                // toast.
                                SyncProductUnit syncProductUnit = CustomerApi.getBaseSyncUnit(depositProduct.getSdkProduct());
                                if (syncProductUnit != null) {
                                    depositProduct.setProductUnitName(syncProductUnit.getName());
                                }

                                // The note dialog opens only after a quantity was confirmed.
                                // Closing the qty dialog ends the deposit.
                                showDepositInput();
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                // Shows the qty prompt under the product name, in red, with a warning for empty
                // input.
                dialogFragment.setTitleTextSize(getDimenPx(R.dimen.dp_16));
                dialogFragment.setAmountTextColor(R.color.color_red);
                dialogFragment.setEmptyMessage(getString(R.string.input_qty_warning));
                dialogFragment.showInFragment(this);
            }
        }
    }

    /**
     * Asks for a free-text note, then sends the deposit with it. The response is handled under the
     * addDeposit tag.
     */
    private void showDepositInput() {
        BaseDialogFragment dialogFragment = new CommInputDialog();
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() { }

            @Override
            public void onConfirmed() { }

            @Override
            public void onResult(Intent intent) {
                // The note is kept in `depositInput` so the success handler can print it on the
                // receipt.
                String input = intent.getStringExtra("input_result");
                depositInput = input;
                // 调用接口，进行存储记录
                String startTag = tag + "addDeposit";
                // Sends the product with the qty and unit set in the qty dialog, together with the
                // member uid and the note.
                CustomerApi.addProductDeposit(depositProduct, customer.getUid(), input, startTag);
                addHandlerTag(startTag);
                showLoading();
            }
        });
        dialogFragment.showInFragment(this);
    }

    // 退卡按钮设置
    private void refreshReturnCardButton() {
        // Only with `enableSyncOrder` is the button managed here. Otherwise it keeps its layout
        // state.
        if (AppSettings.enableSyncOrder) {
            returnCardBtn.setVisibility(View.VISIBLE);
            returnCardBtn.setText(R.string.return_card);

            // A null balance hides the button (INVISIBLE).
            BigDecimal money = customer.getMoney();
            // A positive balance enables return card. A negative balance on a member with credit
            // allowed (`getCredit() == 1`) relabels the button as payment. Zero or other negatives
            // hide it.
            if (money == null) {
                returnCardBtn.setVisibility(View.INVISIBLE);
            } else if (money.compareTo(BigDecimal.ZERO) > 0) {
                // 卡上有钱
                returnCardBtn.setEnabled(true);
            } else if (customer.getCredit() == 1 && money.compareTo(BigDecimal.ZERO) < 0) {
                // 卡客欠记录
                returnCardBtn.setEnabled(true);
                // The arrears case uses the same button, and `onReturnCardClick` sends it to the
                // recharge screen with the absolute amount.
                returnCardBtn.setText(R.string.payment);
            } else {
                // 卡上没有钱，不提供退卡功能
                returnCardBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Created on the first `refreshTags` call. Its presence shows that the spacing decoration was
     * already added.
     */
    private Drawable divider;

    /**
     * Refunds the suggested amount and removes the reward, crediting the first picked guider. It
     * posts one cash recharge whose response goes through the customerRecharge branch.
     */
    private void onRefundWithGuider(SuggestionRefundBalance suggestionRefundBalance, List guiders) {
        this.guiders = guiders;
        // With no guiders picked, uid 0 is sent.
        SdkGuider guider = null;
        if (ListUtil.isNotEmpty(guiders)) {
            guider = (SdkGuider) guiders.get(0);
        }

        // Example: a suggestion of 100 and a reward total of 30 send -100 and -30, so the balance
        // update applies both.
        refundChange = suggestionRefundBalance.getSuggestionRefundAmount().negate();

        // 赠送取反
        rewardChange = suggestionRefundBalance.getTotalRewardAmount().negate();

        // A fresh order number for this refund's receipt.
        orderNo = DateUtil.getNowDateTime();

        showLoadingMessageRes(R.string.return_card_ing);

        String startTag = tag + "customerRecharge";
        // Only the first guider is sent with the recharge. The full list is kept for the receipt.
        CustomerApi.rechargeByCash(customer, refundChange, rewardChange, orderNo, guider == null ? 0L : guider.getUid(), startTag);
        addHandlerTag(tag + "customerRecharge");

    }

    /**
     * Refunds through the per-log chain when `prepareRefunds` takes over. Otherwise it posts one
     * cash recharge that brings the whole balance to zero.
     */
    private void rechargeRefund(SuggestionRefundBalance suggestionRefundBalance) {
        // True means the chain started or was refused, so nothing more happens here.
        boolean b = prepareRefunds();
        if (b) {
            return;
        }

        // The suggested amount becomes the refund, and the rest of the balance is removed as the
        // reward change.
        refundChange = suggestionRefundBalance.getSuggestionRefundAmount().negate();
        // 赠送取反
        rewardChange = BigDecimal.ZERO;
        if (customer.getMoney() != null) {
            // Example: a balance of 150 and a suggestion of 100 give a refund of -100 and a reward
            // of -50. The handler then sets the balance to 0.
            rewardChange = customer.getMoney().subtract(suggestionRefundBalance.getSuggestionRefundAmount()).negate();
        }
        orderNo = DateUtil.getNowDateTime();

        showLoadingMessageRes(R.string.return_card_ing);
        String startTag = tag + "customerRecharge";
        // Uid 0 sends no guider for this path.
        CustomerApi.rechargeByCash(customer, refundChange, rewardChange, orderNo, 0L, startTag);
        addHandlerTag(tag + "customerRecharge");
    }

    /**
     * Opens the guider picker and refunds with the chosen guiders once they are picked.
     */
    private void showGuiderPicker(SuggestionRefundBalance suggestionRefundBalance) {
        // The second argument is the inverse of `enableWeightCheck`.
        PopupGuiderSelector popupGuiderSelector = PopupGuiderSelector.newInstance(null, !AppSettings.enableWeightCheck);
        popupGuiderSelector.setOnGuiderSelectedListener((list) -> onRefundWithGuider(suggestionRefundBalance, list));
        ((BaseActivity) getActivity()).addFragment(popupGuiderSelector);
    }

    /**
     * Called from the dialog's middle button, and leads to the guider picker.
     */
    private void showRefundFromGuider(SuggestionRefundBalance suggestionRefundBalance) {
        showGuiderPicker(suggestionRefundBalance);
    }

    /**
     * Asks for an extra confirmation when the suggested refund differs from the rechargeable
     * balance, then runs the normal refund.
     */
    private void confirmRefund(SuggestionRefundBalance suggestionRefundBalance) {
        // The listener is set right after `show`. Its result then runs `rechargeRefund`.
        BaseDialogFragment dialogFragment = WarningDialogFragment.withMessage(getString(R.string.return_charge_money_hint));
        dialogFragment.showInFragment(this);
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelled() { }

            @Override
            public void onConfirmed() { }

            @Override
            public void onResult(@Nullable Intent data) {
                rechargeRefund(suggestionRefundBalance);
            }
        });
    }

    /**
     * 退卡：退会员余额
     */
    private void onReturnCardClick() {
        // A positive balance asks the server for the suggested refund. Zero or a negative balance
        // opens the recharge screen with the absolute amount, which clears arrears.
        if (customer.getMoney().compareTo(BigDecimal.ZERO) > 0) {
            showLoading();
            CustomerApi.calculateSuggestionRefundBalance(customer.getUid(), tag + "CAL_SUGGEST_REFUND_BALANCE");
            addHandlerTag(tag + "CAL_SUGGEST_REFUND_BALANCE");
        } else {
            // 客欠流程
            startCardReturn(AmountUtils.formatDefault(customer.getMoney().abs()));
        }
    }

    /**
     * One handler for every button on the screen. It first rejects fast repeat clicks and clears
     * the recharge type, then dispatches on the view id.
     */
    @OnClick({R.id.buy_pass_product_btn, R.id.buy_shopping_card_btn, R.id.recharge_btn, R.id.renew_btn, R.id.update_btn, R.id.exchange_btn, R.id.add_point_btn, R.id.back_tv, R.id.choose_btn, R
            .id.balance_details, R.id.return_card_btn, R.id.tag_edit_btn, R.id.pass_product_check_btn, R.id.pass_product_detail_btn, R.id.shopping_card_check_btn, R.id.shopping_card_detail_btn,
            R.id.customer_detail_deposit_in, R.id.customer_detail_deposit_out,
            R.id.recharge_new_btn, R.id.card_to_card_recharge_btn, R.id.add_pet_btn, R.id.more_pet_btn, R.id.help_tv, R.id.buy_gift_package_btn, R.id.action_1_tv, R.id.discount_times_detail_btn,
            R.id.prepaidcard_recharge_btn, R.id.coupon_check_btn, R.id.customer_pet_add, R.id.customer_pets_ll,
            R.id.partner_sign_btn, R.id.privilege_card_ll, R.id.password_edit_btn, R.id.pass_product_consume_btn, R.id.shopping_card_consume_btn})
    public void onClick(View view) {
        // Programmatic clicks elsewhere call `ClickGuard.reset()` first, so this guard does not
        // swallow them.
        if (ClickGuard.isFastClick()) {
            return;
        }
        // 如果是点击其他的按钮，会将小按钮的选择失去
        rechargeType = null;
        // Some cases open other screens through `CustomerNavigator`, and others run the flows
        // defined in this fragment.
        switch (view.getId()) {
            case R.id.help_tv:
                ResourceUtil.showHelp((BaseActivity) getActivity());
                break;
            // Mode 5 opens the pet list, and mode 4 opens the baby list. Other modes do nothing.
            case R.id.more_pet_btn:
                switch (AppSettings.posMode) {
                    case 5:
                        CustomerNavigator.showCustomerPetList((BaseActivity) getActivity(), customer.getUid(), pets);
                        break;
                    case 4:
                        BaseFragment f = CustomerBabyListFragment.Companion.newInstance(customer.getUid(), babies);
                        ((BaseActivity) getActivity()).addFragment(f);
                        break;
                }
                break;
            // Three views share one action. Mode 5 opens a new pet form, and mode 4 opens the baby
            // add menu.
            case R.id.add_pet_btn:
            case R.id.customer_pet_add:
            case R.id.customer_pets_ll:
                switch (AppSettings.posMode) {
                    case 5:
                        CustomerNavigator.showCustomerPetDetail((BaseActivity) getActivity(), null, null, customer.getUid(), true);
                        break;
                    case 4:
                        showBabyMenu();
                        break;
                }
                break;
            // Opens the card-to-card recharge and records a counter event for the selected sale
            // member.
            case R.id.card_to_card_recharge_btn:
                CustomerNavigator.showCard2CardRecharge((BaseActivity) getActivity(), customer);
                StayTimeTracker.getInstance().reportCounter(11000006L, RamStatic.session.sellingData.customer);
                break;

            // Opens the privilege-card picker. The choice comes back through
            // `onPrivilegeCardSelected`.
            case R.id.privilege_card_ll:
                CustomerNavigator.showPrivilegeCard((BaseActivity) getActivity(), customer, (picked, privilegeCard) -> onPrivilegeCardSelected(picked, privilegeCard));
                break;
            // With table transfer enabled, shows the deposit history. Otherwise it opens product
            // search type 2, whose result arrives in `onSearchEvent`.
            case R.id.customer_detail_deposit_in:
                if (AppSettings.enableTableTransfer) {
                    ActivityLauncher.startDepositHistory((BaseActivity) getActivity(), customer.getUid());
                } else {
                    CustomerNavigator.showSearch((BaseActivity) getActivity(), 2);
                }
                break;
            case R.id.customer_detail_deposit_out:
                CustomerNavigator.showCustomerDeposit((BaseActivity) getActivity(), customer);
                break;
            // A new-card recharge needs a null or zero balance. It then sets type 1 and
            // deliberately falls through into the normal recharge case below.
            case R.id.recharge_new_btn:
                // A non-zero balance blocks the new-card recharge with a toast.
                BigDecimal money1 = customer.getMoney();
                if (money1 == null || money1.compareTo(BigDecimal.ZERO) == 0) {
                    rechargeType = 1;
                } else {
                    showToastRes(R.string.can_not_take_card_recharge);
                    return;
                }
            // Reached directly, or through the fall-through above with `rechargeType` already set
            // to 1.
            case R.id.recharge_btn:
                // 普通充值且会员卡余额为 0 时提示
                if (AppSettings.depositRule != null) {
                    // Under a deposit rule, a plain recharge (type null or 0) on an empty card is
                    // refused, so an empty card must use the new-card recharge.
                    if (rechargeType == null || rechargeType.intValue() == 0) {
                        BigDecimal money = customer.getMoney();
                        if (money == null || money.compareTo(BigDecimal.ZERO) == 0) {
                            showToastRes(R.string.can_not_continue_recharge);
                            return;
                        }
                    }
                }

                // If the store setting applies and another store created the card, a non-zero
                // balance only shows a toast. A zero balance offers to move the card to this store
                // first.
                if (AppSettings.enablePrintTitle && customer.getCreateUserId() != RamStatic.sdkUser.getId()) {
                    // The store move is offered only when the balance is null or zero.
                    if (customer.getMoney() != null && customer.getMoney().compareTo(BigDecimal.ZERO) != 0) {
                        showToastRes(R.string.customer_recharge_only_in_created_store);
                    } else {
                        // 提醒：只能在开卡门店充值
                        BaseDialogFragment recharge = WarningDialogFragment.withMessageRes(R.string.customer_change_store_to_current_to_recharge_warning);
                        // On OK, the card's creating store is changed. The response handler then
                        // clicks recharge again.
                        recharge.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onCancelled() {

                            }

                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onResult(Intent intent) {
                                // This tag has no `tag` prefix, and `onHttpResponse` matches it
                                // literally.
                                String startTag = "updateCreateUserIdToCurrentUserId";
                                CustomerApi.updateCreateUserId(startTag, customer.getUid(), RamStatic.cashierUid(), AmountUtils.generateLongId());
                                // The tag is added to `handlerTags` directly instead of through
                                // `addHandlerTag`.
                                handlerTags.add(startTag);

                                showLoadingMessageRes(R.string.customer_change_store_to_current_to_recharge_loading);
                            }

                        });
                        recharge.showInFragment(this);
                    }
                    return;
                }
                // 储值卡快捷充值
                if (authorized) {
                    // The recharge screen receives the current shopping cards and the recharge
                    // type, which is 1 only on the new-card path.
                    CustomerNavigator.showCustomerRechargeWithCards((BaseActivity) getActivity(), customer, shoppingCards, rechargeType);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onVerified(SdkCashier cashier) {
                            CustomerNavigator.showCustomerRechargeWithCards((BaseActivity) getActivity(), customer, shoppingCards, rechargeType);
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            case R.id.return_card_btn:
                onReturnCardClick();
                break;
            case R.id.back_tv:
                finishFragment();
                break;
            // Toggles selection. If this member is already selected, the state is cleared when not
            // locked and type 1 is posted. Otherwise the member and all loaded lists are copied
            // into the session and type 0 is posted.
            case R.id.choose_btn:
                // 选择这个会员
                CustomerEvent customerEvent = new CustomerEvent();
                // If a locked member exists, its state is kept, but type 1 is still posted.
                if (customer.equals(RamStatic.session.sellingData.customer)) {
                    if (RamStatic.session.sellingData.lockedCustomer == null) {
                        RamStatic.session.clearCustomerState();
                    }
                    customerEvent.setType(1);
                } else {
                    // The session lists are overwritten with this screen's lists. Null shopping
                    // cards, coupons, pets and babies leave the session values in place.
                    RamStatic.session.sellingData.customer = customer;
                    RamStatic.session.sellingData.checkedPassProducts = checkedPassProducts;
                    RamStatic.session.sellingData.customerTagMappings = tagMappings;

                    if (shoppingCards != null) {
                        RamStatic.session.sellingData.sdkShoppingCards = shoppingCards;
                    }
                    if (coupons != null) {
                        RamStatic.session.sellingData.coupons = coupons;
                    }
                    // 宠物更新
                    if (pets != null) {
                        RamStatic.session.sellingData.pets = pets;
                    }
                    // 宝宝信息更新
                    if (babies != null) {
                        RamStatic.session.sellingData.babies = babies;
                    }

                    RamStatic.session.sellingData.privilegeCardDtos = privilegeCards;
                    // If no card was picked and the member has exactly one privilege card, that
                    // card is stored for the sale automatically.
                    if (!privilegeCardPicked) {
                        // 没有选择会员卡时，只有一张会员卡则直接使用
                        if (ListUtil.isNotEmpty(privilegeCards) && privilegeCards.size() == 1) {
                            PrivilegeCardKt.storePrivilegeCards(privilegeCards);
                        }
                    }

                    // 折扣次数
                    RamStatic.session.sellingData.customerDiscountTime = discountTime;

                    // 使用促销规则折扣次数
                    RamStatic.session.sellingData.discountTimes = promotionRuleTimes;

                    // Type 0 marks a new selection. Auto pay is requested only with
                    // `enablePrintBarcode` on and `autoPayOnResume` set.
                    customerEvent.setType(0);
                    // The same condition as in `onDataReady` carries over to the receiving screen.
                    customerEvent.setAutoPay(AppSettings.enablePrintBarcode && autoPayOnResume);
                }
                // The screen is closed before the event is posted, so receivers act after this
                // screen is gone.
                finishFragment();
                BusProvider.getInstance().post(customerEvent);
                break;
            // Point exchange opens only inside the rule's allowed dates. Otherwise a toast
            // explains why it is refused.
            case R.id.exchange_btn:
                if (PointRuleUtil.INSTANCE.isWithinLimitDate()) {
                    CustomerNavigator.showPointExchange((BaseActivity) getActivity(), customer);
                } else {
                    showToastRes(R.string.can_not_exchange_point_now);
                }
                break;
            case R.id.add_point_btn:
                CustomerNavigator.showPointAdd((BaseActivity) getActivity(), customer);
                break;
            case R.id.balance_details:
                BaseFragment f = PopBalanceDetailsFragment.newInstance(customer);
                ((BaseActivity) getActivity()).addFragment(f);
                break;
            case R.id.update_btn:
                CustomerNavigator.showCustomerUpgradeDefault((BaseActivity) getActivity(), customer);
                break;
            // The tag editor opens only when local tags exist. Saved mappings update this screen
            // and the session, and the row is repainted.
            case R.id.tag_edit_btn:
                // With no tags defined, a single-button warning is shown and the method returns.
                if (CustomerTagDao.getInstance().count() > 0) {
                    PopTagEditFragmentNew popTagEditFragment = PopTagEditFragmentNew.newInstance(customer, tagMappings);
                    popTagEditFragment.setOnTagsSavedListener(new PopTagEditFragment.TagsSavedListener() {
                        @Override
                        public void onTagsSaved(List<CustomerTagMapping> customerTagMappings) {
                            tagMappings = customerTagMappings;
                            RamStatic.session.sellingData.customerTagMappings = customerTagMappings;

                            refreshTags();
                        }
                    });

                    // Reuses the local `f` declared in the balance-details case, because all cases
                    // share one switch scope.
                    f = popTagEditFragment;
                } else {
                    WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessageRes(R.string.tag_hint);
                    warningDialogFragment.setHideCancel(true);
                    warningDialogFragment.showInFragment(this);
                    return;
                }
                ((BaseActivity) getActivity()).addFragment(f);
                break;
            // Both buttons open the pass-product list. `onPassProductResult` reloads the data when
            // request code 1 comes back.
            case R.id.pass_product_detail_btn:
            case R.id.pass_product_check_btn:
                // The callback receives a request code and data and passes them to
                // `onPassProductResult`.
                CustomerNavigator.showPassProductList((BaseActivity) getActivity(), customer, (requestCode, data) -> onPassProductResult(requestCode, data));
                break;
            case R.id.shopping_card_detail_btn:
            case R.id.shopping_card_check_btn:
                CustomerNavigator.showCustomerShoppingCards((BaseActivity) getActivity(), customer, shoppingCards);
                break;

            // Buying a shopping card, a pass product or a gift package all follow the same
            // pattern: the cached permission, or otherwise an auth dialog before the screen opens.
            case R.id.buy_shopping_card_btn:
                if (authorized) {
                    CustomerNavigator.showBuyShoppingCard((BaseActivity) getActivity(), customer);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onVerified(SdkCashier cashier) {
                            CustomerNavigator.showBuyShoppingCard((BaseActivity) getActivity(), customer);
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            case R.id.buy_pass_product_btn:
                if (authorized) {
                    CustomerNavigator.showBuyPassProduct((BaseActivity) getActivity(), customer);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onVerified(SdkCashier cashier) {
                            CustomerNavigator.showBuyPassProduct((BaseActivity) getActivity(), customer);
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            // The gift-package case uses the same permission code as card recharge and card
            // purchase.
            case R.id.buy_gift_package_btn:
                if (authorized) {
                    CustomerNavigator.showBuyGiftPackage((BaseActivity) getActivity(), customer);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1376285462371437378L);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onVerified(SdkCashier cashier) {
                            CustomerNavigator.showBuyGiftPackage((BaseActivity) getActivity(), customer);
                        }
                    });
                    authDialogFragment.showInFragment(this);
                }
                break;
            // Renewal opens the upgrade screen with mode 1. The button is shown by `bindCustomer`
            // for paid members close to expiry.
            case R.id.renew_btn:
                CustomerNavigator.showCustomerUpgrade((BaseActivity) getActivity(), customer, 1, false);
                break;
            case R.id.discount_times_detail_btn:
                CustomerNavigator.showDiscountHistory((BaseActivity) getActivity(), customer, pets);
                break;
            // Opens prepaid-card recharge for this member as a fragment on the activity.
            case R.id.prepaidcard_recharge_btn:
                BaseFragment fragment = PrepaidCardRechargeFragment.Companion.newInstance(customer);
                ((BaseActivity) getActivity()).addFragment(fragment);
                break;
            case R.id.action_1_tv:
                showCustomerMenu(action_1_tv);
                break;
            case R.id.coupon_check_btn:
                CustomerNavigator.showCustomerCoupons((BaseActivity) getActivity(), coupons);
                break;
            // Fetches a partner login token and then opens the partner page. The permission is
            // checked live here, or verified through the auth dialog.
            case R.id.partner_sign_btn:
                // This permission is not cached in a field, unlike the one checked in the
                // constructor.
                if (RamStatic.hasCashierAuth(1635845133418500281L)) {
                    showLoading();

                    // 获取登录伙伴OAuth的token
                    String startTag = tag + "partner-oauth-token";
                    LoginUrls.oauthTokenRequest(startTag);
                    addHandlerTag(startTag);
                } else {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1635845133418500281L);
                    authDialogFragment.showInFragment(this);
                    authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onVerified(SdkCashier cashier) {
                            showLoading();
                            String startTag = tag + "partner-oauth-token";
                            LoginUrls.oauthTokenRequest(startTag);
                            addHandlerTag(startTag);
                        }
                    });

                }
                break;
            // The password screen returns the new password under the extra "password" for request
            // code 1001.
            case R.id.password_edit_btn:
                startActivityForResult(new Intent(requireActivity(), CustomerPasswordSettingActivity.class), 1001);
                break;
        }
    }

    /**
     * Records whether a card was picked and which one, then reloads the attached info. Its
     * response runs `selectCustomerAfterCardChoice` when a card was picked.
     */
    private void onPrivilegeCardSelected(boolean picked, CustomerPrivilegeCardVO privilegeCard) {
        privilegeCardPicked = picked;
        // A null card leaves `privilegeCardUid` as it was before.
        if (privilegeCard != null) {
            privilegeCardUid = privilegeCard.getUid();
        }

        // 获取最新的会员信息
        showLoading();
        CustomerApi.queryAttachedInfoDefault(tag, customer.getUid());
        addHandlerTag(tag + "customerAttachedInfo");
    }

    /**
     * Stores the picked card for the sale, resets the selling state, and then either closes the
     * screen (if the member is still selected) or selects the member through the choose button.
     */
    private void selectCustomerAfterCardChoice() {
        // 根据卡挑选会员
        ArrayList<CustomerPrivilegeCardDto> privilegeCards = new ArrayList<>();
        // The card is looked up in the session list written by the attached-info response just
        // before this runs. With no uid, an empty list is stored.
        if (privilegeCardUid != null) {
            for (CustomerPrivilegeCardDto customerPrivilegeCardDto : RamStatic.session.sellingData.privilegeCardDtos) {
                if (customerPrivilegeCardDto.getUid() == privilegeCardUid.longValue()) {
                    privilegeCards.add(customerPrivilegeCardDto);
                    break;
                }
            }
        }

        // Stores the matching card, or an empty list when no uid was set.
        PrivilegeCardKt.storePrivilegeCards(privilegeCards);

        // This reset runs before the member check. The check then decides between closing the
        // screen and running the choose click.
        RamStatic.session.resetSelling();
        // If the member is still selected after the reset, the screen only closes. Otherwise the
        // choose click copies the lists and posts type 0.
        if (customer.equals(RamStatic.session.sellingData.customer)) {
            finishFragment();
        } else {
            chooseBtn.performClick();
        }
    }

    /**
     * Request code 1 from the pass-product list means the data changed, so the attached info is
     * reloaded with the loader shown.
     */
    private void onPassProductResult(int requestCode, Intent data) {
        if (requestCode == 1) {
            showLoading();
            CustomerApi.queryAttachedInfoDefault(tag, customer.getUid());
            addHandlerTag(tag + "customerAttachedInfo");
        }
    }

    /**
     * Returning false leaves back handling to the hosting activity.
     */
    @Override
    public boolean handleBackPressed() {
        return false;
    }

    /**
     * Closes through the activity's back press, then reports RESULT_CANCELED to any result
     * listener. Both steps are skipped when the fragment is no longer active.
     */
    private void finishFragment() {
        if (isActive()) {
            // Callers that rely on closing, such as the deposit and sale handlers, get no effect
            // once the fragment is inactive.
            getActivity().onBackPressed();
            dispatchActivityResult(Activity.RESULT_CANCELED, null);
        }
    }

    /**
     * Must be set before the loads finish, because `onDataReady` reads it once when the data is
     * ready.
     */
    public void setChooseOnResume(boolean b) {
        this.chooseOnResume = b;
    }

    /**
     * Read both in `onDataReady` and when the choose click builds its event.
     */
    public void setAutoPayOnResume(boolean b) {
        autoPayOnResume = b;
    }

    /**
     * Paints every profile field from the given member, sets the button states that depend on it,
     * loads the photo, and rebuilds the attribute rows.
     */
    private void bindCustomer(SdkCustomer sdkCustomer) {
        Logger2.debug("setCustomerData = " + sdkCustomer);
        numberTv.setText(sdkCustomer.getNumber());
        nameTv.setText(sdkCustomer.getName());
        phoneTv.setText(sdkCustomer.getTel());
        balanceTv.setText(AmountUtils.formatDefault(sdkCustomer.getMoney()));
        refreshSubsidy(sdkCustomer);
        pointTv.setText(AmountUtils.formatDefault(sdkCustomer.getPoint()));
        SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
        levelTv.setText(sdkCustomerCategory == null ? ResourceUtil.getStringRes(R.string.null_str) : sdkCustomerCategory.getName());
        discountTv.setText(sdkCustomerCategory == null ? AmountUtils.formatDefault(sdkCustomer.getDiscount()) : AmountUtils.formatDefault(sdkCustomerCategory.getDiscount()));
        String birthday = sdkCustomer.getBirthday();
        if (!StringUtil2.isEmpty(birthday)) {
            // Birthday and expiry strings longer than 10 characters are cut to their first 10,
            // which drops any time part of a date-time string.
            if (birthday.length() > 10) {
                birthday = birthday.substring(0, 10);
            }
        }
        birthdayTv.setText(birthday);
        // The renew button is shown only when the expiry had a time part (it was longer than 10
        // characters), is within 30 days, and the member is a paid member.
        String expireDate = sdkCustomer.getExpiryDate();
        if (!StringUtil2.isEmpty(expireDate)) {
            if (expireDate.length() > 10) {
                expireDate = expireDate.substring(0, 10);
                try {
                    // Dates already in the past give 30 or fewer days too, so expired paid members
                    // also see renew. The button is never hidden here.
                    if (DateUtil.getDaysFromToday(expireDate) <= 30) {
                        // A parse failure only prints the stack trace and leaves renew as it was.
                        if (sdkCustomer.getIsPayMember() == 1) {
                            renewBtn.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        expiryDateTv.setText(expireDate);

        // The created date keeps only the part before the first space. A null date shows empty
        // text.
        String startDateTime = sdkCustomer.getCreatedDate();
        if (startDateTime != null) {
            startDateTime = startDateTime.split(" ")[0];
            startDatetimeTv.setText(startDateTime);
        } else {
            startDatetimeTv.setText("");
        }

        emailTv.setText(sdkCustomer.getEmail());
        customerCreateUserCompanyTv.setText(sdkCustomer.getCreateUserCompany());
        addressTv.setText(sdkCustomer.getAddress());
        remarkTv.setText(sdkCustomer.getRemarks());
        creditTv.setText(ResourceUtil.getStringRes(sdkCustomer.getCredit() == 1 ? R.string.allow : R.string.not_allow));
        qqTv.setText(sdkCustomer.getQq());

        // The choose button reads "cancel selection" for the sale's current member, and "select"
        // for anyone else.
        if (sdkCustomer.equals(RamStatic.session.sellingData.customer)) {
            chooseBtn.setText(R.string.cancel_selection);
        } else {
            chooseBtn.setText(R.string.select_customer);
        }
        // Exchange needs a point rule with exchange type 2 and a positive point balance.
        CustomerPointRule customerPointRule = RamStatic.customerPointRule;
        if (customerPointRule != null && customerPointRule.getPointExchangeType() == 2
                && sdkCustomer.getPoint().compareTo(BigDecimal.ZERO) > 0) {
            exchangeBtn.setVisibility(View.VISIBLE);
        } else {
            exchangeBtn.setVisibility(View.GONE);
        }

        // The password icon is set only when a password exists. Nothing here resets it when there
        // is none.
        if (!TextUtils.isEmpty(sdkCustomer.getPassword())) {
            passwordIv.setImageResource(R.drawable.customer_password_small);
        }

        customerNiv.setDefaultImageResId(R.drawable.customer_img);
        customerNiv.setErrorImageResId(R.drawable.customer_img);

        loadPhoto(sdkCustomer);

        refreshReturnCardButton();
        // With store info off, the add-point button is GONE when exchange is visible and INVISIBLE
        // otherwise. With store info on, it stays visible.
        int state = View.VISIBLE;
        // 是否展示添加积分 按钮
        if (!AppSettings.enableStoreInfo) {
            // INVISIBLE keeps the button's space in the row when exchange is hidden.
            state = exchangeBtn.getVisibility() == View.VISIBLE ? View.GONE : View.INVISIBLE;
        }
        addPointBtn.setVisibility(state);

        // Rebuilds the attribute rows, because archives may have changed with the new member
        // object.
        loadAttributes();

        // 是否显示生日提醒
        llBirthday.setVisibility(!settings.AppSettings.isCustomerBirthdayNotification() || sdkCustomer.getBirthday() == null || !sdkCustomer.getBirthday().contains(DateUtil.getMonthDay()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Loads the photo from the store image base URL plus the member's path. An empty path sets a
     * null URL, so the default image is shown.
     */
    private void loadPhoto(SdkCustomer sdkCustomer) {
        String photoPath = sdkCustomer.getPhotoPath();
        if (StringUtil2.isNotEmpty(photoPath)) {
            // The path is appended directly to the base URL, without adding a separator.
            String photoUrl = ApiConfig.storeImgUrl + photoPath;
            customerNiv.setImageUrl(photoUrl, ManagerApp.getImageLoader());
        } else {
            customerNiv.setImageUrl(null, ManagerApp.getImageLoader());
        }
    }

}
