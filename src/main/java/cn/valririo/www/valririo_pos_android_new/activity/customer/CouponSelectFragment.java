/*
 * Shows a picker for the promotion coupons of the current sale, filled from the session's coupon
 * list, from codes typed or scanned into the input box, and from locally stored custom-code
 * coupons. A code goes through startValidCoupon, which sets couponType from the checked radio
 * button. Type 0 sends one validation request, whose answer returns through the Otto bus to
 * onHttpRespond. For type 3, the keyword is first resolved by the server into a batch of codes.
 * Those codes are then checked one after another, with outerCodeCounts as bookkeeping and
 * updateJalsaLioStatus moving the batch forward. OK sends the selection for batch validation; on
 * success it is written back to the session, a SaleEvent is posted and the fragment closes.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import app.callback.ResultCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.selling.CouponHelper;
import com.squareup.otto.Subscribe;
import app.callback.ApiRequest;
import flags.AppFlags;
import log.Logger2;
import api.CouponApi;
import cn.valririo.www.mo.jalsaLio.ThirdCouponTypeResponse;
import app.jalsazo.CustomerApi;
import app.ui.ResourceUtil;
import app.db.PromotionCouponTable;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.main.QrCodeFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.DispatchKeyEventEditText;
import cn.valririo.www.valririo_pos_android_new.view.EmptyView;
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.ProductUtilKt;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.InputValidator;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.BaseRecyclerViewAdapter;
import cn.valririo.www.vo.BatchValidPromotionCouponResponse;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：选择优惠券
 */

public class CouponSelectFragment extends BaseFragment {

    /**
     * Visible in general mode and hidden in code mode; onClick switches it together with the
     * adapter.
     */
    @BindView(R.id.search_layout)
    LinearLayout search_layout;

