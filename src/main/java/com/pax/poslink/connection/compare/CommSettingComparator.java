/*
 * Decides whether two requests would use the same physical connection, so that CommQueue can make
 * the later one wait. Requests of different types never match. AIDL, USB and Bluetooth match on
 * type alone, socket types match on destination address and port, and UART matches on serial port
 * name.
 */
package com.pax.poslink.connection.compare;

import com.pax.poslink.CommSetting;
import com.pax.poslink.connection.compare.CommQueue.CommRequest;

import java.util.Arrays;
import java.util.List;

public class CommSettingComparator extends BaseCommComparator {

    private static final List<String> directTypes = Arrays.asList("AIDL", "USB", "BLUETOOTH");

    @Override
    public boolean isSameConnection(CommRequest req1, CommRequest req2) {
        if (req1 == null || req2 == null) {
            return false;
        }
        CommSetting set1 = req1.getSetting();
        CommSetting set2 = req2.getSetting();
        String type1 = set1.getType();
        if (!type1.equals(set2.getType())) {
            return false;
        }
        if (super.isSameConnection(req1, req2)) {
            return true;
        }
        if (directTypes.contains(type1)) {
            return true;
        } else if (socketTypes.contains(type1)) {
            // Both IP and port must be equal strings; for example, the same IP with ports 10009
            // and 10010 does not match.
            return set1.getDestIP().equals(set2.getDestIP()) && set1.getDestPort().equals(set2.getDestPort());
        } else if ("UART".equals(type1)) {
            return set1.getSerialPort().equals(set2.getSerialPort());
        }
        return false;
    }
}
