/*
 * Two kinds of transaction, a sale or a refund, as enum constants.
 */
package cn.garravan.valririo.checkout.vo;

public enum SalesType {
    SALE,
    REFUND
}
