/*
 * Runs a TCP server on the host device that serves one client at a time on a single thread. Each
 * request is a length-prefixed JSON message, and each answer is a length-prefixed JSON
 * SocketHangReceiptRespond. start picks the port, opens the ServerSocket and starts the thread;
 * run calls serveConnection repeatedly while running is set; stop clears the flag and closes the
 * socket. Each request is first parsed as HangJob to read its type. hasConflict can reject it;
 * ticket types 0, 1, 2 and 9 then go through validateTicket and HangReceiptManager, while types 3
 * to 7 are handled inline against the shared RamStatic collections. After a reply is written,
 * postHangEvent mirrors it onto a HangEvent posted on the BusProvider bus.
 */
package app.log;

import android.content.Context;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.VallaDorDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.HangTableExchange;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.mo.SocketHangTableExchange;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.util.ByteUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.RamStatic;

import app.resources.StringIds;

import app.db.VallaDorItemDao;
import app.db.RestaurantTableDao;

import settings.AppSettings;
import app.settings.VallaDorManager;
import app.settings.HangReceiptManager;

import app.selling.DiscountCalculator;

import log.Logger2;

/**
 * Implements the ClientService start/stop lifecycle and Runnable, so the accept loop can run on
 * the thread created in start.
 */
public class HangSocketServer implements ClientService, Runnable {
    /**
     * Opened in start and closed in stop. Closing it makes a blocked accept in serveConnection
     * throw, which lets run see running turned false and exit.
     */
    private ServerSocket serverSocket;
    /**
     * Set in start from AppSettings, or 9315 when the stored string is empty.
     */
    private int port;
    /**
     * volatile because stop runs on a different thread from the one looping in run; without it the
     * loop might never see the change.
     */
    private volatile boolean running = true;
    /**
     * Shared Gson from JsonUtil. It parses each request several times, first as HangJob and then
     * as its concrete class, and it serializes every reply.
     */
    private final Gson gson = JsonUtil.getGson();
    private Context context;

    /**
     * Keeps the context for later getString calls and caches two localized messages in static
     * fields, so each new instance overwrites them for all instances.
     */
    public HangSocketServer(Context context) {
        this.context = context;
        hostPhoneError = context.getString(StringIds.hang_phone_host_error);
        accountError = context.getString(StringIds.hang_account_error);
    }

