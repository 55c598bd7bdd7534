/*
 * A distinct type for refund payments that adds nothing to the inherited third-party payment
 * fields.
 */
package cn.valririo.www.hardware.payment_equipment;

public class RefundPaymentInfo extends ThirdPayBaseInfo {
}
