/*
 * Static helpers for a point-of-sale client's customer features, in two groups. Most methods start
 * a parameter map from the shared commonParams, add endpoint fields, wrap it in an ApiRequest or
 * hand it to ApiClient, and enqueue it on the application request queue; results come back later
 * through the request tag or a callback, not as return values. The other methods work only on
 * in-memory data in RamStatic and the local database: they filter and order coupons, pass products
 * and shopping cards, describe coupons, cap point exchange amounts, and merge server records with
 * locally synced definitions. Several sorters change the list they are given, and
 * collectUsageLimitUids expects the order that sortPassProducts produces.
 */
package app.jalsazo;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ApiCallback;
import app.callback.ApiClient;
import config.AppSettings;
import app.config.RamStatic;
import app.db.DatabaseHelper;
import app.db.PassProductItemTable;
import app.db.PromotionRuleDao;
import app.db.ShoppingCardRuleDao;
import app.db.ShoppingCardRuleDao2;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.callback.ApiRequest;
import app.callback.ApiRequest;
import app.net.ApiRequest4;
import app.resources.StringIds;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.DiscountService;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerTag;
import cn.garravan.valririo.sync.entity.SyncPassProductItem;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncShoppingCardRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PaymentSummary;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.http.faceDetect.FaceController;
import cn.valririo.www.http.faceDetect.ValririoOfflineFaceApi;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerPets;
import cn.valririo.www.mo.CustomerUpdate;
import cn.valririo.www.mo.CustomerUpgrade;
import cn.valririo.www.mo.PrepaidCard;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.RechargeLogDetailDto;
import cn.valririo.www.mo.RechargeResultDetailDto;
import cn.valririo.www.mo.RefundDto;
import cn.valririo.www.mo.RefundRechargeData;
import cn.valririo.www.mo.SdkCustomerProductDeposit;
import cn.valririo.www.mo.SdkProductDeposit;
import cn.valririo.www.mo.SdkProductDepositHistory;
import cn.valririo.www.mo.SdkProductDepositItem;
import cn.valririo.www.mo.SendConsumeSmsValidateCodeResponse;
import cn.valririo.www.mo.SendSignInSmsValidateCodeResponse;
import cn.valririo.www.mo.ShoppingCardData;
import cn.valririo.www.mo.SuggestionRefundBalance;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTicketRespond;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil2;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.IndustryChecks;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.BatchValidPromotionCouponResponse;
import cn.valririo.www.vo.BuyCustomerPassProductItem;
import cn.valririo.www.vo.CustomerHistoryResult;
import cn.valririo.www.vo.CustomerPetReminderResult;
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
import cn.valririo.www.vo.SdkWxCustomerQrCode;
import cn.valririo.www.vo.ServiceProject;
import cn.valririo.www.vo.SpecifyCppItemTimesDto;
import cn.valririo.www.vo.TicketsBySellTicket;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import com.android.volley.AuthFailureError;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.text.DateFormat;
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

import log.Logger2;

import static app.net.ApiConfig.baseUrl;
import static app.net.ApiConfig.buildUrl;
import static app.net.ApiConfig.commonParams;

public class CustomerApi {

    /**
     * 积分抵扣金额不能超过积分规则中的最大抵扣金额
     */
    public static BigDecimal limitPointExchangeAmount(BigDecimal amount) {
        if (amount != null && AppSettings.enableMemberLevel) {
            CustomerPointRule customerPointRule = RamStatic.customerPointRule;
            if (customerPointRule != null) {
                Integer shortfallExchangeable = customerPointRule.getShortfallExchangeable();
                // The cap applies only when shortfallExchangeable is exactly 0 and the current
                // sale already has points applied. With member levels off, no point rule, an unset
                // or non-zero value, or no points applied, the amount comes back unchanged, and a
                // null amount comes back as null.
                if (shortfallExchangeable != null && shortfallExchangeable == 0 && RamStatic.session.sellingData.pointApplied) {
                    // Seeding with the amount itself means an empty exchange-amount list leaves
                    // the amount uncapped. Otherwise the loop replaces the seed with the first
                    // entry and keeps the largest entry. Example: entries 5, 20 and 10 give a
                    // maximum of 20, so 35 is lowered to 20 while 12 stays 12.
                    BigDecimal maxExchangeAmount = amount;
                    for (int i = 0; i < RamStatic.customerPointExchangeAmounts.size(); i++) {
                        SyncCustomerPointExchangeAmount customerPointExchangeAmount = RamStatic.customerPointExchangeAmounts.get(i);
                        if (i == 0) {
                            maxExchangeAmount = customerPointExchangeAmount.getPointExchangeAmount();
                        } else if (customerPointExchangeAmount.getPointExchangeAmount().compareTo(maxExchangeAmount) > 0) {
                            maxExchangeAmount = customerPointExchangeAmount.getPointExchangeAmount();
                        }
                    }
                    if (amount.compareTo(maxExchangeAmount) > 0) {
                        amount = maxExchangeAmount;
                    }
                }
            }
        }
        return amount;
    }

    /**
     * The request is returned as well as queued, so the caller keeps a handle on it. Its tag is an
     * empty string, so the response cannot be told apart by tag from other empty-tag requests.
     */
    public static ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> sendConsumeSmsValidateCode(long uid, long customerUid) {
        String url = buildUrl(baseUrl, "pos/v1/customer/sendConsumeSmsValidateCode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("uid", uid);
        map.put("customerUid", customerUid);
        ApiRequest<ApiRespondData<SendConsumeSmsValidateCodeResponse>> request = new ApiRequest(url, map, SendConsumeSmsValidateCodeResponse.class, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 查询次卡可用次数
     */
    public static void queryCardAvailableTimes(long customerUid, String tag, int expireDta) {
        String url = buildUrl(baseUrl, "pos/v1/passProduct/queryCardAvailableTimes");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        ApiRequest<SyncCustomerPassProduct[]> request = new ApiRequest<>(url, map, SyncCustomerPassProduct[].class, tag);

        // An expireDta of 0 puts the request straight on the request queue. Any other value sends
        // it through the application's addRequest together with that value. In both cases the
        // response is parsed as an array of customer pass products under the given tag.
        if (expireDta == 0) {
            ManagerApp.getRequestQueue().add(request);
        } else {
            ManagerApp.getApp().addRequest(request, expireDta);
        }

    }

    /******************************************************优惠券 start******************************************************************/

    /**
     * 返回可用的优惠券，未开始或不在可用时段的放入 tipCoupons，过期的放入 expireCoupons
     */
    public static List<CustomerPromotionCoupon> filterValidCoupons(List<CustomerCoupon> customerCoupons, final List<CustomerPromotionCoupon> tipCoupons, final List<CustomerPromotionCoupon> expireCoupons) {
        if (ListUtil.isNotEmpty(customerCoupons)) {
            // The ".0" suffix gives the current time the same trailing-fraction shape as the
            // end-date sentinel used in the sorting below. Plain string comparison then orders
            // zero-padded date-times chronologically.
            String nowDateTime = DateUtil.getNowDateTime() + ".0";   //2017-04-11 07:51:23.0
            String hmmssTime = DateUtil.getCurrentTimeOfDay(); //  07:51:23
            List<CustomerCoupon> disableCouponList = new ArrayList<>();
            List<CustomerPromotionCoupon> customerPromotionCoupons = new ArrayList<>();
            for (CustomerCoupon customerCoupon : customerCoupons) {
                SdkPromotionCoupon promotionCoupon = null;
                // Linear scan over the synced definitions, so the cost is customers' coupons times
                // definitions.
                for (SdkPromotionCoupon ite : RamStatic.promotionCoupons) {
                    if (ite.getUid() == customerCoupon.getPromotionCouponUid()) {
                        promotionCoupon = ite;
                        break;
                    }
                }
                // Without a local definition the coupon cannot be built into a
                // CustomerPromotionCoupon. It is disabled and left out of both side lists, so it
                // simply disappears from every result.
                if (promotionCoupon == null) {
                    customerCoupon.setValid(false);
                    disableCouponList.add(customerCoupon);
                    continue;
                }

                String expiredDate = customerCoupon.getExpiredDate();  //过期时间  2017-05-14 07:51:23
                // The coupon's own expiry is compared against the unsuffixed current time. An
                // empty expiry skips this check and later falls back to the definition's end date.
                if (!TextUtils.isEmpty(expiredDate) && DateUtil.getNowDateTime().compareTo(expiredDate) > 0) {
                    customerCoupon.setValid(false);
                    disableCouponList.add(customerCoupon);
                    if (expireCoupons != null) {
                        expireCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());
                    }
                    continue;
                }
                // 领券开始日期与优惠券开始日期取较晚者
                String dateTF = customerCoupon.getStartDate();
                if (TextUtils.isEmpty(dateTF)) {
                    dateTF = promotionCoupon.getStartDate();
                } else if (dateTF.compareTo(promotionCoupon.getStartDate()) < 0) {
                    dateTF = promotionCoupon.getStartDate();
                }
                // 当前时间小于 可用的开始时间
                if (dateTF.compareTo(nowDateTime) > 0) {
                    customerCoupon.setValid(false);
                    disableCouponList.add(customerCoupon);
                    if (tipCoupons != null) {
                        tipCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());
                    }
                    continue;
                }

                promotionCoupon.getStartDate();
                // dateTF is reused here to hold the end of validity. That is the customer's own
                // expiry when set, otherwise the definition's end date; an empty value means there
                // is no end.
                dateTF = TextUtils.isEmpty(expiredDate) ? promotionCoupon.getEndDate() : expiredDate;
                String hmmssS = promotionCoupon.getAvaliableBeginTime();//09:00:00
                String hmmssF = promotionCoupon.getAvaliableEndTime();//21:00:00

                // 日期过期
                if (!StringUtil2.isEmpty(dateTF) && dateTF.compareTo(nowDateTime) < 0) {
                    customerCoupon.setValid(false);
                    disableCouponList.add(customerCoupon);
                    if (expireCoupons != null) {
                        expireCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());
                    }
                    continue;
                }

                // 时间不可用
                if (!StringUtil2.isEmpty(hmmssS) && !StringUtil2.isEmpty(hmmssF)) {
                    // Same-day window with begin before end, for example 09:00:00–21:00:00. At
                    // 22:00:00 the end is earlier than now, so the coupon becomes a tip coupon.
                    // Both bounds are inclusive, so exactly 21:00:00 is still usable.
                    if (hmmssS.compareTo(hmmssF) < 0) {
                        if (hmmssS.compareTo(hmmssTime) > 0 || hmmssF.compareTo(hmmssTime) < 0) {
                            customerCoupon.setValid(false);
                            disableCouponList.add(customerCoupon);
                            if (tipCoupons != null) {
                                tipCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());
                            }
                            continue;
                        }
                    } else {
                        // Window that wraps past midnight, for example 22:00:00–06:00:00. At
                        // 23:00:00 the first half is false, so the coupon stays usable; at
                        // 12:00:00 both halves are true and it is rejected. When begin equals end
                        // this branch is also taken, no time fails both halves, and the coupon
                        // counts as usable all day.
                        if ((hmmssS.compareTo(hmmssTime) > 0 || "23:59:59".compareTo(hmmssTime) < 0)
                                && ("00:00:00".compareTo(hmmssTime) > 0 || hmmssF.compareTo(hmmssTime) < 0)) {
                            customerCoupon.setValid(false);
                            disableCouponList.add(customerCoupon);
                            if (tipCoupons != null) {
                                tipCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());
                            }
                            continue;
                        }
                    }
                }

                // Reaching this point means every check passed; only these coupons make up the
                // returned list.
                customerPromotionCoupons.add(new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create());

            }

