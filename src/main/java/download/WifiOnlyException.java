/*
 * Unchecked exception with a fixed message about the Wi-Fi-only network restriction.
 */
package download;

/**
 * 只在Wifi下下载预异常
 */

public class WifiOnlyException extends DownloadException {
    public WifiOnlyException() {
        super("Only allows downloading this task on the wifi network type");
    }
}
