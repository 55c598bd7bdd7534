package printing;

import app.printer2.BasePrinter;

/**
 * The printer kind PrinterSetup gives only the AsyncTaskRunner label jobs; nothing in the tree
 * builds a printer of this kind, so it holds nothing.
 */
public abstract class AuxiliaryPrinter extends BasePrinter {
}