            // This changes the caller's list: afterwards it holds only usable coupons.
            // countValidCoupons relies on this by filtering a copy and counting what is left.
            customerCoupons.removeAll(disableCouponList);
            // The remaining raw coupons are ordered by their definition's end date and then by the
            // end time of day, the same rule sortCouponsByEndDate applies to the wrapped coupons.
            Collections.sort(customerCoupons, new Comparator<CustomerCoupon>() {
                @Override
                public int compare(CustomerCoupon o1, CustomerCoupon o2) {
                    SdkPromotionCoupon promotionCoupon1 = null;
                    SdkPromotionCoupon promotionCoupon2 = null;

                    for (SdkPromotionCoupon item : RamStatic.promotionCoupons) {
                        if (item.getUid() == o1.getPromotionCouponUid()) {
                            promotionCoupon1 = item;
                            break;
                        }
                    }

                    for (SdkPromotionCoupon item : RamStatic.promotionCoupons) {
                        if (item.getUid() == o2.getPromotionCouponUid()) {
                            promotionCoupon2 = item;
                            break;
                        }
                    }

                    if (promotionCoupon1 == null) {
                        return 1;
                    }

                    if (promotionCoupon2 == null) {
                        return -1;
                    }

                    String dateF1 = promotionCoupon1.getEndDate();
                    String hmmssF1 = promotionCoupon1.getAvaliableEndTime();

                    String dateF2 = promotionCoupon2.getEndDate();
                    String hmmssF2 = promotionCoupon2.getAvaliableEndTime();

                    // A missing end date sorts as a far-future sentinel and a missing end time as
                    // the last second of the day. Coupons with a real limit therefore come before
                    // coupons without one, and the soonest-ending come first.
                    dateF1 = StringUtil2.isEmpty(dateF1) ? "3099-01-01 00:00:00.0" : dateF1;
                    hmmssF1 = StringUtil2.isEmpty(hmmssF1) ? "23:59:59" : hmmssF1;
                    dateF2 = StringUtil2.isEmpty(dateF2) ? "3099-01-01 00:00:00.0" : dateF2;
                    hmmssF2 = StringUtil2.isEmpty(hmmssF2) ? "23:59:59" : hmmssF2;

                    int compare = dateF1.compareTo(dateF2);

                    // Equal end dates are ordered by the daily end time, so a coupon that stops
                    // being usable earlier in the day comes first.
                    return compare == 0 ? hmmssF1.compareTo(hmmssF2) : compare;
                }
            });

            // All three output lists are ordered by the same end-date rule. The side lists are the
            // caller's own objects, so the caller sees them filled and sorted after the call.
            sortCouponsByEndDate(customerPromotionCoupons);
            sortCouponsByEndDate(tipCoupons);
            sortCouponsByEndDate(expireCoupons);

