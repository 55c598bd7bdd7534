/*
 * Shows the logged-in cashier's shift summary and carries out the handover logout. onCreate binds
 * the views and calls refreshCashierInfo, which reads RamStatic.cashierData and fills each
 * ListView with a CashierDataAdapter; each adapter gets its own total, which is the base for its
 * percent bars. The handover button first drains queued and reversed tickets on a worker thread
 * while `uploading` is true, and startHandover then checks hang receipts before calling
 * CashierHandover.handOver. Completion arrives as an Otto LoadingEvent, which either starts
 * payment device setup or calls finishHandover. finishHandover logs out, resets selling, returns
 * RESULT_OK and closes the screen.
 */
package cn.valririo.www.valririo_pos_android_new.activity.loginout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.hardware.payment_equipment.ThirdPayResult;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CashierListData;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.valririo_pos_android_new.activity.comm.AuthDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.comm.LoadingDialog;
import cn.valririo.www.valririo_pos_android_new.activity.comm.WarningDialogFragment;
import cn.valririo.www.valririo_pos_android_new.activity.history.HistoryOrderActivityNew;
import cn.valririo.www.valririo_pos_android_new.app.ValririoApp;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.base.BaseDialogFragment;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.valririo_pos_android_new.view.ValririoCircleCheckBox;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import config.AppSettings;
import app.config.RamStatic;

import app.dao.ReceiptSettlement;

import app.db.CustomPayMethodTable;
import app.db.PromotionCouponTable;
import dao.TicketDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import log.Logger2;

import me.grantland.widget.AutofitTextView;

import app.jalsazo.CashierHandover;
import app.jalsazo.OnlinePayApi;

import app.adyen.PaymentEquipmentLauncher;

import app.settings.HangReceiptManager;
import app.settings.NetworkUtil;


import app.ui.ResourceUtil;

import app.log.DataUploader;

import static java.math.BigDecimal.ZERO;

/**
 * Views are injected by ButterKnife.bind in onCreate, so no bound field may be touched before that
 * call. The activity is registered on the event bus so that onLoadingEvent receives handover
 * progress.
 */
public class HandoverActivity extends BaseActivity {

