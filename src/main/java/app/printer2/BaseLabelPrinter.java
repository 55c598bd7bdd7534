package app.printer2;

/**
 * A label printer reached over the network at the address its settings hold; written from its
 * subclasses, the price label printers.
 */
public abstract class BaseLabelPrinter extends NetworkPrinter {

    public BaseLabelPrinter(long index) {
        super((int) index);
    }

    /** Adds the print-job kinds this printer takes by default; none unless a subclass adds them. */
    public void queueDefaultJob() {
    }
}
