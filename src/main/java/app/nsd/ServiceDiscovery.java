/*
 * Finds network services of one type with Android NSD and reports each resolved host address and
 * port through ServiceCallback. startDiscovery registers a discovery listener. Every found service
 * whose type matches is resolved, and every successful resolve calls the callback, so several
 * services can produce several calls. Failures in starting, resolving or stopping are mostly
 * logged rather than thrown. stopDiscovery uses the listener kept by the last startDiscovery, so
 * the two are meant to be called in start-then-stop order.
 */
package app.nsd;

import app.lan.LanLog;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

public class ServiceDiscovery {
    private final NsdManager nsdManager;
    private final String serviceType;
    private final ServiceCallback callback;
    private NsdManager.DiscoveryListener discoveryListener;
    /**
     * Overwritten on each resolve, so it holds only the most recent resolve listener.
     */
    private NsdManager.ResolveListener resolveListener;

    private boolean serviceFound = false;

    public interface ServiceCallback {
        void onServiceResolved2(String serviceAddress, int port);
    }

    public ServiceDiscovery(Context context, String serviceType, ServiceCallback callback) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        this.serviceType = serviceType;
        this.callback = callback;
    }

    private void resolveService(NsdServiceInfo serviceInfo) {
        // A fresh listener is built for every resolve, since NsdManager refuses a listener that is
        // still in use.
        resolveListener = new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                LanLog.error("NSD resolve fail " + errorCode);
            }

            @Override
            public void onServiceResolved(NsdServiceInfo serviceInfo) {
                // Any exception from reading the host, such as a missing host address, or from the
                // callback itself is caught and logged, so it never leaves the NSD callback.
                try {
                    String hostname = serviceInfo.getHost().getHostAddress();
                    int port = serviceInfo.getPort();
                    LanLog.debug("NSD resolved " + hostname + ":" + port);
                    if (callback != null) {
                        callback.onServiceResolved2(hostname, port);
                    }          
                } catch (Exception ex) {
                    LanLog.error("NSD resolved ex " + ex.getMessage());
                }
            }
        };
        try {
            // Errors raised while submitting the resolve request are logged instead of propagating
            // to the discovery listener.
            nsdManager.resolveService(serviceInfo, resolveListener);
        } catch (Exception ex) {
            LanLog.error("NSD resolve ex " + ex.getMessage());
        }
    }

    public void startDiscovery() {
        discoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onDiscoveryStarted(String serviceType) {
                LanLog.debug("NSD discovery started");
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // The reported service type must equal the requested string exactly, and services
                // of any other type are ignored.
                if (serviceType.equals(serviceInfo.getServiceType())) {
                    serviceFound = true;
                    LanLog.debug("NSD found " + serviceInfo.getServiceName());
                    resolveService(serviceInfo);
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                LanLog.warn("NSD lost " + serviceInfo.getServiceName());
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                LanLog.debug("NSD discovery stopped");
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                LanLog.error("NSD start fail " + errorCode);
                try {
                    // After a failed start this same listener is stopped, and an
                    // IllegalArgumentException, thrown when NsdManager does not hold the listener,
                    // is logged.
                    nsdManager.stopServiceDiscovery(this);
                } catch (IllegalArgumentException ex) {
                    LanLog.error("NSD stop ex " + ex.getMessage());
                }
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                LanLog.error("NSD stop fail " + errorCode);
                nsdManager.stopServiceDiscovery(this);
            }
        };
        try {
            // Runtime errors such as a listener already in use are logged, and discoveryListener
            // still points to the new listener.
            nsdManager.discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        } catch (Exception ex) {
            LanLog.error("NSD discover ex " + ex.getMessage());
        }
    }

    public void stopDiscovery() {
        try {
            // Does nothing if startDiscovery has never run.
            if (discoveryListener != null){
                nsdManager.stopServiceDiscovery(discoveryListener);
            }
        } catch (Exception ex) {
            LanLog.error("NSD stop ex " + ex.getMessage());
        }
    }
}
