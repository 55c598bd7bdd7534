/*
 * Holds one payment line of a ticket: the pay method's api name, display name, numeric code and
 * amount, plus order numbers, content and coupon-consumption results. The getTicketPayment factory
 * fills it from an SdkCustomerPayMethod. The is* methods classify it mostly by fixed code values,
 * by name prefixes or suffixes, or by the shared lists in RamStatic. Coupon responses stored
 * through setConsumeCoupons, setConsumeCouponV2s and setVoucherInfos feed
 * getPaymentDiscountAmount, getCashCouponPaySummary and getDiscountDetails, which total or itemise
 * them on each call. Those three lists are transient, so Java serialization drops them and they
 * must be set again after deserialising.
 */
package cn.valririo.www.vo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.adyen.AdyenOrderDO;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import hostBroadcaster.PayMethodConfig;

public class SdkTicketPayment implements Serializable, Cloneable {

    private static final long serialVersionUID = -5279648437785749973L;

    private long paymentId;
    private int id;
    //支付方式名称
    private String payMethod;
    //支付方式
    private String name;
    //支付金额
    private BigDecimal amount;
    //支付方式代码
    private Integer payMethodCode;
    //顾客赠送券总数
    private int totalCount;
    //顾客赠送券总金额
    private BigDecimal totalAmount;
    private String localOrderNo;
    private String externalOrderNo;
    private String sn;
    /**
     * Gson reads the content from either the paymentContent or the PaymentContent key and writes
     * it under paymentContent.
     */
    @SerializedName(value = "paymentContent", alternate = "PaymentContent")
    private TicketPaymentContent paymentContent;
    private BigDecimal couponFee;//微信的粉丝优惠,这个得扣除
    private AdyenOrderDO adyenOrderDO;
    /**
     * When non-empty, these voucher entries take priority over both consume-coupon lists in
     * getCashCouponPaySummary.
     */
    private transient List<VoucherInfo> voucherInfos;
    @Nullable
    private transient List<ConsumeCouponResponseDTO> consumeCoupons;
    @Nullable
    private transient List<ThirdPartyConsumeResponseInfo> consumeCouponV2s;


    //自助点餐记录，支付金额
    private BigDecimal paySellingPrice;

    /**
     * Copies the method's api name into payMethod and its display name into name, so sameType and
     * the name-based checks later match against those values; amount is stored as given and every
     * other field stays at its default.
     */
    public static SdkTicketPayment getTicketPayment(SdkCustomerPayMethod payMethod, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setAmount(amount);
        payment.setPayMethod(payMethod.getApiName());
        payment.setName(payMethod.getName());
        payment.setPayMethodCode(payMethod.getCode());
        return payment;
    }

    /**
     * Copies only name, payMethod, amount, payMethodCode and a deepCopy of paymentContent; ids,
     * order numbers, sn, couponFee, totals, adyenOrderDO and all coupon lists stay unset on the
     * copy.
     */
    public SdkTicketPayment deepCopy() {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setName(name);
        payment.setPayMethod(payMethod);
        payment.setAmount(amount);
        payment.setPayMethodCode(payMethodCode);
        if (paymentContent != null) {
            payment.setPaymentContent(paymentContent.deepCopy());
        }
        return payment;
    }

    //需不需要扣除微信手机上的粉丝优惠
    public boolean isNeedDeductWxCouponFee() {
        // Unboxes payMethodCode first, so a null code throws NullPointerException before the
        // setting is read; true only for codes 13, 14 or 17 with AppSettings.deductWxCouponFee on.
        return ((payMethodCode == 13 || payMethodCode == 14 || payMethodCode == 17) && AppSettings.deductWxCouponFee);
    }


