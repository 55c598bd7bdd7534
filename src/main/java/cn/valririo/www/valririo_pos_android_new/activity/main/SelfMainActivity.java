/*
 * Runs a self-checkout screen whose cart lives in the shared RamStatic.session: each entry from a
 * hidden input field is tried as a payment code, a product barcode, a 13-character scale barcode,
 * then a customer number. Server replies reach onHttpRespond through Otto and are told apart by
 * request tag, while CaculateEvent, ScaleEvent and DeviceEvent drive cart refresh, weight checks
 * and the network icon. Summed product weights must match the scale reading within a set range
 * before any payment. In employee-card mode a thread polls a serial card reader and answers it
 * with the cart amount. Result screens reset the session when they return.
 */
package cn.valririo.www.valririo_pos_android_new.activity.main;

import app.sale.adapter.SelfSaleProductAdapter;
import com.squareup.otto.Subscribe;
import app.config.DeviceUtil;
import app.settings.NetworkUtil;
import config.AppSettings;
import app.config.DeviceUtil;
import app.config.RamStatic;
import app.db.ProductDao;
import app.log.AppLogger;
import hardware.scale.HuiminScale;
import log.Logger2;
import app.menu.MenuPopup;
import message.MessageManager;
import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.callback.ApiClient;
import app.jalsazo.CashierHandover;
import app.jalsazo.CustomerApi;
import app.jalsazo.OnlinePayApi;
import printer3.UsbPrinterRegistrar;
import app.checkout.CheckoutTicket;
import app.selling.PaymentCallback;
import serialport.SerialPortHolder;
import app.ui.ResourceUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android_serialport_api.SerialPortInterface;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncCustomerDepositRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.BlindHandoverDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.CommDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.CashierLoginActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.HandoverActivity;
import cn.valririo.www.valririo_pos_android_new.activity.loginout.WelcomeActivity;
import cn.valririo.www.valririo_pos_android_new.activity.product.flowsync.FlowSyncListActivity;
import cn.valririo.www.valririo_pos_android_new.activity.setting.SettingActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.SpeechPlayer;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.view.CircleImageView;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.api.ApiRequestByteArray;
import com.android.volley.api.ApiRequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * 自助点餐界面
 */
public class SelfMainActivity extends BaseActivity {
    /**
     * In employee-card mode onCreate replaces this label's text with the employee-card string.
     */
    @BindView(R.id.vip_tv)
    TextView vipTv;
    @BindView(R.id.customer_civ)
    CircleImageView customerCir;
    @BindView(R.id.cutomer_name_tv)
    TextView customerNameTv;
    @BindView(R.id.customer_ll)
    LinearLayout customerLl;
    /**
     * Empty-cart placeholder used outside employee-card mode; a long press on it opens the admin
     * menu.
     */
    @BindView(R.id.nothing_rl)
    RelativeLayout nothingRl;
    /**
     * Empty-cart placeholder used in employee-card mode instead of nothingRl; a long press also
     * opens the menu.
     */
    @BindView(R.id.sinochemoil_ll)
    LinearLayout sinochemoilLl;
    @BindView(R.id.title_ll)
    LinearLayout titleLl;
    @BindView(R.id.pay_step_ll)
    LinearLayout payStepLl;
    @BindView(R.id.confirm_pay_tv)
    TextView confirmPayTv;
    @BindView(R.id.clear_tv)
    TextView clearTv;
    /**
     * Network icon that onDeviceChange switches between connected and a blinking disconnected
     * image.
     */
    @BindView(R.id.net_state_iv)
    ImageView netStateIv;
    /**
     * Receives scanner input; its soft keyboard is disabled in onCreate, and it is cleared and
     * refocused after handled scans.
     */
    @BindView(R.id.keyword_et)
    EditText keywordEt;
    /**
     * Cart area, shown only while the cart has products; its post queue also runs idle checks and
     * scale updates.
     */
    @BindView(R.id.content_ll)
    LinearLayout contentLl;
    @BindView(R.id.amount_tv)
    TextView amountTv;
    @BindView(R.id.customer_pay_amount)
    TextView customerPayAmount;
    @BindView(R.id.total_num_tv)
    TextView totalNumTv;
    @BindView(R.id.sale_ls)
    ListView saleLs;

    /**
     * Set once in onCreate from AppSettings.appType. It switches the empty placeholder, adds
     * confirmation dialogs and speech before payment, opens the serial card reader, enables the
     * idle reset, and makes submitPayment print.
     */
    boolean employeeCardMode = false;

    /**
     * Debug panel toggled by a long press on buyProcessRl, together with the tare button quPiTv.
     */
    @BindView(R.id.test_ll)
    LinearLayout testLl;
    @BindView(R.id.qupi_tv)
    TextView quPiTv;
    /**
     * Debug readout of listed weight, difference and allowed range, written by
     * calculateWeightDiff.
     */
    @BindView(R.id.tv_test)
    TextView tv_test;
    /**
     * Debug readout of the latest scale weight, written by onScaleEvent.
     */
    @BindView(R.id.tv_test2)
    TextView tv_test2;
    @BindView(R.id.buy_process_rl)
    RelativeLayout buyProcessRl;
    @BindView(R.id.balance_tv)
    TextView balanceTv;


    /**
     * Order built by the latest submitPayment call; its success callback finishes and prints it.
     */
    private CheckoutTicket payOrder;
    /**
     * Last loading dialog shown; replaced on each wait and dismissed on a reply, on an empty cart
     * or in payment callbacks.
     */
    private LoadingDialog loadingDialog;

    /**
     * Created on the first disconnect event and reused for later ones.
     */
    private AlphaAnimation blinkAnimation;
    /**
     * Scale connection used by writeDeviceBytes; set only when AppSettings.labelSpeed is 8,
     * otherwise null, and then every scale command is skipped.
     */
    private HuiminScale displayPort;

    private SelfSaleProductAdapter productAdapter;

    /**
     * Customer found by the last number search; cleared when validation fails and after a finished
     * or abandoned sale.
     */
    private SdkCustomer selectedCustomer;

    /**
     * Set when a customer passes validation; refrushResult consumes it on the next CaculateEvent
     * to submit a stored-value payment instead of redrawing the list.
     */
    private boolean customerConfirmed = false;

    /**
     * Pay method matched from the scanned payment code in searchKeyword; reused by onHttpRespond
     * when the code check succeeds.
     */
    private SdkCustomerPayMethod payMethod;

    private MenuPopup popupMenu;

    /**
     * Time of the last touch or scan in milliseconds; scheduleIdleCheck resets the sale once it is
     * more than 179.5 seconds old.
     */
    private long lastActivityTime;
    /**
     * Ticket taken from the saved order and handed to the success screen.
     */
    Ticket soldTicket;

    //重量信息
    BigDecimal rangeWeight;//设置的误差值
    BigDecimal diffWeight;//实际偏离范围

    boolean negativeDiff = false;//当实际偏差值为负数时为true

    /**
     * Latest weight from onScaleEvent; it stays zero until the first event, so until then the
     * difference equals the cart's listed weight.
     */
    private BigDecimal lastWeight = BigDecimal.ZERO;

    private boolean checkoutStarted = false;

    /**
     * 成功或失败的页面只展示一次
     */
    boolean successShown = false;
    boolean failShown = false;

