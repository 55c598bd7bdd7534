/*
 * Builds and sends appointment, customer and cross-store print requests to the POS backend. Each
 * method starts from a copy of ApiConfig.commonParams and adds its endpoint's fields. Most hand
 * the map to ApiClient.addRequest with an integer code, an optional response class and a callback;
 * the two condition queries instead wrap it in a tagged ApiRequest added to ManagerApp's queue.
 * addAppointmentDefault and addAppointmentWithCardCost only fill defaults and delegate to
 * addAppointment, which builds its product lines through buildProductList and
 * buildProductAttributes. Nothing is kept between calls.
 */
package pos.appointment;

import app.callback.ApiCallback;
import app.callback.ApiClient;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.AppointmentByPageRespond;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.QueryAppointmentCondition;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import app.net.ApiConfig;
import app.callback.ApiRequest;

public class AppointmentApi {
    /**
     * Preconditions: appointAmount, prepayAount and appointmentProducts must be non-null, since
     * restAmount is computed from the first two and the list's size is read, and a cashier must be
     * logged in for cashierUid. Optional strings are added only when non-null and sysAppointmentNo
     * only when non-empty, while pickupStoreId, appointDiscount and the service fields are always
     * put, even as null.
     */
    public static void addAppointment(Context context, long appointmentUid,
                                      long customerUid,
                                      BigDecimal appointAmount,
                                      BigDecimal prepayAount,
                                      List<AppointmentPayment> payments,
                                      String customerName,
                                      String customerTel,
                                      String remarks,
                                      SdkGuider guider,
                                      String beginDatetime,
                                      String endDatetime,
                                      List<Product> appointmentProducts,
                                      int appointmentType,
                                      long areaNumber,
                                      long markNumber,
                                      String serviceObjectName,
                                      int serviceObjectSex,
                                      String serviceObjectTypeName,
                                      long serviceObjectEntityKey,
                                      String customerAddress,
                                      String pickupType,
                                      String appointmentNo,
                                      BigDecimal appointDiscount,
                                      String sysAppointmentNo,
                                      List<PrepaidCardCost> prepaidCardCostList,
                                      Long pickupStoreId,
                                      ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/addappomient");

        // 构建请求参数
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);

        // 构建附加参数
        Map<String, Object> params_ = new HashMap<>(ApiConfig.commonParams);
        // Like the outer map, this nested appointment map starts as a copy of the common
        // parameters, so those keys appear at both levels; it is attached under "appointment" only
        // at the end.
        params_.put("uid", appointmentUid);
        params_.put("customerUid", customerUid);
        if (guider != null) {
            // With a guider, the server gets 0 when the guider has no job number and the guider's
            // uid otherwise; with no guider the key is left out.
            params_.put("beReservedorUid", guider.getJobNumber() == null ? 0 : guider.getUid());
        }


