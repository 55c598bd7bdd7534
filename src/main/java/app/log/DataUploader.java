/*
 * Runs two background polling loops that push locally stored records to the server. One handles
 * tickets, reversals, coupons and cashier handovers every 600 seconds on its own single-thread
 * scheduler. The other handles operation, tag-weigh, AI, data-track, trace and SDK logs, plus hang
 * orders and their operations, every 30 seconds on a second scheduler. Most uploads go through
 * postUpload, which blocks on a Volley RequestFuture and turns the reply into an integer code;
 * callers use that code to update each record's state or retry count in its DAO. start must run
 * first because it fills the ticket, coupon and handover DAO fields, and stop clears running so
 * the ticket, reversal and trace loops end between requests. Ticket state changes are broadcast on
 * the bus as uid-to-state maps, and static entry points let other code reverse tickets, upload
 * hang orders or queue an extra ticket pass.
 */
package app.log;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ApiFutureRequest2;
import app.net.ApiFutureRequest2;
import app.net.ApiFutureRequest2;
import app.checkout.CheckoutTicket;
import app.selling.SellingData;
import app.selling.SellingManager;
import config.AppSettings;
import app.config.RamStatic;
import app.db.AiFreshLogDao;
import app.db.AiOperateLogTable;
import app.db.CaseProductItemDao2;
import app.db.UsedCouponDao;
import app.db.CreateCouponDao;
import app.db.DataTrackTable;
import app.db.VallaDorRecordDao;
import app.db.LogDao;
import app.db.OperateDtoDao;
import app.db.OperateLogDao;
import app.db.PaymentDao;
import app.db.TableHandover;
import app.db.TagWeighLogDao;
import app.db.TicketDao;
import app.db.TicketItemTable;
import app.db.TraceLogDao;
import app.handover.ShiftHandover;
import app.settings.NetworkUtil;
import app.prefs.TicketSyncUtil;
import app.settings.OperateLogger;
import app.report.event.TraceBlacklistManager;
import app.weborder.CaseProductApi;
import app.weborder.CashierRecordBuilder;
import app.weborder.CustomerApi;
import beldavo.AiManager;
import app.beldavo.AiDeviceService;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import log.Logger2;
import tracking.StayTimeTracker;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.service.SystemService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.VallaDorRecord;
import cn.valririo.www.vo.OperateDtoRecord;
import cn.valririo.www.vo.OperateLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkDataTrack;
import cn.valririo.www.vo.SdkLog;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkReverTicketItem;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkTraceLog;
import cn.valririo.www.vo.TagWeighLog;
import cn.valririo.www.vo.ai.AiFreshLog;
import cn.valririo.www.vo.ai.AiOperateLog;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Implements Service2's start and stop. triggerUpload finds the live instance by scanning
 * SystemService's service list for this type, so an instance is expected to be registered there
 * for on-demand uploads to work.
 */
public class DataUploader implements Service2 {
    /**
     * Handle for the 600-second ticket pass; stop cancels it with interruption, which makes a
     * blocked RequestFuture.get throw InterruptedException.
     */
    ScheduledFuture<?> ticketTask;
    /**
     * Single-thread scheduler shared by the periodic ticket pass and by passes queued through
     * triggerUpload, so two ticket passes run one after the other and never at the same time.
     */
    ScheduledExecutorService ticketExecutor;
    /**
     * Handle for the 30-second pass that runs runOtherTasks; stop cancels it the same way as
     * ticketTask.
     */
    ScheduledFuture<?> otherTask;
    ScheduledExecutorService otherExecutor;
    /**
     * Set true in the constructor and false only in stop. The ticket, reversal, batch and trace
     * loops check it between requests, so stop can end them early; nothing sets it back to true,
     * so a stopped instance does not resume.
     */
    private boolean running;
    /**
     * Upper bound on tickets read per sentState query; the constructor fixes it at 20.
     */
    private int batchSize;
    /**
     * The last batch read by uploadTicketsByState. uploadTicketBatch receives this same list and
     * clears it after a successful upload.
     */
    private List<SdkTicketAdd> pendingTickets;
    /**
     * This field and the two after it are filled only by start, so instance methods that use them
     * must not run before start.
     */
    private TicketDao ticketDao;
    private CreateCouponDao couponDao;
    private TableHandover handoverDao;
    /**
     * Wall-clock milliseconds of the last trace-log purge. The starting value 0 makes the first
     * uploadTraceLogs call purge at once.
     */
    private long lastTraceReportTime;

    /**
     * Creates both schedulers right away but schedules nothing; work begins only when start is
     * called.
     */
    public DataUploader() {
        batchSize = 20;
        running = true;
        ticketExecutor = Executors.newScheduledThreadPool(1);
        otherExecutor = Executors.newScheduledThreadPool(1);
        lastTraceReportTime = 0L;
    }

    /**
     * Sends the whole list to the reverse endpoint in one blocking request with a 30 s timeout,
     * and returns true only for postUpload code 1. On success, and only if a customer is attached
     * to the current selling data, it also starts an asynchronous refetch of that customer. The
     * return value does not wait for that refetch.
     */
    private static boolean reverseTicketsAndRefresh(List<Ticket> tickets) {
        List<SdkReverTicketItem> sdkReverTicketItems = toReverseItems(tickets);
        boolean success = true;
        Map<String, Object> reverseMap = new HashMap<>();
        reverseMap.put("reverTicketItems", sdkReverTicketItems);
        // postUpload adds the common params and access token. Any code other than 1, including 0
        // for a timeout or exception, counts as failure.
        int uploadResult = postUpload(ApiConfig.buildUrl("auth/tickets/reverse/v2"), reverseMap, 30000);
        if (uploadResult != 1) {
            success = false;
        }
        // 刷新会员数据
        if (success) {
            SellingManager sdkClientContext = RamStatic.sdkClientContext;
            if (sdkClientContext != null) {
                SellingData sellingData = sdkClientContext.sellingData;
                if (sellingData != null) {
                    SdkCustomer sdkCustomer = sellingData.customer;
                    if (sdkCustomer != null) {
                        // Asynchronous. The callback replaces the in-memory customer and posts a
                        // CustomerEvent of type 13 so listeners can refresh; an error reply is
                        // only logged.
                        CustomerApi.fetchCustomerByUid(String.valueOf(sdkCustomer.getUid()), ManagerApp.getInstance(), new ApiCallback() {
                            public void success(ApiRespondData apiRespondData) {
                                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                                if (customer != null) {
                                    // Writes through RamStatic.sdkClientContext again rather than
                                    // the locals captured above, so the customer lands in whatever
                                    // context is current when the reply arrives.
                                    RamStatic.sdkClientContext.sellingData.customer = customer;
                                    CustomerEvent event = new CustomerEvent();
                                    event.setType(13);
                                    BusProvider.getInstance().post(event);
                                    Logger2.info("lll----->会员刷新成功");
                                }
                            }

                            public void error(ApiRespondData apiRespondData) {
                                Logger2.info("lll------->会员数据刷新异常" + apiRespondData.getAllErrorMessage());
                            }
                        });
                    }
                }
            }
        }
        return success;
    }

    /** Posts a ticket's extension; the reply comes back under the request tag "uploadTicketExt". */
    public void uploadTicketExt(TicketExt ticketExt) {
        // path inferred from the call's name; the tree names no endpoint for it
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/addTicketExt");
        // Copies commonParams so the put below does not modify the shared map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketExt", ticketExt);
        // Unlike the polling uploads, this only enqueues the request and returns at once; no local
        // record or ticket state is changed here.
        ManagerApp.getRequestQueue().add(new ApiRequest(url, params, null, "uploadTicketExt"));
    }

    /**
     * Non-blocking counterpart of reverseTicketsAndRefresh. It posts the reversal through
     * ApiClient, and on a successful reply it marks every ticket sentState 4, saves it and
     * broadcasts one event holding all their uids. A failed or error reply only logs the raw
     * response, leaving the tickets as they were.
     */
    public static void reverseTicketsNow(List<Ticket> tickets) {
        Logger2.info("jcs---->ticketsReverseRightNow");
        List<SdkReverTicketItem> sdkReverTicketItems = toReverseItems(tickets);
        Map<String, Object> reverseMap = new HashMap();
        reverseMap.put("reverTicketItems", sdkReverTicketItems);
        reverseMap.putAll(ApiConfig.commonParams);
        ApiClient.addRequest(ApiConfig.buildUrl("auth/tickets/reverse/v2"), ManagerApp.getInstance(), reverseMap, null, null, new ApiCallback() {
            public void success(ApiRespondData apiRespondData) {
                Logger2.info("jcs---->ticketsReverseRightNow = " + apiRespondData.getRaw());
                if (apiRespondData.isSuccess()) {
                    HashMap<Long, Integer> uidState = new HashMap(1);

                    // Iterates the caller's list when the reply arrives, not when the call was
                    // made, so the tickets updated are whatever the list holds at that moment.
                    for (Ticket ticket : tickets) {
                        ticket.setSentState(4);
                        TicketDao.getInstance().editTicket(ticket);
                        uidState.put(ticket.getSdkTicket().getUid(), 4);
                    }

                    DataUploader.postUploadEvent(uidState);
                }

            }

            public void error(ApiRespondData apiRespondData) {
                Logger2.info("jcs---->ticketsReverseRightNow = " + apiRespondData.getRaw());
            }
        });
    }