    /**
     * Returns early when the base class flags a restore from a saved bundle, so in that case no
     * view is bound and no listener set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (restoredFromBundle) {
            return;
        }

        isMainPage = true;
        setContentView(R.layout.activity_selfmain);
        ButterKnife.bind(this);
        initWindow();

        // posType and the syncing flag are process-wide statics; onResume sets posType again and a
        // successful handover clears syncing.
        AppSettings.posType = 5;
        RamStatic.syncing = true;

        if ("sinochemoil".equals(AppSettings.appType)) {
            employeeCardMode = true;
            vipTv.setText(getString(R.string.employee_card));
        }

        // TYPE_NULL keeps the soft keyboard closed while the field still takes key events from a
        // hardware scanner.
        keywordEt.setInputType(InputType.TYPE_NULL);
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only confirm keys end a scan; returning false for other keys leaves them to the
                // default handling, so the scanned characters build up in the field.
                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER
                        && keyCode != KeyEvent.KEYCODE_ENTER
                        && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    return false;
                }

                // The scan is handled on key down only; the matching key up also returns true, so
                // the confirm key never reaches the field itself.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (ClickGuard.isFastClick()) {
                        return true;
                    }

                    if (RamStatic.session.isManagerAccount()) {
                        showToastRes(R.string.manager_account_can_not_sale);
                        return true;
                    }

                    // Selling requires AppSettings.enableFaceRecognition; with it off every scan
                    // only shows a toast.
                    if (!AppSettings.enableFaceRecognition) {
                        ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
                        return true;
                    }

                    // 读取输入并搜索商品
                    String keyword = keywordEt.getText().toString().trim();
                    // Quotes, line breaks and all spaces are removed before normalizing, so a scan
                    // of ab 12 followed by a carriage return becomes ab12; an empty result starts
                    // no search.
                    keyword = keyword.replace("'", "");
                    keyword = keyword.replace("\"", "");
                    keyword = keyword.replace("\n", "");
                    keyword = keyword.replace("\r", "");
                    keyword = keyword.trim();
                    keyword = keyword.replace(" ", "");

                    String result = StringUtil2.normalize(keyword);
                    if (StringUtil2.isNotEmpty(result)) {
                        searchKeyword(result);
                    }
                }

                return true;
            }
        });


        // Long press on either empty placeholder refreshes the pending flow-sync count and opens
        // the admin menu; it returns false, leaving the event unconsumed.
        nothingRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 检查流水同步数
                MessageManager.refreshFlowSyncCount();
                showMenu();
                return false;
            }
        });

        sinochemoilLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 检查流水同步数
                MessageManager.refreshFlowSyncCount();
                showMenu();
                return false;
            }
        });

        //显示测试View
        buyProcessRl.setOnLongClickListener(new View.OnLongClickListener() {
            // Hidden debug toggle that flips the weight readouts and the tare button together.
            @Override
            public boolean onLongClick(View v) {
                testLl.setVisibility(testLl.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                quPiTv.setVisibility(quPiTv.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
                return false;
            }
        });

        // The shared session may already hold products when this screen opens, so the first
        // placeholder state follows its size.
        setEmptyState(RamStatic.session.sellingData.products.size() > 0 ? false : true);

        // Only with labelSpeed 8 is the shared scale cast and kept; the cast expects
        // RamStatic.electronicScale to be that scale type under this setting.
        if (AppSettings.labelSpeed == 8) {
            displayPort = (HuiminScale) RamStatic.electronicScale;
        }
    }

    /**
     * Reacts only to device 5 events: type 1 shows the connected icon, types 3 and 5 show the
     * disconnected icon fading endlessly over one second, and other types change nothing. View
     * work is moved to the UI thread and skipped once the activity is finishing.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        int device = event.getDevice();
        if (device == 5) {
            final int eventType = event.getType();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }

                    if (eventType == 1) {
                        netStateIv.clearAnimation();
                        netStateIv.setImageResource(R.drawable.net_state_connect);
                    } else if (eventType == 3 || eventType == 5) {
                        netStateIv.clearAnimation();
                        netStateIv.setImageResource(R.drawable.net_state_disconnect);

                        if (blinkAnimation == null) {
                            blinkAnimation = new AlphaAnimation(1, 0);
                            blinkAnimation.setDuration(1000);
                            blinkAnimation.setFillAfter(true);
                            blinkAnimation.setRepeatMode(Animation.REVERSE);
                            blinkAnimation.setRepeatCount(Animation.INFINITE);
                        } else {
                            blinkAnimation.setDuration(1000);
                        }
                        netStateIv.startAnimation(blinkAnimation);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onHttpRespond(final ApiRespondData resp) {
        Logger2.debug("data tag = " + resp.getTag() + ", isSuccess = " + resp.isSuccess() + ", msg = " + resp.getAllErrorMessage());

        final String reqTag = resp.getTag();

        if (resp.isSuccess()) {
            hideLoading();

            // A confirmed payment-code check goes straight to submitPayment with the method chosen
            // in searchKeyword; clearing searching lets the next scan through.
            if (reqTag.contains("generalCodeCheckRequest")) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                searching = false;

                submitPayment(payMethod);
                return;
            }


            if (reqTag.contains("accurateSearchCustomers")) {
                // A null result or an empty customer list is treated as an invalid code; when
                // several customers match, only the first is used.
                SdkCustomerSearch searchResult = (SdkCustomerSearch) resp.getResult();
                if (searchResult == null) {
                    showToastRes(R.string.invalid_code);
                    return;
                }

                List<SdkCustomer> customers = searchResult.getSdkCustomers();
                if (customers != null && customers.size() != 0) {

                    selectedCustomer = customers.get(0);

                    //校验
                    if (selectedCustomer.getEnable() != 0) {

                        // Expiry is compared as text with the current time string, so the order
                        // holds only when both share one fixed-width layout; an empty expiry never
                        // expires.
                        String expiry_date = selectedCustomer.getExpiryDate();
                        if (!StringUtil2.isEmpty(expiry_date) && expiry_date.compareTo(DateUtil.getNowDateTime()) < 0) {
                            showToastRes(R.string.customer_expired);
                            selectedCustomer = null;
                            return;
                        } else {

                            //判断是否包含有超重的商品
                            if (checkOverweight()) {
                                // An out-of-range weight drops the customer; checkOverweight has
                                // already shown the warning and signalled the scale.
                                selectedCustomer = null;
                                return;
                            }

                            boolean noBalance = false;

                            SyncCustomerDepositRule minDepositRule = AppSettings.depositRule;
                            BigDecimal minDeposit = null;
                            if (minDepositRule != null) {
                                minDeposit = minDepositRule.getDepositAmount();
                            }

                            //会员卡余额判断
                            if ((minDeposit != null) && minDeposit.compareTo(BigDecimal.ZERO) > 0
                                    && RamStatic.session.sellingData.amount.compareTo(selectedCustomer.getMoney().subtract(minDeposit)) > 0) {
                                // The cart may not eat into the minimum deposit. Example: deposit
                                // 10, balance 50 and cart 45 give 45 > 50 - 10, so payment is
                                // refused with the deposit warning.
                                noBalance = true;
                                showToast(getString(R.string.customer_mini_balance_warning,
                                        AmountUtils.formatDefault(minDeposit)));
                            }

                            //不能超支的会员不能超出限定金额
                            if (selectedCustomer.getCredit() == 0
                                    && !noBalance
                                    && selectedCustomer.getMoney().compareTo(RamStatic.session.sellingData.amount) <= 0) {
                                // Customers with credit 0 need a balance strictly above the cart
                                // amount: a balance of 30 with a cart of 30 is refused. It is
                                // skipped when the deposit check already failed, so only one toast
                                // shows.
                                noBalance = true;
                                showToast(getString(R.string.hys_customer_balance_less)
                                        + AmountUtils.formatDefault(selectedCustomer.getMoney()));
                            }

                            // When the balance passes, employee-card mode speaks a prompt and asks
                            // for confirmation first; the customer is attached and
                            // customerConfirmed set only in onResult, and the dialog cannot be
                            // dismissed by tapping outside.
                            if (!noBalance) {
                                String confirmMsg = getString(employeeCardMode ? R.string.confirm_employees_card_pay :
                                        R.string.confirm_customer_card_pay);

                                if (employeeCardMode) {
                                    SpeechPlayer.playShortMedia(this, "audio/confirm_pay.mp3");

                                    CommDialogFragment fragment = CommDialogFragment.newInstanceWithMessage(confirmMsg);
                                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onResult(Intent data) {
                                            customerConfirmed = true;

                                            RamStatic.session.sellingData.customer = selectedCustomer;
                                            // A new ticket id is made before recalculation;
                                            // refrushResult then submits the stored-value payment
                                            // under this id.
                                            RamStatic.session.ticketUid = AmountUtils.generateLongId();
                                            RamStatic.session.recalculate();
                                        }

                                        @Override
                                        public void onConfirmed() {
                                        }

                                        @Override
                                        public void onCancelled() {
                                        }
                                    });
                                    fragment.setCancelable(false);
                                    fragment.showDialog(getSupportFragmentManager());
                                } else {
                                    customerConfirmed = true;

                                    RamStatic.session.sellingData.customer = selectedCustomer;
                                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                                    RamStatic.session.recalculate();
                                }
                            } else {
                                // On insufficient balance the customer is still attached and the
                                // cart recalculated, but customerConfirmed stays false, so
                                // refrushResult only redraws the list.
                                RamStatic.session.sellingData.customer = selectedCustomer;
                                RamStatic.session.ticketUid = AmountUtils.generateLongId();
                                RamStatic.session.recalculate();
                            }

                        }
                    } else {
                        showToastRes(R.string.customer_disable);
                        selectedCustomer = null;
                        return;
                    }
                } else {
                    showToastRes(R.string.invalid_code);
                    return;
                }
            }


            // Plain customer search only shows the customer panel; it neither validates nor pays.
            if (reqTag.equals(tag + "searchCustomers")) {
                SdkCustomer customer = (SdkCustomer) resp.getResult();
                if (customer == null) {
                    hideLoading();
                    showToastRes(R.string.search_no_customers);
                } else {
                    selectedCustomer = customer;
                    showCustomer(customer);
                }
            }
        } else {
            // On failure the loading view is hidden and a pending payment-code check is unlocked
            // before the message or screen is chosen.
            hideLoading();
            if (reqTag.contains("generalCodeCheckRequest")) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                searching = false;
            }
            VolleyError volleyError = resp.getVolleyError();
            // No Volley error means the server answered with an error body; its message is shown,
            // and a failed code check also opens the failure screen.
            if (volleyError == null) {
                showToast(resp.getAllErrorMessage());//弹提示对话框

                if (reqTag.contains("generalCodeCheckRequest")) {
                    goToPayFail();//跳转到失败界面
                }
            } else if (volleyError.getClass() == TimeoutError.class) {
                // Timeouts are matched by exact class, so a subclass of TimeoutError falls to the
                // later branches. Either customer search shows a lookup-timeout message; a code
                // check opens the failure screen.
                if (reqTag.contains("accurateSearchCustomers")) {
                    showToastRes(R.string.self_customer_timeout);
                } else if (reqTag.contains("generalCodeCheckRequest")) {
                    goToPayFail();
                } else if (reqTag.equals(tag + "searchCustomers")) {
                    showToastRes(R.string.self_customer_timeout);
                }
            } else if (!NetworkUtil.isNetworkAvailable()) {
                // 弹网络不通的提示
                BaseDialogFragment dialogFragment = NetWarningDialogFragment.newInstance();
                // With no network, any way of leaving the warning dialog opens the failure screen,
                // whichever request failed.
                dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onResult(Intent data) {
                        goToPayFail();
                    }

                    @Override
                    public void onConfirmed() {
                        goToPayFail();
                    }

                    @Override
                    public void onCancelled() {
                        goToPayFail();
                    }
                });
                dialogFragment.showInActivity(SelfMainActivity.this);
            } else if (reqTag.contains("generalCodeCheckRequest")) {
                // Other Volley errors with the network up are reported only for code checks, which
                // show the error text and open the failure screen.
                showToast(volleyError.toString());

                goToPayFail();
            }
        }
    }

    /**
     * 展示会员
     *
     * @param customer 会员
     */
    public void showCustomer(SdkCustomer customer) {
        // Fills the customer panel and hides the pay-step guide; without a photo path, or when the
        // URL fails to load, the default image is shown.
        customerNameTv.setText("" + customer.getName());
        balanceTv.setText("¥" + AmountUtils.formatDefault(customer.getMoney()));
        customerCir.setDefaultImageResId(R.drawable.customer_img);
        customerCir.setErrorImageResId(R.drawable.customer_img);
        String imgPath = customer.getPhotoPath();
        if (StringUtil2.isNotEmpty(imgPath)) {
            customerCir.setImageUrl(ApiConfig.storeImgUrl + imgPath, ManagerApp.getImageLoader());
        } else {
            customerCir.setImageResource(R.drawable.customer_img);
        }

        customerLl.setVisibility(View.VISIBLE);
        payStepLl.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 支付成功倒计时之后
        if (requestCode == 6666) {
            // Return from the success screen: the scale gets clearCommand, the success guard is
            // reopened and the sale is reset.
            writeDeviceBytes(HuiminScale.clearCommand);

            successShown = false;

            selectedCustomer = null;
            resetSession(tag + " SelfPaySuccessActivity.REQUEST");
        }
        //支付失败界面返回
        else if (requestCode == 6667) {
            // Return from the failure screen: the guard is reopened; RESULT_OK keeps the cart and
            // customer for a retry, any other result clears both.
            failShown = false;

            if (resultCode != RESULT_OK) {
                selectedCustomer = null;
                resetSession(tag + " SelfPayFailActivity.REQUEST");
            }
        } else if (requestCode == 12346) {
            if (resultCode == RESULT_OK) {
                // After a successful handover the screen opens cashier login and finishes; syncing
                // is cleared after finish is requested.
                Intent intent = new Intent(this, CashierLoginActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                RamStatic.syncing = false;
            }
        } else if (requestCode == 12349) {
            // A result of -12345 from settings starts the welcome screen with the relogin flag
            // after finishing this one.
            if (resultCode == -12345) {
                finish();
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Picks the handover flow by permission: the first auth id opens the handover screen for
     * result, the second opens a blind dialog asking the counted total, and any other cashier gets
     * a warning dialog, then a handover with no amount. Both dialog paths register the handover
     * tag, so resetSession can cancel it, and show a loading dialog under that tag.
     */
    public void goToHandover(SdkCashier cashier) {
        Logger2.debug("go2Handover");
        if (cashier.hasAuth(1369619075620681065L)) {
            Intent intent = new Intent(this, HandoverActivity.class);
            startActivityForResult(intent, 12346);
        } else if (cashier.hasAuth(1382324675028873891L)) {
            BlindHandoverDialogFragment dialogFragment = BlindHandoverDialogFragment.newInstance(
                    new BlindHandoverDialogFragment.QtyInputListener() {
                        @Override
                        public void onClose() {
                            Logger2.debug("dev", "close click!!!");
                        }

                        @Override
                        public void onConfirm(String totalAmount) {
                            Logger2.debug("dev", "amount == " + totalAmount);
                            String reqTag = tag + "handover";
                            addHandlerTag(reqTag);

                            loadingDialog = LoadingDialog.newWithTagMessage(reqTag,
                                    ResourceUtil.getStringRes(R.string.handover_ing));
                            loadingDialog.showInActivity(SelfMainActivity.this);
                            CashierHandover.handOver(SelfMainActivity.this, totalAmount, reqTag);

                        }
                    });
            dialogFragment.showInActivity(this);
        } else {
            BaseDialogFragment dialogFragment = WarningDialogFragment.withMessageRes(R.string.handover_warning);
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    String reqTag = tag + "handover";
                    addHandlerTag(reqTag);

                    loadingDialog = LoadingDialog.newWithTagMessage(reqTag,
                            ResourceUtil.getStringRes(R.string.handover_ing));
                    loadingDialog.showInActivity(SelfMainActivity.this);
                    CashierHandover.handOver(SelfMainActivity.this, null, reqTag);
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onCancelled() {
                }
            });
            dialogFragment.showInActivity(this);
        }
    }

    public void showMenu() {
        // A new popup is built on every long press; selections go through onMenuItemSelected.
        popupMenu = new MenuPopup(this, new MenuPopup.OnMenuActionListener() {
            @Override
            public void onMenuSelected(final int id) {
                Logger2.debug("onMenuItemClick = " + id);
                onMenuItemSelected(id);
            }
        });
        popupMenu.show();
    }

    /**
     * Menu ids: 0 handover, 4 order history, 13 flow-sync list, 12 settings. Handover and history
     * ask for a cashier check with -1, settings with 222220; other ids do nothing.
     */
    public void onMenuItemSelected(int id) {
        switch (id) {
            case 0: {
                // 检查交班权限
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        goToHandover(cashier);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showInActivity(this);
            }
            break;
            case 4: {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(-1);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        Intent intent = new Intent(SelfMainActivity.this, HistoryOrderActivityNew.class);
                        // The verified cashier is passed on, so the history screen runs under that
                        // cashier.
                        intent.putExtra("currentCashier", cashier);
                        startActivityForResult(intent, 6012);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showInActivity(this);
            }
            break;
            case 13: {
                startActivity(new Intent(this, FlowSyncListActivity.class));
            }
            break;

            case 12: {
                AuthDialogFragment dialog = AuthDialogFragment.newInstance(222220);
                dialog.setCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onVerified(SdkCashier cashier) {
                        goToSettings();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.showInActivity(this);
            }
        }
    }

    private void goToSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        // Started for result so a re-login request from settings reaches onActivityResult.
        startActivityForResult(intent, 12349);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without the base handling, so the activity's default Back action is
        // not started from here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_F1) {
            // F1 only warns while in mode 1 with items in the cart, then still passes the key to
            // the base class.
            if (RamStatic.session.mode == 1 && RamStatic.session.sellingData.products.size() > 0) {
                showToastRes(R.string.selling_warning);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化串口设备
     */
    @Override
    protected boolean initOnFirstFocus() {
        // 初始化串口设备
        if (employeeCardMode) {
            // The card reader is opened when the window first gains focus, and only in
            // employee-card mode.
            initSerialPort();
        }
        return super.initOnFirstFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restores posType on each return to this screen and refocuses the scan field.
        AppSettings.posType = 5;
        requestKeywordFocus();
    }

    /**
     * Opens the reader on serialPortPath at baudRate. Any failure is only logged and leaves
     * serialPort null, so no streams, thread or init timer start. On success the reader thread
     * begins polling and resetSerialTimeout arms the one-second timer that sends the first init
     * command.
     */
    private void initSerialPort() {
        try {
            serialPortHelper = new SerialPortHolder();
            serialPort = serialPortHelper.openPort(serialPortPath, baudRate);
        } catch (SecurityException e) {
            Logger2.debug("initSerialPort........You do not have read/write permission to the serial port");
        } catch (IOException e) {
            Logger2.debug("initSerialPort........The serial port can not be opened for an unknown reason");
        } catch (InvalidParameterException e) {
            Logger2.debug("initSerialPort........Please configure your serial port first");
        } catch (Exception e) {
            Logger2.debug("initSerialPort........exception...");
        }

        if (serialPort != null) {
            // Create a receiving thread
            serialOutput = serialPort.getOutputStream();
            serialInput = serialPort.getInputStream();
            serialReader = new SerialReaderThread();
            serialReader.start();

            // init
            resetSerialTimeout();

        }
    }

    @Override
    protected void onDestroy() {
        // Stops the reader thread and drops pending timer messages so the init loop ends, then
        // closes both streams in one try block and the port helper.
        super.onDestroy();
        if (serialReader != null) {
            serialReader.interrupt();
        }
        timeoutHandler.removeCallbacksAndMessages(null);
        try {
            if (serialInput != null) {
                serialInput.close();
            }
            if (serialOutput != null) {
                serialOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (serialPortHelper != null) {
            serialPortHelper.close();
        }
    }

    /**
     * 处理关键字的搜索
     */
    public void searchKeyword(String keyword) {
        // Every scan counts as activity and, in employee-card mode, starts an idle check 180 s
        // later. While a payment code is in progress further scans are ignored.
        lastActivityTime = System.currentTimeMillis();
        scheduleIdleCheck(180000);

        Logger2.debug("searchKeywords keyword = " + keyword);

        if (searching) {
            return;
        }

        // payTypeFromAuthCode returns other for anything that is not a payment code; any other
        // value selects the pay method by channel.
        String payCode = RamStatic.payTypeFromAuthCode(keyword);
        // 支付的编码
        if (!"other".equals(payCode)) {
            payMethod = RamStatic.findPayMethodByChannel(payCode);
            if (payMethod == null) {
                showToastRes(R.string.cannot_pos_scan);
            } else {
                // 判断是否包含有超重的商品
                if (checkOverweight()) {
                    // An out-of-range weight blocks payment before searching is set, so the
                    // shopper can rescan after fixing the items.
                    return;
                }

                // searching stays true until the code check replies, the confirm dialog is
                // cancelled or the session resets, so a second scan cannot start a second payment.
                searching = true;

                if (employeeCardMode) {
                    CommDialogFragment fragment = CommDialogFragment.newInstanceWithMessage(
                            getString(R.string.confirm_pay, getPayTypeByCode(keyword)));
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onResult(Intent data) {
                            loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay",
                                    getString(R.string.pending_payment));
                            loadingDialog.showInActivity(SelfMainActivity.this);

                            // A fresh ticket id per attempt, which submitPayment reuses when the
                            // check succeeds; the tag is registered so resetSession can cancel the
                            // request.
                            RamStatic.session.ticketUid = AmountUtils.generateLongId();
                            String reqTag = tag + "generalCodeCheckRequest";
                            OnlinePayApi.posScanClientPay(RamStatic.session.ticketUid, RamStatic.session.sellingData.amount, payMethod.getName(),
                                    keyword, reqTag, ApiRequest.defaultRetryPolicy());
                            addHandlerTag(reqTag);
                        }

                        @Override
                        public void onConfirmed() {
                        }

                        @Override
                        public void onCancelled() {
                            searching = false;
                        }
                    });
                    fragment.setCancelable(false);
                    fragment.showDialog(getSupportFragmentManager());
                } else {
                    loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay",
                            getString(R.string.pending_payment));
                    loadingDialog.showInActivity(SelfMainActivity.this);

                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    String reqTag = tag + "generalCodeCheckRequest";
                    OnlinePayApi.posScanClientPay(RamStatic.session.ticketUid, RamStatic.session.sellingData.amount, payMethod.getName(),
                            keyword, reqTag, ApiRequest.defaultRetryPolicy());
                    addHandlerTag(reqTag);
                }
            }
            return;
        }

        // 按条码精确查找商品
        SdkProduct singleProduct = ProductDao.getInstance().searchOne(
                "barcode=?",
                new String[]{keyword});
        // An exact barcode match adds one unit to the cart and reports the barcode through
        // fetchSweepCode without waiting for a reply.
        if (singleProduct != null) {
            Product product = new Product(singleProduct, BigDecimal.ONE);
            RamStatic.session.addProduct(product);
            //发送请求
            fetchSweepCode(product, this);
        } else if (handleScaleBarcode(keyword)) {
            // 电子称条码，直接处理
        } else {
            // Unknown codes are taken as customer numbers only when the cart has items; an earlier
            // search under the same tag is cancelled so only the latest reply arrives.
            if (RamStatic.session.sellingData.products.size() > 0) {
                String reqTag = tag + "accurateSearchCustomers";
                ManagerApp.getRequestQueue().cancelAll(reqTag);
                CustomerApi.searchCustomerByNumber(keyword, reqTag);
                addHandlerTag(reqTag);

                showLoadingDefault();
            } else {
                // An unknown code with an empty cart shows a toast and plays the scan-error sound.
                showToastRes(R.string.product_not_found);
                // 播放语音提示
                SpeechPlayer.playShortMedia(this, "audio/scan_error.mp3");
            }
        }

        // The payment-code path returns before this point, so only product and customer scans
        // clear and refocus the field here.
        requestKeywordFocus();
    }

    /**
     * Posted to the list's message queue, so the field is cleared and focused after the current
     * key event finishes, ready for the next scan.
     */
    private void requestKeywordFocus() {
        saleLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
        Logger2.debug("keywordEtRequestFocus");
    }

    /**
     * 将指令以十六进制写入串口
     */
    final void sendPayRequest(String requestPay) {
        // Each char becomes its hex code and each pair of hex digits one byte, so for a frame of
        // ASCII chars the bytes written equal the chars. A null or empty frame writes nothing;
        // serialOutput comes from initSerialPort.
        Logger2.debug("SSSSSSSS....requestPay=" + requestPay);

        if (requestPay == null || requestPay.length() <= 0) {
            return;
        }

        String hexString = stringToHex(requestPay);

        try {
            serialOutput.write(hexStringToBytes(hexString));
            serialOutput.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回支付方式
     */
    private String getPayTypeByCode(String code) {
        // Names the wallet for the confirm dialog: prefixes 25 to 30 at any length give the first
        // name, 18-character codes starting 10 to 15 give the second, and anything else gives an
        // empty name. Example: an 18-digit code starting 13 gives the second. Employee-card mode
        // also speaks the confirm prompt.
        if (code.startsWith("25")
                || code.startsWith("26")
                || code.startsWith("27")
                || code.startsWith("28")
                || code.startsWith("29")
                || code.startsWith("30")) {
            if (employeeCardMode) {
                SpeechPlayer.playShortMedia(this, "audio/confirm_pay.mp3");
            }
            return "支付宝";
        } else if (code.length() == 18 && (code.startsWith("10")
                || code.startsWith("11")
                || code.startsWith("12")
                || code.startsWith("13")
                || code.startsWith("14")
                || code.startsWith("15"))) {
            if (employeeCardMode) {
                SpeechPlayer.playShortMedia(this, "audio/confirm_pay.mp3");
            }
            return "微信";
        }

        return "";
    }

    /**
     * Posts account, company, current time and the product barcode to a fixed endpoint; the reply
     * is decoded as UTF-8 and only logged, and no error listener is given. The context is needed
     * only for the request queue.
     */
    public static void fetchSweepCode(Product product, Context context) {
        ApiRequestParams params = new ApiRequestParams();
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("company", RamStatic.sdkUser.getCompany());
        params.put("time", System.currentTimeMillis());
        params.put("sn", product.getSdkProduct().getBarcode());

        final ApiRequestByteArray checkRequest = new ApiRequestByteArray(
                Request.Method.POST,
                "http://open.partner.example/pub/pos/sweepCode",
                params,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] data) {
                        String dataString = null;
                        try {
                            dataString = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Logger2.debug("datadata.....sweepCode=" + dataString);
                    }
                }, null);
        ApiClient.getRequestQueue(context).add(checkRequest);

    }

    @Override
    public void onUserInteraction() {
        Logger2.debug("ActivityMain onUserInteraction");
        // Any touch refreshes lastActivityTime, postponing the idle reset.
        lastActivityTime = System.currentTimeMillis();

        super.onUserInteraction();
    }


    /**
     * 判断重量
     *
     * @return 超出误差范围时为true
     */
    private boolean checkOverweight() {
        //重新计算实际偏差值
        calculateWeightDiff();

        // The absolute difference comes from removing the minus sign from the formatted text.
        // Example: diff -0.30 with range 0.20 gives 0.30 > 0.20, negativeDiff true, rangeCommand
        // to the scale and a warning dialog; a diff of +0.30 sends modeCommand instead. A
        // difference equal to the range passes.
        String diffStr = AmountUtils.formatDefault(diffWeight);
        BigDecimal actualRangeWeightTemp = diffWeight;
        if (diffStr.contains("-")) {
            negativeDiff = true;
            actualRangeWeightTemp = new BigDecimal(diffStr.replace("-", ""));//去除这个负号,便于比较大小
        } else {
            negativeDiff = false;
        }

        /*
         * 如果实际偏差值大于设置的误差值则发送给电子秤一个警示命令
         * 偏差为负数和为正数时发送不同的数据
         */
        if (actualRangeWeightTemp != null && actualRangeWeightTemp.compareTo(rangeWeight) > 0) {
            writeDeviceBytes(negativeDiff ? HuiminScale.rangeCommand : HuiminScale.modeCommand);

            BaseDialogFragment dialogFragment = WarningDialogFragment.withMessage("请将已扫码商品放置于结算台再付款!");
            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {

                @Override
                public void onResult(Intent data) {
                }

                @Override
                public void onConfirmed() {
                }

                @Override
                public void onCancelled() {
                }
            });
            dialogFragment.showInActivity(SelfMainActivity.this);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否正在处理支付码
     */
    private boolean searching = false;

    /**
     * 刷新商品列表和金额
     */
    private void refreshSaleList() {
        // Redraws totals from the shared session; quantities are summed as BigDecimal, so lines
        // with qty 1 and 0.5 show 1.5.
        String customerPayAmountStr = DeviceUtil.currencySymbol + AmountUtils.formatDefault(RamStatic.session.sellingData.amount);
        customerPayAmount.setText(customerPayAmountStr);
        amountTv.setText(customerPayAmountStr);

        BigDecimal num = BigDecimal.ZERO;
        for (Product p : RamStatic.session.sellingData.products) {
            num = num.add(p.getQty());

        }

        totalNumTv.setText(getString(R.string.self_all_num, AmountUtils.formatDefault(num)));

        setEmptyState(RamStatic.session.sellingData.products.size() <= 0);

        // 按商品数量给电子秤发送不同的命令
        if (RamStatic.session.sellingData.products.size() == 1) {
            // The scale gets startCommand when the cart has exactly one line and stopCommand when
            // it is empty; larger carts send nothing.
            writeDeviceBytes(HuiminScale.startCommand);
        } else if (RamStatic.session.sellingData.products.size() <= 0) {
            writeDeviceBytes(HuiminScale.stopCommand);
        }

        // A new adapter over the live session list is built on every refresh.
        productAdapter = new SelfSaleProductAdapter(this, RamStatic.session.sellingData.products);
        saleLs.setAdapter(productAdapter);

        requestKeywordFocus();

        // 商品变化后重新计算重量偏差
        calculateWeightDiff();
    }

    /**
     * Employee-card mode uses its own empty placeholder and never shows nothingRl. An empty cart
     * also dismisses any loading dialog so it cannot outlive the sale.
     */
    private void setEmptyState(boolean isEmpty) {

        if (employeeCardMode) {
            sinochemoilLl.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            nothingRl.setVisibility(View.GONE);
        } else {
            sinochemoilLl.setVisibility(View.GONE);
            nothingRl.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
        contentLl.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        if (isEmpty) {
            if (loadingDialog != null) {
                loadingDialog.dismissAllowingStateLoss();
            }
        }

    }

    private void goToPayFail() {
        // failShown lets only one failure screen open per attempt; it is cleared when that screen
        // returns or the session resets.
        if (!failShown) {
            failShown = true;

            Intent intent = new Intent(this, SelfPayFailActivity.class);
            startActivityForResult(intent, 6667);
        }
    }

    private void goToPaySuccess() {
        // Same one-shot guard for success; the scale gets pointCommand and the saved ticket goes
        // to the success screen.
        if (!successShown) {
            writeDeviceBytes(HuiminScale.pointCommand);

            successShown = true;

            Intent intent = new Intent(this, SelfPaySuccessActivity.class);
            intent.putExtra("soldTicket", soldTicket);
            startActivityForResult(intent, 6666);
        }
    }

    ///////////////////////////// 电子称 /////////////////////////////

    /**
     * 写入电子秤串口
     */
    private void writeDeviceBytes(byte[] data) {
        // Does nothing without a scale connection or its output stream; write errors are printed
        // and otherwise ignored.
        if (displayPort != null && displayPort.getOutput() != null) {
            try {
                displayPort.getOutput().write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理扫描枪扫的电子称的条码
     */
    public boolean handleScaleBarcode(String keyword) {
        // Only 13-character codes are read: chars 0 to 6 are the barcode of an enabled product and
        // chars 7 to 11 the value, while the last char is not read. Example: 2012345001508 looks
        // up 2012345 and reads 00150 as 150.
        String realBarcode = null;
        BigDecimal scaleBarcodeAmount = null;
        List<SdkProduct> scaleProducts = null;
        if (keyword != null && keyword.length() == 13) {
            realBarcode = keyword.substring(0, 7);
            Logger2.debug("realBarcode = " + realBarcode);
            scaleProducts = ProductDao.getInstance().queryProducts(
                    "barcode = ? AND enable=?",
                    new String[]{realBarcode, "1"});
            // No matching enabled product means the code is not a scale barcode, so false lets the
            // caller try a customer search.
            if (scaleProducts.size() >= 1) {
                String barcodeStr = keyword.substring(7, 12);
                try {
                    scaleBarcodeAmount = new BigDecimal(barcodeStr);
                    scaleAmount = scaleBarcodeAmount;
                } catch (Exception e) {
                    e.printStackTrace();
                    scaleAmount = null;
                    showToastRes(R.string.input_qty_error);
                    return false;
                }
                // Zero or negative values are refused; the three money formats get a price
                // message, others a quantity message.
                if (scaleBarcodeAmount.compareTo(BigDecimal.ZERO) <= 0) {
                    scaleAmount = null;

                    if ("FFWWWWWEEEEEC".equals(AppSettings.serialPrinterPort) ||
                            "FFWWWWWEEEE.EC".equals(AppSettings.serialPrinterPort) ||
                            "FFWWWWWEEEEEC.TW".equals(AppSettings.serialPrinterPort)) {
                        showToastRes(R.string.input_price_error);
                    } else {
                        showToastRes(R.string.input_qty_error);
                    }

                    return false;
                } else {
                    Logger2.debug("scaleBarcodeAmount = " + scaleAmount);
                }
            } else {
                return false;
            }
            if (scaleProducts.size() == 1) {
                SdkProduct productWithBarcode = scaleProducts.get(0);
                Product p = null;
                // The printer-port format setting decides how the value becomes a quantity: money
                // formats are divided by nothing, HUNDRED or TEN, then by the price in
                // createProduct; the weight format is divided by THOUSAND and used directly at
                // three decimals. An unlisted format leaves p null and the scan counts as not
                // handled.
                if ("FFWWWWWEEEEEC.TW".equals(AppSettings.serialPrinterPort)) {//金额
                    p = createProduct(productWithBarcode);
                } else if ("FFWWWWWEEEEEC".equals(AppSettings.serialPrinterPort)) {//金额（分）
                    scaleAmount = scaleAmount.divide(AmountUtils.HUNDRED);
                    p = createProduct(productWithBarcode);
                } else if ("FFWWWWWEEEE.EC".equals(AppSettings.serialPrinterPort)
                        || "FFWWWWWEEEE.ENNNNNC".equals(AppSettings.serialPrinterPort)) {//金额（角）
                    scaleAmount = scaleAmount.divide(AmountUtils.TEN);
                    p = createProduct(productWithBarcode);
                } else if ("FFWWWWWNNNNNC".equals(AppSettings.serialPrinterPort)) {//重量
                    scaleAmount = scaleAmount.divide(AmountUtils.THOUSAND);
                    p = new Product(productWithBarcode, scaleAmount.setScale(3, BigDecimal.ROUND_HALF_UP));
                    // Weight lines are flagged with setDisableMergeAndSplit(1).
                    p.setDisableMergeAndSplit(1);
                    scaleAmount = null;
                }
                if (p == null) {
                    return false;
                } else {

                    RamStatic.session.addProduct(p);
                }

            } else if (scaleProducts.size() > 0) {
                // Several products share this barcode, so none is added and the toast shows the
                // count, yet true is returned so no customer search follows.
                showToast(getString(R.string.more_then_one_plu, "" + scaleProducts.size()));
            }
            return true;
        }
        return false;
    }

    /**
     * Turns the money value in scaleAmount into a quantity: amount divided by sell price, three
     * decimals, half up. Example: 1.50 at a price of 3.00 gives 0.500. A non-positive price shows
     * an error and returns null; scaleAmount is cleared only on success.
     */
    private Product createProduct(SdkProduct productWithBarcode) {
        BigDecimal scaleQty = null;

        BigDecimal sellPrice = productWithBarcode.getSellPrice();
        if (sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
            showToastRes(R.string.price_error);
            return null;
        } else {
            scaleQty = scaleAmount.divide(sellPrice, 3, BigDecimal.ROUND_HALF_UP);
        }

        Product p = new Product(productWithBarcode, scaleQty);
        p.setDisableMergeAndSplit(productWithBarcode.ignoreMergeOrSplit() ? 1 : 0);

        scaleAmount = null;
        return p;
    }


    /**
     * 将16进制字符串转换为byte[]
     *
     * @param hexString 16进制字符串
     * @return byte[]
     */
    public byte[] hexStringToBytes(String hexString) {
        // Reads pairs of hex digits, upper-casing first so lower case works; an odd trailing digit
        // is ignored. Example: 4a0 gives the single byte 0x4A. Null or empty input returns null.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 字符串转换成十六进制字符串
     *
     * @param str 字符串
     * @return String 每个字符的十六进制值依次相连
     */
    public String stringToHex(String str) {
        // Appends each char's code in hex without padding: AB gives 4142.
        char[] chars = str.toCharArray();
        StringBuffer hex = new StringBuffer();

        for (int i = 0; i < chars.length; i++) {
            hex.append(Integer.toHexString(chars[i]));
        }
        return hex.toString();
    }


    /**
     * 16进制转字符串
     *
     * @param hex 16进制字符串
     */
    public String hexToString(String hex) {
        // Turns each pair of hex digits into one char; an odd last digit is skipped. Example: 4142
        // gives AB.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = hex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);
        }
        return sb.toString();
    }


    //串口配置
    private String serialPortPath = "/dev/ttyHSL1";
    /**
     * Fixed device path and speed used by initSerialPort.
     */
    private int baudRate = 19200;

    //串行口
    protected SerialPortInterface serialPort;
    /**
     * Both streams exist only after a successful initSerialPort.
     */
    protected OutputStream serialOutput;
    private InputStream serialInput;

    private SerialPortHolder serialPortHelper;

    private SerialReaderThread serialReader;
    /**
     * Message ids for deviceHandler: msgOpenDrawer writes startCommand and msgCloseDrawer writes
     * clearCommand to the scale.
     */
    private final int msgOpenDrawer = 1322;
    private final int msgCloseDrawer = 1323;

    @OnClick({R.id.clear_tv, R.id.confirm_pay_tv, R.id.qupi_tv})
    public void onViewClicked(View view) {
        // Clear resets the whole sale. Confirm re-runs verifyCustomer on the customer already
        // found, and payment follows from customerConfirmed in refrushResult. Tare sends
        // tareCommand, then startCommand twice, at 0.5 s and 1 s.
        switch (view.getId()) {
            case R.id.clear_tv:
                resetSession(tag + " clear_tv");
                break;
            case R.id.confirm_pay_tv:
                if (ClickGuard.isFastClick()) {
                    return;
                }

                if (selectedCustomer != null) {
                    verifyCustomer(selectedCustomer);
                }
                break;
            case R.id.qupi_tv:
                writeDeviceBytes(HuiminScale.tareCommand);
                deviceHandler.sendEmptyMessageDelayed(msgOpenDrawer, 500);
                deviceHandler.sendEmptyMessageDelayed(msgOpenDrawer, 1000);
                break;

            default:
                break;
        }
    }

    /**
     * Created with the activity on the main thread, so its delayed scale writes run there.
     */
    Handler deviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgOpenDrawer:
                    writeDeviceBytes(HuiminScale.startCommand);
                    break;
                case msgCloseDrawer:
                    writeDeviceBytes(HuiminScale.clearCommand);
                    break;
            }
        }
    };

    /**
     * 判断是否全是数字+小数点
     */
    public static boolean isNumericString(String str) {
        // Walks while chars are digits or dots and counts the dots; true only when the walk
        // reaches the end with at most one dot. Examples: 1.5 true, 1.2.3 false, 2kg false; an
        // empty string and a lone dot both give true.
        int i = 0;
        int num = 0;
        int len = str.length();
        do {
            if (!((i < len) && (Character.isDigit(str.charAt(i)) || str.charAt(i) == '.'))) {
                break;
            } else {
                if (str.charAt(i) == '.') {
                    ++num;
                }
            }

            i++;
        } while (true);

        return ((i != len) || num > 1) ? false : true;
    }


    /**
     * Working value from the last scale barcode, passed from handleScaleBarcode to createProduct
     * and cleared after use.
     */
    public BigDecimal scaleAmount = null;

    /**
     * 线程实时监听串口传过来的数据，判断是否去支付
     */
    private class SerialReaderThread extends Thread {

        /**
         * Polls the reader: available bytes are read at once and turned into hex and back, so each
         * byte becomes one char; frames starting with @ and at least 13 chars long are parsed.
         * While the cart amount is zero a frame is only logged. An IOException or a null
         * serialInput ends the thread.
         */
        @Override
        public void run() {

            super.run();
            while (!isInterrupted()) {
                int size;
                try {
                    if (serialInput == null) {
                        return;
                    }

                    size = serialInput.available();

                    if (size > 0) {
                        StringBuilder stringBuilder = new StringBuilder();

                        byte[] buffer = new byte[size];
                        serialInput.read(buffer);

                        // 十六进制输出
                        String hex;
                        for (int i = 0; i < size; ++i) {
                            hex = Integer.toHexString(buffer[i] & 0xFF);
                            if (hex.length() == 1) {
                                hex = '0' + hex;
                            }
                            stringBuilder.append(hex);
                        }

                        Logger2.debug("SSSSSSSS....get..piece..."
                                + stringBuilder.toString());

                        String strChar = stringBuilder.toString().toUpperCase().trim();

                        if (strChar.length() > 0) {
                            String convertHexToString = hexToString(strChar);
                            Logger2.debug("SSSSSSSS....convertHexToString="
                                    + convertHexToString);

                            if (convertHexToString.length() >= 13 && convertHexToString.startsWith("@")) {

                                // 判断购物车中有无商品
                                if (RamStatic.session.sellingData.amount.compareTo(BigDecimal.ZERO) <= 0) {
                                    Logger2.debug("SSSSSSSS....购物车金额太小");
                                } else {

                                    // Chars 5 to 8 hold the command code and 9 to 10 the state
                                    // code; state 00 is acted on only for frames exactly 39 chars
                                    // long.
                                    String RESPONSE_STATE_CODE = convertHexToString.substring(9, 11);// 状态码
                                    String RESPONSE_CMD_CODE = convertHexToString.substring(5, 9);// 命令代号
                                    Logger2.debug("SSSSSSSS....RESPONSE_STATE_CODE="
                                            + RESPONSE_STATE_CODE);
                                    Logger2.debug("SSSSSSSS....RESPONSE_CMD_CODE="
                                            + RESPONSE_CMD_CODE);
                                    if ("00".equals(RESPONSE_STATE_CODE)) {


                                        if (convertHexToString.length() == 39) {

                                            // Command 0101 with state 00 means the card paid: a
                                            // new ticket id is made and the stored-value payment
                                            // submitted on the UI thread.
                                            if (RESPONSE_CMD_CODE.equals("0101")) {
                                                Logger2.debug("SSSSSSSS....支付成功");
                                                // 支付成功
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {


                                                        RamStatic.session.ticketUid = AmountUtils.generateLongId();
                                                        submitPayment(RamStatic.createStoredValueMethod());
                                                    }
                                                });

                                            } else {
                                                // 需要发送金额到串口设备
                                                waitingResponse = true;

                                                // Any other command is answered with the cart
                                                // amount; waitingResponse stops the init timer from
                                                // interrupting this exchange. Chars 11 to 18 give
                                                // the card id echoed in the reply.
                                                String DATA_CARDID = convertHexToString.substring(11, 19);// 卡ID
                                                String DATA_BALANCE = convertHexToString.substring(19, 37);// 金额

                                                Logger2.debug("SSSSSSSS....DATA_CARDID=" + DATA_CARDID);
                                                Logger2.debug("SSSSSSSS....DATA_BALANCE="
                                                        + DATA_BALANCE);

                                                // 这边将金额传过去
                                                String amountStr = AmountUtils.formatDefault(RamStatic.session.sellingData.amount);
                                                Logger2.debug("amountStr....." + amountStr);

                                                // The amount is encoded as 18 digits: the integer
                                                // part left-padded with zeros to 16, then two
                                                // decimal digits. Example: 12.5 gives 14 zeros, 12
                                                // and 50; 12 gives 14 zeros then 1200; decimals
                                                // beyond two are cut.
                                                String AMOUNT_CODE = "";

                                                if (amountStr.contains(".")) {

                                                    int index = amountStr.indexOf(".");
                                                    //取第一部分
                                                    String start = amountStr.substring(0, index);
                                                    // 取第二部分
                                                    String end = amountStr.substring(
                                                            index + 1,
                                                            amountStr.length());

                                                    Logger2.debug("amountStr....." + "start=" + start
                                                            + "----end=" + end);


                                                    String replace = amountStr.replace(".", "");

                                                    int length1 = 16 - start.length();

                                                    for (int i = 0; i < length1; i++) {

                                                        AMOUNT_CODE += "0";
                                                    }


                                                    if (end.length() == 1) {

                                                        AMOUNT_CODE += start + end + "0";

                                                    } else if (end.length() == 2) {
                                                        AMOUNT_CODE += start + end;


                                                    } else {

                                                        AMOUNT_CODE += start + end.substring(0, 2);

                                                    }


                                                    Logger2.debug("amountStr....." + "AMOUNT_CODE="
                                                            + AMOUNT_CODE);


                                                } else {

                                                    if (amountStr.length() < 16) {
                                                        //长度总共16
                                                        int length1 = 16 - amountStr.length();


                                                        for (int i = 0; i < length1; i++) {

                                                            AMOUNT_CODE += "0";
                                                        }


                                                    }

                                                    AMOUNT_CODE += amountStr + "00";

                                                    Logger2.debug("amountStr....." + "AMOUNT_CODE222="
                                                            + AMOUNT_CODE);


                                                }


                                                // 金额长度固定为18位，不足的地方补零
                                                if (AMOUNT_CODE.length() == 18) {
                                                    // 指令：固定头+命令+卡ID+金额+校验值
                                                    String requestPay = "@0034010100" + DATA_CARDID + AMOUNT_CODE
                                                            + calcChecksum("010100" + DATA_CARDID + AMOUNT_CODE);
                                                    // The reply is the fixed prefix, card id, amount and
                                                    // calcChecksum over the command part, card id and
                                                    // amount; CardPayRunnable receives it on the UI
                                                    // thread. An amount whose length is not 18, as with
                                                    // an integer part over 16 digits, re-arms the init
                                                    // timer instead.
                                                    showMessageOnUi(requestPay);
                                                } else {
                                                    resetSerialTimeout();
                                                    Logger2.debug("SSSSSSSS.........金额长度不对");
                                                }

                                            }

                                        }

                                    } else if ("01".equals(RESPONSE_STATE_CODE)) {
                                        // States 01 to 04 and unknown states end the exchange by
                                        // re-arming the init timer; 02, 03 and 04 also show a
                                        // warning, and 03 plays the low-balance prompt.
                                        resetSerialTimeout();
                                        Logger2.debug("SSSSSSSS.........无卡返回");
                                    } else if ("02".equals(RESPONSE_STATE_CODE)) {
                                        resetSerialTimeout();
                                        showWarningOnUi("校验和错误");
                                    } else if ("03".equals(RESPONSE_STATE_CODE)) {
                                        resetSerialTimeout();

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                SpeechPlayer.playShortMedia(SelfMainActivity.this, "audio/lack_of_balance.mp3");
                                            }
                                        });

                                        showWarningOnUi("余额不足");
                                    } else if ("04".equals(RESPONSE_STATE_CODE)) {
                                        resetSerialTimeout();
                                        showWarningOnUi("其他错误卡");
                                    } else {
                                        resetSerialTimeout();
                                    }
                                }

                            }

                        }

                    }
                    // Bytes arriving during the pause wait in the stream for the next available
                    // check.
                    Thread.sleep(200);

                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 校验会员并设置到当前单据
     *
     * @return 会员可用且余额足够时为true
     */
    private boolean verifyCustomer(SdkCustomer sdkCustomer) {
        // Runs the same checks as the customer-search reply, without the confirmation dialog:
        // disabled, expired or overweight clears the customer and returns false, and failed
        // balance checks also speak the low-balance prompt. The customer is attached and the cart
        // recalculated whatever the balance result; only a pass sets customerConfirmed.
        selectedCustomer = sdkCustomer;
        //校验
        if (selectedCustomer.getEnable() != 0) {

            String expiry_date = selectedCustomer.getExpiryDate();
            if (!StringUtil2.isEmpty(expiry_date) && expiry_date.compareTo(DateUtil.getNowDateTime()) < 0) {
                showToastRes(R.string.customer_expired);
                selectedCustomer = null;
                return false;
            } else {

                //判断是否包含有超重的商品
                if (checkOverweight()) {
                    selectedCustomer = null;
                    return false;
                }

                boolean noBalance = false;

                SyncCustomerDepositRule minDepositRule = AppSettings.depositRule;
                BigDecimal minDeposit = null;
                if (minDepositRule != null) {
                    minDeposit = minDepositRule.getDepositAmount();
                }

                //会员卡余额判断
                if ((minDeposit != null) && minDeposit.compareTo(BigDecimal.ZERO) > 0
                        && RamStatic.session.sellingData.amount.compareTo(selectedCustomer.getMoney().subtract(minDeposit)) > 0) {
                    noBalance = true;
                    showToast(getString(R.string.customer_mini_balance_warning,
                            AmountUtils.formatDefault(minDeposit)));
                    SpeechPlayer.playShortMedia(this, "audio/lack_of_balance.mp3");
                }

                //不能超支的会员不能超出限定金额
                if (selectedCustomer.getCredit() == 0
                        && !noBalance
                        && selectedCustomer.getMoney().compareTo(RamStatic.session.sellingData.amount) <= 0) {
                    noBalance = true;
                    showToast(getString(R.string.hys_customer_balance_less)
                            + AmountUtils.formatDefault(selectedCustomer.getMoney()));
                    SpeechPlayer.playShortMedia(this, "audio/lack_of_balance.mp3");
                }

                if (!noBalance) {
                    customerConfirmed = true;

                    RamStatic.session.sellingData.customer = selectedCustomer;
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    RamStatic.session.recalculate();
                } else {
                    RamStatic.session.sellingData.customer = selectedCustomer;
                    RamStatic.session.ticketUid = AmountUtils.generateLongId();
                    RamStatic.session.recalculate();
                }
                return !noBalance;

            }
        } else {
            showToastRes(R.string.customer_disable);
            selectedCustomer = null;
            return false;
        }
    }

    /**
     * Ends any card exchange and restarts the one-second timer, removing a pending message so only
     * one stays queued.
     */
    final void resetSerialTimeout() {
        waitingResponse = false;
        timeoutHandler.removeMessages(timeoutWhat);
        timeoutHandler.sendEmptyMessageDelayed(timeoutWhat, 1000);
    }

    /**
     * Message id for the init timer on timeoutHandler.
     */
    int timeoutWhat = 212;

    /**
     * True while the reader awaits the amount reply; the timer then skips the init command.
     */
    boolean waitingResponse = false;

    /**
     * With no exchange running, each tick sends initCommand, which re-arms the timer, so the
     * reader gets init about every second until a card exchange starts or the activity is
     * destroyed.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 响应超时
            if (msg.what == timeoutWhat) {
                if (waitingResponse) {
                    return;
                }

                sendInitCommand();
            }
        }
    };

    /**
     * 初始化指令：@0008010000DE
     */
    private byte[] initCommand = {0x40, 0x30, 0x30, 0x30, 0x38, 0x30, 0x31, 0x30, 0x30, 0x30, 0x30, 0x44, 0x45};

    /**
     * 发送初始化命令
     */
    private void sendInitCommand() {
        // Writes the stored bytes as they are, not through the hex path; without an output stream
        // nothing is sent and the timer is not re-armed, so the loop stops.
        try {
            if (serialOutput != null) {
                serialOutput.write(initCommand);
                serialOutput.flush();
                //然后再设置一次超时
                resetSerialTimeout();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理指定时间后检测任务
     */
    private void scheduleIdleCheck(int delayMillis) {
        // Employee-card mode only. When the check runs on an active screen, a sale idle for over
        // 179.5 s is reset; otherwise it re-checks once that limit plus 0.5 s would be reached.
        // Example: idle 100 s gives a new delay of 80 s. An inactive screen ends the chain.
        if (employeeCardMode) {
            contentLl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        long nowTime = System.currentTimeMillis();
                        Logger2.debug("checkFlushTime........" + (nowTime - lastActivityTime));
                        if (nowTime - lastActivityTime > 179500) {
                            resetSession(tag + " checkFlushTime");
                        } else {
                            int newDelayMillis = (int) (179500 + 500 - (nowTime - lastActivityTime));
                            scheduleIdleCheck(newDelayMillis);
                        }
                    }
                }
            }, delayMillis);
        }
    }

    /**
     * Returns to an empty sale: clears every guard flag, cancels all requests registered with
     * addHandlerTag, resets the shared session, redraws the list, which stops the scale, and
     * restarts the reader's init timer.
     */
    public void resetSession(String reason) {
        successShown = false;
        failShown = false;
        searching = false;
        waitingResponse = false;
        for (String reqTag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(reqTag);
        }
        RamStatic.session.resetSelling(true, reason);
        refreshSaleList();
        resetSerialTimeout();
    }

    /**
     * 执行本次交易请求
     */
    private void submitPayment(SdkCustomerPayMethod paymentType) {
        // 自助点餐的付款
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        // One payment line covers the whole cart amount under the ticket id the caller set just
        // before.
        SdkTicketPayment p = SdkTicketPayment.getTicketPayment(paymentType, RamStatic.session.sellingData.amount);
        Logger2.debug("XXXX payment = " + p.getPayMethod() + ", code = " + p.getPayMethodCode() + ", amount = " + p.getAmount());
        payments.add(p);

        payOrder = new CheckoutTicket(RamStatic.session.ticketUid, RamStatic.session.sellingData.amount, payments);
        List<Product> products = new ArrayList<>();
        // Each cart line is copied with deepCopy before being set on the order, so the order does
        // not hold the session's list.
        for (Product product : RamStatic.session.sellingData.products) {
            products.add(product.deepCopy());
        }
        payOrder.setProducts(products);
        AppLogger.getInstance().logMessage(tag, "保存单据，商品数量=", products.size());
        // 仅员工卡模式下打印
        payOrder.setFlagNotPrint(!employeeCardMode);

        // Customer points are set only when the payment method is the stored-value card.
        if (selectedCustomer != null && "储值卡".equals(p.getPayMethod())) {
            payOrder.setCustomerPoints(selectedCustomer, selectedCustomer.getMoney(),
                    BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        // Tax and service fee come from the session's last discount result; the order is saved
        // before any customer-pay commit, and soldTicket is taken from it for the success screen.
        payOrder.setTaxFee(RamStatic.session.sellingData.discountResult.getTaxFee());
        payOrder.setServiceFeeOrign(RamStatic.session.sellingData.discountResult.getServiceFee());
        payOrder.saveOrder();

        //出单使用
        soldTicket = payOrder.getTicket();

        // Orders with a customer payment go through commitCustomerTickets first; on success the
        // order is finished and printed and, while active, the success screen opens, but a null
        // loadingDialog makes the reply ignored. Orders without one go straight to success.
        if (payOrder.isHasCustomerPay()) {
            loadingDialog = LoadingDialog.newWithTagMessage(tag + "waitPay", getString(R.string.paying));
            loadingDialog.showInActivity(this);
            payOrder.commitCustomerTickets(new PaymentCallback() {
                @Override
                public void success() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog == null) {
                                return;
                            }

                            loadingDialog.dismissAllowingStateLoss();

                            if (payOrder != null) {
                                payOrder.finishPaymentAndPrint();
                            }

                            if (isActive) {
                                goToPaySuccess();
                            }
                        }
                    });
                }

                @Override
                public void error(String msg) {
                    // With no network an error only toasts; otherwise pay_fail is shown and the
                    // failure screen opens.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismissAllowingStateLoss();
                                showToastRes(R.string.checking_network);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null) {
                                    showToastRes(R.string.pay_fail);

                                    loadingDialog.dismissAllowingStateLoss();

                                    goToPayFail();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            goToPaySuccess();
        }
    }

    /**
     * Index of the char in the upper-case digit table; a char outside it gives -1.
     */
    private byte hexCharToByte(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * 计算校验码：字符值求和取反后的低两位十六进制
     */
    private String calcChecksum(String checkStr) {
        // Sums the char codes and complements the sum; a non-negative sum gives a negative int
        // whose hex has eight digits, and the last two are kept in upper case. Example: a single
        // char 0 (code 48) gives ~48 = -49, hex ffffffcf, checksum CF.
        Logger2.debug("SSSSSSSS....checkStr=" + checkStr);
        String checkSum = "";
        char[] checkCh = checkStr.toCharArray();
        int num = 0;
        for (int i = 0; i < checkCh.length; i++) {
            int ch = checkCh[i];
            num += ch;
        }
        checkSum = Integer.toHexString(~num);
        Logger2.debug("SSSSSSSS....toHexString=" + checkSum);

        if (checkSum != null && checkSum.length() > 0) {
            if (checkSum.length() == 1) {
                checkSum = checkSum + "0";
            } else if (checkSum.length() > 2) {
                checkSum = checkSum.substring(checkSum.length() - 2,
                        checkSum.length());
            }
            checkSum = checkSum.toUpperCase();
            Logger2.debug("SSSSSSSS....checkSum=" + checkSum);
        }
        return checkSum;
    }

    /**
     * 统计重量
     */
    private void calculateWeightDiff() {
        // The range is reloaded from settings.AppSettings on each call. Listed weight is
        // attribute4 times quantity for each product with a numeric attribute4; products without
        // one add nothing. Example: attribute4 0.5, qty 2 and a scale reading of 0.8 give a diff
        // of 0.2. A non-numeric attribute4 shows a toast and returns, leaving the previous
        // diffWeight.
        rangeWeight = new BigDecimal(settings.AppSettings.getRangeWeight());
        Logger2.debug("checkWeight....theRangeWeight=" + rangeWeight);
        List<Product> products = RamStatic.session.sellingData.products;
        BigDecimal totalWeight = BigDecimal.ZERO;
        Logger2.debug("checkWeight....lastWeight前面前面前面=" + lastWeight);
        for (Product product : products) {
            String attribute4 = product.getSdkProduct().getAttribute4();
            if (attribute4 != null && attribute4.length() > 0) {
                if (isNumericString(attribute4)) {
                    BigDecimal weightTemp = new BigDecimal(attribute4).multiply(product.getQty());
                    Logger2.debug("checkWeight...." + weightTemp);
                    totalWeight = totalWeight.add(weightTemp);
                } else {
                    showToast("商品重量只能是数字和小数点，请到云端后台修改");
                    return;
                }
            }
        }
        // 计算实际偏差
        diffWeight = totalWeight.subtract(lastWeight);
        Logger2.debug("checkWeight....totalWeight=" + totalWeight);
        Logger2.debug("checkWeight....lastWeight=" + lastWeight);
        Logger2.debug("checkWeight....actualRangeWeight=" + diffWeight);
        tv_test.setText("商品总重量:" + totalWeight + " 实际的误差值:" + diffWeight + " 设置的误差值:" + rangeWeight);
    }

    /**
     * Replaces both the original and current product lists with the recalculated ones. When a
     * customer was just confirmed the flag is cleared and the stored-value payment submitted
     * instead of redrawing; a null list changes nothing.
     */
    @Subscribe
    public void refrushResult(CaculateEvent event) {
        List<Product> products = event.getResultPlus();

        if (products != null) {
            // 刷新订单状态
            RamStatic.session.sellingData.originalProducts.clear();
            RamStatic.session.sellingData.originalProducts.addAll(products);
            RamStatic.session.sellingData.products.clear();
            RamStatic.session.sellingData.products.addAll(products);

            if (customerConfirmed) {
                customerConfirmed = false;

                submitPayment(RamStatic.createStoredValueMethod());

                return;
            }

            refreshSaleList();
        }
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        Logger2.debug("DDDDDDDDD onSericeInitedOK");
        // Event type 0 registers the customer printer; other types are only logged.
        if (event.getType() == 0) {
            UsbPrinterRegistrar.registerCustomerPrinter();
        }
    }

    private void showMessageOnUi(String text) {
        // CardPayRunnable receives the reply frame on the UI thread.
        runOnUiThread(new CardPayRunnable(this, text));
    }

    private void showWarningOnUi(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(msg);
            }
        });
    }

    /**
     * 电子秤重量变化事件
     *
     * @param scaleEvent 返回的参数是电子秤的重量
     */
    @Subscribe
    public void onScaleEvent(ScaleEvent scaleEvent) {

        // Readings are kept only while in the foreground; the weight is stored at once, and the
        // debug readout and the difference are recomputed on the UI thread.
        if (isForeground) {
            // 重量判断
            lastWeight = scaleEvent.getWeight();
            contentLl.post(new Runnable() {
                @Override
                public void run() {
                    tv_test2.setText("电子秤读取的重量:" + String.valueOf(lastWeight));
                    Logger2.debug("huiminscal....onScaleEvent...lastWeight=" + String.valueOf(lastWeight));
                    calculateWeightDiff();
                }
            });
        }

    }

}
