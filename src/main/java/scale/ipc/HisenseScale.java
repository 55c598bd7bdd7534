package scale.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import config.AppSettings;
import log.Logger2;

import java.math.BigDecimal;

/**
 * Scale driver that reaches the scale through the service manager binding.
 */
public class HisenseScale extends BaseScaleDriver {
    private ScaleService scaleService = null;
    private ScaleEventListener scaleListener = null;

    private ScaleService getScaleService() {
        try {
            // Throws NullPointerException if called before a manager has been stored.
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
                int ret = scaleService.exitTareWeight();
                if (ret == 0) {
                    Logger2.debug("exitTareWeight----> success");
                } else {
                    Logger2.debug("exitTareWeight----> fail");
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean supportsPathSelect() {
        if (isConnected()) {
            try {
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
        ServiceConnector.getInstance().bind(context, new ServiceCallback() {

            @Override
            public void onConnected(ServiceManager serviceManager) {
                // Stored globally so that getScaleService and other drivers can reach the manager.
                ServiceHolder.serviceManager = serviceManager;
                if (serviceManager != null) {
                    scaleService = getScaleService();
                    if (scaleService != null) {
                        try {
                            scaleListener = new ScaleEventListener.ScaleEventListenerStub() {
                                @Override
                                public void onWeight(String deviceName, float weight, float piecesNum, String unit) {
                                    // Built from the float's decimal string, so 1500f becomes
                                    // exactly 1.5 after the division.
                                    BigDecimal weightBigDecimal = new BigDecimal(Float.toString(weight));
                                    if (weightBigDecimal.compareTo(BigDecimal.ZERO) != 0) {
                                        // Divides the reported value by 1000, so 2500 becomes 2.5.
                                        // The zero check keeps 0 unscaled. A quotient with a
                                        // non-terminating expansion would make divide throw.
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
                            bundle.putInt("ScaleType", 3);
                            // Configuration is sent before the port is opened.
                            scaleService.configure(bundle);
                            // Port string is "<port>|115200|0"; on failure the listener is never
                            // registered and a toast is shown.
                            if (scaleService.openPort(AppSettings.scalePort + "|115200|0")) {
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
        });
    }

    @Override
    public void closePort() {

    }

    @Override
    public int getScaleType() {
        return 7;
    }


    /**
     * True once a scale service was obtained; the binding is never cleared, because closePort and
     * onDisconnected do nothing.
     */
    public boolean isConnected() {
        return this.scaleService != null;
    }
}
