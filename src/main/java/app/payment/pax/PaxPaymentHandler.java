/*
 * Drives a PAX terminal through POSLink for a hosting payment activity: sales, two other payment
 * states, batch settlement and receipt printing. attach creates the PosLink and writes its
 * connection settings to setting.ini. updateState records the requested state and its data, and
 * dispatchPending then starts the matching job. Each job runs ProcessTrans or the printer on a
 * background task and reports back through the "payResultData" Intent extra. The posLink, state
 * and data fields are shared across calls, so attach must run before dispatchPending, and
 * updateState must run before dispatchPending.
 */
package app.payment.pax;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import app.selling.SellingManager;
import app.db.ThirdPartyPaymentTable;
import app.db.TicketDao;
import app.db.TicketItemTable;
import log.Logger2;
import cn.valririo.www.util.JsonUtil;
import app.log.SdkLogger;
import app.payment.poslink.BatchTypes;
import app.payment.poslink.PaymentRequestBuilders;
import app.payment.poslink.PosLinkConfigStore;
import app.payment.poslink.PosLinkHolder;
import app.payment.poslink.PosLinkSetup;
import app.payment.poslink.SignatureSaver;
import app.prefs.AppSettings;
import app.ui.ResourceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.payment_equipment.PaymentResult;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.hardware.payment_equipment.ReprintData;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.valririo_pos_android_new.base.BaseExtPayActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.LayoutHelper;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.vo.EBISUPaymentResponse;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import com.pax.poslink.BatchRequest;
import com.pax.poslink.BatchResponse;
import com.pax.poslink.CommSetting;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.ProcessResult;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaxPaymentHandler extends PaymentHandler {

    /**
     * Created in initPosLink during attach, so every method that touches it assumes attach has
     * run. A request field is set on it before ProcessTrans, and the matching response field is
     * read from it afterwards.
     */
    protected PosLink posLink;

    /**
     * The same code is stamped on the third-party payment record and on the ticket payment, so
     * both identify this POSLink route.
     */
    private int getPayCode() {
        return SdkCustomerPayMethod.CODE_PAX_POS_LINK;
    }

    /**
     * Picks the message in this order: a failed transport result gives its Msg, else a present
     * response gives the terminal's ResultTxt, else the message is empty. The activity is then
     * always closed through the cancel path with result code -1.
     */
    private void finishWithTransResult(ProcessTransResult transResult, PaymentResponse paymentResponse) {
        String message;
        if (transResult.Code != ProcessTransResult.ProcessTransResultCode.OK) {
            message = transResult.Msg;
        } else if (paymentResponse != null) {
            Logger2.info("!!! ===", JsonUtil.getGson().toJson(paymentResponse));
            message = paymentResponse.ResultTxt;
        } else {
            message = "";
        }
        finishWithError(message);
    }

    /**
     * Reloads setting.ini from the activity's files directory on every call, so the terminal
     * connection matches what initPosLink saved. In any state other than the three handled below,
     * the request is returned with no builder applied.
     */
    private PaymentRequest buildPaymentRequest(BigDecimal amount, String reference) {
        posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
        CommSetting commSetting = PosLinkConfigStore.load(posLink.appDataFolder + "/setting.ini");
        posLink.SetCommSetting(commSetting);

        PaymentRequest request = new PaymentRequest();
        // The terminal takes the amount in minor units as a plain integer string, for example
        // 12.34 × 100 = 1234 gives "1234".
        String strVal = AmountUtils.toPlainStringOrZero(AmountUtils.roundToInteger(amount.multiply(new BigDecimal(100))));
        // States 16842 and 16845 both build a sale, 16843 builds an auth and 16846 builds a
        // refund.
        switch (state) {
            case 16842:
            case 16845:
                PaymentRequestBuilders.getInstance().buildSale(request, strVal);
                break;
            case 16843:
                PaymentRequestBuilders.getInstance().buildAuth(request, strVal);
                break;
            case 16846:
                PaymentRequestBuilders.getInstance().buildRefund(request, strVal);
                break;
        }
        return request;
    }

    /**
     * ApprovedAmount arrives in minor units and is divided by 100, rounding HALF_UP to two places.
     * For example "1234" becomes 12.34 and "5" becomes 0.05.
     */
    private SdkTicketPayment buildTicketPayment(PaymentResponse pr) {
        SdkTicketPayment ticketPayment = new SdkTicketPayment();
        BigDecimal amount = AmountUtils.parseDecimalOrZero(pr.ApprovedAmount);
        if (amount != null) {
            ticketPayment.setAmount(amount.divide(new BigDecimal(100), 2, RoundingMode.HALF_UP));
        }
        ticketPayment.setPayMethodCode(getPayCode());
        return ticketPayment;
    }

    /**
     * Loads the stored settings, then sets TCP, a 60000 ms timeout, fixed serial defaults, and the
     * host and port from AppSettings. PosLinkSetup.configure runs before the proxy flag is turned
     * on and the file is saved. The saved file is what buildPaymentRequest, settleBatch and
     * printReceipt read back later, because the application and the activity both resolve
     * getFilesDir to the app's files directory.
     */
    private void initPosLink() {
        posLink = PosLinkHolder.create(activity);
        String configPath = ManagerApp.getInstance().getFilesDir().getAbsolutePath() + "/setting.ini";
        CommSetting commSetting = PosLinkConfigStore.load(configPath);

        commSetting.setType("TCP");
        commSetting.setTimeOut("60000");
        commSetting.setSerialPort("COM1");
        commSetting.setBaudRate("9600");
        commSetting.setDestIP(AppSettings.getDestIp());
        commSetting.setDestPort(AppSettings.getDestPort());
        commSetting.setMacAddr("");
        PosLinkSetup.configure(activity, commSetting, "UNKNOWN");
        commSetting.setEnableProxy(true);
        PosLinkConfigStore.save(configPath, commSetting);
    }

    /**
     * Reached on an approved response in state 16846. It marks the first payment in refundData
     * with status 1 and persists it, so that list must hold at least one entry. It then finishes
     * with result code 0.
     */
    private void finishAuthorized(PaymentResponse pr) {
        ThirdPartyPaymentTable paymentTable = ThirdPartyPaymentTable.getInstance();
        SdkThirdPartyPayment payment = refundData.getPayments().get(0);
        payment.setStatus(1);
        paymentTable.update(payment);

        Intent resIntent = new Intent();
        PaymentResult resData = new PaymentResult();
        resData.setResultCode(0);
        resIntent.putExtra("payResultData", resData);
        activity.setResult(Activity.RESULT_OK, resIntent);
        activity.finish();
    }

    /**
     * Reached on an approved response in state 16843. It marks the first payment in reverseData
     * with status 1 and persists it, then finishes with result code 0.
     */
    private void finishPaid(PaymentResponse pr) {
        ThirdPartyPaymentTable paymentTable = ThirdPartyPaymentTable.getInstance();
        SdkThirdPartyPayment payment = reverseData.getPayments().get(0);
        payment.setStatus(1);
        paymentTable.update(payment);

        Intent resIntent = new Intent();
        PaymentResult resData = new PaymentResult();
        resData.setResultCode(0);
        resIntent.putExtra("payResultData", resData);
        activity.setResult(Activity.RESULT_OK, resIntent);
        activity.finish();
    }

    @Override
    public void attach(BaseExtPayActivity payActivity, LayoutHelper lh) {
        activity = payActivity;
        layoutHelper = lh;
        initPosLink();
    }

    @Override
    public void updateState(int state, PayData payData, ReverseData reverseData, RefundData refundData, ReprintData reprintData) {
        this.state = state;
        this.payData = payData;
        this.reverseData = reverseData;
        this.refundData = refundData;
        this.reprintData = reprintData;
        if (state == 16847) {
            TextView tvMsg = (TextView) layoutHelper.findViewById(R.id.msg_tv);
            tvMsg.setText(ResourceUtil.getStringRes(R.string.waiting_for_checking_out));
        } else if (state == 16848 && reprintData != null) {
            TextView tvMsg = (TextView) layoutHelper.findViewById(R.id.msg_tv);
            tvMsg.setText(ResourceUtil.getStringRes(R.string.waiting_for_receipt_print));
        }
    }

    @Override
    public void cancelOrFinish(String message, boolean withCancel) {
        // With a cancel requested and a live posLink, this only asks the terminal to cancel and
        // does not finish the activity in this branch. Every other call closes the activity with
        // RESULT_CANCELED and code -1.
        if (withCancel && posLink != null) {
            posLink.CancelTrans();
        } else {
            Intent resIntent = new Intent();
            PaymentResult resData = new PaymentResult();
            resData.setResultCode(-1);
            resData.setResultMessage(message);
            resIntent.putExtra("payResultData", resData);
            activity.setResult(Activity.RESULT_CANCELED, resIntent);
            activity.finish();
        }
    }

    @Override
    public void dispatchPending() {
        // The presence of any of the three data objects takes priority over settlement and
        // printing. For example, state 16847 with a leftover payData matches no case in the
        // switch, and nothing starts.
        if (payData != null || reverseData != null || refundData != null) {
            switch (state) {
                case 16842:
                case 16845:
                    startPaymentByRequest(payData);
                    break;
                case 16843:
                    startPaymentByGroup(reverseData);
                    break;
                case 16846:
                    startPaymentByEntry(refundData);
                    break;
            }
        } else if (state == 16847) {
            settleBatch();
        } else if (reprintData != null && state == 16848) {
            printReceipt();
        }
    }

    /**
     * Takes the response as JSON and parses it back. If parsing yields null, it returns without
     * finishing the activity.
     */
    public void onPaymentSuccess(String response) {
        PaymentResponse pr = JsonUtil.fromJson(response, PaymentResponse.class);
        if (pr == null) {
            return;
        }
        // When the terminal returned a signature, it is written as a PNG under the root path's Sig
        // folder, named by the transaction's GlobalUid. A failed write does not stop the payment
        // result below.
        if (pr.SignData.length() != 0 && pr.SigFileName.length() != 0) {
            String fileDir = FileUtils2.getRootPath() + File.separator + "Sig";
            File sigDir = new File(fileDir);
            // The save is attempted only when the folder already exists or mkdirs succeeds in
            // creating it.
            if (sigDir.exists() || sigDir.mkdirs()) {
                String filePath = fileDir + File.separator + pr.PaymentTransInfo.GlobalUid + ".png";
                try {
                    SignatureSaver.save(pr.SignData, "png", filePath);
                } catch (Exception e) {
                }
            }
        }
        Intent resIntent = new Intent();
        PaymentResult resData = new PaymentResult();
        resData.setResultCode(0);
        // Builds exactly one record with status 0. Reserve1 holds the card and EMV details as
        // JSON, with the numeric fields parsed through parseIntSafe. Reserve2 keeps the raw
        // BogusAccountNum string.
        List<SdkThirdPartyPayment> payments = new ArrayList<>(1);
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setPayCode(getPayCode());
        payment.setPayUid(pr.PaymentTransInfo.GlobalUid);
        EBISUPaymentResponse ebisu = new EBISUPaymentResponse();
        ebisu.BogusAccountNum = AmountUtils.parseIntSafe(pr.BogusAccountNum);
        ebisu.RefNum = AmountUtils.parseIntSafe(pr.RefNum);
        ebisu.CardType = AmountUtils.parseIntSafe(pr.CardType);
        ebisu.Aid = pr.PaymentEmvTag.Aid;
        ebisu.Tc = pr.PaymentEmvTag.Tc;
        ebisu.TransID = pr.AddlRspData.TransID;
        ebisu.AuthCode = pr.AuthCode;
        ebisu.Sn = pr.PaymentTransInfo.SN;
        payment.setReserve1(JsonUtil.getGson().toJson(ebisu));
        payment.setReserve2(pr.BogusAccountNum);
        payment.setStatus(0);
        payments.add(payment);
        resData.setPayments(payments);
        resIntent.putExtra("payResultData", resData);
        // Carries the ticket payment with the approved amount already converted back to currency
        // units.
        resIntent.putExtra("pay_type", buildTicketPayment(pr));
        activity.setResult(Activity.RESULT_OK, resIntent);
        activity.finish();
    }

    /**
     * The background step builds the request, waits 500 ms, then blocks in ProcessTrans and clears
     * the status listener afterwards. Success requires an OK transport code, a non-null response
     * and ResultCode "000000". Anything else is handed to finishWithTransResult.
     */
    private void startPayment(final BigDecimal amount, final String reference) {
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                posLink.PaymentRequest = buildPaymentRequest(amount, reference);
                SystemClock.sleep(500);
                ProcessTransResult transResult = posLink.ProcessTrans();
                posLink.setReportStatusListener(null);
                return transResult;
            }

            @Override
            public void onPostExecute(ProcessTransResult result) {
                Logger2.info("!!! ===", JsonUtil.getGson().toJson(result));
                PaymentResponse pr = posLink.PaymentResponse;
                if (result.Code != ProcessTransResult.ProcessTransResultCode.OK || pr == null || !TextUtils.equals(pr.ResultCode, "000000")) {
                    finishWithTransResult(result, pr);
                } else {
                    Logger2.info("!!! ===", JsonUtil.getGson().toJson(pr));
                    SdkLogger.getInstance().logPaymentReturn(JsonUtil.getGson().toJson(pr));
                    // An approved sale (16842 or 16845) goes through a JSON round trip into
                    // onPaymentSuccess. State 16843 goes to finishPaid and 16846 to
                    // finishAuthorized.
                    switch (state) {
                        case 16842:
                        case 16845:
                            onPaymentSuccess(JsonUtil.getGson().toJson(pr));
                            break;
                        case 16843:
                            finishPaid(pr);
                            break;
                        case 16846:
                            finishAuthorized(pr);
                            break;
                    }
                }
            }

            // Any throwable from the background step is reported only as the generic "Fail".
            @Override
            public void onError(Throwable t) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Builds a receipt from the local database for the ticket whose uid equals the reprint SN,
     * plus tickets whose sellTicketUid equals it. It then sends the receipt to the terminal
     * printer.
     */
    private void printReceipt() {
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<POSLinkPrinter.PrintDataFormatter>() {
            @Override
            public POSLinkPrinter.PrintDataFormatter doInBackground() throws Throwable {
                List<Ticket> tickets = TicketDao.getInstance().queryTickets("sellTicketUid=?", new String[]{reprintData.getSn()});
                // The uid match is inserted at index 0, so tickets.get(0) below is the ticket with
                // that uid when one exists. The sellTicketUid matches follow it.
                tickets.addAll(0, TicketDao.getInstance().queryTickets("uid=?", new String[]{reprintData.getSn()}));
                // Items are queried for every loaded ticket, but only the first ticket's list is
                // printed.
                Map<Long, List<SdkTicketItem>> ticketItemsMap = new HashMap<>(2);
                for (Ticket ticket : tickets) {
                    long ticketUid = ticket.getSdkTicket().getUid();
                    List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{String.valueOf(ticketUid)});
                    ticketItemsMap.put(ticketUid, ticketItems);
                }
                POSLinkPrinter.PrintDataFormatter printDataFormatter = new POSLinkPrinter.PrintDataFormatter();
                printDataFormatter.addHeader()
                        .addCenterAlign()
                        .addBigFont()
                        .addContent("Menu")
                        .addLineSeparator()
                        .addContent("Name")
                        .addCenterAlign()
                        .addContent("Number")
                        .addRightAlign()
                        .addContent("Price")
                        .addLineSeparator();
                // If no ticket matches, get(0) throws IndexOutOfBoundsException inside
                // doInBackground.
                List<SdkTicketItem> sdkTicketItems = ticketItemsMap.get(tickets.get(0).getSdkTicket().getUid());
                BigDecimal totalQuantity = BigDecimal.ZERO;
                // Becomes true once any weighed product is printed in the mode-seven or bakery
                // industry, and switches the total's formatting to the quantity format.
                boolean isWeight = false;
                for (SdkTicketItem ticketItem : sdkTicketItems) {
                    SdkProduct sdkProduct = ticketItem.getSdkProduct();
                    String productName = ticketItem.getName();
                    if (sdkProduct != null) {
                        productName = SellingManager.productDisplayLabel(sdkProduct);
                    }
                    // The total is the plain sum of every item's quantity, whatever format each
                    // line uses.
                    totalQuantity = totalQuantity.add(ticketItem.getQuantity());
                    String quantityString = AmountUtils.formatDecimal(ticketItem.getQuantity(), "0");
                    // Only weighed products in those industry modes get the quantity format; every
                    // other line shows a whole number.
                    if (IndustryUtils.isModeSevenOrBakery() && sdkProduct != null && sdkProduct.isWeighting()) {
                        quantityString = AmountUtils.formatQuantity(ticketItem.getQuantity());
                        isWeight = true;
                    }
                    String amountString = AmountUtils.formatMoney(ticketItem.getTotalAmount());
                    printDataFormatter.addSmallFont()
                            .addContent(productName)
                            .addSmallFont()
                            .addCenterAlign()
                            .addContent("X " + quantityString)
                            .addSmallFont()
                            .addRightAlign()
                            .addContent("$" + amountString)
                            .addLineSeparator();

                }
                String quantityString = AmountUtils.formatDecimal(totalQuantity, "0");
                if (isWeight) {
                    quantityString = AmountUtils.formatQuantity(totalQuantity);
                }
                SdkTicket sdkTicket = tickets.get(0).getSdkTicket();
                String amountString = AmountUtils.formatMoney(sdkTicket.getTotalAmount());
                printDataFormatter.addContent("Total")
                        .addCenterAlign()
                        .addContent(quantityString)
                        .addRightAlign()
                        .addContent("$" + amountString)
                        .addLineSeparator()
                        .addLineSeparator()
                        .addLeftAlign()
                        .addContent("Date")
                        .addRightAlign()
                        .addContent(sdkTicket.getDatetime())
                        .addLineSeparator()
                        .addLeftAlign()
                        .addContent("SN")
                        .addRightAlign()
                        .addContent(reprintData.getSn())
                        .addLineSeparator();


                // When an account number is present, the remark shows it masked after "****", and
                // its ", number" suffix is stripped from the stored remark so it does not print
                // twice. For example, remark "Card, 1234" with account "1234" prints "Card"
                // followed by the label, "****" and "1234".
                String remark = "";
                if (!TextUtils.isEmpty(reprintData.getAccountNum())) {
                    remark = ResourceUtil.getStringRes(R.string.payment_account) + "****" + reprintData.getAccountNum();
                }
                String accountSuffix = ", " + reprintData.getAccountNum();
                String baseRemark = TextUtils.isEmpty(reprintData.getAccountNum()) ? reprintData.getRemark() : reprintData.getRemark().replace(accountSuffix, "");
                printDataFormatter.addLeftAlign()
                        .addContent("Remark")
                        .addRightAlign()
                        .addContent(baseRemark + "  " + remark)
                        .addLineSeparator()
                        .addDisclaimer()
                        .addTrailer();
                return printDataFormatter;
            }

            @Override
            public void onPostExecute(POSLinkPrinter.PrintDataFormatter formatter) {
                // Uses gray level 4 and the recommended width for this device model, falling back
                // to 576 when the model is not in the map. The comm settings are reloaded from
                // setting.ini for the print call.
                POSLinkPrinter printer = POSLinkPrinter.getInstance(activity);
                printer.setGray(4);
                String model = Build.MODEL;
                Integer width = POSLinkPrinter.RecommendWidth.MODEL_MAP_RECOMMEND_WIDTH.get(model);
                printer.setPrintWidth(width == null ? 576 : width);
                printer.setTypeFace(Typeface.DEFAULT);
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                String commFilePath = posLink.appDataFolder + "/setting.ini";
                CommSetting commSetting = PosLinkConfigStore.load(commFilePath);
                printer.print(formatter.build(), -1, commSetting, new POSLinkPrinter.PrintListener() {
                    @Override
                    public void onSuccess() {
                        // The success result also returns the operation state under "operation".
                        Intent intent = new Intent();
                        PaymentResult resData = new PaymentResult();
                        resData.setResultCode(0);
                        intent.putExtra("payResultData", resData);
                        intent.putExtra("operation", state);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }

                    @Override
                    public void onError(ProcessResult processResult) {
                        // Shows the printer's message as a toast before closing through the cancel
                        // path.
                        activity.showToast(processResult.getMessage());
                        finishWithError("Fail");
                    }
                }, new boolean[0]);
            }

            @Override
            public void onError(Throwable t) {
                finishWithError("Fail");
            }
        });
    }

    /**
     * Never cancels the terminal: it always closes the activity with code -1 and the given
     * message.
     */
    public void finishWithError(String message) {
        cancelOrFinish(message, false);
    }

    /**
     * Used for states 16842 and 16845, and passes the payment's amount and reference to
     * startPayment.
     */
    public void startPaymentByRequest(PayData payData) {
        startPayment(payData.getAmount(), payData.getReference());
    }

    /**
     * Used for state 16846, so a response approved here ends in finishAuthorized.
     */
    public void startPaymentByEntry(RefundData refundData) {
        startPayment(refundData.getAmount(), refundData.getReference());
    }

    /**
     * Used for state 16843, so a response approved here ends in finishPaid.
     */
    public void startPaymentByGroup(ReverseData reverseData) {
        startPayment(reverseData.getAmount(), reverseData.getReference());
    }

    /**
     * Settles the batch using the first entry of BatchTypes.types as the transaction type. It
     * follows the same load-settings, 500 ms wait and ProcessTrans order as startPayment.
     */
    public void settleBatch() {
        AsyncTaskHelper.execute(new AsyncTaskHelper.TaskCallback<ProcessTransResult>() {
            @Override
            public ProcessTransResult doInBackground() throws Throwable {
                posLink.appDataFolder = activity.getFilesDir().getAbsolutePath();
                String commFilePath = posLink.appDataFolder + "/setting.ini";
                CommSetting commSetting = PosLinkConfigStore.load(commFilePath);
                posLink.SetCommSetting(commSetting);

                BatchRequest request = new BatchRequest();
                request.TransType = request.ParseTransType(BatchTypes.types[0]);
                posLink.BatchRequest = request;
                SystemClock.sleep(500);
                ProcessTransResult transResult = posLink.ProcessTrans();
                posLink.setReportStatusListener(null);
                return transResult;
            }

            @Override
            public void onPostExecute(ProcessTransResult result) {
                Logger2.info("!!! ===", JsonUtil.getGson().toJson(result));
                BatchResponse br = posLink.BatchResponse;
                // Uses the same success test as payments: OK code, a non-null response and
                // ResultCode "000000". The failure message follows the same order as
                // finishWithTransResult, but this method closes the activity itself.
                if (result.Code != ProcessTransResult.ProcessTransResultCode.OK || br == null || !TextUtils.equals(br.ResultCode, "000000")) {
                    String message;
                    if (result.Code != ProcessTransResult.ProcessTransResultCode.OK) {
                        message = result.Msg;
                    } else if (br != null) {
                        Logger2.info("!!! ===", JsonUtil.getGson().toJson(br));
                        message = br.ResultTxt;
                    } else {
                        message = "";
                    }
                    Intent intent = new Intent();
                    PaymentResult paymentResult = new PaymentResult();
                    paymentResult.setResultCode(-1);
                    paymentResult.setResultMessage(message);
                    intent.putExtra("payResultData", paymentResult);
                    activity.setResult(Activity.RESULT_CANCELED, intent);
                    activity.finish();
                } else {
                    Logger2.info("!!! ===", JsonUtil.getGson().toJson(br));
                    // Logs the settlement response before returning result code 0 with RESULT_OK.
                    SdkLogger.getInstance().logPaymentReturn(JsonUtil.getGson().toJson(br));
                    Intent intent = new Intent();
                    PaymentResult paymentResult = new PaymentResult();
                    paymentResult.setResultCode(0);
                    intent.putExtra("payResultData", paymentResult);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Any throwable from the background step ends as the generic "Fail" through the
                // cancel path.
                finishWithError("Fail");
            }
        });
    }
}