        params_.put("beginDateTime", beginDatetime);
        params_.put("endDateTime", endDatetime);
        params_.put("customerName", customerName);// 客户名称
        params_.put("customerTel", customerTel);// 客户电话
        params_.put("remarks", remarks);// 商品预约备注
        params_.put("pickupStoreId", pickupStoreId);// 自提门店id
        // The creation time is the device's current time in its default time zone, formatted to
        // the second with a new formatter on each call.
        Date createdDatetime = new Date();
        createdDatetime.setTime(System.currentTimeMillis());
        params_.put("createdDatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(createdDatetime));// 创建时间
        params_.put("prepayAount", prepayAount); // 已支付金额
        // Each payment becomes its own map tagged with this appointment's uid and type. orderNo
        // ends as the last non-null local order number: local numbers A, null, B give B, while A,
        // null gives A. When a non-empty list has none, the key is still put with a null value.
        if (ListUtil.isNotEmpty(payments)) {
            List<Map> paymentList = new ArrayList<>();
            String orderNo = null;
            for (AppointmentPayment appointmentPayment : payments) {
                Map<String, Object> payment = new HashMap<>();
                payment.put("amount", appointmentPayment.getAmount());
                payment.put("appointmentUid", appointmentUid);
                payment.put("appointmentType", appointmentType);
                payment.put("payMethod", appointmentPayment.getPayMethod());
                payment.put("paymentId", appointmentPayment.getPaymentId());
                String localOrderNo = appointmentPayment.getLocalOrderNo();
                payment.put("localOrderNo", localOrderNo);
                payment.put("externalOrderNo", appointmentPayment.getExternalOrderNo());
                paymentList.add(payment);
                if (localOrderNo != null) {
                    orderNo = localOrderNo;
                }
            }
            params_.put("payments", paymentList); // 支付信息
            params_.put("localOrderNo", orderNo); // 最后一个非空的本地订单号
        }


        // Example: appointAmount 100 with prepayAount 30 gives restAmount 70, while a prepayment
        // of 120 gives -20.
        BigDecimal restAmount = appointAmount.subtract(prepayAount);
        params_.put("appointAmount", appointAmount);// 预约金额
        params_.put("restAmount", restAmount);// 剩余金额
        // Only the first product's name goes into the top-level ProductName; an empty list leaves
        // the key out.
        if (appointmentProducts.size() > 0) {
            params_.put("ProductName", appointmentProducts.get(0).getSdkProduct().getName());// 商品名称
        }
        // Reads the logged-in cashier from RamStatic, the one piece of outside state this class
        // uses.
        params_.put("cashierUid", RamStatic.cashierData.getLoginCashier().getUid());
        params_.put("products", buildProductList(appointmentProducts)); // 预约单详情商品
        // -------------- 预约服务字段
        params_.put("appointmentType", appointmentType);
        params_.put("areaNumber", areaNumber);// 预约区号
        params_.put("markNumber", markNumber);// 标记号
        params_.put("serviceObjectName", serviceObjectName);// 服务对象名称
        params_.put("serviceObjectSex", serviceObjectSex);// 服务对象性别
        params_.put("serviceObjectTypeName", serviceObjectTypeName);// 服务对象类型名称
        params_.put("serviceObjectEntityKey", serviceObjectEntityKey);// 服务对象主键
        if (customerAddress != null) {
            params_.put("customerAddress", customerAddress);
        }
        if (appointmentNo != null) {
            params_.put("appointmentNo", appointmentNo);
        }
        if (pickupType != null) {
            params_.put("pickupType", pickupType);
        }
        params_.put("appointDiscount", appointDiscount);
        if (!TextUtils.isEmpty(sysAppointmentNo)) {
            params_.put("sysAppointmentNo", sysAppointmentNo);
        }
        if (ListUtil.isNotEmpty(prepaidCardCostList)) {
            params_.put("prepaidCardCostList", prepaidCardCostList);
        }

        params.put("appointment", params_);

        ApiClient.addRequest(url, context, params, null, 1, callback);
    }

    /**
     * Posts to the same endpoint as addAppointment but sends a ready Appointment object instead of
     * a hand-built map, so no cashier, creation time or nested common parameters are added here.
     */
    public static void addAppointmentRecord(Context context, Appointment appointment, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/addappomient");
        // 构建请求参数
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointment", appointment);

        ApiClient.addRequest(url, context, params, null, 1, callback);
    }

    public static void addAppointmentDefault(Context context, long appointmentUid,
                                             long customerUid,
                                             BigDecimal appointAmount,
                                             BigDecimal prepayAount,
                                             ArrayList<AppointmentPayment> payment,
                                             String customerName,
                                             String customerTel,
                                             String remarks,
                                             SdkGuider guider,
                                             String beginDatetime,
                                             String endDatetime,
                                             List<Product> appointmentProducts,
                                             ApiCallback callback) {
        // Sends 0 for appointmentType, areaNumber, markNumber, serviceObjectSex and
        // serviceObjectEntityKey and AmountUtils.HUNDRED as appointDiscount. Of the nulls,
        // serviceObjectName, serviceObjectTypeName and pickupStoreId are still put as null values,
        // while address, pickup type, appointmentNo and sysAppointmentNo are left out.
        addAppointment(context,
                appointmentUid,
                customerUid,
                appointAmount,
                prepayAount,
                payment,
                customerName,
                customerTel,
                remarks,
                guider,
                beginDatetime,
                endDatetime,
                appointmentProducts,
                0, 0, 0, null, 0, null, 0,
                null, null,
                null, AmountUtils.HUNDRED, null, null, null,
                callback);
    }

