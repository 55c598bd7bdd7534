package cn.valririo.www.util;

public class AddressUtil {
    /** The stored address as one printable paragraph: line breaks become spaces, "" for null. */
    public static String format(String address) {
        if (address == null) {
            return "";
        }
        return address.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }
}
