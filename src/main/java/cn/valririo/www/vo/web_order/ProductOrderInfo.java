/*
 * Bundles one order with the records attached to it: its weight refund request and refund
 * requests, payment and refund logs, order lines as Item, and packages. It has only getters, so
 * each field is null unless filled by something outside this class. Each getter returns the stored
 * list itself.
 */
package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkProductOrderPackage;
import java.io.Serializable;
import java.util.List;

public class ProductOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Productorder productOrder;
    /**
     * A single request, whereas the item and log records for weight refunds come as the two lists
     * below.
     */
    private WeightRefundRequest weightRefundRequest;
    private List<ProductOrderPayInfoRefundLog> productOrderPayInfoRefundLogList;
    private List<ProductOrderWeightRefundRequestItemList> productOrderWeightRefundRequestItemList;
    private List<ProductOrderPayInfoWeightRefundLogList> productOrderPayInfoWeightRefundLogList;
    private List<ProductOrderRefundRequest> productOrderRefundRequestList;
    private List<OrderPayInfo> productOrderPayInfoList;
    /**
     * The lines are Item, so each can be cloned with its own attribute list.
     */
    private List<Item> productOrderItemList;
    private List<SdkProductOrderPackage> productOrderPackageList;

    public Productorder getProductOrder() {
        return productOrder;
    }

    public WeightRefundRequest getWeightRefundRequest() {
        return weightRefundRequest;
    }

    public List<ProductOrderPayInfoRefundLog> getProductOrderPayInfoRefundLogList() {
        return productOrderPayInfoRefundLogList;
    }

    public List<ProductOrderWeightRefundRequestItemList> getProductOrderWeightRefundRequestItemList() {
        return productOrderWeightRefundRequestItemList;
    }

    public List<ProductOrderPayInfoWeightRefundLogList> getProductOrderPayInfoWeightRefundLogList() {
        return productOrderPayInfoWeightRefundLogList;
    }

    public List<ProductOrderRefundRequest> getProductOrderRefundRequestList() {
        return productOrderRefundRequestList;
    }

    public List<OrderPayInfo> getProductOrderPayInfoList() {
        return productOrderPayInfoList;
    }

    public List<Item> getProductOrderItemList() {
        return productOrderItemList;
    }

    public List<SdkProductOrderPackage> getProductOrderPackageList() {
        return productOrderPackageList;
    }
}