    public static void addAppointmentWithCardCost(Context context, long appointmentUid,
                                                  long customerUid,
                                                  BigDecimal appointAmount,
                                                  BigDecimal prepayAount,
                                                  List<AppointmentPayment> payment,
                                                  String customerName,
                                                  String customerTel,
                                                  String remarks,
                                                  SdkGuider guider,
                                                  String beginDatetime,
                                                  String endDatetime,
                                                  List<Product> appointmentProducts,
                                                  String customerAddress,
                                                  String pickupType,
                                                  String appointmentNo,
                                                  BigDecimal appointDiscount,String sysAppointmentNo, List<PrepaidCardCost> prepaidCardCostList, Long pickupStoreId, ApiCallback callback) {
        // Uses the same zero and null service fields as addAppointmentDefault, but forwards the
        // address, pickup, numbering, discount, card cost and pickup store values unchanged.
        addAppointment(context,
                appointmentUid,
                customerUid,
                appointAmount,
                prepayAount,
                payment,
                customerName,
                customerTel,
                remarks,
                guider,
                beginDatetime,
                endDatetime,
                appointmentProducts,
                0, 0, 0, null, 0, null, 0,
                customerAddress, pickupType,
                appointmentNo, appointDiscount,sysAppointmentNo, prepaidCardCostList, pickupStoreId, callback);
    }

    /**
     * Null entries are skipped, and each product must have an SdkProduct, since its uid and name
     * are read unchecked. Every line gets a new uid from AmountUtils.generateLongId, so building
     * twice yields different line uids. The discounted sell price is sent twice, as appointAmount
     * and produtDiscountPrice, and discount details go out as a JSON string from the shared Gson
     * rather than as a nested list.
     */
    public static List buildProductList(List<Product> orderProducts) {
        List<Map> productList = new ArrayList<>();
        for (int i = 0; i < orderProducts.size(); i++) {
            Product product = orderProducts.get(i);
            if (product == null) continue;
            SdkProduct sdkProduct = product.getSdkProduct();

            Map<String, Object> productInfo = new HashMap<>();
            productInfo.put("uid", AmountUtils.generateLongId());
            productInfo.put("productUid", sdkProduct.getUid());
            productInfo.put("quantity", product.getQty());
            productInfo.put("ProductName", sdkProduct.getName());
            if (product.getTags() != null && product.getTags().size() > 0) {
                productInfo.put("attributes", buildProductAttributes(product));
            }
            productInfo.put("sellPrice", product.getSdkProduct().getSellPrice());
            productInfo.put("appointAmount", product.getDiscountedSellPrice());
            productInfo.put("appointDiscount", product.getManualDiscount());
            productInfo.put("remarks", product.getRemarks());
            productInfo.put("groupBatchUId", product.getGroupBatchUId());
            if (ListUtil.isNotEmpty(product.getDiscountDetails())) {
                productInfo.put("discountDetails", JsonUtil.getGson().toJson(product.getDiscountDetails()));
            }
            productInfo.put("discountType", product.getManualDiacountType());
            productInfo.put("produtDiscountPrice", product.getDiscountedSellPrice());
            // The cross-store KDS ids are added only when the product has a bake KDS attached.
            if (product.getBakeKds() != null) {
                productInfo.put("crossStoreKdsSettingUserId", product.getBakeKds().getUserId());
                productInfo.put("crossStoreKdsSettingUid", product.getBakeKds().getUid());
            }
            productList.add(productInfo);
        }
        return productList;
    }

    /**
     * Builds one map per tag, in the product's tag order; getTags must be non-null, which
     * buildProductList checks before calling.
     */
    public static List buildProductAttributes(Product product) {
        List<Map> packageDetails = new ArrayList<>();
        for (SdkProductAttribute tag : product.getTags()) {
            Map<String, Object> packageDetail = new HashMap<>();
            packageDetail.put("productAttributeUid", tag.getUid());
            packageDetail.put("attributeGroup", tag.getAttributeGroup());
            packageDetail.put("attributeName", tag.getAttributeName());
            packageDetail.put("attributeValue", tag.getAttributeValue());
            packageDetail.put("packageUid", tag.getPackageUid());
            packageDetails.add(packageDetail);
        }
        return packageDetails;
    }

