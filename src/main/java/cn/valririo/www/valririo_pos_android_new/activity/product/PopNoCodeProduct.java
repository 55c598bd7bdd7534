/*
 * Popup for adding a product that has no barcode, at a price typed on a numeric keyboard child
 * fragment that edits priceTv. The keyboard's action builds a one-off SdkProduct with a generated
 * id, using the price as its sell, buy and customer price. It wraps that in a Product marked as
 * no-code, adds it to the session and closes the popup. An empty field, a zero price or an
 * exception keeps the popup open and shows a message. Tapping the root layout forwards Enter to
 * the keyboard.
 */
package cn.valririo.www.valririo_pos_android_new.activity.product;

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

import cn.valririo.www.mo.Product;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.config.RamStatic;

public class PopNoCodeProduct extends BaseFragment {

    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @BindView(R.id.price_tv)
    AppCompatTextView priceTv;

    public static PopNoCodeProduct newInstance() {
        return new PopNoCodeProduct();
    }

    @OnClick({R.id.close_ib, R.id.root_ll})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_ib:
                getActivity().onBackPressed();
                break;
            case R.id.root_ll:
                // Treats a tap outside the fields as if Enter were pressed on the visible
                // keyboard.
                if (keyboardFragment != null && keyboardFragment.isVisible()) {
                    keyboardFragment.handleKey(KeyEvent.KEYCODE_ENTER);
                }
                break;
        }
    }

    private AppendNumberKeyboard keyboardFragment;

    public PopNoCodeProduct() {
        animType = 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_no_code_product, container, false);
        ButterKnife.bind(this, rootView);


        keyboardFragment = AppendNumberKeyboard.newInstance();
        keyboardFragment.setInputType(4);
        keyboardFragment.setInputView(priceTv);
        keyboardFragment.setKeyboardCallback(new AppendNumberKeyboard.KeyboardCallback() {
            @Override
            public boolean onAction(Intent intent) {
                String s = priceTv.getText().toString();
                if (!StringUtil2.isEmpty(s)) {
                    try {
                        BigDecimal price = AmountUtils.parseDecimalOrZero(s);
                        // Only a price exactly equal to zero is refused here; for example, an
                        // input of 0.00 shows the not-free message and keeps the popup open.
                        if (price.compareTo(BigDecimal.ZERO) == 0) {
                            showToastRes(R.string.no_code_product_not_free);
                            return false;
                        }
                        SdkProduct sdkProduct = new SdkProduct(AmountUtils.generateLongId());
                        sdkProduct.setName(getString(R.string.no_code_product));
                        sdkProduct.setSellPrice(price);
                        sdkProduct.setBuyPrice(price);
                        sdkProduct.setCustomerPrice(price);
                        sdkProduct.setBarcode("");
                        sdkProduct.setIsPoint(0);
                        sdkProduct.setStock(BigDecimal.ONE);

                        // The quantity is 1, or -1 when the session is in mode 2, the industry
                        // check passes and keepPositiveQty is off.
                        BigDecimal qty = BigDecimal.ONE;
                        if (RamStatic.session.mode == 2
                                && IndustryChecks.isRetailLike()
                                && !RamStatic.session.keepPositiveQty) {
                            qty = qty.negate();
                        }

                        Product product = new Product(sdkProduct, qty);
                        product.setIsNoCode(true);
                        RamStatic.session.addProduct(product);

                        getActivity().onBackPressed();
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToastRes(R.string.price_error);
                        return false;
                    }
                } else {
                    showToastRes(R.string.input_first);
                    return false;
                }

            }
        });
        getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboardFragment).commit();

        return rootView;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the keyboard first; an unhandled BACK closes the popup, but only while an
        // activity is attached.
        if (keyboardFragment != null && keyboardFragment.isVisible()) {
            if (keyboardFragment.handleKey(keyCode)) {
                return true;
            }
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                return true;
            default:
                break;
        }
        return super.handleKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
