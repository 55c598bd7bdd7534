/*
 * An empty final class with no declared fields or methods.
 */
package cn.valririo.www.hardware.printer.oject;

public final class PrinterPlaceholder {
}
