package cn.garravan.valririo.checkout.vo;

/**
 * Thrown when the context asks the running calculation to stop.
 */
public class StopCalculateException extends RuntimeException {

    public StopCalculateException() {
        super("discount calculation stopped");
    }
}