    /**
     * Builds one reversal item per ticket, in list order. A missing reversing cashier (null or 0)
     * falls back to the sale's own cashier uid, a missing reversal time (null or empty) to the
     * current time, and a null remark to an empty string. Example: a ticket with reverCashierUid 0
     * and reverTime "" is sent with the sale cashier's uid and DateUtil.getNowDateTime().
     */
    private static List<SdkReverTicketItem> toReverseItems(List<Ticket> tickets) {
        List<SdkReverTicketItem> items = new LinkedList<>();
        for (Ticket readyTicket : tickets) {
            SdkReverTicketItem item = new SdkReverTicketItem();
            item.setTicketUid(readyTicket.getSdkTicket().getUid());
            Long cashierUid = readyTicket.getReverCashierUid();
            if (cashierUid == null || cashierUid == 0) {
                cashierUid = readyTicket.getSdkTicket().getSdkCashier().getUid();
            }
            item.setCashierUid(cashierUid);
            String reverTime = readyTicket.getReverTime();
            if (reverTime == null || reverTime.equals("")) {
                reverTime = DateUtil.getNowDateTime();
            }
            item.setReverTime(reverTime);
            String remark = readyTicket.getReverRemark();
            if (remark == null) {
                remark = "";
            }
            item.setRemark(remark);
            items.add(item);
        }
        return items;
    }

    /**
     * Body of the 30-second loop. The steps run one after another on the same thread, so a slow
     * upload delays every later step. Because the schedule uses a fixed delay, the next run starts
     * 30 s after this one returns.
     */
    private void runOtherTasks() {
        uploadOperateLogs();
        this.uploadTagAndAiLogs();
        uploadDataTracks();
        this.uploadTraceLogs();
        this.uploadSdkLogs();
        // Reads up to 40 hang orders whose status is not 1 and whose uploadCount is below 5.
        // uploadVallaDor sets status 1 on success and raises uploadCount on code 2, so a record
        // drops out after a success or after five code-2 replies. Other codes leave the row as it
        // was for the next pass.
        ArrayList<VallaDorRecord> hongOrderList = VallaDorRecordDao.getInstance().queryRecords("status<>? AND uploadCount<?", new String[]{"1", "5"}, "40");
        if (ListUtil.isNotEmpty(hongOrderList)) {
            for (VallaDorRecord record : hongOrderList) {
                uploadVallaDor(record);
            }
        }
        // Reads up to 10 hang-order operations with fewer than 5 failures. uploadOperateRecord
        // deletes rows on success and raises uploadCount on any other code, so each row is tried
        // at most five times.
        ArrayList<OperateDtoRecord> searchList = OperateDtoDao.getInstance().queryRecords("uploadCount<5", null, "10");
        if (ListUtil.isNotEmpty(searchList)) {
            for (OperateDtoRecord record : searchList) {
                uploadOperateRecord(record);
            }
        }
    }

    // 单据轮询
    private void uploadAll() {
        // Runs the ticket-side steps in a fixed order. Queued tickets go first, which also replays
        // offline case requests once that queue is empty. Then come reversals, coupons, handovers
        // and tickets in sentState 6. Automatic replenishment runs last and may call
        // uploadQueuedTickets again for tickets it has just requeued.
        Logger2.info("jcs---->startAllUpload");
        uploadQueuedTickets();
        uploadReversedTickets();
        uploadCoupons();
        uploadHandovers();
        uploadRejectedTickets();
        uploadRetryTickets();
    }

    // 发送 sentState 为 1 的单据
    private void uploadQueuedTickets() {
        // Repeats until no ticket is found in sentState 1 or stop clears running. Each round
        // uploads at most batchSize tickets and then pauses 100 ms. Both a successful and a failed
        // batch move their tickets out of state 1, so the next query sees fresh rows.
        while (running) {
            if (!ticketDao.hasTicketWithSentState(1)) {
                // Offline case requests are sent only after the state-1 queue is empty, so they
                // always follow any pending ticket uploads within the same pass.
                uploadAllOfflineCases();
                break;
            }
            uploadTicketsByState(1);
            SystemClock.sleep(100L);
        }
    }

    // 发送 sentState 为 6 的单据
    private void uploadRejectedTickets() {
        // Makes a single round per polling pass, unlike the state-1 loop. Tickets that fail again
        // stay in state 6 with uploadCount raised, and the uploadCount<5 filter in
        // uploadTicketsByState stops selecting them after five failures.
        if (ticketDao.hasTicketWithSentState(6)) {
            uploadTicketsByState(6);
            SystemClock.sleep(100L);
        }
    }

    // 作废
    private void uploadReversedTickets() {
        List<Ticket> reversedTickets;
        try {
            // Selects reversed tickets whose sentState is 8, 0 or 5. A failing query is printed
            // and treated as an empty list, so the step does nothing this pass.
            reversedTickets = ticketDao.queryTickets("reversed=? AND (sentState=? OR sentState=? OR sentState=?)", new String[]{"1", "8", "0", "5"});
        } catch (Exception e) {
            e.printStackTrace();
            reversedTickets = new ArrayList(0);
        }
        if (reversedTickets.size() > 0 && running) {
            // Tries the whole list in one request first. If that fails, each ticket is sent alone
            // with a 5 s pause after it, so one rejected ticket cannot hold back the rest.
            // Example: with 3 tickets and a failed batch, three single requests follow, each
            // ticket ends in sentState 4 or 8, and three separate events are posted over about 15
            // s.
            if (reverseTicketsAndRefresh(reversedTickets)) {
                HashMap<Long, Integer> uidState = new HashMap(reversedTickets.size());

                for (Ticket reversedTicket : reversedTickets) {
                    reversedTicket.setSentState(4);
                    ticketDao.editTicket(reversedTicket);
                    uidState.put(reversedTicket.getSdkTicket().getUid(), 4);
                }

                postUploadEvent(uidState);
            } else {
                // A one-element list reused for every single-ticket request; it is cleared at the
                // start of each iteration.
                List<Ticket> uploadList = new ArrayList(1);

                for (int index = 0; index < reversedTickets.size(); ++index) {
                    uploadList.clear();
                    Ticket reversedTicket = reversedTickets.get(index);
                    uploadList.add(reversedTicket);
                    HashMap<Long, Integer> uidState = new HashMap(1);
                    int resultResult;
                    if (reverseTicketsAndRefresh(uploadList)) {
                        reversedTicket.setSentState(4);
                        ticketDao.editTicket(reversedTicket);
                        resultResult = 4;
                    } else {
                        resultResult = 8;
                        reversedTicket.setSentState(8);
                        ticketDao.editTicket(reversedTicket);
                    }

                    uidState.put(reversedTicket.getSdkTicket().getUid(), resultResult);
                    postUploadEvent(uidState);
                    SystemClock.sleep(5000L);
                }
            }
        }
    }

    /**
     * Replays only the offline case requests that carry no operation type and no operation uid
     * (null or 0).
     */
    private void uploadAllOfflineCases() {
        uploadOfflineCases(null, null);
    }

