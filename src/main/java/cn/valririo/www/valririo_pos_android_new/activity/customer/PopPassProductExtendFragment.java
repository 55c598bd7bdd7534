/*
 * A dialog for choosing how many days to extend a customer's pass product, with a live preview of
 * the new expiry date. A child AppendNumberKeyboard fragment writes digits into days_tv. Its text
 * listener recomputes the preview from the pass's expiry date, and its action callback checks the
 * number and reports it. setPassProduct must be called to supply the pass and the
 * DaysSelectListener; without them no preview is shown and no result is reported. The close button
 * reports -1 before leaving, while the back key leaves without reporting.
 */
package cn.valririo.www.valririo_pos_android_new.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.DateUtil;

/**
 * 顾客持有通票延长弹窗
 */
public class PopPassProductExtendFragment extends BaseFragment {
    @BindView(R.id.days_tv)
    AppCompatTextView days_tv;
    @BindView(R.id.extend_to_date_tv)
    TextView extendToDateTv;

    /**
     * Created again on each onCreateView and placed in keyboard_ll as a child fragment.
     */
    private AppendNumberKeyboard keyboard;
    private PassProduct passProduct;
    private DaysSelectListener daysSelectListener;
    private Unbinder unbinder;

    public PopPassProductExtendFragment() {
        animType = 1;
    }

    public static PopPassProductExtendFragment newInstance() {
        return new PopPassProductExtendFragment();
    }

    /**
     * A visible keyboard gets the key first. Back then closes the dialog without calling
     * daysSelectListener, unlike the close button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Fragment keyboardFragment = keyboard;
        if (keyboardFragment != null && keyboardFragment.isVisible() && keyboard.handleKey(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 设置延期的通票信息。用于计算延期后的过期日期
     *
     * @param passProduct
     */
    public void setPassProduct(PassProduct passProduct, DaysSelectListener daysSelectListener) {
        this.passProduct = passProduct;
        this.daysSelectListener = daysSelectListener;
    }

    /**
     * Tapping root_ll confirms the input by sending Enter to a visible keyboard. Its case then
     * falls through to the empty default.
     */
    @OnClick({R.id.close_ib, R.id.root_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                if (daysSelectListener != null) {
                    // -1: 表示没选中必确 取消
                    daysSelectListener.onDaysSelected(-1);
                }

                getActivity().onBackPressed();
                break;
            case R.id.root_ll:
                if (keyboard != null && keyboard.isVisible()) {
                    keyboard.handleKey(KeyEvent.KEYCODE_ENTER);
                }
            default:
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_pass_product_extend, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // 绑定键盘
        keyboard = AppendNumberKeyboard.create();
        keyboard.setMode(1);
        keyboard.bindInputView(days_tv);
        // Each change recomputes the preview. For example, 30 typed against an expiry date gives
        // that date plus 30 days through DateUtil.addDays. Empty input or a missing pass clears
        // the preview, and so does a pass without an expiry date.
        keyboard.setTextListener(new AppendNumberKeyboard.TextInputListener() {
            @Override
            public boolean onInputChanged(String value) {
                if (!TextUtils.isEmpty(value) && passProduct != null) {
                    if (!TextUtils.isEmpty(passProduct.getExpireDate())) {
                        String extendToDate = DateUtil.addDays(passProduct.getExpireDate(), Integer.parseInt(value));
                        extendToDateTv.setText(String.format(getString(R.string.customer_pass_product_extend_date), extendToDate));
                    }
                } else {
                    extendToDateTv.setText("");
                }

                return false;
            }
        });
        // A null intent is the confirm action; an intent with actionType is a key command.
        keyboard.setOnActionListener(new AppendNumberKeyboard.KeyboardCallback() {
            @Override
            public boolean onAction(final Intent intent) {
                if (intent == null) {
                    String daysStr = days_tv.getText().toString();
                    if (StringUtil2.isEmpty(daysStr)) {
                        showToastRes(R.string.input_first);
                    } else {
                        try {
                            int days = Integer.parseInt(daysStr);
                            // Only 1 to 60 days is accepted. For example, 0 gives the input error,
                            // 61 gives the maximum warning, and 60 is reported to the listener
                            // before the dialog closes.
                            if (days > 0) {
                                if (days > 60) {
                                    showToastRes(R.string.pass_product_extend_max);
                                } else {
                                    {
                                        if (daysSelectListener != null) {
                                            daysSelectListener.onDaysSelected(days);
                                        }

                                        getActivity().onBackPressed();
                                    }
                                }
                            } else {
                                showToastRes(R.string.days_input_error);
                            }

                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToastRes(R.string.days_input_error);
                            return false;
                        }

                    }
                } else if (intent.hasExtra("actionType")) {
                    // -1: 清空输入
                    if (intent.getIntExtra("actionType", 0) == -1) {
                        keyboard.clearInput();
                        extendToDateTv.setText("");
                    }
                }

                return false;
            }
        });

        // Using replace means a recreated view puts a new keyboard fragment into keyboard_ll
        // instead of adding a second one.
        getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboard).commit();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the ButterKnife views; setting unbinder to null keeps a repeated call
        // from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    /**
     * Receives the confirmed day count, from 1 to 60, or -1 when the close button is tapped.
     */
    public interface DaysSelectListener {
        /**
         * 选中的天数
         *
         * @param days
         */
        void onDaysSelected(int days);
    }
}
