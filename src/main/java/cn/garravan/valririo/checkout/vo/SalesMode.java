/*
 * Two selling modes, retail and wholesale, as plain enum constants.
 */
package cn.garravan.valririo.checkout.vo;

public enum SalesMode {
    retail,
    wholesale
}
