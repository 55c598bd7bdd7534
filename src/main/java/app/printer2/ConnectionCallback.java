/*
 * Receives a connection that ConnectionPool.execute has just connected.
 */
package app.printer2;

import printing.PrinterConnection;

public interface ConnectionCallback {
    boolean handle(PrinterConnection conn);
}
