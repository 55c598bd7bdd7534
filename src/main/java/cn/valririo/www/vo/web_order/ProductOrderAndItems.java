/*
 * Wraps a Productorder with its order lines, pickup code, refund, allocation, delivery-downgrade,
 * package and take-away data, and reports pay info and total net of refunds. clone deep-copies the
 * item list, and equals treats two orders as the same if either their id or their order number
 * matches. When productOrderPayInfoRefundLogList is non-empty, getOrderPayinfos and getTotalAmount
 * subtract the logged refunds, working on objects returned by SerializeUtil.deepCopy rather than
 * on the parent's own objects. The remaining members are accessors plus two completion checks on
 * inherited state fields.
 */
package cn.valririo.www.vo.web_order;

import androidx.annotation.NonNull;

import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.SerializeUtil;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.ProductorderAllocationTask;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

public class ProductOrderAndItems extends Productorder {

    private static final long serialVersionUID = -6616196384959246617L;


    private String greetings;

    /**
     * 订单明细
     */
    @SerializedName(alternate = {"productorderitems", "items"}, value = "orderItems")
    private List<Item> orderItems;

    /**
     * 取餐码
     */
    private String markNo;


    private SyncProductOrderRefundRequest productOrderRefundRequest;

    private ProductorderAllocationTask allocationTask;

    private WeightRefundRequest weightRefundRequest;

    private SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory;

    /**
     * 套餐信息
     */
    private List<SdkProductOrderPackage> orderPackages;

    private ProductOrderTakeAwayInfo takeAwayInfo;

    /**
     * 订单单品退款申请表
     */
    private List<ProductOrderRefundRequest> productOrderRefundRequestList;

    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;

    /**
     * When this list is non-empty, getOrderPayinfos and getTotalAmount return refund-adjusted
     * values instead of the parent's.
     */
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;

    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;

    private List<ProductorderExtraFee> extraFees;

    /**
     * Public and mutable directly, defaulting to false until a caller sets it.
     */
    public boolean isVerificationOrder = false;


    /**
     * Starts at zero for a newly built object; only the setter changes it.
     */
    private int orderRemindCount = 0;


    private BigDecimal totalQuantity;

    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        // super.clone is shallow, so the copy would share the item list; the block below replaces
        // it with a list of cloned items. A null or empty list is left as the shared reference,
        // and the other lists (packages, refund lists, extra fees) stay shared between copy and
        // original.
        ProductOrderAndItems newProductOrderAndItems = (ProductOrderAndItems) super.clone();
        if (ListUtil.isNotEmpty(newProductOrderAndItems.orderItems)) {
            List<Item> newOrderItems = new ArrayList<>(newProductOrderAndItems.orderItems.size());
            for (Item orderItem : newProductOrderAndItems.orderItems) {
                newOrderItems.add(orderItem.clone());
            }
            newProductOrderAndItems.orderItems = newOrderItems;
        }
        return newProductOrderAndItems;
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (this == obj)
            return true;
        if (!(obj instanceof ProductOrderAndItems))
            return false;

