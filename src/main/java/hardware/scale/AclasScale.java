/*
 * Wraps an AclasScaler object as a scale driver. openPort drops any connected scaler, builds a new
 * one bound to the app and to scalerListener, and schedules connectTask on the app handler 500 ms
 * later. connectTask connects at 9600 to the configured port, or to a fixed device path when none
 * is set. Once connected, the listener calls AclasReset, and it posts each reading's netWeight
 * with status 0. isAvailable and supportsPathSelect return the results of AclasZero and AclasTare,
 * and both return false while no scaler exists.
 */
package hardware.scale;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import cn.valririo.www.util.StringUtil2;

import config.AppSettings;
import log.Logger2;

import com.example.scaler.AclasScaler;

import java.math.BigDecimal;

public class AclasScale extends BaseScaleDriver {

    /**
     * Null until openPort and again after closePort; each method that calls into it checks for
     * null first.
     */
    private AclasScaler scaler = null;

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public boolean isAvailable() {
        if (scaler != null) {
            return scaler.AclasZero();
        }

        return false;
    }

    @Override
    public boolean supportsAutoMatch() {
        return false;
    }

    @Override
    public boolean supportsPathSelect() {
        if (scaler != null) {
            return scaler.AclasTare();
        } else {
            return false;
        }
    }

    @Override
    public void closePort() {
        if (scaler != null) {
            scaler.AclasDisconnect();
            // Clearing the field makes a connectTask that is still pending skip its connect.
            scaler = null;
        }
    }

    @Override
    public void openPort() {
        Logger2.debug("顶尖OS2X电子秤");
        if (scaler != null) {
            if (scaler.AclasIsConnect()) {
                scaler.AclasDisconnect();
            }
        }

        scaler = new AclasScaler(0, ManagerApp.getInstance(), scalerListener);
        // Removing the task before posting it leaves only one connect pending when openPort is
        // called twice within 500 ms.
        ManagerApp.getInstance().getHandler().removeCallbacks(connectTask);
        ManagerApp.getInstance().getHandler().postDelayed(connectTask, 500);
    }

    private Runnable connectTask = new Runnable() {
        @Override
        public void run() {
            if (scaler != null) {
                String port = AppSettings.scalePort;
                if (StringUtil2.isEmpty(port)) {
                    port = "/dev/ttyS4";
                }

                scaler.AclasConnect(port, 9600, 0);
            }
        }
    };
    private AclasScaler.AclasScalerListener scalerListener = new AclasScaler.AclasScalerListener() {
        @Override
        public void onUpdateProcess(int curById, int totalById) {
        }

        @Override
        public void onRcvData(AclasScaler.WeightInfoNew weightInfoNew) {
            // The net weight is wrapped as it is, with no scaling or rounding.
            BigDecimal weight = new BigDecimal(weightInfoNew.netWeight);

            postWeight(weight, null, 0);
        }

        @Override
        public void onError(int errorType, String error) {
        }

        @Override
        public void onConnected() {
            Logger2.debug("RonSingScale onConnected");
            if (scaler != null) {
                scaler.AclasReset();
            }
        }

        @Override
        public void onDisConnected() {
        }
    };

}