    /**
     * Decides whether a ticket request (types 0, 1, 2, 9) may go ahead and returns a reply with
     * status "success" or "fail" plus a message; it does not save anything itself, serveConnection
     * does that on success. Some branches replace respond with the object from
     * HangReceiptManager.buildHangReceiptRespond, so fields set earlier on the discarded object do
     * not carry over.
     */
    private SocketHangReceiptRespond validateTicket(HangTicket ticket) throws Exception {
        SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
        // Set first so that even the early failure replies carry the host account.
        respond.setAccount(RamStatic.valririoAccount.getAccount());
        // Account match ignores case. A ticket without an account makes this throw, and
        // serveConnection's catch-all then answers with buildErrorRespond.
        if(!ticket.getAccount().equalsIgnoreCase(RamStatic.valririoAccount.getAccount())) {
            respond.setMessage(accountError);
            respond.setStatus("fail");
            respond.setVersionType(ticket.getVersionType());
            return respond;
        }else if(ticket.getVersionType() == HangJob.VERSIONTYPE_PAIHAO){
            // Number mode is accepted only when no restaurant areas are loaded; with any area
            // present the host is in table mode and the request fails with hang_mode_error.
            if(RamStatic.restaurantAreas.size() > 0) {
                respond.setMessage(context.getString(StringIds.hang_mode_error));
                respond.setStatus("fail");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            }
            // Type 1 is a query. The reply is built by HangReceiptManager for number mode and is
            // always marked success.
            if(ticket.getType() == 1){
                respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_PAIHAO);
                respond.setStatus("success");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            }else {
                // Types 0, 2 and 9 all key on the mark number. An empty number fails, the literal
                // "0" fails with its own message, and any other value is looked up among
                // RamStatic.hangReceipts.
                String markNO = ticket.getSdkSocketOrder().getMarkNO();
                if(StringUtil2.isEmpty(markNO)) {
                    respond.setMessage(context.getString(StringIds.mark_no_can_not_null));
                    respond.setStatus("fail");
                }else if(!markNO.equals("0")){
                    boolean hasSame = false;
                    // Linear scan that stops at the first receipt with an equal (case-sensitive)
                    // mark number.
                    for (HangReceipt hangReceipt : RamStatic.hangReceipts) {
                        if(markNO.equals(hangReceipt.getMarkNO())){
                            hasSame=true;
                            break;
                        }

                    }
                    Logger2.debug("CCCCC hasSame =" + hasSame);
                    // Type 0 (new hang) needs the number to be unused; a duplicate gets message
                    // "repeat". Types 2 (add) and 9 (merge) need it to already exist. For example,
                    // with markNO "12" and an existing receipt marked "12", type 0 fails while
                    // types 2 and 9 succeed.
                    if(ticket.getType() == 0) {
                        if (!hasSame) {
                            respond.setStatus("success");
                        } else {
                            respond.setMessage("repeat");
                            respond.setStatus("fail");
                        }
                    }else if(ticket.getType() == 2) {
                        if(hasSame){
                            respond.setStatus("success");
                        }else{
                            respond.setMessage(context.getString(StringIds.hang_add_none_error));
                            respond.setStatus("fail");
                        }
                    } else if(ticket.getType() == 9) {
                        if(hasSame){
                            respond.setStatus("success");
                        }else{
                            respond.setMessage(context.getString(StringIds.merge_none_error));
                            respond.setStatus("fail");
                        }
                    }
                }else{
                    respond.setMessage(context.getString(StringIds.mark_no_can_not_zero));
                    respond.setStatus("fail");
                }

                // Echoes markNO, type and versionType so the client can match the reply; this path
                // then falls through to the common tail instead of returning.
                respond.setMarkNO(markNO);
                respond.setType(ticket.getType());
                respond.setVersionType(ticket.getVersionType());
            }
        }else if(ticket.getVersionType() == HangJob.VERSIONTYPE_TABLE){
            // Table mode needs at least one area loaded. The early return skips the common tail,
            // so this reply keeps VERSIONTYPE_PAIHAO as its version type rather than the ticket's.
            if(RamStatic.restaurantAreas.size() == 0) {
                respond.setMessage(context.getString(StringIds.hang_mode_error));
                respond.setStatus("fail");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            }

            // 第一次挂单
            if(ticket.getType() == 0) {
                // Type 0 in table mode: the number of tables in the ticket and its hangAction
                // together decide which rule applies.
                List<SdkRestaurantTable> tables = ticket.getSdkSocketOrder().getSdkRestaurantTables();

                // A null or empty table list fails with hang_no_table_error in the else branch
                // below.
                if(tables != null && tables.size() > 0){
                    // Exactly one table: SINGLE and SPLIT are checked against current occupancy,
                    // while COMBINE is refused because it needs several tables.
                    if(tables.size() == 1) {
                        // 判断主机是否含有此台位
                        boolean hostHasTable = false;
                        SdkRestaurantTable socketTable = tables.get(0);

                        // Looks the table up by uid in the local database. An unknown table fails
                        // at once, and its name is appended to the message.
                        List<SdkRestaurantTable> localTables = RestaurantTableDao.getInstance().query("uid=?", new String[]{socketTable.getUid() + ""});
                        if(localTables.size() != 0){
                            hostHasTable = true;
                        }

                        // 如果主机没有此台位
                        if(!hostHasTable){
                            respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringIds.hang_host_no_table_error) + socketTable.getName());
                            respond.setType(ticket.getType());
                            respond.setHangAction(ticket.getHangAction());
                            respond.setVersionType(HangJob.VERSIONTYPE_TABLE);
                            // Returns before the common tail, which is why type, hangAction and
                            // versionType are set here explicitly.
                            return respond;
                        }

                        int hangAction = ticket.getHangAction();
                        // SINGLE: areaProductUids under the table uid gives ids that are used as
                        // keys into hangReceiptsByUid. With no entry or an empty list the table is
                        // free. With one id, an empty or missing group is also free. A first
                        // receipt on exactly one table fails with "repeat"; one spanning several
                        // tables fails with hang_combined_single_error. Two or more ids fail with
                        // "repeat".
                        if(hangAction == HangJob.HANGACTION_SINGLE){
                            List<Long> sameIds = RamStatic.areaProductUids.get(socketTable.getUid());
                            if(sameIds == null || sameIds.size() == 0){
                                Logger2.debug("XXXXXXXCCCC");
                                respond.setStatus("success");
                            }else{
                                Logger2.debug("XXXXXXXZZZZZ");
                                if(sameIds.size() == 1){
                                    List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(sameIds.get(0));
                                    if(hangReceipts == null || hangReceipts.size() == 0){
                                        respond.setStatus("success");
                                    }else{
                                        // Only the first receipt of the group is inspected; its
                                        // table count separates a single-table hang from a
                                        // combined one.
                                        if(hangReceipts.get(0).getSdkRestaurantTables().size() == 1){
                                            respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                            respond.setStatus("fail");
                                            respond.setMessage("repeat");
                                        }else{
                                            respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                            respond.setStatus("fail");
                                            respond.setMessage(context.getString(StringIds.hang_combined_single_error));
                                        }
                                    }
                                }else{
                                    respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage("repeat");
                                }
                            }
                        }else if(hangAction == HangJob.HANGACTION_SPLIT){
                            List<Long> sameIds = RamStatic.areaProductUids.get(socketTable.getUid());
                            if(sameIds == null){
                                respond.setStatus("success");
                            }else{
                                if(sameIds.size() == 1){
                                    List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(sameIds.get(0));
                                    if(hangReceipts == null || hangReceipts.size() == 0){
                                        respond.setStatus("success");
                                    }else{
                                        if(hangReceipts.get(0).getSdkRestaurantTables().size() == 1){
                                            respond.setStatus("success");
                                        }else{
                                            respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                            respond.setStatus("fail");
                                            respond.setMessage(context.getString(StringIds.hang_combined_split_error));
                                        }
                                    }
                                }else{
                                    respond.setStatus("success");
                                }
                            }

                        }else if(hangAction == HangJob.HANGACTION_COMBINE){
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringIds.hang_combined_need_more_error));
                        }
                    }else{
                        int hangAction = ticket.getHangAction();
                        if(hangAction == HangJob.HANGACTION_SINGLE){
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringIds.hang_single_need_one_error));
                        }else if(hangAction == HangJob.HANGACTION_SPLIT){
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringIds.hang_split_need_one_error));
                        }else if(hangAction == HangJob.HANGACTION_COMBINE){
                            Logger2.debug("HANGACTION_COMBINE, tables.size = " + tables.size());
                            // COMBINE: every table must exist locally and be free. A missing table
                            // returns at once. The first occupied table replaces respond with a
                            // failure and breaks. Each free table simply rewrites "success", so
                            // the result is success only when all pass. Example: tables A (free)
                            // and B (occupied); A sets success, then B replaces respond with a
                            // failure and stops the loop.
                            for (SdkRestaurantTable socketTable : tables) {
                                // 判断主机是否含有此台位
                                boolean hostHasTable = false;
                                List<SdkRestaurantTable> localTables = RestaurantTableDao.getInstance().query("uid=?", new String[]{socketTable.getUid() + ""});
                                if (localTables.size() != 0) {
                                    hostHasTable = true;
                                }

                                // 如果主机没有此台位
                                if (!hostHasTable) {
                                    respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage(context.getString(StringIds.hang_host_no_table_error) + socketTable.getName());
                                    respond.setType(ticket.getType());
                                    respond.setHangAction(ticket.getHangAction());
                                    return respond;
                                }

                                List<Long> sameIds = RamStatic.areaProductUids.get(socketTable.getUid());
                                //tables只要有一个桌位不为空，就整体不能并单
                                if (sameIds == null || sameIds.size() == 0) {
                                    respond.setStatus("success");
                                } else {
                                    respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage(context.getString(StringIds.hang_combined_need_none_table_error));
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    respond.setStatus("fail");
                    respond.setMessage(context.getString(StringIds.hang_no_table_error));
                }
            // 加单：需要主机已有对应的挂单
            } else if(ticket.getType() == 2){
                respond.setType(2);
                List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(ticket.getSdkSocketOrder().getSameId());
                if(hangReceipts == null || hangReceipts.size() == 0){
                    respond = HangReceiptManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                    respond.setType(2);
                    respond.setStatus("fail");
                    respond.setMessage(context.getString(StringIds.hang_add_none_error));
                }else{
                    respond.setStatus("success");
                }
            }else if(ticket.getType() == 1){
                // Query in table mode: the reply comes from HangReceiptManager for the ticket's
                // version type, and this method adds no status of its own.
                respond = HangReceiptManager.buildHangReceiptRespond(ticket.getVersionType());
            }else if(ticket.getType() == 9) {
                List<HangReceipt> hangReceipts = RamStatic.hangReceiptsByUid.get(ticket.getSdkSocketOrder().getSameId());
                if(hangReceipts == null || hangReceipts.size() == 0){
                    respond.setStatus("fail");
                    respond.setMessage(context.getString(StringIds.merge_none_error));
                }else{
                    respond.setStatus("success");
                }
            }
        }

        // Common tail: echoes versionType, type and hangAction from the ticket onto every reply
        // that reaches this point, including replacements built by HangReceiptManager.
        respond.setVersionType(ticket.getVersionType());
        respond.setType(ticket.getType());
        respond.setHangAction(ticket.getHangAction());
        Logger2.debug("respond.status = " + respond);
        return respond;
    }

    // 拼装错误的返回
    private SocketHangReceiptRespond buildErrorRespond(HangJob hangJob){
        SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
        respond.setAccount(RamStatic.valririoAccount.getAccount());
        respond.setType(hangJob.getType());
        respond.setStatus("fail");
        respond.setMessage(context.getString(StringIds.json_error));
        return respond;
    }

    // 服务逻辑
    private boolean serveConnection() {
        Socket client = null;
        InputStream in = null;
        OutputStream out = null;
        DataInputStream inputStream = null;
        DataOutputStream outputStream = null;
        HangJob hangJob = null;

        try {
            // Blocks until a client connects, or until stop closes the server socket and this
            // throws.
            client = serverSocket.accept();
            // Each read may wait at most 20 seconds. A stalled client raises
            // SocketTimeoutException, an IOException caught below, so the single serving thread
            // moves on.
            client.setSoTimeout(20000);
            in = client.getInputStream();
            out = client.getOutputStream();
            outputStream = new DataOutputStream(out);
            inputStream = new DataInputStream(in);
            // 接收数据
            int messageLen = 4;
            // Reads exactly four prefix bytes, looping because read may return fewer bytes than
            // asked; end of stream (-1) ends the loop early.
            byte[] messageLenAddress = new byte[messageLen];
            int len = 0;
            int r;
            while (len < messageLen && (r = inputStream.read(messageLenAddress, len, messageLen - len)) > 0) {
                len += r;
            }
            // Fewer than four bytes means the client closed early, and the connection is dropped
            // without a reply.
            if(len != messageLen){
                return false;
            }
            Logger2.debug("HostFun messageLenAddress = " + messageLenAddress);
            for (int i = 0; i < messageLen; ++i) {
                Logger2.debug("messageLenAddress = " + messageLenAddress[i]);
            }
            // The client must encode the prefix the way ByteUtil.bytesToInt decodes it; replies
            // use ByteUtil.intToBytes.
            int len1 = ByteUtil.bytesToInt(messageLenAddress);
            Logger2.debug("HostFun dataLength = " + len1);
            // 判断数据大小是否合适
            if (!(len1 > 0 && len1 < 10 * 1024 * 1024)) {
                return false;
            }
            byte data[] = new byte[len1];
            int pos = 0;
            int readCount;
            // Fills the body completely and fails explicitly on end of stream (-1). A timeout
            // during the body surfaces as an IOException.
            while (pos != len1) {
                readCount = inputStream.read(data, pos, len1 - pos);
                if (readCount < 0) {
                    return false;
                }
                pos += readCount;
            }
            // Decodes with the platform default charset, which is UTF-8 on Android; replies are
            // encoded as UTF-8 explicitly.
            String dataStr = new String(data);
            Logger2.debug("DDDDDDD HostFun data = " + dataStr);
            AppLogger.getInstance().logMessage("HostFun 接收：" + dataStr);
            // Parsed as HangJob only to read the shared fields; the same string is parsed again
            // below as the concrete request class. Malformed JSON jumps to the JsonSyntaxException
            // handler, which sends no reply.
            hangJob = gson.fromJson(dataStr, HangJob.class);
            final int type = hangJob.getType();
            // 与正在处理的挂单冲突时，返回错误提示
            if(hasConflict(dataStr)) {
                SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
                respond.setAccount(RamStatic.valririoAccount.getAccount());
                respond.setHangAction(hangJob.getHangAction());
                respond.setMarkNO(hangJob.getMarkNO());
                respond.setVersionType(hangJob.getVersionType());
                respond.setType(type);
                respond.setMessage(context.getString(StringIds.hang_handle_error));
                respond.setStatus("fail");
                writeRespond(respond, outputStream);
                postHangEvent(respond, 0);
                return false;
            }
            // The four ticket types share validateTicket. Each state change below runs only when
            // validation returned "success".
            if(type == 0 ||
                type == 2 || type == 1 || type == 9) {
                HangTicket hangTicket = gson.fromJson(dataStr,HangTicket.class);
                // A null ticket drops the connection without a reply.
                if(hangTicket == null){
                    return false;
                }
                // 验证数据
                SocketHangReceiptRespond respond = validateTicket(hangTicket);
                // 第一次挂单，保存
                if(type == 0) {
                    if(respond.getStatus().equals("success")) {
                        // New hang: saves the socket order, passing the ticket's split flag along.
                        HangReceiptManager.hangSocketReceipt(hangTicket.getSdkSocketOrder(), hangTicket.isSplitAction());
                    }
                // 加单，合并到主机已有的挂单
                }else if(type == 2) {
                    if(respond.getStatus().equals("success")) {
                        // Add: hands the order to HangReceiptManager to apply against the existing
                        // hang.
                        HangReceiptManager.applySocketVallaDorCopy(hangTicket.getSdkSocketOrder());
                    }
                }else if(type == 1) {
                    // 无需额外处理
                // 合并挂单
                }else if(type == 9) {
                    if(respond.getStatus().equals("success")) {
                        // Merge: hands the order to HangReceiptManager.applySocketVallaDor.
                        HangReceiptManager.applySocketVallaDor(hangTicket.getSdkSocketOrder());
                    }
                }

                // The reply is written only after the manager call returns. If that call throws,
                // the catch-all sends the json_error reply instead.
                writeRespond(respond, outputStream);
                // The event carries the order's sameId when the ticket has an order, and 0
                // otherwise.
                if(hangTicket.getSdkSocketOrder() != null) {
                    postHangEvent(respond, hangTicket.getSdkSocketOrder().getSameId());
                }else{
                    postHangEvent(respond, 0);
                }
                return true;
            }

            // The remaining types share a reply pre-filled from the HangJob fields.
            SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
            respond.setAccount(RamStatic.valririoAccount.getAccount());
            respond.setHangAction(hangJob.getHangAction());
            respond.setMarkNO(hangJob.getMarkNO());
            respond.setVersionType(hangJob.getVersionType());
            respond.setType(type);

            // Serving update: for each entry, the receipt whose uid equals the entry's receipt uid
            // has the flag set on every product with a matching hang item uid, and each change is
            // saved through VallaDorItemDao. hasUid becomes true once any product matches.
            // socketReceiptSameId ends as the sameId of the last receipt matched in iteration
            // order.
            if(type == 3){
                HangServing hangServing = gson.fromJson(dataStr, HangServing.class);
                List<SocketHangServing> socketHangServingList = hangServing.getSocketHangServings();
                boolean hasUid = false;
                long socketReceiptSameId = 0;
                for (SocketHangServing serving : socketHangServingList) {
                    for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                        HangReceipt hangReceipt = RamStatic.hangReceipts.get(i);
                        long hangReceiptUid = serving.getVallaDorUid();
                        if(hangReceipt.getUid() != hangReceiptUid) {
                            continue;
                        }

                        List<Product> items = hangReceipt.getProducts();
                        for(int j = 0; j < items.size(); j++) {
                            Product item = items.get(j);
                            if(item.getHangItemUid() == serving.getVallaDorItemUid()) {
                                item.setFlag(serving.getFlag());
                                hasUid = true;

                                VallaDorItemDao.getInstance().updateItem(hangReceiptUid, item);
                            }
                        }
                        socketReceiptSameId = hangReceipt.getSameId();
                    }
                }

                if(hasUid) {
                    // The reply echoes only the first entry's ids, even when several entries were
                    // sent.
                    respond.setVallaDorUid(socketHangServingList.get(0).getVallaDorUid());
                    respond.setVallaDorItemUid(socketHangServingList.get(0).getVallaDorItemUid());
                    respond.setStatus("success");
                }else{
                    respond.setMessage(context.getString(StringIds.hang_no_item_error));
                    respond.setStatus("fail");
                }
                writeRespond(respond, outputStream);
                postHangEvent(respond, socketReceiptSameId);
            }else if(type == 5){
                // Step 1: Get the value from the Json.
                VallaDorDel vallaDorDel = gson.fromJson(dataStr, VallaDorDel.class);
                List<Long> deleteReceiptUids = vallaDorDel.getDeleteReceiptUids();
                // Step 2: Delete the corresponding HangReceipts and related data.
                if(HangReceiptManager.removeHangReceiptsBySameId(deleteReceiptUids, vallaDorDel.isNotKitchenPrint())){
                    respond.setDeleteReceiptUids(deleteReceiptUids);
                    respond.setStatus("success");
                }else{
                    respond.setMessage(context.getString(StringIds.hang_no_receipt_error));
                    respond.setStatus("fail");
                }

                // The event's sameId is the first id in the list, or 0 for an empty list;
                // hasConflict also matches these ids against sameId.
                long socketReceiptSameId = 0;
                if(deleteReceiptUids.size() > 0){
                    socketReceiptSameId = deleteReceiptUids.get(0);
                }

                writeRespond(respond, outputStream);
                postHangEvent(respond, socketReceiptSameId);
            } else if (type == 4) {
                HangItemChange hangItemChange = gson.fromJson(dataStr, HangItemChange.class);
                List<SocketHangItemChange> socketHangItemChanges = hangItemChange.getSocketHangItemChanges();
                long socketReceiptSameId = 0;
                boolean hasUid = false;
                HangReceipt hangReceipt = null;
                HangReceipt changedReceipt = null;
                List<HangReceipt> deleteHangReipts = new ArrayList<>();
                // Created once and reused for every entry in this request.
                DiscountCalculator discountCalculator = DiscountCalculator.forType(2);
                for (SocketHangItemChange hangItemChangeIndex : socketHangItemChanges) {
                    for (int i = 0; i < RamStatic.hangReceipts.size(); i++) {
                        hangReceipt = RamStatic.hangReceipts.get(i);
                        long hangReceiptUid = hangItemChangeIndex.getVallaDorUid();
                        Logger2.debug("KKKKK vallaDorUid = " + hangReceiptUid);
                        if(hangReceipt.getUid() != hangReceiptUid) {
                            continue;
                        }
                        changedReceipt = hangReceipt;
                        // Copied onto every receipt whose uid matches an entry, whether or not a
                        // product then matches.
                        hangReceipt.setOriginalOrderUid(hangItemChange.getOriginalOrderUid());
                        BigDecimal totalAmount = BigDecimal.ZERO;
                        // Fresh per matched receipt; they collect every product and receipt of the
                        // same order for the discount recalculation.
                        List<Product> items = new ArrayList<>(16);
                        List<HangReceipt> hangReceipts = new ArrayList<>(4);
                        List<Product> quantityItems = hangReceipt.getProducts();
                        for (int j = 0; j < quantityItems.size(); j++) {
                            Product item = quantityItems.get(j);
                            if(item.getHangItemUid() != hangItemChangeIndex.getVallaDorItemUid()) {
                                continue;
                            }

                            // Current unit price is amount / qty, rounded to 9 decimals half-up;
                            // for example, amount 25.00 and qty 2 give 12.500000000. A zero qty
                            // makes divide throw ArithmeticException, which the catch-all answers
                            // with the json_error reply.
                            BigDecimal itemPrice = item.getAmount().divide(item.getQty(), 9, BigDecimal.ROUND_HALF_UP);
                            // Continues only if the quantity or the unit price differs; compareTo
                            // treats 2 and 2.00 as equal.
                            if(hangItemChangeIndex.getQuantity().compareTo(item.getQty()) != 0 || hangItemChangeIndex.getPrice().compareTo(itemPrice) != 0) {
                                BigDecimal hangItemChangeQty = BigDecimal.ZERO;
                                // A requested quantity of zero removes the product.
                                if (hangItemChangeIndex.getQuantity().compareTo(hangItemChangeQty) == 0) {
                                    // Gathers the whole order. In number mode (no areas) it takes
                                    // every receipt whose markNO matches ignoring case; in table
                                    // mode it takes the list stored in hangReceiptsByUid under
                                    // this receipt's sameId.
                                    if (!ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                                        for (HangReceipt receipt : RamStatic.hangReceipts) {
                                            if (receipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                                                hangReceipts.add(receipt);
                                            }
                                        }
                                    } else {
                                        hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
                                    }
                                    // 找出需要的 hangReceipts 中的 items 和 totalAmount
                                    for (HangReceipt receipt : hangReceipts) {
                                        for (Product index : receipt.getProducts()) {
                                            // Tags each product with the uid of the receipt that
                                            // holds it before pooling it into items, so the pool
                                            // remembers where each product came from.
                                            index.setHangReceiptUid(receipt.getUid());
                                            items.add(index);
                                        }
                                        totalAmount = totalAmount.add(receipt.getAmount());
                                    }
                                    // The removed product leaves the pool, so the recalculation
                                    // sees the order without it, while totalAmount still holds the
                                    // receipts' stored amounts.
                                    items.remove(item);
                                    // If the product belonged to a group batch (id above 0), the
                                    // remaining members of that batch have groupUid and
                                    // groupBatchUId reset to 0.
                                    if (item.getGroupBatchUId() > 0) {
                                        for (Product index : items) {
                                            if (index.getGroupBatchUId() == item.getGroupBatchUId()) {
                                                index.setGroupUid(0);
                                                index.setGroupBatchUId(0);
                                            }
                                        }
                                    }
                                    // Status 5 is recorded only when this is not a split action;
                                    // the database row is deleted either way.
                                    if (!hangItemChange.isSplitAction()) {
                                        HangReceiptManager.updateHangProductStatus(hangReceipt, item, 5);
                                    }
                                    VallaDorItemDao.getInstance().deleteItem(hangReceipt, item);
                                    // A receipt whose only product this was is queued in
                                    // deleteHangReipts and removed after all entries are
                                    // processed; otherwise the product is removed from the
                                    // receipt's list at index j.
                                    if (quantityItems.size() == 1) {
                                        deleteHangReipts.add(hangReceipt);
                                    } else {
                                        quantityItems.remove(j);
                                    }
                                }else{
                                    Logger2.debug("KKKK product.amount = " + item.getAmount());
                                    Logger2.debug("KKKK product.qty = " + item.getQty());
                                    Logger2.debug("KKKK change.qty = " + hangItemChangeIndex.getQuantity());
                                    Logger2.debug("KKKK hangReceipt.uid = " + hangReceipt.getUid());
                                    Logger2.debug("KKKK product.hangReceiptUid = " + item.getHangReceiptUid());
                                    // The manual discount is the new price as a percentage of the
                                    // sell price: price * 100 / sellPrice, 9 decimals half-up. For
                                    // example, sellPrice 20 and price 15 give 75.000000000. A zero
                                    // sell price leaves it at 100.
                                    BigDecimal manualDiscount = AmountUtils.HUNDRED;
                                    BigDecimal price = hangItemChangeIndex.getPrice();
                                    BigDecimal sellPrice = item.getSdkProduct().getSellPrice();
                                    if (sellPrice.compareTo(BigDecimal.ZERO) != 0) {
                                        // (购买价格 / 官方价格) * 100
                                        manualDiscount = price.multiply(AmountUtils.HUNDRED).divide(
                                                sellPrice,
                                                9,
                                                BigDecimal.ROUND_HALF_UP);
                                    }

                                    Logger2.debug("mamualDiscount = " + manualDiscount);
                                    // Any value other than exactly 100 sets that percentage with a
                                    // single ITEM_MANUAL_DISCOUNT type; 100 sets a single NONE
                                    // type.
                                    if (manualDiscount.compareTo(AmountUtils.HUNDRED) != 0) {
                                        item.setManualDiscount(manualDiscount);
                                        List<DiscountType> discountTypes = new ArrayList<>(1);
                                        discountTypes.add(DiscountType.ITEM_MANUAL_DISCOUNT);
                                        item.setDiscountTypes(discountTypes);
                                    } else {
                                        item.setManualDiscount(AmountUtils.HUNDRED);
                                        List<DiscountType> discountTypes = new ArrayList<>(1);
                                        discountTypes.add(DiscountType.NONE);
                                        item.setDiscountTypes(discountTypes);
                                    }
                                    // The new quantity is set before the pool is built, so the
                                    // recalculation uses both the new quantity and the new
                                    // discount.
                                    item.setQty(hangItemChangeIndex.getQuantity());
                                    // Same order gathering as the delete case, without removing
                                    // the product.
                                    if (!ListUtil.isNotEmpty(RamStatic.restaurantAreas)) {
                                        for (HangReceipt receipt : RamStatic.hangReceipts) {
                                            if (receipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                                                hangReceipts.add(receipt);
                                            }
                                        }
                                    } else {
                                        hangReceipts = RamStatic.hangReceiptsByUid.get(hangReceipt.getSameId());
                                    }
                                    // 找出需要的 hangReceipts 中的 items 和 totalAmount
                                    for (HangReceipt receipt : hangReceipts) {
                                        for (Product index : receipt.getProducts()) {
                                            index.setHangReceiptUid(receipt.getUid());
                                            items.add(index);
                                        }
                                        totalAmount = totalAmount.add(receipt.getAmount());
                                    }
                                }

                                // Recalculates over all pooled products with the receipt's
                                // customer. discount is the new total minus the stored totals; for
                                // example, stored 100.00 and recalculated 85.00 give -15.00.
                                DiscountResult discountResult =
                                        discountCalculator.calculateSimple(items, hangReceipt.getSdkCustomer(), false);
                                BigDecimal discount = discountResult.getTotalAmountWithoutPassDiscount().subtract(totalAmount);

                                // The promotion result is applied across the order's receipts, and
                                // the product returned for item is then persisted.
                                Product updateProduct = HangReceiptManager.applyPromotionToReceipts(hangReceipts, item,
                                        HangReceiptManager.buildPromotionResult(discountResult, items));
                                // For a non-zero quantity, the updated product gets status 2 and
                                // is saved. A deleted product was already removed from the
                                // database above.
                                if (hangItemChangeIndex.getQuantity().compareTo(BigDecimal.ZERO) != 0) {
                                    HangReceiptManager.updateHangProductStatus(hangReceipt, updateProduct, 2);
                                    VallaDorItemDao.getInstance().updateItem(hangReceiptUid, updateProduct);
                                }

                                // Adds the difference to each in-memory area table equal to one of
                                // the receipt's tables and stamps its update time. Receipts
                                // without tables skip this.
                                List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
                                Logger2.debug("tables = " + tables);
                                if (tables != null && tables.size() > 0) {
                                    for (SdkRestaurantTable table : tables) {
                                        for (SdkRestaurantArea restaurantArea : RamStatic.restaurantAreas) {
                                            for (SdkRestaurantTable restaurantTable :
                                                    restaurantArea.getSdkRestaurantTables()) {
                                                if (table.equals(restaurantTable)) {
                                                    restaurantTable.setAmount(restaurantTable.getAmount().add(discount));
                                                    restaurantTable.setUpdatedDatetime(DateUtil.getNowDateTime());
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Stops scanning this receipt after the first matching product, so
                            // each entry updates at most one product per receipt.
                            hasUid = true;
                            break;
                        }
                        // Records the sameId of each matched receipt, so the event carries the
                        // last one.
                        socketReceiptSameId = hangReceipt.getSameId();
                    }
                }
                // Queued empty receipts are removed only after all loops. Table mode marks each
                // one with status 4 and removes it alone with true. Number mode marks only the
                // first, passes the whole list with false and reports just the first uid.
                if (deleteHangReipts.size() > 0) {
                    List<Long> deleteUids = new ArrayList<>(deleteHangReipts.size());
                    if (RamStatic.restaurantAreas.size() > 0) {
                        for (HangReceipt receipt : deleteHangReipts) {
                            receipt.setStatus(4);
                            HangReceiptManager.removeHangReceipts(Collections.singletonList(receipt), true);
                            deleteUids.add(receipt.getUid());
                        }
                    } else {
                        deleteHangReipts.get(0).setStatus(4);
                        HangReceiptManager.removeHangReceipts(deleteHangReipts, false);
                        deleteUids.add(deleteHangReipts.get(0).getUid());
                    }

                    respond.setDeleteReceiptUids(deleteUids);
                }
                // Success needs at least one matched entry. The reply echoes the first entry's
                // ids, and the last receipt changed is uploaded through VallaDorManager with the
                // given tag string.
                if (hasUid) {
                    respond.setVallaDorUid(socketHangItemChanges.get(0).getVallaDorUid());
                    respond.setVallaDorItemUid(socketHangItemChanges.get(0).getVallaDorItemUid());
                    respond.setStatus("success");
                    if (changedReceipt != null) {
                        VallaDorManager.uploadVallaDor(changedReceipt, "HangJob.S_CHANGE_PRODUCT");
                    }
                } else {
                    respond.setMessage(context.getString(StringIds.hang_no_item_error));
                    respond.setStatus("fail");
                }
                writeRespond(respond, outputStream);
                postHangEvent(respond, socketReceiptSameId);
            } else if (type == 6) {
                // Table exchange: both tables are looked up by uid among RamStatic.restaurantAreas
                // and passed to HangReceiptManager.exchangeTables. Result 0 is success; 4 maps to
                // table_exchange_only_null; any other code maps to table_exchange_only_single. The
                // two failure replies are also filled with table-mode data.
                HangTableExchange hangTableExchange = gson.fromJson(dataStr, HangTableExchange.class);
                if (hangTableExchange != null) {
                    SocketHangTableExchange socketHangTableExchange = hangTableExchange.getSocketHangTableExchange();
                    if (socketHangTableExchange != null) {
                        long fromTableUid = socketHangTableExchange.getFromTableUid();
                        long toTableUid = socketHangTableExchange.getToTableUid();

                        respond.setFromTableUid(fromTableUid);
                        respond.setToTableUid(toTableUid);

                        SdkRestaurantTable fromTable = null;
                        SdkRestaurantTable toTable = null;
                        for (SdkRestaurantArea restaurantArea : RamStatic.restaurantAreas) {
                            for (SdkRestaurantTable restaurantTable : restaurantArea.getSdkRestaurantTables()) {
                                if (fromTableUid == restaurantTable.getUid()) {
                                    fromTable = restaurantTable;
                                }
                                if (toTableUid == restaurantTable.getUid()) {
                                    toTable = restaurantTable;
                                }

                                // break exits only the inner table loop. Later areas are still
                                // scanned, and a later table with the same uid would replace the
                                // one already found.
                                if (fromTable != null && toTable != null) {
                                    break;
                                }
                            }
                        }

                        // The source table is checked first, so when both are missing the message
                        // names only the source.
                        if (fromTable == null) {
                            respond.setMessage(context.getString(StringIds.from_table_not_found));
                            respond.setStatus("fail");
                        }else if (toTable == null) {
                            respond.setMessage(context.getString(StringIds.to_table_not_found));
                            respond.setStatus("fail");
                        }else{
                            int result = HangReceiptManager.exchangeTables(fromTable, toTable);
                            Logger2.debug("XXXXXX exchangeTables result = " + result);
                            if (result == 0) {
                                respond.setMessage(context.getString(StringIds.table_exchange_success));
                                respond.setStatus("success");
                            }else if(result == 4){
                                respond.setMessage(context.getString(StringIds.table_exchange_only_null));
                                HangReceiptManager.fillHangRespond(respond, HangJob.VERSIONTYPE_TABLE);
                                respond.setStatus("fail");
                            }else{
                                respond.setMessage(context.getString(StringIds.table_exchange_only_single));
                                HangReceiptManager.fillHangRespond(respond, HangJob.VERSIONTYPE_TABLE);
                                respond.setStatus("fail");
                            }
                        }

                    }
                }
                writeRespond(respond, outputStream);
                postHangEvent(respond, 0);
            }else if(type == 7){
                // Type 7 returns the device name from ClickGuard and always succeeds.
                respond.setDeviceName(ClickGuard.getDeviceName());
                respond.setStatus("success");
                writeRespond(respond, outputStream);
                postHangEvent(respond, 0);
            }else{
                // Any other type is answered with api_type_unkonwn.
                respond.setMessage(context.getString(StringIds.api_type_unkonwn));
                respond.setStatus("fail");
                writeRespond(respond, outputStream);
                postHangEvent(respond, 0);
            }

            return true;
        } catch (JsonSyntaxException e) {
            AppLogger.getInstance().logError("主机挂单操作失败，错误：" + HangSocketClient.dataErrorMsg + ", " + e.getMessage());
        } catch (IOException e) {
            AppLogger.getInstance().logError("主机挂单操作失败，错误：" + HangSocketClient.returnErrorMsg  + ", " + e.getMessage());
        } catch (Exception e) {
            AppLogger.getInstance().logError("主机挂单操作失败，错误：" + HangSocketClient.otherErrorMsg  + ", " + e.getMessage());
            try {
                writeRespond(buildErrorRespond(hangJob), outputStream);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } finally {
            // Each close has its own try, so one failure does not skip the rest. Early returns
            // inside the try also pass through here.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    Logger2.error(e);
                }
            }
        }
        // Reached only after one of the catch blocks has run.
        return false;
    }

    // Check if the ordering will conflict.
    private boolean hasConflict(String dataStr) {
        // Works on a copy filled by addAll, so the session list is only read.
        List<HangReceipt> allHangReceipts = new ArrayList<>();
        if(ListUtil.isNotEmpty(RamStatic.session.hangReceiptList)){
            allHangReceipts.addAll(RamStatic.session.hangReceiptList);
        } else {
            return false;
        }

        // Parses the same string again; serveConnection parses it separately as well.
        HangJob hangJob = gson.fromJson(dataStr, HangJob.class);
        final int type = hangJob.getType();
        if(type == 2) {
            HangTicket hangTicket = gson.fromJson(dataStr,HangTicket.class);
            if(hangTicket.getVersionType() == HangJob.VERSIONTYPE_PAIHAO){
                String newMarkNo = hangTicket.getSdkSocketOrder().getMarkNO();
                // A null mark number skips the check.
                if(newMarkNo != null){
                    for (HangReceipt h : allHangReceipts ) {
                        if(newMarkNo.equals(h.getMarkNO())){
                            return true;
                        }
                    }
                }
            } else {
                long newSameId = hangTicket.getSdkSocketOrder().getSameId();
                // A sameId of 0 is skipped, so it never conflicts.
                if(newSameId != 0){
                    for (HangReceipt h : allHangReceipts ) {
                        if(newSameId == h.getSameId()){
                            return true;
                        }
                    }
                }
            }
        }else if(type == 4) {
            HangItemChange hangItemChange = gson.fromJson(dataStr,HangItemChange.class);
            List<SocketHangItemChange> itemList = hangItemChange.getSocketHangItemChanges();
            for(SocketHangItemChange item:itemList){
                long vallaDorUid = item.getVallaDorUid();
                for (HangReceipt h : allHangReceipts) {
                    if(h.getUid() == vallaDorUid){
                        return true;
                    }
                }
            }
        }else if(type == 5){
            VallaDorDel vallaDorDel = gson.fromJson(dataStr,VallaDorDel.class);
            List<Long> deletedList = vallaDorDel.getDeleteReceiptUids();
            for(Long p:deletedList){
                long hangUid  = p;
                for (HangReceipt h : allHangReceipts) {
                    if(h.getSameId() == hangUid){
                        return true;
                    }
                }
            }
        } else if(type == 6) {
            HangTableExchange hangTableExchange = gson.fromJson(dataStr, HangTableExchange.class);
            if (hangTableExchange != null) {
                SocketHangTableExchange socketHangTableExchange = hangTableExchange.getSocketHangTableExchange();
                if (socketHangTableExchange != null) {
                    long fromTableUid = socketHangTableExchange.getFromTableUid();
                    long toTableUid = socketHangTableExchange.getToTableUid();

                    for (HangReceipt h : allHangReceipts) {
                        // Any listed receipt sitting on either table blocks the exchange.
                        for(SdkRestaurantTable t : h.getSdkRestaurantTables()){
                            long tUid = t.getUid();
                            if(tUid == fromTableUid || tUid == toTableUid){
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Mirrors a reply onto a HangEvent posted on the BusProvider bus. Result is 112233 for
     * "success" and 112255 otherwise. Receipt and item uids are copied only for types 3 and 4, and
     * deleted ids only for type 5; table uids and markNO are always copied. socketReceiptSameId
     * comes from the caller, 0 when none applies.
     */
    private void postHangEvent(SocketHangReceiptRespond respond, long socketReceiptSameId) {
        int type = respond.getType();
        int result = respond.getStatus().equals("success")?112233:112255;
        HangEvent hangEvent = new HangEvent();
        hangEvent.setType(type);
        hangEvent.setResult(result);
        hangEvent.setVersionType(respond.getVersionType());
        hangEvent.setMsg(respond.getMessage());
        hangEvent.setMarkNO(respond.getMarkNO());
        hangEvent.setFromTableUid(respond.getFromTableUid());
        hangEvent.setToTableUid(respond.getToTableUid());
        if(type == 3 || type == 4){
            hangEvent.setVallaDorUid(respond.getVallaDorUid());
            hangEvent.setVallaDorItemUid(respond.getVallaDorItemUid());
        }else if (type == 5) {
            List<Long> deletedList = respond.getDeleteReceiptUids();
            hangEvent.setDeleteReceiptUids(deletedList);
        }
        hangEvent.setSameId(socketReceiptSameId);
        BusProvider.getInstance().post(hangEvent);
    }

    // 回写返回的消息
    private void writeRespond(final SocketHangReceiptRespond respond, DataOutputStream outputStream) throws Exception {
        String respondStr = gson.toJson(respond);
        Logger2.debug("respondStr = " + respondStr);
        byte[] data = respondStr.getBytes("UTF-8");

        outputStream.write(ByteUtil.intToBytes(data.length));
        outputStream.write(data);
        outputStream.flush();
        if(respond.getStatus().equals("fail")){
            AppLogger.getInstance().logMessage("主机挂单操作失败，返回:" + respondStr);
        }
    }

    @Override
    public void run() {
        while (running) {
            serveConnection();
        }
    }

    @Override
    public void start() {
        // Reset so a server stopped earlier can be started again.
        running = true;
        final String portStr = AppSettings.getServerPortInfo();
        // An empty port setting falls back to 9315. A non-numeric value makes parseInt throw
        // NumberFormatException, which is not caught here.
        if (!portStr.equals("")) {
            this.port = Integer.parseInt(portStr);
        } else {
            this.port = 9315;
        }
        try {
            // If binding fails, for example because the port is already in use, the error is only
            // logged and no thread is started.
            serverSocket = new ServerSocket(this.port);
            new Thread(this).start();
        } catch (IOException e) {
            Logger2.error(e);
        }
    }

    @Override
    public void stop() {
        // The flag is cleared first and the socket closed second; the close makes the blocked
        // accept throw, serveConnection returns, and run then sees false and exits.
        this.running = false;
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * Static, so the values cached by the constructor are shared by every instance; accountError
     * is the message validateTicket sends on an account mismatch.
     */
    public static String hostPhoneError;
    public static String accountError;

}
