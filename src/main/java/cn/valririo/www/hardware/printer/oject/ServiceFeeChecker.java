package cn.valririo.www.hardware.printer.oject;

/**
 * A print-job kind named in PrinterSetup's receipt-printer filter list (the job kinds a receipt
 * printer takes); nothing in the tree builds a job of this kind, so it holds nothing.
 */
public abstract class ServiceFeeChecker extends BaseTicketJob {
}
