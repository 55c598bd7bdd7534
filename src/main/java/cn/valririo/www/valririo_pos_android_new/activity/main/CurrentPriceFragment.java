/*
 * Shows a product's current sell price, lets the user key in a new one on an embedded number
 * keyboard, and applies it. newInstance packs the product and an action type into the fragment
 * arguments. onCreateView reads them back, fills the title and price text, and after layout
 * attaches the keyboard as a child fragment whose action callback runs confirmPrice. confirmPrice
 * validates the text, closes the screen, and writes the new price to the product, the product DAO
 * and the session's current-price list. It then posts a ProductSelectedEvent whose type depends on
 * the action type.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductSelectedEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AppendNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

import app.config.RamStatic;

import app.db.ProductDao;

import app.valririo.ui.ProductApi;

import log.Logger2;

/**
 * 时价
 */
public class CurrentPriceFragment extends BaseFragment {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.original_subtotal_tv)
    TextView originalPriceTv;
    @BindView(R.id.current_price_et)
    AppCompatTextView currentPriceEt;
    @BindView(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @BindView(R.id.root_ll)
    LinearLayout rootLl;
    @BindView(R.id.keyboard_ll)
    FrameLayout keyboardLl;

    private SdkProduct product;
    private AppendNumberKeyboard keyboard;
    /**
     * Selects the path in confirmPrice: only 0 can push the price to the server and yields event
     * type 3, while any other value yields type 4.
     */
    private int actionType = 0;

    /**
     * The argument keys must match those read in onCreateView, and the product must be
     * Serializable to be stored here.
     */
    public static CurrentPriceFragment newInstance(SdkProduct product, int actionType) {
        CurrentPriceFragment cpf = new CurrentPriceFragment();
        Bundle b = new Bundle();
        b.putSerializable("sdkProduct", product);
        b.putInt("actionType", actionType);
        cpf.setArguments(b);
        return cpf;
    }

    @OnClick({R.id.close_ib, R.id.root_ll, R.id.current_price_et, R.id.current_price_ll})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close_ib) {
            getActivity().onBackPressed();
        } else if (i == R.id.root_ll) {
            // A tap on the background while the keyboard is showing is fed to the keyboard as an
            // Enter key press.
            if (keyboard != null && keyboard.isVisible()) {
                keyboard.handleKey(KeyEvent.KEYCODE_ENTER);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_current_price, container, false);
        ButterKnife.bind(this, rootView);
        // Relies on arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        product = (SdkProduct) getArguments().getSerializable("sdkProduct");
        actionType = getArguments().getInt("actionType");

        titleTv.setText(product.getName());
        originalPriceTv.setText(AmountUtils.formatDefault(product.getSellPrice()));
        // TYPE_NULL keeps the system soft keyboard from opening, so the price text changes only
        // through the embedded keyboard.
        currentPriceEt.setInputType(InputType.TYPE_NULL);
        currentPriceEt.setText(AmountUtils.formatDefault(product.getSellPrice()));

        // The runnable is posted to the view's queue, so it runs after onCreateView returns. The
        // null check covers the field having been cleared before the runnable gets to run.
        currentPriceEt.post(new Runnable() {
            @Override
            public void run() {
                if (currentPriceEt != null) {
                    keyboard = AppendNumberKeyboard.newInstance();
                    keyboard.setInputType(4);
                    keyboard.setInputView(currentPriceEt);
                    // onAction returns true after confirmPrice whether or not the entered price
                    // was accepted.
                    keyboard.setKeyboardCallback(new AppendNumberKeyboard.KeyboardCallback() {
                        @Override
                        public boolean onAction(Intent intent) {
                            confirmPrice();
                            return true;
                        }
                    });
                    // commitAllowingStateLoss avoids the exception a plain commit throws once the
                    // activity has saved its state, at the risk of this transaction not surviving
                    // a restore.
                    getChildFragmentManager().beginTransaction().replace(R.id.keyboard_ll, keyboard).commitAllowingStateLoss();
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();
                }
            }
        });

        return rootView;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The keyboard gets first chance at every key. Only when it is missing, hidden or declines
        // the key does Back close the screen; all other keys go to the base class.
        if (keyboard != null && keyboard.isVisible() && keyboard.handleKey(keyCode)) {
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getActivity().onBackPressed();
            return true;
        }

        return super.handleKeyDown(keyCode, event);
    }

    /**
     * Empty or non-numeric text makes the BigDecimal constructor throw and shows the price error,
     * and a negative value shows the same error. Zero is accepted. In both error cases the method
     * returns with the screen still open.
     */
    private void confirmPrice() {
        String newCnt = currentPriceEt.getText().toString();
        Logger2.debug("newCnt = " + newCnt);

        BigDecimal currentPrice = BigDecimal.ZERO;
        try {
            currentPrice = new BigDecimal(newCnt);
            if (currentPrice.compareTo(BigDecimal.ZERO) < 0) {
                showToast(getString(R.string.price_error));
                return;
            }
        } catch (Exception e) {
            Logger2.error(e);
            showToast(getString(R.string.price_error));
            return;
        }

        // The screen is closed before the price is applied, so all of the steps below run while
        // the fragment is leaving.
        getActivity().onBackPressed();

        Logger2.debug("XXXXXXXX currentPrice = " + currentPrice);
        BigDecimal oldPrice = product.getSellPrice();

        // compareTo ignores scale. With a sell price of 12.00, typing 12 compares equal and skips
        // the server update, while typing 15 differs and calls updateProductSellPrice. Outside
        // action type 0 or that mode, the price changes only locally.
        if (actionType == 0 && IndustryChecks.isXModeSix() && currentPrice.compareTo(product.getSellPrice()) != 0) {
            product.setSellPrice(currentPrice);
            ProductApi.Companion.updateProductSellPrice(product);
        } else {
            product.setSellPrice(currentPrice);
        }

        // Persists the changed product whichever branch ran.
        ProductDao.getInstance().updateProductDefault(product, 0);

        SdkCurrentPrice c = new SdkCurrentPrice();
        c.setProductUid(product.getUid());
        c.setProductBarcode(product.getBarcode());
        // oldPrice is the sell price captured before it was replaced.
        c.setOldPrice(oldPrice);
        c.setCurrentPrice(currentPrice);
        // An entry is appended on every confirmation, so confirming the same product twice adds
        // two entries.
        RamStatic.session.currentPrices.add(c);

        ProductSelectedEvent event = new ProductSelectedEvent();
        if (actionType == 0) {
            event.setType(3);
        } else {
            event.setType(4);
        }
        // The event carries a new Product built from the updated product and BigDecimal.ONE.
        event.setProduct(new Product(product, BigDecimal.ONE));
        BusProvider.getInstance().post(event);
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
