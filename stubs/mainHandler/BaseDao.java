// Stand-in for the payment-query listener of the KPay payment service (see
// hostBroadcaster.PayMethodConfig).
package mainHandler;

public abstract class BaseDao<T> {
    public abstract void payFail(String msg);

    public abstract void onResult(T result);
}
