package scale.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Process-wide singleton that binds to the platform service package.
 */
public class ServiceConnector {

    private static ServiceConnector instance = new ServiceConnector();

    public static ServiceConnector getInstance() {
        return instance;
    }

    /**
     * Only the most recent bind callback receives events, because each bind replaces the listener.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("ADK", "SmartService onServiceConnected: IBinder ==" + iBinder);
            // Passed on even when null, so every callback must check it.
            ServiceManager _mSmartService = ServiceManager.ServiceManagerStub.asInterface(iBinder);
            Log.i("ADK", "SmartService onServiceConnected: IServiceManager=" + _mSmartService);
            if (listener != null) {
                listener.onConnected(_mSmartService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    private Context context;
    private ServiceCallback listener;

    public void bind(Context context, ServiceCallback listener) {
        if (this.context != null) {
            this.context.unbindService(connection);
        }
        this.context = context.getApplicationContext();
        this.listener = listener;

        Intent service = new Intent();
        // An explicit package with no action or component is all that identifies the target
        // service.
        service.setPackage("com.histonepos.psdk");
        // The connection object is shared, and the return value is only logged.
        boolean ret = this.context.bindService(service, connection, Context.BIND_AUTO_CREATE);
        Log.i("ADK", "SmartService register: bindService bret =" + ret);
    }
}
