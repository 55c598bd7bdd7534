/*
 * Base for activities that drive an external payment step: pressing back ends the activity with a
 * failed-payment result.
 */
package cn.valririo.www.valririo_pos_android_new.base;

import android.content.Intent;
import android.view.KeyEvent;

import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;

public class BaseExtPayActivity extends BaseActivity {

    public void finishWithPayError() {
        ThirdPayResult thirdPayResult = new ThirdPayResult();
        // A count of -1 and the error text mark the failed call. The caller receives them under
        // payResultData with RESULT_CANCELED.
        thirdPayResult.setCount(-1);
        thirdPayResult.setCode("调用支付模块失败");
        Intent data = new Intent();
        data.putExtra("payResultData", thirdPayResult);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the normal back handling never runs and the caller always gets
        // the failure result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithPayError();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
