/*
 * Network printer subclass that reads its IP address from the app settings. connect() reloads the
 * IP and sets up the printer tasks before the parent connects. pauseBeforePrint repeats the
 * reload, connects when the address is valid, and then sleeps timeoutMs. equals adds an IP
 * comparison on top of parent equality.
 */
package printing;

import android.os.SystemClock;

import app.config.PrintConfig;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.log.AppServices;
import cn.valririo.www.util.ClickGuard;

public class NetworkPrinter extends app.printer2.NetworkPrinter {
    /**
     * Resolved once when the class loads, so PrintConfig.context must already be set by then.
     */
    private static final String printerNameLabel = PrintConfig.context.getString(R.string.printer_name_table);

    public NetworkPrinter(int uid) {
        super(uid);
    }
    
    @Override
    public void connect() {
        ipAddress = settings.AppSettings.getPrinterIpInfo();
        initPrinterTasks();
        super.connect();
    }

    @Override
    public boolean pauseBeforePrint() {
        // The IP is read from the settings again on every call, so a changed setting takes effect
        // on the next poll.
        ipAddress = settings.AppSettings.getPrinterIpInfo();

        AppServices.logger.debug("DDDDD printerIpStr = " + ipAddress);

        if (!ipAddress.equals("") && ClickGuard.isValidIp(ipAddress)) {
        	connectTo(ipAddress);
        }

        // The sleep runs and true is returned whether or not a connection was attempted.
        SystemClock.sleep(timeoutMs);
        return true;
	}

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (super.equals(object)) {
            NetworkPrinter other = (NetworkPrinter) object;
            final String printerIp = other.ipAddress;
            // An other printer with a null IP never compares equal.
            if (printerIp != null) {
            	sameSame = printerIp.equals(this.ipAddress);
            }
        }
        return sameSame;
    }

    @Override
    public String getDisplayName() {
        return printerNameLabel;
    }
}
