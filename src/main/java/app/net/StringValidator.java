package app.net;

public class StringValidator {
    public static boolean isValidIp(String ip) {
        if (ip.length() < 7 || ip.length() > 15) {
            return false;
        }

        String[] ipParts = ip.split("\\."); // . 有其他的含义所以需要用\\.来做转移符

        if (ipParts.length != 4) {
            return false;
        }

        for (int i = 0; i < ipParts.length; i++) {
            try {
                // Non-numeric or empty parts throw and are rejected. parseInt also accepts a
                // leading sign and leading zeros.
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
