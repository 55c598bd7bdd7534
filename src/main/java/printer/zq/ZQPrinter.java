/*
 * Printer connection front end that picks a Channel from an address string and sends bytes through
 * it. The constructor finds the application context by reflection, lists USB devices, and
 * registers a receiver for USB attach events that finalize unregisters. connect parses the address
 * into a Wi-Fi, Bluetooth or BLE, serial, file or USB channel and connects it. The write methods
 * then go through sendBytes, which either sends on the port or, while buffering is on, appends to
 * the in-memory buffer.
 */
package printer.zq;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import util.ShellExecutor;

import printer2.BleSerialPort;
import printer2.BluetoothChannel;
import printer2.Channel;
import printer2.FileChannel;
import printer2.SerialChannel;
import printer2.UsbPrinterConnection;
import printer2.WifiPrinterConnection;

public class ZQPrinter {
    /**
     * Only when set does a Bluetooth address whose channel reports low energy switch to
     * BleSerialPort.
     */
    private boolean bleEnabled = false;
    private byte[] buffer = null;
    /**
     * While true, sendBytes collects data in buffer and reports it as fully written without
     * touching the port.
     */
    private boolean buffering = false;
    private Context context = null;
    private Channel port = null;
    private boolean strictMode = false;
    private UsbDeviceReceiver usbReceiver = new UsbDeviceReceiver(this);

