/*
 * Screen that looks up an outer customer by phone number and hands the chosen one back to the
 * caller. The number comes from a popup number keyboard, from a key-emitting scanner followed by
 * Enter, or from an InputEvent on the bus. Every path ends in searchByInputTel, which sends a
 * Volley request tagged "getOuterCustomer" and shows a spinner. onHttpRespond then sets the shared
 * customer field and calls refreshView, which redraws the details and hides the spinner. When
 * started with an "OUT_CUSTOMER" extra the screen runs in cancel mode: the search area is hidden
 * and the choose button returns an empty result.
 */
package cn.valririo.www.valririo_pos_android_new.activity.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.net.ApiConfig;
import app.callback.ApiRequest;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.OutCustomerEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.PopupNumberKeyboard;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.KeyCharMapper;

import com.android.volley.Request;

import config.AppSettings;

import com.squareup.otto.Subscribe;

import log.Logger2;

import java.util.HashMap;
import java.util.Map;

public class OuterCustomerActivity extends BaseActivity {
    @BindView(R.id.left_empty_ll)
    LinearLayout leftEmptyLl;
    @BindView(R.id.title_tv)
    TextView title_tv;
    @BindView(R.id.close_tv)
    AppCompatTextView closeTv;
    @BindView(R.id.tel_tv)
    AppCompatTextView telTv;
    @BindView(R.id.clear_iv)
    ImageView clearIv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.name_ll)
    LinearLayout name_ll;
    @BindView(R.id.phone_ll)
    LinearLayout phone_ll;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.max_discount_price_tv)
    TextView max_discount_price_tv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.choose_btn)
    Button chooseBtn;
    @BindView(R.id.tel_ll)
    LinearLayout telLl;
    @BindView(R.id.fun_rl)
    RelativeLayout funRl;
    @BindView(R.id.max_discount_price_ll)
    LinearLayout max_discount_price_ll;

    /**
     * Customer currently shown. When it is null, refreshView blanks the details and disables
     * chooseBtn.
     */
    private OuterCustomer customer;

    /**
     * Created anew on each tap of telLl and kept so that queryCustomerByTel can dismiss it once a
     * search has started.
     */
    private PopupNumberKeyboard telInputPopup;


    /**
     * Collects characters from hardware key events until an Enter-type key arrives, so a scanner
     * that types a number and then Enter triggers one search.
     */
    private StringBuffer scannerBuffer = new StringBuffer(512);
    /**
     * Time of the last accepted InputEvent, used to drop events that arrive within 500 ms of it.
     */
    private long lastKeyboardTime = 0;

    /**
     * In the "liangpin" app type this fills the phone, the user id and the formatted max discount
     * price; in other types it fills the name and the code. With no customer, all four detail
     * fields are cleared and choosing is disabled. It always ends the loading state by hiding the
     * spinner and showing the clear icon.
     */
    private void refreshView(boolean needShowTel) {
        if (customer != null) {
            if (AppSettings.appType.equals("liangpin")) {
                phone_tv.setText(customer.getMobile());
                numTv.setText(customer.getUserId() + "");
                max_discount_price_tv.setText(AmountUtils.formatDefault(customer.getMaxDiscountPrice()));
            } else {
                // Only onCreate passes true, so a search result never overwrites the number the
                // user entered in telTv.
                if (needShowTel) {
                    telTv.setText(customer.getMobile());
                }
                nameTv.setText(customer.getFullName());
                numTv.setText(customer.getCode());
            }
            chooseBtn.setEnabled(true);
        } else {
            nameTv.setText("");
            numTv.setText("");
            phone_tv.setText("");
            max_discount_price_tv.setText("");
            chooseBtn.setEnabled(false);
        }

        progressBar.setVisibility(View.GONE);
        clearIv.setVisibility(View.VISIBLE);
    }

    private void showTelInput() {
        telInputPopup = new PopupNumberKeyboard(telTv);
        telInputPopup.setAnchorView(telLl);
        // Closing the keyboard starts a search with whatever telTv holds; an empty number gives a
        // toast instead.
        telInputPopup.setDismissListener(new PopupNumberKeyboard.DismissListener() {
            @Override
            public void onDismiss() {
                searchByInputTel();
            }
        });
        telInputPopup.show();
        telTv.setSelected(true);
    }

    /**
     * Back closes the screen. Characters are buffered, and an Enter-type key submits the buffer as
     * a phone number. For example, keys 1, 3, 8 and then Enter put "138" into telTv and search for
     * it. Enter is consumed even when the buffer is empty; every other key continues to the
     * default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (key == KeyEvent.KEYCODE_BACK) {
                closeActivity();
                return false;
            }

            // KeyCharMapper returns 0 for keys that have no character, and those keys are not
            // buffered.
            char tempScannerChar = KeyCharMapper.getCharFromKeyEvent(event);
            if (tempScannerChar != 0) {
                scannerBuffer.append(tempScannerChar);
            }
            //监测是否是回车键
            if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER || key == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                Logger2.debug("pkd---->mScannerBuffer = " + scannerBuffer);
                if (scannerBuffer.length() > 0) {
                    telTv.setText(scannerBuffer.toString());
                    searchByInputTel();
                    // The buffer is emptied after the search so that the next scan starts fresh.
                    scannerBuffer.delete(0, scannerBuffer.length());
                }

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * telTv is left unchanged here; the clear_iv click empties it separately.
     */
    public void clearCustomer() {
        customer = null;
        refreshView(false);
    }

    /**
     * Sends the common API parameters plus "tel" and expects an OuterCustomer array. The tag
     * "getOuterCustomer" is what onHttpRespond matches, and the tag is also recorded in
     * requestTags.
     */
    public void queryCustomerByTel(String tel) {
        String urlPath = ApiConfig.buildUrl(ApiConfig.baseUrl, "valririo-ext/mall/pos/mallCustomer/queryCustomer");
        // Copies commonParams so that adding "tel" leaves the shared map unchanged.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("tel", tel);
        Request request = new ApiRequest<>(urlPath, params, OuterCustomer[].class, "getOuterCustomer");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        requestTags.add("getOuterCustomer");

        // The spinner replaces the clear icon until refreshView runs for the response.
        clearIv.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        if (telInputPopup != null && telInputPopup.isShowing()) {
            telInputPopup.dismiss();
        }
    }

    /**
     * Shared entry point for keyboard dismissal, scanner Enter and InputEvent. An empty telTv
     * shows a toast and sends nothing.
     */
    public void searchByInputTel() {
        if (telTv.length() > 0) {
            String tel = telTv.getText().toString();
            queryCustomerByTel(tel);
        } else {
            showToastRes(R.string.input_first);
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popupStyle = true;
        setContentView(R.layout.activity_out_customer);
        ButterKnife.bind(this);
        initWindow();

        // A customer passed in by the caller switches the screen into cancel mode below.
        customer = (OuterCustomer) getIntent().getSerializableExtra("OUT_CUSTOMER");

        if (AppSettings.appType.equals("liangpin")) {
            title_tv.setText("星桥会员");
        }
        refreshView(true);
        // With a preset customer, funRl is hidden and telLl is disabled, so the button only
        // cancels the selection. Otherwise choosing stays disabled until a lookup succeeds.
        if (customer != null) {
            funRl.setVisibility(View.GONE);
            chooseBtn.setEnabled(true);
            chooseBtn.setText(R.string.cancel_selection);
            telLl.setEnabled(false);
        } else {
            chooseBtn.setEnabled(false);
            chooseBtn.setText(R.string.customer_detail_select);
            telLl.setEnabled(true);
        }

        // Swaps the name row for the phone and max discount rows, matching the fields refreshView
        // fills for "liangpin".
        if (AppSettings.appType.equals("liangpin")) {
            name_ll.setVisibility(View.GONE);
            phone_ll.setVisibility(View.VISIBLE);
            max_discount_price_ll.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Responses for other tags pass through untouched.
        if (tag.equals("getOuterCustomer")) {
            if (apiRespondData.isSuccess()) {
                OuterCustomer[] result = (OuterCustomer[]) apiRespondData.getResult();
                // An empty result clears the previous customer and hides the spinner.
                if (result == null || result.length == 0) {
                    customer = null;
                    refreshView(false);
                    showToastRes(R.string.hys_customer_not_exist);
                    return;
                }

                // When several customers match the number, only the first is used.
                customer = result[0];
                refreshView(false);
            } else {
                customer = null;
                refreshView(false);
                // A failed request also drops any earlier customer and shows the server's error
                // text.
                showToast(apiRespondData.getAllErrorMessage());
                Logger2.debug("getCurrentFocus(): " + getCurrentFocus());
            }
        }
    }

    /**
     * Takes InputEvent types 0, 1 and 5 only while card reading is enabled and not stopped. An
     * event within 500 ms of the last accepted one is ignored. With events at 1000, 1300 and 1600
     * ms, the second is dropped and the third passes, because 1600 - 1000 = 600.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        if (!cardReaderEnabled) {
            return;
        }

        String data = inputEvent.getData();
        int type = inputEvent.getType();
        if ((type == 1 || type == 5 || type == 0) && !cardReadStopped) {
            if (System.currentTimeMillis() - lastKeyboardTime < 500) {
                return;
            }
            // The time is stored before the empty check, so an empty event also starts a new 500
            // ms window.
            lastKeyboardTime = System.currentTimeMillis();

            if (data == null || data.equals("")) {
                return;
            }

            telTv.setText(data);
            searchByInputTel();
        }
    }

    @Subscribe
    public void onOutCustomerEvent(OutCustomerEvent outCustomerEvent) {
        // A customer pushed from elsewhere replaces the current one and is drawn without changing
        // telTv.
        customer = outCustomerEvent.getOuterCustomer();
        refreshView(false);
    }

    @Override
    protected void onPause() {
        // isForeground is cleared before super.onPause and set only after super.onResume has run.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
    }

    /**
     * left_empty_ll is bound to this handler but has no case below, so taps on it do nothing.
     */
    @OnClick({R.id.left_empty_ll, R.id.close_tv, R.id.tel_ll, R.id.clear_iv, R.id.choose_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close_tv: {
                closeActivity();
            }
            break;
            case R.id.tel_ll: {
                showTelInput();
            }
            break;
            case R.id.clear_iv: {
                // Empties the scanner buffer, the typed number and the customer together, so the
                // next input starts empty.
                scannerBuffer.delete(0, scannerBuffer.length());
                telTv.setText("");
                clearCustomer();
            }
            break;
            case R.id.choose_btn:
                if (customer == null) {
                    showToastRes(R.string.please_select_customer_first);
                } else {
                    // funRl is visible only when no customer was passed in. In that case the found
                    // customer is returned under "OUT_CUSTOMER"; in cancel mode the result intent
                    // carries no customer.
                    if (funRl.getVisibility() == View.VISIBLE) {
                        Intent intent = new Intent();
                        intent.putExtra("OUT_CUSTOMER", customer);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
