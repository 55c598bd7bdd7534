package cn.valririo.www.hardware.printer.oject;

/**
 * A print-job kind named in PrinterSetup's label-printer filter list (the job kinds a label
 * printer takes); nothing in the tree builds a job of this kind, so it holds nothing.
 */
public abstract class LabelQueuePrinter extends AbstractProductPrinter {
}
