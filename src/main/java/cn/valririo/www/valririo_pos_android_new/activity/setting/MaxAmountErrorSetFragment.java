/*
 * Settings page for two limits: a maximum amount, shown next to the device currency symbol, and a
 * minimum discount. onCreateView loads the stored values and fills both fields, checkInput refuses
 * out-of-range entries, and saveSettings writes the fields back to AppSettings. When
 * ClickGuard.isDiscountInverted() is true, the discount field shows 100 minus the stored value and
 * saving applies the same flip. So a stored 80 appears as 20, and an entered 20 is stored as 80.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

import app.config.DeviceUtil;

import settings.AppSettings;

/**
 * 超额错误提示设置
 */
public class MaxAmountErrorSetFragment extends SettingFragment {
    @BindView(R.id.max_amount_et)
    EditText maxAmountEt;
    @BindView(R.id.unit_tv)
    TextView unitTv;
    @BindView(R.id.min_discount_et)
    EditText minDiscountEt;

    /**
     * These hold the stored values only to fill the fields. checkInput and saveSettings read the
     * text fields instead.
     */
    private BigDecimal maxAmount;
    private BigDecimal minDiscount;

    @Override
    public boolean checkInput() {
        String maxAmountStr = maxAmountEt.getText().toString();
        BigDecimal maxAmount = AmountUtils.parseDecimalOrZero(TextUtils.isEmpty(maxAmountStr) ? "0" : maxAmountStr);
        // Empty text counts as 0. The limit is inclusive: a parsed 10000 passes and anything above
        // it is refused. BigDecimal compareTo ignores scale, so 10000.00 passes too.
        if (maxAmount.compareTo(new BigDecimal(10000)) > 0) {
            showToastRes(R.string.max_amount_set_warn);
            return true;
        }
        String minDiscountStr = minDiscountEt.getText().toString();
        BigDecimal minDiscount = AmountUtils.parseDecimalOrZero(!TextUtils.isEmpty(minDiscountStr) ? minDiscountStr : "0");
        // The check uses the entered number before any inversion, so an entry of 100 passes
        // whichever way the discount is shown.
        if (minDiscount.compareTo(new BigDecimal(100)) > 0) {
            showToastRes(R.string.min_discount_set_warn);
            return true;
        }
        // Only when both values pass does the SettingFragment check decide.
        return super.checkInput();
    }

    /**
     * Reads the fields again with the same empty-to-zero rule as checkInput and stores them.
     */
    @Override
    public void saveSettings() {
        String maxAmountStr = maxAmountEt.getText().toString();
        AppSettings.setMaxAmountError(AmountUtils.parseDecimalOrZero(TextUtils.isEmpty(maxAmountStr) ? "0" : maxAmountStr));

        String minDiscountStr = minDiscountEt.getText().toString();
        BigDecimal enteredDiscount = AmountUtils.parseDecimalOrZero(!TextUtils.isEmpty(minDiscountStr) ? minDiscountStr : "0");
        AppSettings.setMinDiscount(ClickGuard.isDiscountInverted() ? new BigDecimal(100).subtract(enteredDiscount) : enteredDiscount);
    }

    protected void loadSettings() {
        maxAmount = AppSettings.getMaxAmountError();
        minDiscount = AppSettings.getMinDiscount();
    }

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting_max_amount_error, container, false);
        ButterKnife.bind(this, rootView);
        ((SettingActivity) getActivity()).showReturnButton();

        loadSettings();
        maxAmountEt.setText(AmountUtils.formatDefault(maxAmount));
        if (ClickGuard.isDiscountInverted()) {
            minDiscountEt.setText(AmountUtils.formatDefault(new BigDecimal(100).subtract(minDiscount)));
        } else {
            minDiscountEt.setText(AmountUtils.formatDefault(minDiscount));
        }
        unitTv.setText(DeviceUtil.currencySymbol);
        // Focus and the keyboard go to the amount field first.
        ClickGuard.showKeyboard(maxAmountEt);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