    public ZQPrinter() {
        // The context must be found first; initialize and the receiver registration both skip
        // their work when it is null.
        findContext();
        initialize();
        if (this.context != null) {
            this.context.registerReceiver(this.usbReceiver, new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED));
            Log.v("ZQPrinterSDK", "register");
        }
    }

    final void initialize() {
        if (this.context != null) {
            queryPorts(2, this.context);
        }
    }

    // Obtains the application context through hidden framework classes.
    private void findContext() {
        if (this.context == null) {
            try {
                // A failure of the first lookup falls through to a second framework class; if both
                // fail the context stays null.
                this.context = ((Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke(null, new Object[0])).getBaseContext();
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    this.context = ((Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication", new Class[0]).invoke(null, new Object[0])).getBaseContext();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    private String[] queryPortNames(int portType, Context context) {
        Channel conn = null;
        // Each port type 0 to 4 builds a throwaway channel with fixed settings only to list
        // devices; any other type, or type 2 without a context, returns null.
        switch (portType) {
            case 0:
                conn = new WifiPrinterConnection("192.168.1.10", 9100);
                break;
            case 1:
                conn = new BluetoothChannel(context, "00:12:6F:33:00:A5");
                break;
            case 2:
                if (context != null) {
                    conn = new UsbPrinterConnection(context, 0);
                    break;
                } else {
                    Log.e("ZQPrinterSDK", "Context is null");
                    break;
                }
            case 3:
                conn = new SerialChannel("ttyS0", 9600);
                break;
            case 4:
                conn = new FileChannel("");
                break;
        }
        if (conn != null) {
            return conn.listDevices(this.strictMode);
        }
        return null;
    }

    // The address format selects the port type: ip:port, Bluetooth MAC, serial device:baud, USB..., or a directory path.
    private int connectPort(String address, Context context) {
        // Upper-cased so the patterns below see one case. The serial branch converts names back
        // to lower case; the file branch uses the address as given.
        String rawAddress = address.trim();
        address = address.toUpperCase().trim();
        Log.i("ZQPrinterSDK", "Connect:" + address);
        // The existence of a fixed marker file decides whether option 2 is set to "true" on a USB
        // channel below.
        boolean isWriteFile = new File("/sdcard/save123.txt").exists();
        if (Pattern.compile("[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}:[0-9]{1,6}").matcher(address).matches()) {
            Log.i("ZQPrinterSDK", "connect WIFI");
            // 58 is the character code of ':'.
            int index = address.indexOf(58, 0);
            if (index <= 0) {
                Log.e("ZQPrinterSDK", "Param Error");
                return -5;
            }
            String host = address.substring(0, index);
            int port = Integer.parseInt(address.substring(index + 1, address.length()));
            this.port = new WifiPrinterConnection(host, port);
        } else if (Pattern.compile("[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}:[0-9,A-F,a-f]{2}").matcher(address).matches()) {
            this.port = new BluetoothChannel(context, address);
            String str = "connect Bluetooth";
            // The classic Bluetooth channel is built first so its isLowEnergy check can decide
            // whether to replace it.
            if (this.bleEnabled && this.port.isLowEnergy()) {
                this.port = null;
                this.port = new BleSerialPort(context, address);
                str = "connect BLE";
            }
            Log.i("ZQPrinterSDK", str);
        } else if (Pattern.compile("((TTYACM)|(TTYS)|(TTYUSB)|(TTYSWK)|(TTYMT)|(S3C2410_SERIAL)|(LP)|(TTYHSL))[0-9]:((2400)|(4800)|(9600)|(19200)|(38400)|(57600)|(115200))").matcher(address).matches()) {
            Log.i("ZQPrinterSDK", "connect Serial Port");
            int index = address.indexOf(58, 0);
            if (index <= 0) {
                Log.e("ZQPrinterSDK", "Param Error");
                return -5;
            }
            // TTYSWK is replaced before TTYS, so "TTYSWK1:9600" becomes "ttysWK1" rather than
            // "ttySWK1"; "TTYUSB0:115200" becomes "ttyUSB0" at 115200 baud.
            String devName = address.substring(0, index).replace("TTYSWK", "ttysWK").replace("TTYACM", "ttyACM").replace("TTYS", "ttyS").replace("TTYUSB", "ttyUSB").replace("TTYMT", "ttyMT").replace("S3C2410_SERIAL", "s3c2410_serial").replace("LP", "lp").replace("TTYHSL", "ttyHSL");
            this.port = new SerialChannel(devName, Integer.parseInt(address.substring(index + 1, address.length())));
        } else if (address.lastIndexOf("USB") != 0) {
            // The path is taken as given, so directory names keep their case.
            String devPath = rawAddress;
            // Any address not matched above whose last "USB" is not at index 0 lands here:
            // "/SDCARD/OUT" has none (-1) and becomes a file channel, while "USB1" goes to the USB
            // branch.
            Log.i("ZQPrinterSDK", String.format("Write to file:%s%sZQPrinterSDK.dat", new Object[]{devPath, File.separator}));
            File file = new File(devPath, "ZQPrinterSDK.dat");
            if (!file.exists()) {
                // When the directory is not writable, a shell chmod on the quoted path is tried
                // before creating the file.
                if (!new File(devPath).canWrite()) {
                    ShellExecutor.execute("chmod 777 " + shellQuote(devPath) + "\nexit\n");
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("ZQPrinterSDK", "Param Error");
                    // -5 is the code that every parameter or setup failure in this method returns.
                    return -5;
                }
            }
            this.port = new FileChannel(devPath);
        } else {
            int deviceId;
            String[] param;
            Log.i("ZQPrinterSDK", "connect USB");
            if (context == null) {
                Log.e("ZQPrinterSDK", "Context is null");
                return -5;
            }
            // Example: "USB2:10:20" splits into three parts, giving device 2 and the integers 10
            // and 20 for the constructor that takes two extra values.
            param = Pattern.compile(":").split(address);
            deviceId = Integer.parseInt(param[0].replace("USB", ""));
            if (param.length == 1) {
                this.port = new UsbPrinterConnection(context, deviceId);
            } else if (param.length == 2) {
                this.port = new UsbPrinterConnection(context, deviceId, Integer.parseInt(param[1]));
            } else if (param.length == 3) {
                this.port = new UsbPrinterConnection(context, deviceId, Integer.parseInt(param[1]), Integer.parseInt(param[2]));
            } else if (param.length == 4) {
                this.port = new UsbPrinterConnection(context, deviceId, Integer.parseInt(param[1]), Integer.parseInt(param[2]), Integer.parseInt(param[3]));
            }
            if (isWriteFile) {
                this.port.setParam(2, "true");
            }
        }
        // The channel's own connect result is returned as is.
        return this.port.connect3();
    }

    /**
     * Wraps the value in single quotes and turns each embedded quote into '\'' so the shell reads
     * it literally; a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    private int writeWhole(byte[] data) {
        return writeLimited(data, data.length);
    }

    private int writeLimited(byte[] data, int maxLength) {
        if (this.port == null) {
            Log.e("ZQPrinterSDK", "port is null");
            return -1;
        }
        // A maxLength of 0 means no limit, and a limit larger than the data also sends it whole.
        if (maxLength == 0) {
            maxLength = data.length;
        }
        // Example: 10 bytes with maxLength 4 sends only the first 4; a full send returns 0 and a
        // short send returns -2.
        if (data.length > maxLength) {
            byte[] tmp = new byte[maxLength];
            System.arraycopy(data, 0, tmp, 0, maxLength);
            data = tmp;
        }
        if (sendBytes(data) == data.length) {
            return 0;
        }
        return -2;
    }

    private int writeRangePort(byte[] data, int offset, int length) {
        if (this.port != null) {
            // Fills data from the port's read starting at offset and returns the port's count.
            return this.port.read(data, offset, length);
        }
        Log.e("ZQPrinterSDK", "port is null");
        return -1;
    }

    private void appendBuffer(byte[] data) {
        if (data != null) {
            this.buffer = ShellExecutor.concat(this.buffer, data);
        }
    }

    public int connect(String address, Context context) {
        return connectPort(address, context);
    }

    public String[] queryPorts(int portType, Context context) {
        return queryPortNames(portType, context);
    }

    public int writeRange(byte[] data, int offset, int length) {
        return writeRangePort(data, offset, length);
    }

    public int writeAll(byte[] data) {
        return writeWhole(data);
    }

    public int sendBytes(byte[] data) {
        // Buffered data is counted as sent, so writeLimited treats it as success.
        if (this.buffering) {
            appendBuffer(data);
            return data.length;
        }
        return this.port.write(data);
    }

    public void setOption(int option, String value) {
        // Options go straight to the current channel, so connect must have set a port first.
        this.port.setParam(option, value);
    }

    @Override
    public void finalize() {
        // Mirrors the constructor: the receiver was only registered when a context was found.
        if (this.context != null) {
            this.context.unregisterReceiver(this.usbReceiver);
            Log.v("ZQPrinterSDK", "unregister");
        }
    }
}
