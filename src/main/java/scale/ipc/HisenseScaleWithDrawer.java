package scale.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.squareup.otto.Subscribe;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.OpenDrawerEvent;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import config.AppSettings;
import log.Logger2;

import java.math.BigDecimal;

/**
 * Same scale setup as HisenseScale, with a 9600 port string, ScaleType 4 and an event-bus handler
 * that opens the cash drawer.
 */
public class HisenseScaleWithDrawer extends BaseScaleDriver {
    private ScaleService scaleService = null;
    private ScaleEventListener scaleListener = null;
    private boolean busRegistered;

    private ScaleService getScaleService() {
        try {
            return ScaleService.ScaleServiceStub.asInterface(ServiceHolder.serviceManager.getService(9));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean isAvailable() {
        if (isConnected()) {
            try {
                int ret = scaleService.clearWeight();
                if (ret == 0) {
                    Logger2.debug("clearWeight----> success");
                } else {
                    Logger2.debug("clearWeight----> fail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void closePort() {
        // The flag keeps unregister from running when the bus was never joined.
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (isConnected()) {
            try {
                scaleService.exitTareWeight();
                int ret = scaleService.setTareWeight();
                if (ret == 0) {
                    Logger2.debug("SetTareWeight----> success");
                } else {
                    Logger2.debug("SetTareWeight----> fail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void openPort() {
        Logger2.debug("XXX", "NewHisenseScale startScale");
        Context context = ManagerApp.getInstance();

        ServiceCallback serviceCallback = new ServiceCallback() {

            @Override
            public void onConnected(ServiceManager serviceManager) {
                ServiceHolder.serviceManager = serviceManager;
                if (serviceManager != null) {
                    // The flag stops a second connect from registering on the bus twice.
                    if (!busRegistered) {
                        busRegistered = true;
                        BusProvider.getInstance().register(HisenseScaleWithDrawer.this);
                    }
                    scaleService = getScaleService();
                    if (scaleService != null) {
                        try {
                            scaleListener = new ScaleEventListener.ScaleEventListenerStub() {
                                @Override
                                public void onWeight(String deviceName, float weight, float piecesNum, String unit) {
                                    // Same scaling as HisenseScale: the value is divided by 1000
                                    // unless it is zero.
                                    BigDecimal weightBigDecimal = new BigDecimal(Float.toString(weight));
                                    if (weightBigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                                        weightBigDecimal = weightBigDecimal.divide(BigDecimal.valueOf(1000));
                                    }
                                    postWeight(weightBigDecimal, BigDecimal.ZERO, 0);
                                }

                                @Override
                                public void onMessage(String msg) {

                                }

                                @Override
                                public void onReceipt(String param1, String param2, String param3, String param4, String param5) {

                                }
                            };
                            Bundle bundle = new Bundle();
                            bundle.putInt("ScaleType", 4);
                            scaleService.configure(bundle);
                            // Port string is "<port>|9600|0"; on failure the listener is never
                            // registered and a toast is shown.
                            if (scaleService.openPort(AppSettings.scalePort + "|9600|0")) {
                                try {
                                    scaleService.registerListener(scaleListener);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ManagerApp.getInstance().showToast(R.string.scale_error);
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onDisconnected() {

            }
        };

        ServiceConnector.getInstance().bind(context, serviceCallback);
    }

    @Subscribe
    public void onOpenDrawerEvent(OpenDrawerEvent event) {
        Logger2.debug("xxxx--->开钱箱");
        ServiceManager serviceManager = ServiceHolder.serviceManager;
        if (serviceManager != null) {
            try {
                IBinder binder = serviceManager.getService(0);
                // A null binder gives a null service, and the drawer call is then skipped.
                PrinterService printerService = PrinterService.PrinterServiceStub.asInterface(binder);
                if (printerService != null) {
                    printerService.openDrawer();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }


    public boolean isConnected() {
        return this.scaleService != null;
    }
}