        // The cast only needs Productorder because just getId and getOrderNo are compared.
        Productorder productOrderAndItems = (Productorder) obj;
        // Matching on either key means an order with the same id but a different order number, or
        // the reverse, still counts as equal.
        return getId().equals(productOrderAndItems.getId()) || getOrderNo().equals(productOrderAndItems.getOrderNo());
    }


    public List<ProductorderExtraFee> getExtraFees() {
        return extraFees;
    }

    public void setExtraFees(List<ProductorderExtraFee> extraFees) {
        this.extraFees = extraFees;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public void setProductOrderPayInfoWeightRefundLogList(List<ProductOrderPayInfoWeightRefundLogList>
                                                                  productOrderPayInfoWeightRefundLogList) {
        this.productOrderPayInfoWeightRefundLogList = productOrderPayInfoWeightRefundLogList;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public void setProductOrderWeightRefundRequestItemList(List<ProductOrderWeightRefundRequestItemList>
                                                                   productOrderWeightRefundRequestItemList) {
        this.productOrderWeightRefundRequestItemList = productOrderWeightRefundRequestItemList;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public void setProductOrderPayInfoRefundLogList(List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList) {
        this.productOrderPayInfoRefundLogList = productOrderPayInfoRefundLogList;
    }

    @Override
    public List<OrderPayInfo> getOrderPayinfos() {
        // Without refund logs the parent's list is returned as is (see the final return).
        if (ListUtil.isNotEmpty(productOrderPayInfoRefundLogList)) {
            List<OrderPayInfo> copiedOrderPayInfos = new ArrayList<>();
            // Each pay info is copied first, so the amount edits below land only on the copies.
            List<OrderPayInfo> orderPayInfos = super.getOrderPayinfos();
            for (OrderPayInfo orderPayInfo : orderPayInfos) {
                copiedOrderPayInfos.add(SerializeUtil.deepCopy(orderPayInfo));
            }
            // For every pay info, each refund log with the same pay method code is applied in list
            // order. compareTo ignores scale, so 10.0 and 10.00 count as a full refund. Example: a
            // 30.00 payment with logs of 10.00 then 20.00 first drops to 20.00, then equals the
            // second log and is removed.
            for (int i = 0; i < copiedOrderPayInfos.size(); i++) {
                OrderPayInfo orderPayInfo = copiedOrderPayInfos.get(i);
                for (ProductOrderPayInfoRefundLog productOrderPayInfoRefundLog : productOrderPayInfoRefundLogList) {
                    if (orderPayInfo.getPayMethodCode() == productOrderPayInfoRefundLog.getPayMethodCode()) {
                        if (orderPayInfo.getPayAmount().compareTo(productOrderPayInfoRefundLog.getRefundAmount()) == 0) {
                            // Fully refunded: drop it and revisit the element that moved into this index
                            copiedOrderPayInfos.remove(i);
                            i--;
                            // Stops applying further logs, since the entry they were meant for has
                            // just been removed.
                            break;
                        } else {
                            // A partial match lowers the amount, so a later log for the same
                            // method is compared against the reduced value.
                            orderPayInfo.setPayAmount(orderPayInfo.getPayAmount().subtract(productOrderPayInfoRefundLog.getRefundAmount()));
                        }
                    }
                }
            }
            return copiedOrderPayInfos;
        }
        return super.getOrderPayinfos();
    }

    @Override
    public BigDecimal getTotalAmount() {
        // Logs the parent total on every call, whether or not any refund has been logged.
        Logger2.info("super.getTotalAmount():" + super.getTotalAmount());
        if (ListUtil.isNotEmpty(productOrderPayInfoRefundLogList)) {
            BigDecimal copyAmount = SerializeUtil.deepCopy(super.getTotalAmount());
            // Subtracts every logged refund regardless of pay method. Example: total 50.00 with
            // logs 10.00 and 5.00 returns 35.00.
            for (ProductOrderPayInfoRefundLog productOrderPayInfoRefundLog : productOrderPayInfoRefundLogList) {
                copyAmount = copyAmount.subtract(productOrderPayInfoRefundLog.getRefundAmount());
            }
            return copyAmount;
        }
        return super.getTotalAmount();
    }

    public BigDecimal getTotalQuantity() {
        return totalQuantity;
    }

    public void setTotalQuantity(BigDecimal totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public String getGreetings() {
        return greetings;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this order.
     */
    public List<Item> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<Item> orderItems) {
        this.orderItems = orderItems;
    }

    public String getMarkNo() {
        return markNo;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    /**
     * @return 订单是否完成
     */
    public boolean isOrderComplete() {
        // Checks for null first so an unset state yields false instead of failing on unboxing;
        // only state 4 counts as complete.
        return getState() != null && getState() == 4;
    }

    /**
     * @return 核销订单是否完成
     */
    public boolean isVerificationComplete() {
        // Reads the inherited kdsState field; only the values 15 and 16 count as complete.
        return kdsState == 15 || kdsState == 16;
    }


    public SyncProductOrderRefundRequest getProductOrderRefundRequest() {
        return productOrderRefundRequest;
    }

    public void setProductOrderRefundRequest(SyncProductOrderRefundRequest productOrderRefundRequest) {
        this.productOrderRefundRequest = productOrderRefundRequest;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public void setWeightRefundRequest(WeightRefundRequest weightRefundRequest) {
        this.weightRefundRequest = weightRefundRequest;
    }

    public ProductorderAllocationTask getAllocationTask() {
        return allocationTask;
    }

    public void setAllocationTask(ProductorderAllocationTask allocationTask) {
        this.allocationTask = allocationTask;
    }

    public SdkOrderDeliveryDowngradeHistory getDeliveryDowngradeHistory() {
        return deliveryDowngradeHistory;
    }

    public void setDeliveryDowngradeHistory(SdkOrderDeliveryDowngradeHistory deliveryDowngradeHistory) {
        this.deliveryDowngradeHistory = deliveryDowngradeHistory;
    }

    public List<SdkProductOrderPackage> getOrderPackages() {
        return orderPackages;
    }

    public void setOrderPackages(List<SdkProductOrderPackage> orderPackages) {
        this.orderPackages = orderPackages;
    }

    public ProductOrderTakeAwayInfo getTakeAwayInfo() {
        return takeAwayInfo;
    }

    public void setTakeAwayInfo(ProductOrderTakeAwayInfo takeAwayInfo) {
        this.takeAwayInfo = takeAwayInfo;
    }

    /**
     * Returns the stored list of single-item refund requests as set, with no copying.
     */
    public List<ProductOrderRefundRequest> getProductOrderRefundRequestList() {
        return productOrderRefundRequestList;
    }

    public void setProductOrderRefundRequestList(List<ProductOrderRefundRequest> productOrderRefundRequestList) {
        this.productOrderRefundRequestList = productOrderRefundRequestList;
    }

    /**
     * Returns the reminder count as set, zero unless setOrderRemindCount has been called.
     */
    public int getOrderRemindCount() {
        return orderRemindCount;
    }

    public void setOrderRemindCount(int orderRemindCount) {
        this.orderRemindCount = orderRemindCount;
    }

    @Override
    public String toString() {
        // Prints only the order number, order source and delivery type, leaving out items and
        // refund data.
        return "ProductOrderAndItems{" +
                "orderNo=" + getOrderNo() +
                ", orderSource=" + getOrderSource() +
                ", deliveryType=" + getDeliveryType() +
                '}';
    }
}
