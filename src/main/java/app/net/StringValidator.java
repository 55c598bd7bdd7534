package app.net;

public class StringValidator {
    public static boolean isValidIp(String ip) {
        if (ip.length() < 7 || ip.length() > 15) {
            return false;
        }

        String[] ipParts = ip.split("\\.", -1); // . 有其他的含义所以需要用\\.来做转移符

        if (ipParts.length != 4) {
            return false;
        }

        for (int i = 0; i < ipParts.length; i++) {
            try {
                // Non-numeric or empty parts throw and are rejected. A leading sign is
                // rejected; parseInt accepts leading zeros.
                if (!Character.isDigit(ipParts[i].charAt(0)))
                    return false;
                int ipFieldValue = Integer.parseInt(ipParts[i]);
                if (ipFieldValue < 0 || ipFieldValue > 255)
                    return false;
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }
}