    @BindView(R.id.title_rl)
    RelativeLayout titleRl;
    @BindView(R.id.handover_btn)
    Button handoverBtn;
    @BindView(R.id.odd_ll)
    LinearLayout oddLl;
    @BindView(R.id.amount_ll)
    LinearLayout amountLl;
    @BindView(R.id.cash_ll)
    LinearLayout cashLl;
    @BindView(R.id.recharge_ll)
    LinearLayout rechargeLl;
    @BindView(R.id.detail_ll)
    LinearLayout detailLl;
    @BindView(R.id.cashier_tv)
    TextView cashierTv;
    @BindView(R.id.time_tv)
    TextView timeTv;
    @BindView(R.id.bottom_ll)
    LinearLayout bottomLl;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.valririo_check_box)
    ValririoCircleCheckBox valririo_check_box;
    @BindView(R.id.odd_tv)
    AutofitTextView oddTv;
    @BindView(R.id.amount_tv)
    AutofitTextView amountTv;
    @BindView(R.id.cash_tv)
    AutofitTextView cashTv;

    @BindView(R.id.business_actual_ll)
    LinearLayout business_actual_ll;
    @BindView(R.id.business_actual_total_tv)
    AutofitTextView business_actual_total_tv;

    @BindView(R.id.recharge_tv)
    TextView rechargeTv;
    @BindView(R.id.odd_ls)
    ListView oddLs;
    @BindView(R.id.amount_ls)
    ListView amountLs;
    @BindView(R.id.cash_ls)
    ListView cashLs;
    @BindView(R.id.recharge_ls)
    ListView rechargeLs;
    @BindView(R.id.business_actual_ls)
    ListView business_actual_ls;

    @BindView(R.id.prepay_tv)
    AutofitTextView prepayTv;
    @BindView(R.id.prepay_ls)
    ListView prepayLs;
    @BindView(R.id.job_number_tv)
    TextView job_number_tv;
    @BindView(R.id.prepaid_card_tv)
    AutofitTextView prepaidCardTv;
    @BindView(R.id.prepaid_card_list)
    ListView prepaidCardLs;

    @BindView(R.id.buy_gift_package_tv)
    AutofitTextView buyGiftPackageTv;
    @BindView(R.id.buy_gift_package_list)
    ListView buyGiftPackageList;

    @BindView(R.id.customer_pay_upgrade_tv)
    AutofitTextView customer_pay_upgrade_tv;
    @BindView(R.id.customer_pay_upgrade_list)
    ListView customer_pay_upgrade_list;

    @BindView(R.id.buy_coupon_tv)
    AutofitTextView buy_coupon_tv;
    @BindView(R.id.buy_coupon_list)
    ListView buy_coupon_list;

    @BindView(R.id.back_tv)
    TextView backTv;
    @BindView(R.id.action_1_tv)
    TextView action_1_tv;
    @BindView(R.id.product_list_tv)
    Button productListBtn;

    @BindView(R.id.surcharge_amount_ll)
    LinearLayout surcharge_amount_ll;
    @BindView(R.id.surcharge_amount_dv)
    View surcharge_amount_dv;
    @BindView(R.id.surcharge_amount_tv)
    TextView surcharge_amount_tv;

    /**
     * 加载框
     */
    private LoadingDialog loadingDialog;

    private boolean reserved = false;

    /**
     * One DAO instance is read from two threads: the UI thread counts tickets in onClick, and the
     * worker in startTicketUpload counts and queries them on every pass.
     */
    private TicketDao receiptQueue = TicketDao.getInstance();
    /**
     * Keeps the upload loop in startTicketUpload running. The loop clears it itself when nothing
     * is left to send, and onDestroy also clears it. While it is true, onBackPressed is ignored.
     */
    private boolean uploading = false;

    /**
     * A single handler serves the four bound views. The switch on the view id picks the action for
     * each one.
     */
    @OnClick({R.id.action_1_tv, R.id.back_tv, R.id.handover_btn, R.id.product_list_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_1_tv:
                // When RamStatic.hasCashierAuth returns true for this id, an AuthDialogFragment
                // for the same id is shown, and the daily statement opens only from onVerified;
                // cancelling leaves the screen as it is. Otherwise the statement opens directly.
                // Both paths use request code 10060, which onActivityResult checks.
                if (RamStatic.hasCashierAuth(1356752338915953766L)) {
                    AuthDialogFragment adf = AuthDialogFragment.newInstance(1356752338915953766L);
                    adf.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onVerified(SdkCashier cashier) {
                            Intent i = new Intent(HandoverActivity.this, DailyStatementActivity.class);
                            startActivityForResult(i, 10060);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    adf.showInActivity(HandoverActivity.this);
                } else {
                    Intent i = new Intent(HandoverActivity.this, DailyStatementActivity.class);
                    startActivityForResult(i, 10060);
                }

                break;
            case R.id.back_tv:
                // Handing back RESULT_CANCELED tells the caller that no handover took place, in
                // contrast with finishHandover, which returns RESULT_OK.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.handover_btn:
                // A tap is dropped on a fast repeat, while a loading view is shown, or while a
                // handover dialog reference still exists. That reference is cleared only by a
                // LoadingEvent with code 2, so a second handover cannot start while one is in
                // progress.
                if (ClickGuard.isFastClick() || isLoadingShown() || loadingDialog != null) {
                    return;
                }

                // Pending tickets are uploaded before the handover starts
                if (NetworkUtil.isNetworkConnected() && (receiptQueue.countTicketsBySentState(1) > 0
                        || receiptQueue.countTicketsBySentState(6) > 0
                        || receiptQueue.countReverseTickets() > 0)) {
                    uploading = true;

                    // The return leaves the handover to the worker, which calls startHandover on
                    // the UI thread once no tickets remain.
                    startTicketUpload();

                    return;
                }

                startHandover();
                break;
            case R.id.product_list_tv:
                Intent i = new Intent(this, HistoryProductActivity.class);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restoredFromBundle comes from the base class. When it is true, this returns before the
        // layout is set, views are bound or the bus is registered, so nothing below runs for a
        // restored instance.
        if (restoredFromBundle) {
            return;
        }

        setContentView(R.layout.activity_handover);
        ButterKnife.bind(this);
        // Bus registration must come before any handover starts, because handover completion is
        // delivered only to onLoadingEvent.
        registerBus();

        // This runs after ButterKnife.bind because refreshCashierInfo writes straight into the
        // bound views.
        refreshCashierInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes are handled; any other result is ignored here.
        if (requestCode == 10060) {
            //日结返回
            if (resultCode != RESULT_OK && resultCode == 1) {
                backTv.performClick();
            }
        } else if (requestCode == HistoryOrderActivityNew.Companion.getAuthRequestCode()) {
            // Coming back from the authorization flow of HistoryOrderActivityNew rebuilds the
            // whole summary from RamStatic.cashierData.
            refreshCashierInfo();
        } else if (requestCode == 16841) {
            // The extra is read only when an intent came back, so a null data intent leaves
            // thirdPayResult null instead of throwing.
            ThirdPayResult thirdPayResult = data == null ? null : (ThirdPayResult) data.getSerializableExtra("payResultData");
            if (resultCode == RESULT_OK) {
                showToastRes(R.string.settle_sucess);
            } else if (thirdPayResult != null) {
                showToast(thirdPayResult.getCode());
            }

            // The handover is finished whatever the outcome. A success shows a toast, a failure
            // with a ThirdPayResult shows its code, and a failure without one finishes silently.
            finishHandover();
        }
    }

    private void startHandover() {
        // The same tag string is given to the loading dialog and to CashierHandover.handOver.
        String tag = tagPrefix + "handover";
        // With no hang receipts the handover starts at once. With hang receipts and
        // AppSettings.enableQuickSearch set, a warning lets the cashier go ahead anyway. In every
        // other case a warning without a cancel button is shown and no handover starts.
        if (RamStatic.hangReceipts.size() == 0) {
            loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.handover_ing));
            loadingDialog.showInActivity(HandoverActivity.this);
            CashierHandover.handOver(this, null, tag);
        } else if (AppSettings.enableQuickSearch) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.handover_error));
            warningDialogFragment.setOkText(getString(R.string.menu_handover));
            warningDialogFragment.showInActivity(activity);
            warningDialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onResult(Intent data) {
                    String tag = tagPrefix + "handover";
                    // Only the OK result starts the handover. onCancelled and onConfirmed do
                    // nothing, so loadingDialog stays null and the handover button stays usable.
                    loadingDialog = LoadingDialog.newWithTagMessage(tag, ResourceUtil.getStringRes(R.string.handover_ing));
                    loadingDialog.showInActivity(HandoverActivity.this.activity);

                    CashierHandover.handOver(HandoverActivity.this.activity, null, tag);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onConfirmed() {

                }
            });
        } else {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.withMessage(getString(R.string.cannot_handover_when_hang_order_existed));
            warningDialogFragment.setHideCancel(true);
            warningDialogFragment.showInActivity(activity);
        }
    }

    /**
     * Fallback for payments that fail the main row test in refreshCashierInfo. Only the listed
     * codes can produce a row, and only when the amount is non-zero; any other code or a zero
     * amount gives null, which the caller skips. compareTo ignores scale, so 0.00 counts as zero.
     * For example, code 68 with 12.50 gives a row named by the method's display name, while 68
     * with 0.00 gives null.
     */
    private CashierListData toCashierListData(CashierTicketPayment cashierTicketPayment) {
        int code = cashierTicketPayment.getSdkCustomerPayMethod().getCode();

        switch (code) {
            case 39:
            case 40:
            case 41:
            case -1014:
            case -30000:
            case -1666:
            case -1700:
            case 68:
            case -193: {
                BigDecimal amount = cashierTicketPayment.getAmount();
                if (amount.compareTo(BigDecimal.ZERO) != 0) {
                    CashierListData data = new CashierListData();
                    data.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());
                    data.setAmount(amount);
                    return data;
                }

                break;
            }
            default:
        }

        return null;
    }

    private void finishHandover() {
        // The print checkbox state at this moment goes to logout. In the food edition that state
        // was loaded from and saved to settings.AppSettings; in other editions it is set to
        // checked.
        CashierHandover.logout(checkbox.isChecked());
        RamStatic.session.resetSelling();
        setResult(Activity.RESULT_OK);
        // finish() only schedules the close, so the cleanup below still runs in this call.
        finish();


        if (IndustryChecks.isXModeSix()) {
            // Orphan receipts are deleted only when IndustryChecks.isXModeSix is true.
            ReceiptSettlement.INSTANCE.deleteOrphans();
        }
        ((ValririoApp) getApplication()).cancelLockScreen();
    }

    /**
     * Adapter for every summary ListView. Each row shows a name, a formatted amount, an optional
     * count and a bar for the row's share of `total`. The caller passes the total, which need not
     * equal the sum of the rows. The item list is kept by reference, not copied.
     */
    class CashierDataAdapter extends BaseAdapter {

        private List<CashierListData> items;
        private BigDecimal total;

        CashierDataAdapter(BigDecimal total, List<CashierListData> items) {
            this.total = total;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView and keeps its ItemViewHolder in the view tag. A row is rebound only
         * when the holder was last bound to a different position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_cashier_data, null);
            }

            ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
            // A freshly inflated view has no tag, so it gets a new holder. That holder's position
            // is -1, so the check below always binds it.
            if (viewHolder == null) {
                viewHolder = new ItemViewHolder(convertView);
            }

            if (viewHolder.position != position) {
                viewHolder.bindPosition(position);
                // The tag is set after binding, so the next getView for this view finds the same
                // holder.
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ItemViewHolder {
            /**
             * -1 matches no adapter position, which forces the first bindPosition.
             */
            int position = -1;
            View rootView;
            TextView nameTv;
            TextView dataTv;
            ProgressBar percentBar;
            TextView countTv;

            ItemViewHolder(View itemView) {
                rootView = itemView;
                nameTv = (TextView) itemView.findViewById(R.id.name_tv);
                dataTv = (TextView) itemView.findViewById(R.id.data_tv);
                percentBar = (ProgressBar) itemView.findViewById(R.id.percent_pb);
                countTv = (TextView) itemView.findViewById(R.id.count_tv);
            }

            /**
             * Fills one row from items. The percent is amount × 100 ÷ total, rounded half up to a
             * whole number. With amount 25 and total 200 that is 2500 ÷ 200 = 12.5, which rounds
             * to 13. A negative amount goes on the secondary progress as an absolute value, so -30
             * against 200 gives -15 and a secondary bar of 15.
             */
            private void bindPosition(int position) {
                CashierListData data = items.get(position);
                BigDecimal amount = data.getAmount();
                nameTv.setText(data.getName());
                dataTv.setText(AmountUtils.formatDefault(amount));

                // A zero total clears both bars instead of dividing, since BigDecimal.divide by
                // zero throws ArithmeticException.
                if (total.compareTo(BigDecimal.ZERO) != 0) {
                    BigDecimal percent = amount.multiply(AmountUtils.HUNDRED).divide(total, 0, BigDecimal.ROUND_HALF_UP);
                    int signum = amount.signum();
                    if (signum == -1) {
                        percentBar.setSecondaryProgress(percent.abs().intValue());
                        percentBar.setProgress(0);
                    } else {
                        percentBar.setProgress(percent.intValue());
                        percentBar.setSecondaryProgress(0);
                    }
                } else {
                    percentBar.setProgress(0);
                    percentBar.setSecondaryProgress(0);
                }

                // The count appears only when it is above 0, so rows that never set a count show a
                // blank count cell.
                if (data.getCount() > 0) {
                    countTv.setText("" + data.getCount());
                    Logger2.debug("jdx", "count >>>>>>>>> " + data.getCount());
                } else {
                    countTv.setText("");
                }

                // Row state follows the sign of the amount. Negative rows are activated and
                // enabled, positive rows are enabled but not activated, and zero rows are
                // disabled.
                if (amount.compareTo(BigDecimal.ZERO) < 0) {
                    rootView.setActivated(true);
                    rootView.setEnabled(true);
                } else if (amount.compareTo(BigDecimal.ZERO) > 0) {
                    rootView.setActivated(false);
                    rootView.setEnabled(true);
                } else {
                    rootView.setEnabled(false);
                }


                this.position = position;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag makes the worker loop in startTicketUpload stop at its next check. An
        // upload call already running still completes.
        uploading = false;
        super.onDestroy();
    }

    /**
     * Shows a loading message, then loops on a new thread. Each pass re-counts: first it uploads
     * one batch of tickets in sent state 1 or 6 with uploadCount below 10, and only when none of
     * those are counted does it send reversed tickets. When neither kind is counted, it clears
     * `uploading` and returns to the UI thread. The loop ends only when `uploading` is cleared,
     * here or by onDestroy.
     */
    private void startTicketUpload() {
        showLoadingMessage(getString(R.string.ticket_uploading));

        new Thread(new Runnable() {
            @Override
            public void run() {
                while (uploading) {
                    int uploadedTicketCount = 0;
                    if (receiptQueue.countTicketsBySentState(1) > 0
                            || receiptQueue.countTicketsBySentState(6) > 0) {
                        List tickets = receiptQueue.queryTicketAdds("uploadCount<10 AND (sentState=? OR sentState=?)", new String[]{"1", "6"}, 20);
                        List uploadTicketList = new LinkedList<>();
                        // subList caps a batch at 20 tickets even if the query returns more.
                        if (tickets.size() > 20) {
                            uploadTicketList = tickets.subList(0, 20);
                        } else if (tickets.size() > 0) {
                            uploadTicketList = tickets;
                        }

                        uploadedTicketCount = uploadTicketList.size();
                        // Tickets can be counted in state 1 or 6 and still not match the query,
                        // for example when every one has uploadCount 10 or more. The batch is then
                        // empty, and the loop stops and continues the handover without sending
                        // them.
                        if (uploadedTicketCount > 0) {
                            DataUploader.handoverUploadReceipts(uploadTicketList);
                        } else {
                            uploading = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    continueHandoverFromHangOrders();
                                }
                            });
                        }

                        // Going back to the top re-counts state 1 and 6 tickets, so reversed
                        // tickets are sent only after no such tickets are counted.
                        continue;
                    }

                    if (receiptQueue.countReverseTickets() > 0) {
                        // Selects reversed tickets whose sent state is 8 or 5.
                        String selection = "reversed=? AND (sentState=? OR sentState=?)";
                        String[] selectionArgs = new String[]{"1", "8", "5"};
                        List reverseTicketlist = receiptQueue.queryTickets(selection, selectionArgs);
                        DataUploader.reverseTickets(reverseTicketlist);

                        continue;
                    }

                    // Reached only when no state 1 or 6 ticket and no reverse ticket is counted.
                    // The flag is cleared before the UI-thread call so that back presses work
                    // again.
                    uploading = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            continueHandoverFromUpload();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Codes 1 and 4 end the handover. For the five listed app types, payment device setup is
     * started; for two of them, only when an enabled OEM custom pay method with code -1272 or
     * -2007 exists, and otherwise the handover finishes directly. All other app types finish at
     * once. The event's tag is not checked here.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        int callBackCode = event.getCallBackCode();
        if (callBackCode == 1 || callBackCode == 4) {
            if (AppSettings.appType.equals("landiERP") || AppSettings.appType.equals("lakala") || AppSettings.appType.equals("chinaums")
                    || AppSettings.appType.equals("chinaumsSunmiDx") || AppSettings.appType.equals("landiPosLink")) {
                if (AppSettings.appType.equals("chinaums") || AppSettings.appType.equals("chinaumsSunmiDx")) {
                    List camethods = CustomPayMethodTable.getInstance().queryPayMethods("isOem=? AND enable=? AND code IN (?,?)", new String[]{"1", "1", "-1272", "-2007"});
                    if (camethods.size() > 0) {
                        PaymentEquipmentLauncher.startDeviceSetup(this);
                    } else {
                        finishHandover();
                    }
                } else {
                    PaymentEquipmentLauncher.startDeviceSetup(this);
                }
            } else {
                finishHandover();
            }
        }

        if (callBackCode == 2) {
            // Code 2 drops the dialog reference, which unblocks the handover button in onClick.
            loadingDialog = null;
        }
    }

    /**
     * Both continuation methods hide the upload message and rerun startHandover. That method
     * re-checks hang receipts but not the network or the ticket queue, so no second upload starts
     * from here.
     */
    private void continueHandoverFromHangOrders() {
        hideLoading();
        startHandover();
    }

    private void continueHandoverFromUpload() {
        hideLoading();
        startHandover();
    }


    private void refreshCashierInfo() {
        CashierData cashierData = RamStatic.cashierData;
        // Without cashier data or a logged-in cashier the method returns early, and every view
        // keeps its layout defaults.
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return;
        }

        //设置收银数据
        Logger2.debug("setCashierData data = ", cashierData);

        SdkCashier loginCashier = cashierData.getLoginCashier();
        cashierTv.setText(getString(R.string.handover_cashier_str, loginCashier.getName()));
        job_number_tv.setText(getString(R.string.job_number_str, loginCashier.getJobNumber()));
        StringBuilder timeSb = new StringBuilder(64);
        String loginTime = cashierData.getLoginDatetime();
        String logoutTime = cashierData.getLogoutDatetime();
        timeSb.append(loginTime);
        // The logout time is appended only when it is non-empty and differs from the login time.
        // With "08:00" as both, the text is just "08:00".
        if (!StringUtil2.isEmpty(logoutTime) && !logoutTime.equals(loginTime)) {
            timeSb.append(" -- ").append(logoutTime);
        }
        timeTv.setText(getString(R.string.handover_login_time_str, timeSb.toString()));


        if (AppSettings.isFoodEdition()) {
            checkbox.setChecked(settings.AppSettings.isHandoverPrintTicket());
            // Only the food edition saves the print choice; other editions always tick the print
            // box. The listener is set on the same checkbox that is read at logout.
            checkbox.setOnCheckedChangeListener(HandoverActivity::saveCheckedState);
        } else {
            checkbox.setChecked(true);
        }

        // Receipt section with seven rows. The bar total is the store receipt count alone, while
        // the header shows store plus online receipts. With 40 store and 10 online receipts, the
        // header reads 50, the store bar is 100 and the online bar is 25. The deleted amount and
        // hang amount rows are also measured against that count.
        List<CashierListData> oddNumDatas = new ArrayList<>(3);
        CashierListData oddNum1 = new CashierListData();
        oddNum1.setName(ResourceUtil.getStringRes(R.string.store));
        oddNum1.setAmount(new BigDecimal(cashierData.getOddNum()));
        oddNumDatas.add(oddNum1);
        CashierListData oddNum2 = new CashierListData();
        oddNum2.setName(ResourceUtil.getStringRes(R.string.estore));
        oddNum2.setAmount(new BigDecimal(cashierData.getNetOddNum()));
        oddNumDatas.add(oddNum2);
        CashierListData oddNum3 = new CashierListData();
        oddNum3.setName(ResourceUtil.getStringRes(R.string.return_goods));
        oddNum3.setAmount(new BigDecimal(cashierData.getBackOddNum()));
        oddNumDatas.add(oddNum3);
        CashierListData oddNum4 = new CashierListData();
        oddNum4.setName(ResourceUtil.getStringRes(R.string.del_receipt_cnt));
        oddNum4.setAmount(new BigDecimal(cashierData.getDelOddNum()));
        oddNumDatas.add(oddNum4);
        CashierListData oddNum5 = new CashierListData();
        oddNum5.setName(ResourceUtil.getStringRes(R.string.del_receipt_amount));
        oddNum5.setAmount(cashierData.getDelSaleAmount());
        oddNumDatas.add(oddNum5);
        // Index 0 of the array is read as the unpaid hang receipt count and index 1 as its amount.
        BigDecimal[] hangCounts = HangReceiptManager.getHangCounts();
        CashierListData oddNum6 = new CashierListData();
        oddNum6.setName(ResourceUtil.getStringRes(R.string.hang_receipt_not_paid_count));
        oddNum6.setAmount(hangCounts[0]);
        oddNumDatas.add(oddNum6);
        CashierListData oddNum7 = new CashierListData();
        oddNum7.setName(ResourceUtil.getStringRes(R.string.hang_receipt_not_paid_amount));
        oddNum7.setAmount(hangCounts[1]);
        oddNumDatas.add(oddNum7);
        BigDecimal oddNumDatasTotal = new BigDecimal(cashierData.getOddNum());
        oddTv.setText("" + (cashierData.getOddNum() + cashierData.getNetOddNum()));
        oddLs.setAdapter(new CashierDataAdapter(oddNumDatasTotal, oddNumDatas));

        //设置交易
        BigDecimal businessActualTotalData = ZERO;
        List<CashierListData> businessActualTotalDataList = new ArrayList<>(4);

        CashierListData businessActual1 = new CashierListData();
        businessActual1.setName(ResourceUtil.getStringRes(R.string.business_actual_product));
        businessActual1.setAmount(cashierData.getActualAmount());
        businessActualTotalDataList.add(businessActual1);
        businessActualTotalData = businessActualTotalData.add(businessActual1.getAmount());

        CashierListData businessActual6 = new CashierListData();
        businessActual6.setName(ResourceUtil.getStringRes(R.string.business_actual_pass_product));
        List<CashierTicketPayment> buyPassProductPayments = cashierData.getBuyPassProductPayments();

        BigDecimal buyPassTotal154 = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(buyPassProductPayments)) {
            for (CashierTicketPayment ctp : buyPassProductPayments) {
                buyPassTotal154 = buyPassTotal154.add(ctp.getAmount());
            }
        }

        businessActual6.setAmount(buyPassTotal154);
        businessActualTotalDataList.add(businessActual6);
        businessActualTotalData = businessActualTotalData.add(buyPassTotal154);

        CashierListData businessActual2 = new CashierListData();
        businessActual2.setName(ResourceUtil.getStringRes(R.string.business_actual_customer_recharge));
        businessActual2.setAmount(cashierData.getChargeAmount());
        businessActualTotalDataList.add(businessActual2);
        businessActualTotalData = businessActualTotalData.add(businessActual2.getAmount());

        BigDecimal customerUpgradeDataTotal = ZERO;
        List<CashierTicketPayment> customerUpgradePayments = cashierData.getCustomerUpgradePayments();

        if (ListUtil.isNotEmpty(customerUpgradePayments)) {
            for (CashierTicketPayment customerUpgradePayment : customerUpgradePayments) {
                customerUpgradeDataTotal = customerUpgradeDataTotal.add(customerUpgradePayment.getAmount());
            }
        }

        CashierListData customerUpgradeData = new CashierListData();
        customerUpgradeData.setName(ResourceUtil.getStringRes(R.string.customer_pay_upgrade));
        customerUpgradeData.setAmount(customerUpgradeDataTotal);
        businessActualTotalDataList.add(customerUpgradeData);
        businessActualTotalData = businessActualTotalData.add(customerUpgradeData.getAmount());

        BigDecimal buyCouponTotal = ZERO;
        List<CashierTicketPayment> buyCouponPayments = cashierData.getBuyCouponPayments();

        if (ListUtil.isNotEmpty(buyCouponPayments)) {
            for (CashierTicketPayment buyCouponPayment : buyCouponPayments) {
                buyCouponTotal = buyCouponTotal.add(buyCouponPayment.getAmount());
            }
        }

        CashierListData buyCoupon = new CashierListData();
        buyCoupon.setName(ResourceUtil.getStringRes(R.string.buy_coupon));
        buyCoupon.setAmount(buyCouponTotal);
        businessActualTotalDataList.add(buyCoupon);
        businessActualTotalData = businessActualTotalData.add(buyCoupon.getAmount());

        // The "other" row sums gift package payments, prepaid card payments and prepay payments,
        // except prepay payments whose method code is 2.
        CashierListData businessActual3 = new CashierListData();
        businessActual3.setName(ResourceUtil.getStringRes(R.string.business_actual_other));
        BigDecimal otherItemBigDecimal = ZERO;

        List<CashierTicketPayment> buyGiftPackagePayments = cashierData.getBuyGiftPackagePayments();
        if (ListUtil.isNotEmpty(buyGiftPackagePayments)) {
            for (CashierTicketPayment buyGiftPackage : buyGiftPackagePayments) {
                otherItemBigDecimal = otherItemBigDecimal.add(buyGiftPackage.getAmount());
            }
        }

        List<CashierTicketPayment> prepaidCardPayments = cashierData.getPrepaidCardPayments();
        if (ListUtil.isNotEmpty(prepaidCardPayments)) {
            for (CashierTicketPayment prepaidCardPayment : prepaidCardPayments) {
                otherItemBigDecimal = otherItemBigDecimal.add(prepaidCardPayment.getAmount());
            }

        }

        List<CashierTicketPayment> prepayPayments = cashierData.getPrepayPayments();
        if (ListUtil.isNotEmpty(prepayPayments)) {
            for (CashierTicketPayment prepayPayment : prepayPayments) {
                if (prepayPayment.getSdkCustomerPayMethod().getCode().intValue() != 2) {
                    otherItemBigDecimal = otherItemBigDecimal.add(prepayPayment.getAmount());
                }
            }
        }

        businessActual3.setAmount(otherItemBigDecimal);
        businessActualTotalDataList.add(businessActual3);
        businessActualTotalData = businessActualTotalData.add(otherItemBigDecimal);
        business_actual_total_tv.setText(AmountUtils.formatDefault(businessActualTotalData));
        business_actual_ls.setAdapter(new CashierDataAdapter(businessActualTotalData, businessActualTotalDataList));

        // Capacity is only a size hint.
        List<CashierListData> ticketAmountList = new ArrayList<>(RamStatic.cashierData.getCashierTicketPayments().size());
        // For this app type, duplicate payments by equals are removed and first-seen order is
        // kept. The filtered list replaces the one on RamStatic.cashierData, so the loop below and
        // any later reader see it.
        boolean isLandiErp = "landiERP".equals(AppSettings.appType);
        if (isLandiErp) {
            List<CashierTicketPayment> ctpList = new ArrayList<>();
            for (CashierTicketPayment item : RamStatic.cashierData.getCashierTicketPayments()) {
                if (!ctpList.contains(item)) {
                    ctpList.add(item);
                }
            }
            RamStatic.cashierData.setCashierTicketPayments(ctpList);
        }

        List<Integer> payMethodCodes = PromotionCouponTable.getInstance().getCustomPaymethodIds();
        boolean scanAdded = false;
        for (CashierTicketPayment cashierTicketPayment : RamStatic.cashierData.getCashierTicketPayments()) {

            int ep = cashierTicketPayment.getSdkCustomerPayMethod().getEnable();
            int code = cashierTicketPayment.getSdkCustomerPayMethod().getCode();

            // A payment gets its own row when its enable value is not 0, 3 or 5, or its code is in
            // the custom pay method ids from PromotionCouponTable, or, for that one app type, its
            // amount is positive. Any other payment goes to toCashierListData.
            if ((ep != 0 && ep != 3 && ep != 5) || payMethodCodes.contains(code) || (isLandiErp && cashierTicketPayment.getAmount().compareTo(BigDecimal.ZERO) > 0)) {
                CashierListData data1 = new CashierListData();
                data1.setName(cashierTicketPayment.getSdkCustomerPayMethod().getDisplayName());

                // Scan payments of these channels are summed into one entry
                if (code == -10003 || code == -30002 || code == -30003) {
                    // The first scan payment reached creates a single row under its own display
                    // name. Every later one is skipped.
                    if (scanAdded) {
                        continue;
                    }
                    scanAdded = true;
                    int count = 0;
                    BigDecimal amount = BigDecimal.ZERO;
                    // The sum covers every payment whose method reports any of the three scan
                    // flags, not only the three codes above. The count includes only non-zero
                    // amounts, so scans of 10 and 0 give amount 10 and count 1.
                    for (CashierTicketPayment ctpSub : RamStatic.cashierData.getCashierTicketPayments()) {
                        SdkCustomerPayMethod cpm = ctpSub.getSdkCustomerPayMethod();
                        if (cpm.isLklPayScan() || cpm.isFuiouScan() || cpm.isUnionScan()) {
                            amount = amount.add(ctpSub.getAmount());
                            if (ctpSub.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                                count++;
                            }
                        }
                    }
                    data1.setAmount(amount);
                    data1.setCount(count);
                    Logger2.debug("jdx", "count ============ " + count);
                    ticketAmountList.add(data1);
                    continue;
                }

                data1.setAmount(cashierTicketPayment.getAmount());
                data1.setCount(cashierTicketPayment.getCount());
                ticketAmountList.add(data1);
            } else {
                CashierListData data = toCashierListData(cashierTicketPayment);
                if (data != null) {
                    ticketAmountList.add(data);
                }
            }
        }

        // Web order income is listed only when it is positive. Takeout and prepay rows appear for
        // any non-zero amount, so negative values are shown too.
        if (RamStatic.cashierData.getOnlinePayAmount().compareTo(BigDecimal.ZERO) > 0) {
            CashierListData data1 = new CashierListData();
            data1.setName(ResourceUtil.getStringRes(R.string.web_order_earning));
            data1.setAmount(RamStatic.cashierData.getOnlinePayAmount());
            ticketAmountList.add(data1);
        }
        if (RamStatic.cashierData.getTakeOutOrderAmount().compareTo(BigDecimal.ZERO) != 0) {
            CashierListData data1 = new CashierListData();
            data1.setName(ResourceUtil.getStringRes(R.string.takeout_order_earning));
            data1.setAmount(RamStatic.cashierData.getTakeOutOrderAmount());
            ticketAmountList.add(data1);
        }

        if (RamStatic.cashierData.getPrepayTotalAmount().compareTo(BigDecimal.ZERO) != 0) {
            CashierListData data1 = new CashierListData();
            data1.setName(ResourceUtil.getStringRes(R.string.prepay_money));
            data1.setAmount(RamStatic.cashierData.getPrepayTotalAmount());
            ticketAmountList.add(data1);
        }

        amountTv.setText(AmountUtils.formatDefault(cashierData.getSaleAmount()));
        // Bars in this section are measured against the sale amount, not against the sum of the
        // rows.
        amountLs.setAdapter(new CashierDataAdapter(cashierData.getSaleAmount(), ticketAmountList));

        List<CashierTicketPayment> rechargePayments = RamStatic.cashierData.getRechargePayments();
        //现金信息
        BigDecimal totalIno = ZERO;
        List<CashierListData> cashInfoList = new ArrayList<>(4);
        CashierListData cashInfoData1 = new CashierListData();
        cashInfoData1.setName(ResourceUtil.getStringRes(R.string.pay_by_cash));
        BigDecimal cashPayAmount = OnlinePayApi.getCashPaymentAmount(cashierData.getCashierTicketPayments());
        cashInfoData1.setAmount(cashPayAmount);

        cashInfoList.add(cashInfoData1);
        totalIno = totalIno.add(cashInfoData1.getAmount());

        CashierListData cashInfoData2 = new CashierListData();
        cashInfoData2.setName(ResourceUtil.getStringRes(R.string.resolve_money));
        BigDecimal revolvingAmount = cashierData.getRevolvingAmount();
        cashInfoData2.setAmount(revolvingAmount);
        cashInfoList.add(cashInfoData2);
        totalIno = totalIno.add(revolvingAmount);

        CashierListData cashInfoData12 = new CashierListData();
        cashInfoData12.setName(ResourceUtil.getStringRes(R.string.recharge_by_cash));

        BigDecimal rechargeCashPayAmount = ZERO;
        // For recharge, prepaid card, gift package, upgrade and coupon, only the first payment
        // with method code 1 is used, and it is not summed. The prepay step below sums every code
        // 1 payment. If two code 1 recharge payments of 30 and 20 exist, this row shows 30.
        for (CashierTicketPayment rechargePayment : rechargePayments) {
            if (rechargePayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                rechargeCashPayAmount = rechargePayment.getAmount();
                break;
            }
        }
        cashInfoData12.setAmount(rechargeCashPayAmount);
        cashInfoList.add(cashInfoData12);
        totalIno = totalIno.add(rechargeCashPayAmount);

        // The customer return row is added only when the amount is negative, yet the total below
        // adds the return amount for any sign. A return of -20 adds a row and lowers the total by
        // 20; a return of 5 adds no row but raises the total by 5.
        if (cashierData.getCustomerReturnAmount().compareTo(ZERO) < 0) {
            CashierListData cashInfoData2_1 = new CashierListData();
            cashInfoData2_1.setName(getString(R.string.customer_reverse_recharge));
            cashInfoData2_1.setAmount(cashierData.getCustomerReturnAmount());
            cashInfoList.add(cashInfoData2_1);
        }

        CashierListData cashInfoData26 = new CashierListData();
        cashInfoData26.setName(ResourceUtil.getStringRes(R.string.buy_pass_product));
        BigDecimal buyPassProductCashAmount = cashierData.getBuyPassProductCashAmount();
        cashInfoData26.setAmount(buyPassProductCashAmount);

        cashInfoList.add(cashInfoData26);
        totalIno = totalIno.add(buyPassProductCashAmount);

        BigDecimal cashIncomeExpenseAmount = cashierData.getIncomeExpenseAmount();
        CashierListData cashInfoData3 = new CashierListData();
        cashInfoData3.setName(ResourceUtil.getStringRes(R.string.cash_income_expense));
        cashInfoData3.setAmount(cashIncomeExpenseAmount);

        cashInfoList.add(cashInfoData3);
        totalIno = totalIno.add(cashInfoData3.getAmount());

        //添加预收款到结算项中
        BigDecimal prepayTotal = ZERO;
        for (CashierTicketPayment pay : prepayPayments) {
            if (pay.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                prepayTotal = prepayTotal.add(pay.getAmount());
            }
        }

        CashierListData cashInfoData4 = new CashierListData();
        cashInfoData4.setName(ResourceUtil.getStringRes(R.string.prepay_money));
        cashInfoData4.setAmount(prepayTotal);
        cashInfoList.add(cashInfoData4);
        // The customer return amount is added to the total here, together with the cash prepay
        // total.
        totalIno = totalIno.add(cashInfoData4.getAmount()).add(cashierData.getCustomerReturnAmount());

        BigDecimal prepaidCardPayAmount = ZERO;
        for (CashierTicketPayment prepaidCardPayment : prepaidCardPayments) {
            if (prepaidCardPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                prepaidCardPayAmount = prepaidCardPayment.getAmount();
                break;
            }
        }

        CashierListData cashInfoData20 = new CashierListData();
        cashInfoData20.setName(ResourceUtil.getStringRes(R.string.pay_type_prepaidcard));
        cashInfoData20.setAmount(prepaidCardPayAmount);
        cashInfoList.add(cashInfoData20);
        totalIno = totalIno.add(cashInfoData20.getAmount());

        BigDecimal buyGiftPackageCashPayAmount = ZERO;
        for (CashierTicketPayment prepaidCardPayment : buyGiftPackagePayments) {
            if (prepaidCardPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                buyGiftPackageCashPayAmount = prepaidCardPayment.getAmount();
                break;
            }
        }

        CashierListData cashInfoData21 = new CashierListData();
        cashInfoData21.setName(getString(R.string.buy_gift_package));
        cashInfoData21.setAmount(buyGiftPackageCashPayAmount);
        cashInfoList.add(cashInfoData21);
        totalIno = totalIno.add(cashInfoData21.getAmount());

        BigDecimal customePayUpgradeCashAmount = ZERO;
        for (CashierTicketPayment customerUpgradePayment : customerUpgradePayments) {
            if (customerUpgradePayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                customePayUpgradeCashAmount = customerUpgradePayment.getAmount();
                break;
            }
        }

        CashierListData cashInfoData22 = new CashierListData();
        cashInfoData22.setName(getString(R.string.customer_pay_upgrade));
        cashInfoData22.setAmount(customePayUpgradeCashAmount);
        cashInfoList.add(cashInfoData22);
        totalIno = totalIno.add(cashInfoData22.getAmount());

        BigDecimal buyCouponCashPayAmount = ZERO;
        for (CashierTicketPayment buyCouponPayment : buyCouponPayments) {
            if (buyCouponPayment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                buyCouponCashPayAmount = buyCouponPayment.getAmount();
                break;
            }
        }

        CashierListData cashInfoData23 = new CashierListData();
        cashInfoData23.setName(getString(R.string.buy_coupon));
        cashInfoData23.setAmount(buyCouponCashPayAmount);
        cashInfoList.add(cashInfoData23);
        totalIno = totalIno.add(cashInfoData23.getAmount());


        cashTv.setText(AmountUtils.formatDefault(totalIno));
        cashLs.setAdapter(new CashierDataAdapter(totalIno, cashInfoList));

        //充值信息
        List<CashierListData> rechargeInfoList = new ArrayList<>(4);
        // Every recharge payment becomes a row, and a negative customer return is appended. Bars
        // use the charge amount as their total.
        for (CashierTicketPayment rechargePayment : rechargePayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(rechargePayment.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(rechargePayment.getAmount());
            data1.setCount(rechargePayment.getCount());
            rechargeInfoList.add(data1);
        }

        if (cashierData.getCustomerReturnAmount().compareTo(ZERO) < 0) {
            CashierListData data1 = new CashierListData();
            data1.setName(getString(R.string.customer_reverse_recharge));
            data1.setAmount(cashierData.getCustomerReturnAmount());
            rechargeInfoList.add(data1);
        }

        rechargeTv.setText(AmountUtils.formatDefault(cashierData.getChargeAmount()));
        rechargeLs.setAdapter(new CashierDataAdapter(cashierData.getChargeAmount(), rechargeInfoList));

        List<CashierListData> prepayInfoList = new ArrayList<>(4);
        BigDecimal prepayAmountTotal = ZERO;
        // In the prepay, prepaid card, gift package, upgrade and coupon sections that follow, each
        // payment is its own row, and the header and bar total are the sum of those rows.
        for (CashierTicketPayment pay : prepayPayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(pay.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(pay.getAmount());
            data1.setCount(pay.getCount());
            prepayInfoList.add(data1);
            prepayAmountTotal = prepayAmountTotal.add(pay.getAmount());
        }
        prepayTv.setText(AmountUtils.formatDefault(prepayAmountTotal));
        prepayLs.setAdapter(new CashierDataAdapter(prepayAmountTotal, prepayInfoList));

        List<CashierListData> prepaidCardInfoList = new ArrayList<>(4);
        BigDecimal prepaidCardListTotal = ZERO;
        for (CashierTicketPayment pay : prepaidCardPayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(pay.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(pay.getAmount());
            data1.setCount(pay.getCount());
            prepaidCardInfoList.add(data1);
            prepaidCardListTotal = prepaidCardListTotal.add(pay.getAmount());
        }
        prepaidCardTv.setText(AmountUtils.formatDefault(prepaidCardListTotal));
        prepaidCardLs.setAdapter(new CashierDataAdapter(prepaidCardListTotal, prepaidCardInfoList));

        List<CashierListData> buyGiftPackageInfoList = new ArrayList<>(4);
        BigDecimal buyGiftPackageListTotal = ZERO;
        for (CashierTicketPayment pay : buyGiftPackagePayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(pay.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(pay.getAmount());
            data1.setCount(pay.getCount());
            buyGiftPackageInfoList.add(data1);
            buyGiftPackageListTotal = buyGiftPackageListTotal.add(pay.getAmount());
        }

        buyGiftPackageTv.setText(AmountUtils.formatDefault(buyGiftPackageListTotal));
        buyGiftPackageList.setAdapter(new CashierDataAdapter(buyGiftPackageListTotal, buyGiftPackageInfoList));

        List<CashierListData> upgradePayChargeInfoList = new ArrayList<>(8);
        BigDecimal upgradePayTotal = ZERO;
        for (CashierTicketPayment pay : customerUpgradePayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(pay.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(pay.getAmount());
            data1.setCount(pay.getCount());
            upgradePayChargeInfoList.add(data1);
            upgradePayTotal = upgradePayTotal.add(pay.getAmount());
        }
        customer_pay_upgrade_tv.setText(AmountUtils.formatDefault(upgradePayTotal));
        customer_pay_upgrade_list.setAdapter(new CashierDataAdapter(upgradePayTotal, upgradePayChargeInfoList));

        List<CashierListData> buyCouponInfoList = new ArrayList<>(8);
        BigDecimal buyCouponTotal152 = ZERO;
        for (CashierTicketPayment pay : buyCouponPayments) {
            CashierListData data1 = new CashierListData();
            data1.setName(pay.getSdkCustomerPayMethod().getDisplayName());
            data1.setAmount(pay.getAmount());
            data1.setCount(pay.getCount());
            buyCouponInfoList.add(data1);
            buyCouponTotal152 = buyCouponTotal152.add(pay.getAmount());
        }
        buy_coupon_tv.setText(AmountUtils.formatDefault(buyCouponTotal152));
        buy_coupon_list.setAdapter(new CashierDataAdapter(buyCouponTotal152, buyCouponInfoList));

        // The surcharge row is made visible only for this app type. For all other app types these
        // views keep their layout visibility.
        if (AppSettings.appType.equals("tyro")) {
            surcharge_amount_ll.setVisibility(View.VISIBLE);
            surcharge_amount_dv.setVisibility(View.VISIBLE);
            surcharge_amount_tv.setText(AmountUtils.formatDefault(cashierData.getSurchargeAmount()));
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while tickets are uploading, so the screen stays open until the worker
        // continues the handover. The back view in onClick is not blocked this way.
        if (uploading) {
            return;
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * A static method, so the listener holds no reference to the activity. It stores the choice
     * that settings.AppSettings.isHandoverPrintTicket returns on the next refresh in the food
     * edition.
     */
    private static void saveCheckedState(CompoundButton buttonView, boolean isChecked) {
        settings.AppSettings.setHandoverPrintTicket(isChecked);
    }
}
