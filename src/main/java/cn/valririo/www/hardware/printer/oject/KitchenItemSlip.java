package cn.valririo.www.hardware.printer.oject;

/**
 * The per-item kitchen slip kind that AbstractEscPrinter lets a kitchen printer take, by the printer's
 * print type; nothing in the tree builds a job of this kind, so it holds nothing.
 */
public abstract class KitchenItemSlip extends BaseTicketJob {
}
