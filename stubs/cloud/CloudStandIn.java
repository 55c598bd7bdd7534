package cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the cloud back office (the real one cannot be had here): a small HTTP server on the
 * loopback address that keeps one store's data, seeded from stubs/cloud/store.json, and answers the
 * calls the app's jobs make by doing the work on that data. Every answer is the app's envelope
 * {status, messages, errorCode, result | data}. Sign-in checks the data-signature the app makes
 * (MD5 of the body and the account password); token-signed calls are checked against the tokens it
 * issued, and answered from the data of the store the token was signed in to (an account registered
 * here gets a store of its own, holding only its user and options rows). Paid services (VIP types, renewals) are
 * never granted. Paths it does not know get 404.
 *
 * In a test: {@code CloudStandIn cloud = CloudStandIn.start();} then point the app's dispatch
 * setting at it ({@code ApiConfig.dispatchUrl = cloud.url();}), or, behind the login,
 * {@code CloudSession.signedIn()} (src/test/java/cloud). From a shell:
 * {@code java cloud.CloudStandIn [port] [data file]}.
 */
public class CloudStandIn {
    public static final String DATA_FILE = "stubs/cloud/store.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    /** the data of the store a call is for: the seeded store's, but a registered account's own while its call is answered */
    private JsonObject data;
    /** account -> its store's data: the seeded store, and each store registered here */
    private final Map<String, JsonObject> stores = new LinkedHashMap<>();
    /** refresh token -> the store its sign-in was for (the seeded store when absent) */
    private final Map<String, JsonObject> storeOfRefresh = new HashMap<>();
    /** access token -> refresh token, and the refresh tokens issued */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Set<String> refreshTokens = new LinkedHashSet<>();
    /** paths called, in order (for a test to read) */
    public final List<String> calls = new ArrayList<>();
    private long nextUid = System.currentTimeMillis();

    private CloudStandIn(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
        stores.put(account(), data);
    }

    /** Starts on a free loopback port with the data file of the project. */
    public static CloudStandIn start() throws IOException {
        return start(0, new File(DATA_FILE));
    }