    /**
     * Replays stored unpack-by-stock requests one at a time, each blocking up to 30 s. A request
     * is deleted on success or on error codes 5011 to 5016. With one of those codes, any case
     * products in the reply are also handed to CaseProductApi.logCaseResults. Other errors,
     * transport errors, timeouts and interruptions keep the row for a later call. Passing both
     * operateType and operateUid selects rows tagged with them; passing either as null selects the
     * untagged rows.
     */
    public static void uploadOfflineCases(String operateType, Long operateUid) {
        List<SdkCaseProductRequest> offlineCase;
        if (operateType != null && operateUid != null) {
            offlineCase = CaseProductItemDao2.getInstance().queryRequests("operateType=? AND operateUid=?", new String[]{operateType, operateUid.toString()});
        } else {
            offlineCase = CaseProductItemDao2.getInstance().queryRequests("operateType IS NULL AND (operateUid IS NULL OR operateUid=0)", null);
        }

        for (SdkCaseProductRequest t : offlineCase) {
            ApiRespondData respondData = null;
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/product/unPackByNeedStock");
            // The reply is parsed as an array of SdkCaseProductResponse, which the 5011–5016
            // branch casts back to read the case products.
            Class clazz = SdkCaseProductResponse[].class;
            Map<String, Object> params = new HashMap(ApiConfig.commonParams);
            params.put("unPackUid", t.getUnPackUid());
            params.put("caseItemProductUid", t.getCaseItemProductUid());
            params.put("atLeastNeedCaseItemProductStock", t.getAtLeastNeedCaseItemProductStock());
            params.put("createTime", t.getCreateTime());
            params.put("caseProductItemRuleUId", t.getCaseProductItemRuleUId());
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            // Reads the access token from RamStatic.valririoAccount when each request is built, so
            // an account with a token must be present.
            ApiFutureRequest2<?> request = new ApiFutureRequest2(url, params, clazz, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);

            try {
                respondData = future.get(30000L, TimeUnit.MILLISECONDS);
                if (respondData.isSuccess()) {
                    CaseProductItemDao2.getInstance().deleteForProduct(t);
                    Logger2.debug("chl", "CaseForOffline 删除成功");
                } else if (respondData.getVolleyError() == null) {
                    Integer errorCode = respondData.getErrorCode();
                    Logger2.error("chl", "errorCOde >>> " + errorCode);
                    if (errorCode != null) {
                        switch (errorCode) {
                            case 5011:
                            case 5012:
                            case 5013:
                            case 5014:
                            case 5015:
                            case 5016:
                                CaseProductItemDao2.getInstance().deleteForProduct(t);
                                Logger2.debug("chl", "CaseForOffline 删除成功");
                                if (respondData.getResult() != null) {
                                    SdkCaseProductResponse[] result = (SdkCaseProductResponse[]) respondData.getResult();
                                    ArrayList<SdkCaseProductResponse> sdkCaseProductResponseList = new ArrayList(Arrays.asList(result));
                                    if (ListUtil.isNotEmpty(sdkCaseProductResponseList)) {
                                        CaseProductApi.logCaseResults(sdkCaseProductResponseList);
                                    }
                                }
                                break;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one hang order with a 10 s timeout. Code 1 sets status 1. Code 2 sets status 2 and
     * raises uploadCount by one. Any other code, such as 0 for a timeout or exception or 3, leaves
     * the row untouched. Example: a record at uploadCount 4 rejected with code 2 moves to 5 and is
     * no longer selected by runOtherTasks' uploadCount<5 query.
     */
    private boolean uploadVallaDor(VallaDorRecord record) {
        boolean result = false;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/addHangOrder");
        Map<String, Object> map = new HashMap(2);
        map.put("vallaDor", record);
        // Logged before the common params are merged, so this line shows only the record itself.
        Logger2.info("uploadVallaDorRecord url = " + url + ", map = " + JsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.commonParams);
        int uploadResult = postUpload(url, map, 10000);
        if (uploadResult == 1) {
            VallaDorRecordDao.getInstance().updateStatus(record.getUid(), 1);
            result = true;
        } else if (uploadResult == 2) {
            VallaDorRecordDao.getInstance().updateStatusAndUploadCount(record.getUid(), 2, record.getUploadCount() + 1);
        }
        return result;
    }

    /**
     * Static twin of uploadVallaDor for callers outside the polling loop. The status rules are
     * the same.
     */
    public static boolean uploadVallaDorRecord(VallaDorRecord record) {
        boolean result = false;
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/addHangOrder");
        Map<String, Object> map = new HashMap(2);
        map.put("vallaDor", record);
        Logger2.info("uploadVallaDorRecord url = " + url + ", map = " + JsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.commonParams);
        int uploadResult = postUpload(url, map, 10000);
        if (uploadResult == 1) {
            VallaDorRecordDao.getInstance().updateStatus(record.getUid(), 1);
            result = true;
        } else if (uploadResult == 2) {
            VallaDorRecordDao.getInstance().updateStatusAndUploadCount(record.getUid(), 2, record.getUploadCount() + 1);
        }
        return result;
    }

    /**
     * Chooses the endpoint from the record type (0 to 3) and uploads with a 10 s timeout. On
     * success, local rows are cleaned up according to the type. On any other code the record's
     * uploadCount is raised, and runOtherTasks stops selecting it once the count reaches 5.
     */
    private boolean uploadOperateRecord(OperateDtoRecord record) {
        boolean result = false;
        // 0:撤单；1:退菜；2:加菜；3:退货
        int type = record.getType();
        String url = null;
        if (type == 0) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/cancelHangOrder");
        } else if (type == 1) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/cancelHangOrderItem");
        } else if (type == 2) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/addHangOrderItem");
        } else if (type == 3) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/returnBackItemQuantity");
        }
        Map<String, Object> map = new HashMap(2);
        map.put("operateDto", record);
        Logger2.info("getUploadOperateRecord url = " + url + ", map = " + JsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.commonParams);
        int uploadResult = postUpload(url, map, 10000);
        if (uploadResult == 1) {
            result = true;
            // Type 0 removes every pending operation for the hang order as well as the hang order
            // row itself.
            if (type == 0) {
                OperateDtoDao.getInstance().deleteByVallaDorUid(record.getVallaDorUid());
                VallaDorRecordDao.getInstance().deleteByUid(record.getVallaDorUid());
            } else if (type == 1 || type == 3) {
                OperateDtoDao.getInstance().deleteRecord(record);
                boolean showHandupOrder = false;
                for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                    if (hangReceipt.getUid() == record.getVallaDorUid()) {
                        showHandupOrder = true;
                        break;
                    }
                }
                if (!showHandupOrder) {
                    VallaDorRecordDao.getInstance().deleteByUid(record.getVallaDorUid());
                }
            } else if (type == 2) {
                OperateDtoDao.getInstance().deleteByVallaDorUid(record.getVallaDorUid());
            }
        } else {
            //同步失败
            OperateDtoDao.getInstance().incrementUploadCount(record);
        }
        return result;
    }

    /**
     * Static counterpart of uploadOperateRecord for callers outside the polling loop. It uses the
     * same upload, cleanup and retry-count rules for types 0, 1 and 2.
     */
    public static boolean uploadOperateRecordStatic(OperateDtoRecord record) {
        boolean result = false;
        // 0:撤单；1:退菜；2:加菜
        int type = record.getType();
        String url = null;
        if (type == 0) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/cancelHangOrder");
        } else if (type == 1) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/cancelHangOrderItem");
        } else if (type == 2) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/addHangOrderItem");
        }
        Map<String, Object> map = new HashMap(2);
        map.put("operateDto", record);
        Logger2.info("getUploadOperateRecord url = " + url + ", map = " + JsonUtil.getGson().toJson(map));
        map.putAll(ApiConfig.commonParams);
        int uploadResult = postUpload(url, map, 10000);
        if (uploadResult == 1) {
            result = true;
            if (type == 0) {
                OperateDtoDao.getInstance().deleteByVallaDorUid(record.getVallaDorUid());
                VallaDorRecordDao.getInstance().deleteByUid(record.getVallaDorUid());
            } else if (type == 1) {
                OperateDtoDao.getInstance().deleteRecord(record);
                boolean showHandupOrder = false;
                for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                    if (hangReceipt.getUid() == record.getVallaDorUid()) {
                        showHandupOrder = true;
                        break;
                    }
                }
                if (!showHandupOrder) {
                    VallaDorRecordDao.getInstance().deleteByUid(record.getVallaDorUid());
                }
            } else if (type == 2) {
                OperateDtoDao.getInstance().deleteByVallaDorUid(record.getVallaDorUid());
            }
        } else {
            //同步失败
            OperateDtoDao.getInstance().incrementUploadCount(record);
        }
        return result;
    }

    // ai、标签秤相关
    private synchronized void uploadTagAndAiLogs() {
        // Runs three independent batch uploads, each behind a mode check. Tag-weigh logs are sent
        // in self-help weighing mode; AI operation logs and AI fresh logs are sent in any AI mode.
        // Each batch goes out in one 15 s request, and a failed batch has each row's count updated
        // through its DAO. The method is synchronized, so calls on the same instance run one at a
        // time.
        if (IndustryUtils.isSelfHelpWeighing()) {
            // Reads up to 20 unsent rows with fewer than 3 attempts. Success sets sentState 1;
            // failure passes each row's current count to incrementUploadCount.
            ArrayList<TagWeighLog> logs = TagWeighLogDao.getInstance().queryLogs("sentState=? AND uploadCount<?", new String[]{"0", "3"}, "20");
            if (ListUtil.isNotEmpty(logs)) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/log/addTagWeighLogs");
                Map<String, Object> map = new HashMap(ApiConfig.commonParams);
                map.put("tagWeighLogs", logs);
                map.put("account", RamStatic.valririoAccount.getAccount());
                int uploadResult = postUpload(url, map, 15000);
                if (uploadResult == 1) {
                    // 同步成功
                    for (TagWeighLog weiLog : logs) {
                        TagWeighLogDao.getInstance().updateSentState(weiLog.getUid(), 1);
                    }
                } else {
                    // 失败+uploadCount
                    for (TagWeighLog weiLog : logs) {
                        TagWeighLogDao.getInstance().incrementUploadCount(weiLog.getUid(), weiLog.getUploadCount());
                    }
                }
            }
        }
        if (AiManager.isAnyAiMode()) {
            String currentDay = DateUtil.getTodayDate();
            // The daily sign-in fires when the date differs from checkInToken. While
            // checkInToken is null, nothing is sent here.
            if (currentDay != null && AiDeviceService.checkInToken != null && !currentDay.equals(AiDeviceService.checkInToken)) {
                // Storing today's date before saving the log means a later pass on the same day
                // finds equal dates and skips the sign-in.
                AiDeviceService.checkInToken = currentDay;
                SdkLogger.getInstance().debug("AI自动签到");
                AiDeviceService.saveCheckInLog();
            }
            // Reads up to 20 rows with uploadState 0. Success marks them with state 1, keyed by
            // ticket uid; failure passes each row's current count to updateUploadCount.
            List<AiOperateLog> logs = AiOperateLogTable.getInstance().queryLogs("uploadState=?", new String[]{"0"}, "20");
            if (ListUtil.isNotEmpty(logs)) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/SaveAiOperationLog");
                Map<String, Object> map = new HashMap(ApiConfig.commonParams);
                map.put("aiOperateLogs", logs);
                map.put("account", RamStatic.valririoAccount.getAccount());
                int uploadResult = postUpload(url, map, 15000);
                if (uploadResult == 1) {
                    // 同步成功
                    for (AiOperateLog log : logs) {
                        AiOperateLogTable.getInstance().updateUploadState(log.getTicketUid(), 1);
                    }
                } else {
                    // 失败+uploadCount
                    for (AiOperateLog log : logs) {
                        AiOperateLogTable.getInstance().updateUploadCount(log.getTicketUid(), log.getUploadCount());
                    }
                }
            }
            // Fresh logs go to the same endpoint as the operation logs but under the key
            // aiFreshLogs. Up to 10 rows with fewer than 3 attempts are sent, and they are deleted
            // on success rather than marked.
            List<AiFreshLog> freshlogs = AiFreshLogDao.getInstance().query("uploadCount<?", new String[]{"3"}, "10");
            if (ListUtil.isNotEmpty(freshlogs)) {
                String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "Callback/SaveAiOperationLog");
                Map<String, Object> map = new HashMap(ApiConfig.commonParams);
                map.put("aiFreshLogs", freshlogs);
                map.put("account", RamStatic.valririoAccount.getAccount());
                int uploadResult = postUpload(url, map, 15000);
                if (uploadResult == 1) {
                    // 同步成功
                    for (AiFreshLog log : freshlogs) {
                        AiFreshLogDao.getInstance().delete(log);
                    }
                } else {
                    // 失败+uploadCount
                    for (AiFreshLog log : freshlogs) {
                        AiFreshLogDao.getInstance().incrementUploadCount(log.getUid(), log.getUploadCount());
                    }
                }
            }
        }
    }

    /**
     * Uploads one batch and settles every ticket's state. After TicketSyncUtil.prepareTickets, a
     * success sets each ticket to 5 if it carries the reversed flag or to 0 otherwise, resets
     * uploadCount to 0, clears the list and posts one event. A failed batch of several is retried
     * ticket by ticket with 5 s pauses. A failed single ticket goes straight to state 6 with
     * uploadCount plus one. Any failure then sleeps 10 s and returns false. An empty list, or
     * running set to false, returns true with nothing sent.
     */
    private boolean uploadTicketBatch(List<SdkTicketAdd> sdkTicketAddList, int sentState) {
        int uploadResult = 0;
        if (sdkTicketAddList.size() > 0) {
            TicketSyncUtil.prepareTickets(sdkTicketAddList);
            if (running) {
                uploadResult = uploadTickets(sdkTicketAddList);
                if (uploadResult == 1) {
                    HashMap<Long, Integer> uidState = new HashMap(sdkTicketAddList.size());

                    for (SdkTicketAdd ticketAdd : sdkTicketAddList) {
                        int resultResult;
                        if (ticketAdd.getReversedFlag()) {
                            resultResult = 5;
                        } else {
                            resultResult = 0;
                        }

                        ticketDao.updateSentStateBySn(ticketAdd, resultResult, 0);
                        uidState.put(ticketAdd.getUid(), resultResult);
                    }

                    // uploadTicketsByState passes pendingTickets itself, or a subList view of it,
                    // so this also empties that field.
                    sdkTicketAddList.clear();
                    postUploadEvent(uidState);
                    return true;
                } else {
                    if (sdkTicketAddList.size() > 1) {//多个失败，拆分
                        Logger2.info("multi");
                        List<SdkTicketAdd> list = new ArrayList(1);
                        for (int index = 0; index < sdkTicketAddList.size(); ++index) {
                            list.clear();
                            SdkTicketAdd ticketAdd = sdkTicketAddList.get(index);
                            list.add(ticketAdd);
                            HashMap<Long, Integer> uidState = new HashMap(1);
                            int resultResult;
                            if (uploadTickets(list) == 1) {
                                if (ticketAdd.getReversedFlag()) {
                                    resultResult = 5;
                                } else {
                                    resultResult = 0;
                                }

                                ticketDao.updateSentStateBySn(ticketAdd, resultResult, 0);
                            } else {
                                // Feeds the uploadCount<5 filter. Example: a ticket failing for
                                // the fifth time is written with count 5 and is not fetched again.
                                ticketDao.updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                                resultResult = 6;
                            }

                            uidState.put(ticketAdd.getUid(), resultResult);
                            postUploadEvent(uidState);
                            SystemClock.sleep(5000L);
                        }
                    } else {
                        Logger2.info("only one");
                        SdkTicketAdd ticketAdd = sdkTicketAddList.get(0);
                        ticketDao.updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                        HashMap<Long, Integer> uidState = new HashMap(1);
                        uidState.put(ticketAdd.getUid(), 6);
                        postUploadEvent(uidState);
                    }
                }
                // A 10 s back-off after any failure, on top of the per-ticket pauses. A failing
                // batch of 20 holds this thread for at least 110 s (20 × 5 s + 10 s).
                SystemClock.sleep(10000L);
                return false;
            }
        }
        return true;
    }

    /**
     * Reads up to batchSize tickets in the given sentState with fewer than five failures and hands
     * them to uploadTicketBatch. It always returns true, whatever the upload outcome.
     */
    private boolean uploadTicketsByState(int sentState) {
        pendingTickets = ticketDao.queryAdds("sentState=? AND uploadCount<5", new String[]{sentState + ""}, batchSize);
        List<SdkTicketAdd> uploadList = new LinkedList<>();
        if (pendingTickets.size() > batchSize) {
            uploadList = pendingTickets.subList(0, batchSize);
        } else if (pendingTickets.size() > 0) {
            uploadList = pendingTickets;
        }

        if (uploadList.size() > 0) {
            uploadTicketBatch(uploadList, sentState);
        }

        return true;
    }

    /**
     * Returns 4 without sending a request when the network state is neither 1 nor 2. Otherwise it
     * posts the coupon's field map with a 30 s timeout and returns postUpload's code for
     * handleCouponResult to interpret.
     */
    private int sendCoupon(SdkCreateCoupon coupon) {
        int networkType = NetworkUtil.getNetworkState();
        if (networkType != 2 && networkType != 1) {
            Logger2.info("EEEEE NONET");
            return 4;
        }
        Map<String, Object> couponMap = new HashMap();
        couponMap.putAll(ClickGuard.toMap(coupon));
        return postUpload(ApiConfig.buildUrl("auth/promotioncouponcode/add/"), couponMap, 30000);
    }


    /**
     * Maps an upload code to the coupon's stored state. Code 1 sets sendState 1. Code 5 raises
     * sendCnt and sets -1 at the third failure. Codes 6 to 11 set -1 at once. Code 12 sets -1 once
     * the raised count reaches 3; otherwise it stores the raised count. Other codes, such as 0 or
     * 4, save nothing, so the next pass retries. Example: sendCnt 1 with code 5 becomes 2 and
     * stays at sendState 0.
     */
    public static synchronized void handleCouponResult(SdkCreateCoupon coupon, int resultCode) {
        if (resultCode == 1) {
            coupon.setSendState(1);
            SdkLogger.getInstance().debug("优惠券提交成功：" + coupon.getCode());
            CreateCouponDao.getInstance().updateCoupon(coupon);
        } else {
            SdkLogger.getInstance().debug("优惠券" + coupon.getCode() + "提交失败：resultCode = " + resultCode);
            if (resultCode == 5) { // 未知错误
                short sendCount = (short) (coupon.getSendCnt() + 1);
                coupon.setSendCnt(sendCount);
                if (sendCount >= 3) {
                    coupon.setSendState(-1);
                }
                CreateCouponDao.getInstance().updateCoupon(coupon);
            } else if (resultCode != 6 && resultCode != 7 && resultCode != 8
                    && resultCode != 9 && resultCode != 10 && resultCode != 11) {
                if (resultCode == 12) {
                    short sendCount = (short) (coupon.getSendCnt() + 1);
                    if (sendCount >= 3) {
                        OperateLogger.logWarning("优惠券上传错误：" + coupon.getCode() + "，ticketUid=" + coupon.getTicketUid());
                        coupon.setSendState(-1);
                    } else {
                        coupon.setSendCnt(sendCount);
                    }
                    CreateCouponDao.getInstance().updateCoupon(coupon);
                }
            } else {
                coupon.setSendState(-1);
                CreateCouponDao.getInstance().updateCoupon(coupon);
            }

        }
    }

    /**
     * Sends up to 10 coupons still at sendState 0, one request each, and records each result
     * before sending the next. The return value is always true.
     */
    public boolean uploadCoupons() {
        List<SdkCreateCoupon> coupons = couponDao.queryCouponsWithLimit("sendState=?", new String[]{"0"}, "10");
        if (coupons.size() > 0) {
            int result = 0;

            for (SdkCreateCoupon c : coupons) {
                result = sendCoupon(c);
                handleCouponResult(c, result);
            }
        }

        return true;
    }

    /**
     * When autoReplenishTicket is on, re-examines tickets in sentState 15 with fewer than 3
     * attempts whose datetime falls inside the window built from the two DateUtil calls. Tickets
     * that cannot be replenished automatically get uploadCount plus 2, and tickets whose online
     * payments are not all confirmed get plus 1. The rest are rebuilt with sentState 1 and pushed
     * through uploadQueuedTickets in the same pass.
     */
    private void uploadRetryTickets() {
        if (AppSettings.autoReplenishTicket) {
            // 最早时刻
            String stTime = DateUtil.getDateTimeAfterDays(-3);
            // 最晚时刻
            String endTime = DateUtil.getDateTimeBeforeMillis(300000);
            Logger2.info("jcs---->startTime = " + stTime + " endTime = " + endTime);
            // 时间范围内 sentState 为 15 的单据
            List<Ticket> tickets = TicketDao.getInstance().queryTickets("sentState==? AND uploadCount<? AND datetime>=? AND datetime<=?", new String[]{"15",
                    "3", stTime, endTime});
            if (ListUtil.isNotEmpty(tickets)) {
                // Replenishment runs only while cashierData holds a logged-in cashier; otherwise
                // the whole batch is left for a later pass.
                if (RamStatic.cashierData != null && (RamStatic.cashierData == null || RamStatic.cashierData.getLoginCashier() != null)) {
                    // Tickets whose remark contains this localized string are treated as split
                    // bills and skipped below.
                    String splitRemark = ManagerApp.getInstance().getString(R.string.bill_split_complete);
                    boolean ticketsNeedUpload = false;
                    for (Ticket ticket : tickets) {
                        List<SdkTicketPayment> tempSdkTicketPayments = ticket.getSdkTicketpayments();
                        if (ListUtil.isNotEmpty(tempSdkTicketPayments)) {
                            boolean isOnline = false;
                            boolean isStored = false;
                            boolean ignoreTicket = false;// 不需要补单的单据
                            // A coupon payment, pay method -119 or a Kpay payment ends the scan
                            // and skips the ticket. Online payments and the codes counted as
                            // isStored are only noted here, so a ticket that mixes both kinds can
                            // be skipped further down.
                            for (SdkTicketPayment payment : tempSdkTicketPayments) {
                                if (payment.isCoupon()) {
                                    SdkLogger.getInstance().debug("该单据存在团购券isCoupon，不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                    ignoreTicket = true;
                                    break;
                                }
                                if (payment.getPayMethodCode() == -119) {
                                    SdkLogger.getInstance().debug("退换货异常单据不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                    ignoreTicket = true;
                                    break;
                                }
                                if (payment.isOnlinePay()) {
                                    isOnline = true;
                                } else if (payment.getPayMethodCode() == 2 || payment.getPayMethodCode() == -2003 || payment.getPayMethodCode() == 48 || payment.getPayMethodCode() == 19) {
                                    isStored = true;
                                }
                                if (payment.isKpay()) {
                                    SdkLogger.getInstance().debug("Kpay异常单据不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                    ignoreTicket = true;
                                    break;
                                }
                            }

                            if (!ignoreTicket) {
                                // A ticket is also skipped if any used-coupon row references its
                                // uid.
                                List<?> couponPayments = UsedCouponDao.getInstance().queryCoupons("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
                                if (ListUtil.isNotEmpty(couponPayments)) {
                                    ignoreTicket = true;
                                    SdkLogger.getInstance().debug("该单据存在团购券，不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                }
                            }

                            // The +2 combines with the uploadCount<3 filter. Example: a skipped
                            // ticket at 0 moves to 2, is examined once more on the next pass, then
                            // reaches 4 and drops out. A ticket that fails the payment check goes
                            // 0, 1, 2, 3 and is examined three times.
                            if (ignoreTicket) {
                                // 2 skip resend retry
                                TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 2);
                            } else {
                                if (ticket.getRemark() != null && ticket.getRemark().contains(splitRemark)) {
                                    SdkLogger.getInstance().debug("拆单单据，不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                    // 2 skip resend retry
                                    TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 2);
                                } else if (isOnline && isStored) {
                                    SdkLogger.getInstance().debug("储值卡+在线支付单据，不自动补单，ticketUid = " + ticket.getSdkTicket().getUid());
                                    // 2 skip resend retry
                                    TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 2);
                                } else {
                                    List<SdkOnlinePayResult> onlinePayResults = new ArrayList(tempSdkTicketPayments.size());
                                    boolean allPayed = true;

                                    // Queries each online payment in turn and stops at the first
                                    // result that is missing or whose payStatus is not 3. The
                                    // payment code is copied onto each confirmed result so it can
                                    // be matched back to its payment below.
                                    for (SdkTicketPayment payment : tempSdkTicketPayments) {
                                        if (payment.isOnlinePay()) {
                                            SdkOnlinePayResult result = queryOnlinePayResult(ticket, payment);
                                            onlinePayResults.add(result);
                                            if (result == null || result.getPayStatus() != 3) { //都支付了才能往下走
                                                allPayed = false;
                                                break;
                                            }
                                            result.setPaymentCode(payment.getPayMethodCode()); //把paymentCode赋值SdkOnlinePayResult
                                        }
                                    }

                                    // Requires at least one online payment. A ticket paid only
                                    // offline therefore takes the else branch and just gets
                                    // uploadCount plus 1.
                                    if (onlinePayResults.size() > 0 && allPayed) {
                                        String externalOrderNo = null;
                                        String localOrderNo = null;
                                        // The first result carrying an external order number
                                        // supplies the ticket-level numbers. Every result that has
                                        // one is copied onto all payments sharing its pay method
                                        // code, and each of those payments is saved under the
                                        // ticket's sn.
                                        for (SdkOnlinePayResult result : onlinePayResults) {
                                            if (result != null && !TextUtils.isEmpty(result.getExternalOrderNo())) {
                                                if (externalOrderNo == null) {
                                                    externalOrderNo = result.getExternalOrderNo();
                                                    localOrderNo = result.getLocalOrderNo();
                                                }
                                                int i = result.getPaymentCode();
                                                for (SdkTicketPayment payment : tempSdkTicketPayments) {
                                                    if (i == payment.getPayMethodCode()) {
                                                        payment.setExternalOrderNo(result.getExternalOrderNo());
                                                        payment.setLocalOrderNo(result.getLocalOrderNo());
                                                        PaymentDao.getInstance().updatePayment(payment, ticket.getSdkTicket().getSn());
                                                    }
                                                }
                                            }
                                        }

                                        if (externalOrderNo != null) {
                                            ticket.setExternalOrderNo(externalOrderNo);
                                            ticket.setLocalOrderNo(localOrderNo);
                                        }

                                        ticket.setRemark(ManagerApp.getInstance().getString(R.string.fill_order_remark2, DateUtil.getNowDateTime()));
                                        // sentState 1 puts the ticket back in the queue drained by
                                        // uploadQueuedTickets. A false result from replenishTicket
                                        // counts as a failed attempt and adds 1 to uploadCount.
                                        ticket.setSentState(1);
                                        List<SdkTicketItem> ticketItems = TicketItemTable.getInstance().query("ticketUid=?", new String[]{"" + ticket.getSdkTicket().getUid()});
                                        if (TicketDao.getInstance().replenishTicket(false, ticket, ticketItems)) {
                                            ticketsNeedUpload = true;
                                            if (AppSettings.isPhone) {
                                                // Reports a different counter id on phone builds
                                                // than on pad builds.
                                                StayTimeTracker.getInstance().reportCounter(11200009L, null);
                                            } else {
                                                StayTimeTracker.getInstance().reportCounter(11000012L, null);
                                            }
                                        } else {
                                            TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 1);
                                        }
                                    } else {
                                        TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 1);
                                    }
                                }
                            }
                        } else {
                            // 2 skip resend retry
                            TicketDao.getInstance().updateUploadCount(ticket.getSdkTicket().getUid(), ticket.getUploadCount() + 2);
                        }
                    }
                    if (ticketsNeedUpload) {
                        // Uploads the requeued tickets in this same pass instead of waiting up to
                        // 600 s for the next one.
                        uploadQueuedTickets();
                    }
                } else {
                    SdkLogger.getInstance().debug("收银员还没登录，不处理自动补单");
                }
            }
        }
    }

    /**
     * Blocking trade query for one payment, keyed by the ticket uid as paymentId and sent to the
     * URL chosen for its pay method code. It waits up to 8 s and returns the parsed result only
     * for a successful reply. A null payment, a failed reply, a timeout or any exception all give
     * null; an exception also cancels the tagged request.
     */
    public static SdkOnlinePayResult queryOnlinePayResult(Ticket ticket, SdkTicketPayment payment) {
        SdkOnlinePayResult onlinePayResult = null;
        if (payment != null) {
            String url = ApiConfig.getPayUrl(payment.getPayMethodCode(), "/payment/v2/tradeQuery");
            Map<String, Object> associatedOrderParam = new HashMap(ApiConfig.commonParams);
            associatedOrderParam.put("paymethodCode", payment.getPayMethodCode());
            associatedOrderParam.put("paymentId", ticket.getSdkTicket().getUid());
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            SdkLogger.getInstance().debug("<<<新>>>查询支付结果/payment/v2/tradeQuery：" + JsonUtil.getGson().toJson(associatedOrderParam));
            Request<?> request = new ApiFutureRequest2(url, associatedOrderParam, SdkOnlinePayResult.class, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            request.setTag("DataUplpadFunPayQuery");
            ManagerApp.getRequestQueue().add(request);
            try {
                ApiRespondData respondData = future.get(8000, TimeUnit.MILLISECONDS);
                if (respondData.isSuccess()) {
                    onlinePayResult = (SdkOnlinePayResult) respondData.getResult();
                    SdkLogger.getInstance().debug("<<新>>查询支付结果返回结果：", JsonUtil.getGson().toJson(onlinePayResult));
                }
            } catch (Exception e) {
                ManagerApp.getRequestQueue().cancelAll("DataUplpadFunPayQuery");
            }
        }
        return onlinePayResult;
    }

    /**
     * Same query as queryOnlinePayResult, but it returns the whole ApiRespondData, failed replies
     * included, so the caller can inspect errors. Null comes back only for a null payment or an
     * exception. It uses its own tag, so cancelling one kind of query leaves the other alone.
     */
    @Nullable
    public static ApiRespondData queryOnlinePayResultRaw(Ticket ticket, SdkTicketPayment payment) {
        if (payment != null) {
            String url = ApiConfig.getPayUrl(payment.getPayMethodCode(), "/payment/v2/tradeQuery");
            Map<String, Object> associatedOrderParam = new HashMap(ApiConfig.commonParams);
            associatedOrderParam.put("paymethodCode", payment.getPayMethodCode());
            associatedOrderParam.put("paymentId", ticket.getSdkTicket().getUid());
            RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
            SdkLogger.getInstance().debug("<<<新>>>查询支付结果/payment/v2/tradeQuery：" + JsonUtil.getGson().toJson(associatedOrderParam));
            Request<?> request = new ApiFutureRequest2(url, associatedOrderParam, SdkOnlinePayResult.class, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
            request.setTag("DataUplpadFunPayQueryDRaw");
            ManagerApp.getRequestQueue().add(request);

            try {
                return future.get(8000, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                ManagerApp.getRequestQueue().cancelAll("DataUplpadFunPayQueryDRaw");
            }
        }
        return null;
    }

    /**
     * Sends up to 10 operation logs with fewer than 5 failures in one 30 s request. Success
     * deletes them; any other code raises each log's count. Returns whether the upload succeeded,
     * and false when there was nothing to send.
     */
    private boolean uploadOperateLogs() {
        List<OperateLog> operateLogs = OperateLogDao.getInstance().queryLogs("uploadCount<?", new String[]{"5"}, "10");
        Logger2.info("sendOperateLog...........check...");
        int uploadResult = 0;
        if (ListUtil.isNotEmpty(operateLogs)) {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/addOperateLogs");
            Map<String, Object> map = new HashMap(ApiConfig.commonParams);
            map.put("operateLogs", OperateLogger.toOperateMaps(operateLogs));
            map.put("applyErrorReceive", 1);
            uploadResult = postUpload(url, map, 30000);
            if (uploadResult == 1) {
                for (OperateLog operateLog : operateLogs) {
                    OperateLogDao.getInstance().deleteLog(operateLog);
                }
            } else {
                for (OperateLog operateLog : operateLogs) {
                    OperateLogDao.getInstance().incrementUploadCount(operateLog);
                }
            }
        }
        return uploadResult == 1;
    }

    // 业务跟踪
    private int reportDataTrack(SdkDataTrack dataTrack) {
        // Reports one data-track row built from its own fields and waits up to 30 s. Unlike
        // postUpload, no common params or access token are added here. Returns 1 for a successful
        // reply, 2 for a failed one, and 0 on interruption, execution error or timeout.
        RequestFuture future = RequestFuture.newFuture();
        String url = ApiConfig.baseUrl + "/datareport/simple/web_report";
        HashMap param = new HashMap();
        // Numeric fields are sent as strings by concatenating them with an empty string.
        param.put("reportKey", "" + dataTrack.getReportKey());
        param.put("value", dataTrack.getValue());
        param.put("userId", "" + dataTrack.getUserId());
        param.put("visitorUid", dataTrack.getVisitorUid());
        param.put("traceId", dataTrack.getTraceId());
        param.put("deviceUid", dataTrack.getDeviceUid());
        param.put("deviceType", "" + dataTrack.getDeviceType());
        param.put("version", dataTrack.getVersion());
        param.put("channel", dataTrack.getChannel());
        ApiFutureRequest2 request = new ApiFutureRequest2(url, param, (Class) null, future, false, null);
        request.setTag("DataReport");
        ManagerApp.getRequestQueue().add(request);

        try {
            ApiRespondData respondData = (ApiRespondData) future.get(30000L, TimeUnit.MILLISECONDS);
            return respondData.isSuccess() ? 1 : 2;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Rows whose valueType is json are skipped and left in the table untouched. Every other row is
     * sent in its own request: it is deleted on code 1 and passed to incrementUploadCount on code
     * 2 or 0, and the uploadCount<5 query stops selecting it once the count reaches 5.
     */
    private void uploadDataTracks() {
        List<SdkDataTrack> dataTrackList = DataTrackTable.INSTANCE.queryTracks("uploadCount<?", new String[]{"5"});
        Logger2.debug("dataTracks  size = ", dataTrackList.size());

        for (SdkDataTrack dataTrack : dataTrackList) {
            Logger2.debug("dataTracks  traceId = ", dataTrack.getTraceId());
            int result;
            if (dataTrack.getValueType().equals("json")) {
                continue;
            }
            result = reportDataTrack(dataTrack);
            if (result == 1) {
                DataTrackTable.INSTANCE.deleteByTraceId(dataTrack);
            } else {
                DataTrackTable.INSTANCE.incrementUploadCount(dataTrack);
            }
        }

        // Cancels any DataReport request still queued after a timed-out wait, so stale reports are
        // not sent later.
        ManagerApp.getRequestQueue().cancelAll("DataReport");
    }

    // 发送traceLog日志
    private void uploadTraceLogs() {
        // Sends trace logs in batches of up to 30 while running is true and the network is
        // connected. Blacklisted events are deleted without upload. The rest become eventTime,
        // traceEvent, traceId and extra maps, posted as a JSON string with device headers. A
        // successful batch is deleted and the loop continues after 200 ms. A failed batch has its
        // counts raised, and like any exception it ends the loop until the next 30 s pass.
        String deviceId = ClickGuard.getDeviceId();
        String version = ClickGuard.getVersionName();
        String buildNum = ClickGuard.getBuildNumber(version);
        TraceBlacklistManager blacklistManager = TraceBlacklistManager.getInstance();
        // Rules are fetched once per call for this device, version and build, then applied to
        // every log in the loop.
        List<TraceBlacklistManager.BlacklistRule> rules = blacklistManager.getRules(true, deviceId, version, buildNum);
        String uploadUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "/data_report/report");
        List<SdkTraceLog> sdkTraceLogs;
        while (this.running) {
            try {
                // Re-reads the table on every iteration, so rows deleted after a success are not
                // fetched again.
                sdkTraceLogs = TraceLogDao.INSTANCE.queryLimit("30");
                if (!ListUtil.isNotEmpty(sdkTraceLogs) || !NetworkUtil.isNetworkConnected()) {
                    break;
                }

                // Two parallel lists: the logs that will be deleted or counted up, and the request
                // maps built from them.
                List<SdkTraceLog> pendingUploadTraceLog = new ArrayList(sdkTraceLogs.size());
                List<Map<String, Object>> traceLogObjs = new ArrayList(sdkTraceLogs.size());
                for (SdkTraceLog log : sdkTraceLogs) {
                    String eventCode = log.getTraceEvent();
                    if (blacklistManager.isBlacklisted(rules, deviceId, version, buildNum, eventCode)) {
                        TraceLogDao.INSTANCE.delete(log);
                    } else {
                        Map obj = new HashMap();
                        obj.put("eventTime", log.getEventTime());
                        obj.put("traceEvent", log.getTraceEvent());
                        obj.put("traceId", log.getTraceId());
                        // bizFields is parsed so it is embedded as a JSON object rather than a
                        // quoted string, and an empty value becomes an empty object. A parse
                        // failure throws into the Throwable handler, which ends this pass and
                        // leaves the batch in the table.
                        if (!TextUtils.isEmpty(log.getBizFields())) {
                            JsonParser parser = new JsonParser();
                            obj.put("extra", parser.parse(log.getBizFields()));
                        } else {
                            obj.put("extra", new HashMap());
                        }

                        traceLogObjs.add(obj);
                        pendingUploadTraceLog.add(log);
                    }
                }

                // Reached when every fetched log was blacklisted and deleted; the loop stops here
                // instead of fetching another batch.
                if (!ListUtil.isNotEmpty(pendingUploadTraceLog)) {
                    break;
                }

                Map<String, Object> uploadMap = new HashMap();
                uploadMap.put("eventNum", pendingUploadTraceLog.size());
                uploadMap.put("eventData", traceLogObjs);
                String upLoadJson = JsonUtil.getGson().toJson(uploadMap);
                RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
                // The body is the prepared JSON string rather than a parameter map.
                ApiFutureRequest2<?> request = new ApiFutureRequest2(uploadUrl, upLoadJson, (Class) null, future);
                HashMap<String, String> headers = new HashMap();
                headers.put("Uid", String.valueOf(RamStatic.valririoAccount.getUserId()));
                headers.put("ClientType", (AppSettings.isPhone ? "ANDROID-POS-PHONE" : "ANDROID-POS-PAD") + "-" + AppSettings.clientFlavor);
                headers.put("DeviceName", Build.MODEL);
                headers.put("DeviceId", deviceId);
                headers.put("Version", version);
                headers.put("BuildNum", buildNum);
                request.addHeaders(headers);
                request.setTag("TraceLog");
                ManagerApp.getRequestQueue().add(request);
                ApiRespondData respondData = future.get(30000L, TimeUnit.MILLISECONDS);
                List<Long> ids = new ArrayList(pendingUploadTraceLog.size());

                for (SdkTraceLog log : pendingUploadTraceLog) {
                    ids.add(log.getId());
                }

                if (respondData != null && respondData.isSuccess()) {
                    TraceLogDao.INSTANCE.deleteByIds(ids);
                    SystemClock.sleep(200L);
                    continue;
                }
                // Failed rows stay in the table with their counts raised, and the break below ends
                // this pass.
                TraceLogDao.INSTANCE.increaseUploadCountByIds(ids);
            } catch (InterruptedException e) {
                e.printStackTrace();
                ManagerApp.getRequestQueue().cancelAll("TraceLog");
            } catch (ExecutionException e) {
                e.printStackTrace();
                ManagerApp.getRequestQueue().cancelAll("TraceLog");
            } catch (TimeoutException e) {
                e.printStackTrace();
                ManagerApp.getRequestQueue().cancelAll("TraceLog");
            } catch (Throwable t) {
                SdkLogger.getInstance().warn("commitTraceLog error: " + t);
                ManagerApp.getRequestQueue().cancelAll("TraceLog");
            }
            // Only a successful batch avoids this break, through the continue above; failures and
            // caught exceptions all end the loop.
            break;
        }

        long currTime = System.currentTimeMillis();
        long cacheTime = currTime - this.lastTraceReportTime;
        // Purges at most once per hour (3600000 ms). With lastTraceReportTime starting at 0, the
        // first call always purges.
        if (cacheTime > 3600000L) {
            TraceLogDao.INSTANCE.deleteOlderThan(7);
            this.lastTraceReportTime = currTime;
        }
    }

    //发送sdkLog日志
    private boolean uploadSdkLogs() {
        // Serializes every SDK log with fewer than 5 failures into one JSON array and posts it
        // with a 60 s timeout. Success deletes all of them; any other code counts all of them up.
        // Returns true only on success.
        List<SdkLog> sdkLogList = LogDao.INSTANCE.queryLogs("uploadCount<?", new String[]{"5"});
        Logger2.info("chlll commitLogs...........check...");
        if (ListUtil.isNotEmpty(sdkLogList)) {
            String jsionStr = JsonUtil.getGson().toJson(sdkLogList);
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "zdwlapi/logApi/uploadLog");
            int uploadResult = uploadLogs(url, jsionStr, 60000);
            if (uploadResult == 1) {
                for (SdkLog sdkLog : sdkLogList) {
                    LogDao.INSTANCE.deleteLog(sdkLog);
                }
                return true;
            }

            for (SdkLog sdkLog : sdkLogList) {
                LogDao.INSTANCE.incrementUploadCount(sdkLog);
            }
        }

        return false;
    }

    /**
     * Turns a server error message into an upload code. A message accepted by
     * CheckoutTicket.isTicketPreOk counts as success (1). Nine exact messages map to codes 2, 3
     * and 5 to 11. Any other message from the coupon-add endpoint gives 12, and every remaining
     * case, a null message included, gives 2. handleCouponResult acts on codes 5 to 12, and
     * uploadVallaDor acts on 2.
     */
    public static int parseUploadError(String url, String errorRespond) {
        if (errorRespond != null) {
            if (CheckoutTicket.isTicketPreOk(errorRespond)) {
                return 1;
            }

            if (errorRespond.equals("请求参数错误")) {
                return 2;
            }

            if (errorRespond.equals("频繁调用")) {
                return 3;
            }

            if (errorRespond.equals("添加优惠券时发生未知错误")) {
                return 5;
            }

            if (errorRespond.equals("优惠券已过期")) {
                return 6;
            }

            if (errorRespond.equals("优惠券无效")) {
                return 7;
            }

            if (errorRespond.equals("优惠券已停用")) {
                return 8;
            }

            if (errorRespond.equals("优惠券号不足")) {
                return 9;
            }

            if (errorRespond.equals("优惠券号已经存在")) {
                return 10;
            }

            if (errorRespond.equals("优惠券未开始")) {
                return 11;
            }

            if (url.contains("auth/promotioncouponcode/add/")) {
                return 12;
            }
        }

        return 2;
    }

    /**
     * Posts a prepared JSON string and waits up to timeout milliseconds. Returns 1 for a
     * successful reply and 2 for a failed one. Only an exception reaches the cancel below, which
     * drops outstanding LogUploader requests before returning 0.
     */
    public static int uploadLogs(String url, String jsonStr, int timeout) {
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        Request<?> request = new ApiFutureRequest2(url, jsonStr, (Class) null, future);
        request.setTag("LogUploader");
        ManagerApp.getRequestQueue().add(request);

        try {
            ApiRespondData respondData = future.get((long) timeout, TimeUnit.MILLISECONDS);
            Logger2.info("chlll getUploadLogResult.respondData = " + JsonUtil.getGson().toJson(respondData));
            return respondData.isSuccess() ? 1 : 2;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ManagerApp.getRequestQueue().cancelAll("LogUploader");
        return 0;
    }

    /**
     * Shared blocking POST behind most uploads here. It logs a copy of the map with
     * cashierPassword masked, then merges ApiConfig.commonParams into the caller's own map, so
     * that map is changed and any shared keys take the common values. The request carries the
     * current account's token and the default retry policy. Returns 1 on success,
     * parseUploadError's code on a failed reply, or 0 on any exception, including a timeout.
     */
    public static int postUpload(String url, Map<String, Object> map, int timeout) {
        // 日志中不输出收银员密码
        Map<String, Object> logMap = new HashMap<>(map);
        if (logMap.containsKey("cashierPassword")) {
            logMap.put("cashierPassword", "***");
        }
        Logger2.info("getUploadResult url = " + url + ", map = " + JsonUtil.getGson().toJson(logMap));
        // Merged after the log line, so the logged map does not show the common params.
        map.putAll(ApiConfig.commonParams);
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        Request<?> request = new ApiFutureRequest2(url, map, (Class) null, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setTag("DataUploader");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        try {
            ApiRespondData respondData = future.get((long) timeout, TimeUnit.MILLISECONDS);
            Logger2.info("XXXX getUploadResult.respondData = " + JsonUtil.getGson().toJson(respondData));
            if (respondData.isSuccess()) {
                return 1;
            } else {
                String errorRespond = respondData.getAllErrorMessage();
                SdkLogger.getInstance().debug("DataUploadFun 失败：" + errorRespond);
                return parseUploadError(url, errorRespond);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SdkLogger.getInstance().debug("DataUploadFun 异常：" + e.toString());
            // Cancels every request tagged DataUploader, which includes any other postUpload
            // request still in flight on another thread.
            ManagerApp.getRequestQueue().cancelAll("DataUploader");
            return 0;
        }
    }

    // 待上传交班信息
    private void uploadHandovers() {
        // Uploads every handover row with status 0, one request each. uploadHandover sets status 1
        // only on success, so a failed row is retried on the next ticket pass.
        List<SdkHandover> sdkHandovers = this.handoverDao.queryHandovers("status=?", new String[]{"0"});
        if (sdkHandovers.size() > 0) {
            Iterator<SdkHandover> iterator = sdkHandovers.iterator();

            while (iterator.hasNext()) {
                SdkHandover sdkHandover = iterator.next();
                uploadHandover(sdkHandover);
            }
        }
    }

    /**
     * Returns false without sending a request unless the network state is 1 or 2. Action 0 posts a
     * cashier sign-in with the stored job number and password. Any other action posts a shift
     * handover: through CashierRecordBuilder when the print template is enabled and a login
     * cashier exists, otherwise from the handover's own fields. Only a code-1 reply marks the row
     * status 1.
     */
    private boolean uploadHandover(SdkHandover handover) {
        int networkType = NetworkUtil.getNetworkState();
        boolean result = false;
        if (networkType != 2 && networkType != 1) {
            Logger2.info("EEEEE NONET");
            return false;
        }

        Map<String, Object> params = new HashMap();
        if (handover.getAction() == 0) { // 收银员登录
            params.put("edition", RamStatic.appUserAgent());
            params.put("cashierJobNumber", handover.getJobNumber());
            // postUpload masks this key in its log line but sends it unchanged.
            params.put("cashierPassword", handover.getPassword());
            params.put("loginDatetime", handover.getStartDatetime());
            params.put("terminalDeviceInfo", ClickGuard.getTerminalDeviceInfo());
            String url = ApiConfig.buildUrl("auth/pad/cashier/signin/");
            int signInResult = postUpload(url, params, 30000);
            if (signInResult == 1) {
                result = true;
            }
        } else { // 收银员交班
            CashierData cashierData = handover.getCashierData();
            if (ShiftHandover.isPrintTemplateEnabled() && cashierData != null && cashierData.getLoginCashier() != null) {
                if (StringUtil2.isNotEmpty(handover.getStartDatetime())) {
                    // Stored start and end times, when present, overwrite the times held in
                    // CashierData, so the request reports the stored shift window.
                    cashierData.setLoginDatetime(handover.getStartDatetime());
                }
                if (StringUtil2.isNotEmpty(handover.getEndDatetime())) {
                    cashierData.setLogoutDatetime(handover.getEndDatetime());
                }
                params.putAll(CashierRecordBuilder.buildHandoverParams(handover.getEndDatetime(), cashierData, null));
            } else {
                params.put("number", cashierData != null ? cashierData.getHandoverNumber() : null);
                params.put("cashierUid", handover.getCashierUid());
                params.put("revolvingAmount", handover.getRevolvingAmount());
                params.put("startDatetime", handover.getStartDatetime());
                params.put("endDatetime", handover.getEndDatetime());
                // A blind handover adds one CashierInputAmount, built from the real cash and the
                // receivable amount with 1 as its first argument.
                if (handover.getCashierData() != null && handover.getCashierData().isBlindHandover()) {
                    CashierInputAmount cashierInputAmount = new CashierInputAmount(1, handover.getCashierData().getRealCash(), handover.getCashierData().getReceivableAmount());
                    List<CashierInputAmount> inputAmounts = new ArrayList(1);
                    inputAmounts.add(cashierInputAmount);
                    params.put("cashierInputAmount", inputAmounts);
                }
            }

            String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
            int signOutResult = postUpload(url, params, 30000);
            if (signOutResult == 1) {
                result = true;
            }
        }

        if (result) {
            TableHandover.getInstance().updateStatus(handover.getId(), 1);
        }

        return result;
    }

    /**
     * Static one-shot version of uploadTicketBatch for the handover flow. It prepares the tickets
     * and sends them in one request, getting code 4 without a network. On success it sets 5 or 0
     * and clears the list. On failure it retries singly, without events, setting failures to 6
     * with uploadCount plus one, and returns false. Example: with no network and 3 tickets, each
     * single retry sleeps 5 s, so the call takes about 15 s. An empty list returns true.
     */
    public static boolean handoverUploadReceipts(List<SdkTicketAdd> tickets) {
        TicketDao ticketDao = TicketDao.getInstance();
        if (tickets.size() > 0) {
            TicketSyncUtil.prepareTickets(tickets);
            int uploadResult;
            if (!NetworkUtil.isNetworkConnected()) {
                Logger2.info("lucky--->handoverUploadReceipts no net");
                uploadResult = 4;
            } else {
                Map<String, Object> ticketsMap = new HashMap();
                ticketsMap.put("tickets", tickets);
                uploadResult = postUpload(ApiConfig.ticketAddUrl, ticketsMap, 30000);
            }
            if (uploadResult == 1) {
                for (SdkTicketAdd ticketAdd : tickets) {
                    ticketDao.updateSentStateBySn(ticketAdd, ticketAdd.getReversedFlag() ? 5 : 0, 0);
                }
                tickets.clear();
                return true;
            }
            if (tickets.size() > 1) {
                Logger2.info("lucky--->handoverUploadReceipts multi");
                List<SdkTicketAdd> list = new ArrayList(1);
                for (int index = 0; index < tickets.size(); ++index) {
                    list.clear();
                    SdkTicketAdd ticketAdd = tickets.get(index);
                    list.add(ticketAdd);
                    if (uploadTickets(list) == 1) {
                        ticketDao.updateSentStateBySn(ticketAdd, ticketAdd.getReversedFlag() ? 5 : 0, 0);
                    } else {
                        ticketDao.updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
                    }
                }
            } else {
                Logger2.info("lucky--->handoverUploadReceipts only one");
                SdkTicketAdd ticketAdd = tickets.get(0);
                ticketDao.updateSentStateBySn(ticketAdd, 6, ticketAdd.getUploadCount() + 1);
            }
            return false;
        }
        return true;
    }

    /**
     * Blocking static reversal for callers outside the polling loop. It uses the same
     * batch-then-single fallback as uploadReversedTickets but without pauses or upload events:
     * tickets end in sentState 4 on success and 8 on a failed single attempt. An empty list sends
     * nothing.
     */
    public static void reverseTickets(List<Ticket> tickets) {
        if (tickets.size() > 0) {
            if (reverseTicketsAndRefresh(tickets)) {
                for (Ticket ticket : tickets) {
                    ticket.setSentState(4);
                    TicketDao.getInstance().editTicket(ticket);
                }
            } else {
                List<Ticket> uploadList = new ArrayList(1);
                for (int index = 0; index < tickets.size(); ++index) {
                    uploadList.clear();
                    Ticket ticket = tickets.get(index);
                    uploadList.add(ticket);
                    if (reverseTicketsAndRefresh(uploadList)) {
                        ticket.setSentState(4);
                    } else {
                        ticket.setSentState(8);
                    }
                    TicketDao.getInstance().editTicket(ticket);
                }
            }
        }
    }

    /**
     * Broadcasts uid-to-sentState pairs on the bus from BusProvider. Callers post one map per
     * batch or one per ticket.
     */
    private static void postUploadEvent(HashMap<Long, Integer> uidState) {
        TicketUploadEvent event = new TicketUploadEvent(uidState);
        BusProvider.getInstance().post(event);
    }

    /**
     * Fetches the three DAO singletons, then schedules both passes to start immediately. The
     * ticket pass repeats 600 s after each run finishes and the other pass 30 s after each run
     * finishes. With a fixed delay, a long pass pushes back the next run instead of overlapping
     * it. An exception escaping uploadAll or runOtherTasks stops that periodic task for good,
     * since a ScheduledExecutorService suppresses later runs after a failure.
     */
    @Override
    public void start() {
        Logger2.info("QQQQQQQ DataUploaderFun start");
        ticketDao = TicketDao.getInstance();
        couponDao = CreateCouponDao.getInstance();
        handoverDao = TableHandover.getInstance();
        // 单据轮询
        ticketTask = this.ticketExecutor.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                SdkLogger.getInstance().debug("单据轮询 start");
                uploadAll();
                SdkLogger.getInstance().debug("单据轮询 end");
            }
        }, 0L, 600L, TimeUnit.SECONDS);
        // 剩余轮询
        otherTask = this.otherExecutor.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                Logger2.info("jcs---->其它轮询 start");
                runOtherTasks();
                Logger2.info("jcs---->其它轮询 end");
            }
        }, 0L, 30L, TimeUnit.SECONDS);
    }

    /**
     * Must follow start, since it uses the task handles start creates. It clears running so the
     * loops stop at their next check, then cancels both periodic tasks with interruption and shuts
     * the executors down. shutdown still lets an already submitted triggerUpload pass run.
     */
    @Override
    public void stop() {
        Logger2.info("QQQQQQQ DataUploaderFun stop");
        running = false;
        ticketTask.cancel(true);
        ticketExecutor.shutdown();
        otherTask.cancel(true);
        otherExecutor.shutdown();
    }

    /**
     * Finds the first registered DataUploader whose ticket executor is not shut down and queues
     * one extra uploadAll on it. That executor has a single thread, so the extra pass waits for
     * any pass in progress and leaves the periodic schedule unchanged. Does nothing if no such
     * service is found.
     */
    public static void triggerUpload() {
        List<ClientService> serviceList = SystemService.getInstance().getServices();
        if (ListUtil.isNotEmpty(serviceList)) {
            Iterator<ClientService> iterator = serviceList.iterator();
            while (iterator.hasNext()) {
                ClientService service2 = iterator.next();
                if (service2 != null && service2 instanceof DataUploader) {
                    final DataUploader uploader = (DataUploader) service2;
                    if (!uploader.ticketExecutor.isShutdown()) {
                        uploader.ticketExecutor.submit(new Runnable() {
                            public void run() {
                                SdkLogger.getInstance().debug("主动触发一次单据上传");
                                uploader.uploadAll();
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Accepts sn=a,b,c, which marks the listed sns for resending, or timerange=start,end with
     * exactly two valid date-times, which resets sentState for tickets in that range. Either path
     * then calls triggerUpload. Empty commands, malformed ranges and anything else are ignored.
     * Example: sn=A1,B2 yields the sns A1 and B2.
     */
    public static void handleUploadCommand(String commandStr) {
        if (!TextUtils.isEmpty(commandStr)) {
            if (commandStr.contains("sn=")) {
                // replace removes every occurrence of the key, not only a prefix, and the sn check
                // wins when a command contains both keys.
                String snList = commandStr.replace("sn=", "");
                // A bare sn= yields one empty sn, because splitting an empty string returns a
                // single element, so the length check still passes.
                String[] sns = snList.split(",");
                if (sns.length > 0) {
                    TicketDao.getInstance().markUnsentBySns(sns);
                    triggerUpload();
                }
            } else if (commandStr.contains("timerange=")) {
                String timeRange = commandStr.replace("timerange=", "");
                String[] ranges = timeRange.split(",");
                if (ranges.length == 2) {
                    String startTime = ranges[0];
                    String endTime = ranges[1];
                    if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                        if (!StringUtil2.isValidDateTime(startTime)) {
                            SdkLogger.getInstance().debug("开始时间格式错误，不执行：" + startTime);
                        } else if (!StringUtil2.isValidDateTime(endTime)) {
                            SdkLogger.getInstance().debug("结束时间格式错误，不执行：" + endTime);
                        } else {
                            TicketDao.getInstance().resetSentStateByDateRange(startTime, endTime);
                            triggerUpload();
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the tickets in one 30 s request to ApiConfig.ticketAddUrl. Without a connection it
     * sleeps 5 s and returns 4, which callers treat as a failure; each single-ticket retry made
     * without a network therefore costs at least 5 s.
     */
    private static int uploadTickets(List<SdkTicketAdd> tickets) {
        if (!NetworkUtil.isNetworkConnected()) {
            Logger2.info("EEEEE NONET");
            SystemClock.sleep(5000L);
            return 4;
        }
        Map<String, Object> ticketsMap = new HashMap();
        ticketsMap.put("tickets", tickets);
        return postUpload(ApiConfig.ticketAddUrl, ticketsMap, 30000);
    }
}