    /**
     * Widens a day string D to the range "D 00:00:00" to "D 23:59:59", so D must carry no time
     * part of its own. A null Tel searches without a phone filter.
     */
    public static void queryAppointmentsByDate(Context context, String date, String Tel, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryappointment");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> conditionMap = new HashMap<>(3);
        conditionMap.put("beginDateTime", date + " 00:00:00");
        conditionMap.put("endDateTime", date + " 23:59:59");

        if (Tel != null) {
            conditionMap.put("customerTel", Tel);
        }
        params.put("condition", conditionMap);

        ApiClient.addRequest(url, context, params, null, 2, callback);
    }

    /**
     * Both times go out exactly as given, without the day padding that queryAppointmentsByDate
     * adds.
     */
    public static void countAppointmentsByDate(Context context, String startTime, String endTime, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/countByDate");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startTime", startTime);
        params.put("endTime", endTime);

        ApiClient.addRequest(url, context, params, null, 6, callback);
    }

    public static void deleteAppointment(Context context, @NonNull Appointment appointment, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/delAppointment");
        // 构建请求参数
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The condition is itself a copy of the common parameters plus the uid, so those
        // parameters are sent twice, unlike the plain condition map in completeAppointment.
        Map<String, Object> condition = new HashMap<>(ApiConfig.commonParams);
        condition.put("uid", appointment.getUid());
        params.put("condition", condition);
        ApiClient.addRequest(url, context, params, null, 4, callback);
    }

    public static void completeAppointment(Context context, Appointment appointment, Long ticketUid, ApiCallback callback, @Nullable BigDecimal paymentAmount, @Nullable List<SdkTicketPayment> sdkTicketPayments) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/completeAppointment");
        // 构建请求参数
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> condition = new HashMap<>(2);
        condition.put("uid", appointment.getUid());
        condition.put("ticketUid", ticketUid);

        // The refund starts at zero and becomes the absolute value of a negative restAmount, so
        // restAmount -20 gives a refund of 20.
        BigDecimal refundAmount = BigDecimal.ZERO;
        BigDecimal restAmount = appointment.getRestAmount();
        if (restAmount != null && restAmount.signum() < 0) {
            refundAmount = restAmount.abs();
        }

        // A given paymentAmount overrides that result: a negative value is the refund, so -15
        // gives 15, and zero or positive means no refund, whatever restAmount says.
        if (paymentAmount != null) {
            if (paymentAmount.signum() < 0) {
                refundAmount = paymentAmount.abs();
            } else {
                refundAmount = BigDecimal.ZERO;
            }
        }

        if (refundAmount != null) {
            // Without paymentAmount, useAmount is the appointment amount minus the refund, 100 -
            // 20 = 80 in the example above; getAppointAmount must then be non-null.
            condition.put("useAmount", appointment.getAppointAmount().subtract(refundAmount));
            // With paymentAmount, the prepayment becomes the base instead: prepay 120 with payment
            // -15 gives 105, and a payment of 10 leaves 120; getPrepayAount must be non-null here.
            if (paymentAmount != null) {
                BigDecimal prepayAount = appointment.getPrepayAount();
                if (paymentAmount.signum() < 0) {
                    condition.put("useAmount", prepayAount.add(paymentAmount));
                } else {
                    condition.put("useAmount", prepayAount);
                }
            }

            // refundAmount is sent only when it is non-zero.
            if (refundAmount.compareTo(BigDecimal.ZERO) != 0) {
                condition.put("refundAmount", refundAmount);
            }

            // With no ticket payments the refund method code is the constant 1; otherwise it is
            // the code of the last payment in the list.
            if (ListUtil.isEmpty(sdkTicketPayments)) {
                condition.put("refundPayMethodCode", 1);
            } else {
                condition.put("refundPayMethodCode", sdkTicketPayments.get(sdkTicketPayments.size() - 1).getPayMethodCode());
            }
        }
        params.put("condition", condition);
        ApiClient.addRequest(url, context, params, null, 5, callback);
    }

    /**
     * Passes no payment amount and no payments, so the refund comes from restAmount alone and the
     * method code is 1.
     */
    public static void completeAppointmentSimple(Context context, Appointment appointment, Long ticketId, ApiCallback callback) {
        AppointmentApi.completeAppointment(context, appointment, ticketId, callback, null, null);
    }


    /**
     * Takes no Context or callback: the map goes into an ApiRequest with AppointmentByPageRespond
     * as its response type and the caller's tag, added straight to ManagerApp's queue. Every
     * condition field is copied, nulls included, and currentPage and pageSize sit beside the
     * condition, not inside it.
     */
    public static void queryAppointmentPage(int appointmentPage, int pageSize, QueryAppointmentCondition condition, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryAppointmentByPage");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("timeType", condition.getTimeType());
        conditionMap.put("beginDateTime", condition.getBeginDateTime());
        conditionMap.put("endDateTime", condition.getEndDateTime());
        conditionMap.put("produceStatus", condition.getProduceStatus());
        conditionMap.put("shipStatus", condition.getShipStatus());
        conditionMap.put("status", condition.getStatus());
        conditionMap.put("munalInputStr", condition.getMunalInputStr());
        params.put("condition", conditionMap);
        params.put("currentPage", appointmentPage);
        params.put("pageSize", pageSize);

        ApiRequest request = new ApiRequest<AppointmentByPageRespond>(url, params, AppointmentByPageRespond.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }


    /**
     * Sends only the common parameters.
     */
    public static void countUncompleteByArea(Context context, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/countUnCompleteAppointmentByAreaNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiClient.addRequest(url, context, params, null, 8, callback);
    }

    /**
     * areaNumber is a String here, while addAppointment sends it as a long.
     */
    public static void queryUncompleteByArea(Context context, String areaNumber, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryUnCompleteAppointmentByAreaNumber");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("areaNumber", areaNumber);
        ApiClient.addRequest(url, context, params, null, 9, callback);
    }


    /**
     * Passes SdkCustomerSearch as the response class, where the appointment calls pass null.
     */
    public static void queryCustomerByNumber(Context context, String number, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPageByEqualsCondition");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("number", number);
        ApiClient.addRequest(url, context, params, SdkCustomerSearch.class, 7, callback);
    }

    /**
     * Sends the Appointment object as given under "appointment", as addAppointmentRecord does, but
     * to the update endpoint.
     */
    public static void updateAppointment(Context context, Appointment appointment, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/updateAppointment");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("appointment", appointment);
        ApiClient.addRequest(url, context, params, null, 3, callback);
    }

    public static void queryCrossStoreKdsSettings(Context context, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/queryCanUseCrossStoreKdsSettings");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The reply is expected as an array of KdsBakeResult.
        ApiClient.addRequest(url, context, params, KdsBakeResult[].class, 10, callback);
    }

    public static void addCrossStorePrintInfo(Context context, List<KdsBakePrintInfo> printInfoList, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The list is sent as given under printInfos.
        params.put("printInfos", printInfoList);
        ApiClient.addRequest(url, context, params, null, 11, callback);
    }

    public static void queryCustomerAttachedInfo(Context context, long customerUid, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryAttachedInfo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("needCouponCode", 1);
        // needCouponCode is always sent as 1.
        ApiClient.addRequest(url, context, params, CustomerAttachedInfo.class, 12, callback);
    }


    /**
     * 查询在本店自提的预约
     */
    public static void queryPickupAppointments(QueryAppointmentCondition condition, String tag) {
        // Copies the same condition fields as queryAppointmentPage but sends no paging, and
        // expects a plain Appointment array under the caller's tag.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/appointment/queryPickupFromCurrentStoreAppointment");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        Map<String, Object> conditionMap = new HashMap<>();
        conditionMap.put("timeType", condition.getTimeType());
        conditionMap.put("beginDateTime", condition.getBeginDateTime());
        conditionMap.put("endDateTime", condition.getEndDateTime());
        conditionMap.put("produceStatus", condition.getProduceStatus());
        conditionMap.put("shipStatus", condition.getShipStatus());
        conditionMap.put("status", condition.getStatus());
        conditionMap.put("munalInputStr", condition.getMunalInputStr());
        params.put("condition", conditionMap);


        ApiRequest request = new ApiRequest<Appointment[]>(url, params, Appointment[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }


}
