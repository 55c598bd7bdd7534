/*
 * Keeps one serial printer instance whose port is read from the app settings; getInstance creates
 * it lazily and closePrinter drops it.
 */
package printer3;

import log.Logger2;
import app.printer2.BasePrinter;
import printer2.SerialPrinter;
import settings.AppSettings;

public class InnerPrinter extends SerialPrinter {

    private static InnerPrinter printer = null;

    private InnerPrinter() {
        serialPath = AppSettings.getSerialPrinterPort();
        Logger2.info("InnerPrinter serialPath = " + serialPath);
    }

    public static final InnerPrinter getInstance() {
        Logger2.info("InnerPrinter getInstance = " + printer);
        if (printer == null) {
            printer = new InnerPrinter();
        }
        return printer;
    }

    /** This printer when a device answers on its port, else null. */
    public InnerPrinter getPrinter() {
        return getDeviceName() != null ? this : null;
    }

    @Override
    public void closePrinter() {
        Logger2.info("InnerPrinter closePrinter");
        super.closePrinter();
        // Clearing the shared instance makes the next getInstance build a new printer, which reads
        // the serial port from the settings again.
        printer = null;
    }
}
