/*
 * Shows one coupon's details from the customerPromotionCoupon extra and, when confirmed, hands the
 * same coupon back as the activity result. CustomerCouponFragmentV2 opens it with request code
 * 6007 and adds the returned coupon to its selection. The close button sets no result, so the
 * caller receives RESULT_CANCELED and ignores it.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

import app.jalsazo.CustomerApi;

public class PopCustomerCouponDetail extends BaseActivity {
    @BindView(R.id.close_ib)
    ImageView closeIv;
    @BindView(R.id.coupon_name_tv)
    TextView couponNameTv;
    @BindView(R.id.coupon_code_tv)
    TextView couponCodeTv;
    @BindView(R.id.coupon_scope_tv)
    TextView couponScopeTv;
    @BindView(R.id.coupon_date_tv)
    TextView couponDateTv;
    @BindView(R.id.coupon_time_tv)
    TextView couponTimeTv;
    @BindView(R.id.ok_btn)
    Button okBtn;
    @BindView(R.id.coupon_description_tv)
    TextView couponDescriptionTv;

    /**
     * Read once in onCreate and returned unchanged from ok_btn; it is null when the extra is
     * missing.
     */
    CustomerPromotionCoupon customerCoupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_coupon_detail);
        ButterKnife.bind(this);

        customerCoupon = (CustomerPromotionCoupon) getIntent().getSerializableExtra("customerPromotionCoupon");
        if (customerCoupon != null) {
            SdkPromotionCoupon promotionCoupon = customerCoupon.getPromotionCoupon();
            // Without a promotion coupon no text is filled in, so every view keeps what the layout
            // defines.
            if (promotionCoupon != null) {
                couponNameTv.setText(promotionCoupon.getName());

                couponCodeTv.setText(customerCoupon.getCode());

                // The usable-range text is looked up by the promotion's uid and formatted into the
                // coupon_usable_range string.
                String usageDescription = CustomerApi.getCouponUsageDescription(promotionCoupon.getUid());
                couponScopeTv.setText(getString(R.string.coupon_usable_range, usageDescription));

                couponDateTv.setText(getString(R.string.coupon_valid_date, CustomerApi.getCouponValidPeriod(customerCoupon)));

                String beginTime = promotionCoupon.getAvaliableBeginTime();
                String endTime = promotionCoupon.getAvaliableEndTime();
                // The time line is shown only when both bounds exist; for begin "09:00" and end
                // "21:00" it formats "09:00 - 21:00" into coupon_valid_time. Otherwise the view
                // keeps the visibility set in the layout.
                if (beginTime != null && endTime != null) {
                    String couponTime = getString(R.string.coupon_valid_time, beginTime + " - " + endTime);
                    couponTimeTv.setText(couponTime);
                    couponTimeTv.setVisibility(View.VISIBLE);
                }

                couponDescriptionTv.setText(promotionCoupon.getDescription());
            }
        }
    }

    @OnClick({R.id.close_ib, R.id.ok_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                finish();
                break;

            case R.id.ok_btn:
                Intent intent = new Intent();
                // The fragment drops a null coupon in onActivityResult, so confirming without an
                // extra changes nothing there.
                intent.putExtra("customerPromotionCoupon", customerCoupon);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
