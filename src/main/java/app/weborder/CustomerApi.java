/*
 * Builds and queues requests for customer-related server endpoints, and does the local work their
 * results need. The endpoints cover customer lookup, attached info, coupons, pass products,
 * shopping cards, deposits, recharge and refunds, SMS codes, face photos and file uploads. Each
 * request copies ApiConfig.commonParams, adds its own keys and goes onto ManagerApp's shared
 * Volley queue. The caller gets the response through a callback tag, a returned ApiRequest, or an
 * ApiCallback or ResultCallback. The local helpers filter and sort coupons, pass products and
 * shopping cards, cap point-exchange amounts, and read shopping-card rules from the local
 * database. applyAttachedInfo writes a fetched customer's pass products, cards, coupons, tags,
 * pets, babies, discount time and privilege cards into RamStatic.sdkClientContext.sellingData.
 */
package app.weborder;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerBaby;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPayUpgradeDetail;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerTagMapping;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.mo.CustomerUpgrade;
import cn.valririo.www.mo.PayUpgradeCategoryLog;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RechargeLogDetailDto;
import cn.valririo.www.mo.RechargeResultDetailDto;
import cn.valririo.www.mo.RefundDto;
import cn.valririo.www.mo.RefundPayUpgradeDto;
import cn.valririo.www.mo.RefundRechargeData;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositHistory;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.mo.SendConsumeSmsValidateCodeResponse;
import cn.valririo.www.mo.SendSignInSmsValidateCodeResponse;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.mo.SuggestionRefundBalance;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketRespond;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CustomerTagUtil;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.FormatUtil;
import cn.valririo.www.util.IndustryUtils;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.BatchValidPromotionCouponResponse;
import cn.valririo.www.vo.BuyCustomerPassProductItem;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerPetReminderResult;
import cn.valririo.www.vo.CustomerPrivilegeCardDto;
import cn.valririo.www.vo.CustomerPrivilegeCardVO;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.GiftPackageSellInfo;
import cn.valririo.www.vo.PostBackParameter;
import cn.valririo.www.vo.QueryCustomerServiceProjectsResult;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerExt;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkShoppingCardProductSelectionRule;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkWxCustomerQrCode;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.SpecifyCppItemTimesDto;
import cn.valririo.www.vo.TicketsBySellTicket;
import cn.valririo.www.vo.ValidateCustomerPassProduct;
import cn.valririo.www.hardware.payment_equipment.PayData;
import cn.valririo.www.hardware.printer.oject.DepositReceipt;

import app.net.ApiConfig;
import app.callback.ApiRequest;
import app.net.ApiFutureRequest2;
import app.callback.ApiRequest;
import app.net.ApiRequest4;
import app.callback.ApiCallback;
import app.callback.ApiClient;
import app.callback.ResultCallback;
import app.callback.ApiRequest;

import config.AppSettings;
import app.config.PrintConfig;
import app.config.RamStatic;
import app.selling.SellingData;
import app.log.SdkLogger;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.db.CustomerPassProductDao;
import app.db.DatabaseHelper;
import app.db.PassProductItemDao;
import app.db.CustomerPassProductItemDao;
import app.db.PromotionRuleDao;
import app.db.ShoppingCardProductSelectionRuleDb;
import app.db.ShoppingCardRuleDao;
import app.db.TicketDao;
import app.db.TicketItemTable;

/**
 * Declares no fields. Every method is static, and all shared state lives in RamStatic,
 * AppSettings, the DAO singletons and the request queue, so these calls can be made from anywhere
 * that can reach those holders.
 */
public class CustomerApi {

    /**
     * Stores locally the refund tickets that the server reports for sale ticket ticketUid, then
     * reports success. The method does nothing at all when data is not a success, so in that case
     * the callback is not invoked from here.
     */
    private static void applyRefundTickets(long ticketUid, SdkCustomer customer, ResultCallback callback, ApiRespondData data) {
        if (data.isSuccess()) {
            TicketsBySellTicket resp = (TicketsBySellTicket) data.getResult();
            if (ListUtil.isNotEmpty(resp.getRefundTickets())) {
                TicketDao ticketDao = TicketDao.getInstance();
                // Reads the sale ticket and all of its items once, before the loop. Every refund
                // item is matched against this single list of sale items.
                List<Ticket> tickets = ticketDao.queryTickets("uid=?", new String[]{String.valueOf(ticketUid)});
                List<SdkTicketItem> sdkTicketItems = TicketItemTable.getInstance().queryTicketItems("ticketUid=?", new String[]{String.valueOf(tickets.get(0).getSdkTicket().getUid())});
                for (SdkTicketAdd sdkTicketAdd : resp.getRefundTickets()) {
                    List<Ticket> mTickets = ticketDao.queryTickets("uid=?", new String[]{String.valueOf(sdkTicketAdd.getUid())});
                    // Refund tickets already stored under the same uid are skipped, so running the
                    // sync twice does not insert duplicates.
                    if (mTickets.size() == 0) {
                        SdkTicketItem originalTicketItem = null;

                        for (SdkTicketAddItem addItem : sdkTicketAdd.getTicketItems()) {
                            // Resets the match for each refund item, so an item with no
                            // counterpart cannot inherit the match found for the previous item.
                            originalTicketItem = null;
                            for (SdkTicketItem ticketItem : sdkTicketItems) {
                                String ticketItemRemarks = TextUtils.isEmpty(ticketItem.getRemarks()) ? "" : ticketItem.getRemarks();
                                String ticketAddItemRemarks = addItem.getRemark() == null ? "" : addItem.getRemark().getRemark();
                                // Compares unit prices rather than totals, because a refund can
                                // cover only part of the quantity. For example, a refund item of
                                // 30 over 3 and a sale item of 20 over 2 both give 10.000000000 at
                                // scale 9, so they match. A quantity of zero makes divide throw
                                // ArithmeticException, and it is not caught here.
                                BigDecimal ticketAddItemAmount = addItem.getTotalAmount().divide(addItem.getQuantity(), 9, RoundingMode.HALF_UP);
                                BigDecimal ticketItemAmount = ticketItem.getTotalAmount().divide(ticketItem.getQuantity(), 9, RoundingMode.HALF_UP);
                                // An item matches only when product uid, trimmed remark (null or
                                // empty counts as "") and unit price all agree. The first match
                                // breaks the loop, so repeated identical sale lines all bind to
                                // the earliest one.
                                if (addItem.getProductUid() == ticketItem.getSdkProduct().getUid()
                                        && ticketItemRemarks.trim().equals(ticketAddItemRemarks.trim())
                                        && ticketAddItemAmount.compareTo(ticketItemAmount) == 0) {
                                    originalTicketItem = ticketItem;
                                    break;
                                }
                            }
                            if (originalTicketItem != null) {
                                addItem.setKitchenOrderItemUid(originalTicketItem.getKitchenOrderItemUid());//退单项绑定堂食唯一码和正单一致
                                addItem.setOriginalTicketItemUid(originalTicketItem.getUid());
                            }
                        }
                        // Items are inserted under the refund's own uid and datetime before the
                        // ticket header. sellTicketUid is set on the next line, so the stored
                        // refund header points back at the originating sale.
                        TicketItemTable.getInstance().insertAddItems(sdkTicketAdd.getTicketItems(), sdkTicketAdd.getUid(), sdkTicketAdd.getDatetime());
                        sdkTicketAdd.setSellTicketUid(ticketUid);
                        TicketDao.getInstance().insertTicketAdd(sdkTicketAdd, customer);
                    }
                }
            }
            // Runs after every success response, including one that carries no refund tickets or
            // only tickets that were already stored.
            if (callback != null) {
                callback.success();
            }
        }
    }

    /**
     * Turns any Volley failure into an error callback with an empty message. The VolleyError
     * itself is not passed on.
     */
    private static void reportError(ResultCallback callback, VolleyError error) {
        if (callback != null) {
            callback.error("");
        }
    }

    /**
     * 根据会员标识查询会员完整信息
     */
    public static void fetchCustomerByUid(String customerUid, Context context, ApiCallback callback) {
        // Asks for the full customer record through ApiClient, with a fixed request id and the
        // caller's ApiCallback. The uid goes under the key "customrUid", spelled exactly as the
        // other uid lookups in this class spell it.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");

        // Copies the shared common parameters into a new map, so keys added for this request never
        // leak into ApiConfig.commonParams. Every request builder below repeats this pattern.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("needFullInfo", 1);
        params.put("customrUid", customerUid);
        ApiClient.addRequest(url, context, params, SdkCustomer.class, 121111, callback);
    }

    /**
     * 通过用户编号查询会员
     */
    public static void searchCustomerByNumber(String number, String callBackTag) {
        // Looks up a customer by number with the full-info flag set. No listener is attached here,
        // so the caller can only pick up the response through callBackTag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByNumber");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerNumber", number);
        params.put("needFullInfo", 1);

        // Both debug lines prefix the tag, so the URL and the JSON params of concurrent lookups
        // can be told apart in the log.
        SdkLogger.getInstance().debug(callBackTag+"searchCustomerByNumber url = " + url);
        SdkLogger.getInstance().debug(callBackTag+"searchCustomerByNumber map = " + JsonUtil.getInstance().toJson(params));

        ApiRequest<SdkCustomer> customerRequest = new ApiRequest<>(url, params, SdkCustomer.class, callBackTag);
        customerRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(customerRequest);
    }

    /**
     * 匹配网络拿回来的SyncPassProduct和本地已经存在的PassProduct
     *
     * @param serverPassProducts 网络拿回来的SyncPassProduct
     * @return 共用的PassProduct
     */
    public static List<PassProduct> matchPassProducts(SyncCustomerPassProduct[] serverPassProducts) {
        // Turns the server's per-customer pass products into usable PassProduct objects by pairing
        // each with its local template in RamStatic.passProducts. The result follows the server's
        // order. It is empty when either side is empty, and server entries with no local template
        // are dropped.
        List<PassProduct> usePassProducts = new ArrayList<>();
        if (RamStatic.passProducts.size() > 0 && serverPassProducts != null && serverPassProducts.length > 0) {
            for (SyncCustomerPassProduct customerPassProduct : serverPassProducts) {
                for (PassProduct passProduct : RamStatic.passProducts) {
                    if (passProduct.getUid() == customerPassProduct.getPassProductUid()) {
                        // Clones the template, because the customer-specific fields set below
                        // would otherwise overwrite the shared cached template used by every
                        // customer.
                        PassProduct newPassProduct = passProduct.clone();
                        Logger2.info("passProduct = " + passProduct.getProductName());
                        Logger2.info("clonePassProduct = " + newPassProduct.getProductName());
                        // A null availableTimes from the server keeps the template's value. Every
                        // other field copied below is overwritten even when it is null.
                        if (customerPassProduct.getAvailableTimes() != null) {
                            newPassProduct.setAvailableTimes(customerPassProduct.getAvailableTimes());
                        }
                        newPassProduct.setCustomerPassProductUid(customerPassProduct.getUid());
                        newPassProduct.setExpireDate(DateUtil.formatDateTime(customerPassProduct.getExpireDate()));
                        newPassProduct.setValidStartTime(DateUtil.formatDateTime(customerPassProduct.getValidStartTime()));
                        newPassProduct.setPayMethod(customerPassProduct.getPayMethod());
                        newPassProduct.setBuyAvailableTimes(customerPassProduct.getBuyAvailableTimes());
                        newPassProduct.setBuyPrice(customerPassProduct.getBuyPrice());

                        usePassProducts.add(newPassProduct);

                        // Stops at the first template with the same uid, so each server entry
                        // yields at most one PassProduct.
                        break;
                    }
                }
            }
        }

        return usePassProducts;
    }

    /**
     * 根据会员标识查询详细信息
     */
    public static void loadCustomerByUid(Context context, String uid, ApiCallback callback) {
        // Same endpoint and fields as fetchCustomerByUid, but it passes an empty header map,
        // request id 0 and the long retry policy through ApiClient.addRequestWithHeaders.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customrUid", uid);
        params.put("needFullInfo", 1);
        ApiClient.addRequestWithHeaders(url, new HashMap<>(1), context, params, SdkCustomer.class, 0, ApiRequest.longRetryPolicy(), callback);
    }

    public static void queryCustomerByUidRetry(String uid, String callbackTag) {
        // Tag-based variant of the uid lookup with the long retry policy. It returns nothing, so
        // the response can only be picked up through callbackTag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customrUid", uid);
        params.put("needFullInfo", 1);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, callbackTag);
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 根据当前积分计算积分最大抵扣金额
     *
     * @param payAmountWithoutShop 默认的最大抵扣金额
     * @return 最大 积分可抵扣金额 与 最小 积分可抵扣金额
     */
    public static BigDecimal[] calculatePointExchangeLimit(BigDecimal payAmountWithoutShop) {
        // Returns {max, min} for the point-exchange amount. When point exchange is off or no point
        // rule is loaded, it returns {payAmountWithoutShop, 0} unchanged.
        BigDecimal maxAmount = payAmountWithoutShop;
        BigDecimal minAmount = BigDecimal.ZERO;
        if (AppSettings.pointExchangeEnabled && RamStatic.customerPointRule != null) {
            Integer shortfallExchangeable = RamStatic.customerPointRule.getShortfallExchangeable();
            // Any value of shortfallExchangeable other than 0, including null, also leaves the
            // defaults. Only 0 switches to the tiered exchange amounts below.
            if (shortfallExchangeable == null || shortfallExchangeable != 0) {
                return new BigDecimal[]{maxAmount, minAmount};
            }

            // shortfallExchangeable 为0，取所有区间的最大值与最小值
            for (int i = 0; i < RamStatic.customerPointExchangeAmounts.size(); i++) {
                SyncCustomerPointExchangeAmount item = RamStatic.customerPointExchangeAmounts.get(i);
                if (i == 0) {
                    maxAmount = item.getPointExchangeAmount();
                    minAmount = item.getPointExchangeAmount();
                } else {
                    // 保存最小値
                    if (item.getPointExchangeAmount().compareTo(minAmount) < 0) {
                        minAmount = item.getPointExchangeAmount();
                    }
                    // 保存最大値
                    if (item.getPointExchangeAmount().compareTo(maxAmount) > 0) {
                        maxAmount = item.getPointExchangeAmount();
                    }
                }
            }

            // Caps only the maximum, at the customer point amount already applied in the current
            // sale's discount result. With tiers 5, 20 and 10 and 15 applied, the result is {15,
            // 5}. Without a discount result, the maximum stays uncapped.
            DiscountResult discountResult = RamStatic.sdkClientContext.sellingData.discountResult;
            if (discountResult != null){
                BigDecimal limitPoint = discountResult.getDiscountOptimization().getApplyingCustomerPoint().getAppliedCustomerPoint();
                // 不超过当前已应用的会员积分
                if (maxAmount.compareTo(limitPoint) > 0) {
                    maxAmount = limitPoint;
                }
            }

        }
        return new BigDecimal[]{maxAmount, minAmount};
    }

