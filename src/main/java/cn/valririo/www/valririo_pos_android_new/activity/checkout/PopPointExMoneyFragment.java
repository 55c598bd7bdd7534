/*
 * Runs a checkout dialog where the cashier picks how many customer points to exchange for money.
 * onCreateView registers on the bus and shows the requested points, or, when that is zero, the
 * points already applied by the session's discount result, together with their money. Tapping the
 * point row opens a number keyboard. When it closes, a changed value is clamped to
 * minPoint..maxPoint, stored in the session's selling data, and the session is recalculated.
 * onCaculateEvent then refreshes the shown money and points. OK checks the shown value against
 * maxPoint and reports it through PointExchangeListener. Cancel and close call onCancel. Both
 * paths then go back.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;

import java.math.BigDecimal;

import app.config.DeviceUtil;
import app.config.RamStatic;
import com.squareup.otto.Subscribe;
import log.Logger2;

public class PopPointExMoneyFragment extends BaseFragment {
    @BindView(R.id.root_rl)
    LinearLayout rootRl;
    @BindView(R.id.point_tv)
    AppCompatTextView pointTv;
    @BindView(R.id.ex_money_tv)
    TextView exMoneyTv;
    @BindView(R.id.sub_name_tv)
    TextView sub_name_tv;
    @BindView(R.id.point_ll)
    LinearLayout pointLl;
    @BindView(R.id.cancel_btn)
    Button cancelBtn;
    @BindView(R.id.ok_btn)
    Button okBtn;

    /**
     * Points shown when the dialog opens, taken from the arguments or from the applied discount.
     */
    private float usePoint;
    private BigDecimal exMoney = BigDecimal.ZERO;
    /**
     * Upper bound as a float. It is 0 until setMaxPoint is called, and then OK refuses any
     * positive point.
     */
    private float maxPoint;
    /**
     * Lower bound applied on keyboard dismissal; it is 0 until setMinPoint is called.
     */
    private float minPoint;
    private BigDecimal exchangeLimit;
    /**
     * Last value the dismiss handler accepted. It starts at usePoint, and a dismissal with the
     * same value changes nothing.
     */
    private float originalPoint;
    /**
     * When true, onCreateView does not take the applied points from the discount result even if
     * usePoint is 0.
     */
    private boolean ignoreAppliedPoint;
    private PopupNumberKeyboard popWindow;
    /**
     * Set on the first changed keyboard entry and never reset, then passed to onConfirm.
     */
    private boolean pointChanged = false;
    private PointExchangeListener callback;

    public PopPointExMoneyFragment() {
        animType = 1;
    }

    public static final PopPointExMoneyFragment newInstance(float usePointt) {
        PopPointExMoneyFragment dialog = new PopPointExMoneyFragment();
        Bundle argument = new Bundle();
        argument.putFloat("usePoint", usePointt);
        dialog.setArguments(argument);
        return dialog;
    }

    /**
     * Stored as a float; a null argument throws here.
     */
    public void setMaxPoint(BigDecimal maxPoint) {
        Logger2.info("setMaxPoint maxPoint = " + maxPoint);
        this.maxPoint = maxPoint.floatValue();
    }

    /**
     * Money is taken from the session's pointAmount and points from the discount optimization.
     * Both are read at event time, after a recalculation.
     */
    @Subscribe
    public void onCaculateEvent(CaculateEvent event) {
        Logger2.info("PayPointExFragment onCaculateEvent appliedMoneyFromCustomerPoint = " + RamStatic.session.sellingData.pointAmount);
        exMoneyTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.session.sellingData.pointAmount));
        DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
        BigDecimal appliedCustomerPoint = discountResult.getDiscountOptimization().getApplyingCustomerPoint().getAppliedCustomerPoint();
        Logger2.info("appliedCustomerPoint = " + appliedCustomerPoint);
        if (pointTv != null) {
            pointTv.setText(AmountUtils.formatDefault(appliedCustomerPoint));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_point_ex_money, container, false);
        ButterKnife.bind(this, rootView);
        registerBus();

        // Assumes the arguments set by newInstance are present.
        usePoint = getArguments().getFloat("usePoint");
        // Example: opened with 0 while a discount result exists and ignoreAppliedPoint is false,
        // it shows the points already applied and the money they give. In every other case it
        // shows the given points with the session's pointAmount.
        if (usePoint == 0 && null != RamStatic.session.sellingData.discountResult && !ignoreAppliedPoint) {
            DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
            DiscountResult applyingPoint = discountResult.getDiscountOptimization().getApplyingCustomerPoint();
            usePoint = applyingPoint.getAppliedCustomerPoint().floatValue();
            exMoney = applyingPoint.getAppliedMoneyFromCustomerPoint();
        } else {
            exMoney = RamStatic.session.sellingData.pointAmount;
        }
        originalPoint = usePoint;
        pointTv.setText(usePoint + "");
        exMoneyTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(exMoney));
        // maxPoint is shown as the customer's remaining points, so setMaxPoint must be called
        // before the view is created.
        sub_name_tv.setText(getString(R.string.last_customer_point, maxPoint + ""));
        Logger2.debug("chll usePoint ===", usePoint);
        Logger2.debug("chll money ===", AmountUtils.formatDefault(exMoney));
        Logger2.debug("minPoint ===", minPoint);
        Logger2.debug("maxPoint ===", maxPoint);

        // Posted so that focus is requested after layout; isActive skips the request if the
        // fragment is no longer active.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                }
            }
        });

        return rootView;
    }

    @OnClick({R.id.cancel_btn, R.id.ok_btn, R.id.root_rl, R.id.close_ib, R.id.point_ll})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ok_btn://确定按钮
                // Unparseable text falls back to 0 points.
                String pointStr = pointTv.getText().toString();

                float point = 0;
                try {
                    point = Float.parseFloat(pointStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Example: with maxPoint 100, a shown value of 150 brings a toast and leaves the
                // dialog open. OK checks only the upper bound.
                if (maxPoint < point) {
                    showToast(getString(R.string.beyond_customer_point, "" + maxPoint));
                    return;
                }

                if (null != callback) {
                    // pointChanged lets the listener tell a keyboard edit from the initial value.
                    callback.onConfirm(pointChanged, point);
                }
                getActivity().onBackPressed();
                break;
            case R.id.root_rl:
                // A tap on the background acts as Enter while the keyboard is open, and as OK
                // otherwise.
                if (popWindow != null && popWindow.isShowing()) {
                    popWindow.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                } else {
                    onClick(okBtn);
                }
                break;
            case R.id.point_ll:
                // The keyboard and its dismiss listener are built once; later taps only reattach
                // the keyboard to pointTv.
                if (popWindow == null) {
                    popWindow = new PopupNumberKeyboard(pointTv);
                    popWindow.setDismissListener(new PopupNumberKeyboard.DismissListener() {
                        @Override
                        public void onDismiss() {
                            BigDecimal point = AmountUtils.parseDecimalOrZero(pointTv.getText().toString());
                            // Example: original 50, entered 50 gives no update; entered 60 becomes
                            // the new original and is processed.
                            if (originalPoint != point.floatValue()) {
                                originalPoint = point.floatValue();
                                pointChanged = true;
                                // Example: with maxPoint 100, an entry of 150 brings a toast, and
                                // 100 is shown and stored.
                                if (point.floatValue() > maxPoint) {
                                    showToast(getString(R.string.beyond_customer_point, "" + maxPoint));
                                    // Converted through the float's string form so the stored
                                    // value matches the maximum as shown; a maximum of 1.0E7 or
                                    // more is kept in plain digits, not in exponent form.
                                    point = new BigDecimal(Float.toString(maxPoint));
                                    if (point.scale() < 0) {
                                        point = point.setScale(0);
                                    }
                                    pointTv.setText(point + "");
                                } else if (point.floatValue() < minPoint) {
                                    showToast(getString(R.string.at_least_use_customer_point, "" + minPoint));
                                    point = new BigDecimal(minPoint);
                                    pointTv.setText(point + "");
                                }

                                RamStatic.session.sellingData.payPoint = point;
                                // Zero still counts as applied and triggers a recalculation; only
                                // a negative value turns point mode off without recalculating.
                                if (point.compareTo(BigDecimal.ZERO) >= 0) {
                                    RamStatic.session.sellingData.customerPointMode = 1;
                                    RamStatic.session.sellingData.pointApplied = true;

                                    // 重新计算
                                    RamStatic.session.recalculate();
                                } else {
                                    RamStatic.session.sellingData.customerPointMode = 0;
                                    RamStatic.session.sellingData.pointApplied = false;
                                }
                            }
                        }
                    });
                    popWindow.setInputType(0);
                } else {
                    // Points the reused keyboard at pointTv again before it is shown.
                    popWindow.attach(pointTv);
                }
                popWindow.show();
                break;
            case R.id.cancel_btn:
            case R.id.close_ib:
                // Cancel and close both report onCancel and then go back, whatever the keyboard
                // last stored in the session.
                if (null != callback) {
                    callback.onCancel();
                }
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * The open keyboard gets each key first. Back closes the dialog; other keys go to the base
     * class.
     */
    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        if (null != popWindow && popWindow.isShowing()) {
            if (popWindow.handleKeyCode(keyCode)) {
                return true;
            }
        }
        // Back goes straight to onBackPressed, and onCancel is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().onBackPressed();
            return true;
        }
        return super.handleKeyDown(keyCode, keyEvent);
    }

    /**
     * Must be set before the view is created, because onCreateView reads it.
     */
    public void setIgnoreAppliedPoint(boolean ignoreAppliedPoint) {
        this.ignoreAppliedPoint = ignoreAppliedPoint;
    }

    public interface PointExchangeListener {
        void onConfirm(boolean pointChanged, float point);

        void onCancel();
    }

    public void setCallback(PointExchangeListener callback) {
        this.callback = callback;
    }

    public void setExchangeLimit(BigDecimal point) {
        exchangeLimit = point;
    }

    /**
     * Stored as a float and applied only when the keyboard is dismissed with a changed value.
     */
    public void setMinPoint(BigDecimal minPoint) {
        this.minPoint = minPoint.floatValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