    public static CloudStandIn start(int port, File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final CloudStandIn cloud = new CloudStandIn(server, data);
        server.createContext("/", exchange -> cloud.handle(exchange));
        server.start();
        return cloud;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        CloudStandIn cloud = start(port, new File(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("Cloud stand-in at " + cloud.url() + " (the app's dispatch URL)");
        System.out.println("Store account: " + cloud.account() + " / password: " + cloud.password());
        for (JsonElement c : cloud.table("SyncCashier")) {
            JsonObject cashier = c.getAsJsonObject();
            System.out.println("Cashier: " + str(cashier, "jobNumber") + " / password: " + str(cashier, "password") + " (" + str(cashier, "name") + ")");
        }
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public String account() {
        return data.get("account").getAsString();
    }

    public String password() {
        return data.get("password").getAsString();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Gives the store a paid service of a VIP type number for a year from now (only a test's own
     * call does this; the data file grants none). The app learns it through the sync (SyncVipUser).
     */
    public synchronized void grantService(int vipTypeNumber) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonObject vip = new JsonObject();
        vip.addProperty("userId", data.get("userId").getAsInt());
        vip.addProperty("vipTypeNumber", vipTypeNumber);
        vip.addProperty("startDatetime", f.format(new Date(System.currentTimeMillis() - 3600_000L)));
        vip.addProperty("endDatetime", f.format(new Date(System.currentTimeMillis() + 365L * 24 * 3600_000L)));
        table("SyncVipUser").add(vip);
    }

    /** Issues a token pair as sign-in does: {accessToken, refreshToken}. */
    public synchronized String[] issueToken() {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, refresh);
        refreshTokens.add(refresh);
        return new String[]{access, refresh};
    }

    /** The rows of one synced table (entity name as the app's sync asks for it). */
    public synchronized JsonArray table(String entity) {
        JsonObject tables = data.getAsJsonObject("tables");
        if (!tables.has(entity)) {
            tables.add(entity, new JsonArray());
        }
        return tables.getAsJsonArray(entity);
    }

    /** Records kept by the jobs (tickets, handovers ...), by kind. */
    public synchronized JsonArray records(String kind) {
        if (!data.has(kind)) {
            data.add(kind, new JsonArray());
        }
        return data.getAsJsonArray(kind);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange exchange) throws IOException {
        // a path sent with a doubled slash ("//speechsynthesis/...") reads to URI as a host and a path: joined again
        String authority = exchange.getRequestURI().getRawAuthority();
        String path = authority == null ? exchange.getRequestURI().getPath().substring(1) : authority + exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        byte[] raw = readAll(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        JsonObject reply;
        try {
            synchronized (this) {
                JsonObject seeded = data;
                try {
                    calls.add(path);
                    reply = answer(path, query, body, exchange);
                } finally {
                    data = seeded;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error("stand-in: " + e, null);
        }
        if (reply == null) {
            System.out.println("cloud stand-in: no such endpoint " + path);
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- endpoints

    private JsonObject answer(String path, String query, String body, HttpExchange exchange) {
        String p = path.toLowerCase();
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        JsonObject req = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String signature = exchange.getRequestHeaders().getFirst("data-signature");
        String tokenSignature = exchange.getRequestHeaders().getFirst("data-token-signature");
        String timestamp = exchange.getRequestHeaders().getFirst("time-stamp");

        // calls made before a token exists
        switch (p) {
            case "valririo-dispatch/dispatch/queryareadomainconfig.do":
                return dispatch(query);
            case "auth/user/signin":
                return signIn(req, body, signature);
            case "user/add":
                return register(req, body, signature);
            case "auth/user/update/info":
                return updateRegisteredUser(req, body, signature);
            case "pos-api2/posclient/querydemoaccount":
                return ok(demoAccounts());
            case "auth/user/refreshaccesstoken":
                return refresh(body, timestamp, tokenSignature);
            case "pos/v1/log/sendfile":
                return logFile(body);
            case "zdwlapi/logapi/uploadlog":
                // the app's own logs, sent unsigned as a JSON array, kept as sent
                for (JsonElement log : JsonParser.parseString(body).getAsJsonArray()) {
                    records("sdkLogs").add(log);
                }
                return ok(null);
            case "pushnotification/v1/notify/queryhistorystockflow":
                return historyStockFlows(req, body, signature);
            case "version/get":
                return ok(versionOf(req));
            case "pos/v1/version/querylatestuserupdateversion":
                return latestUserUpdate(req, body, signature);
            case "cashier/sendquicksigninvalidatecode":
                return sendQuickSignInCode(req);
            case "cashier/quicksignin":
                return quickSignIn(req, body, signature);
        }
        String accessToken = tokenSignature == null ? null : tokenOf(body, timestamp, tokenSignature);
        if (accessToken == null) {
            return error("request verification failed", 1032);
        }
        // the call is answered from the data of the store its token was signed in to
        data = storeOfRefresh.getOrDefault(accessTokens.get(accessToken), data);
        JsonObject groupBuy = groupBuy(p, req);
        if (groupBuy != null) {
            return groupBuy;
        }
        switch (p) {
            case "pos/v1/sync/sync":
                return sync(req);
            case "system/querysystemtime": {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                JsonObject r = ok(null);
                r.addProperty("systeTime", f.format(new Date()));
                return r;
            }
            case "auth/user/get/info": {
                JsonObject r = ok(null);
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("user").entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
                return r;
            }
            case "pos/v1/store/getbelongerinfo":
            case "pos/v1/store/getagentuser":
                // the store was sold directly: no dealer or agent behind it
                return error("the store has no dealer", null);
            case "pos/v1/user/querystorewebsizefulldomain": {
                JsonObject d = new JsonObject();
                d.addProperty("domain", url());
                return okData(d);
            }
            case "pos/v1/user/ischildstore":
                return okData(new JsonPrimitive(data.has("childStore") ? data.get("childStore").getAsInt() : 0));
            case "pos/v1/promotioncouponalliance/querycommisiondistributedinfo":
                return okData(records("allianceCommissions"));
            case "auth/pad/cashier/signin":
                return cashierSignIn(req);
            case "zdwlapi/client/location/modify/currency":
                data.add("currency", req);
                return ok(null);
            case "pos/v1/customer/getallowauthmuticode":
                // the customer-code kinds allowed for scanning several codes
                return ok(records("allowAuthMutiCodes"));
            case "pos/v1/notification/querynotifications":
                return notices(req);
            case "pos/v1/message/messagenotifylist":
                return ok(records("messageNotifies"));
            case "pos/v1/customer/querybirthdaycustomers":
                return birthdayCustomers(req);
            case "pos/v1/customer/querycustomerpage":
                return ok(customerPage(customersMatching(str(req, "number"), false), req));
            case "pos/v1/customer/querycustomerpagebyequalscondition":
                return ok(customerPage(customersMatching(str(req, "number"), true), req));
            case "pos/v1/customer/querycustomerbyuid": {
                JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customrUid"));
                return row == null ? error("customer does not exist", null) : ok(customerOut(row));
            }
            case "auth/pad/customer/add":
                return addCustomer(req.getAsJsonObject("sdkCustomer"));
            case "pos/v1/customer/updatecustomer":
                return updateCustomer(req);
            case "auth/pad/customer/recharge":
                return recharge(req);
            case "pos/v1/customer/reporttheloss": {
                JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
                if (row == null) {
                    return error("customer does not exist", null);
                }
                row.addProperty("isLoss", 1);
                records("lossReports").add(req);
                return ok(null);
            }
            case "pos/v1/passproduct/buypassproduct":
                return buyPassProduct(req);
            case "pos/v1/customerprivilegecard/activateprivilegecard":
                return activatePrivilegeCard(req);
            case "pos/v1/customer/delpet":
                return deletePet(req.getAsJsonObject("petInfo"));
            case "pos/v1/pet/addcustompettype":
                return addCustomPetType(req);
            case "pos/v1/productdeposit/adddeposit":
            case "pos/v1/productdeposit/takedepositsupportfromchainstore":
                return moveDeposits(req, p.contains("take"));
            case "pos/v1/productdeposit/qureydeposithistory":
                return ok(memberRows("depositHistory", req));
            case "pos/v1/passproduct/querycardavailabletimes":
                return ok(memberRows("passProducts", req));
            case "pos/v1/passproduct/extendcustomerpassproductexpiredate":
                return extendPassProduct(req);
            case "pos/v1/customer/querycustomerrechargelogdetails":
                return rechargeLogs(req);
            case "pos/v1/customer/rechargerefundvalidate":
            case "pos/v1/customer/rechargerefund":
                return rechargeRefund(req.getAsJsonObject("refundDto"), p.endsWith("validate"));
            case "pos/v1/customer/cancelthereportofloss":
                return setMemberField(req, "isLoss", new JsonPrimitive(0));
            case "auth/pad/customer/card2card/recharge":
                return cardToCard(req);
            case "coupon-service/coupon/customer/cardtocardtransfercoupon":
                return couponsCardToCard(req);
            case "pos/v1/passproduct/deletecustomerpassproduct":
                return deletePassProduct(req);
            case "pos/v1/customer/querycustomerprivilegecards":
                return ok(memberRows("privilegeCards", req));
            case "pos/v1/promotioncoupon/querycustomercouponcode ":
            case "pos/v1/promotioncoupon/querycustomercouponcode":
                return ok(memberRows("customerCoupons", req));
            case "pos/v1/productdeposit/querycustomerdeposit":
                return ok(memberRows("productDeposits", req));
            case "pos/v1/customer/calculatesuggestionrefundbalance":
                return suggestionRefundBalance(req);
            case "pos/v1/customer/queryattachedinfo":
                return attachedInfo(req);
            case "pos/v1/appointment/addappomient":
                return saveAppointment(req.getAsJsonObject("appointment"), true);
            case "pos/v1/appointment/updateappointment":
                return saveAppointment(req.getAsJsonObject("appointment"), false);
            case "pos/v1/appointment/queryappointment":
                return okData(appointmentsWhere(req.getAsJsonObject("condition"), null));
            case "pos/v1/appointment/countbydate":
                return appointmentCounts(str(req, "startTime"), str(req, "endTime"));
            case "pos/v1/appointment/delappointment":
            case "pos/v1/appointment/completeappointment":
                return appointmentStep(req.getAsJsonObject("condition"), p.endsWith("completeappointment"));
            case "pos/v1/appointment/queryappointmentbypage":
                return appointmentPage(req);
            case "pos/v1/appointment/countuncompleteappointmentbyareanumber":
                return petHouseCounts();
            case "pos/v1/appointment/queryuncompleteappointmentbyareanumber":
                return okData(appointmentsWhere(null, str(req, "areaNumber")));
            case "pos/v1/prepaidcard/queryprepaidcard": {
                // the sale screen reads the card from data, the member's card-to-balance screen from result
                JsonObject card = find(records("prepaidCards"), "cardNumber", str(req, "number"));
                JsonObject r = card == null ? error("prepaid card " + str(req, "number") + " does not exist", null) : okData(card);
                r.add("result", card);
                return r;
            }
            case "pos/v1/prepaidcard/transfercardbalancetocustomer":
                return cardBalanceToMember(req);
            case "pos/v1/prepaidcard/batchactivatecard":
                return activateCards(req);
            case "auth/promotioncoupon/querycouponsbyrange":
                return couponCodesInRange(req);
            case "pos/v1/hangorder/cancelhangorder":
                return cancelHangOrder(req.getAsJsonObject("operateDto"));
            case "pos/v1/customer/queryusepromotionruledisctounttimes":
                return promotionRuleUses(req);
            case "auth/promotioncoupon/validate":
                return validateCoupon(str(req, "code"));
            case "auth/promotioncoupon/batchvalidate":
                return validateCoupons(req.getAsJsonArray("codes"));
            case "auth/promotioncouponcode/use":
                return useCoupon(req);
            case "pos/v1/customer/sendconsumesmsvalidatecode":
                return sendConsumeCode(req);
            case "pos/v1/customer/checkconsumesmsvalidatecode":
                return checkConsumeCode(req);
            case "pos/v1/ticket/addticketext":
                records("ticketExts").add(req.get("ticketExt"));
                return ok(null);
            case "pos/v1/ticket/addoperatelogs":
                for (JsonElement log : req.getAsJsonArray("operateLogs")) {
                    records("operateLogs").add(log);
                }
                return ok(null);
            case "auth/promotioncoupon/batchactivepromotioncouponcode":
                return sellCouponCodes(req.getAsJsonObject("batchActivePromotionCouponCodeDto"));
            case "pos/v1/customer/addpet":
            case "pos/v1/customer/updatepet":
                return saveMemberRow("customerPets", req.getAsJsonObject("petInfo"), p.endsWith("addpet"));
            case "pos/v1/customerbaby/addbabyinfo":
            case "pos/v1/customerbaby/updatebabyinfo":
                return saveMemberRow("customerBabies", req.getAsJsonObject("babyInfo"), p.endsWith("addbabyinfo"));
            case "pos/v1/customerbaby/pastetags": {
                JsonObject baby = find(memberList("customerBabies"), "uid", str(req, "customerBabyUid"));
                if (baby == null) {
                    return error("baby does not exist", null);
                }
                baby.add("tagUids", req.get("tagUids"));
                return ok(null);
            }
            case "pos/v1/customercamera/querycustomercameras":
                return ok(memberCameras(str(req, "customerUid"), null));
            case "pos/v1/customercamera/coversave":
                return find(table("SyncCustomer"), "uid", str(req, "customerUid")) == null ? error("customer does not exist", null)
                        : ok(memberCameras(str(req, "customerUid"), req.getAsJsonArray("cameraSettings")));
            case "auth/customercategories/get":
                return ok(table("SyncCustomercategory"));
            case "pos/v1/customer/updatecustomerpassword":
                return setMemberField(req, "password", req.get("customerPassword"));
            case "pos/v1/customer/pastetags":
                return pasteTags(req);
            case "auth/pad/customer/pointexchange":
                return pointExchange(req);
            case "auth/customer/payupgradecategory":
                return payUpgrade(req.getAsJsonObject("payUpGradeCategoryDto"));
            case "pos/v1/customer/buygiftpackage":
                return buyGiftPackages(req.getAsJsonObject("giftPackageSellInfo"));
            case "pos/v1/shoppingcard/querycustomershoppingcards":
                return ok(memberRows("sdkShoppingCards", req));
            case "auth/pad/customer/recharge/validate": {
                // a recharge must name a member and a positive amount
                if (find(table("SyncCustomer"), "uid", str(req, "customerUid")) == null) {
                    return error("customer does not exist", null);
                }
                return num(req, "rechargeMoney").signum() > 0 ? ok(null) : error("recharge money must be positive", null);
            }
            case "pos/v1/ticket/add":
                return addTickets(req);
            case "pos/v1/ticket/querycustomerhistorytickets":
                return historyTickets(req);
            case "pos/v1/ticket/queryticketdetails": {
                JsonObject ticket = req.has("ticketSn") && !req.get("ticketSn").isJsonNull()
                        ? find(records("tickets"), "sn", str(req, "ticketSn")) : find(records("tickets"), "uid", str(req, "ticketUid"));
                return ticket == null ? error("ticket does not exist", null) : ok(ticket);
            }
            case "pos/v1/ticket/queryrefunticketsbysellticket": {
                JsonArray refunds = new JsonArray();
                // the refunds of that sale (a sale uploaded from the till carries its own uid there)
                for (JsonElement e : records("tickets")) {
                    int refund = e.getAsJsonObject().has("refund") ? e.getAsJsonObject().get("refund").getAsInt() : 0;
                    if (str(req, "ticketUid").equals(str(e.getAsJsonObject(), "sellTicketUid")) && (refund == 1 || refund == 3)) {
                        refunds.add(e);
                    }
                }
                JsonObject r = new JsonObject();
                r.add("refundTickets", refunds);
                return ok(r);
            }
            case "auth/tickets/reverse/v2":
                return reverseTickets(req);
            case "couponuniversal/valid":
                return ticketCouponsReturnable(req);
            case "official/oversea/isoversea":
                return overseasPayment();
            case "auth/pad/products/insertorupdate":
                return saveProducts(req.getAsJsonArray("sdkProducts"));
            case "auth/pad/productguess/get":
                return guessProduct(str(req, "barcode"));
            case "pos/v1/product/adjustproductprice": {
                for (JsonElement e : req.getAsJsonObject("ticket").getAsJsonArray("items")) {
                    JsonObject product = find(table("SyncProduct"), "uid", str(e.getAsJsonObject(), "productUid"));
                    if (product != null) {
                        product.add("sellPrice", e.getAsJsonObject().get("sellPrice"));
                    }
                }
                return ok(null);
            }
            case "auth/pad/products/get/stock": {
                // stock of every product, paged by position from limitStartId
                int start = req.has("limitStartId") ? req.get("limitStartId").getAsInt() : 0;
                int size = req.has("limitSize") ? req.get("limitSize").getAsInt() : Integer.MAX_VALUE;
                JsonArray stocks = new JsonArray();
                JsonArray products = table("SyncProduct");
                for (int i = start; i < products.size() && i - start < size; i++) {
                    JsonObject stock = new JsonObject();
                    stock.addProperty("id", i + 1);
                    stock.add("productUid", products.get(i).getAsJsonObject().get("uid"));
                    stock.add("stock", products.get(i).getAsJsonObject().get("stock"));
                    stocks.add(stock);
                }
                return ok(stocks);
            }
            case "pos/v1/product/querystockbyproductuids": {
                // the stock of each asked product the store has (ProductStock); uids it does not have are left out
                JsonArray stocks = new JsonArray();
                for (JsonElement uid : req.getAsJsonArray("productUids")) {
                    JsonObject product = find(table("SyncProduct"), "uid", uid.getAsString());
                    if (product != null) {
                        JsonObject stock = new JsonObject();
                        stock.add("productUid", product.get("uid"));
                        stock.add("stock", product.get("stock"));
                        stocks.add(stock);
                    }
                }
                return ok(stocks);
            }
            case "auth/pad/stockflows/in":
                return stockFlowIn(req);
            case "auth/suppliers/get":
                return ok(table("SyncSupplier"));
            case "pos/v1/productsync/querybyproductuids":
                return productsByUids(req);
            case "pos/v1/product/querybyuids": {
                // the named products' rows (SdkProduct), as a stock reload fetches those the till lacks
                JsonArray products = new JsonArray();
                for (JsonElement uid : req.getAsJsonArray("uidList")) {
                    JsonObject product = find(table("SyncProduct"), "uid", uid.getAsString());
                    if (product != null) {
                        products.add(product);
                    }
                }
                return ok(products);
            }
            case "pos/v1/product/querystockinbrotherstore":
                return siblingStock(str(req, "productUid"));
            case "auth/pad/stocktaking/add":
                return stocktaking(req.getAsJsonObject("sdkStockTaking"));
            case "pos/v1/user/querytransferstore":
                return transferStores();
            case "pos/v1/product/querybuyprice":
            case "pos/v1/product/queryoutprice":
                return flowPrices(req.getAsJsonArray("productUids"));
            case "pos/v1/product/unpackmanually":
                return unpack(req.getAsJsonObject("unpackDto"));
            case "pos/v1/product/packproduct":
                return pack(req);
            case "pos/v1/product/queryproductcolorsizebasebyname":
                // none (no result) when the store has no colour (type 1) or size (type 2) of that name
                return ok(colorSizeBase(str(req, "name"), str(req, "type")));
            case "pos/v1/product/addproductcolorsizebasebyname":
                return addColorSizeBase(str(req, "name"), str(req, "type"));
            case "pos/v1/product/queryproductpricescheduledetails":
                return priceSchedules(str(req, "startExecutionTime"), str(req, "endExecutionTime"), req.get("currentPage").getAsInt(), req.get("pageSize").getAsInt());
            case "pos/v1/productseparate/queryproductseparatelogs":
                return separationLogs(str(req, "startTime"), str(req, "endTime"));
            case "pos/v1/discardinventory/querydiscardinventorypage":
                return discardPage(req.get("curPage").getAsInt(), req.get("pageSize").getAsInt());
            case "pos/v1/stockflow/stockflowreturn":
                return stockFlowReturn(req);
            case "pos/v1/stockflow/querystockflowbysyncuid": {
                JsonObject transfer = find(stock().getAsJsonArray("transfers"), "uid", str(req, "syncUid"));
                JsonObject flow = new JsonObject();
                flow.add("syncUid", req.get("syncUid"));
                flow.add("confirmed", transfer == null ? new JsonPrimitive(0) : transfer.get("confirmed"));
                return ok(flow);
            }
            case "pos/v1/stockflow/querystockflowbysyncuids": {
                // the state of each asked flow the store has (stock.transfers); uids it does not have are left out
                JsonArray flows = new JsonArray();
                for (JsonElement uid : req.getAsJsonArray("syncUids")) {
                    JsonObject transfer = find(stock().getAsJsonArray("transfers"), "uid", uid.getAsString());
                    if (transfer != null) {
                        JsonObject flow = new JsonObject();
                        flow.add("syncUid", transfer.get("uid"));
                        flow.add("confirmed", transfer.get("confirmed"));
                        flows.add(flow);
                    }
                }
                return ok(flows);
            }
            case "auth/pad/sync/update/confirmed":
                return confirmTransfer(req);
            case "pos/v1/discardinventory/add":
                return discard(req);
            case "pos/v1/product/queryproduceconfig":
                return ok(stock().getAsJsonArray("semiFinishedProducts"));
            case "pos/v1/product/producewithoutformula":
                return produce(req.getAsJsonArray("produceItems"));
            case "pos/v1/productseparate/seperateproduct":
                return separate(req.getAsJsonObject("dto"));
            case "pos/v1/log/querytagweighlogs":
                return tagWeighLogs(str(req, "startTime"), str(req, "endTime"));
            case "pos/v1/log/updatetagweighlogs":
                return updateTagWeighLogs(req.getAsJsonArray("tagWeighLogs"));
            case "pos/v1/product/queryproductsnvos":
                return productSns(req.getAsJsonArray("productSns"));
            case "auth/productrequest/add":
                // a purchase request to the head office, kept until it delivers
                records("productRequests").add(req);
                return ok(null);
            case "auth/mobile/shop/product/sale/summary/get":
                return saleSummary(req);
            case "auth/mobile/shop/dailycashiersummaries/get":
                return cashierSummary(req);
            case "auth/mobile/shop/dailycashiersummaries/add":
                records("dailySummaries").add(req);
                return ok(null);
            case "pos/v1/unifiedpayment/clientscanpos":
                return payCodes(req);
            case "pos/v1/unifiedpayment/waitforuserpaying":
                return waitForPaying(str(req, "localOrderNo"));
            case "pos/v1/unifiedpayment/cancel":
                return cancelPaying(str(req, "paymentId"));
            case "pos/v1/payment/payonline":
                return payOnline(req);
            case "pos/v1/qrcodepayment/generate":
                // the till's code for the customer to scan: an order like the self-service terminal's, kept by ticket
                req.add("paymentId", req.get("ticketUid"));
                return payCodes(req);
            case "pos/v1/qrcodepayment/waitforuserpaying":
                return waitForPaying(str(req, "localOrderNo"));
            case "pos/v1_02/storesso/oauthtoken": {
                // a one-time token for the web back office, for a cashier whose job number and password match
                JsonObject cashier = find(table("SyncCashier"), "jobNumber", str(req, "cashierJobNumber"));
                if (cashier == null || !String.valueOf(str(req, "cashierPassword")).equals(str(cashier, "password"))) {
                    return error("wrong job number or password", null);
                }
                return ok(new JsonPrimitive(UUID.randomUUID().toString().replace("-", "")));
            }
            case "kds/getstoreproductcategory":
                return ok(kdsCategories(0));
            case "kds/getstoreproduct":
                return ok(kdsProducts(str(req, "categoryUid")));
            case "pos/v1/user/querystorewebsite":
                return okData(storeWebSite());
            case "pos/v1/user/updatestorewebsitestatus":
                return updateStoreWebSite(num(req, "status").intValue());
            case "orderservice/ordershipping":
                return shipWebOrder(str(req, "orderNo"));
            case "orderservice/mealcompletebycode":
                return mealCompleteByCode(str(req, "code"));
            case "pos/v1/logisticsorder/querycancelreasons":
                return ok(logisticsCancelReasons());
            case "pos/v1/logisticsorder/cancellogisticsorder":
                return cancelLogisticsOrder(req);
            case "kds/getprocessproduct":
                return ok(processProducts());
            case "kds/getprocesscategory":
                return ok(food().get("processCategories"));
            case "pos/v1/hostextension/registerextension":
                return registerExtension(req);
            case "kds/getordernotequickphrases":
                return ok(food().getAsJsonArray("quickPhrases"));
            case "pos/v1/product/estimateproductstock":
                return estimateStock(req.getAsJsonObject("estimateProductDto"));
            case "pos/v1/product/updatecatesellstatetonormal":
                for (JsonElement uid : req.getAsJsonArray("productUids")) {
                    JsonObject product = find(table("SyncProduct"), "uid", uid.getAsString());
                    if (product != null) {
                        product.addProperty("sellState", 0);
                    }
                }
                return ok(null);
            case "kds/registersellcleardetail":
                records("sellClearDetails").add(req);
                return ok(null);
            case "kds/registerprocessoptdetail":
                return registerOptDetails(req.getAsJsonArray("optDetailList"));
            case "orderservice/queryproductorderinfoforclient": {
                JsonObject order = webOrder(str(req, "orderNo"));
                return order == null ? error("order " + str(req, "orderNo") + " does not exist", null) : ok(order);
            }
            case "pos/v1_02/order/neworderreceived":
                return webOrderStep(str(req, "orderNo"), 0, 1);
            case "orderservice/orderreceived":
                return webOrderStep(str(req, "orderNo"), 1, toDeliver(str(req, "orderNo")) ? 8 : 2);
            case "orderservice/ordercomplete":
                return webOrderStep(str(req, "orderNo"), 2, 4);
            case "pos/v1/productorder/notifypickup":
                return notifyPickUp(req.getAsJsonArray("productOrderIds"));
            case "pos/v1/productorder/agreerefundrequeststate":
                return answerRefundRequest(str(req, "refundRequestUid"), 1);
            case "pos/v1/productorder/disagreerefundrequeststate":
                return answerRefundRequest(str(req, "refundRequestUid"), 2);
            case "pos/v1/logisticsorder/addbyproductorder":
                return addLogisticsOrder(req);
            case "pos/v1/logisticsorder/queryorderdetail": {
                JsonObject logistics = find(kds().getAsJsonArray("logisticsOrders"), "uid", str(req, "logisticsOrderUid"));
                if (logistics == null) {
                    return error("logistics order " + str(req, "logisticsOrderUid") + " does not exist", null);
                }
                JsonObject detail = new JsonObject(), info = new JsonObject();
                detail.add("status", logistics.get("status"));
                info.add("currentStatus", logistics.get("status"));
                info.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                JsonArray infos = new JsonArray();
                infos.add(info);
                detail.add("distributionInfos", infos);
                return ok(detail);
            }
            case "pos/v1/kdsqueuingnumber/add":
                return addQueuingNumber(req.getAsJsonObject("kdsQueuingNumber"));
            case "pos/v1/kdsqueuingnumber/updatestatus": {
                JsonObject number = find(kds().getAsJsonArray("queuingNumbers"), "uid", str(req, "kdsQueuingNumberUid"));
                if (number == null) {
                    return error("queuing number " + str(req, "kdsQueuingNumberUid") + " does not exist", null);
                }
                number.add("status", req.get("status"));
                return ok(null);
            }
            case "pos/v1/kdsqueuingnumber/delete":
                for (JsonElement uid : req.getAsJsonArray("kdsQueuingNumberUids")) {
                    kds().getAsJsonArray("queuingNumbers").remove(find(kds().getAsJsonArray("queuingNumbers"), "uid", uid.getAsString()));
                }
                return ok(null);
            case "pos/v1/productorder/completeorder": {
                // the order is picked up: marked as verified (kdsState 15)
                JsonObject order = webOrder(str(req, "orderNo"));
                if (order == null || order.getAsJsonObject("productOrder").get("state").getAsInt() != 4) {
                    return error("order " + str(req, "orderNo") + " cannot be completed", null);
                }
                order.getAsJsonObject("productOrder").addProperty("kdsState", 15);
                return ok(null);
            }
            case "pos/v1/productorder/queryuncompleteordersincludecancelorder":
                return unCompleteOrders();
            case "auth/pad/cashier/handover":
                records("handovers").add(req);
                return ok(null);
            case "pos/v1/incomeexpenses/addrecord":
                return addIncomeExpense(req);
            case "pos/v1/user/queryvipuser":
                return vipUser(str(req, "vipTypeNumber"));
            case "pos/v1/ticket/queryneedremindtickets":
            case "pos/v1/cycleproduct/queryneedreminditems":
                return dueAgain(req, p.endsWith("tickets"));
            case "pos/v1/customer/querylunarbirthdaycustomers":
                return lunarBirthdayCustomers(req);
            case "pos/v1/hangorder/addhangorder":
                return addHangOrder(req.getAsJsonObject("vallaDor"));
            case "pos/v1/user/queryviptypeterminaldevicebinding":
            case "pos/v1/user/queryalluserviptypeterminaldevicebindings":
                return okData(vipBindings());
            case "pos/v1/user/bindviptypeterminaldevice":
                return bindVipTerminal(str(req, "vipType"));
            case "pos/v1/sync/getsyncpollinitdata": {
                JsonObject init = new JsonObject();
                init.addProperty("maxSizeOfQuerySyncByEntityKeys", 10);
                init.addProperty("postBackKey", "0");
                return ok(init);
            }
            case "pos/v1/sync/querysyncentitykeys":
                return pushedSyncKeys(str(req, "postBackKey"));
            case "pos/v1/sync/querysyncbyentitykeys":
            case "pos/v1/sync/addsyncconfirmed":
                return pushedSyncs(req.getAsJsonArray("entityKeys"), p.endsWith("confirmed"));
            case "pos/v1/terminaldevice/addstatereportlog": {
                JsonObject report = new JsonObject();
                report.add("stateReports", req.get("logs"));
                records("sys").add(report);
                return ok(null);
            }
            case "pos/v1/userconfig/save": {
                JsonObject config = new JsonObject();
                config.add("configTypeNumber", req.get("configTypeNumber"));
                config.add("configValue", req.get("configValue"));
                records("userConfigs").add(config);
                return ok(null);
            }
            case "pos/v1/user/savedevicesnandname": {
                JsonObject device = new JsonObject();
                device.add("deviceSn", req.get("deviceSn"));
                device.add("deviceName", req.get("deviceName"));
                records("devices").add(device);
                return ok(null);
            }
            case "pos/v1/user/queryvipuserfortype5100":
                return vipUser("5100");
            case "speechsynthesis/voice/get": {
                // the text spoken, as a short plain tone made here
                JsonObject speech = new JsonObject();
                speech.addProperty("txt", str(req, "txt"));
                speech.addProperty("voice", java.util.Base64.getEncoder().encodeToString(tone()));
                return ok(speech);
            }
        }
        return null;
    }

    /** A short plain sound: 0.2 s of a 440 Hz tone, 8 kHz 16-bit mono PCM in a WAV file. */
    private static byte[] tone() {
        int samples = 1600;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.array();
    }

    /** Members whose number or phone is the keyword (exact), or whose number, name or phone holds it. */
    private List<JsonObject> customersMatching(String keyword, boolean exact) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("SyncCustomer")) {
            JsonObject row = e.getAsJsonObject();
            boolean hit = false;
            for (String field : exact ? new String[]{"number", "tel"} : new String[]{"number", "name", "tel"}) {
                String v = str(row, field);
                if (v != null && keyword != null && (exact ? v.equals(keyword) : v.toLowerCase().contains(keyword.toLowerCase()))) {
                    hit = true;
                }
            }
            if (hit && row.get("enable").getAsInt() == 1) {
                found.add(customerOut(row));
            }
        }
        return found;
    }

    /** A new member; its number must not be taken. */
    private JsonObject addCustomer(JsonObject customer) {
        String number = customer == null ? null : str(customer, "number");
        if (number == null || number.isEmpty()) {
            return error("member number missing", null);
        }
        if (find(table("SyncCustomer"), "number", number) != null) {
            return error("member number " + number + " is taken", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", customer.has("uid") && customer.get("uid").getAsLong() != 0 ? customer.get("uid").getAsLong() : newUid());
        for (String field : new String[]{"customerCategoryUid", "number", "name", "point", "discount", "money", "tel", "birthday",
                "qq", "email", "address", "remarks", "createdDate", "credit", "password", "expiryDate"}) {
            row.add(field, customer.has(field) ? customer.get(field) : JsonNull.INSTANCE);
        }
        if (customer.has("extInfo") && customer.get("extInfo").isJsonObject() && customer.getAsJsonObject("extInfo").has("lunarBirthday")) {
            row.add("lunarBirthday", customer.getAsJsonObject("extInfo").get("lunarBirthday"));
        }
        for (String field : new String[]{"point", "money"}) {
            if (row.get(field).isJsonNull()) {
                row.addProperty(field, 0);
            }
        }
        row.addProperty("enable", 1);
        row.addProperty("active", 1);
        table("SyncCustomer").add(row);
        return ok(customerOut(row));
    }

    /** Changes the given fields of a member (customerUid names it). */
    private JsonObject updateCustomer(JsonObject req) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (row == null) {
            return error("customer does not exist", null);
        }
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            if (row.has(e.getKey()) && !e.getKey().equals("uid") && !e.getKey().equals("account")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        return ok(customerOut(row));
    }

    /** Adds rechargeMoney and giftMoney to the member's balance, and giftPoint to her points; a recharge uid counts once. */
    private JsonObject recharge(JsonObject req) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (row == null) {
            return error("customer does not exist", null);
        }
        JsonObject cardRule = find(table("SyncChargeRule"), "uid", str(req, "chargeRuleUid"));
        if (cardRule != null && "1".equals(str(cardRule, "chargeType"))) {
            return buyShoppingCard(req, cardRule);
        }
        if (find(records("recharges"), "uid", str(req, "uid")) == null) {
            row.addProperty("money", num(row, "money").add(num(req, "rechargeMoney")).add(num(req, "giftMoney")));
            row.addProperty("point", num(row, "point").add(num(req, "giftPoint")));
            records("recharges").add(req);
        }
        return ok(customerOut(row));
    }

    /**
     * Stores uploaded tickets (a ticket uid counts once): a sale takes its quantities from stock, a
     * refund puts them back; the member pays customerMoney from the balance and customerPoint from the
     * points, and gains ticketGaintPoint.
     */
    private JsonObject addTickets(JsonObject req) {
        for (JsonElement e : req.getAsJsonArray("tickets")) {
            JsonObject ticket = e.getAsJsonObject();
            if (find(records("tickets"), "uid", str(ticket, "uid")) != null) {
                continue;
            }
            BigDecimal sign = ticket.has("refund") && ticket.get("refund").getAsInt() == 1 ? BigDecimal.ONE : BigDecimal.ONE.negate();
            if (ticket.has("ticketItems")) {
                for (JsonElement i : ticket.getAsJsonArray("ticketItems")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
                    if (product != null) {
                        product.addProperty("stock", num(product, "stock").add(sign.multiply(num(item, "quantity").abs())));
                    }
                }
            }
            JsonObject customer = find(table("SyncCustomer"), "uid", str(ticket, "customerUid"));
            if (customer != null) {
                customer.addProperty("money", num(customer, "money").subtract(num(ticket, "customerMoney")));
                customer.addProperty("point", num(customer, "point").subtract(num(ticket, "customerPoint")).add(num(ticket, "ticketGaintPoint")));
            }
            spendHoldings(ticket, sign);
            records("tickets").add(ticket);
        }
        return ok(null);
    }

    /** Adds or changes products (SdkProduct): a known uid is updated with the fields given, else added. */
    private JsonObject saveProducts(JsonArray products) {
        for (JsonElement e : products) {
            JsonObject in = e.getAsJsonObject();
            if (in.has("sdkCategory") && in.get("sdkCategory").isJsonObject()) {
                in.add("categoryUid", in.getAsJsonObject("sdkCategory").get("uid"));
            }
            JsonObject row = find(table("SyncProduct"), "uid", str(in, "uid"));
            if (row == null) {
                if (str(in, "barcode") != null && find(table("SyncProduct"), "barcode", str(in, "barcode")) != null) {
                    return error("barcode " + str(in, "barcode") + " is taken", null);
                }
                row = new JsonObject();
                row.addProperty("uid", in.has("uid") && in.get("uid").getAsLong() != 0 ? in.get("uid").getAsLong() : newUid());
                table("SyncProduct").add(row);
            }
            for (String field : new String[]{"categoryUid", "name", "barcode", "buyPrice", "sellPrice", "stock", "maxStock",
                    "minStock", "pinyin", "sellPrice2", "customerPrice", "productionDate", "shelfLife", "isPoint",
                    "isCustomerDiscount", "enable", "description", "isGift", "isCaseProduct", "noStock"}) {
                if (in.has(field)) {
                    row.add(field, in.get(field));
                }
            }
        }
        return ok(null);
    }

    /** A stock flow in (or a return out, isReturnOut 1): each item's updateStock is added to (taken from) stock once. */
    private JsonObject stockFlowIn(JsonObject req) {
        if (find(records("stockFlows"), "uid", str(req, "uid")) != null) {
            return ok(null);
        }
        // a return to the supplier, or a transfer to another store of the chain, takes the stock out
        boolean out = req.has("isReturnOut") && req.get("isReturnOut").getAsInt() == 1
                || req.has("toSdkUser") && req.get("toSdkUser").isJsonObject() && !data.get("account").getAsString().equals(str(req.getAsJsonObject("toSdkUser"), "account"));
        BigDecimal sign = out ? BigDecimal.ONE.negate() : BigDecimal.ONE;
        for (JsonElement e : req.getAsJsonArray("stockFlowsInItems")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
            if (product == null) {
                return error("product " + str(item, "productUid") + " does not exist", null);
            }
            BigDecimal quantity = num(item, "updateStock").add(num(item, "giftUnitQuantity"));
            product.addProperty("stock", num(product, "stock").add(sign.multiply(quantity)));
            for (JsonElement sn : item.has("sns") && item.get("sns").isJsonArray() ? item.getAsJsonArray("sns") : new JsonArray()) {
                JsonObject row = new JsonObject();
                row.add("productUid", item.get("productUid"));
                row.add("sn", sn);
                row.addProperty("state", out ? 1 : 0);
                stock().getAsJsonArray("productSns").add(row);
            }
            if (item.has("buyPrice") && !item.get("buyPrice").isJsonNull() && sign.signum() > 0) {
                product.add("buyPrice", item.get("buyPrice"));
            }
            // "update the product's supplier" on the receipt's advance page
            if (sign.signum() > 0 && req.has("noUpdateProductSupplier") && req.get("noUpdateProductSupplier").getAsInt() == 0 && num(item, "supplierUid").signum() > 0) {
                product.add("supplierUid", item.get("supplierUid"));
            }
        }
        records("stockFlows").add(req);
        return ok(null);
    }

    /** Tickets kept, not reversed, whose datetime falls within the period startDate..endDate (see inPeriod). */
    private List<JsonObject> ticketsBetween(JsonObject req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : records("tickets")) {
            JsonObject ticket = e.getAsJsonObject();
            String datetime = str(ticket, "datetime");
            boolean reversed = ticket.has("reversed") && ticket.get("reversed").getAsInt() == 1;
            if (datetime != null && !reversed && inPeriod(datetime, req)) {
                found.add(ticket);
            }
        }
        return found;
    }

    private static boolean isRefund(JsonObject ticket) {
        return ticket.has("refund") && ticket.get("refund").getAsInt() == 1;
    }

    /** Quantity and amount sold per product category in the period (refunds count against them). */
    private JsonObject saleSummary(JsonObject req) {
        Map<String, BigDecimal[]> byCategory = new java.util.LinkedHashMap<>();
        for (JsonObject ticket : ticketsBetween(req)) {
            BigDecimal sign = isRefund(ticket) ? BigDecimal.ONE.negate() : BigDecimal.ONE;
            if (!ticket.has("ticketItems")) {
                continue;
            }
            for (JsonElement i : ticket.getAsJsonArray("ticketItems")) {
                JsonObject item = i.getAsJsonObject();
                JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
                String category = product == null ? "0" : str(product, "categoryUid");
                BigDecimal[] sum = byCategory.computeIfAbsent(category, k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO});
                sum[0] = sum[0].add(sign.multiply(num(item, "quantity").abs()));
                sum[1] = sum[1].add(sign.multiply(num(item, "totalAmount").abs()));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, BigDecimal[]> e : byCategory.entrySet()) {
            JsonObject s = new JsonObject();
            s.addProperty("productCategoryUid", Long.parseLong(e.getKey()));
            s.addProperty("quantity", e.getValue()[0]);
            s.addProperty("totalAmount", e.getValue()[1]);
            list.add(s);
        }
        return ok(list);
    }

    /** The period's totals (CashierSummaryDetail): sales, refunds, recharges, stock flows, stock on hand. */
    private JsonObject cashierSummary(JsonObject req) {
        if (str(req, "startDate") == null && str(req, "endDate") == null) {
            // no period asked (the statement's first open): from the end of the store's last statement, else the day's start, to now
            JsonArray statements = records("dailySummaries");
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            req.addProperty("startDate", statements.size() > 0
                    ? str(statements.get(statements.size() - 1).getAsJsonObject(), "endDate") : now.substring(0, 10) + " 00:00:00");
            req.addProperty("endDate", now);
        }
        BigDecimal sold = BigDecimal.ZERO, soldQty = BigDecimal.ZERO, refunded = BigDecimal.ZERO, refundedQty = BigDecimal.ZERO, profit = BigDecimal.ZERO;
        int soldTickets = 0;
        for (JsonObject ticket : ticketsBetween(req)) {
            BigDecimal qty = BigDecimal.ZERO;
            if (ticket.has("ticketItems")) {
                for (JsonElement i : ticket.getAsJsonArray("ticketItems")) {
                    qty = qty.add(num(i.getAsJsonObject(), "quantity").abs());
                }
            }
            if (isRefund(ticket)) {
                refunded = refunded.add(num(ticket, "totalAmount").abs());
                refundedQty = refundedQty.add(qty);
                profit = profit.subtract(num(ticket, "totalProfit").abs());
            } else {
                sold = sold.add(num(ticket, "totalAmount"));
                soldQty = soldQty.add(qty);
                soldTickets++;
                profit = profit.add(num(ticket, "totalProfit"));
            }
        }
        BigDecimal recharge = BigDecimal.ZERO, gift = BigDecimal.ZERO;
        for (JsonElement e : records("recharges")) {
            String day = str(e.getAsJsonObject(), "datetime");
            if (day != null && inPeriod(day, req)) {
                recharge = recharge.add(num(e.getAsJsonObject(), "rechargeMoney"));
                gift = gift.add(num(e.getAsJsonObject(), "giftMoney"));
            }
        }
        BigDecimal stock = BigDecimal.ZERO, stockCost = BigDecimal.ZERO;
        for (JsonElement e : table("SyncProduct")) {
            stock = stock.add(num(e.getAsJsonObject(), "stock"));
            stockCost = stockCost.add(num(e.getAsJsonObject(), "stock").multiply(num(e.getAsJsonObject(), "buyPrice")));
        }
        BigDecimal flowIn = BigDecimal.ZERO, flowOut = BigDecimal.ZERO;
        for (JsonElement e : records("stockFlows")) {
            JsonObject flow = e.getAsJsonObject();
            boolean out = flow.has("isReturnOut") && flow.get("isReturnOut").getAsInt() == 1;
            for (JsonElement i : flow.getAsJsonArray("stockFlowsInItems")) {
                BigDecimal q = num(i.getAsJsonObject(), "updateStock").add(num(i.getAsJsonObject(), "giftUnitQuantity"));
                if (out) {
                    flowOut = flowOut.add(q);
                } else {
                    flowIn = flowIn.add(q);
                }
            }
        }
        JsonObject r = new JsonObject();
        r.add("startDate", req.get("startDate"));
        r.add("endDate", req.get("endDate"));
        r.addProperty("totalAmount", sold);
        r.addProperty("totalSellQuantity", soldQty);
        // the receipt count the statement shows
        r.addProperty("totalQuantity", soldTickets);
        r.addProperty("refundTotalAmount", refunded);
        r.addProperty("totalRefundQutity", refundedQty);
        r.addProperty("totalProfit", profit);
        r.addProperty("totalRechargeMoney", recharge);
        r.addProperty("totalGiftMoney", gift);
        r.addProperty("productCurrentTotalStock", stock);
        r.addProperty("productCurrentTotalBuyPrice", stockCost);
        r.addProperty("melveRelInTotalUpdateStock", flowIn);
        r.addProperty("melveRelOutTotalUpdateStock", flowOut);
        // dine-in and take-away counts: this store keeps no dine-in data
        for (String count : new String[]{"inStoreTicketCount", "outStoreTicketCount", "inStorePeopleCount"}) {
            r.addProperty(count, 0);
        }
        return ok(r);
    }

    /** A cashier's cash income (amount above 0) or expense (below 0) of the shift, kept under "incomeExpenses"; none of 0. */
    private JsonObject addIncomeExpense(JsonObject req) {
        if (num(req, "amount").signum() == 0) {
            return error("amount must not be 0", null);
        }
        JsonObject record = req.deepCopy();
        record.addProperty("uid", newUid());
        records("incomeExpenses").add(record);
        return ok(null);
    }

    /**
     * Whether the date-time falls after startDate and up to endDate (date-times "yyyy-MM-dd HH:mm:ss" or days), so that a
     * statement starting where the last one ended counts nothing twice; a missing bound is open.
     */
    private static boolean inPeriod(String datetime, JsonObject req) {
        String start = str(req, "startDate");
        String end = str(req, "endDate");
        return (start == null || datetime.compareTo(start) > 0)
                && (end == null || datetime.substring(0, Math.min(end.length(), datetime.length())).compareTo(end) <= 0);
    }

    /** A member's tickets between startTime and endTime (dates or date-times), newest first. */
    private JsonObject historyTickets(JsonObject req) {
        String start = str(req, "startTime");
        String end = str(req, "endTime");
        JsonArray list = new JsonArray();
        for (int i = records("tickets").size() - 1; i >= 0; i--) {
            JsonObject ticket = records("tickets").get(i).getAsJsonObject();
            String datetime = str(ticket, "datetime");
            if (!str(req, "customerUid").equals(str(ticket, "customerUid")) || datetime == null
                    || start != null && datetime.compareTo(start) < 0 || end != null && datetime.substring(0, Math.min(end.length(), datetime.length())).compareTo(end) > 0) {
                continue;
            }
            JsonObject h = new JsonObject();
            for (String field : new String[]{"sn", "uid", "refund", "reversed", "datetime", "totalAmount"}) {
                h.add(field, ticket.has(field) ? ticket.get(field) : JsonNull.INSTANCE);
            }
            h.add("userId", data.get("userId"));
            list.add(h);
        }
        JsonObject r = new JsonObject();
        r.add("customerHistoryTickets", list);
        r.addProperty("pageSize", list.size());
        r.add("postBackParameter", req.get("postBackParameter"));
        return ok(r);
    }

    /** Reverses stored tickets (reverTicketItems): their stock and member changes are undone once. */
    private JsonObject reverseTickets(JsonObject req) {
        for (JsonElement e : req.getAsJsonArray("reverTicketItems")) {
            JsonObject ticket = find(records("tickets"), "uid", str(e.getAsJsonObject(), "ticketUid"));
            if (ticket == null) {
                return error("ticket " + str(e.getAsJsonObject(), "ticketUid") + " does not exist", null);
            }
            if (ticket.has("reversed") && ticket.get("reversed").getAsInt() == 1) {
                continue;
            }
            BigDecimal sign = ticket.has("refund") && ticket.get("refund").getAsInt() == 1 ? BigDecimal.ONE.negate() : BigDecimal.ONE;
            if (ticket.has("ticketItems")) {
                for (JsonElement i : ticket.getAsJsonArray("ticketItems")) {
                    JsonObject item = i.getAsJsonObject();
                    JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
                    if (product != null) {
                        product.addProperty("stock", num(product, "stock").add(sign.multiply(num(item, "quantity").abs())));
                    }
                }
            }
            JsonObject customer = find(table("SyncCustomer"), "uid", str(ticket, "customerUid"));
            if (customer != null) {
                customer.addProperty("money", num(customer, "money").add(num(ticket, "customerMoney")));
                customer.addProperty("point", num(customer, "point").add(num(ticket, "customerPoint")).subtract(num(ticket, "ticketGaintPoint")));
            }
            ticket.addProperty("reversed", 1);
        }
        return ok(null);
    }

    /**
     * The store's paid service of a VIP type (VipUserStatus; for type 5100 VipUserQuery): none
     * (haveConfig 0) unless a test granted one (grantService); expired before its start time and once its end time is past.
     */
    private JsonObject vipUser(String vipTypeNumber) {
        JsonObject status = new JsonObject();
        JsonObject vip = find(table("SyncVipUser"), "vipTypeNumber", vipTypeNumber);
        status.addProperty("haveConfig", vip == null ? 0 : 1);
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        status.addProperty("expired", vip == null || String.valueOf(str(vip, "endDatetime")).compareTo(now) < 0
                || String.valueOf(str(vip, "startDatetime")).compareTo(now) > 0 ? 1 : 0);
        status.addProperty("vipTypeNumber", vipTypeNumber == null ? 0 : Integer.parseInt(vipTypeNumber));
        if (vip != null) {
            status.add("startDatetime", vip.get("startDatetime"));
            status.add("endDatetime", vip.get("endDatetime"));
        }
        return ok(status);
    }

    /** Notices (table SyncNotification) created at or after startTime. */
    private JsonObject notices(JsonObject req) {
        String start = str(req, "startTime");
        JsonArray list = new JsonArray();
        for (JsonElement e : table("SyncNotification")) {
            String created = str(e.getAsJsonObject(), "createdDatetime");
            if (start == null || created == null || created.compareTo(start) >= 0) {
                list.add(e);
            }
        }
        JsonObject r = new JsonObject();
        r.add("syncNotifications", list);
        r.add("postBackParameter", req.get("postBackParameter"));
        r.addProperty("pageSize", list.size());
        return ok(r);
    }

    /** Customers whose birthday (month and day) falls within the next "days" days, paged. */
    private JsonObject birthdayCustomers(JsonObject req) {
        int days = req.has("days") ? req.get("days").getAsInt() : 0;
        java.util.Calendar today = java.util.Calendar.getInstance();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("SyncCustomer")) {
            String birthday = str(e.getAsJsonObject(), "birthday");
            if (birthday == null || birthday.length() < 10) {
                continue;
            }
            for (int d = 0; d <= days; d++) {
                java.util.Calendar c = (java.util.Calendar) today.clone();
                c.add(java.util.Calendar.DAY_OF_YEAR, d);
                if (birthday.substring(5, 10).equals(String.format("%02d-%02d", c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH)))) {
                    found.add(customerOut(e.getAsJsonObject()));
                    break;
                }
            }
        }
        return ok(customerPage(found, req));
    }

    /**
     * Customers whose lunar birthday (lunarBirthday, the lunar "yyyy-MM-dd" the app writes) falls on a
     * lunar month and day of the next "days" days, paged.
     */
    private JsonObject lunarBirthdayCustomers(JsonObject req) {
        int days = req.has("days") ? req.get("days").getAsInt() : 0;
        Set<String> coming = new LinkedHashSet<>();
        ChineseCalendar lunar = new ChineseCalendar(new Date());
        for (int d = 0; d <= days; d++) {
            coming.add(String.format("%02d-%02d", lunar.get(ChineseCalendar.MONTH) + 1, lunar.get(ChineseCalendar.DAY_OF_MONTH)));
            lunar.add(ChineseCalendar.DATE, 1);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : table("SyncCustomer")) {
            String lunarBirthday = str(e.getAsJsonObject(), "lunarBirthday");
            if (lunarBirthday != null && lunarBirthday.length() >= 10 && coming.contains(lunarBirthday.substring(5, 10))) {
                found.add(customerOut(e.getAsJsonObject()));
            }
        }
        return ok(customerPage(found, req));
    }

    /** A page of customers as SdkCustomerSearch: currentPage from 1, pageSize. */
    private static JsonObject customerPage(List<JsonObject> found, JsonObject req) {
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : found.size();
        int page = req.has("currentPage") ? Math.max(1, req.get("currentPage").getAsInt()) : 1;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < found.size() && i < page * pageSize; i++) {
            list.add(found.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("sdkCustomers", list);
        r.addProperty("totalSize", found.size());
        r.addProperty("pageSize", pageSize);
        return r;
    }

    /** A customer row as the app reads it (SdkCustomer), with its category. */
    private JsonObject customerOut(JsonObject row) {
        JsonObject c = row.deepCopy();
        JsonObject category = find(table("SyncCustomercategory"), "uid", str(row, "customerCategoryUid"));
        if (category != null) {
            c.add("sdkCustomerCategory", category.deepCopy());
        }
        return c;
    }

    private JsonObject dispatch(String query) {
        String account = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("account=")) {
                    account = pair.substring(8);
                }
            }
        }
        if (account == null || account.isEmpty()) {
            return error("no account given", null);
        }
        // one area serves every account, those still to be registered too
        JsonArray domains = new JsonArray();
        for (String type : new String[]{"service", "api", "image", "storeapi", "stores"}) {
            JsonObject d = new JsonObject();
            d.addProperty("domainType", type);
            d.addProperty("domain", url());
            domains.add(d);
        }
        return ok(domains);
    }

    private JsonObject signIn(JsonObject req, String body, String signature) {
        String account = str(req, "account");
        String key = passwordKey(account);
        if (key == null) {
            return error("account does not exist", null);
        }
        if (signature == null || !signature.equalsIgnoreCase(md5(body + key))) {
            return error("wrong account password", null);
        }
        // the account's own store answers
        data = stores.get(account);
        String[] tokens = issueToken();
        storeOfRefresh.put(tokens[1], data);
        JsonObject r = ok(null);
        r.addProperty("token", GSON.toJson(tokenJson(tokens)));
        r.addProperty("userId", data.get("userId").getAsInt());
        r.addProperty("isMaster", data.has("isMaster") && data.get("isMaster").getAsBoolean());
        return r;
    }

    /** The cashier's quick-login code, "sent" by printing it (this stand-in's SMS gateway). */
    private JsonObject sendQuickSignInCode(JsonObject req) {
        JsonObject cashier = find(table("SyncCashier"), "jobNumber", str(req, "cashierJobNumber"));
        if (!account().equals(str(req, "account")) || cashier == null) {
            return error("no such cashier", null);
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        JsonObject sent = new JsonObject();
        sent.addProperty("eventUid", str(req, "sendValidateCodeEventUid"));
        sent.addProperty("jobNumber", str(cashier, "jobNumber"));
        sent.addProperty("code", code);
        records("sentCodes").add(sent);
        System.out.println("cloud stand-in: SMS to " + str(cashier, "tel") + ": login code " + code);
        return ok(null);
    }

    /**
     * Cashier quick login: signed with the MD5 of the body; the job number and password (and, when
     * given, the code sent for sendValidateCodeEventUid) must match. Answers as sign-in, with the
     * account password the app keeps for later sign-ins.
     */
    private JsonObject quickSignIn(JsonObject req, String body, String signature) {
        JsonObject cashier = find(table("SyncCashier"), "jobNumber", str(req, "cashierJobNumber"));
        if (signature == null || !signature.equalsIgnoreCase(md5(body))) {
            return error("request verification failed", 1032);
        }
        if (!account().equals(str(req, "account")) || cashier == null
                || !String.valueOf(str(req, "cashierPassword")).equals(str(cashier, "password"))) {
            return error("wrong account, job number or password", null);
        }
        String code = str(req, "validateCode");
        if (code != null && !code.isEmpty()) {
            JsonObject sent = find(records("sentCodes"), "eventUid", str(req, "sendValidateCodeEventUid"));
            if (sent == null || !code.equals(str(sent, "code")) || !str(cashier, "jobNumber").equals(str(sent, "jobNumber"))) {
                return error("wrong verification code", null);
            }
        }
        String[] tokens = issueToken();
        JsonObject r = ok(null);
        r.addProperty("token", GSON.toJson(tokenJson(tokens)));
        r.addProperty("userId", data.get("userId").getAsInt());
        r.addProperty("isMaster", data.has("isMaster") && data.get("isMaster").getAsBoolean());
        r.addProperty("password", password());
        return r;
    }

    private JsonObject refresh(String body, String timestamp, String tokenSignature) {
        for (String refresh : refreshTokens) {
            if (tokenSignature != null && tokenSignature.equalsIgnoreCase(md5(body + timestamp + refresh))) {
                // a new access token; the refresh token stays as it is (the app keeps its own)
                data = storeOfRefresh.getOrDefault(refresh, data);
                String access = UUID.randomUUID().toString().replace("-", "");
                accessTokens.put(access, refresh);
                return ok(tokenJson(new String[]{access, refresh}));
            }
        }
        return error("refresh token expired", 1027);
    }

    private JsonObject tokenJson(String[] tokens) {
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", tokens[0]);
        token.addProperty("refreshToken", tokens[1]);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        token.addProperty("accessTokenExpiresAt", f.format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        token.addProperty("userId", data.get("userId").getAsInt());
        return token;
    }

    /** The access token whose signature (MD5 of body + time-stamp + token) matches, else null. */
    private String tokenOf(String body, String timestamp, String tokenSignature) {
        for (String token : accessTokens.keySet()) {
            if (tokenSignature.equalsIgnoreCase(md5(body + timestamp + token))) {
                return token;
            }
        }
        return null;
    }

    /** The released version of the seed's "version" record (number, url, news, quiet); the app compares it with its own. */
    private JsonObject versionOf(JsonObject req) {
        JsonObject release = data.getAsJsonObject("version");
        JsonObject v = new JsonObject();
        for (String field : new String[]{"number", "url", "news", "quiet"}) {
            v.add(field, release.get(field));
        }
        return v;
    }

    /**
     * The update the back office offers this account (signed with the account password): the seed's "version"
     * record as edition, url, news, quiet and its expiry.
     */
    private JsonObject latestUserUpdate(JsonObject req, String body, String signature) {
        String key = passwordKey(str(req, "account"));
        if (key == null || signature == null || !signature.equalsIgnoreCase(md5(body + key))) {
            return error("wrong account password", null);
        }
        JsonObject release = data.getAsJsonObject("version");
        JsonObject upgrade = new JsonObject();
        upgrade.add("edition", release.get("number"));
        upgrade.add("url", release.get("url"));
        upgrade.add("news", release.get("news"));
        upgrade.addProperty("quiet", str(release, "quiet"));
        upgrade.add("expiredDateTime", release.get("expiredDateTime"));
        return ok(upgrade);
    }

    /**
     * Answers each select item of the definition from the table of its entity: the fields asked for
     * ("*": every field the rows have), each value JSON-encoded as text, limitStart/limitSize applied.
     */
    private JsonObject sync(JsonObject req) {
        JsonArray items = req.getAsJsonObject("syncDefinition").getAsJsonArray("syncDefinitionItems");
        JsonArray results = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (!"select".equalsIgnoreCase(str(item, "actionName"))) {
                continue;
            }
            String entity = str(item, "entityName");
            JsonArray rows = table(entity);
            List<String> fields = new ArrayList<>();
            for (JsonElement f : item.getAsJsonArray("fields")) {
                String name = str(f.getAsJsonObject(), "name");
                if ("*".equals(name)) {
                    Set<String> all = new LinkedHashSet<>();
                    for (JsonElement row : rows) {
                        all.addAll(row.getAsJsonObject().keySet());
                    }
                    fields.addAll(all);
                } else {
                    fields.add(name);
                }
            }
            int start = item.has("limitStart") && !item.get("limitStart").isJsonNull() ? item.get("limitStart").getAsInt() : 0;
            int size = item.has("limitSize") && !item.get("limitSize").isJsonNull() ? item.get("limitSize").getAsInt() : Integer.MAX_VALUE;
            JsonArray fieldList = new JsonArray();
            for (String f : fields) {
                JsonObject field = new JsonObject();
                field.addProperty("name", f);
                fieldList.add(field);
            }
            JsonArray rowResults = new JsonArray();
            for (int i = start; i < rows.size() && i - start < size; i++) {
                JsonObject row = rows.get(i).getAsJsonObject();
                JsonArray values = new JsonArray();
                for (String f : fields) {
                    JsonElement v = row.get(f);
                    values.add(v == null || v.isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
                }
                JsonObject rowResult = new JsonObject();
                rowResult.add("values", values);
                rowResults.add(rowResult);
            }
            JsonObject select = new JsonObject();
            select.add("fields", fieldList);
            select.add("rowResults", rowResults);
            JsonObject result = new JsonObject();
            result.addProperty("itemId", item.get("itemId").getAsInt());
            result.addProperty("entityName", entity);
            result.add("result", select);
            results.add(result);
        }
        JsonObject syncData = new JsonObject();
        syncData.add("syncDefinitionItemExecuteResults", results);
        return ok(syncData);
    }

    private JsonObject cashierSignIn(JsonObject req) {
        JsonObject cashier = find(table("SyncCashier"), "jobNumber", str(req, "cashierJobNumber"));
        if (cashier == null || !String.valueOf(str(req, "cashierPassword")).equals(str(cashier, "password"))
                || cashier.get("enable").getAsInt() != 1) {
            return error("wrong job number or password", null);
        }
        JsonObject login = new JsonObject();
        login.addProperty("cashierUid", cashier.get("uid").getAsLong());
        login.addProperty("loginDatetime", str(req, "loginDatetime"));
        records("cashierLogins").add(login);
        return ok(null);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (value != null && value.equals(str(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** A field as text; numbers in plain form, so 1002 and 1002.0 read the same. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            return e.getAsBigDecimal().stripTrailingZeros().toPlainString();
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static BigDecimal num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? BigDecimal.ZERO : e.getAsBigDecimal();
    }

    long newUid() {
        return ++nextUid;
    }

    static JsonObject ok(JsonElement result) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "success");
        r.add("messages", new JsonArray());
        if (result != null) {
            r.add("result", result);
        }
        return r;
    }

    static JsonObject okData(JsonElement data) {
        JsonObject r = ok(null);
        r.add("data", data);
        return r;
    }

    static JsonObject error(String message, Integer errorCode) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "error");
        JsonArray messages = new JsonArray();
        messages.add(message);
        r.add("messages", messages);
        if (errorCode != null) {
            r.addProperty("errorCode", errorCode);
        }
        return r;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 255));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- start (registration, demo accounts)

    /**
     * The MD5 of an account's password (the key its signatures are made with): the store's own
     * account, or one registered here; null for an unknown account.
     */
    private String passwordKey(String account) {
        if (account != null && account.equals(account())) {
            return md5(password());
        }
        JsonObject registered = account == null ? null : find(records("registeredAccounts"), "account", account);
        return registered == null ? null : str(registered, "encryptPassword");
    }

    /** A new store account (user/add): the name must be free; signed with the password it sends as MD5. */
    private JsonObject register(JsonObject req, String body, String signature) {
        String account = str(req, "account");
        String key = str(req, "encryptPassword");
        if (account == null || account.isEmpty() || key == null || key.isEmpty()) {
            return error("account and password are needed", null);
        }
        if (signature == null || !signature.equalsIgnoreCase(md5(body + key))) {
            return error("request verification failed", 1032);
        }
        if (passwordKey(account) != null) {
            return error("account " + account + " is taken", null);
        }
        JsonObject row = req.deepCopy();
        row.addProperty("userId", data.get("userId").getAsInt() + stores.size());
        records("registeredAccounts").add(row);
        // a store of its own: its user (company, industry ... as registered), its options and no other rows
        JsonObject store = new JsonObject(), user = new JsonObject(), tables = new JsonObject(), syncUser = new JsonObject();
        store.addProperty("account", account);
        store.add("userId", row.get("userId"));
        store.addProperty("isMaster", true);
        user.add("id", row.get("userId"));
        user.addProperty("account", account);
        for (String field : new String[]{"company", "address", "tel", "email", "industry"}) {
            user.add(field, row.has(field) ? row.get(field) : new JsonPrimitive(""));
        }
        user.addProperty("secondIndustry", "");
        user.addProperty("userType", 1);
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            syncUser.add(e.getKey(), e.getValue());
        }
        user.addProperty("createdDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        JsonArray users = new JsonArray(), options = new JsonArray();
        users.add(syncUser);
        tables.add("SyncUser", users);
        // and the options row a back office keeps for every store, with a new store's plain values (the app's table defaults, else 0)
        JsonObject option = new JsonObject();
        option.add("userId", row.get("userId"));
        for (String field : new String[]{"amountExchangePoint", "pointExchangeAmount", "populateFromStore", "weeklySalesTarget",
                "selectedTicketPrinterTemplate", "stockBelowZero", "balanceKeepWindow", "balanceWipeZeroJiao", "balanceWipeZeroFen",
                "balanceRoundingYuan", "balanceRoundingJiao", "balanceRoundingFen", "customerPayAuth", "customerPaidSendSms",
                "customerRechargeToHeadquarter", "taxFeeRate", "serviceFeeRate", "balanceWipeMode"}) {
            option.addProperty(field, 0);
        }
        for (String field : new String[]{"barcodeProductPoint", "webOrderRewarning", "shareCustomer"}) {
            option.addProperty(field, 1);
        }
        options.add(option);
        tables.add("SyncUserOption", options);
        store.add("user", user);
        store.add("tables", tables);
        stores.put(account, store);
        return ok(null);
    }

    /** The registered store's company, e-mail and address (auth/user/update/info/), signed with its password. */
    private JsonObject updateRegisteredUser(JsonObject req, String body, String signature) {
        JsonObject row = find(records("registeredAccounts"), "account", str(req, "account"));
        if (row == null) {
            return error("account does not exist", null);
        }
        if (signature == null || !signature.equalsIgnoreCase(md5(body + str(row, "encryptPassword")))) {
            return error("request verification failed", 1032);
        }
        JsonObject store = stores.get(str(row, "account"));
        for (String field : new String[]{"tel", "company", "email", "industry", "address"}) {
            if (req.has(field)) {
                row.add(field, req.get(field));
                store.getAsJsonObject("user").add(field, req.get(field));
                store.getAsJsonObject("tables").getAsJsonArray("SyncUser").get(0).getAsJsonObject().add(field, req.get(field));
            }
        }
        return ok(null);
    }

    /** The demo ("experience") accounts of start.demoAccounts, each with its industry and password. */
    private JsonArray demoAccounts() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("start").getAsJsonArray("demoAccounts")) {
            JsonObject demo = e.getAsJsonObject().deepCopy();
            demo.addProperty("password", str(demo, "account").equals(account()) ? password() : null);
            list.add(demo);
        }
        return list;
    }

    // ---------------------------------------------------------------- sell

    /** Before a reversal: result true when the ticket (sn) is known and not yet reversed, so its coupons may be taken back. */
    private JsonObject ticketCouponsReturnable(JsonObject req) {
        JsonObject ticket = find(records("tickets"), "sn", str(req, "sn"));
        JsonObject r = ok(null);
        r.addProperty("result", ticket != null && !(ticket.has("reversed") && ticket.get("reversed").getAsInt() == 1));
        return r;
    }

    // ---------------------------------------------------------------- food (restaurant, take-out, KDS)

    /** The data of the food jobs (quick phrases, web orders), under the data file's "food" key. */
    private JsonObject food() {
        if (!data.has("food")) {
            data.add("food", new JsonObject());
        }
        JsonObject food = data.getAsJsonObject("food");
        for (String kind : new String[]{"quickPhrases", "productOrders", "processProducts"}) {
            if (!food.has(kind)) {
                food.add(kind, new JsonArray());
            }
        }
        return food;
    }

    /** A web order with its items and payments, by order number. */
    private JsonObject webOrder(String orderNo) {
        for (JsonElement e : food().getAsJsonArray("productOrders")) {
            if (orderNo != null && orderNo.equals(str(e.getAsJsonObject().getAsJsonObject("productOrder"), "orderNo"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Moves a web order from one state to the next (new -> received -> ready -> completed); answers the new state. */
    private JsonObject webOrderStep(String orderNo, int from, int to) {
        JsonObject order = webOrder(orderNo);
        if (order == null) {
            return error("order " + orderNo + " does not exist", null);
        }
        JsonObject head = order.getAsJsonObject("productOrder");
        if (head.get("state").getAsInt() != from) {
            return error("order " + orderNo + " is in state " + head.get("state").getAsInt(), null);
        }
        head.addProperty("state", to);
        JsonObject result = new JsonObject();
        result.addProperty("state", to);
        result.addProperty("orderNo", orderNo); // the order's extension record (SdkTakeoutOrderExt) is keyed by it
        return ok(result);
    }

    /** The enabled categories under a parent, each with its children. */
    private JsonArray kdsCategories(long parentUid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("SyncCategory")) {
            JsonObject row = e.getAsJsonObject();
            if (num(row, "parentUid").longValue() == parentUid && num(row, "enable").intValue() == 1) {
                JsonObject category = row.deepCopy();
                category.add("children", kdsCategories(row.get("uid").getAsLong()));
                out.add(category);
            }
        }
        return out;
    }

    /** The enabled products of a category (all of them without one). */
    private JsonArray kdsProducts(String categoryUid) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table("SyncProduct")) {
            JsonObject row = e.getAsJsonObject();
            if (num(row, "enable").intValue() == 1 && (categoryUid == null || categoryUid.equals(str(row, "categoryUid")))) {
                out.add(row);
            }
        }
        return out;
    }

    /** Sets the counted (estimated) stock of each product and marks it as sold out by estimate. */
    private JsonObject estimateStock(JsonObject dto) {
        for (JsonElement e : dto.getAsJsonArray("estimateProducts")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
            if (product == null) {
                return error("product " + str(item, "productUid") + " does not exist", null);
            }
            product.add("stock", item.get("takingStock"));
            product.addProperty("sellState", 1);
        }
        records("estimates").add(dto);
        return ok(null);
    }

    // ---------------------------------------------------------------- members

    /**
     * What belongs to a member besides the record (CustomerAttachedInfo): the rows of each kind kept
     * under "members" in the data file whose customerUid is the member's.
     */
    private JsonObject attachedInfo(JsonObject req) {
        if (find(table("SyncCustomer"), "uid", str(req, "customerUid")) == null) {
            return error("customer does not exist", null);
        }
        JsonObject members = data.has("members") ? data.getAsJsonObject("members") : new JsonObject();
        JsonObject info = new JsonObject();
        for (String kind : new String[]{"passProducts", "sdkShoppingCards", "customerCoupons", "customerTagMappings", "customerPets", "customerBabies", "privilegeCards", "prepaidCards", "unExecuteRechargeDelayEffectiveLogs"}) {
            JsonArray rows = new JsonArray();
            if (members.has(kind)) {
                for (JsonElement e : members.getAsJsonArray(kind)) {
                    if (str(req, "customerUid").equals(str(e.getAsJsonObject(), "customerUid"))) {
                        rows.add(e);
                    }
                }
            }
            info.add(kind, rows);
        }
        return ok(info);
    }

    // ---------------------------------------------------------------- members2

    /** The rows of one kind under "members" in the data file whose customerUid is the member's. */
    private JsonArray memberRows(String kind, JsonObject req) {
        JsonObject members = data.has("members") ? data.getAsJsonObject("members") : new JsonObject();
        JsonArray rows = new JsonArray();
        if (members.has(kind)) {
            for (JsonElement e : members.getAsJsonArray(kind)) {
                if (str(req, "customerUid").equals(str(e.getAsJsonObject(), "customerUid"))) {
                    rows.add(e);
                }
            }
        }
        return rows;
    }

    /**
     * What a card refund would pay back: the member's balance less the gifts of her recorded recharges
     * (never below nothing), with those recharges as the logs.
     */
    private JsonObject suggestionRefundBalance(JsonObject req) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (row == null) {
            return error("customer does not exist", null);
        }
        BigDecimal gifts = BigDecimal.ZERO;
        JsonArray logs = new JsonArray();
        for (JsonElement e : records("recharges")) {
            JsonObject recharge = e.getAsJsonObject();
            if (str(req, "customerUid").equals(str(recharge, "customerUid"))) {
                gifts = gifts.add(num(recharge, "giftMoney"));
                JsonObject log = new JsonObject();
                log.add("uid", recharge.get("uid"));
                log.add("payMethod", recharge.get("payMethod"));
                log.add("datetime", recharge.get("datetime"));
                log.add("rechargeMoney", recharge.get("rechargeMoney"));
                logs.add(log);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("suggestionRefundAmount", num(row, "money").subtract(gifts).max(BigDecimal.ZERO));
        out.addProperty("totalRewardAmount", gifts);
        out.add("rechargeLogs", logs);
        return ok(out);
    }

    // ---- members3

    /** Sets one field of the member that customerUid names. */
    private JsonObject setMemberField(JsonObject req, String field, JsonElement value) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (row == null) {
            return error("customer does not exist", null);
        }
        row.add(field, value);
        return ok(null);
    }

    /** The member's tags become the given ones (members.customerTagMappings). */
    private JsonObject pasteTags(JsonObject req) {
        if (find(table("SyncCustomer"), "uid", str(req, "customerUid")) == null) {
            return error("customer does not exist", null);
        }
        JsonObject members = data.has("members") ? data.getAsJsonObject("members") : new JsonObject();
        data.add("members", members);
        JsonArray kept = new JsonArray();
        if (members.has("customerTagMappings")) {
            for (JsonElement e : members.getAsJsonArray("customerTagMappings")) {
                if (!str(req, "customerUid").equals(str(e.getAsJsonObject(), "customerUid"))) {
                    kept.add(e);
                }
            }
        }
        for (JsonElement tagUid : req.getAsJsonArray("tagUids")) {
            JsonObject mapping = new JsonObject();
            mapping.add("customerUid", req.get("customerUid"));
            mapping.add("customerTagUid", tagUid);
            kept.add(mapping);
        }
        members.add("customerTagMappings", kept);
        return ok(null);
    }

    /** Takes pointToExchange from the member's points (a negative one adds); points never go below nothing. */
    private JsonObject pointExchange(JsonObject req) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (row == null) {
            return error("customer does not exist", null);
        }
        BigDecimal point = num(row, "point").subtract(num(req, "pointToExchange"));
        if (point.signum() < 0) {
            return error("not enough points", null);
        }
        row.addProperty("point", point);
        records("pointExchanges").add(req);
        return ok(null);
    }

    /** A paid level change: the member takes the level (one that can be bought); an upgrade uid counts once. */
    private JsonObject payUpgrade(JsonObject upgrade) {
        JsonObject row = find(table("SyncCustomer"), "uid", str(upgrade, "customerUid"));
        JsonObject category = find(table("SyncCustomercategory"), "uid", str(upgrade, "customerCategoryUid"));
        if (row == null || category == null || !"1".equals(str(category, "payUpgrade"))) {
            return error(row == null ? "customer does not exist" : "the level cannot be bought", null);
        }
        if (find(records("payUpgrades"), "uid", str(upgrade, "uid")) == null) {
            if ("1".equals(str(row, "isPayMember")) && str(category, "uid").equals(str(row, "customerCategoryUid"))) {
                // a paid member renewing her own level: a year more from her expiry (from today once it is past)
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String today = f.format(new Date());
                String from = str(row, "expiryDate") == null || str(row, "expiryDate").compareTo(today) < 0 ? today : str(row, "expiryDate");
                java.util.Calendar expiry = java.util.Calendar.getInstance();
                expiry.setTime(f.parse(from, new java.text.ParsePosition(0)));
                expiry.add(java.util.Calendar.YEAR, 1);
                row.addProperty("expiryDate", f.format(expiry.getTime()));
            }
            row.add("customerCategoryUid", category.get("uid"));
            records("payUpgrades").add(upgrade);
        }
        return ok(null);
    }

    /** Records a member's purchase of gift packages (giftPackageSales); a sale uid counts once. */
    private JsonObject buyGiftPackages(JsonObject sale) {
        if (find(table("SyncCustomer"), "uid", str(sale, "customerUid")) == null) {
            return error("customer does not exist", null);
        }
        if (!sale.has("items") || sale.getAsJsonArray("items").size() == 0) {
            return error("no gift package chosen", null);
        }
        if (find(records("giftPackageSales"), "uid", str(sale, "uid")) == null) {
            records("giftPackageSales").add(sale);
        }
        return ok(null);
    }

    /**
     * A recharge under a shopping-card rule (chargeType 1) buys the member a card of the rule's card kind
     * holding the amount paid and its gift (members.sdkShoppingCards); a recharge uid counts once.
     */
    private JsonObject buyShoppingCard(JsonObject req, JsonObject rule) {
        if (find(records("recharges"), "uid", str(req, "uid")) == null) {
            JsonObject members = data.has("members") ? data.getAsJsonObject("members") : new JsonObject();
            data.add("members", members);
            if (!members.has("sdkShoppingCards")) {
                members.add("sdkShoppingCards", new JsonArray());
            }
            JsonObject card = new JsonObject();
            card.addProperty("uid", newUid());
            card.add("customerUid", req.get("customerUid"));
            card.add("shoppingCardRuleUid", rule.get("chargeShoppingCardRuleUid"));
            card.addProperty("balance", num(req, "rechargeMoney").add(num(req, "giftMoney")));
            card.add("purchaseDateTime", req.get("datetime"));
            card.addProperty("enable", 1);
            members.getAsJsonArray("sdkShoppingCards").add(card);
            records("recharges").add(req);
        }
        return ok(null);
    }

    // ---------------------------------------------------------------- stock: products, other stores, stocktaking, transfers, requests

    /**
     * The back office's guess for a barcode typed in product add (SdkProductGuess): the name and sell price of a
     * product with that barcode in any store kept here; none (no result) when no store has it.
     */
    private JsonObject guessProduct(String barcode) {
        for (JsonObject store : stores.values()) {
            JsonArray products = store.getAsJsonObject("tables").getAsJsonArray("SyncProduct");
            JsonObject product = products == null || barcode == null ? null : find(products, "barcode", barcode);
            if (product != null) {
                JsonObject guess = new JsonObject();
                guess.addProperty("barcode", barcode);
                guess.add("productName", product.get("name"));
                guess.add("sellPrice", product.get("sellPrice"));
                return ok(guess);
            }
        }
        return ok(null);
    }

    /** The rows of the named products, as a sync select answers them (the product add screen asks whether its new uids are taken). */
    private JsonObject productsByUids(JsonObject req) {
        JsonArray rowResults = new JsonArray();
        JsonArray fieldList = new JsonArray();
        for (JsonElement uid : req.getAsJsonArray("productUids")) {
            JsonObject row = find(table("SyncProduct"), "uid", uid.getAsString());
            if (row == null) {
                continue;
            }
            JsonArray values = new JsonArray();
            fieldList = new JsonArray();
            for (Map.Entry<String, JsonElement> e : row.entrySet()) {
                JsonObject field = new JsonObject();
                field.addProperty("name", e.getKey());
                fieldList.add(field);
                values.add(e.getValue().isJsonNull() ? JsonNull.INSTANCE : new JsonPrimitive(e.getValue().toString()));
            }
            JsonObject rowResult = new JsonObject();
            rowResult.add("values", values);
            rowResults.add(rowResult);
        }
        JsonObject select = new JsonObject();
        select.add("fields", fieldList);
        select.add("rowResults", rowResults);
        JsonObject result = new JsonObject();
        result.addProperty("entityName", "SyncProduct");
        result.add("result", select);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject syncData = new JsonObject();
        syncData.add("syncDefinitionItemExecuteResults", results);
        return ok(syncData);
    }

    /** One product's stock in this store and the chain's other stores (siblingStores: account, company, stock by product uid). */
    private JsonObject siblingStock(String productUid) {
        JsonArray stocks = new JsonArray();
        JsonObject product = find(table("SyncProduct"), "uid", productUid);
        JsonObject own = new JsonObject();
        own.add("account", data.get("account"));
        own.add("company", data.getAsJsonObject("user").get("company"));
        own.add("stock", product == null ? new JsonPrimitive(0) : product.get("stock"));
        stocks.add(own);
        for (JsonElement e : records("siblingStores")) {
            JsonObject store = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.add("account", store.get("account"));
            row.add("company", store.get("company"));
            JsonElement stock = store.getAsJsonObject("stock").get(productUid);
            row.add("stock", stock == null ? new JsonPrimitive(0) : stock);
            stocks.add(row);
        }
        return okData(stocks);
    }

    /** A stocktaking (once per uid; one without a uid, 0, is always a new one): each counted item's newStock becomes its product's stock. */
    private JsonObject stocktaking(JsonObject taking) {
        if ("0".equals(str(taking, "uid")) || find(records("stocktakings"), "uid", str(taking, "uid")) == null) {
            for (JsonElement e : taking.getAsJsonArray("sdkStockTakingItems")) {
                JsonObject product = find(table("SyncProduct"), "uid", str(e.getAsJsonObject(), "productUid"));
                if (product != null) {
                    product.add("stock", e.getAsJsonObject().get("newStock"));
                }
            }
            records("stocktakings").add(taking);
        }
        return ok(null);
    }

    /** The stores stock can be transferred to: this store and the chain's other stores, each a user of type 1, none the head store. */
    private JsonObject transferStores() {
        JsonArray stores = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        all.add(data.getAsJsonObject("user"));
        for (JsonElement e : records("siblingStores")) {
            all.add(e.getAsJsonObject());
        }
        for (JsonObject store : all) {
            JsonObject row = new JsonObject();
            row.add("id", store.get("id"));
            row.add("userId", store.get("id"));
            row.add("account", store.get("account"));
            row.add("company", store.get("company"));
            row.addProperty("userType", 1);
            row.addProperty("master", false);
            stores.add(row);
        }
        return ok(stores);
    }

    /** The price a flow takes each product at: its buy price, where the cloud has one (the app falls back to its own). */
    private JsonObject flowPrices(JsonArray uids) {
        JsonArray prices = new JsonArray();
        for (JsonElement uid : uids) {
            JsonObject product = find(table("SyncProduct"), "uid", uid.getAsString());
            JsonObject price = new JsonObject();
            price.add("productUid", uid);
            price.add("buyPrice", product == null || !product.has("buyPrice") ? JsonNull.INSTANCE : product.get("buyPrice"));
            price.add("outPrice", price.get("buyPrice"));
            prices.add(price);
        }
        return ok(prices);
    }

    // ---- food2

    /** The take-out poll: every web order not yet completed, as one flat order with its items and payments. */
    private JsonObject unCompleteOrders() {
        JsonArray orders = new JsonArray();
        for (JsonElement e : food().getAsJsonArray("productOrders")) {
            JsonObject webOrder = e.getAsJsonObject(), order = webOrder.getAsJsonObject("productOrder").deepCopy();
            if (order.get("state").getAsInt() < 4) {
                order.add("orderItems", webOrder.get("productOrderItemList"));
                order.add("orderPayinfos", webOrder.get("productOrderPayInfoList"));
                orders.add(order);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("nextQueryStartTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        result.add("orders", orders);
        return ok(result);
    }

    // ---- members4
    // appointments (service board, bakery pre-orders, pet houses), kept under "appointments"

    /** Adds an appointment (a uid counts once) or changes a known one with the fields given. */
    private JsonObject saveAppointment(JsonObject in, boolean add) {
        JsonObject row = in == null ? null : find(records("appointments"), "uid", str(in, "uid"));
        if (in == null || !add && row == null) {
            return error("appointment does not exist", null);
        }
        if (add && str(in, "beginDateTime") == null) {
            return error("appointment time missing", null);
        }
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", num(in, "uid").signum() != 0 ? num(in, "uid").longValue() : newUid());
            row.addProperty("status", 0);
            row.addProperty("appointmentType", 0);
            records("appointments").add(row);
        }
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (!e.getKey().equals("uid") && !e.getValue().isJsonNull()) {
                row.add(e.getKey(), e.getValue());
            }
        }
        if (!row.has("appointAmount") && row.has("products")) {
            // a stay opened at a pet house comes without its amount: its lines' amounts (else their products' sell
            // prices) times their quantities
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement e : row.getAsJsonArray("products")) {
                JsonObject line = e.getAsJsonObject();
                JsonObject product = find(table("SyncProduct"), "uid", str(line, "productUid"));
                BigDecimal price = line.has("appointAmount") || product == null ? num(line, "appointAmount") : num(product, "sellPrice");
                amount = amount.add(price.multiply(num(line, "quantity")));
            }
            row.addProperty("appointAmount", amount);
        }
        return ok(row);
    }

    /** Open appointments of a pet area (areaNumber), or those beginning within the condition's times (and with its phone). */
    private JsonArray appointmentsWhere(JsonObject condition, String areaNumber) {
        JsonArray found = new JsonArray();
        for (JsonElement e : records("appointments")) {
            JsonObject a = e.getAsJsonObject();
            String begin = str(a, "beginDateTime");
            boolean hit = areaNumber != null ? areaNumber.equals(str(a, "areaNumber")) && num(a, "status").signum() == 0
                    : begin != null && (str(condition, "beginDateTime") == null || begin.compareTo(str(condition, "beginDateTime")) >= 0)
                    && (str(condition, "endDateTime") == null || begin.compareTo(str(condition, "endDateTime")) <= 0)
                    && (str(condition, "customerTel") == null || String.valueOf(str(a, "customerTel")).contains(str(condition, "customerTel")));
            if (hit) {
                found.add(a);
            }
        }
        return found;
    }

    /** Appointments per day from startTime to endTime (days, inclusive): [{date, count}]. */
    private JsonObject appointmentCounts(String start, String end) {
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonElement e : records("appointments")) {
            String begin = str(e.getAsJsonObject(), "beginDateTime");
            String day = begin == null ? null : begin.substring(0, Math.min(10, begin.length()));
            if (day != null && (start == null || day.compareTo(start) >= 0) && (end == null || day.compareTo(end) <= 0)) {
                counts.merge(day, 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("date", c.getKey());
            row.addProperty("count", c.getValue());
            list.add(row);
        }
        return okData(list);
    }

    /** Completes (status 1, with the ticket and the amount used) or deletes the appointment the condition's uid names. */
    private JsonObject appointmentStep(JsonObject condition, boolean complete) {
        JsonObject row = find(records("appointments"), "uid", str(condition, "uid"));
        if (row == null) {
            return error("appointment does not exist", null);
        }
        if (!complete) {
            records("appointments").remove(row);
            return ok(null);
        }
        if (num(row, "status").signum() != 0) {
            return error("appointment is already completed", null);
        }
        row.addProperty("status", 1);
        row.add("ticketUid", condition.get("ticketUid"));
        row.add("useAmount", condition.get("useAmount"));
        return ok(row);
    }

    /**
     * One page (currentPage from 1) of the appointments made (timeType 2) or due (1) within the condition's times, of its
     * status if it names one, whose name, phone or number holds munalInputStr.
     */
    private JsonObject appointmentPage(JsonObject req) {
        JsonObject condition = req.getAsJsonObject("condition");
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 20;
        int page = req.has("currentPage") ? req.get("currentPage").getAsInt() : 1;
        String time = "2".equals(str(condition, "timeType")) ? "createdDatetime" : "beginDateTime";
        String text = str(condition, "munalInputStr");
        JsonArray all = new JsonArray();
        for (JsonElement e : records("appointments")) {
            JsonObject a = e.getAsJsonObject();
            String at = str(a, time);
            boolean hit = at != null && at.compareTo(str(condition, "beginDateTime")) >= 0 && at.compareTo(str(condition, "endDateTime")) <= 0
                    && (str(condition, "status") == null || str(condition, "status").equals(str(a, "status")));
            if (hit && text != null) {
                hit = (str(a, "customerName") + " " + str(a, "customerTel") + " " + str(a, "appointmentNo")).contains(text);
            }
            if (hit) {
                all.add(a);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            rows.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.add("appointments", rows);
        r.addProperty("pageSize", size);
        r.addProperty("totalSize", all.size());
        return ok(r);
    }

    /** Open appointments per pet area: [{areaNumber, count}]. */
    private JsonObject petHouseCounts() {
        Map<String, Integer> counts = new java.util.TreeMap<>();
        for (JsonElement e : records("appointments")) {
            JsonObject a = e.getAsJsonObject();
            if (num(a, "status").signum() == 0 && num(a, "areaNumber").signum() != 0) {
                counts.merge(str(a, "areaNumber"), 1, Integer::sum);
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> c : counts.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("areaNumber", Long.parseLong(c.getKey()));
            row.addProperty("count", c.getValue());
            list.add(row);
        }
        return okData(list);
    }

    // prepaid cards, kept under "prepaidCards" (cardNumber, uid, ruleUid, balance, enable 1 once sold)

    /** Moves transferBalance from a sold card to the member's balance (a transfer uid counts once). */
    private JsonObject cardBalanceToMember(JsonObject req) {
        JsonObject card = find(records("prepaidCards"), "uid", str(req, "cardUid"));
        JsonObject member = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        BigDecimal amount = num(req, "transferBalance");
        if (card == null || member == null || num(card, "enable").intValue() != 1) {
            return error("no such sold card or member", null);
        }
        if (find(records("prepaidCardTransfers"), "uid", str(req, "uid")) == null) {
            if (amount.signum() <= 0 || num(card, "balance").compareTo(amount) < 0) {
                return error("the card's balance is not enough", null);
            }
            card.addProperty("balance", num(card, "balance").subtract(amount));
            member.addProperty("money", num(member, "money").add(amount));
            records("prepaidCardTransfers").add(req);
        }
        return ok(null);
    }

    /** Sells the cards named in activateCardInfos (each once, all or none) and keeps the sale under "prepaidCardSales". */
    private JsonObject activateCards(JsonObject req) {
        List<JsonObject> cards = new ArrayList<>();
        for (JsonElement e : req.getAsJsonArray("activateCardInfos")) {
            JsonObject card = find(records("prepaidCards"), "uid", str(e.getAsJsonObject(), "prepaidCardUid"));
            if (card == null || num(card, "enable").intValue() == 1) {
                return error("prepaid card " + str(e.getAsJsonObject(), "prepaidCardUid") + " cannot be sold", null);
            }
            cards.add(card);
        }
        for (JsonObject card : cards) {
            card.addProperty("enable", 1);
        }
        records("prepaidCardSales").add(req);
        return ok(null);
    }

    // coupon codes for sale, kept under "couponCodes" (promotionCouponUid, promotionCouponCodeId, promotionCouponCode, sold);
    // their coupons are the synced table SyncPromotionCoupon

    /** The unsold codes of a coupon from startCouponCode to endCouponCode (codes of one length compare as text). */
    private JsonObject couponCodesInRange(JsonObject req) {
        JsonArray found = new JsonArray();
        for (JsonElement e : records("couponCodes")) {
            JsonObject code = e.getAsJsonObject();
            String c = str(code, "promotionCouponCode");
            if (str(req, "promotionCouponUid").equals(str(code, "promotionCouponUid")) && num(code, "sold").signum() == 0
                    && c.length() == str(req, "startCouponCode").length() && c.compareTo(str(req, "startCouponCode")) >= 0
                    && c.compareTo(str(req, "endCouponCode")) <= 0) {
                // each code is answered as its coupon (name, selling price, dates) with the code's own fields
                JsonObject kind = find(table("SyncPromotionCoupon"), "uid", str(code, "promotionCouponUid"));
                JsonObject coupon = kind == null ? new JsonObject() : kind.deepCopy();
                code.entrySet().forEach(f -> coupon.add(f.getKey(), f.getValue()));
                coupon.add("uid", code.get("promotionCouponUid"));
                found.add(coupon);
            }
        }
        return ok(found);
    }

    /** Sells the codes of each group (all or none, each once) and keeps the sale under "couponSales". */
    private JsonObject sellCouponCodes(JsonObject sale) {
        List<JsonObject> codes = new ArrayList<>();
        for (JsonElement g : sale.getAsJsonArray("activeCodeGroups")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("activeCouponCodes")) {
                JsonObject code = find(records("couponCodes"), "promotionCouponCodeId", str(e.getAsJsonObject(), "couponCodeId"));
                if (code == null || num(code, "sold").signum() != 0) {
                    return error("coupon code " + str(e.getAsJsonObject(), "couponCode") + " cannot be sold", null);
                }
                codes.add(code);
            }
        }
        for (JsonObject code : codes) {
            code.addProperty("sold", 1);
        }
        records("couponSales").add(sale);
        return ok(null);
    }

    /** The rows of one kind kept with the members (pets, babies ...), which the member's attached info returns. */
    public synchronized JsonArray memberList(String kind) {
        if (!data.has("members")) {
            data.add("members", new JsonObject());
        }
        JsonObject members = data.getAsJsonObject("members");
        if (!members.has(kind)) {
            members.add(kind, new JsonArray());
        }
        return members.getAsJsonArray(kind);
    }

    /** Adds a member's pet or baby (a uid counts once) or changes a known one. */
    private JsonObject saveMemberRow(String kind, JsonObject row, boolean add) {
        JsonObject known = find(memberList(kind), "uid", str(row, "uid"));
        if (find(table("SyncCustomer"), "uid", str(row, "customerUid")) == null || known == null && !add) {
            return error("no such member or " + kind, null);
        }
        if (known != null) {
            memberList(kind).remove(known);
        }
        memberList(kind).add(row);
        return ok(null);
    }

    /** The store cameras linked to a member ({cameraUri}), under "customerCameras"; a given list replaces them. */
    private JsonArray memberCameras(String customerUid, JsonArray replace) {
        JsonArray all = records("customerCameras");
        JsonArray mine = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (customerUid.equals(str(all.get(i).getAsJsonObject(), "customerUid"))) {
                if (replace != null) {
                    all.remove(i);
                } else {
                    mine.add(all.get(i));
                }
            }
        }
        if (replace != null) {
            for (JsonElement e : replace) {
                JsonObject camera = new JsonObject();
                camera.addProperty("customerUid", Long.parseLong(customerUid));
                camera.add("cameraUri", e.getAsJsonObject().get("cameraUri"));
                all.add(camera);
                mine.add(camera);
            }
        }
        return mine;
    }

    // ---- devices

    /** The pay service's codes for a self-service terminal's ticket: one code per pay method asked for, kept as an open order. */
    private JsonObject payCodes(JsonObject req) {
        JsonObject order = new JsonObject();
        order.addProperty("localOrderNo", "P" + newUid());
        order.addProperty("paymentId", str(req, "paymentId"));
        order.add("totalAmount", req.get("totalAmount"));
        order.add("paymethods", req.get("paymethods"));
        JsonArray codes = new JsonArray();
        for (JsonElement method : req.getAsJsonArray("paymethods")) {
            JsonObject code = new JsonObject();
            code.add("paymethod", method);
            code.addProperty("qrCodeData", url() + "/pay/" + str(order, "localOrderNo") + "/" + method.getAsString());
            codes.add(code);
        }
        records("payOrders").add(order);
        JsonObject result = new JsonObject();
        result.add("localOrderNo", order.get("localOrderNo"));
        result.add("sdkQrCodeDatas", codes);
        return ok(result);
    }

    /** The customer's phone: pays the newest open order by scanning the code of {@code method}. */
    public synchronized void customerPays(String method) {
        JsonArray orders = records("payOrders");
        orders.get(orders.size() - 1).getAsJsonObject().addProperty("paidWith", method);
        notifyAll();
    }

    /** Holds the terminal's poll (as the pay service does, up to 8 s) until the customer has paid, then names the method. */
    private JsonObject waitForPaying(String localOrderNo) {
        JsonObject order = find(records("payOrders"), "localOrderNo", localOrderNo);
        if (order == null) {
            return error("no such order " + localOrderNo, null);
        }
        for (long end = System.currentTimeMillis() + 8000; !order.has("paidWith") && System.currentTimeMillis() < end; ) {
            try {
                wait(200);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (!order.has("paidWith")) {
            return error("the customer has not paid", null);
        }
        JsonObject paid = new JsonObject();
        paid.add("key", order.get("paidWith"));
        paid.add("value", order.get("totalAmount"));
        return ok(paid);
    }

    /** The terminal gives up on an order: closed unpaid, or, where the customer paid just before, the method paid with. */
    private JsonObject cancelPaying(String paymentId) {
        JsonObject order = find(records("payOrders"), "paymentId", paymentId);
        if (order == null) {
            return error("no such payment " + paymentId, null);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("payed", order.has("paidWith"));
        if (order.has("paidWith")) {
            JsonObject paid = new JsonObject();
            paid.add("paymethod", order.get("paidWith"));
            answer.add("payResult", paid);
        } else {
            order.addProperty("cancelled", true);
        }
        return ok(answer);
    }

    // ---- pack

    /** Unpacks cases by hand (once per unPackUid): each case product's stock goes down by qty, its unit product's up by qty × the case quantity. */
    private JsonObject unpack(JsonObject dto) {
        if (find(records("unpacks"), "unPackUid", str(dto, "unPackUid")) != null) {
            return ok(null);
        }
        for (JsonElement e : dto.getAsJsonArray("toUnpackItems")) {
            JsonObject error = moveCases(str(e.getAsJsonObject(), "caseUid"), num(e.getAsJsonObject(), "qty").negate());
            if (error != null) {
                return error;
            }
        }
        records("unpacks").add(dto);
        return ok(null);
    }

    /** Packs unit products into packToCaseProductQuantity cases of packToCaseProductUid (once per packUid). */
    private JsonObject pack(JsonObject req) {
        if (find(records("packs"), "packUid", str(req, "packUid")) != null) {
            return ok(null);
        }
        JsonObject error = moveCases(str(req, "packToCaseProductUid"), num(req, "packToCaseProductQuantity"));
        if (error == null) {
            records("packs").add(req);
        }
        return error == null ? ok(null) : error;
    }

    /** Adds cases (taking cases when negative) to a case product by its rule (SyncCaseProductItemForRetail); refuses what the stock can't give. */
    private JsonObject moveCases(String caseUid, BigDecimal cases) {
        JsonObject rule = find(table("SyncCaseProductItemForRetail"), "caseProductUid", caseUid);
        JsonObject caseProduct = find(table("SyncProduct"), "uid", caseUid);
        JsonObject item = rule == null ? null : find(table("SyncProduct"), "uid", str(rule, "caseItemProductUid"));
        if (caseProduct == null || item == null) {
            return error("product " + caseUid + " is not a case product", null);
        }
        BigDecimal units = cases.multiply(num(rule, "caseItemProductQuantity"));
        if (num(caseProduct, "stock").add(cases).signum() < 0 || num(item, "stock").subtract(units).signum() < 0) {
            return error("not enough stock", null);
        }
        caseProduct.addProperty("stock", num(caseProduct, "stock").add(cases));
        item.addProperty("stock", num(item, "stock").subtract(units));
        return null;
    }

    // ---- colour and size bases

    /** The store's colour (type 1) or size (type 2) base of that name, matched as the till matches names (case aside), or null. */
    private JsonObject colorSizeBase(String name, String type) {
        for (JsonElement e : table("SyncProductColorSizeBase")) {
            JsonObject base = e.getAsJsonObject();
            if (String.valueOf(type).equals(str(base, "type")) && name != null && name.equalsIgnoreCase(str(base, "name"))) {
                return base;
            }
        }
        return null;
    }

    /** Adds a colour or size base under the next two-digit number of its type (the part of its products' barcodes); an empty or known name is refused. */
    private JsonObject addColorSizeBase(String name, String type) {
        if (name == null || name.trim().isEmpty() || type == null) {
            return error("name and type are required", null);
        }
        if (colorSizeBase(name, type) != null) {
            return error(name + " already exists", null);
        }
        int number = 0;
        for (JsonElement e : table("SyncProductColorSizeBase")) {
            String taken = str(e.getAsJsonObject(), "number");
            if (type.equals(str(e.getAsJsonObject(), "type")) && taken != null && taken.matches("\\d+")) {
                number = Math.max(number, Integer.parseInt(taken));
            }
        }
        JsonObject base = new JsonObject();
        base.addProperty("id", newUid());
        base.addProperty("userId", data.get("userId").getAsInt());
        base.addProperty("name", name);
        base.addProperty("type", Integer.parseInt(type));
        base.addProperty("number", String.format("%02d", number + 1));
        table("SyncProductColorSizeBase").add(base);
        return ok(base);
    }

    // ---- pay

    /** The pay service's kinds of data ({@code pay} key): wallets (code, balance) and the payments taken. */
    public synchronized JsonArray pay(String kind) {
        if (!data.has("pay")) {
            data.add("pay", new JsonObject());
        }
        JsonObject pay = data.getAsJsonObject("pay");
        if (!pay.has(kind)) {
            pay.add(kind, new JsonArray());
        }
        return pay.getAsJsonArray(kind);
    }

    /** The till charges the wallet whose payment code the customer shows: an unknown code or too small a balance is refused; a wallet's couponFee is reported with each charge. */
    private JsonObject payOnline(JsonObject req) {
        JsonObject wallet = find(pay("wallets"), "code", str(req, "code"));
        BigDecimal amount = num(req, "totalAmount");
        if (wallet == null) {
            return error("payment code " + str(req, "code") + " is not valid", null);
        }
        if (num(wallet, "balance").compareTo(amount) < 0) {
            return error("the wallet's balance is too small", null);
        }
        wallet.addProperty("balance", num(wallet, "balance").subtract(amount));
        JsonObject paid = new JsonObject();
        paid.addProperty("localOrderNo", "P" + newUid());
        paid.addProperty("externalOrderNo", "W" + newUid());
        paid.addProperty("payStatus", 3);
        paid.addProperty("buyerPayAmount", amount);
        paid.addProperty("receiptAmount", amount);
        paid.add("paymentCode", req.get("paymethodCode"));
        // a WeChat coupon the wallet holds pays couponFee of the charge, as the pay service reports it
        if (wallet.has("couponFee")) {
            paid.add("couponFee", wallet.get("couponFee"));
        }
        JsonObject payment = paid.deepCopy();
        payment.add("ticketUid", req.get("ticketUid"));
        payment.add("code", req.get("code"));
        pay("payments").add(payment);
        return ok(paid);
    }

    /** Per promotion rule asked: how often the member used it since its count began (tickets holding the rule); no rule has a limit opened. */
    private JsonObject promotionRuleUses(JsonObject req) {
        JsonArray uses = new JsonArray();
        for (JsonElement rule : req.getAsJsonArray("promotionRuleUids")) {
            int times = 0;
            for (JsonElement t : records("tickets")) {
                String ticket = t.toString();
                if (str(t.getAsJsonObject(), "customerUid").equals(str(req, "customerUid")) && ticket.contains("\"promotionRuleUid\":" + rule.getAsString())) {
                    times++;
                }
            }
            JsonObject use = new JsonObject();
            use.add("promotionRuleUid", rule);
            use.addProperty("openLimitDiscountTimes", 0);
            use.addProperty("useTimesFromCountStartTime", times);
            uses.add(use);
        }
        return ok(uses);
    }

    /** A member's coupon code ({@code members.customerCoupons}) may be used when it is known, not used and not expired. */
    private JsonObject validateCoupon(String code) {
        JsonObject coupon = find(memberList("customerCoupons"), "code", code);
        if (coupon == null) {
            return error("coupon " + code + " does not exist", null);
        }
        String end = str(coupon, "expiredDate");
        if (num(coupon, "used").signum() > 0 || end != null && end.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0) {
            return error("coupon " + code + " is used or expired", null);
        }
        JsonObject promotionCoupon = new JsonObject();
        promotionCoupon.add("uid", coupon.get("promotionCouponUid"));
        promotionCoupon.addProperty("code", code);
        return ok(promotionCoupon);
    }

    /** Each code's check as validate makes it: [{code, canUse, validateErrorMsg, sdkPromotionCoupon}]. */
    private JsonObject validateCoupons(JsonArray codes) {
        JsonArray results = new JsonArray();
        for (JsonElement code : codes) {
            JsonObject one = validateCoupon(code.getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("canUse", one.get("status").getAsString().equals("success"));
            result.addProperty("validateErrorMsg", result.get("canUse").getAsBoolean() ? "" : one.getAsJsonArray("messages").get(0).getAsString());
            result.add("sdkPromotionCoupon", one.get("result"));
            results.add(result);
        }
        return ok(results);
    }

    /** Marks the member's coupon used on the ticket (customerUid, ticketUid); an unknown, used or expired code is refused. */
    private JsonObject useCoupon(JsonObject req) {
        JsonObject valid = validateCoupon(str(req, "code"));
        if (!valid.get("status").getAsString().equals("success")) {
            return valid;
        }
        JsonObject coupon = find(memberList("customerCoupons"), "code", str(req, "code"));
        coupon.addProperty("used", 1);
        coupon.add("ticketUid", req.get("ticketUid"));
        return ok(null);
    }

    // ---------------------------------------------------------------- group-buy coupons
    // Kept under "groupBuy.coupons": each row one store coupon code of a platform's group-buy voucher
    // (voucher, sourceType 6001..6500, code, promotionCouponUid, payAmount, platformAmount, used, ticketUid).

    /** The group-buy store's coupon rows. */
    public synchronized JsonArray groupBuyCoupons() {
        if (!data.has("groupBuy")) {
            data.add("groupBuy", new JsonObject());
        }
        JsonObject groupBuy = data.getAsJsonObject("groupBuy");
        if (!groupBuy.has("coupons")) {
            groupBuy.add("coupons", new JsonArray());
        }
        return groupBuy.getAsJsonArray("coupons");
    }

    /** The coupon calls of a group-buy voucher or its codes; null for a code that is none of them (the member coupon calls answer). */
    private JsonObject groupBuy(String p, JsonObject req) {
        String code = req.has("code") ? str(req, "code") : null;
        JsonObject coupon = code == null ? null : find(groupBuyCoupons(), "code", code);
        switch (p) {
            case "auth/promotioncouponcode/getcouponsourcetype": {
                JsonObject voucher = find(groupBuyCoupons(), "voucher", code);
                JsonObject own = voucher != null ? voucher : coupon != null ? coupon : find(memberList("customerCoupons"), "code", code);
                if (own == null) {
                    return error("coupon " + code + " does not exist", null);
                }
                JsonObject type = new JsonObject();
                type.addProperty("sourceType", num(own, "sourceType").intValue());
                return ok(type);
            }
            case "auth/promotioncouponcode/findcoupons": {
                JsonArray codes = new JsonArray();
                JsonArray details = new JsonArray();
                for (JsonElement e : groupBuyCoupons()) {
                    JsonObject row = e.getAsJsonObject();
                    if (code.equals(str(row, "voucher")) && str(req, "sourceType").equals(str(row, "sourceType")) && num(row, "used").signum() == 0) {
                        codes.add(str(row, "code"));
                        JsonObject detail = new JsonObject();
                        detail.add("code", row.get("code"));
                        detail.add("payAmount", row.get("payAmount"));
                        detail.add("platformAmount", row.get("platformAmount"));
                        details.add(detail);
                    }
                }
                JsonObject r = ok(codes);
                r.add("couponDetails", details);
                return r;
            }
            case "auth/promotioncoupon/validate": {
                if (coupon == null) {
                    return null;
                }
                if (num(coupon, "used").signum() > 0) {
                    return error("coupon " + code + " is used", null);
                }
                JsonObject promotionCoupon = new JsonObject();
                promotionCoupon.add("uid", coupon.get("promotionCouponUid"));
                promotionCoupon.addProperty("code", code);
                JsonObject info = new JsonObject();
                info.add("sourceType", coupon.get("sourceType"));
                promotionCoupon.add("simpleCodeInfo", info);
                return ok(promotionCoupon);
            }
            case "auth/promotioncouponcode/useoutercoupon":
            case "auth/promotioncouponcode/canceloutercoupon": {
                // consumes (or gives back) consumeNum (cancelNum) codes of the code's voucher, the code first
                boolean use = p.endsWith("useoutercoupon");
                int count = num(req, use ? "consumeNum" : "cancelNum").intValue();
                if (coupon == null) {
                    return error("coupon " + code + " does not exist", null);
                }
                List<JsonObject> picked = new ArrayList<>();
                if ((num(coupon, "used").signum() == 0) == use) {
                    picked.add(coupon);
                }
                for (JsonElement e : groupBuyCoupons()) {
                    JsonObject row = e.getAsJsonObject();
                    if (row != coupon && picked.size() < count && str(row, "voucher").equals(str(coupon, "voucher")) && (num(row, "used").signum() == 0) == use) {
                        picked.add(row);
                    }
                }
                if (picked.size() < count || !picked.contains(coupon)) {
                    return error("coupon " + code + (use ? " has not " + count + " uses left" : " was not used " + count + " times"), null);
                }
                JsonArray infos = new JsonArray();
                for (JsonObject row : picked) {
                    row.addProperty("used", use ? 1 : 0);
                    row.remove("ticketUid");
                    JsonObject info = new JsonObject();
                    info.add("originalCouponNo", row.get("voucher"));
                    infos.add(info);
                }
                JsonObject r = ok(null);
                r.add("thirdCouponInfoList", infos);
                return r;
            }
            case "auth/promotioncouponcode/use":
                if (coupon == null) {
                    return null;
                }
                if (num(coupon, "used").signum() == 0 || coupon.has("ticketUid")) {
                    return error("coupon " + code + " is not consumed at the platform or is on a ticket", null);
                }
                coupon.add("ticketUid", req.get("ticketUid"));
                return ok(null);
            case "pos/v1/hangorder/delhangordertempbyuid":
                records("hangOrders").remove(find(records("hangOrders"), "uid", str(req, "vallaDorUid")));
                return ok(null);
        }
        return null;
    }

    /** The member's consume code, "sent" by printing it; kept under {@code pay.consumeCodes} by the request's uid. */
    private JsonObject sendConsumeCode(JsonObject req) {
        JsonObject member = find(table("SyncCustomer"), "uid", str(req, "customerUid"));
        if (member == null) {
            return error("no such member", null);
        }
        JsonObject sent = new JsonObject();
        sent.add("uid", req.get("uid"));
        sent.add("customerUid", req.get("customerUid"));
        sent.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
        pay("consumeCodes").add(sent);
        System.out.println("cloud stand-in: SMS to " + str(member, "tel") + ": consume code " + str(sent, "code"));
        return ok(new JsonObject());
    }

    /** The code typed must be the one sent for the request's uid to the member. */
    private JsonObject checkConsumeCode(JsonObject req) {
        JsonObject sent = find(pay("consumeCodes"), "uid", str(req, "uid"));
        if (sent == null || !str(sent, "customerUid").equals(str(req, "customerUid")) || !str(sent, "code").equals(str(req, "clientInputValidateCode"))) {
            return error("wrong verification code", null);
        }
        return ok(null);
    }

    /** A hung order the till deleted (its operation, type 0): out of "hangOrders" if it was uploaded, kept under pay "hangOrderCancels". */
    private synchronized JsonObject cancelHangOrder(JsonObject operate) {
        JsonObject order = find(records("hangOrders"), "uid", str(operate, "vallaDorUid"));
        if (order != null) {
            records("hangOrders").remove(order);
        }
        pay("hangOrderCancels").add(operate);
        return ok(null);
    }

    // ---- dev

    /** Whether the store may take card payments on an overseas terminal: only with the overseas payment service (VIP type 5102). */
    private JsonObject overseasPayment() {
        JsonObject r = new JsonObject();
        r.addProperty("success", find(table("SyncVipUser"), "vipTypeNumber", "5102") != null);
        return ok(r);
    }

    // ---- kds

    /** Take-out pickup and kitchen display data, under the data file's "kds" key. */
    private JsonObject kds() {
        if (!data.has("kds")) {
            data.add("kds", new JsonObject());
        }
        JsonObject kds = data.getAsJsonObject("kds");
        for (String kind : new String[]{"pickupOrders", "queuingNumbers", "refundRequests", "deliveryOrders", "logisticsOrders"}) {
            if (!kds.has(kind)) {
                kds.add(kind, new JsonArray());
            }
        }
        return kds;
    }

    /** Tells the customers of ready (state 2) pickup orders to collect them; an unknown or unready order refuses the whole call. */
    private JsonObject notifyPickUp(JsonArray ids) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject order = find(kds().getAsJsonArray("pickupOrders"), "id", id.getAsString());
            if (order == null || num(order, "state").intValue() != 2) {
                return error("order " + id + " is not ready for pickup", null);
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            order.addProperty("isPickUpNotice", 1);
        }
        return ok(null);
    }

    /** The number display's queue: a number of an order (ticket or web order) waiting to be called; one entry per uid. */
    private JsonObject addQueuingNumber(JsonObject number) {
        if (number == null || str(number, "numberName") == null || str(number, "numberName").isEmpty()) {
            return error("the queuing number has no number", null);
        }
        JsonArray numbers = kds().getAsJsonArray("queuingNumbers");
        numbers.remove(find(numbers, "uid", str(number, "uid")));
        number.addProperty("status", 0);
        numbers.add(number);
        return ok(null);
    }

    /** The number display's queue as the store keeps it. */
    public synchronized JsonArray queuingNumbers() {
        return kds().getAsJsonArray("queuingNumbers");
    }

    /** Agrees to (1) or refuses (2) a customer's new refund request; one already answered is refused. */
    private JsonObject answerRefundRequest(String uid, int state) {
        JsonObject request = find(kds().getAsJsonArray("refundRequests"), "uid", uid);
        if (request == null || num(request, "state").intValue() != 0) {
            return error("refund request " + uid + " is not open", null);
        }
        request.addProperty("state", state);
        return ok(null);
    }

    /** The customers' refund requests as the store keeps them. */
    public synchronized JsonArray refundRequests() {
        return kds().getAsJsonArray("refundRequests");
    }

    /**
     * A rider order of the store's logistics platform for a web order to be delivered (delivery type 0 or 4, ready,
     * none asked yet); the rider is then waiting to take it (status 1).
     */
    private JsonObject addLogisticsOrder(JsonObject req) {
        JsonObject order = find(kds().getAsJsonArray("deliveryOrders"), "orderNo", str(req, "webOrderNo"));
        order = order == null && toDeliver(str(req, "webOrderNo")) ? webOrder(str(req, "webOrderNo")).getAsJsonObject("productOrder") : order;
        if (order == null || num(order, "deliveryType").intValue() != 0 && num(order, "deliveryType").intValue() != 4 || order.has("logisticsOrderUid")) {
            return error("order " + str(req, "webOrderNo") + " cannot be given to a rider", null);
        }
        order.add("logisticsOrderUid", req.get("logisticsOrderUid"));
        JsonObject logistics = new JsonObject();
        logistics.add("uid", req.get("logisticsOrderUid"));
        logistics.addProperty("webOrderNo", str(req, "webOrderNo"));
        logistics.add("logisticsPlatform", kds().get("logisticsPlatform"));
        logistics.addProperty("status", 1);
        logistics.add("items", req.get("items"));
        kds().getAsJsonArray("logisticsOrders").add(logistics);
        return ok(logistics);
    }

    /** The rider orders the store asked for. */
    public synchronized JsonArray logisticsOrders() {
        return kds().getAsJsonArray("logisticsOrders");
    }

    /** A kitchen display's finished work (dish, process step, quantity); a line without a product refuses the call. */
    private JsonObject registerOptDetails(JsonArray details) {
        for (JsonElement e : details) {
            if (num(e.getAsJsonObject(), "productUid").signum() == 0) {
                return error("a work detail has no product", null);
            }
        }
        optDetails().addAll(details);
        return ok(null);
    }

    /** The finished work the kitchen displays reported, under "kds". */
    public synchronized JsonArray optDetails() {
        if (!kds().has("optDetails")) {
            kds().add("optDetails", new JsonArray());
        }
        return kds().getAsJsonArray("optDetails");
    }

    // ---- mem

    /** The member's recorded recharges as RechargeLogDetailDto, newest first; a refunded one has status 101. */
    private JsonObject rechargeLogs(JsonObject req) {
        JsonArray logs = new JsonArray();
        for (JsonElement e : records("recharges")) {
            JsonObject recharge = e.getAsJsonObject();
            if (str(req, "customerUid").equals(str(recharge, "customerUid"))) {
                JsonObject log = new JsonObject();
                log.add("rechargeUserId", data.get("userId"));
                log.add("rechargeUid", recharge.get("uid"));
                for (String[] f : new String[][]{{"cashierUid", "cashierUid"}, {"payMethodCode", "payMethodCode"}, {"payMethod", "payMethod"},
                        {"datetime", "datetime"}, {"chargeRuleUid", "chargeRuleUid"}, {"clientInputRechargeMoney", "rechargeMoney"},
                        {"clientInputGiftMoney", "giftMoney"}, {"rechargeChannelCode", "rechargeChannelCode"}, {"status", "status"}}) {
                    if (recharge.has(f[1])) {
                        log.add(f[0], recharge.get(f[1]));
                    }
                }
                logs.add(log);
            }
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = logs.size() - 1; i >= 0; i--) {
            newestFirst.add(logs.get(i));
        }
        return ok(newestFirst);
    }

    /**
     * Checks (validate) or applies the refund of a recorded recharge: one not yet refunded, whose amount and gift
     * the member's balance still holds, is taken back out of the balance and marked status 101.
     */
    private JsonObject rechargeRefund(JsonObject refund, boolean validate) {
        JsonObject recharge = find(records("recharges"), "uid", str(refund, "originalLogUid"));
        JsonObject member = recharge == null ? null : find(table("SyncCustomer"), "uid", str(recharge, "customerUid"));
        String why = member == null ? "recharge does not exist" : "101".equals(str(recharge, "status")) ? "recharge already refunded"
                : num(member, "money").compareTo(num(recharge, "rechargeMoney").add(num(recharge, "giftMoney"))) < 0 ? "balance already spent" : null;
        if (!validate) {
            if (why != null) {
                return error(why, null);
            }
            member.addProperty("money", num(member, "money").subtract(num(recharge, "rechargeMoney")).subtract(num(recharge, "giftMoney")));
            recharge.addProperty("status", 101);
            records("rechargeRefunds").add(refund);
        }
        JsonObject result = new JsonObject();
        result.addProperty("canBeRefund", why == null ? 1 : 0);
        result.addProperty("validateErrorMsgs", why);
        return ok(result);
    }

    /** A replacement card: the old member's balance and points move to the new one, and the old one is disabled (cardToCards). */
    private JsonObject cardToCard(JsonObject req) {
        JsonObject from = find(table("SyncCustomer"), "uid", str(req, "fromCustomerUid"));
        JsonObject to = find(table("SyncCustomer"), "uid", str(req, "toCustomerUid"));
        if (from == null || to == null || from == to) {
            return error("two different members are needed", null);
        }
        if (find(records("cardToCards"), "uid", str(req, "uid")) == null) {
            if (num(req, "transferMoney").compareTo(num(from, "money")) > 0 || num(req, "transferPoint").compareTo(num(from, "point")) > 0) {
                return error("the old card does not hold that much", null);
            }
            for (String field : new String[]{"money", "point"}) {
                BigDecimal moved = num(req, "transfer" + Character.toUpperCase(field.charAt(0)) + field.substring(1));
                from.addProperty(field, num(from, field).subtract(moved));
                to.addProperty(field, num(to, field).add(moved));
            }
            if ("1".equals(str(req, "disableFromCustomer"))) {
                from.addProperty("enable", 0);
            }
            records("cardToCards").add(req);
        }
        return ok(null);
    }

    /** The old member's coupons become the new member's (members.customerCoupons). */
    private JsonObject couponsCardToCard(JsonObject req) {
        for (JsonElement e : memberList("customerCoupons")) {
            if (str(req, "formCustomerUid").equals(str(e.getAsJsonObject(), "customerUid"))) {
                e.getAsJsonObject().add("customerUid", req.get("toCustomerUid"));
            }
        }
        return ok(null);
    }

    /** Takes back a member's pass product (members.passProducts), kept under passProductRefunds. */
    private JsonObject deletePassProduct(JsonObject req) {
        JsonObject pass = find(memberList("passProducts"), "uid", str(req, "customerPassProductUid"));
        if (pass == null || !str(req, "customerUid").equals(str(pass, "customerUid"))) {
            return error("the member holds no such pass product", null);
        }
        memberList("passProducts").remove(pass);
        records("passProductRefunds").add(req);
        return ok(null);
    }

    /**
     * Sells a member a pass product: she then holds it (members.passProducts) with the times its items
     * bring, or for a product's pass the times of its row in members.passProductTimes; kept under passProductSales.
     */
    private JsonObject buyPassProduct(JsonObject req) {
        if (find(table("SyncCustomer"), "uid", str(req, "customerUid")) == null) {
            return error("customer does not exist", null);
        }
        JsonObject row = find(memberList("passProductTimes"), "uid", str(req, "passProductUid"));
        BigDecimal times = row == null ? BigDecimal.ZERO : num(row, "times");
        for (JsonElement e : req.has("items") ? req.getAsJsonArray("items") : new JsonArray()) {
            times = times.add(num(e.getAsJsonObject(), "buyAvailableTimes"));
        }
        JsonObject pass = new JsonObject();
        for (String key : new String[]{"uid", "customerUid", "passProductUid", "payMethod"}) {
            pass.add(key, req.get(key));
        }
        pass.addProperty("availableTimes", times);
        memberList("passProducts").add(pass);
        records("passProductSales").add(req);
        return ok(null);
    }

    /**
     * A member's pass product ends later: its expireDate becomes the one asked (kept in the ISO form the app
     * reads back); the extension is kept under passProductExtensions.
     */
    private JsonObject extendPassProduct(JsonObject req) {
        JsonObject pass = find(memberList("passProducts"), "uid", str(req, "customerPassProductUid"));
        if (pass == null || !str(req, "customerUid").equals(str(pass, "customerUid"))) {
            return error("the member holds no such pass product", null);
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(req, "expireDate"));
            pass.addProperty("expireDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(end));
        } catch (java.text.ParseException e) {
            return error("expireDate must read yyyy-MM-dd HH:mm:ss", null);
        }
        records("passProductExtensions").add(req);
        return ok(null);
    }

    /**
     * What a ticket spends of a member's holdings: each pass-product discount (discountDetails of activityType 5,
     * whose promotionRuleUid is the member's pass) takes its discountTimes off that pass's times
     * (members.passProducts), each shopping card's amount (shoppingCardCostList) comes off its balance
     * (members.sdkShoppingCards), each prepaid card's amount (prepaidCardCostList) off that card's balance
     * (prepaidCards); a refund (sign 1) puts them back.
     */
    private void spendHoldings(JsonObject ticket, BigDecimal sign) {
        JsonElement details = ticket.get("discountDetails");
        for (JsonElement d : details != null && details.isJsonArray() ? details.getAsJsonArray() : new JsonArray()) {
            JsonObject detail = d.getAsJsonObject();
            JsonObject pass = "5".equals(str(detail, "activityType")) ? find(memberList("passProducts"), "uid", str(detail, "promotionRuleUid")) : null;
            if (pass != null) {
                pass.addProperty("availableTimes", num(pass, "availableTimes").add(sign.multiply(num(detail, "discountTimes"))));
            }
        }
        JsonElement costs = ticket.get("shoppingCardCostList");
        for (JsonElement c : costs != null && costs.isJsonArray() ? costs.getAsJsonArray() : new JsonArray()) {
            JsonObject card = find(memberList("sdkShoppingCards"), "uid", str(c.getAsJsonObject(), "uid"));
            if (card != null) {
                card.addProperty("balance", num(card, "balance").add(sign.multiply(num(c.getAsJsonObject(), "amount"))));
            }
        }
        JsonElement prepaid = ticket.get("prepaidCardCostList");
        for (JsonElement c : prepaid != null && prepaid.isJsonArray() ? prepaid.getAsJsonArray() : new JsonArray()) {
            JsonObject card = find(records("prepaidCards"), "uid", str(c.getAsJsonObject(), "uid"));
            if (card != null) {
                card.addProperty("balance", num(card, "balance").add(sign.multiply(num(c.getAsJsonObject(), "amount"))));
            }
        }
    }

    /** A member's privilege card waiting for activation (status 1) becomes usable (status 5); any other card is refused. */
    private synchronized JsonObject activatePrivilegeCard(JsonObject req) {
        JsonObject card = find(memberList("privilegeCards"), "uid", str(req, "privilegeCardUid"));
        if (card == null || card.get("status").getAsInt() != 1) {
            return error("card is not waiting for activation", null);
        }
        card.addProperty("status", 5);
        return ok(null);
    }

    /** The member's pet is taken off her pets (members.customerPets); an unknown pet is refused. */
    private synchronized JsonObject deletePet(JsonObject pet) {
        JsonObject known = find(memberList("customerPets"), "uid", str(pet, "uid"));
        if (known == null) {
            return error("no such pet", null);
        }
        memberList("customerPets").remove(known);
        return ok(null);
    }

    /** A store's own pet type under one of the kinds (petParentId), kept with the members' rows (petTypes) with a new id. */
    private synchronized JsonObject addCustomPetType(JsonObject req) {
        JsonArray types = memberList("petTypes");
        JsonObject type = new JsonObject();
        type.addProperty("id", 1000 + types.size());
        type.add("parentId", req.get("petParentId"));
        type.add("typeName", req.get("petTypeName"));
        types.add(type);
        return ok(type);
    }

    // ---- stock

    /** Production data (stock key): semi-finished products with their produce config, productions and splits done, package label logs, serial numbers taken in. */
    public synchronized JsonObject stock() {
        if (!data.has("stock")) {
            data.add("stock", new JsonObject());
        }
        JsonObject stock = data.getAsJsonObject("stock");
        for (String kind : new String[]{"semiFinishedProducts", "produces", "separations", "tagWeighLogs", "productSns", "discards", "returns", "transfers", "priceSchedules"}) {
            if (!stock.has(kind)) {
                stock.add(kind, new JsonArray());
            }
        }
        return stock;
    }

    /** Production without a formula (once per item uid): each finished product's stock goes up by its quantity, each material's down by its cost. */
    private JsonObject produce(JsonArray items) {
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (find(stock().getAsJsonArray("produces"), "uid", str(item, "uid")) != null) {
                continue;
            }
            addStock(str(item, "finishedProductUid"), num(item, "finishedProductUnitQuantity"));
            if (item.has("stockCosts")) {
                for (JsonElement cost : item.getAsJsonArray("stockCosts")) {
                    addStock(str(cost.getAsJsonObject(), "productUid"), num(cost.getAsJsonObject(), "productUnitQuantity").negate());
                }
            }
            stock().getAsJsonArray("produces").add(item);
        }
        return ok(null);
    }

    /** A product split into its cuts (once per uid): the split product's stock goes down by the quantity used, each cut's up by its quantity; refused beyond the stock. */
    private JsonObject separate(JsonObject dto) {
        if (find(stock().getAsJsonArray("separations"), "uid", str(dto, "uid")) != null) {
            return ok(null);
        }
        JsonObject product = find(table("SyncProduct"), "uid", str(dto, "beSeparateProductUid"));
        if (product == null || num(product, "stock").compareTo(num(dto, "useQuantity")) < 0) {
            return error("not enough stock", null);
        }
        addStock(str(dto, "beSeparateProductUid"), num(dto, "useQuantity").negate());
        for (JsonElement e : dto.getAsJsonArray("finishedProductList")) {
            addStock(str(e.getAsJsonObject(), "finishedProductUid"), num(e.getAsJsonObject(), "quantity"));
        }
        stock().getAsJsonArray("separations").add(dto);
        return ok(null);
    }

    private void addStock(String productUid, BigDecimal qty) {
        JsonObject product = find(table("SyncProduct"), "uid", productUid);
        if (product != null) {
            product.addProperty("stock", num(product, "stock").add(qty));
        }
    }

    /** The package labels printed between the two times, on one page. */
    private JsonObject tagWeighLogs(String start, String end) {
        JsonArray logs = new JsonArray();
        for (JsonElement e : stock().getAsJsonArray("tagWeighLogs")) {
            String time = str(e.getAsJsonObject(), "operateDateTime");
            if (time != null && time.compareTo(start) >= 0 && time.compareTo(end) <= 0) {
                logs.add(e);
            }
        }
        JsonObject page = new JsonObject();
        page.add("tagWeighLogs", logs);
        page.addProperty("pageSize", logs.size() + 1);
        page.add("postBackParameter", new JsonObject());
        return ok(page);
    }

    /** A package label's new state (1 cancelled), with who changed it. */
    private JsonObject updateTagWeighLogs(JsonArray updates) {
        for (JsonElement e : updates) {
            JsonObject log = find(stock().getAsJsonArray("tagWeighLogs"), "uid", str(e.getAsJsonObject(), "uid"));
            if (log == null) {
                return error("label log " + str(e.getAsJsonObject(), "uid") + " not found", null);
            }
            for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
                log.add(field.getKey(), field.getValue());
            }
        }
        return ok(null);
    }

    /** The serial numbers asked for that the store already holds (taken in by a flow in). */
    private JsonObject productSns(JsonArray asked) {
        JsonArray found = new JsonArray();
        for (JsonElement sn : asked == null ? new JsonArray() : asked) {
            JsonObject row = find(stock().getAsJsonArray("productSns"), "sn", sn.getAsString());
            if (row != null) {
                found.add(row);
            }
        }
        return ok(found);
    }

    /** A discard: each item's stock goes down by its quantity, the package labels it names are marked discarded (state 100); refused for a label not printed (state 0). Kept with an id, approved (status 1), for the history. */
    private JsonObject discard(JsonObject req) {
        JsonArray items = req.getAsJsonArray("items");
        for (JsonElement e : items) {
            for (JsonElement uid : e.getAsJsonObject().has("tagWeightLogUids") ? e.getAsJsonObject().getAsJsonArray("tagWeightLogUids") : new JsonArray()) {
                JsonObject log = find(stock().getAsJsonArray("tagWeighLogs"), "uid", uid.getAsString());
                if (log == null || num(log, "state").signum() != 0) {
                    return error("label log " + uid.getAsString() + " cannot be discarded", null);
                }
            }
        }
        for (JsonElement e : items) {
            addStock(str(e.getAsJsonObject(), "productUid"), num(e.getAsJsonObject(), "quantity").negate());
            for (JsonElement uid : e.getAsJsonObject().has("tagWeightLogUids") ? e.getAsJsonObject().getAsJsonArray("tagWeightLogUids") : new JsonArray()) {
                find(stock().getAsJsonArray("tagWeighLogs"), "uid", uid.getAsString()).addProperty("state", 100);
            }
        }
        req.addProperty("id", stock().getAsJsonArray("discards").size() + 1);
        req.addProperty("status", 1);
        stock().getAsJsonArray("discards").add(req);
        return ok(null);
    }

    /** An outbound (once per uid), to the supplier (type 14) or not (17): each item's updateStock leaves the stock. */
    private JsonObject stockFlowReturn(JsonObject req) {
        if (find(stock().getAsJsonArray("returns"), "uid", str(req, "uid")) == null) {
            for (JsonElement e : req.getAsJsonArray("melveRelItems")) {
                addStock(str(e.getAsJsonObject(), "productUid"), num(e.getAsJsonObject(), "updateStock").negate());
            }
            stock().getAsJsonArray("returns").add(req);
        }
        return ok(null);
    }

    /**
     * A transfer or delivery to this store (stock.transfers: uid of its sync, confirmed, items of productUid and updateStock)
     * accepted (1: each item's stock goes up by the count received, its variance's actualQuantity where one is sent) or
     * refused (2, with the remarks); once.
     */
    private JsonObject confirmTransfer(JsonObject req) {
        JsonObject sync = req.getAsJsonObject("sdkSync");
        JsonObject transfer = find(stock().getAsJsonArray("transfers"), "uid", str(sync, "uid"));
        if (transfer == null || num(transfer, "confirmed").signum() != 0) {
            return error("flow " + str(sync, "uid") + " is not waiting", null);
        }
        transfer.add("confirmed", sync.get("confirmed"));
        transfer.add("remarks", sync.get("remarks"));
        for (JsonElement e : sync.get("confirmed").getAsInt() == 1 ? transfer.getAsJsonArray("items") : new JsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject variance = req.has("sdkMelveRelVariances") ? find(req.getAsJsonArray("sdkMelveRelVariances"), "productUid", str(item, "productUid")) : null;
            boolean counted = variance != null && variance.has("actualQuantity");
            addStock(str(item, "productUid"), counted ? num(variance, "actualQuantity") : num(item, "updateStock"));
            // the serial numbers checked in are the store's now
            for (JsonElement sn : variance != null && variance.has("actualSns") ? variance.getAsJsonArray("actualSns") : new JsonArray()) {
                JsonObject row = new JsonObject();
                row.add("productUid", item.get("productUid"));
                row.add("sn", sn);
                row.addProperty("state", 0);
                stock().getAsJsonArray("productSns").add(row);
            }
        }
        return ok(null);
    }

    /**
     * The stock flows to this store (stock.transfers), a page of them from startIndex, as the sync-orders screen reads
     * them: the sending store (fromUserId, one of siblingStores), its type (typeNumber, a transfer 16 unless given),
     * state, remarks, time and whether differing counts are reported (varianceConfirmation), and each item with the
     * product's details; signed with the store's password.
     */
    private JsonObject historyStockFlows(JsonObject req, String body, String signature) {
        String key = passwordKey(str(req, "account"));
        if (key == null || signature == null || !signature.equalsIgnoreCase(md5(body + key))) {
            return error("request verification failed", 1032);
        }
        JsonArray transfers = stock().getAsJsonArray("transfers");
        JsonArray page = new JsonArray();
        int start = req.has("startIndex") ? req.get("startIndex").getAsInt() : 0;
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : Integer.MAX_VALUE;
        for (int i = start; i < transfers.size() && page.size() < size; i++) {
            JsonObject transfer = transfers.get(i).getAsJsonObject();
            JsonObject from = data.has("siblingStores") ? find(data.getAsJsonArray("siblingStores"), "id", str(transfer, "fromUserId")) : null;
            JsonObject flow = new JsonObject();
            flow.addProperty("id", i + 1);
            flow.add("syncUid", transfer.get("uid"));
            flow.add("syncId", transfer.get("uid"));
            flow.add("operatorUserId", from == null ? data.get("userId") : from.get("id"));
            flow.addProperty("melverelTypeNumber", transfer.has("typeNumber") ? transfer.get("typeNumber").getAsInt() : 16);
            flow.add("remarks", transfer.get("remarks"));
            flow.add("createdDateTime", transfer.get("createdDatetime"));
            flow.add("confirmed", transfer.get("confirmed"));
            flow.add("toUserId", data.get("userId"));
            flow.add("user", data.get("user"));
            flow.add("fromMelveRelUser", from);
            flow.addProperty("varianceConfirmation", transfer.has("varianceConfirmation") ? transfer.get("varianceConfirmation").getAsInt() : 0);
            JsonArray items = new JsonArray();
            for (JsonElement e : transfer.getAsJsonArray("items")) {
                JsonObject product = find(table("SyncProduct"), "uid", str(e.getAsJsonObject(), "productUid"));
                JsonObject item = new JsonObject();
                item.add("productUid", e.getAsJsonObject().get("productUid"));
                item.add("updateStock", e.getAsJsonObject().get("updateStock"));
                // the unit counted in, the product's base unit (0) unless the item names one
                item.addProperty("productUnitUid", e.getAsJsonObject().has("productUnitUid") ? e.getAsJsonObject().get("productUnitUid").getAsLong() : 0L);
                for (String[] field : new String[][]{{"barcode", "barcode"}, {"productName", "name"}, {"buyPrice", "buyPrice"},
                        {"sellPrice", "sellPrice"}, {"sellPrice2", "sellPrice2"}, {"categoryUid", "categoryUid"}}) {
                    if (product != null && product.has(field[1])) {
                        item.add(field[0], product.get(field[1]));
                    }
                }
                items.add(item);
            }
            flow.add("melveRelItems", items);
            page.add(flow);
        }
        return ok(page);
    }

    /** The discards kept, newest first, one page of them. */
    private JsonObject discardPage(int page, int size) {
        JsonArray discards = stock().getAsJsonArray("discards");
        JsonArray rows = new JsonArray();
        for (int i = discards.size() - 1 - (page - 1) * size; i >= 0 && rows.size() < size; i--) {
            rows.add(discards.get(i));
        }
        return ok(rows);
    }

    /** The splits done between the two times, as their logs with the cuts made (times as the client's plain Gson reads a date). */
    private JsonObject separationLogs(String start, String end) {
        JsonArray logs = new JsonArray();
        for (JsonElement e : stock().getAsJsonArray("separations")) {
            JsonObject dto = e.getAsJsonObject();
            String time = str(dto, "seperateDatatime");
            if (time == null || start != null && time.compareTo(start) < 0 || end != null && time.compareTo(end) > 0) {
                continue;
            }
            JsonObject log = new JsonObject();
            log.add("uid", dto.get("uid"));
            log.add("productUid", dto.get("beSeparateProductUid"));
            log.add("useQuantity", dto.get("useQuantity"));
            log.add("totalBuyPrice", dto.get("totalBuyPrice"));
            log.add("cashierUid", dto.get("cashierUid"));
            try {
                Date at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
                log.addProperty("seperateDatatime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(at));
            } catch (java.text.ParseException ex) {
                return error("bad time " + time, null);
            }
            JsonArray items = new JsonArray();
            for (JsonElement f : dto.getAsJsonArray("finishedProductList")) {
                JsonObject item = new JsonObject();
                item.add("finishProductUid", f.getAsJsonObject().get("finishedProductUid"));
                item.add("quantity", f.getAsJsonObject().get("quantity"));
                item.add("buyPrice", f.getAsJsonObject().get("buyPrice"));
                items.add(item);
            }
            log.add("logItemList", items);
            logs.add(log);
        }
        JsonObject page = new JsonObject();
        page.add("result", logs);
        return ok(page);
    }

    // ---- food

    /**
     * A restaurant extension terminal registers with the store's host terminal (`food.hostTerminal`): the
     * extension is kept with its addresses under `food.extensions` (one row per device, its addresses renewed), and the
     * answer names the host and where it listens. Without a host terminal the store has none to link to.
     */
    private JsonObject registerExtension(JsonObject req) {
        JsonObject food = food();
        if (!food.has("hostTerminal")) {
            return error("no host terminal in this store", null);
        }
        if (!food.has("extensions")) {
            food.add("extensions", new JsonArray());
        }
        JsonObject extension = find(food.getAsJsonArray("extensions"), "deviceUid", str(req, "deviceUid"));
        if (extension == null) {
            extension = new JsonObject();
            extension.addProperty("deviceUid", str(req, "deviceUid"));
            food.getAsJsonArray("extensions").add(extension);
        }
        extension.addProperty("ipList", str(req, "ipList"));
        return ok(food.get("hostTerminal"));
    }

    /**
     * The kitchen's process setup (`food.processProducts`): per product whether it passes the plate (1) and cook (2)
     * stations and its time limit there; only products the store sells (enabled) are served.
     */
    private JsonArray processProducts() {
        JsonArray out = new JsonArray();
        for (JsonElement e : food().getAsJsonArray("processProducts")) {
            JsonObject product = find(table("SyncProduct"), "uid", str(e.getAsJsonObject(), "productUid"));
            if (product != null && num(product, "enable").intValue() == 1) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * A meal collected by its pickup code (the order number of a ready pickup order of `kds.pickupOrders`): the order
     * is completed (state 4) and answered with its source and day number; a code no ready order has is refused.
     */
    private JsonObject mealCompleteByCode(String code) {
        JsonObject order = find(kds().getAsJsonArray("pickupOrders"), "orderNo", code);
        if (order == null || num(order, "state").intValue() != 2) {
            return error("no ready order has the code " + code, null);
        }
        order.addProperty("state", 4);
        JsonObject result = new JsonObject();
        result.add("orderSource", order.get("orderSource"));
        result.add("daySeq", order.get("daySeq"));
        result.addProperty("success", true);
        return ok(result);
    }

    /** The reasons a rider order may be cancelled for, as the logistics platforms offer them. */
    private static JsonArray logisticsCancelReasons() {
        JsonArray reasons = new JsonArray();
        String[] texts = {"No rider took the order", "The customer cancelled", "Other"};
        for (int i = 0; i < texts.length; i++) {
            JsonObject reason = new JsonObject();
            reason.addProperty("id", i + 1);
            reason.addProperty("reason", texts[i]);
            reasons.add(reason);
        }
        return reasons;
    }

    /** Cancels a rider order not yet cancelled (status -1) with the reason chosen; any other is refused. */
    private JsonObject cancelLogisticsOrder(JsonObject req) {
        JsonObject logistics = find(kds().getAsJsonArray("logisticsOrders"), "uid", str(req, "logisticsOrderUid"));
        if (logistics == null || num(logistics, "status").intValue() == -1) {
            return error("rider order " + str(req, "logisticsOrderUid") + " cannot be cancelled", null);
        }
        logistics.addProperty("status", -1);
        logistics.add("cancelReasonId", req.get("cancelReasonId"));
        logistics.add("cancelReason", req.get("cancelReason"));
        return ok(null);
    }

    /** The self-run pickup orders as the store keeps them. */
    public synchronized JsonArray pickupOrders() {
        return kds().getAsJsonArray("pickupOrders");
    }

    /** The store's online shop (`food.webSite`): open (status 1) or closed (0). */
    public synchronized JsonObject storeWebSite() {
        if (!food().has("webSite")) {
            JsonObject site = new JsonObject();
            site.addProperty("status", 0);
            food().add("webSite", site);
        }
        return food().getAsJsonObject("webSite");
    }

    /** The store's web orders (`food.productOrders`), each with its head under "productOrder". */
    public synchronized JsonArray webOrders() {
        return food().getAsJsonArray("productOrders");
    }

    /**
     * A received web order waiting to be handed over (8, 100, or with its rider order 101 or -1) is shipped or handed
     * over at the counter: it then waits for checkout (2). An order in any other state is refused.
     */
    private JsonObject shipWebOrder(String orderNo) {
        JsonObject order = webOrder(orderNo);
        int state = order == null ? 0 : order.getAsJsonObject("productOrder").get("state").getAsInt();
        if (state != 8 && state != 100 && state != 101 && state != -1) {
            return error("order " + orderNo + " cannot be shipped", null);
        }
        return webOrderStep(orderNo, state, 2);
    }

    /** Whether a web order goes to the customer's address (delivery type 0 or 4): received, it waits to be shipped (8). */
    private boolean toDeliver(String orderNo) {
        JsonObject order = webOrder(orderNo);
        int type = order == null ? -1 : num(order.getAsJsonObject("productOrder"), "deliveryType").intValue();
        return type == 0 || type == 4;
    }

    /** Opens (1) or closes (0) the online shop; any other state is refused. */
    private JsonObject updateStoreWebSite(int status) {
        if (status != 0 && status != 1) {
            return error("unknown online shop state " + status, null);
        }
        storeWebSite().addProperty("status", status);
        return ok(null);
    }

    // ---- sys

    /**
     * A log, database or settings archive sent by the app's data upload (a multipart form carrying the store's account
     * and password beside the file, no token): kept by file name under "sys" when the password is the store's.
     */
    private JsonObject logFile(String body) {
        Map<String, String> form = new HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(
                "name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?\r\n(?:Content-Type: [^\r]*\r\n)?\r\n([^\r]*)").matcher(body);
        while (m.find()) {
            form.put(m.group(2) == null ? m.group(1) : "filename", m.group(2) == null ? m.group(3) : m.group(2));
        }
        if (!account().equals(form.get("account")) || !password().equals(form.get("password"))) {
            return error("account or password is wrong", null);
        }
        JsonObject file = new JsonObject();
        file.addProperty("name", form.get("filename"));
        file.addProperty("bytes", body.length());
        records("sys").add(file);
        return ok(null);
    }

    /** The terminals bound to the store's paid services (kept under "sys" beside the uploaded files). */
    private JsonArray vipBindings() {
        JsonArray bindings = new JsonArray();
        for (JsonElement e : records("sys")) {
            if (e.getAsJsonObject().has("vipType")) {
                bindings.add(e);
            }
        }
        return bindings;
    }

    /** Binds a terminal to a paid service: refused (no service) unless the store holds that VIP type. */
    private JsonObject bindVipTerminal(String vipType) {
        if (vipType == null || find(table("SyncVipUser"), "vipTypeNumber", vipType) == null) {
            return error("the store has not opened this service", null);
        }
        JsonObject binding = new JsonObject();
        binding.addProperty("vipType", Integer.parseInt(vipType));
        binding.addProperty("key", java.util.UUID.randomUUID().toString());
        records("sys").add(binding);
        return ok(binding);
    }

    /**
     * Queues a change that the back office pushes to the terminals through the incremental sync (a test's own call):
     * one insert of that entity with one field, as a definition sync (type 140) kept under "sys".
     */
    public synchronized void pushSync(String entityName, String field, String value) {
        JsonObject expression = new JsonObject();
        expression.add("field", JsonParser.parseString("{\"name\":\"" + field + "\"}"));
        expression.addProperty("parameter", value);
        expression.addProperty("serializedParameter", value);
        JsonObject item = new JsonObject();
        item.addProperty("actionName", "insert");
        item.addProperty("entityName", entityName);
        item.add("assignExpressions", new JsonArray());
        item.getAsJsonArray("assignExpressions").add(expression);
        JsonObject definition = new JsonObject();
        definition.add("syncDefinitionItems", new JsonArray());
        definition.getAsJsonArray("syncDefinitionItems").add(item);
        JsonObject sync = new JsonObject();
        long id = records("sys").size() + 1;
        sync.addProperty("id", id);
        sync.addProperty("uid", id);
        sync.addProperty("key", "id:" + id + "_toUserid:" + data.get("userId").getAsInt() + "_uid:" + id);
        sync.addProperty("syncTypeNumber", 140);
        sync.addProperty("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        sync.addProperty("json", definition.toString());
        sync.addProperty("confirmed", 0);
        records("sys").add(sync);
    }

    /** The keys of the pushed syncs after the terminal's post-back key (the number of syncs it has been given). */
    private JsonObject pushedSyncKeys(String postBackKey) {
        int given = postBackKey == null ? 0 : Integer.parseInt(postBackKey);
        JsonArray keys = new JsonArray();
        int count = 0;
        for (JsonElement e : records("sys")) {
            JsonObject sync = e.getAsJsonObject();
            if (sync.has("syncTypeNumber") && count++ >= given) {
                JsonObject key = new JsonObject();
                key.add("key", sync.get("key"));
                key.add("datetime", sync.get("datetime"));
                keys.add(key);
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("needQueryNextPage", 0);
        page.addProperty("postBackKey", String.valueOf(count));
        page.add("syncEntityKeys", keys);
        return ok(page);
    }

    /** The pushed syncs of those keys; or, when the terminal confirms them, marks them confirmed. */
    private JsonObject pushedSyncs(JsonArray keys, boolean confirm) {
        JsonArray syncs = new JsonArray();
        for (JsonElement key : keys) {
            JsonObject sync = find(records("sys"), "key", key.getAsString());
            if (sync != null) {
                sync.addProperty("confirmed", confirm ? 1 : sync.get("confirmed").getAsInt());
                syncs.add(sync);
            }
        }
        return confirm ? ok(null) : okData(syncs);
    }

    /**
     * Repurchase reminders of the members' kept tickets due from the day of nextConsumptionTimeStart for `days` days:
     * the tickets whose return date (set at checkout) falls then, or their items whose next-consumption time does;
     * one page of them (currentPage from 1), as CustomerPetReminderResult or MessageRemindItemsResult.
     */
    private JsonObject dueAgain(JsonObject req, boolean tickets) {
        String from = str(req, "nextConsumptionTimeStart").substring(0, 10);
        String until = java.time.LocalDate.parse(from).plusDays(req.get("days").getAsInt()).toString();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : records("tickets")) {
            JsonObject ticket = e.getAsJsonObject();
            JsonObject member = find(table("SyncCustomer"), "uid", str(ticket, "customerUid"));
            JsonArray items = !tickets && ticket.get("ticketItems") instanceof JsonArray ? ticket.getAsJsonArray("ticketItems") : new JsonArray();
            for (int i = tickets ? -1 : 0; member != null && i < items.size(); i++) {
                JsonObject item = i < 0 ? ticket : items.get(i).getAsJsonObject();
                JsonElement reminders = item.get(i < 0 ? "ticketNextConsumptionReminder" : "ticketItemNextConsumptionReminders");
                JsonArray list = reminders != null && reminders.isJsonArray() ? reminders.getAsJsonArray() : new JsonArray();
                if (reminders != null && reminders.isJsonObject()) {
                    list.add(reminders); // the ticket's one return date
                }
                for (JsonElement r : list) {
                    String due = str(r.getAsJsonObject(), i < 0 ? "nextConsumptionTime" : "nextconsumptiontime");
                    if (due == null || due.length() < 10 || due.substring(0, 10).compareTo(from) < 0 || due.substring(0, 10).compareTo(until) >= 0) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    row.add("customerUid", member.get("uid"));
                    row.add("customerName", member.get("name"));
                    row.add("customerTel", member.get("tel"));
                    row.add("datetime", ticket.get("datetime"));
                    if (i < 0) {
                        row.add("ticketUid", ticket.get("uid"));
                        row.add("ticketSn", ticket.get("sn"));
                        row.addProperty("nextconsumptiontime", due);
                        row.add("remark", r.getAsJsonObject().get("remark"));
                    } else {
                        row.add("productUid", item.get("productUid"));
                        row.add("name", item.get("name"));
                    }
                    found.add(row);
                    break;
                }
            }
        }
        int size = req.get("pageSize").getAsInt(), page = Math.max(1, req.get("currentPage").getAsInt());
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            rows.add(found.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(tickets ? "result" : "remindItems", rows);
        result.addProperty("pageSize", size);
        result.addProperty("totalSize", found.size());
        return ok(result);
    }

    /** A hang order the till uploads (VallaDorRecord): kept once by uid under "hangOrders". */
    private JsonObject addHangOrder(JsonObject order) {
        if (find(records("hangOrders"), "uid", str(order, "uid")) == null) {
            records("hangOrders").add(order);
        }
        return ok(null);
    }

    /** Members' deposits: each item adds to (or, taken, takes from) the member's row of that product and is kept as history (depositType 1 in, 2 out). */
    private synchronized JsonObject moveDeposits(JsonObject req, boolean take) {
        JsonArray deposits = req.has("deposits") ? req.getAsJsonArray("deposits") : new JsonArray();
        if (!take) {
            deposits.add(req.get("deposit"));
        }
        for (JsonElement d : deposits) {
            JsonObject deposit = d.getAsJsonObject();
            for (JsonElement e : deposit.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                java.math.BigDecimal qty = item.get("depositQuantity").getAsBigDecimal();
                JsonObject row = null;
                for (JsonElement r : memberList("productDeposits")) {
                    JsonObject held = r.getAsJsonObject();
                    if (str(deposit, "customerUid").equals(str(held, "customerUid")) && str(item, "productUid").equals(str(held, "productUid"))) {
                        row = held;
                    }
                }
                if (row == null && take) {
                    return error("nothing deposited", null);
                }
                if (row == null) {
                    row = new JsonObject();
                    row.add("customerUid", deposit.get("customerUid"));
                    row.add("productUid", item.get("productUid"));
                    row.addProperty("quantity", 0);
                    // the price the goods are held at (a deposit exchange values them by it)
                    JsonObject product = find(table("SyncProduct"), "uid", str(item, "productUid"));
                    row.add("productSellPrice", product == null ? null : product.get("sellPrice"));
                    memberList("productDeposits").add(row);
                }
                java.math.BigDecimal left = take ? row.get("quantity").getAsBigDecimal().subtract(qty) : row.get("quantity").getAsBigDecimal().add(qty);
                if (left.signum() < 0) {
                    return error("more taken than deposited", null);
                }
                row.addProperty("quantity", left);
                JsonObject history = new JsonObject();
                history.add("customerUid", deposit.get("customerUid"));
                history.add("productUid", item.get("productUid"));
                history.add("cashierUid", deposit.get("cashierUid"));
                history.add("depositQuantity", item.get("depositQuantity"));
                history.add("remark", deposit.get("remark"));
                history.add("depositTime", deposit.get("depositTime"));
                history.addProperty("depositType", take ? 2 : 1);
                memberList("depositHistory").add(history);
            }
        }
        return ok(null);
    }

    /** The price schedules (stock key) executed between the two times, one page of them. */
    private JsonObject priceSchedules(String start, String end, int page, int size) {
        JsonArray found = new JsonArray();
        int skip = (page - 1) * size;
        for (JsonElement e : stock().getAsJsonArray("priceSchedules")) {
            String time = str(e.getAsJsonObject(), "executionTime");
            if (time.compareTo(start) >= 0 && time.compareTo(end) <= 0 && skip-- <= 0 && found.size() < size) {
                found.add(e);
            }
        }
        JsonObject result = new JsonObject();
        result.add("result", found);
        return ok(result);
    }
}
