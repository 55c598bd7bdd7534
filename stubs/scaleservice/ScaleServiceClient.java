// Stand-in for the scale service vendor SDK's client (scaleservice.ScaleServiceClient), whose
// service app is not installed here: the service never binds, so the client never connects and
// weighing calls fail.
package scaleservice;

import android.content.Context;
import android.os.RemoteException;

public class ScaleServiceClient {
    private static ScaleServiceClient instance;

    public interface ConnectionListener {
        void onConnected();

        void onDisconnected();
    }

    public static synchronized ScaleServiceClient getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleServiceClient();
        }
        return instance;
    }

    /** The service cannot be bound, so the listener only hears that there is no connection. */
    public void connect(ConnectionListener listener) {
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    public void disconnect() {
    }

    public boolean isConnected() {
        return false;
    }

    public boolean isWorking() {
        return false;
    }

    public void startWeighing() throws RemoteException {
        throw new RemoteException("scale service not available");
    }

    public void registerCallback(ScaleServiceCallback callback) throws RemoteException {
        throw new RemoteException("scale service not available");
    }
}