    @BindView(R.id.back_iv)
    ImageView backIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.coupon_selected_count_tv)
    TextView couponSelectedCountTv;

    @BindView(R.id.coupons_recycle_view)
    RecyclerView couponsRecycleView;

    @BindView(R.id.empty_view)
    EmptyView emptyView;

    @BindView(R.id.coupon_select_ll)
    LinearLayout couponSelectLl;

    /**
     * Receives typed text, keyboard events and scanner input; the scanner result arrives through
     * the listener set with setMyKeyListenter in onCreateView.
     */
    @BindView(R.id.input_tv)
    DispatchKeyEventEditText inputTv;

    /**
     * startValidCoupon reads this button and douyin_coupon_rb to choose couponType 0 or 3 before
     * any request is sent.
     */
    @BindView(R.id.general_coupon_rb)
    RadioButton general_coupon_rb;

    @BindView(R.id.douyin_coupon_rb)
    RadioButton douyin_coupon_rb;

    @BindView(R.id.scan_ll)
    LinearLayout scanLl;

    @BindView(R.id.bottom_rl)
    LinearLayout bottomRl;

    @BindView(R.id.cancel_btn)
    Button cancelBtn;

    @BindView(R.id.ok_btn)
    Button okBtn;

    @BindView(R.id.select_customer_tv)
    TextView selectCustomerTv;

    @BindView(R.id.select_customer_btn)
    Button selectCustomerBtn;

    /**
     * Hidden whenever a validation starts, and also in the no-customer layout.
     */
    @BindView(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    @BindView(R.id.coupon_type_ll)
    LinearLayout coupon_type_ll;

    @BindView(R.id.coupon_type_dv)
    View coupon_type_dv;

    /**
     * Detail panel shown in place of couponSelectLl; close_ib checks whether this panel is visible
     * to decide between closing the detail and leaving the fragment.
     */
    @BindView(R.id.coupon_detail_sv)
    ScrollView couponDetailSv;

    @BindView(R.id.coupon_detail_code_tv)
    TextView couponDetailCodeTv;

    @BindView(R.id.coupon_detail_name_tv)
    TextView couponDetailNameTv;

    @BindView(R.id.coupon_detail_expiry_date_tv)
    TextView couponDetailExpiryDateTv;

    @BindView(R.id.coupon_detail_rang_tv)
    TextView couponDetailRangTv;

    @BindView(R.id.coupon_detail_desc_tv)
    TextView couponDetailDescTv;

    /**
     * Shows coupons in general mode. Only one of the two adapters is attached to
     * couponsRecycleView at a time, depending on mode.
     */
    private CouponAdapter couponAdapter;

    /**
     * Shows codeCoupons in code mode, with per-row quantity controls.
     */
    private CodeCouponAdapter codeCouponAdapter;

    /**
     * General-mode list. New entries are inserted at index 0, so the newest appear first. initData
     * may replace this list with a new object, which is why the adapter is given it again through
     * setDataList.
     */
    private List<CustomerPromotionCoupon> coupons = new ArrayList<>();

    /**
     * Coupons the OK button submits. In code mode the same coupon can appear several times
     * (onAddClick adds copies), and countSelected counts them by equals. On success this same list
     * object becomes the session's coupon list.
     */
    private List<CustomerPromotionCoupon> selectedCoupons = new ArrayList<>(1);

    /**
     * Holds coupons accepted during an outer batch until updateJalsaLioStatus finds no pending
     * code and moves them into coupons; cleared at the start of each batch and after that move.
     */
    private List<CustomerPromotionCoupon> outerCoupons = new ArrayList<>(4);

    /**
     * Filled from the session in initData and used only as input to filterValidCouponsDefault.
     */
    private List<CustomerCoupon> customerCoupons = new ArrayList<>();

    /**
     * Filled once in initData from the local coupon table, with the coupon's custom code as the
     * code of each entry.
     */
    private List<CustomerPromotionCoupon> codeCoupons = new ArrayList<>();

    private final int generalMode = 0;

    private final int codeMode = 1;

    /**
     * Starts in generalMode; changed only by the radio-button cases of onClick, and read by
     * refreshListVisibility and initData.
     */
    private int mode = 0;

    /**
     * 0 for the general path, 3 for the douyin_coupon_rb path, 5 when the looked-up source type
     * counts as outer. onHttpRespond reads it when the answer arrives, so it must be set before
     * the request goes out; it is also stored on each coupon built from an answer.
     */
    private int couponType = 0;

    /**
     * Only the coupon whose code equals this value is pre-selected when an outer batch returns
     * several codes.
     */
    private String firstOuterCode;

    /**
     * Maps each code of the current outer batch to 0 (pending), 1 (accepted) or -1 (rejected). It
     * stays null until the first batch and is replaced by each new batch.
     */
    private HashMap<String, Integer> outerCodeCounts;

    /**
     * Set by the source-type lookup and copied onto every coupon built in onHttpRespond, general
     * ones included, so it keeps the last looked-up value.
     */
    private int sourceType;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance uses it too.
     */
    public CouponSelectFragment() {
        // Required empty public constructor
        animType = 4;
    }

    /**
     * Error path of the OK-button batch validation. Only the loading state and a toast change;
     * selectedCoupons and the session stay as they were, so the cashier can retry.
     */
    private void onValidCouponError(VolleyError volleyError) {
        hideLoading();

        showToastRes(R.string.valid_coupon_fail);
    }

    /**
     * Second step of the outer-code flow, run after getCouponSourceType. The result gives
     * sourceType. If that type counts as an outer source, couponType becomes 5; otherwise it
     * keeps the value set by startValidCoupon. The server is then asked which codes the keyword
     * expands to. Every returned code is entered in outerCodeCounts with status 0 (pending).
     * Checking starts with the first code, which is also remembered as the one to pre-select.
     */
    private void validateJalsaLio(String keyword, ApiRespondData coupons) {
        if (!isActive()) {
            return;
        }

        if (coupons.isSuccess()) {
            sourceType = ((ThirdCouponTypeResponse) coupons.getResult()).getSourceType();

            if (ProductUtilKt.isOuterSourceType(sourceType)) {
                couponType = 5;
            }

            // Asks which codes the keyword stands for, passing the couponType and sourceType just
            // settled; the answer is an array of code strings.
            CouponApi.instance.findCoupons(keyword, couponType, sourceType, null)
                    .setSuccessListener(new Response.Listener<ApiRespondData<String[]>>() {
                        @Override
                        public void onResponse(ApiRespondData<String[]> apiRespondData) {
                            if (!isActive()) {
                                return;
                            }

                            hideLoading();

                            Logger2.info("validJalsaLio: " + apiRespondData.getRaw());
                            if (apiRespondData.isSuccess()) {
                                String[] outerCodes = apiRespondData.getResult();
                                // An empty or missing array ends the flow here. outerCodeCounts
                                // keeps its old contents and no code is validated.
                                if (outerCodes == null || outerCodes.length <= 0) {
                                    showToast(getString(R.string.coupon_info_error, keyword));
                                    return;
                                }

                                // Duplicate codes in the array collapse into one key. HashMap
                                // iteration does not follow array order, so after the first code
                                // the next pending code chosen by updateJalsaLioStatus may come
                                // from anywhere in the batch. Example: ["A","B","C"] becomes {A:0,
                                // B:0, C:0}; A is checked first, then B or C.
                                outerCodeCounts = new HashMap<>(outerCodes.length);
                                for (String code : outerCodes) {
                                    outerCodeCounts.put(code, 0);
                                }

                                firstOuterCode = outerCodes[0];
                                validateOuterCode(firstOuterCode);
                            } else {
                                showToast(apiRespondData.getAllErrorMessage());
                            }
                        }
                    })
                    .setErrorListener(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            if (!isActive()) {
                                return;
                            }

                            hideLoading();
                            showToastRes(R.string.net_error_warning);
                        }
                    });
        } else {
            // The source-type lookup answered but reported failure, so no batch is created and its
            // message is shown.
            hideLoading();
            showToast(coupons.getAllErrorMessage());
        }

    }

    /**
     * Transport failure of the source-type lookup; no batch is created and the previous
     * outerCodeCounts stays as it was.
     */
    private void onJalsaLioError(VolleyError volleyError) {
        if (!isActive()) {
            return;
        }

        hideLoading();
        showToastRes(R.string.net_error_warning);
    }

    /**
     * Puts session coupons at the top of the list when they are not already in it (by equals) and
     * either were added by hand or the sale has no customer. Each one is inserted at index 0, so
     * the later session entries end up above the earlier ones.
     */
    private void addManualCoupons() {
        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            for (CustomerPromotionCoupon cpc : RamStatic.session.sellingData.customerCoupons) {
                if (!coupons.contains(cpc) &&
                        (cpc.isManualAdd() || RamStatic.session.sellingData.customer == null)) {
                    coupons.add(0, cpc);
                }
            }
        }
    }

    /**
     * Posting the focus request lets it run after the current message, so earlier setText or
     * visibility changes are applied before the box takes focus. Nothing is posted once the
     * fragment is inactive.
     */
    private void focusInput() {
        if (isActive()) {
            inputTv.post(new Runnable() {
                @Override
                public void run() {
                    inputTv.requestFocus();
                }
            });
        }
    }

    /**
     * The trimmed and stripped copy is used only to decide whether anything was entered. The
     * untouched box text is what goes to startValidCoupon. Example: input made only of quote marks
     * strips to empty and shows the input_first toast, while " A1 " passes the check and is sent
     * with its spaces.
     */
    private void onSearchClick() {
        String str = inputTv.getText().toString().trim();
        str = str.replace("'", "").replace("\"", "").replace("\n", "").replace(
                "\r",
                "");
        if (StringUtil2.isNotEmpty(str)) {
            keyboardFl.setVisibility(View.GONE);
            startValidCoupon(inputTv.getText().toString());
        } else {
            showToastRes(R.string.input_first);
        }
    }

    /**
     * The count includes duplicates, so a code coupon added three times shows as 3.
     */
    private void refreshSelectedCount() {
        int count = selectedCoupons.size();
        if (count == 0) {
            couponSelectedCountTv.setText("");
        } else {
            couponSelectedCountTv.setText(getString(R.string.select_coupon_count, count));
        }
    }

    /**
     * Switches between the list panel and the detail panel. Hiding also hides backIv; showing does
     * not touch it, so callers make it visible themselves. When coupon is non-null its promotion
     * coupon is read without a null check.
     */
    private void showCouponDetail(boolean show, CustomerPromotionCoupon coupon) {

        if (show) {
            couponSelectLl.setVisibility(View.GONE);
            couponDetailSv.setVisibility(View.VISIBLE);

            if (coupon != null) {
                SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();

                couponDetailCodeTv.setText(coupon.getCode());
                couponDetailNameTv.setText(promotionCoupon.getName());

                String range = CustomerApi.getCouponUsageDescription(promotionCoupon.getUid());
                couponDetailRangTv.setText(range != null ? range : "");

                // The description is cleared when null, so no text from an earlier coupon remains.
                if (promotionCoupon.getDescription() != null) {
                    couponDetailDescTv.setText(promotionCoupon.getDescription());
                } else {
                    couponDetailDescTv.setText("");
                }

                couponDetailExpiryDateTv.setText(CustomerApi.getCouponValidPeriod(coupon));
            } else {
                couponDetailCodeTv.setText("");
                couponDetailNameTv.setText("");
                couponDetailExpiryDateTv.setText("");
                couponDetailRangTv.setText("");
                couponDetailDescTv.setText("");
            }
        } else {
            backIv.setVisibility(View.GONE);
            couponSelectLl.setVisibility(View.VISIBLE);
            couponDetailSv.setVisibility(View.GONE);
        }

    }

    /**
     * couponType is set before the request because onHttpRespond reads it on the answer. With
     * neither radio button checked, a fixed toast is shown and no request is sent.
     */
    private void startValidCoupon(String keyword) {
        Logger2.info("startValidCoupon keyword = " + keyword);

        if (general_coupon_rb.isChecked()) {
            couponType = 0;
            validateOuterCode(keyword);
        } else if (douyin_coupon_rb.isChecked()) {
            couponType = 3;
            validateCodeCoupon(keyword);
        } else {
            showToast("暂不支持");
        }
    }

    /**
     * Records the result for key, which callers pass as 1 or -1; a key not yet in the map is added
     * with that status. It then looks for any code still at 0. If none is left, the batch ends:
     * loading is hidden and the buffered coupons go to the top of the list. Otherwise the next
     * pending code is validated after 50 ms on the UI thread. Example: {A:1, B:-1} has nothing
     * pending, so the batch ends; {A:1, B:0} schedules B. With no batch (null map) nothing
     * happens.
     */
    private void updateJalsaLioStatus(String key, int status) {
        if (outerCodeCounts != null) {
            outerCodeCounts.put(key, status);

            String pendingKey = null;
            for (String k : outerCodeCounts.keySet()) {
                Integer s = outerCodeCounts.get(k);
                if (s != null && s == 0) {
                    pendingKey = k;
                    break;
                }
            }

            if (pendingKey == null) {
                hideLoading();
                coupons.addAll(0, outerCoupons);
                couponAdapter.setDataList(coupons);
                couponsRecycleView.setAdapter(couponAdapter);

                // Cleared only after addAll has copied the entries, so the list keeps the coupons
                // while the buffer starts empty for the next batch.
                outerCoupons.clear();
            } else {
                String finalPendingKey = pendingKey;
                inputTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        validateOuterCode(finalPendingKey);
                    }
                }, 50L);
            }
        }
    }

    /**
     * The buffer is cleared before the lookup, so leftovers from an earlier batch cannot be shown
     * with this one. Loading stays visible until the lookup chain answers.
     */
    private void validateCodeCoupon(String keyword) {
        showLoading();
        outerCoupons.clear();

        CouponApi.instance.getCouponSourceType(keyword, null)
                .setSuccessListener(data -> validateJalsaLio(keyword, data))
                .setErrorListener(e -> onJalsaLioError(e));
    }

    /**
     * The answer does not come back to this method. It is posted on the bus and reaches
     * onHttpRespond, which accepts it only because this tag is in handlerTags. Every code shares
     * the same tag, so onHttpRespond tells codes apart by couponType and the request's "code"
     * entry.
     */
    private void validateOuterCode(String code) {
        String tag = this.tag + "valid-coupon";
        CustomerApi.validatePromotionCoupon(code, tag);
        addHandlerTag(tag);

        showLoading();
    }

    /**
     * Chooses one of three layouts: in general mode with no customer, a prompt to pick a customer;
     * otherwise the list with cancel and OK when the current mode's list has entries, or the empty
     * view when it has none. Code mode shows its list whether or not a customer is set.
     */
    private void refreshListVisibility() {
        if (mode == generalMode && RamStatic.session.sellingData.customer == null) {
            couponsRecycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            bottomRl.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
            selectCustomerTv.setVisibility(View.VISIBLE);
            selectCustomerBtn.setVisibility(View.VISIBLE);
            keyboardFl.setVisibility(View.GONE);
            couponSelectedCountTv.setText("");
        } else {
            selectCustomerTv.setVisibility(View.GONE);
            selectCustomerBtn.setVisibility(View.GONE);

            if ((mode == generalMode && coupons.size() > 0) || (mode == codeMode && codeCoupons.size() > 0)) {
                couponsRecycleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                bottomRl.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                okBtn.setVisibility(View.VISIBLE);
            } else {
                couponsRecycleView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyImageResource(R.drawable.ic_empty_status);
                emptyView.setEmptyText(getString(R.string.customer_no_coupon_tip));
                bottomRl.setVisibility(View.GONE);
            }

            refreshSelectedCount();
        }
    }

    /**
     * Wraps the single coupon in a list so findOverLimitCoupons can check it. When the coupon is
     * over its usage limit, a warning without a cancel button shows its name, limit and used
     * count, and true is returned; the caller must then stop handling it.
     */
    public static boolean showInvalidCouponWarning(SdkPromotionCoupon promotionCoupon, BaseActivity activity) {
        List<SdkPromotionCoupon> couponList = new ArrayList<>(1);
        couponList.add(promotionCoupon);

        List<SdkPromotionCoupon> invalidCoupons = CouponHelper.findOverLimitCoupons(couponList);
        if (!invalidCoupons.isEmpty()) {
            SdkPromotionCoupon coupon = invalidCoupons.get(0);
            WarningDialogFragment wdf = WarningDialogFragment.withMessage(ResourceUtil.getFormattedString(R.string.invalid_coupon_warning,
                    coupon.getName(), coupon.getUsageLimitTimes(), coupon.getCustomerAlreadyUsedCodeCount()));
            wdf.setHideCancel(true);
            wdf.showInActivity(activity);
            return true;
        }

        return false;
    }

    /**
     * Counts entries in selectedCoupons that equal coupon, so copies added by onAddClick are
     * included. Example: [X, Y, X] gives 2 for X.
     */
    private int countSelected(CustomerPromotionCoupon coupon) {
        List<CustomerPromotionCoupon> sameTypeCoupons = new ArrayList<>();
        for (CustomerPromotionCoupon cpc : selectedCoupons) {
            if (coupon.equals(cpc)) {
                sameTypeCoupons.add(cpc);
            }
        }
        return sameTypeCoupons.size();
    }

    /**
     * When the coupon is already selected, every equal entry is removed, not just one; the loop
     * walks a copy so removing from selectedCoupons does not break the iteration. Example: [X, X,
     * Y] toggled on X becomes [Y]; [Y] toggled on X becomes [Y, X].
     */
    private void toggleSelected(CustomerPromotionCoupon coupon) {
        if (selectedCoupons.contains(coupon)) {
            for (CustomerPromotionCoupon cpc : new ArrayList<>(selectedCoupons)) {
                if (coupon.equals(cpc)) {
                    selectedCoupons.remove(cpc);
                }
            }
        } else {
            selectedCoupons.add(coupon);
        }
    }

    private void initEmptyView() {
        emptyView.setEmptyImageResource(R.drawable.ic_empty_status);
        emptyView.setEmptyText(getString(R.string.customer_no_coupon_tip));
        emptyView.setEmptyTextColor(R.color.title_text);
        emptyView.setEmptyTextSize(20);

    }

    /**
     * Must run before initData, which hands data to couponAdapter. Both adapters are created here,
     * but only couponAdapter is attached at first because mode starts in general mode.
     */
    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        couponsRecycleView.setLayoutManager(linearLayoutManager);

        couponsRecycleView.addItemDecoration(new RecyclerViewItemDecoration(ResourceUtil.resolveThemeAttr(getActivity(), R.attr.gray08), 1, ResourceUtil.dipToPixels(60)));
        couponAdapter = new CouponAdapter(coupons, couponsRecycleView);
        codeCouponAdapter = new CodeCouponAdapter(codeCoupons, couponsRecycleView);
        couponAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The row's coupon is converted before the selection check, so selection is
                // compared by equals on the converted object; a null result makes the click do
                // nothing. The else branch adds one entry and remove drops only the first equal
                // one, so a row toggles a single copy.
                CustomerPromotionCoupon cpc = CustomerApi.toPromotionCoupon(coupons.get(position));
                if (cpc != null) {
                    if (selectedCoupons.contains(cpc)) {
                        selectedCoupons.remove(cpc);
                    } else {
                        selectedCoupons.add(cpc);
                    }

                    // Only the clicked row is redrawn, which is enough to update its selection
                    // icon.
                    couponAdapter.notifyItemChanged(position);
                    refreshSelectedCount();
                }
            }
        });

        couponsRecycleView.setAdapter(couponAdapter);
    }

    /**
     * Fills the lists and sets the first layout. Everything already in the session is
     * pre-selected, even when no customer is set and the general list stays hidden. The scan
     * button's visibility is decided later, when the camera count arrives through the callback.
     */
    private void initData() {
        ClickGuard.queryCameraCount(count -> updateScanVisibility(count));
        keyboardFl.setVisibility(View.GONE);

        if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
            selectedCoupons.addAll(RamStatic.session.sellingData.customerCoupons);
        }

        if (mode == generalMode && RamStatic.session.sellingData.customer == null) {
            couponsRecycleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            bottomRl.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
            selectCustomerTv.setVisibility(View.VISIBLE);
            selectCustomerBtn.setVisibility(View.VISIBLE);
            keyboardFl.setVisibility(View.GONE);

        } else {
            selectCustomerTv.setVisibility(View.GONE);
            selectCustomerBtn.setVisibility(View.GONE);

            if (ListUtil.isNotEmpty(RamStatic.session.sellingData.customerCoupons)) {
                customerCoupons.addAll(RamStatic.session.sellingData.customerCoupons);
            }

            if (ListUtil.isNotEmpty(customerCoupons)) {
                // coupons is replaced by a new list here, so couponAdapter sees it only after
                // setDataList below.
                coupons = CustomerApi.filterValidCouponsDefault(customerCoupons);
            }

            addManualCoupons();

            if (coupons.size() > 0) {
                couponsRecycleView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                bottomRl.setVisibility(View.VISIBLE);
                cancelBtn.setVisibility(View.VISIBLE);
                okBtn.setVisibility(View.VISIBLE);

                couponAdapter.setDataList(coupons);
                couponsRecycleView.setAdapter(couponAdapter);
            } else {
                couponsRecycleView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setEmptyImageResource(R.drawable.ic_empty_status);
                emptyView.setEmptyText(getString(R.string.customer_no_coupon_tip));
                bottomRl.setVisibility(View.GONE);
            }

            refreshSelectedCount();
        }

        // Both placeholders get the same timestamp, so the query keeps coupons that are enabled,
        // have custom codes on, and have startDate <= now <= endDate.
        String nowText = DateUtil.getNowDateTime();

        List<SdkPromotionCoupon> customesCoupons = PromotionCouponTable.getInstance().findCoupons(
                "enable=1 and enableCustomCode=" + 1
                        + " and ?>=startDate and ?<=endDate", new String[]{nowText, nowText});
        if (ListUtil.isNotEmpty(customesCoupons)) {
            for (SdkPromotionCoupon sdkPromotionCoupon : customesCoupons) {
                CustomerPromotionCoupon CustomerPromotionCoupon = new CustomerPromotionCoupon.Builder(sdkPromotionCoupon.getCustomCode(), sdkPromotionCoupon).create();
                codeCoupons.add(CustomerPromotionCoupon);
            }
        }

        coupon_type_ll.setVisibility(View.VISIBLE);
        coupon_type_dv.setVisibility(View.VISIBLE);

        // The radio group is always shown, but the douyin_coupon_rb button only when
        // AppSettings.douyinCouponEnabled is set.
        douyin_coupon_rb.setVisibility(AppSettings.douyinCouponEnabled ? View.VISIBLE : View.GONE);
        resetInput();
    }

    /**
     * The count comes from the queryCameraCount callback, which can arrive after the view is gone;
     * hence the isActive check. The scan button shows only when the camera is not disabled and the
     * count is above zero.
     */
    private void updateScanVisibility(int audioCount) {
        if (isActive()) {
            if (!AppFlags.DISABLE_CAMERA && audioCount > 0) {
                scanLl.setVisibility(View.VISIBLE);
            } else {
                scanLl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Splits the server answers into usable coupons (canUse and a coupon present) and the rest,
     * which go into the list the OK click created. If any are unusable, one dialog lists them as
     * "code: message" lines with no trailing newline, and the selection is kept. Otherwise the
     * usable coupons are checked against usage limits: with none over, the selection is saved to
     * the session and the fragment closes; else the first over-limit coupon is reported. Loading
     * is hidden on every path.
     */
    private void onBatchValidated(List<BatchValidPromotionCouponResponse> invalidResponses, ApiRespondData<BatchValidPromotionCouponResponse[]> apiRespondData) {
        if (apiRespondData.isSuccess()) {
            BatchValidPromotionCouponResponse[] validResponses = apiRespondData.getResult();
            List<SdkPromotionCoupon> coupons = new ArrayList<>(validResponses.length);
            for (BatchValidPromotionCouponResponse response : validResponses) {
                if (response.getCanUse() && response.getSdkPromotionCoupon() != null) {
                    coupons.add(response.getSdkPromotionCoupon());
                } else {
                    invalidResponses.add(response);
                }
            }

            if (invalidResponses.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < invalidResponses.size(); i++) {
                    BatchValidPromotionCouponResponse response = invalidResponses.get(i);
                    sb.append(response.getCode());
                    sb.append(": ");
                    sb.append(response.getValidateErrorMsg());
                    if (i != invalidResponses.size() - 1) {
                        sb.append("\n");
                    }
                }

                WarningDialogFragment wdf = WarningDialogFragment.withMessage(sb.toString());
                wdf.setHideCancel(true);
                wdf.showInFragment(CouponSelectFragment.this);
            } else {
                List<SdkPromotionCoupon> invalidCoupons = CouponHelper.findOverLimitCoupons(coupons);
                if (invalidCoupons.isEmpty()) {
                    // The same list object is stored, not a copy; the SaleEvent posted next tells
                    // listeners the coupons changed.
                    RamStatic.session.sellingData.customerCoupons = selectedCoupons;

                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(2);
                    BusProvider.getInstance().post(saleEvent);
                    getActivity().onBackPressed();
                } else {
                    SdkPromotionCoupon coupon = invalidCoupons.get(0);
                    CustomerPromotionCoupon cpc = new CustomerPromotionCoupon.Builder(coupon.getCustomCode(), coupon).create();
                    long alreadySelectedCount;
                    // A null used count counts as 0. Example: used 2 with 1 copy selected gives 3;
                    // used null with 2 copies selected gives 2.
                    if (coupon.getCustomerAlreadyUsedCodeCount() == null) {
                        alreadySelectedCount = countSelected(cpc);
                    } else {
                        alreadySelectedCount = coupon.getCustomerAlreadyUsedCodeCount() + countSelected(cpc);
                    }
                    WarningDialogFragment wdf = WarningDialogFragment.withMessage(getString(R.string.invalid_coupon_new_warning,
                            coupon.getName(), coupon.getUsageLimitTimes(), alreadySelectedCount));
                    wdf.setHideCancel(true);
                    wdf.showInFragment(CouponSelectFragment.this);
                }
            }
        } else {
            showToast(apiRespondData.getAllErrorMessage());
        }

        hideLoading();
    }

    /**
     * The first switch handles the mode radio buttons before the fast-click guard, so a mode
     * switch is never throttled. Those ids then reach the second switch only to fall to default.
     * douyin_coupon_rb and general_coupon_rb both lead to general mode, and comment_coupon_rb
     * leads to code mode.
     */
    @OnClick({R.id.back_iv, R.id.select_customer_btn, R.id.scan_ll, R.id.search_btn,
            R.id.clear_ib, R.id.douyin_coupon_rb, R.id.general_coupon_rb, R.id.comment_coupon_rb,
            R.id.ok_btn, R.id.cancel_btn, R.id.close_ib})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.comment_coupon_rb:
                // Clicking the mode that is already active returns at once, also skipping the
                // second switch.
                if (mode == codeMode) {
                    return;
                }

                mode = codeMode;
                refreshListVisibility();
                search_layout.setVisibility(View.GONE);

                // The adapter is swapped after refreshListVisibility has chosen the layout from
                // codeCoupons; notifyDataSetChanged redraws rows whose selection may have changed
                // in the other mode.
                couponsRecycleView.setAdapter(codeCouponAdapter);
                codeCouponAdapter.notifyDataSetChanged();
                focusInput();

                break;

            case R.id.douyin_coupon_rb:
            case R.id.general_coupon_rb:
                if (mode == generalMode) {
                    return;
                }

                mode = generalMode;
                refreshListVisibility();
                search_layout.setVisibility(View.VISIBLE);

                couponsRecycleView.setAdapter(couponAdapter);
                couponAdapter.notifyDataSetChanged();
                focusInput();

                break;
        }

        // 防止重复点击
        if (ClickGuard.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.back_iv:
                // Restores the list header that the row arrow replaced with the detail title, then
                // shows the list panel again.
                titleTv.setText(getString(R.string.select_coupon));
                couponSelectedCountTv.setVisibility(View.VISIBLE);

                refreshSelectedCount();
                showCouponDetail(false, null);
                break;

            case R.id.cancel_btn:
                // Cancel sets the session list to null, not just empties it, so coupons applied
                // earlier are dropped as well; the event tells listeners before the fragment
                // closes.
                RamStatic.session.sellingData.customerCoupons = null;

                SaleEvent saleEvent = new SaleEvent();
                saleEvent.setType(2);
                BusProvider.getInstance().post(saleEvent);

                getActivity().onBackPressed();
                break;

            case R.id.ok_btn:
                // With nothing selected there is no request and the session is unchanged; only
                // Cancel clears it.
                if (ListUtil.isNotEmpty(selectedCoupons)) {
                    showLoadingMessageRes(R.string.valid_coupon_ing);

                    // Codes are sent in selection order, and a coupon selected several times is
                    // sent once per copy.
                    List<String> couponCodes = new ArrayList<>(selectedCoupons.size());
                    for (CustomerPromotionCoupon coupon : selectedCoupons) {
                        couponCodes.add(coupon.getCode());
                    }

                    // A fresh list per click, captured by the lambda, so invalid answers from an
                    // earlier OK do not show up again.
                    List<BatchValidPromotionCouponResponse> invalidCouponResponses = new ArrayList<>();

                    ApiRequest<BatchValidPromotionCouponResponse[]> apiRequest = CustomerApi.batchValidatePromotionCoupons(couponCodes, tag + "batch-valid-coupon");
                    apiRequest.setSuccessListener(data -> onBatchValidated(invalidCouponResponses, data))
                            .setErrorListener(e -> onValidCouponError(e));
                } else {
                    showToastRes(R.string.select_coupon_first);
                }
                break;

            case R.id.clear_ib:
                inputTv.setText("");
                focusInput();
                break;


            case R.id.close_ib:
                // A first press closes an open detail panel; only a press with the list showing
                // hides the keyboard and leaves.
                if (couponDetailSv.getVisibility() == View.VISIBLE) {
                    showCouponDetail(false, null);
                } else {
                    ClickGuard.hideKeyboard(inputTv);
                    getActivity().onBackPressed();
                }
                break;

            case R.id.scan_ll:
                // This setting blocks the scanner with a toast. Otherwise the camera check runs,
                // and on success a QrCodeFragment opens if the fragment is still active.
                if (AppSettings.faceDetectLockCamera) {
                    showToastRes(R.string.face_detect_lock_camera);
                } else {
                    ResourceUtil.checkCamera((BaseActivity) getActivity(), new ResultCallback() {
                        @Override
                        public void success() {
                            if (isActive()) {
                                QrCodeFragment qrCodeFragment = QrCodeFragment.newInstance(3);
                                addContent(qrCodeFragment);
                            }
                        }

                        @Override
                        public void error(String resultMsg) {
                        }
                    });
                }
                break;

            case R.id.search_btn:
                onSearchClick();
                break;

            case R.id.select_customer_btn:
                // Shown only in the no-customer layout; it just pops back.
                getActivity().onBackPressed();
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are bound and the bus registered before the init methods, so onHttpRespond and
        // onKeyboardEvent can reach bound views. initRecyclerView runs before initData because
        // initData uses couponAdapter.
        rootView = inflater.inflate(R.layout.fragment_coupon_select, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        initRecyclerView();
        initEmptyView();
        initData();

        inputTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after each change, since setText from keyboard
                // events or scans leaves it at the start. setSelection does not change the text,
                // so it does not call this watcher again.
                if (inputTv.length() > 0) {
                    inputTv.setSelection(inputTv.length());
                }
            }
        });

        // Scanner or hardware key input. It is ignored while loading, so a second scan cannot
        // start an overlapping check. A non-empty scan is replaced by the box's content when that
        // content passes InputValidator.isValid.
        inputTv.setMyKeyListenter(new DispatchKeyEventEditText.ResultListener() {
            @Override
            public void onResult(String source) {
                if (loadingShown) {
                    return;
                }

                Logger2.info("myKeyListenter keyword = " + source);

                String keyword = source;

                // An empty scan result (for example a bare Enter) falls back to what is already in
                // the box.
                if (StringUtil2.isEmpty(source)) {
                    keyword = inputTv.getText().toString();
                } else {
                    String inputStr = inputTv.getText().toString();
                    // Example: the box holds text that passes InputValidator.isValid, and a scan
                    // delivers other text; the box text is validated and also written back.
                    if (StringUtil2.isNotEmpty(inputStr) && InputValidator.isValid(inputStr)) {
                        keyword = inputStr;
                    }
                    inputTv.setText(keyword);
                }

                if (StringUtil2.isNotEmpty(keyword)) {
                    keyboardFl.setVisibility(View.GONE);
                    startValidCoupon(keyword);
                } else {
                    showToastRes(R.string.input_first);
                }

                // Focus goes back to the box so the next scan lands in it.
                focusInput();
            }
        });

        inputTv.requestFocus();

        // Both visible mode buttons get the bold-when-checked style.
        ResourceUtil.setBoldOnCheck(general_coupon_rb);
        ResourceUtil.setBoldOnCheck(douyin_coupon_rb);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            Logger2.info("onHiddenChanged requestFocus");
            resetInput();
        }

    }

    @Subscribe
    public void onHttpRespond(ApiRespondData resp) {

        if (!isActive()) {
            return;
        }

        if (!handlerTags.contains(resp.getTag())) {
            return;
        }

        String rollBackCode = null;

        // For type 0, the code is whatever the box holds now, and loading ends here. For outer
        // types, the code is read from the request itself, and loading stays until
        // updateJalsaLioStatus finishes the batch.
        if (couponType == 0) {
            rollBackCode = inputTv.getText().toString();
            hideLoading();
        } else {
            rollBackCode = (String) resp.getRequestMap().get("code");
        }

        if (resp.isSuccess()) {
            SdkPromotionCoupon sdkPromotionCoupon = (SdkPromotionCoupon) resp.getResult();

            // An over-limit coupon ends here. An outer code is marked -1 so the batch can still
            // move on.
            if (showInvalidCouponWarning(sdkPromotionCoupon, (BaseActivity) requireActivity())) {
                if (couponType == 3 || couponType == 5) {
                    updateJalsaLioStatus(rollBackCode, -1);
                }
                return;
            }

            SdkPromotionCoupon.SimpleCodeInfo simpleCodeInfo = sdkPromotionCoupon.getSimpleCodeInfo();

            // Only when the setting is on and code info is present. An owner uid of null or 0
            // means no owner. Any other uid needs a current customer whose uid matches, otherwise
            // the coupon is refused, and an outer code is marked -1.
            if (AppSettings.checkCouponCustomer && simpleCodeInfo != null) {
                Long createdByCustomerUid = simpleCodeInfo.getCreatedByCustomerUid();
                if (createdByCustomerUid != null) {
                    if (createdByCustomerUid != 0) {
                        if (RamStatic.session.sellingData.customer == null) {
                            showToastRes(R.string.coupon_need_customer);
                            focusInput();
                            if (couponType == 3 || couponType == 5) {
                                updateJalsaLioStatus(rollBackCode, -1);
                            }
                            return;
                        } else if (createdByCustomerUid != RamStatic.session.sellingData.customer.getUid()) {
                            showToastRes(R.string.coupon_need_customer);
                            focusInput();
                            if (couponType == 3 || couponType == 5) {
                                updateJalsaLioStatus(rollBackCode, -1);
                            }
                            return;
                        }
                    }
                }
            }

            // A coupon from an outer source that was entered on the general path is either sent
            // again down the outer path or refused. performClick checks douyin_coupon_rb, so
            // startValidCoupon then picks type 3 for the same code.
            boolean isDouyinCoupon = simpleCodeInfo != null && simpleCodeInfo.getSourceType() != null
                    && ProductUtilKt.isOuterSourceType(simpleCodeInfo.getSourceType())
                    && couponType == 0;
            if (isDouyinCoupon) {
                if (AppSettings.douyinCouponEnabled) {
                    showToastResDuration(R.string.douyin_coupon_warning, 1);
                    douyin_coupon_rb.performClick();
                    startValidCoupon(rollBackCode);
                } else {
                    showToastRes(R.string.douyin_coupon_warning2);
                    focusInput();
                }
                return;
            }

            Logger2.debug("chl", "sdkPromotionCoupon  ====== " + sdkPromotionCoupon.getName());
            // Income data is filled on the server's coupon before it is wrapped, so the new entry
            // carries it.
            ProductUtilKt.fillCouponIncome(sdkPromotionCoupon);
            CustomerPromotionCoupon newCoupon = new CustomerPromotionCoupon.Builder(true, rollBackCode, sdkPromotionCoupon).create();
            newCoupon.setType(couponType);
            newCoupon.setSourceType(sourceType);
            // contains uses equals, so a coupon already listed is selected and scrolled to instead
            // of being added twice.
            if (!coupons.contains(newCoupon)) {

                // The first accepted coupon can arrive while the empty view or the no-customer
                // prompt is shown, so the list layout is turned on here.
                if (couponsRecycleView.getVisibility() != View.VISIBLE) {
                    couponsRecycleView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    bottomRl.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                    okBtn.setVisibility(View.VISIBLE);
                    selectCustomerBtn.setVisibility(View.GONE);
                    selectCustomerTv.setVisibility(View.GONE);
                }
                // 多张外部券时只默认选中第一张
                if (couponType == 0 || (rollBackCode != null && rollBackCode.equals(firstOuterCode))) {
                    selectedCoupons.add(0, newCoupon);
                }

                // Coupons of type 0 are shown at once. Outer coupons are held in outerCoupons
                // until updateJalsaLioStatus sees that the whole batch is done.
                if (couponType == 0) {
                    coupons.add(0, newCoupon);

                    couponAdapter.setDataList(coupons);
                    couponsRecycleView.setAdapter(couponAdapter);
                } else {
                    outerCoupons.add(newCoupon);
                }

                inputTv.setText("");
            } else {
                // For an outer code already in the list, nothing goes into outerCoupons; the code
                // is still counted as accepted below.
                if (!selectedCoupons.contains(newCoupon)) {
                    selectedCoupons.add(0, newCoupon);

                    couponAdapter.notifyDataSetChanged();
                    inputTv.setText("");
                }
                // The index is looked up in coupons, so the scroll only happens when the coupon is
                // listed there (-1 otherwise).
                int index = coupons.indexOf(newCoupon);
                Logger2.debug("chl", "coupon index ===" + index);
                if (index != -1) {
                    couponsRecycleView.smoothScrollToPosition(index);
                }
            }

            // Only the outer types 3 and 5 take part in the batch bookkeeping. This step is
            // reached only when the coupon passed the earlier checks; those checks mark the code
            // -1 before returning.
            if (couponType == 3 || couponType == 5) {
                updateJalsaLioStatus(rollBackCode, 1);
            }
        } else {
            // A failed code is cleared from the box on every failure branch.
            inputTv.setText("");

            // A transport error shows the network toast. For outer types the code is then marked
            // -1, so the batch can still finish.
            if (resp.getVolleyError() != null) {
                showToastRes(R.string.net_error_warning);
                if (couponType == 3 || couponType == 5) {
                    updateJalsaLioStatus(rollBackCode, -1);
                }
            } else if (couponType == 3 || couponType == 5) {
                // Without a code from the request, the generic message without a code is shown.
                if (rollBackCode != null) {
                    showToast(getString(R.string.coupon_code_invalid_pb, rollBackCode));
                } else {
                    showToast(getString(R.string.coupon_code_invalid));
                }
                updateJalsaLioStatus(rollBackCode, -1);
            } else {
                showToast(getString(R.string.coupon_code_invalid));

                // The warning is shown in the empty view only when the list is hidden and the
                // empty view is not already showing, so a visible list or empty message is left
                // alone.
                if (couponsRecycleView.getVisibility() == View.GONE && emptyView.getVisibility() != View.VISIBLE) {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setEmptyImageResource(R.drawable.warning);
                    emptyView.setEmptyText(getString(R.string.coupon_code_invalid));
                }
            }

            focusInput();
        }
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        int type = inputEvent.getType();
        if (type == 4) {

            if (!isVisible() || !resumed) {
                return;
            }

            String data = inputEvent.getData();
            if (data != null) {
                if (data.equals("DEL")) {
                    if (inputTv.length() > 0) {
                        inputTv.setText(inputTv.getText().subSequence(0, inputTv.length() - 1));
                    }
                } else if (data.equals("OK")) {
                    keyboardFl.setVisibility(View.GONE);
                    startValidCoupon(inputTv.getText().toString());
                } else {
                    // Example: box "12" and key data "3" give "123".
                    data = inputTv.getText() + data;
                    inputTv.setText(data);
                }
            }
        } else if (type == 7) {

            if (inputEvent.getResultType() == 3 && isVisible()) {
                final String keyword = inputEvent.getData();
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            inputTv.setText(keyword);
                            startValidCoupon(keyword);
                        }

                    }
                }, 200);
            }
        }
    }

    @Override
    public void resumeCurrentFragment() {
        super.resumeCurrentFragment();
        resetInput();
    }

    /**
     * Called from initData, onHiddenChanged and resumeCurrentFragment, so the box starts empty,
     * with the cursor at 0, each time the fragment comes up.
     */
    public void resetInput() {
        inputTv.setText("");
        inputTv.requestFocus();
        inputTv.setSelection(0);
        inputTv.requestFocus();
    }

    public static CouponSelectFragment newInstance() {
        return new CouponSelectFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    /**
     * Rows of the general list. Each row shows the name and code, the usage range and the valid
     * period, with an arrow that opens the detail panel.
     */
    class CouponAdapter extends BaseRecyclerViewAdapter<CustomerPromotionCoupon> {


        public CouponAdapter(List<CustomerPromotionCoupon> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            final CustomerPromotionCoupon coupon = mDataList.get(position);
            CouponHolder couponHolder = (CouponHolder) holder;

            couponHolder.bindCoupon(coupon);

            couponHolder.arrowRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backIv.setVisibility(View.VISIBLE);
                    couponSelectedCountTv.setVisibility(View.GONE);
                    titleTv.setText(getString(R.string.coupon_detail_title));
                    // The detail reads the fragment's coupons list at the bound position; it
                    // matches mDataList because setDataList is always given that list.
                    showCouponDetail(true, coupons.get(position));
                }
            });
        }

        @Override
        public int getViewType(int position) {
            // A single row type, so createHolder ignores viewType.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_coupon, parent, false);
            return new CouponHolder(v);
        }

        class CouponHolder extends RecyclerView.ViewHolder {

            ImageView selectIv;

            TextView nameTv;

            TextView descTv;

            TextView dateTv;

            LinearLayout contentLl;

            RelativeLayout arrowRl;


            public CouponHolder(View itemView) {
                super(itemView);

                selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
                nameTv = (TextView) itemView.findViewById(R.id.coupon_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.coupon_desc_tv);
                dateTv = (TextView) itemView.findViewById(R.id.coupon_date_tv);
                contentLl = (LinearLayout) itemView.findViewById(R.id.coupon_content_ll);
                arrowRl = (RelativeLayout) itemView.findViewById(R.id.arrow_rl);
            }

            /**
             * The effective start is the later of the coupon's start date and the code's creation
             * time, compared as strings, so both must share one format. ".0" is added to now so it
             * compares against timestamps that carry fractional seconds. A start still in the
             * future marks the row invalid, disables it and hides the selection icon. A missing
             * promotion coupon shows only the invalid label.
             */
            public void bindCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
                SdkPromotionCoupon sdkPromotionCoupon = customerPromotionCoupon.getPromotionCoupon();

                if (sdkPromotionCoupon != null) {
                    String nowDate = DateUtil.getNowDateTime() + ".0";
                    String validateStartTime = sdkPromotionCoupon.getStartDate();
                    String createdTime = customerPromotionCoupon.getCreatedDateTime();
                    if (!StringUtil2.isEmpty(createdTime) && createdTime.compareTo(validateStartTime) > 0) {
                        validateStartTime = createdTime;
                    }

                    StringBuilder couponNameStrBuilder = new StringBuilder();
                    if (validateStartTime.compareTo(nowDate) > 0) {
                        couponNameStrBuilder.append("[" + getString(R.string.invalid) + "] ");
                        couponNameStrBuilder.append(sdkPromotionCoupon.getName());
                        couponNameStrBuilder.append("(");
                        couponNameStrBuilder.append(customerPromotionCoupon.getCode());
                        couponNameStrBuilder.append(")");
                        itemView.setEnabled(false);
                        selectIv.setVisibility(View.INVISIBLE);
                    } else {
                        couponNameStrBuilder.append(sdkPromotionCoupon.getName());
                        couponNameStrBuilder.append("(");
                        couponNameStrBuilder.append(customerPromotionCoupon.getCode());
                        couponNameStrBuilder.append(")");
                        itemView.setEnabled(true);
                        selectIv.setVisibility(View.VISIBLE);
                    }

                    dateTv.setVisibility(View.VISIBLE);

                    // The icon is activated by equals membership in selectedCoupons, so it follows
                    // selections made anywhere in the fragment.
                    if (selectedCoupons.contains(customerPromotionCoupon)) {
                        selectIv.setActivated(true);
                    } else {
                        selectIv.setActivated(false);
                    }

                    nameTv.setText(couponNameStrBuilder.toString());

                    String range = CustomerApi.getCouponUsageDescription(sdkPromotionCoupon.getUid());
                    if (!TextUtils.isEmpty(range)) {
                        descTv.setVisibility(View.VISIBLE);
                        descTv.setText(range);
                    } else {
                        descTv.setVisibility(View.GONE);
                    }

                    String dateStr = CustomerApi.getCouponValidPeriod(customerPromotionCoupon);
                    String timeRangeStart = sdkPromotionCoupon.getAvaliableBeginTime();
                    String timeRangeEnd = sdkPromotionCoupon.getAvaliableEndTime();
                    // The daily time window is appended only when both ends exist; otherwise only
                    // the valid period is shown.
                    if (timeRangeStart != null && timeRangeEnd != null) {
                        dateStr += "    " + timeRangeStart + " -- " + timeRangeEnd;
                    }
                    dateTv.setText(dateStr);
                } else {
                    selectIv.setVisibility(View.INVISIBLE);
                    nameTv.setText(R.string.coupon_invalid);

                    descTv.setVisibility(View.GONE);
                    dateTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rows of the code list. Unlike CouponAdapter, these rows can select a coupon more than once
     * and show how many copies are selected.
     */
    class CodeCouponAdapter extends BaseRecyclerViewAdapter<CustomerPromotionCoupon> {


        public CodeCouponAdapter(List<CustomerPromotionCoupon> dataList, RecyclerView recyclerView) {
            super(dataList, recyclerView);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, final int position) {
            final CustomerPromotionCoupon coupon = mDataList.get(position);
            CodeCouponHolder couponHolder = (CodeCouponHolder) holder;

            couponHolder.bindCodeCoupon(coupon);

            couponHolder.arrowRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backIv.setVisibility(View.VISIBLE);
                    couponSelectedCountTv.setVisibility(View.GONE);
                    titleTv.setText(getString(R.string.coupon_detail_title));
                    // The detail gets the coupon bound to this row, not a look-up in coupons.
                    showCouponDetail(true, coupon);
                }
            });
        }

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_code_coupon, parent, false);
            return new CodeCouponHolder(v);
        }

        class CodeCouponHolder extends RecyclerView.ViewHolder {

            ImageView selectIv;

            TextView nameTv;

            TextView descTv;

            TextView dateTv;

            LinearLayout contentLl;

            RelativeLayout arrowRl;

            ImageView subIv;

            ImageView addIv;

            TextView qtyTv;

            public CodeCouponHolder(View itemView) {
                super(itemView);

                selectIv = (ImageView) itemView.findViewById(R.id.select_iv);
                nameTv = (TextView) itemView.findViewById(R.id.coupon_name_tv);
                descTv = (TextView) itemView.findViewById(R.id.coupon_desc_tv);
                dateTv = (TextView) itemView.findViewById(R.id.coupon_date_tv);
                contentLl = (LinearLayout) itemView.findViewById(R.id.coupon_content_ll);
                arrowRl = (RelativeLayout) itemView.findViewById(R.id.arrow_rl);
                subIv = (ImageView) itemView.findViewById(R.id.sub_iv);
                qtyTv = (TextView) itemView.findViewById(R.id.qty_tv);
                addIv = (ImageView) itemView.findViewById(R.id.add_iv);
            }

            /**
             * Selects or removes all copies through toggleSelected, then redraws this row so the
             * icon and quantity match.
             */
            private void onSelectClick(CustomerPromotionCoupon customerPromotionCoupon, View view) {
                if (customerPromotionCoupon != null) {
                    toggleSelected(customerPromotionCoupon);

                    int position = mDataList.indexOf(customerPromotionCoupon);
                    codeCouponAdapter.notifyItemChanged(position);
                    refreshSelectedCount();
                }
            }

            /**
             * Removes one copy only when the icon is visible and active. Example: [X, X] becomes
             * [X] with quantity 1; a further press empties it, and the icon turns off at 0.
             */
            private void onDeselectClick(CustomerPromotionCoupon customerPromotionCoupon, View view) {
                if (selectIv.getVisibility() == View.VISIBLE) {
                    if (selectIv.isActivated()) {
                        int index = selectedCoupons.indexOf(customerPromotionCoupon);
                        if (index >= 0) {
                            selectedCoupons.remove(index);
                        }
                        int count = countSelected(customerPromotionCoupon);
                        qtyTv.setText("" + count);
                        refreshSelectedCount();
                        if (count == 0) {
                            selectIv.setActivated(false);
                        }
                    }
                }
            }

            /**
             * Adds one more copy while the count is below the coupon's available quantity.
             * Example: available 2 with 2 selected, so the press is ignored. The listeners are
             * attached only in the non-null branch of bindCodeCoupon, so the promotion coupon is
             * present here.
             */
            private void onAddClick(CustomerPromotionCoupon customerPromotionCoupon, View view) {
                if (selectIv.getVisibility() == View.VISIBLE) {
                    int count = countSelected(customerPromotionCoupon);
                    if (count < customerPromotionCoupon.getPromotionCoupon().getAvaliableQuantity()) {
                        selectedCoupons.add(customerPromotionCoupon);
                        count = countSelected(customerPromotionCoupon);
                        qtyTv.setText("" + count);
                        refreshSelectedCount();
                        selectIv.setActivated(true);
                    }
                }
            }

            /**
             * Uses the same start-date rule as CouponAdapter. The description line shows the
             * custom code instead of a usage range. The quantity is recounted on each bind.
             * Listeners are set again on every bind because holders are recycled and must act on
             * the coupon now bound.
             */
            public void bindCodeCoupon(CustomerPromotionCoupon customerPromotionCoupon) {
                SdkPromotionCoupon sdkPromotionCoupon = customerPromotionCoupon.getPromotionCoupon();

                if (sdkPromotionCoupon != null) {
                    String nowDate = DateUtil.getNowDateTime() + ".0";
                    String validateStartTime = sdkPromotionCoupon.getStartDate();
                    String createdTime = customerPromotionCoupon.getCreatedDateTime();
                    if (!StringUtil2.isEmpty(createdTime) && createdTime.compareTo(validateStartTime) > 0) {
                        validateStartTime = createdTime;
                    }

                    StringBuilder couponNameStrBuilder = new StringBuilder();
                    if (validateStartTime.compareTo(nowDate) > 0) {
                        couponNameStrBuilder.append("[" + getString(R.string.invalid) + "] ");
                        couponNameStrBuilder.append(sdkPromotionCoupon.getName());
                        couponNameStrBuilder.append("(");
                        couponNameStrBuilder.append(customerPromotionCoupon.getCode());
                        couponNameStrBuilder.append(")");
                        itemView.setEnabled(false);
                        selectIv.setVisibility(View.INVISIBLE);
                    } else {
                        couponNameStrBuilder.append(sdkPromotionCoupon.getName());
                        couponNameStrBuilder.append("(");
                        couponNameStrBuilder.append(customerPromotionCoupon.getCode());
                        couponNameStrBuilder.append(")");
                        itemView.setEnabled(true);
                        selectIv.setVisibility(View.VISIBLE);
                    }

                    dateTv.setVisibility(View.VISIBLE);

                    if (selectedCoupons.contains(customerPromotionCoupon)) {
                        selectIv.setActivated(true);
                    } else {
                        selectIv.setActivated(false);
                    }

                    nameTv.setText(couponNameStrBuilder.toString());

                    String code = sdkPromotionCoupon.getCustomCode();
                    if (!TextUtils.isEmpty(code)) {
                        descTv.setVisibility(View.VISIBLE);
                        descTv.setText("券码：" + code);
                    } else {
                        descTv.setVisibility(View.GONE);
                    }

                    String dateStr = CustomerApi.getCouponValidPeriod(customerPromotionCoupon);
                    String timeRangeStart = sdkPromotionCoupon.getAvaliableBeginTime();
                    String timeRangeEnd = sdkPromotionCoupon.getAvaliableEndTime();
                    if (timeRangeStart != null && timeRangeEnd != null) {
                        dateStr += "    " + timeRangeStart + " -- " + timeRangeEnd;
                    }
                    dateTv.setText(dateStr);

                    qtyTv.setText("" + countSelected(customerPromotionCoupon));

                    selectIv.setOnClickListener((View view) -> onSelectClick(customerPromotionCoupon,
                            view));
                    subIv.setOnClickListener((View view) -> onDeselectClick(customerPromotionCoupon,
                            view));
                    addIv.setOnClickListener((View view) -> onAddClick(customerPromotionCoupon,
                            view));
                } else {
                    selectIv.setVisibility(View.INVISIBLE);
                    nameTv.setText(R.string.coupon_invalid);

                    descTv.setVisibility(View.GONE);
                    dateTv.setVisibility(View.GONE);
                }
            }
        }
    }
}
