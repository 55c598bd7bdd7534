/*
 * Holds a receipt's print data as prepared strings: order number and times, amounts and counts,
 * store, cashier and customer details, fees and rounding, plus the product lines as
 * H5PrintProductItem and the prepaid card costs as PrepaidCard. Because the values are already
 * text, the class does no formatting or arithmetic of its own. It has getters only, so no method
 * here changes a value once the object is filled, for example by deserialization.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Print content handed over by an H5 page; the values are the texts that fill the template.
 */
public class H5PrintContent implements Serializable {

    /**
     * Java serialization matches fields by name and serialVersionUID stays 1, so renaming any
     * field, including ones like dangkou or reamindPoint, leaves it unfilled when older serialized
     * data is read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * prepaidCardCosts is the only part with numeric types: each PrepaidCard keeps balance and
     * amount as BigDecimal, so unlike the string fields they are not ready-made text.
     */
    private List<PrepaidCard> prepaidCardCosts;
    private String markNo;
    private String orderNum;
    private String datetime;
    /**
     * Amounts and counts such as allCnt are strings, so they keep whatever formatting they arrived
     * with and cannot be summed or compared without parsing.
     */
    private String allCnt;
    private String originalAmount;
    private String discountAmount;
    private String takeMoney;
    private String discount;
    private String payment;
    private String address;
    private String deliveryType;
    private String storeTel;
    private String serialNumber;
    private String cashierName;
    private String cashierNumber;
    private String warehouseName;
    private String dangkou;
    private String reservationTime;
    private String printTime;
    private String checkoutTime;
    private String peopleNum;
    private String sn;
    /**
     * fuzzyPhoneNumber and customerTel are separate fields; nothing here derives one from the
     * other, so each must be filled on its own.
     */
    private String fuzzyPhoneNumber;
    private String changeMoney;
    private String hasPayMoney;
    private String finalPayment;
    private String changeSave;
    private String customerName;
    private String customerNum;
    private String customerName2;
    private String customerTel;
    private String arrearAmount;
    private String customerRewardPoint;
    private String customerBalance;
    private String customerMoney;
    private String reamindPoint;
    private String customerAddress;
    private String articleNumber;
    private String guider;
    private String taxFee;
    private String serviceFee;
    private String surchargeAmount;
    private String saveAmount;
    private String rounding;
    private String productNutrient;
    private String couponCode;
    /**
     * printLists holds the product lines; its getter returns the list itself, so a caller's edits
     * change this object's content.
     */
    private List<H5PrintProductItem> printLists;

    public List<PrepaidCard> getPrepaidCardCosts() {
        return prepaidCardCosts;
    }

    public String getMarkNo() {
        return markNo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getAllCnt() {
        return allCnt;
    }

    public String getOriginalAmount() {
        return originalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getTakeMoney() {
        return takeMoney;
    }

    public String getDiscount() {
        return discount;
    }

    public String getPayment() {
        return payment;
    }

    public String getAddress() {
        return address;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getStoreTel() {
        return storeTel;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCashierNumber() {
        return cashierNumber;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getDangkou() {
        return dangkou;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getPrintTime() {
        return printTime;
    }

    public String getCheckoutTime() {
        return checkoutTime;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public String getSn() {
        return sn;
    }

    public String getFuzzyPhoneNumber() {
        return fuzzyPhoneNumber;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public String getHasPayMoney() {
        return hasPayMoney;
    }

    public String getFinalPayment() {
        return finalPayment;
    }

    public String getChangeSave() {
        return changeSave;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNum() {
        return customerNum;
    }

    public String getCustomerName2() {
        return customerName2;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getArrearAmount() {
        return arrearAmount;
    }

    public String getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public String getCustomerBalance() {
        return customerBalance;
    }

    public String getCustomerMoney() {
        return customerMoney;
    }

    public String getReamindPoint() {
        return reamindPoint;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public String getGuider() {
        return guider;
    }

    public String getTaxFee() {
        return taxFee;
    }

    public String getServiceFee() {
        return serviceFee;
    }

    public String getSurchargeAmount() {
        return surchargeAmount;
    }

    public String getSaveAmount() {
        return saveAmount;
    }

    public String getRounding() {
        return rounding;
    }

    public String getProductNutrient() {
        return productNutrient;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public List<H5PrintProductItem> getPrintLists() {
        return printLists;
    }

    /**
     * PrepaidCard is one entry of prepaidCardCosts: a card number with a balance and an amount;
     * like the outer class it has getters only.
     */
    public static class PrepaidCard implements Serializable {

        private static final long serialVersionUID = 1L;
        private String cardNumber;
        private BigDecimal balance;
        private BigDecimal amount;

        public String getCardNumber() {
            return cardNumber;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getAmount() {
            return amount;
        }
    }
}
