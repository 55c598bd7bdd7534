/*
 * Shows payment QR codes for the current sale and also accepts a scanned or typed member code so
 * the sale can be paid from a customer's stored value. On first focus the screen asks
 * QrPayController for one code per online method, shows them in a one-row grid, starts a
 * 180-second countdown and polls for a payment result. A payment match, or a valid customer found
 * through CustomerApi, leads to submitPayment, which saves a CheckoutTicket and, when needed,
 * commits the customer payment behind a loading dialog whose outcome returns as a LoadingEvent.
 * Countdown expiry, the cancel button and the back key all go through queryPayResult before the
 * screen closes, and the whole flow reads and writes the shared RamStatic.session sale.
 */
package cn.valririo.www.valririo_pos_android_new.activity.hys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.pay.PayQrCodeCallback;
import app.pay.PayQrCodeResponseListener;
import app.pay.QrPayController;
import app.checkout.CheckoutTicket;
import app.selling.OrderSerial;
import app.selling.PaymentCallback;
import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;
import app.settings.NetworkUtil;
import app.ui.ResourceUtil;
import com.squareup.otto.Subscribe;
import log.Logger2;
import app.jalsazo.CustomerApi;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.HysNetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkQrCodeData;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.VolleyError;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HysPayQrcodeActivity extends BaseActivity {

    /**
     * Pixel defaults that onCreate replaces with dimension resources; the width is the side of
     * each QR bitmap and, added to the text height, gives the grid height.
     */
    private int qrcodeWidth = 250;
    private int qrcodeTextHeight = 40;
    private Button cancelButton;
    private TextView hintText;
    private GridView paymentGridView;
    /**
     * Replaced in initViews by the online methods; its size sets the grid column count and decides
     * whether the QR flow, cancel query and timer-expiry query run at all (size > 0).
     */
    private java.util.List<cn.valririo.www.vo.SdkCustomerPayMethod> payMethods = new java.util.ArrayList<>(2);
    private EditText inputEditText;

    private LinearLayout swingCardLayout;

    private SdkCustomer customer;
    /**
     * Set only after a searched customer passes every check and a recalculation is requested;
     * onCaculateEvent clears it and submits once, so repeated recalculation events cannot submit
     * the stored-value payment twice.
     */
    private boolean pendingStoredValuePay = false;
    private PayCountDownTimer countDownTimer;
    /**
     * Stays null until QR codes arrive; queryPayResult treats null as "no remote order exists" and
     * simply closes instead of asking the server to cancel.
     */
    private String localOrderNo;
    private CheckoutTicket orderPayment;
    private SdkTicketPayment ticketPayment;
    private LoadingDialog loadingDialog;
    /**
     * Kept so showNetWarning can tell whether its dialog is already added and avoid stacking a
     * second copy.
     */
    HysNetWarningDialogFragment netWarningDialog;
    private boolean resumePending = false;
    /**
     * Decremented in onDeviceChange on each late network-loss event; when it reaches zero a
     * failure toast replaces the network dialog.
     */
    private int retryCount = 3;
    /**
     * Compared against the current time in onDeviceChange; network-loss events react only once
     * more than 90000 ms have passed since this value.
     */
    private long payStartTime = 0;
    /**
     * Set by network-loss device events and by failed searches when default dialogs are off; the
     * payment error callback reads it to choose a network-error status over a plain payment
     * failure.
     */
    private boolean networkFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_pay_qrcode);

        // Done before any request is sent, because search, recalculation and payment results reach
        // this screen only as bus events handled by the @Subscribe methods.
        registerBus();

        // A new id for each opening of the screen; the same value goes to requestQrCode and into
        // the CheckoutTicket, which ties the remote QR order to the saved ticket.
        RamStatic.session.ticketUid = AmountUtils.generateLongId();

        qrcodeWidth = getDimenPx(R.dimen.hys_qrcode_width);
        qrcodeTextHeight = getDimenPx(R.dimen.hys_qrcode_text_height);


        // Views must be bound before initViews, which attaches listeners and adapters to them.
        bindViews();
        initViews();
    }

    protected void bindViews() {
        paymentGridView = (GridView) findViewById(R.id.payment_gv);
        hintText = (TextView) findViewById(R.id.hint_tv);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        swingCardLayout = (LinearLayout) findViewById(R.id.swing_card_ll);
        inputEditText = (EditText) findViewById(R.id.input_et);
    }

    protected void initViews() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmClose();
            }
        });

        // Builds one placeholder tile per online method that carries only the method name, so
        // every tile shows its spinner until real codes arrive. With enableZeroPrice the loop
        // stops after the first method: three online methods then give one method, one tile and
        // one column.
        payMethods = new ArrayList<>(RamStatic.payMethodsOnline.size());
        java.util.List<cn.valririo.www.vo.SdkQrCodeData> sdkQrCodeDatas = new java.util.ArrayList<>(1);
        SdkCustomerPayMethod sdkCustomerPayMethod;
        for (int i = 0; i < RamStatic.payMethodsOnline.size(); i++) {
            sdkCustomerPayMethod = RamStatic.payMethodsOnline.get(i);

            payMethods.add(sdkCustomerPayMethod);

            cn.valririo.www.vo.SdkQrCodeData sdkQrCodeData = new cn.valririo.www.vo.SdkQrCodeData();
            sdkQrCodeData.setPaymethod(sdkCustomerPayMethod.getName());
            sdkQrCodeDatas.add(sdkQrCodeData);

            if (AppSettings.enableZeroPrice) {
                break;
            }
        }
        // As many columns as tiles, so all tiles fit in the single row whose height
        // initOnFirstFocus sets.
        paymentGridView.setNumColumns(payMethods.size());
        paymentGridView.setAdapter(new QrCodeAdapter(sdkQrCodeDatas));


        inputEditText.setText("");
        // A scanner types into this field; the watcher searches only when the text ends with a
        // line terminator, so plain keystrokes build up until Enter arrives.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input is ignored while a loading or payment dialog is shown, so a second scan
                // cannot start an overlapping search or payment.
                if (isLoadingShown()
                        || (loadingDialog != null && loadingDialog.isAdded())) {
                    return;
                }

                String data = s.toString();
                if (data.endsWith("\n") || data.endsWith("\r")) {
                    // Removes the one terminator character, then trims and drops all spaces: "6200
                    // 1234\n" becomes "62001234", and for "\r\n" the trim removes the leftover
                    // "\r".
                    data = data.substring(0, data.length() - 1).trim().replace(" ", "");
                    if (data.length() > 0) {
                        // The tag is registered so that onHttpRespond accepts only responses to
                        // this screen's own searches.
                        String searchTag = tagPrefix + "searchCustomers";
                        CustomerApi.searchCustomers(data, searchTag);
                        addHandlerTag(searchTag);
                        showLoadingDefault();
                    }

                    // Cleared even when nothing was searched, so the next scan starts fresh; the
                    // resulting empty text has no terminator and does not trigger another search.
                    inputEditText.setText("");
                }
            }
        });

        // Card or code entry is possible only in table mode; otherwise the field is disabled and
        // its area hidden, though it keeps its space in the layout.
        if (AppSettings.enableTableMode) {
            inputEditText.setEnabled(true);
            swingCardLayout.setVisibility(View.VISIBLE);
            cardReaderEnabled = true;
        } else {
            inputEditText.setEnabled(false);
            swingCardLayout.setVisibility(View.INVISIBLE);
            cardReaderEnabled = false;
        }

        // With no online methods only card entry remains, so the empty grid and its hint are
        // hidden.
        if (RamStatic.payMethodsOnline.size() == 0) {
            paymentGridView.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected boolean initOnFirstFocus() {
        // The grid height is one QR side plus its caption, for example 250 + 40 = 290 with the
        // defaults, which holds exactly one row of tiles.
        ViewGroup.LayoutParams lp = paymentGridView.getLayoutParams();
        lp.height = qrcodeWidth + qrcodeTextHeight;
        paymentGridView.setLayoutParams(lp);

        if (payMethods.size() > 0) {
            // Without a network no codes can be requested; the warning dialog closes the screen on
            // any button, and the early return skips the base-class handling.
            if (!NetworkUtil.isAvailable()) {
                showNetWarning();
                return true;
            }

            // The session amount and products are sent together with the ticket id, so the codes
            // charge exactly the sale being shown.
            QrPayController.INSTANCE.requestQrCode(HysPayQrcodeActivity.this, payMethods, RamStatic.session.ticketUid,
                    RamStatic.session.sellingData.amount, RamStatic.session.sellingData.products, new PayQrCodeCallback() {
                        @Override
                        public void onQrCodeReceived(@NonNull PayQrCodeData payQrCodeData) {
                            // Stored before the empty check so the cancel and query paths know a
                            // remote order exists.
                            localOrderNo = payQrCodeData.getLocalOrderNo();
                            java.util.List<cn.valririo.www.vo.SdkQrCodeData> sdkQrCodeDatas = payQrCodeData.getSdkQrCodeDatas();
                            // No codes means nothing can be paid; result code 1 equals
                            // Activity.RESULT_FIRST_USER, which callers can tell apart from
                            // RESULT_OK (-1) and RESULT_CANCELED (0).
                            if (sdkQrCodeDatas == null || sdkQrCodeDatas.size() == 0) {
                                showToastRes(R.string.customer_pay_none);
                                setResult(1);
                                finish();
                                return;
                            }
                            // A new adapter replaces the placeholders; its fresh holders bind the
                            // received data, which now carries the code contents.
                            paymentGridView.setNumColumns(sdkQrCodeDatas.size());
                            paymentGridView.setAdapter(new QrCodeAdapter(sdkQrCodeDatas));
                            // Restarted so the 180 s window counts from when the codes are shown
                            // rather than from when the screen opened.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new PayCountDownTimer(180000L, 1000L);
                            countDownTimer.start();
                            // Polling runs until a method matches or an error occurs; a match
                            // records the payment for the full amount and ends the screen with
                            // RESULT_OK, an error shows its message and closes.
                            QrPayController.INSTANCE.queryPayStatus(HysPayQrcodeActivity.this, new PayQrCodeResponseListener() {
                                @Override
                                public void onMethodMatched(@NonNull SdkCustomerPayMethod sdkCustomerPayMethod) {
                                    submitPayment(sdkCustomerPayMethod);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void error(@NonNull String msg) {
                                    showToast(msg);
                                    closeActivity();
                                }
                            });
                        }

                        @Override
                        public void error(@NonNull String msg) {
                            showToast(msg);
                            closeActivity();
                        }
                    });
        } else {
            // Card-only screen: the timer still runs, and its onFinish closes the screen because
            // the online list is empty.
            paymentGridView.setVisibility(View.INVISIBLE);
            hintText.setVisibility(View.INVISIBLE);
            countDownTimer = new PayCountDownTimer(180000L, 1000L);
            countDownTimer.start();
        }

        return super.initOnFirstFocus();
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) {
        // Every response on the bus is logged here, including those later ignored as belonging to
        // other requests.
        Logger2.debug("data tag = " + apiRespondData.getTag() + ", isSuccess = " + apiRespondData.isSuccess()
                + ", msg = " + apiRespondData.getAllErrorMessage());
        String tag = apiRespondData.getTag();
        // Only tags added through addHandlerTag are handled, so responses to other screens'
        // requests are ignored.
        if (!pendingTags.contains(tag)) {
            return;
        }
        hideLoading();

        if (apiRespondData.isSuccess()) {
            if (tag.contains("searchCustomers")) {
                SdkCustomerSearch addSdkCustomerResponse = (SdkCustomerSearch) apiRespondData.getResult();
                if (addSdkCustomerResponse == null) {
                    showToastRes(R.string.search_no_customers);
                    return;
                }

                List<SdkCustomer> customers = addSdkCustomerResponse.getSdkCustomers();
                if (customers == null || customers.size() == 0) {
                    showToastRes(R.string.search_no_customers);
                    return;
                }
                // Exactly one match is required; a search that returns several customers shows
                // customer_error and changes nothing.
                if (customers.size() == 1) {
                    customer = customers.get(0);

                    // An enable value of 0 rejects the customer and clears the field so no later
                    // step uses it.
                    if (customer.getEnable() == 0) {
                        showToastRes(R.string.customer_disable);
                        customer = null;
                        return;
                    }

                    Integer isLoss = customer.getIsLoss();
                    if (isLoss != null && isLoss == 1) {
                        showToastRes(R.string.error_customer_card_lost);
                        return;
                    }

                    // 检查顾客卡有没有过期，为空或者为过期都可以使用
                    String expiryDate = customer.getExpiryDate();
                    // The expiry date is compared as a string with the current date-time, so both
                    // must share one sortable format; an empty date never expires.
                    if (!StringUtil2.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil.getNowDateTime()) < 0) {
                        showToastRes(R.string.customer_expired);
                        customer = null;
                        return;
                    }

                    // The deposit rule sets a minimum balance that must stay on the card; with no
                    // rule, or an amount of zero or less, only the plain balance check below
                    // applies.
                    SyncCustomerDepositRule depositRule = AppSettings.depositRule;
                    BigDecimal miniBalance = null;
                    if (depositRule != null) {
                        miniBalance = depositRule.getDepositAmount();
                    }
                    // Example with a minimum of 10 and a balance of 100: an amount of 95 exceeds
                    // 100 − 10 = 90 and is refused. In the else branch, a customer whose credit is
                    // 0 with a balance of 50 facing an amount of 60 is refused and shown the
                    // balance of 50; a customer with non-zero credit passes that check even when
                    // short.
                    if (miniBalance != null
                            && miniBalance.compareTo(BigDecimal.ZERO) > 0
                            && (RamStatic.session.sellingData.amount.compareTo(customer.getMoney().subtract(miniBalance)) > 0)) {
                        showToast(getString(R.string.customer_mini_balance_warning, AmountUtils.formatDefault(miniBalance)));
                        return;
                    } else if (customer.getCredit() == 0
                            && customer.getMoney().compareTo(RamStatic.session.sellingData.amount) < 0) {
                        showToast(getString(R.string.hys_customer_balance_less) + AmountUtils.formatDefault(customer.getMoney()));
                        customer = null;
                        return;
                    }

                    // Restarted so the customer again has the full 180 s while the stored-value
                    // payment goes through.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new PayCountDownTimer(180000L, 1000L);
                    countDownTimer.start();

                    // The customer is attached to the session before recalculation so prices and
                    // fees can reflect it; the payment itself is submitted only when the
                    // RefreshEvent of type 19 arrives.
                    RamStatic.session.sellingData.customer = customer;
                    pendingStoredValuePay = true;
                    RamStatic.session.recalculate();
                } else {
                    showToastRes(R.string.customer_error);
                }
            }
        } else {
            // Without a VolleyError the server did answer, so its own message is shown, falling
            // back to a generic search error when it is empty.
            VolleyError volleyError = apiRespondData.getVolleyError();
            if (tag.contains("searchCustomers")) {
                if (volleyError == null) {
                    String errorMsg = apiRespondData.getAllErrorMessage();
                    showToast(StringUtil2.isEmpty(errorMsg) ? getString(R.string.http_error_search_customer) : errorMsg);
                    hideLoading();
                } else {
                    // With default dialogs on, the screen closes after the network dialog only
                    // when there are no QR methods; otherwise it stays open so the codes can still
                    // be paid.
                    if (defaultEnabled) {
                        BaseDialogFragment dialog = NetWarningDialogFragment.newInstance();
                        dialog.setListener(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onConfirmed() {
                                if (RamStatic.payMethodsOnline.size() == 0) {
                                    closeActivity();
                                }
                            }

                            @Override
                            public void onCancelled() {
                                if (RamStatic.payMethodsOnline.size() == 0) {
                                    closeActivity();
                                }
                            }

                            @Override
                            public void onResult(Intent data) {
                                if (RamStatic.payMethodsOnline.size() == 0) {
                                    closeActivity();
                                }
                            }
                        });
                        dialog.showInActivity(this);
                    } else {
                        networkFailed = true;
                        closeActivity();
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through the same confirmation as the cancel button, so the
        // remote order is checked before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmClose();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Before closing, asks the server to cancel the remote order. If the response still reports a
     * matched method, that payment is submitted and the screen ends with RESULT_OK; otherwise the
     * error is shown and the screen closes.
     */
    private void queryPayResult() {
        Logger2.debug("cancelStatus");
        if (localOrderNo == null) {
            closeActivity();
            return;
        }

        showLoadingRes(R.string.validate_pay_result);
        QrPayController.INSTANCE.cancelPay(this, new PayQrCodeResponseListener() {
            @Override
            public void onMethodMatched(@NonNull SdkCustomerPayMethod sdkCustomerPayMethod) {
                submitPayment(sdkCustomerPayMethod);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void error(@NonNull String msg) {
                showToast(msg);
                hideLoading();
                closeActivity();
            }
        });
    }

    /**
     * 关闭提示
     */
    private void confirmClose() {
        // Only onResult acts: it stops the countdown, then either queries or cancels the remote
        // order when QR methods exist, or closes at once; onConfirmed and onCancelled leave the
        // screen open.
        BaseDialogFragment dialogFragment = WarningDialogFragment.withTitleAndMessageRes(R.string.warning, R.string.customer_pay_close_hint);
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onResult(Intent data) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (payMethods.size() > 0) {
                    queryPayResult();
                } else {
                    closeActivity();
                }
            }
        });
        dialogFragment.showInActivity(this);
    }

    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        // The same busy check as the text watcher, so bus input cannot start a search while a
        // dialog is up.
        if (isLoadingShown()
                || (loadingDialog != null && loadingDialog.isAdded())) {
            return;
        }

        int inputEventType = inputEvent.getType();
        final String data = inputEvent.getData();
        // Only input event types 0, 1 and 5 trigger a search, and only while card reading has not
        // been stopped.
        if ((inputEventType == 1
                || inputEventType == 5
                || inputEventType == 0)
                && !cardReadStopped) {
            // Debounce: after an accepted event at 1000 ms, one at 1300 ms is dropped, and one at
            // 1600 ms is accepted; only accepted events update lastInputTime.
            long now = System.currentTimeMillis();
            if (now - lastInputTime < 500) {
                return;
            }
            lastInputTime = now;

            if (data != null && !data.equals("")) {
                // Skipped when the field already holds the same data, so one scan arriving both as
                // typed text and as a bus event is searched only once.
                if (!inputEditText.getText().toString().equals(data)) {
                    // Searching and clearing the field touch views, so they run on the UI thread
                    // whatever thread delivered the event.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String searchData = data.trim().replace(" ", "");
                            if (searchData.length() > 0) {
                                String searchTag = tagPrefix + "searchCustomers";
                                CustomerApi.searchCustomers(searchData, searchTag);
                                addHandlerTag(searchTag);
                                showLoadingDefault();
                            }

                            inputEditText.setText("");
                        }
                    });
                }
            }
        }
    }

    @Subscribe
    public void onDeviceChange(final DeviceEvent deviceEvent) {
        // Late events after the screen is closing or destroyed are ignored so no dialog or query
        // starts on a dead activity.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        // Only device 5 is handled: type 1 clears networkFailed and resumes a pending result
        // query, and every other type marks the network as failed.
        if (deviceEvent.getDevice() == 5) {
            final int type = deviceEvent.getType();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 1) {
                        HysPayQrcodeActivity.this.networkFailed = false;

                        if (resumePending) {
                            resumePending = false;

                            if (localOrderNo != null) {
                                queryPayResult();
                            }
                        }
                    } else {
                        HysPayQrcodeActivity.this.networkFailed = true;

                        // Reacts only when a resume is pending and more than 90000 ms have passed
                        // since payStartTime; earlier losses just set the flag.
                        if (resumePending && System.currentTimeMillis() - payStartTime > 90000) {
                            hideLoading();

                            // With retryCount starting at 3, the first two such events show the
                            // network dialog (when default dialogs are on) and the third shows the
                            // failure toast.
                            if (--retryCount == 0) {
                                showToastRes(R.string.online_pay_fail);
                            } else {
                                if (defaultEnabled) {
                                    showNetWarning();
                                }
                            }
                        }
                    }

                }
            });
        }
    }

    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        // Type 19 is the event this screen waits for after calling recalculate for a stored-value
        // customer.
        if (event.getType() != 19) {
            return;
        }

        if (!pendingStoredValuePay) {
            return;
        } else {
            pendingStoredValuePay = false;
        }

        // The payment uses the method with code 2, for the full recalculated session amount.
        submitPayment(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        // The waitPay tag matches the loading dialog opened in submitPayment; callback code 1
        // finishes the ticket, prints and succeeds, 2 cancels, and 4 shows the network warning.
        if (loadingEvent.getTag().equals(tagPrefix + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                orderPayment.finishPaymentAndPrint();
                finishWithSuccess();
            } else if (loadingEvent.getCallBackCode() == 2) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            } else if (loadingEvent.getCallBackCode() == 4) {
                showNetWarning();
            }
        }
    }

    private void submitPayment(SdkCustomerPayMethod sdkCustomerPayMethod) {
        // The whole sale amount is settled by a single payment line for the given method.
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
        ticketPayment = SdkTicketPayment.getTicketPayment(sdkCustomerPayMethod, RamStatic.session.sellingData.amount);
        Logger2.debug("XXXX payment = " + ticketPayment.getPayMethod() + ", code = " + ticketPayment.getPayMethodCode() + ", amount = " + ticketPayment.getAmount());
        ticketPayments.add(ticketPayment);

        // Built with the same ticketUid that was sent with the QR request.
        orderPayment = new CheckoutTicket(
                RamStatic.session.ticketUid,
                RamStatic.session.sellingData.amount,
                ticketPayments);

        List<Product> products = new ArrayList<>();
        Product rtProduct;
        // The ticket gets its own list built from each product's deepCopy() rather than the
        // session's product list itself.
        for (Product product : RamStatic.session.sellingData.products) {
            rtProduct = product.deepCopy();
            products.add(rtProduct);
        }
        orderPayment.setProducts(products);
        AppLogger.getInstance().logMessage(tagPrefix, "开始保存单据， 商品数量：", products.size());

        // 储值卡支付时记录顾客余额
        if (customer != null && "储值卡".equals(ticketPayment.getPayMethod())) {
            // The balance recorded is the one fetched during the customer search; the other three
            // figures are saved as zero.
            orderPayment.setCustomerPoints(customer, customer.getMoney(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        // The session's mark number is kept only when the customer view is enabled; otherwise a
        // new one comes from OrderSerial.
        String spendType = RamStatic.session.sellingData.markNo;
        if (!AppSettings.enableCustomerView) {
            spendType = OrderSerial.getMarkNo();
        }

        // 设置markNo
        orderPayment.setSpendType(spendType);

        // Tax and service fee come from the discount result of the latest recalculation, so that
        // must have run before this point.
        orderPayment.setTaxFee(RamStatic.session.sellingData.discountResult.getTaxFee());
        orderPayment.setServiceFeeOrign(RamStatic.session.sellingData.discountResult.getServiceFee());

        // 执行保存所有单据动作
        orderPayment.saveOrder();
        // A loading dialog and remote commit follow only when the ticket holds a customer payment;
        // otherwise saving is the last step here.
        if (orderPayment.isHasCustomerPay()) {
            // The dialog carries the waitPay tag; its button callbacks come back as LoadingEvents
            // with that tag and are handled in onLoadingEvent.
            loadingDialog = LoadingDialog.newWithTagMessage(tagPrefix + "waitPay",
                    getString(R.string.paying));
            loadingDialog.showInActivity(HysPayQrcodeActivity.this);

            // 执行支付动作
            orderPayment.commitCustomerTickets(new PaymentCallback() {
                @Override
                public void error(final String errorMsg) {
                    // With no network the dialog is dismissed directly and the network warning
                    // shown, with no status event posted.
                    if (!NetworkUtil.isAvailable()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                                showNetWarning();
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(tagPrefix + "waitPay");
                                String msg;
                                // Status 2 reports a plain payment failure when the network is up
                                // and not flagged; otherwise status 3 reports a network error.
                                if (NetworkUtil.isAvailable() && !networkFailed) {
                                    msg = ResourceUtil.getStringRes(R.string.pay_fail);
                                    loadingEvent.setStatus(2);
                                } else {
                                    msg = ResourceUtil.getStringRes(R.string.net_error_warning);
                                    loadingEvent.setStatus(3);
                                }
                                loadingEvent.setMsg(msg);
                                // Posted on the bus with the waitPay tag so the loading dialog
                                // showing that tag can switch to the final state.
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }

                @Override
                public void success() {
                    // Success is reported as status 1 in the same tagged way; the screen finishes
                    // only after the dialog calls back with code 1.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(tagPrefix + "waitPay");
                                loadingEvent.setStatus(1);
                                loadingEvent.setMsg(ResourceUtil.getStringRes(R.string.pay_success));
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Wrapped in runOnUiThread so it can be called from any thread.
     */
    private void finishWithSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onFinish from later running queryPayResult on a destroyed activity, and
        // cancelQuery stops the status polling tied to this screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        QrPayController.INSTANCE.cancelQuery(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus returns to the field so the next scanner input lands in it after the screen
        // resumes.
        inputEditText.requestFocus();
    }

    public void showNetWarning() {
        // Returns early while a previous warning dialog is still added, so at most one is shown.
        Fragment fragment = netWarningDialog;
        if (fragment != null && fragment.isAdded()) {
            return;
        }

        netWarningDialog = HysNetWarningDialogFragment.newInstance();
        // Every button dismisses the dialog and closes the screen.
        netWarningDialog.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed() {
                netWarningDialog.dismiss();
                closeActivity();
            }

            @Override
            public void onCancelled() {
                netWarningDialog.dismiss();
                closeActivity();
            }

            @Override
            public void onResult(Intent data) {
                netWarningDialog.dismiss();
                closeActivity();
            }
        });
        netWarningDialog.showInActivity(this);
    }

    /**
     * Renders one tile per SdkQrCodeData: the method label, its icon, and either a spinner or the
     * encoded QR bitmap.
     */
    class QrCodeAdapter extends BaseAdapter {
        private java.util.List<cn.valririo.www.vo.SdkQrCodeData> items;
        private LayoutInflater inflater;

        public QrCodeAdapter(java.util.List<cn.valririo.www.vo.SdkQrCodeData> items) {
            this.items = items;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            if (view == null) {
                // Inflated with no parent, so the grid supplies the layout parameters.
                view = inflater.inflate(R.layout.item_pay_qrcode, null, false);
            }

            ViewHolder2 holder = (ViewHolder2) view.getTag();
            if (holder == null) {
                holder = new ViewHolder2();
            }

            // 如果item换了，重新绑定
            if (holder.position != position) {
                // holder.position stays −1 until a bitmap is actually drawn, so a placeholder tile
                // is rebound on each getView call, while a tile already showing its code is not
                // encoded again.
                holder.findViews(view);
                holder.bindItem(position);
                view.setTag(holder);
            }

            return view;
        }

        class ViewHolder2 {
            ImageView qrcodeImage;
            private ProgressBar progressBar;
            private TextView progressText;
            TextView hintText;
            ImageView payTypeIcon;
            /**
             * −1 means no code has been drawn into this holder yet; it takes the item position
             * only once a bitmap is created.
             */
            int position = -1;

            void findViews(View view) {
                qrcodeImage = (ImageView) view.findViewById(R.id.qrcode_iv);
                progressBar = (ProgressBar) view.findViewById(R.id.pb);
                progressText = (TextView) view.findViewById(R.id.pb_tv);
                hintText = (TextView) view.findViewById(R.id.hint_tv);
                payTypeIcon = (ImageView) view.findViewById(R.id.pay_type_iv);
            }

            void bindItem(int position) {
                cn.valririo.www.vo.SdkQrCodeData sdkQrCodeData = items.get(position);

                String paymethod = sdkQrCodeData.getPaymethod();

                Bitmap bitmap = null;
                // With data, the spinner is hidden and a square bitmap qrcodeWidth pixels wide is
                // encoded; without it the spinner shows and the bitmap stays null.
                if (sdkQrCodeData.getQrCodeData() != null) {
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);

                    bitmap = QuickQRcodeEncoder.createQrCodeBitmap(sdkQrCodeData.getQrCodeData(), qrcodeWidth);
                    this.position = position;
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                }

                // Each known wallet matches either its localized name or its client-scan code and
                // sets the label, bitmap and icon together.
                if (paymethod.equals("支付宝") || paymethod.equals("clientScanAliPay")) {
                    hintText.setText(R.string.alipay);
                    qrcodeImage.setImageBitmap(bitmap);
                    payTypeIcon.setImageResource(R.drawable.zfb);
                } else if (paymethod.equals("微信") || paymethod.equals("clientScanWxPay")) {
                    hintText.setText(R.string.wxpay);
                    qrcodeImage.setImageBitmap(bitmap);
                    payTypeIcon.setImageResource(R.drawable.weixin);
                } else if (paymethod.contains("京东钱包") || paymethod.equals("clientScanJdPay")) {
                    hintText.setText(R.string.jdpay);
                    qrcodeImage.setImageBitmap(bitmap);
                    payTypeIcon.setImageResource(R.drawable.jingdong);
                } else if (paymethod.startsWith("pospalopenpay")) {
                    // Split on a literal dot; a name with exactly three parts shows the middle
                    // one, so "a.b.c" shows "b", and any other count leaves the tile as it was.
                    String[] pays = paymethod.split("\\.");
                    if (pays.length == 3) {
                        hintText.setText(pays[1]);
                        qrcodeImage.setImageBitmap(bitmap);
                        payTypeIcon.setImageResource(0);
                    }
                } else {
                    // Unrecognized names get an empty label and no icon.
                    hintText.setText("");
                    payTypeIcon.setImageResource(0);
                }
            }
        }
    }

    /**
     * Counts down the payment window, showing the seconds left on the cancel button and settling
     * the order when time runs out.
     */
    class PayCountDownTimer extends CountDownTimer {

        public PayCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The cancel button is hidden so a second cancel flow cannot start while the result
            // query runs.
            if (RamStatic.payMethodsOnline.size() > 0) {
                cancelButton.setVisibility(View.INVISIBLE);
                queryPayResult();
            } else {
                closeActivity();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 65400 ms left shows 65 seconds.
            long costSecond = millisUntilFinished / 1000L;
            cancelButton.setText(getString(R.string.customer_pay_qrcode_cancel, costSecond + ""));
        }
    }
}
