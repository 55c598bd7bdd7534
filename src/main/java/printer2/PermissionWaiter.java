/*
 * Polls every 10 ms until the shared USB manager reports permission for the shared selected
 * device, then returns 1. waitForPermission runs it under a time limit.
 */
package printer2;

import java.util.concurrent.Callable;

class PermissionWaiter implements Callable {
    public Integer awaitPermission() throws InterruptedException {
        while (!UsbPrinterConnection.usbManager.hasPermission(UsbPrinterConnection.device))
            Thread.sleep(10);
        return 1;
    }

    @Override
    public Object call() throws InterruptedException {
        return awaitPermission();
    }
}
