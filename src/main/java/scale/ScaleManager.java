/*
 * Keeps one process-wide client for a remote scale service that it reaches through an intent with
 * a fixed package and action. connect stores a listener and binds. The ServiceConnection then
 * fills in the service proxy asynchronously and tells the listener. Until that happens, register
 * and stop throw RemoteException, and tareWithResult and zeroWithResult return false. disconnect
 * clears the listener and unbinds only if bind reported success, so a new connect is needed before
 * the service can be used again.
 */
package scale;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class ScaleManager {
    private Context context;
    private ScaleService service;
    private boolean bound;
    private ServiceStateListener listener;

    private static ScaleManager instance;


    private ScaleManager(Context context) {
        // Keeps the application context rather than the caller's context, so the long-lived
        // singleton does not hold a shorter-lived one.
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call. Later calls return that instance and ignore their
     * context argument.
     */
    public static ScaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleManager(context);
        }
        return instance;
    }

    public boolean bind() {
        if (context != null) {
            Log.d("ScaleManager", context.getPackageName() + " bindService...");
            Intent intent = new Intent();
            intent.setPackage("com.galvedex.peripherservice");
            intent.setAction("com.galvedex.e_scaleservice");
            // True only means the bind request was accepted. The proxy arrives later through the
            // connection, so service may still be null right after this returns.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            Log.d("ScaleManager", "bindService: hasBind= " + bound);
            return bound;
        } else {
            Log.e("ScaleManager", "bindService must be init mContext!");
            return false;
        }

    }

    /**
     * With a null listener it only logs and does not bind. The listener is stored before bind so
     * the connection callback can reach it.
     */
    public void connect(ServiceStateListener listener) {
        if (listener == null) {
            Log.e("ScaleManager", "connectService: ScaleServiceConnection is null !!!");
        } else {
            this.listener = listener;
            bind();
            Log.d("ScaleManager", "connectService: hasBind = " + bound);
        }
    }

    /**
     * Clears the listener even when nothing was bound. Unbinding and dropping the proxy happen
     * only when bind had succeeded.
     */
    public void disconnect() {
        listener = null;
        Log.i("ScaleManager", "disconnectService: hasBind= " + bound);
        if (bound) {
            context.unbindService(connection);
            bound = false;
            service = null;
        }
    }

    /**
     * The callback is passed as a Binder object, so the service can call its Stub from its own
     * process.
     */
    public void register(ScaleCallbackAdapter callback) throws RemoteException {
        if (service == null) {
            throw new RemoteException("Scale service disconnected!");
        }

        service.registerCallback(callback);
    }

    /**
     * Returns false in three cases: no connection yet, a remote failure, or the service itself
     * answering false. Callers cannot tell these apart.
     */
    public boolean tareWithResult() {
        try {
            if (service != null) {
                return service.tare();
            } else {
                Log.e("ScaleManager", "tareWithResult: Scale service disconnected!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void stop() throws RemoteException {
        if (service == null) {
            throw new RemoteException("Scale service disconnected!");
        }

        service.stop();
    }

    public boolean zeroWithResult() {
        try {
            if (service != null) {
                return service.zero();
            } else {
                Log.e("ScaleManager", "zeroWithResult: Scale service disconnected!");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shared by bind, disconnect and the callbacks, so the same object is passed to both
     * bindService and unbindService.
     */
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Gives back the service object itself when it lives in this process, and otherwise a
            // proxy that sends each call across processes.
            service = ScaleService.Stub.asInterface(binder);
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Drops the proxy when the service process goes away. bound stays true, so disconnect
            // still unbinds.
            service = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };


    public interface ServiceStateListener {
        void onDisconnected();

        void onConnected();
    }
}