    public boolean isCoupon() {
        // Three fixed codes are matched first, then any code present in RamStatic.payMethodsLocal;
        // a null payMethodCode throws at the first unboxing comparison, and a list entry with a
        // null code would throw on getCode().equals.
        if (payMethodCode == -5000 || payMethodCode == -5008 || payMethodCode == -5011) {
            return true;
        }
        for (SdkCustomerPayMethod valririoAccountPayMethod : RamStatic.payMethodsLocal) {
            if (valririoAccountPayMethod.getCode().equals(payMethodCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnlinePay() {
        // Returns false for a null code; otherwise true for codes 11, 12, 13 or -10004, or when
        // the name test of isGeneralOpenPay or isGeneralFacePay passes, so a payment with an
        // unlisted code can still count by its name.
        return payMethodCode != null && (payMethodCode == 11 || payMethodCode == 13 || payMethodCode == -10004 ||
                payMethodCode == 12 || isGeneralOpenPay() || isGeneralFacePay());
    }

    public boolean isOldOnlinePay() {
        // Unlike isOnlinePay, this list includes 8, 14, 15, 17, 34 and -1100 but not 12 or -10004,
        // and it ignores the name; it needs a non-null code.
        return payMethodCode == 11
                || payMethodCode == 13
                || payMethodCode == 15
                || payMethodCode == -1100
                || payMethodCode == 14
                || payMethodCode == 17
                || payMethodCode == 8
                || payMethodCode == 34;
    }

    public boolean isWxOrAliPay() {
        // Codes 11, 13, 14, 15, 34 and -1100, the same set as isOldOnlinePay without 8 and 17; a
        // null code throws on unboxing.
        return payMethodCode == 13
                || payMethodCode == 14
                || payMethodCode == 11
                || payMethodCode == 15
                || payMethodCode == -1100
                || payMethodCode == 34;
    }

    public boolean isPoint() {
        // Because equals is called on each entry's code, a null payMethodCode yields false here
        // instead of throwing.
        for (SdkCustomerPayMethod valririoAccountPayMethod : RamStatic.payMethodsThird) {
            if (valririoAccountPayMethod.getCode().equals(payMethodCode)) {
                return true;
            }
        }
        return false;
    }

    public boolean isValririoPay() {
        // Uses a longer prefix than isGeneralOpenPay, so every name accepted here is also accepted
        // there.
        return name != null && name.startsWith("pospalopenpay_aggregation.银豹付");
    }

    public boolean isGeneralOpenPay() {
        return name != null && name.startsWith("pospalopenpay");
    }

    public boolean isGeneralBlindBoxPrepayment() {
        // Needs a non-null code; unboxing a null one throws NullPointerException.
        return payMethodCode == -171;
    }

    public boolean isDebtPayment() {
        return payMethodCode != null && (payMethodCode == -600 || payMethodCode == -700 || payMethodCode == -701);
    }

    public boolean isGeneralFacePay() {
        return name != null && name.endsWith("facepay");
    }

    public boolean isMiniAppPay() {
        return name != null && name.endsWith("miniapp");
    }

    public boolean isAbcJiaxingScan() {
        // Wraps payMethodCode in a throwaway SdkCustomerPayMethod so that class's own code test is
        // reused; only the code is set, so the result depends on nothing else in this payment.
        SdkCustomerPayMethod valririoAccountPayMethod = new SdkCustomerPayMethod();
        valririoAccountPayMethod.setCode(payMethodCode);
        return valririoAccountPayMethod.isAbcJiaxingScan();
    }

    public boolean isKpay() {
        // The null guard returns false before PayMethodConfig.Companion.isKpay is reached.
        return payMethodCode != null && PayMethodConfig.Companion.isKpay(payMethodCode);
    }

    public boolean isGuoquanPayMethod() {
        // Six codes from -1670 to -1675; like the other plain code checks, it throws on a null
        // code.
        return payMethodCode == -1670
                || payMethodCode == -1672
                || payMethodCode == -1671
                || payMethodCode == -1673
                || payMethodCode == -1674
                || payMethodCode == -1675;
    }

    public boolean isAdyenPay() {
        return payMethodCode == -501 || payMethodCode == -1633;
    }

    /**
     * 是否为预售全款支付
     */
    public boolean isYuShouFullPay() {
        return payMethodCode == 65;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public TicketPaymentContent getPaymentContent() {
        return paymentContent;
    }

    public void setPaymentContent(TicketPaymentContent paymentContent) {
        this.paymentContent = paymentContent;
    }

    public List<VoucherInfo> getVoucherInfos() {
        return voucherInfos;
    }

    public void setVoucherInfos(List<VoucherInfo> voucherInfos) {
        this.voucherInfos = voucherInfos;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.paySellingPrice = paySellingPrice;
    }

    public boolean sameType(SdkCustomerPayMethod sdkCustomerPayMethod) {
        // When both codes are present, only the codes decide, even if they differ. payMethod is
        // compared with the other side's getApiName() only when either code is null. A null argument
        // throws NullPointerException.
        if (payMethodCode != null && sdkCustomerPayMethod.getCode() != null) {
            return payMethodCode.equals(sdkCustomerPayMethod.getCode());
        } else if (payMethod != null && sdkCustomerPayMethod.getApiName() != null) {
            return payMethod.equals(sdkCustomerPayMethod.getApiName());
        }
        return false;
    }

    @Nullable
    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(@Nullable List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    @Nullable
    public List<ThirdPartyConsumeResponseInfo> getConsumeCouponV2s() {
        return consumeCouponV2s;
    }

    public void setConsumeCouponV2s(@Nullable List<ThirdPartyConsumeResponseInfo> consumeCouponV2s) {
        this.consumeCouponV2s = consumeCouponV2s;
    }

    /**
     * 获取本次优惠券总优惠金额
     */
    public BigDecimal getPaymentDiscountAmount() {
        // Adds every discount amount from both lists, not just one. Example: one V1 response with
        // prepared discounts 3 and 2 plus one V2 consume info of 5 gives 10; with both lists null
        // or empty the result is 0. A null inner list or a null discount amount throws
        // NullPointerException.
        BigDecimal discountAmount = BigDecimal.ZERO;
        if (ListUtil.isNotEmpty(consumeCoupons)) {
            for (ConsumeCouponResponseDTO consumeCouponResponseDTO : consumeCoupons) {
                List<PrepareCouponResponseDTO> prepareCouponResponseDTOs = consumeCouponResponseDTO.getPrepareCouponResponseDTOs();
                for (PrepareCouponResponseDTO prepareCouponResponseDTO : prepareCouponResponseDTOs) {
                    discountAmount = discountAmount.add(prepareCouponResponseDTO.getDiscountAmount());
                }
            }
        }

        if (ListUtil.isNotEmpty(consumeCouponV2s)) {
            for (ThirdPartyConsumeResponseInfo thirdPartyConsumeResponseInfo : consumeCouponV2s) {
                List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo = thirdPartyConsumeResponseInfo.getConsumeInfo();
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo thirdPartyCommonCouponV2ConsumeResponseInfo : consumeInfo) {
                    discountAmount = discountAmount.add(thirdPartyCommonCouponV2ConsumeResponseInfo.getDiscountAmount());
                }
            }
        }
        return discountAmount;
    }

    @Nullable
    public CashCouponPaySummary getCashCouponPaySummary() {
        // Stays null when none of the three sources has entries, so callers must handle a null
        // summary.
        CashCouponPaySummary cashCouponPaySummary = null;
        // Only the first non-empty source is used, in the order voucherInfos, consumeCoupons,
        // consumeCouponV2s; later sources are ignored even if they also hold entries.
        if (ListUtil.isNotEmpty(voucherInfos)) {
            List<TicketCashCouponPayItem> cashCouponPayItems = new ArrayList<>();
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal overFlowAmount = BigDecimal.ZERO;
            BigDecimal couponUseAmount = BigDecimal.ZERO;
            for (VoucherInfo voucherInfo : voucherInfos) {
                // Per voucher, amount feeds the total, the unused cash-coupon amount feeds the
                // overflow and the used amount feeds the coupon-use figure, with one pay item
                // added each.
                totalAmount = totalAmount.add(voucherInfo.getAmount());
                overFlowAmount = overFlowAmount.add(voucherInfo.getCashCouponUnUseTotalAmount());
                couponUseAmount = couponUseAmount.add(voucherInfo.getCashCouponUseTotalAmount());
                cashCouponPayItems.add(voucherInfo.getTicketCashCouponPayItem());
            }
            cashCouponPaySummary = new CashCouponPaySummary(totalAmount, overFlowAmount, couponUseAmount, cashCouponPayItems);
        } else if (ListUtil.isNotEmpty(consumeCoupons)) {
            //兼容旧券码
            /** 汇总 */
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal overFlowAmount = BigDecimal.ZERO;
            BigDecimal couponUseAmount = BigDecimal.ZERO;
            List<TicketCashCouponPayItem> ticketCashCouponPayItems = new ArrayList<>(4);

            /** 单条 */
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                for (PrepareCouponResponseDTO prepareCouponResponseDTO : consumeCoupon.getPrepareCouponResponseDTOs()) {
                    // Each prepared coupon becomes exactly one item, and its total, overflow and
                    // deal value are added once to the matching sums, so items and sums stay in
                    // step.
                    TicketCashCouponPayItem cashCouponPayItem = new TicketCashCouponPayItem(
                            prepareCouponResponseDTO.getTotalAmount(),
                            prepareCouponResponseDTO.getOverFlowAmount(),
                            prepareCouponResponseDTO.getDealValue(),
                            prepareCouponResponseDTO.getCouponGroupName(),
                            prepareCouponResponseDTO.getCouponName(),
                            prepareCouponResponseDTO.getCouponCode(),
                            prepareCouponResponseDTO.getActualBuyPrice()
                    );

                    ticketCashCouponPayItems.add(cashCouponPayItem);

                    totalAmount = totalAmount.add(prepareCouponResponseDTO.getTotalAmount());
                    overFlowAmount = overFlowAmount.add(prepareCouponResponseDTO.getOverFlowAmount());
                    couponUseAmount = couponUseAmount.add(prepareCouponResponseDTO.getDealValue());
                }
            }
            cashCouponPaySummary = new CashCouponPaySummary(totalAmount, overFlowAmount, couponUseAmount, ticketCashCouponPayItems);
        } else if (ListUtil.isNotEmpty(consumeCouponV2s)) {
            //v2新反馈码
            /** 汇总 */
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal overFlowAmount = BigDecimal.ZERO;
            BigDecimal couponUseAmount = BigDecimal.ZERO;
            List<TicketCashCouponPayItem> ticketCashCouponPayItems = new ArrayList<>(4);


            for (ThirdPartyConsumeResponseInfo consumeCoupon : consumeCouponV2s) {
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo thirdPartyCommonCouponV2ConsumeResponseInfo : consumeCoupon.getConsumeInfo()) {
                    // One item is added per actual consume code, but the sums below add this
                    // info's amounts only once. Example: couponCanUseAmount 20 with three consume
                    // codes gives three items of 20 each and adds 20 to totalAmount.
                    ticketCashCouponPayItems.addAll(getTicketCashCouponPayItems(consumeCoupon, thirdPartyCommonCouponV2ConsumeResponseInfo));
                    totalAmount = totalAmount.add(thirdPartyCommonCouponV2ConsumeResponseInfo.getCouponCanUseAmount());
                    overFlowAmount = overFlowAmount.add(thirdPartyCommonCouponV2ConsumeResponseInfo.getOverflowAmount());
                    couponUseAmount = couponUseAmount.add(thirdPartyCommonCouponV2ConsumeResponseInfo.getCouponUseAmount());
                }
            }
            cashCouponPaySummary = new CashCouponPaySummary(totalAmount, overFlowAmount, couponUseAmount, ticketCashCouponPayItems);
        }

        return cashCouponPaySummary;
    }

    /**
     * The group name comes from the outer response and every other value from the consume info,
     * repeated for each code; an empty code list returns an empty list and a null one throws
     * NullPointerException.
     */
    private static @NonNull List<TicketCashCouponPayItem> getTicketCashCouponPayItems(ThirdPartyConsumeResponseInfo consumeCoupon, ThirdPartyCommonCouponV2ConsumeResponseInfo thirdPartyCommonCouponV2ConsumeResponseInfo) {
        List<String> actualConsumeCodeList = thirdPartyCommonCouponV2ConsumeResponseInfo.getActualConsumeCodeList();
        List<TicketCashCouponPayItem> list = new ArrayList<>(actualConsumeCodeList.size());

        for (String actualConsumeCode : actualConsumeCodeList) {
            TicketCashCouponPayItem cashCouponPayItem = new TicketCashCouponPayItem(
                    thirdPartyCommonCouponV2ConsumeResponseInfo.getCouponCanUseAmount(),
                    thirdPartyCommonCouponV2ConsumeResponseInfo.getOverflowAmount(),
                    thirdPartyCommonCouponV2ConsumeResponseInfo.getCouponUseAmount(),
                    consumeCoupon.getCouponGroupName(),
                    thirdPartyCommonCouponV2ConsumeResponseInfo.getCouponName(),
                    actualConsumeCode,
                    thirdPartyCommonCouponV2ConsumeResponseInfo.getBookAmount());
            list.add(cashCouponPayItem);
        }

        return list;
    }

    @Nullable
    public List<SdkDiscountDetail> getDiscountDetails() {
        // Returns null only when both lists are null; a non-null but empty list gives an empty
        // result.
        List<SdkDiscountDetail> discountDetails = null;
        if (consumeCoupons != null) {
            discountDetails = new ArrayList<>(4);
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                List<PrepareCouponResponseDTO> prepareCoupons = consumeCoupon.getPrepareCouponResponseDTOs();
                for (PrepareCouponResponseDTO couponResponseDTO : prepareCoupons) {
                    SdkDiscountDetail sdkDiscountDetail = new SdkDiscountDetail();
                    sdkDiscountDetail.setType(couponResponseDTO.getType());
                    sdkDiscountDetail.setDiscountType(couponResponseDTO.getDiscountType());
                    sdkDiscountDetail.setDiscountAmount(couponResponseDTO.getDiscountAmount());
                    sdkDiscountDetail.setDiscountInfo(couponResponseDTO.getDiscountInfo());
                    discountDetails.add(sdkDiscountDetail);
                }
            }
        }

        if (consumeCouponV2s != null) {
            // A non-null consumeCouponV2s starts a new list, so when both lists are set the
            // returned details come from the V2 responses only.
            discountDetails = new ArrayList<>(4);
            for (ThirdPartyConsumeResponseInfo consumeCoupon : consumeCouponV2s) {
                List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo = consumeCoupon.getConsumeInfo();
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo thirdPartyCommonCouponV2ConsumeResponseInfo : consumeInfo) {
                    SdkDiscountDetail sdkDiscountDetail = new SdkDiscountDetail();
                    // Both type and discountType take the product discount type, and discountInfo
                    // holds the whole consume info serialised to JSON by JsonUtil's Gson.
                    sdkDiscountDetail.setType(thirdPartyCommonCouponV2ConsumeResponseInfo.getProductDiscountType());
                    sdkDiscountDetail.setDiscountType(thirdPartyCommonCouponV2ConsumeResponseInfo.getProductDiscountType());
                    sdkDiscountDetail.setDiscountAmount(thirdPartyCommonCouponV2ConsumeResponseInfo.getDiscountAmount());
                    sdkDiscountDetail.setDiscountInfo(JsonUtil.getGson().toJson(thirdPartyCommonCouponV2ConsumeResponseInfo));
                    discountDetails.add(sdkDiscountDetail);
                }
            }
        }


        return discountDetails;
    }

    @Override
    public boolean equals(Object obj) {
        // Two payments are equal when the other's non-null code matches this code, or else when
        // the other's non-null name matches this name; amount and all other fields are ignored.
        // Example: codes 13 and 13 with amounts 5 and 8 are equal, and codes 13 and 14 with the
        // same name are also equal.
        if (obj instanceof SdkTicketPayment) {
            SdkTicketPayment payment = (SdkTicketPayment) obj;
            if ((payment.payMethodCode != null && payment.payMethodCode.equals(this.payMethodCode))) {
                return true;
            }
            if (payment.name != null && payment.name.equals(this.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares paymentContent, adyenOrderDO and the coupon
        // lists with this payment; deepCopy gives an independent paymentContent instead.
        return super.clone();
    }


    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public AdyenOrderDO getAdyenOrderDO() {
        return adyenOrderDO;
    }

    public void setAdyenOrderDO(AdyenOrderDO adyenOrderDO) {
        this.adyenOrderDO = adyenOrderDO;
    }

    @Override
    public String toString() {
        return "SdkTicketPayment [payMethod=" + payMethod + ", amount=" + amount + ", payMethodCode=" + payMethodCode + "]";
    }

}
