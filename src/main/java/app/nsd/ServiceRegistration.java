/*
 * Advertises a service on the local network through Android NSD under a fixed name and type.
 * register builds the service info with the given port and registers it with a new listener.
 * unregister passes that kept listener back, so it only has an effect after register. Listener
 * callbacks and exceptions from either call are only logged.
 */
package app.nsd;

import app.lan.LanLog;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

public class ServiceRegistration {
    private final NsdManager nsdManager;
    private final String serviceName;
    private final String serviceType;
    private NsdManager.RegistrationListener registrationListener;

    public ServiceRegistration(Context context, String serviceName, String serviceType) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceName = serviceName;
        this.serviceType = serviceType;
    }

    public void register(int port){
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        serviceInfo.setServiceName(serviceName);
        serviceInfo.setServiceType(serviceType);
        serviceInfo.setPort(port);

        // Each call builds a new listener and replaces the kept one, so after two registers
        // unregister removes only the latest registration.
        registrationListener = new NsdManager.RegistrationListener() {
            @Override
            public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                LanLog.error("NSD reg fail " + errorCode);
            }
            @Override
            public void onServiceRegistered(NsdServiceInfo serviceInfo) {
                LanLog.debug("NSD registered " + serviceInfo.getServiceName());
            }

            @Override
            public void onServiceUnregistered(NsdServiceInfo serviceInfo) {
                LanLog.debug("NSD unregistered");
            }

            @Override
            public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
                LanLog.error("NSD unreg fail " + errorCode);
            }    
        };
        try {
            // The port is whatever the caller passes, and runtime errors such as an invalid port
            // or a reused listener are logged instead of thrown.
            nsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener);
        } catch (Exception ex) {
            LanLog.error("NSD register ex " + ex.getMessage());
        }
    }
    
    public void unregister(){
        try {
            // Skipped when register has never run.
            if (registrationListener != null){
                nsdManager.unregisterService(registrationListener);
            }          
        } catch (Exception ex) {
            LanLog.error("NSD unregister ex " + ex.getMessage());
        }
    }
}
