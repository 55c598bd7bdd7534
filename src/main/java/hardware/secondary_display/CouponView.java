package hardware.secondary_display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.config.RamStatic;
import cn.garravan.valririo.checkout.vo.Coupon;

/**
 * The coupon shown on the customer display (R.layout.coupon_view): the held coupon's name and
 * code (RamStatic.couponHolder).
 */
public class CouponView extends FrameLayout {

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // written from its callers; the tree shows no layout for the coupon beyond an empty frame
    public void init(Context context, ViewGroup parent) {
        removeAllViews();
        Coupon coupon = RamStatic.couponHolder.coupon;
        if (coupon != null) {
            TextView text = new TextView(context);
            text.setText(coupon.getPromotionCoupon().getName() + "\n" + coupon.getCode());
            addView(text);
        }
    }
}
