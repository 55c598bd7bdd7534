package connector;

/**
 * Connection to a device's own printer, as handed out by PrinterBase.getConnector(); the base
 * device has none and returns null.
 */
public interface PrinterConnector {
}
