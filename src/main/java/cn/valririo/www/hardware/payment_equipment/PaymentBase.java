/*
 * An empty abstract base type with no fields or methods of its own.
 */
package cn.valririo.www.hardware.payment_equipment;

public abstract class PaymentBase {
}
