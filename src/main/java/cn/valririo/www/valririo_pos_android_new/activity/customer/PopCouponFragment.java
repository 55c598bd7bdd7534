/*
 * Lets the cashier look up a promotion coupon by code, check it on the server, then add it to or
 * remove it from the current sale. onClick handles the use button in three ways. A new code starts
 * a validation request, and onHttpRespond fills in the coupon from the reply. An already validated
 * coupon is added, and one already applied is removed; either change is announced to the rest of
 * the app as a SaleEvent. customerCoupon, promotionCoupon, customerPromotionCoupon and couponValid
 * hold the state across those steps. A number keyboard popup edits codeTv, and the enter and back
 * keys are sent to the same click handler.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import com.squareup.otto.Subscribe;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.config.RamStatic;

import app.weborder.CustomerApi;

import log.Logger2;

/**
 * 折扣劵页面
 */
public class PopCouponFragment extends BaseFragment {


    @BindView(R.id.detail_tv)
    TextView detailTv;
    @BindView(R.id.use_btn)
    Button useBtn;
    @BindView(R.id.code_ll)
    LinearLayout codeLl;
    @BindView(R.id.name_tv)
    AutofitTextView nameTv;
    @BindView(R.id.datetime_tv)
    TextView datetimeTv;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.close_ll)
    LinearLayout closeLl;
    @BindView(R.id.root_rl)
    RelativeLayout rootRl;

    /**
     * The coupon shown on screen: either passed in through the arguments or built from a
     * successful validation reply.
     */
    private CustomerCoupon customerCoupon;
    @BindView(R.id.use_time_tv)
    TextView useTimeTv;

    /**
     * The coupon definition paired with customerCoupon; showCoupon reads its name, dates and
     * description.
     */
    private SdkPromotionCoupon promotionCoupon;
    /**
     * 生的顾客折扣券对象，便于后面操作
     */
    private CustomerPromotionCoupon customerPromotionCoupon;
    /**
     * A new popup is created on each tap of the code field and is checked for isShowing before it
     * receives keys.
     */
    private PopupNumberKeyboard keyboard;
    /**
     * 已经校验过唯一有效性
     */
    private boolean couponValid = false;

    /**
     * Static, so every instance shares it. Each onCreateView reassigns it from tagPrefix, and
     * onHttpRespond matches replies against it through pendingTags.
     */
    private static String validCouponTag;

    @BindView(R.id.dv)
    View dv;

    public PopCouponFragment() {
        // The value 1 is handed to BaseFragment through animType, which this class does not read.
        animType = 1;
    }

    /**
     * Fills the coupon card from coupon and promotionCoupon, and sets the use button's label. A
     * non-null coupon requires promotionCoupon to be non-null as well. customerPromotionCoupon is
     * rebuilt here, and the click and reply handlers later use it for list lookups.
     */
    private void showCoupon(CustomerCoupon coupon) {
        if (coupon != null) {
            customerPromotionCoupon = new CustomerPromotionCoupon.Builder(coupon, promotionCoupon).create();
            // 券号
            codeTv.setText(coupon.getCode());
            // 券名
            nameTv.setText(promotionCoupon.getName());
            // 有效日期
            String start = promotionCoupon.getStartDate();
            String end = promotionCoupon.getEndDate();
            String startStr;
            String endStr;

            // Start and end values longer than 10 characters are cut to their first 10; for
            // example, a 19-character value keeps only its leading 10. Shorter or empty values are
            // shown as they are.
            if (StringUtil2.isEmpty(start) || start.length() <= 10) {
                startStr = start;
            } else {
                startStr = start.substring(0, 10);
            }
            if (StringUtil2.isEmpty(end) || end.length() <= 10) {
                endStr = end;
            } else {
                endStr = end.substring(0, 10);
            }
            datetimeTv.setText(startStr + " -- " + endStr);
            //促销券可用时间
            String avaliableBeginTime = promotionCoupon.getAvaliableBeginTime();
            String avaliableEndTime = promotionCoupon.getAvaliableEndTime();
            // The usable-time row appears only when both the begin and end times are present.
            if (avaliableBeginTime != null && avaliableEndTime != null) {
                useTimeTv.setText(avaliableBeginTime + " -- " + avaliableEndTime);
                useTimeTv.setVisibility(View.VISIBLE);
            } else {
                useTimeTv.setVisibility(View.GONE);
            }
            // 详情
            String description = promotionCoupon.getDescription();

            // An empty description hides both the text and its divider dv.
            if (StringUtil2.isEmpty(description)) {
                detailTv.setText("");
                detailTv.setVisibility(View.GONE);
                dv.setVisibility(View.GONE);
            } else {
                detailTv.setText(description);
                detailTv.setVisibility(View.VISIBLE);
                dv.setVisibility(View.VISIBLE);
            }

            // 使用按钮
            if (RamStatic.appState.sellingData.customerCoupons.contains(customerPromotionCoupon)) {
                useBtn.setText(R.string.cancel);
            } else if (couponValid) {
                useBtn.setText(R.string.use);
            } else {
                useBtn.setText(R.string.test);
            }
        } else {
            // 使用按钮
            if (couponValid) {
                useBtn.setText(R.string.use);
            } else {
                useBtn.setText(R.string.test);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger2.info("PopCouponFragment onKeyDown = " + keyCode);
        // An open code keyboard gets the key first. Back behaves like the close button. Enter and
        // numpad Enter behave like the use button.
        if (keyboard != null && keyboard.isShowing() && keyboard.handleKeyCode(keyCode)) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClick(closeLl);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            onClick(useBtn);
            return true;
        }

        return super.onKeyDown(keyCode, event);


    }

    /**
     * Tapping root_rl confirms whatever is open. With the keyboard showing, it sends Enter to the
     * keyboard; otherwise it acts like the use button.
     */
    @OnClick({R.id.close_ll, R.id.code_tv, R.id.root_rl, R.id.use_btn})
    public void onClick(View view) {
        String code;
        switch (view.getId()) {
            case R.id.close_ll:
                getActivity().onBackPressed();
                break;
            case R.id.code_tv:
                codeTv.requestFocus();
                // The keyboard is anchored to codeLl, so it opens under the code row.
                keyboard = new PopupNumberKeyboard(codeTv);
                keyboard.setAnchorView(codeLl);
                keyboard.show();
                break;
            case R.id.root_rl:
                if (keyboard != null && keyboard.isShowing()) {
                    keyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(useBtn);
                }
                break;
            case R.id.use_btn:
                code = codeTv.getText().toString().trim();
                // A code that differs from the loaded coupon counts as a new lookup. The old
                // coupon state is cleared first, so onHttpRespond takes its branch that builds a
                // new coupon.
                if (customerCoupon == null || !customerCoupon.getCode().equals(code)) {
                    if (StringUtil2.isEmpty(code)) {
                        showToastRes(R.string.input_first);
                        return;
                    }
                    promotionCoupon = null;
                    customerCoupon = null;
                    couponValid = false;
                    showLoading();
                    CustomerApi.validatePromotionCoupon(code, validCouponTag);
                    // Registering the tag makes onHttpRespond accept the reply to this request.
                    addHandlerTag(validCouponTag);
                } else {
                    List<CustomerPromotionCoupon> usedCoupons = RamStatic.appState.sellingData.customerCoupons;
                    // If the coupon is already applied, pressing the button removes it and sends a
                    // type 3 SaleEvent. If it is validated but not applied, pressing adds it and
                    // sends a type 2 event. Otherwise the same code is checked again.
                    if (usedCoupons != null && usedCoupons.contains(customerPromotionCoupon)) {
                        RamStatic.appState.sellingData.customerCoupons.remove(customerPromotionCoupon);
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(3);
                        getActivity().onBackPressed();
                        BusProvider.getInstance().post(saleEvent);
                    } else if (couponValid) {
                        getActivity().onBackPressed();
                        RamStatic.appState.addUsedCoupon(customerPromotionCoupon);
                        SaleEvent saleEvent = new SaleEvent();
                        saleEvent.setType(2);
                        BusProvider.getInstance().post(saleEvent);
                    } else {
                        showLoading();
                        // Here customerCoupon is kept, so a successful reply takes onHttpRespond's
                        // branch that applies the coupon directly.
                        CustomerApi.validatePromotionCoupon(customerCoupon.getCode(), validCouponTag);
                        addHandlerTag(validCouponTag);
                    }
                }
                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pop_coupon, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();
        Bundle args = getArguments();

        // Both keys may be missing; in that case the card stays empty and the button reads test.
        customerCoupon = (CustomerCoupon) args.getSerializable("customerCoupon");
        promotionCoupon = (SdkPromotionCoupon) args.getSerializable("sdkPromotionCoupon");

        showCoupon(customerCoupon);


        // Posting delays this until the view is attached. With no coupon passed in, the keyboard
        // opens straight away. The root view then takes focus.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (customerCoupon == null) {
                    codeTv.performClick();
                }

                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
            }
        });

        // The tag is set after showCoupon, but it is only needed once the first validation request
        // is sent from a click.
        validCouponTag = tagPrefix + "valid-coupon";

        return rootView;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        if (!pendingTags.contains(respondData.getTag())) {
            return;
        }

        hideLoading();

        // Success with an existing coupon means a revalidation. In that case the coupon is applied
        // and the screen closed, but only while the fragment is resumed. Otherwise only
        // couponValid is set, so a later press of use applies it.
        if (respondData.isSuccess()) {
            couponValid = true;
            if (customerCoupon != null) {
                if (resumed) {
                    getActivity().onBackPressed();
                    RamStatic.appState.addUsedCoupon(customerPromotionCoupon);
                    SaleEvent saleEvent = new SaleEvent();
                    saleEvent.setType(2);
                    BusProvider.getInstance().post(saleEvent);

                }
            } else {
                // For a new code, the reply carries the coupon definition. The code is read back
                // from codeTv, and showCoupon then shows the use label because couponValid is now
                // true.
                promotionCoupon = (SdkPromotionCoupon) respondData.getResult();
                customerCoupon = new CustomerCoupon();
                customerCoupon.setCode(codeTv.getText().toString());
                customerCoupon.setPromotionCouponUid(promotionCoupon.getUid());

                showCoupon(customerCoupon);
            }
        } else {
            // A reply with no network error carries a server message to show. A network failure
            // opens the warning dialog only while the fragment is resumed; otherwise it shows a
            // toast.
            if (respondData.getVolleyError() == null) {
                showToast(respondData.getAllErrorMessage());
            } else {
                if (resumed) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
