/*
 * Maps a configured scale type number to a scale driver and reopens the app-wide driver held in
 * RamStatic.electronicScale. createScale builds a new driver for each known type, and
 * createConfiguredScale feeds it the type from AppSettings.labelSpeed. reconnect creates the
 * shared driver when none exists, or closes the existing one, and then opens it.
 */
package hardware.scale;

import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;

import app.net.ExecutorPools;
import config.AppSettings;
import app.config.RamStatic;
import customscale.CustomScale;
import scale.ipc.HisenseScale;
import scale.ipc.HisenseScaleWithDrawer;

public class ScaleFactory2 {

    private static BluetoothElectronicScale bluetoothElectronicScale;

    /**
     * Several type numbers share a driver: 2, 4, 20 and 28 give FrameSerialScale, and 18 and 19
     * give AsciiScale. Type 13 always gives a new Bluetooth driver built with true, while type 11
     * returns the stored bluetoothElectronicScale when it is set.
     */
    public static BaseScaleDriver createScale(int scaleType) {
        BaseScaleDriver scale = null;
        switch (scaleType) {
            case 1:
                scale = new LineSerialScale();
                break;
            case 2:
            case 4:
            case 20:
            case 28:
                scale = new FrameSerialScale();
                break;
            case 3:
                scale = new CommandSerialScale();
                break;
            case 5:
                scale = new TaiHangScale();
                break;
            case 6:
                scale = new ThybScale();
                break;
            case 7:
                scale = new ShangTongScale();
                break;
            case 8:
                scale = new HuiminScale();
                break;
            case 9:
                scale = new RongTaScale();
                break;
            case 10:
                scale = new HuiminScale2();
                break;
            case 11:
                scale = bluetoothElectronicScale == null ? new BluetoothElectronicScale(false) : bluetoothElectronicScale;
                break;
            case 12:
                scale = new WintecScale();
                break;
            case 13:
                scale = new BluetoothElectronicScale(true);
                break;
            case 14:
                scale = new ThreadedSerialScale();
                break;
            case 15:
                scale = new SocketScale();
                break;
            case 16:
                scale = new CustomScale();
                break;
            case 17:
                scale = new HisenseScale();
                break;
            case 18:
            case 19:
                scale = new AsciiScale();
                break;
            case 21:
                scale = new AclasScale();
                break;
            case 22:
                scale = new ExternalScale();
                break;
            case 23:
                scale = new TaiHengScale();
                break;
            case 24:
                scale = new HisenseScaleWithDrawer();
                break;
            case 25:
                scale = new HenTingScale();
                break;
            case 26:
                scale = new ToledoScale();
                break;
            case 27:
                scale = new BinaryScale();
                break;
            case 29:
                scale = new ServiceElectronicScale();
                break;
            default:
                // An unknown type returns the current shared driver, which may be null, rather
                // than a new one.
                scale = RamStatic.electronicScale;
                break;
        }
        return scale;
    }

    public static void reconnect() {
        // With appType "longFly" the reconnect runs on the caller's thread; otherwise it runs on
        // the bounded executor and this method returns at once.
        if ("longFly".equals(AppSettings.appType)) {
            if (RamStatic.electronicScale == null) {
                RamStatic.electronicScale = ScaleFactory2.createConfiguredScale();
            } else {
                // An existing driver is closed and reopened as the same object, so a scale type
                // changed in settings is not picked up here.
                RamStatic.electronicScale.closePort();
            }

            if (RamStatic.electronicScale != null) {
                RamStatic.electronicScale.openPort();
            }
        } else {
            ExecutorPools.getBoundedExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (RamStatic.electronicScale == null) {
                        RamStatic.electronicScale = ScaleFactory2.createConfiguredScale();
                    } else {
                        RamStatic.electronicScale.closePort();
                    }
                    if (RamStatic.electronicScale != null) {
                        RamStatic.electronicScale.openPort();
                    }
                }
            });
        }
    }

    /**
     * 按设置中的秤类型, 新建一个秤对象
     */
    public static BaseScaleDriver createConfiguredScale() {
        // A type with no case makes this return RamStatic.electronicScale itself; in reconnect's
        // null branch that is null, so nothing is opened.
        return ScaleFactory2.createScale(AppSettings.labelSpeed);
    }
}
