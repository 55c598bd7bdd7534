// Stand-in for the response callback of the KPay payment service (see PayMethodConfig).
package hostBroadcaster;

public interface EvvoVelSearchProductItem<T> {
    void onResponse(T response);

    void onFailure(T response);
}
