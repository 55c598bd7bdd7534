/*
 * Bundles a type code with customer, payment, grouped-product, total and QR-code data, plus two
 * spare strings. An instance can be built empty or with only a type, and every other value arrives
 * through a setter or a direct write to its public field. Several fields have a getter but no
 * setter, or a setter but no getter.
 */
package cn.valririo.www.otto;

import cn.valririo.www.otto.data.CDCustomer;
import cn.valririo.www.otto.data.CDGroupProduct;
import cn.valririo.www.otto.data.CDPaymentData;
import cn.valririo.www.otto.data.CDQrCodeData;
import java.math.BigDecimal;
import java.util.List;

public class ClientDisplayEvent {
    public int type;
    public CDCustomer cdCustomer;
    /**
     * paymentData and payData are separate fields of the same type. setPayData never changes what
     * getPaymentData returns, and paymentData itself can only be written through the public field.
     */
    public CDPaymentData paymentData;
    /**
     * cdGroupProducts and totalAmount have getters but no setters, so senders must assign the
     * public fields directly. The list is held by reference.
     */
    public List<CDGroupProduct> cdGroupProducts;
    public BigDecimal totalAmount;
    public CDQrCodeData cdQrCodeData;
    public CDPaymentData payData;
    public String reverse1;
    public String reverse2;

    /**
     * Leaves type at 0 and every reference field null.
     */
    public ClientDisplayEvent() {
    }

    public ClientDisplayEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public CDCustomer getCDCustomer() {
        return cdCustomer;
    }

    public void setCDCustomer(CDCustomer cdCustomer) {
        this.cdCustomer = cdCustomer;
    }

    public CDPaymentData getPaymentData() {
        return paymentData;
    }

    public List<CDGroupProduct> getCdGroupProducts() {
        return cdGroupProducts;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public CDQrCodeData getCDQrCodeData() {
        return cdQrCodeData;
    }

    public void setCDQrCodeData(CDQrCodeData cdQrCodeData) {
        this.cdQrCodeData = cdQrCodeData;
    }

    public void setPayData(CDPaymentData payData) {
        this.payData = payData;
    }

    /**
     * reverse1 and reverse2 can be set but have no getters, so readers take them from the public
     * fields.
     */
    public void setReverse1(String reverse1) {
        this.reverse1 = reverse1;
    }

    public void setReverse2(String reverse2) {
        this.reverse2 = reverse2;
    }
}
