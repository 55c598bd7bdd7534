/*
 * Collects a positive whole-number quantity for one product and returns it to the caller as an
 * activity result. An AppendNumberKeyboard child fragment is placed in keyboard_ll and types into
 * priceTv. The product, passed in through newInstance, only supplies the title. The keyboard
 * callback parses the text and rejects empty, non-numeric or non-positive values with a toast. A
 * valid value is sent under "num" with RESULT_OK, and then the fragment is popped. The close
 * button and the back key send RESULT_CANCELED before popping, and tapping the background while
 * the keyboard shows counts as Enter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoDialogTitleBar;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

public class PopProductNumberInput extends BaseFragment {
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.price_tv)
    AppCompatTextView priceTv;
    @BindView(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;
    @BindView(R.id.title_rl)
    ValririoDialogTitleBar titleBar;

    private AppendNumberKeyboard numberKeyboard;
    private SdkProduct product;
    private Unbinder unbinder;

    /**
     * Sets the inherited animType. onCreateView calls getArguments() without a null check, so
     * build this fragment through newInstance rather than this constructor alone.
     */
    public PopProductNumberInput() {
        animType = 1;
    }

    /**
     * The product is stored under "sdkProduct", the same key that onCreateView reads back.
     */
    public static PopProductNumberInput newInstance(SdkProduct sdkProduct) {
        PopProductNumberInput popProductNumberInput = new PopProductNumberInput();
        Bundle args = new Bundle();
        args.putSerializable("sdkProduct", sdkProduct);
        popProductNumberInput.setArguments(args);
        return popProductNumberInput;
    }

    @OnClick({R.id.root_ll, R.id.close_ib})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib: {
                // The result is dispatched before the fragment is popped, the same order used by
                // the back key and the confirm path.
                dispatchActivityResult(Activity.RESULT_CANCELED, null);
                getActivity().onBackPressed();
                break;
            }
            case R.id.root_ll: {
                // A tap on the background sends the keyboard an Enter key code, just as
                // handleKeyDown forwards hardware keys. It only does so while the keyboard is
                // visible.
                if (numberKeyboard != null && numberKeyboard.isVisible()) {
                    numberKeyboard.handleKeyCode(KeyEvent.KEYCODE_ENTER);
                }
                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_product_number_input, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // A null product is allowed and only leaves the title unset.
        product = (SdkProduct) getArguments().getSerializable("sdkProduct");
        if (product != null) {
            titleBar.setTitleName(product.getName());
        }

        // Reuses a keyboard fragment already in keyboard_ll, for example one restored by the child
        // fragment manager, so two instances are never stacked. The add transaction below runs
        // only when a new one was created.
        Object existing = getChildFragmentManager().findFragmentById(R.id.keyboard_ll);
        numberKeyboard = existing instanceof AppendNumberKeyboard ? (AppendNumberKeyboard) existing : AppendNumberKeyboard.newInstance();
        numberKeyboard.setInputType(1);
        // The keyboard writes into priceTv, and the callback reads the same view back to get the
        // entered number.
        numberKeyboard.setInputView(priceTv);
        numberKeyboard.setKeyboardCallback(new AppendNumberKeyboard.KeyboardCallback() {
            @Override
            public boolean onAction(Intent data) {
                String priceStr = priceTv.getText().toString();
                // Empty text skips all parsing and shows input_first. Even a clear action is
                // ignored while the field is empty.
                if (!StringUtil2.isEmpty(priceStr)) {
                    try {
                        if (data != null && data.hasExtra("actionType")) {
                            int actionType = data.getIntExtra("actionType", 0);
                            // An actionType of -1 clears the input and keeps the dialog open
                            // without parsing.
                            if (actionType == -1) {
                                numberKeyboard.clearInput();
                                return false;
                            }
                        }

                        // parseInt throws on non-numeric or too-large text such as "3000000000".
                        // The catch below turns that into the price_error toast.
                        int num = Integer.parseInt(priceStr);
                        // Zero is rejected here as well as negatives. For example, "0" shows the
                        // toast and returns false.
                        if (num <= 0) {
                            showToast("\u6570\u91cf\u4e0d\u80fd\u5c0f\u4e8e0");
                            return false;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("num", num);
                        dispatchActivityResult(Activity.RESULT_OK, intent);
                        getActivity().onBackPressed();
                        // This is the only path that returns true; every rejection returns false.
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.price_error);
                    }
                } else {
                    showToastRes(R.string.input_first);
                }
                return false;
            }
        });
        if (existing != numberKeyboard) {
            getChildFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboard).commit();
        }

        return rootView;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The keyboard gets each key first while it is visible. Only keys it does not consume fall
        // through to back handling or to the base class.
        if (numberKeyboard != null && numberKeyboard.isVisible() && numberKeyboard.handleKeyCode(keyCode)) {
            return true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (getActivity() != null) {
                    dispatchActivityResult(Activity.RESULT_CANCELED, null);
                    getActivity().onBackPressed();
                }
                // The back key is reported as handled even when no activity is attached, so it
                // never reaches the base class.
                return true;
            } else {
                return super.handleKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is nulled after use because ButterKnife's unbind throws IllegalStateException
        // on a second call.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