    /**
     * 根据会员标识查询会员的附加信息,异步
     */
    public static void fetchAttachedInfo(String callbackTag, long customerUid) {
        // Requests only the customer-discount-time part of the attached info, with the query retry
        // policy. The response comes back through callbackTag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needCustomerDiscountTime", 1);

        ApiRequest<CustomerAttachedInfo> request = new ApiRequest<>(url, params, CustomerAttachedInfo.class, callbackTag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 构造promotionCoupon
     */
    public static CustomerPromotionCoupon buildPromotionCoupon(CustomerCoupon customerCoupon) {
        // Finds the cached promotion coupon template with a linear search of
        // RamStatic.promotionCoupons and wraps the customer's coupon with it. It returns null when
        // the coupon is null or its template is not cached.
        if (customerCoupon != null) {
            SdkPromotionCoupon sdkPromotionCoupon = null;
            for (SdkPromotionCoupon promotionCoupon : RamStatic.promotionCoupons) {
                if (promotionCoupon.getUid() == customerCoupon.getPromotionCouponUid()) {
                    sdkPromotionCoupon = promotionCoupon;
                    break;
                }
            }
            if (sdkPromotionCoupon != null) {
                return new CustomerPromotionCoupon.Builder(customerCoupon, sdkPromotionCoupon).create();
            }
        }

        return null;
    }

    /**
     * 获取客户权益卡
     */
    public static ApiRequest<CustomerPrivilegeCardVO[]> queryPrivilegeCards(long customerUid) {
        // Queues the request and then returns it, so the caller attaches listeners to a request
        // that is already queued. The endpoint path doubles as the tag, and needFullInfo is 0. No
        // retry policy is set here.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPrivilegeCards");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needFullInfo", 0);

        ApiRequest<CustomerPrivilegeCardVO[]> request = new ApiRequest<>(url, params, CustomerPrivilegeCardVO[].class, "pos/v1/customer/queryCustomerPrivilegeCards");

        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 根据当前积分对最大抵用额进行限制
     *
     * @param limit 预设最大抵用额
     * @return 最大抵用额，或可抵扣全款
     */
    public static BigDecimal capByPointExchange(BigDecimal limit) {
        // 积分兑换
        if (limit == null || !AppSettings.pointExchangeEnabled || RamStatic.customerPointRule == null) {
            // Returns the limit untouched when it is null, when point exchange is off, or when no
            // point rule is loaded.
            return limit;
        }

        Integer shortfallExchangeable = RamStatic.customerPointRule.getShortfallExchangeable();
        if (shortfallExchangeable == null || shortfallExchangeable != 0) {
            return limit;
        }

        // The cap applies only once points have actually been applied to the current sale. Before
        // that, the caller's limit passes through.
        if (!RamStatic.sdkClientContext.sellingData.pointApplied) {
            return limit;
        }

        // Starts from the limit so that an empty tier list returns the limit itself. Otherwise the
        // highest tier replaces it and the smaller of the two is returned. For example, limit 50
        // with tiers 10 and 30 gives 30, and limit 20 with the same tiers gives 20.
        BigDecimal maxExchangeAmount = limit;
        for (int i = 0; i < RamStatic.customerPointExchangeAmounts.size(); i++) {
            SyncCustomerPointExchangeAmount item = RamStatic.customerPointExchangeAmounts.get(i);
            if (i == 0) {
                maxExchangeAmount = item.getPointExchangeAmount();
            } else if (item.getPointExchangeAmount().compareTo(maxExchangeAmount) > 0) {
                maxExchangeAmount = item.getPointExchangeAmount();
            }
        }

        if (limit.compareTo(maxExchangeAmount) > 0) {
            return maxExchangeAmount;
        } else {
            return limit;
        }
    }

    /**
     * 通过关键字查询会员
     */
    public static void searchCustomers(String keyword, String callBackTag) {
        // When AppSettings.industryCode is 5, the pet-name search endpoint is used. Both endpoints
        // receive the keyword under the same "number" key and deserialize into SdkCustomerSearch.
        String url;
        if (AppSettings.industryCode == 5) {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByPetName");
        } else {
            url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage");
        }

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", keyword);

        SdkLogger.getInstance().debug(callBackTag+"searchCustomers url = " + url);
        SdkLogger.getInstance().debug(callBackTag+"searchCustomers map = " + JsonUtil.getInstance().toJson(params));

        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, params, SdkCustomerSearch.class, callBackTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 通过客户标识查询次卡可用次数
     *
     * @param customerUid 客户标识
     */
    public static void queryCardAvailableTimes(long customerUid, String callbackTag, int requestTimeOut) {
        // Fetches the customer's pass products with their remaining times. A timeout of 0 uses the
        // plain queue and its default policy, and any other value goes through
        // ManagerApp.addRequest with that timeout. queryCardAvailableTimesDefault passes 0.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/queryCardAvailableTimes");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        ApiRequest<SyncCustomerPassProduct[]> request = new ApiRequest<>(url, params, SyncCustomerPassProduct[].class, callbackTag);
        if (requestTimeOut == 0) {
            ManagerApp.getRequestQueue().add(request);
        } else {
            ManagerApp.getInstance().addRequest(request, requestTimeOut);
        }
    }

    /**
     * 获取 商品基本单位
     *
     * @param sdkProduct 商品
     * @return 基本单位
     */
    public static SyncProductUnit getBaseSyncProductUnit(SdkProduct sdkProduct) {
        // Returns null when either the product or its base unit is missing. Callers in this class
        // then send 0 as the unit uid.
        if (sdkProduct != null) {
            SdkProductUnit baseUnit = sdkProduct.getBaseUnit();
            if (baseUnit != null) {
                return baseUnit.getSyncProductUnit();
            }
        }

        return null;
    }

    /**
     * 查询会员历史消费记录
     *
     * @param customerUid                                     客户Id
     * @param startTime                                       开始时间
     * @param endTime                                         结束时间
     * @param queryAllStoreConsume                            是否查询所有门店消费
     * @param postBackParameter                               分页游标
     * @param historyTicketnextconsumptionreminder            是否下次消费提醒类型的记录
     * @param callBackTag                                     回调标识
     */
    public static void queryHistoryTickets(long customerUid, String startTime, String endTime, int queryAllStoreConsume, PostBackParameter postBackParameter, String callBackTag, String searchProduct, int historyTicketnextconsumptionreminder
            , Integer includeDetails) {
        // Sends every filter as given, including a null product name and a null includeDetails.
        // The tag gets the suffix "history_ticket", so listeners must match callBackTag plus that
        // suffix.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryCustomerHistoryTickets");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("queryAllStoreConsume", queryAllStoreConsume);
        params.put("postBackParameter", postBackParameter);
        params.put("productName", searchProduct);
        params.put("queryFromTicketnextconsumptionreminder", historyTicketnextconsumptionreminder);
        params.put("includeDetails",includeDetails);

        ApiRequest<CustomerHistoryResult> request = new ApiRequest<>(url, params, CustomerHistoryResult.class, callBackTag + "history_ticket");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 获取适用场合描述
     *
     * @return 适用场合描述
     */
    public static String getCouponUsageDescription(long promotionCouponUid) {
        // Builds a list of usage scenes from the first locally stored promotion rule of the
        // coupon. It returns "" when no rule exists or no flag is 1.
        String usageDescription = "";

        String where = "promotionCouponUid=?";
        String[] args = {"" + promotionCouponUid};
        List<SdkPromotionRule> promotionRules = PromotionRuleDao.getInstance().queryRules(where, args);
        StringBuilder adaptScene = new StringBuilder();

        if(ListUtil.isNotEmpty(promotionRules)){

            SdkPromotionRule promotionRule= promotionRules.get(0);
            int forShop=promotionRule.getForShop() ;
            int forEShop=promotionRule.getForEShop();
            int forCustomer=promotionRule.getForCustomer();
            int enjoyCustomerDiscount=promotionRule.getEnjoyCustomerDiscount();
            // Each flag equal to 1 appends its localized label and a one-character "、" separator,
            // so for example shop plus member yields "shop、member、" before the trim below. Values
            // other than 1 are ignored.
            if (forShop==1) {
                adaptScene.append(ManagerApp.getInstance().getString(R.string.coupon_for_shop));
                adaptScene.append("、");
            }
            if (forEShop==1) {
                adaptScene.append(ManagerApp.getInstance().getString(R.string.coupon_for_eshop));
                adaptScene.append("、");
            }
            if (forCustomer==1) {
                adaptScene.append(ManagerApp.getInstance().getString(R.string.coupon_for_member));
                adaptScene.append("、");
            }
            if (enjoyCustomerDiscount==1) {
                adaptScene.append(ManagerApp.getInstance().getString(R.string.coupon_enjoy_customer_discount));
                adaptScene.append("、");
            }

            // Drops exactly one trailing character, which is the last "、" separator. This works
            // only because each label is followed by that single-character separator.
            if (adaptScene.toString().length() > 0) {
                usageDescription = adaptScene.toString().substring(0, adaptScene.toString().length() - 1);
            }
        }

        return usageDescription;
    }

    /**
     * 根据销售单 查询退货单和补单
     */
    public static ApiRequest<TicketsBySellTicket> queryRefundTicketsBySellTicket(long ticketUid, String callbackTag) {
        // The tag is callbackTag followed by the endpoint path, so callers listen for that
        // combined string. The request is returned after queuing so that listeners can be
        // attached.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryRefunTicketsBySellTicket");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUid", ticketUid);

        ApiRequest<TicketsBySellTicket> request = new ApiRequest<>(url, params, TicketsBySellTicket.class, callbackTag + "pos/v1/ticket/queryRefunTicketsBySellTicket");

        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 加载储值卡数据
     *
     * @param shoppingCardRuleUid 储值卡uid
     */
    public static ShoppingCardData loadShoppingCardData(long shoppingCardRuleUid) {
        // Describes a shopping card rule in one of two forms. Either it carries the enabled
        // categories of an enabled rule, read through a three-table join, or it carries the rule's
        // first product selection rule when the join yields nothing. It returns null when neither
        // form applies.
        ShoppingCardData shoppingCardData = null;
        String sql = "SELECT scr.name, ctg.name, ctg.uid FROM shoppingcardrule scr JOIN shoppingcardbasis scb ON scr.uid=scb.shoppingCardRuleUid JOIN category ctg ON scb.categoryUid=ctg.uid WHERE scr.uid=" + shoppingCardRuleUid + " AND scr.enable=1 AND ctg.enable=1";
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        Cursor cursor = database.rawQuery(sql, null);
        List<SdkCategory> sdkCategories = new ArrayList<>();
        // On an empty cursor, moveToFirst fails and isAfterLast is true, so the body never runs
        // and shoppingCardData stays null. The name comes from the first row, and every row adds
        // one category.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (shoppingCardData == null) {
                shoppingCardData = new ShoppingCardData();
                shoppingCardData.name = cursor.getString(0);
                shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
            }

            SdkCategory sdkCategory = new SdkCategory(cursor.getLong(2));
            sdkCategory.setName(cursor.getString(1));

            sdkCategories.add(sdkCategory);
        }

        // The cursor is closed before the fallback queries, which open their own reads through the
        // DAOs.
        cursor.close();

        if (shoppingCardData == null) {
            // The fallback requires both an enabled rule and at least one product selection rule.
            // A rule with neither categories nor selection rules yields null.
            List<SyncShoppingCardRule> syncShoppingCardRules = ShoppingCardRuleDao.getInstance().queryRules("uid=? and enable=1", new String[]{"" + shoppingCardRuleUid});
            if (syncShoppingCardRules.size() > 0) {
                List<SdkShoppingCardProductSelectionRule> sdkShoppingCardProductSelectionRules = ShoppingCardProductSelectionRuleDb.getInstance().queryRules("shoppingCardRuleUid=?", new String[]{"" + shoppingCardRuleUid});
                if (sdkShoppingCardProductSelectionRules.size() > 0) {
                    shoppingCardData = new ShoppingCardData();
                    shoppingCardData.name = syncShoppingCardRules.get(0).getName();
                    shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
                    shoppingCardData.productSelectionRule = sdkShoppingCardProductSelectionRules.get(0);
                }
            }
        } else {
            // Categories are attached only when the join found rows. The fallback result leaves
            // sdkCategories unset and uses productSelectionRule instead.
            shoppingCardData.sdkCategories = sdkCategories;
        }

        return shoppingCardData;
    }

    public static void refundTicketsAndSync(long sellTicketUid, SdkCustomer customer, ResultCallback callback) {
        // Same query as queryRefundTicketsBySellTicket, but the tag is only the path, and the
        // response is handled here. Success goes to applyRefundTickets, which stores the refunds,
        // and failure goes to reportError.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryRefunTicketsBySellTicket");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUid", sellTicketUid);

        ApiRequest<TicketsBySellTicket> request = new ApiRequest<>(url, params, TicketsBySellTicket.class, "pos/v1/ticket/queryRefunTicketsBySellTicket");

        ManagerApp.getRequestQueue().add(request);

        request.setSuccessListener(apiRespondData -> applyRefundTickets(sellTicketUid, customer, callback, apiRespondData))
                .setErrorListener(error -> reportError(callback, error));
    }

    /**
     * 发送快捷签到验证码
     *
     * @param account                   账号
     * @param cashierJobNumber          工号
     * @param sendValidateCodeEventUid  发送验证码唯一标识
     * @return 请求
     */
    public static ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> sendQuickSignInValidateCode(String account, String cashierJobNumber,
                                                                                                            long sendValidateCodeEventUid) {
        // Sends the quick sign-in code request with a signature over the JSON of all params, the
        // common ones included. It uses the pay retry policy and returns the request.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "cashier/sendQuickSignInValidateCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", account);
        params.put("cashierJobNumber", cashierJobNumber);
        params.put("sendValidateCodeEventUid", sendValidateCodeEventUid);

        // The signature is computed after the last put. Any key added after this line would be
        // sent without being covered by the signature.
        String signPara = JsonUtil.getInstance().toJson(params);
        String signKey = "SIGN_KEY_PLACEHOLDER";
        String signResult = CryptoUtil2.sign(signPara, signKey);
        // Raw-typed construction with an empty tag and the signature as the fifth argument. The
        // declared generic type comes only from the variable.
        ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> apiRequest = new ApiRequest(url, params, SendSignInSmsValidateCodeResponse.class, "", signResult);
        apiRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        return apiRequest;
    }

    /**
     * 通过客户的唯一标识查询储值卡,异步
     *
     * @param customerUid 会员标识
     * @param callbackTag 回调标识
     */
    public static void queryCustomerShoppingCards(long customerUid, String callbackTag, int timeout) {
        // Same timeout rule as queryCardAvailableTimes: 0 uses the plain queue, and any other
        // value is handed to ManagerApp.addRequest.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/shoppingCard/queryCustomerShoppingCards");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        ApiRequest<SdkShoppingCard[]> customerCardsRequest = new ApiRequest<>(url, params, SdkShoppingCard[].class, callbackTag);
        if (timeout == 0) {
            ManagerApp.getRequestQueue().add(customerCardsRequest);
        } else {
            ManagerApp.getInstance().addRequest(customerCardsRequest, timeout);
        }
    }

    /**
     * 发送验证码登录短信验证码
     *
     * @param eventUid 验证码唯一标识
     * @param uid      操作人标识
     */
    public static ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> sendSignInSmsValidateCode(long eventUid, long uid) {
        // Sends the sign-in SMS request for the signed-in account and the given cashier. The event
        // uid goes under sendValidateCodeEventUid, the key the cashier code check below uses too.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/sendSignInSmsValidateCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("cashierUid", uid);
        params.put("sendValidateCodeEventUid", eventUid);

        ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> apiRequest = new ApiRequest(url, params, SendSignInSmsValidateCodeResponse.class, "");
        apiRequest.setRetryPolicy(ApiRequest.payRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        return apiRequest;
    }

    /**
     * 查询（历史）单据详情
     *
     * @param ticketUserId 单据所属用户标识
     * @param ticketSn     单据流水号
     * @param callbackTag  回调标识
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(long ticketUserId, String ticketSn, String callbackTag) {
        // Identifies a historical ticket by the owning user id and its serial number. The tag gets
        // the suffix "ticket_detail".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("ticketUserId", ticketUserId);
        params.put("ticketSn", ticketSn);

        ApiRequest<SdkTicketAdd> request = new ApiRequest<>(url, params, SdkTicketAdd.class, callbackTag + "ticket_detail");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 通过客户标识发送消费验证码
     *
     * @param eventUid    验证码唯一标识
     * @param customerUid 客户标识
     */
    public static ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> sendConsumeSmsValidateCode(long eventUid, long customerUid) {
        // The event uid is sent under "uid". checkConsumeSmsValidateCode sends its uid under the
        // same key, so the same value should be passed to both to pair the send and the check.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/sendConsumeSmsValidateCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", eventUid);
        params.put("customerUid", customerUid);

        ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> request = new ApiRequest(url, params, SendConsumeSmsValidateCodeResponse.class, "");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 从优惠券CustomerCoupon的列表中筛选出有效的，返回有效数量
     *
     * @param coupons 优惠券列表
     */
    public static Integer countValidCoupons(List<CustomerCoupon> coupons) {
        // Filters a shallow copy so the caller's list keeps its length. filterValidCoupons still
        // calls setValid(false) on the shared coupon objects it rejects. Null or empty input gives
        // 0.
        List<CustomerCoupon> tempCoupons = new ArrayList<>();
        if (ListUtil.isNotEmpty(coupons)) {
            tempCoupons.addAll(coupons);
            filterAllCoupons(tempCoupons);
        }
        return tempCoupons.size();
    }

    /**
     * 将一个顾客分类数组扩充为可供选择的数据，第一项为空等级
     *
     * @param sdkCustomerCategories 顾客等级
     * @param customerCategory      当前顾客等级
     * @return 列表
     */
    public static SdkCustomerCategory[] filterCustomerCategories(SdkCustomerCategory[] sdkCustomerCategories, SdkCustomerCategory customerCategory) {
        // Builds the category choices for a selector. Categories with payUpgrade 1 are removed
        // unless they equal the current category, and a blank uid-0 entry is put first. For
        // example, A (0), B (1) and C (1) with current C give [blank, A, C].
        List<SdkCustomerCategory> sdkCustomerCategoryList = new ArrayList<>(sdkCustomerCategories.length);
        Collections.addAll(sdkCustomerCategoryList, sdkCustomerCategories);
        Iterator<SdkCustomerCategory> sdkCustomerCategoryIerator = sdkCustomerCategoryList.iterator();
        // 除当前等级外，移除付费升级的等级
        while (sdkCustomerCategoryIerator.hasNext()) {
            SdkCustomerCategory sdkCustomerCategory = sdkCustomerCategoryIerator.next();

            if (customerCategory != null && customerCategory.equals(sdkCustomerCategory)) {
                continue;
            }

            if (sdkCustomerCategory.getPayUpgrade() == 1) {
                sdkCustomerCategoryIerator.remove();
            }
        }

        // The array is one longer than the kept list because of the blank head entry. Index 0 is
        // always that entry, and its discount, isPoint and localized empty name are set fresh on
        // each call.
        SdkCustomerCategory[] tempSdkCustomerCategories = new SdkCustomerCategory[sdkCustomerCategoryList.size() + 1];
        int index = 0;
        SdkCustomerCategory firstCustomerCategory = new SdkCustomerCategory(0L);
        firstCustomerCategory.setName(ManagerApp.getInstance().getString(R.string.null_str));
        firstCustomerCategory.setDiscount(AmountUtils.DEFAULT_DISCOUNT);
        firstCustomerCategory.setIsPoint(1);
        tempSdkCustomerCategories[index++] = firstCustomerCategory;
        for (int i = 0; i < sdkCustomerCategoryList.size(); i++) {
            SdkCustomerCategory sdkCustomerCategory = sdkCustomerCategoryList.get(i);
            // 是否计算积分，null 视为计算积分
            Integer isPoint = sdkCustomerCategory.getIsPoint();
            // Sets the missing flag on the caller's own category objects, not on copies. After
            // this call those objects report isPoint 1.
            if (isPoint == null) {
                sdkCustomerCategory.setIsPoint(1);
            }

            tempSdkCustomerCategories[index++] = sdkCustomerCategory;
        }

        return tempSdkCustomerCategories;
    }

    /**
     * <p> 优惠券中 过期-有效、使用-有效、未开始、过期-失效、使用-失效、停用 </p>
     * 遍历coupons，把有效的CustomerPromotionCoupon返回
     *
     * @param coupons     券码
     * @param outOfTime   未开始
     * @param invalidCode 过期-失效
     * @return 有效的CustomerPromotionCoupon
     */
    public static List<CustomerPromotionCoupon> filterValidCoupons(List<CustomerCoupon> coupons, List<CustomerPromotionCoupon> outOfTime, List<CustomerPromotionCoupon> invalidCode) {
        // Returns null and leaves both out-lists untouched when coupons is null or empty.
        // Otherwise it sorts each coupon into valid, not yet usable (outOfTime) or expired
        // (invalidCode), and drops every rejected coupon from the caller's list.
        if (ListUtil.isNotEmpty(coupons)) {

            // Date-times are compared as text, so the suffix matters. With the same seconds, a
            // start string ending in ".0" would compare greater than a now string without it, and
            // the coupon would count as not started. With the suffix added, the two compare equal.
            String currDateTime = DateUtil.getNowDateTime();
            // 有效时间
            currDateTime += ".0";
            String currTime = DateUtil.getNowDateTime();

            List<CustomerCoupon> invalidCoupons = new ArrayList<>();
            List<CustomerPromotionCoupon> validCoupons = new ArrayList<>();

            for (CustomerCoupon coupon : coupons) {
                SdkPromotionCoupon sdkPromotionCoupon = null;
                for (SdkPromotionCoupon promotionCoupon : RamStatic.promotionCoupons) {
                    if (promotionCoupon.getUid() == coupon.getPromotionCouponUid()) {
                        sdkPromotionCoupon = promotionCoupon;
                        break;
                    }
                }
                // A coupon whose template is not cached is rejected and marked invalid, but it is
                // added to neither out-list, so it disappears from every result.
                if (sdkPromotionCoupon == null) {
                    coupon.setValid(false);
                    invalidCoupons.add(coupon);
                    continue;
                }

                //过期
                String expiredDateTime = coupon.getExpiredDate();
                // An empty expiredDate skips this check. Otherwise a coupon past its own expiry
                // goes to invalidCode. This comparison uses the current time without the ".0"
                // suffix.
                if (!TextUtils.isEmpty(expiredDateTime)) {
                    String currDateTime2 = DateUtil.getNowDateTime();
                    if (currDateTime2.compareTo(expiredDateTime) > 0) {
                        coupon.setValid(false);
                        invalidCoupons.add(coupon);
                        if (invalidCode != null) {
                            invalidCode.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                                    .create());
                        }
                        continue;
                    }
                }
                //--过期
                // 未开始
                String couponStartDate = getCouponStartDate(coupon, sdkPromotionCoupon);
                // getCouponStartDate never returns null. An empty start string compares below any
                // now string, so a coupon with no start date counts as already started.
                if (couponStartDate.compareTo(currDateTime) > 0) {
                    coupon.setValid(false);
                    invalidCoupons.add(coupon);
                    if (outOfTime != null) {
                        outOfTime.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                                .create());
                    }
                    continue;
                }
                //---


                String startDate = sdkPromotionCoupon.getStartDate();
                // The coupon's own expiredDate, when present, replaces the template's end date. An
                // empty result means no end, and the end check is skipped.
                String endDate = TextUtils.isEmpty(expiredDateTime) ? sdkPromotionCoupon.getEndDate() : expiredDateTime;
                String beginTime = sdkPromotionCoupon.getAvaliableBeginTime();
                String endTime = sdkPromotionCoupon.getAvaliableEndTime();
                // endDate小于当前时间
                if (!StringUtil2.isEmpty(endDate) && endDate.compareTo(currDateTime) < 0) {
                    coupon.setValid(false);
                    invalidCoupons.add(coupon);
                    if (invalidCode != null) {
                        invalidCode.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                                .create());
                    }
                    continue;
                }

                // The daily window check runs only when both the begin and the end time are set.
                // Begin below end is treated as a same-day window. Otherwise the window wraps past
                // midnight, and the coupon is rejected only when both halves of the window exclude
                // currTime.
                if (!StringUtil2.isEmpty(beginTime) && !StringUtil2.isEmpty(endTime)) {
                    // 逻辑判断：如果开始时间比结束时间小 则直接判断当前时间是否在有效范围内；
                    if (beginTime.compareTo(endTime) < 0) {
                        if (beginTime.compareTo(currTime) > 0 || endTime.compareTo(currTime) < 0) {
                            coupon.setValid(false);
                            invalidCoupons.add(coupon);
                            if (outOfTime != null) {
                                outOfTime.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                                        .create());
                            }
                            continue;
                        }
                    } else { // 因为有 跨夜的 使用时间 ，所以如果开始时间比结束时间大 则判断时间在 （开始时间到23:59） 或者 （00:00到结束时间）这两个至少有一个的区间里面。
                        if ((beginTime.compareTo(currTime) > 0 || "23:59:59".compareTo(currTime) < 0)
                                && ("00:00:00".compareTo(currTime) > 0 || endTime.compareTo(currTime) < 0)) {
                            coupon.setValid(false);
                            invalidCoupons.add(coupon);
                            if (outOfTime != null) {
                                outOfTime.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                                        .create());

                            }
                            continue;
                        }
                    }
                }
                validCoupons.add(new CustomerPromotionCoupon.Builder(coupon, sdkPromotionCoupon)
                        .create());

            }

            // Removes the rejected coupons from the caller's list, so after the call that list
            // holds exactly the coupons that became validCoupons entries, in the sorted order set
            // below.
            coupons.removeAll(invalidCoupons);
            // 对集合进行排序
            Collections.sort(coupons, new Comparator<CustomerCoupon>() {
                @Override
                public int compare(CustomerCoupon lht, CustomerCoupon rht) {

                    SdkPromotionCoupon sdkPromotionCoupon1 = null;
                    for (SdkPromotionCoupon promotionCoupon : RamStatic.promotionCoupons) {
                        if (promotionCoupon.getUid() == lht.getPromotionCouponUid()) {
                            sdkPromotionCoupon1 = promotionCoupon;
                            break;
                        }
                    }

                    SdkPromotionCoupon sdkPromotionCoupon2 = null;
                    for (SdkPromotionCoupon promotionCoupon : RamStatic.promotionCoupons) {
                        if (promotionCoupon.getUid() == rht.getPromotionCouponUid()) {
                            sdkPromotionCoupon2 = promotionCoupon;
                            break;
                        }
                    }
                    if (sdkPromotionCoupon1 == null) return 1;
                    if (sdkPromotionCoupon2 == null) return -1;
                    String leftEndDate1 = sdkPromotionCoupon1.getEndDate();
                    String leftEndTime1 = sdkPromotionCoupon1.getAvaliableEndTime();

                    String rightEndDate1 = sdkPromotionCoupon2.getEndDate();
                    String rightEndTime1 = sdkPromotionCoupon2.getAvaliableEndTime();

                    if (StringUtil2.isEmpty(leftEndDate1)) leftEndDate1 = "3099-01-01 00:00:00.0";
                    if (StringUtil2.isEmpty(leftEndTime1)) leftEndTime1 = "23:59:59";

                    if (StringUtil2.isEmpty(rightEndDate1)) rightEndDate1 = "3099-01-01 00:00:00.0";
                    if (StringUtil2.isEmpty(rightEndTime1)) rightEndTime1 = "23:59:59";

                    int compareResult = leftEndDate1.compareTo(rightEndDate1);
                    if (compareResult == 0) {
                        return leftEndTime1.compareTo(rightEndTime1);
                    } else {
                        return compareResult;
                    }
                }
            });
            // The three returned lists use the same end-date ordering through
            // sortPromotionCoupons. The out-lists are sorted in place inside the caller's objects.
            sortPromotionCoupons(validCoupons);
            sortPromotionCoupons(outOfTime);
            sortPromotionCoupons(invalidCode);
            return validCoupons;
        }
        return null;
    }

    /**
     * 同步判断会员是否存在
     *
     * @param customerUid 会员标识
     */
    public static boolean isCustomerExist(String customerUid) {
        // Checks whether a customer exists and is enabled, synchronously. future.get() has no
        // timeout and blocks until Volley delivers the response. Since Volley delivers on the main
        // thread by default, this must be called from a background thread.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customrUid", customerUid);

        RequestFuture<ApiRespondData<SdkCustomer>> future = RequestFuture.newFuture();
        ApiFutureRequest2<SdkCustomer> request = new ApiFutureRequest2<>(url, params, SdkCustomer.class, future, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());

        ManagerApp.getRequestQueue().add(request);

        try {
            ApiRespondData<SdkCustomer> apiRespond = future.get();
            // Returns true only for a successful response that carries a customer whose enable
            // flag is 1. Any exception thrown while waiting is logged and turned into false.
            if (apiRespond.isSuccess() && apiRespond.getResult() != null) {
                SdkCustomer sdkCustomer = apiRespond.getResult();
                if (sdkCustomer != null && sdkCustomer.getEnable() == 1) {
                    return true;
                }

                SdkLogger.getInstance().debug("查询isCustomerExist 会员不可用 enable =  " + sdkCustomer.getEnable());
            }
        } catch (Exception e) {
            SdkLogger.getInstance().debug("查询isCustomerExist 异常： " + e.toString());
        }


        return false;
    }

    /**
     * 对次卡按条件排序
     *
     * @param passProducts 次卡
     */
    public static void sortPassProducts(List<PassProduct> passProducts) {
        // Reorders the list in place. Usable pass products come first, sorted by expiry. Products
        // that are disabled, have no times left, or have an expiry earlier than now follow in
        // their original order. For example, A (no expiry), B (earlier), C (later) and D (used up)
        // end as A, B, C, D.
        String today = DateUtil.getNowDateTime();
        List<PassProduct> disableProducts = new ArrayList<>();

        for (PassProduct passProduct : passProducts) {
            //停用、次数用完或过期
            String expireDate = passProduct.getExpireDate();
            if (passProduct.getEnable() == 0 || passProduct.getAvailableTimes() <= 0 || (!StringUtil2.isEmpty(expireDate) && expireDate.compareTo(today) < 0)) {
                disableProducts.add(passProduct);

                Logger2.info("disableProduct = " + passProduct.getProductName());
            }
        }

        // The unusable ones are taken out before sorting and appended afterwards, so they never
        // mix with usable ones. collectPassProductUids depends on this, because it stops at the
        // first unusable entry.
        passProducts.removeAll(disableProducts);

        // 按过期时间排序，无过期时间的排在前面
        Collections.sort(passProducts, new Comparator<PassProduct>() {
            public int compare(PassProduct arg0, PassProduct arg1) {
                String expireDate0 = arg0.getExpireDate();
                String expireDate1 = arg1.getExpireDate();

                // Pass products without an expiry sort first, unlike sortShoppingCards, where
                // cards without an expiry sort last. Collections.sort is stable, so ties keep the
                // server order.
                if (StringUtil2.isEmpty(expireDate0) && StringUtil2.isEmpty(expireDate1)) {
                    return 0;
                } else if (StringUtil2.isEmpty(expireDate0)) {
                    return -1;
                } else if (StringUtil2.isEmpty(expireDate1)) {
                    return 1;
                }

                return expireDate0.compareTo(expireDate1);
            }
        });

        passProducts.addAll(disableProducts);

        for (PassProduct passProduct : passProducts) {
            Logger2.info("order passProduct = " + passProduct.getProductName());
        }
    }


    /**
     * 对shoppingCards按条件排序
     *
     * @param shoppingCards 储值卡
     */
    public static void sortShoppingCards(List<SdkShoppingCard> shoppingCards) {
        // Same in-place scheme as sortPassProducts. A card is unusable when it is disabled, its
        // balance is zero or less, its start time is still ahead, or its expiry is behind now.
        Logger2.info("sortShoppingCards userId = " + RamStatic.userOption.getUserId());

        String today = DateUtil.getNowDateTime();
        List<SdkShoppingCard> disableShoppingCards = new ArrayList<>();

        for (SdkShoppingCard shoppingCard : shoppingCards) {

            Logger2.info("sortShoppingCards shoppingCard.getShoppingCardRuleUserId() = " + shoppingCard.getShoppingCardRuleUserId());

            String expireDateTime = shoppingCard.getExpireDateTime();
            String startUseDateTime = shoppingCard.getStartUseDateTime();
            if (shoppingCard.getEnable() == 0 || shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0 ||
                    (!StringUtil2.isEmpty(startUseDateTime) && startUseDateTime.compareTo(today) > 0) ||
                    (!StringUtil2.isEmpty(expireDateTime) && expireDateTime.compareTo(today) < 0)) {
                disableShoppingCards.add(shoppingCard);

                Logger2.info("sortShoppingCards disable");
            }
        }

        shoppingCards.removeAll(disableShoppingCards);

        Collections.sort(shoppingCards, new Comparator<SdkShoppingCard>() {
            public int compare(SdkShoppingCard arg0, SdkShoppingCard arg1) {
                String expireDateTime0 = arg0.getExpireDateTime();
                String expireDateTime1 = arg1.getExpireDateTime();

                // Cards with no expiry date go after every card that has one. Cards with expiry
                // dates are ordered earliest first.
                if (StringUtil2.isEmpty(expireDateTime0) && StringUtil2.isEmpty(expireDateTime1)) {
                    return 0;
                } else if (StringUtil2.isEmpty(expireDateTime0)) {
                    return 1;
                } else if (StringUtil2.isEmpty(expireDateTime1)) {
                    return -1;
                }

                return expireDateTime0.compareTo(expireDateTime1);
            }
        });

        shoppingCards.addAll(disableShoppingCards);
    }

    /**
     * 收集有使用限制的客户次卡标识，遇到第一张不可用的次卡即停止
     *
     * @param passProducts 已排序的次卡
     */
    @NonNull
    public static ArrayList<Long> collectPassProductUids(List<PassProduct> passProducts) {
        // Walks a list already sorted by sortPassProducts and stops at the first unusable entry,
        // since everything after it is unusable too. It collects customer pass product uids only
        // where usageLimitType is not 0.
        ArrayList<Long> customerProductUidList = new ArrayList<>(passProducts.size());
        String today = DateUtil.getTodayDate();
        for (int i = 0; i < passProducts.size(); i++) {
            PassProduct passProduct = passProducts.get(i);

            String expireDate = passProduct.getExpireDate();
            // Compares against today's date without a time. An expiry of "D 10:00:00" extends the
            // date-only string "D", so it compares greater and still counts as usable for the
            // whole of day D.
            if (passProduct.getEnable() == 0 || passProduct.getAvailableTimes() <= 0 || (!StringUtil2.isEmpty(expireDate) && expireDate.compareTo(today) < 0)) {
                break;
            }
            if (passProduct.getUsageLimitType() != 0) {
                customerProductUidList.add(passProducts.get(i).getCustomerPassProductUid());
            }
        }
        return customerProductUidList;
    }

    public static boolean queryUsePromotionRuleTimes(String callbackTag, long customerUid) {
        // Sends no request and returns false when no promotion rule is available to the current
        // user today. A true result only means that a request was queued.
        List<PromotionRule> promotionRules = DiscountService.getInstance().getAvailablePromotionRules((int) RamStatic.sdkUser.getId(), DateUtil.getNowDate());
        if (promotionRules == null || promotionRules.size() == 0) {
            return false;
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryUsePromotionRuleDisctountTimes");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        // Copies each rule uid into a primitive array, in the order DiscountService returned the
        // rules, and sends it under promotionRuleUids.
        long[] promotionRuleUids = new long[promotionRules.size()];
        for (int i = 0; i < promotionRules.size(); i++) {
            promotionRuleUids[i] = promotionRules.get(i).getUid();
        }
        params.put("promotionRuleUids", promotionRuleUids);

        ApiRequest<UsePromotionRuleDiscountTime[]> request = new ApiRequest<>(url, params, UsePromotionRuleDiscountTime[].class, callbackTag);
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        return true;
    }

    public static void addCustomerPet(String url, CustomerPets customerPet, String callbackTag) {
        // The endpoint path is supplied by the caller, so one helper serves different pet
        // endpoints with the same petInfo payload. A null response class means no result object is
        // parsed.
        String reqUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, url);

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("petInfo", customerPet);

        ApiRequest<String> request = new ApiRequest<>(reqUrl, params, null, callbackTag);

        ManagerApp.getRequestQueue().add(request);
    }

    public static void updateCreateUserToCurrent(String callbackTag, long customerUid, long cashierUid, long operateUid) {
        // Sends the customer together with the operating cashier and the operator uid. Nothing is
        // parsed from the reply.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCreateUserIdToCurrentUserId");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("operateCashierUid", cashierUid);
        params.put("operateUid", operateUid);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);

        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<CustomerDiscountTicketRespond> queryDiscountTickets(String callbackTag, long customerUid, String startTime, String endTime, int currentPage) {
        // Pages through the customer's discounted tickets with a fixed page size of 20. The caller
        // supplies the page number and the time range.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryCustomerDisctountTickets");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("currentPage", currentPage);
        params.put("pageSize", 20);

        ApiRequest<CustomerDiscountTicketRespond> request = new ApiRequest<>(url, params, CustomerDiscountTicketRespond.class, callbackTag);

        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void updateCustomerPregnancyType(SdkCustomer sdkCustomer, Integer pregnancyType, String childbirthExceptedDate, String callbackTag) {
        // Builds a CustomerUpdate that carries the customer's current name, tel and category next
        // to the new pregnancy fields. It then flattens the object into params with
        // ClickGuard.toMap.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/updateCustomer");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        CustomerUpdate customerUpdate = new CustomerUpdate();
        customerUpdate.setCustomerUid(sdkCustomer.getUid());
        customerUpdate.setName(sdkCustomer.getName());
        customerUpdate.setTel(sdkCustomer.getTel());
        customerUpdate.setCustomerCategoryUid(sdkCustomer.getCustomerCategoryUid());

        SdkCustomerExt sdkCustomerExt = new SdkCustomerExt();
        sdkCustomerExt.setPregnancyType(pregnancyType);
        sdkCustomerExt.setChildbirthExceptedDate(childbirthExceptedDate);
        customerUpdate.setCustomerExt(sdkCustomerExt);

        Map<String, ?> customerUpdateMap = ClickGuard.toMap(customerUpdate);
        // putAll runs after the common parameters were copied, so a field name that equals a
        // common key overrides it for this request.
        params.putAll(customerUpdateMap);

        ApiRequest<String> customerUpdateRequest = new ApiRequest<>(url, params, null, callbackTag + "customer-pregnancy-type-update");
        ManagerApp.getRequestQueue().add(customerUpdateRequest);
    }

    public static void queryLatestSellTicket(long customerUid, String startTime, String endTime, String callbackTag) {
        // The tag suffix is "history_ticket", the same one queryHistoryTickets appends. With the
        // same callbackTag, both requests therefore end up under an identical tag while parsing
        // different result types.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryCustomerLatestSellTicketInTimeRange");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        ApiRequest<SdkTicketAdd> customerHistoryRequest = new ApiRequest<>(url, params, SdkTicketAdd.class, callbackTag + "history_ticket");
        ManagerApp.getRequestQueue().add(customerHistoryRequest);
    }

    /**
     * 对优惠券按截止日期及截止时间排序
     *
     * @param items 优惠券
     */
    public static void sortPromotionCoupons(List<CustomerPromotionCoupon> items) {
        // Sorts in place by the template's end date, then its daily end time. Entries without a
        // template go last, and empty dates or times count as a far future, so open-ended coupons
        // follow dated ones.
        if (ListUtil.isNotEmpty(items)) {
            Collections.sort(items, new Comparator<CustomerPromotionCoupon>() {
                @Override
                public int compare(CustomerPromotionCoupon lht, CustomerPromotionCoupon rht) {
                    SdkPromotionCoupon sdkPromotionCoupon1 = lht.getPromotionCoupon();
                    SdkPromotionCoupon sdkPromotionCoupon2 = rht.getPromotionCoupon();
                    if (sdkPromotionCoupon1 == null) {
                        return 1;
                    }
                    if (sdkPromotionCoupon2 == null) {
                        return -1;
                    }
                    String leftEndDate = sdkPromotionCoupon1.getEndDate();
                    String leftEndTime = sdkPromotionCoupon1.getAvaliableEndTime();

                    String rightEndDate = sdkPromotionCoupon2.getEndDate();
                    String rightEndTime = sdkPromotionCoupon2.getAvaliableEndTime();

                    if (StringUtil2.isEmpty(leftEndDate)) {
                        leftEndDate = "3099-01-01 00:00:00.0";
                    }
                    if (StringUtil2.isEmpty(leftEndTime)) {
                        leftEndTime = "23:59:59";
                    }

                    if (StringUtil2.isEmpty(rightEndDate)) {
                        rightEndDate = "3099-01-01 00:00:00.0";
                    }
                    if (StringUtil2.isEmpty(rightEndTime)) {
                        rightEndTime = "23:59:59";
                    }

                    int compareResult = leftEndDate.compareTo(rightEndDate);
                    if (compareResult == 0) {
                        return leftEndTime.compareTo(rightEndTime);
                    } else {
                        return compareResult;
                    }
                }
            });
        }
    }

    public static void uploadCustomerPhoto(String callbackTag, long customerUid, String photoPath) {
        // Uploads the photo file as the multipart part "photo" with a fixed file name. The account
        // and its password from RamStatic are added to the params, and the tag gets the suffix
        // "uploadFaceImage".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/SavePhoto");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        params.put("customerUid", customerUid);

        params.put("isPhoto", 1);
        params.put("account", RamStatic.valririoAccount.getAccount());
        params.put("password", RamStatic.valririoAccount.getPassword());
        ApiRequest<String> request = new ApiRequest<>(url, params, String.class, callbackTag + "uploadFaceImage", url);
        request.setFileInfo("photo", "customerPhoto.jpg", photoPath, "application/octet-stream");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Receives the subsidy statistics, or null when none are usable or the request failed.
     */
    public interface SubsidyCallback {
        void onResult(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis);
    }

    /**
     * Receives the customer's prepaid cards, or null on failure.
     */
    public interface PrepaidCardsCallback {
        void onLoaded(List<PrepaidCard> prepaidCards);
    }

    public static void loadSubsidyAmount(SdkCustomer customer, final SubsidyCallback callback) {
        // Asks only for subsidy statistics and reports through callback. Each branch calls
        // onResult exactly once: on the success path, on each "none available" path, and on the
        // error path.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customer.getUid());
        //需要补贴金额
        params.put("needSubsidyStatisticsData", 1);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, CustomerAttachedInfo.class, 2210, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                SdkLogger.getInstance().debug("补贴查询返回：" + data.getRaw());
                Logger2.info("sub---->subsidyAmountStatitis = " + data.getRaw());
                if (data.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) data.getResult();
                    //有可用补贴
                    if (customerAttachedInfo != null && customerAttachedInfo.getSubsidyAmountStatitis() != null
                            && ListUtil.isNotEmpty(customerAttachedInfo.getSubsidyAmountStatitis().subsidyAmountStatitis)) {
                        // Only the first statistics entry is looked at. A meal-times limit with no
                        // remaining times shows a toast and gives null, even if money is left.
                        CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis = customerAttachedInfo.getSubsidyAmountStatitis();
                        CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics subsidyData = subsidyAmountStatitis.subsidyAmountStatitis.get(0);
                        if (subsidyData.mealLimitTimes != null && subsidyData.mealLimitTimes.remainTimes <= 0) {
                            SdkLogger.getInstance().debug("可用补贴次数不足");
                            BusProvider.getInstance().post(new ToastEvent("可用补贴次数不足"));
                            callback.onResult(null);
                            return;
                        } else {
                            BigDecimal maxValue = subsidyData.remainsSubsidyAmount;
                            // Statistics are passed on only when the remaining subsidy amount is
                            // above zero. A missing or zero amount falls through to the null
                            // result below.
                            if (maxValue != null && maxValue.compareTo(BigDecimal.ZERO) > 0) {
                                //有可用补贴并成功获取服务器下发的时间，本地保存
                                if (data.getHeaders() != null && data.getHeaders().get("sys-time-stamp") != null) {
                                    String timeStamp = (String) data.getHeaders().get("sys-time-stamp");
                                    Logger2.info("sub---->service timeStamp = " + timeStamp);
                                    SdkLogger.getInstance().debug("服务器时间 timeStamp = " + timeStamp);
                                    if (StringUtil2.isNumeric(timeStamp)) {
                                        // new Date(long) reads the header value as milliseconds
                                        // since the epoch. The formatted text uses the fixed
                                        // GMT+08 zone, whatever the device's zone is.
                                        long serviceTime = Long.parseLong(timeStamp);
                                        if (serviceTime != 0) {
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            TimeZone timeZone = TimeZone.getTimeZone("GMT+08");
                                            simpleDateFormat.setTimeZone(timeZone);
                                            subsidyAmountStatitis.subsidyDateTime = simpleDateFormat.format(new Date(serviceTime));
                                            Logger2.info("sub---->subsidyDateTime = " + subsidyAmountStatitis.subsidyDateTime);
                                            SdkLogger.getInstance().debug("服务器时间 DateTime = " + subsidyAmountStatitis.subsidyDateTime + "，本地时间 = " + DateUtil.getNowDateTime());
                                        }
                                    }
                                } else {
                                    SdkLogger.getInstance().debug("获取不到服务器时间");
                                }
                                callback.onResult(subsidyAmountStatitis);
                                return;
                            }
                        }
                        //没有可用补贴
                        callback.onResult(null);
                    } else {
                        callback.onResult(null);
                    }
                } else {
                    // A response that arrives but is not a success shows its error message as a
                    // toast and gives null, the same as the transport error below.
                    BusProvider.getInstance().post(new ToastEvent(data.getVolleyErrorMessage()));
                    callback.onResult(null);
                    SdkLogger.getInstance().debug("获取补贴金额失败：", data.getRaw(), ", getVolleyErrorMessage = ", data.getVolleyErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData data) {
                BusProvider.getInstance().post(new ToastEvent(data.getVolleyErrorMessage()));
                Logger2.info("sub---->subsidyAmountStatitis = " + data.getRaw());
                callback.onResult(null);
                SdkLogger.getInstance().debug("获取补贴金额失败：", data.getVolleyErrorMessage());
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    public static void pasteCustomerTags(long customerUid, List<SyncCustomerTag> tags, String callBackTag) {
        // Sends only the tag uids, in list order. An empty tag list sends an empty array.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/pasteTags");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        List<Long> tagUids = new ArrayList<>(tags.size());
        for (SyncCustomerTag customerTag : tags) {
            tagUids.add(customerTag.getUid());
        }
        params.put("tagUids", tagUids);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callBackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void applyAttachedInfo(CustomerAttachedInfo customerAttachedInfo, SdkCustomer customer) {
        // Copies a fetched customer's attached info into the current sale. Pass products are also
        // persisted to the local tables before they are matched and sorted for display.
        List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();
        List<SdkShoppingCard> sdkShoppingCards = null;
        List<CustomerCoupon> customerCoupons = new ArrayList<>();
        List<CustomerTagMapping> customerTagMappings = new ArrayList<>();
        List<CustomerPets> customerPets = new ArrayList<>();
        List<CustomerBaby> customerBabies = new ArrayList<>();
        List<CustomerPrivilegeCardDto> privilegeCardDtos = new ArrayList<>();

        List<SyncCustomerPassProduct> syncCustomerPassProductList = customerAttachedInfo.getPassProducts();
        //可买可用次数信息
        CustomerPassProductItemDao.getInstance().reset();
        if (ListUtil.isNotEmpty(syncCustomerPassProductList)) {
            SyncCustomerPassProduct[] syncCustomerPassProducts = new SyncCustomerPassProduct[syncCustomerPassProductList.size()];
            CustomerPassProductDao.getInstance().dropTable();
            for (int i = 0; i < syncCustomerPassProductList.size(); i++) {
                SyncCustomerPassProduct syncCustomerPassProduct = syncCustomerPassProductList.get(i);
                syncCustomerPassProducts[i] = syncCustomerPassProduct;
                CustomerPassProductDao.getInstance().insertProduct(syncCustomerPassProduct);
                //缓存可买可用次数相关
                List<SyncCustomerPassProductItem> syncCustomerPassProductItems = syncCustomerPassProduct.getCustomerPassProductItems();
                if (ListUtil.isNotEmpty(syncCustomerPassProductItems)) {
                    CustomerPassProductItemDao.getInstance().saveAll(syncCustomerPassProductItems);
                }
            }

            // The cached templates are refreshed before matching, so matchPassProducts clones
            // current template data rather than stale copies.
            RamStatic.refreshPassProducts();
            List<PassProduct> userPassProducts = matchPassProducts(syncCustomerPassProducts);
            sortPassProducts(userPassProducts);
            checkedPassProducts = new ArrayList<>(userPassProducts.size());
            collectPassProductUids(userPassProducts);
            // Every sorted pass product, including the unusable ones appended last, is wrapped
            // with canUse set to 1.
            for (PassProduct passProduct : userPassProducts) {
                CheckedPassProduct checkedPassProduct = new CheckedPassProduct();
                checkedPassProduct.setPassProduct(passProduct);
                checkedPassProduct.setCanUse(1);
                //设置checkedPassProducts
                checkedPassProducts.add(checkedPassProduct);
            }
        }

        //对储值卡排序
        List<SdkShoppingCard> netSdkShoppingCards = customerAttachedInfo.getSdkShoppingCards();
        Logger2.info("sdkShoppingCards.szie = " + netSdkShoppingCards);
        // An empty or null card list leaves sdkShoppingCards null, and the sale then keeps the
        // cards it already held.
        if (ListUtil.isNotEmpty(netSdkShoppingCards)) {
            sortShoppingCards(netSdkShoppingCards);
            sdkShoppingCards = netSdkShoppingCards;
        }

        //处理优惠券
        List<CustomerCoupon> rawCustomerCoupons = customerAttachedInfo.getCustomerCoupons();
        FormatUtil.formatCoupons(rawCustomerCoupons);
        customerCoupons = rawCustomerCoupons;

        //处理会员标签
        List<CustomerTagMapping> netCustomerTagMappings = customerAttachedInfo.getCustomerTagMappings();
        // A null tag list becomes an empty list, because sellingData.customerTagMappings is
        // overwritten unconditionally below.
        if (netCustomerTagMappings == null) {
            customerTagMappings = new ArrayList<>(0);
        } else {
            CustomerTagUtil.normalize(netCustomerTagMappings);
            customerTagMappings = netCustomerTagMappings;
        }

        // 宠物信息
        List<CustomerPets> netCustomerPets = customerAttachedInfo.getCustomerPets();
        customerPets = netCustomerPets;

        //折扣时效，仅当与会员当前等级一致时使用
        CustomerDiscountTimeDto discountTimeDto = null;
        CustomerDiscountTime resDiscountTime = customerAttachedInfo.getCustomerDiscountTimeDto();
        // The discount time is used only when it belongs to the customer's current category.
        // Otherwise discountTimeDto stays null and clears the sale's previous value.
        if (resDiscountTime != null && resDiscountTime.getCustomerCategoryUid() == customer.getCustomerCategoryUid()) {
            discountTimeDto = customerAttachedInfo.getCustomerDiscountTimeDto();
        }

        // 宝宝信息
        customerBabies = customerAttachedInfo.getCustomerBabies();

        //客户权益卡
        privilegeCardDtos = customerAttachedInfo.getPrivilegeCards();

        //设置并更新当前sellingData
        SellingData sellingData = RamStatic.sdkClientContext.sellingData;
        // The customer, the pass products and the tags are always replaced. Cards, coupons, pets,
        // babies and privilege cards are replaced only when non-null, so a null there keeps the
        // previous value.
        sellingData.customer = customer;
        sellingData.checkedPassProducts = checkedPassProducts;
        sellingData.customerTagMappings = customerTagMappings;

        if (sdkShoppingCards != null) {
            sellingData.sdkShoppingCards = sdkShoppingCards;
        }
        if (customerCoupons != null) {
            sellingData.coupons = customerCoupons;
        }
        if (customerPets != null) {
            sellingData.pets = customerPets;
        }
        if (customerBabies != null) {
            sellingData.babies = customerBabies;
        }

        sellingData.customerDiscountTime = discountTimeDto;

        if (privilegeCardDtos != null) {
            sellingData.privilegeCardDtos = privilegeCardDtos;
        }
    }

    public static void printCustomerProduct(Product source, String barcode, SdkCustomer customer, int operateType, BigDecimal oldBalance) {
        // Wraps the deposit details in a receipt and sends it to the shared print manager.
        DepositReceipt depositReceipt = new DepositReceipt(source, barcode, customer, operateType, oldBalance);
        PrintConfig.printManager.print(depositReceipt);
    }

    /**
     * 外部接口 提交商品存取记录
     *
     * @param sdkCustomerProductDeposit 客户商品寄存信息
     * @param source                    product源数据
     * @param barcode                   当前商品的递增码
     * @param tag                       回调标识
     */
    public static void submitProductDeposit(SdkCustomerProductDeposit sdkCustomerProductDeposit, Product source, String barcode, String tag) {
        // Builds one deposit holding one item for the source product. The deposit uid comes from
        // AmountUtils.generateLongId, and the barcode becomes the deposit remark. The list is sent
        // under "deposits" to the chain-store deposit endpoint.
        SdkProductDeposit sdkProductDeposit = new SdkProductDeposit();
        sdkProductDeposit.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        sdkProductDeposit.setCustomerUid(sdkCustomerProductDeposit.getCustomerUid());
        sdkProductDeposit.setDepositTime(DateUtil.getNowDateTime());
        sdkProductDeposit.setUid(AmountUtils.generateLongId());

        sdkProductDeposit.setChargeUserId(sdkCustomerProductDeposit.getChargeUserId());
        sdkProductDeposit.setCustomerUserId(sdkCustomerProductDeposit.getCustomerUserId());

        sdkProductDeposit.setRemark(barcode);

        SdkProductDepositItem sdkProductDepositItem = new SdkProductDepositItem();
        sdkProductDepositItem.setProductUid(source.getSdkProduct().getUid());
        // A product with no base unit is sent with unit uid 0 instead of being rejected.
        SyncProductUnit syncProductUnit = getBaseSyncProductUnit(source.getSdkProduct());
        if (syncProductUnit != null) {
            sdkProductDepositItem.setProductUnitUid(syncProductUnit.getUid());
        } else {
            sdkProductDepositItem.setProductUnitUid(0L);
        }

        sdkProductDepositItem.setDepositQuantity(source.getQty());
        // The trace codes go only into this request. addProductDeposit sends none.
        sdkProductDepositItem.setProductTraceAbilityCodes(source.getTraceCodeList());

        List<SdkProductDepositItem> sdkProductDepositItems = new ArrayList<>(1);
        sdkProductDepositItems.add(sdkProductDepositItem);
        sdkProductDeposit.setItems(sdkProductDepositItems);

        List<SdkProductDeposit> sdkProductDeposits = new ArrayList<>(1);
        sdkProductDeposits.add(sdkProductDeposit);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/productDeposit/takeDepositSupportFromChainStore");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("deposits", sdkProductDeposits);

        ApiRequest<String> productDepositsRequest = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(productDepositsRequest);
    }

    public static void createFacePerson(String callbackTag, long customerUid, String customerName, String customerTel, String photoPath) {
        // Registers the face locally through the offline face API when that mode is active.
        // Otherwise it uploads the photo to the cloud endpoint with the customer's name, tel and
        // the account credentials.
        if (FaceController.isValririoOfflineFace()) {
            ValririoOfflineFaceApi.INSTANCE.addFaceImage(callbackTag, customerUid, photoPath);
        } else {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/CreateFacePersonCloud");

            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

            params.put("customerUid", customerUid);
            params.put("customerName", customerName);
            params.put("customerTel", customerTel);

            params.put("isPhoto", 1);
            params.put("account", RamStatic.valririoAccount.getAccount());
            params.put("password", RamStatic.valririoAccount.getPassword());
            ApiRequest<String> request = new ApiRequest<>(url, params, String.class, callbackTag + "uploadFaceImage", url);
            request.setFileInfo("photo", "customerPhoto.jpg", photoPath, "application/octet-stream");
            ManagerApp.getRequestQueue().add(request);
        }
    }

    public static void rechargeRefund(RechargeLogDetailDto rechargeLogDetailDto, String callbackTag) {
        // Builds the refund request from the original recharge log. Each call generates a new
        // refundRechargeUid, so this refund and a preceding rechargeRefundValidate call carry
        // different refund uids.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/rechargeRefund");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        RefundDto refundDto = new RefundDto();
        refundDto.setOriginalLogUserId(rechargeLogDetailDto.getRechargeUserId());
        refundDto.setOriginalLogUid(rechargeLogDetailDto.getRechargeUid());
        refundDto.setRefundRechargeUid(AmountUtils.generateLongId());
        refundDto.setCashierUid(rechargeLogDetailDto.getCashierUid());
        refundDto.setPayMethodCode(rechargeLogDetailDto.getPayMethodCode());
        refundDto.setRechargeChannelCode(rechargeLogDetailDto.getRechargeChannelCode());
        params.put("refundDto", refundDto);

        ApiRequest<RefundRechargeData> request = new ApiRequest<>(url, params, RefundRechargeData.class, callbackTag + "tag_recharge_refund");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void rechargeRefundValidate(RechargeLogDetailDto rechargeLogDetailDto, String callbackTag) {
        // Sends the same fields as rechargeRefund to the validation endpoint, under a different
        // tag suffix, so their responses can be told apart.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/rechargeRefundValidate");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        RefundDto refundDto = new RefundDto();
        refundDto.setOriginalLogUserId(rechargeLogDetailDto.getRechargeUserId());
        refundDto.setOriginalLogUid(rechargeLogDetailDto.getRechargeUid());
        refundDto.setRefundRechargeUid(AmountUtils.generateLongId());
        refundDto.setCashierUid(rechargeLogDetailDto.getCashierUid());
        refundDto.setPayMethodCode(rechargeLogDetailDto.getPayMethodCode());
        refundDto.setRechargeChannelCode(rechargeLogDetailDto.getRechargeChannelCode());
        params.put("refundDto", refundDto);

        ApiRequest<RefundRechargeData> request = new ApiRequest<>(url, params, RefundRechargeData.class, callbackTag + "tag_recharge_refund_validate");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryCardAvailableTimesDefault(long customerUid, String tag) {
        // Passes a timeout of 0, which selects the plain request queue.
        queryCardAvailableTimes(customerUid, tag, 0);
    }

    public static void queryHistoryTicketsDefault(long customerUid, String startTime, String endTime, int queryAllStoreConsume, PostBackParameter postBackParameter, String tag) {
        // Leaves out the product filter and sends 0 for the reminder flag. includeDetails is
        // passed through as null by queryHistoryTicketsWithProduct.
        queryHistoryTicketsWithProduct(customerUid, startTime, endTime, queryAllStoreConsume, postBackParameter, tag, null, 0);
    }

    public static void queryHistoryTicketsWithProduct(long customerUid, String startTime, String endTime, int queryAllStoreConsume, PostBackParameter postBackParameter, String tag, String searchProduct, int historyTicketnextconsumptionreminder) {
        queryHistoryTickets(customerUid, startTime, endTime, queryAllStoreConsume, postBackParameter, tag, searchProduct, historyTicketnextconsumptionreminder, null);
    }

    public static void addDeposit(SdkProductDeposit deposit, String callbackTag) {
        // Sends a deposit that the caller built beforehand, under "deposit". Nothing is parsed
        // from the reply.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/productDeposit/addDeposit");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("deposit", deposit);

        ApiRequest<String> addDepositRequest = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(addDepositRequest);
    }

    public static void queryCustomerShoppingCardsDefault(long customerUid, String tag) {
        // Passes a timeout of 0, which selects the plain request queue.
        queryCustomerShoppingCards(customerUid, tag, 0);
    }

    public static ApiRequest batchValidatePromotionCoupons(List<String> codes, String tag) {
        // Uses the one-argument buildUrl form, as the other auth/ paths here do, rather than
        // baseUrl. It returns the raw-typed request so that listeners can be attached.
        String url = ApiConfig.buildUrl("auth/promotioncoupon/batchValidate/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("codes", codes);

        ApiRequest<BatchValidPromotionCouponResponse[]> validateCouponRequest = new ApiRequest<>(url, params, BatchValidPromotionCouponResponse[].class, tag);
        ManagerApp.getRequestQueue().add(validateCouponRequest);

        return validateCouponRequest;
    }

    /**
     * 校验客户次卡的可用次数
     * @param tag                      回调标识
     * @param customerUid              客户标识
     * @param customerPassProductUids  次卡列表
     */
    public static void validateCustomerPassProduct(String tag, long customerUid, List<Long> customerPassProductUids) {
        // Sends the selected customer pass product uids together with the account. The tag gets
        // the suffix "VALIDATE_CUSTOMER_PASS_PRODUCT".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/validateCustomerPassProduct");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("customerPassProductUids", customerPassProductUids);
        params.put("account", RamStatic.valririoAccount.getAccount());

        ApiRequest<ValidateCustomerPassProduct[]> request = new ApiRequest<>(url, params, ValidateCustomerPassProduct[].class, tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryAttachedInfoNoTime(String callbackTag, long customerUid) {
        // Runs the default attached-info query without a consumption-count time range.
        queryAttachedInfoDefault(callbackTag, customerUid, false);
    }

    public static void addProductDeposit(Product source, long customerUid, String barcode, String tag) {
        // Single-deposit variant sent to addDeposit. The barcode is set as the remark on both the
        // deposit and its item, and no trace codes or user ids are set.
        SdkProductDeposit sdkProductDeposit = new SdkProductDeposit();
        sdkProductDeposit.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        sdkProductDeposit.setCustomerUid(customerUid);
        sdkProductDeposit.setDepositTime(DateUtil.getNowDateTime());
        sdkProductDeposit.setUid(AmountUtils.generateLongId());
        sdkProductDeposit.setRemark(barcode);

        SdkProductDepositItem sdkProductDepositItem = new SdkProductDepositItem();
        sdkProductDepositItem.setProductUid(source.getSdkProduct().getUid());
        sdkProductDepositItem.setRemark(barcode);
        SyncProductUnit syncProductUnit = getBaseSyncProductUnit(source.getSdkProduct());
        if (syncProductUnit != null) {
            sdkProductDepositItem.setProductUnitUid(syncProductUnit.getUid());
        } else {
            sdkProductDepositItem.setProductUnitUid(0L);
        }

        sdkProductDepositItem.setDepositQuantity(source.getQty());
        List<SdkProductDepositItem> sdkProductDepositItems = new ArrayList<>(1);
        sdkProductDepositItems.add(sdkProductDepositItem);
        sdkProductDeposit.setItems(sdkProductDepositItems);

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/productDeposit/addDeposit");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("deposit", sdkProductDeposit);

        ApiRequest<String> addDepositRequest = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(addDepositRequest);

    }

    public static void queryCustomerDeposit(long customerUid, String tag) {
        // Fetches every product deposit of the customer as an array.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/productDeposit/queryCustomerDeposit");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        ApiRequest<SdkCustomerProductDeposit[]> queryCustomerDepositRequest = new ApiRequest<>(url, params, SdkCustomerProductDeposit[].class, tag);
        ManagerApp.getRequestQueue().add(queryCustomerDepositRequest);
    }

    public static ApiRequest<SdkCustomerSearch> searchCustomerByEqualsNumber(String number) {
        // Queued with a null tag, so the returned request is the caller's only way to read the
        // response.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);

        ApiRequest<SdkCustomerSearch> customerRequest = new ApiRequest<>(url, params, SdkCustomerSearch.class, null);
        customerRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(customerRequest);

        return customerRequest;
    }

    public static void payUpgradeCategory(CustomerUpgrade customerUpgrade, String callbackTag) {
        // Sends the upgrade under the key "payUpGradeCategoryDto", spelled as the server expects
        // it here.
        String url = ApiConfig.buildUrl("auth/customer/payUpgradeCategory");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payUpGradeCategoryDto", customerUpgrade);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<CustomerPayUpgradeDetail> queryPayUpgradeDetails(long customerUid, long payUpgradeCategoryLogUid, String callbackTag) {
        // Fetches one pay-upgrade record of the customer. The tag gets the suffix
        // "customerPayUpgradeDetail".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPayUpgradeDetails");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("payUpgradeCategoryLogUid", payUpgradeCategoryLogUid);

        ApiRequest<CustomerPayUpgradeDetail> request = new ApiRequest<>(url, params, CustomerPayUpgradeDetail.class, callbackTag + "customerPayUpgradeDetail");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 上传本地文件到又拍云
     */
    public static void upyunUploadFile(String url, String filePath, String contentMd5, String date, String authorization, ApiCallback callback) {
        // Uploads a file straight to the given storage URL with caller-supplied authorization and
        // date headers. Content-MD5 is added only when it is non-null.
        ApiRequest4<String> request = new ApiRequest4<>(url, null, null, null, callback);
        request.setFilePath(filePath);
        // Volley declares AuthFailureError on getHeaders, so the header writes sit in a try. When
        // it is thrown, the stack trace is printed and the request is queued anyway.
        try {
            request.getHeaders().put("mkdir", "true");
            if (contentMd5 != null) {
                request.getHeaders().put("Content-MD5", contentMd5);
            }
            request.getHeaders().put("Authorization", authorization);
            request.getHeaders().put("Date", date);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 上传字节数据到又拍云
     */
    public static void upyunUploadBytes(String url, byte[] data, String contentMd5, String date, String authorization, ApiCallback callback) {
        // Body variant of upyunUploadFile. Content-MD5 is put here even when it is null.
        ApiRequest4<String> request = new ApiRequest4<>(url, null, null, null, callback);
        request.setBody(data);
        try {
            request.getHeaders().put("mkdir", "true");
            request.getHeaders().put("Content-MD5", contentMd5);
            request.getHeaders().put("Authorization", authorization);
            request.getHeaders().put("Date", date);
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryDepositHistory(long customerUid, long ticketUid, int pageStart, int pageSize, String callbackTag) {
        // Pages the customer's deposit history for one ticket. The productUid 0 and sortField 2
        // values are fixed here.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/productDeposit/qureyDepositHistory");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("pageStart", pageStart);
        params.put("pageSize", pageSize);
        params.put("productUid", 0);
        params.put("ticketUid", ticketUid);
        params.put("sortField", 2);

        ApiRequest<SdkProductDepositHistory[]> request = new ApiRequest<>(url, params, SdkProductDepositHistory[].class, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void useCoupon(CustomerPromotionCoupon coupon, String callbackTag) {
        // Marks a coupon code as used for the current sale. The customer uid falls back to 0 when
        // no customer is attached, and the ticket uid comes from the client context.
        String url = ApiConfig.buildUrl("auth/promotioncouponcode/use/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", coupon.getCode());
        SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
        params.put("customerUid", customer == null ? 0L : customer.getUid());
        params.put("ticketUid", RamStatic.sdkClientContext.ticketUid);
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());

        SdkLogger.getInstance().debug(callbackTag + "使用优惠券：" + url);
        SdkLogger.getInstance().debug(callbackTag + "使用优惠券：map = " + JsonUtil.getInstance().toJson(params));

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<PayUpgradeCategoryLog[]> queryPayUpgradeCategoryLogs(long customerUid, String callbackTag) {
        // Lists the customer's pay-upgrade logs. The tag gets the suffix "payUpgradeLog".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryPayUpgradeCategoryLogs");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        ApiRequest<PayUpgradeCategoryLog[]> request = new ApiRequest<>(url, params, PayUpgradeCategoryLog[].class, callbackTag + "payUpgradeLog");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void useCouponByAppointment(CustomerPromotionCoupon coupon, BigDecimal deductionAmount, long appointmentUid, String callbackTag) {
        // Spends a coupon on an appointment. codeAmount is sent only when the coupon's template
        // has an income value, and getPromotionCoupon() must be non-null here.
        String url = ApiConfig.buildUrl("auth/promotioncouponcode/useByAppointment/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", coupon.getCode());
        SdkCustomer customer = RamStatic.sdkClientContext.sellingData.customer;
        params.put("customerUid", customer == null ? 0L : customer.getUid());
        params.put("appointmentUid", appointmentUid);
        params.put("deductionAmount", deductionAmount);
        BigDecimal couponIncomeValue = coupon.getPromotionCoupon().getCouponIncomeValue();
        if (couponIncomeValue != null) {
            params.put("codeAmount", couponIncomeValue);
        }

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryNeedRemindTickets(long customerUid, int currentPage, int pageSize, String callbackTag) {
        // Pages the tickets that need a reminder. remindType is sent as the string "1".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryCustomerNeedRemindTickets");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("remindType", "1");

        ApiRequest<CustomerPetReminderResult> request = new ApiRequest<>(url, params, CustomerPetReminderResult.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkPromotionCoupon> validatePromotionCoupon(String code, String callbackTag) {
        // Checks a single coupon code and returns the request so that listeners can be attached.
        String url = ApiConfig.buildUrl("auth/promotioncoupon/validate/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);

        ApiRequest<SdkPromotionCoupon> request = new ApiRequest<>(url, params, SdkPromotionCoupon.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static ApiRequest<ApiRespondData> activatePrivilegeCard(long privilegeCardUid) {
        // Activates the card on behalf of the logged-in cashier. The endpoint path doubles as the
        // tag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerPrivilegeCard/activatePrivilegeCard");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("privilegeCardUid", privilegeCardUid);
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, "pos/v1/customerPrivilegeCard/activatePrivilegeCard");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static ApiRequest<RechargeLogDetailDto[]> queryRechargeLogDetails(long customerUid, String callbackTag) {
        // queryScope 2 is fixed here. The tag gets the suffix "rechargeLog".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerRechargeLogDetails");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("queryScope", 2);
        params.put("customerUid", customerUid);

        ApiRequest<RechargeLogDetailDto[]> request = new ApiRequest<>(url, params, RechargeLogDetailDto[].class, callbackTag + "rechargeLog");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void validateCustomerByQRCode(String qrCodeData, String callbackTag) {
        // Logs the URL and the params before sending, and expects a String result under
        // callbackTag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/validateqrcode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("qrCodeData", qrCodeData);

        SdkLogger.getInstance().debug("validateCustomerByQRCode url = " + url);
        SdkLogger.getInstance().debug("validateCustomerByQRCode map = " + JsonUtil.getInstance().toJson(params));

        ApiRequest<String> request = new ApiRequest<>(url, params, String.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void addCustomPetType(String callbackTag, String petTypeName, int petParentId) {
        // Adds a pet type under the given parent id. No result is parsed.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/pet/addCustomPetType");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("petTypeName", petTypeName);
        params.put("petParentId", petParentId);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<RechargeResultDetailDto> queryRechargeResultDetail(int rechargeUserId, long rechargeUid, String callbackTag) {
        // Looks up one recharge result by the recharge user id and uid. The tag gets the suffix
        // "rechargeResultDetail".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryRechargeResultDetailDto");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("rechargeUserId", rechargeUserId);
        params.put("rechargeUid", rechargeUid);

        ApiRequest<RechargeResultDetailDto> request = new ApiRequest<>(url, params, RechargeResultDetailDto.class, callbackTag + "rechargeResultDetail");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void queryCustomerServiceProjects(long customerUid, int currentPage, int pageSize, String callbackTag) {
        // Pages the customer's service projects by current page and page size.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/serviceProject/queryCustomerServiceProjects");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        ApiRequest<QueryCustomerServiceProjectsResult> request = new ApiRequest<>(url, params, QueryCustomerServiceProjectsResult.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void waitForShowingCard(String callbackTag, String token) {
        // Sends the token with the account and uses the query retry policy. The tag gets the
        // suffix "WAIT_FOR_SHOWING_CARD".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/MemberCard/WaitForShowingCard");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("token", token);
        params.put("account", RamStatic.valririoAccount.getAccount());

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag + "WAIT_FOR_SHOWING_CARD");
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void addServiceProject(ServiceProject serviceProject, String callbackTag) {
        // Posts one service project object under "serviceProject". No result is parsed.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/serviceProject/addServiceProject");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("serviceProject", serviceProject);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkCustomer> authCodeToCustomer(String code, int payMethodCode, String callbackTag) {
        // Resolves a customer from an auth code together with its pay method code, and returns the
        // request.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/Customer/AuthCodeToCustomer");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", code);
        params.put("payMethodCode", payMethodCode);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void refundPayUpgrade(RefundPayUpgradeDto refundPayUpgradeDto, String callbackTag) {
        // Sends the refund under the tag suffix "tag_refund_pay_upgrade", distinct from the
        // validate call below.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/refundPayUpgrade");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("refundPayUpgradeDto", refundPayUpgradeDto);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag + "tag_refund_pay_upgrade");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void refundPayUpgradeValidate(RefundPayUpgradeDto refundPayUpgradeDto, String callbackTag) {
        // Validation counterpart of refundPayUpgrade, with the same payload and its own tag
        // suffix.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/refundPayUpgradeValidate");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("refundPayUpgradeDto", refundPayUpgradeDto);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag + "tag_refund_pay_upgrade_validate");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void buyGiftPackage(GiftPackageSellInfo giftPackageSellInfo, String callbackTag) {
        // Posts the gift package sale info as a single object. No result is parsed.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/buyGiftPackage");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("giftPackageSellInfo", giftPackageSellInfo);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestForMemberCard(String callbackTag, long requestUid) {
        // Sends requestUID as a string built from the long, together with the account. The tag
        // gets the suffix "REQUEST_FOR_MEMBER_CARD".
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/MemberCard/RequestForMemberCard");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("requestUID", "" + requestUid);
        params.put("account", RamStatic.valririoAccount.getAccount());

        ApiRequest<SdkWxCustomerQrCode> request = new ApiRequest<>(url, params, SdkWxCustomerQrCode.class, callbackTag + "REQUEST_FOR_MEMBER_CARD");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void calculateSuggestionRefundBalance(long customerUid, String callbackTag) {
        // Returns the suggested refund, whose recharge log entries rechargeBySuggestion takes as
        // input.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/calculateSuggestionRefundBalance");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);

        ApiRequest<SuggestionRefundBalance> request = new ApiRequest<>(url, params, SuggestionRefundBalance.class, callbackTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void requestServiceProjectImageAuthCode(String fileName, String contentMd5, ApiCallback callback) {
        // Fixes the folder path to "/ServiceProjectImage/" and delegates to requestUpyunAuthCode.
        requestUpyunAuthCode(fileName, contentMd5, "/ServiceProjectImage/", callback);
    }

    /**
     * 调起第三方支付，仅支持支付方式编码 1 和 2
     */
    public static void callThirdPay(BigDecimal amount, SdkCustomerPayMethod payMethod, long orderNo, String callbackTag) {
        // Proceeds only for pay method codes 1 and 2, and does nothing for any other code. It
        // fills a PayData with the amount, the order number as text, the tag and the method, then
        // asks launchHelper to create the payment equipment.
        Integer code = payMethod.getCode();
        if (code == 1 || code == 2) {
            PayData payData = new PayData();
            payData.setAmount(amount);
            payData.setOrderNo("" + orderNo);
            Logger2.debug("pay", "callThirdPay orderNo== " + orderNo);
            payData.setCallbackTag(callbackTag);
            payData.setPayMethod(payMethod);
            ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getInstance());
        }
    }

    /**
     * 获取又拍云上传授权码
     */
    public static void requestUpyunAuthCode(String fileName, String contentMd5, String filePath, ApiCallback callback) {
        // Requests the upload authorization for one file. The params are signed with the account
        // password after every key, common ones included, has been added.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/UpyunUpload/RestApiAuthCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("FilePath", filePath);
        params.put("FileName", fileName);
        params.put("ContentMd5", contentMd5);
        Logger2.debug("pay", "fileMd5 == " + contentMd5);

        String signResult = CryptoUtil2.sign(JsonUtil.getInstance().toJson(params), RamStatic.valririoAccount.getPassword());
        ApiRequest<String> request = new ApiRequest<>(url, params, null, null, signResult, callback);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<ApiRespondData> checkCashierConsumeSmsValidateCode(long eventUid, String inputCode, long cashierUid) {
        // Checks the code a cashier typed against the event uid sent earlier, under
        // sendValidateCodeEventUid.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cashier/checkConsumeSmsValidateCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("sendValidateCodeEventUid", eventUid);
        params.put("clientInputValidateCode", inputCode);
        params.put("cashierUid", cashierUid);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, "");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 按建议退款记录的支付方式为会员充值
     */
    public static void rechargeBySuggestion(SdkCustomer customer, SuggestionRefundBalance.RechargeLogsBean rechargeLog, BigDecimal rechargeMoney,
                                            String datetime, String callbackTag) {
        // Recharges the customer with the pay method named in a suggested-refund recharge log,
        // resolved through RamStatic.findPayMethodByApiName. That lookup must find a method, since
        // its code is read right away.
        String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        // Rule, gift and guider are sent as 0. Every call generates a new uid, so repeated calls
        // are separate recharges as far as this request goes.
        Integer zero = 0;
        params.put("chargeRuleUid", zero);
        params.put("customerUid", customer.getUid());
        params.put("datetime", datetime);
        params.put("giftMoney", zero);
        params.put("rechargeMoney", AmountUtils.formatAmount(rechargeMoney));
        String payMethod = rechargeLog.getPayMethod();
        SdkCustomerPayMethod customerPayMethod = RamStatic.findPayMethodByApiName(payMethod);
        params.put("payMethod", payMethod);
        params.put("uid", AmountUtils.generateLongId());
        params.put("guiderUid", zero);
        params.put("payMethodCode", customerPayMethod.getCode());
        params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<ApiRespondData> checkConsumeSmsValidateCode(long uid, long customerUid, String inputCode) {
        // Pairs with sendConsumeSmsValidateCode: the uid here should be the eventUid sent there.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/checkConsumeSmsValidateCode");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", uid);
        params.put("customerUid", customerUid);
        params.put("clientInputValidateCode", inputCode);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, null, "");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 现金充值
     */
    public static void cashRecharge(SdkCustomer customer, BigDecimal rechargeMoney, BigDecimal giftMoney, String datetime, long guiderUid, String callbackTag) {
        // Same endpoint as rechargeBySuggestion, but with the localized cash label, payMethodCode
        // 1, rechargeType 103 and the caller's guider. A null giftMoney is sent as 0.
        String url = ApiConfig.buildUrl("auth/pad/customer/recharge/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        Integer zero = 0;
        params.put("chargeRuleUid", zero);
        params.put("customerUid", customer.getUid());
        params.put("datetime", datetime);
        if (giftMoney != null) {
            params.put("giftMoney", giftMoney);
        } else {
            params.put("giftMoney", zero);
        }
        params.put("rechargeMoney", AmountUtils.formatAmount(rechargeMoney));
        params.put("payMethod", ManagerApp.getInstance().getString(R.string.pay_type_cash));
        params.put("uid", AmountUtils.generateLongId());
        params.put("guiderUid", guiderUid);
        params.put("payMethodCode", 1);
        params.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        params.put("rechargeType", 103);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void getCustomerByNumber(String number, String callbackTag) {
        // Looks a customer up by number on an auth/ path. The raw reply is parsed as nothing and
        // handed on under callbackTag.
        String url = ApiConfig.buildUrl("auth/customer/get/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);

        ApiRequest<String> request = new ApiRequest<>(url, params, null, callbackTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkCustomerSearch> queryCustomerPage(String number) {
        // The endpoint path doubles as the tag, and no retry policy is set. The request is
        // returned for the caller to listen on.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPage");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);

        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, params, SdkCustomerSearch.class, "pos/v1/customer/queryCustomerPage");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static ApiRequest<ApiRespondData> signIn(String account, String password) {
        // Builds the params from scratch rather than from commonParams, so only account, password
        // and the fixed terminalType 200 are sent. The casts pick the constructor overload that
        // takes a class and a signature.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "myshop/v1/account/SignIn/");

        Map<String, Object> params = new HashMap<>(3);
        params.put("account", account);
        params.put("password", password);
        params.put("terminalType", 200);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, params, (Class) null, "", (String) null);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void searchCustomerByEqualsCondition(Context context, String number, ApiCallback callback) {
        // ApiClient variant of the equals-condition search, with a fixed request id and the
        // caller's ApiCallback.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiClient.addRequest(url, context, params, SdkCustomerSearch.class, 121, callback);
    }

    /**
     * 为不绑定商品和促销规则的次卡构造购买明细
     */
    public static List<BuyCustomerPassProductItem> buildBuyPassProductItems(PassProduct passProduct, long guiderUid) {
        // Returns null for a null pass product, and also when the pass product is bound to a
        // product or a promotion rule. Otherwise it returns one buy item carrying the pass
        // product's times, price, uid, guider and a new uid.
        List<BuyCustomerPassProductItem> buyItems = null;
        if (passProduct == null) {
            return null;
        }
        if (passProduct.getProductUid() == 0L && passProduct.getPromotionRuleUid() == 0L) {
            buyItems = new ArrayList<>(1);
            BuyCustomerPassProductItem buyItem = new BuyCustomerPassProductItem();
            buyItem.setBuyAvailableTimes(passProduct.getTimes());
            buyItem.setBuyPrice(passProduct.getPrice());
            buyItem.setPassProductUid(passProduct.getUid());
            buyItem.setUid(AmountUtils.generateLongId());
            buyItem.setGuiderUid(guiderUid);
            // Adds the per-product times from the locally stored pass product items. For example,
            // two stored items give two SpecifyCppItemTimesDto entries on the single buy item.
            List<SyncPassProductItem> passProductItems = PassProductItemDao.instance.queryItems("passProductUid=?", new String[]{"" + passProduct.getUid()});
            List<SpecifyCppItemTimesDto> itemTimesDtos = new ArrayList<>(passProductItems.size());
            for (SyncPassProductItem passProductItem : passProductItems) {
                SpecifyCppItemTimesDto itemTimesDto = new SpecifyCppItemTimesDto();
                itemTimesDto.setProductUid(passProductItem.getProductUid());
                itemTimesDto.setTimes(passProductItem.getTimes());
                itemTimesDtos.add(itemTimesDto);
            }
            buyItem.setCppItemTimesDtos(itemTimesDtos);
            buyItems.add(buyItem);
        }
        return buyItems;
    }

    public static void queryCustomerPageByEqualsCondition(String number, String callbackTag) {
        // Tag-based variant of the equals-condition search with the default retry policy.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);

        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, params, SdkCustomerSearch.class, callbackTag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 优惠券开始时间：依次取券码开始时间、创建时间、优惠券开始时间
     */
    public static String getCouponStartDate(CustomerCoupon coupon, SdkPromotionCoupon promotionCoupon) {
        // The result is never null. An empty string means no date was found, and
        // filterValidCoupons relies on this when it calls compareTo on the result. A null
        // promotionCoupon skips the last fallback.
        String empty = "";
        if (coupon == null) {
            return "";
        }
        String startDate = coupon.getStartDate();
        if (TextUtils.isEmpty(startDate)) {
            startDate = coupon.getCreatedDateTime();
        }
        if (TextUtils.isEmpty(startDate) && promotionCoupon != null) {
            startDate = promotionCoupon.getStartDate();
        }
        return startDate != null ? startDate : empty;
    }

    /**
     * 优惠券开始时间：依次取券码开始时间、创建时间、优惠券开始时间
     */
    public static String getPromotionCouponStartDate(CustomerPromotionCoupon coupon) {
        // Same fallback chain as getCouponStartDate, but the template is read from the
        // CustomerPromotionCoupon itself. The non-null result lets getCouponValidPeriod call
        // substring and replaceAll safely.
        String empty = "";
        if (coupon == null) {
            return "";
        }
        String startDate = coupon.getStartDate();
        if (TextUtils.isEmpty(startDate)) {
            startDate = coupon.getCreatedDateTime();
        }
        if (TextUtils.isEmpty(startDate)) {
            SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
            if (promotionCoupon != null) {
                startDate = promotionCoupon.getStartDate();
            }
        }
        return startDate != null ? startDate : empty;
    }

    public static void queryAttachedInfo(String callbackTag, long customerUid, Integer needPassProduct, Integer needShoppingCard, Integer needCouponCode,
                                         Integer needCustomerTag, Integer needCustomerPet, String countConsumeTimesStartTime, String countConsumeTimesEndTime,
                                         Integer needCustomerArchives, Integer needCustomerDiscountTime, Integer needCustomerBaby, Integer needCustomerPrivilegeCard) {
        // Forwards every need-flag as given. Null flags are put into the map as null, and subsidy
        // statistics are requested only when group meals are enabled. The privilege-card flag goes
        // out under the key "needCustomerPirvilegeCard", spelled exactly that way.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needPassProduct", needPassProduct);
        params.put("needShoppingCard", needShoppingCard);
        params.put("needCouponCode", needCouponCode);
        params.put("needCustomerTag", needCustomerTag);
        params.put("needCustomerPet", needCustomerPet);
        params.put("countConsumeTimesStartTime", countConsumeTimesStartTime);
        params.put("countConsumeTimesEndTime", countConsumeTimesEndTime);
        params.put("needCustomerArchives", needCustomerArchives);
        params.put("needCustomerDiscountTime", needCustomerDiscountTime);
        params.put("needCustomerBaby", needCustomerBaby);
        if (IndustryUtils.isGroupMealEnabled()) {
            params.put("needSubsidyStatisticsData", 1);
        }
        params.put("needCustomerPirvilegeCard", needCustomerPrivilegeCard);

        // The tag gets the suffix "customerAttachedInfo", which the listener must include.
        ApiRequest<CustomerAttachedInfo> request = new ApiRequest<>(url, params, CustomerAttachedInfo.class, callbackTag + "customerAttachedInfo");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryCustomerBindPrepaidCards(SdkCustomer customer, final PrepaidCardsCallback callback) {
        // Asks only for the prepaid cards of the customer and reports them, or null, through the
        // callback on every path.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customer.getUid());
        params.put("needPrepaidCards", 1);
        ApiClient.addRequestWithRetry(url, ManagerApp.getInstance(), params, CustomerAttachedInfo.class, 2211, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                Logger2.info("sub---->getCustomerBindPrepaidCards = " + data.getRaw());
                callback.onLoaded(null);
            }

            @Override
            public void success(ApiRespondData data) {
                // A successful response is assumed to carry a non-null result. Its prepaid card
                // list is passed on as is, and that list may itself be null.
                if (data.isSuccess()) {
                    CustomerAttachedInfo customerAttachedInfo = (CustomerAttachedInfo) data.getResult();
                    callback.onLoaded(customerAttachedInfo.getPrepaidCards());
                    return;
                }
                callback.onLoaded(null);
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * 按本地数据决定需要查询的会员附加信息
     *
     * @param countConsumeTimes 是否统计最近30天的消费次数
     */
    public static void queryAttachedInfoDefault(String callbackTag, long customerUid, boolean countConsumeTimes) {
        // Requests only the attached parts that local data can use. Pass products are requested
        // when any are cached, and cards, tags and archives when their local tables have rows.
        // Pets are requested for industry code 5 and babies for code 4, while coupons, discount
        // time and privilege cards are always requested.
        int passProductCount = RamStatic.passProducts.size();
        Integer one = 1;
        Integer needPassProduct = passProductCount > 0 ? 1 : 0;
        Integer needShoppingCard = DatabaseHelper.count("shoppingcardrule", null, null) > 0L ? 1 : 0;
        Integer needCustomerTag = DatabaseHelper.count("customertag", null, null) > 0L ? 1 : 0;
        Integer needCustomerPet = AppSettings.industryCode == 5 ? 1 : 0;
        Integer needCustomerArchives = DatabaseHelper.count("UserCustomerAttribute", null, null) > 0L ? 1 : 0;
        Integer needCustomerBaby = AppSettings.industryCode == 4 ? 1 : 0;
        // With countConsumeTimes set, the consumption count covers the window from 30 days before
        // now up to now. Otherwise both bounds are sent as null.
        if (countConsumeTimes) {
            queryAttachedInfo(callbackTag, customerUid, needPassProduct, needShoppingCard, one, needCustomerTag, needCustomerPet, DateUtil.getDateTimeAfterDays(-30),
                    DateUtil.getNowDateTime(), needCustomerArchives, one, needCustomerBaby, one);
        } else {
            queryAttachedInfo(callbackTag, customerUid, needPassProduct, needShoppingCard, one, needCustomerTag, needCustomerPet, null, null, needCustomerArchives, one, needCustomerBaby, one);
        }
    }

    public static ApiRequest<SdkCustomerCategory[]> queryCustomerCategories(String callbackTag) {
        // Adds a freshly generated id under "random", so no two calls send identical parameters.
        String url = ApiConfig.buildUrl("auth/customercategories/get/");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("random", AmountUtils.generateLongId());

        ApiRequest<SdkCustomerCategory[]> request = new ApiRequest<>(url, params, SdkCustomerCategory[].class, callbackTag);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void queryAttachedPassProducts(String callbackTag, long customerUid) {
        // Requests only pass products. Every other flag is 0 and the time range is null.
        Integer one = 1;
        Integer zero = 0;
        queryAttachedInfoWithFlags(callbackTag, customerUid, one, zero, zero, zero, zero, zero, zero, zero, zero);
    }

    /**
     * 优惠券有效期文本，格式 yyyy/MM/dd - yyyy/MM/dd
     */
    public static String getCouponValidPeriod(CustomerPromotionCoupon coupon) {
        // Formats the valid period from the start date and from the coupon's expiredDate, or the
        // template end date when expiredDate is empty. A 19-character "yyyy-MM-dd HH:mm:ss" value
        // keeps its first 10 characters, and every "-" becomes "/".
        SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
        String startDate = getPromotionCouponStartDate(coupon);
        if (!StringUtil2.isEmpty(startDate) && startDate.length() > 10) {
            startDate = startDate.substring(0, 10);
        }
        String endDate = promotionCoupon.getEndDate();
        String expiredDate = coupon.getExpiredDate();
        if (!TextUtils.isEmpty(expiredDate)) {
            endDate = expiredDate;
        }
        String shortEndDate = !StringUtil2.isEmpty(endDate) && endDate.length() > 10 ? endDate.substring(0, 10) : endDate;
        return startDate.replaceAll("-", "/") + " - " + shortEndDate.replaceAll("-", "/");
    }

    public static void queryPrivilegeCardAttachedInfo(Context context, long customerUid, ApiCallback callback) {
        // Requests only the privilege cards, through ApiClient with a fixed request id and the
        // long retry policy.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needCustomerPirvilegeCard", 1);
        ApiClient.addRequestWithRetry(url, context, params, CustomerAttachedInfo.class, 8848, callback, ApiRequest.longRetryPolicy());
    }

    public static ApiRequest<SdkCustomer> requestCustomerByUid(String customerUid, String callbackTag) {
        // Full-info uid lookup with the long retry policy, returned so that the caller can attach
        // listeners.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerByUid");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("needFullInfo", 1);
        params.put("customrUid", customerUid);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, params, SdkCustomer.class, callbackTag);
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void queryShoppingCardAttachedInfo(Context context, long customerUid, ApiCallback callback) {
        // Requests only the shopping cards, through ApiClient with a fixed request id and the long
        // retry policy.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needShoppingCard", 1);
        ApiClient.addRequestWithRetry(url, context, params, CustomerAttachedInfo.class, 9999, callback, ApiRequest.longRetryPolicy());
    }

    public static List<CustomerPromotionCoupon> filterAllCoupons(List<CustomerCoupon> coupons) {
        // Passes throwaway out-lists, so the not-started and expired coupons are discarded. The
        // caller's list is still trimmed to the valid coupons, and rejected coupons are still
        // marked invalid.
        return filterValidCoupons(coupons, new ArrayList<>(), new ArrayList<>());
    }

    public static void queryAttachedInfoWithFlags(String callbackTag, long customerUid, Integer needPassProduct, Integer needShoppingCard, Integer needCouponCode,
                                                  Integer needCustomerTag, Integer needCustomerPet, Integer needCustomerArchives, Integer needCustomerDiscountTime,
                                                  Integer needCustomerBaby, Integer needCustomerPrivilegeCard) {
        // Forwards the flags with no consumption-count time range.
        queryAttachedInfo(callbackTag, customerUid, needPassProduct, needShoppingCard, needCouponCode, needCustomerTag, needCustomerPet, null, null,
                needCustomerArchives, needCustomerDiscountTime, needCustomerBaby, needCustomerPrivilegeCard);
    }

}
