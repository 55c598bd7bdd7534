/*
 * Scale driver backed by a scale service client. openPort connects only when no client is held;
 * once the service reports connected it starts weighing and registers a callback whose weight
 * changes are converted by toWeight and posted with the tare. closePort disconnects and drops the
 * client, so the next openPort reconnects from scratch. Until openPort has run, isAvailable and
 * supportsPathSelect return false.
 */
package hardware.scale;

import android.os.RemoteException;

import settings.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.util.AmountUtils;
import log.Logger2;
import scaleservice.ScaleServiceCallback;
import scaleservice.ScaleServiceClient;

import java.math.BigDecimal;

/**
 * 一敏电子秤
 */

public class ServiceElectronicScale extends BaseScaleDriver {

    private ScaleServiceClient service = null;

    /**
     * Converts the service's integer reading using the unit setting, with 3 decimals rounded half
     * up: unit 0 divides by a thousand (1234 becomes 1.234), unit 1 by five hundred (1234 becomes
     * 2.468), and unit 2 by grams per pound. Any other setting returns the raw integer.
     */
    private BigDecimal toWeight(int weightValue) {
        int scaleUnit = AppSettings.getScaleUnit();
        BigDecimal weightBigDecimal = new BigDecimal(weightValue);
        switch (scaleUnit) {
            case 0:
                return weightBigDecimal.divide(AmountUtils.THOUSAND, 3, BigDecimal.ROUND_HALF_UP);
            case 1:
                return weightBigDecimal.divide(AmountUtils.FIVE_HUNDRED, 3, BigDecimal.ROUND_HALF_UP);
            case 2:
                return weightBigDecimal.divide(AmountUtils.GRAMS_PER_POUND, 3, BigDecimal.ROUND_HALF_UP);
            default:
                return new BigDecimal(weightValue);
        }
    }

    @Override
    public boolean isAvailable() {
        return service != null && service.isConnected();
    }

    @Override
    public void closePort() {
        if (service != null) {
            service.disconnect();
            service = null;
        }
    }

    @Override
    public boolean supportsPathSelect() {
        return service != null && service.isWorking();
    }

    /**
     * 打开电子秤
     */
    @Override
    public void openPort() {
        Logger2.info("一敏电子秤");
        if (service == null) {
            service = ScaleServiceClient.getInstance(ManagerApp.getInstance());
            service.connect(new ScaleServiceClient.ConnectionListener() {
                @Override
                public void onDisconnected() {
                    Logger2.info("onServiceDisconnect");
                }

                @Override
                public void onConnected() {
                    Logger2.info("onServiceConnected");
                    // service is rechecked because closePort may have cleared it before the
                    // connection callback arrives.
                    if (service != null) {
                        try {
                            // Weighing is started before the callback is registered.
                            service.startWeighing();
                            service.registerCallback(new ScaleServiceCallback() {
                                @Override
                                public void onWeightChanged(int weightValue, int tareValue, boolean isStabilization) {
                                    // Only weight changes are forwarded; the stabilization flag is
                                    // ignored and the result and status callbacks do nothing.
                                    postWeight(toWeight(weightValue), toWeight(tareValue), 0);
                                }

                                @Override
                                public void onWeightResult(int errorCode, int grossWeight, int netWeight, String errorString, String outputString, boolean weightStatus, boolean zeroStatus) {

                                }

                                @Override
                                public void onDeviceStatus(boolean powerStatus, boolean batteryStatus, boolean chargingStatus, boolean connectionStatus) {

                                }
                            });
                        } catch (RemoteException e) {
                            // A failed remote call is logged inside the connection
                            // callback, not returned to the caller of openPort.
                            Logger2.info("onServiceConnected remote call error: " + e);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public boolean supportsAutoMatch() {
        return false;
    }
}