            return customerPromotionCoupons;
        }

        return null;
    }


    /******************************************************优惠券 end******************************************************************/

    public static SyncProductUnit getBaseSyncUnit(SdkProduct sdkProduct) {
        // Returns null when the product, its base unit or that unit's synced form is absent. The
        // deposit builders turn this null into a unit uid of 0.
        if (sdkProduct != null) {
            SdkProductUnit baseSdkUnit = sdkProduct.getBaseUnit();
            if (baseSdkUnit != null) {
                SyncProductUnit syncProductUnit = baseSdkUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    return syncProductUnit;
                }
            }
        }

        return null;
    }

    /******************************************************次卡 start******************************************************************/

    public static void sortPassProducts(List<PassProduct> passProducts) {
        // The list is changed in place: usable pass products come first, ordered by expiry, and
        // disabled ones follow in their original relative order.
        List<PassProduct> disableProducts = new ArrayList<>();
        String nowDateTime = DateUtil.getNowDateTime();
        for (PassProduct passProduct : passProducts) {
            String expiredDate = passProduct.getExpireDate();
            // A pass product is disabled when its enable flag is 0, it has no remaining times, or
            // its expiry string is earlier than now. An empty expiry never counts as expired.
            if (passProduct.getEnable() == 0
                    || passProduct.getAvailableTimes() <= 0
                    || (!StringUtil2.isEmpty(expiredDate) && expiredDate.compareTo(nowDateTime) < 0)) {
                disableProducts.add(passProduct);
                Logger2.info("disableProduct = " + passProduct.getProductName());
            }
        }

        passProducts.removeAll(disableProducts);


        // Pass products with no expiry sort first, then the ones expiring soonest. Example: a
        // no-expiry card, then one ending next week, then one ending next month. This is the
        // reverse of sortShoppingCards, where no-expiry cards go last.
        Collections.sort(passProducts, new Comparator<PassProduct>() {
            @Override
            public int compare(PassProduct o1, PassProduct o2) {
                String expiredDate1 = o1.getExpireDate();
                String expiredDate2 = o2.getExpireDate();
                if (StringUtil2.isEmpty(expiredDate1) && StringUtil2.isEmpty(expiredDate2)) {
                    return 0;
                }

                if (StringUtil2.isEmpty(expiredDate1)) {
                    return -1;
                }

                if (StringUtil2.isEmpty(expiredDate2)) {
                    return 1;
                }

                int compare = expiredDate1.compareTo(expiredDate2);

                return compare;
            }
        });

        // Appending the disabled ones at the tail is what lets collectUsageLimitUids stop at the
        // first disabled entry.
        passProducts.addAll(disableProducts);

        for (PassProduct passProduct : passProducts) {
            Logger2.info("order passProduct = " + passProduct.getProductName());
        }
    }

    /******************************************************次卡 end******************************************************************/

    public static String getCouponUsageDescription(long promotionCouponUid) {
        String methodUsableList = "";
        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        List<SdkPromotionRule> sdkPromotionRules = promotionRuleDao.queryPromotionRules("promotionCouponUid=?", new String[]{promotionCouponUid + ""});
        StringBuilder methodUsableStringBuilder = new StringBuilder();
        if (ListUtil.isNotEmpty(sdkPromotionRules)) {
            // Only the first matching promotion rule is read, even if the query returns several.
            SdkPromotionRule sdkPromotionRule = sdkPromotionRules.get(0);
            int forPos = sdkPromotionRule.getForShop();
            int forEShop = sdkPromotionRule.getForEShop();
            int forCustomer = sdkPromotionRule.getForCustomer();
            int enjoyCustomerDiscount = sdkPromotionRule.getEnjoyCustomerDiscount();

            // Each flag equal to 1 adds its localized label followed by the "、" separator.
            // Example: shop and member flags set gives "shop label、member label、" before the
            // trailing separator is cut.
            if (forPos == 1) {
                methodUsableStringBuilder.append(ManagerApp.getApp().getString(StringIds.coupon_for_shop));
                methodUsableStringBuilder.append("、");
            }

            if (forEShop == 1) {
                methodUsableStringBuilder.append(ManagerApp.getApp().getString(StringIds.coupon_for_eshop));
                methodUsableStringBuilder.append("、");
            }

            if (forCustomer == 1) {
                methodUsableStringBuilder.append(ManagerApp.getApp().getString(StringIds.coupon_for_member));
                methodUsableStringBuilder.append("、");
            }

            if (enjoyCustomerDiscount == 1) {
                methodUsableStringBuilder.append(ManagerApp.getApp().getString(StringIds.coupon_enjoy_customer_discount));
                methodUsableStringBuilder.append("、");
            }

            // Removes only the last separator character, so a single label comes back with no
            // separator at all.
            if (methodUsableStringBuilder.toString().length() > 0) {
                methodUsableList = methodUsableStringBuilder.toString().substring(0, methodUsableStringBuilder.toString().length() - 1);
            }
        }

        return methodUsableList;
    }

    /******************************************************储值卡 start******************************************************************/

    public static void sortShoppingCards(List<SdkShoppingCard> shoppingCards) {
        // The list is changed in place: usable cards first, ordered by expiry, then disabled cards
        // in their original order.
        Logger2.info("sortShoppingCards userId = " + RamStatic.userOption.getUserId());
        List<SdkShoppingCard> disableProducts = new ArrayList<>();
        String nowDateTime = DateUtil.getNowDateTime();
        for (SdkShoppingCard shoppingCard : shoppingCards) {
            Logger2.info("sortShoppingCards shoppingCard.getShoppingCardRuleUserId() = " + shoppingCard.getShoppingCardRuleUserId());
            String expiredDate = shoppingCard.getExpireDateTime();
            String startDate = shoppingCard.getStartUseDateTime();
            // A card is disabled when its enable flag is 0, its balance is zero or negative, its
            // start time is still in the future, or its expiry time has passed. Empty start or
            // expiry strings are ignored.
            if (shoppingCard.getEnable() == 0
                    || shoppingCard.getBalance().compareTo(BigDecimal.ZERO) <= 0
                    || (!StringUtil2.isEmpty(startDate) && startDate.compareTo(nowDateTime) > 0)
                    || (!StringUtil2.isEmpty(expiredDate) && expiredDate.compareTo(nowDateTime) < 0)) {
                disableProducts.add(shoppingCard);
                Logger2.info("sortShoppingCards disable");
            }
        }

        shoppingCards.removeAll(disableProducts);


        // Cards that expire come first, soonest first, and cards with no expiry go after them.
        // This is the reverse of the pass-product order.
        Collections.sort(shoppingCards, new Comparator<SdkShoppingCard>() {
            @Override
            public int compare(SdkShoppingCard o1, SdkShoppingCard o2) {
                String expiredDate1 = o1.getExpireDateTime();
                String expiredDate2 = o2.getExpireDateTime();

                if (StringUtil2.isEmpty(expiredDate1) && StringUtil2.isEmpty(expiredDate2)) {
                    return 0;
                }

                if (StringUtil2.isEmpty(expiredDate1)) {
                    return 1;
                }

                if (StringUtil2.isEmpty(expiredDate2)) {
                    return -1;
                }

                int compare = expiredDate1.compareTo(expiredDate2);

                return compare;
            }
        });

        shoppingCards.addAll(disableProducts);
    }

    public static ShoppingCardData queryShoppingCardData(long shoppingCardRuleUid) {
        // The join gives one row per enabled category linked to the enabled rule. The rule uid is
        // a long, so it is concatenated as a plain number.
        String sql = "SELECT scr.name, ctg.name, ctg.uid FROM shoppingcardrule scr"
                + " JOIN shoppingcardbasis scb ON scr.uid=scb.shoppingCardRuleUid"
                + " JOIN category ctg ON scb.categoryUid=ctg.uid"
                + " WHERE scr.uid=" + shoppingCardRuleUid + " AND scr.enable=1 AND ctg.enable=1";

        SQLiteDatabase database = DatabaseHelper.getDatabase();
        ShoppingCardData shoppingCardData = null;
        Cursor cursor = database.rawQuery(sql, null);
        List<SdkCategory> sdkCategoryList = new ArrayList<>();
        // On an empty cursor the first-move fails and isAfterLast is already true, so the loop
        // body never runs and shoppingCardData stays null.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // The rule name comes from the first row only; every row contributes one category with
            // its uid and name.
            if (shoppingCardData == null) {
                shoppingCardData = new ShoppingCardData();
                shoppingCardData.name = cursor.getString(0);
                shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
            }

            SdkCategory sdkCategory = new SdkCategory(cursor.getLong(2));
            sdkCategory.setName(cursor.getString(1));
            sdkCategoryList.add(sdkCategory);
            cursor.moveToNext();
        }
        // The cursor is closed before the fallback queries run, so only one cursor is open at a
        // time.
        cursor.close();

        // With no enabled categories, the card is described by its product selection rule instead.
        // This needs an enabled rule row and at least one selection rule, and only the first of
        // each is used; otherwise the method returns null.
        if (shoppingCardData == null) {
            List<SyncShoppingCardRule> shoppingCardRuleList = ShoppingCardRuleDao.getInstance().queryRules("uid=? and enable=1", new String[]{shoppingCardRuleUid + ""});
            if (shoppingCardRuleList.size() > 0) {
                List<SdkShoppingCardProductSelectionRule> productSelectionRuleList = ShoppingCardRuleDao2.getInstance().queryRules("shoppingCardRuleUid=?", new String[]{shoppingCardRuleUid + ""});
                if (productSelectionRuleList.size() > 0) {
                    shoppingCardData = new ShoppingCardData();
                    shoppingCardData.name = shoppingCardRuleList.get(0).getName();
                    shoppingCardData.shoppingCardRuleUid = shoppingCardRuleUid;
                    shoppingCardData.productSelectionRule = productSelectionRuleList.get(0);
                }
            }
        } else {
            // A category-based result has sdkCategories set and no product selection rule; the
            // fallback result has the reverse. Callers can use this to tell which kind they
            // received.
            shoppingCardData.sdkCategories = sdkCategoryList;
        }

        return shoppingCardData;
    }

    /******************************************************储值卡 end******************************************************************/

    public static void sortCouponsByEndDate(List<CustomerPromotionCoupon> customerPromotionCoupons) {
        // Sorts in place and does nothing unless ListUtil reports the list as non-empty. The order
        // matches filterValidCoupons: by the definition's end date, then by the daily end time,
        // with missing values treated as the latest possible.
        if (ListUtil.isNotEmpty(customerPromotionCoupons)) {
            Collections.sort(customerPromotionCoupons, new Comparator<CustomerPromotionCoupon>() {
                @Override
                public int compare(CustomerPromotionCoupon o1, CustomerPromotionCoupon o2) {
                    SdkPromotionCoupon promotionCoupon1 = o1.getPromotionCoupon();
                    SdkPromotionCoupon promotionCoupon2 = o2.getPromotionCoupon();

                    // Coupons without an attached definition are pushed toward the end of the
                    // list.
                    if (promotionCoupon1 == null) {
                        return 1;
                    }

                    if (promotionCoupon2 == null) {
                        return -1;
                    }

                    String dateF1 = promotionCoupon1.getEndDate();
                    String hmmssF1 = promotionCoupon1.getAvaliableEndTime();

                    String dateF2 = promotionCoupon2.getEndDate();
                    String hmmssF2 = promotionCoupon2.getAvaliableEndTime();

                    dateF1 = StringUtil2.isEmpty(dateF1) ? "3099-01-01 00:00:00.0" : dateF1;
                    hmmssF1 = StringUtil2.isEmpty(hmmssF1) ? "23:59:59" : hmmssF1;
                    dateF2 = StringUtil2.isEmpty(dateF2) ? "3099-01-01 00:00:00.0" : dateF2;
                    hmmssF2 = StringUtil2.isEmpty(hmmssF2) ? "23:59:59" : hmmssF2;

                    int compare = dateF1.compareTo(dateF2);

                    return compare == 0 ? hmmssF1.compareTo(hmmssF2) : compare;
                }
            });
        }
    }

    /******************************************************补贴 start******************************************************************/

    public static void queryCustomerSubsidyAmount(SdkCustomer sdkCustomer, final SubsidyCallback subsidyCallback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", sdkCustomer.getUid());
        map.put("needSubsidyStatisticsData", 1);

        // The request goes through ApiClient with the default retry policy, and the callback
        // handles both outcomes. Every path below calls onResult exactly once, passing null unless
        // a positive remaining subsidy was found.
        ApiClient.addRequestWithRetry(url, ManagerApp.getApp(), map, CustomerAttachedInfo.class, 2210, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                BusProvider.getInstance().post(new ToastEvent(apiRespondData.getVolleyErrorMessage()));
                Logger2.info("jcs---->subsidyAmountStatitis = " + apiRespondData.getRaw());
                subsidyCallback.onResult(null);
                AppLogger.getInstance().logMessage("获取补贴金额失败：", apiRespondData.getVolleyErrorMessage());
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                AppLogger.getInstance().logMessage("补贴查询返回：" + apiRespondData.getRaw());
                Logger2.info("jcs---->subsidyAmountStatitis = " + apiRespondData.getRaw());
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo result = (CustomerAttachedInfo) apiRespondData.getResult();
                    if (result != null && result.getSubsidyAmountStatitis() != null) {
                        // Only the first statistics entry is checked, even when the server returns
                        // several.
                        if (ListUtil.isNotEmpty(result.getSubsidyAmountStatitis().subsidyAmountStatitis)) {
                            CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis = result.getSubsidyAmountStatitis();
                            CustomerAttachedInfo.SubsidyAmountStatitis.SubsidyAmountStatistics subsidyAmountStatistics = subsidyAmountStatitis.subsidyAmountStatitis.get(0);

                            CustomerAttachedInfo.SubsidyAmountStatitis.MealLimitTimes mealLimitTimes = subsidyAmountStatistics.mealLimitTimes;
                            // A meal-limit object with no remaining times rejects the subsidy even
                            // when money remains, and the user is shown a toast. A missing
                            // meal-limit object means there is no count limit.
                            if (mealLimitTimes != null && mealLimitTimes.remainTimes <= 0) {
                                AppLogger.getInstance().logMessage("可用补贴次数不足");
                                BusProvider.getInstance().post(new ToastEvent("可用补贴次数不足"));
                                subsidyCallback.onResult(null);
                                return;
                            }

                            BigDecimal remainsSubsidyAmount = subsidyAmountStatistics.remainsSubsidyAmount;
                            // A missing or zero remaining amount falls through to the null result
                            // after these blocks.
                            if (remainsSubsidyAmount != null && remainsSubsidyAmount.compareTo(BigDecimal.ZERO) > 0) {
                                // When the server sends a numeric, non-zero "sys-time-stamp"
                                // header, the millisecond value is formatted as yyyy-MM-dd
                                // HH:mm:ss in GMT+08 and stored as subsidyDateTime. Both server
                                // and local time are logged for comparison. Otherwise
                                // subsidyDateTime is left as the response delivered it.
                                if (apiRespondData.getHeaders() != null && apiRespondData.getHeaders().get("sys-time-stamp") != null) {
                                    String timeStamp = (String) apiRespondData.getHeaders().get("sys-time-stamp");
                                    Logger2.info("jcs---->service timeStamp = " + timeStamp);
                                    AppLogger.getInstance().logMessage("服务器时间 timeStamp = " + timeStamp);
                                    if (StringUtil2.isNumeric(timeStamp)) {
                                        long sysTimeStamp = Long.parseLong(timeStamp);
                                        if (sysTimeStamp != 0) {
                                            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
                                            String dateTime = format.format(new Date(sysTimeStamp));
                                            subsidyAmountStatitis.subsidyDateTime = dateTime;
                                            Logger2.info("jcs---->subsidyDateTime = " + subsidyAmountStatitis.subsidyDateTime);
                                            AppLogger.getInstance().logMessage("服务器时间 DateTime = " + subsidyAmountStatitis.subsidyDateTime + "，本地时间 = " + DateUtil.getNowDateTime());
                                        }
                                    }
                                } else {
                                    AppLogger.getInstance().logMessage("获取不到服务器时间");
                                }

                                subsidyCallback.onResult(subsidyAmountStatitis);
                                return;
                            }
                        }
                    }
                    subsidyCallback.onResult(null);
                } else {
                    BusProvider.getInstance().post(new ToastEvent(apiRespondData.getVolleyErrorMessage()));
                    subsidyCallback.onResult(null);
                    AppLogger.getInstance().logMessage("获取补贴金额失败：", apiRespondData.getRaw(), ", getVolleyErrorMessage = ", apiRespondData.getVolleyErrorMessage());
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /******************************************************补贴 end******************************************************************/
    /******************************************************储值卡 start******************************************************************/

    public static void queryCustomerShoppingCards(long customerUid, String tag, int expireDta) {
        String url = buildUrl(baseUrl, "pos/v1/shoppingCard/queryCustomerShoppingCards");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        ApiRequest<SdkShoppingCard[]> request = new ApiRequest<>(url, map, SdkShoppingCard[].class, tag);

        // Dispatch works the same way as in queryCardAvailableTimes: 0 enqueues directly, any
        // other value goes through the application's addRequest with that value.
        if (expireDta == 0) {
            ManagerApp.getRequestQueue().add(request);
        } else {
            ManagerApp.getApp().addRequest(request, expireDta);
        }
    }

    /******************************************************储值卡 end******************************************************************/
    /******************************************************寄存 start******************************************************************/

    public static void takeDepositFromChainStore(SdkCustomerProductDeposit sdkCustomerProductDeposit, Product product, String doorInfo, String tag) {
        // Builds one deposit with one item. The customer and charge-side user ids come from the
        // existing deposit record, the cashier from the session, and the uid is freshly generated,
        // so every call produces a distinct deposit.
        SdkProductDeposit deposit = new SdkProductDeposit();
        deposit.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        deposit.setCustomerUid(sdkCustomerProductDeposit.getCustomerUid());
        deposit.setDepositTime(DateUtil.getNowDateTime());
        deposit.setUid(AmountUtils.generateLongId());
        deposit.setChargeUserId(sdkCustomerProductDeposit.getChargeUserId());
        deposit.setCustomerUserId(sdkCustomerProductDeposit.getCustomerUserId());
        deposit.setRemark(doorInfo);

        SdkProductDepositItem item = new SdkProductDepositItem();
        item.setProductUid(product.getSdkProduct().getUid());
        SyncProductUnit syncProductUnit = getBaseSyncUnit(product.getSdkProduct());

        // A product without a synced base unit is sent with unit uid 0.
        if (syncProductUnit != null) {
            item.setProductUnitUid(syncProductUnit.getUid());
        } else {
            item.setProductUnitUid(0);
        }

        item.setDepositQuantity(product.getQty());
        // Only this chain-store path sends trace-ability codes; addProductDeposit does not.
        item.setProductTraceAbilityCodes(product.getTraceCodeList());
        List<SdkProductDepositItem> items = new ArrayList<>(1);
        items.add(item);

        deposit.setItems(items);

        List<SdkProductDeposit> deposits = new ArrayList<>(1);
        deposits.add(deposit);

        // The deposit is sent as a one-element list under "deposits". No result class is given, so
        // the response body is not parsed into a typed object.
        String url = buildUrl(baseUrl, "/pos/v1/productDeposit/takeDepositSupportFromChainStore");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("deposits", deposits);
        ApiRequest<SdkProductDeposit> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * 根据单据信息查询详情
     */
    public static ApiRequest<SdkTicketAdd> queryTicketDetails(long ticketId, String ticketSn, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/ticket/queryTicketDetails");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("ticketUserId", ticketId);
        map.put("ticketSn", ticketSn);
        // The request tag is the caller's tag plus "ticket_detail", so anything matching responses
        // by tag must expect the combined string.
        ApiRequest<SdkTicketAdd> request = new ApiRequest(url, map, SdkTicketAdd.class, tag + "ticket_detail");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    public static void updateCreateUserId(String taskId, long customerUid, long operateCashierUid, long operateUid) {
        String url = buildUrl(baseUrl, "pos/v1/customer/updateCreateUserIdToCurrentUserId");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("operateCashierUid", operateCashierUid);
        map.put("operateUid", operateUid);
        // No result class is given, so only success or failure of the response matters to the
        // caller.
        ApiRequest<ApiRespondData<SdkCustomer>> request = new ApiRequest(url, map, null, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 统计可用的优惠券数量
     */
    public static Integer countValidCoupons(List<CustomerCoupon> customerCoupons) {
        // Filtering works on a copy, so the caller's list is left untouched; a null or empty list
        // counts as 0. Example: five coupons, one expired and one outside its hours, give 3.
        List<CustomerCoupon> customerUsableCouponList = new ArrayList<>();
        if (ListUtil.isNotEmpty(customerCoupons)) {
            customerUsableCouponList.addAll(customerCoupons);

            filterValidCouponsDefault(customerUsableCouponList);
        }
        return customerUsableCouponList.size();
    }

    /**
     * 更新会员的怀孕和孕期
     */
    public static void updateCustomerPregnancyType(SdkCustomer sdkCustomer, Integer pregnancyType, String childbirthExceptedDate, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/updateCustomer");
        Map<String, Object> map = new HashMap<>(commonParams);
        // The current name, tel and category are copied into the update so they are sent alongside
        // the new pregnancy fields. ClickGuard.toMap then flattens the whole update object into
        // the request map.
        CustomerUpdate customerUpdate = new CustomerUpdate();
        customerUpdate.setCustomerUid(sdkCustomer.getUid());
        customerUpdate.setName(sdkCustomer.getName());
        customerUpdate.setTel(sdkCustomer.getTel());
        customerUpdate.setCustomerCategoryUid(sdkCustomer.getCustomerCategoryUid());

        SdkCustomerExt customerExt = new SdkCustomerExt();
        customerExt.setPregnancyType(pregnancyType);
        customerExt.setChildbirthExceptedDate(childbirthExceptedDate);
        customerUpdate.setCustomerExt(customerExt);

        map.putAll(ClickGuard.toMap(customerUpdate));

        // The request tag is the caller's tag with a fixed suffix, which separates this response
        // from other customer updates sent with the same tag.
        ApiRequest<ApiRespondData<SdkCustomer>> request = new ApiRequest(url, map, null, tag + "customer-pregnancy-type-update");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 去掉付费升级的会员类别（defaultValue 除外），并在首位加入一个支持积分的"无"类别（值为0）
     */
    public static SdkCustomerCategory[] withDefaultCategory(SdkCustomerCategory[] stored, SdkCustomerCategory defaultValue) {
        List<SdkCustomerCategory> list = new ArrayList<>(stored.length);
        Collections.addAll(list, stored);

        Iterator<SdkCustomerCategory> iterator = list.iterator();
        while (iterator.hasNext()) {
            SdkCustomerCategory category = iterator.next();
            // A category is dropped when its payUpgrade is 1, unless it equals defaultValue. With
            // a null defaultValue every pay-upgrade category is dropped.
            if ((defaultValue == null || !defaultValue.equals(category)) && category.getPayUpgrade() == 1) {
                iterator.remove();
            }
        }


        // One extra slot holds the synthetic category with uid 0, named with the localized "none"
        // string, using the default discount and with points enabled.
        final SdkCustomerCategory[] total = new SdkCustomerCategory[list.size() + 1];
        int i = 0;
        SdkCustomerCategory sdkCustomerCategory = new SdkCustomerCategory(0);
        sdkCustomerCategory.setName(ManagerApp.getApp().getString(StringIds.null_str));
        sdkCustomerCategory.setDiscount(AmountUtils.DEFAULT_DISCOUNT);
        sdkCustomerCategory.setIsPoint(1);

        total[i++] = sdkCustomerCategory;

        while (i < total.length) {
            // Index i-1 because slot 0 holds the synthetic category. Example: stored [A(pay
            // upgrade), B, C] with no default gives list [B, C] and result [none, B, C].
            SdkCustomerCategory category = list.get(i - 1);
            // This changes the stored category objects themselves: a null isPoint becomes 1, so
            // callers holding the input array see the change.
            if (category.getIsPoint() == null) {
                category.setIsPoint(1);
            }

            total[i++] = category;
        }

        return total;
    }

    public static void payUpgradeCategory(CustomerUpgrade customerUpgrade, String taskId) {
        // Built with the single-argument buildUrl, like the other "auth/" paths, rather than
        // joined to baseUrl.
        String url = buildUrl("auth/customer/payUpgradeCategory");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("payUpGradeCategoryDto", customerUpgrade);
        ApiRequest<String> request = new ApiRequest<>(url, map, null, taskId);
        ManagerApp.getRequestQueue().add(request);

    }

    /******************************************************人脸识别 start******************************************************************/

    public static void uploadCustomerPhoto(String tag, long customerUid, String photoFile) {
        // Sends the photo as a multipart file part named "photo" read from the local path, with
        // the account credentials in the form fields. The tag is the caller's tag plus
        // "uploadFaceImage".
        String url = buildUrl(baseUrl, "pos/v1/customer/SavePhoto");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("isPhoto", 1);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("password", RamStatic.valririoAccount.getPassword());
        ApiRequest<String> request = new ApiRequest(url, map, String.class, tag + "uploadFaceImage", url);
        request.setFileInfo("photo", "customerPhoto.jpg", photoFile, "application/octet-stream");
        ManagerApp.getRequestQueue().add(request);
    }

    /******************************************************人脸识别 end******************************************************************/

    public static void uploadFileRaw(String url, String serial, String md5, String date, String authorization, ApiCallback callback) {
        // The body is the string's bytes in the platform default charset. Content-MD5 is added
        // only when an md5 is given, while "mkdir", Authorization and Date are always set from the
        // arguments.
        ApiRequest4 rawApiRequest = new ApiRequest4(url, null, null, null, callback);
        rawApiRequest.setBody(serial.getBytes());
        try {
            rawApiRequest.getHeaders().put("mkdir", "true");
            if (md5 != null) {
                rawApiRequest.getHeaders().put("Content-MD5", md5);
            }
            rawApiRequest.getHeaders().put("Authorization", authorization);
            rawApiRequest.getHeaders().put("Date", date);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        ManagerApp.getRequestQueue().add(rawApiRequest);
    }


    /**
     * 黏贴消费者标签
     */
    public static void pasteCustomerTags(long customerUid, List<SyncCustomerTag> tags, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/pasteTags");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // Tag uids are sent in the order of the given tags. An empty tag list sends an empty
        // tagUids list instead of skipping the request.
        List<Long> tagUids = new ArrayList<>(tags.size());
        for (SyncCustomerTag ctg : tags) {
            tagUids.add(ctg.getUid());
        }
        map.put("tagUids", tagUids);

        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void uploadBytes(String url, byte[] serial, String md5, String date, String authorization, ApiCallback callback) {
        // Same flow as uploadFileRaw, except that the body is the given bytes and Content-MD5 is
        // always set, even when md5 is null.
        ApiRequest4 rawApiRequest = new ApiRequest4(url, null, null, null, callback);
        rawApiRequest.setBody(serial);
        try {
            rawApiRequest.getHeaders().put("mkdir", "true");
            rawApiRequest.getHeaders().put("Content-MD5", md5);
            rawApiRequest.getHeaders().put("Authorization", authorization);
            rawApiRequest.getHeaders().put("Date", date);
        } catch (AuthFailureError authFailureError) {
            authFailureError.printStackTrace();
        }

        ManagerApp.getRequestQueue().add(rawApiRequest);
    }

    public static void printCustomerReceipt(Product product, String operator, SdkCustomer sdkCustomer, int fromType, BigDecimal markingTimes) {
        // Printing goes through the shared PrinterManager; this method only builds the
        // DepositPrinter from its arguments.
        DepositPrinter depositPrinter = new DepositPrinter(product, operator, sdkCustomer, fromType, markingTimes);
        PrinterManager.getInstance().print(depositPrinter);
    }

    public static void useCoupon(CustomerPromotionCoupon customerPromotionCoupon, String tag) {
        String url1 = buildUrl("auth/promotioncouponcode/use/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("code", customerPromotionCoupon.getCode());

        SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;

        // With no customer in the current sale, uid 0 is sent. The ticket uid always comes from
        // the session, so this belongs to the sale in progress.
        long customerUid = sdkCustomer == null ? 0 : sdkCustomer.getUid();
        map.put("customerUid", customerUid);
        map.put("ticketUid", RamStatic.session.ticketUid);
        map.put("promotionCouponUid", customerPromotionCoupon.getPromotionCouponUid());

        // The URL and the full parameter map, serialized as JSON, are written to the app log
        // before sending.
        AppLogger.getInstance().logMessage(tag + "使用优惠券：" + url1);
        AppLogger.getInstance().logMessage(tag + "使用优惠券：map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void saveCustomerPet(String url, CustomerPets customerPets, String tag) {
        // The caller supplies the path, which is joined to baseUrl, so the same method serves
        // every pet endpoint that takes a "petInfo" body.
        url = buildUrl(baseUrl, url);
        HashMap map = new HashMap(commonParams);
        map.put("petInfo", customerPets);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void useCouponByAppointment(CustomerPromotionCoupon customerPromotionCoupon, long appointmentUid, String tag) {
        String url1 = buildUrl("auth/promotioncouponcode/useByAppointment/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("code", customerPromotionCoupon.getCode());

        SdkCustomer sdkCustomer = RamStatic.session.sellingData.customer;

        // As in useCoupon, a sale with no customer sends uid 0. Here the appointment uid takes the
        // place of the ticket and promotion coupon uids.
        long customerUid = sdkCustomer == null ? 0 : sdkCustomer.getUid();
        map.put("customerUid", customerUid);
        map.put("appointmentUid", appointmentUid);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url1, map, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询消费者的折扣单据
     *
     * @param startDateTime "2017-02-02 20:19:50"
     * @param endDateTime   "2017-03-02 20:19:50"
     */
    public static ApiRequest<CustomerDiscountTicketRespond> queryDiscountTickets(String taskId, long customerUid, String startDateTime, String endDateTime, int pageIndex) {
        String url1 = buildUrl(baseUrl, "pos/v1/ticket/queryCustomerDisctountTickets");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("startTime", startDateTime);
        map.put("endTime", endDateTime);
        map.put("currentPage", pageIndex);
        // The page size is fixed at 20. pageIndex is passed through unchanged as currentPage, so
        // its base (0 or 1) is whatever the server expects.
        map.put("pageSize", 20);

        ApiRequest<CustomerDiscountTicketRespond> request = new ApiRequest<>(url1, map, CustomerDiscountTicketRespond.class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 验证优惠券合法性
     */
    public static ApiRequest<SdkPromotionCoupon> validatePromotionCoupon(String result, String taskId) {
        String url1 = buildUrl("auth/promotioncoupon/validate/");
        Map<String, Object> map = new HashMap<>(commonParams);
        // The scanned or typed code is sent as is; the response is parsed as a single promotion
        // coupon definition.
        map.put("code", result);
        ApiRequest<SdkPromotionCoupon> request = new ApiRequest(url1, map, SdkPromotionCoupon.class, taskId);
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 获取时间范围内最近一次消费单据
     */
    public static void queryLatestSellTicket(long customerUid, String startTime, String endTime, String taskId) {
        String url1 = buildUrl(baseUrl, "pos/v1/ticket/queryCustomerLatestSellTicketInTimeRange");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        // The tag suffix "history_ticket" is the same one queryCustomerHistoryTickets uses, but
        // the result class here is SdkTicketAdd, so a handler for that tag must check which type
        // arrived.
        ApiRequest<SdkTicketAdd> request = new ApiRequest(url1, map, SdkTicketAdd.class, taskId + "history_ticket");

        ManagerApp.getRequestQueue().add(request);
    }

    public static void validateCustomerByQrCode(String qrCodeData, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/validateqrcode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("qrCodeData", qrCodeData);

        // The URL and the JSON form of the map are logged before the request goes out.
        AppLogger.getInstance().logMessage("validateCustomerByQRCode url = " + url);
        AppLogger.getInstance().logMessage("validateCustomerByQRCode map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<String> request = new ApiRequest<>(url, map, String.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryCustomerDeposit(long customerUid, String taskId) {
        String url = buildUrl(baseUrl, "/pos/v1/productDeposit/queryCustomerDeposit");
        HashMap map = new HashMap(commonParams);
        map.put("customerUid", customerUid);
        // The response is parsed as an array of the customer's deposits under the caller's task
        // id.
        ApiRequest<SdkCustomerProductDeposit[]> request = new ApiRequest(url, map, SdkCustomerProductDeposit[].class, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void validateCustomerPassProduct(String tag, long customerUid, List<Long> passProductUids) {
        String url = buildUrl(baseUrl, "pos/v1/passProduct/validateCustomerPassProduct");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // Unlike most requests here, the account name is added to the map next to the customer and
        // pass-product uids.
        map.put("customerPassProductUids", passProductUids);

        map.put("account", RamStatic.valririoAccount.getAccount());
        ApiRequest<ValidateCustomerPassProduct[]> request = new ApiRequest(url, map, ValidateCustomerPassProduct[].class, tag + "VALIDATE_CUSTOMER_PASS_PRODUCT");
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryDepositHistory(long customerUid, long ticketUid, int offset, int limit, String taskId) {
        String url = buildUrl(baseUrl, "/pos/v1/productDeposit/qureyDepositHistory");
        HashMap map = new HashMap(commonParams);
        map.put("customerUid", customerUid);
        // offset and limit go out as pageStart and pageSize. productUid is fixed at 0 and
        // sortField at 2.
        map.put("pageStart", offset);
        map.put("pageSize", limit);
        map.put("productUid", 0);
        map.put("ticketUid", ticketUid);
        map.put("sortField", 2);
        ApiRequest<SdkProductDepositHistory[]> request = new ApiRequest(url, map, SdkProductDepositHistory[].class, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void waitForShowingMemberCard(String taskId, String token) {
        String url = buildUrl(baseUrl, "pos/v1_02/MemberCard/WaitForShowingCard");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("token", token);
        map.put("account", RamStatic.valririoAccount.getAccount());

        ApiRequest<SdkProductDepositHistory[]> request = new ApiRequest(url, map, null, taskId + "WAIT_FOR_SHOWING_CARD");
        // Uses the query retry policy instead of the default one; the tag gets the
        // "WAIT_FOR_SHOWING_CARD" suffix.
        request.setRetryPolicy(ApiRequest.queryRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /******************************************************寄存 end******************************************************************/
    /******************************************************宠物 start******************************************************************/


    public static void queryNeedRemindTickets(long customerUid, int currentPage, int pageSize, String taskId) {
        String url1 = buildUrl(baseUrl, "pos/v1/ticket/queryCustomerNeedRemindTickets");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        // remindType is sent as the string "1", not as a number.
        map.put("remindType", "1");

        ApiRequest<CustomerPetReminderResult> request = new ApiRequest(url1, map, CustomerPetReminderResult.class, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    /******************************************************宠物 end******************************************************************/
    /******************************************************充值 start******************************************************************/

    public static ApiRequest<RechargeLogDetailDto[]> queryRechargeLogDetails(long customerUid, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerRechargeLogDetails");
        Map<String, Object> map = new HashMap<>(commonParams);
        // queryScope is fixed at 2. The tag gets the "rechargeLog" suffix and the request is
        // returned to the caller.
        map.put("queryScope", 2);
        map.put("customerUid", customerUid);

        taskId = taskId + "rechargeLog";
        ApiRequest<RechargeLogDetailDto[]> request = new ApiRequest<>(url, map, RechargeLogDetailDto[].class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<RechargeResultDetailDto> queryRechargeResultDetail(int logUserId, long logUid, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryRechargeResultDetailDto");
        Map<String, Object> map = new HashMap<>(commonParams);
        // Both recharge identifiers come from a log entry, such as one returned by
        // queryRechargeLogDetails. The tag gets the "rechargeResultDetail" suffix.
        map.put("rechargeUserId", logUserId);
        map.put("rechargeUid", logUid);

        taskId = taskId + "rechargeResultDetail";
        ApiRequest<RechargeResultDetailDto> request = new ApiRequest<>(url, map, RechargeResultDetailDto.class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /******************************************************美业服务项目 start******************************************************************/

    public static void queryServiceProjects(long customerUid, int page, int pageSize, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/serviceProject/queryCustomerServiceProjects");
        HashMap map = new HashMap(commonParams);
        map.put("customerUid", customerUid);
        map.put("currentPage", page);
        map.put("pageSize", pageSize);

        // The response is parsed as one page of service projects; paging is passed through as
        // currentPage and pageSize.
        ApiRequest<QueryCustomerServiceProjectsResult> request = new ApiRequest<>(url, map, QueryCustomerServiceProjectsResult.class, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 查询消费者对当前可用促销规则的已享用次数，没有可用促销规则时不请求并返回 false
     */
    public static boolean queryUsePromotionRuleDiscountTimes(String taskId, long customerUid) {
        // Rules are taken for the current user id, cast to int, and today's date. With none
        // available, nothing is sent and false tells the caller that no response will arrive.
        List<PromotionRule> promotionRules = DiscountService.getInstance().getAvailablePromotionRules((int) RamStatic.sdkUser.getId(), DateUtil.getNowDate());
        if (promotionRules == null || promotionRules.size() == 0) {
            return false;
        }

        String url1 = buildUrl(baseUrl, "pos/v1/customer/queryUsePromotionRuleDisctountTimes");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // Rule uids are copied into a primitive long array in rule order.
        long[] promotionRuleUids = new long[promotionRules.size()];
        for (int i = 0; i < promotionRules.size(); i++) {
            promotionRuleUids[i] = promotionRules.get(i).getUid();
        }
        map.put("promotionRuleUids", promotionRuleUids);

        ApiRequest<UsePromotionRuleDiscountTime[]> request = new ApiRequest(url1, map, UsePromotionRuleDiscountTime[].class, taskId);
        // Uses the long retry policy; returning true means a response will arrive under taskId.
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);

        return true;
    }


    public static void rechargeRefund(RechargeLogDetailDto sdkCustomerRechargeLog, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/rechargeRefund");

        Map<String, Object> map = new HashMap<>(commonParams);

        // Built from the original recharge log. A new refund uid is generated on each call, so the
        // validate call and the refund call send different refund uids for the same log.
        RefundDto refundDto = new RefundDto();

        refundDto.setOriginalLogUserId(sdkCustomerRechargeLog.getRechargeUserId());
        refundDto.setOriginalLogUid(sdkCustomerRechargeLog.getRechargeUid());
        refundDto.setRefundRechargeUid(AmountUtils.generateLongId());
        refundDto.setCashierUid(sdkCustomerRechargeLog.getCashierUid());
        refundDto.setPayMethodCode(sdkCustomerRechargeLog.getPayMethodCode());
        refundDto.setRechargeChannelCode(sdkCustomerRechargeLog.getRechargeChannelCode());

        map.put("refundDto", refundDto);

        // Tag suffix "tag_recharge_refund"; the validate variant adds "_validate", so both can
        // share a caller tag.
        ApiRequest<RefundRechargeData> request = new ApiRequest<>(url, map, RefundRechargeData.class, tag + "tag_recharge_refund");

        ManagerApp.getRequestQueue().add(request);
    }

    public static void rechargeRefundValidate(RechargeLogDetailDto sdkCustomerRechargeLog, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/rechargeRefundValidate");

        Map<String, Object> map = new HashMap<>(commonParams);

        // Same refund object as in rechargeRefund, sent to the validation endpoint instead.
        RefundDto refundDto = new RefundDto();

        refundDto.setOriginalLogUserId(sdkCustomerRechargeLog.getRechargeUserId());
        refundDto.setOriginalLogUid(sdkCustomerRechargeLog.getRechargeUid());
        refundDto.setRefundRechargeUid(AmountUtils.generateLongId());
        refundDto.setCashierUid(sdkCustomerRechargeLog.getCashierUid());
        refundDto.setPayMethodCode(sdkCustomerRechargeLog.getPayMethodCode());
        refundDto.setRechargeChannelCode(sdkCustomerRechargeLog.getRechargeChannelCode());

        map.put("refundDto", refundDto);

        ApiRequest<RefundRechargeData> request = new ApiRequest<>(url, map, RefundRechargeData.class, tag + "tag_recharge_refund_validate");

        ManagerApp.getRequestQueue().add(request);
    }

    public static void calculateSuggestionRefundBalance(long customerUid, String tag) {
        String url = buildUrl(baseUrl, "pos/v1/customer/calculateSuggestionRefundBalance");

        final Map<String, Object> map = new HashMap<>(commonParams);

        map.put("customerUid", customerUid);

        // The response is parsed as a SuggestionRefundBalance, whose recharge logs can be passed
        // to rechargeFromSuggestion.
        ApiRequest<SuggestionRefundBalance> request = new ApiRequest<>(url, map, SuggestionRefundBalance.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void rechargeFromSuggestion(SdkCustomer sdkCustomer, SuggestionRefundBalance.RechargeLogsBean log, BigDecimal balance, String datetime, String tag) {
        String url = buildUrl("auth/pad/customer/recharge/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        // Charge rule and gift money are fixed at 0. The recharge amount is formatted by
        // AmountUtils.formatDefault, and a new uid is generated for each call.
        map.put("chargeRuleUid", 0);
        map.put("customerUid", sdkCustomer.getUid());
        map.put("datetime", datetime);
        map.put("giftMoney", 0);
        map.put("rechargeMoney", AmountUtils.formatDefault(balance));

        String payMethod = log.getPayMethod();
        // The payment method is looked up by the API name recorded in the suggestion log. The name
        // must resolve, because its code is read directly below.
        SdkCustomerPayMethod sdkCustomerPayMethod = RamStatic.findPayMethodByApiName(payMethod);

        map.put("payMethod", payMethod);//支付方式名称

        map.put("uid", AmountUtils.generateLongId());
        map.put("guiderUid", 0);
        map.put("payMethodCode", sdkCustomerPayMethod.getCode());

        map.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());//充值渠道编码

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 现金充值
     */
    public static void rechargeByCash(SdkCustomer sdkCustomer, BigDecimal rechargeMoney, BigDecimal giftMoney, String datetime, long guiderUid, String tag) {
        String url = buildUrl("auth/pad/customer/recharge/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        map.put("chargeRuleUid", 0);
        map.put("customerUid", sdkCustomer.getUid());
        map.put("datetime", datetime);
        // A null gift amount is sent as 0. When present, the BigDecimal is sent unformatted,
        // unlike the recharge amount.
        if (giftMoney != null) {
            map.put("giftMoney", giftMoney);
        } else {
            map.put("giftMoney", 0);
        }
        map.put("rechargeMoney", AmountUtils.formatDefault(rechargeMoney));
        // The payment method name is the localized cash label, with fixed method code and recharge
        // type values.
        map.put("payMethod", ManagerApp.getApp().getString(StringIds.pay_type_cash));
        map.put("uid", AmountUtils.generateLongId());
        map.put("guiderUid", guiderUid);
        map.put("payMethodCode", 1);
        map.put("rechargeChannelCode", SdkCustomerPayMethod.getRechargeChannelCode());
        map.put("rechargeType", 103);

        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 支付方式编码为 1 或 2 时调用第三方支付
     */
    public static void payByThirdParty(BigDecimal amount, SdkCustomerPayMethod payMethod, long orderNo, String remark) {
        callThirdPay(amount, payMethod, orderNo, remark);
    }

    public static void callThirdPay(BigDecimal amount, SdkCustomerPayMethod payMethod, long orderNo, String remark) {
        Integer code = payMethod.getCode();
        // Only method codes 1 and 2 do anything. They fill a PaymentSummary with the amount, the
        // order number as text, the note and the method, then ask the launch helper to create the
        // payment equipment; every other code returns without effect. A null code would fail on
        // unboxing.
        if (code.intValue() == 1 || code.intValue() == 2) {
            PaymentSummary paymentSummary = new PaymentSummary();
            paymentSummary.setReceivable(amount);
            paymentSummary.setSerialNo("" + orderNo);
            Logger2.debug("chl", "callThirdPay orderNo== " + orderNo);
            paymentSummary.setNote(remark);
            paymentSummary.setPayMethod(payMethod);
            ManagerApp.launchHelper.createPaymentEquipment(ManagerApp.getApp());
        }
    }

    /******************************************************充值 end******************************************************************/

    public static void requestMemberCard(String tag, long requestUid) {
        String url = buildUrl(baseUrl, "pos/v1_02/MemberCard/RequestForMemberCard");
        Map<String, Object> map = new HashMap<>(commonParams);
        // The request uid is sent as a string, and the tag gets the "REQUEST_FOR_MEMBER_CARD"
        // suffix.
        map.put("requestUID", requestUid + "");
        map.put("account", RamStatic.valririoAccount.getAccount());

        ApiRequest<SdkWxCustomerQrCode> request = new ApiRequest(url, map, SdkWxCustomerQrCode.class, tag + "REQUEST_FOR_MEMBER_CARD");
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 激活权益卡
     */
    public static ApiRequest<ApiRespondData> activatePrivilegeCard(long customerPrivilegeCardUid) {
        String url = buildUrl(baseUrl, "pos/v1/customerPrivilegeCard/activatePrivilegeCard");

        Map<String, Object> map = new HashMap<>(commonParams);

        map.put("privilegeCardUid", customerPrivilegeCardUid);
        map.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        // The tag is the endpoint path itself, so every activation request shares one tag whatever
        // the card.
        final ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, "pos/v1/customerPrivilegeCard/activatePrivilegeCard");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 上传服务项目图片
     */
    public static void uploadServiceProjectImage(String fileName, String fileMd5, ApiCallback callback) {
        String serviceProjectPath = "/ServiceProjectImage/";

        // Uploads into the fixed service-project folder through uploadImageToUpyun, which only
        // asks the server for an authorization code.
        uploadImageToUpyun(fileName, fileMd5, serviceProjectPath, callback);
    }


    /**
     * 添加宠物类型
     */
    public static void addCustomPetType(String taskTag, String petTypeName, int petParentId) {
        String url = buildUrl(baseUrl, "pos/v1/pet/addCustomPetType");
        Map<String, Object> map = new HashMap<>(commonParams);
        // petParentId is sent as given; the tag is the caller's task tag with no suffix.
        map.put("petTypeName", petTypeName);
        map.put("petParentId", petParentId);

        ApiRequest<ApiRespondData<SdkCustomer>> request = new ApiRequest(url, map, null, taskTag);
        ManagerApp.getRequestQueue().add(request);
    }

    /******************************************************上传文件到又拍云 start******************************************************************/

    public static void uploadImageToUpyun(String fileName, String fileMd5, String realPath, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1_02/UpyunUpload/RestApiAuthCode");
        HashMap map = new HashMap(commonParams);
        // The map holds the remote folder, file name and content MD5, next to the common
        // parameters.
        map.put("FilePath", realPath);
        map.put("FileName", fileName);
        map.put("ContentMd5", fileMd5);

        Logger2.debug("chl", "fileMd5 == " + fileMd5);
        // The signature covers the JSON of the whole map, common parameters included, signed with
        // the account password. Any new field must be added before this line or the signature will
        // not match the parameters sent.
        String authorization = CryptoUtil2.sign(JsonUtil.getGson().toJson(map), RamStatic.valririoAccount.getPassword());
        app.callback.ApiRequest request = new app.callback.ApiRequest(url, map, null, null, authorization, callback);
        ManagerApp.getRequestQueue().add(request);
    }

    /******************************************************上传文件到又拍云 end******************************************************************/


    /**
     * 添加寄存
     */
    public static void addProductDeposit(Product scanProduct, long sdkCustomerUid, String door_info, String taskTag) {
        SdkProductDeposit deposit = new SdkProductDeposit();
        // Like takeDepositFromChainStore, but the door info is stored on both the deposit and its
        // item, no trace codes are sent, and no charge-side or customer user ids are set.
        deposit.setCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        deposit.setCustomerUid(sdkCustomerUid);
        deposit.setDepositTime(DateUtil.getNowDateTime());
        deposit.setUid(AmountUtils.generateLongId());
        deposit.setRemark(door_info);

        SdkProductDepositItem item = new SdkProductDepositItem();
        item.setProductUid(scanProduct.getSdkProduct().getUid());
        item.setRemark(door_info);
        SyncProductUnit syncProductUnit = CustomerApi.getBaseSyncUnit(scanProduct.getSdkProduct());

        // Without a synced base unit, unit uid 0 is sent.
        if (syncProductUnit != null) {
            item.setProductUnitUid(syncProductUnit.getUid());
        } else {
            item.setProductUnitUid(0);
        }

        item.setDepositQuantity(scanProduct.getQty());
        List<SdkProductDepositItem> items = new ArrayList<>(1);
        items.add(item);

        deposit.setItems(items);

        // Wrapped as a single "deposit" field, not a list.
        String url = buildUrl(baseUrl, "/pos/v1/productDeposit/addDeposit");

        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("deposit", deposit);
        ApiRequest<ApiRespondData<SdkProductDeposit>> request = new ApiRequest(url, map, null, taskTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void addDeposit(SdkProductDeposit deposit, String taskTag) {
        String url = buildUrl(baseUrl, "/pos/v1/productDeposit/addDeposit");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("deposit", deposit);
        // Sends an already built deposit to the same endpoint as addProductDeposit, without
        // changing it.
        ApiRequest<ApiRespondData<SdkProductDeposit>> request = new ApiRequest(url, map, null, taskTag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static List<BuyCustomerPassProductItem> buildBuyPassProductItems(PassProduct passProduct, long guideUId) {
        if (passProduct == null) {
            return null;
        }

        List<BuyCustomerPassProductItem> buyCustomerPassProductItems = null;

        // Items are built only for a standalone pass product whose product uid and promotion rule
        // uid are both 0. Any other pass product returns null, as does a null argument.
        if (passProduct.getProductUid() == 0 && passProduct.getPromotionRuleUid() == 0) {
            buyCustomerPassProductItems = new ArrayList<>(1);
            BuyCustomerPassProductItem item = new BuyCustomerPassProductItem();
            item.setBuyAvailableTimes(passProduct.getTimes());
            item.setBuyPrice(passProduct.getPrice());
            item.setPassProductUid(passProduct.getUid());
            // A new uid is generated on each call, so calling twice for one purchase gives two
            // distinct items.
            item.setUid(AmountUtils.generateLongId());
            item.setGuiderUid(guideUId);

            // Per-product times come from the locally synced pass-product items; with none, the
            // item carries an empty list.
            List<SyncPassProductItem> passProductItems = PassProductItemTable.instance.queryByKeywords("passProductUid=?", new String[]{passProduct.getUid() + ""});
            List<SpecifyCppItemTimesDto> specifyCppItemTimesDtos = new ArrayList<>(passProductItems.size());
            for (SyncPassProductItem passProductItem : passProductItems) {
                SpecifyCppItemTimesDto dto = new SpecifyCppItemTimesDto();
                dto.setProductUid(passProductItem.getProductUid());
                dto.setTimes(passProductItem.getTimes());
                specifyCppItemTimesDtos.add(dto);
            }

            item.setCppItemTimesDtos(specifyCppItemTimesDtos);
            buyCustomerPassProductItems.add(item);
        }

        return buyCustomerPassProductItems;
    }


    /**************************消费者账户******************************/
    public static void searchCustomerByNumber(String number, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerByNumber");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerNumber", number);
        // needFullInfo 1 asks for the full customer record. The URL and JSON map are logged under
        // the task id before sending.
        map.put("needFullInfo", 1);
        AppLogger.getInstance().logMessage(taskId + "searchCustomerByNumber url = " + url);
        AppLogger.getInstance().logMessage(taskId + "searchCustomerByNumber map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<SdkCustomer> customerRequest = new ApiRequest<>(url, map, SdkCustomer.class, taskId);
        customerRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(customerRequest);
    }

    public static void queryCustomerByUid(Context context, String customerUid, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> map = new HashMap<>(commonParams);
        // The key customrUid is used by all four uid lookups in this class and must stay the same
        // across them.
        map.put("customrUid", customerUid);
        map.put("needFullInfo", 1);

        Map<String, String> headers = new HashMap<>(1);
        // Sent with an empty header map, request code 0 and the long retry policy; the result
        // reaches the callback.
        ApiClient.addRequestWithHeaders(url, headers, context, map, SdkCustomer.class, 0, ApiRequest.longRetryPolicy(), callback);
    }

    public static void queryCustomerByUidSync(String customerUid, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customrUid", customerUid);
        map.put("needFullInfo", 1);
        // Same lookup as queryCustomerByUid, delivered by task tag with the default retry policy
        // instead of a callback.
        ApiRequest<SdkCustomer> customerRequest = new ApiRequest<>(url, map, SdkCustomer.class, taskId);
        customerRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(customerRequest);
    }

    public static ApiRequest<SdkCustomerSearch> requestCustomerByEqualsCondition(String number) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        // Returned to the caller with a null tag and the default retry policy.
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, map, SdkCustomerSearch.class, null);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void searchCustomerByEqualsCondition(Context context, String number, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        // Same equality search as requestCustomerByEqualsCondition, with the result delivered to
        // the callback under request code 121.
        ApiClient.addRequest(url, context, map, SdkCustomerSearch.class, 121, callback);
    }

    public static void searchCustomerByEqualsConditionWithTag(String number, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        // The third form of the equality search, tagged with the task id and using the default
        // retry policy.
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, map, SdkCustomerSearch.class, taskId);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkCustomerSearch> searchCustomerPage(String number) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPage");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        // The tag is the endpoint path, and no retry policy is set, unlike searchCustomers.
        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, map, SdkCustomerSearch.class, "pos/v1/customer/queryCustomerPage");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void searchCustomers(String number, String taskId) {
        String url;
        // In posMode 5, the same mode in which queryAttachedInfoWithDefaults asks for pets, the
        // search goes to the pet-name endpoint; any other mode uses the general page search.
        if (AppSettings.posMode == 5) {
            url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPageByPetName");
        } else {
            url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPage");
        }
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        AppLogger.getInstance().logMessage(taskId + "searchCustomers url = " + url);
        AppLogger.getInstance().logMessage(taskId + "searchCustomers map = " + JsonUtil.getGson().toJson(map));

        ApiRequest<SdkCustomerSearch> request = new ApiRequest<>(url, map, SdkCustomerSearch.class, taskId);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static void getCustomerByNumber(String number, String taskId) {
        // Uses the single-argument buildUrl "auth/" path, and the response is not parsed into a
        // typed class.
        String url = buildUrl("auth/customer/get/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("number", number);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, taskId);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest<SdkCustomer> requestCustomerByUid(String customerUid, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("needFullInfo", 1);
        map.put("customrUid", customerUid);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, map, SdkCustomer.class, taskId);
        // Returned to the caller and uses the long retry policy, unlike queryCustomerByUidSync.
        request.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void fetchCustomerByUid(String customerUid, Context context, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerByUid");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("needFullInfo", 1);
        map.put("customrUid", customerUid);
        // Callback form of the uid lookup with request code 121111 and no explicit retry policy.
        ApiClient.addRequest(url, context, map, SdkCustomer.class, 121111, callback);
    }

    public static ApiRequest<SdkCustomer> authCodeToCustomer(String code, int payMethodCode, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/Customer/AuthCodeToCustomer");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("code", code);
        // The response is parsed as a customer for the given code and payment method code.
        map.put("payMethodCode", payMethodCode);
        ApiRequest<SdkCustomer> request = new ApiRequest<>(url, map, SdkCustomer.class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<SdkCustomerCategory[]> queryCustomerCategories(String taskId) {
        String url = buildUrl("auth/customercategories/get/");
        Map<String, Object> map = new HashMap<>(commonParams);
        // A new generated id is added on each call, so no two calls send identical parameters.
        map.put("random", AmountUtils.generateLongId());
        ApiRequest<SdkCustomerCategory[]> request = new ApiRequest<>(url, map, SdkCustomerCategory[].class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<ApiRespondData> signIn(String account, String password) {
        String url = buildUrl(baseUrl, "myshop/v1/account/SignIn/");
        // Not based on commonParams: only account, password and terminal type 200 are sent.
        Map<String, Object> map = new HashMap<>(3);
        map.put("account", account);
        map.put("password", password);
        map.put("terminalType", 200);
        // Explicit casts pick the constructor with a class and a trailing string argument, which
        // here are both null.
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, (Class) null, "", (String) null);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<ApiRespondData> checkCashierConsumeSmsValidateCode(long sendValidateCodeEventUid, String clientInputValidateCode, long cashierUid) {
        String url = buildUrl(baseUrl, "pos/v1/cashier/checkConsumeSmsValidateCode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("sendValidateCodeEventUid", sendValidateCodeEventUid);
        map.put("clientInputValidateCode", clientInputValidateCode);
        map.put("cashierUid", cashierUid);
        // Verifies the code the cashier typed against the send event uid; the tag is an empty
        // string.
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static ApiRequest<ApiRespondData> checkConsumeSmsValidateCode(long uid, long customerUid, String clientInputValidateCode) {
        String url = buildUrl(baseUrl, "pos/v1/customer/checkConsumeSmsValidateCode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("uid", uid);
        map.put("customerUid", customerUid);
        map.put("clientInputValidateCode", clientInputValidateCode);
        // Customer-side counterpart of the cashier check; the uid should be the event uid from
        // sendConsumeSmsValidateCode.
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, "");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void createFacePerson(String tag, long customerUid, String customerName, String customerTel, String photoFile) {
        // With offline face recognition the photo goes to the local face API, and name and tel are
        // not used. Otherwise the cloud endpoint receives them with account credentials and the
        // photo as a multipart part.
        if (FaceController.isValririoOfflineFace()) {
            ValririoOfflineFaceApi.INSTANCE.addFaceImage(tag, customerUid, photoFile);
        } else {
            String url = buildUrl(baseUrl, "pos/v1/customer/CreateFacePersonCloud");
            Map<String, Object> map = new HashMap<>(commonParams);
            map.put("customerUid", customerUid);
            map.put("customerName", customerName);
            map.put("customerTel", customerTel);
            map.put("isPhoto", 1);
            map.put("account", RamStatic.valririoAccount.getAccount());
            map.put("password", RamStatic.valririoAccount.getPassword());
            ApiRequest<String> request = new ApiRequest(url, map, String.class, tag + "uploadFaceImage", url);
            request.setFileInfo("photo", "customerPhoto.jpg", photoFile, "application/octet-stream");
            ManagerApp.getRequestQueue().add(request);
        }
    }

    public static void addServiceProject(ServiceProject serviceProject, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/serviceProject/addServiceProject");
        HashMap map = new HashMap(commonParams);
        // The service project object is sent as one nested field; the response is not parsed into
        // a typed class.
        map.put("serviceProject", serviceProject);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    public static ApiRequest batchValidatePromotionCoupons(List<String> codes, String taskId) {
        String url = buildUrl("auth/promotioncoupon/batchValidate/");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("codes", codes);
        // The response is parsed as one validation result per code in an array.
        ApiRequest<BatchValidPromotionCouponResponse[]> request = new ApiRequest<>(url, map, BatchValidPromotionCouponResponse[].class, taskId);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    public static void buyGiftPackage(GiftPackageSellInfo giftPackageSellInfo, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/customer/buyGiftPackage");
        HashMap map = new HashMap(commonParams);
        // The sale details are sent as one nested field under the task id.
        map.put("giftPackageSellInfo", giftPackageSellInfo);
        ApiRequest<ApiRespondData> request = new ApiRequest<>(url, map, null, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void queryCustomerPrivilegeCardInfo(Context context, long customerUid, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // The same attached-info endpoint with only the privilege-card flag set, request code 8848
        // and the long retry policy.
        map.put("needCustomerPirvilegeCard", 1);
        ApiClient.addRequestWithRetry(url, context, map, CustomerAttachedInfo.class, 8848, callback, ApiRequest.longRetryPolicy());
    }

    public static void queryCustomerShoppingCardInfo(Context context, long customerUid, ApiCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // The same endpoint with only the shopping-card flag set, request code 9999 and the long
        // retry policy.
        map.put("needShoppingCard", 1);
        ApiClient.addRequestWithRetry(url, context, map, CustomerAttachedInfo.class, 9999, callback, ApiRequest.longRetryPolicy());
    }

    /**
     * 优惠券有效期，格式 yyyy/MM/dd - yyyy/MM/dd
     */
    public static String getCouponValidPeriod(CustomerPromotionCoupon customerPromotionCoupon) {
        SdkPromotionCoupon promotionCoupon = customerPromotionCoupon.getPromotionCoupon();
        // The start is the later of the receipt start and the definition start, cut to its first
        // ten characters. A "yyyy-MM-dd HH:mm:ss" value becomes "yyyy/MM/dd" after the dashes are
        // replaced.
        String startDate = customerPromotionCoupon.getStartDate();
        if (TextUtils.isEmpty(startDate)) {
            startDate = promotionCoupon.getStartDate();
        } else if (startDate.compareTo(promotionCoupon.getStartDate()) < 0) {
            startDate = promotionCoupon.getStartDate();
        }
        if (!StringUtil2.isEmpty(startDate) && startDate.length() > 10) {
            startDate = startDate.substring(0, 10);
        }
        // The end is the coupon's own expiry when set, otherwise the definition's end date, cut to
        // ten characters the same way.
        String endDate = promotionCoupon.getEndDate();
        String expiredDate = customerPromotionCoupon.getExpiredDate();
        if (!TextUtils.isEmpty(expiredDate)) {
            endDate = expiredDate;
        }
        String endDay = !StringUtil2.isEmpty(endDate) && endDate.length() > 10 ? endDate.substring(0, 10) : endDate;
        return startDate.replaceAll("-", "/") + " - " + endDay.replaceAll("-", "/");
    }

    @NonNull
    public static ArrayList<Long> collectUsageLimitUids(List<PassProduct> passProductItems) {
        // The input must already be in sortPassProducts order. Example: [A limited, B unlimited, C
        // disabled, D limited] gives [A's customer uid], because the loop stops at C.
        ArrayList<Long> customerPassProductUids = new ArrayList<>(passProductItems.size());
        String nowDate = DateUtil.getNowDateTime();
        for (int i = 0; i < passProductItems.size(); i++) {
            PassProduct passProduct = passProductItems.get(i);
            String expiredDate = passProduct.getExpireDate();
            // 列表已排序，不可用的次卡排在队尾，遇到第一个不可用的即可结束
            if (passProduct.getEnable() == 0
                    || passProduct.getAvailableTimes() <= 0
                    || (!StringUtil2.isEmpty(expiredDate) && expiredDate.compareTo(nowDate) < 0)) {
                break;
            }
            // Only pass products with a non-zero usage limit type are collected.
            if (passProductItems.get(i).getUsageLimitType() != 0) {
                customerPassProductUids.add(passProductItems.get(i).getCustomerPassProductUid());
            }
        }
        return customerPassProductUids;
    }

    public static void queryCustomerDiscountTimes(String taskId, long customerUid) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // Asks only for discount-time data, using the long retry policy under the caller's task
        // id.
        map.put("needCustomerDiscountTime", 1);

        ApiRequest<CustomerAttachedInfo> customerRequest = new ApiRequest<>(url, map, CustomerAttachedInfo.class, taskId);
        customerRequest.setRetryPolicy(ApiRequest.longRetryPolicy());
        ManagerApp.getRequestQueue().add(customerRequest);
    }

    /**
     * 读取消费者关联的预付卡列表
     */
    public static void queryCustomerPrepaidCards(SdkCustomer sdkCustomer, final PrepaidCardsCallback callback) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", sdkCustomer.getUid());
        map.put("needPrepaidCards", 1);
        // Uses the default retry policy and request code 2211. Errors and failed responses both
        // give null, while success passes the result's prepaid card list, which may itself be
        // null.
        ApiClient.addRequestWithRetry(url, ManagerApp.getApp(), map, CustomerAttachedInfo.class, 2211, new ApiCallback() {
            @Override
            public void error(ApiRespondData apiRespondData) {
                Logger2.info("jcs---->getCustomerBindPrepaidCards = " + apiRespondData.getRaw());
                callback.onResult(null);
            }

            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    CustomerAttachedInfo result = (CustomerAttachedInfo) apiRespondData.getResult();
                    callback.onResult(result.getPrepaidCards());
                } else {
                    callback.onResult(null);
                }
            }
        }, ApiRequest.defaultRetryPolicy());
    }

    /**
     * 查询消费者权益卡信息
     */
    public static ApiRequest<CustomerPrivilegeCardVO[]> queryCustomerPrivilegeCards(long customerUid) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryCustomerPrivilegeCards");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        // needFullInfo 0 asks for the short form. The tag is the endpoint path, and the request is
        // returned.
        map.put("needFullInfo", 0);

        ApiRequest<CustomerPrivilegeCardVO[]> request = new ApiRequest<>(url, map, CustomerPrivilegeCardVO[].class, "pos/v1/customer/queryCustomerPrivilegeCards");
        ManagerApp.getRequestQueue().add(request);

        return request;
    }

    /**
     * 查询消费者附加信息（次卡、储值卡、优惠券、标签、宠物、档案等）
     */
    public static void queryAttachedInfo(String taskId, long customerUid, Integer needCustomerPassProduct, Integer needShoppingCard, Integer needCouponCode, Integer needCustomerTag, Integer needCustomerPet,
                                         String countConsumeTimesStartTime, String countConsumeTimesEndTime,
                                         Integer needCustomerArchives, Integer needCustomerDiscountTime, Integer needCustomerBaby, Integer needCustomerPrivilegeCard) {
        String url = buildUrl(baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> map = new HashMap<>(commonParams);
        // Each flag is put into the map as given, so null Integers are sent as null entries rather
        // than left out.
        map.put("customerUid", customerUid);
        map.put("needPassProduct", needCustomerPassProduct);
        map.put("needShoppingCard", needShoppingCard);
        map.put("needCouponCode", needCouponCode);
        map.put("needCustomerTag", needCustomerTag);
        map.put("needCustomerPet", needCustomerPet);
        map.put("countConsumeTimesStartTime", countConsumeTimesStartTime);
        map.put("countConsumeTimesEndTime", countConsumeTimesEndTime);
        map.put("needCustomerArchives", needCustomerArchives);
        map.put("needCustomerDiscountTime", needCustomerDiscountTime);

        map.put("needCustomerBaby", needCustomerBaby);

        // For group dining with service, subsidy statistics are always requested, whatever the
        // caller passed.
        if (IndustryChecks.isGroupDiningWithService()) {
            map.put("needSubsidyStatisticsData", 1);      //团餐补贴
        }

        // The key needCustomerPirvilegeCard is spelled the same way as in
        // queryCustomerPrivilegeCardInfo.
        map.put("needCustomerPirvilegeCard", needCustomerPrivilegeCard);

        // The tag gets the "customerAttachedInfo" suffix, and the response is parsed as
        // CustomerAttachedInfo.
        taskId = taskId + "customerAttachedInfo";
        ApiRequest<CustomerAttachedInfo> request = new ApiRequest<>(url, map, CustomerAttachedInfo.class, taskId);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 按本地数据决定需要查询的附加信息，queryConsumeTimes 为 true 时统计最近30天消费次数
     */
    public static void queryAttachedInfoWithDefaults(String taskId, long customerUid, boolean queryConsumeTimes) {
        // Each flag is 1 only when matching local data exists: synced pass products, shopping-card
        // rules, customer tags or customer attributes. Pets are asked for only in posMode 5 and
        // baby data only in posMode 4.
        Integer needCustomerPassProduct = RamStatic.passProducts.size() > 0 ? 1 : 0;
        Integer needShoppingCard = DatabaseHelper.countRows("shoppingcardrule", null, null) > 0 ? 1 : 0;
        Integer needCustomerTag = DatabaseHelper.countRows("customertag", null, null) > 0 ? 1 : 0;
        Integer needCustomerPet = AppSettings.posMode == 5 ? 1 : 0;
        Integer needCustomerArchives = DatabaseHelper.countRows("UserCustomerAttribute", null, null) > 0 ? 1 : 0;
        Integer needCustomerBaby = AppSettings.posMode == 4 ? 1 : 0;

        if (queryConsumeTimes) {
            // The consume-count window runs from 30 days before now to now. Coupon codes, discount
            // times and privilege cards are always requested.
            queryAttachedInfo(taskId, customerUid, needCustomerPassProduct, needShoppingCard, 1, needCustomerTag, needCustomerPet, DateUtil.getDateTimeAfterDays(-30), DateUtil.getNowDateTime(), needCustomerArchives, 1, needCustomerBaby, 1);
        } else {
            queryAttachedInfo(taskId, customerUid, needCustomerPassProduct, needShoppingCard, 1, needCustomerTag, needCustomerPet, null, null, needCustomerArchives, 1, needCustomerBaby, 1);
        }
    }

    /**
     * 只查询次卡信息
     */
    public static void queryAttachedInfoAll(String tag, long customerUid) {
        // Only pass products are requested; every other flag is 0.
        queryAttachedInfo(tag, customerUid, 1, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    //快捷签入

    /**
     * 获取快捷签入验证码
     *
     * @param account                  商家的门户网站账号
     * @param cashierJobNumber         收银员工号
     * @param sendValidateCodeEventUid 长整型UID
     */
    public static ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> sendQuickSignInCode(String account, String cashierJobNumber, long sendValidateCodeEventUid) {
        String url = buildUrl(baseUrl, "cashier/sendQuickSignInValidateCode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("account", account);
        map.put("cashierJobNumber", cashierJobNumber);
        map.put("sendValidateCodeEventUid", sendValidateCodeEventUid);

        // The signature covers the JSON of the whole map with a fixed key and is handed to the
        // request with an empty tag.
        String sign = CryptoUtil2.sign(JsonUtil.getGson().toJson(map), "YOUR_SIGN_KEY");
        ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> request = new ApiRequest(url, map, SendSignInSmsValidateCodeResponse.class, "", sign);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 将领取的优惠券与本地优惠券信息组合，找不到对应优惠券时返回 null
     */
    public static CustomerPromotionCoupon toPromotionCoupon(CustomerCoupon customerCoupon) {
        if (customerCoupon != null) {
            SdkPromotionCoupon promotionCoupon = null;
            // The same uid lookup filterValidCoupons uses, but without any validity checks; a null
            // coupon or a missing definition returns null.
            for (SdkPromotionCoupon ite : RamStatic.promotionCoupons) {
                if (ite.getUid() == customerCoupon.getPromotionCouponUid()) {
                    promotionCoupon = ite;
                    break;
                }
            }
            if (promotionCoupon != null) {
                return new CustomerPromotionCoupon.Builder(customerCoupon, promotionCoupon).create();
            }
        }

        return null;
    }

    /**
     * 从服务器拿签入验证码
     *
     * @param sendValidateCodeEventUid 获取验证码的申请id
     */
    public static ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> sendSignInSmsCode(long sendValidateCodeEventUid, long cashierUid) {
        String url = buildUrl(baseUrl, "pos/v1/cashier/sendSignInSmsValidateCode");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("cashierUid", cashierUid);
        map.put("sendValidateCodeEventUid", sendValidateCodeEventUid);
        // The account comes from the session, the cashier uid and event uid from the caller; uses
        // the default retry policy.
        ApiRequest<ApiRespondData<SendSignInSmsValidateCodeResponse>> request = new ApiRequest(url, map, SendSignInSmsValidateCodeResponse.class, "");
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * 查询次卡可用次数
     */
    public static void queryCardTimes(long customerUid, String tag) {
        // Always enqueues directly, since expireDta is 0.
        queryCardAvailableTimes(customerUid, tag, 0);
    }

    public static List<CustomerPromotionCoupon> filterValidCouponsDefault(List<CustomerCoupon> customerCoupons) {
        // The side lists are thrown away; the input list is still changed as in
        // filterValidCoupons.
        return filterValidCoupons(customerCoupons, new ArrayList<CustomerPromotionCoupon>(), new ArrayList<CustomerPromotionCoupon>());
    }

    /**
     * 查询储值卡
     */
    public static void queryShoppingCards(long customerUid, String tag) {
        // Always enqueues directly, since expireDta is 0.
        queryCustomerShoppingCards(customerUid, tag, 0);
    }

    /**
     * 查询消费者附加信息，不统计消费次数
     */
    public static void queryAttachedInfo(String taskId, long customerUid, Integer needPassProduct, Integer needShoppingCard, Integer needCouponCode, Integer needCustomerTag, Integer needCustomerPet, Integer needCustomerArchives, Integer needCustomerDiscountTime, Integer needCustomerBaby, Integer needCustomerPrivilegeCard) {
        // Passes null for both consume-count times, so no consume counting is requested.
        queryAttachedInfo(taskId, customerUid, needPassProduct, needShoppingCard, needCouponCode, needCustomerTag, needCustomerPet, null, null, needCustomerArchives, needCustomerDiscountTime, needCustomerBaby, needCustomerPrivilegeCard);
    }

    public static void queryAttachedInfoDefault(String taskId, long customerUid) {
        // Uses the locally derived flags without a consume-count window.
        queryAttachedInfoWithDefaults(taskId, customerUid, false);
    }

    public static void queryCustomerHistoryTicketsDefault(long customerUid, String start, String end, int queryAllStoreConsume, PostBackParameter postbackParameter, String taskId) {
        // No product-name filter and a reminder origin of 0.
        queryCustomerHistoryTicketsWithProduct(customerUid, start, end, queryAllStoreConsume, postbackParameter, taskId, null, 0);
    }

    public static void queryCustomerHistoryTicketsWithProduct(long customerUid, String start, String end, int queryAllStoreConsume, PostBackParameter postbackParameter, String taskId, String productName, int queryFromTicketnextconsumptionreminder) {
        // includeDetails null is sent as a null entry.
        queryCustomerHistoryTickets(customerUid, start, end, queryAllStoreConsume, postbackParameter, taskId, productName, queryFromTicketnextconsumptionreminder, null);
    }

    /**
     * 查询消费者历史购买
     *
     * @param start 2016-01-20
     * @param end   2017-01-20
     */
    public static void queryCustomerHistoryTickets(long customerUid, String start, String end, int queryAllStoreConsume, PostBackParameter postBackParameter, String taskId, String productName, int queryFromTicketnextconsumptionreminder, Integer includeDetails) {
        String url = buildUrl(baseUrl, "pos/v1/ticket/queryCustomerHistoryTickets");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("customerUid", customerUid);
        map.put("startTime", start);
        map.put("endTime", end);
        map.put("queryAllStoreConsume", queryAllStoreConsume);
        map.put("postBackParameter", postBackParameter);
        map.put("productName", productName);
        map.put("queryFromTicketnextconsumptionreminder", queryFromTicketnextconsumptionreminder);
        map.put("includeDetails", includeDetails);

        // The tag suffix "history_ticket" is also used by queryLatestSellTicket with a different
        // result type.
        ApiRequest<CustomerHistoryResult> responseApiRequest = new ApiRequest<>(url, map, CustomerHistoryResult.class, taskId + "history_ticket");
        ManagerApp.getRequestQueue().add(responseApiRequest);
    }

    /**
     * 将消费者的次卡与本地次卡信息组合
     */
    public static List<PassProduct> convertToPassProducts(SyncCustomerPassProduct[] sdkCustomerPassProducts) {
        List<PassProduct> messageRespondDataPassProducts = new ArrayList<>();
        // Returns an empty list, never null, when there are no local pass products or no server
        // records.
        if (RamStatic.passProducts.size() > 0 && sdkCustomerPassProducts != null && sdkCustomerPassProducts.length > 0) {
            for (SyncCustomerPassProduct sdkCustomerPassProduct : sdkCustomerPassProducts) {
                // Server records with no matching local pass product are dropped. Each match is
                // cloned so the shared RamStatic entry is not changed.
                for (PassProduct passProduct : RamStatic.passProducts) {

                    if (passProduct.getUid() == sdkCustomerPassProduct.getPassProductUid()) {
                        PassProduct clonePassProduct = passProduct.clone();
                        Logger2.info("passProduct = " + passProduct.getProductName());
                        Logger2.info("clonePassProduct = " + clonePassProduct.getProductName());
                        // A null remaining-times value from the server keeps the local
                        // definition's value.
                        if (sdkCustomerPassProduct.getAvailableTimes() != null) {
                            clonePassProduct.setAvailableTimes(sdkCustomerPassProduct.getAvailableTimes());
                        }

                        clonePassProduct.setCustomerPassProductUid(sdkCustomerPassProduct.getUid());
                        clonePassProduct.setExpireDate(DateUtil.formatDateTime(sdkCustomerPassProduct.getExpireDate()));
                        clonePassProduct.setValidStartTime(DateUtil.formatDateTime(sdkCustomerPassProduct.getValidStartTime()));
                        clonePassProduct.setPayMethod(sdkCustomerPassProduct.getPayMethod());
                        clonePassProduct.setBuyAvailableTimes(sdkCustomerPassProduct.getBuyAvailableTimes());
                        clonePassProduct.setBuyPrice(sdkCustomerPassProduct.getBuyPrice());

                        messageRespondDataPassProducts.add(clonePassProduct);
                        break;
                    }

                }
            }
        }
        return messageRespondDataPassProducts;
    }

    public static ApiRequest<TicketsBySellTicket> queryRefundTicketsBySellTicket(long uidL, String taskId) {
        String url = buildUrl(baseUrl, "pos/v1/ticket/queryRefunTicketsBySellTicket");
        Map<String, Object> map = new HashMap<>(commonParams);
        map.put("ticketUid", uidL);

        ApiRequest<TicketsBySellTicket> newTicketApiRequest = new ApiRequest<>(url, map, TicketsBySellTicket.class, taskId + "pos/v1/ticket/queryRefunTicketsBySellTicket");
        ManagerApp.getRequestQueue().add(newTicketApiRequest);

        return newTicketApiRequest;
    }

    /**
     * @return 返回的 BigDecimal 第一个是上限，第二个是下限
     */
    public static BigDecimal[] getPointExchangeBounds(BigDecimal remainingReceivable) {
        // Without member levels or the zero shortfallExchangeable rule, the bounds are the
        // remaining receivable and zero.
        BigDecimal upperBound = remainingReceivable;//上限
        BigDecimal lowerBound = BigDecimal.ZERO; //下限

        if (AppSettings.enableMemberLevel) {
            CustomerPointRule customerPointRule = RamStatic.customerPointRule;
            Integer shortfallExchangeable = customerPointRule != null ? customerPointRule.getShortfallExchangeable() : null;
            if (shortfallExchangeable != null && shortfallExchangeable == 0) {
                //积分规则中的上下限
                for (int i = 0; i < RamStatic.customerPointExchangeAmounts.size(); i++) {
                    SyncCustomerPointExchangeAmount customerPointExchangeAmount = RamStatic.customerPointExchangeAmounts.get(i);
                    if (i == 0) {
                        upperBound = customerPointExchangeAmount.getPointExchangeAmount();
                        lowerBound = customerPointExchangeAmount.getPointExchangeAmount();
                    } else {
                        if (customerPointExchangeAmount.getPointExchangeAmount().compareTo(lowerBound) < 0) {
                            lowerBound = customerPointExchangeAmount.getPointExchangeAmount();
                        }

                        if (customerPointExchangeAmount.getPointExchangeAmount().compareTo(upperBound) > 0) {
                            upperBound = customerPointExchangeAmount.getPointExchangeAmount();
                        }
                    }
                }

                DiscountResult discountResult = RamStatic.session.sellingData.discountResult;
                if (discountResult != null) {
                    // When a discount result exists, the upper bound is further capped at the
                    // points actually applied. Example: upper 20 with 12 applied gives 12.
                    BigDecimal available = discountResult.getDiscountOptimization().getApplyingCustomerPoint().getAppliedCustomerPoint();
                    if (upperBound.compareTo(available) > 0) {
                        upperBound = available;
                    }
                }
            }
        }

        return new BigDecimal[]{upperBound, lowerBound};
    }

    /**
     * Receives the prepaid card list, or null on any failure.
     */
    public interface PrepaidCardsCallback {
        void onResult(List<PrepaidCard> prepaidCards);
    }

    /**
     * Receives the usable subsidy statistics, or null when none are usable or the request fails.
     */
    public interface SubsidyCallback {
        void onResult(CustomerAttachedInfo.SubsidyAmountStatitis subsidyAmountStatitis);
    }

}
